/*
 * Plain mutable holder for one media frame: its byte buffer and used length, video size or audio
 * format fields, a frame index and a timestamp.
 */
package com.beldevo.cms.info;

public class CFrameData {
	public byte[] bFrameData;
	public int iFrameLen;
	public boolean isKeyFrame;

	public int iFrameWidth;
	public int iFrameHeight;

	public int iSampleRateInHz;
	public boolean bMono;
	public boolean b8BitWidth;

	public int iFrameIndex;

	public long dwLowDateTime;
	public boolean bFrameType; // 0:video 1:audio
	public int iEncodeType;
	public int iNodeID;
}
