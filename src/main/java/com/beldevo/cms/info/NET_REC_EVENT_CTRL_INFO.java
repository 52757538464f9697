/*
 * Recording control request of a node ID, a channel byte and three padding bytes, 4+1+3 = 8.
 */
package com.beldevo.cms.info;

public class NET_REC_EVENT_CTRL_INFO {
	
	public int      			dwNodeID; 				//请求查询的所属节点
	public byte      			byChannelNum;			//手动录像:该值有效，表示录像通道号，其它的录像类型不需要处理
	public byte[]      		byReserve = new byte[3];	//对齐

	public static int GetSize() {
		return 8;
	}
}
