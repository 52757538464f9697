/*
 * Node type header of three ints plus thirteen reserved ints, so GetSize is 4+4+4+13*4 = 64 bytes.
 */
package com.beldevo.cms.info;

public class ECMS_Node_Type_Info {

	public int headFlag	;
    public int netprotocolver;
    public int nodetype; /// 查看NET_NODE_TYPE_FLAGECMS_PACKCMD.h 或者 NET_NODE_TYPE
    public int[] ulReserve = new int[13];
    
    public static int GetSize() {
    	return 4 + 4 + 4 + 52;
    }

}
