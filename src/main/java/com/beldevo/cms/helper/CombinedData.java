package com.beldevo.cms.helper;

import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.info.ECMS_NET_READY_INFO;
import com.beldevo.cms.info.ECMS_Node_Type_Info;
import com.beldevo.cms.info.ECMS_PACKCMD;
import com.beldevo.cms.info.ECMS_PACKCMD_EXTEND;
import com.beldevo.cms.info.ECMS_PACKCMD_EXTEND_TASK;
import com.beldevo.cms.info.ECMS_RIGHT_CHECK_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_SENSOR_INFO;
import com.beldevo.cms.info.NET_DATAHEAD;
import com.beldevo.cms.info.NET_PTZ_CTRL_INFO;
import com.beldevo.cms.info.NET_REC_EVENT_CTRL_INFO;
import com.beldevo.cms.info.NET_STREAM_CTRL_INFO;
import com.beldevo.cms.info.REC_DATA_SEARCH;
import com.beldevo.cms.info.REC_DATA_SEARCH_2;
import com.beldevo.cms.info.REPLY_INDEX_INFO;

/**
 * Each method writes one structure little-endian into output at pos and returns the position just
 * past it, so calls can be chained. The caller must size output; nothing checks bounds here.
 */
public class CombinedData
{
	/**
	 * One shared converter object is used by all static methods; it keeps no state.
	 */
	private static CMSUnits m_CmsUnits = new CMSUnits();
	public final static int SIZEOFINT = 4;
	public final static int SIZEOFBYTE = 1;
	public final static int SIZEOFSHORT = 2;
	public final static int SIZEOFLONG = 8;
	 
	////////////////////////////////////////////////////////////
	//	Function:  将节点包头信息转换成字节数组	
	////////////////////////////////////////////////////////////	
	public static  int  combinedNodeType( ECMS_Node_Type_Info data, byte[] output, int pos)
	{		
		//*	int headFlag;
		m_CmsUnits.le_int2byteArray(data.headFlag , output , pos);
		pos += SIZEOFINT;
		//*	int nodetype;	
		m_CmsUnits.le_int2byteArray(data.nodetype , output , pos);
		pos += SIZEOFINT;
		//*	int netprotocolver;
		m_CmsUnits.le_int2byteArray(data.netprotocolver , output , pos);
		pos += SIZEOFINT;
		
		return pos;
	}
	
	////////////////////////////////////////////////////////////
	//	Function:  将前端操作结构信息转换为字节数组	
	////////////////////////////////////////////////////////////
	public static  int  combinedNetPtzCtrlInfo( NET_PTZ_CTRL_INFO data, byte[] output, int pos)
	{		
		//*	int dwParam;
		m_CmsUnits.le_int2byteArray(data.dwParam , output , pos);
		pos += SIZEOFINT;
		//*	int dwSpeed;
		m_CmsUnits.le_int2byteArray( data.dwSpeed , output , pos);
		pos += SIZEOFINT;
		//*	int dwChID;
		m_CmsUnits.le_int2byteArray( data.dwChID , output , pos);
		pos += SIZEOFINT;
		//*	int dwSubCmdType;
		m_CmsUnits.le_int2byteArray( data.dwSubCmdType , output , pos);
		pos += SIZEOFINT;
		//*	byte chNO;
		output[pos] =  data.chNO;
		pos += SIZEOFBYTE;
		//*	byte[] byReserved;
		System.arraycopy(data.byReserved, 0, output, pos, data.byReserved.length);		 
		pos += data.byReserved.length;
		
		return pos;
	}

	////////////////////////////////////////////////////////////
	//	Function:  客户端和服务器登录认证结构, 将信息转换为字节数组	
	////////////////////////////////////////////////////////////
	public static int combinedLoginInfo( CLoginInfo data, byte[] output, int pos)
	{
		 //*int nodeType;  	
		 m_CmsUnits.le_int2byteArray( data.nodeType , output , pos);
		 pos += SIZEOFINT;
		 //*int nodeID;              	
		 m_CmsUnits.le_int2byteArray(data.nodeID , output , pos);
		 pos += SIZEOFINT;
		 //*byte[] username;  	     
		 m_CmsUnits.le_byteArray2byteArray( data.username , output , pos);
		 pos += data.username.length;
		 //*byte[] password;  	      
		 m_CmsUnits.le_byteArray2byteArray( data.password , output , pos);
		 pos += data.password.length;
		 //*byte[] IP; 	            
		 m_CmsUnits.le_byteArray2byteArray( data.IP , output , pos);
		 pos += data.IP.length;
		 //*byte[] szMAC; 	            
		 m_CmsUnits.le_byteArray2byteArray( data.szMAC , output , pos);
		 pos += data.szMAC.length;
		 //*byte[] rev;  	            
		 m_CmsUnits.le_byteArray2byteArray( data.rev , output , pos);
		 pos += data.rev.length;
		 //*int softwarePackID;       	
		 m_CmsUnits.le_int2byteArray( data.softwarePackID , output , pos);
		 pos += SIZEOFINT;
		 //*int customerID;          
		 m_CmsUnits.le_int2byteArray( data.customerID , output , pos);
		 pos += SIZEOFINT;
		 
		 return pos;
	}
	
	////////////////////////////////////////////////////////////
	//	Function:  CMS网络包头  将信息转换成字节数组	
	////////////////////////////////////////////////////////////
	public static int combinedNetHead( NET_DATAHEAD data, byte[] output, int pos)
	{
	 	//*byte debug_head[];
	 	System.arraycopy(data.debug_head, 0, output, pos, data.debug_head.length);	 
	 	pos +=data.debug_head.length;
	 	//*int  data_len;
		m_CmsUnits.le_int2byteArray( data.data_len , output , pos);
		pos += SIZEOFINT;
		
	 	return pos;
	}

	////////////////////////////////////////////////////////////
	//	Function:  CMS网络包指令  将信息转换成字节数组 
	////////////////////////////////////////////////////////////
	public static int combinedPackCmd( ECMS_PACKCMD data, byte[] output, int pos)
	{
		//*unsigned short cmdProtocolVer;
		m_CmsUnits.le_short2byteArray( data.cmdProtocolVer , output , pos);
		pos += SIZEOFSHORT;
		//*char byExtendInfo;
		output[pos] = (byte) data.byExtendInfo;
		pos += SIZEOFBYTE;
		//*unsigned char byHasReply;
		output[pos] = (byte) data.byHasReply;
		pos += SIZEOFBYTE;
		//*unsigned int dwCmdType;
		m_CmsUnits.le_int2byteArray( data.dwCmdType , output , pos);
		pos += SIZEOFINT;
		//*unsigned int dwCmdID;
		m_CmsUnits.le_int2byteArray( data.dwCmdID , output , pos);
		pos += SIZEOFINT;
		//*unsigned int dwDataLen;
		m_CmsUnits.le_int2byteArray( data.dwDataLen , output , pos);
		pos += SIZEOFINT;
		
		return pos;
	}
	
	////////////////////////////////////////////////////////////
	//	Function:  CMS网络包指令扩展信息  将信息转换成字节数组	
	////////////////////////////////////////////////////////////
	public static int combinedEcmsPackcmdExtendTask( ECMS_PACKCMD_EXTEND_TASK data, byte[] output, int pos)	
	{
		//*ECMS_PACKCMD_EXTEND		cmdextend;//指令扩展信息	
			//GUID Data1
		 m_CmsUnits.le_int2byteArray(data.cmdextend.guidLink.Data1 , output , pos);
		 pos += SIZEOFINT;
		 	//GUID Data2
		 m_CmsUnits.le_short2byteArray(data.cmdextend.guidLink.Data2 , output , pos);
		 pos += SIZEOFSHORT;
		 	//GUID Data3
		 m_CmsUnits.le_short2byteArray(data.cmdextend.guidLink.Data3 , output , pos);
		 pos += SIZEOFSHORT;
		 	//GUID Data4
		m_CmsUnits.le_byteArray2byteArray( data.cmdextend.guidLink.Data4 , output , pos);
		pos += data.cmdextend.guidLink.Data4.length;
		 //*unsigned int  dwSourceID;	    // 源ID
		 m_CmsUnits.le_int2byteArray(data.cmdextend.dwSourceID , output , pos);
		 pos += SIZEOFINT;
		 //*unsigned int  dwDestID;  	// 目标ID
		 m_CmsUnits.le_int2byteArray(data.cmdextend.dwDestID , output , pos);
		 pos += SIZEOFINT;
		 //*unsigned char byDirect;   // 指令方向,标识网络包的流向 无主动、被动用途
		 output[pos] = (byte) data.cmdextend.byDirect ;
		 pos += SIZEOFBYTE;
		 //*unsigned char byReserver1[3];  	// 保留字段
		 output[pos] = 0;
		 pos += SIZEOFBYTE;
		 output[pos] = 0;
		 pos += SIZEOFBYTE;
		 output[pos] = 0;
		 pos += SIZEOFBYTE;
		 
		//*GUID		taskguid;// 任务ID
			//GUID Data1
		 m_CmsUnits.le_int2byteArray(data.taskguid.Data1 , output , pos);
		 pos += SIZEOFINT;
		 	//GUID Data2
		 m_CmsUnits.le_short2byteArray(data.taskguid.Data2 , output , pos);
		 pos += SIZEOFSHORT;
		 	//GUID Data3
		 m_CmsUnits.le_short2byteArray(data.taskguid.Data3 , output , pos);
		 pos += SIZEOFSHORT;
		 	//GUID Data4
		 m_CmsUnits.le_byteArray2byteArray(data.taskguid.Data4 , output , pos);
		 pos += data.taskguid.Data4.length;
		 //*byte isStart;	// 1 立即启动任务 0 不启动
		 output[pos] = (byte) data.isStart;
		 pos += SIZEOFBYTE;
		 //*byte   reserve1;
		 pos += SIZEOFBYTE;
		 //*byte   reserve2;
		 pos += SIZEOFBYTE;
		 //*byte  reserve3;
		 pos += SIZEOFBYTE;
		 
		 return pos;
	}

	////////////////////////////////////////////////////////////
	//	Function:  CMS网络包指令扩展信息  将信息转换成字节数组	
	////////////////////////////////////////////////////////////
	public static int combinedEcmsPackcmdExtend( ECMS_PACKCMD_EXTEND data, byte[] output, int pos)
	{
		//*private GUID		guidLink; 	// 连接任务ID
			//GUID Data1
		 m_CmsUnits.le_int2byteArray(data.guidLink.Data1 , output , pos);
		 pos += SIZEOFINT;
		 	//GUID Data2
		 m_CmsUnits.le_short2byteArray(data.guidLink.Data2 , output , pos);
		 pos += SIZEOFSHORT;
		 	//GUID Data3
		 m_CmsUnits.le_short2byteArray(data.guidLink.Data3 , output , pos);
		 pos += SIZEOFSHORT;
		 	//GUID Data4
		m_CmsUnits.le_byteArray2byteArray( data.guidLink.Data4 , output , pos);
		pos += data.guidLink.Data4.length;
		 //*private unsigned int  dwSourceID;	    // 源ID
		 m_CmsUnits.le_int2byteArray(data.dwSourceID , output , pos);
		 pos += SIZEOFINT;
		 //*private unsigned int  dwDestID;  	// 目标ID
		 m_CmsUnits.le_int2byteArray(data.dwDestID , output , pos);
		 pos += SIZEOFINT;
		 //*private unsigned char byDirect;   // 指令方向,标识网络包的流向 无主动、被动用途
		 output[pos] = (byte) data.byDirect ;
		 pos += SIZEOFBYTE;
		 //*private unsigned char byReserver1[];  	// 保留字段
		 System.arraycopy(data.byReserver1, 0, output, pos, data.byReserver1.length);	
		 pos += data.byReserver1.length;
		 
		 return pos;
	}
	
	////////////////////////////////////////////////////////////
	//	Function:  媒体数据下载/实时预览  将信息转换成字节数组	
	////////////////////////////////////////////////////////////
	public static int combinedNetStreamCtrl( NET_STREAM_CTRL_INFO data, byte[] output, int pos)
	{
		//*	int dwID;	   // 节点ID
		m_CmsUnits.le_int2byteArray(data.dwID , output , pos);
		pos += SIZEOFINT;
		//*	byte  byStreamType;	   // 码流类型
		output[pos] = (byte)data.byStreamType;
		pos += SIZEOFBYTE;
		//*	byte  chNO;	    // 通道号
		output[pos] = (byte)data.chNO;
		pos += SIZEOFBYTE;
		//*	byte   byPlayAudio; 	// 1 是音频 0 关闭音频
		output[pos] = (byte)data.byPlayAudio ;
		pos += SIZEOFBYTE;
		//*	byte   byReserve;	   
		output[pos] = (byte)data.byReserve;
		pos += SIZEOFBYTE;
		
		return pos;
	}

	////////////////////////////////////////////////////////////
	//	Function:  登录CMS时，服务器返回数据的存放地  将信息转换成字节数组	
	////////////////////////////////////////////////////////////
	public static int combinedEcmsNetReadyInfo( ECMS_NET_READY_INFO data, byte[] output, int pos)
	{
		 //*	GUID			pcSerial;       // PC服务器唯一标识
				//GUID Data1
		 m_CmsUnits.le_int2byteArray(data.pcSerial.Data1 , output , pos);
		 pos += SIZEOFINT;
		 	//GUID Data2
		 m_CmsUnits.le_short2byteArray(data.pcSerial.Data2 , output , pos);
		 pos += SIZEOFSHORT;
		 	//GUID Data3
		 m_CmsUnits.le_short2byteArray(data.pcSerial.Data3 , output , pos);
		 pos += SIZEOFSHORT;
		 	//GUID Data4
		 m_CmsUnits.le_byteArray2byteArray(data.pcSerial.Data4 , output , pos);
		 pos += data.pcSerial.Data4.length;
		 //*unsigned short	serverPort; 
		 m_CmsUnits.le_short2byteArray(data.serverPort , output , pos);
		 pos += SIZEOFSHORT;

		 return pos;
	}

	////////////////////////////////////////////////////////////
	//	Function:  设备连接后，设备反回给服务器的信息  将信息转换成字节数组	
	////////////////////////////////////////////////////////////
	public static int combinedEcmsRightCheckInfo( ECMS_RIGHT_CHECK_INFO data, byte[] output, int pos)
	{
		//*	unsigned int   opType;  // ECMS_OP_TYPE
		m_CmsUnits.le_int2byteArray(data.opType , output , pos);
		pos += SIZEOFINT;
		//*	int   dwDestID;
		m_CmsUnits.le_int2byteArray(data.dwDestID , output , pos);
		pos += SIZEOFINT;
		//*	byte  reserver[8];
		pos += 8;
		
		return pos;
	}
	
	////////////////////////////////////////////////////////////
	//	Function:  DI参数  将信息转换成字节数组	
	////////////////////////////////////////////////////////////	
	public static int combinedNcfgDeviceSensorInfo( NCFG_DEVICE_SENSOR_INFO data, byte[] output, int pos)
	{
		 //*	int dwDevID;	   // 节点ID
		 m_CmsUnits.le_int2byteArray(data.dwDevID , output , pos);
		 pos += SIZEOFINT;
		 //*	int sensornum;	// 探头数量
		 m_CmsUnits.le_int2byteArray(data.sensornum , output , pos);
		 pos += SIZEOFINT;
		 //*	int dwID;	   // 节点ID
		 m_CmsUnits.le_int2byteArray(data.dwID , output , pos);
		 pos += SIZEOFINT;
		 //*	byte  name[];  // 节点名称
		 m_CmsUnits.le_byteArray2byteArray(data.name , output , pos);
		 pos += data.name.length;
		 //*	byte  Enable;	    // 是否使能
		 output[pos] = (byte) data.Enable;
		 pos += SIZEOFBYTE;
		 //*	byte byReserve[];  // 保留字段
		 m_CmsUnits.le_byteArray2byteArray(data.byReserve , output , pos);
		 pos += data.byReserve.length;
		 
		 return pos;
	}	

	////////////////////////////////////////////////////////////
	//	Function:  前端录像文件检索结构(1.0)  将信息转换成字节数组
	////////////////////////////////////////////////////////////			
	public static int combinedRecDataSearch( REC_DATA_SEARCH data, byte[] output, int pos)
	{
		//*	long long ullStartTime;	   // 搜索起始时间
		m_CmsUnits.le_long2byteArray(data.ullStartTime , output , pos);
		pos += SIZEOFLONG;
		//*	long long ullEndTime;		// 搜索的结束时间
		m_CmsUnits.le_long2byteArray(data.ullEndTime , output , pos);
		pos += SIZEOFLONG;
		//*	byte byChannelCount;		// 通道掩码
		output[pos] = (byte) data.byChannelCount;
		pos += SIZEOFBYTE;
		//*	byte byEventTypeMASK;	// 事件类型掩码		
		output[pos] = (byte) data.byEventTypeMASK;
		pos += SIZEOFBYTE;
		//*	byte byReserve[]; // 保留字段				
		m_CmsUnits.le_byteArray2byteArray(data.byReserve , output , pos);
		pos += data.byReserve.length;
		
		return pos;
	}
	
	////////////////////////////////////////////////////////////
	//	Function:  前端录像文件检索结构(2.0)  将信息转换成字节数组	。
	////////////////////////////////////////////////////////////					
	public static int combinedRecDataSearch2( REC_DATA_SEARCH_2 data, byte[] output, int pos)
	{
		 //*long long ullStartTime;	   // 搜索起始时间
		 m_CmsUnits.le_long2byteArray(data.ullStartTime , output , pos);
		 pos += SIZEOFLONG;
		 //*long long ullEndTime;		// 搜索的结束时间
		 m_CmsUnits.le_long2byteArray(data.ullEndTime , output , pos);
		 pos += SIZEOFLONG;
		 //*byte byChannelCount;		// 通道掩码, 后跟一个填充字节
		 output[pos] = (byte) data.byChannelCount;
		 // Advances by two: the channel byte is followed by a pad byte that is skipped, so the
		 // mask that follows starts at an even offset.
		 pos += SIZEOFSHORT;
		 //*unsigned short byEventTypeMASK;	// 事件类型掩码		
		 m_CmsUnits.le_short2byteArray(data.byEventTypeMASK , output , pos);
		 pos += SIZEOFSHORT;
		 //*byte byReserve[]; // 保留字段
		 m_CmsUnits.le_byteArray2byteArray(data.byReserve , output , pos);
		 pos += data.byReserve.length;

		 return pos;
	}
	
	////////////////////////////////////////////////////////////
	//	Function:  请求回放和上传停、启控制结构
	////////////////////////////////////////////////////////////				
	public static int combinedNetRecEventCtrlInfo(NET_REC_EVENT_CTRL_INFO data, byte[] output, int pos)
	{
		 //*int dwNodeID;	   // 节点ID
		 m_CmsUnits.le_int2byteArray(data.dwNodeID , output , pos);
		 pos += SIZEOFINT;
		 //*byte byChannelNum;		// 通道号掩码
		 output[pos] = (byte) data.byChannelNum;
		 pos += SIZEOFBYTE;
		 //*byte byReserve[]; // 保留字段			
		 m_CmsUnits.le_byteArray2byteArray(data.byReserve , output , pos);
		 pos += data.byReserve.length;

		 return pos;
	}
	
	////////////////////////////////////////////////////////////
	//	Function:  时间戳索引回复请求结构
	////////////////////////////////////////////////////////////				
	public static int combinedReplyIndexInfo( REPLY_INDEX_INFO data, byte[] output, int pos)
	{
		 //*int dwIndexValue;	   // 索引值
		 m_CmsUnits.le_int2byteArray(data.dwIndexValue , output , pos);
		 pos += SIZEOFINT;

		 return pos;
	}
}
