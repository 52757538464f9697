/*
 * Callbacks from the login-server side to the main activity: login outcome, connection loss,
 * configuration records such as devices, channels, areas, storage and transfer nodes, alarm-server
 * and sensor details, and access or authorisation events. Every setter takes a record together
 * with an int length.
 */
package com.beldevo.cms.server;

import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_SENSOR_INFO;
import com.beldevo.cms.info.NCFG_DISPTCH_TREE_INFO;
import com.beldevo.cms.info.NCFG_OTHER_SERVER_INFO;
import com.beldevo.cms.info.NCFG_STORAGE_CHANNEL_INFO;
import com.beldevo.cms.info.NCFG_STORAGE_INFO;
import com.beldevo.cms.info.NCFG_TRANSFER_INFO;

/**
 * Basic interface between the login server and the main activity.
 */
public interface CLoginServerInterface {

	/**
	 * 登录主服务器成功
	 */
	public void LoginSuccess();
	
	/**
	 * 登录主服务器失败
	 */
	public void LoginFail(int failCount);
	
	/**
	 * 与主服务器连接断开
	 */
	public void LoginServerConnectBroken();

	/**
	 * Two tree setters share NCFG_DISPTCH_TREE_INFO, one for areas and one for transfer nodes.
	 */
	public void setStorageTreeInfo(NCFG_STORAGE_CHANNEL_INFO iInfo,int len);
	public void setAreaInfo(NCFG_AREA_INFO iInfo, int len);
	public void setTransferInfo(NCFG_TRANSFER_INFO iInfo,int len);
	public void setStorageInfo(NCFG_STORAGE_INFO iInfo,int len);
	public void setAreaTreeInfo(NCFG_DISPTCH_TREE_INFO iInfo,int len);
	public void setTransferTreeInfo(NCFG_DISPTCH_TREE_INFO iInfo, int len);
	public void setDevice(NCFG_DEVICE_INFO iInfo, int len);
	public void setChannelDevice(NCFG_DEVICE_CH_INFO iInfo, int len);

	public void LoginServer_GetAlarmServerInfo(NCFG_OTHER_SERVER_INFO iAlarmServer, int len);
	
	public void LoginServer_GetSensorInfo(NCFG_DEVICE_SENSOR_INFO iInfo, int len);
	
	public void LockAccessAlarm(String strTime,String strMac);
	
	public void AuthorCheckFail();
	
	public void KickUser();
	
	/**
	 * The only callback here that returns a value to its caller.
	 */
	public boolean AuthorCheckSuccess();
}
