package com.beldevo.cms.info;

public class ECMS_PACKCMD {

	public short      cmdProtocolVer;  // 协议版本号ecms::PROTOCOL_VERSION
	public byte          byHasReply;      //0:无反馈 1：需要反馈
	/**
	 * When this is 1, an ECMS_PACKCMD_EXTEND follows the 16-byte header.
	 */
	public byte          byExtendInfo;    //0:无扩展数据 1：有扩展数据 ECMS_PACKCMD_EXTEND
    public int        dwCmdType;       //如：ECMS_REQ_LIN_EVENT ECMS_ACK_PC_LOGIN 之类的
    public int        dwDataLen;       //CMD数据的长度
    public int        dwCmdID;   //此项大于<=ecms::PROTOCOL_VERSION_MIN时有内容

	/**
	 * Wire size 2+1+1+4+4+4 = 16. dwDataLen counts only the payload after the header.
	 */
	public static int GetSize(){
		return 16;
	}
}
