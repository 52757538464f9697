/*
 * Configuration block header of three ints, 12 bytes: version, total size and item count.
 */
package com.beldevo.cms.info;

public class NCFG_BLOCK_HEAD {

	public int netcfgver;

	public int biSize; //包含自身的长度

	public int ItemNum;

	public static int GetSize() {
		return 12;
	}
}
