/*
 * Search request variant that widens the event mask to 16 bits and carries four reserve bytes.
 */
package com.beldevo.cms.info;

public class REC_DATA_SEARCH_2 {
	public long             ullStartTime;
	public long             ullEndTime;   
	public byte      		byChannelCount; //查询的通道个数  取值最多64 后面每个字节放置通道号
	/**
	 * A short holds mask bits up to 0x8000.
	 */
	public short       		byEventTypeMASK; //Event的 OR的组合
	public byte[]      		byReserve = new byte[4];//对齐
	
	public static int GetSize() {
		return 24;
	}
}
