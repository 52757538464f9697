/*
 * Callbacks CAlarmServer makes, one per alarm-state packet and one on a broken connection.
 */
package com.beldevo.cms.server;

import com.beldevo.cms.info.NET_ALARM_STATE_INFO;

public interface CAlarmServerInterface {

	public void AlarmServer_Alarm(NET_ALARM_STATE_INFO iInfo);	
	
	public void AlarmServerConnectBroken();
}
