/*
 * Implements the client side of a login session over a socket, framing every outgoing message as a
 * NET_DATAHEAD, then an ECMS_PACKCMD, then a payload. Once connected it sends a node-type
 * announcement and the login request; a successful login reply triggers the ready request, and a
 * successful ready reply starts the heartbeat thread and parses the configuration block in it.
 * Incoming bytes build up in a cache buffer, are split into frames, and fragmented frames are
 * rebuilt before dispatch by command type. Parsed configuration items and session events go to the
 * registered CLoginServerInterface.
 */
package com.beldevo.cms.server;

import android.content.Context;
import android.util.Log;

import com.beldevo.cms.helper.CMSUnits;
import com.beldevo.cms.helper.CombinedData;
import com.beldevo.cms.helper.ParseData;
import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.info.CMD_DATA_INFO;
import com.beldevo.cms.info.ECMS_LOGIN_SUCCESS_INFO;
import com.beldevo.cms.info.ECMS_NET_READY_INFO;
import com.beldevo.cms.info.ECMS_NET_REPLY_RESULT;
import com.beldevo.cms.info.ECMS_Node_Type_Info;
import com.beldevo.cms.info.ECMS_PACKCMD;
import com.beldevo.cms.info.ECMS_PACKCMD_EXTEND;
import com.beldevo.cms.info.ECMS_RIGHT_CHECK_INFO;
import com.beldevo.cms.info.GUID;
import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_BLOCK_HEAD;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_SENSOR_INFO;
import com.beldevo.cms.info.NCFG_DISPTCH_TREE_INFO;
import com.beldevo.cms.info.NCFG_ITEM_HEAD;
import com.beldevo.cms.info.NCFG_OTHER_SERVER_INFO;
import com.beldevo.cms.info.NCFG_STORAGE_CHANNEL_INFO;
import com.beldevo.cms.info.NCFG_STORAGE_INFO;
import com.beldevo.cms.info.NCFG_TRANSFER_INFO;
import com.beldevo.cms.info.NET_COMBINED_DATA;
import com.beldevo.cms.info.NET_DATAHEAD;
import com.beldevo.cms.info.USER_INFO;
import com.beldevo.cms.network.SocketErrorCode;
import com.beldevo.cms.util.ECMS_NET_PROTOCOL_DEF;
import com.beldevo.cms.util.ECMS_NODE_TYPE_DEF;
import com.beldevo.cms.util.EXTEND_CMD_TYPE;
import com.beldevo.cms.util.ErrorCode;
import com.beldevo.cms.util.FixedChar;
import com.beldevo.cms.util.NCFG_ITEM_ID;
import com.beldevo.cms.util.RIGHT_CHECK_TYPE;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

public class CLoginServer extends CBaseServer
{
	public class ECMS_NET_CMD_ID
	{
		/// <summary>
		/// 一对一连接命令ID起始值
		/// </summary>
		public static final int NET_CMD_ID_ONE_TO_ONE_MIN = 0x0100;

		/// <summary>
		/// 一对一连接命令ID最大值
		/// </summary>
		public static final int NET_CMD_ID_ONE_TO_ONE_MAX = -2;

		/// <summary>
		/// 不需要返回结果，接收方必须忽略该命令ID
		/// </summary>
		public static final int NET_CMD_ID_IGNORE = 0;

		/// <summary>
		/// 一对多广播该命令
		/// </summary>
		public static final int NET_CMD_ID_BROADCAST = -1;

	}

	/**
	 * Seconds in one day. CheckLockAccessState also multiplies it by 1000 to compare against
	 * millisecond clocks.
	 */
	private static final long ONE_DAY_SECOND = 86400L;
	/**
	 * Length of the fragment currently being reassembled, taken from the combined-data sub-header.
	 */
	private int m_iSurplusBufferLen = 0;
	/**
	 * Reassembly buffer for a fragmented frame; sized from the first fragment's total length and
	 * released when the last fragment arrives or a fragment is rejected.
	 */
	private byte[] m_iCombineBuffer;
	//缓存池的大小
	private int m_iCacheBufferSize = 1500 * 1024;
	/**
	 * Receive cache: valid bytes run from m_iCacheIndex (next unread byte) to m_iSaveCacheLen (end
	 * of stored data).
	 */
	private byte[] m_bCacheBuffer = null;
	private int m_iCacheIndex = 0;
	/**
	 * Write position inside m_iCombineBuffer for the next fragment.
	 */
	private int m_iOneCacheIndex = 0;
	private int m_iSaveCacheLen = 0;

	/**
	 * Set once the ready reply succeeds; the heartbeat loop only sends while it is true.
	 */
	private boolean m_bSendHeartFlag = false;
	/**
	 * Loop condition of the heartbeat thread; run() sets it true and stopSendHeart or
	 * ReleaseServer set it false to end the loop.
	 */
	private boolean m_iSendHeartThreadClosing = false;
	
	private CLoginServerInterface mLoginServerInterface;
	public CLoginServer(Context context)
	{
		// Allocates the receive cache at its base size of 1500 * 1024 = 1,536,000 bytes; it can
		// later be replaced by a larger array.
		super(context);
		m_bCacheBuffer = new byte[m_iCacheBufferSize];
		m_iOneCacheIndex = 0;
	}

	private String m_iStrIp = "";
	private int m_iDeviceCount = 0;
	private int m_iChannelCount = 0;
	private int m_iStorageCount = 0;
	private int m_iTransferCount = 0;
	private int m_iOtherServerCount = 0;
	private int m_iTransferTreeCount = 0;
	private int m_iAreaCount = 0;
	private int m_iAreaTreeCount = 0;
	private int m_iSensorCount = 0;
	private int m_iUnknownItemCount = 0;
	private CMSUnits m_CmsUnits = new CMSUnits();
	/**
	 * Heartbeat rounds since the last liveness check of received data.
	 */
	private int mCheckCount = 0;
	private CLoginInfo mLoginInfo = null;
	private int mAreaID = 0;
	private USER_INFO mUserInfo = null;
	private boolean mNewVersion = false;
	/**
	 * FinalDate and LockAccessDate come from the optional tagged text in the login reply; both
	 * must be non-empty before any lock-access check runs.
	 */
	private String mFinalDate = "";
	private String mLockAccessDate = "";
	/**
	 * Millisecond time of the last lock-access alarm; 0 means none yet, so the next check is not
	 * throttled.
	 */
	private long mCheckAccessTime = 0;
	/**
	 * Value a right-check success reply is compared against before the interface is asked for the
	 * result.
	 */
	public static final int INVALID_NODE_ID = 0x01000001;
	/**
	 * Static, so node IDs from the latest successful login are shared by every instance; -1 until
	 * a login reply has been parsed.
	 */
	public static int g_nCurNodeID = -1;
	public static int g_nRSUNodeID = -1;
	/***
	 * 初始化登陆服务
	 * @param PlugLoginInfo
	 * @param StrServerIP
	 * @param iServerPort
	 */
	public void startLoginServer(CLoginInfo PlugLoginInfo, String StrServerIP, int iServerPort)
	{
		// Stores the local address so sendLoginInfo can write it into the login payload; the login
		// itself goes out later from setConnectState.
		m_iStrIp = getLocalIpAddress();
		this.mLoginInfo = PlugLoginInfo;
		mCheckAccessTime = 0;

		ConnectToServer(StrServerIP, iServerPort);
	}
	/**
	 * Heartbeat loop: each round sends a heartbeat, runs the lock-access check and sleeps 8 s.
	 * Every fifth round it checks whether any data arrived since the last check.
	 */
	Thread sendHeartThread = new Thread()
	{
		@Override
		public void run()
		{
			super.run();
			m_iSendHeartThreadClosing = true;
			while (m_iSendHeartThreadClosing)
			{
				if (m_bSendHeartFlag)
				{
					try
					{
						// Rounds run with counts 0 to 3, so the check fires after four heartbeats,
						// about 32 s. If SocketEngine_RecData was never called in that time the
						// link is reported broken and the thread ends; otherwise the counter is
						// cleared for the next window.
						if (mCheckCount == 4)
						{
							mCheckCount = 0;
							if (mTotalDataLen == 0)
							{
								// Goes through SocketEngine_Response, so stopping the heartbeat
								// and notifying the interface follow the same path as a
								// socket-reported break.
								SocketEngine_Response(SocketErrorCode.ERROR_CODE_BROKEN);
								return;
							}
							else
							{
								mTotalDataLen = 0;
							}
						}
						mCheckCount++;
						SendHeart();
						CheckLockAccessState();
						sleep(8000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

	};

	/***
	 * 设置服务端连接状态
	 * @param ConState
	 */
	@Override
	public void setConnectState(boolean ConState)
	{

		// On connect, the node-type announcement is sent before the login request so the server
		// sees the client type first. A lost connection is passed straight to the interface.
		if (ConState)
		{
			sendNodeTypeInfo();//开启服务
			sendLoginInfo(this.mLoginInfo);//发用户登陆信息消息
		}
		else
		{
			mLoginServerInterface.LoginServerConnectBroken();
		}
	}

	public void stopSendHeart()
	{
		m_iSendHeartThreadClosing = false;
		m_bSendHeartFlag = false;
	}

	/**
	 * Zero-fills and drops both buffers and clears the heartbeat flags so the loop exits on its
	 * next pass. SocketEngine_RecData skips its work once the cache is null.
	 */
	public void ReleaseServer()
	{
		if (m_iCombineBuffer != null)
		{
			Arrays.fill(m_iCombineBuffer, (byte) 0);
			m_iCombineBuffer = null;
		}
		if (m_bCacheBuffer != null)
		{
			Arrays.fill(m_bCacheBuffer, (byte) 0);
			m_bCacheBuffer = null;
		}
		m_iOneCacheIndex = 0;
		m_iSendHeartThreadClosing = false;
		m_bSendHeartFlag = false;
		sendHeartThread = null;
	}
	/***
	 * 发信息节点信息
	 */
	public void sendNodeTypeInfo()
	{
		// Announces this client as a mobile node. The message is the bare node-type struct with no
		// NET_DATAHEAD or ECMS_PACKCMD framing, unlike the other requests here.
		ECMS_Node_Type_Info ECMS = new ECMS_Node_Type_Info();
		ECMS.headFlag = FixedChar.ECMS_TYPE_HEADFLAG;
		ECMS.nodetype = ECMS_NODE_TYPE_DEF.NODE_TYPE_CLIENT_MOBILE;

		ECMS.netprotocolver = FixedChar.ECMS_NET_PROTOCOL_VER;
		byte[] pTemp = new byte[ECMS_Node_Type_Info.GetSize()];
		int offset = 0;

		CombinedData.combinedNodeType(ECMS, pTemp, offset);
		sendData(pTemp, pTemp.length);
	}

	@Override
	protected void setLoginServerInterface(CLoginServerInterface iLoginServerInterface)
	{
		super.setLoginServerInterface(iLoginServerInterface);
		this.mLoginServerInterface = iLoginServerInterface;
	}

	/***
	 * 发送登陆信息
	 * @param iLoginMessage
	 */
	public void sendLoginInfo(CLoginInfo iLoginMessage)
	{
		// Frame layout used by every request here: NET_DATAHEAD whose data_len = packcmd size +
		// payload size, then the packcmd whose dwDataLen is the payload size, then the payload.
		// Total bytes = header size + data_len.
		ECMS_PACKCMD PackCMD = new ECMS_PACKCMD();

		PackCMD.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN;
		PackCMD.dwCmdID = SysHelper.createCmdID();
		PackCMD.byHasReply = 1;
		PackCMD.dwDataLen = (CLoginInfo.GetSize());
		PackCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;

		PackCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_NULL;

		NET_DATAHEAD dataHead = new NET_DATAHEAD();
		dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		dataHead.data_len = ECMS_PACKCMD.GetSize() + PackCMD.dwDataLen;

		if(m_iStrIp != null)
		{
			try
			{
				String[] m_sArrayIp = m_iStrIp.split("\\.");
	            if(m_sArrayIp != null && m_sArrayIp.length >= 4)
	            {
	            	iLoginMessage.IP[2] = (byte)Integer.parseInt(m_sArrayIp[0]);
	            	iLoginMessage.IP[3] = (byte)Integer.parseInt(m_sArrayIp[1]);
	            	iLoginMessage.IP[4] = (byte)Integer.parseInt(m_sArrayIp[2]);
	            	iLoginMessage.IP[5] = (byte)Integer.parseInt(m_sArrayIp[3]);
	            }
			} 
			catch(Exception e)
			{
				Log.e("Error", "====");
			}
            
		}
		int iSizes = dataHead.data_len + NET_DATAHEAD.GetSize();
		byte[] pTemp = new byte[iSizes];
		int offset = 0;

		offset = CombinedData.combinedNetHead(dataHead, pTemp, offset);
		offset = CombinedData.combinedPackCmd(PackCMD, pTemp, offset);
		CombinedData.combinedLoginInfo(iLoginMessage, pTemp, offset);
		sendData(pTemp, iSizes);
	}
	/***
	 * 发送授权到权限服务器
	 * @param opType
	 * @param lDestinationMSUID
	 */
	public void sendAuthorCheckMessage(int opType, int lDestinationMSUID)
	{
		ECMS_RIGHT_CHECK_INFO rightCheck = new ECMS_RIGHT_CHECK_INFO();
		rightCheck.opType = opType;
		// Live preview and playback checks carry 4 extra payload bytes: the destination ID again,
		// little-endian, after the right-check struct. dwDataLen grows by 4 to match.
		if ((opType == RIGHT_CHECK_TYPE.RIGHT_CHECK_LIVE_PREVIEW) || (opType == RIGHT_CHECK_TYPE.RIGHT_CHECK_PLAYBACK_RECORD))
		{
			rightCheck.dwDestID = lDestinationMSUID;

			ECMS_PACKCMD PackCMD = new ECMS_PACKCMD();

			PackCMD.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_RIGHT_CHECK;
			PackCMD.dwCmdID = SysHelper.createCmdID();
			PackCMD.byHasReply = 1;
			PackCMD.dwDataLen = (ECMS_RIGHT_CHECK_INFO.GetSize() + 4);
			PackCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
			PackCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_NULL;

			NET_DATAHEAD dataHead = new NET_DATAHEAD();
			dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
			dataHead.data_len = ECMS_PACKCMD.GetSize() + PackCMD.dwDataLen;

			int iSizes = dataHead.data_len + NET_DATAHEAD.GetSize();

			byte[] pTemp = new byte[iSizes];
			int offset = 0;

			offset = CombinedData.combinedNetHead(dataHead, pTemp, offset);
			offset = CombinedData.combinedPackCmd(PackCMD, pTemp, offset);
			offset = CombinedData.combinedEcmsRightCheckInfo(rightCheck, pTemp, offset);
			
			// Fills the 4 bytes reserved by the larger dwDataLen; without them the frame length
			// would not match the bytes written.
			m_CmsUnits.le_int2byteArray(lDestinationMSUID, pTemp, offset);
			offset += 4;
			iSizes = dataHead.data_len + NET_DATAHEAD.GetSize();
			sendData(pTemp, iSizes);
		}
		else
		{
			// Other operation types send only the right-check struct, with the destination ID
			// inside it.
			rightCheck.dwDestID = lDestinationMSUID;

			ECMS_PACKCMD PackCMD = new ECMS_PACKCMD();

			PackCMD.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_RIGHT_CHECK;
			PackCMD.dwCmdID = SysHelper.createCmdID();
			PackCMD.byHasReply = 1;
			PackCMD.dwDataLen = (ECMS_RIGHT_CHECK_INFO.GetSize());
			PackCMD.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
			PackCMD.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_NULL;

			NET_DATAHEAD dataHead = new NET_DATAHEAD();
			dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
			dataHead.data_len = ECMS_PACKCMD.GetSize() + PackCMD.dwDataLen;

			int iSizes = dataHead.data_len + NET_DATAHEAD.GetSize();

			byte[] pTemp = new byte[iSizes];
			int offset =0;

			offset = CombinedData.combinedNetHead(dataHead, pTemp, offset);
			offset = CombinedData.combinedPackCmd(PackCMD, pTemp, offset);
			CombinedData.combinedEcmsRightCheckInfo(rightCheck, pTemp, offset);

			iSizes = dataHead.data_len + NET_DATAHEAD.GetSize();
			sendData(pTemp, iSizes);
		}
	}
	/***
	 * SocketEngine反应
	 */
	@Override
	public void SocketEngine_Response(int ErrCode)
	{
		// Only code 1 (broken) acts here: the heartbeat is stopped before the interface is told,
		// so no further heartbeats go out on the dead link. Code 0 and others are ignored.
		switch (ErrCode)
		{
			case 0:// 链接成功
			{

			}
				break;
			case 1:// 链接断开
			{
				stopSendHeart();
				mLoginServerInterface.LoginServerConnectBroken();
			}
				break;

			default:
				break;
		}
	}
	/**
	 * Counts receive callbacks; the heartbeat thread reads and clears it to detect a silent link.
	 */
	int mTotalDataLen = 0;
	int m = 0;

	/***
	 * 接收数据
	 */
	@Override
	public void SocketEngine_RecData(byte[] netByte,int byteLen)
	{
		// Any received chunk, even a partial frame, counts as sign of life for the heartbeat
		// check.
		mTotalDataLen++;
		if (m == 0)
		{
			System.currentTimeMillis();
			m = 1;

		}
		if (m_bCacheBuffer != null)
		{
			// 超出空间Index copy 超出cache字节数
			if (m_iSaveCacheLen + byteLen > m_iCacheBufferSize)
			{
				byte[] b =new byte[m_iSaveCacheLen - m_iCacheIndex];
				System.arraycopy(m_bCacheBuffer, m_iCacheIndex, b, 0, b.length);
				m_iCacheIndex = 0;
				m_iSaveCacheLen = 0;
				if (b.length + byteLen > m_bCacheBuffer.length)
				{
					// A large packet is still arriving: the cache grows to hold it and the new data.
					m_bCacheBuffer = new byte[b.length + byteLen];
				}
				System.arraycopy(b, 0, m_bCacheBuffer, 0, b.length);
				System.arraycopy(netByte, 0, m_bCacheBuffer, b.length, byteLen);
				m_iSaveCacheLen += b.length + byteLen;
			}
			else
			{
				// Plain append; the read index is left alone, so consumed bytes stay in front
				// until the next compaction.
				System.arraycopy(netByte, 0, m_bCacheBuffer, m_iSaveCacheLen, byteLen);
				m_iSaveCacheLen += byteLen;
			}
           
            // Breaking to this label leaves the whole parse and keeps any unread bytes for the
            // next call.
            nextData:
			if (m_bCacheBuffer != null && m_bCacheBuffer.length > 0)
			{
				// Parses frames while at least one full NET_DATAHEAD is unread. data_len 0 is a
				// header-only frame, -1 marks a fragment of a larger frame, and other values are
				// the body length.
				while ((m_iSaveCacheLen - m_iCacheIndex) >= NET_DATAHEAD.GetSize())
				{
					NET_DATAHEAD iDataHeader = ParseData.parseDataHead(m_bCacheBuffer,m_iCacheIndex);
					if (iDataHeader.data_len == 0)
					{
						m_iCacheIndex += NET_DATAHEAD.GetSize();
						continue;
					}
					else if (iDataHeader.data_len == -1)
					{
						// A fragment needs its header plus 24 bytes of combined-data sub-header
						// before the sub-header can be read; otherwise wait for more data.
						if (m_iSaveCacheLen >= m_iCacheIndex + NET_DATAHEAD.GetSize() + 24)
						{
                                // 合并包
							NET_COMBINED_DATA combinedData = ParseData
									.parseCombinedData(m_bCacheBuffer,m_iCacheIndex+ NET_DATAHEAD.GetSize());
							m_iSurplusBufferLen = combinedData.dwLen;
							
							// Negative lengths cannot be framed: everything cached and any partial
							// reassembly is dropped.
							if (combinedData.dwLen < 0 || combinedData.dwTotalLen < 0)
							{
								m_iCombineBuffer = null;
								m_iOneCacheIndex = 0;
								m_iCacheIndex = m_iSaveCacheLen;
								break nextData;
							}
							// The first fragment sizes the buffer from its dwTotalLen; later
							// fragments reuse it until the last one arrives.
							if (m_iCombineBuffer == null)
								m_iCombineBuffer = new byte[combinedData.dwTotalLen];
							// Waits until the whole fragment body, dwLen bytes after both headers,
							// is in the cache.
							if ((m_iSaveCacheLen - m_iCacheIndex - NET_DATAHEAD.GetSize() - NET_COMBINED_DATA.GetSize()) >= m_iSurplusBufferLen)
							{
								// A fragment that would overrun the reassembly buffer drops the
								// partial frame and is skipped, and parsing goes on with the next
								// frame.
								if (combinedData.dwLen > m_iCombineBuffer.length - m_iOneCacheIndex)
								{
									m_iCombineBuffer = null;
									m_iOneCacheIndex = 0;
									m_iCacheIndex += (combinedData.dwLen
											+ NET_DATAHEAD.GetSize() + NET_COMBINED_DATA
											.GetSize());
									continue;
								}
								System.arraycopy(m_bCacheBuffer, m_iCacheIndex+ NET_DATAHEAD.GetSize() + NET_COMBINED_DATA.GetSize(),m_iCombineBuffer, m_iOneCacheIndex, combinedData.dwLen);
								m_iOneCacheIndex += combinedData.dwLen;
								// dwIndex equal to dwTotalPack marks the last fragment; the
								// rebuilt frame is dispatched from offset 0, since it holds no
								// NET_DATAHEAD.
								if (combinedData.dwTotalPack == combinedData.dwIndex)
								{
									parseFullData(m_iCombineBuffer, 0);
									m_iCombineBuffer = null;
									m_iOneCacheIndex = 0;
								}
								m_iCacheIndex += (combinedData.dwLen
										+ NET_DATAHEAD.GetSize() + NET_COMBINED_DATA
										.GetSize());
							}
							else
							{
								break nextData;
							}
						}
						else
						{
							break nextData;
						}
					}
					else
					{
						// Body lengths that could never fit in the base cache make the rest of the
						// cached data unusable, so all of it is discarded.
						if (iDataHeader.data_len < 0 || iDataHeader.data_len > m_iCacheBufferSize - NET_DATAHEAD.GetSize())
						{
							m_iCacheIndex = m_iSaveCacheLen;
							break nextData;
						}
						// Partial frame: leave it cached and wait for the rest.
						if (m_iSaveCacheLen - m_iCacheIndex < NET_DATAHEAD.GetSize() + iDataHeader.data_len)
						{
							break nextData;
						}
						else
						{
							// Passes the offset of the ECMS_PACKCMD, just past the header, inside
							// the shared cache.
							parseFullData(m_bCacheBuffer, m_iCacheIndex + NET_DATAHEAD.GetSize());

							m_iCacheIndex += (NET_DATAHEAD.GetSize() + iDataHeader.data_len);
						}
					}
				}
			}
		}

	}
	
	
	/**
	 * Returns the text between <node> and </node>, or "" if either tag is missing or out of order.
	 * Example: "<AreaID>12</AreaID>" gives iBegin 0 and iEnd 10, substring "<AreaID>12", and
	 * removing the open tag leaves "12".
	 */
	private String ParseNewVersion(String context,String node)
	{
		int iBegin = context.indexOf(String.format("<%s>", node));
		int iEnd = context.indexOf(String.format("</%s>", node));
		if (iBegin == -1 || iEnd == -1 || iBegin >= iEnd)
		{
			return "";
		}
		return context.substring(iBegin,iEnd).replace(String.format("<%s>", node),"");
	}
	
	private void CheckLockAccessState()
	{
		// After an alarm fires, further checks are skipped for 86,400,000 ms (one day). Before the
		// first alarm the check runs on every call.
		if ((mCheckAccessTime != 0) &&
				(System.currentTimeMillis()) - mCheckAccessTime < ONE_DAY_SECOND * 1000)
		{
			return;
		}

		if (mFinalDate.equals("") || mLockAccessDate.equals(""))
		{
			return;
		}

		try
		{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long iFinalTime = sdf.parse(mFinalDate).getTime();
			long iLockAccessTime = sdf.parse(mLockAccessDate).getTime();

			// Seconds from LockAccessDate to FinalDate. An alarm goes out when this is under
			// 604,800 s (seven days).
			long iTimeOut = (iFinalTime - iLockAccessTime) / 1000;
			if (iTimeOut < 7 * ONE_DAY_SECOND)
			{
				mCheckAccessTime = System.currentTimeMillis();
				sdf = new SimpleDateFormat(SysHelper.GetLockAccessDateFormat());
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

				// Breaks the span into parts. Example: 273,906 s gives 3 days with 14,706 left, 4
				// hours with 306 left, 5 minutes and 6 seconds.
				long iDay = iTimeOut / ONE_DAY_SECOND;
				iTimeOut -= iDay * ONE_DAY_SECOND;
				long iHour = iTimeOut / 3600;
				iTimeOut -= iHour * 3600;
				long iMin = iTimeOut / 60;
				long iSecond = iTimeOut - iMin * 60;
				
				if(mLoginServerInterface != null)
				{
					mLoginServerInterface.LockAccessAlarm(mFinalDate,
		                    String.format(SysHelper.GetLockAccessDateFormat(),
		                            iDay, iHour, iMin, iSecond));
				}
				
			}
		} catch (ParseException e)
		{
			// An unparseable date only prints the trace; mCheckAccessTime stays 0, so the check is
			// tried again on the next heartbeat.
			e.printStackTrace();
		}
	}

	private void parseFullData(byte[] netByte, int offset)
	{
		// offset points at the ECMS_PACKCMD. Replies are told apart by the request type plus a
		// success or failure base value.
		ECMS_PACKCMD packcmd = ParseData.parsePackCmd(netByte,offset);
		switch (packcmd.dwCmdType)
		{
			case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_CONFIG_INFO_UPDATE:
				CombineData(netByte,offset);
				break;
			// Ready success is the last login step: the heartbeat starts, the configuration in
			// this reply is parsed, and only then is LoginSuccess reported, followed by the first
			// lock-access check.
			case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_READY:
				// 启动heart
                m_bSendHeartFlag = true;
				sendHeartThread.start();
				CombineData(netByte,offset);
				mLoginServerInterface.LoginSuccess();
				//check lock access state at first time
                CheckLockAccessState();
				break;
			case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_RIGHT_CHECK:
				//授权授权
				int iReturn = m_CmsUnits.le_byteArray2int(netByte, offset);
				if (iReturn == CLoginServer.INVALID_NODE_ID)
				{
					if (!mLoginServerInterface.AuthorCheckSuccess())
					{
						mLoginServerInterface.AuthorCheckFail();
					}
				}
				break;
			case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_RIGHT_CHECK:

				mLoginServerInterface.AuthorCheckFail();
				break;
			case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN:
				//用户登录错误

				m_bSendHeartFlag = false;
				m_iSendHeartThreadClosing=false;
				ECMS_NET_REPLY_RESULT iError =ParseData.parseEcmsNetReplyResult(netByte,ECMS_PACKCMD.GetSize() + offset);
				int mErrorText = 0;
				if (iError.dwResult == ErrorCode.USER_ERROR_NO_USER)
				{
					mErrorText = ErrorCode.USER_ERROR_NO_USER;
				}
				else if (iError.dwResult == ErrorCode.USER_ERROR_PWD_ERR)
				{
					mErrorText = ErrorCode.USER_ERROR_PWD_ERR;
				}
				else if (iError.dwResult == ErrorCode.USER_ERROR_USER_ALREDAY_LOGIN)
				{
					mErrorText = ErrorCode.USER_ERROR_USER_ALREDAY_LOGIN;
				}
				else if (iError.dwResult == ErrorCode.USER_ERROR_USER_LOCKED)
				{
					mErrorText = ErrorCode.USER_ERROR_USER_LOCKED;
				}
				else if (iError.dwResult == ErrorCode.USER_ERROR_USER_LIMITED)
				{
					mErrorText = ErrorCode.USER_ERROR_USER_LIMITED;
				}
				mLoginServerInterface.LoginFail(mErrorText);
				break;
			case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_READY:

				iError = ParseData.parseEcmsNetReplyResult(netByte,ECMS_PACKCMD.GetSize() + offset);
				mLoginServerInterface.LoginFail(iError.dwResult);
				break;
			case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN:

				// Checks that the buffer holds at least header + command + success-struct bytes
				// before the struct after the command header is read.
				int lenTemp = NET_DATAHEAD.GetSize()+ECMS_PACKCMD.GetSize()+ECMS_LOGIN_SUCCESS_INFO.GetSize();
                if (netByte.length >= lenTemp)
                {
                    ECMS_LOGIN_SUCCESS_INFO pLoginSuccess=  ParseData.parseLoginSuccessInfo(netByte, ECMS_PACKCMD.GetSize() + offset);
                    g_nCurNodeID = pLoginSuccess.dwConnectNodeID;
                    g_nRSUNodeID = pLoginSuccess.dwConnectedNodeID;

                    // A reply longer than lenTemp carries tagged text after the success struct,
                    // running dwDataLen minus the struct size bytes and read as UTF-8.
                    if(packcmd.dwDataLen > lenTemp)
                    {
                    	String AreaID = "AreaID";
                    	String FinalDate = "FinalDate";
                    	String LockAccessDate = "LockAccessDate";
                        try
						{
							String m_iUserInfoString = new String(netByte, ECMS_PACKCMD.GetSize()
									+ offset + ECMS_LOGIN_SUCCESS_INFO.GetSize(),
									packcmd.dwDataLen - ECMS_LOGIN_SUCCESS_INFO.GetSize(), "UTF-8").trim();
							String szAreaID = ParseNewVersion(m_iUserInfoString, AreaID);
							if (!szAreaID.equals(""))
							{
								mAreaID = Integer.parseInt(szAreaID);
							}
							mFinalDate = ParseNewVersion(m_iUserInfoString, FinalDate);
					        mLockAccessDate = ParseNewVersion(m_iUserInfoString, LockAccessDate);
							// Sets mNewVersion only when both dates are present; nothing in this
							// class clears it again.
							if (!mFinalDate.equals("") && !mLockAccessDate.equals(""))
					        {
					            mNewVersion = true;
					        }
							
						} catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
                    }
                    // Sent whenever the success struct was parsed, with or without the extra text;
                    // its reply drives the ready-success branch above.
                    sendReadyInfo();
                }
				break;
			case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_KICK_USER:

				mLoginServerInterface.KickUser();
				break;
			default:
				break;
		}
	}
	/**
     * 解析命令包并把其中的配置数据交给ParseConfigureItem
     */
	public int CombineData(byte[] netByte, int offset)
	{
		int RetuInt = 0;
		ECMS_PACKCMD pack = ParseData.parsePackCmd(netByte,offset);

        int iReadBefore = offset + ECMS_PACKCMD.GetSize();
		if (pack != null)
		{
			CMD_DATA_INFO cmdDataInfo = new CMD_DATA_INFO();
			cmdDataInfo.pPackCmd = pack;
			cmdDataInfo.iDataBufLen = pack.dwDataLen;
			if (cmdDataInfo.pPackCmd.byExtendInfo != EXTEND_CMD_TYPE.EXTEND_CMD_NULL)
			{
				ECMS_PACKCMD_EXTEND extend = ParseData.parseEcmsPackcmdExtend(netByte,iReadBefore);
				cmdDataInfo.pPackCmdExt = extend;
				// the configuration data follows the extension
				iReadBefore += ECMS_PACKCMD_EXTEND.GetSize();
			}
			else
			{
				cmdDataInfo.pPackCmdExt =null;
			}
			if (cmdDataInfo.pPackCmd.dwDataLen > 0)
			{
				// Copies from the payload start to the end of netByte, not just dwDataLen bytes,
				// so the copy may carry trailing bytes; ParseConfigureItem reads by its own item
				// lengths.
				cmdDataInfo.pCmdDataBuf = new byte[netByte.length - iReadBefore];
				System.arraycopy(netByte, iReadBefore, cmdDataInfo.pCmdDataBuf, 0, cmdDataInfo.pCmdDataBuf.length);
			}
			else
			{
				cmdDataInfo.pCmdDataBuf = null;
			}
			ParseConfigureItem(cmdDataInfo.pCmdDataBuf);
			RetuInt = 1;

		}
		return RetuInt;
	}


	
	/**
	 * 初始化item
	 */
	public void ParseConfigureItem(byte[] data)
	{
		int iReadBefore = 0;
		NCFG_BLOCK_HEAD block = ParseData.parseNcfgBlockHead(data,iReadBefore);
        iReadBefore += NCFG_BLOCK_HEAD.GetSize();
		
		if (block.ItemNum > 0)
		{

			// Bytes left after the block head and all item heads; a negative value means the heads
			// alone do not fit and nothing is parsed.
			int iLength = data.length - NCFG_ITEM_HEAD.GetSize() * block.ItemNum - NCFG_BLOCK_HEAD.GetSize();
			
			if (iLength >= 0)
			{
				try
				{
					// iReadCount walks the data area while iReadBefore walks the heads. Example:
					// with 2 items, item 1 (num 3, subLen 40, len 120) has records at D, D+40 and
					// D+80, and item 2 starts at D+120, where D follows the block head and both
					// item heads.
					int iReadCount = NCFG_ITEM_HEAD.GetSize() * block.ItemNum;
                    
                    iReadCount += iReadBefore;

					for (int i = 0; i < block.ItemNum; i++)
					{

						NCFG_ITEM_HEAD ih = ParseData.parseNcfgItemHead(data,iReadBefore);
						iReadBefore += NCFG_ITEM_HEAD.GetSize();
						for (int j = 0; j < ih.num; j++)
						{
							// A record is skipped when j * subLen exceeds the data bytes left;
							// this compares against the whole data area, not the current position.
							if (iLength - ih.subLen * j >= 0)
							{
								parseCommand(ih.itemID, data, ih.subLen,ih.operatorType, iReadCount + ih.subLen * j);
							}
						}
						iReadCount += ih.len;
					}
				}
				catch (Exception ex)
				{
					System.out.println(ex.toString());
					ex.printStackTrace();
				}
			}

		}
	}


	/***
	 * 反析循环接口
	 * @param iCmd
	 * @param iData
	 * @param iSubLen
	 * @param iOperationType
	 * @param offset
	 */
	private void parseCommand(int iCmd, byte[] iData, int iSubLen, int iOperationType,int offset)
	{
		// Decodes one record by item ID and passes it to the interface with the operation type.
		// Most types first check that subLen covers the struct. Counters track how many records of
		// each type were seen, unknown IDs included.
		switch (iCmd)
		{
			case NCFG_ITEM_ID.NCFG_ITEM_DEVICE_INFO:
			{
				if (iSubLen >= NCFG_DEVICE_INFO.GetSize())
				{
					NCFG_DEVICE_INFO info = ParseData.parseDeviceInfo(iData,offset);
					if (info != null)
					{

						mLoginServerInterface.setDevice(info, iOperationType);
						m_iDeviceCount++;
					}
				}
			}
			break;
			case NCFG_ITEM_ID.NCFG_ITEM_CH_INFO:
			{
				// Channel records are only counted and not decoded.
				m_iChannelCount++;
			}
			break;
			case NCFG_ITEM_ID.NCFG_ITEM_STORAGE_INFO:
			{
				NCFG_STORAGE_INFO info = ParseData.parseStorageInfo(iData,offset);
				mLoginServerInterface.setStorageInfo(info, iOperationType);
				m_iStorageCount++;
			}
			break;
			case NCFG_ITEM_ID.NCFG_ITEM_TRANSFER_INFO:
			{
				if (iSubLen >= NCFG_TRANSFER_INFO.GetSize())
				{
					NCFG_TRANSFER_INFO info = ParseData.parseTransferInfo(iData,offset);
					mLoginServerInterface.setTransferInfo(info, iOperationType);
					m_iTransferCount++;
				}
			}
			break;
			case NCFG_ITEM_ID.NCFG_ITEM_OTHER_SERVER_INFO:
			{
				if (iSubLen >= NCFG_OTHER_SERVER_INFO.GetSize())
				{
					NCFG_OTHER_SERVER_INFO iInfo = ParseData.parseNcfgOtherServerInfo(iData,offset);
					// Only alarm-server entries reach the interface, but every other-server record
					// is counted.
					if (iInfo.nodetype == ECMS_NODE_TYPE_DEF.NODE_TYPE_ALARM_SERVER)
					{
						mLoginServerInterface.LoginServer_GetAlarmServerInfo(iInfo,iOperationType);
					}
					m_iOtherServerCount++;
				}
			}
			break;
			case NCFG_ITEM_ID.NCFG_ITEM_TRANSFER_TREE_INFO:
			{
				if (iSubLen >= NCFG_DISPTCH_TREE_INFO.GetSize())
				{
					NCFG_DISPTCH_TREE_INFO info = ParseData.parseNcfgDisptchTreeInfo(iData,offset);
					mLoginServerInterface.setTransferTreeInfo(info, iOperationType);
					m_iTransferTreeCount++;
				}
			}
			break;
			case NCFG_ITEM_ID.NCFG_ITEM_CHANNEL_STORAGE_INFO:
			{
				NCFG_STORAGE_CHANNEL_INFO storageCInfo = ParseData.parseStorageChannelInfo(iData,offset);
				mLoginServerInterface.setStorageTreeInfo(storageCInfo,iOperationType);
				
			}
			break;
			case NCFG_ITEM_ID.NCFG_ITEM_AREA_INFO:
			{
				if (iSubLen >= NCFG_AREA_INFO.GetSize())
				{
					NCFG_AREA_INFO info = new NCFG_AREA_INFO();
					// Decoded by hand: a little-endian node ID in the first 4 bytes, then
					// szName.length raw name bytes.
					info.dwNodeID = m_CmsUnits
							.le_byteArray2int(iData,offset);
					System.arraycopy(iData, offset + 4, info.szName, 0,
							info.szName.length);
					mLoginServerInterface.setAreaInfo(info, iOperationType);
					m_iAreaCount++;
				}
			}
			break;
			case NCFG_ITEM_ID.NCFG_ITEM_AREA_TREE_INFO:
			{
				if (iSubLen >= NCFG_DISPTCH_TREE_INFO.GetSize())
				{
					NCFG_DISPTCH_TREE_INFO info = ParseData.parseNcfgDisptchTreeInfo(iData,offset);
					mLoginServerInterface.setAreaTreeInfo(info, iOperationType);
					m_iAreaTreeCount++;
				}
			}
			break;
			case NCFG_ITEM_ID.NCFG_ITEM_SENSOR_INFO:
			{
				NCFG_DEVICE_SENSOR_INFO iInfo= ParseData.parseNcfgDeviceSensorInfo(iData,offset);
				mLoginServerInterface.LoginServer_GetSensorInfo(iInfo, iOperationType);
				m_iSensorCount++;
			}	
			break;
            case NCFG_ITEM_ID.NCFG_ITEM_USER_INFO:
            {
            	if (iSubLen >= USER_INFO.GetStructSize())
            	{
            		// Stored only; this class does not send it to the interface.
            		mUserInfo =ParseData.parseUserInfo(iData,offset);
            	}
            }
            break;
			default:
			{
				m_iUnknownItemCount++;
			}
			break;
		}
	}
	
	@Override
	protected void sendReadyInfo()
	{
		super.sendReadyInfo();
		// The ready request carries an all-zero serial and a fixed server port of 10000 in the
		// same three-part frame as the other requests.
		GUID iSerial = new GUID();

		iSerial.Data1 = 0;
		iSerial.Data2 = 0;
		iSerial.Data3 = 0;

		ECMS_NET_READY_INFO netReadyInfo = new ECMS_NET_READY_INFO();

		netReadyInfo.serverPort = 10000;

		netReadyInfo.pcSerial = iSerial;

		ECMS_PACKCMD packCmd = new ECMS_PACKCMD();
		packCmd.dwCmdType = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_READY;
		packCmd.dwCmdID = SysHelper.createCmdID();
		packCmd.byHasReply = 1;
		packCmd.dwDataLen = ECMS_NET_READY_INFO.GetSize();
		packCmd.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
		packCmd.byExtendInfo = EXTEND_CMD_TYPE.EXTEND_CMD_NULL;

		NET_DATAHEAD dataHead = new NET_DATAHEAD();
		dataHead.data_len = ECMS_PACKCMD.GetSize() + packCmd.dwDataLen;
		dataHead.debug_head = FixedChar.NET_DEBUGHEAD;
		int msgLen = NET_DATAHEAD.GetSize() + dataHead.data_len;
		byte[] msg = new byte[msgLen];
		int offset = 0;

		offset = CombinedData.combinedNetHead(dataHead, msg, offset);
		
		offset = CombinedData.combinedPackCmd(packCmd, msg, offset);
		CombinedData.combinedEcmsNetReadyInfo(netReadyInfo, msg, offset);
		
		sendData(msg, msgLen);
	}
	
	public boolean getVersionState()
	{
		// True after a login reply with both date tags, meaning lock-access checks can run.
		return this.mNewVersion;
	}
	
	public int getAreaID()
	{
		// 0 unless the login reply carried a non-empty AreaID tag.
		return this.mAreaID;
	}
}
