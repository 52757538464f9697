package com.beldevo.cms.info;

public class ECMS_NET_REPLY_RESULT {

	public int dwNodeID;		//该反馈包来之哪个节点
	public int dwResult;		//0:成功		非0  失败
    public short wDescriptionLen;
    /**
     * Only the first wDescriptionLen bytes are meaningful.
     */
    public byte[] szDescription = new byte[246]; //错误描述 不包含'\0'

}
