/*
 * Area record of a node ID and a 64-byte name, 4+64 = 68 bytes.
 */
package com.beldevo.cms.info;

public class NCFG_AREA_INFO {
	public int dwNodeID;
	public byte[] szName = new byte[64];

	public static int GetSize() {
		return 68;
	}
}
