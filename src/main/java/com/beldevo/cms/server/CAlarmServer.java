/*
 * Keeps one client connection to an alarm server. AlarmToServer stores the credentials and
 * connects through CBaseServer, whose connect thread calls setConnectState; that sends a node-type
 * block and then a login request. Incoming bytes arrive in SocketEngine_RecData, where they are
 * cached and cut into framed packets, and multi-part packets are rebuilt in m_bCombineBuffer. Each
 * complete packet goes to parseFullData, which forwards alarm-state packets to the
 * CAlarmServerInterface and turns on a background heartbeat once the login succeeds. A
 * broken-connection code stops the heartbeat, frees both buffers and disconnects; after that,
 * received data is ignored.
 */
package com.beldevo.cms.server;

import android.content.Context;
import android.util.Log;

import com.beldevo.cms.helper.CombinedData;
import com.beldevo.cms.helper.ParseData;
import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.info.ECMS_Node_Type_Info;
import com.beldevo.cms.info.ECMS_PACKCMD;
import com.beldevo.cms.info.NCFG_OTHER_SERVER_INFO;
import com.beldevo.cms.info.NET_ALARM_STATE_INFO;
import com.beldevo.cms.info.NET_COMBINED_DATA;
import com.beldevo.cms.info.NET_DATAHEAD;
import com.beldevo.cms.network.SocketErrorCode;
import com.beldevo.cms.util.ECMS_NET_PROTOCOL_DEF;
import com.beldevo.cms.util.ECMS_NODE_TYPE_DEF;
import com.beldevo.cms.util.EXTEND_CMD_TYPE;
import com.beldevo.cms.util.FixedChar;

import java.io.UnsupportedEncodingException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Alarm server: registers with the server and receives alarm messages.
 */
public class CAlarmServer extends CBaseServer {

	public static String TAG = "AlarmServer";
	
	private String m_UserName	= "";
	private String m_Password	= "";
	/**
	 * Only the setter and getter touch this; AlarmToServer connects with its own arguments
	 * instead.
	 */
	private NCFG_OTHER_SERVER_INFO m_iAlarmServer;
	/**
	 * Null when getLocalIpAddress finds no non-loopback IPv4 address; sendLoginInfo then skips the
	 * IP bytes.
	 */
	private String PhoneIP		= ""; 
	private CAlarmServerInterface m_AlarmServerInterface;
	private String m_iAlarmIp = "";
	private int Port;	
	/**
	 * Written on the receive path and read by the heartbeat thread, which only sends while it is
	 * true.
	 */
	private volatile boolean m_bSendHeartFlag = false;
	
	/**
	 * Null between combined packets; it is created at the first fragment and dropped after the
	 * last fragment is parsed, or on discard.
	 */
	private ByteArrayBuffer m_bCombineBuffer;
	/**
	 * Payload length of the fragment currently being handled, taken from its NET_COMBINED_DATA
	 * block.
	 */
	private int m_iCombinedDataLen = 0;
	
	//cacheBuffer
	private int m_iCacheBufferSize = 1024*100;
	/**
	 * Holds received bytes; those from m_iCacheIndex up to m_iSaveCacheLen are not yet parsed. The
	 * capacity starts at 102400 and grows if an append needs more.
	 */
	private ByteArrayBuffer m_bCacheBuffer = new ByteArrayBuffer(m_iCacheBufferSize); 
	/**
	 * Offset of the first unparsed byte in the cache.
	 */
	private int m_iCacheIndex = 0;
	/**
	 * Count of bytes held in the cache, parsed or not; it is never less than m_iCacheIndex.
	 */
	private int m_iSaveCacheLen = 0;
	

	public CAlarmServer(Context context)
	{
		super(context);
		// The local address is read only here, so the login reports the address the device had
		// when this object was built.
		PhoneIP = getLocalIpAddress();		
		
	}
	
	public void setAlarmServer(NCFG_OTHER_SERVER_INFO AlarmServerinfo)
	{		
		this.m_iAlarmServer = AlarmServerinfo;
	}
	
	public NCFG_OTHER_SERVER_INFO getAlarmServer()
	{
		return this.m_iAlarmServer;
	}
	
	
	/**
	 * Set this before connecting: the broken-connection and alarm paths call it without a null
	 * check.
	 */
	public void setAlarmServerInterface(CAlarmServerInterface AlarmServerInterface)
	{
		this.m_AlarmServerInterface = AlarmServerInterface;		
	}
	
	/**
	 * Stores the target and credentials and connects; the login is sent once connected.
	 */
	public void AlarmToServer(String iAlarmServer,int port,String username,String password)
	{		
		m_UserName = username;
    	m_Password = password;
    	Port = port;
    	m_iAlarmIp = iAlarmServer;			
    	// Returns at once; the connect runs on a CBaseServer thread.
    	ConnectToServer(m_iAlarmIp, Port);
	}

	@Override
	public void setConnectState(boolean bConnectState)
	{
		// Called from the connect thread with its result. The node type goes out before the login,
		// and a failed connect sends nothing.
		if(bConnectState)
		{
			sendNodeTypeInfo();
			sendLoginInfo();
		}
	}
	
	public void ReConnectToServer()
	{
		// Only disconnects; a new connection needs another call to AlarmToServer.
		DisConnectServer();
	}
	
	/**
	 * Drops both buffers. After this, SocketEngine_RecData ignores incoming data because
	 * m_bCacheBuffer is null.
	 */
	public void ReleaseServer()
	{
		if(m_bCombineBuffer != null)
		{
			m_bCombineBuffer.clear();
			m_bCombineBuffer = null;
		}
			
		if(m_bCacheBuffer != null)
		{
			m_bCacheBuffer.clear();
			m_bCacheBuffer = null;
		}
		
		// Clearing both flags ends a running heartbeat loop after its current pass.
		m_iSendHeartThreadClosing = false;
		m_bSendHeartFlag = false;
		m_tSendHeartThread = null;
	}
	
	public void stopSendHeart()
	{
		// Frees the receive buffers as well, not just the heartbeat.
		ReleaseServer();
	}
			
	/**
	 * While this is true the heartbeat loop keeps going; setting it false ends the loop.
	 */
	private volatile boolean m_iSendHeartThreadClosing = false;
	/**
	 * Thread that sends a heartbeat every 3000 ms while m_bSendHeartFlag is set. A Thread can be
	 * started only once, so a second login success on the same instance starts a new one.
	 */
	private Thread m_tSendHeartThread = new Thread()
	{
		public void run()
		{
			super.run();
			
			m_iSendHeartThreadClosing = true;
			// Each pass with the flag set sends one header-only heartbeat and sleeps 3000 ms; an
			// interrupt only cuts that sleep short, and the loop goes on.
			while(m_iSendHeartThreadClosing)
			{
				if(m_bSendHeartFlag)
				{
					try {						
						SendHeart();
						sleep(3000);						
						
					} catch (InterruptedException e) {
						e.printStackTrace();						
					} 					
				}
			}
			
		}
		
	};	
	
	private void sendNodeTypeInfo()
	{
		ECMS_Node_Type_Info iInfo = new ECMS_Node_Type_Info();
		iInfo.headFlag = FixedChar.ECMS_TYPE_HEADFLAG;
		// The same node type that sendLoginInfo uses.
		iInfo.nodetype = ECMS_NODE_TYPE_DEF.NODE_TYPE_CLIENT_MOBILE;
		iInfo.netprotocolver = FixedChar.ECMS_NET_PROTOCOL_VER;
		
		// Sent as bare ECMS_Node_Type_Info bytes with no NET_DATAHEAD in front; setConnectState
		// sends it just before the login.
		byte[] pTemp = new byte[ECMS_Node_Type_Info.GetSize()];
		int iDestPos = 0;
		CombinedData.combinedNodeType(iInfo, pTemp, iDestPos);
		sendData(pTemp, pTemp.length);
	}

	/**
	 * Logs in to the alarm server.
	 */
	public void sendLoginInfo()
	{
		CLoginInfo iInfo = new CLoginInfo();
		iInfo.nodeType = ECMS_NODE_TYPE_DEF.NODE_TYPE_CLIENT_MOBILE;
		iInfo.nodeID =   CLoginServer.g_nCurNodeID;
		try {
			// Both strings are GBK-encoded and cut to the fixed field length; a shorter value
			// leaves the rest of the field as CLoginInfo set it.
			byte[] userBytes = m_UserName.getBytes("GBK");
			byte[] passwordBytes = m_Password.getBytes("GBK");
			System.arraycopy(userBytes, 0, iInfo.username, 0, Math.min(userBytes.length, iInfo.username.length));//User name
			System.arraycopy(passwordBytes, 0, iInfo.password, 0, Math.min(passwordBytes.length, iInfo.password.length));//Password
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		if(PhoneIP != null)
		{		
			try
			{
				String[] strIP = PhoneIP.split("\\.");
				iInfo.IP[2] = (byte)Integer.parseInt(strIP[0]);
				iInfo.IP[3] = (byte)Integer.parseInt(strIP[1]);
				iInfo.IP[4] = (byte)Integer.parseInt(strIP[2]);
				iInfo.IP[5] = (byte)Integer.parseInt(strIP[3]);
			}catch(Exception e)
			{
				// An address with fewer than four parts or a non-numeric part is only logged, and
				// the login still goes out.
				Log.e("Error", "====");
			}				
		}				
		
		ECMS_PACKCMD  iPackCmd = new ECMS_PACKCMD();
		iPackCmd.dwCmdType     = ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN;
		iPackCmd.dwCmdID	   = SysHelper.createCmdID();
		iPackCmd.byHasReply    = 1;
		iPackCmd.dwDataLen     = CLoginInfo.GetSize();
		iPackCmd.cmdProtocolVer = FixedChar.ECMS_NET_PROTOCOL_VER;
		iPackCmd.byExtendInfo  =  EXTEND_CMD_TYPE.EXTEND_CMD_NULL;
		
		NET_DATAHEAD iDataHead = new NET_DATAHEAD();
		iDataHead.debug_head   = FixedChar.NET_DEBUGHEAD;
		// data_len counts the command block plus the login info, not the head itself; iSize adds
		// the head for the full frame.
		iDataHead.data_len     = ECMS_PACKCMD.GetSize()+iPackCmd.dwDataLen;
		
		int iSize = NET_DATAHEAD.GetSize()+iDataHead.data_len;
		
		byte[] pTemp = new byte[iSize];
		int iDestPos = 0;
		
		// Each combine call returns the next write offset, so head, command and login info sit
		// back to back.
		iDestPos = CombinedData.combinedNetHead(iDataHead, pTemp, iDestPos);
		iDestPos = CombinedData.combinedPackCmd(iPackCmd, pTemp, iDestPos);
		CombinedData.combinedLoginInfo(iInfo, pTemp, iDestPos);
		sendData(pTemp, iSize);	
		
		Log.e("CMediaServer","SendLoginMessage");
	}

	@Override
	public void SocketEngine_Response(int iCode) {
		Log.d("AlarmServer", "AlarmServer is broken ,the iCode is "+iCode );
		// A broken connection stops the heartbeat, drops the connection and tells the owner. Nothing here reconnects afterwards.
		if(iCode == SocketErrorCode.ERROR_CODE_BROKEN)
		{
			stopSendHeart();
			ReConnectToServer();		
			m_AlarmServerInterface.AlarmServerConnectBroken();
		}
	}

	/**
	 * Appends the new bytes to the cache, then parses as many complete frames as the cache holds;
	 * a partial frame waits there for later calls.
	 */
	@Override
	public void SocketEngine_RecData(byte[] buffer, int iBufferLen) {
			Log.d(TAG,"SocketEngine_RecData:"+iBufferLen);
			if(m_bCacheBuffer!=null)
			{
				// Compacts the cache: only the unparsed bytes are kept, followed by the new data.
				// For example, saved 102000, index 101900 and 500 new bytes make 102500, which is
				// over 102400; the 100 unparsed bytes are kept, saved becomes 600 and the index
				// becomes 0.
				if(m_iSaveCacheLen + iBufferLen > m_iCacheBufferSize)
				{
					byte[] b = new byte[m_iSaveCacheLen-m_iCacheIndex];
					System.arraycopy(m_bCacheBuffer.toByteArray(), m_iCacheIndex, b,0,b.length);
					m_bCacheBuffer.clear();
					m_bCacheBuffer.append(b, 0, b.length);
					m_bCacheBuffer.append(buffer, 0, iBufferLen);
					m_iSaveCacheLen = b.length +iBufferLen;
					m_iCacheIndex = 0;
				}else{				
					m_bCacheBuffer.append(buffer, 0, iBufferLen);
					m_iSaveCacheLen +=iBufferLen;
				}
				
				// A snapshot of the whole cache; every offset below indexes into it.
				byte[] b = m_bCacheBuffer.toByteArray();
				while((m_iSaveCacheLen-m_iCacheIndex)>= NET_DATAHEAD.GetSize())
				{
					NET_DATAHEAD iDataHeader = ParseData.parseDataHead(b, m_iCacheIndex);
					// SendHeart writes a zero length, so heartbeat headers are skipped here.
					if(iDataHeader.data_len == 0)
					{
						m_iCacheIndex+=NET_DATAHEAD.GetSize();
						continue;//header only, no payload
					}
					else if(iDataHeader.data_len < -1)
					{
						// A length below -1 is invalid: the cache and any partial combined data
						// are dropped, and parsing resumes with the next data received.
						discardCachedData();
						return;
					}
					else if(iDataHeader.data_len==-1)
					{
						// combined packet: header followed by a NET_COMBINED_DATA block and a data fragment
						if((m_iSaveCacheLen-m_iCacheIndex)>= NET_DATAHEAD.GetSize() + NET_COMBINED_DATA.GetSize())
						{
							NET_COMBINED_DATA iCombinedData = ParseData.parseCombinedData(b, m_iCacheIndex+NET_DATAHEAD.GetSize());
							// Rejects negative lengths, a fragment longer than the total, and
							// collected data that would overflow the total. For example, total
							// 1000, fragment 400 and 700 already collected gives 700 > 600, so
							// everything is discarded.
							if(iCombinedData.dwLen < 0 || iCombinedData.dwTotalLen < 0
									|| iCombinedData.dwLen > iCombinedData.dwTotalLen
									|| (m_bCombineBuffer != null && m_bCombineBuffer.length() > iCombinedData.dwTotalLen - iCombinedData.dwLen))
							{
								discardCachedData();
								return;
							}
							m_iCombinedDataLen = iCombinedData.dwLen;
							if(m_bCombineBuffer==null)
							{
								// The capacity is clamped between 1 and 102400: a total of 300000
								// starts at 102400 and a total of 0 starts at 1; appends grow it
								// as needed.
								m_bCombineBuffer = new ByteArrayBuffer(Math.max(1, Math.min(iCombinedData.dwTotalLen, m_iCacheBufferSize)));
							}
							Log.e("CMediaServer","m_iSaveCacheLen:"+m_iSaveCacheLen);
							Log.e("CMediaServer","m_iCacheIndex  :"+m_iCacheIndex);
							// Only a fragment that is wholly in the cache is appended.
							if((m_iSaveCacheLen-m_iCacheIndex  -NET_DATAHEAD.GetSize() -NET_COMBINED_DATA.GetSize())>=m_iCombinedDataLen)
							{								
								Log.e("CMediaServer","dwTotalLen:"+iCombinedData.dwTotalLen+",dwLen:"+iCombinedData.dwLen+",m_iCombinedDataLen:"+m_iCombinedDataLen+",m_bCombineBuffer:"+m_bCombineBuffer.length());
								m_bCombineBuffer.append(b,m_iCacheIndex+NET_DATAHEAD.GetSize()+NET_COMBINED_DATA.GetSize(),iCombinedData.dwLen);
								
								// When dwIndex equals dwTotalPack this was the last fragment; the
								// rebuilt bytes start with the command block, so they are parsed
								// from offset 0.
								if(iCombinedData.dwTotalPack == iCombinedData.dwIndex)
								{
									parseFullData(m_bCombineBuffer.toByteArray(), 0);
									m_bCombineBuffer = null;
								}
								// Skips the head, the combined block and the fragment.
								m_iCacheIndex += (iCombinedData.dwLen+NET_DATAHEAD.GetSize() + NET_COMBINED_DATA.GetSize());
								continue;
							}
							else
							{
								// The fragment is incomplete; the index stays on its head, so the
								// whole fragment is read again once more data arrives.
								return;
							}
						}else
						{
							// Not even the head and the combined block are here yet; wait for more
							// data.
							return;
						}
						
					}
					if((m_iSaveCacheLen-m_iCacheIndex-NET_DATAHEAD.GetSize()) >= iDataHeader.data_len)
					{
						// An ordinary packet is complete; its command block starts right after the
						// head.
						parseFullData(b, m_iCacheIndex+NET_DATAHEAD.GetSize() );
						m_iCacheIndex += NET_DATAHEAD.GetSize()+iDataHeader.data_len;
					}else
					{
							// The partial packet stays cached from its head.
							break;
					}
				}
			}
	}
	
	private void discardCachedData()
	{
		// Empties the cache but keeps the buffer object, so receiving goes on; any partial
		// combined data is dropped as well.
		if(m_bCacheBuffer != null)
		{
			m_bCacheBuffer.clear();
		}
		m_iCacheIndex = 0;
		m_iSaveCacheLen = 0;
		m_bCombineBuffer = null;
	}
	
	private void parseFullData(byte[] buffer,int index)
	{
		/* A complete packet has been received from the server. */ 
		ECMS_PACKCMD iPackCmd = ParseData.parsePackCmd(buffer, index);
		// Reads the command block at index and dispatches on dwCmdType; the payload starts right
		// after it. Reply codes are a request code plus a success or failure base, and unmatched
		// types are ignored.
		index += ECMS_PACKCMD.GetSize();
		
		System.out.println("alarm server packcmd.dwCmdType::"+iPackCmd.dwCmdType);
		
		switch(iPackCmd.dwCmdType)
		{
			case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_CONNECT_STATE_INFO:	
				Log.d(TAG, "Request live state information");
				break;
	
			case ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_ALARM_STATE_INFO:	   
				 System.out.println("  alarm  ");
				 Log.d(TAG, "ECMS_CMD_REQUEST_ALARM_STATE_INFO");
				 // Parses the payload after the command block and hands it to the interface, which
				 // must be set.
				 NET_ALARM_STATE_INFO iPack = ParseData.parseNetAlarmStateInfo(buffer, index); 
				 m_AlarmServerInterface.AlarmServer_Alarm(iPack);				
				 break;
				
			//login result
	        case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN:	   
	        	Log.d(TAG, "Login Alarm server succeed");
	        	// The flag is turned on before the thread starts, so its first pass already sends.
	        	m_bSendHeartFlag = true;
	     		// Start the heartbeat only after login is confirmed.
	     		// A Thread starts only once: after a re-login a new one runs the same heartbeat loop,
	     		// unless the old loop still runs.
	     		m_iSendHeartThreadClosing = true;
	     		if(!m_tSendHeartThread.isAlive())
	     		{
	     			if(m_tSendHeartThread.getState() != Thread.State.NEW)
	     				m_tSendHeartThread = new Thread(m_tSendHeartThread);
	     			m_tSendHeartThread.start();
	     		}
	        	break;
	        	
	        case FixedChar.ECMS_CMD_REPLY_SUCCESS_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_READY:
	        	Log.d(TAG, "Ready reply Alarm server succeed");
	        	break;
	        	
	        case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_LOGIN:	        		        	
	        	Log.e(TAG, "Login Alarm server failed");
	        	// Clearing both flags stops a running heartbeat loop.
	        	m_bSendHeartFlag = false;
	        	m_iSendHeartThreadClosing = false;
	        	break;
	        	
	        case FixedChar.ECMS_CMD_REPLY_FAIL_BASE + ECMS_NET_PROTOCOL_DEF.ECMS_CMD_REQUEST_READY:
	        	Log.e(TAG, "Ready reply Alarm server failed");
	        	break;
			
				
		}
	}
}
