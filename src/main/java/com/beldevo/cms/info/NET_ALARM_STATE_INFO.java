/*
 * Alarm state record of two node ints and four single bytes, 4+4+4 = 12 bytes.
 */
package com.beldevo.cms.info;

public class NET_ALARM_STATE_INFO {

	public int		dwNodeID;
	public int		dwNodeType;
	public byte			byAlarmType;
	public byte        byIndexNum;
	public byte      	byisAlarm;
	public byte      	byReserve;

	public static int GetSize() {
		return 12;
	}
}
