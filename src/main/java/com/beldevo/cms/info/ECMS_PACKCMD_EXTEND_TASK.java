/*
 * Task record that embeds the routing extension, then a task GUID, a start flag and padding;
 * GetSize sums 28 + 16 + 4 = 48 bytes.
 */
package com.beldevo.cms.info;

public class ECMS_PACKCMD_EXTEND_TASK {

	//对应作业的消息转发方式
	public  ECMS_PACKCMD_EXTEND cmdextend = new ECMS_PACKCMD_EXTEND();	
	//对应作业的ID,标记对应的那个流
	public GUID						taskguid = new GUID();	
	//开始还是结束
	public byte							isStart;
	
	public byte[]							byReserver1 = new byte[3];   //对齐
	
	public static int GetSize(){
		return ECMS_PACKCMD_EXTEND.GetSize() + 16 + 4;
	}
}
