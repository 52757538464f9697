/*
 * Fixed-size login record; GetSize reports 160 bytes, which is the packed sum of the field widths
 * with 4-byte ints: 64+64+4+4+8+6+2+4+4 = 160.
 */
package com.beldevo.cms.info;

public class CLoginInfo {
	public byte[] username = new byte[64];
	public byte[] password = new byte[64];
	public int nodeID;
	public int nodeType;
	public byte[] IP = new byte[8];
	public byte[] szMAC = new byte[6];
	public byte[] rev = new byte[2];
	public int customerID;
	public int softwarePackID;
	
	public static int GetSize(){
		return 160;
	}
}
