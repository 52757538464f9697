/*
 * Callbacks from a storage-server connection: success, broken connection, playback search result,
 * video and audio frames, connect state, recording event logs and a version query.
 */
package com.beldevo.cms.server;

import com.beldevo.cms.info.ECMS_REC_FILE_EVENT_LOG;
import com.beldevo.cms.info.NODE_CONNECT_STATE;

import java.util.List;

public interface CStorageServerInterface {
	
	public void StorageServerSuccess(CStorageServer storageServer);
	
	public void StorageServerConnectBroken(int iType,byte[]ip);
	
	/**
	 * search file state.
	 * @param iCode
	 */
	public void StorageServer_OnRemotePlayRet(int iCode);
	
	public  void StorageServer_OnVideoData(int iChannel, byte[] buf, int bufLen,long time, boolean bKeyFrame, int width, int height, int frameRate, int deviceType,boolean bLive);
	
	/**
	 * Unlike the video callback, which takes a long, this one takes its time as an int.
	 */
	public  void StorageServer_OnAudioData(int iChannel, byte[] buf, int bufLen,int time, int deviceType, boolean bKeyFrame, boolean bLive);
	
	public   void StorageServer_ConnectState(NODE_CONNECT_STATE iState);
	
	public void StorageServer_OnRemoteTime(int channel,List<ECMS_REC_FILE_EVENT_LOG> logEventList);
	
	/**
	 * The only callback here that returns a value to its caller.
	 */
	public boolean StorageServer_GetVersionState();
}
