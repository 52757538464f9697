/*
 * Declares callbacks reporting whether recording, capture to a file path and frame decoding
 * succeeded.
 */
package com.beldevo.cms.mobile;

public interface VideoViewCallback 
{
	public void onRecordRet(boolean bSuccess);	

    public void onCaptureRet(boolean bSuccess, String sFilePath);

    public void onDecodeFrameTime(boolean bSuccess, long lFrameTime, int nSerial);	
}
