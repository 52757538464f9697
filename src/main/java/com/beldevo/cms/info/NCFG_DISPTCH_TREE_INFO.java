/*
 * One link in a dispatch tree, stored as a child node ID and a parent node ID.
 */
package com.beldevo.cms.info;

public class NCFG_DISPTCH_TREE_INFO {

	public int transferChildID;
	
	public int transferParentID;
	
	/**
	 * Two ints, 2*4 = 8 bytes.
	 */
	public static int GetSize() {
		return 8;
	}
}
