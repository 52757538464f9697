/*
 * Header placed before each frame: device and receive times, a frame type byte, an extension
 * length, padding and the real frame length; getSize is 16 for the two times plus 8.
 */
package com.beldevo.cms.info;

public class FRAME_HEADER_INFO {

	public FILETIME  ftDevTime   = new FILETIME();       //设备时间，时间的含义除了对回放文件有用外，其他都是参考值，具体看使用时的定义
	public FILETIME  ftECMSTime  = new FILETIME();      //ECMS收到数据包的时间 该时间如果是录像文件，该时间表示文件写入时间 视频头该时间是文件第一帧写入时间
	public byte  byFrameType;          //帧类型:  NVMS_AUDIO = 1, NVMS_VIDEO = 0
	public byte  byExtInfoLen;
	public byte[]res = new byte[2]; 
	public int dwRealFrameLen; //实际帧的大小
	
	public static int getSize(){
		return  16+8;
	}
}
