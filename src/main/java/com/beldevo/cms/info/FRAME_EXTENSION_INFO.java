/*
 * Per-frame extension that always carries both a video and an audio block; both inner classes are
 * non-static, so they can only be created through an enclosing instance.
 */
package com.beldevo.cms.info;

public class FRAME_EXTENSION_INFO {

	public VIDEO_FRAME_EXE_INFO videoFrameInfo = new VIDEO_FRAME_EXE_INFO();
	public AUDIO_FRAME_EXE_INFO audioFrameInfo = new AUDIO_FRAME_EXE_INFO();

	/**
	 * Video block fields total 2+2+1+1+4+2 = 12 bytes, the value getVideoSize returns.
	 */
	public class VIDEO_FRAME_EXE_INFO {
	
		public short swVideoWidth; //视频图像宽
		public short swVideoHeight; //视频图像高
		public byte byVideoFormat;  //视频YUV 格式
		public byte byVersion; //版本
		public int dwVideoEncodeType;  //编码类型
		public short wReserver;  //备用
	}
	
	/**
	 * Audio block fields total 4+2+2+2+1+1 = 12 bytes, the value getAudioSize returns.
	 */
	public class AUDIO_FRAME_EXE_INFO {
	
		public int	dwSamplesPerSec;		 //采样率(单位:Hz)
		public short	wAvgBytesPerSec;		 //平均波特率
		public short	wAudioEncodeType;		 //音频格式，源NVMS_AUDIO_FORMAT1	
		public short	wBitsPerSample;		     //每个采样点的数据长度(单位:bit位数)
		public byte	    byChannels;		         //通道数
		public byte	    byVersion;	                //不超过255 ,保留VBR信息、比特率等
	}
	
	public static int getAudioSize(){
		return 12;
	}
	
	public static int getVideoSize(){
		return 12;
	}
}
