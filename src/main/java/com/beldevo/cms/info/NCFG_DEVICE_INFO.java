/*
 * Device record; GetSize 270 is the packed sum 4+64+64+2+2+64+64+2+2+2, with no alignment padding
 * between fields.
 */
package com.beldevo.cms.info;

public class NCFG_DEVICE_INFO {

	public int dwID ;//    0x0002(设备类型)–>0x0010(子类型)–>0x0020(IP)
	public byte[] name = new byte [64];
	public byte[] ip = new byte [64];
	public short port ;
	public short devicetype;
	public byte[] username = new byte [64];
	public byte[] password = new byte [64];
	public short channelcount;
	public short alarmOutNum;//reserve
	public short sensorInNum;

	public static int GetSize() {
		return 270;
	}
}
