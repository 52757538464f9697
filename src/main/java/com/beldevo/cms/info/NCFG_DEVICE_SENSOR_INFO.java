/*
 * Sensor record of three ints, a 64-byte name, an enable byte and three padding bytes, 80 bytes in
 * all.
 */
package com.beldevo.cms.info;

public class NCFG_DEVICE_SENSOR_INFO {
	
	public int dwID;	//外部传感器节点ID
	public int dwDevID; //外部传感器的管理后端ID(设备节点ID)
	public int sensornum	;//同一个设备内部的外部传感器的假想编号
	
	//输入源名称  外部传感器输入源的名称，该名称由设备提供，一般为设备输入端口名称
	public byte[] name	= new byte [64];
	public byte Enable;							//是否使能
	public byte[] byReserve	= new byte [3];

}
