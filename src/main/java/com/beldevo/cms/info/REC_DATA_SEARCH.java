/*
 * Recording search request of two 8-byte times, a channel count, an event mask and padding,
 * 8+8+1+1+2 = 20 bytes.
 */
package com.beldevo.cms.info;

public class REC_DATA_SEARCH {
	public long             ullStartTime;
	public long             ullEndTime;     
	public byte      		byChannelCount; //查询的通道个数  取值最多64 后面每个字节放置通道号
	/**
	 * One byte holds bits up to 0x80, enough for the RECORD_TYPE flags through REC_TYPE_OVERBOUND.
	 */
	public byte       		byEventTypeMASK; //Event的 OR的组合
	public byte[]      		byReserve = new byte[2];//对齐
	
	public static int GetSize() {
		return 20;
	}
}
