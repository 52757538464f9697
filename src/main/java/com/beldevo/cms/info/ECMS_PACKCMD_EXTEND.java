/*
 * Routing extension for a command packet: source and destination node IDs, a direction byte, three
 * padding bytes and a link GUID, 4+4+1+3+16 = 28 bytes.
 */
package com.beldevo.cms.info;

public class ECMS_PACKCMD_EXTEND {
    public int        dwSourceID;       //该数据来之哪个节点
    public int        dwDestID;       //该数据属于哪个节点
    public byte         byDirect;           //回包使用  protocol::store2_t  需要转发的方向使用
	public byte[]         byReserver1 = new byte[3];       //对齐
	public GUID 			guidLink = new GUID();
    
    public static int GetSize(){
    	return 28;
    }
 };
