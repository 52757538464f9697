/*
 * Channel record of three ints, a 64-byte name, five stream selector bytes and three padding
 * bytes; GetSize sums 12+64+5+3 = 84.
 */
package com.beldevo.cms.info;

public class NCFG_DEVICE_CH_INFO {
	public int dwID;//通道节点ID
	public int dwParentID;//所属设备ID
	public int channelnum;
	public byte[] name = new byte[64];	
	public byte 	byMainStream; 		//主码流是第几个码流
	public byte 	byFirstSubStream;	//大子码流是第几个码流 
	public byte	    byStreamCount;		//实际码流数量
	public byte 	byMobileStream;		//移动流码流号
	public byte 	byRecStream;		//录像码流号
	public byte[]   byReserve = new byte[3];										 
	
	public static int GetSize() {
		return 84;
	}
}
