package com.beldevo.cms.util;

/**
 * 命令详情反馈类型
 */
public class TASKSTATE_TYPE
{	
	/** 
	 * 该命令已执行完毕
	 */
	public static final byte TASKSTATE_TYPE_NULL				    = 0x00;
	/** 
	 * 开始该命令
	 */
	public static final byte TASKSTATE_TYPE_START                   = 0x01;
	/** 
	 * 停止该命令
	 */
	public static final byte TASKSTATE_TYPE_STOP		            = 0x02;
	/** 
	 * 开始该命令回复
	 */
	public static final byte TASKSTATE_TYPE_START_REPLY			    = 0x03;
	/** 
	 * 停止该命令回复
	 */
	public static final byte TASKSTATE_TYPE_STOP_REPLY	            = 0x04;
	/** 
	 * 向前端请求数据
	 */
	public static final byte TASKSTATE_TYPE_DATA                    = 0x05;
	/** 
	 * 前端数据已发完
	 */
	public static final byte TASKSTATE_TYPE_DATA_COMPLETE           = 0x06;
}
