package com.beldevo.cms.info;

public class STREAM_HEADER_INFO {
	
	public int dwChannelID;               //图像节点ID 兼容代码，当请求多个包，第一个包里是通道号，后面是IPC1.0的任务序号
	public byte  	byStreamType;                //码流类型:   0 : 主码流  1 : 子码流1  2: 子码流2  ---ECMSNode.h中定义
	public byte  	byIsKeyFrame;   			   //I帧是1 其它是0
	public int 	dwSendFrameIndex;          //帧序号
	public int 	dwTaskID;                      //每个页面请求会拿到的TASKID
	public int 	dwBufferLen;                   //实际裸流buffer的大小 除去帧头
	public FILETIME ftRecTime = new FILETIME();                 //参考值 供计算延时用
	public short swProductID;               //产品ID（特殊模块用，默认为0）
	/**
	 * Bit 0 is the version, bit 1 whether ftRecTime is present, bit 2 whether each frame is
	 * independent, and bit 3 input versus output stream.
	 */
	public int swFlag;                      //标志位使用原来的备用字段，0px标志版本 0px07 整包发送（最多200K） 版本VERSION 0808
											// 1px标志有否时间戳，没有的话不拷贝ftRecTime，
											// 2px标志每帧是否独立
											// 3px标志由输入还是输出流，Tcp流要根据情况拆包
	public static int getSize(){
		// Returns 32 bytes. dwBufferLen counts raw stream bytes only, excluding this header.
		return 12 +16+4 ;
	}

}
