/*
 * Reply carrying one int index value, 4 bytes.
 */
package com.beldevo.cms.info;

public class REPLY_INDEX_INFO {
	
	public int dwIndexValue;

	public static int GetSize() {
		return 4;
	}
}
