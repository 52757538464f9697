/*
 * Item header of two shorts and four ints, 2+2+16 = 20 bytes.
 */
package com.beldevo.cms.info;

public class NCFG_ITEM_HEAD {
	public short num;
	public short operatorType;
	
	public int destNodeID;
	public int itemID;
	
	public int len;   //数据的长度
	public int subLen;//   子项个数“

	public static int GetSize() {
		return 20;
	}
	
}
