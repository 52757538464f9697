/*
 * A live-video ImageView: it takes encoded frames, decodes them on its own thread, shows them, and
 * can record them to an AVI file or save one frame as a JPEG. setData queues frames. The first
 * valid key frame sets up the decoder, bitmap, RGB buffer and matrices, and starts the decode
 * thread. That loop trims the backlog, passes each frame to the record path, decodes it into the
 * shared buffer and sends a message. The handler copies the buffer into the bitmap, serves any
 * pending capture and redraws. Four locks split the shared state: queue, decoder, bitmap with
 * buffer, and record list with file handle.
 */
package com.beldevo.cms.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldevo.cms.helper.StorageCheck;
import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.info.CFrameData;
import com.beldevo.cms.info.GUID;
import com.beldevo.cms.nvms.R;
import com.beldevo.network.H264Decode;
import com.beldevo.network.RecorderInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class VideoView extends ImageView 
{
	private static String TAG            = "VideoView";
	/**
	 * Keeps the decode loop running; the decode thread sets it on entry and ReleaseThread clears
	 * it, so it is volatile.
	 */
	private volatile boolean m_bDecodeDataFlag = false;
	private H264Decode    m_dH264Decode = null;
	private Thread        m_iDecodeThread;
	public  boolean       m_bInitSucceed = false;
	private int           mVideoWidth;
	private int           mVideoHeight;
	/**
	 * Sized at three bytes per pixel. copyPixelsFromBuffer reads from its start only the bitmap's
	 * byte count, which for RGB_565 is two bytes per pixel.
	 */
	private byte[]        m_iRGBBuffer = null;
	private int           mEncodeType;
	/**
	 * Stays null until initDecode; it guards m_lFrameDataList, which is read by setData, clearData
	 * and the decode thread.
	 */
	private ReentrantLock m_rFrameListLock  = null;
	private List<CFrameData>  m_lFrameDataList;
	private Bitmap        m_lLastBitmap;
	/**
	 * Shared by the decode thread and the UI-thread handler and onDraw; it guards m_lLastBitmap
	 * and m_iRGBBuffer.
	 */
	private ReentrantLock m_rBitmapLock = new ReentrantLock();
	private ReentrantLock m_rDecodeLock = new ReentrantLock();
	private Paint         m_iBorderPaint;
	private Paint         m_iTextPaint;
	private Paint         m_iRecordPaint;
	private boolean       m_bRECing = false;
	/**
	 * Frame rate given to the AVI writer. initDecode sets it to 0 so that setData measures it from
	 * the first two queued frames.
	 */
	private int           m_iRECFPS = 3;
	private int           m_iVideoChannelID;
	private int           m_iRECClipSize = 2;
	/**
	 * Free space, in megabytes, below which CheckDisk stops recording: 1 gives 1,048,576 bytes.
	 */
	private int           m_iRECReservedSize = 1;
	private RecorderInterface              m_RECHandle;
	/**
	 * Holds the frames since the latest key frame, so a new recording can begin with that key
	 * frame.
	 */
	private List<CFrameData>               m_iRECFrameList;
	private ReentrantLock                  m_iRECFrameListLock;
	/**
	 * Flips the bitmap vertically, scales it to the view and shifts it back into view. For a
	 * 640x480 video in a 320x240 view, bitmap point (640,480) maps to (320,0).
	 */
	private Matrix        m_iBitmapMatrix;
	/**
	 * Only flips rows, with no scaling; it is used to orient the saved JPEG.
	 */
	private Matrix        m_mCaptureMatrix;
	private GUID          m_iLiveGUID = null;
	private int           m_iChannelID = -1;
	private String        m_iChannelInformation = "";
	/**
	 * 1 means a local capture is pending and 2 a server capture; 0 or -1 means none. The next
	 * frame the handler copies serves the request.
	 */
	private int           m_bCapturing;
	private RecordCaptureInterface m_iRecordCaptureInterface;
	private boolean       m_bAudio;
	/**
	 * Queue length above which DropFrame trims the backlog.
	 */
	static final int      MAX_DROP_COUNT        = 20;
    /**
     * Both callbacks are called directly on the record and capture paths, so setRCInterface must
     * run before recording or capturing. CheckDisk calls RecordSuccess on the decode thread.
     */
    public interface RecordCaptureInterface
	{
		public void RecordSuccess(VideoView iView, boolean bRet);
		public void CaptureSuccess(boolean bRet);
	} 
	/**
	 * The product is computed in long, so sizes whose w*h*3 buffer would overflow int are caught.
	 * For example, 1920x1080 needs 6,220,800 bytes and passes; a zero or negative side fails.
	 */
	private static boolean isValidFrameSize(int iWidth, int iHeight)
	{
		return iWidth > 0 && iHeight > 0 && (long)iWidth * iHeight * 3 <= Integer.MAX_VALUE;
	}
	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}
	public void setChannelID(int channelID) {
		
		m_iChannelID = channelID;
	}
	public int GetChannelID() {
		
		return m_iChannelID;
	}
	
	public void setGUID(GUID iGuid) {
		m_iLiveGUID = iGuid;
	}
	public void setChannelInformation(String string) {
		
		m_iChannelInformation = string;
	}
	public  String getChannelInformation() {
		
		return m_iChannelInformation;
	}
	public GUID getGUID() {
		return m_iLiveGUID;
	}
	public VideoView(Context iContext)
	{ 
		super(iContext);
		setBackgroundColor(Color.BLACK);
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(false);

		setDrawingCacheBackgroundColor(Color.RED);

		m_iBorderPaint = new Paint();
		m_iBorderPaint.setColor(Color.RED);
		m_iBorderPaint.setStyle(Style.STROKE);
		m_iBorderPaint.setAntiAlias(true);
		m_iBorderPaint.setStrokeWidth(2);
		m_iTextPaint = new Paint();
		m_iTextPaint.setTextSize(14);
		m_iTextPaint.setColor(Color.WHITE);
		m_iTextPaint.setAntiAlias(true);
		m_iTextPaint.setStyle(Style.STROKE);
		m_iRecordPaint = new Paint();
		m_iRecordPaint.setTextSize(14);
		m_iRecordPaint.setColor(Color.RED);
		m_iRecordPaint.setAntiAlias(true);
		m_iRecordPaint.setStyle(Style.STROKE); 
	}
	/**
	 * Needs mVideoWidth and mVideoHeight already set and valid, as setData does. Returns true only
	 * once the decoder has opened and the thread has started; setData stores that result in
	 * m_bInitSucceed.
	 */
	private boolean initDecode(int iEncodeType)
	{
		boolean bRet = false;
		m_rDecodeLock.lock();
		m_dH264Decode = new H264Decode();
		if(m_dH264Decode == null)
		{
			m_rDecodeLock.unlock();
			return bRet;
		}
		mEncodeType = iEncodeType;
		// A result of 0 from initH264Decode means the decoder could not be opened.
		if(m_dH264Decode.initH264Decode(iEncodeType, mVideoWidth, mVideoHeight) == 0)
		{
			System.out.println("Get decode handle failed");
			m_rDecodeLock.unlock();
			return bRet;
		}
		m_rDecodeLock.unlock();
		// A new queue is made on each init, so frames from an earlier session are not kept.
		m_rFrameListLock = new ReentrantLock();
		m_lFrameDataList = new ArrayList<CFrameData>();
		if(m_lFrameDataList == null)
		{
			return bRet;
		}
		if(m_iRECFrameListLock == null)
			m_iRECFrameListLock = new ReentrantLock();
		m_iRECFrameList = new ArrayList<CFrameData>();
		if(m_iRECFrameList == null)
		{
			return bRet;
		}
		// The bitmap and buffer are reused if they still exist; the release methods null them so
		// that the next init makes new ones at the new size.
		if(m_lLastBitmap == null)
		{
			System.out.println("------------mVideoWidth:"+mVideoWidth+",mVideoHeight:"+mVideoHeight);
			m_lLastBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Config.RGB_565);
		}
		if(m_iRGBBuffer == null)  
			m_iRGBBuffer = new byte[mVideoWidth*mVideoHeight *3];
		m_iBitmapMatrix = new Matrix();
		// If the view is not laid out yet, getWidth and getHeight are 0 and the picture scales to
		// nothing until sizeChanged runs.
		float sX = getWidth()*1.0f  / mVideoWidth;
		float sY = getHeight()*1.0f / mVideoHeight;
		m_iBitmapMatrix.setScale(1.0f, -1.0f);
		m_iBitmapMatrix.postScale(sX, sY);
		m_iBitmapMatrix.postTranslate(0, getHeight());
		m_mCaptureMatrix = new Matrix();
		m_mCaptureMatrix.setScale(1.0f, -1.0f);
		m_mCaptureMatrix.postTranslate(0, getHeight());
		
		m_iDecodeThread = new Thread(null, VideoDecodeThread, m_dH264Decode.toString());
		if((bRet = m_iDecodeThread != null))
		{
			m_iDecodeThread.start();	
			// Set back to 0 so the rate is measured again for this stream.
			m_iRECFPS = 0;
		}
		return bRet;
	}

	/**
	 * Rebuilds the display matrix for a new view size in the same way initDecode does, then
	 * redraws. The video size must already be known.
	 */
	public void sizeChanged(int iWidth, int iHeight)
	{		
		if(m_iBitmapMatrix == null)
			m_iBitmapMatrix = new Matrix();
		float sX = iWidth*1.0f  / mVideoWidth;
		float sY = iHeight*1.0f / mVideoHeight;
		m_iBitmapMatrix.setScale(1.0f, -1.0f);
		m_iBitmapMatrix.postScale(sX, sY);
		m_iBitmapMatrix.postTranslate(0, iHeight);
		invalidate();
	}
	/**
	 * Drops queued frames that are not yet decoded; before init it does nothing.
	 */
	public void clearData()
	{
		if(m_lFrameDataList != null)
		{
			m_rFrameListLock.lock();
			m_lFrameDataList.clear();
			m_rFrameListLock.unlock();
		}
	}
	public Runnable   VideoDecodeThread = new Runnable(){ 
		public void run()
		{
			DecodeThread();
		}	
	}; 
	/**
	 * Each pass reads the queue size under the lock and sleeps 10 ms when the queue is empty.
	 * Otherwise it trims, peeks at the head, records the frame, removes it and decodes it.
	 * Decoding runs outside the queue lock, so setData is not blocked meanwhile.
	 */
	private void DecodeThread()
	{   
		m_bDecodeDataFlag = true;
		while (m_bDecodeDataFlag)
		{  
			if(m_lFrameDataList == null)
			{
				SystemClock.sleep(1);
				continue;
			}  
			m_rFrameListLock.lock();
			int iFrameCount = m_lFrameDataList.size();
			m_rFrameListLock.unlock(); 
			if(iFrameCount <= 0)
			{
				// An interrupt only logs; the loop goes on, since only m_bDecodeDataFlag ends it.
				try {
					Thread.sleep(10);
					continue;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else
			{ 
				DropFrame();
				m_rFrameListLock.lock();
				if(m_lFrameDataList == null || m_lFrameDataList.size() == 0)
				{
					m_rFrameListLock.unlock();
					continue;
				}
				CFrameData iFrameData = m_lFrameDataList.get(0);
				m_rFrameListLock.unlock();
				if(iFrameData != null )
				{
					RecordFrame(iFrameData);
					m_rFrameListLock.lock();
					if(m_lFrameDataList == null)
					{
						m_rFrameListLock.unlock();
						return;
					}
					// The frame is removed by identity, not by index, because the lock was
					// released during RecordFrame.
					m_lFrameDataList.remove(iFrameData);
					m_rFrameListLock.unlock();
					DecodeVideoData(iFrameData);
				}
			}
			// Marks the end of a pass for ReleaseThread, which waits for this flag to clear.
			m_bThreadClosing = false;
		}  
	}

	/**
	 * Above MAX_DROP_COUNT frames, it removes frames from the head until the newest key frame is
	 * at the front. If no key frame is queued, it drops nothing. Example: 25 frames with key
	 * frames at 0, 10 and 20 give a count of 3. Frames 0 to 19 are removed, the count falls at 0
	 * and 10, and it stops at 20 with a count of 1, leaving 5 frames.
	 */
	private void DropFrame()
	{
		m_rFrameListLock.lock();
		int iFrameCount = m_lFrameDataList.size();
		m_rFrameListLock.unlock();
		while (iFrameCount > MAX_DROP_COUNT)
		{
			//减掉无用帧
			int iKeyFrameCount = 0;
			// Scans only the count read above; frames appended meanwhile are not counted.
			for (int i = 0; i < iFrameCount; i++)
			{  
				m_rFrameListLock.lock();
				// The list may have been cleared meanwhile: the lock is released before returning.
				if(m_lFrameDataList == null || m_lFrameDataList.size() <= i)
				{
					m_rFrameListLock.unlock();
					return;
				}
				CFrameData iFrameAtom = m_lFrameDataList.get(i);
				m_rFrameListLock.unlock();
				if(iFrameAtom.isKeyFrame)
					iKeyFrameCount++;  
			}
			if (iKeyFrameCount == 0)
			{
				break;
			} 
			Log.d(TAG, "DropFrame------------------------ ");
			while (true)
			{
				m_rFrameListLock.lock(); 
				if(m_lFrameDataList == null || m_lFrameDataList.size() == 0)
				{
					m_rFrameListLock.unlock();
					return;
				}
				CFrameData iFrameAtom = m_lFrameDataList.get(0);
				m_rFrameListLock.unlock(); 
				if(iFrameAtom == null)
					return;
				if (iFrameAtom.isKeyFrame && iKeyFrameCount == 1)
				{
					return;
				}

				if(iFrameAtom.isKeyFrame)
					iKeyFrameCount--;
				m_rFrameListLock.lock(); 
				if(m_lFrameDataList == null || m_lFrameDataList.size() == 0)
				{
					m_rFrameListLock.unlock();
					return;
				}
				m_lFrameDataList.remove(0);
				m_rFrameListLock.unlock(); 
				iFrameCount--;
			} 

		}  
	}
	

	
	
	/**
	 * A frame with a nonzero size or an encode type that differs from the current one reopens the
	 * decoder, then rebuilds the bitmap, buffer and matrices. A frame with an invalid size is
	 * skipped. Zero width or height means the current settings apply.
	 */
	private void DecodeVideoData(CFrameData iFrameAtom)
	{
		int iReturn = -1;
		m_rDecodeLock.lock();
		if(m_dH264Decode == null)
		{
			m_rDecodeLock.unlock();
			return;
		}
		if (iFrameAtom.iFrameWidth != 0 && iFrameAtom.iFrameHeight != 0 && ((iFrameAtom.iFrameWidth != mVideoWidth) || (iFrameAtom.iFrameHeight
				!= mVideoHeight)  || iFrameAtom.iEncodeType != mEncodeType))
		{
			if(!isValidFrameSize(iFrameAtom.iFrameWidth, iFrameAtom.iFrameHeight))
			{
				m_rDecodeLock.unlock();
				return;
			}
			m_dH264Decode.initH264Decode(iFrameAtom.iEncodeType, iFrameAtom.iFrameWidth, iFrameAtom.iFrameHeight);
			mVideoWidth = iFrameAtom.iFrameWidth;
			mVideoHeight = iFrameAtom.iFrameHeight;
			mEncodeType = iFrameAtom.iEncodeType;
			// The bitmap is only recreated if one already exists; it must match mVideoWidth x
			// mVideoHeight or copyPixelsFromBuffer in the handler fails on the size mismatch.
			// The UI thread draws and copies under the bitmap lock, so bitmap and buffer change
			// under it too.
			m_rBitmapLock.lock();
			if(m_lLastBitmap != null)
			{
				m_lLastBitmap.recycle();
				m_lLastBitmap = null;
				m_lLastBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Config.RGB_565);
			}
			// The buffer is remade even when no bitmap existed, so its size always follows the new
			// video size.
			m_iRGBBuffer = null;
			m_iRGBBuffer = new byte[mVideoWidth*mVideoHeight*3];
			m_rBitmapLock.unlock();
			m_iBitmapMatrix = new Matrix();
			float sX = getWidth()*1.0f  / mVideoWidth;
			float sY = getHeight()*1.0f / mVideoHeight;
			m_iBitmapMatrix.setScale(1.0f, -1.0f);
			m_iBitmapMatrix.postScale(sX, sY);
			m_iBitmapMatrix.postTranslate(0, getHeight());
			m_mCaptureMatrix = new Matrix();
			m_mCaptureMatrix.setScale(1.0f, -1.0f);
			m_mCaptureMatrix.postTranslate(0, getHeight());
		} 
		
		iReturn = m_dH264Decode.decodeOneRGBFrame(iFrameAtom.bFrameData, iFrameAtom.iFrameLen, mVideoWidth, mVideoHeight, m_iRGBBuffer); 	
		m_rDecodeLock.unlock();
		// Only a decode that takes the whole frame length sends a redraw; otherwise the previous
		// picture stays.
		if (iReturn == iFrameAtom.iFrameLen)
		{
			if(m_hBitmapHandler == null)
				return;
			Message iMsg = m_hBitmapHandler.obtainMessage();
			iMsg.what = 0; 
			m_hBitmapHandler.sendMessage(iMsg);
		}		
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	} 

	/**
	 * Built without a Looper argument, so it runs on the thread that created the view. It returns
	 * early once the release methods have nulled the bitmap or buffer.
	 */
	private Handler   m_hBitmapHandler  = new Handler()
	{
		@Override
		public void handleMessage(Message iMsg)
		{
			super.handleMessage(iMsg); 
			switch (iMsg.what)
			{
			case 0: 
				m_rBitmapLock.lock();
				if(m_lLastBitmap == null)
				{
					m_rBitmapLock.unlock();
					return;
				}
				if(m_iRGBBuffer == null)
				{
					m_rBitmapLock.unlock();
					return;
				}
				m_lLastBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(m_iRGBBuffer));  
				// CaptureBitmap locks m_rBitmapLock again; this works because ReentrantLock lets
				// the holding thread lock it again.
				CaptureBitmap(m_lLastBitmap);
				m_rBitmapLock.unlock();
				invalidate();  
				break;
			}
		}
	};
	private boolean       m_bRectFlag = false;
	/**
	 * The bitmap is drawn under the bitmap lock. The overlays appear only once a picture has been
	 * drawn: the record label at the top right, the audio label at the bottom right, and the
	 * channel text at the top left.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{   
		boolean bDrawing = false;
		m_rBitmapLock.lock();
		if(m_lLastBitmap != null && m_iBitmapMatrix != null)
		{
			canvas.drawBitmap(m_lLastBitmap, m_iBitmapMatrix, null);
			bDrawing = true;
		}  
		m_rBitmapLock.unlock();
		if(m_bRectFlag)
		{
			// Inset by 1 px so that the 2 px stroke stays inside the view.
			canvas.drawRect(1, 1, this.getWidth()-1, this.getHeight()-1, m_iBorderPaint);
		}
		if(bDrawing)
		{
			if(m_bRECing)
				canvas.drawText(this.getContext().getString(R.string.record), this.getWidth()-50, 20, m_iRecordPaint);
			if(m_bAudio)
				canvas.drawText(this.getContext().getString(R.string.audio), this.getWidth()-50, this.getHeight()-20, m_iRecordPaint);
			canvas.drawText(m_iChannelInformation, 0, 20, m_iTextPaint);
		}
	}
	/**
	 * Handshake between ReleaseThread and the decode loop.
	 */
	volatile boolean    m_bThreadClosing = false;
	public void setAudio(boolean bAudio)
	{
		m_bAudio = bAudio;
	}
	/**
	 * Toggles recording: it stops an open file, or tries to open one and records the result.
	 */
	public void startRecord()
	{
		System.out.println("startRecord is  " + m_bRECing);
		if(m_bRECing)
		{
			stopRecord();
		}
		else
		{
			m_bRECing = CreateRecordFile();
		}
	}
	public void stopRecord()
	{
		StopRecordFile();
		m_bRECing = false;
	}
	/**
	 * Sets the flag without opening or closing a file; RecordFrame writes only while m_RECHandle
	 * exists.
	 */
	public void onPauseRecord(boolean b)
	{
		m_bRECing = b;
	}
	/**
	 * A key frame first empties the list, so the list always begins at the latest key frame. Every
	 * frame is then added. For example, with a key frame every 25 frames the list holds between 1
	 * and 25 frames.
	 */
	private void RecordFrame(CFrameData iFrameData)
	{
		if(iFrameData.isKeyFrame)
			EmptyRecordFrameList();
		m_iRECFrameListLock.lock();
		if(m_iRECFrameList != null)
			m_iRECFrameList.add(iFrameData); 
		m_iRECFrameListLock.unlock();
		if(m_bRECing)
		{
			// StopRecordFile closes the file under the same lock.
			m_iRECFrameListLock.lock();
			if(m_RECHandle != null)
				m_RECHandle.WriteAviFile(iFrameData.bFrameData, iFrameData.iFrameLen, String.valueOf(iFrameData.dwLowDateTime), 1);
			CheckDisk();
			m_iRECFrameListLock.unlock();
		}
	}
	/**
	 * Runs after each written frame. When free external space falls below m_iRECReservedSize
	 * megabytes, it closes the file, shows a notice and reports the failure.
	 */
	private void CheckDisk()
	{
		if(m_RECHandle != null)
		{
			m_RECHandle.GetRecordFileSize();
			if(StorageCheck.getAvailableExternalMemorySize() < ((long)m_iRECReservedSize*1024*1024))
			{
				StopRecordFile();
				// This runs on the decode thread: the notice shows on the UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getContext(), getContext().getString(R.string.MediaPlayer_NoDiskSpace), 0).show();
					}
				});
				m_iRecordCaptureInterface.RecordSuccess(this, false);
			}
		}
	}
	/**
	 * Clears the flag before closing, so RecordFrame stops writing. It creates the lock if needed,
	 * so it works before init.
	 */
	private void StopRecordFile()
	{
		m_bRECing = false;
		if(m_iRECFrameListLock == null)
			m_iRECFrameListLock = new ReentrantLock();
		m_iRECFrameListLock.lock();
		if(m_RECHandle != null)
		{ 
			m_RECHandle.CloseWriteAviFile();
			m_RECHandle = null;
		}
		m_iRECFrameListLock.unlock();
	}
	/**
	 * Needs a finished init. The file takes the current video size, measured frame rate and encode
	 * type. A result of -1 from CreateWriteAVIFile means failure. On success the buffered frames
	 * are written first, so the file starts at a key frame. RecordSuccess(true) is called before
	 * that replay.
	 */
	private boolean CreateRecordFile()
	{
		if(m_bInitSucceed == false)
		{
			m_iRecordCaptureInterface.RecordSuccess(this, false);
			return false;
		}
		m_RECHandle = new RecorderInterface();
		if(m_RECHandle == null)
		{
			m_iRecordCaptureInterface.RecordSuccess(this, false);
			return false;
		}
		if(m_iRECFrameListLock == null)
			m_iRECFrameListLock = new ReentrantLock();
		if(m_iRECFrameList == null)
			m_iRECFrameList = new ArrayList<CFrameData>();
		// The path is built from the node ID of the most recent frame given to setData.
		String strPath = StoragePath.CreateRecordFilePath(m_iVideoChannelID);
		if(strPath == null)
		{
			m_bRECing = false;
			m_iRecordCaptureInterface.RecordSuccess(this, false);	
			Toast.makeText(this.getContext(), this.getContext().getString(R.string.file_create_fail), 0).show();
			return false;
		}
		int fileIndex = m_RECHandle.CreateWriteAVIFile
				(
						strPath, 
						mVideoWidth, 
						mVideoHeight, 
						m_iRECFPS, 
						mEncodeType
				);
		if(fileIndex != -1)
		{
			m_iRecordCaptureInterface.RecordSuccess(this, true);
			m_iRECFrameListLock.lock();
			// Holding the lock keeps the decode thread from adding or writing frames during the
			// replay.
			for(int i=0; i<m_iRECFrameList.size(); i++)
			{
				CFrameData iAtom = (CFrameData) m_iRECFrameList.get(i);
				m_RECHandle.WriteAviFile(iAtom.bFrameData, iAtom.iFrameLen, String.valueOf(iAtom.dwLowDateTime), 1);
			}
			m_iRECFrameListLock.unlock();
			m_bRECing = true;
			return true;
		}
		else
		{
			m_iRecordCaptureInterface.RecordSuccess(this, false);
			return false;
		}
	}
	/**
	 * Does nothing before the record lock exists.
	 */
	private void EmptyRecordFrameList()
	{
		if(m_iRECFrameListLock != null)
		{
			m_iRECFrameListLock.lock();
			if(m_iRECFrameList != null)
			{
				while(m_iRECFrameList.size() > 0)
					m_iRECFrameList.remove(0);
			}
			m_iRECFrameListLock.unlock();
		}
	}
	/**
	 * Arms a one-shot capture: true saves to the server file name, false to a local capture path.
	 */
	public void CaptureResponse(boolean bServerCapture)
	{
		if(bServerCapture)
			m_bCapturing = 2;
		else
			m_bCapturing = 1;
	}
	public void setRCInterface(RecordCaptureInterface i)
	{
		m_iRecordCaptureInterface = i;
	}
	/**
	 * Called from the handler on each copied frame; it acts only while a capture is armed. In
	 * server mode the earlier server file is deleted first. CaptureSuccess(true) is reported
	 * before the file is written, and write errors are only logged. m_bCapturing becomes -1 after
	 * the attempt, so one request saves one frame.
	 */
	public void CaptureBitmap(Bitmap iBitmap)
	{
		if(m_bCapturing > 0)
		{
			String strPath = null;
			if(m_bCapturing == 1)//本地
				strPath = StoragePath.CreateCaptureFilePath(m_iVideoChannelID);
			else
			{
				strPath = StoragePath.CreateServerFileName();
				String strOldPath = StoragePath.isServerExist(null);
				if(strOldPath!=null)
				{
					File file = new File(strOldPath);
					if(file.exists())
						file.delete();
				}
			}
			if(strPath == null)
			{
				Log.e(TAG, "create file fail");
				m_bCapturing = -1;
				Toast.makeText(this.getContext(), this.getContext().getString(R.string.file_create_fail), 0).show();
				m_iRecordCaptureInterface.CaptureSuccess(false); 
			}
			else
			{
				try
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					if(iBitmap == null)
					{
						m_iRecordCaptureInterface.CaptureSuccess(false);
						return;
					}
					m_iRecordCaptureInterface.CaptureSuccess(true);
					m_rBitmapLock.lock();
					// Applies m_mCaptureMatrix to flip the rows, then compresses the result as a
					// JPEG at quality 100 while still under the bitmap lock.
					Bitmap iCaptureBitmap = Bitmap.createBitmap(iBitmap, 0, 0,iBitmap.getWidth(), iBitmap.getHeight(),m_mCaptureMatrix,true); 
					iCaptureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					m_rBitmapLock.unlock();
					byte[] iBuffer = baos.toByteArray();//把内容放到字节数组
					OutputStream iFileOut = new FileOutputStream(strPath);
					iFileOut.write(iBuffer);//讲字节数组的数据写入文件
					iFileOut.close();//关闭输出流
				}
				catch(FileNotFoundException e){Log.e(TAG, "FileNotFoundException");}
				catch(IOException e){Log.e(TAG, "IOException");}
				m_bCapturing = -1;
			}	
		}
	}
	public void setDrawRect(boolean bRect)
	{
		m_bRectFlag = bRect;
		invalidate();
	}
	
	/**
	 * Before init, non-key frames and invalid sizes are dropped, so decoding always starts on a
	 * key frame. A failed init drops the frame, and the next key frame tries again.
	 */
	public void setData(CFrameData iFrameData)
	{
		if(m_bInitSucceed == false)
		{
			if(iFrameData.isKeyFrame == false)
			{
				return;
			}
			if(!isValidFrameSize(iFrameData.iFrameWidth, iFrameData.iFrameHeight))
			{
				return;
			}
	 		mVideoWidth = iFrameData.iFrameWidth;
			mVideoHeight = iFrameData.iFrameHeight;
			m_bInitSucceed = initDecode(iFrameData.iEncodeType);
			long time = System.currentTimeMillis();
			System.out.println("mVideoWidth:"+mVideoWidth+",mVideoHeight:"+mVideoHeight+",bInitSuccess:"+m_bInitSucceed + ",time is " + time);
			if(m_bInitSucceed == false || m_dH264Decode == null)
				return;
		}
		m_iVideoChannelID = iFrameData.iNodeID;
		m_rFrameListLock.lock();
		m_lFrameDataList.add(iFrameData); 
		if(m_lFrameDataList.size()>=2 && m_iRECFPS == 0)
		{
			CFrameData iAtomOne = m_lFrameDataList.get(0);
			CFrameData iAtomTwo = m_lFrameDataList.get(1);
			// The rate comes from the gap between the two head frames. A gap of 40000 gives
			// 40000/1000 = 40 and 1000/40 = 25 fps. A gap under 1000 leaves 0, so the next call
			// measures again.
			int m = (int)(iAtomTwo.dwLowDateTime - iAtomOne.dwLowDateTime);
			if(m / 1000 != 0)
				m_iRECFPS = 1000/(m/1000);
			System.out.println("m_iRECFPS = " + m_iRECFPS + "--->" + System.currentTimeMillis());
		}
		m_rFrameListLock.unlock();
	}
	/**
	 * Stops the thread before freeing the decoder so that no decode uses it. Unlike
	 * ReleaseResource, it keeps the channel text and audio flag and does not close an open record
	 * file.
	 */
	public void OnDoubleTapRelease()
	{
		m_bInitSucceed = false;
		ReleaseThread();
		m_iRGBBuffer = null; 
		m_iLiveGUID = null;
		if(m_rFrameListLock != null)
		{
			m_rFrameListLock.lock();
			if(m_lFrameDataList != null)
			{
				while(m_lFrameDataList.size() > 0)
				{
					m_lFrameDataList.remove(0);
				}
			}
			m_rFrameListLock.unlock();
		}
		m_rDecodeLock.lock();
		if(m_dH264Decode != null)
		{
			m_dH264Decode.cleanup();
			m_dH264Decode = null;
		}
		m_rDecodeLock.unlock();
		if(m_lLastBitmap != null)
		{
				m_lLastBitmap.recycle();
				m_lLastBitmap = null;
		}
		m_bRECing = false;
		EmptyRecordFrameList();
		m_iRECFrameList = null;
		m_iDecodeThread = null;
		System.gc();
	}
	/**
	 * Full reset for reuse: it stops the thread, clears the queue, frees the decoder and bitmap,
	 * closes any recording through RecordResponse and clears the audio overlay.
	 */
	public void ReleaseResource()
	{
		m_iChannelInformation = "";
		m_bInitSucceed = false;
		ReleaseThread();
		m_iRGBBuffer = null; 
		m_iLiveGUID = null;
		if(m_rFrameListLock != null)
		{
			m_rFrameListLock.lock();
			if(m_lFrameDataList != null)
			{
				while(m_lFrameDataList.size() > 0)
				{
					m_lFrameDataList.remove(0);
				}
			}
			m_rFrameListLock.unlock();
		}
		m_rDecodeLock.lock();
		if(m_dH264Decode != null)
		{
			m_dH264Decode.cleanup();
			m_dH264Decode = null;
		}
		m_rDecodeLock.unlock();
		if(m_lLastBitmap != null)
		{
				m_lLastBitmap.recycle();
				m_lLastBitmap = null;
		} 
		if(m_bRECing)
		{
			RecordResponse();
			m_bRECing = false;
		}
		m_bAudio = false;
		EmptyRecordFrameList();
		m_iRECFrameList = null;
		m_iDecodeThread = null;
		setBackgroundColor(Color.BLACK);
		System.gc();
	}
	/**
	 * While recording, it closes the file. Otherwise CreateRecordFile opens one and sets m_bRECing
	 * itself on success.
	 */
	public void RecordResponse()
	{
		if(m_bRECing)
		{
			System.out.println("StopRecord");
			StopRecordFile();
		}
		else
		{
			System.out.println("StartRecord");
			CreateRecordFile();
		}
	}
	/**
	 * Clears m_bDecodeDataFlag and waits, about 50 ms at most, for the decode loop to finish its
	 * pass, so it has ended before a new decode thread starts.
	 */
	void ReleaseThread()
	{
		// Acts only while the loop is running. The wait ends when the loop clears m_bThreadClosing
		// at the end of a pass, or after 51 one-millisecond sleeps.
		if( m_bDecodeDataFlag == true )
		{
			m_bDecodeDataFlag = false;
			m_bThreadClosing = true;
			int iCount = 0;
			while (m_bThreadClosing)
			{
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					Log.v(e.getStackTrace()[0].getMethodName(),e.toString());

				} 
				if(iCount > 50)
				{
					break;
				}
				iCount++;
			}
			m_bThreadClosing = false;	
		}
	}
}
