package com.beldevo.cms.server;

import com.beldevo.cms.info.CFrameData;
import com.beldevo.cms.info.ECMS_REC_FILE_EVENT_LOG;
import com.beldevo.cms.info.GUID;
import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.info.NCFG_DISPTCH_TREE_INFO;
import com.beldevo.cms.info.NODE_CONNECT_STATE;

import java.util.List;

/**
 * Interface between CServerManager and the main activity.
 */
public interface CServerManagerInterface {

	/**
	 * Record event logs found for one channel.
	 */
	public void MediaServer_OnRemoteTime(int channel,
			List<ECMS_REC_FILE_EVENT_LOG> logEventList);

	public void MediaServer_OnRemotePlayRet(int iResult);
	
	/**
	 * when a live channel open callback is OK, then callback
	 * @param iChannel Channel No. of device
	 */
	public void RequestLiveSuccess(int iChannel);

	/**
	 * when a live channel open callback is fail, then callback
	 * @param iChannel Channel No. of device
	 * @param iCode Fail reason
	 */
	public void RequestLiveFail(int iChannel,int iCode);
	
	/**
	 * callback for search file
	 * @param isFirst
	 */
	public void RequestRemotePlay(boolean isFirst);

	/** callback when the login user info is wrong */
	public void AuthorCheckFail();
	
	/**
	 * Called when a search completes.
	 */
	public void MediaServer_SearchSucc();

	/**
	 * callback for connection MediaServer is OK
	 */
	public void MediaServerLoginSuccess(int iType,byte[] ip);

	/**
	 * callback for connection StorageServer is OK
	 */
	public void StorageServerLoginSuccess(int iType,byte[] ip);
	
	/**
	 * Called when connecting to the login server times out.
	 */
	public void ConnectToLoginServerOverTime();
	
	/**
	 * when login succeed
	 */
	public void loginSuccess();
	
	/**
	 * when login fail
	 */
	public void loginFail(int failTimes);
	
	/**
	 * when server is disconnected
	 */
	public void LoginServerDisConnected();
	
	/**
	 * when Alarm server is disconnected
	 */
	public void AlarmServerDisConnected();
	
	/**
	 * when Alarm information comes
	 */
	public void Alarm_Information(String alarmMsg);
	
	/**
	 * when mediaserver is disconnected
	 */
	public void MediaServerDisConnected(byte[]media);
	
	/**
	 * Both overloads remove channels, either as a list or as a single channel number.
	 */
	public void DeleteVideoChannel(List<NCFG_DEVICE_CH_INFO> devList);
	
	public void DeleteVideoChannel(int iChannel);
	
	/**
	 * when storage server is disconnected
	 */
	public void StorageServerDisConnected(int iType,byte[] ip);
	
	/**
	 * update ServerList when get info from LoginServer
	 * @param devList DeviceInfo
	 * @param chList ChannelInfo
	 * @param nodeList TransferNode
	 */
	public void LoginServer_UpdateServerList(List<NCFG_DEVICE_INFO> devList,
			List<NCFG_DEVICE_CH_INFO> chList, List<NCFG_AREA_INFO> nodeList,List<NCFG_DISPTCH_TREE_INFO> TreeList);

	/**
	 * Close and Stop both take a session id, not a channel number.
	 */
	public void CloseVideoChannel(int iSession);
	
	public void StopVideoChannel(int iSession);
	
	public void openLiveView();
	
	public void ExitLive();
	
	public void LookPlayBack(int mChannels,String stime,List<String> vecList);
	
	public void LookCapture(int mChannels,String stime,List<String> captureList);
	
	public void MediaServer_ConnectState(NODE_CONNECT_STATE iState);
	
	public void LockAccessAlarm(String strTime,String strMac);
	
	/**
	 * Flags for starting live view and intercom together.
	 */
	public void StartLiveAndAudioMessage(boolean isLiveView, boolean isIntercomming);
	
	public void EndLive();
	
	public void EndCapture();
	
	public void EndPlayBack();
	
	public void MediaServer_OnVideoData(CFrameData cFrameData);
	
	public void MediaServer_OnAudioData(CFrameData cFrameData);
	
	/**
	 * Returns whether the clicked entry at iLocation was handled.
	 */
	public boolean ServerListClick(int iLocation);
	public void onConfiguration(boolean isCurrentSystem);
	
	public void LogoutApp();
	
	public void addDeviceChannel(int iChannel, GUID guid);
	public void changeDeviceGUID(int iChannel, GUID old, GUID guid);

	/**
	 * open a remote playback
	 */
	public void openRemotePlayback();

	public void openServerList();

	public void EndRemotePlayback();

	public void KickUser();
}
