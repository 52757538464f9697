/*
 * Fragment header for data split into numbered packets: six ints, 24 bytes, giving payload and
 * total sizes.
 */
package com.beldevo.cms.info;

public class NET_COMBINED_DATA {
	public int 		dwDataID;		//数据包ID
	public int         dwDataType;   //数据类型  ,根据类型,不同类型不一样
	public int        	dwTotalLen;   //整包数据大小
	public int        	dwLen;        //本数据包负载
	public int  	   	dwIndex;	  //包序号
	public int          dwTotalPack;
	
	public static int GetSize() {
		return 24;
	}

}
