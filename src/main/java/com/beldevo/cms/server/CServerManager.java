/*
 * Keeps the configuration that the login server reports (devices, channels, areas, tree links,
 * media, storage and alarm servers, sensors) in lists, one per kind. It opens a connection for
 * each media, storage or alarm server entry added, and uses the tree links to send live, PTZ,
 * audio, search and playback requests to the server that serves a device or channel. Frames,
 * connection states, alarms and login results come back through the four server interfaces and go
 * to the single listener set by setServerManagerInterface; without one most of them are dropped.
 * The order is createLoginServer, then the setX callbacks, then LoginSuccess (which prunes and
 * publishes the lists), then right checks, whose replies pop a FIFO queue, and finally
 * ReleaseServer.
 */
package com.beldevo.cms.server;

import android.content.Context;
import android.util.Log;

import com.beldevo.cms.helper.CMSUnits;
import com.beldevo.cms.helper.RandomGUID;
import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.helper.Time;
import com.beldevo.cms.info.CFrameData;
import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.info.ECMS_REC_FILE_EVENT_LOG;
import com.beldevo.cms.info.GUID;
import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_SENSOR_INFO;
import com.beldevo.cms.info.NCFG_DISPTCH_TREE_INFO;
import com.beldevo.cms.info.NCFG_OTHER_SERVER_INFO;
import com.beldevo.cms.info.NCFG_STORAGE_CHANNEL_INFO;
import com.beldevo.cms.info.NCFG_STORAGE_INFO;
import com.beldevo.cms.info.NCFG_TRANSFER_INFO;
import com.beldevo.cms.info.NET_ALARM_STATE_INFO;
import com.beldevo.cms.info.NODE_CONNECT_STATE;
import com.beldevo.cms.mobile.MainViewLayout;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.util.ECMS_ALARM_TYPE;
import com.beldevo.cms.util.ECMS_NODE_TYPE_DEF;
import com.beldevo.cms.util.OPERATOR_TYPE;
import com.beldevo.cms.util.RIGHT_CHECK_TYPE;
import com.beldevo.network.G711Decode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every server object created here gets this instance as its callback interface, so all connection
 * events for every server kind arrive in this one object.
 */
public class CServerManager implements CLoginServerInterface,CMediaServerInterface,CAlarmServerInterface,CStorageServerInterface{

	
	/**
	 * Device records, matched by dwID; channels in m_DeviceChannelList point back to them through
	 * dwParentID, and deleting a device removes those channels too.
	 */
	private List<NCFG_DEVICE_INFO> m_DeviceInfoList = new ArrayList<NCFG_DEVICE_INFO>();
	private List<NCFG_DEVICE_CH_INFO> m_DeviceChannelList = new ArrayList<NCFG_DEVICE_CH_INFO>();
	private List<NCFG_AREA_INFO> m_AreaInfoList = new ArrayList<NCFG_AREA_INFO>();
	/**
	 * Parent-to-child links from setAreaTreeInfo; FlushServerList narrows them to the login area's
	 * subtree, and the alarm and channel-to-media-server lookups go through them.
	 */
	private List<NCFG_DISPTCH_TREE_INFO> m_AreaTreeInfoList = new ArrayList<NCFG_DISPTCH_TREE_INFO>();
	/**
	 * Media server entries; m_MediaArray holds one connection per added entry, matched by the dwID
	 * of the connection's own server info.
	 */
	private List<NCFG_TRANSFER_INFO> m_MediaServerList = new ArrayList<NCFG_TRANSFER_INFO>();
	private List<CMediaServer> m_MediaArray = new ArrayList<CMediaServer>();
	/**
	 * Connection states matched by nodeID; channel-type states are never stored here (see
	 * MediaServer_ConnectState).
	 */
	private List<NODE_CONNECT_STATE> m_ConnectStateList = new ArrayList<NODE_CONNECT_STATE>();
	private List<NCFG_OTHER_SERVER_INFO> m_AlarmServerList = new ArrayList<NCFG_OTHER_SERVER_INFO>();
	/**
	 * Alarms that could not be matched to both a device and a channel when they arrived;
	 * getAlarmStatus tries them again and then empties the list.
	 */
	private List<NET_ALARM_STATE_INFO> m_AlarmStateList = new ArrayList<NET_ALARM_STATE_INFO>();
	private List<CAlarmServer> m_AlarmArray = new ArrayList<CAlarmServer>();
	private List<NCFG_STORAGE_INFO> m_iStorageServerList = new ArrayList<NCFG_STORAGE_INFO>();
	private List<CStorageServer> m_StorageArray = new ArrayList<CStorageServer>();
	/**
	 * Links from a channel (dwChannelID) to a storage server and partition group, used by
	 * getStorageServer to pick the storage connection for a channel.
	 */
	private List<NCFG_STORAGE_CHANNEL_INFO> m_StorageTreeList = new ArrayList<NCFG_STORAGE_CHANNEL_INFO>();
	
	private CLoginServer m_iLoginServer = null;
	private CMediaServer m_iMediaServer = null;
	/**
	 * Holds the alarm server created most recently; each server is also kept in m_AlarmArray,
	 * which is what deletes and release go through.
	 */
	private CAlarmServer m_iAlarmServer = null;
	private CStorageServer m_iStorageServer = null;
	/**
	 * Set true by every right check that is handled, and false by EndPlayBack and EndCapture.
	 */
	private boolean mIsServerListRequestLive = false;
  
	/**
	 * FIFO of channels waiting for a right-check reply, with the check type in byReserve[0];
	 * AuthorCheckSuccess and AuthorCheckFail each pop the head, so replies must arrive in the
	 * order the checks were sent.
	 */
	private List<NCFG_DEVICE_CH_INFO> RightCheckList = new ArrayList<NCFG_DEVICE_CH_INFO>();
	private CMSUnits m_CmsUnits = new CMSUnits();
	private Context m_context = null;

	/**
	 * Time window used by the playback searches that right checks start; setRemoteTime fills it
	 * in, and it stays 0 to 0 until then.
	 */
	private long mRemoteStartTime = 0;
	private long mRemoteEndTime = 0;
	/**
	 * Storage searches sent and not yet answered; StorageServer_OnRemoteTime counts it down, and
	 * MediaServer_SearchSucc fires when it reaches zero.
	 */
	private int mRequestPlaybackCount = 0;
    private CLoginInfo mLoginInfo;
    
	private List<NCFG_TRANSFER_INFO> mLoginServerList = new ArrayList<NCFG_TRANSFER_INFO>();
	private CServerManagerInterface mCServerManagerInterface;
	ArrayList<NCFG_DEVICE_SENSOR_INFO> m_SensorList = new ArrayList<NCFG_DEVICE_SENSOR_INFO>();
	/**
	 * Media server to device links from setTransferTreeInfo, kept apart from m_AreaTreeInfoList;
	 * getMediaServer and GetMediaDeviceList use these to map a device to its media server.
	 */
	private List<NCFG_DISPTCH_TREE_INFO> mContactTreeList = new ArrayList<NCFG_DISPTCH_TREE_INFO>();
	/**
	 * The channel of the most recent right-check request.
	 */
	private NCFG_DEVICE_CH_INFO deviceChannelInfo;
	private String ip;
	private int port;
	
	int count = 0;
	/**
	 * Id for audio requests; each call to RequestAudioMessage replaces it with the id the media
	 * server returns, so the next open or close uses that returned id.
	 */
	GUID iAudioGUID = new GUID();
	private NCFG_DEVICE_CH_INFO mRequestAudioChannelInfo = null;
	private G711Decode m_iADPCMCodec;
	/**
	 * Live request id, passed to sendRequestLiveMessage and replaced by its return value;
	 * stopRequestLiveMessage can also set it.
	 */
	private GUID iLiveID;
	
	/**
	 * Needs a Context because channel names are built from string resources and every server
	 * connection is created with it.
	 */
	public CServerManager(Context context){
		m_context = context;
	
		m_iADPCMCodec = new G711Decode();
		// The G711 codec is set up for encoding once here, for the whole life of the manager.
		m_iADPCMCodec.InitEncode();
		// The first live id is built from a fresh random GUID byte array: a 4-byte field from
		// offset 0, two 2-byte fields from offsets 4 and 6, and from offset 8 as many bytes as
		// Data4 holds.
		byte[] bBuffer = RandomGUID.getNewGuidByteArray(false);
		iLiveID = new GUID();
		iLiveID.Data1 = m_CmsUnits.le_byteArray2int(bBuffer, 0);
		iLiveID.Data2 = m_CmsUnits.le_byteArray2short(bBuffer, 4);
		iLiveID.Data3 = m_CmsUnits.le_byteArray2short(bBuffer, 6);
		System.arraycopy(bBuffer, 8, iLiveID.Data4, 0, iLiveID.Data4.length);
	}
	
	/**
	 * The manager registers itself before startLoginServer so that callbacks from the start are
	 * delivered here; the login info is kept because every media and storage server created later
	 * logs in with it.
	 */
	public void createLoginServer(CLoginInfo loginInfo,String ip,int port){
		m_iLoginServer = new CLoginServer(m_context);
		m_iLoginServer.setLoginServerInterface(this);
		m_iLoginServer.startLoginServer(loginInfo,ip,port);
		mLoginInfo = loginInfo;
		
		this.ip=ip;
		this.port=port;
	}
	
	/**
	 * Disconnects and releases but keeps the reference, so GetVersionState and getAreaID still ask
	 * the released login server.
	 */
	public void disConnectToLoginServer(){
		if(m_iLoginServer != null){
			m_iLoginServer.DisConnectServer();
			m_iLoginServer.ReleaseServer();
		}
	}
	
	public void ConnectToLoginServerOverTime(){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.ConnectToLoginServerOverTime();
		}
	}
	
	public void reConnectLoginServer(){
	}
	
	public void reConnectMediaServer(){
	}
	
	public void reConnectAlarmServer(){
	}
	
	/**
	 * Creates and starts logging in one media connection for an entry and adds it to m_MediaArray;
	 * setMediaServer then adds the entry to m_MediaServerList, so the two lists grow together.
	 */
	public void createMediaServer(NCFG_TRANSFER_INFO info){
		CMediaServer server = new CMediaServer(m_context);
		server.setMediaServer(info);
		server.setMediaServerInterface(this);
		server.startLoginMediaServer(mLoginInfo);
		m_MediaArray.add(server);
	}


	/**
	 * This method and the other open methods only forward to the listener and do nothing while
	 * none is set.
	 */
	public void openServerList(){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.openServerList();
		}
	}
	
	public void openLiveView(){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.openLiveView();
		}
	}
	
	public void openRemotePlayView(){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.openRemotePlayback();
		}
	}
	
	@Override
	public void StorageServer_ConnectState(NODE_CONNECT_STATE info) {
		
	}

	/**
	 * Passes the server id and name through unchanged; nothing is removed from the storage lists
	 * here.
	 */
	@Override
	public void StorageServerConnectBroken(int id,byte[] name) {
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.StorageServerDisConnected(id,name);
		}
	}
	
	@Override
	public void StorageServerSuccess(CStorageServer server) {
		// The success is dropped when the server or its server info is null, because the id and
		// name come from that info.
		if(mCServerManagerInterface != null && server != null && server.getServerInfo() != null){
			mCServerManagerInterface.StorageServerLoginSuccess(server.getServerInfo().dwID,server.getServerInfo().name);
		}
	}

	@Override
	public void StorageServer_OnAudioData(int dwChannelID, byte[] data,
			int frameLen, int timeStamp,int iSampleRateInHz,boolean b8BitWidth,boolean bMono) {
		
	}


	@Override
	public void StorageServer_OnVideoData(int iNodeID, byte[] data,
			int frameLen, long dwLowDateTime, boolean isKeyFrame, int width,
			int height, int frameIndex, int encodeType, boolean frameType) {
		// Playback frames are packed into the same CFrameData and sent to the same listener method
		// as live frames, so the UI decodes both the same way; the byte array is passed on, not
		// copied.
		CFrameData mVideoFrameData = new CFrameData();
		mVideoFrameData.bFrameData = data;
		mVideoFrameData.dwLowDateTime = dwLowDateTime;
		mVideoFrameData.iFrameLen = frameLen;
		mVideoFrameData.isKeyFrame = isKeyFrame;
		mVideoFrameData.iNodeID = iNodeID;
		mVideoFrameData.iFrameWidth = width;
		mVideoFrameData.iFrameHeight = height;
		mVideoFrameData.iFrameIndex = frameIndex;
		mVideoFrameData.iEncodeType = encodeType;
		mVideoFrameData.bFrameType = frameType;
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.MediaServer_OnVideoData(mVideoFrameData);
		}
	}

	@Override
	public void StorageServer_OnRemoteTime(int code,
			List<ECMS_REC_FILE_EVENT_LOG> data) {
		// Every search reply, success or failure, goes to the listener first; after that the
		// counter is reduced. Example: three storage servers searched make the count 3, and only
		// the third reply brings it to 0 and fires SearchSucc.
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.MediaServer_OnRemoteTime(code, data);
		}
		// A failure reported before any search was sent has no request to count off.
		if(mRequestPlaybackCount > 0){
			mRequestPlaybackCount--;
			if(mRequestPlaybackCount == 0){
				if(mCServerManagerInterface != null){
					mCServerManagerInterface.MediaServer_SearchSucc();
				}
			}
		}
	}


	@Override
	public void StorageServer_OnRemotePlayRet(int code) {
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.MediaServer_OnRemotePlayRet(code);
		}
	}

	@Override
	public boolean StorageServer_GetVersionState() {
		// Reports the login server's version state, which decides whether a search goes to every
		// logged-in storage server or only to the one linked to the channel.
		return GetVersionState();
	}

	public boolean GetVersionState(){
		// False when no login server exists yet, which selects the single-storage-server path.
		return m_iLoginServer != null ? m_iLoginServer.getVersionState() : false;
	}

	/**
	 * Only stores the window; AuthorCheckSuccess reads it when a playback right check comes back.
	 */
	public void setRemoteTime(long startTime,long endTime){
		mRemoteStartTime = startTime;
		mRemoteEndTime = endTime;
	}
	
	
	/**
	 * Needs createLoginServer to have run first, because the login server is used without a null
	 * check. The queue is rebuilt here if ReleaseServer set it to null.
	 */
	public void sendAuthorCheckMessage(NCFG_DEVICE_CH_INFO iChannel,int iType){
		if(RightCheckList == null){
			RightCheckList = new ArrayList<NCFG_DEVICE_CH_INFO>();
		}
		// Writes the check type into the caller's own channel object, and queues that object
		// before sending so that a fast reply still finds it at the head of the queue.
		iChannel.byReserve[0] = (byte)iType;
		RightCheckList.add(iChannel);
		deviceChannelInfo = iChannel;
		m_iLoginServer.sendAuthorCheckMessage(iType,iChannel.dwID);
		
		
	}
	
	
	public boolean ServerListClick(NCFG_DEVICE_CH_INFO iChannel){
		// Needs a listener, because this call is made without a null check.
		return mCServerManagerInterface.ServerListClick(iChannel.dwID);
	}
	
	
	/**
	 * Creates an alarm server with no settings; LoginServer_GetAlarmServerInfo replaces this field
	 * with every server it connects.
	 */
	public void createAlarmServer(){
		m_iAlarmServer = new CAlarmServer(m_context);
	}
	public void setServerManagerInterface(CServerManagerInterface managerInterface){
		mCServerManagerInterface = managerInterface;
	}
	
	@Override
	public void LoginFail(int iErrorText) {
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.loginFail(iErrorText);
		}
	}
	
	@Override
	public void LoginSuccess() {
		// The lists are pruned before the listener is told, so the UI only gets the devices and
		// areas under the login area; it gets the lists themselves, not copies.
		FlushServerList();
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.loginSuccess();
			mCServerManagerInterface.LoginServer_UpdateServerList(m_DeviceInfoList, m_DeviceChannelList,m_AreaInfoList,m_AreaTreeInfoList);
		}
	}
	
	private void FlushServerList(){
		// Pruning only happens when the version state is true and the login server reports a
		// non-zero area; otherwise the lists stay as they were received.
		boolean bVersionState = GetVersionState();
		if(!bVersionState){
			return;
		}
		int dwAreaID = m_iLoginServer.getAreaID();
		if(dwAreaID == 0){
			return;
		}
		// Keeps every link below the login area plus the links whose child is the login area.
		// Example: links 9→1, 1→2, 2→5, 3→4 with area 1 keep 1→2, 2→5 and 9→1 and drop 3→4.
		List<NCFG_DISPTCH_TREE_INFO> areaTreeInfoList = getChildArea(dwAreaID);
		areaTreeInfoList.addAll(getParentAreaTree(dwAreaID));
		m_AreaTreeInfoList.clear();
		m_AreaTreeInfoList.addAll(areaTreeInfoList);
		// Walks backwards so that removing at index i does not skip the next item; a device with
		// no remaining link loses its channels first and then its record.
		for(int i=m_DeviceInfoList.size() - 1;i>=0;i--){
			NCFG_DEVICE_INFO info = m_DeviceInfoList.get(i);
			boolean flag = checkDeviceInfoFromTransfer(info.dwID);
			if(!flag){
				for(int j=m_DeviceChannelList.size() - 1;j>=0;j--){
					NCFG_DEVICE_CH_INFO chInfo = m_DeviceChannelList.get(j);
					if(chInfo.dwParentID == info.dwID){
						m_DeviceChannelList.remove(j);
					}
				}
				m_DeviceInfoList.remove(i);
			}
		}
		for(int i=m_AreaInfoList.size() - 1;i>=0;i--){
			NCFG_AREA_INFO info = m_AreaInfoList.get(i);
			boolean flag = checkAreaInfoFromTransfer(info.dwNodeID);
			// The login area's own record stays even when no remaining link names it as a child.
			if(!flag && info.dwNodeID != dwAreaID){
				m_AreaInfoList.remove(i);
			}
		}
		for(NCFG_AREA_INFO areaInfo : m_AreaInfoList){
			System.out.println(areaInfo.dwNodeID + "-------" + new String(areaInfo.szName));
		}
		
	}
	
	/**
	 * Depth-first: each matching link comes just before its own subtree. The links must not form a
	 * cycle, because the recursion goes on for as long as children are found.
	 */
	private List<NCFG_DISPTCH_TREE_INFO> getChildArea(int parentID){
		List<NCFG_DISPTCH_TREE_INFO> areaInfo = new ArrayList<NCFG_DISPTCH_TREE_INFO>();
		int iCount = m_AreaTreeInfoList.size();
		for(int i=0;i<iCount;i++){
			NCFG_DISPTCH_TREE_INFO iTransInfo = m_AreaTreeInfoList.get(i);
			if(iTransInfo.transferParentID == parentID){
				areaInfo.add(iTransInfo);
				areaInfo.addAll(getChildArea(iTransInfo.transferChildID));
			}
		}
		return areaInfo;
	}
	
	/**
	 * Looks only one level up, at the links that point directly at childID.
	 */
	private List<NCFG_DISPTCH_TREE_INFO> getParentAreaTree(int childID){
		List<NCFG_DISPTCH_TREE_INFO> areaInfo = new ArrayList<NCFG_DISPTCH_TREE_INFO>();
		int iCount = m_AreaTreeInfoList.size();
		for(int i=0;i<iCount;i++){
			NCFG_DISPTCH_TREE_INFO iTransInfo = m_AreaTreeInfoList.get(i);
			if(iTransInfo.transferChildID == childID){
				areaInfo.add(iTransInfo);
			}
		}
		return areaInfo;
	}
	
	/**
	 * True when a kept link names the node as its child; areas and devices are checked against the
	 * same transferChildID values.
	 */
	private boolean checkAreaInfoFromTransfer(int dwNodeID){
		boolean flag = false;
		int iCount = m_AreaTreeInfoList.size();
		for(int i=0;i<iCount;i++){
			NCFG_DISPTCH_TREE_INFO iTransInfo = m_AreaTreeInfoList.get(i);
			if(iTransInfo.transferChildID == dwNodeID){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	private boolean checkDeviceInfoFromTransfer(int dwID){
		boolean flag = false;
		int iCount = m_AreaTreeInfoList.size();
		for(int i=0;i<iCount;i++){
			NCFG_DISPTCH_TREE_INFO iTransInfo = m_AreaTreeInfoList.get(i);
			if(iTransInfo.transferChildID == dwID){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Two steps: a link whose child is the channel's device, then the media entry whose dwID is
	 * that link's parent. The first match wins, and the result is null when either step finds
	 * nothing.
	 */
	public NCFG_TRANSFER_INFO GetDeviceChannelToMediaServerIndex(NCFG_DEVICE_CH_INFO channelInfo){
		for(int i=0;i<m_AreaTreeInfoList.size();i++){
			NCFG_DISPTCH_TREE_INFO iTransInfo = m_AreaTreeInfoList.get(i);
			if(iTransInfo.transferChildID == channelInfo.dwParentID){
				for(int j=0;j<m_MediaServerList.size();j++){
					NCFG_TRANSFER_INFO iTempInfo = m_MediaServerList.get(j);
					if(iTempInfo.dwID == iTransInfo.transferParentID){
						
						return iTempInfo;
					}
				}
			}
		}
		return null;
	}
	
	
	
	
	

	// iType: 2 = add, 3 = delete, 4 = modify
	@Override
	public void setDevice(NCFG_DEVICE_INFO info,int iType) {
		// A created device gets channelcount channels. Example: device 100 with 3 channels gives
		// ids 101, 102 and 103, channelnum 0 to 2, and names ending " 1" to " 3".
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			if(m_DeviceInfoList == null){
				m_DeviceInfoList = new ArrayList<NCFG_DEVICE_INFO>();
			}
			m_DeviceInfoList.add(info);
			for(int i=0;i<info.channelcount;i++){
				NCFG_DEVICE_CH_INFO channelinfo = new NCFG_DEVICE_CH_INFO();
				channelinfo.dwParentID = info.dwID;
				channelinfo.channelnum = i;
				channelinfo.dwID = info.dwID + i + 1;
				channelinfo.byMobileStream = 2;
				String s = m_context.getResources().getString(R.string.channel_name) + " " + (i + 1);
				// The name bytes use the platform default charset, while server addresses
				// elsewhere in this class are decoded as GBK.
				channelinfo.name = s.getBytes();
				
				setChannelDevice(channelinfo, OPERATOR_TYPE.CREATE_ITEM);
			}
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			for(int i=0;i<m_DeviceInfoList.size();i++){
				NCFG_DEVICE_INFO iTempInfo = m_DeviceInfoList.get(i);
				if(iTempInfo.dwID == info.dwID){
					// Only the first device with this id is removed; its channels are found by the
					// id passed in.
					m_DeviceInfoList.remove(i);
					// The channels are handed to the UI and leave m_DeviceChannelList with their
					// device.
					List<NCFG_DEVICE_CH_INFO> infos = GetDeviceChannelList(info);
					for(NCFG_DEVICE_CH_INFO channel : infos){
						setChannelDevice(channel, OPERATOR_TYPE.DELETE_ITEM);
					}
					if(mCServerManagerInterface != null){
						mCServerManagerInterface.DeleteVideoChannel(infos);
					}
					break;
				}
			}
			break;
		// Swaps only the device record; its channels stay as they were, so a changed channelcount
		// adds or removes no channels.
		case OPERATOR_TYPE.CHANGE_ITEM:
			for(int i=0;i<m_DeviceInfoList.size();i++){
				if(m_DeviceInfoList.get(i).dwID == info.dwID){
					m_DeviceInfoList.set(i, info);
					break;
				}
			}
			break;
		}
	}

	
	@Override
	public void setChannelDevice(NCFG_DEVICE_CH_INFO info, int iType) {
		if(m_DeviceChannelList == null){
			m_DeviceChannelList = new ArrayList<NCFG_DEVICE_CH_INFO>();
		}
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			m_DeviceChannelList.add(info);
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			for(int i=0;i<m_DeviceChannelList.size();i++){
				if(m_DeviceChannelList.get(i).dwID == info.dwID){
					m_DeviceChannelList.remove(i);
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			for(int i=0;i<m_DeviceChannelList.size();i++){
				if(m_DeviceChannelList.get(i).dwID == info.dwID){
					m_DeviceChannelList.set(i, info);
					break;
				}
			}
			break;
		}
	}

	@Override
	public void setAreaInfo(NCFG_AREA_INFO info,int iType) {
		if(m_AreaInfoList == null){
			m_AreaInfoList = new ArrayList<NCFG_AREA_INFO>();
		}
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			m_AreaInfoList.add(info);
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			for(int i=0;i<m_AreaInfoList.size();i++){
				if(m_AreaInfoList.get(i).dwNodeID == info.dwNodeID){
					m_AreaInfoList.remove(i);
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			for(int i=0;i<m_AreaInfoList.size();i++){
				if(m_AreaInfoList.get(i).dwNodeID == info.dwNodeID){
					m_AreaInfoList.set(i, info);
					break;
				}
			}
			break;
		}
	}

	@Override
	public void setTransferInfo(NCFG_TRANSFER_INFO info,int iType) {
		// Only authentication servers and media transfer servers are kept; entries of any other
		// node type are ignored.
		switch(info.nodetype){
		case ECMS_NODE_TYPE_DEF.NODE_TYPE_AUTHENTICATION_SERVER:
			setLoginServer(info,iType);
			break;
		case ECMS_NODE_TYPE_DEF.NODE_TYPE_MEDIA_TRANSFER_SERVER:
			setMediaServer(info,iType);
			break;
		}
	}

	/**
	 * Keeps the authentication server entries in a list only; no connection is opened for them.
	 */
	private void setLoginServer(NCFG_TRANSFER_INFO info,int iType){
		if(mLoginServerList == null){
			mLoginServerList = new ArrayList<NCFG_TRANSFER_INFO>();
		}
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			mLoginServerList.add(info);
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			for(int i=0;i<mLoginServerList.size();i++){
				NCFG_TRANSFER_INFO iTempServerInfo = mLoginServerList.get(i);
				if(iTempServerInfo.dwID == info.dwID){
					mLoginServerList.remove(i);
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			for(int i=0;i<mLoginServerList.size();i++){
				NCFG_TRANSFER_INFO iTempServerInfo = mLoginServerList.get(i);
				if(iTempServerInfo.dwID == info.dwID){
					mLoginServerList.set(i, info);
					break;
				}
			}
			break;
		}
	}
	
	/**
	 * Synchronized because a modify calls back into this method for delete and re-add, and the media
	 * lists must not change in between.
	 */
	private synchronized void setMediaServer(NCFG_TRANSFER_INFO info,int iType){
		if(m_MediaServerList == null){
			m_MediaServerList = new ArrayList<NCFG_TRANSFER_INFO>();
		}
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			// The connection is created and starts logging in before its entry is in
			// m_MediaServerList, so MediaServerSuccess finds nothing to do if login finishes
			// before the add.
			createMediaServer(info);
			
			m_MediaServerList.add(info);
			
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			// The connection is taken out of m_MediaArray before it is disconnected, so lookups
			// made during the teardown no longer find it.
			CMediaServer mServer = GetChannelMediaServer(info);
			if(mServer != null){
				m_MediaArray.remove(mServer);
				mServer.DisConnectServer();
				mServer.ReleaseServer();
			}
			for(int i=0;i<m_MediaServerList.size();i++){
				NCFG_TRANSFER_INFO iTempServerInfo = m_MediaServerList.get(i);
				if(iTempServerInfo.dwID == info.dwID){
					m_MediaServerList.remove(i);
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			try {
				// Only the first outer address counts, decoded as GBK and trimmed; if GBK cannot
				// be used the exception is printed and the change is skipped.
				String serverAddr = new String(info.OutIP[0],"GBK").trim();
				boolean flag = serverAddr.equals("");
				if(!flag){
					setMediaServer(info, OPERATOR_TYPE.DELETE_ITEM);
					setMediaServer(info, OPERATOR_TYPE.CREATE_ITEM);
				}else{
					// A blank address takes the server away: its devices are marked disconnected,
					// their channels are stopped, the entry is deleted, and the UI gets the
					// current lists.
					List<NCFG_DEVICE_INFO> devicelist = GetMediaDeviceList(info);
					for (int i = 0; i < devicelist.size(); i++) {
						NCFG_DEVICE_INFO idevice = devicelist.get(i);
						ModifyDeviceState(idevice.dwID, 0);
						List<NCFG_DEVICE_CH_INFO> channellist = GetDeviceChannelList(idevice);
						for (int j = 0; j < channellist.size(); j++) {
							NCFG_DEVICE_CH_INFO iChannel = channellist.get(j);
							if(mCServerManagerInterface != null){
								mCServerManagerInterface.StopVideoChannel(iChannel.dwID);
							}
						}
					}
					setMediaServer(info, OPERATOR_TYPE.DELETE_ITEM);
					if(mCServerManagerInterface != null){
						mCServerManagerInterface.LoginServer_UpdateServerList(m_DeviceInfoList, m_DeviceChannelList,m_AreaInfoList,m_AreaTreeInfoList);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			break;
		}
	}
	
	/**
	 * 根据消息获取对应的解码服务器
	 * @param iInfo 要获取解码服务器的信息
	 */
	public CMediaServer GetChannelMediaServer(NCFG_TRANSFER_INFO iInfo){
		
		// Matches a connection through the dwID in its own server info.
		if(m_MediaServerList != null){
			for(int i=0;i<m_MediaServerList.size(); i++){
				CMediaServer pMedia = m_MediaArray.get(i);
				if(pMedia != null && pMedia.getServerInfo() != null){
					if(pMedia.getServerInfo().dwID == iInfo.dwID){
						return pMedia;
					}
				}
				
			}
		}else{
			return null;
		}
		return null;
	}
	
	/**
	 * Follows the media server to device links of mContactTreeList and returns the matching device
	 * records in link order, one per link; the list is empty when no link names the server.
	 */
	public List<NCFG_DEVICE_INFO> GetMediaDeviceList(NCFG_TRANSFER_INFO iMediaServer){
		List<NCFG_DEVICE_INFO> pReturnList = new ArrayList<NCFG_DEVICE_INFO>();
		if(mContactTreeList != null){
			for(int i=0;i<mContactTreeList.size();i++){
				NCFG_DISPTCH_TREE_INFO iTreeInfo = mContactTreeList.get(i);
				if(iTreeInfo.transferParentID == iMediaServer.dwID){
					for(int j=0;j<m_DeviceInfoList.size();j++){
						NCFG_DEVICE_INFO pDeviceInfo = m_DeviceInfoList.get(j);
						if(pDeviceInfo.dwID == iTreeInfo.transferChildID){
							pReturnList.add(pDeviceInfo);
							break;
						}
					}
				}
			}
		}
		return pReturnList;
	}
	
	/**
	 * Returns the first link whose child is the device; a device linked to several media servers
	 * only ever resolves to the first of them.
	 */
	public NCFG_DISPTCH_TREE_INFO GetDisptchTreeInfoByDeviceId(int deviceid){
		if(mContactTreeList != null){
			for(int i=0;i<mContactTreeList.size();i++){
				NCFG_DISPTCH_TREE_INFO iTreeInfo = mContactTreeList.get(i);
				if(iTreeInfo.transferChildID == deviceid){
					return iTreeInfo;
				}
			}
		}else{
			return null;
		}
		return null;
	}

	/**
	 * Matches dwChannelID, so callers pass a channel id; the first entry wins.
	 */
	public NCFG_STORAGE_CHANNEL_INFO GetStorageTreeInfoByDeviceId(int deviceId){
		if(m_StorageTreeList != null){
			for(int i=0;i<m_StorageTreeList.size();i++){
				NCFG_STORAGE_CHANNEL_INFO iTreeInfo = m_StorageTreeList.get(i);
				if(iTreeInfo.dwChannelID == deviceId){
					return iTreeInfo;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	/**
	 * Changes every entry with the id whose state differs, in place; ids with no entry are ignored
	 * and no new entry is added.
	 */
	public void ModifyDeviceState(int iID,int bConnect){
		if(m_ConnectStateList != null){
			for(int i=0;i<m_ConnectStateList.size();i++){
				NODE_CONNECT_STATE iState = m_ConnectStateList.get(i);
				if(iState.nodeID == iID && iState.nodeConnectState != bConnect){
					iState.nodeConnectState = bConnect;
					m_ConnectStateList.set(i, iState);
				}
			}
		}
	}
	
	/**
	 * Empty when the device is null or has no channels; the channels keep their order in
	 * m_DeviceChannelList.
	 */
	public List<NCFG_DEVICE_CH_INFO> GetDeviceChannelList(NCFG_DEVICE_INFO iDevice){
		List<NCFG_DEVICE_CH_INFO> pReturnList = new ArrayList<NCFG_DEVICE_CH_INFO>();
		if(m_DeviceChannelList != null){
			if(iDevice == null){
				return pReturnList;
			}
			for(int i=0;i<m_DeviceChannelList.size();i++){
				NCFG_DEVICE_CH_INFO iChannelInfo = m_DeviceChannelList.get(i);
				if(iChannelInfo.dwParentID == iDevice.dwID){
					pReturnList.add(iChannelInfo);
				}
			}
		}
		return pReturnList;
	}
	
	public NCFG_DEVICE_CH_INFO GetDeviceChannel(int channelID){
		if(m_DeviceChannelList != null){
			
			for(int i=0;i<m_DeviceChannelList.size();i++){
				NCFG_DEVICE_CH_INFO iChannelInfo = m_DeviceChannelList.get(i);
				if(iChannelInfo.dwID == channelID){
					return iChannelInfo;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	
	/**
	 * Two steps from channel to device: the first channel with the id, then the device whose dwID
	 * equals that channel's dwParentID.
	 */
	public NCFG_DEVICE_INFO getDeviceInfoFromChannelID(int channelID){
		if(m_DeviceChannelList == null || m_DeviceInfoList == null){
			return null;
		}
		for(int i=0;i<m_DeviceChannelList.size();i++){
			NCFG_DEVICE_CH_INFO iChannelInfo = m_DeviceChannelList.get(i);
			if(iChannelInfo.dwID == channelID){
				for(int j=0;j<m_DeviceInfoList.size();j++){
					NCFG_DEVICE_INFO info = m_DeviceInfoList.get(j);
					if(iChannelInfo.dwParentID == info.dwID){
						return info;
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public void setAreaTreeInfo(NCFG_DISPTCH_TREE_INFO info, int iType) {
		if(m_AreaTreeInfoList == null){
			m_AreaTreeInfoList = new ArrayList<NCFG_DISPTCH_TREE_INFO>();
		}
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			m_AreaTreeInfoList.add(info);
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			for(int i=0;i<m_AreaTreeInfoList.size();i++){
				NCFG_DISPTCH_TREE_INFO iTempServerInfo = m_AreaTreeInfoList.get(i);
				if(iTempServerInfo.transferChildID == info.transferChildID
						&& iTempServerInfo.transferParentID == info.transferParentID){
					m_AreaTreeInfoList.remove(i);
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			for(int i=0;i<m_AreaTreeInfoList.size();i++){
				NCFG_DISPTCH_TREE_INFO iTempServerInfo = m_AreaTreeInfoList.get(i);
				if(iTempServerInfo.transferChildID == info.transferChildID){
					m_AreaTreeInfoList.set(i, info);
					break;
				}
			}
			break;
		}
	}
	
	@Override
	public synchronized void setStorageInfo(NCFG_STORAGE_INFO info,int iType) {
		if(m_iStorageServerList == null){
			m_iStorageServerList = new ArrayList<NCFG_STORAGE_INFO>();
		}
		if(m_StorageArray == null){
			m_StorageArray = new ArrayList<CStorageServer>();
		}
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			m_iStorageServerList.add(info);
			
			m_iStorageServer = new CStorageServer(m_context);
			m_iStorageServer.setStorageServer(info);
			m_iStorageServer.setStorageServerInterface(this);
			m_iStorageServer.startLoginStorageServer(mLoginInfo);
			m_StorageArray.add(m_iStorageServer);
			
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			// The storage connection is found by dwID and taken out of m_StorageArray before it is
			// disconnected and released.
			CStorageServer mServer = GetChannelStorageServer(info);
			if(mServer != null){
				m_StorageArray.remove(mServer);
				mServer.DisConnectServer();
				mServer.ReleaseServer();
			}
			for(int i=0;i<m_iStorageServerList.size();i++){
				NCFG_STORAGE_INFO iTempServerInfo = m_iStorageServerList.get(i);
				if(iTempServerInfo.dwID == info.dwID){
					m_iStorageServerList.remove(i);
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			try {
				// Same rule as a modify in setMediaServer: a blank outer address deletes the server,
				// and any other address deletes and re-adds it.
				String iGroupAddr = new String(info.OutIP[0],"GBK").trim();
				if(iGroupAddr.equals("")){
					setStorageInfo(info, OPERATOR_TYPE.DELETE_ITEM);
				}else{
					setStorageInfo(info, OPERATOR_TYPE.DELETE_ITEM);
					setStorageInfo(info, OPERATOR_TYPE.CREATE_ITEM);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	public void setStorageTreeInfo(NCFG_STORAGE_CHANNEL_INFO info, int iType) {
		if(m_StorageTreeList == null){
			m_StorageTreeList = new ArrayList<NCFG_STORAGE_CHANNEL_INFO>();
		}
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			m_StorageTreeList.add(info);
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			for(int i=0;i<m_StorageTreeList.size();i++){
				NCFG_STORAGE_CHANNEL_INFO iTempServerInfo = m_StorageTreeList.get(i);
				if(iTempServerInfo.dwStorageID == info.dwStorageID
						&& iTempServerInfo.dwPartitionGroupID == info.dwPartitionGroupID){
					mCServerManagerInterface.DeleteVideoChannel(iTempServerInfo.dwChannelID);
					m_StorageTreeList.remove(i);
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			for(int i=0;i<m_StorageTreeList.size();i++){
				NCFG_STORAGE_CHANNEL_INFO iTempServerInfo = m_StorageTreeList.get(i);
				if(iTempServerInfo.dwStorageID == info.dwStorageID
						&& iTempServerInfo.dwPartitionGroupID == info.dwPartitionGroupID){
					m_StorageTreeList.set(i, info);
					break;
				}
			}
			break;
		}
	}
	
	
	@Override
	public void LoginServer_GetAlarmServerInfo(NCFG_OTHER_SERVER_INFO info, int iType) {
		// Alarm servers connect on the inner IP using the login user name and password.
		Log.e("AlarmServer", "type is " + iType);
		// Entries are matched on dwID, and each one that is created gets its own connection in
		// m_AlarmArray.
		if(m_AlarmServerList == null){
			m_AlarmServerList = new ArrayList<NCFG_OTHER_SERVER_INFO>();
		}
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			m_AlarmServerList.add(info);
			String strIP = "";
			String userName = "";
			String password = "";
			// If GBK decoding fails, the values not yet decoded stay empty strings and the
			// connection is still tried with them.
			try {
				strIP = new String(info.InIP[0],"GBK").trim();
				userName = new String(mLoginInfo.username,"GBK").trim();
				password = new String(mLoginInfo.password,"GBK").trim();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			m_iAlarmServer = new CAlarmServer(m_context);
			
			m_iAlarmServer.setAlarmServerInterface(this);
			m_iAlarmServer.setAlarmServer(info);
			m_iAlarmServer.AlarmToServer(strIP, info.port, userName, password);
			m_AlarmArray.add(m_iAlarmServer);
			
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			for(int i=0;i<m_AlarmServerList.size();i++){
				NCFG_OTHER_SERVER_INFO iTempServerInfo = m_AlarmServerList.get(i);
				if(iTempServerInfo.dwID == info.dwID){
					m_AlarmServerList.remove(i);
					// The connection is found by the identity of the stored info object, so only a
					// connection created from that same entry will match.
					CAlarmServer server = getAlarmServer(iTempServerInfo);
					if(server != null){
						m_AlarmArray.remove(server);
						server.DisConnectServer();
						server.ReleaseServer();
					}
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			String changeIp = "";
			try {
				// The change path reads the address as GB2312, while create reads it again as GBK;
				// a blank address leaves the server deleted and not re-created.
				changeIp = new String(info.InIP[0],"GB2312").trim();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// A modified server replaces the old entry and its connection.
			LoginServer_GetAlarmServerInfo(info, OPERATOR_TYPE.DELETE_ITEM);
			if(!changeIp.equals("")){
				LoginServer_GetAlarmServerInfo(info, OPERATOR_TYPE.CREATE_ITEM);
			}
			break;
		}
	}
	
	@Override
	public void LoginServer_GetSensorInfo(NCFG_DEVICE_SENSOR_INFO iInfo,
			int iType) {

		// Sensors are matched on device id plus sensor id; create appends without checking for
		// duplicates.
		if (m_SensorList == null) {
			m_SensorList = new ArrayList<NCFG_DEVICE_SENSOR_INFO>();
		}
		NCFG_DEVICE_SENSOR_INFO pDeviceSensorInfo = iInfo;
		switch (iType) {
		case OPERATOR_TYPE.CREATE_ITEM:
			m_SensorList.add(pDeviceSensorInfo);
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			for (int i = 0; i < m_SensorList.size(); i++) {
				NCFG_DEVICE_SENSOR_INFO iTempServerInfo = m_SensorList.get(i);
				if (iTempServerInfo.dwDevID == pDeviceSensorInfo.dwDevID
						&& iTempServerInfo.dwID == pDeviceSensorInfo.dwID) {
					m_SensorList.remove(i);
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			for (int i = 0; i < m_SensorList.size(); i++) {
				NCFG_DEVICE_SENSOR_INFO iTempServerInfo = m_SensorList.get(i);
				if (iTempServerInfo.dwDevID == pDeviceSensorInfo.dwDevID
						&& iTempServerInfo.dwID == pDeviceSensorInfo.dwID) {
					m_SensorList.set(i, pDeviceSensorInfo);
					break;
				}
			}
			break;
		}
	
	}

	@Override
	public void LockAccessAlarm(String finalDate, String leftDate) {
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.LockAccessAlarm(finalDate, leftDate);
		}
	}

	@Override
	public void KickUser() {
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.KickUser();
		}
	}
	
	/**
	 * Matches on dwID only and, when no sensor matches, returns a new empty record rather than
	 * null.
	 */
	public NCFG_DEVICE_SENSOR_INFO GetRealSensorChannelById(int alarmId){
		NCFG_DEVICE_SENSOR_INFO iReturnChannel = new NCFG_DEVICE_SENSOR_INFO();
		if(m_SensorList != null){
			for(int i=0;i<m_SensorList.size();i++){
				NCFG_DEVICE_SENSOR_INFO iInfo = m_SensorList.get(i);
				if(alarmId == iInfo.dwID){
					iReturnChannel = iInfo;
					break;
				}
			}
		}
		return iReturnChannel;
	}
	
	/**
	 * Compares server info by reference, not by id, and stops with null at the first null entry in
	 * the array.
	 */
	public CAlarmServer getAlarmServer(NCFG_OTHER_SERVER_INFO info){
		if(m_AlarmArray != null){
			for(int i=0;i<m_AlarmArray.size();i++){
				CAlarmServer server = m_AlarmArray.get(i);
				if(server == null){
					return null;
				}
				if(info == server.getAlarmServer()){
					return server;
				}
			}
		}
		return null;
	}

	@Override
	public void AlarmServer_Alarm(NET_ALARM_STATE_INFO iInfo) {
		
		// A sensor alarm resolves to a device through the sensor's own device and the channel with
		// the sensor's number; a channel alarm resolves through the channel's parent device.
		NET_ALARM_STATE_INFO pAlarmInfo = iInfo;
		NCFG_DEVICE_CH_INFO iChannelInfo = null;
		NCFG_DEVICE_INFO iDeviceInfo = null;
		// 769: sensor node, 129: channel node
		if(pAlarmInfo.dwNodeType == ECMS_NODE_TYPE_DEF.NODE_TYPE_PERIPHERAL_ABSTRACT_ALARMIN){
			NCFG_DEVICE_SENSOR_INFO iDeviceSensorInfo = GetRealSensorChannelById(pAlarmInfo.dwNodeID);
			if(iDeviceSensorInfo == null){
				m_AlarmStateList.add(pAlarmInfo);
				return;
			}
			iChannelInfo = GetAlarmChannelToSensorIndex(iDeviceSensorInfo);
			iDeviceInfo = GetAlarmDeviceByAlarmId(iDeviceSensorInfo.dwDevID);
		}else if(pAlarmInfo.dwNodeType == ECMS_NODE_TYPE_DEF.NODE_TYPE_CHANNEL){
			iChannelInfo = GetRealChannelById(pAlarmInfo.dwNodeID);
			if(iChannelInfo != null){
				iDeviceInfo = GetAlarmDeviceByAlarmId(iChannelInfo.dwParentID);
			}
		}
		
		// Alarms that do not resolve to both a device and a channel are kept so getAlarmStatus can
		// try them again once more configuration has arrived.
		if(iDeviceInfo == null || iChannelInfo == null){
			m_AlarmStateList.add(iInfo);
		}else{
			String strMessage = CombinedAlarmMessage(pAlarmInfo.byAlarmType,iDeviceInfo,iChannelInfo);
			if(mCServerManagerInterface != null){
				mCServerManagerInterface.Alarm_Information(strMessage);
			}
		}
	}
	
	/**
	 * Returns the first device with the id, or null when none matches or the list is empty.
	 */
	public NCFG_DEVICE_INFO GetAlarmDeviceByAlarmId(int alarmId){
		NCFG_DEVICE_INFO iReturnDevice = null;
		for(int j = 0;j<m_DeviceInfoList.size();j++){
			NCFG_DEVICE_INFO iTempInfo = m_DeviceInfoList.get(j);
			if(iTempInfo.dwID == alarmId){
				iReturnDevice = iTempInfo;
				break;
			}else{
				iReturnDevice = null;
			}
		}
		return iReturnDevice;
	}
	
	private String CombinedAlarmMessage(byte byAlarmType,NCFG_DEVICE_INFO iDeviceInfo,NCFG_DEVICE_CH_INFO iChannelInfo){
		String strMessage = null;
		String strDeviceName = SysHelper.getName(iDeviceInfo.name);
		String strChannelName = SysHelper.getName(iChannelInfo.name);
		String strAlarmType = "";
		// Returns null when either name is null or empty; an alarm type that is not recognized
		// leaves the type text empty but still builds a message.
		if(strDeviceName != null && strChannelName != null && !strDeviceName.equals("")
				&& !strChannelName.equals("")){
			switch(byAlarmType){
			case ECMS_ALARM_TYPE.ECMS_ALARM_TYPE_SENSOR:
				strAlarmType = MainViewLayout.SENSOR;
				break;
			case ECMS_ALARM_TYPE.ECMS_ALARM_TYPE_MOTION:
				strAlarmType = MainViewLayout.MOTION;
				break;
			case ECMS_ALARM_TYPE.ECMS_ALARM_TYPE_VLOSS:
				strAlarmType = MainViewLayout.VIDEO_LOSS;
				break;
			}
		}else{
			return strMessage;
		}
		String strTime = Time.GetCurrentDate("-") + "  " + Time.GetCurrentTime(":");
		// Example: device "Gate", channel "Ch 1" and a motion alarm give the current date and
		// time, a newline, then "Gate--Ch 1:" followed by MainViewLayout.MOTION.
		strMessage = strTime + "\n" + strDeviceName + "--" + strChannelName + ":" + strAlarmType;
		
		return strMessage;
	}
	
	public void getAlarmStatus(){
		if(m_AlarmStateList != null){
			// The size is read once, so entries added during the loop are not visited in this
			// pass; alarms that still do not resolve are dropped by the clear at the end.
			int size = m_AlarmStateList.size();
			Log.d("CServerManager", "getAlarmStatusSize:" + size);
			for(int i=0;i<size;i++){
				NET_ALARM_STATE_INFO pAlarmInfo = m_AlarmStateList.get(i);
				NCFG_DEVICE_INFO iDeviceInfo = null;
				NCFG_DEVICE_CH_INFO iChannelInfo = null;
				if(pAlarmInfo.dwNodeType == ECMS_NODE_TYPE_DEF.NODE_TYPE_PERIPHERAL_ABSTRACT_ALARMIN){
					NCFG_DEVICE_SENSOR_INFO iDeviceSensorInfo = GetRealSensorChannelById(pAlarmInfo.dwNodeID);
					if(iDeviceSensorInfo == null){
						m_AlarmStateList.add(pAlarmInfo);
						return;
					}
					iChannelInfo = GetAlarmChannelToSensorIndex(iDeviceSensorInfo);
					iDeviceInfo = GetAlarmDeviceByAlarmId(iDeviceSensorInfo.dwDevID);
				}else if(pAlarmInfo.dwNodeType == ECMS_NODE_TYPE_DEF.NODE_TYPE_CHANNEL){
					iChannelInfo = GetRealChannelById(pAlarmInfo.dwNodeID);
					if(iChannelInfo != null){
						iDeviceInfo = GetAlarmDeviceByAlarmId(iChannelInfo.dwParentID);
					}
				}
				if(iChannelInfo != null && iDeviceInfo != null){
					String alarmMessage = CombinedAlarmMessage(pAlarmInfo.byAlarmType,iDeviceInfo,iChannelInfo);
					if(mCServerManagerInterface != null){
						mCServerManagerInterface.Alarm_Information(alarmMessage);
					}
				}
			}
			m_AlarmStateList.clear();
		}
	}
	
	/**
	 * Returns a new empty channel record when no id matches, so callers get a non-null value
	 * either way.
	 */
	private NCFG_DEVICE_CH_INFO GetRealChannelById(int alarmId){
		NCFG_DEVICE_CH_INFO iReturnChannel = new NCFG_DEVICE_CH_INFO();
		for(int i=0;i<m_DeviceChannelList.size();i++){
			NCFG_DEVICE_CH_INFO iInfo = m_DeviceChannelList.get(i);
			if(alarmId == iInfo.dwID){
				iReturnChannel = iInfo;
				break;
			}
		}
		return iReturnChannel;
	}
	
	/**
	 * Null when no channel has the sensor's device and number, or when the device list is null.
	 */
	private NCFG_DEVICE_CH_INFO GetAlarmChannelToSensorIndex(NCFG_DEVICE_SENSOR_INFO iSensor){
		if(m_DeviceInfoList != null){
			NCFG_DEVICE_CH_INFO iReturnDevice = new NCFG_DEVICE_CH_INFO();
			for(int i=0;i<m_DeviceChannelList.size();i++){
				NCFG_DEVICE_CH_INFO info = m_DeviceChannelList.get(i);
				// The channel with the sensor's number on the sensor's own device.
				if(iSensor.dwDevID == info.dwParentID && iSensor.sensornum == info.channelnum){
					iReturnDevice = info;
					return iReturnDevice;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	private NCFG_DEVICE_INFO GetAlarmChannelToMediaDeviceIndex(NCFG_DEVICE_INFO iDevice){
		if(m_DeviceInfoList != null){
			NCFG_DEVICE_INFO iReturnDevice = new NCFG_DEVICE_INFO();
			for(int j = 0;j<m_DeviceInfoList.size();j++){
				NCFG_DEVICE_INFO iTempInfo = m_DeviceInfoList.get(j);
				if(iTempInfo.dwID == iDevice.dwID){
					return iTempInfo;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	/**
	 * Same two steps as GetDeviceChannelToMediaServerIndex but starting from a device; null when
	 * the device has no link or the linked media entry is gone.
	 */
	public NCFG_TRANSFER_INFO GetAlarmChannelToMediaServerIndex(NCFG_DEVICE_INFO iDevice){
		if(m_AreaTreeInfoList != null){

			NCFG_TRANSFER_INFO iReturnDevice = new NCFG_TRANSFER_INFO();
			for(int i=0;i<m_AreaTreeInfoList.size();i++){
				NCFG_DISPTCH_TREE_INFO iTransInfo = m_AreaTreeInfoList.get(i);
				if(iTransInfo.transferChildID == iDevice.dwID){
					for(int j=0;j<m_MediaServerList.size();j++){
						NCFG_TRANSFER_INFO iTempInfo = m_MediaServerList.get(j);
						if(iTempInfo.dwID == iTransInfo.transferParentID){
							return iTempInfo;
						}
					}
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	/**
	 * Finds the stored channel with the same parent device and channel number as the one given,
	 * whatever its id.
	 */
	private NCFG_DEVICE_CH_INFO GetAlarmChannelToMediaChannelIndex(NCFG_DEVICE_CH_INFO iDevice){
		if(m_DeviceChannelList != null){
			NCFG_DEVICE_CH_INFO iReturnDevice = new NCFG_DEVICE_CH_INFO();
			for(int i=0;i<m_DeviceChannelList.size();i++){
				NCFG_DEVICE_CH_INFO iInfo = m_DeviceChannelList.get(i);
				if(iDevice.dwParentID == iInfo.dwParentID && iDevice.channelnum == iInfo.channelnum){
					iReturnDevice = iInfo;
					return iInfo;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	@Override
	public void setTransferTreeInfo(NCFG_DISPTCH_TREE_INFO info, int iType) {
		if(mContactTreeList == null){
			mContactTreeList = new ArrayList<NCFG_DISPTCH_TREE_INFO>();
		}
		switch(iType){
		case OPERATOR_TYPE.CREATE_ITEM:
			mContactTreeList.add(info);
			break;
		case OPERATOR_TYPE.DELETE_ITEM:
			for(int i=0;i<mContactTreeList.size();i++){
				NCFG_DISPTCH_TREE_INFO iTempServerInfo = mContactTreeList.get(i);
				if(iTempServerInfo.transferChildID == info.transferChildID
						&& iTempServerInfo.transferParentID == info.transferParentID){
					mContactTreeList.remove(i);
					break;
				}
			}
			break;
		case OPERATOR_TYPE.CHANGE_ITEM:
			for(int i=0;i<mContactTreeList.size();i++){
				NCFG_DISPTCH_TREE_INFO iTempServerInfo = mContactTreeList.get(i);
				if(iTempServerInfo.transferChildID == info.transferChildID
						&& iTempServerInfo.transferParentID == info.transferParentID){
					mContactTreeList.set(i, info);
					break;
				}
			}
			break;
		}
	}

	
	
	@Override
	public void MediaServer_ConnectState(NODE_CONNECT_STATE info) {
		// Channel states are ignored, and a node reported for the first time is only stored;
		// channel callbacks run only when an already-known node reports 0 or 1.
		if(info.nodeType != ECMS_NODE_TYPE_DEF.NODE_TYPE_CHANNEL){
			if(m_ConnectStateList == null){
				m_ConnectStateList = new ArrayList<NODE_CONNECT_STATE>();
			}
			boolean bExist = false;
			for(int i=0;i<m_ConnectStateList.size();i++){
				NODE_CONNECT_STATE iTempState = m_ConnectStateList.get(i);
				if(iTempState.nodeID == info.nodeID){
					m_ConnectStateList.set(i, info);
					
					if(info.nodeConnectState == 0){
						CMediaServer mediaServer = getMediaServer(info.nodeID);
						if(mediaServer != null && mediaServer.getServerInfo() != null){
							onDeviceConnect(false,mediaServer,info.nodeID);
						}
					}else if(info.nodeConnectState == 1){
						CMediaServer mediaServer = getMediaServer(info.nodeID);
						if(mediaServer != null && mediaServer.getServerInfo() != null){
							onDeviceConnect(true,mediaServer,info.nodeID);
						}
					}
					bExist  = true;
					break;
				}
			}
			if(!bExist){
				m_ConnectStateList.add(info);
			}
		}
	}

	
	/**
	 * Finds the entry for this server, then the device with nodeID among its linked devices. On
	 * disconnect the device is marked 0 and its channels are closed; on connect each channel is
	 * reported as logged in, with an empty name.
	 */
	private void onDeviceConnect(boolean bConnect,CMediaServer server,int nodeID){
		if(m_MediaServerList != null){
			for(int index = 0;index<m_MediaServerList.size();index++){
				NCFG_TRANSFER_INFO info = m_MediaServerList.get(index);
				if(info != null && server != null && server.getServerInfo() != null){
					if(info.dwID == server.getServerInfo().dwID){
						List<NCFG_DEVICE_INFO> devicelist = GetMediaDeviceList(info);
						
						for (int i = 0; i < devicelist.size(); i++) {
							NCFG_DEVICE_INFO idevice = devicelist.get(i);
							if(idevice.dwID == nodeID){
								
								if(!bConnect){
									ModifyDeviceState(idevice.dwID, 0);
									
								}
								List<NCFG_DEVICE_CH_INFO> channellist = GetDeviceChannelList(idevice);
								for (int j = 0; j < channellist.size(); j++) {
									NCFG_DEVICE_CH_INFO iChannel = channellist.get(j);
									if(mCServerManagerInterface != null){
										if(bConnect){
											mCServerManagerInterface.MediaServerLoginSuccess(iChannel.dwID,new byte[0]);
										}else{
											mCServerManagerInterface.CloseVideoChannel(iChannel.dwID);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * Any non-zero state counts as connected; an id with no entry counts as disconnected.
	 */
	public boolean GetDeviceOrChannelState(int iID){
		boolean bReturn = false;
		if(m_ConnectStateList != null){
			for(int i=0;i<m_ConnectStateList.size();i++){
				NODE_CONNECT_STATE iState = m_ConnectStateList.get(i);
				if(iState.nodeID == iID){
					if(iState.nodeConnectState != 0){
						bReturn = true;
					}else{
						bReturn = false;
					}
					break;
				}
			}
		}else{
			bReturn = false;
		}
		return bReturn;
	}
	
	
	
	@Override
	public boolean AuthorCheckSuccess() {
		// Pops the head of the queue even when its type is neither live nor playback, in which
		// case false is returned. For a handled type, the listener later gets addDeviceChannel
		// with the current live id, and that also happens on the playback path.
		boolean flag = false;
		if(RightCheckList != null && RightCheckList.size() > 0){
			NCFG_DEVICE_CH_INFO deviceChannelInfo = RightCheckList.get(0);
			RightCheckList.remove(0);
			mIsServerListRequestLive = true;
			if(deviceChannelInfo.byReserve[0] == RIGHT_CHECK_TYPE.RIGHT_CHECK_LIVE_PREVIEW){
						// Live preview goes to the device's media server; the returned id becomes
						// the live id that is reported to the listener below.
						CMediaServer server = getMediaServer(deviceChannelInfo.dwParentID);
						if(server != null){
							iLiveID = server.sendRequestLiveMessage(deviceChannelInfo,true,iLiveID);
						}
			}else if(deviceChannelInfo.byReserve[0] == RIGHT_CHECK_TYPE.RIGHT_CHECK_PLAYBACK_RECORD){
				boolean bVersionState = false;
				if(m_iLoginServer != null){
					bVersionState = m_iLoginServer.getVersionState();
				}
				// With the version state true, every storage server that is logged in is searched
				// and counted; if none is logged in, a -1 failure is reported without changing the
				// count.
				if(bVersionState){
					if(m_StorageArray == null){
						StorageServer_OnRemoteTime(-1, null);
					}
					boolean bConnectState = false;
					for(int i=0;i<m_StorageArray.size();i++){
						CStorageServer server = m_StorageArray.get(i);
						if(server != null){
							if(server.getLoginState()){
								bConnectState = true;
								server.RequestSearchRemote(deviceChannelInfo, mRemoteStartTime, mRemoteEndTime);
								mRequestPlaybackCount++;
							}
						}
					}
					if(!bConnectState){
						StorageServer_OnRemoteTime(-1, null);
					}
				}else{
					// Otherwise only the storage server linked to the channel is searched; when it
					// is missing or not logged in, -2 goes straight to the listener and the
					// counter is left alone.
					CStorageServer server = getStorageServer(deviceChannelInfo.dwID);
					if(server != null){
						if(server.getLoginState()){
							server.RequestSearchRemote(deviceChannelInfo, mRemoteStartTime, mRemoteEndTime);
							mRequestPlaybackCount++;
						}else{
							if(mCServerManagerInterface != null){
								mCServerManagerInterface.MediaServer_OnRemoteTime(-2, null);
							}
						}
					}else{
						if(mCServerManagerInterface != null){
							 mCServerManagerInterface.MediaServer_OnRemoteTime(-2, null);
						}
					}
					
				}
			}else{
				return flag;
			}
			if(mCServerManagerInterface != null && iLiveID != null){
				mCServerManagerInterface.addDeviceChannel(deviceChannelInfo.dwID, iLiveID);
			}
			flag = true;
		}
		
		return flag;
	}
	@Override
	public void AuthorCheckFail() {
		if(RightCheckList != null && RightCheckList.size() > 0){
			RightCheckList.remove(0);
		}
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.AuthorCheckFail();
		}
	}

	@Override
	public void LoginServerConnectBroken() {
		// Needs a listener, because this forward is made without a null check.
		mCServerManagerInterface.LoginServerDisConnected();
	}
	
	/**
	 * The server lists are set to null, so the methods that lack null checks (for example
	 * getStorageServerById and EndLive) throw after release. The connection arrays are only cleared,
	 * and the login server is disconnected last.
	 */
	public void ReleaseServer(){
		if(m_MediaServerList != null){
			m_MediaServerList.clear();
			m_MediaServerList = null;
		}
		if(m_iMediaServer != null){
			m_iMediaServer = null;
		}
		if(m_iAlarmServer != null){
			m_iAlarmServer = null;
		}if(RightCheckList != null){
			RightCheckList.clear();
			RightCheckList = null;
		}
		if(m_AlarmServerList != null){
			m_AlarmServerList.clear();
			m_AlarmServerList = null;
		}
		if(m_AlarmStateList != null){
			m_AlarmStateList.clear();
			m_AlarmStateList = null;
		}
		if(m_AreaInfoList != null){
			m_AreaInfoList.clear();
			m_AreaInfoList = null;
		}
		if(m_AreaTreeInfoList != null){
			m_AreaTreeInfoList.clear();
			m_AreaTreeInfoList = null;
		}
		if(m_DeviceInfoList != null){
			m_DeviceInfoList.clear();
			m_DeviceInfoList = null;
		}
		
		if(m_DeviceChannelList != null){
			m_DeviceChannelList.clear();
			m_DeviceChannelList = null;
		}
		if(m_ConnectStateList != null){
			m_ConnectStateList.clear();
			m_ConnectStateList = null;
		}
		
		if(m_iStorageServerList != null){
			m_iStorageServerList.clear();
			m_iStorageServerList = null;
		}
		if(m_StorageTreeList != null){
			m_StorageTreeList.clear();
			m_StorageTreeList = null;
		}
		
		
		// Connections are disconnected and released in the order alarm, media, storage; the login
		// server follows after all of them.
		if(m_AlarmArray != null){
			for (int i = 0; i < m_AlarmArray.size(); i++) 
			{
				CAlarmServer alarmServer = m_AlarmArray.get(i);
				if(alarmServer != null){
					alarmServer.DisConnectServer();
					alarmServer.ReleaseServer();
				}
			}
			m_AlarmArray.clear();
		}
		
		if(m_MediaArray != null){
			for (int i = 0; i < m_MediaArray.size(); i++) 
			{
				CMediaServer mediaServer = m_MediaArray.get(i);
				if(mediaServer != null){
					mediaServer.DisConnectServer();
					mediaServer.ReleaseServer();
				}
			}
			m_MediaArray.clear();
		}
		if(m_StorageArray != null){
			for (int i = 0; i < m_StorageArray.size(); i++) 
			{
				CStorageServer storageServer = m_StorageArray.get(i);
				if(storageServer != null){
					storageServer.DisConnectServer();
					storageServer.ReleaseServer();
				}
			}
			m_StorageArray.clear();
		}
		
		if(m_iLoginServer != null){
			m_iLoginServer.DisConnectServer();
			m_iLoginServer.ReleaseServer();
		}
		
	}

	

	@Override
	public void RequestLiveSuccess() {
		if(mIsServerListRequestLive){
		}
		
	}
	

	
	//---------------视频数据-----------------------------------
	
	@Override
	public void MediaServer_OnVideoData(int iNodeID, byte[] data,
			int frameLen, long dwLowDateTime, boolean isKeyFrame, int width,
			int height, int frameIndex, int encodeType, boolean frameType) {
		// Live frames are packed the same way as playback frames, with the byte array passed on
		// rather than copied.
		CFrameData mVideoFrameData = new CFrameData();
		mVideoFrameData.bFrameData = data;
		mVideoFrameData.dwLowDateTime = dwLowDateTime;
		mVideoFrameData.iFrameLen = frameLen;
		mVideoFrameData.isKeyFrame = isKeyFrame;
		mVideoFrameData.iNodeID = iNodeID;
		mVideoFrameData.iFrameWidth = width;
		mVideoFrameData.iFrameHeight = height;
		mVideoFrameData.iFrameIndex = frameIndex;
		mVideoFrameData.iEncodeType = encodeType;
		mVideoFrameData.bFrameType = frameType;
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.MediaServer_OnVideoData(mVideoFrameData);
		}
	}
	
	//-----------------------------流传输
	
	public void ChangeRequestLiveMessage(NCFG_DEVICE_CH_INFO info,boolean flag,GUID guid){
		CMediaServer server = getMediaServer(info.dwParentID);
		if(server != null){
			if(flag){
				iLiveID = server.sendRequestLiveMessage(info,true,iLiveID);
				if(mCServerManagerInterface != null){
					mCServerManagerInterface.changeDeviceGUID(info.dwID, iLiveID, guid);
				}
				
			}else{
				if(guid != null){
					server.sendRequestLiveMessage(info,false,guid);
				}
			}
		}
	}
	
	/**
	 * Maps a device to its media connection through the first mContactTreeList link naming it;
	 * null when there is no link or no connection with that parent id.
	 */
	public CMediaServer getMediaServer(int deviceid){
		if(m_MediaArray == null){
			return null;
		}else{
			NCFG_DISPTCH_TREE_INFO treeinfo = GetDisptchTreeInfoByDeviceId(deviceid);
			if(treeinfo != null){
				for(int i=0;i<m_MediaArray.size();i++){
					CMediaServer server = m_MediaArray.get(i);
					if(server != null){
						NCFG_TRANSFER_INFO mediaInfo = server.getServerInfo();
						if(mediaInfo != null){
							if(treeinfo.transferParentID == mediaInfo.dwID){
								return server;
							}
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Maps a channel id to a storage entry, then to the connection whose server info dwID equals
	 * that entry's dwStorageID.
	 */
	public CStorageServer getStorageServer(int deviceId){
		if(m_StorageArray == null){
			return null;
		}else{
			NCFG_STORAGE_CHANNEL_INFO treeinfo = GetStorageTreeInfoByDeviceId(deviceId);
			if(treeinfo != null){
				for(int i=0;i<m_StorageArray.size();i++){
					CStorageServer server = m_StorageArray.get(i);
					NCFG_STORAGE_INFO info;
					if(server == null){
						info = null;
					}else{
						info = server.getServerInfo();
					}
					if(info != null){
						if(treeinfo.dwStorageID == info.dwID){
							return server;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Looks up a storage connection directly by the dwID in its server info, with no tree lookup.
	 */
	public CStorageServer getStorageServerById(int dwID){
			for(int i=0;i<m_StorageArray.size();i++){
				CStorageServer server = m_StorageArray.get(i);
				NCFG_STORAGE_INFO info;
				if(server == null){
					info = null;
				}else{
					info = server.getServerInfo();
				}
				if(info != null){
					if(dwID == info.dwID){
						return server;
					}
				}
			}
		return null;
	}

	public void RequestPtz(NCFG_DEVICE_CH_INFO info,int iCommand,int iIndex,int iSpeed){
		// Each PTZ command carries a new random GUID; nothing here keeps it or waits for a reply.
		GUID iGUID = RandomGUID.getRandomGUID();
		CMediaServer server = getMediaServer(info.dwParentID);
		if(server != null){
			server.PTZCommand(info, iCommand, iIndex, iSpeed, iGUID);
		}
	}
	

	
	public void stopRequestLiveMessage(int channelID, GUID guid){
		// The given guid becomes the live id before the stop, so the next live request sends this
		// id.
		iLiveID = guid;
		NCFG_DEVICE_CH_INFO info = GetDeviceChannel(channelID);
		if(info != null){
			CMediaServer server = getMediaServer(info.dwParentID);
			if(server != null){
				server.sendRequestLiveMessage(info,false,guid);
			}
		}
	}
	
	/**
	 * Starts a stream with the caller's id and leaves iLiveID unchanged; the listener maps the old
	 * id to the one returned.
	 */
	public void StartRequestLiveMessage(NCFG_DEVICE_CH_INFO info,GUID iBeforeID){
		if(info != null){
			CMediaServer server = getMediaServer(info.dwParentID);
			if(server == null){
				return;
			}
			GUID iNewLiveID = server.sendRequestLiveMessage(info,true,iBeforeID);
			if(mCServerManagerInterface != null){
				mCServerManagerInterface.changeDeviceGUID(info.dwID, iNewLiveID,iBeforeID);
			}
		}
	}

	/**
	 * Mirrors the playback branch of AuthorCheckSuccess, but every failure goes through
	 * StorageServer_OnRemoteTime(-1), which forwards -1 and only counts down while searches are
	 * pending.
	 */
	public void RequestRemoteSearch(NCFG_DEVICE_CH_INFO info,long startTime,long endTime){
		if(info != null){
			boolean bVersionState = false;
			if(m_iLoginServer != null){
				 bVersionState = m_iLoginServer.getVersionState();
			}
			if(!bVersionState){
				CStorageServer server = getStorageServer(info.dwID);
				if(server != null){
					if(server.getLoginState()){
						server.RequestSearchRemote(info, startTime, endTime);
						mRequestPlaybackCount++;
					}else{
						StorageServer_OnRemoteTime(-1, null);
					}
				}else{
					StorageServer_OnRemoteTime(-1, null);
				}
			}else{
				if(m_StorageArray == null){
					
					StorageServer_OnRemoteTime(-1, null);
				}else{
					boolean bConnectState = false;
					for(int i=0;i<m_StorageArray.size();i++){
						CStorageServer server = m_StorageArray.get(i);
						if(server != null){
							if(server.getLoginState()){
								bConnectState = true;
								server.RequestSearchRemote(info, startTime, endTime);
								mRequestPlaybackCount++;
							}
						}
					}
					if(!bConnectState){
						StorageServer_OnRemoteTime(-1, null);
					}
				}
			}
		}
	}
	
	/**
	 * A failure is reported as -1 only when starting; a stop sent to a missing or logged-out
	 * storage server is dropped without any report.
	 */
	public void RequestRemotePlay(NCFG_DEVICE_CH_INFO info,boolean bStart,long startTime,long endTime){
		if(info != null){
			CStorageServer server = getStorageServer(info.dwID);
			if(server != null){
				if(server.getLoginState()){
					if(bStart){
						server.RequestRemotePlay(info, startTime, endTime);
					}else{
						server.RequestRemoteStop(info, startTime, endTime);
					}
				}else{
					if(bStart){
						StorageServer_OnRemotePlayRet(-1);
					}
				}
			}else{
				if(bStart){
					
					StorageServer_OnRemotePlayRet(-1);
				}
			}
		}
		
		
	}
	
	
	/**
	 * Same start and stop rules as the overload above, but the storage connection is chosen by
	 * storage id instead of through the channel's tree entry.
	 */
	public void RequestRemotePlay(int dwID,NCFG_DEVICE_CH_INFO info,boolean bStart,long startTime,long endTime){
		if(info != null){
			CStorageServer server = getStorageServerById(dwID);
			if(server != null){
				if(server.getLoginState()){
					if(bStart){
						server.RequestRemotePlay(info, startTime, endTime);
					}else{
						server.RequestRemoteStop(info, startTime, endTime);
					}
				}else{
					if(bStart){
						StorageServer_OnRemotePlayRet(-1);
					}
				}
			}else{
				if(bStart){
					
					StorageServer_OnRemotePlayRet(-1);
				}
			}
		}
		
		
	}
	
	/**
	 * Frame index replies are dropped when the storage id matches no connection.
	 */
	public void ReplyFrameIndex(int dwStorageID,NCFG_DEVICE_CH_INFO info,int iFrameIndex){
		if(info != null){
			CStorageServer server = getStorageServerById(dwStorageID);
			if(server!= null){
				server.ReplyFrameIndex(info, iFrameIndex);
			}
		}
	}
	
	public void RequestRemoteForward(int storageID,NCFG_DEVICE_CH_INFO info,boolean bForward){
		if(info != null){
			CStorageServer server = getStorageServerById(storageID);
			if(server!= null){
				server.RequestRemoteForward(info, bForward);
			}
		}
	}
	
	@Override
	public void RequestLiveFail(int iReturn,int iNodeID){
		// Needs a listener, because this forward is made without a null check.
		mCServerManagerInterface.RequestLiveFail(iReturn,iNodeID);
	}
	
	
	//------------音频----------------------
	class RequestDataInfo{
		NCFG_DEVICE_CH_INFO channelInfo;
		GUID iID;
		
	}
	public void RequestAudioMessage(int channelID,boolean mOpen){
		// The channel is kept while audio is open and cleared on close, even when no channel or
		// media server was found.
		mRequestAudioChannelInfo = GetDeviceChannel(channelID);
		if(mRequestAudioChannelInfo != null){
			CMediaServer server = getMediaServer(mRequestAudioChannelInfo.dwParentID);
			if(server != null){
				iAudioGUID = server.sendRequestAudioMessage(mRequestAudioChannelInfo, mOpen,iAudioGUID);
			}
		}
		if(!mOpen){
			mRequestAudioChannelInfo = null;
		}
	}
	@Override
	public void MediaServer_OnAudioData(int dwChannelID, byte[] data,
			int frameLen, long timeStamp,int iSampleRateInHz,boolean b8BitWidth,boolean bMono) {
		
		// Audio frames carry their timestamp in dwLowDateTime along with sample rate, sample width
		// and channel mode, so the UI can configure playback for each frame.
		CFrameData mAudioFrameData = new CFrameData();
		mAudioFrameData.iNodeID = dwChannelID;
		mAudioFrameData.bFrameData = data;
		mAudioFrameData.iFrameLen = frameLen;
		mAudioFrameData.dwLowDateTime = timeStamp;
		mAudioFrameData.b8BitWidth = b8BitWidth;
		mAudioFrameData.bMono = bMono;
		mAudioFrameData.iSampleRateInHz = iSampleRateInHz;
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.MediaServer_OnAudioData(mAudioFrameData);
		}
	}



	@Override
	public void MediaServer_OnRemoteTime(int code,
			List<ECMS_REC_FILE_EVENT_LOG> data) {
		// Search results from media servers are only forwarded and do not change
		// mRequestPlaybackCount, unlike the storage path.
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.MediaServer_OnRemoteTime(code, data);
		}
	}

	@Override
	public void MediaServer_OnRemotePlayRet(int code) {
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.MediaServer_OnRemotePlayRet(code);
		}
	}



	/**
	 * This method and the other UI-facing methods that follow only forward to the listener when
	 * one is set.
	 */
	public void startOrStopRequestLiveAndAudio(boolean isStart,boolean isStopLive){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.StartLiveAndAudioMessage(isStart,isStopLive);
		}
	}
	
	public void LookPlayBack(int index,String dirPath,List<String> fileList){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.LookPlayBack(index, dirPath, fileList);
		}
	}
	
public void LookCapture(int index,String dirPath,List<String> fileList){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.LookCapture(index, dirPath, fileList);
		}
	}

	public void RequestRemotePlay(boolean bStart){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.RequestRemotePlay(bStart);
		}
	}
	
	public void EndLive(){
		// Emptying the right-check queue makes replies that are still pending find nothing, so
		// AuthorCheckSuccess returns false for them.
		RightCheckList.clear();
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.EndLive();
		}
		mRequestAudioChannelInfo = null;
	}
	
	public void ExitLiveView(){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.ExitLive();
		}
	}
	
	public void EndPlayBack(){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.EndPlayBack();
		}
		mIsServerListRequestLive = false;
	}
	
	public void EndCapture(){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.EndCapture();
		}
		mIsServerListRequestLive = false;
	}
	
	public void EndRemotePlay(){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.EndRemotePlayback();
		}
	}
	
	public void LogoutApplication(){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.LogoutApp();
		}
	}

	public void onConfiguration(boolean isLandscape){
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.onConfiguration(isLandscape);
		}
	}

	@Override
	public void MediaServerConnectBroken(byte[] name) {
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.MediaServerDisConnected(name);
		}
	}

	@Override
	public void AlarmServerConnectBroken() {
		if(mCServerManagerInterface != null){
			mCServerManagerInterface.AlarmServerDisConnected();
		}
	}

	@Override
	public void MediaServerSuccess(CMediaServer server) {
		// Nothing is reported when the list is empty or null, or when the server or its info is
		// null.
		if(m_MediaServerList == null || m_MediaServerList.size() <= 0){
			return;
		}
		if(server == null|| server.getServerInfo() == null){
			return;
		}
		// The list entry of the media server that logged in, whichever of them was added last.
		NCFG_TRANSFER_INFO info = null;
		for(NCFG_TRANSFER_INFO item : m_MediaServerList){
			if(item != null && item.dwID == server.getServerInfo().dwID){
				info = item;
			}
		}
		if(info == null){
			return;
		}
			if(info.dwID == server.getServerInfo().dwID){
				// Every channel of every device linked to this server is reported as logged in
				// with the server's name; this needs a listener.
				List<NCFG_DEVICE_INFO> devicelist = GetMediaDeviceList(info);
				for (int i = 0; i < devicelist.size(); i++) {
					NCFG_DEVICE_INFO idevice = devicelist.get(i);
					
					List<NCFG_DEVICE_CH_INFO> channellist = GetDeviceChannelList(idevice);
					for (int j = 0; j < channellist.size(); j++) {
						NCFG_DEVICE_CH_INFO iChannel = channellist.get(j);
						mCServerManagerInterface.MediaServerLoginSuccess(iChannel.dwID, server.getServerInfo().name);
					}
				}
			}
	}
	
	/**
	 * Finds a storage connection by the dwID of its own server info; null when none matches or the
	 * array is null.
	 */
	private CStorageServer GetChannelStorageServer(NCFG_STORAGE_INFO info){
		
		if(m_StorageArray != null){
			for(int i=0;i<m_StorageArray.size(); i++){
				CStorageServer pMedia = m_StorageArray.get(i);
				if(pMedia != null && pMedia.getServerInfo() != null){
					if(pMedia.getServerInfo().dwID == info.dwID){
						return pMedia;
					}
				}
				
			}
		}else{
			return null;
		}
		return null;
	}
	
	public int getAreaID(){
		// Returns 0 when there is no login server, the same value FlushServerList takes as having
		// no area to prune by.
		return m_iLoginServer == null ? 0 : m_iLoginServer.getAreaID();
	}

}
