/*
 * Pan-tilt-zoom command of four ints, a preset byte and three padding bytes, 16+1+3 = 20 bytes.
 */
package com.beldevo.cms.info;

public class NET_PTZ_CTRL_INFO {

	public int dwChID;	  //   图像通道节点ID

	public int dwSubCmdType;      //  请查看音视频接口协议(ecms_MediaInterface.h) ECMS_PTZ_Code定义

	public int dwSpeed;				//  速度

	public int dwParam;			    //  参数

	public byte      chNO;		    //  1/255 都是按预置点0处理

	public byte[]      byReserved = new byte[3];		//对齐

	public static int GetSize() {
		return 20;
	}
}
