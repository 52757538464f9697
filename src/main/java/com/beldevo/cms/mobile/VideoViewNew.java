/*
 * Shows video in a view group that stacks an OpenGL surface under a black text overlay. Encoded
 * frames arrive through playVideoData, which copies them into mFrameList under mFrameLock. A
 * thread started by StartDecode takes them in order in DecodeThread. Each frame is dropped or
 * kept, reported to the callback, buffered or written by RecordFrame, and passed to MySurface for
 * native decoding and drawing. The flags mDecodeState, mStopDecodeState and mPauseDecodeState are
 * shared by the caller's thread and the decode thread. StopDecode and StartDecode coordinate
 * through them, and recording keeps the frames since the last key frame so that a new file can
 * start with a decodable frame.
 */
package com.beldevo.cms.mobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.cms.helper.StorageCheck;
import com.beldevo.cms.info.CFrameData;
import com.beldevo.cms.nvms.R;
import com.beldevo.network.H264Decode;
import com.beldevo.network.RecorderInterface;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoViewNew extends ViewGroup implements DecodeCallback {
	
	public final static int SIGN_INTEGER = 0;
	public final static int SIGN_STRING = 1;
	public final static int SIGN_BOOL = 2;
	/**
	 * Chooses how isSign casts and compares mSignValue; set together with it through setSign.
	 */
	private int mSign = SIGN_INTEGER;//this video view belong sign type
	private Object mSignValue = null;//this video view belong sign value
	
	/**
	 * Queue length above which DropFrame starts discarding frames.
	 */
	private static final int MAX_FRAME_SIZE = 20;
	private int mPlayerIndex = -1;
	private volatile boolean mDecodeState = false;
	private volatile boolean mStopDecodeState = false;
	private volatile boolean mPauseDecodeState = false;
	private boolean mForwardState = false;
	private ReentrantLock mFrameLock = new ReentrantLock();
	private ArrayList<CFrameData> mFrameList = new ArrayList<CFrameData>();
	private VideoViewCallback mVideoCallback = null;
	/**
	 * Starts true and is cleared only in playVideoData, so the first queued frame is a key frame.
	 */
	private boolean mWaitKeyFrame = true;
	private String mCapturePath = "";
	private boolean mCaptureState = false;
	private boolean mDropFrameState = true;
	private TextView mInitView = null;
	private MySurface mSurfaceView = null;
	/**
	 * Last render delay reported through onDecodeSucc, subtracted from the pacing wait in
	 * DecodeThread.
	 */
	private long mSleepTime = 0;
	/**
	 * Timestamp of the last decoded frame; DecodeThread derives the gap to the next frame from it.
	 */
	private long mPreFrameTime = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	
	private boolean m_bRECing = false;
	private ReentrantLock m_iRECFrameListLock = new ReentrantLock();	
	private RecorderInterface m_RECHandle = null;
	private ArrayList<CFrameData> m_iRECFrameList = new ArrayList<CFrameData>();
	/**
	 * Free-space floor in megabytes checked by CheckDisk; 1 gives 1,048,576 bytes.
	 */
	private int m_iRECReservedSize = 1;
	
	/**
	 * Private: instances come only from getVideoView.
	 */
	private VideoViewNew(Context context) {
		super(context);
		
		SetupLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int count = getChildCount();
        
        // super.onMeasure has already set a default size, so when neither dimension is AT_MOST no
        // branch below changes it.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        
        if (count == 0) {
            setMeasuredDimension(0, 0);
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            final View child = getChildAt(0);                
            width = child.getMeasuredWidth() * count;
            height = child.getMeasuredHeight() * count;
            setMeasuredDimension(width, height);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            final View child = getChildAt(0);
            width = height = child.getMeasuredHeight() * count;
            // Only the height follows the first child here; the computed width and height locals
            // are not used.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), child.getMeasuredHeight());
        } else if (widthMode == MeasureSpec.AT_MOST) {
            final View child = getChildAt(0);
            width = height = child.getMeasuredWidth() * count;
            setMeasuredDimension(child.getMeasuredWidth(), View.MeasureSpec.getSize(heightMeasureSpec));
        }
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cX = 0;
		final int count = getChildCount();
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();		
		
		// all visible children are stacked on top of each other
		for (int i = 0; i < count; i++) {
			
			final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // cX stays 0, so every visible child covers the full measured area; the text view,
            // added after the surface, is drawn above it.
            child.layout(cX, 0, cX + width, height);
        }

	}
	
	public static VideoViewNew getVideoView(Context context) {
		// Any other package gets null, so callers must check the result.
		if (context.getPackageName().equals("com.beldevo.cms.nvms")) {
			return new VideoViewNew(context);
		} else {
			return null;
		}
	}
	
	public void setSign(int sign ,Object value) {
		mSign = sign;
		mSignValue = value;
	}
	
	public Object getSign() {
		return mSignValue;
	}
	
	public void setCallback(VideoViewCallback callback) {
		mVideoCallback = callback;
	}
	
	/**
	 * Stores the render delay only while decoding is active, so a late report after StopDecode
	 * does not affect the next session's pacing.
	 */
	@Override
	public void onDecodeSucc(long iWaitTime) {
		if (mDecodeState) {
			mSleepTime = iWaitTime;
		}
	}
	
	@Override
	public void onTextureErr() {
		
	}

	@Override
	public void onCapture(boolean bSucc, String capturePath) {
		
	}
	
	public void SetupLayout() {
		mSurfaceView = new MySurface(getContext());
		addView(mSurfaceView);
		
		mInitView = new TextView(getContext());
		// The overlay is opaque black with white 40dip text; setState shows it when decoding is
		// off.
		mInitView.setBackgroundColor(0xff000000);
		mInitView.setTextColor(0xffffffff);
		mInitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
		
		addView(mInitView);
		mInitView.setVisibility(View.GONE);
	}
	
	/**
	 * True hides the overlay to reveal the surface; false covers it.
	 */
	public void setState(boolean bDecode) {
		mInitView.setVisibility(bDecode ? View.GONE : View.VISIBLE);
		invalidate();
	}
	
	public void sizeChanged(int width, int height) {
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);

	}
	
	public void setPlayerIndex() {
		
	}
	
	public void setDropState(boolean bDrop) {
		mDropFrameState = bDrop;
	}
	
	public boolean getDropState() {
		return mDropFrameState;
	}
	
	/**
	 * A sign of the wrong type for mSign throws ClassCastException; an unknown mSign value yields
	 * false.
	 */
	private boolean isSign(Object sign) {
		boolean result = false;
		if (mSign == SIGN_INTEGER) {
			Integer signvalue = (Integer) sign;
			// Values are compared by value.
			result = Objects.equals((Integer) mSignValue, signvalue);
		} else if (mSign == SIGN_STRING) {
			String signvalue = (String) sign;
			result = Objects.equals((String) mSignValue, signvalue);
		} else if (mSign == SIGN_BOOL) {
			Boolean signvalue = (Boolean) sign;
			result = Objects.equals((Boolean) mSignValue, signvalue);
		}
		return result;
	}
	
	public void playVideoData(Object sign, byte[] iFrameData, 
			int iFrameLen, boolean bKeyFrame, int iFrameWidth, 
			int iFrameHeight, long dwLowDateTime, int iFrameIndex, int iEncodeType) {
		
			// Frames are queued only when isSign returns false, no stop is pending, decoding is
			// on, and, until the first key frame, the frame is a key frame.
			if (isSign(sign) || mStopDecodeState || (mWaitKeyFrame && bKeyFrame == false) || mDecodeState == false) {
				return;
			}
			mWaitKeyFrame = false;
			CFrameData iFrame = new CFrameData();
			iFrame.iFrameLen = iFrameLen;
			// The data is copied so the caller can reuse its buffer; an iFrameLen larger than the
			// array throws.
			iFrame.bFrameData = new byte[iFrameLen];
			System.arraycopy(iFrameData, 0, iFrame.bFrameData, 0, iFrameLen);
			iFrame.isKeyFrame = bKeyFrame;
			iFrame.iFrameWidth = iFrameWidth;
			iFrame.iFrameHeight = iFrameHeight;
			iFrame.dwLowDateTime = dwLowDateTime;
			iFrame.iEncodeType = iEncodeType;
			iFrame.iFrameIndex = iFrameIndex;
			mFrameLock.lock();
			mFrameList.add(iFrame);
			mFrameLock.unlock();
	}
	
	public void playAudioData(byte[] iFrameData, int iFrameLen, int iVRefer, int iVRate, int iARate, int j8BitWidth, int m_bMono) {
		
		// Audio is forwarded only between startAudio and stopAudio; only the data and length are
		// used.
		if (mAudioState && m_AudioPlay != null) {
			CFrameData iFrame = new CFrameData();
			iFrame.iFrameLen = iFrameLen;
			iFrame.bFrameData = new byte[iFrameLen];
			System.arraycopy(iFrameData, 0, iFrame.bFrameData, 0, iFrameLen);
			m_AudioPlay.AddAudioFrame(iFrame);
		}
	}
	
	/**
	 * Sets a request that DecodeFrameData hands to the surface with the next decoded frame.
	 */
	public void onCapture(String filePath) {
		mCapturePath = filePath;
		mCaptureState = true;
	}
	
	public boolean getDecodeState() {
		return mDecodeState;
	}
	
	public boolean getPauseState() {
		return mPauseDecodeState;
	}
	
	public void PauseDecode() {
		mPauseDecodeState = true;
	}
	
	public void PlayDecode() {
		mPauseDecodeState = false;
	}

	public void setForwardState(boolean bForward) {
		mForwardState = bForward;
		// Leaving forward mode trims the queue to its last key frame through ClearFrame.
		if (mForwardState == false) {
			ClearFrame();
		}
	}
	
	public boolean getForwardState() {
		return mForwardState;
	}
	
	public void StartDecode() {
		// StopDecode sets this flag and the exiting decode thread clears it, so a new thread
		// starts only after the old loop has ended.
		while (mStopDecodeState) {
			SystemClock.sleep(1);
		}
		mStopDecodeState = false;
		mDecodeState = true;
		mPauseDecodeState = false;
		setState(true);
		
		// Each call starts a new thread; calling again without StopDecode runs two loops on the
		// same queue.
		Thread decodeThread = new Thread(VideoDecodeThread, "Decode Thread id " + (double)Math.random() * 100);
		decodeThread.start();
	}
	
	public void StopDecode() {
		if (mDecodeState) {
			mDecodeState = false;
			mStopDecodeState = true;
			mForwardState = false;
			int num = 0;
			
			// Spins at most 50 times while waiting for DecodeThread to clear the flag, so the
			// thread may still be running afterwards; StartDecode waits on the same flag.
			while (mStopDecodeState == true && ++num <= 50){
				
			}

			mFrameLock.lock();
			
			int iCount = mFrameList.size();
			for (int i = 0; i < iCount; i++) {
				CFrameData f = mFrameList.get(i);
				// Data references are dropped before clearing, and the overlay is shown again
				// below.
				f.bFrameData = null;
			}
			mFrameList.clear();
			
			mFrameLock.unlock();
			
			setState(false);
		}
	}

	private AudioPlay m_AudioPlay = null;
	private boolean mAudioState = false;
	
	public void startAudio() {
		mAudioState = true;
		// The player is created only once; further calls just turn forwarding back on.
		if (m_AudioPlay == null) {
			m_AudioPlay = new AudioPlay(0);
			m_AudioPlay.StartAudioPlay(8000, true, true);
		}
	}
	
	public void stopAudio() {
		mAudioState = false;
		if (m_AudioPlay != null) {
			m_AudioPlay.StopAudioPlay();
			m_AudioPlay = null;
		}
	}

	private void RecordFrame(CFrameData iFrameData)
	{
		// A key frame starts a new buffer, so m_iRECFrameList always begins with the latest key
		// frame that CreateRecordFile can write first.
		if (iFrameData.isKeyFrame) {
			EmptyRecordFrameList();
		}
		// Kept for CreateRecordFile, which takes the file's frame size from these fields.
		mVideoWidth = iFrameData.iFrameWidth;
		mVideoHeight = iFrameData.iFrameHeight;
		// The decoder drops the frame's data once it is shown: the buffer keeps its own reference.
		CFrameData iRecordFrame = new CFrameData();
		iRecordFrame.bFrameData = iFrameData.bFrameData;
		iRecordFrame.iFrameLen = iFrameData.iFrameLen;
		iRecordFrame.dwLowDateTime = iFrameData.dwLowDateTime;
		m_iRECFrameListLock.lock();
		if (m_iRECFrameList != null) {
			m_iRECFrameList.add(iRecordFrame);
		}
		m_iRECFrameListLock.unlock();
		if (m_bRECing) {
			// StopRecordFile closes the file under the same lock.
			m_iRECFrameListLock.lock();
			if (m_RECHandle != null){
				m_RECHandle.WriteAviFile(iFrameData.bFrameData, iFrameData.iFrameLen, String.valueOf(iFrameData.dwLowDateTime), 1);
			}
			// CheckDisk may call StopRecordFile, which takes this lock again; the ReentrantLock
			// allows that on the same thread.
			CheckDisk();
			m_iRECFrameListLock.unlock();
		}
	}
	
	/**
	 * 
	 * 清空回录列表
	 */
	private void EmptyRecordFrameList()
	{
		if (m_iRECFrameListLock != null) {
			m_iRECFrameListLock.lock();
			if (m_iRECFrameList != null) {
				// Removes from the head until empty, under the lock shared with RecordFrame and
				// CreateRecordFile.
				while (m_iRECFrameList.size() > 0) {
					m_iRECFrameList.remove(0);
				}
			}
			m_iRECFrameListLock.unlock();
		}
	}
	
	/**
	 *计算磁盘空间
	 */
	private void CheckDisk() {
		if (m_RECHandle != null)
		{
			// The returned size is not used; only free external storage decides whether recording
			// stops.
			m_RECHandle.GetRecordFileSize();
			if (StorageCheck.getAvailableExternalMemorySize() < m_iRECReservedSize * 1024 * 1024) {
				StopRecordFile();
				// This runs on the decode thread: the notice shows on the UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getContext(), getContext().getString(R.string.MediaPlayer_NoDiskSpace), 0).show();
					}
				});
			}
		}
	}
	
	/***
	 * 
	 * 开始录像
	 */
	public void startRecord(String saveFile) {
		// Acts as a toggle: while recording, the call stops and saveFile is ignored.
		if (m_bRECing) {
			stopRecord();
		} else {
			CreateRecordFile(saveFile);
			m_bRECing = true;
		}
	}
	
	/**
	 * 
	 *停止录像
	 */
	public void stopRecord() {
		// The flag is cleared before closing, so RecordFrame on the decode thread stops writing
		// even while it waits for the lock.
		m_bRECing = false;
		StopRecordFile();
	}
	
	/**
	 *停止录像
	 */
	private void StopRecordFile()
	{
		m_bRECing = false;
		m_iRECFrameListLock.lock();
		if (m_RECHandle != null) {
			m_RECHandle.CloseWriteAviFile();
			// Clearing the handle under the lock makes RecordFrame and CheckDisk skip writes once
			// the file is closed.
			m_RECHandle = null;
		}
		m_iRECFrameListLock.unlock();
	}
	
	private boolean CreateRecordFile(String saveFile) {
		// 打开录像文件
		boolean result = false;
		m_RECHandle = new RecorderInterface();
		int frameRate = 30;
		if (m_iRECFrameListLock == null) {
			m_iRECFrameListLock = new ReentrantLock();
		}
		if (m_iRECFrameList == null) {
			m_iRECFrameList = new ArrayList<CFrameData>();
		}
		
		m_iRECFrameListLock.lock();
		// At least three buffered frames are needed before the rate is derived from the first two
		// timestamps; otherwise 30 is used.
		if (m_iRECFrameList.size() > 2) {
			CFrameData iAtomOne = m_iRECFrameList.get(0);
			CFrameData iAtomTwo = m_iRECFrameList.get(1);
			int iVRate = (int) (iAtomTwo.dwLowDateTime - iAtomOne.dwLowDateTime);
			if (iVRate != 0) {
				// For example, a timestamp gap of 400000 gives 400000 / 10000 = 40, and 1000 / 40
				// = 25 frames per second; integer division truncates each step.
				frameRate = 1000 / (iVRate / 10000);
			}
		}
		m_iRECFrameListLock.unlock();
		
		// The frame size comes from the outer fields that RecordFrame updates, and the encode type
		// comes from the surface's current decoder setup.
		m_RECHandle.CreateWriteAVIFile(saveFile, mVideoWidth, mVideoHeight, frameRate, mSurfaceView.mEncodeType);
		m_iRECFrameListLock.lock();
		// Writes the buffered frames, starting with the last key frame, so the file opens on a
		// decodable frame before live frames follow.
		for (int i = 0; i < m_iRECFrameList.size(); i++) {
			CFrameData iAtom = m_iRECFrameList.get(i);
			m_RECHandle.WriteAviFile(iAtom.bFrameData, iAtom.iFrameLen, String.valueOf(iAtom.dwLowDateTime), 1);
		}
		m_iRECFrameListLock.unlock();
		m_bRECing = true;
		result = true;
		return result;
	}

	/**
	 * Wraps DecodeThread so that StartDecode can run it on a new thread.
	 */
	public Runnable VideoDecodeThread = new Runnable() {
		@Override
		public void run() {
			DecodeThread();
		}
	};
	
	private void DecodeThread() {
		// Set here as well, but StopDecode may already have cleared it, in which case the loop
		// ends at once.
		mDecodeState = true;
		
		while (mDecodeState && mStopDecodeState == false) {
			
			if (mPauseDecodeState) {
				SystemClock.sleep(1);
				continue;
			}
			
			mFrameLock.lock();
			int iCount = mFrameList.size();
			mFrameLock.unlock();
			if (iCount <= 0) {
				SystemClock.sleep(1);
				continue;
			}
			
			long time = System.currentTimeMillis();
			
			// DropFrame may empty the queue or shorten it, so the size is read again before taking
			// the head.
			DropFrame();
			
			mFrameLock.lock();
			iCount = mFrameList.size();
			mFrameLock.unlock();
			if (iCount <= 0) {
				SystemClock.sleep(1);
				continue;
			}
			
			mFrameLock.lock();
			CFrameData iFrame = mFrameList.get(0);
			mFrameList.remove(0);
			mFrameLock.unlock();
			
			if (mVideoCallback != null) {
				 // Called before decoding, on the decode thread, with the timestamp and index of
				 // the frame about to be shown.
				 mVideoCallback.onDecodeFrameTime(iFrame.isKeyFrame, iFrame.dwLowDateTime, iFrame.iFrameIndex);
			}
			
			RecordFrame(iFrame);
			DecodeFrameData(iFrame);
			iFrame.bFrameData = null;
			
			long lDecodeTime = System.currentTimeMillis() - time;
			// With a timestamp gap of 40000, 10 ms spent decoding and mSleepTime 5, this gives 40
			// − 10 − 5 = 25 ms of sleep.
			long lWaitTime = (iFrame.dwLowDateTime - mPreFrameTime) / 1000 - lDecodeTime - mSleepTime;
			mPreFrameTime = iFrame.dwLowDateTime;

			// Waits of 1000 ms or more are skipped, so the first frame after start or a jump in
			// timestamps plays at once.
			if (lWaitTime > 0 && lWaitTime < 1000 && mDecodeState) {
				SystemClock.sleep(lWaitTime);
			}
		}
		
		// Signals StopDecode and StartDecode that this loop has ended.
		mStopDecodeState = false;
	}
	
	/**
	 * Lets the caller set the reference timestamp that the next frame's wait is measured from.
	 */
	public void setPlayTime(long iFrameTime) {
		mPreFrameTime = iFrameTime;
	}
	
	public long getPlayTime() {
		return mPreFrameTime;
	}
	
	public void ClearFrame() {

		mFrameLock.lock();
		int iCount = mFrameList.size();
		int iKeyFrameCount = 0;
		for (int i = 0; i < iCount; i++) {
			CFrameData frameData = mFrameList.get(i);
			if (frameData.isKeyFrame) {
				iKeyFrameCount++;
			}
		}
		
		// Removes from the head until one key frame is left: K1 P P K2 P becomes K2 P.
		while (iKeyFrameCount > 1) {
			CFrameData frameData = mFrameList.get(0);
			mFrameList.remove(0);
			if (frameData.isKeyFrame) {
				iKeyFrameCount--;
			}
			frameData.bFrameData = null;

			if (mVideoCallback != null) {
				 // Reports each discarded frame's time, so a listener's position keeps up with
				 // what was skipped.
				 mVideoCallback.onDecodeFrameTime(frameData.isKeyFrame, frameData.dwLowDateTime, frameData.iFrameIndex);
			}
		}
		
		mFrameLock.unlock();
	}
	
	private void DropFrame() {
		// Dropping happens only when enabled and more than MAX_FRAME_SIZE frames are queued.
		if (mDropFrameState == false) {
			return;
		}
		
		mFrameLock.lock();
		int iFrameCount = mFrameList.size();
		mFrameLock.unlock();
		if (iFrameCount <= MAX_FRAME_SIZE) {
			return;
		}
		
		int iKeyFrameCount = 0;
		mFrameLock.lock();
		iFrameCount = mFrameList.size();
		for (int i = 0; i < iFrameCount; i++) {
			if (mFrameList.get(i).isKeyFrame) {
				iKeyFrameCount++;
			}
		}
		mFrameLock.unlock();
		
		// Without a queued key frame nothing is dropped, since the loop below would stop only at a
		// key frame.
		if (iKeyFrameCount == 0) {
			return;
		}
		
		// Non-key frames are removed from the head until a key frame is at the front, so decoding
		// resumes on a frame that needs no earlier data. This terminates because a key frame was
		// counted above, or the list was emptied meanwhile (StopDecode), leaving nothing to drop.
		while (true) {
			
			mFrameLock.lock();
			if (mFrameList.size() == 0) {
				mFrameLock.unlock();
				return;
			}

			CFrameData frame = mFrameList.get(0);
			mFrameLock.unlock();
			if (frame.isKeyFrame) {
				break;
			}

			mFrameLock.lock();
			mFrameList.remove(frame);
			mFrameLock.unlock();

			frame.bFrameData = null;
		}
	}
	
	private void DecodeFrameData(CFrameData iFrame) {
		if (mSurfaceView != null) {
			// Waits until the renderer has drawn the previous frame, or until decoding stops,
			// before submitting another frame.
			while (mSurfaceView.getDisplayState() == false && mDecodeState) {
				SystemClock.sleep(1);
			}
			if (mCaptureState) {
				// The path is set before decoding so that this same frame is captured.
				mSurfaceView.onCapture(mCapturePath);
				mCaptureState = false;
			}
			mSurfaceView.onDecodeVideoData(iFrame);
			iFrame.bFrameData = null;
		}
	}
	
	/**
	 * GL view whose renderer creates the native decoder on the GL thread, while onDecodeVideoData
	 * runs on the decode thread.
	 */
	private class MySurface extends GLSurfaceView {

		@SuppressWarnings("unused")
		private int mMaxTextureWidth = 0;
		private final Object mutex = new Object();
		private H264Decode mDecodeHandle = null;
		private boolean mInitSuccess = false;
		private int mVideoWidth = 0;
		private int mVideoHeight = 0;
		private int mEncodeType = 0;
		private String mCapturePath = null;
		/**
		 * False from the moment a frame is submitted until onDrawFrame runs or decoding fails;
		 * DecodeFrameData polls it.
		 */
		private boolean mDisplayState = true;
		private DecodeCallback mDecodeCallback = null;
		/**
		 * Time of the last successful decode; onDrawFrame measures the render delay from it.
		 */
		private long mWaitTime = 0;

		public MySurface(Context context) {
			super(context);
			
			init(true);
		}
		
		private void init(boolean translucent) {
			/*
			 * Pick an OpenGL ES 2.0 context. 
			 */

			setEGLContextClientVersion(2);

			/*
			 * If we want a translucent background, set the pixel format.
			 */
			
			if (translucent) {
				SurfaceHolder holder = getHolder();
				holder.setFormat(PixelFormat.TRANSLUCENT);
			}
			
			/*
			 *  Set the renderer associated with this view. 
			 */
			
			MyRenderer renderer = new MyRenderer();
			setRenderer(renderer);
			// Draws only on requestRender, so each successfully decoded frame causes one draw.
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
		
		public boolean getDisplayState() {
			return mDisplayState;
		}
		
		public void onCapture(String filePath) {
			mCapturePath = filePath;
		}
		
		public void setCallback(DecodeCallback callback) {
			mDecodeCallback = callback;
		}
		
		public void onDecodeVideoData(CFrameData iFrameData) {
			
			// A change in size or encode type reinitialises the decoder; frames reporting zero
			// width or height skip this check.
			if (iFrameData.iFrameWidth != 0 && iFrameData.iFrameHeight != 0 && 
					(mVideoWidth != iFrameData.iFrameWidth || mVideoHeight != iFrameData.iFrameHeight || mEncodeType != iFrameData.iEncodeType)) {
				
				// A frame in a new format is dropped unless it is a key frame, since the decoder
				// restarts there.
				if (iFrameData.isKeyFrame == false) {
					return;
				}
				
				// Blocks until onSurfaceCreated has created the decoder on the GL thread.
				while (mInitSuccess == false) {
					SystemClock.sleep(1);
				}
				
				if (mDecodeHandle != null) {
					mDecodeHandle.initH264Decode(iFrameData.iEncodeType, iFrameData.iFrameWidth, iFrameData.iFrameHeight);
					mEncodeType = iFrameData.iEncodeType;
					mVideoWidth = iFrameData.iFrameWidth;
					mVideoHeight = iFrameData.iFrameHeight;
				}
			}
			
			if (iFrameData.iFrameLen > 0) {
				
				mDisplayState = false;
				
				if (mDecodeHandle != null) {
					
					int iReturn = mDecodeHandle.decodeOneFrame(iFrameData.bFrameData, iFrameData.iFrameLen, mVideoWidth, mVideoHeight, mCapturePath);
					if (iReturn > 0) {
						mWaitTime = System.currentTimeMillis();
						requestRender();
					} else {
						// No draw will follow a failed decode, so the flag is reset here;
						// otherwise DecodeFrameData would wait until decoding stops.
						mDisplayState = true;
					}
					// The capture result is reported once through the outer view's callback, and
					// then the path is cleared.
					if (mVideoCallback != null && mCapturePath != null) {
						mVideoCallback.onCaptureRet(iReturn > 0, mCapturePath);
						mCapturePath = null;
					}
				} else {
					mDisplayState = true;
				}
			}
		}
		
		private class MyRenderer implements Renderer {

			@Override
			public void onDrawFrame(GL10 gl) {
				// This is the only place in the shown code that synchronises on mutex.
				synchronized (mutex) {
					if (mDecodeHandle != null) {
						mDecodeHandle.onDrawFrame();
					}
					
					if (mDecodeCallback != null) {
						long lTime = System.currentTimeMillis() - mWaitTime;

						// Only delays under 100 ms are reported to onDecodeSucc; longer ones are
						// ignored.
						if (lTime < 100) {
							mDecodeCallback.onDecodeSucc(lTime);
						}
					}
					
					// Releases DecodeFrameData to submit the next frame.
					mDisplayState = true;
				}
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GLES20.glViewport(0, 0, width, height);
			}

			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// The decoder is created only once; when the surface is created again, the
				// existing handle is kept.
				if (mInitSuccess == false) {
					mDecodeHandle = new H264Decode();
					mDecodeHandle.initGraphics();
				}
				
				mInitSuccess = true;
				mMaxTextureWidth = mDecodeHandle.getTextureWidth();
			}
			
		}
	}
}
