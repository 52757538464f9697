/*
 * Describes one recorded span: owning node, start and end times, storage node, a type and two
 * padding bytes.
 */
package com.beldevo.cms.info;

public class ECMS_REC_FILE_EVENT_LOG {
	
	public int                dwNodeID;        //所属节点
	public long                ullstartTime;
	public long                ullendTime;
	public int                dwStorageID;  //存储器的节点ID
	public short               type;
	public byte[] 				byReserve = new byte[2]; //对齐

	public static int GetSize() {
		return 24;
	}
     
 };
