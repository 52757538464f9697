/*
 * Wraps the native H264Decode library and uses one handle field for both video decoding and OpenGL
 * ES drawing. initH264Decode builds or rebuilds the decoder, and initGraphics puts a graphics
 * handle into the same field, so whichever of the two ran last decides the handle that later calls
 * pass in. Decode, save, draw and surface calls forward the handle plus their own arguments and
 * return the native result unchanged. Only initH264Decode and decodeOneFrame take the mutex.
 */
package com.beldevo.network;

public class H264Decode
{
	static
	{
		System.loadLibrary("H264Decode");
	}
	
	/**
	 * The native call takes no handle, so its result is not tied to this instance's handle field.
	 */
	public int getTextureWidth()
	{
		return GetTextureWidth();
	}
	
	private long H264DecodeHandle = 0;					
	
	/**
	 * initH264Decode and decodeOneFrame lock this object, so a re-initialization cannot replace
	 * the handle while a frame is being decoded.
	 */
	private Object mutex = new Object(); //互斥锁, 多线程访问H264DecodeHandle时加锁
	
	/**
	 * No native handle is created here; the handle stays 0 until initH264Decode or initGraphics
	 * runs.
	 */
	public H264Decode()
	{

	}
	
	/**
	 * 根据视频编码格式，选择不同解码器
	 * */
	public int initH264Decode(int iVideoEncodeType, int iVideoWidth, int iVideoHeight)
	{
		synchronized(mutex)
		{
			// The current handle goes into the native call, and the returned handle replaces it,
			// so each call after the first gives the native side the previous handle.
			H264DecodeHandle = Initialize(H264DecodeHandle, iVideoEncodeType, iVideoWidth, iVideoHeight);
		}
		
		// Turns the handle into a status: 0 if the native call returned a zero handle, otherwise
		// 1.
		return (H264DecodeHandle == 0 ? 0 : 1);
	}
	
	/**
	 * 退出时调用此函数进行资源回收
	 * */
	public void cleanup()
	{
		Destroy(H264DecodeHandle);		
	}
		
	/**
	 * 解码一帧yuv帧数据
	 * */
	public int decodeOneFrame(byte[] pInputBuffer, int iInputLength, int iVideoWidth, int iVideoHeight, String fileName)
	{
		int iResult = 0;
		
		synchronized(mutex)
		{
			iResult = DecodeOneFrame(H264DecodeHandle, pInputBuffer, iInputLength, iVideoWidth, iVideoHeight, fileName);
		}
		
		return iResult;
	}
	
	/**
	 * 获取解码结果
	 * */
	public int getDecodeResult()
	{
		return GetDecodeResult(H264DecodeHandle);
	}
		
	
	/**
	 * 解码一帧rgb帧数据
	 * */
	public int decodeOneRGBFrame(byte[] pInBuffer, int iBufferLength, int iVideoWidth, int iVideoHeight, byte[]pOutVBuffer)
	{
		return DecodeOneRGBFrame(H264DecodeHandle, pInBuffer, iBufferLength, iVideoWidth, iVideoHeight, pOutVBuffer);
	}
	
	/**
	 * 将双向数组转换成rgb格式并保存到bitmap中
	 * */
	public int RGB2Save(int iViewWidth, int iViewHeight, byte[] pInBuffer, String fileName)
	{
		return RGB2Save(H264DecodeHandle, iViewWidth, iViewHeight, pInBuffer, fileName);
	}
	
	/**
	 * 将一维数组转换成rgb格式并保存到bitmap中
	 * */
	public int H2Save(int iViewWidth, int iViewHeight, byte[] pInBuffer, int iBufferLength, String fileName)
	{
		return H2Save(H264DecodeHandle, iViewWidth, iViewHeight, pInBuffer, iBufferLength, fileName);
	}
	
	/**
	 * 将图片加载到内存中并保存
	 * */
	public int SaveImage(byte[] pInputBuffer, int iInputLength, int iVideoWidth, int iVideoHeight, String fileName)
	{
		return SaveImage(H264DecodeHandle, pInputBuffer, iInputLength, iVideoWidth, iVideoHeight, fileName);
	}
	
	/**
	 * 获取Step句柄
	 * */
	public long getStepHandle()
	{
		return GetStepHandle();
	}
	
	/**
	 * 测试函数
	 * */
	public int test(byte[] pInBuffer)
	{
	    return Test(H264DecodeHandle, pInBuffer);
	}
	
	/**
	 * 初始化Opengles图形库
	 * */
	public int initGraphics()
	{
		// This replaces any decoder handle stored by initH264Decode. onDrawFrame, SurfaceChanged,
		// SurfaceTranslate and SurfaceMove then pass this graphics handle.
		H264DecodeHandle = InitGraphics();
		
		return 0;
	}
		
	/**
	 * 获取opengles最大纹理尺寸
	 * */
	public int getMaxTextureWidth()
	{
		// The native call takes no handle, so it does not depend on which initializer ran.
		return GetMaxTextureWidth();
	}
	
	/**
	 * 画帧图形
	 * */
	public int onDrawFrame()
	{
		return OnDrawFrame(H264DecodeHandle);
	}
	
	/**
	 * OpenGLES Surface变化
	 * */
	public int SurfaceChanged(float scaleX, float scaleY, int iRenderType)
	{
		return SurfaceChanged(H264DecodeHandle, scaleX, scaleY, iRenderType);
	}
	
	/**
	 * OpenGLES 纹理拖动
	 * */
	public int SurfaceTranslate(float transX, float transY)
	{
		return SurfaceTranslate(H264DecodeHandle, transX, transY);
	}
	
	/**
	 * OpenGLES 纹理缩放移动
	 * */
	public int SurfaceMove(float scaleX, float transX, float transY)
	{
		return SurfaceMove(H264DecodeHandle, scaleX, transX, transY);
	}
	
	private static native long Initialize(long handle, int iVideoEncodeType, int iVideoWidth, int iVideoHeight);
	private static native void Destroy(long nHandle);
	private static native int DecodeOneFrame(long HandleRef, byte[] pInputBuffer, int iInputLength, int iVideoWidth, int iVideoHeight, String fileName);
	private static native int GetDecodeResult(long handle);
	private static native int DecodeOneRGBFrame(long HandleRef, byte[] pInBuffer, int iBufferLength, int iVideoWidth, int iVideoHeight, byte[]pOutVBuffer);
	private static native int DecodeOneARGBFrame(long HandleRef, byte[] pInputBuffer, int iInputLength, int iVideoWidth, int iVideoHeight, byte[] pOutVBuffer);
	private static native int RGB2Save(long handle, int iViewWidth, int iViewHeight, byte[] pInBuffer, String fileName);
	private static native int H2Save(long handle, int iViewWidth, int iViewHeight, byte[] pInBuffer, int iBufferLength, String fileName);
	private static native int SaveImage(long handle, byte[] pInputBuffer, int iInputLength, int iVideoWidth, int iVideoHeight, String fileName);
	private static native long GetStepHandle();
	private static native int GetTextureWidth();
	private static native int OnDrawFrame(long HandleRef);
	private static native long InitGraphics();
	private static native int GetMaxTextureWidth();
	private static native int YUV2RGB(long handle, int iViewWidth, int iViewHeight, byte[] pInBuffer, String fileName);
	private static native int Test(long handle, byte[] pInBuffer);
	private static native int SurfaceChanged(long handle, float scaleX, float scaleY, int iRenderType);
	private static native int SurfaceTranslate(long handle, float transX, float transY);
	private static native int SurfaceMove(long handle, float scaleX, float transX, float transY);
}
