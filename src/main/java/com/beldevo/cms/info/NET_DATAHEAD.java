/*
 * Four head bytes followed by an int data length, 8 bytes.
 */
package com.beldevo.cms.info;

public class NET_DATAHEAD {
	
	
	public 	byte[]      			debug_head = new byte[4];  //负数为调试信息,	
	public	int      				data_len;
	
	public static int GetSize() {
		return 8;
	}
}
