/*
 * Wraps the native IPCameraAudioCodec library through one handle that the constructor creates and
 * every call passes in. There are two coding paths: a general decode chosen by an audio type
 * argument, and DVR4 variants with their own decode and encode. Output bytes come back as an
 * array. The length of the last decode or encode is read separately, through GetDecodeAudioLength
 * or GetEncodeAudioLength, from the same handle.
 */
package com.beldevo.network;

public class  IPCameraAudioCodec
{
	static
	{
		System.loadLibrary("IPCameraAudioCodec");
	}
	
	private long HAudioHandle = 0;

	private static native long Initialize();
	
	private static native byte[] DecodeOneAudio(long nHandle, byte []strInputData, int iInputLength, int iAudioType);
	private static native byte[] DVR4DecodeOneAudio(long nHandle, byte []strInputData, int iInputLength, int iADPCMFormat);
	private static native int GetDecodeLength(long nHandle);
	
	private static native byte[] EncodeOneAudio(long nHandle, byte []strInputData, int iInputLength);
	private static native byte[] DVR4EncodeOneAudio(long nHandle, byte []strInputData, int iInputLength);
	private static native int GetEncodeLength(long nHandle);	
	
	public IPCameraAudioCodec()
	{
		// The returned handle is stored as it is, and every later call on this instance uses it.
		HAudioHandle = Initialize();		
	}
	
	/**
	 * 解码一帧音频数据
	 * */
	public byte[] DecodeOneAudio(byte []pInputBuffer, int iInputLength, int iAudioType)
	{
		// iAudioType goes straight to the native call, which picks the decoding for that value.
		return DecodeOneAudio(HAudioHandle, pInputBuffer, iInputLength, iAudioType);
	}
	
	/**
	 * 解码一帧音频数据(DVR4编码)
	 * */
	public byte[] DVR4DecodeOneAudio(byte []pInputBuffer, int iInputLength, int iEncodeType)
	{
		// The public parameter iEncodeType is passed on as the native iADPCMFormat argument.
		return DVR4DecodeOneAudio(HAudioHandle, pInputBuffer, iInputLength, iEncodeType);
	}
	
	/**
	 * 返回解码音频数据的长度(返回长度为成功解码的音频数据长度,0为未成功解码)
	 * */
	public int GetDecodeAudioLength()
	{
		return GetDecodeLength(HAudioHandle);
	}
	
	/**
	 * 编码一帧音频数据
	 * */
	public byte[] EncodeOneAudio(byte []pInputBuffer, int iInputLength)
	{
		return EncodeOneAudio(HAudioHandle, pInputBuffer, iInputLength);
	}
	
	
	/**
	 * 编码一帧音频数据(DVR4编码支持)
	 * */
	public byte[] DVR4EncodeOneAudio(byte []pInputBuffer, int iInputLength)
	{
		return DVR4EncodeOneAudio(HAudioHandle, pInputBuffer, iInputLength);
	}
	
	/**
	 * 返回编码音频数据的长度(返回长度为成功编码的音频数据长度,0为未成功编码)
	 * */
	public int GetEncodeAudioLength()
	{
		return GetEncodeLength(HAudioHandle);
	}

}
