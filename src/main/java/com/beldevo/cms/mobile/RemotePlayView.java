/*
 * Plays back one day of recorded video for one device channel. A day is picked in a calendar
 * dialog and the server manager is asked to search it; the returned event list is sorted, merged
 * and played one event after another. Server callbacks bring in search results, play results and
 * frames. Frames go to the shared VideoViewNew, whose frame-time callback posts messages to
 * mHandler, so the seekbar, time text and buttons change on the handler's thread. The seekbar
 * covers 0 to 86400 seconds from the start of mCurrentDate, and seeking, searching and stopping
 * each send a stop request before a new one. Callers must set the window size and server manager
 * and then call SetupLayout before setChannelID, show or any button, since those steps create the
 * views and scale factors the rest uses.
 */
package com.beldevo.cms.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.beldevo.cms.helper.Time;
import com.beldevo.cms.info.CFrameData;
import com.beldevo.cms.info.ECMS_REC_FILE_EVENT_LOG;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.BaseAbsoluteLayout;
import com.beldevo.cms.ui.PlaybackDateView;
import com.beldevo.cms.ui.UISeekbar;
import com.beldevo.cms.util.ErrorCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements VideoViewCallback so the decoder reports record, capture and frame-time events here;
 * of these, only onDecodeFrameTime does any work.
 */
public class RemotePlayView extends BaseAbsoluteLayout implements VideoViewCallback
{
	/**
	 * Number of time updates that UpdateTimeState drops after a seek. It is copied into
	 * mSeekbarSkipFrame on touch-up, so the thumb stays where it was released while the new stream
	 * starts.
	 */
	private final int SEEKBAR_SKIP_FRAME = 30;
	
	/**
	 * Scale factors against a 320 by 480 layout grid, set by setWindowSize. For example, a
	 * 720-wide screen gives 2.25, so a 65-unit button is 146 px wide.
	 */
	private float mWidthDensity;
	private float mHeightDensity;
	private int mScreenWidth;
	private int mScreenHeight;
	
	/**
	 * View ids given to the four bottom buttons so that the shared mButtonClick listener can tell
	 * them apart.
	 */
	private final int BUTTON_ID_PLAY = 0x100;
	private final int BUTTON_ID_STOP = 0x101;
	private final int BUTTON_ID_FORWARD = 0x102;
	private final int BUTTON_ID_LIST = 0x103;
	
	/**
	 * Message codes for mHandler. Callbacks post these so that dialog, seekbar and button work
	 * runs in DoHandleMessage on the handler's thread.
	 */
	private final int MESSAGE_SEARCH_DATA_FAIL = 0x1000;
	private final int MESSAGE_SEARCH_DATA_NULL = 0x1001;
	private final int MESSAGE_PLAY_SUCC = 0x1002;
	private final int MESSAGE_PLAY_FAIL = 0x1003;
	private final int MESSAGE_PLAY_COMPLETE = 0x1004;
	private final int MESSAGE_UPDATE_TIME = 0x1005;
	private final int MESSAGE_REQUEST_PLAY = 0x1006;
	
	private Context mContext = null;
	
	/**
	 * 当前通道ID
	 */
	private int mChannelID = -1;
	/**
	 * 视频层
	 */
	private BaseAbsoluteLayout mVideoLayout = null;
	/**
	 * 视频回放View
	 */
	private VideoViewNew mVideoView = null;
	/**
	 * 回放时间列表（秒）
	 */
	private List<ECMS_REC_FILE_EVENT_LOG> mTimeList = new ArrayList<ECMS_REC_FILE_EVENT_LOG>();
	/**
	 * 时间显示框
	 */
	private TextView mTimeView = null;
	/**
	 * 时间条
	 */
	private UISeekbar mTimeBar = null;
	/**
	 * 时间滑动条是否滑动
	 */
	private boolean mSeekbarMoved = false;
	/**
	 * 视频回放丢弃帧
	 */
	private int mSeekbarSkipFrame = 0;
	
	private Button mListButton = null;
	private Button mPlayButton = null;
	private Button mStopButton = null;
	private Button mForwardButton = null;
	private PlaybackDateView mDateView = null;
	/**
	 * Start of the selected day in milliseconds; every seekbar position is seconds from this
	 * instant. It starts as today and is replaced from the calendar in SetupDateLayout and by the
	 * search button.
	 */
	private Date mCurrentDate = new Date(Time.GetCurrentDayStartTime());
	private Handler mHandler = null;
	
	/**
	 * Frame index at which onDecodeFrameTime last ran its acknowledgement step.
	 */
	private int mFrameIndex = 0;
	/**
	 * Whether frame indexes are acknowledged to the server. Any stop request clears it, and
	 * onDecodeFrameTime sets it again.
	 */
	private boolean mFrameReplyState = true;
	/**
	 * Second of the last shown frame, in the same seconds as event start and end times. It is used
	 * to pick the next event when a file ends or an automatic stop runs.
	 */
	private long mPlayTime = 0;
	/**
	 * Event most recently requested for play; its storage id is used for forward and frame-index
	 * requests.
	 */
	private ECMS_REC_FILE_EVENT_LOG mCurrentEventInfo = null;
	
	/**
	 * Calendar dialog built once in SetupDateLayout and shown again by the date button.
	 */
	private Dialog mTimeDialog = null;
	
	/**
	 * Must be set through setServerManager before the buttons, seekbar or server callbacks fire,
	 * since all of those paths call into it.
	 */
	private CServerManager mServerManager;
	
	public RemotePlayView(Context context)
	{
		super(context);
		mContext = context;
		// The Handler binds to the looper of the thread running the constructor, so messages are
		// handled on that thread.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				DoHandleMessage(msg);
			}
		};
	}
	
	private void DoHandleMessage(Message msg)
	{
		switch(msg.what)
		{
			case MESSAGE_SEARCH_DATA_FAIL:
			{
				String errText = this.getResources().getString(R.string.RemotePlay_search_fail);
				ShowMessageBox(mContext,errText);
				PlaybackFail();
			}
			break;
			case MESSAGE_SEARCH_DATA_NULL:
			{
				ShowMessageBox(mContext, this.getResources().getString(R.string.RemotePlay_search_no_data));
				PlaybackFail();
			}
			break;
			case MESSAGE_PLAY_SUCC://播放开始成功
			{
			}
			break;
			case MESSAGE_PLAY_FAIL://播放停止
			{
				// arg1 holds the play-result code from MediaServer_OnRemotePlayRet; only the
				// no-auth code adds a reason to the text.
				int errorCode = msg.arg1;
				String errText = this.getResources().getString(R.string.RemotePlay_play_fail);
				//无权限
				if (errorCode == ErrorCode.USER_ERROR_NO_AUTH)
				{
					errText = errText + ":"+ mContext.getString(R.string.DisAuthorCheck);
				}
				
				ShowMessageBox(mContext,errText);
				PlaybackFail();
			}
			break;
			case MESSAGE_PLAY_COMPLETE:
			{
				ShowMessageBox(mContext, this.getResources().getString(R.string.RemotePlay_play_complete));
				// No later event was found, so decoding ends and the buttons go back to their idle
				// icons.
				mVideoView.StopDecode();
				UpdateButtonState();
			}
			break;
			case MESSAGE_UPDATE_TIME:
			{
				// The decoder timestamp is divided by 1000 to reach the milliseconds that
				// UpdateTimeState compares with mCurrentDate.
				long ts = (Long) msg.obj;
				ts = ts / 1000L;
				UpdateTimeState(ts);
			}
			break;
			case MESSAGE_REQUEST_PLAY:
			{
				// Posted by RequestRemotePlay(boolean). A stop request also stops local decoding;
				// a start needs nothing here.
				boolean bStart = (Boolean) msg.obj;
				if (!bStart && mVideoView != null)
				{
					mVideoView.StopDecode();
				}
			}
		}
	}

	/**
	 * 回放失败
	 */
	private void PlaybackFail()
	{
		// Stops decoding and parks the seekbar and time text. Since time starts equal to dayStart,
		// the loop never runs, the progress is 0 and the text shows the start of the day.
		if (mCurrentDate != null)
		{
			mVideoView.StopDecode();
			
			long time = mCurrentDate.getTime();
			if (time > 0)
			{
				long dayStart = mCurrentDate.getTime();
				while (time - dayStart > 86400000)
					time = time - 86400000;
				
				int p = (int) ((time - dayStart) / 1000);
				mTimeBar.setProgress(p);
			
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String str = sdf.format(new Date(time));
				mTimeView.setText(str);
			}
			
			UpdateButtonState();
		}
	}
	
	/**
	 * 设置屏幕大小
	 * @param width 屏幕宽(像素)
	 * @param height 屏幕高(像素)
	 */
	public void setWindowSize(int width, int height)
	{
		// Must run before SetupLayout and changeScreen, since every size there is a reference
		// value multiplied by these densities.
		mScreenWidth = width;
		mScreenHeight = height;
		
		mWidthDensity = (float)mScreenWidth / 320;
		mHeightDensity = (float)mScreenHeight / 480;
		
		this.setSize(width, height);
	}
	
	/**
	 * 恢复暂停的回放
	 */
	public void show()
	{
		// Resumes only a paused decoder; a stopped one stays stopped until play, a seek or a
		// search starts it.
		if (mVideoView.getDecodeState())
		{
			if (mVideoView.getPauseState())
			{
				mVideoView.PlayDecode();
			}
			UpdateButtonState();
		}
	}
	
	public void clearTimeList()
	{
		if (mTimeList != null)
			mTimeList.clear();
	}
	
	public void setChannelID(int channelID)
	{
		mChannelID = channelID;
		// Starts the decoder at once, so SetupLayout must already have created mVideoView.
		mVideoView.StartDecode();
		UpdateButtonState();
	}
	
	public int getChannelID()
	{
		return mChannelID;
	}

	public long getRemoteStartTime()
	{
		// With no date set, the window falls back to today. Both ends are in milliseconds, and the
		// end is the start plus one day's seconds times 1000.
		if (mCurrentDate != null)
			return mCurrentDate.getTime();
		else
			return Time.GetCurrentDayStartTime();
	}
	
	public long getRemoteEndTime()
	{
		if (mCurrentDate != null)
			return mCurrentDate.getTime() + 1000 * (long)Time.getOneDaySeconds();
		else
			return Time.getCurrentDayEndTime();
	}
	
	public void SetupLayout()
	{		
		// Lays out three bands on the 320 by 480 grid: a 45-unit top bar, a 288-unit video area
		// below it, and a time band plus a 45-unit bottom bar that fill the rest.
		AddBGImageToView(mContext, this, R.drawable.background,  mScreenWidth, mScreenHeight, 0, 0);
		int topHeight = (int)(45 * mHeightDensity);
		int backButtonWidth = (int)(65 * mWidthDensity);
		int backButtonHeight = (int)(35 * mHeightDensity);
		int backButtonTop = (topHeight - backButtonHeight) / 2;
		int backButtonLeft = (int)(10 * mWidthDensity);		
		int iTitleH = (int)(35 * mHeightDensity);
		int buttonWidth = (int)(25 * mWidthDensity);
		int iVideoWidth = mScreenWidth;
		int iVideoHeight = (int)(288 * mHeightDensity);
		int iVideoLeft = 0;
		int iVideoTop = 1 + topHeight;
		int iTitleTop = (topHeight - iTitleH) / 2;
		//top
		BaseAbsoluteLayout iTopLayout = AddOneABSLayout(mContext, this, mScreenWidth, topHeight, 0, 0);
		
		AddBGImageButtonToLayout(mContext, iTopLayout, R.drawable.tableback, mScreenWidth, topHeight, 0, 0, 1);
		
		Button mBackButton = AddButtonToLayout(mContext, iTopLayout, "", backButtonWidth, backButtonHeight, backButtonLeft, backButtonTop, 1);
		TextView mBackText = AddTextViewToLayOut(mContext, iTopLayout, mContext.getString(R.string.back), backButtonWidth, backButtonHeight, backButtonLeft, backButtonTop, 1);
		mBackText.setGravity(Gravity.CENTER);
		mBackText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mBackButton.setBackgroundResource(R.drawable.btnback);
		mBackButton.setOnClickListener(mBackClick);
		mBackButton.setGravity(Gravity.CENTER);
		this.AddEffectToButton(mBackButton, R.drawable.btnback, R.drawable.btnback_selector);
		
		TextView iTitleText = AddTextViewToLayOut(mContext, iTopLayout, this.getResources().getString(R.string.RemotePlay), mScreenWidth, iTitleH, 0, iTitleTop, 1);
		iTitleText.setGravity(Gravity.CENTER);
		iTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		
		TextView timeButton = this.AddTextViewToLayOut(mContext, iTopLayout, this.getResources().getString(R.string.RemotePlay_date), backButtonWidth, backButtonHeight, mScreenWidth - backButtonWidth - backButtonLeft, backButtonTop, 1);
		timeButton.setBackgroundResource(R.drawable.btnback);
		timeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		timeButton.setGravity(Gravity.CENTER);
		timeButton.setOnClickListener(mDateClick);
		
		//time
		int iTimeHeight = mScreenHeight - iVideoHeight - topHeight * 2;
		// The time band takes what the video and both bars leave. For example, on 720 by 1280 the
		// bars are 120 px and the video 768 px, giving a 272 px band at y 888 that ends where the
		// bottom bar starts at 1160.
		BaseAbsoluteLayout iTimeLayout = AddOneABSLayout(mContext, this, mScreenWidth, iTimeHeight, 0, iVideoHeight + topHeight);
		
		int iBarWidth = (int)(mScreenWidth * 0.8);
		int iBarHeight = (int)(35 * mHeightDensity);
		int iBarLeft = (mScreenWidth - iBarWidth) / 2;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(new Date(Time.GetCurrentDayStartTime()));
		mTimeView = AddTextViewToLayOut(mContext, iTimeLayout, str, mScreenWidth, iTitleH, 0, iTimeHeight - iTitleH - iBarHeight, 1);
		mTimeView.setGravity(Gravity.CENTER);
		
		mTimeBar = AddColorSeekbarToLayout(mContext, iTimeLayout, R.drawable.camera_thumb, (int)(5 * mHeightDensity), iBarHeight * 3 / 5, false, true, iBarWidth, iBarHeight, iBarLeft, iTimeHeight - iBarHeight, 1);
		// One seekbar step per second of the day, so progress is seconds since mCurrentDate.
		mTimeBar.setProgressAndMax(0, 24 * 60 * 60);
		mTimeBar.setRemoteRecTouched(new UISeekbar.RemoteRecTouched()
		{
			
			// On release, the current play is stopped and a new one is requested at the chosen
			// second. First decoding is made active, forward mode is switched off on the server
			// for the old event, a paused decoder resumes and buffered frames are cleared.
			@Override
			public void onRemoteRecTouchedUp(int progress)
			{
				int time = progress;
				
				if (!mVideoView.getDecodeState())
				{
					mVideoView.StartDecode();
				}
				else
				{
					if (mVideoView.getForwardState() && mCurrentEventInfo != null)
					{
						mServerManager.RequestRemoteForward(mCurrentEventInfo.dwStorageID, mServerManager.GetDeviceChannel(mChannelID), false);
					}
					
					if (mVideoView.getPauseState())
					{
						mVideoView.PlayDecode();
					}
				}
				
				mVideoView.ClearFrame();
							
				// Stops the event that contains mPlayTime, or the whole day if no event does,
				// before the new position is requested.
				mCurrentEventInfo = getEventTime(mPlayTime);
				if (mCurrentEventInfo == null)
					RequestRemotePlay(false, mCurrentDate.getTime(), mCurrentDate.getTime() + (long)Time.getOneDaySeconds() * 1000);
				else
					RequestRemotePlay(mCurrentEventInfo.dwStorageID, false, mCurrentEventInfo.ullstartTime, mCurrentEventInfo.ullendTime);
				
				// Finds the event holding the target second. For example, progress 3600 targets
				// dayStart/1000 + 3600, and an event spanning that second is played from there to
				// its end. With no such event, the first listed event is played, or the whole day
				// when the list is empty.
				mCurrentEventInfo = getEventTime(time + mCurrentDate.getTime() / 1000);
				if (mCurrentEventInfo == null)
				{
					if (mTimeList.size() > 0)
						mCurrentEventInfo = mTimeList.get(0);
					if (mCurrentEventInfo != null)
						RequestRemotePlay(mCurrentEventInfo.dwStorageID, true, mCurrentEventInfo.ullstartTime, mCurrentEventInfo.ullendTime);
					else
						RequestRemotePlay(true, mCurrentDate.getTime(), mCurrentDate.getTime() + (long)Time.getOneDaySeconds() * 1000);
				}
				else
					RequestRemotePlay(mCurrentEventInfo.dwStorageID, true, time + mCurrentDate.getTime() / 1000, mCurrentEventInfo.ullendTime);

				// Forward was switched off for the old event above, so it is requested again for
				// the new event while the view is still in forward state.
				if (mVideoView.getForwardState() && mCurrentEventInfo != null)
				{
					mServerManager.RequestRemoteForward(mCurrentEventInfo.dwStorageID, mServerManager.GetDeviceChannel(mChannelID), true);
				}
				
				mSeekbarSkipFrame = SEEKBAR_SKIP_FRAME;
				
				UpdateButtonState();
				
				// Clearing this lets UpdateTimeState move the thumb again once the skip count has
				// run out.
				mSeekbarMoved = false;
			}
			
			@Override
			public void onRemoteRecTouchedMove(int progress)
			{
				// While dragging, only the time text follows the thumb; this flag makes
				// UpdateTimeState ignore playback times so they do not overwrite the drag.
				mSeekbarMoved = true;
				long time = mCurrentDate.getTime();
				time = time + progress * 1000;
		
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String str = sdf.format(new Date(time));
		
				mTimeView.setText(str);
			}

		});
		
		//bottom
		int iBottomHeight = topHeight;
		
		int iPlayClickWidth = buttonWidth;
		int iPlayClickHeight = buttonWidth;
		// Doubles the side margin for the bottom buttons; the remaining width is split into three
		// equal gaps between four square buttons. At density 1, (320 - 4*25 - 2*20)/3 = 60, so the
		// buttons sit at x 20, 105, 190 and 275, and the last one ends 20 px from the right edge.
		backButtonLeft *= 2;
		int iViewLeft = (mScreenWidth - iPlayClickWidth * 4 - backButtonLeft * 2) / 3;		
				
		BaseAbsoluteLayout iBottomLayout = AddOneABSLayout(mContext, this, mScreenWidth, iBottomHeight, 0, mScreenHeight - iBottomHeight);
		AddBGImageButtonToLayout(mContext, iBottomLayout, R.drawable.tableback, mScreenWidth, iBottomHeight, 0, 0, 1);		

		mListButton = AddButtonToLayout(mContext, iBottomLayout, "", iPlayClickWidth, iPlayClickHeight, backButtonLeft, (iBottomHeight - iPlayClickHeight) / 2, 1);
		mListButton.setId(BUTTON_ID_LIST);
		mListButton.setOnClickListener(mButtonClick);
		mListButton.setBackgroundResource(R.drawable.channelconfigure);
		
		mStopButton = AddButtonToLayout(mContext, iBottomLayout, "", iPlayClickWidth, iPlayClickHeight, backButtonLeft + iPlayClickWidth + iViewLeft, (iBottomHeight - iPlayClickHeight) / 2, 1);
		mStopButton.setId(BUTTON_ID_STOP);
		mStopButton.setOnClickListener(mButtonClick);
		mStopButton.setBackgroundResource(R.drawable.playback_stop);
		
		mPlayButton = AddButtonToLayout(mContext, iBottomLayout, "", iPlayClickWidth, iPlayClickHeight, (iPlayClickWidth * 2) + backButtonLeft + iViewLeft * 2, (iBottomHeight - iPlayClickHeight) / 2, 1);
		mPlayButton.setId(BUTTON_ID_PLAY);
		mPlayButton.setOnClickListener(mButtonClick);
		mPlayButton.setBackgroundResource(R.drawable.playback_pause);
		
		mForwardButton = AddButtonToLayout(mContext, iBottomLayout, "", iPlayClickWidth, iPlayClickHeight, (iPlayClickWidth * 3) + backButtonLeft + iViewLeft * 3, (iBottomHeight - iPlayClickHeight) / 2, 1);
		mForwardButton.setId(BUTTON_ID_FORWARD);
		mForwardButton.setOnClickListener(mButtonClick);
		mForwardButton.setBackgroundResource(R.drawable.playback_forward);

		mVideoLayout = AddOneABSLayout(mContext, this, iVideoWidth, iVideoHeight, iVideoLeft, iVideoTop);

		// The video view comes from VideoViewNew.getVideoView and gets this view as its callback,
		// so decoded frame times arrive in onDecodeFrameTime.
		if (mVideoView == null)
			mVideoView = VideoViewNew.getVideoView(getContext());
		
		mVideoView.setCallback(this);
		
		mVideoView.setDropState(false);

		mVideoView.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, iVideoHeight, 0, 0));
		mVideoLayout.addView(mVideoView);
	
		// SetupDateLayout shows the dialog as it builds it and also sets mCurrentDate from the
		// calendar. The dialog is dismissed at once and stays hidden until the date button shows
		// it.
		SetupDateLayout();
		mTimeDialog.dismiss();
		
		UpdateButtonState();
	}
	
	/**
	 * Builds the calendar dialog: a title, a divider, the PlaybackDateView, another divider and a
	 * cancel/search button row, in a panel two fifths of the screen high. It also sets
	 * mCurrentDate from the calendar's selection and replaces any earlier dialog.
	 */
	private void SetupDateLayout()
	{
		BaseAbsoluteLayout iLayout = new BaseAbsoluteLayout(mContext);
		
		int iHDistance = (int)(10 * mWidthDensity);
		int iViewWidth = mScreenWidth - iHDistance * 2;
		int iViewHeight = mScreenHeight * 2 / 5;
		int iTextHeight = (int)(35 * mHeightDensity);	
		int iButtonHeight = (int)(35 * mHeightDensity);	
		
		int iViewTop = 0;
		
		TextView iTextView = null;
		iTextView = AddTextViewToLayOut(mContext, iLayout, "", iViewWidth, iTextHeight, 0, iViewTop, 1);
		iTextView.setGravity(Gravity.CENTER);
		iTextView.setText(this.getResources().getString(R.string.RemotePlay_date_select));
		iTextView.setTextColor(mContext.getResources().getColor(R.color.black_1));
		iTextView.setBackgroundResource(R.drawable.background_bluebox_fillet);
		iTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		iViewTop += iTextHeight;
		
		iTextView = AddTextViewToLayOut(mContext, iLayout, "", iViewWidth, 1, 0, iViewTop, 1);
		iTextView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_3));
		
		mDateView = new PlaybackDateView(this.getContext());
		// The calendar fills the height between the title and the button row.
		mDateView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight - iTextHeight - iButtonHeight, 0, iTextHeight));
		mDateView.SetupLayout(true);
		mDateView.initVariable(14, 16, Color.rgb(100, 100, 100), Color.rgb(100, 100, 100), getResources().getColor(R.color.gray_5), 48, false, true);
		mDateView.setDefault(new Date(Time.GetCurrentDayStartTime()));
		mDateView.setBackgroundColor(Color.WHITE);
		iLayout.addView(mDateView);
		
		iViewTop = iViewHeight - iButtonHeight;
		
		iTextView = AddTextViewToLayOut(mContext, iLayout, "", iViewWidth, 2, 0, iViewTop - 2, 1);
		iTextView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_5));
		
		BaseAbsoluteLayout iBottomLayout = AddOneABSLayout(mContext, iLayout, iViewWidth, iButtonHeight, 0, iViewTop);
		
		Button iButton = AddButtonToLayout(mContext, iBottomLayout, mContext.getResources().getString(R.string.cancel), iViewWidth / 2, iButtonHeight, 0, 0, 1);
		iButton.setGravity(Gravity.CENTER);
		iButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		iButton.setTextColor(mContext.getResources().getColor(R.color.calendar_day));
		iButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mTimeDialog != null)
					mTimeDialog.dismiss();
			}
			
		});
		
		iTextView = AddTextViewToLayOut(mContext, iBottomLayout, "", 2, iButtonHeight, iViewWidth / 2 - 1, 0, 1);
		iTextView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_5));
		
		iButton = AddButtonToLayout(mContext, iBottomLayout, this.getResources().getString(R.string.RemotePlay_date_search), iViewWidth / 2, iButtonHeight, iViewWidth / 2, 0, 1);
		iButton.setGravity(Gravity.CENTER);
		iButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		iButton.setTextColor(mContext.getResources().getColor(R.color.black_1));
		iButton.setOnClickListener(new OnClickListener()
		{
			// Searching a new day makes decoding active, clears forward mode and pause, and then
			// stops the old day. The stop is sent while mCurrentDate still holds the old day. Only
			// then is the new selection read, the list cleared and a search sent; its results
			// arrive through MediaServer_OnRemoteTime and SearchSucc.
			@Override
			public void onClick(View v)
			{
				if (mTimeDialog != null)
					mTimeDialog.dismiss();
				
				if (!mVideoView.getDecodeState())
				{
					mVideoView.StartDecode();
				}
				else
				{
					if (mVideoView.getForwardState())
					{
						if (mCurrentEventInfo != null)
						{
							mServerManager.RequestRemoteForward(mCurrentEventInfo.dwStorageID, mServerManager.GetDeviceChannel(mChannelID), false);
						}
						mVideoView.setForwardState(false);
					}
					if (mVideoView.getPauseState())
					{
						mVideoView.PlayDecode();
					}
				}
				UpdateButtonState();
				
				RequestRemotePlay(false, mCurrentDate.getTime(), mCurrentDate.getTime() + (long)Time.getOneDaySeconds() * 1000);
				
				mCurrentDate = mDateView.getSelected();
				// With no selection, the day falls back to today's start.
				if (mCurrentDate == null)
					mCurrentDate = new Date(Time.GetCurrentDayStartTime());
				
				mTimeList.clear();
				mServerManager.setRemoteTime(getRemoteStartTime(), getRemoteEndTime());
				mServerManager.RequestRemoteSearch(mServerManager.GetDeviceChannel(mChannelID), getRemoteStartTime(), getRemoteEndTime());
			}
			
		});
		
		mCurrentDate = mDateView.getSelected();
		if (mCurrentDate == null)
			mCurrentDate = new Date(Time.GetCurrentDayStartTime());

		// Any earlier dialog is dismissed and dropped so that only one copy exists.
		if (mTimeDialog != null)
		{
			mTimeDialog.dismiss();
			mTimeDialog = null;
		}
		mTimeDialog = new Dialog(this.getContext(), R.style.TimeDialog);
		mTimeDialog.setContentView(iLayout);
		// The dialog cannot be cancelled by back or by an outside touch; only the cancel and
		// search buttons close it.
		mTimeDialog.setCancelable(false);
		mTimeDialog.setCanceledOnTouchOutside(false);
		mTimeDialog.show();
	}
	
	/**
	 * Back and the list button both end remote play on the server and then go back to live video
	 * through StopPlay.
	 */
	private OnClickListener mBackClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mServerManager.EndRemotePlay();
			StopPlay();
		}
	};
	
	private OnClickListener mDateClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mTimeDialog.show();
		}
	};
	
	private OnClickListener mButtonClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int iID = v.getId();
			
			if (iID == BUTTON_ID_PLAY)
			{
				PlayResponse();				
			}
			else if (iID == BUTTON_ID_STOP)//停止			
			{
				StopResponse();
			}
			else if (iID == BUTTON_ID_FORWARD)
			{
				ForwardResponse();
			}
			else if (iID == BUTTON_ID_LIST)
			{
				mServerManager.EndRemotePlay();
				StopPlay();
			}				
		}
	};
	
	public void setServerManager(CServerManager serverManager)
	{
		mServerManager=serverManager;
	}
	
	/**
	 * Only landscape and portrait are handled; any other orientation value changes nothing.
	 */
	public void onConfiguration(int orientation)
	{
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mServerManager.onConfiguration(true);
			changeScreen(true);
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mServerManager.onConfiguration(false);
			changeScreen(false);
		}
	}
	
	/**
	 * Both branches swap the stored width and height, so the stored size must belong to the
	 * previous orientation. Only the video layer and view are resized: full screen in landscape,
	 * or in portrait the 288-unit band one pixel below the top bar, as in SetupLayout.
	 */
	private void changeScreen(boolean isLandscape)
	{
		if(isLandscape)
		{
			setWindowSize(mScreenHeight, mScreenWidth);
			
			mVideoLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(mScreenWidth, mScreenHeight, 0, 0));

			mVideoView.setLayoutParams(new AbsoluteLayout.LayoutParams(mScreenWidth, mScreenHeight, 0, 0));
			
			mVideoView.sizeChanged(mScreenWidth, mScreenHeight);	
		}
		else
		{
			setWindowSize(mScreenHeight, mScreenWidth);
			int videoViewHeight = (int)(288 * mHeightDensity);
			mVideoLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(mScreenWidth, videoViewHeight, 0, (int)(45 * mHeightDensity) + 1));

			mVideoView.setLayoutParams(new AbsoluteLayout.LayoutParams(mScreenWidth, videoViewHeight, 0, 0));
			
			mVideoView.sizeChanged(mScreenWidth, videoViewHeight);
		}
	}

	/**
	 * Pauses the decoder rather than stopping it, and asks the server manager to restart live
	 * video and audio.
	 */
	public void StopPlay()
	{
		mVideoView.PauseDecode();
		mServerManager.startOrStopRequestLiveAndAudio(true, true);
	}
	
	/**
	 * 播放控制
	 */
	private void PlayResponse()
	{
		// Needs a channel and a non-empty search result. A stopped decoder starts from the first
		// event whose start is at or after 0; a running one toggles pause.
		if (mChannelID == -1 || mTimeList.size() == 0)
		{
			return;
		}

		if (mVideoView != null)
		{
			boolean bDecodeState = mVideoView.getDecodeState();
			
			if (!bDecodeState)
			{
				// Resetting the skip count lets the first frame times move the seekbar straight
				// away.
				mSeekbarSkipFrame = 0;
				mVideoView.StartDecode();
				
				mCurrentEventInfo = getNextTime(0);
				if (mCurrentEventInfo != null)
				{
					RequestRemotePlay(mCurrentEventInfo.dwStorageID, true, mCurrentEventInfo.ullstartTime, mCurrentEventInfo.ullendTime);
				}
			}
			else
			{
				if (!mVideoView.getPauseState())
				{
					mVideoView.PauseDecode();
				}
				else
				{
					mVideoView.PlayDecode();
				}
			}
		}	
			
		UpdateButtonState();
	}
	
	public void StopResponse()
	{
		if (mChannelID == -1)
		{
			return;
		}
		// The skip count is reset first so the UpdateTimeState call below is not swallowed. Given
		// mCurrentDate's own time, the progress comes out as 0 and the text shows the start of the
		// day.
		mSeekbarSkipFrame = 0;
		// Posts a stop message, which also stops decoding on the handler's thread, and sends a
		// whole-day stop.
		RequestRemotePlay(false);
		mVideoView.StopDecode();
		// The play time goes to the decoder at 1000 times the milliseconds, the same scale that
		// the MESSAGE_UPDATE_TIME case divides by 1000.
		mVideoView.setPlayTime(mCurrentDate.getTime() * 1000);
		UpdateTimeState(mCurrentDate.getTime());
		UpdateButtonState();

	}
	
	/**
	 * Moves on to the first event starting at or after mPlayTime; when none is left, it resets
	 * exactly as StopResponse does.
	 */
	public void AutoStopResponse()
	{
		if (mChannelID == -1)
			return;
		
		ECMS_REC_FILE_EVENT_LOG t = getNextTime(mPlayTime);
		if (t != null)
		{
			RequestRemotePlay(t.dwStorageID, true, t.ullstartTime, t.ullendTime);
		}
		else
		{
			mSeekbarSkipFrame = 0;
			RequestRemotePlay(false);
			mVideoView.StopDecode();
			mVideoView.setPlayTime(mCurrentDate.getTime() * 1000);
			UpdateTimeState(mCurrentDate.getTime());
			UpdateButtonState();
		}
	}
	
	private void ForwardResponse()
	{
		// Forward is toggled only while decoding, not paused and with a current event; the local
		// flag and the server request change together.
		if (mChannelID == -1 || !mVideoView.getDecodeState() || mVideoView.getPauseState() || mCurrentEventInfo == null)
			return;
		
		boolean bForward = !mVideoView.getForwardState();
		mVideoView.setForwardState(bForward);
		mServerManager.RequestRemoteForward(mCurrentEventInfo.dwStorageID, mServerManager.GetDeviceChannel(mChannelID), bForward);
		UpdateButtonState();
	}
	
	/**
	 * time is in milliseconds. Nothing happens while dragging or while seek skips remain. Times
	 * more than a day past dayStart are folded back a day at a time, so dayStart + 90,000,000
	 * becomes dayStart + 3,600,000, which gives progress 3600. Exactly one day past stays at
	 * 86400, the seekbar maximum.
	 */
	private void UpdateTimeState(long time)
	{
		if (mSeekbarMoved)
			return;
		if (mSeekbarSkipFrame > 0)
		{
			mSeekbarSkipFrame --;
			return;
		}
		if (mTimeBar == null || mTimeView == null || mCurrentDate == null)
			return;
		long dayStart = mCurrentDate.getTime();
		while (time - dayStart > 86400000)
			time = time - 86400000;
		
		mPlayTime = time / 1000;
		int p = (int) ((time - dayStart) / 1000);
		mTimeBar.setProgress(p);
	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(new Date(time));
		mTimeView.setText(str);
	}
	
	/**
	 * A stopped decoder shows the play and plain next icons. A decoding one shows play or pause by
	 * its pause state, and the forward icon on or off by its forward state.
	 */
	private void UpdateButtonState()
	{
		if (!mVideoView.getDecodeState())
		{
			mPlayButton.setBackgroundResource(R.drawable.playback_play);
			mForwardButton.setBackgroundResource(R.drawable.playback_next);
		}
		else
		{
			if (mVideoView.getPauseState())
				mPlayButton.setBackgroundResource(R.drawable.playback_play);
			else
				mPlayButton.setBackgroundResource(R.drawable.playback_pause);
			if (mVideoView.getForwardState())
				mForwardButton.setBackgroundResource(R.drawable.playback_forward_on);
			else
				mForwardButton.setBackgroundResource(R.drawable.playback_forward);
		}
	}

	/**
	 * Frames whose node id differs from mChannelID are dropped. The rest go straight to the
	 * decoder with their size, time, index and encode type.
	 */
	public void Server_VideoData(CFrameData data)
	{
		if (data != null)
		{
			if (data.iNodeID == mChannelID && mVideoView != null)
			{
				mVideoView.playVideoData(mChannelID, data.bFrameData, data.iFrameLen, data.isKeyFrame, data.iFrameWidth, data.iFrameHeight, data.dwLowDateTime, data.iFrameIndex, data.iEncodeType);
			}
		}
	}
	
	

	public void Server_AudioData(CFrameData data)
	{
		
	}

	/**
	 * Results may arrive over several calls and are appended. A null list posts a search failure
	 * with iCount in arg1, which that case does not read. The success message's case does nothing.
	 */
	public void MediaServer_OnRemoteTime(int iCount, List<ECMS_REC_FILE_EVENT_LOG> list)
	{
		if (list != null)
		{
			mTimeList.addAll(list);
			mHandler.sendEmptyMessage(MESSAGE_PLAY_SUCC);
		}
		else
		{
			Message msg = mHandler.obtainMessage();
			msg.what = MESSAGE_SEARCH_DATA_FAIL;
			msg.arg1 = iCount;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * An empty list posts the no-data message. Otherwise the list is sorted by start, neighbouring
	 * entries with the same storage id are merged, and the first event is requested.
	 */
	public void SearchSucc()
	{
		if (mTimeList.size() == 0)
			mHandler.sendEmptyMessage(MESSAGE_SEARCH_DATA_NULL);
		else
		{
			sortTimeList();
			mergeTimeList();
			
			mCurrentEventInfo = getNextTime(0);
			if (mCurrentEventInfo != null)
			{
				RequestRemotePlay(mCurrentEventInfo.dwStorageID, true, mCurrentEventInfo.ullstartTime, mCurrentEventInfo.ullendTime);
			}
		}
	}
	
	/**
	 * In-place exchange sort by start time, ascending, with n squared comparisons. After a swap,
	 * temp is read again so later comparisons use the new smallest entry.
	 */
	private void sortTimeList()
	{
		int count = mTimeList.size();
		ECMS_REC_FILE_EVENT_LOG temp = null;
		ECMS_REC_FILE_EVENT_LOG temp2 = null;
		for (int i = 0; i < count; i++)
		{
			temp = mTimeList.get(i);
			for (int j = i + 1; j < count; j++)
			{
				temp2 = mTimeList.get(j);
				if (temp.ullstartTime > temp2.ullstartTime)
				{
					mTimeList.set(i, temp2);
					mTimeList.set(j, temp);
					temp = mTimeList.get(i);
				}
			}
		}
	}
	
	/**
	 * Expects a sorted list. A run of neighbouring entries with the same storage id collapses into
	 * the first, which takes the end time of the last. For example, [A 100-200, A 200-300, B
	 * 300-400] becomes [A 100-300, B 300-400]. The first entry's object is changed in place, and
	 * equal ids that are not neighbours stay separate.
	 */
	private void mergeTimeList()
	{
		ECMS_REC_FILE_EVENT_LOG temp = null;
		ECMS_REC_FILE_EVENT_LOG temp2 = null;
		for (int i = 0; i < mTimeList.size(); i++)
		{
			temp = mTimeList.get(i);
			// j stays in place: removing shifts the next entry to j
			for (int j = i + 1; j < mTimeList.size(); )
			{
				temp2 = mTimeList.get(j);
				if (temp.dwStorageID == temp2.dwStorageID)
				{
					temp.ullendTime = temp2.ullendTime;
					mTimeList.set(i, temp);
					mTimeList.remove(j);
				}
				else
					break;
			}
		}
	}
	
	/**
	 * Returns the first event whose start and end, both inclusive, hold the given second, or null
	 * if none does.
	 */
	private ECMS_REC_FILE_EVENT_LOG getEventTime(long time)
	{
		for (ECMS_REC_FILE_EVENT_LOG t : mTimeList)
		{
			if (t.ullstartTime <= time && t.ullendTime >= time)
				return t;
		}
		return null;
	}
	
	/**
	 * Returns the first event starting at or after the given second; in the sorted list this is
	 * the earliest such event.
	 */
	private ECMS_REC_FILE_EVENT_LOG getNextTime(long time)
	{
		for (ECMS_REC_FILE_EVENT_LOG t : mTimeList)
		{
			if (t.ullstartTime >= time)
				return t;
		}
		return null;
	}
	
	/**
	 * Code 256 means the current file finished. Play then moves on to the next event at or after
	 * mPlayTime and keeps forward mode if it is on. Any other non-zero code tries the event after
	 * the failed one. Only when none is left is the failure shown. Code 0 is ignored.
	 */
	public void MediaServer_OnRemotePlayRet(int code)
	{
		//播放完成
		if (code == 256)
		{
			System.out.println("RemoteView ECMS_CMD_REMOTE_PLAY_COMPLETE");
			mCurrentEventInfo = getNextTime(mPlayTime);
			if (mCurrentEventInfo == null)
			{
				mHandler.sendEmptyMessage(MESSAGE_PLAY_COMPLETE);
			}
			else
			{
				RequestRemotePlay(mCurrentEventInfo.dwStorageID, true, mCurrentEventInfo.ullstartTime, mCurrentEventInfo.ullendTime);
				if (mVideoView.getForwardState())
				{
					mServerManager.RequestRemoteForward(mCurrentEventInfo.dwStorageID, mServerManager.GetDeviceChannel(mChannelID), true);
				}
			}
		}
		else if (code != 0)
		{
			// The next event after the one that failed, even if no frame moved the play time.
			mCurrentEventInfo = getNextTime(mCurrentEventInfo == null ? mPlayTime : mCurrentEventInfo.ullstartTime + 1);
			if (mCurrentEventInfo == null)
			{
				// arg1 carries the code so that the PLAY_FAIL case can add the no-auth text.
				Message msg = mHandler.obtainMessage();
				msg.arg1 = code;
				msg.what = MESSAGE_PLAY_FAIL;
				mHandler.sendMessage(msg);
			}
			else
			{
				RequestRemotePlay(mCurrentEventInfo.dwStorageID, true, mCurrentEventInfo.ullstartTime, mCurrentEventInfo.ullendTime);
			}
		}
	}

	@Override
	public void onRecordRet(boolean succ)
	{
		
	}

	@Override
	public void onCaptureRet(boolean succ, String file)
	{
		
	}
	
	/**
	 * Acknowledges frame indexes to the server every 8 frames or on a key frame. After a stop,
	 * replies pause until a qualifying frame arrives while the stored index is 5 or less. For
	 * example, after stopping at index 500, a key frame at 0 only stores 0; the next qualifying
	 * frame turns replies back on and is answered only if it is a key frame.
	 */
	@Override
	public void onDecodeFrameTime(boolean isKeyFrame, long dwTimeStamp, int iFrameIndex)
	{
		if (iFrameIndex - mFrameIndex >= 8 || isKeyFrame)
		{
			if (!mFrameReplyState)
			{
				if (mFrameIndex <= 5)
				{
					mFrameReplyState = true;
					if (isKeyFrame && mCurrentEventInfo != null)
					{
						mServerManager.ReplyFrameIndex(mCurrentEventInfo.dwStorageID, mServerManager.GetDeviceChannel(mChannelID), iFrameIndex);
					}
				}
			}
			else
			{
				if (mCurrentEventInfo != null)
				{
					mServerManager.ReplyFrameIndex(mCurrentEventInfo.dwStorageID, mServerManager.GetDeviceChannel(mChannelID), iFrameIndex);
				}
			}
			
			mFrameIndex = iFrameIndex;
		}
		
		// In forward mode, only key frames move the seekbar; otherwise every frame posts its time.
		if (!mVideoView.getForwardState() || isKeyFrame)
		{
			Message msg = mHandler.obtainMessage();
			msg.obj = dwTimeStamp;
			msg.what = MESSAGE_UPDATE_TIME;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Posts MESSAGE_REQUEST_PLAY so that a stop also ends local decoding, then sends the request
	 * for the whole of mCurrentDate in milliseconds.
	 */
	public void RequestRemotePlay(boolean bPlay)
	{
		Message msg = mHandler.obtainMessage();
		msg.obj = bPlay;
		msg.what = MESSAGE_REQUEST_PLAY;
		mHandler.sendMessage(msg);
		
		if (mCurrentDate != null)
		{
			long start = mCurrentDate.getTime();
			long end = mCurrentDate.getTime() + (long)Time.getOneDaySeconds() * 1000;
			RequestRemotePlay(bPlay, start, end);
		}
	}
	
	/**
	 * Sends start and end unchanged, in milliseconds, without a storage id; any stop request
	 * suspends frame-index replies until onDecodeFrameTime turns them back on.
	 */
	public void RequestRemotePlay(boolean bPlay, long start, long end)
	{
		if (!bPlay)
			mFrameReplyState = false;
		
		mServerManager.RequestRemotePlay(mServerManager.GetDeviceChannel(mChannelID), bPlay, start, end);
	}
	
	/**
	 * Event times are in seconds and are sent as milliseconds: an event from second 3600 to 7200
	 * is requested as 3,600,000 to 7,200,000.
	 */
	public void RequestRemotePlay(int dwID, boolean bPlay, long start, long end)
	{
		if (!bPlay)
			mFrameReplyState = false;
		
		mServerManager.RequestRemotePlay(dwID, mServerManager.GetDeviceChannel(mChannelID), bPlay, start * 1000, end * 1000);
	}
	
	/**
	 * Returns the node id of the first event starting strictly after the given second, or -1 when
	 * none does.
	 */
	public int getServerId(long time)
	{
		for (ECMS_REC_FILE_EVENT_LOG t : mTimeList)
		{
			if (t.ullstartTime > time)
				return t.dwNodeID;
		}
		return -1;
	}
}
