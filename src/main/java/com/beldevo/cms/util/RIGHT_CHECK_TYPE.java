/*
 * Defines the integer codes that name which user operation a rights check is about: live preview
 * and recording, group and channel dwell monitoring, talkback, listening, broadcast, PTZ movement,
 * presets, cruise, track and scan, MSU and device playback with their record and event queries,
 * device reboot, restore, setup save and log search. The values run from 0 to 33 with no gaps and
 * no duplicates. Most operations that start something have a stop code at the next value, for
 * example RIGHT_CHECK_PTZ_CRUISE is 16 and RIGHT_CHECK_PTZ_CRUISE_STOP is 17. PTZ control, preset,
 * the two event queries and the four device and log operations have no stop code.
 */
package com.beldevo.cms.util;

/**
 * Holds only public static final int constants and no state or behaviour, so callers use the
 * values by name and never need an instance. Java treats these as compile-time constants and
 * copies their values into every class that uses them, so a changed value only reaches those
 * classes once they are recompiled.
 */
public class RIGHT_CHECK_TYPE
{	
	/** 
	 * 实时预览
	 */
	public static final int RIGHT_CHECK_LIVE_PREVIEW                      = 0;
	/** 
	 * 关闭实时预览
	 */
	public static final int RIGHT_CHECK_LIVE_CLOSE                        = 1;
	/** 
	 * 实时录像
	 */
	public static final int RIGHT_CHECK_LIVE_RECORD                       = 2;
	/** 
	 * 停止实时录像
	 */
	public static final int RIGHT_CHECK_LIVE_RECORD_STOP                  = 3;
	/** 
	 * 分组监控
	 */
	public static final int RIGHT_CHECK_LIVE_DWELL_GROUP                  = 4;
	/** 
	 * 关闭分组监控
	 */
	public static final int RIGHT_CHECK_LIVE_DWELL_GROUP_STOP             = 5;
	/** 
	 * 分道监控
	 */
	public static final int RIGHT_CHECK_LIVE_DWELL_CHANNEL                = 6;
	/** 
	 * 关闭分道监控
	 */
	public static final int RIGHT_CHECK_LIVE_DWELL_CHANNEL_STOP           = 7;
	/** 
	 * 实时对讲
	 */
	public static final int RIGHT_CHECK_TALKBACK                          = 8;
	/** 
	 * 停止实时对讲
	 */
	public static final int RIGHT_CHECK_TALKBACK_STOP                     = 9;
	/** 
	 * 实时监听
	 */
	public static final int RIGHT_CHECK_SOUND_RECORD                      = 10;
	/** 
	 * 停止实时监听
	 */
	public static final int RIGHT_CHECK_SOUND_RECORD_STOP                 = 11;
	/** 
	 * 广播
	 */
	public static final int RIGHT_CHECK_BROADCAST                         = 12;
	/** 
	 * 停止广播
	 */
	public static final int RIGHT_CHECK_BROADCAST_STOP                    = 13;
	/** 
	 * 	PTZ控制(云台上下左右)
	 */
	public static final int RIGHT_CHECK_PTZ_CONTROL	                      = 14;
	/** 
	 * 	预置位配置
	 */
	public static final int RIGHT_CHECK_PTZ_PRESET		                  = 15;
	/** 
	 * 	开始巡航
	 */
	public static final int RIGHT_CHECK_PTZ_CRUISE			              = 16;
	/** 
	 * 	停止巡航
	 */
	public static final int RIGHT_CHECK_PTZ_CRUISE_STOP                   = 17;	
	/** 
	 * 	开始轨迹
	 */
	public static final int RIGHT_CHECK_PTZ_TRACK_START		              = 18;
	/** 
	 * 	结束轨迹
	 */
	public static final int RIGHT_CHECK_PTZ_TRACK_STOP	                  = 19;
	/** 
	 * 	开始三维(自动扫描)
	 */
	public static final int RIGHT_CHECK_PTZ_TRACK_SCAN		              = 20;
	/** 
	 * 	结束三维
	 */
	public static final int RIGHT_CHECK_PTZ_TRACK_SCAN_END                = 21;
	/** 
	 * 	MSU回放
	 */
	public static final int RIGHT_CHECK_PLAYBACK_MSU		              = 22;
	/** 
	 * 	停止MSU回放
	 */
	public static final int RIGHT_CHECK_PLAYBACK_MSU_STOP		          = 23;
	/** 
	 * 	录像与事件查询
	 */
	public static final int RIGHT_CHECK_RECORD_EVENT_MSU		          = 24;
	/** 
	 * 	设备回放
	 */
	public static final int RIGHT_CHECK_PLAYBACK_DEVICE                   = 25;
	/** 
	 * 	停止设备回放
	 */
	public static final int RIGHT_CHECK_PLAYBACK_DEVICE_STOP              = 26;	
	/** 
	 * 	设备录像事件查询
	 */
	public static final int RIGHT_CHECK_RECORD_EVENT_DEVICE               = 27;
	/** 
	 * 	设备录像回放
	 */
	public static final int RIGHT_CHECK_PLAYBACK_RECORD                   = 28;	
	/** 
	 * 	停止设备录像回放
	 */
	public static final int RIGHT_CHECK_PLAYBACK_RECORD_STOP              = 29;
	/** 
	 * 	重启设备
	 */
	public static final int RIGHT_CHECK_REBOOT_DEVICE                     = 30;	
	/** 
	 * 	恢复设备
	 */
	public static final int RIGHT_CHECK_DEVICE_RESTORE_SETUP              = 31;	
	/** 
	 * 	设置保存
	 */
	public static final int RIGHT_CHECK_DEVICE_SETUP_SAVE                 = 32;	
	/** 
	 * 	日志搜索
	 */
	public static final int RIGHT_CHECK_LOG_SEARCH                        = 33;	
}
