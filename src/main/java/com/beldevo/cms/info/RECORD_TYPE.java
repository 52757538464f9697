/*
 * Recording type flags, each a single bit, so several can be ORed into one mask; for example
 * MANUAL|MOTION gives 0x0005.
 */
package com.beldevo.cms.info;

public class RECORD_TYPE {

	/**
	 * Zero has no bits set, so any mask ANDed with it is zero.
	 */
	public static final int REC_TYPE_NULL		= 0x0000;	//无录像
	
	public static final int REC_TYPE_MANUAL	    = 0x0001;	//手动录像	
	public static final int REC_TYPE_SCHEDULE	= 0x0002;	//时钟录像	
	public static final int REC_TYPE_MOTION	    = 0x0004;	//移动侦测	
	public static final int REC_TYPE_SENSOR		= 0x0008;	//传感器	
	public static final int REC_TYPE_GSENSOR	= 0x0010;	//内置GPS加速器	
	public static final int REC_TYPE_SHELTER	= 0x0020;	//遮挡(未用)	
	public static final int REC_TYPE_OVERSPEED	= 0x0040;	//超速	
	public static final int REC_TYPE_OVERBOUND	= 0x0080;	//越界	
	
	/**
	 * Sets all low 16 bits, so ANDing it with any flag above returns that flag.
	 */
	public static final int REC_TYPE_ALL	    = 0xFFFF;	//所有录像类型		
}
