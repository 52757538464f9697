/*
 * Wraps the native Recorder library for writing and reading AVI files through one int handle
 * field. Writing runs CreateWriteAVIFile, then WriteAviFile and WriteAudioFile, then
 * CloseWriteAviFile. Reading runs OpenReadAviFile, then the frame-rate, size and count queries and
 * reads by frame or audio index, then CloseAviReadFrame. Creating a file and opening one both
 * overwrite the same handle, so an instance works on one file at a time. m_iFileSize adds up the
 * video bytes handed to the writer.
 */
package com.beldevo.network;

public class RecorderInterface
{
	/**
	 * Native file handle shared by the write and read methods. It is 0 until a file is created or
	 * opened.
	 */
	private int HandleRecord = 0;
	/**
	 * Sum of the iFrameLength values passed to WriteAviFile since the last create or close. For
	 * example, frames of 1000, 500 and 500 give 2000. Audio writes are not counted.
	 */
	private long m_iFileSize = 0;
    static 
    {
        System.loadLibrary("Recorder");
    }
    private static native void initInterface();
    
    private static native int  ceateAviFile(String strFileName, int iVideoWidth, int iVideoHeight, int iVideoFPS, int iCompressType);
    private static native void writeAviFile(int handleRecord, byte[] frameData, int iFrameLength, String lTimeStamp, int iKeyFrame);
    private static native int  writeAudioFile(int handleRecord, byte[] frameData, int iFrameLength, long lTime);
    private static native void closeWriteAviFile(int handleRecord);
    
    private static native int openreadavifile(String strFileName);
    private static native int getframerate(int handleRecord);
    private static native int getvideowidth(int handleRecord);
    private static native int getvideoheight(int handleRecord);
    private static native int getframecounts(int handleRecord);
    private static native void setframeposition(int handleRecord, int iPosition);
    private static native byte[] readframe(int handleRecord, int iPosition);
    private static native int  readframelength(int handleRecord, int iPosition);
    private static native int  readframekey(int handleRecord, int iPosition);
    private static native byte[] readframetimestamp(int handleRecord, int iPosition);
    private static native void closereadfile(int handleRecord);
    
    private static native byte[] readAduio(int handleRecord, int iPosition);
    private static native int readAudiolength(int handleRecord, int iPosition);
    private static native long readAudiotimestamp(int handleRecord, int iPosition);
    private static native int getAudioCount(int handleRecord);
    private static native int readFrameType(int handleRecord);
    
    public RecorderInterface()
    {
    	// initInterface is static native, but it runs again for every new instance.
    	initInterface();
    }
    
    
    public long GetRecordFileSize()
    {
    	return m_iFileSize;
    }
    
    
    /**
     * 创建写文件
     * @param strFileName:创建文件名
     * @param iVideoWidth:视频宽
     * @param iVideoHeight::视频高
     * @param iVideoFPS:帧率
     * @param iCompressType:压缩类型
     * @return 写文件句柄
     * */
    public int CreateWriteAVIFile(String strFileName, int iVideoWidth, int iVideoHeight, int iVideoFPS, int iCompressType)
    {
    	// Resets the counter before the new file is created so that bytes from an earlier file are
    	// not carried over.
    	m_iFileSize = 0;
    	// The native result becomes the handle for all following writes and is also returned to
    	// the caller.
    	HandleRecord = ceateAviFile(strFileName, iVideoWidth, iVideoHeight, iVideoFPS, iCompressType);
    	
    	return HandleRecord;
    }
    
    /**
     * 写视频文件数据
     * @param frameData:视频帧数据
     * @param iFrameLength:帧长度
     * @param lTimeStamp:时间stamp
     * @param iKeyFrame:是否是关键帧
     * */
    public void  WriteAviFile(byte[] frameData, int iFrameLength, String lTimeStamp, int iKeyFrame)
    {
    	writeAviFile(HandleRecord, frameData, iFrameLength, lTimeStamp, iKeyFrame);
    	// Adds the length argument, not frameData.length, so the total follows what the caller
    	// says was written.
    	m_iFileSize += iFrameLength;
    }
    
    /**
     * 写音频文件数据
     * @param frameData:音频帧数据
     * @param iFrameLength:帧长度
     * @param lTime:时间
     * */
    public int WriteAudioFile(byte[] frameData, int iFrameLength, long lTime)
    {
    	// The audio length is not added to m_iFileSize; the native int result is returned as it
    	// is.
    	return writeAudioFile(HandleRecord, frameData, iFrameLength, lTime);
    }
    
    /**
     * 读取音频帧数据audio
     * */
    public byte[] ReadAudio(int iFrameIndex)
    {
    	return readAduio(HandleRecord, iFrameIndex);
    }
    
    /**
     * 读取音频长度audio
     * */
    public int ReadAudioLength(int iFrameIndex)
    {
    	return readAudiolength(HandleRecord, iFrameIndex);
    }
    
    /**
     * 读取音频时间戳audio
     * */
    public long ReadAudioTimestamp(int iFrameIndex)
    {
    	return readAudiotimestamp(HandleRecord, iFrameIndex);
    }
    
    /**
     * 获取音频帧索引audio
     * */
    public int GetReadAudioFileFrameCount()
    {
    	// Makes the same native call as GetAudioCount, so both return the same value.
    	return getAudioCount(HandleRecord);
    }
    /**
     * 获得音频帧个数audio
     * */
    public int GetAudioCount()
    {
    	return getAudioCount(HandleRecord);
    }
    /**
     * 关闭
     * */
    public void CloseWriteAviFile()
    {
    	closeWriteAviFile(HandleRecord);
    	// Resets the counter so that GetRecordFileSize gives 0 after a file is closed.
    	m_iFileSize = 0;
    }
    /**
     * 打开需要读取的文件
     * @param strFileName 文件名
     * @return 返回读取句柄
     * */
    public int OpenReadAviFile(String strFileName)
    {
    	// Overwrites any write handle, so CloseWriteAviFile should come before this or later
    	// writes will go to the read handle.
    	HandleRecord = openreadavifile(strFileName);
    	return HandleRecord;
    }
    
    /**
     * 获取帧率
     * */
    public int GetReadAviFileFrameRate()
    {
    	return getframerate(HandleRecord);
    }
    
    /**
     *  获取宽
     * */
    public int GetReadAviFileWidth()
    {
    	return getvideowidth(HandleRecord);
    }
    
    /**
     * 获取高
     * */
    public int GetReadAviFileHeight()
    {
    	return getvideoheight(HandleRecord);
    }
    
    /**
     * 获取帧索引个数
     * */
    public int GetReadAviFileFrameCount()
    {
    	return getframecounts(HandleRecord);
    }
    
    /**
     * 设置帧索引位置
     * */
    public void AviSetNewPosition(int iFrameIndex)
    {
    	setframeposition(HandleRecord, iFrameIndex);
    }
    /**
     * 读取帧数据
     * */
    public byte[] AviReadFrameData(int iFrameIndex)
    {
        return readframe(HandleRecord, iFrameIndex);
    }
    /**
     * 读取帧长度
     * */
    public int AviReadFrameLength(int iFrameIndex)
    {
    	return readframelength(HandleRecord, iFrameIndex);
    }
    
    /**
     * 读取是否是关键帧
     * @return 1 == key  其他为P帧
     * */
    public int AviReadFrameKey(int iFrameIndex)
    {
    	return readframekey(HandleRecord, iFrameIndex);
    }
    
    /**
     *  读取时间戳
     * */
    public byte[] AviReadFrameTimestamp(int iFrameIndex)
    {
    	// The timestamp comes back as bytes, while WriteAviFile takes it as a String.
    	return readframetimestamp(HandleRecord, iFrameIndex);
    }
    /**
     * 结束读帧，关闭相关指针
     * */
    public void CloseAviReadFrame()
    {
    	 closereadfile(HandleRecord);
    }
    
    /**
     * 获取编码类型
     * */
    public int GetEncodeType()
    {
    	// Takes no frame index; it asks about the currently open file as a whole.
    	return readFrameType(HandleRecord);	
    }
    	
};
