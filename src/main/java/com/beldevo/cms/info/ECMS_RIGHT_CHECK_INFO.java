/*
 * Permission check request made of four ints: operation type, two parameters and a destination ID,
 * 16 bytes.
 */
package com.beldevo.cms.info;

public class ECMS_RIGHT_CHECK_INFO {
    public int        opType;    //ECMS_NVMS_RIGHT_CHECK_TYPE
    public int        opParam1;
    public int        opParam2;
    public int		  dwDestID;//源节点;
    
    public static int GetSize(){
    	return 16;
    }
}
