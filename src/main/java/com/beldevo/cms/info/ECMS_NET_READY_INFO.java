/*
 * Ready notice holding a GUID, a port and two padding bytes; GetSize counts 16+2+2 = 20.
 */
package com.beldevo.cms.info;

public class ECMS_NET_READY_INFO {

	public GUID 		pcSerial;	//电脑标识;
	public short	    serverPort; //流媒体服务器为此端口及后面的三个端口做为NAT穿透功能
	public byte[]    	rev = new byte[2];      //4对齐

	public static int GetSize() {
		return 20;
	}

}
