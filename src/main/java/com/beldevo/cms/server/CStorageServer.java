/*
 * Runs the client side of one storage-server connection. On connect it sends a node-type packet
 * and then a login request. A successful login reply starts an 8-second heartbeat thread. Outgoing
 * requests cover record search, playback start and stop, frame-index replies and key-frame-only
 * toggling. Each request is built as NET_DATAHEAD, then ECMS_PACKCMD, then an optional extension,
 * then the payload. Incoming bytes collect in a cache until whole packets are present, and split
 * (combined) messages are joined in a separate buffer. Every complete command goes to
 * parseFullData, which passes results and video frames to the registered CStorageServerInterface.
 * RequestSearchRemote creates the playback item that the later playback requests read.
 */
package com.beldevo.cms.server;

import android.content.Context;
import android.os.SystemClock;

import com.beldevo.cms.helper.CMSUnits;
import com.beldevo.cms.helper.CombinedData;
import com.beldevo.cms.helper.ParseData;
import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.info.CLoginInfo;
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
import com.beldevo.cms.info.NCFG_STORAGE_INFO;
import com.beldevo.cms.info.NET_COMBINED_DATA;
import com.beldevo.cms.info.NET_DATAHEAD;
import com.beldevo.cms.info.NET_REC_EVENT_CTRL_INFO;
import com.beldevo.cms.info.NET_STREAM_CTRL_INFO;
import com.beldevo.cms.info.NODE_CONNECT_STATE;
import com.beldevo.cms.info.NVMS_FRAME_TYPE;
import com.beldevo.cms.info.REC_DATA_SEARCH;
import com.beldevo.cms.info.REC_DATA_SEARCH_2;
import com.beldevo.cms.info.REPLY_INDEX_INFO;
import com.beldevo.cms.info.STREAM_HEADER_INFO;
import com.beldevo.cms.network.SocketErrorCode;
import com.beldevo.cms.util.ECMS_NET_PROTOCOL_DEF;
import com.beldevo.cms.util.ECMS_NODE_TYPE_DEF;
import com.beldevo.cms.util.ECMS_STREAM_TYPE;
import com.beldevo.cms.util.EXTEND_CMD_TYPE;
import com.beldevo.cms.util.FixedChar;
import com.beldevo.cms.util.TASKSTATE_TYPE;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 存储服登陆和逻辑封装
 *
 */
public class CStorageServer extends CBaseServer {
	/**
	 * Structure sizes are read once per instance and used in all the offset and length arithmetic
	 * below.
	 */
	private int DATAHEAD_SIZE = NET_DATAHEAD.GetSize();
	private int ECMS_PACK_SIZE = ECMS_PACKCMD.GetSize();
	private int NET_COMBINED_DATA_SIZE = NET_COMBINED_DATA.GetSize();

	/**
	 * Server configuration: InIP and port are used to connect, and dwID is the destination of
	 * every request and tags search results.
	 */
	private NCFG_STORAGE_INFO mStorageServer;
	private CMSUnits m_CmsUnits = new CMSUnits();
	/**
	 * Created by RequestSearchRemote. Its guid is set by RequestRemotePlay and then read by the
	 * stop, frame-index and forward requests.
	 */
	private REMOTE_PLAY_ITEM mRemoteItem = null;
	/**
	 * Per-channel video properties learned from key frames and looked up by channel ID in
	 * ParseMediaData.
	 */
	private List<CHANNEL_INFO> mChannelInfo = new ArrayList<CHANNEL_INFO>();

	private class REMOTE_PLAY_ITEM {
		public NCFG_DEVICE_CH_INFO mRemoteChannelInfo = null;
		public GUID guid;
		public long mRemoteStartTime = 0;
		public long mRemoteEndTime = 0;
	}

	/**
	 * Length of the combined-message piece being handled now, taken from its NET_COMBINED_DATA
	 * descriptor.
	 */
	private int m_iCombinedDataLen = 0;
	/**
	 * Reassembly buffer for a combined message, sized from dwTotalLen of the first piece. It is
	 * null between messages.
	 */
	private byte[] m_bCombineBuffer;
	// PackData
	private int m_iCacheBufferSize = 200 * 1024;// 循环缓存大小
	/**
	 * Bytes from m_iCacheIndex up to m_iSaveCacheLen are received but not yet parsed. The array
	 * may be replaced by a larger one, while m_iCacheBufferSize stays the compaction threshold.
	 */
	private byte[] m_bCacheBuffer = new byte[m_iCacheBufferSize];// 缓存
	/**
	 * Reused for every video frame. The callback gets the result of toByteArray, not this buffer.
	 */
	private ByteArrayBuffer m_bMediaBuffer = new ByteArrayBuffer(100 * 1024);

	private int m_iCacheIndex = 0;// 记录循环缓存位置
	private int m_iSaveCacheLen = 0;// 缓存数据大小(一个循环)
	/**
	 * Next write position in m_bCombineBuffer, and so the number of combined bytes gathered so
	 * far.
	 */
	private int m_iOneCacheIndex = 0;// 记录合包数据流的位置

	private CStorageServerInterface mCStorageServerInterface;
	private String mConnectIP;
	private String m_iStrIp;

	/**
	 * Loop condition of the heartbeat thread. These two flags are volatile because the receive
	 * path writes them while the heartbeat thread reads them.
	 */
	private volatile boolean m_iSendHeartThreadClosing = false;
	private volatile boolean m_bSendHeartFlag = false;

	private CLoginInfo mLoginInfo = null;
	/**
	 * Becomes true only on a login success reply and false in ReleaseServer.
	 */
	private boolean mLoginState = false;

	public CStorageServer(Context context) {
		super(context);
	}

	public void setStorageServer(NCFG_STORAGE_INFO storageServer) {
		mStorageServer = storageServer;
	}

	public NCFG_STORAGE_INFO getServerInfo() {
		return mStorageServer;
	}

	public void setStorageServerInterface(
			CStorageServerInterface CStorageServerInterface) {
		mCStorageServerInterface = CStorageServerInterface;
	}

	public void startLoginStorageServer(CLoginInfo info) {
		try {
			mLoginInfo = info;
			String ip = new String(mStorageServer.InIP[0], "GBK").trim();
			if (ip.contains("\0")) {ip = ip.split("\0")[0].trim(); }
			// The local address is kept here so sendLoginInfo can put it into the login packet.
			m_iStrIp = getLocalIpAddress();
			int port = mStorageServer.port;
			mConnectIP = ip + ":" + port;
			ConnectToServer(ip, port);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a successful connect does anything. The node-type packet goes out before the login
	 * request.
	 */
	@Override
	public void setConnectState(boolean iConnectState) {
		if (iConnectState) {
			sendNodeTypeInfo();
			sendLoginInfo(mLoginInfo);
		}
	}

	// =====================================服务器发送信息
	private void sendNodeTypeInfo() {
		// Sent as the bare structure with no NET_DATAHEAD or command header in front.
		ECMS_Node_Type_Info type = new ECMS_Node_Type_Info();
		type.headFlag = FixedChar.ECMS_TYPE_HEADFLAG;
		type.nodetype = ECMS_NODE_TYPE_DEF.NODE_TYPE_CLIENT_MOBILE;
		type.netprotocolver = FixedChar.ECMS_NET_PROTOCOL_VER;
		byte[] pTemp = new byte[ECMS_Node_Type_Info.GetSize()];
		CombinedData.combinedNodeType(type, pTemp, 0);
		sendData(pTemp, pTemp.length);
	}

	/**
	 * Only username and password are copied from the argument. The node type is fixed, and the
	 * node ID comes from the login-server global.
	 */
	public void sendLoginInfo(CLoginInfo tempInfo) {
		CLoginInfo info = new CLoginInfo();
		info.nodeType = ECMS_NODE_TYPE_DEF.NODE_TYPE_CLIENT_MOBILE;
		info.nodeID = CLoginServer.g_nCurNodeID;
		info.username = tempInfo.username;
		info.password = tempInfo.password;

		if (m_iStrIp != null) {
			try {
				String[] arrIp = m_iStrIp.split("\\.");
				info.IP[2] = (byte) Integer.parseInt(arrIp[0]);
				info.IP[3] = (byte) Integer.parseInt(arrIp[1]);
				info.IP[4] = (byte) Integer.parseInt(arrIp[2]);
				info.IP[5] = (byte) Integer.parseInt(arrIp[3]);
			} catch (Exception e) {
			}
		}
		ECMS_PACKCMD cmd = new ECMS_PACKCMD();
		cmd.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN;
		cmd.dwCmdID = SysHelper.createCmdID();
		cmd.byHasReply = 1;
		cmd.dwDataLen = CLoginInfo.GetSize();
		cmd.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
		cmd.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_NULL;
		NET_DATAHEAD netDataHead = new NET_DATAHEAD();
		netDataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		// data_len counts everything after the net head (command header plus payload), so the
		// whole buffer is the head size plus data_len.
		netDataHead.data_len = ECMS_PACK_SIZE + cmd.dwDataLen;
		int iBuffSize = DATAHEAD_SIZE + netDataHead.data_len;
		byte[] pData = new byte[iBuffSize];
		int iOffset = 0;
		iOffset = CombinedData.combinedNetHead(netDataHead, pData, iOffset);
		iOffset = CombinedData.combinedPackCmd(cmd, pData, iOffset);
		CombinedData.combinedLoginInfo(info, pData, iOffset);
		sendData(pData, iBuffSize);
	}

	// ==========================远程录像回放==========================
	/**
	 * 查询录像
	 * 
	 * @param ch
	 * @param StartTime
	 * @param EndTime
	 */
	public void RequestSearchRemote(NCFG_DEVICE_CH_INFO ch, long StartTime,
			long EndTime) {
		// The interface's version state decides whether the REC_DATA_SEARCH_2 layout is sent.
		// cmd.dwDataLen below must use the size of the same layout.
		boolean newVersion = false;
		if (mCStorageServerInterface != null
				&& mCStorageServerInterface.StorageServer_GetVersionState()) {
			newVersion = true;
		}

		REC_DATA_SEARCH search = new REC_DATA_SEARCH();
		search.byChannelCount = 1;
		// -1 sets every bit of the event mask.
		search.byEventTypeMASK = -1;
		// Millisecond arguments become whole seconds, and one second is taken off the end. For
		// example, 1000000 to 1060000 ms becomes 1000 to 1059 s.
		search.ullStartTime = StartTime / 1000;
		search.ullEndTime = (EndTime / 1000) - 1;

		REC_DATA_SEARCH_2 search2 = new REC_DATA_SEARCH_2();
		search2.byChannelCount = 1;
		search2.byEventTypeMASK = -1;
		search2.ullStartTime = StartTime / 1000;
		search2.ullEndTime = (EndTime / 1000) - 1;

		NET_REC_EVENT_CTRL_INFO request = new NET_REC_EVENT_CTRL_INFO();
		request.dwNodeID = ch.dwID;
		request.byChannelNum = (byte) ch.channelnum;

		ECMS_PACKCMD_EXTEND cmdext = new ECMS_PACKCMD_EXTEND();
		cmdext.byDirect = 1;
		cmdext.dwSourceID = CLoginServer.g_nCurNodeID;
		cmdext.dwDestID = mStorageServer.dwID;
		// Each request gets a fresh random link GUID.
		cmdext.guidLink = GUID.GetRandomGUID();

		ECMS_PACKCMD cmd = new ECMS_PACKCMD();
		cmd.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_EVENT_SEARCH;
		cmd.dwCmdID = SysHelper.createCmdID();
		cmd.byHasReply = 1;

		// dwDataLen covers only the payload after the extension; the extension size is added to
		// data_len separately.
		cmd.dwDataLen = (newVersion ? REC_DATA_SEARCH_2.GetSize()
				: REC_DATA_SEARCH.GetSize())
				+ NET_REC_EVENT_CTRL_INFO.GetSize();
		cmd.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
		cmd.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_BASE;
		NET_DATAHEAD netDataHead = new NET_DATAHEAD();
		netDataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		netDataHead.data_len = ECMS_PACK_SIZE + cmd.dwDataLen
				+ ECMS_PACKCMD_EXTEND.GetSize();

		int iBuffSize = DATAHEAD_SIZE + netDataHead.data_len;
		byte[] pData = new byte[iBuffSize];
		int iOffset = 0;
		iOffset = CombinedData.combinedNetHead(netDataHead, pData, iOffset);
		iOffset = CombinedData.combinedPackCmd(cmd, pData, iOffset);
		iOffset = CombinedData.combinedEcmsPackcmdExtend(cmdext, pData,
				iOffset);
		// The payload order after the extension is the search block, then the channel control
		// block.
		if (newVersion)
			iOffset = CombinedData.combinedRecDataSearch2(search2, pData,
					iOffset);
		else
			iOffset = CombinedData.combinedRecDataSearch(search, pData,
					iOffset);
		iOffset = CombinedData.combinedNetRecEventCtrlInfo(request, pData,
				iOffset);

		// The item is replaced on each search, dropping any earlier play task GUID. It is stored
		// before the send.
		mRemoteItem = new REMOTE_PLAY_ITEM();
		mRemoteItem.mRemoteChannelInfo = ch;
		mRemoteItem.mRemoteStartTime = StartTime;
		mRemoteItem.mRemoteEndTime = EndTime;

		sendData(pData, iBuffSize);
	}

	/**
	 * 远程回放视频
	 * 
	 * @param strCh
	 * @param StartTime
	 * @param EndTime
	 */
	public void RequestRemotePlay(NCFG_DEVICE_CH_INFO strCh, long StartTime,
			long EndTime) {
		// mRemoteItem must already exist from RequestSearchRemote, because its guid is set here
		// without a check.
		boolean newVersion = false;
		if (mCStorageServerInterface != null
				&& mCStorageServerInterface.StorageServer_GetVersionState()) {
			newVersion = true;
		}
		
		int playType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_DATA_PLAY;

		// The new task GUID names this playback. Stop, frame-index and forward requests send it
		// back as taskguid.
		mRemoteItem.guid = GUID.GetRandomGUID();

		NET_STREAM_CTRL_INFO stream = new NET_STREAM_CTRL_INFO();
		stream.byPlayAudio = 0;
		stream.byStreamType = ECMS_STREAM_TYPE.PLAY_STREAM;
		stream.dwID = strCh.dwID;
		stream.chNO = (byte) strCh.channelnum;

		REC_DATA_SEARCH search = new REC_DATA_SEARCH();
		search.byChannelCount = 1;
		search.byEventTypeMASK = -1;
		search.ullStartTime = StartTime / 1000;
		search.ullEndTime = (EndTime / 1000) - 1;

		REC_DATA_SEARCH_2 search2 = new REC_DATA_SEARCH_2();
		search2.byChannelCount = 1;
		search2.byEventTypeMASK = -1;
		search2.ullStartTime = StartTime / 1000;
		search2.ullEndTime = (EndTime / 1000) - 1;

		// The task extension carries both the routing fields and the task GUID with its start
		// state.
		ECMS_PACKCMD_EXTEND_TASK cmdext = new ECMS_PACKCMD_EXTEND_TASK();
		cmdext.cmdextend.byDirect = 1;
		cmdext.cmdextend.dwSourceID = CLoginServer.g_nCurNodeID;
		cmdext.cmdextend.dwDestID = mStorageServer.dwID;
		cmdext.cmdextend.guidLink = GUID.GetRandomGUID();

		cmdext.taskguid = mRemoteItem.guid;
		cmdext.isStart = TASKSTATE_TYPE.TASKSTATE_TYPE_START;

		ECMS_PACKCMD cmd = new ECMS_PACKCMD();
		cmd.dwCmdType = playType;
		cmd.dwCmdID = SysHelper.createCmdID();
		cmd.byHasReply = 1;

		cmd.dwDataLen = (newVersion ? REC_DATA_SEARCH_2.GetSize()
				: REC_DATA_SEARCH.GetSize())
				+ NET_STREAM_CTRL_INFO.GetSize();
		cmd.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
		cmd.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_TASK;
		NET_DATAHEAD netDataHead = new NET_DATAHEAD();
		netDataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		netDataHead.data_len = ECMS_PACK_SIZE + cmd.dwDataLen
				+ ECMS_PACKCMD_EXTEND_TASK.GetSize();

		int iBuffSize = DATAHEAD_SIZE + netDataHead.data_len;
		byte[] pData = new byte[iBuffSize];
		int iOffset = 0;
		iOffset = CombinedData.combinedNetHead(netDataHead, pData, iOffset);
		iOffset = CombinedData.combinedPackCmd(cmd, pData, iOffset);
		iOffset = CombinedData.combinedEcmsPackcmdExtendTask(cmdext, pData,
				iOffset);
		// After the task extension the payload is the search block (old or new layout), then the
		// stream control block.
		if (!newVersion)
			iOffset = CombinedData.combinedRecDataSearch(search, pData,
					iOffset);
		else
			iOffset = CombinedData.combinedRecDataSearch2(search2, pData,
					iOffset);
		iOffset = CombinedData.combinedNetStreamCtrl(stream, pData, iOffset);
		sendData(pData, iBuffSize);
	}

	/**
	 * 停止远程回放
	 * 
	 * @param strCh
	 * @param StartTime
	 * @param EndTime
	 */
	public void RequestRemoteStop(NCFG_DEVICE_CH_INFO strCh, long StartTime,
			long EndTime) {
		// Sent only while a play task GUID exists. The request has no payload, only the task
		// extension marked STOP.
		if (mRemoteItem != null && mRemoteItem.guid != null) {
			ECMS_PACKCMD_EXTEND_TASK cmdext = new ECMS_PACKCMD_EXTEND_TASK();
			cmdext.cmdextend.byDirect = 1;
			cmdext.cmdextend.dwSourceID = CLoginServer.g_nCurNodeID;
			cmdext.cmdextend.dwDestID = mStorageServer.dwID;
			cmdext.cmdextend.guidLink = GUID.GetRandomGUID();

			cmdext.taskguid = mRemoteItem.guid;
			cmdext.isStart = TASKSTATE_TYPE.TASKSTATE_TYPE_STOP;

			ECMS_PACKCMD cmd = new ECMS_PACKCMD();
			cmd.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_DATA_STOP;
			cmd.dwCmdID = SysHelper.createCmdID();
			cmd.byHasReply = 1;
			cmd.dwDataLen = 0;
			cmd.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
			cmd.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_TASK;
			NET_DATAHEAD netDataHead = new NET_DATAHEAD();
			netDataHead.debug_head = FixedChar.NET_DEBUGHEAD;
			netDataHead.data_len = ECMS_PACK_SIZE + cmd.dwDataLen
					+ ECMS_PACKCMD_EXTEND_TASK.GetSize();

			int iBuffSize = DATAHEAD_SIZE + netDataHead.data_len;
			byte[] pData = new byte[iBuffSize];
			int iOffset = 0;
			iOffset = CombinedData.combinedNetHead(netDataHead, pData, iOffset);
			iOffset = CombinedData.combinedPackCmd(cmd, pData, iOffset);
			iOffset = CombinedData.combinedEcmsPackcmdExtendTask(cmdext,
					pData, iOffset);
			sendData(pData, iBuffSize);
		}
	}

	/**
	 * 将远程回放的帧序号返回
	 * 
	 * @param strCh
	 * @param iFrameIndex
	 */
	public void ReplyFrameIndex(NCFG_DEVICE_CH_INFO strCh, int iFrameIndex) {
		// Reports a played frame index inside the running task as a DATA-state message. byHasReply
		// is 0, so no reply is requested.
		if (mRemoteItem.guid != null) {
			REPLY_INDEX_INFO reply = new REPLY_INDEX_INFO();
			reply.dwIndexValue = iFrameIndex;

			ECMS_PACKCMD_EXTEND_TASK cmdext = new ECMS_PACKCMD_EXTEND_TASK();
			cmdext.cmdextend.byDirect = 1;
			cmdext.cmdextend.dwSourceID = CLoginServer.g_nCurNodeID;
			cmdext.cmdextend.dwDestID = mStorageServer.dwID;
			cmdext.cmdextend.guidLink = GUID.GetRandomGUID();
			cmdext.taskguid = mRemoteItem.guid;
			cmdext.isStart = TASKSTATE_TYPE.TASKSTATE_TYPE_DATA;

			ECMS_PACKCMD cmd = new ECMS_PACKCMD();
			cmd.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_INDEX;
			cmd.dwCmdID = SysHelper.createCmdID();
			cmd.byHasReply = 0;
			cmd.dwDataLen = REPLY_INDEX_INFO.GetSize();

			cmd.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
			cmd.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_TASK;
			NET_DATAHEAD netDataHead = new NET_DATAHEAD();
			netDataHead.debug_head = FixedChar.NET_DEBUGHEAD;
			netDataHead.data_len = ECMS_PACK_SIZE + cmd.dwDataLen
					+ ECMS_PACKCMD_EXTEND_TASK.GetSize();

			int iBuffSize = DATAHEAD_SIZE + netDataHead.data_len;
			byte[] pData = new byte[iBuffSize];
			int iOffset = 0;
			iOffset = CombinedData.combinedNetHead(netDataHead, pData, iOffset);
			iOffset = CombinedData.combinedPackCmd(cmd, pData, iOffset);
			iOffset = CombinedData.combinedEcmsPackcmdExtendTask(cmdext,
					pData, iOffset);
			iOffset = CombinedData.combinedReplyIndexInfo(reply, pData,
					iOffset);
			sendData(pData, iBuffSize);
		}
	}

	/**
	 * 远程回放 快放/慢放
	 * 
	 * @param strCh
	 * @param bForward true为快放，false为慢放
	 */
	public void RequestRemoteForward(NCFG_DEVICE_CH_INFO strCh, boolean bForward) {
		// A true bForward turns key-frame-only mode on; false turns it off. The command has no
		// payload and a command ID of 0.
		if (mRemoteItem.guid != null) {
			ECMS_PACKCMD_EXTEND_TASK cmdext = new ECMS_PACKCMD_EXTEND_TASK();
			cmdext.cmdextend.byDirect = 1;
			cmdext.cmdextend.dwSourceID = CLoginServer.g_nCurNodeID;
			cmdext.cmdextend.dwDestID = mStorageServer.dwID;
			cmdext.cmdextend.guidLink = GUID.GetRandomGUID();

			cmdext.taskguid = mRemoteItem.guid;
			cmdext.isStart = TASKSTATE_TYPE.TASKSTATE_TYPE_DATA;

			ECMS_PACKCMD cmd = new ECMS_PACKCMD();
			cmd.dwCmdType = bForward ? ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_OPEN_ONLY_KEY_FRAME : ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_CLOSE_ONLY_KEY_FRAME;
			cmd.dwCmdID = 0;
			cmd.byHasReply = 0;
			cmd.dwDataLen = 0;
			cmd.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
			cmd.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_TASK;
			NET_DATAHEAD netDataHead = new NET_DATAHEAD();
			netDataHead.debug_head = FixedChar.NET_DEBUGHEAD;
			netDataHead.data_len = ECMS_PACK_SIZE + cmd.dwDataLen
					+ ECMS_PACKCMD_EXTEND_TASK.GetSize();

			int iBuffSize = DATAHEAD_SIZE + netDataHead.data_len;
			byte[] pData = new byte[iBuffSize];
			int iOffset = 0;
			iOffset = CombinedData.combinedNetHead(netDataHead, pData, iOffset);
			iOffset = CombinedData.combinedPackCmd(cmd, pData, iOffset);
			iOffset = CombinedData.combinedEcmsPackcmdExtendTask(cmdext,
					pData, iOffset);
			sendData(pData, iBuffSize);
		}
	}

	/**
	 * 释放存储服务器资源
	 */
	public void ReleaseServer() {
		// The buffers are zeroed and then dropped. After this SocketEngine_RecData returns at once
		// because m_bCacheBuffer is null.
		if (m_bCombineBuffer != null) {
			Arrays.fill(m_bCombineBuffer, (byte) 0);
			m_bCombineBuffer = null;
		}

		if (m_bCacheBuffer != null) {
			Arrays.fill(m_bCacheBuffer, (byte) 0);
		}

		mLoginState = false;
		m_bCombineBuffer = null;
		m_bCacheBuffer = null;
		// Clearing both heartbeat flags makes the loop leave after its current 8-second sleep.
		m_iSendHeartThreadClosing = false;
		m_bSendHeartFlag = false;
		m_tSendHeartThread = null;
		m_iOneCacheIndex = 0;
	}

	public boolean getLoginState() {
		return mLoginState;
	}

	/**
	 * 停止向存储服务器发送心跳并释放资源
	 */
	public void stopSendHeart() {
		ReleaseServer();
	}

	/**
	 * Sets its own loop flag and then sends a heartbeat every 8 seconds, the first one 8 seconds
	 * after start. It leaves the loop when m_bSendHeartFlag is false after a sleep, or when
	 * m_iSendHeartThreadClosing is cleared.
	 */
	private Thread m_tSendHeartThread = new Thread() {
		public void run() {
			super.run();
			m_iSendHeartThreadClosing = true;
			while (m_iSendHeartThreadClosing) {
				SystemClock.sleep(8000);
				if (!m_bSendHeartFlag) {
					break;
				} else {
					SendHeart();
				}
			}
		}
	};

	@Override
	public void SocketEngine_Response(int iCode) {
		// A broken socket disconnects, releases state and reports the server's ID and name. Other
		// codes are ignored.
		if (iCode == SocketErrorCode.ERROR_CODE_BROKEN) {
			DisConnectServer();
			stopSendHeart();
			mCStorageServerInterface.StorageServerConnectBroken(
					mStorageServer.dwID, mStorageServer.name);
		}
	}

	/**
	 * Appends the chunk to the cache and then parses as many whole packets as it holds. A partial
	 * packet stays in the cache for the next call.
	 */
	@Override
	public void SocketEngine_RecData(byte[] iBuffer, int iBufferLen) {
		if (m_bCacheBuffer == null)
			return;

		NET_DATAHEAD iDataHeader = null;
		NET_COMBINED_DATA info = null;
		byte[] iTemp;

		// If appending would pass the 200 KB limit, the unparsed tail is moved to the front first.
		// For example, with 200000 bytes saved, index 199000 and 10000 new bytes, 1000 plus 10000
		// bytes are copied in, the saved length becomes 11000 and the index 0.
		if (m_iSaveCacheLen + iBufferLen > m_iCacheBufferSize) {
			iTemp = new byte[m_iSaveCacheLen - m_iCacheIndex];
			System.arraycopy(m_bCacheBuffer, m_iCacheIndex, iTemp, 0,
					m_iSaveCacheLen - m_iCacheIndex);

			if (iTemp.length + iBufferLen > m_bCacheBuffer.length) {
				// A large packet is still arriving: the cache grows to hold it and the new data.
				m_bCacheBuffer = new byte[iTemp.length + iBufferLen];
			}
			// The array is zeroed so that no bytes from an earlier round stay past the new data.
			Arrays.fill(m_bCacheBuffer, (byte) 0);
			System.arraycopy(iTemp, 0, m_bCacheBuffer, 0, iTemp.length);
			System.arraycopy(iBuffer, 0, m_bCacheBuffer, iTemp.length,
					iBufferLen);

			m_iSaveCacheLen = iTemp.length + iBufferLen;
			m_iCacheIndex = 0; // 重置缓存
		} else {
			// In the normal case bytes are appended at the end of the valid data, and the parse
			// position is kept.
			System.arraycopy(iBuffer, 0, m_bCacheBuffer, m_iSaveCacheLen,
					iBufferLen);
			m_iSaveCacheLen += iBufferLen;
		}

		if (m_bCacheBuffer.length > 0) {
			while (true) {
				// Waits until a whole NET_DATAHEAD is buffered.
				if (m_iSaveCacheLen - m_iCacheIndex < DATAHEAD_SIZE)
					return;

				iDataHeader = ParseData.parseDataHead(m_bCacheBuffer,
						m_iCacheIndex);
				// A zero length is a header-only packet, and it is skipped.
				if (iDataHeader.data_len == 0) {
					m_iCacheIndex += DATAHEAD_SIZE;
					continue;
				} else if (iDataHeader.data_len == -1) {
					// 合包数据
					if (m_iSaveCacheLen - m_iCacheIndex - DATAHEAD_SIZE > NET_COMBINED_DATA_SIZE) {
						info = ParseData.parseCombinedData(m_bCacheBuffer,
								m_iCacheIndex + DATAHEAD_SIZE);
						m_iCombinedDataLen = info.dwLen;
						// Negative sizes, or a piece larger than the cache could hold, throw away
						// everything buffered and any partial message.
						if (info.dwLen < 0 || info.dwTotalLen < 0
								|| info.dwLen > m_iCacheBufferSize - DATAHEAD_SIZE
										- NET_COMBINED_DATA_SIZE) {
							discardReceivedData();
							return;
						}
						// Only the first piece sizes the buffer. The dwTotalLen of later pieces is
						// not read.
						if (m_bCombineBuffer == null)
							m_bCombineBuffer = new byte[info.dwTotalLen];

						// Copies only when the whole piece is buffered; otherwise control falls to
						// the return below and waits for more bytes.
						if (m_iSaveCacheLen - m_iCacheIndex - DATAHEAD_SIZE
								- NET_COMBINED_DATA_SIZE >= m_iCombinedDataLen) {

							// A piece that would overrun the reassembly buffer discards all state
							// rather than copy past its end.
							if (info.dwLen > m_bCombineBuffer.length
									- m_iOneCacheIndex) {
								discardReceivedData();
								return;
							}

							System.arraycopy(
									m_bCacheBuffer,
									m_iCacheIndex + DATAHEAD_SIZE
											+ NET_COMBINED_DATA_SIZE,
									m_bCombineBuffer, m_iOneCacheIndex,
									info.dwLen);
							m_iOneCacheIndex += info.dwLen;

							// The message is complete when dwIndex equals dwTotalPack. It is
							// parsed from offset 0 because the joined bytes start with the command
							// header, with no net head.
							if (info.dwTotalPack == info.dwIndex) {
								parseFullData(m_bCombineBuffer, 0);

								m_bCombineBuffer = null;
								m_iOneCacheIndex = 0;
							}
							m_iCacheIndex += info.dwLen + DATAHEAD_SIZE
									+ NET_COMBINED_DATA_SIZE;
							continue;
						}
					}
					// Reached when a piece or its descriptor is not fully buffered yet.
					return;
				} else if (iDataHeader.data_len < 0
						|| iDataHeader.data_len > m_iCacheBufferSize - DATAHEAD_SIZE) {
					discardReceivedData();
					return;
				}

				// A normal packet is parsed only when its head and all data_len bytes are present,
				// starting just after the head.
				if (m_iSaveCacheLen - m_iCacheIndex < DATAHEAD_SIZE
						+ iDataHeader.data_len) {
					return;
				} else {
					parseFullData(m_bCacheBuffer, m_iCacheIndex
							+ DATAHEAD_SIZE);
					m_iCacheIndex += DATAHEAD_SIZE + iDataHeader.data_len;
				}
			}
		}
	}

	/**
	 * Marks every cached byte as consumed and drops any partial combined message. The next call
	 * then appends after them, or compacts an empty tail.
	 */
	private void discardReceivedData() {
		m_bCombineBuffer = null;
		m_iOneCacheIndex = 0;
		m_iCacheIndex = m_iSaveCacheLen;
	}

	/**
	 * 解析完整数据包信息
	 * 
	 * @param iBuffer
	 * @param iOffset
	 */
	private void parseFullData(byte[] iBuffer, int iOffset) {
		// iTempOffset points just past the command header. Reply command types are a success or
		// fail base plus the request type.
		ECMS_PACKCMD cmd = ParseData.parsePackCmd(iBuffer, iOffset);
		int iTempOffset = iOffset + ECMS_PACK_SIZE;
		switch (cmd.dwCmdType) {
		/* 连接服务器信息 */
		case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_CONNECT_STATE_INFO:
			NODE_CONNECT_STATE connect = ParseData.parseNodeConnectState(
					iBuffer, iTempOffset);
			mCStorageServerInterface.StorageServer_ConnectState(connect);
			break;

		/** 视频数据 */
		case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_PLAY_STREAM_DATA:
			// The stream data follows whatever extension the command has: the short base one for
			// BASE, and the task extension for any other non-null type.
			if (cmd.byExtendInfo != EXTEND_CMD_TYPE.EXTEND_CMD_NULL) {
				if (cmd.byExtendInfo == EXTEND_CMD_TYPE.EXTEND_CMD_BASE) {
					iTempOffset += ECMS_PACKCMD_EXTEND.GetSize();
				} else {
					iTempOffset += ECMS_PACKCMD_EXTEND_TASK.GetSize();
				}
			}
			ParseMediaData(iBuffer, iTempOffset);
			break;

		/*********************** 远程回放 ***************************************/
		case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_PLAY_STREAM_DATA_COMPLETE:
			if (mCStorageServerInterface != null) {
				// Completion is reported with the code 256, the same as the success reply to the
				// completion command below.
				mCStorageServerInterface.StorageServer_OnRemotePlayRet(256);
			}
			break;

		/* 登录 */
		case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN:
			System.out.println("CStorageServer login is success,mConnectIP = "
					+ mConnectIP);
			// Login success enables heartbeats, records the state and reports this server.
			m_bSendHeartFlag = true;
			mLoginState = true;
			// A Thread starts only once: after a re-login a new one runs the same heartbeat loop,
			// unless the old loop still runs.
			m_iSendHeartThreadClosing = true;
			if(!m_tSendHeartThread.isAlive())
			{
				if(m_tSendHeartThread.getState() != Thread.State.NEW)
					m_tSendHeartThread = new Thread(m_tSendHeartThread);
				m_tSendHeartThread.start();
			}
			mCStorageServerInterface.StorageServerSuccess(this);
			break;

		/** 录像记录 */
		case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_EVENT_SEARCH:
			List<ECMS_REC_FILE_EVENT_LOG> log = new ArrayList<ECMS_REC_FILE_EVENT_LOG>();

			// The record count is dwDataLen divided by the record size, so a leftover partial
			// record is ignored. The records start after the command's extension, base or task.
			int num = cmd.dwDataLen / ECMS_REC_FILE_EVENT_LOG.GetSize();
			iTempOffset += cmd.byExtendInfo == EXTEND_CMD_TYPE.EXTEND_CMD_BASE ? ECMS_PACKCMD_EXTEND
					.GetSize()
					: ECMS_PACKCMD_EXTEND_TASK.GetSize();
			for (int i = 0; i < num; i++) {
				ECMS_REC_FILE_EVENT_LOG info = ParseData
						.parseEcmsRecFileEventLog(iBuffer, iTempOffset);
				// Each record is tagged with this storage server's ID.
				info.dwStorageID = mStorageServer.dwID;
				iTempOffset += ECMS_REC_FILE_EVENT_LOG.GetSize();
				log.add(info);
			}

			if (mCStorageServerInterface != null) {
				mCStorageServerInterface.StorageServer_OnRemoteTime(num, log);
			}

			if (mCStorageServerInterface != null
					&& mCStorageServerInterface.StorageServer_GetVersionState()
					&& num > 0) {

			}
			break;

		case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_DATA_PLAY:
			if (mCStorageServerInterface != null) {
				mCStorageServerInterface.StorageServer_OnRemotePlayRet(0);
			}
			break;
		case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_PLAY_STREAM_DATA_COMPLETE:
			if (mCStorageServerInterface != null) {
				mCStorageServerInterface.StorageServer_OnRemotePlayRet(256);
			}
			break;

		/* 服务器要求重新登录 */
		case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN:
			// On a login failure reply, heartbeats stop and the node-type and login packets are
			// sent again. This repeats until a success reply arrives.
			m_iSendHeartThreadClosing = false;
			m_bSendHeartFlag = false;
			sendNodeTypeInfo();
			sendLoginInfo(mLoginInfo);
			break;

		case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_EVENT_SEARCH:
			// A failed search's result code follows the base extension, and it is passed in the
			// count argument with a null list.
			ECMS_NET_REPLY_RESULT ret = ParseData.parseEcmsNetReplyResult(
					iBuffer,
					iTempOffset + ECMS_PACKCMD_EXTEND.GetSize());
			if (mCStorageServerInterface != null) {
				mCStorageServerInterface.StorageServer_OnRemoteTime(ret.dwResult,
						null);
			}
			break;
		case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_REC_DATA_PLAY:
			// A failed play's result code follows the task extension.
			ret = ParseData.parseEcmsNetReplyResult(iBuffer,
					iTempOffset + ECMS_PACKCMD_EXTEND_TASK.GetSize());
			if (mCStorageServerInterface != null) {
				mCStorageServerInterface.StorageServer_OnRemotePlayRet(ret.dwResult);
			}
			break;

		default:
			break;
		}
	}

	/***********************************************************************************************/
	private class CHANNEL_INFO {
		public int iNodeID;
		public int iVideoWidth;
		public int iVideoHeight;
		public int iEncodeType;// 0:H264,1:H265
	}

	/**
	 * Linear scan that returns the first entry with this ID, or null when none matches or the list
	 * is empty.
	 */
	private CHANNEL_INFO getChannelInfo(int iNodeID) {
		CHANNEL_INFO info = null;
		int iCount = mChannelInfo.size();
		for (int i = 0; i < iCount; ++i) {
			info = mChannelInfo.get(i);
			if (null != info && info.iNodeID == iNodeID) {
				return info;
			} else {
				info = null;
			}
		}
		return info;
	}

	/**
	 * Updates the first matching entry in place and returns it. It returns null when the ID is not
	 * listed.
	 */
	private CHANNEL_INFO replaceChannelInfo(int iNodeID, int iWidth,
			int iHeight, int iEncodeType) {
		CHANNEL_INFO info = null;
		int iCount = mChannelInfo.size();
		for (int i = 0; i < iCount; ++i) {
			info = mChannelInfo.get(i);
			if (null != info && info.iNodeID == iNodeID) {
				info.iVideoWidth = iWidth;
				info.iVideoHeight = iHeight;
				info.iEncodeType = iEncodeType;
				mChannelInfo.set(i, info);
				return info;
			}
		}
		return null;
	}

	/**
	 * Appends without checking for an existing entry. ParseMediaData calls it only after
	 * getChannelInfo found none.
	 */
	private CHANNEL_INFO addChannelInfo(int iNodeID, int iWidth, int iHeight,
			int iEncodeType) {
		CHANNEL_INFO channelInfo = new CHANNEL_INFO();
		channelInfo.iNodeID = iNodeID;
		channelInfo.iVideoWidth = iWidth;
		channelInfo.iVideoHeight = iHeight;
		channelInfo.iEncodeType = iEncodeType;
		mChannelInfo.add(channelInfo);
		return channelInfo;
	}

	@SuppressWarnings("unused")
	private void removeChannelInfo(int iNodeID) {
		CHANNEL_INFO info = null;
		int iCount = mChannelInfo.size();
		for (int i = 0; i < iCount; ++i) {
			info = mChannelInfo.get(i);
			if (null != info && info.iNodeID == iNodeID) {
				mChannelInfo.remove(i);
				break;
			} else {
				info = null;
			}
		}
		info = null;
	}

	/***********************************************************************************************/

	/**
	 * 媒体数据信息解析
	 */
	private synchronized void ParseMediaData(byte[] iBuffer, int iOffset) {
		STREAM_HEADER_INFO pStreamHeaderInfo = null;
		FRAME_HEADER_INFO pHeaderInfo = null;
		FRAME_EXTENSION_INFO pExtentInfo = null;
		// 流编号
		pStreamHeaderInfo = ParseData.parseStreamHeader(iBuffer, iOffset);
		iOffset += STREAM_HEADER_INFO.getSize();
		switch (pStreamHeaderInfo.byStreamType) {
		/** 视频帧 */
		case ECMS_STREAM_TYPE.PLAY_STREAM: {
			pHeaderInfo = ParseData.parseFrameHeader(iBuffer, iOffset);
			iOffset += FRAME_HEADER_INFO.getSize();
			CHANNEL_INFO info = getChannelInfo(pStreamHeaderInfo.dwChannelID);

			boolean isKeyFrame = (pStreamHeaderInfo.byIsKeyFrame > 0);
			// Channel properties are learned or refreshed only from key frames. Until a channel's
			// first key frame arrives, its frames are dropped by the null check below.
			if (isKeyFrame) {
				pExtentInfo = ParseData.parseVideoFrameData(iBuffer,
						iOffset);
				iOffset += FRAME_EXTENSION_INFO.getVideoSize();

				// 1129727304 为 "HEVC" 编码标识
				int iEncodeType = (pExtentInfo.videoFrameInfo.dwVideoEncodeType == 1129727304) ? 1 : 0;
				if (null == info) {
					info = addChannelInfo(pStreamHeaderInfo.dwChannelID,
							pExtentInfo.videoFrameInfo.swVideoWidth,
							pExtentInfo.videoFrameInfo.swVideoHeight,
							iEncodeType);
				} else {
					// The stored entry is replaced only when the encoding or either dimension
					// changed.
					if (info.iEncodeType != iEncodeType
							|| info.iVideoWidth != pExtentInfo.videoFrameInfo.swVideoWidth
							|| info.iVideoHeight != pExtentInfo.videoFrameInfo.swVideoHeight) {
						info = replaceChannelInfo(
								pStreamHeaderInfo.dwChannelID,
								pExtentInfo.videoFrameInfo.swVideoWidth,
								pExtentInfo.videoFrameInfo.swVideoHeight,
								iEncodeType);
					}
				}
			}

			if (null == info) {
				return;
			}

			// Only frames of type VIDEO are passed on: dwRealFrameLen bytes taken from just after
			// the headers, with the stored channel size and encoding.
			if (pHeaderInfo.byFrameType == NVMS_FRAME_TYPE.VIDEO) {
				m_bMediaBuffer.clear();
				m_bMediaBuffer.append(iBuffer, iOffset,
						pHeaderInfo.dwRealFrameLen);
				mCStorageServerInterface.StorageServer_OnVideoData(
						pStreamHeaderInfo.dwChannelID,
						m_bMediaBuffer.toByteArray(),
						pHeaderInfo.dwRealFrameLen,
						pHeaderInfo.ftECMSTime.GetTime(), isKeyFrame,
						info.iVideoWidth, info.iVideoHeight,
						pStreamHeaderInfo.dwSendFrameIndex, info.iEncodeType,
						false);
			}
		}
			break;
		default:
			break;
		}
	}
}
