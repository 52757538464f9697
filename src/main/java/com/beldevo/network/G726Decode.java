/*
 * Wraps a native audio codec from the AudioDecode library behind a single handle. The constructor
 * creates the handle, every decode and encode call passes it in, and Cleanup releases it. Decoded
 * or encoded bytes come back as an array, and the matching Get...Length call reads the result
 * length from the same handle, so it belongs right after the decode or encode it describes.
 */
package com.beldevo.network;

public class  G726Decode
{
	static
	{
		System.loadLibrary("AudioDecode");
	}
	
	/**
	 * Native codec handle. It is 0 until Initialize returns, and it stays 0 if initialization
	 * fails.
	 */
	private long HG726DecodeHandle = 0;		

	private static native long Initialize();
	private static native void Destroy(long nHandle);
	private static native byte[] DecodeOneFrame(long nHandle, byte []strInputData, int iInputLength);
	private static native int GetDecodeLength(long nHandle);
	private static native byte[] EncodeOneAudio(long nHandle, byte []strInputData, int iInputLength);
	private static native int GetEncodeLength(long nHandle);
	
	
	public G726Decode()
	{
		InitAudioDecode();
	}
	
	
	/**
	 * 初始化音频解码 (返回0失败,返回其他正常)
	 * */
	public int InitAudioDecode()
	{
		HG726DecodeHandle = Initialize();		
				
		// A zero handle gives 0, which means failure; any other handle gives 1.
		return (HG726DecodeHandle == 0 ? 0 : 1);
	}
	
	/**
	 * 退出时调用此函数进行资源回收
	 * */
	public void Cleanup()
	{
		Destroy(HG726DecodeHandle);		
	}
	
	/**
	 * 解码一帧音频数据
	 * */
	public byte[] DecodeOneAudio(byte []pInputBuffer, int iInputLength)
	{
		return DecodeOneFrame(HG726DecodeHandle, pInputBuffer, iInputLength);
	}
	
	/**
	 * 返回解码音频数据的长度(返回长度为成功解码的音频数据长度,0为未成功解码)
	 * */
	public int GetDecodeAudioLength()
	{
		return GetDecodeLength(HG726DecodeHandle);
	}
	
	/**
	 * 编码一帧音频数据
	 * */
	public byte[] EncodeOneAudio(byte []pInputBuffer, int iInputLength)
	{
		return EncodeOneAudio(HG726DecodeHandle, pInputBuffer, iInputLength);
	}
	
	/**
	 * 返回编码音频数据的长度(返回长度为成功编码的音频数据长度,0为未成功编码)
	 * */
	public int GetEncodeAudioLength()
	{
		return GetEncodeLength(HG726DecodeHandle);
	}

}
