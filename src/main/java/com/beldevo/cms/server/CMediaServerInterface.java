package com.beldevo.cms.server;

import com.beldevo.cms.info.ECMS_REC_FILE_EVENT_LOG;
import com.beldevo.cms.info.NODE_CONNECT_STATE;

import java.util.List;

/**
 * Callbacks from a CMediaServer to its owner.
 */
public interface CMediaServerInterface {
	
	public void MediaServerSuccess(CMediaServer mediaServer);
	
	public void AuthorCheckFail();
	
	public void MediaServer_OnRemoteTime(int channel,List<ECMS_REC_FILE_EVENT_LOG> logEventList);
	
	/**
	 * ip identifies which media server dropped, so more than one can be connected.
	 */
	public void MediaServerConnectBroken(byte[]ip);
	
	/**
	 * search file state.
	 * @param iCode
	 */
	public void MediaServer_OnRemotePlayRet(int iCode);
	
	/**
	 * Frame callbacks pass the buffer together with bufLen; only the first bufLen bytes are frame
	 * data. Here time is a long, while the storage variant uses int for audio.
	 */
	public  void MediaServer_OnVideoData(int iChannel, byte[] buf, int bufLen,long time, boolean bKeyFrame, int width, int height, int frameRate, int deviceType,boolean bLive);
	 
	public  void MediaServer_OnAudioData(int iChannel, byte[] buf, int bufLen,long time, int deviceType, boolean bKeyFrame, boolean bLive);
	/**
	 * Description:MediaServer callback ,get connect state
	 * @param iState
	 */
	public   void MediaServer_ConnectState(NODE_CONNECT_STATE iState);
	
	/**
	 * Callback the result on opening a video channel
	 */
	public void RequestLiveSuccess();
	

	/**
	 * Callback the result on opening a video channel with failed
	 * @param iChannel
	 * @param iCode
	 */
	public void RequestLiveFail(int iChannel,int iCode);

}
