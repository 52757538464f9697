/*
 * Runs the client side of a media-server connection: it builds binary request packets, sends them,
 * and turns the received byte stream back into commands and media. Outgoing requests are assembled
 * in one fixed order: a NET_DATAHEAD, then an ECMS_PACKCMD, then an optional base or task
 * extension, then the payload, and are passed to sendData. Incoming bytes go into a cache buffer,
 * where whole packets and split fragments are reassembled. parseFullData then dispatches each
 * packet by command type, and ParseMediaData routes frames to the video callback or to one of
 * three audio decoders. The expected call order is setMediaServer and setMediaServerInterface,
 * then startLoginMediaServer. On connect the node type and login are sent. A successful login
 * starts the 8-second heartbeat, and RequestSearchRemote must run before the playback calls that
 * read mRemoteItem.
 */
package com.beldevo.cms.server;

import android.content.Context;
import android.util.Log;

import com.beldevo.cms.helper.CMSUnits;
import com.beldevo.cms.helper.CombinedData;
import com.beldevo.cms.helper.ParseData;
import com.beldevo.cms.helper.RandomGUID;
import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.info.CMS_AUDIO_FORMAT;
import com.beldevo.cms.info.ECMS_NET_REPLY_RESULT;
import com.beldevo.cms.info.ECMS_Node_Type_Info;
import com.beldevo.cms.info.ECMS_PACKCMD;
import com.beldevo.cms.info.ECMS_PACKCMD_EXTEND;
import com.beldevo.cms.info.ECMS_PACKCMD_EXTEND_TASK;
import com.beldevo.cms.info.ECMS_REC_FILE_EVENT_LOG;
import com.beldevo.cms.info.FRAME_EXTENSION_INFO;
import com.beldevo.cms.info.FRAME_HEADER_INFO;
import com.beldevo.cms.info.GUID;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_TRANSFER_INFO;
import com.beldevo.cms.info.NET_COMBINED_DATA;
import com.beldevo.cms.info.NET_DATAHEAD;
import com.beldevo.cms.info.NET_PTZ_CTRL_INFO;
import com.beldevo.cms.info.NET_REC_EVENT_CTRL_INFO;
import com.beldevo.cms.info.NET_STREAM_CTRL_INFO;
import com.beldevo.cms.info.NODE_CONNECT_STATE;
import com.beldevo.cms.info.NVMS_FRAME_TYPE;
import com.beldevo.cms.info.REC_DATA_SEARCH;
import com.beldevo.cms.info.REPLY_INDEX_INFO;
import com.beldevo.cms.info.STREAM_HEADER_INFO;
import com.beldevo.cms.network.SocketErrorCode;
import com.beldevo.cms.util.ECMS_NET_PROTOCOL_DEF;
import com.beldevo.cms.util.ECMS_NODE_TYPE_DEF;
import com.beldevo.cms.util.ECMS_STREAM_TYPE;
import com.beldevo.cms.util.EXTEND_CMD_TYPE;
import com.beldevo.cms.util.FixedChar;
import com.beldevo.cms.util.TASKSTATE_TYPE;
import com.beldevo.network.G711Decode;
import com.beldevo.network.G726Decode;
import com.beldevo.network.IPCameraAudioCodec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Overrides the setConnectState, SocketEngine_Response and SocketEngine_RecData hooks declared in
 * CBaseServer, and uses its ConnectToServer, sendData and DisConnectServer.
 */
public class CMediaServer extends  CBaseServer
{
	/**
	 * Read by the heartbeat thread, hence volatile; it is set true on login success and cleared on
	 * login failure or release, and a heartbeat is sent only while it is true.
	 */
	private volatile boolean m_bSendHeartFlag = false;
	/**
	 * Must be set through setMediaServer before startLoginMediaServer, which reads InIP[0] and
	 * port from it; its name is also passed to the broken-connection callback.
	 */
	private NCFG_TRANSFER_INFO mMediaServer;
	private CMediaServerInterface mCMediaServerInterface;
	/**
	 * Holds "ip:port" of the target and is only used in the login-success log line.
	 */
	private String		mConnectIP;
	/**
	 * Written by sendRequestLiveMessage and read by SendRequestLiveMessage as the task GUID when
	 * opening, so calling SendRequestLiveMessage directly reuses whatever GUID was last generated
	 * here.
	 */
	private GUID iNewGUID = new GUID();

	//粘包处理
	private byte[] m_bCombineBuffer;//分包数据合并缓冲区
	/**
	 * Payload length (dwLen) of the fragment currently being examined in SocketEngine_RecData.
	 */
	private int m_iCombinedDataLen = 0;//当前分包数据长度

	/**
	 * Receive cache of 200 KiB; valid unparsed bytes lie between m_iCacheIndex (next header to
	 * read) and m_iSaveCacheLen (end of stored data), and 0 <= index <= saveLen <= size holds
	 * throughout.
	 */
	private int m_iCacheBufferSize = 1024 * 200;
	private byte[] m_bCacheBuffer = new byte[m_iCacheBufferSize];
	private int m_iCacheIndex = 0;
	private int m_iSaveCacheLen = 0;

	/**
	 * Write position in m_bCombineBuffer, i.e. how many fragment bytes of the current split
	 * message have been assembled so far.
	 */
	private int m_iOneCacheIndex = 0;
	//数据缓冲区
	private ByteArrayBuffer m_bMediaBuffer = new ByteArrayBuffer(1024 * 100);
	/**
	 * Guards each decoder call together with its following GetDecodeAudioLength read, so the
	 * length read belongs to the same decode.
	 */
	private ReentrantLock m_DecodeAudioLock = new ReentrantLock();
	private boolean m_b8BitWidth = true;
	private boolean m_bMono = true;
	//是否退出发送心跳数据线程
	private volatile boolean m_iSendHeartThreadClosing = false;

	/**
	 * Local IP as dotted text, taken at login start and split into the IP bytes of the login
	 * packet.
	 */
	private String		m_iStrIp = "";

	//结构体大小
	private int DATAHEAD_SIZE = NET_DATAHEAD.GetSize();
	/**
	 * Struct sizes cached once; every packet length and parse offset in this class is computed
	 * from them.
	 */
	private int ECMS_PACK_SIZE = ECMS_PACKCMD.GetSize();
	private int NET_COMBINED_DATA_SIZE = NET_COMBINED_DATA.GetSize();
	private CMSUnits m_CmsUnits = new CMSUnits();

	/**
	 * Created by RequestSearchRemote; RequestRemotePlay, ReplyFrameIndex and RequestRemoteForward
	 * read its guid, so a search has to run before any of them.
	 */
	private REMOTE_PLAY_ITEM mRemoteItem = null;
	/**
	 * Per-channel video width, height and encode flag, filled from key-frame extensions and looked
	 * up by linear search on each video frame.
	 */
	private List<CHANNEL_INFO> mChannelInfo = new ArrayList<CHANNEL_INFO>();
	/**
	 * Kept from startLoginMediaServer so the login can be resent when the connection comes up and
	 * after each login-failure reply.
	 */
	private CLoginInfo mLoginInfo = null;
	public NCFG_TRANSFER_INFO getServerInfo(){
		return mMediaServer;
	}
	public void startLoginMediaServer(CLoginInfo iUser)
	{
		try {

			mLoginInfo = iUser;
			String strIP = new String(mMediaServer.InIP[0], "GBK").trim();
			if(strIP.contains("\0"))
			{
				String[] tmpstring = strIP.split("\0");
				strIP = tmpstring[0].trim();
			}
			m_iStrIp = getLocalIpAddress();
			
			int iPort = mMediaServer.port;
			mConnectIP = strIP + ":" + iPort;
			// Only opens the socket; the node type and login packets follow from setConnectState
			// once the connection reports success.
			ConnectToServer(strIP, iPort);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	//线程：每8秒发送一次心跳数据
	private Thread m_tSendHeartThread = new Thread(){
		@Override
		public void run() {
			super.run();

			// Setting the flag at loop start keeps the loop alive until ReleaseServer or a
			// login-failure reply clears it; because it sleeps first, the first heartbeat goes out
			// about 8 s after start, and the loop ends within 8 s of being told to stop.
			m_iSendHeartThreadClosing = true;
			while (m_iSendHeartThreadClosing) {
				try {
					sleep(1000 * 8);
					if(m_bSendHeartFlag)
					{
						SendHeart();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * m_G726AudioDecode serves the ALAW, HI_ALAW, HK711, ULAW and HI_ULAW paths, m_G711AudioDecode
	 * the DVI/HI ADPCM and PCM paths, and m_G726Decode the G726 ADPCM path; ReleaseServer nulls
	 * all three and every decode method checks for null.
	 */
	private IPCameraAudioCodec m_G726AudioDecode = new IPCameraAudioCodec();//G.726解码器指针
	private G711Decode m_G711AudioDecode = new G711Decode();
	private G726Decode m_G726Decode;
	public CMediaServer(Context context) {
		super(context);

		// The G711 decoder is initialised here once; the G726Decode instance is also created per
		// server object.
		m_G711AudioDecode.InitEncode();
		m_G726Decode = new G726Decode();

		m_iOneCacheIndex = 0;
	}

	@Override
	public void setConnectState(boolean bConnectState)
	{
		// When connected, the bare node-type block goes first and the login request second, the
		// same order resent on login failure; a false state does nothing here.
		if(bConnectState)
		{
			sendNodeTypeInfo();

			sendLoginInfo(mLoginInfo);
		}
	}

	public void setMediaServer(NCFG_TRANSFER_INFO iMediaServer)
	{
		mMediaServer = iMediaServer;
	}

	public void reConnectToServer(){
		// Only drops the connection; any new connection attempt is left to the caller or
		// CBaseServer.
		DisConnectServer();
	}

	public void setMediaServerInterface(CMediaServerInterface iCMediaServerInterface) {
		this.mCMediaServerInterface = iCMediaServerInterface;
	}

	/**1.1发送节点类型信息*/
	private void sendNodeTypeInfo()
	{
		// Sent as a bare block of ECMS_Node_Type_Info.GetSize() bytes, without a NET_DATAHEAD in
		// front, unlike every other request.
		ECMS_Node_Type_Info info = new ECMS_Node_Type_Info();
		info.headFlag = FixedChar.ECMS_TYPE_HEADFLAG;//块头标志
		info.nodetype = ECMS_NODE_TYPE_DEF.NODE_TYPE_CLIENT_MOBILE;//节点类型
		info.netprotocolver = FixedChar.ECMS_NET_PROTOCOL_VER;//网络协议版本

		byte[] pTemp = new byte[ECMS_Node_Type_Info.GetSize()];
		int offset = 0;
		CombinedData.combinedNodeType(info, pTemp, offset);

		sendData(pTemp,pTemp.length);

	}

	/**1.2发送登陆信息*/
	public void sendLoginInfo(CLoginInfo iUser)
	{
		// A fresh struct is filled, so only username and password come from the caller; the node
		// ID comes from CLoginServer.g_nCurNodeID.
		CLoginInfo info = new CLoginInfo();
		info.nodeType = ECMS_NODE_TYPE_DEF.NODE_TYPE_CLIENT_MOBILE;
		info.nodeID = CLoginServer.g_nCurNodeID;
		info.username = iUser.username; //用户名
		info.password = iUser.password; //密码

		if(( m_iStrIp != null) ){

			//IP设置
			try
			{
				String strIpArray[] = m_iStrIp.split("\\.");

				//IP
				info.IP[2] = (byte) Integer.parseInt(strIpArray[0]);
				info.IP[3] = (byte) Integer.parseInt(strIpArray[1]);
				info.IP[4] = (byte) Integer.parseInt(strIpArray[2]);
				info.IP[5] = (byte) Integer.parseInt(strIpArray[3]);
			}
			catch (Exception ex)
			{
				Log.e("Error", "IP \u93c9\u70c6\u525f\u93c1\u64bb\u5f2c\u9288\u55d7\ue076\u5a62\u5815\u4eb6\u93c1\u64bb\u5f2c\u9288\u55d7\ue076");
			}
		}

		// Layout is NET_DATAHEAD | ECMS_PACKCMD | CLoginInfo, and a reply is requested so the
		// login result arrives in parseFullData.
		ECMS_PACKCMD ecms_Packcmd = new ECMS_PACKCMD();
		ecms_Packcmd.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN;
		ecms_Packcmd.dwCmdID = SysHelper.createCmdID();
		ecms_Packcmd.byHasReply = 1;//需要回复
		ecms_Packcmd.dwDataLen = CLoginInfo.GetSize();//数据长度
		ecms_Packcmd.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;//网络协议版本
		ecms_Packcmd.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_NULL;

		NET_DATAHEAD net_dataHead = new NET_DATAHEAD();
		net_dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		// data_len counts everything after the head: with pack size P and login size L it is P +
		// L, and the buffer is that plus DATAHEAD_SIZE.
		net_dataHead.data_len = ECMS_PACK_SIZE + ecms_Packcmd.dwDataLen;//数据快总长度

		int dwDataLen = net_dataHead.data_len + DATAHEAD_SIZE;
		byte[] pTemp = new byte[dwDataLen];
		int offset = 0;
		// Each combine call writes at offset and returns the next offset, so the call order must
		// match the packet layout.
		offset = CombinedData.combinedNetHead(net_dataHead, pTemp, offset);
		offset = CombinedData.combinedPackCmd(ecms_Packcmd, pTemp, offset);
		CombinedData.combinedLoginInfo(info, pTemp, offset);


		sendData(pTemp,dwDataLen);
	}

	/**2、请求直播监控
	 * @param iChannel 请求节点
	 * @param bOpen 开启或关闭(true:开启 false:关闭)
	 * @param iLiveID 直播GUID*/
	public GUID sendRequestLiveMessage(NCFG_DEVICE_CH_INFO iChannel, boolean bOpen, GUID iLiveID)
	{
		//生成随机数据
		byte[] bBuffer = RandomGUID.getNewGuidByteArray(false);
		// Builds the GUID from 16 random bytes: Data1 from bytes 0-3 and Data2, Data3 from bytes
		// 4-5 and 6-7, all little-endian, then Data4 from byte 8 on; it is kept in the field for
		// SendRequestLiveMessage.
		iNewGUID = new GUID();
		iNewGUID.Data1 = m_CmsUnits.le_byteArray2int(bBuffer, 0);
		iNewGUID.Data2 = m_CmsUnits.le_byteArray2short(bBuffer, 4);
		iNewGUID.Data3 = m_CmsUnits.le_byteArray2short(bBuffer, 6);

		System.arraycopy(bBuffer, 8, iNewGUID.Data4, 0, iNewGUID.Data4.length);

		// When closing, a new GUID is still generated, but the stop packet carries the caller's
		// iLiveID; the caller keeps the returned GUID from an open call to stop that stream later.
		SendRequestLiveMessage(iChannel, bOpen, iLiveID);

		return iNewGUID;

	}

	public GUID sendRequestAudioMessage(NCFG_DEVICE_CH_INFO iChannel, boolean bOpen, GUID iLiveID)
	{
		// Same packet as SendRequestLiveMessage, but the stream type is always the live audio
		// stream and the GUID is a local one rather than the shared field.
		NET_STREAM_CTRL_INFO netstreamInfo = new NET_STREAM_CTRL_INFO();
		netstreamInfo.dwID = iChannel.dwID;
		netstreamInfo.byStreamType = ECMS_STREAM_TYPE.LIVE_AUDIO_STREAM;
		netstreamInfo.chNO = (byte) iChannel.channelnum;


		ECMS_PACKCMD packCMD = new ECMS_PACKCMD();
		packCMD.dwCmdType = bOpen ? ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LIVE_STREAM_START : ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LIVE_STREAM_STOP;
		packCMD.dwCmdID = SysHelper.createCmdID();
		packCMD.byHasReply = 1;//需要回复
		packCMD.dwDataLen = NET_STREAM_CTRL_INFO.GetSize();//数据长度
		packCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;//网络协议版本
		packCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_TASK;


		//生成随机数据
		byte[] bBuffer = RandomGUID.getNewGuidByteArray(true);
		GUID iNewGUID = new GUID();
		iNewGUID.Data1 = m_CmsUnits.le_byteArray2int(bBuffer, 0);
		iNewGUID.Data2 = m_CmsUnits.le_byteArray2short(bBuffer, 4);
		iNewGUID.Data3 = m_CmsUnits.le_byteArray2short(bBuffer, 6);

		System.arraycopy(bBuffer, 8, iNewGUID.Data4, 0, iNewGUID.Data4.length);


		ECMS_PACKCMD_EXTEND_TASK packCMDEx = new ECMS_PACKCMD_EXTEND_TASK();
		packCMDEx.cmdextend.byDirect = 0x01;
		packCMDEx.cmdextend.dwSourceID = CLoginServer.g_nCurNodeID;
		packCMDEx.cmdextend.dwDestID = iChannel.dwParentID;
		// Link and task GUID are the new GUID when opening and the caller's iLiveID when closing,
		// so the stop names the task the start created.
		packCMDEx.cmdextend.guidLink = bOpen ? iNewGUID : iLiveID;

		packCMDEx.taskguid = bOpen ? iNewGUID : iLiveID;
		packCMDEx.isStart = bOpen ? TASKSTATE_TYPE.TASKSTATE_TYPE_START : TASKSTATE_TYPE.TASKSTATE_TYPE_STOP;

		NET_DATAHEAD dataHead = new NET_DATAHEAD();
		dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		// Layout head | pack | task extension | stream control; dwDataLen covers only the
		// stream-control payload, and the pack and task-extension sizes are added separately.
		dataHead.data_len = ECMS_PACK_SIZE + packCMD.dwDataLen + ECMS_PACKCMD_EXTEND_TASK.GetSize();//数据快总长度

		int len = dataHead.data_len + DATAHEAD_SIZE;
		byte[] pTemp = new byte[len];
		int offset = 0;
		offset = CombinedData.combinedNetHead(dataHead, pTemp, offset);
		offset = CombinedData.combinedPackCmd(packCMD, pTemp, offset);
		offset = CombinedData.combinedEcmsPackcmdExtendTask(packCMDEx, pTemp, offset);
		CombinedData.combinedNetStreamCtrl(netstreamInfo, pTemp, offset);

		sendData(pTemp,len);

		return iNewGUID;
	}
	public GUID SendRequestLiveMessage(NCFG_DEVICE_CH_INFO iChannel, boolean bOpen, GUID iLiveID)
	{
		NET_STREAM_CTRL_INFO netstreamInfo = new NET_STREAM_CTRL_INFO();
		netstreamInfo.dwID = iChannel.dwID;
		// The stream type comes from the channel's byMobileStream, so the channel selects which
		// live stream is opened.
		netstreamInfo.byStreamType = iChannel.byMobileStream;
		netstreamInfo.chNO = (byte) iChannel.channelnum;


		ECMS_PACKCMD packCMD = new ECMS_PACKCMD();
		packCMD.dwCmdType = bOpen ? ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LIVE_STREAM_START : ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LIVE_STREAM_STOP;
		packCMD.dwCmdID = SysHelper.createCmdID();
		packCMD.byHasReply = 1;//需要回复
		packCMD.dwDataLen = NET_STREAM_CTRL_INFO.GetSize();//数据长度
		packCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;//网络协议版本
		packCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_TASK;


		ECMS_PACKCMD_EXTEND_TASK packCMDEx = new ECMS_PACKCMD_EXTEND_TASK();
		packCMDEx.cmdextend.byDirect = 0x01;
		packCMDEx.cmdextend.dwSourceID = CLoginServer.g_nCurNodeID;
		packCMDEx.cmdextend.dwDestID = iChannel.dwParentID;
		// When opening this uses the iNewGUID field, which is not regenerated here;
		// sendRequestLiveMessage refreshes it before calling.
		packCMDEx.cmdextend.guidLink = bOpen ? iNewGUID : iLiveID;

		packCMDEx.taskguid = bOpen ? iNewGUID : iLiveID;
		packCMDEx.isStart = bOpen ? TASKSTATE_TYPE.TASKSTATE_TYPE_START : TASKSTATE_TYPE.TASKSTATE_TYPE_STOP;

		NET_DATAHEAD dataHead = new NET_DATAHEAD();
		dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		dataHead.data_len = ECMS_PACK_SIZE + packCMD.dwDataLen + ECMS_PACKCMD_EXTEND_TASK.GetSize();//数据快总长度

		int len = dataHead.data_len + DATAHEAD_SIZE;
		byte[] pTemp = new byte[len];
		int offset = 0;
		offset = CombinedData.combinedNetHead(dataHead, pTemp, offset);
		offset = CombinedData.combinedPackCmd(packCMD, pTemp, offset);
		offset = CombinedData.combinedEcmsPackcmdExtendTask(packCMDEx, pTemp, offset);
		CombinedData.combinedNetStreamCtrl(netstreamInfo, pTemp, offset);

		sendData(pTemp,len);

		// Returns the field GUID whether opening or closing.
		return iNewGUID;
	}


	/** 3、控制云台
	 * @param iChannel 控制节点
	 * @param iCommand 控制命令（PTZ_SUBCMD）
	 * @param iIndex 预置点、巡航索引编号
	 * @param iSpeed 速度
	 * @param iGUID 控制的GUID
	 * */
	public void PTZCommand(NCFG_DEVICE_CH_INFO iChannel, int iCommand,
			int iIndex,int iSpeed, GUID iGUID )
	{
		// dwParam carries the preset or cruise index and dwSubCmdType the PTZ sub-command; the
		// node ID and channel number come from the channel.
		NET_PTZ_CTRL_INFO ptzInfo = new NET_PTZ_CTRL_INFO();
		ptzInfo.dwParam = iIndex;
		ptzInfo.dwSpeed = iSpeed;
		ptzInfo.dwChID = iChannel.dwID;
		ptzInfo.chNO = (byte)iChannel.channelnum;
		ptzInfo.dwSubCmdType = iCommand;

		ECMS_PACKCMD packCMD = new ECMS_PACKCMD();
		packCMD.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_PTZ_MOVE;
		packCMD.dwCmdID = SysHelper.createCmdID();
		// PTZ moves ask for no reply, so nothing for this command is handled in parseFullData.
		packCMD.byHasReply = 0;//不需要回复
		packCMD.dwDataLen = NET_PTZ_CTRL_INFO.GetSize();//数据长度
		packCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;//网络协议版本
		packCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_BASE;

		// Uses the shorter base extension, not the task extension, and links the command to the
		// caller's GUID.
		ECMS_PACKCMD_EXTEND packCMDEx = new ECMS_PACKCMD_EXTEND();
		packCMDEx.byDirect = 0x01;
		packCMDEx.dwSourceID = CLoginServer.g_nCurNodeID;
		packCMDEx.dwDestID = iChannel.dwParentID;
		packCMDEx.guidLink = iGUID;


		NET_DATAHEAD dataHead = new NET_DATAHEAD();
		dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		dataHead.data_len = ECMS_PACK_SIZE + packCMD.dwDataLen + ECMS_PACKCMD_EXTEND.GetSize();//数据快总长度

		int len = dataHead.data_len + DATAHEAD_SIZE;
		byte[] data = new byte[len];
		int offset = 0;
		offset = CombinedData.combinedNetHead(dataHead, data, offset);
		offset = CombinedData.combinedPackCmd(packCMD, data, offset);
		offset = CombinedData.combinedEcmsPackcmdExtend(packCMDEx, data, offset);
		CombinedData.combinedNetPtzCtrlInfo(ptzInfo, data, offset);

		sendData(data,len);
	}


	/**4.1 搜索录像*/
	public void RequestSearchRemote(NCFG_DEVICE_CH_INFO iChannel,long startTime, long endTime)
	{
		REC_DATA_SEARCH search = new REC_DATA_SEARCH();
		search.byChannelCount = 1;
		// -1 sets every bit of the event-type mask, so every event type is searched.
		search.byEventTypeMASK = -1;
		// Times arrive in milliseconds and are sent in seconds, with one second taken off the end,
		// e.g. 1 000 000 and 2 000 000 ms become 1000 and 1999.
		search.ullStartTime = startTime / 1000;
		search.ullEndTime = (endTime / 1000)-1;

		NET_REC_EVENT_CTRL_INFO info=new NET_REC_EVENT_CTRL_INFO();
		info.dwNodeID = iChannel.dwID;
		info.byChannelNum = 1;


		ECMS_PACKCMD_EXTEND packCMDEx = new ECMS_PACKCMD_EXTEND();
		packCMDEx.byDirect = 0x01;
		packCMDEx.dwSourceID = CLoginServer.g_nCurNodeID;
		packCMDEx.dwDestID = iChannel.dwParentID;
		// A search is not tied to any task, so the link GUID is the null GUID.
		packCMDEx.guidLink = GUID.GetNullGUID();


		ECMS_PACKCMD packCMD = new ECMS_PACKCMD();
		packCMD.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_EVENT_SEARCH;
		packCMD.dwCmdID = SysHelper.createCmdID();
		packCMD.byHasReply = 0x01;//需要回复
		// Payload is REC_DATA_SEARCH followed by NET_REC_EVENT_CTRL_INFO, giving head | pack |
		// base extension | search | event control.
		packCMD.dwDataLen = REC_DATA_SEARCH.GetSize() +
				NET_REC_EVENT_CTRL_INFO.GetSize();
		packCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;//网络协议版本
		packCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_BASE;

		NET_DATAHEAD dataHead = new NET_DATAHEAD();
		dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		dataHead.data_len = ECMS_PACK_SIZE + packCMD.dwDataLen
				+ ECMS_PACKCMD_EXTEND.GetSize();//数据快总长度

		int len = dataHead.data_len + DATAHEAD_SIZE;
		byte[] data = new byte[len];
		int offset = 0;
		offset = CombinedData.combinedNetHead(dataHead, data, offset);
		offset = CombinedData.combinedPackCmd(packCMD, data, offset);
		offset = CombinedData.combinedEcmsPackcmdExtend(packCMDEx, data, offset);
		offset = CombinedData.combinedRecDataSearch(search, data, offset);
		CombinedData.combinedNetRecEventCtrlInfo(info, data, offset);

		// Replaces any earlier playback record before sending, so a later RequestRemotePlay works
		// on this channel and window; the guid stays null until play is opened.
		mRemoteItem = new REMOTE_PLAY_ITEM();
		mRemoteItem.mRemoteChannelInfo = iChannel;
		mRemoteItem.mRemoteStartTime = startTime;
		mRemoteItem.mRemoteEndTime = endTime;

		sendData(data,len);
	}

	/**4、请求远程回放
	 * （回放时若需要载重传输时显示进度条，则根据启始、结束时间计算对应的帧索引位置即为当前显示）
	 * @param iChannel 控制节点
	 * @param bOpen 开启或关闭(true:开启 false:关闭)
	 * */
	public void RequestRemotePlay(NCFG_DEVICE_CH_INFO iChannel, boolean bOpen, long startTime,
								  long endTime)
	{
		int iCmdType;
		iCmdType = bOpen ? ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_DATA_PLAY : ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_DATA_STOP;

		// Opening stores a fresh random GUID as the playback task; closing uses the stored one and
		// does nothing if play was never opened.
		GUID guid = GUID.GetRandomGUID();
		if(bOpen)
		{
			mRemoteItem.guid = guid;
		}
		else
		{
			if (mRemoteItem.guid == null)
			{
				return;
			}
		}

		NET_STREAM_CTRL_INFO info = new NET_STREAM_CTRL_INFO();
		info.byPlayAudio = 0x00;
		info.byStreamType = ECMS_STREAM_TYPE.PLAY_STREAM;
		info.dwID = iChannel.dwID;
		info.chNO = (byte)iChannel.channelnum;

		REC_DATA_SEARCH search = new REC_DATA_SEARCH();
		search.byChannelCount = 1;
		// Playback uses event mask 0x0F, while the search request sends -1.
		search.byEventTypeMASK = 0x0F;
		search.ullStartTime = startTime / 1000;
		search.ullEndTime = (endTime / 1000)-1;

		ECMS_PACKCMD_EXTEND_TASK packCMDEx = new ECMS_PACKCMD_EXTEND_TASK();
		packCMDEx.cmdextend.byDirect = 0x01;
		packCMDEx.cmdextend.dwSourceID = CLoginServer.g_nCurNodeID;
		packCMDEx.cmdextend.dwDestID = iChannel.dwParentID;
		packCMDEx.cmdextend.guidLink = bOpen ? guid : mRemoteItem.guid;
		packCMDEx.taskguid = bOpen ? guid : mRemoteItem.guid;
		packCMDEx.isStart = bOpen ? TASKSTATE_TYPE.TASKSTATE_TYPE_START : TASKSTATE_TYPE.TASKSTATE_TYPE_STOP;

		ECMS_PACKCMD packCMD = new ECMS_PACKCMD();
		packCMD.dwCmdType = iCmdType;
		packCMD.dwCmdID = SysHelper.createCmdID();
		packCMD.byHasReply = 0x01;//需要回复
		// Payload is search window then stream control, giving head | pack | task extension |
		// search | stream control.
		packCMD.dwDataLen = REC_DATA_SEARCH.GetSize() + NET_STREAM_CTRL_INFO.GetSize();
		packCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;//网络协议版本
		packCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_TASK;

		NET_DATAHEAD dataHead = new NET_DATAHEAD();
		dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		dataHead.data_len = ECMS_PACK_SIZE + packCMD.dwDataLen + ECMS_PACKCMD_EXTEND_TASK.GetSize();//数据快总长度

		int len = dataHead.data_len + DATAHEAD_SIZE;
		byte[] data = new byte[len];
		int offset = 0;
		offset = CombinedData.combinedNetHead(dataHead, data, offset);
		offset = CombinedData.combinedPackCmd(packCMD, data, offset);
		offset = CombinedData.combinedEcmsPackcmdExtendTask(packCMDEx, data, offset);
		offset = CombinedData.combinedRecDataSearch(search, data, offset);
		CombinedData.combinedNetStreamCtrl(info, data, offset);

		sendData(data,len);
	}

	/**4.2 回复帧索引*/
	public void ReplyFrameIndex(NCFG_DEVICE_CH_INFO info,int iFrameIndex)
	{
		// Without an opened playback task there is no GUID to address, so the index reply is
		// skipped.
		if (mRemoteItem.guid == null)
		{
			return;
		}

		REPLY_INDEX_INFO indexInfo = new REPLY_INDEX_INFO();

		indexInfo.dwIndexValue = iFrameIndex;

		ECMS_PACKCMD_EXTEND_TASK packCMDEx = new ECMS_PACKCMD_EXTEND_TASK();
		packCMDEx.cmdextend.byDirect = 0x01;
		packCMDEx.cmdextend.dwSourceID = CLoginServer.g_nCurNodeID;
		packCMDEx.cmdextend.dwDestID = info.dwParentID;
		packCMDEx.cmdextend.guidLink = mRemoteItem.guid;
		packCMDEx.taskguid = mRemoteItem.guid;
		// TASKSTATE_TYPE_DATA marks a message within the running playback task rather than a start
		// or stop.
		packCMDEx.isStart = TASKSTATE_TYPE.TASKSTATE_TYPE_DATA;

		ECMS_PACKCMD packCMD = new ECMS_PACKCMD();
		packCMD.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_INDEX;
		packCMD.dwCmdID = SysHelper.createCmdID();
		packCMD.byHasReply = 0;//不需要回复
		packCMD.dwDataLen = REPLY_INDEX_INFO.GetSize();
		packCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;//网络协议版本
		packCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_TASK;

		NET_DATAHEAD dataHead = new NET_DATAHEAD();
		dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		dataHead.data_len = ECMS_PACK_SIZE + packCMD.dwDataLen + ECMS_PACKCMD_EXTEND_TASK.GetSize();//数据快总长度

		int len = dataHead.data_len + DATAHEAD_SIZE;
		byte[] data = new byte[len];
		int offset = 0;
		offset = CombinedData.combinedNetHead(dataHead, data, offset);
		offset = CombinedData.combinedPackCmd(packCMD, data, offset);
		offset = CombinedData.combinedEcmsPackcmdExtendTask(packCMDEx, data, offset);
		CombinedData.combinedReplyIndexInfo(indexInfo, data, offset);

		sendData(data,len);
	}

	public void RequestRemoteForward(NCFG_DEVICE_CH_INFO info,boolean bForward)
	{
		// Needs the GUID of the opened playback task, as in ReplyFrameIndex.
		if (mRemoteItem.guid == null)
		{
			return;
		}

		ECMS_PACKCMD_EXTEND_TASK packCMDEx = new ECMS_PACKCMD_EXTEND_TASK();
		packCMDEx.cmdextend.byDirect = 0x01;
		packCMDEx.cmdextend.dwSourceID = CLoginServer.g_nCurNodeID;
		packCMDEx.cmdextend.dwDestID = info.dwParentID;
		// The link GUID is a fresh random one here, while the task GUID stays the playback GUID.
		packCMDEx.cmdextend.guidLink = GUID.GetRandomGUID();
		packCMDEx.taskguid = mRemoteItem.guid;
		packCMDEx.isStart = TASKSTATE_TYPE.TASKSTATE_TYPE_DATA;

		ECMS_PACKCMD packCMD = new ECMS_PACKCMD();
		// bForward true switches playback to key frames only and false switches that mode off.
		packCMD.dwCmdType = bForward ? ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_OPEN_ONLY_KEY_FRAME : ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_CLOSE_ONLY_KEY_FRAME;
		packCMD.dwCmdID = SysHelper.createCmdID();
		packCMD.byHasReply = 0;//不需要回复
		// No payload, so the packet ends right after the task extension.
		packCMD.dwDataLen = 0;
		packCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;//网络协议版本
		packCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_TASK;

		NET_DATAHEAD dataHead = new NET_DATAHEAD();
		dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		dataHead.data_len = ECMS_PACK_SIZE + packCMD.dwDataLen + ECMS_PACKCMD_EXTEND_TASK.GetSize();//数据快总长度

		int len = dataHead.data_len + DATAHEAD_SIZE;
		byte[] data = new byte[len];
		int offset = 0;
		offset = CombinedData.combinedNetHead(dataHead, data, offset);
		offset = CombinedData.combinedPackCmd(packCMD, data, offset);
		CombinedData.combinedEcmsPackcmdExtendTask(packCMDEx, data, offset);

		sendData(data,len);
	}

	//释放接口
	public void ReleaseServer(){

		// Buffers are zeroed before being dropped; once m_bCacheBuffer is null,
		// SocketEngine_RecData ignores all further data, and nothing in this class allocates it
		// again.
		if (m_bCombineBuffer != null) {
			Arrays.fill(m_bCombineBuffer, (byte) 0);
			m_bCombineBuffer = null;
		}
		if (m_bCacheBuffer != null) {
			Arrays.fill(m_bCacheBuffer, (byte) 0);
		}
		m_bCacheBuffer = null;

		// Clearing both flags stops heartbeat sends and lets the heartbeat loop exit after its
		// current sleep.
		m_iSendHeartThreadClosing = false;
		m_bSendHeartFlag = false;
		m_tSendHeartThread = null;

		if (m_G726AudioDecode != null) {
			m_G726AudioDecode = null;
		}
		if (m_G711AudioDecode != null) {
			// Each decoder is cleaned up and nulled, after which the decode methods skip their
			// work.
			m_G711AudioDecode.Cleanup();
			m_G711AudioDecode = null;
		}

		if (m_G726Decode != null) {
			m_G726Decode.Cleanup();
			m_G726Decode = null;
		}

		m_iOneCacheIndex = 0;
	}

	public void stopSendHeart(){
		// Stopping the heartbeat is done by a full ReleaseServer, which also stops all receive
		// processing.
		ReleaseServer();
	}

	//网络连接，处理发送及接收
	@Override
	public void SocketEngine_Response(int iCode)
	{
		//1连接断开
		if(iCode == SocketErrorCode.ERROR_CODE_BROKEN) {
			// On a broken connection it disconnects, releases everything, then reports the server
			// name; other codes are ignored, and the callback interface must already be set.
			DisConnectServer();
			//停止心跳并释放资源
			stopSendHeart();
			//回调
			mCMediaServerInterface.MediaServerConnectBroken(mMediaServer.name);
		}
	}

	@Override
	public void SocketEngine_RecData(byte[] buffer,int iBufferLen){

		// After ReleaseServer the cache is gone and received data is dropped.
		if (m_bCacheBuffer == null) {
			return;
		}

		// If the new bytes do not fit after the stored data, the unparsed tail [index, saveLen) is
		// moved to the front first, e.g. size 204800, saveLen 204000, index 203000, 1500 new
		// bytes: the 1000-byte tail moves, saveLen becomes 2500 and index 0.
		if (m_iSaveCacheLen + iBufferLen > m_iCacheBufferSize) {

			// A negative length, or data that still will not fit after compaction, discards the
			// whole cache and any partial message.
			if (iBufferLen < 0 || m_iSaveCacheLen - m_iCacheIndex + iBufferLen > m_iCacheBufferSize) {
				resetCacheData();
				return;
			}

			byte[] bTempBuffer = new byte[m_iSaveCacheLen - m_iCacheIndex];
			System.arraycopy(m_bCacheBuffer, m_iCacheIndex, bTempBuffer, 0, m_iSaveCacheLen - m_iCacheIndex);

			// The cache is zeroed before the tail is copied back, so stale bytes beyond the new
			// end read as zero.
			Arrays.fill(m_bCacheBuffer, (byte) 0);
			System.arraycopy(bTempBuffer, 0, m_bCacheBuffer, 0, bTempBuffer.length);
			System.arraycopy(buffer, 0, m_bCacheBuffer, bTempBuffer.length, iBufferLen);

			m_iSaveCacheLen = bTempBuffer.length + iBufferLen;
			m_iCacheIndex = 0;

		} else {
			// Fast path when the bytes fit: append at the end; consumed bytes before m_iCacheIndex
			// stay until the next compaction.
			System.arraycopy(buffer, 0, m_bCacheBuffer, m_iSaveCacheLen, iBufferLen);
			m_iSaveCacheLen += iBufferLen;
		}


		if (m_bCacheBuffer.length > 0) {
			// Parses while at least one whole header is buffered; a partial header waits for the
			// next receive.
			while (m_iSaveCacheLen - m_iCacheIndex >= DATAHEAD_SIZE) {

				//消息头数据块处理
				NET_DATAHEAD iDataHeader = ParseData.parseDataHead(m_bCacheBuffer, m_iCacheIndex);

				//心跳及无数据数据
				if (iDataHeader.data_len == 0) {
					// A zero length is a header-only block such as a heartbeat, and is skipped.
					m_iCacheIndex += DATAHEAD_SIZE;
					continue;
				}
				//合并数据转发处理
				else if (iDataHeader.data_len == -1) {
					// data_len -1 marks a fragment: header, then NET_COMBINED_DATA, then dwLen
					// bytes; the fragment header must be fully buffered, otherwise the loop waits.
					if (m_iSaveCacheLen - m_iCacheIndex - DATAHEAD_SIZE > NET_COMBINED_DATA_SIZE) {

						NET_COMBINED_DATA combinedData = ParseData.parseCombinedData(m_bCacheBuffer,
								m_iCacheIndex + DATAHEAD_SIZE);
						// Negative lengths or a fragment larger than the cache could ever hold
						// reset the stream rather than being parsed.
						m_iCombinedDataLen = combinedData.dwLen;
						if (combinedData.dwLen < 0 || combinedData.dwTotalLen < 0
								|| combinedData.dwLen > m_iCacheBufferSize - DATAHEAD_SIZE - NET_COMBINED_DATA_SIZE) {
							resetCacheData();
							return;
						}
						// The assembly buffer is sized from dwTotalLen of the first fragment seen
						// and reused for the rest of that message.
						if (m_bCombineBuffer == null) {
							m_bCombineBuffer = new byte[combinedData.dwTotalLen];
						}
						// A fragment that would run past the end of the assembly buffer resets
						// everything.
						if (combinedData.dwLen > m_bCombineBuffer.length - m_iOneCacheIndex) {
							resetCacheData();
							return;
						}

						// 缓冲区完全才处理已接收的数据
						if ((m_iSaveCacheLen - m_iCacheIndex - DATAHEAD_SIZE - NET_COMBINED_DATA_SIZE) >= m_iCombinedDataLen) {

							//组合分包数据
							System.arraycopy(m_bCacheBuffer, m_iCacheIndex + DATAHEAD_SIZE + NET_COMBINED_DATA_SIZE,
									m_bCombineBuffer, m_iOneCacheIndex, combinedData.dwLen);
							// The fragment payload is appended at the assembly write position,
							// which then advances by dwLen.
							m_iOneCacheIndex += combinedData.dwLen;

							// The message is complete when dwIndex equals dwTotalPack; the
							// assembled bytes start with the pack command, so parsing begins at 0,
							// and the buffer is then dropped for the next message.
							if (combinedData.dwTotalPack == combinedData.dwIndex) {
								parseFullData(m_bCombineBuffer, 0);
								m_bCombineBuffer = null;
								m_iOneCacheIndex = 0;
							}

							// Consumes the header, the fragment header and the payload together.
							m_iCacheIndex += DATAHEAD_SIZE + NET_COMBINED_DATA_SIZE + combinedData.dwLen;

						} else {

							// The fragment payload is not fully buffered yet; the index is left
							// unchanged so the same header is parsed again after more data
							// arrives.
							break;
						}
					} else {

						break;
					}
				} else {
					// A length that is negative or larger than the cache minus one header can
					// never be completed, so the stream is reset.
					if (iDataHeader.data_len < 0 || iDataHeader.data_len > m_iCacheBufferSize - DATAHEAD_SIZE) {
						resetCacheData();
						return;
					}
					// A complete packet is parsed from just past its head; otherwise the loop
					// waits for the rest.
					if ((m_iSaveCacheLen - m_iCacheIndex) >= DATAHEAD_SIZE + iDataHeader.data_len) {

						parseFullData(m_bCacheBuffer, m_iCacheIndex + DATAHEAD_SIZE);
						m_iCacheIndex += DATAHEAD_SIZE + iDataHeader.data_len;
					} else {
						//缓冲区未完全
						break;
					}
				}
			}

		}
	}

	/**
	 * Drops all buffered and assembled bytes, so the next received byte is taken as the start of a
	 * new header.
	 */
	private void resetCacheData() {
		m_iCacheIndex = 0;
		m_iSaveCacheLen = 0;
		m_bCombineBuffer = null;
		m_iOneCacheIndex = 0;
	}

	//消息流程处理
	private void parseFullData(byte[] buffer, int offset) {

		// The offset points at the ECMS_PACKCMD; after skipping it, offset points at the extension
		// or payload. Reply codes are the request command plus a success or failure base.
		ECMS_PACKCMD packcmd = ParseData.parsePackCmd(buffer, offset);
		offset = offset + ECMS_PACK_SIZE;

		switch (packcmd.dwCmdType) {
			//登录失败，重新发送节点类型及登录信息
			case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN:

				// A login failure stops heartbeats and resends node type and login at once, so
				// each failure reply triggers another attempt.
				m_iSendHeartThreadClosing = false;
				m_bSendHeartFlag = false;
				sendNodeTypeInfo();
				sendLoginInfo(mLoginInfo);
				break;
			//远程播放，请求播放结果 >> 请求录像资源
			case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_DATA_PLAY:

				if (mCMediaServerInterface != null) {

					// Playback accepted is reported as 0, and stream completion below as 256,
					// through the same callback.
					mCMediaServerInterface.MediaServer_OnRemotePlayRet(0);
				}
				break;
			//远程播放，确认远程播放 >> 直播状态
			case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_PLAY_STREAM_DATA_COMPLETE:

				if (mCMediaServerInterface != null) {

					mCMediaServerInterface.MediaServer_OnRemotePlayRet(256);
				}
				break;

			//回放到结尾
			case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_EVENT_SEARCH:

				if (mCMediaServerInterface != null) {
					// A failed search is reported as count -1 with a null list.
					mCMediaServerInterface.MediaServer_OnRemoteTime(-1, null);
				}
				break;
			//开始远程播放
			case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_DATA_PLAY: {

				// The result follows the base extension size here, whereas the live-start failure
				// below skips the task extension size.
				ECMS_NET_REPLY_RESULT result = ParseData.parseEcmsNetReplyResult(buffer,
						offset + ECMS_PACKCMD_EXTEND.GetSize());
				if(mCMediaServerInterface != null){
					mCMediaServerInterface.MediaServer_OnRemotePlayRet(result.dwResult);
				}
				break;
			}

			//心跳检测 响应
			case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LIVE_STREAM_START:

				// Successful live-start replies need no action.
				break;

			//心跳的响应，连接状态变化消息
			case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_CONNECT_STATE_INFO:

				// Connection-state payload sits directly after the pack command, with no extension
				// skipped.
				NODE_CONNECT_STATE nodeConnectState = ParseData.parseNodeConnectState(buffer,offset);
				mCMediaServerInterface.MediaServer_ConnectState(nodeConnectState);
				break;
			//事件登录， 请求视频录像状态
			case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_DEVRECORD_STATE_INFO:

				Log.e("CMediaServer","ECMS_CMD_REQUEST_DEVRECORD_STATE_INFO");

				break;

			//搜索录像资源返回
			case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_EVENT_SEARCH:

				List<ECMS_REC_FILE_EVENT_LOG> emLogList = new ArrayList<ECMS_REC_FILE_EVENT_LOG>();

				// Record count is dwDataLen divided by the record size, so a trailing partial
				// record is ignored, e.g. 250 bytes of 100-byte records gives 2; zero gives an
				// empty list.
				int iTotalLogCount = packcmd.dwDataLen / ECMS_REC_FILE_EVENT_LOG.GetSize();
				// Records start after the extension, whose size depends on byExtendInfo: base
				// extension for BASE, task extension otherwise.
				int recordOffset = offset+((packcmd.byExtendInfo == EXTEND_CMD_TYPE.EXTEND_CMD_BASE)
						? ECMS_PACKCMD_EXTEND.GetSize() : ECMS_PACKCMD_EXTEND_TASK.GetSize());
				for (int i = 0; i < iTotalLogCount; i++){

					ECMS_REC_FILE_EVENT_LOG info = ParseData.parseEcmsRecFileEventLog(buffer,
							recordOffset);
					recordOffset += ECMS_REC_FILE_EVENT_LOG.GetSize();
					emLogList.add(info);
				}

				if (mCMediaServerInterface != null) {
					mCMediaServerInterface.MediaServer_OnRemoteTime(iTotalLogCount, emLogList);
				}
				break;
			//登录成功
			case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN:

				System.out.println("CMediaServer login is success,mConnectIP = " + mConnectIP);

				m_bSendHeartFlag = true;
				//开启线程，每8秒，向MediaServer发送一次心跳数据
				// A Thread starts only once: after a re-login a new one runs the same heartbeat loop,
				// unless the old loop still runs.
				m_iSendHeartThreadClosing = true;
				if(!m_tSendHeartThread.isAlive())
				{
					if(m_tSendHeartThread.getState() != Thread.State.NEW)
						m_tSendHeartThread = new Thread(m_tSendHeartThread);
					m_tSendHeartThread.start();
				}
				// Success is reported after the heartbeat is running, and the callback interface
				// must be set by then.
				mCMediaServerInterface.MediaServerSuccess(CMediaServer.this);
				break;
			case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LIVE_STREAM_START:{

				// Reads the failure result after the task extension and reports its code with the
				// node ID it names.
				ECMS_NET_REPLY_RESULT reply = ParseData.parseEcmsNetReplyResult(buffer,
						offset+ ECMS_PACKCMD_EXTEND_TASK.GetSize());
				mCMediaServerInterface.RequestLiveFail(reply.dwResult,reply.dwNodeID);
				break;
			}
			case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_LIVE_STREAM_DATA:

				// Live stream data is parsed directly after the pack command, with no extension
				// skipped.
				ParseMediaData(buffer, offset);
				break;
			case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_PLAY_STREAM_DATA: {

				// Playback data skips an extension by type: none for NULL, the base extension for
				// BASE, and the task extension otherwise.
				offset = (packcmd.byExtendInfo == EXTEND_CMD_TYPE.EXTEND_CMD_NULL) ? offset : offset +
						((packcmd.byExtendInfo == EXTEND_CMD_TYPE.EXTEND_CMD_BASE) ?
								ECMS_PACKCMD_EXTEND.GetSize() : ECMS_PACKCMD_EXTEND_TASK.GetSize());
				ParseMediaData(buffer, offset);

				break;
			}
			default:
				break;
		}
	}

	/* 通过ChannelID查找存储在内部的信息链表，通过链表的信息解析数据
	*/
	private CHANNEL_INFO getChannelInfo(int nodeID){

		// Returns the first entry with a matching node ID, or null when the channel has not yet
		// been seen in a key frame.
		CHANNEL_INFO info = null;

		int iCount = mChannelInfo.size();
		for(int i = 0; i<iCount; i++){

			info = mChannelInfo.get(i);
			if(info != null && info.iNodeID == nodeID){

				return info;
			}
		}

		return null;
	}

	/*
		1>如果存在该节点信息，则对其内容信息进行刷新
		2>修改之前存储在内存中的对应节点的信息
	 */
	private CHANNEL_INFO replaceChannelInfo(int nodeID,int iWidth,
											int iHeight,int iEncodeType){

		// Updates the first matching entry in place and returns it, or null if there is no entry
		// for the node.
		CHANNEL_INFO info = null;

		int iCount = mChannelInfo.size();
		for(int i = 0; i<iCount; i++){

			info = mChannelInfo.get(i);
			if(info != null && info.iNodeID == nodeID){

				info.iVideoWidth = iWidth;//视频宽度
				info.iVideoHeight = iHeight;//视频高度
				info.iEncodeType = iEncodeType;//视频编码类型

				mChannelInfo.set(i,info);

				return info;
			}
		}

		return null;
	}

	/**
	 * 新增视频通道信息，并存入链表
	 */
	private CHANNEL_INFO addChannelInfo(int nodeID,int iWidth,
										int iHeight,int iEncodeType){

		// Appends without checking for duplicates; ParseMediaData calls this only after
		// getChannelInfo returned null.
		CHANNEL_INFO info = new CHANNEL_INFO();
		info.iNodeID = nodeID; //通道ID
		info.iVideoWidth = iWidth; //视频宽度
		info.iVideoHeight = iHeight; //视频高度
		info.iEncodeType = iEncodeType; // 视频编码格式

		//将该通道记录存入链表
		mChannelInfo.add(info);

		return info;
	}

	/**
	 * 根据通道ID移除通道信息
	 */
	private void removeChannelInfo(int nodeID){


		// Removes only the first entry with the given node ID.
		int iCount = mChannelInfo.size();
		for(int i = 0; i<iCount; i++){

			CHANNEL_INFO info = mChannelInfo.get(i);
			if(info != null && info.iNodeID == nodeID){

				mChannelInfo.remove(i);
				break;
			}
		}
	}
	//解析媒体数据
	private synchronized void ParseMediaData(byte[] data, int pos) {

		// Layout is STREAM_HEADER_INFO | FRAME_HEADER_INFO | an extension for key video frames or
		// for every audio frame | frame bytes; pos advances past each part.
		STREAM_HEADER_INFO pStreamHeaderInfo = ParseData.parseStreamHeader(data, pos);
		pos = pos + STREAM_HEADER_INFO.getSize();
		//判断媒体类型
		switch (pStreamHeaderInfo.byStreamType) {
			case ECMS_STREAM_TYPE.LIVE_FIRST_STREAM: //视频流及录像回放帧数据
			case ECMS_STREAM_TYPE.LIVE_SECOND_STREAM:
			case ECMS_STREAM_TYPE.LIVE_SUB_STREAM_2:
			case ECMS_STREAM_TYPE.LIVE_SUB_STREAM_3:
			case ECMS_STREAM_TYPE.LIVE_SUB_STREAM_4:

				FRAME_HEADER_INFO pHeaderInfo = ParseData.parseFrameHeader(data,pos);
				pos = pos+FRAME_HEADER_INFO.getSize();

				CHANNEL_INFO info = getChannelInfo(pStreamHeaderInfo.dwChannelID);

				// Only key frames carry the video extension with size and codec; other frames rely
				// on the stored channel entry.
				boolean bKeyFrame = (pStreamHeaderInfo.byIsKeyFrame > 0);
				if(bKeyFrame){

					FRAME_EXTENSION_INFO pExtentInfo = ParseData.parseVideoFrameData(data,pos);
					pos = pos+FRAME_EXTENSION_INFO.getVideoSize();

					// 编码标识为"HEVC"时为1，其他为0
					int iEncodeType = (pExtentInfo.videoFrameInfo.dwVideoEncodeType ==
							1129727304) ? 0x01 : 0x00;

					// The first key frame of a channel creates its entry; later ones update it
					// when the codec flag, width or height change.
					if (info == null) {
						info = addChannelInfo(pStreamHeaderInfo.dwChannelID,
								pExtentInfo.videoFrameInfo.swVideoWidth,
								pExtentInfo.videoFrameInfo.swVideoHeight,
								iEncodeType);


					}
					else {
						if ((info.iEncodeType != iEncodeType) ||
								info.iVideoWidth != pExtentInfo.videoFrameInfo.swVideoWidth ||
								info.iVideoHeight != pExtentInfo.videoFrameInfo.swVideoHeight) {

							info = replaceChannelInfo(pStreamHeaderInfo.dwChannelID,
									pExtentInfo.videoFrameInfo.swVideoWidth,
									pExtentInfo.videoFrameInfo.swVideoHeight,
									iEncodeType);
						}
					}
				}

				// Frames of a channel with no entry, i.e. non-key frames before its first key
				// frame, are dropped.
				if(info == null){

					return;
				}

				// Only frames of type VIDEO are forwarded; the shared buffer is cleared and
				// refilled with dwRealFrameLen bytes for each frame, and the timestamp comes from
				// ftDevTime.
				if(pHeaderInfo.byFrameType == NVMS_FRAME_TYPE.VIDEO){

					m_bMediaBuffer.clear();
					m_bMediaBuffer.append(data,pos, pHeaderInfo.dwRealFrameLen);

					mCMediaServerInterface.MediaServer_OnVideoData(pStreamHeaderInfo.dwChannelID,
							m_bMediaBuffer.toByteArray(), pHeaderInfo.dwRealFrameLen,
							pHeaderInfo.ftDevTime.GetTime(),bKeyFrame ,info.iVideoWidth,
							info.iVideoHeight, 0, info.iEncodeType, true);

				}
				break;
			case ECMS_STREAM_TYPE.LIVE_AUDIO_STREAM://音频流
				//获取帧头信息
				pHeaderInfo = ParseData.parseFrameHeader(data,pos);
				pos = pos+FRAME_HEADER_INFO.getSize();
				//音频帧信息，音频帧扩展数据信息
				FRAME_EXTENSION_INFO pExtentInfo = ParseData.parseAudioFrameData(data,pos);
				// Audio frames always carry the audio extension, so pos moves past it before the
				// samples.
				pos = pos+FRAME_EXTENSION_INFO.getAudioSize();

				// Exactly 8 bits per sample counts as 8-bit and exactly one channel as mono; any
				// other value is passed on as 16-bit or stereo.
				boolean b8BitWidth = false;
				if(pExtentInfo.audioFrameInfo.wBitsPerSample == 8){

					b8BitWidth = true;
				}
				boolean bMono = false;
				if(pExtentInfo.audioFrameInfo.byChannels == 1){

					bMono = true;
				}

				m_bMediaBuffer.clear();
				m_bMediaBuffer.append(data,pos, pHeaderInfo.dwRealFrameLen);

				//音频编码类型
				switch (pExtentInfo.audioFrameInfo.wAudioEncodeType)
				{
					// Format routing: DVI/HI ADPCM and PCM go to the G711 decoder, HI_ALAW and
					// HK711 to the codec with type 1, G726 ADPCM to G726Decode, ALAW to the split
					// decode with type 1, ULAW to the DVR4 decode with type 2, HI_ULAW to the
					// codec with type 2; other formats are dropped.
					case CMS_AUDIO_FORMAT.AUDIO_FORMAT_DVI_ADPCM:
					case CMS_AUDIO_FORMAT.AUDIO_FORMAT_HI_ADPCM:
					case CMS_AUDIO_FORMAT.AUDIO_FORMAT_PCM:
						DecodeDVI4ADPCMAudioFrame(pStreamHeaderInfo.dwChannelID,
								pHeaderInfo.dwRealFrameLen,
								m_bMediaBuffer.toByteArray(),
								pHeaderInfo.ftECMSTime.GetTime(),
								pExtentInfo.audioFrameInfo.dwSamplesPerSec,
								b8BitWidth, bMono);
						break;
					case CMS_AUDIO_FORMAT.AUDIO_FORMAT_HI_ALAW:
					case CMS_AUDIO_FORMAT.AUDIO_FORMAT_HK711:
						DecodeG726AudioFrame(pStreamHeaderInfo.dwChannelID,
								pHeaderInfo.dwRealFrameLen,
								m_bMediaBuffer.toByteArray(),
								pHeaderInfo.ftECMSTime.GetTime(),
								pExtentInfo.audioFrameInfo.dwSamplesPerSec,
								b8BitWidth, bMono, 1);
						break;

					case CMS_AUDIO_FORMAT.AUDIO_FORMAT_G726_ADPCM:
						DecodeG726AudioFrame(pStreamHeaderInfo.dwChannelID, //音频通道ID
								pHeaderInfo.dwRealFrameLen, //音频帧长度
								m_bMediaBuffer.toByteArray(), //音频数组
								pHeaderInfo.ftECMSTime.GetTime(),//音频帧时间戳
								pExtentInfo.audioFrameInfo.dwSamplesPerSec,//每秒采样率
								b8BitWidth,//快采样 true:8位 false:16位
								bMono);//声道数目 true:单声道 false：双声道
						break;
					case CMS_AUDIO_FORMAT.AUDIO_FORMAT_ALAW:

						DecodeFUHANAudioFrame(pStreamHeaderInfo.dwChannelID, //音频通道ID
								pHeaderInfo.dwRealFrameLen, //音频帧长度
								m_bMediaBuffer.toByteArray(), //音频数组
								pHeaderInfo.ftECMSTime.GetTime(),//音频帧时间戳
								pExtentInfo.audioFrameInfo.dwSamplesPerSec,//每秒采样率
								b8BitWidth,//快采样 true:8位 false:16位
								bMono,//声道数目 true:单声道 false：双声道
								1);

						break;
					case CMS_AUDIO_FORMAT.AUDIO_FORMAT_ULAW:

						DecodeDVR4AudioFrame(pStreamHeaderInfo.dwChannelID, //音频通道ID
								pHeaderInfo.dwRealFrameLen, //音频帧长度
								m_bMediaBuffer.toByteArray(), //音频数组
								pHeaderInfo.ftECMSTime.GetTime(),//音频帧时间戳
								pExtentInfo.audioFrameInfo.dwSamplesPerSec,//每秒采样率
								b8BitWidth,//快采样 true:8位 false:16位
								bMono,//声道数目 true:单声道 false：双声道
								2);
						break;
					case CMS_AUDIO_FORMAT.AUDIO_FORMAT_HI_ULAW:
						DecodeG726AudioFrame(pStreamHeaderInfo.dwChannelID,
								pHeaderInfo.dwRealFrameLen,
								m_bMediaBuffer.toByteArray(),
								pHeaderInfo.ftECMSTime.GetTime(),
								pExtentInfo.audioFrameInfo.dwSamplesPerSec,
								b8BitWidth, bMono, 2);
						break;

					default:
						break;
				}

				break;
			default:
				break;
		}

	}

	//G.726 相关
	//###################################################################################

	private void DecodeG726AudioFrame(int dwChannelID,int iFrameLen,byte[] data,long lTimeStamp,
									  int iSampleRateInHz,boolean b8BitWidth,boolean bMono){

		// The lock covers only the decode and the length read; the callback runs after it is
		// released, and audio timestamps come from ftECMSTime.
		if (m_G726Decode != null) {

			m_DecodeAudioLock.lock();

			byte[] AudioOut = m_G726Decode.DecodeOneAudio(data, iFrameLen);
			int audioLength = m_G726Decode.GetDecodeAudioLength();

			m_DecodeAudioLock.unlock();

			mCMediaServerInterface.MediaServer_OnAudioData(dwChannelID, AudioOut, audioLength,
					lTimeStamp, iSampleRateInHz, b8BitWidth, bMono);
		}
	}

	private void DecodeDVI4ADPCMAudioFrame(int dwChannelID,int iFrameLen,byte[] data,long lTimeStamp,
										   int iSampleRateInHz,boolean b8BitWidth,boolean bMono){

		// Decodes with m_G711AudioDecode, under the same lock pattern as the other decode methods.
		if(m_G711AudioDecode != null){

			m_DecodeAudioLock.lock();

			byte[] AudioOut = m_G711AudioDecode.DecodeOneAudio(data,iFrameLen);
			int audioLength = m_G711AudioDecode.GetDecodeAudioLength();

			m_DecodeAudioLock.unlock();

			mCMediaServerInterface.MediaServer_OnAudioData(dwChannelID,AudioOut,audioLength,
					lTimeStamp,iSampleRateInHz,b8BitWidth,bMono);
		}
	}

	private void DecodeFUHANAudioFrame(int dwChannelID,int iFrameLen,byte[] data,long lTimeStamp,
									   int iSampleRateInHz,boolean b8BitWidth,boolean bMono, int audioType){

		// Decodes the frame in two pieces, the first 320 bytes and the rest, each behind a 4-byte
		// header 00 01 n 00, where n is half the piece length; outputs are joined in a 4096-byte
		// buffer.
		if (m_G726AudioDecode != null) {

			m_DecodeAudioLock.lock();

			byte[] AudioOut = new byte[4096];
			int iAudioOutLen = 0;

			int iFreezeFrameLen = 320;
			int iTotalLen = 0;
			// 3240 bytes holds the 4-byte header plus up to 3236 piece bytes.
			byte[] pAudioFrameBuffer = new byte[3240];

			pAudioFrameBuffer[0] = 0x00;
			pAudioFrameBuffer[1] = 0x01;
			// For the first piece n = 320 / 2 = 160; for a 640-byte frame the second piece is also
			// 320 bytes, so n is again 160.
			pAudioFrameBuffer[2] = (byte)(iFreezeFrameLen / 2);
			pAudioFrameBuffer[3] = 0x00;

			// Expects frames of at least 320 bytes, since the first piece always takes 320 bytes
			// from data.
			System.arraycopy(data,0,pAudioFrameBuffer,4,iFreezeFrameLen);
			iTotalLen += (iFreezeFrameLen + 4);

			byte[] tempOut = m_G726AudioDecode.DecodeOneAudio(pAudioFrameBuffer,
					iTotalLen, audioType);
			int iTempOutLen = m_G726AudioDecode.GetDecodeAudioLength();

			System.arraycopy(tempOut,0,AudioOut,iAudioOutLen,iTempOutLen);
			iAudioOutLen += iTempOutLen;

			iTotalLen = 0;
			pAudioFrameBuffer[0] = 0x00;
			pAudioFrameBuffer[1] = 0x01;
			pAudioFrameBuffer[2] = (byte)((iFrameLen - iFreezeFrameLen) / 2);
			pAudioFrameBuffer[3] = 0x00;

			System.arraycopy(data,iFreezeFrameLen,pAudioFrameBuffer,4,iFrameLen - iFreezeFrameLen);
			iTotalLen = (iTotalLen + iFrameLen - iFreezeFrameLen + 4);

			tempOut = m_G726AudioDecode.DecodeOneAudio(pAudioFrameBuffer,iTotalLen, audioType);
			iTempOutLen = m_G726AudioDecode.GetDecodeAudioLength();

			System.arraycopy(tempOut,0,AudioOut,iAudioOutLen,iTempOutLen);
			iAudioOutLen += iTempOutLen;

			m_DecodeAudioLock.unlock();

			mCMediaServerInterface.MediaServer_OnAudioData(dwChannelID,AudioOut,iAudioOutLen,
					lTimeStamp,iSampleRateInHz,b8BitWidth,bMono);
		}
	}

	private void DecodeG726AudioFrame(int dwChannelID,int iFrameLen,byte[] data,long lTimeStamp,
									  int iSampleRateInHz,boolean b8BitWidth,boolean bMono, int iType){

		// The output is always reported as 16-bit, whatever width the source frame declared.
		b8BitWidth = false;

		if (m_G726AudioDecode != null){

			m_DecodeAudioLock.lock();

			// iType is 1 for the ALAW-family callers and 2 for HI_ULAW.
			byte[] AudioOut = m_G726AudioDecode.DecodeOneAudio(data,iFrameLen,iType);
			int audioLength = m_G726AudioDecode.GetDecodeAudioLength();

			m_DecodeAudioLock.unlock();


			mCMediaServerInterface.MediaServer_OnAudioData(dwChannelID,AudioOut,audioLength,
					lTimeStamp,iSampleRateInHz,b8BitWidth,bMono);
		}
	}

	private void DecodeDVR4AudioFrame(int dwChannelID,int iFrameLen,byte[] data,long lTimeStamp,
									   int iSampleRateInHz,boolean b8BitWidth,boolean bMono, int iType){

		if (m_G726AudioDecode != null){

			m_DecodeAudioLock.lock();

			// Uses the codec's DVR4 decode entry with iType 2 from the ULAW path; the width and
			// channel flags pass through unchanged.
			byte[] AudioOut = m_G726AudioDecode.DVR4DecodeOneAudio(data,iFrameLen,iType);
			int audioLength = m_G726AudioDecode.GetDecodeAudioLength();

			m_DecodeAudioLock.unlock();


			mCMediaServerInterface.MediaServer_OnAudioData(dwChannelID,AudioOut,audioLength,
					lTimeStamp,iSampleRateInHz,b8BitWidth,bMono);
		}
	}
	/**
	 * Current playback record: the searched channel and millisecond window from
	 * RequestSearchRemote, and the task GUID that is set only when play is opened.
	 */
	private class REMOTE_PLAY_ITEM
	{
		public NCFG_DEVICE_CH_INFO mRemoteChannelInfo = null;
		public long mRemoteStartTime = 0;
		public long mRemoteEndTime = 0;
		public GUID guid;
	}

	/**
	 * Stored video properties per channel node ID; iEncodeType is 1 when the key-frame encode type
	 * equals the constant checked in ParseMediaData and 0 otherwise.
	 */
	private class CHANNEL_INFO{

		public int iNodeID;

		public int iVideoWidth;
		public int iVideoHeight;
		public int iEncodeType;
	}
}
