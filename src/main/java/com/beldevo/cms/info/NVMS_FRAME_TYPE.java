package com.beldevo.cms.info;

public class NVMS_FRAME_TYPE {

	public final static int VIDEO = 0;//视频	
	public final static int AUDIO = 1;//音频
	public final static int CMD_FRAME = 2;//包含其它具体信息的包
	public final static int DIRECT_DISPLAY = 3;//预览 编码器发来的帧类型
	/**
	 * Values 0..4; 0 and 1 match bFrameType and byFrameType.
	 */
	public final static int PREDECOD = 4;//插值帧,ECMS预览时，解码打水印
};
