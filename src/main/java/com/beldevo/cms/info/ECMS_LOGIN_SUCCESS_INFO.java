/*
 * Reply record after a successful login; GetSize gives 108 bytes, the sum of three 4-byte ints,
 * the 64-byte name and two 16-byte GUID values.
 */
package com.beldevo.cms.info;

public class ECMS_LOGIN_SUCCESS_INFO {
	
	public int dwConnectNodeID;

	public int dwConnectedNodeID;	

	public int dwConnectedNodeType;	

	public byte[] dwConnectedNodeName = new byte[64];	

	public GUID guidPCSerial = new GUID();		//登录电脑的GUID
	
	public GUID sysRSUSerial = new GUID();

	public static int GetSize() {
		return 108;
	}

}
