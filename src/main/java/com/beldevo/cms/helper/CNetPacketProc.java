/*
 * Handles a device configuration reply. DealDeviceData first parses the command header starting 8
 * bytes into the packet, then hands the raw bytes to a fresh CConfigPack and sets its attribute to
 * 0.
 */
package com.beldevo.cms.helper;

import com.beldevo.cms.info.CMD_DATA_INFO;
import com.beldevo.cms.util.EXTEND_CMD_TYPE;

public class CNetPacketProc
{
	private CMD_DATA_INFO FillCmdDataInfo( byte[] pData, int iDataLen)
	{
		CMD_DATA_INFO cmdInfo = new CMD_DATA_INFO();
		//*PACKCMD
		cmdInfo.pPackCmd = ParseData.parsePackCmd(pData, 8);
		// The data buffer length is taken from the header's dwDataLen, not from iDataLen.
		cmdInfo.iDataBufLen = cmdInfo.pPackCmd.dwDataLen;
		
		if( cmdInfo.pPackCmd.byExtendInfo != EXTEND_CMD_TYPE.EXTEND_CMD_NULL)
		{
		
		}
		
		return cmdInfo;
	}
	
	//////////////////////////////////////////////////////
	//  Function: 开始处理前端配置信息回复的数据包
	//  Input: byte[] pData 前端网络包数据
	//	Input: int iPackLen 前端网络包数据长度
	///////////////////////////////////////////////////////
	public void DealDeviceData( byte[] pData, int iPackLen) 
	{
		FillCmdDataInfo( pData, iPackLen);

		CConfigPack configPack = new CConfigPack(); 
		
		configPack.SetConfigBlockByID( pData, iPackLen); 
		
		configPack.SetConfigPackAttrib(0);
	}
	
	///////////////////////////////////////////////
	//共有函数
	//////////////////////////////////////////////
	public void RecvProc(byte[] dataIn, int lenIn)
	{
		
	}
	
}
