/*
 * Builds a live-view screen and runs it: a title bar, a 2x2 grid of video tiles, an alarm list, a
 * bar of operation buttons and a hidden two-page PTZ panel, all sized from the window against a
 * 320x480 base. The server manager drives it through the Server_* callbacks, which route video
 * frames to tiles by channel id through m_lVideoViewList, play audio frames and append alarm text.
 * Several pieces of shared state are kept in step with the button icons by every handler: the
 * selected tile, the enlarged tile, the tile with audio on and the list of recording tiles.
 * setWindowSize must run before structView, and setServerManager before any handler fires.
 */
package com.beldevo.cms.mobile;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.cms.helper.AlarmMessageAdapter;
import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.info.CFrameData;
import com.beldevo.cms.info.GUID;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.BaseAbsoluteLayout;
import com.beldevo.cms.ui.ScrollLayout;
import com.beldevo.cms.util.ErrorCode;
import com.beldevo.cms.util.RIGHT_CHECK_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The screen layout for live video. It receives recording and capture results from its four tiles
 * through RecordSuccess and CaptureSuccess, after init registers it with each tile.
 */
public class VideoViewLayout extends BaseAbsoluteLayout implements VideoView.RecordCaptureInterface {
	private static String TAG = "VideoViewLayout";
	private CServerManager mServerManager;
	private Context mContext;
	/**
	 * True while one tile is enlarged over the whole grid. Video routing, PTZ targeting, live
	 * requests and audio requests all branch on it, so it must flip only together with
	 * setVideoScale.
	 */
	private boolean isDoubleScreen = false;
	private int mWidth, mHeight;
	/**
	 * Scale of the window width against a 320 px base. For example, a 640 px wide window gives
	 * 2.0, and every base size in init is multiplied by it.
	 */
	private float mWidthDensity = 1.0f;
	private float mHeightDensity = 1.0f;
	// 录像List
	private List<RecordVideoViewInfo> m_lRecordViewList = new ArrayList<RecordVideoViewInfo>();
	/**
	 * Binds each tile to the channel it shows, with tiles compared by reference. It stays null
	 * until addChannelInView or Server_VideoData creates it, so every reader checks it first.
	 */
	private List<DeviceVideoViewInfo> m_lVideoViewList;
	private ScrollLayout sLayout;
	// 告警layout和操作layout
	private AbsoluteLayout m_AlarmLayout, m_OperaLayout, m_VideoViewLayout;
	/**
	 * The tile whose audio is on, or null. changeRequestAudio(false) clears it, so it is non-null
	 * only while audio was last requested on.
	 */
	private VideoView m_iAudioView;
	/**
	 * Player built lazily from the first audio frame. It is stopped and dropped when audio is
	 * turned off, so the next frame builds a fresh one.
	 */
	private AudioPlay m_AudioPlay;
	private int m_iVideoViewLayoutWidth;
	private int m_iVideoViewLayoutHeight;
	/**
	 * Mirrors the last audio request sent through changeRequestAudio.
	 */
	private boolean m_bAudioFlag = false;
	/**
	 * Height of the title bar, 45 base px scaled. Touch y values are shifted by it to map onto the
	 * video area.
	 */
	private int m_iTitleHeight;
	// 设置4个播放view的left,top,width,height
	private int m_iVideoView1Width, m_iVideoView1Height, m_iVideoView1Left, m_iVideoView1Top;
	private int m_iVideoView2Width, m_iVideoView2Height, m_iVideoView2Left, m_iVideoView2Top;
	private int m_iVideoView3Width, m_iVideoView3Height, m_iVideoView3Left, m_iVideoView3Top;
	private int m_iVideoView4Width, m_iVideoView4Height, m_iVideoView4Left, m_iVideoView4Top;
	/**
	 * The four grid tiles. init tags them 1 to 4, and setVideoScale uses the tag to know which
	 * slot to restore and which siblings to hide.
	 */
	private VideoView mVideoView1, mVideoView2, mVideoView3, mVideoView4;
	// 单窗体监控视图
	private VideoView m_vSingleView;
	// 最近点中的视图
	private VideoView mDoubleTouchView;
	// 根据目前的不同分辨率所设定的按钮bitmap
	private Button m_PTZImageView, m_OpenListImageView, m_CaptureBitmapImageView, m_RecordImageView,
			m_AudioImageView;
	private ImageView m_iFlashImageView, m_iBackView;
	private SeekBar m_iSpeedBar, m_iPresetBar, m_iCruiseBar;
	private TextView m_iCruiseBarText, m_iSpeedBarText, m_iPresetBarText;
	/**
	 * Only setChannelInView takes this lock, so it orders concurrent calls to that method alone.
	 */
	private ReentrantLock m_rSingleTapLock = new ReentrantLock();
	private ListView m_AlarmInformationView;
	private AlarmMessageAdapter m_AlarmAdapter;
	/**
	 * The adapter reads this list directly, so clearing it and calling notifyDataSetChanged
	 * empties the view.
	 */
	private List<String> m_AlarmInformationList = new ArrayList<String>();
	// 单击显示的视图列表
	private List<VideoView> m_iSingleViewList = new ArrayList<VideoView>();
	/**
	 * Collects the entries whose channel went down in LogoutChannel. It is created on first use.
	 */
	private List<DeviceVideoViewInfo> m_MediaBrokenList;
	// 是否显示PTZ
	private boolean m_bPTZVisible = false;
	
	/**
	 * Arguments for setVideoScale: SCREEN_FULL enlarges the tile in mDoubleTouchView,
	 * SCREEN_DEFAULT puts it back in its slot.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	/**
	 * Passed with the three PTZ seek bars when they are built. The text beside each bar shows
	 * progress + 1, so progress 0 reads as 1.
	 */
	public static final int CRUISEMAX = 31;
	public static final int PRESETMAX = 127;
	public static final int SPEEDMAX = 7;
	/**
	 * Tags set on the PTZ buttons. PTZTouch reads the tag back to pick the numeric command it
	 * sends.
	 */
	public static final int UP = 0x101;
	public static final int DOWN = 0x102;
	public static final int LEFT = 0x103;
	public static final int RIGHT = 0x104;

	public static final int LEFT_UP = 0x105;
	public static final int LEFT_DOWN = 0x106;
	public static final int RIGHT_UP = 0x107;
	public static final int RIGHT_DOWN = 0x108;

	public static final int FOCUS_ADD = 0x109;
	public static final int FOCUS_SUB = 0x10A;
	public static final int ZOOM_ADD = 0x10B;
	public static final int ZOOM_SUB = 0x10C;
	public static final int APERTURE_ADD = 0x10D;
	public static final int APERTURE_SUB = 0x10E;
	/**
	 * Request code given to the close-channel confirm dialog in mLogoutClick and matched in
	 * ChooseAlertDialog_Positive_Clicked.
	 */
	public static final int LOGOUT_CHANNEL = 0x10F;

	/**
	 * Only stores the context. No child view exists until setWindowSize and then structView have
	 * run.
	 */
	public VideoViewLayout(Context context) {
		super(context);
		mContext = context;
	}

	/****************************************************************************/
	/*         9-------初始化View------9                                                   */
	/****************************************************************************/
	public void setServerManager(CServerManager iServerManager) {
		// Most handlers and channel methods call this manager without a null check (only
		// PTZResponse checks), so it must be set before the screen is used.
		mServerManager = iServerManager;
	}

	public void setWindowSize(int width, int heigh) {
		mWidth = width;
		mHeight = heigh;
		// Width and height scale separately. For example, 320x480 gives 1.0 and 1.0, and 640x960
		// gives 2.0 and 2.0.
		mWidthDensity = mWidth / 320f;
		mHeightDensity = mHeight / 480f;
		// Portrait geometry: the video area is 282 base px tall and each tile 140 base px. A
		// 320x480 window gives a 320x282 area.
		createViewSize(mWidth, (int) (282 * mHeightDensity), (int) (140 * mHeightDensity));
		setSize(width, heigh);
	}

	/**
	 * Lays out the 2x2 grid inside a width x height area. For example, with width 320 and tile
	 * height 140 at density 1, tiles are 156 wide, view1 sits at (1,1), view2 at (158,1), view3 at
	 * (1,142) and view4 at (158,142).
	 */
	private void createViewSize(int width, int height, int videoViewHeight) {
		m_iTitleHeight = (int) (45 * mHeightDensity);
		// 创建VideoViewLayout信息
		m_iVideoViewLayoutWidth = width;
		m_iVideoViewLayoutHeight = height;
		// 创建VideoView的宽和高视图信息
		m_iVideoView1Width = m_iVideoViewLayoutWidth / 2 - 4;
		m_iVideoView1Height = videoViewHeight;

		m_iVideoView1Left = (int) (1 * mWidthDensity);
		m_iVideoView1Top = (int) (1 * mHeightDensity);

		m_iVideoView2Width = m_iVideoView1Width;
		m_iVideoView2Height = m_iVideoView1Height;

		// The right column starts after the first tile plus two left margins, so the column gap
		// equals the left margin.
		m_iVideoView2Left = m_iVideoView1Width + m_iVideoView1Left + m_iVideoView1Left;
		m_iVideoView2Top = m_iVideoView1Top;

		m_iVideoView3Width = m_iVideoView1Width;
		m_iVideoView3Height = m_iVideoView1Height;

		m_iVideoView3Left = m_iVideoView1Left;
		// The lower row starts one scaled pixel below the first tile.
		m_iVideoView3Top = m_iVideoView1Height + m_iVideoView1Top + (int) (1 * mHeightDensity);

		m_iVideoView4Width = m_iVideoView3Width;
		m_iVideoView4Height = m_iVideoView3Height;

		m_iVideoView4Left = m_iVideoView2Left;
		m_iVideoView4Top = m_iVideoView3Top;
	}

	/**
	 * Builds every child view. The sizes it uses come from setWindowSize, so calling it first
	 * would lay out with zero sizes.
	 */
	public void structView() {
		init();
	}

	/****************************************************************************/
	/*              9--------响应横竖屏切换-------9                                                 */
	/****************************************************************************/
	public void onConfiguration(int iScreen) {
		System.out.println("videoviewLayout:" + iScreen);
		// Landscape switches to the horizontal layout and portrait switches back. Any other value is
		// ignored and does not reach the server manager.
		if (iScreen == Configuration.ORIENTATION_LANDSCAPE) {
			mServerManager.onConfiguration(true);
			changeScreen(true);
		} else if (iScreen == Configuration.ORIENTATION_PORTRAIT) {
			mServerManager.onConfiguration(false);
			changeScreen(false);
		}
	}

	private void changeScreen(boolean isHorizontal) {
		// In landscape the title bar is hidden, so the video area starts at the top. Portrait
		// moves it below the title.
		int m_iVideoViewLayoutTop = 0;
		if (isHorizontal) {
			// Landscape swaps the axes: the area is mHeight wide and mWidth tall. For example, a
			// 320x480 window gives a 480x320 area with tiles 236 wide and 158 tall.
			createViewSize(mHeight, mWidth, mWidth / 2 - 2);
			sLayout.setVisibility(View.GONE);
			m_AlarmLayout.setVisibility(View.GONE);
			m_OperaLayout.setVisibility(View.GONE);
		} else {
			createViewSize(mWidth, (int) (282 * mHeightDensity), (int) (140 * mHeightDensity));
			m_AlarmLayout.setVisibility(View.VISIBLE);
			m_OperaLayout.setVisibility(View.VISIBLE);
			// The PTZ panel comes back only if the user had it open before rotating. m_bPTZVisible
			// keeps that choice while the panel is hidden.
			if (m_bPTZVisible) {
				sLayout.setVisibility(View.VISIBLE);
			}

			m_iVideoViewLayoutTop = m_iTitleHeight;
		}

		// Re-places the video area and its background at the new size before the tiles inside it
		// are moved.
		UpdateABSLayout(mContext, m_VideoViewLayout, m_iVideoViewLayoutWidth, m_iVideoViewLayoutHeight, 0,
				m_iVideoViewLayoutTop);
		updateViewToLayout(mContext, m_iBackView, m_iVideoViewLayoutWidth, m_iVideoViewLayoutHeight, 0, 0,
				1);

		updateVideoViewToLayout(mContext, mVideoView1, m_iVideoView1Width, m_iVideoView1Height, m_iVideoView1Left,
				m_iVideoView1Top, 1);
		updateVideoViewToLayout(mContext, mVideoView2, m_iVideoView2Width, m_iVideoView2Height, m_iVideoView2Left,
				m_iVideoView2Top, 1);
		updateVideoViewToLayout(mContext, mVideoView3, m_iVideoView3Width, m_iVideoView3Height, m_iVideoView3Left,
				m_iVideoView3Top, 1);
		updateVideoViewToLayout(mContext, mVideoView4, m_iVideoView4Width, m_iVideoView4Height, m_iVideoView4Left,
				m_iVideoView4Top, 1);
		// Each tile is told its new size after it is re-placed, so its drawing matches the new
		// bounds.
		mVideoView1.sizeChanged(m_iVideoView1Width, m_iVideoView1Height);
		mVideoView2.sizeChanged(m_iVideoView2Width, m_iVideoView2Height);
		mVideoView3.sizeChanged(m_iVideoView3Width, m_iVideoView3Height);
		mVideoView4.sizeChanged(m_iVideoView4Width, m_iVideoView4Height);

		// While a tile is enlarged, its grid slot was just re-applied above, so the enlarged
		// bounds (two tiles plus 1 px each way) are set again over it.
		if (isDoubleScreen) {
			updateVideoViewToLayout(mContext, mDoubleTouchView, m_iVideoView1Width * 2 + 1, m_iVideoView1Height * 2 + 1,
					m_iVideoView1Left, m_iVideoView1Top, 1);
			mDoubleTouchView.sizeChanged(m_iVideoView1Width * 2 + 1, m_iVideoView1Height * 2 + 1);
		}
	}

	/**
	 * Builds, top to bottom: the title bar, the video area, the alarm area and the operation bar,
	 * then the PTZ scroll panel with two pages. It finishes by selecting the first tile and
	 * setting the default speed.
	 */
	private void init() {
		// naviLayout
		AbsoluteLayout m_NLayout = AddOneABSLayout(mContext, this, mWidth, m_iTitleHeight, 0, 0);
		AddBGImageToView(mContext, m_NLayout, R.drawable.tableback, mWidth, m_iTitleHeight, 0, 0);
		int titleWidth = (int) (100 * mWidthDensity), titleHeight = (int) (30 * mHeightDensity);
		int top = (m_iTitleHeight - titleHeight) / 2;
		int left = (mWidth - titleWidth) / 2;
		TextView mTitleText = AddTextViewToLayOut(mContext, m_NLayout, mContext.getString(R.string.live), titleWidth,
				titleHeight, left, top, 1);
		mTitleText.setGravity(Gravity.CENTER);
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		int backWidth = (int) (60 * mWidthDensity), backHeight = (int) (35 * mHeightDensity);
		top = (m_iTitleHeight - backHeight) / 2;
		left = (int) (10 * mWidthDensity);
		// Each title button has an empty label; a TextView placed on the same rectangle shows the
		// text over the button background.
		Button mBackButton = AddButtonToLayout(mContext, m_NLayout, "", backWidth, backHeight, left, top, 1);
		TextView mBackText = AddTextViewToLayOut(mContext, m_NLayout, mContext.getString(R.string.back), backWidth,
				backHeight, left, top, 1);

		Button mLogoutButton = AddButtonToLayout(mContext, m_NLayout, "", backWidth, backHeight, mWidth - backWidth
				- left, top, 1);
		TextView mLogoutText = AddTextViewToLayOut(mContext, m_NLayout, mContext.getString(R.string.Close_channel),
				backWidth, backHeight, mWidth - backWidth - left, top, 1);

		mBackText.setGravity(Gravity.CENTER);
		mBackText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mBackButton.setBackgroundResource(R.drawable.btnback);
		mBackButton.setOnClickListener(mBackClick);
		AddEffectToButton(mBackButton, R.drawable.btnback, R.drawable.btnback_selector);

		mLogoutText.setGravity(Gravity.CENTER);
		mLogoutText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mLogoutButton.setBackgroundResource(R.drawable.btnback);
		mLogoutButton.setOnClickListener(mLogoutClick);
		AddEffectToButton(mLogoutButton, R.drawable.btnback, R.drawable.btnback_selector);
		/**********************************
		 * VideoViewLayout
		 *********************************/
		// 创建VideoViewLayout
		m_VideoViewLayout = AddOneABSLayout(mContext, this, mWidth, m_iVideoViewLayoutHeight, 0, m_iTitleHeight);
		/**************************** 创建背景Button ****************************/
		m_iBackView = AddBGImageToView(mContext, m_VideoViewLayout, R.drawable.background, mWidth,
				m_iVideoViewLayoutHeight, 0, 0);

		// 创建VideoView1
		mVideoView1 = AddVideoViewToLayout(mContext, m_VideoViewLayout, m_iVideoView1Width, m_iVideoView1Height,
				m_iVideoView1Left, m_iVideoView1Top, 1);
		mVideoView2 = AddVideoViewToLayout(mContext, m_VideoViewLayout, m_iVideoView2Width, m_iVideoView2Height,
				m_iVideoView2Left, m_iVideoView2Top, 1);
		mVideoView3 = AddVideoViewToLayout(mContext, m_VideoViewLayout, m_iVideoView3Width, m_iVideoView3Height,
				m_iVideoView3Left, m_iVideoView3Top, 1);
		mVideoView4 = AddVideoViewToLayout(mContext, m_VideoViewLayout, m_iVideoView4Width, m_iVideoView4Height,
				m_iVideoView4Left, m_iVideoView4Top, 1);
		/**************************** 告警信息 ****************************/
		int alarmHeight = (int) (110 * mHeightDensity);
		// The alarm area starts 2 px below the video area. At 320x480 this is 282 + 2 + 45 = 329.
		int top_iAlarmLayout = m_iVideoViewLayoutHeight + 2 + m_iTitleHeight;
		m_AlarmLayout = AddOneABSLayout(mContext, this, mWidth, alarmHeight, 0, top_iAlarmLayout);
		// add
		int m_iAlarmImageHeight = (int) (30 * mHeightDensity);
		int m_iAlarmTextWidth = (int) (140 * mWidthDensity);
		int m_iAlarmTextHeight = (int) (20 * mHeightDensity);
		int m_iAlarmTextLeft = (mWidth - m_iAlarmTextWidth) / 2;
		int m_iAlarmTextTop = (m_iAlarmImageHeight - m_iAlarmTextHeight) / 2;

		// The list fills the alarm area below the header strip. At density 1 the text top is (30 -
		// 20) / 2 = 5, so the list is 110 - 30 = 80 tall and starts at 30.
		int m_iListViewHeight = alarmHeight - (m_iAlarmTextTop * 2 + m_iAlarmTextHeight);
		int m_iListViewTop = m_iAlarmTextHeight + m_iAlarmTextTop * 2;
		int m_iAlarmClearWidth = (int) (20 * mWidthDensity);
		int m_iAlarmClearHeight = (int) (20 * mWidthDensity);
		int m_iAlarmClearTop = (m_iAlarmImageHeight - m_iAlarmClearHeight) / 2;
		// The clear button sits 15 scaled px in from the right edge, vertically centred in the
		// header strip.
		int m_iAlarmClearLeft = (int) (mWidth - m_iAlarmClearWidth - (15 * mWidthDensity));

		AddBGImageToView(mContext, m_AlarmLayout, R.drawable.tableback, mWidth, m_iAlarmImageHeight, 0, 0);
		m_AlarmInformationView = AddListViewToLayout(mContext, m_AlarmLayout, mWidth, m_iListViewHeight, 0,
				m_iListViewTop, 1);
		m_AlarmInformationView.setBackgroundColor(Color.WHITE);
		m_AlarmInformationView.setCacheColorHint(Color.WHITE);
		m_AlarmInformationView.setDividerHeight(0);
		m_AlarmInformationView.setSelector(R.drawable.list_selector);
		m_AlarmAdapter = new AlarmMessageAdapter(mContext, m_AlarmInformationList, mWidthDensity, mHeightDensity);
		m_AlarmInformationView.setAdapter(m_AlarmAdapter);

		TextView m_AlarmTextView = AddTextViewToLayOut(mContext, m_AlarmLayout,
				mContext.getString(R.string.alarm_output), m_iAlarmTextWidth, m_iAlarmTextHeight, m_iAlarmTextLeft,
				m_iAlarmTextTop, 1);
		m_AlarmTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		m_AlarmTextView.setGravity(Gravity.CENTER);

		Button mAlarmMessageClearView = AddButtonToLayout(mContext, m_AlarmLayout, "", m_iAlarmClearWidth,
				m_iAlarmClearHeight, m_iAlarmClearLeft, m_iAlarmClearTop, 1);
		mAlarmMessageClearView.setOnClickListener(mClearAlarmMessageClick);
		mAlarmMessageClearView.setBackgroundResource(R.drawable.serverlist_delete);
		AddEffectToImageButton(mAlarmMessageClearView);

		/**************************** 操作视图view ****************************/
		int m_iOperaHeight = mHeight - top_iAlarmLayout - alarmHeight;
		int m_iOperaTop = top_iAlarmLayout + alarmHeight;
		m_OperaLayout = AddOneABSLayout(mContext, this, mWidth, m_iOperaHeight, 0, m_iOperaTop);
		AddBGImageToView(mContext, m_OperaLayout, R.drawable.tableback, mWidth, m_iOperaHeight, 0, 0);
		// 打开屏幕左列表
		int m_iOpenWidth = (int) (25 * mWidthDensity), m_iOpenHeight = (int) (25 * mWidthDensity), m_iOpenLeft = (int) (20 * mWidthDensity);

		int m_iOpenTop = (m_iOperaHeight - m_iOpenHeight) / 2;
		// Splits the space left after five buttons and two outer margins into four equal gaps. At
		// width 320: (320 - 125 - 40) / 4 = 38, so the buttons start at 20, 83, 146, 209 and 272.
		int m_iCentreWidth = (mWidth - m_iOpenWidth * 5 - m_iOpenLeft * 2) / 4;
		m_OpenListImageView = AddButtonToLayout(mContext, m_OperaLayout, "", m_iOpenWidth, m_iOpenHeight, m_iOpenLeft,
				m_iOpenTop, 1);
		m_OpenListImageView.setOnClickListener(mOpenListClick);
		m_OpenListImageView.setBackgroundResource(R.drawable.channelconfigure);
		AddEffectToImageButton(m_OpenListImageView);

		// 截屏
		int m_iCaptureBmpWidth = m_iOpenWidth, m_iCaptureBmpHeight = m_iOpenHeight;
		int m_iCaptureBmpleft = m_iOpenLeft + m_iCentreWidth + m_iOpenWidth, m_iCaptureBmpTop = m_iOpenTop;
		m_CaptureBitmapImageView = AddButtonToLayout(mContext, m_OperaLayout, "", m_iCaptureBmpWidth,
				m_iCaptureBmpHeight, m_iCaptureBmpleft, m_iCaptureBmpTop, 1);
		m_CaptureBitmapImageView.setOnClickListener(mCaptureClick);
		m_CaptureBitmapImageView.setBackgroundResource(R.drawable.capture_slector);
		// 音频
		int m_iAudioBmpWidth = m_iOpenWidth, m_iAudioBmpHeight = m_iOpenHeight;
		int m_iAudioBmpLeft = m_iCaptureBmpleft + m_iCaptureBmpWidth + m_iCentreWidth, m_iAudioTop = m_iOpenTop;
		m_AudioImageView = AddButtonToLayout(mContext, m_OperaLayout, "", m_iAudioBmpWidth, m_iAudioBmpHeight,
				m_iAudioBmpLeft, m_iAudioTop, 1);
		m_AudioImageView.setOnClickListener(mAudioClick);
		m_AudioImageView.setBackgroundResource(R.drawable.audio);
		// 录像
		int m_iRecordBmpWidth = m_iOpenWidth, m_iRecordBmpHeight = m_iOpenHeight;
		int m_iRecordBmpLeft = m_iAudioBmpLeft + m_iCentreWidth + m_iAudioBmpWidth, m_iRecordTop = m_iOpenTop;
		m_RecordImageView = AddButtonToLayout(mContext, m_OperaLayout, "", m_iRecordBmpWidth, m_iRecordBmpHeight,
				m_iRecordBmpLeft, m_iRecordTop, 1);
		m_RecordImageView.setOnClickListener(mRecordFrameClick);
		m_RecordImageView.setBackgroundResource(R.drawable.record);
		// PTZ
		int m_iPTZWidth = m_iOpenWidth, m_iPTZHeight = m_iOpenWidth;
		int m_iPTZLeft = m_iRecordBmpLeft + m_iCentreWidth + m_iRecordBmpWidth, m_iPTZTop = m_iOpenTop;
		m_PTZImageView = AddButtonToLayout(mContext, m_OperaLayout, "", m_iPTZWidth, m_iPTZHeight, m_iPTZLeft,
				m_iPTZTop, 1);
		m_PTZImageView.setOnClickListener(mPTZClick);
		m_PTZImageView.setBackgroundResource(R.drawable.ptz);
		/***************************** 创建滚动PTZ ****************************/
		int m_iPtzLayoutWidth = mWidth;
		int m_iPtzLayoutHeight = (int) (140 * mWidthDensity);
		int m_iPtzLayoutLeft = 0;
		// Places the PTZ panel so its bottom meets the top of the operation bar. At 320x480: 480 -
		// 140 - 41 = 299.
		int m_iPtzLayoutTop = mHeight - m_iPtzLayoutHeight - m_iOperaHeight;
		sLayout = AddScrollLayoutToLayout(mContext, this, m_iPtzLayoutWidth, m_iPtzLayoutHeight, m_iPtzLayoutLeft,
				m_iPtzLayoutTop, 1);
		sLayout.setBackgroundResource(R.drawable.ptz_bg);
		// PtZ
		AbsoluteLayout m_iPTZLayout = AddOneABSLayout(mContext, sLayout, m_iPtzLayoutWidth, m_iPtzLayoutHeight, 0, 0);
		// add ptz pane
		int m_iPTZPaneWidth = (int) (120 * mWidthDensity), m_iPTZPaneHeight = m_iPTZPaneWidth;
		// The 120 px pad is vertically centred in the panel: (140 - 120) / 2 = 10 at density 1.
		int m_iPTZPaneLeft = (int) (10 * mWidthDensity), m_iPTZPaneTop = (m_iPtzLayoutHeight - m_iPTZPaneHeight) / 2;
		AddBGImageToView(mContext, m_iPTZLayout, R.drawable.ptz_pane, m_iPTZPaneWidth, m_iPTZPaneHeight, m_iPTZPaneLeft,
				m_iPTZPaneTop);
		// add cruise
		int m_iCruiseWidth = (int) (65 * mWidthDensity), m_iCruiseHeight = m_iCruiseWidth;
		// Centres the cruise button inside the pad. At density 1: left 10 + (120 - 65) / 2 = 37,
		// and top 37 likewise.
		int m_iCruiseLeft = m_iPTZPaneLeft + (m_iPTZPaneWidth - m_iCruiseWidth) / 2, m_iCruiseTop = m_iPTZPaneTop
				+ (m_iPTZPaneHeight - m_iCruiseHeight) / 2;
		ImageButton m_iCruiseImgButton = AddBGImageButtonToLayout(mContext, m_iPTZLayout, 0, m_iCruiseWidth, m_iCruiseHeight, m_iCruiseLeft,
				m_iCruiseTop, 1);// cruise
		m_iCruiseImgButton.setOnClickListener(mCuriseClick);
		m_iCruiseImgButton.setImageResource(R.drawable.cruise_stop);
		AddEffectToImageButton(m_iCruiseImgButton);
		// add direction buttons
		int m_iImageWidth = (int) (24 * mWidthDensity), m_iImageHeight = m_iImageWidth;
		int m_iUpImageLeft = (m_iCruiseWidth - m_iImageWidth) / 2 + m_iCruiseLeft;
		// Centres the up arrow in the band between the pad top and the cruise button. At density
		// 1: ((120 - 65) / 2 - 24) / 2 + 10 = 11.
		int m_iUpImageTop = ((m_iPTZPaneHeight - m_iCruiseHeight) / 2 - m_iImageHeight) / 2 + m_iPTZPaneTop;

		int m_iDownImageLeft = m_iUpImageLeft;
		int m_iDownImageTop = m_iCruiseTop + m_iCruiseHeight + ((m_iPTZPaneHeight - m_iCruiseHeight) / 2 - m_iImageHeight)
				/ 2;

		int m_iLeftImageLeft = (((m_iPTZPaneWidth - m_iCruiseWidth) / 2 - m_iImageWidth) / 2 + m_iPTZPaneLeft);
		int m_iLeftImageTop = m_iCruiseTop + (m_iCruiseHeight - m_iImageWidth) / 2;

		// Mirrors the left arrow's inset on the right side of the cruise button.
		int m_iRightImageLeft = (m_iCruiseLeft - m_iImageWidth) / 2 + m_iCruiseWidth + m_iCruiseLeft;
		int m_iRightImageTop = m_iLeftImageTop;

		// The diagonal arrows are centred in the four quarters of the pad.
		int m_iUpLeftImageLeft = (m_iPTZPaneWidth / 2 - m_iImageWidth) / 2 + m_iPTZPaneLeft;
		int m_iUpLeftImageTop = (m_iPTZPaneHeight / 2 - m_iImageHeight) / 2 + m_iPTZPaneTop;

		int m_iUpRightImageLeft = m_iUpLeftImageLeft + m_iPTZPaneWidth / 2;
		int m_iUpRightImageTop = m_iUpLeftImageTop;

		int m_iDownLeftImageLeft = m_iUpLeftImageLeft;
		int m_iDownLeftImageTop = m_iUpLeftImageTop + m_iPTZPaneHeight / 2;

		int m_iDownRightImageLeft = m_iUpRightImageLeft;
		int m_iDownRightImageTop = m_iDownLeftImageTop;
		// 上
		ImageButton m_iUpImageButton = AddBGImageButtonToLayout(mContext, m_iPTZLayout, 0, m_iImageWidth, m_iImageHeight, m_iUpImageLeft,
				m_iUpImageTop, 1);
		// The tag set next is what PTZTouch maps to a command, so each arrow needs its own
		// constant.
		m_iUpImageButton.setImageResource(R.drawable.ptz_up);
		m_iUpImageButton.setTag(UP);
		// Replaces the button's touch handling. Press sends the direction and release sends the
		// stop command.
		ViewAddEffectToImageButton(m_iUpImageButton);
		// 下
		ImageButton m_iDownImageButton = AddBGImageButtonToLayout(mContext, m_iPTZLayout, 0, m_iImageWidth, m_iImageHeight,
				m_iDownImageLeft, m_iDownImageTop, 1);
		m_iDownImageButton.setImageResource(R.drawable.ptz_down);
		m_iDownImageButton.setTag(DOWN);
		ViewAddEffectToImageButton(m_iDownImageButton);
		// 左
		ImageButton m_iLeftImageButton = AddBGImageButtonToLayout(mContext, m_iPTZLayout, 0, m_iImageWidth, m_iImageHeight,
				m_iLeftImageLeft, m_iLeftImageTop, 1);
		m_iLeftImageButton.setImageResource(R.drawable.ptz_left);
		m_iLeftImageButton.setTag(LEFT);
		ViewAddEffectToImageButton(m_iLeftImageButton);
		// 右
		ImageButton m_iRightImageButton = AddBGImageButtonToLayout(mContext, m_iPTZLayout, 0, m_iImageWidth, m_iImageHeight,
				m_iRightImageLeft, m_iRightImageTop, 1);
		m_iRightImageButton.setImageResource(R.drawable.ptz_right);
		m_iRightImageButton.setTag(RIGHT);
		ViewAddEffectToImageButton(m_iRightImageButton);
		// left-up
		ImageButton m_iUpLeftImageButton = AddBGImageButtonToLayout(mContext, m_iPTZLayout, 0, m_iImageWidth, m_iImageHeight,
				m_iUpLeftImageLeft, m_iUpRightImageTop, 1);
		// The up-left arrow uses the up-right top, which equals the up-left top by construction.
		m_iUpLeftImageButton.setImageResource(R.drawable.ptz_left_up);
		m_iUpLeftImageButton.setTag(LEFT_UP);
		ViewAddEffectToImageButton(m_iUpLeftImageButton);
		// right-up
		ImageButton m_iUpRightImageButton = AddBGImageButtonToLayout(mContext, m_iPTZLayout, 0, m_iImageWidth, m_iImageHeight,
				m_iUpRightImageLeft, m_iUpRightImageTop, 1);
		m_iUpRightImageButton.setImageResource(R.drawable.ptz_right_up);
		m_iUpRightImageButton.setTag(RIGHT_UP);
		ViewAddEffectToImageButton(m_iUpRightImageButton);
		// left-down
		ImageButton m_iDownLeftImageButton = AddBGImageButtonToLayout(mContext, m_iPTZLayout, 0, m_iImageWidth, m_iImageHeight,
				m_iDownLeftImageLeft, m_iDownLeftImageTop, 1);
		m_iDownLeftImageButton.setImageResource(R.drawable.ptz_left_down);
		m_iDownLeftImageButton.setTag(LEFT_DOWN);
		ViewAddEffectToImageButton(m_iDownLeftImageButton);
		// right-down
		ImageButton m_iDownRightImageButton = AddBGImageButtonToLayout(mContext, m_iPTZLayout, 0, m_iImageWidth,
				m_iImageHeight, m_iDownRightImageLeft, m_iDownRightImageTop, 1);
		m_iDownRightImageButton.setImageResource(R.drawable.ptz_right_down);
		m_iDownRightImageButton.setTag(RIGHT_DOWN);
		ViewAddEffectToImageButton(m_iDownRightImageButton);

		int m_iTipWidth = (int) (30 * mWidthDensity), m_iTipHeight = m_iTipWidth;
		int m_iTTWidth = (int) (30 * mWidthDensity), m_iTTHeight = m_iTipHeight, m_iAddWidth = m_iTipWidth, m_iAddHeight = m_iTipHeight;
		// Rows of [+] label [-] start 15 scaled px right of the pad and 5 px below its top.
		int m_iTextWidth = (int) (100 * mWidthDensity), m_iTextHeight = m_iTTHeight, m_iTipLeft = (int) (m_iPTZPaneLeft
				+ m_iPTZPaneWidth + (15 * mWidthDensity)), m_iTipTop = (int) (m_iPTZPaneTop + 5 * mHeightDensity);
		// focus
		ImageButton fImageView = AddBGImageButtonToLayout(mContext, m_iPTZLayout, R.drawable.add_selector, m_iTipWidth,
				m_iTipHeight, m_iTipLeft, m_iTipTop, 1);
		// Focus, zoom and aperture buttons use mTouchClick, which only sends while the selected
		// tile is playing.
		fImageView.setOnTouchListener(mTouchClick);
		fImageView.setTag(FOCUS_ADD);
		TextView foTextView = AddTextViewToLayOut(mContext, m_iPTZLayout, mContext.getString(R.string.PTZ_focus),
				m_iTextWidth, m_iTextHeight, m_iTipLeft + m_iTTWidth, m_iTipTop, 1);
		foTextView.setGravity(Gravity.CENTER);
		ImageButton fuImageView = AddBGImageButtonToLayout(mContext, m_iPTZLayout, R.drawable.sub_selector,
				m_iAddWidth, m_iAddHeight, m_iTipLeft + m_iTTWidth + m_iTextWidth, m_iTipTop, 1);
		fuImageView.setOnTouchListener(mTouchClick);
		fuImageView.setTag(FOCUS_SUB);

		int m_iFocusTop = m_iTipTop;
		// Steps to the next row so three rows fit the pad height. At density 1: 30 + (120 - 90 -
		// 10) / 2 = 40, so the rows sit at 15, 55 and 95.
		m_iTipTop += m_iTipHeight + (m_iPTZPaneHeight - m_iTipHeight * 3 - (10 * mHeightDensity)) / 2;
		// zoom
		ImageButton zImageView = AddBGImageButtonToLayout(mContext, m_iPTZLayout, R.drawable.add_selector,
				m_iAddWidth, m_iAddHeight, m_iTipLeft, m_iTipTop, 1);
		zImageView.setOnTouchListener(mTouchClick);
		zImageView.setTag(ZOOM_ADD);
		TextView zoTextView = AddTextViewToLayOut(mContext, m_iPTZLayout, mContext.getString(R.string.PTZ_zoom),
				m_iTextWidth, m_iTextHeight, m_iTipLeft + m_iTTWidth, m_iTipTop, 1);
		zoTextView.setGravity(Gravity.CENTER);
		ImageButton zuImageView = AddBGImageButtonToLayout(mContext, m_iPTZLayout, R.drawable.sub_selector,
				m_iAddWidth, m_iAddHeight, m_iTipLeft + m_iTTWidth + m_iTextWidth, m_iTipTop, 1);
		zuImageView.setOnTouchListener(mTouchClick);
		zuImageView.setTag(ZOOM_SUB);
		// aperture
		int m_iZoomTop = m_iTipTop;
		m_iTipTop += m_iTipHeight + (m_iPTZPaneHeight - m_iTipHeight * 3 - (10 * mHeightDensity)) / 2;
		ImageButton aImageView = AddBGImageButtonToLayout(mContext, m_iPTZLayout, R.drawable.add_selector,
				m_iAddWidth, m_iAddHeight, m_iTipLeft, m_iTipTop, 1);
		aImageView.setOnTouchListener(mTouchClick);
		aImageView.setTag(APERTURE_ADD);
		TextView aoTextView = AddTextViewToLayOut(mContext, m_iPTZLayout, mContext.getString(R.string.PTZ_aperture),
				m_iTextWidth, m_iTextHeight, m_iTipLeft + m_iTTWidth, m_iTipTop, 1);
		aoTextView.setGravity(Gravity.CENTER);
		ImageButton auImageView = AddBGImageButtonToLayout(mContext, m_iPTZLayout, R.drawable.sub_selector,
				m_iAddWidth, m_iAddHeight, m_iTipLeft + m_iTTWidth + m_iTextWidth, m_iTipTop, 1);
		auImageView.setOnTouchListener(mTouchClick);
		auImageView.setTag(APERTURE_SUB);
		// add seekbar
		AbsoluteLayout iSeekbarLayout = AddOneABSLayout(mContext, sLayout, m_iPtzLayoutWidth, m_iPtzLayoutHeight, 0, 0);

		int iSpeedTextViewWidth = (int) (50 * mWidthDensity), m_iSpeedTextViewHeight = (int) (30 * mHeightDensity);
		int iSpeedTextViewLeft = 1 + (int) (5 * mWidthDensity);
		// The speed row lines up with the focus row on the first page, so the two pages share row
		// heights.
		int m_iSpeedTextViewTop = m_iFocusTop;

		TextView m_iSpeedText = AddTextViewToLayOut(mContext, iSeekbarLayout, mContext.getString(R.string.ptz_speed),
				iSpeedTextViewWidth, m_iSpeedTextViewHeight, iSpeedTextViewLeft, m_iSpeedTextViewTop, 1);
		m_iSpeedText.setGravity(Gravity.CENTER);
		m_iSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		int m_iSpeedBarWidth = (int) (150 * mWidthDensity);
		int m_iSpeedBarLeft = iSpeedTextViewWidth + iSpeedTextViewLeft;
		int m_iSpeedNum = m_iSpeedTextViewTop + (int) (2 * mHeightDensity);
		m_iSpeedBar = AddSeekBarToLayout(mContext, iSeekbarLayout, m_iSpeedBarWidth,
				LayoutParams.WRAP_CONTENT, m_iSpeedBarLeft, m_iSpeedNum, SPEEDMAX, 1);
		m_iSpeedBar.setPadding((int) (10 * mWidthDensity), 0, (int) (10 * mWidthDensity), 0);
		// One listener serves all three bars; it tells them apart by reference and updates the
		// matching number label.
		m_iSpeedBar.setOnSeekBarChangeListener(mSeekBarClick);

		int m_iSpeedNumWidth = (int) (30 * mWidthDensity);
		int m_iSpeedNumLeft = iSpeedTextViewLeft + iSpeedTextViewWidth + m_iSpeedBarWidth;
		int m_iSpeedNumTop = m_iSpeedTextViewTop;
		// Shows "1" at build time, because the bar is still at 0. The setProgress(3) at the end of
		// init changes it to "4".
		TextView m_iSpeedSeekBarText = AddTextViewToLayOut(mContext, iSeekbarLayout, "" + (m_iSpeedBar.getProgress() + 1),
				m_iSpeedNumWidth, m_iSpeedTextViewHeight, m_iSpeedNumLeft, m_iSpeedNumTop, 1);
		m_iSpeedBarText = m_iSpeedSeekBarText;

		// preset
		int m_iPresetTextViewWidth = iSpeedTextViewWidth, m_iPresetTextViewHeight = m_iSpeedTextViewHeight;
		// The preset row lines up with the zoom row.
		int m_iPresetTextViewLeft = iSpeedTextViewLeft, m_iPresetTextViewTop = m_iZoomTop;
		TextView m_iPresetText = AddTextViewToLayOut(mContext, iSeekbarLayout, mContext.getString(R.string.ptz_preset),
				m_iPresetTextViewWidth, m_iPresetTextViewHeight, m_iPresetTextViewLeft, m_iPresetTextViewTop, 1);
		m_iPresetText.setGravity(Gravity.CENTER);
		m_iPresetText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		int m_iPresetBarWidth = m_iSpeedBarWidth, m_iPresetBarHeight = LayoutParams.WRAP_CONTENT;

		int m_iPresetBarLeft = m_iPresetTextViewWidth + m_iPresetTextViewLeft;
		int m_iPresetNum = m_iPresetTextViewTop + (int) (2 * mHeightDensity);
		m_iPresetBar = AddSeekBarToLayout(mContext, iSeekbarLayout, m_iPresetBarWidth, m_iPresetBarHeight,
				m_iPresetBarLeft, m_iPresetNum, PRESETMAX, 1);
		m_iPresetBar.setPadding((int) (10 * mWidthDensity), 0, (int) (10 * mWidthDensity), 0);
		m_iPresetBar.setOnSeekBarChangeListener(mSeekBarClick);

		int m_iPresetSeekBarTextLeft = m_iPresetBarLeft + m_iPresetBarWidth;
		int m_iPresetSeekBarTextTop = m_iPresetTextViewTop;
		// Starts at "1" because the preset bar begins at progress 0.
		TextView m_iPresetSeekBarText = AddTextViewToLayOut(mContext, iSeekbarLayout, "1", m_iSpeedNumWidth,
				m_iSpeedTextViewHeight, m_iPresetSeekBarTextLeft, m_iPresetSeekBarTextTop, 1);
		m_iPresetBarText = m_iPresetSeekBarText;
		// 转到预置点
		int m_iPresetImageWidth = (int) (30 * mWidthDensity), m_iPresetImageHeight = m_iPresetImageWidth;
		int m_iPresetImageLeft = m_iPresetSeekBarTextLeft + m_iSpeedNumWidth + (int) (5 * mWidthDensity);
		int m_iPresetImageTop = m_iPresetSeekBarTextTop;
		ImageButton m_iPresetImageButton = AddBGImageButtonToLayout(mContext, iSeekbarLayout,
				R.drawable.preset_selector, m_iPresetImageWidth, m_iPresetImageHeight, m_iPresetImageLeft, m_iPresetImageTop,
				1);
		// Sends the preset move with the number shown beside the bar.
		m_iPresetImageButton.setOnClickListener(mPresetGoClick);

		// cruise seekbar
		int m_iCruiseTextViewWidth = m_iPresetTextViewWidth, m_iCruiseTextViewHeight = m_iSpeedTextViewHeight, m_iCruiseTextViewLeft = m_iPresetTextViewLeft, m_iCruiseTextViewTop = m_iTipTop;
		TextView m_iCruiseText = AddTextViewToLayOut(mContext, iSeekbarLayout, mContext.getString(R.string.ptz_curise),
				m_iCruiseTextViewWidth, m_iCruiseTextViewHeight, m_iCruiseTextViewLeft, m_iCruiseTextViewTop,
				1);
		m_iCruiseText.setGravity(Gravity.CENTER);
		m_iCruiseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		int m_iCruiseBarWidth = m_iPresetBarWidth, m_iCruiseBarHeight = m_iPresetBarHeight;
		int m_iCruiseBarLeft = m_iCruiseTextViewWidth + m_iCruiseTextViewLeft;
		int m_iCruiseNum = m_iCruiseTextViewTop + (int) (2 * mHeightDensity);
		m_iCruiseBar = AddSeekBarToLayout(mContext, iSeekbarLayout, m_iCruiseBarWidth, m_iCruiseBarHeight,
				m_iCruiseBarLeft, m_iCruiseNum, CRUISEMAX, 1);
		m_iCruiseBar.setPadding((int) (10 * mWidthDensity), 0, (int) (10 * mWidthDensity), 0);
		m_iCruiseBar.setOnSeekBarChangeListener(mSeekBarClick);

		int m_iCruiseSeekBarTextLeft = m_iCruiseBarLeft + m_iCruiseBarWidth;
		int m_iCruiseSeekBarTextTop = m_iCruiseTextViewTop;
		TextView m_iCruiseSeekBarText = AddTextViewToLayOut(mContext, iSeekbarLayout, "1", m_iSpeedNumWidth,
				m_iSpeedTextViewHeight, m_iCruiseSeekBarTextLeft, m_iCruiseSeekBarTextTop, 1);
		m_iCruiseBarText = m_iCruiseSeekBarText;

		// 开始巡航（停止巡航）
		int m_iCruiseImageWidth = m_iPresetImageWidth, m_iCruiseImageHeight = m_iCruiseImageWidth;
		int m_iCruiseStartImageLeft = m_iCruiseSeekBarTextLeft + m_iSpeedNumWidth + (int) (5 * mWidthDensity);
		int m_iCruiseImageTop = m_iCruiseTextViewTop;
		ImageButton m_iCruiseStartImageButton = AddBGImageButtonToLayout(mContext, iSeekbarLayout,
				R.drawable.cruise_go_selector, m_iCruiseImageWidth, m_iCruiseImageHeight, m_iCruiseStartImageLeft,
				m_iCruiseImageTop, 1);
		// Start and stop both send the cruise number shown beside the bar.
		m_iCruiseStartImageButton.setOnClickListener(mCuriseStartClick);

		int m_iCruiseStopImageLeft = m_iCruiseStartImageLeft + m_iCruiseImageWidth + (int) (5 * mWidthDensity);
		ImageButton m_iCruiseStopImageButton = AddBGImageButtonToLayout(mContext, iSeekbarLayout,
				R.drawable.cruise_stop_selector, m_iCruiseImageWidth, m_iCruiseImageHeight, m_iCruiseStopImageLeft,
				m_iCruiseImageTop, 1);
		m_iCruiseStopImageButton.setOnClickListener(mCuriseStopClick);

		// The panel stays hidden until the PTZ button is pressed.
		sLayout.setVisibility(GONE);

		// 设置tag
		mVideoView1.setTag(1);
		mVideoView2.setTag(2);
		mVideoView3.setTag(3);
		mVideoView4.setTag(4);

		// Registers this layout for the recording and capture callbacks of each tile.
		mVideoView1.setRCInterface(this);
		mVideoView2.setRCInterface(this);
		mVideoView3.setRCInterface(this);
		mVideoView4.setRCInterface(this);

		// The first tile starts selected and outlined, and it is put in the single-tap list.
		m_vSingleView = mVideoView1;
		m_vSingleView.setDrawRect(true);
		m_iSingleViewList.add(mVideoView1);
		// Moving from 0 to 3 fires the seek bar listener, which sets the label to "4". PTZResponse
		// then sends speed 4 by default.
		m_iSpeedBar.setProgress(3);
	}

	/**
	 * For the listed error codes, turns audio off locally: the icon is reset and the audio tile
	 * loses its marker. No stop request is sent to the server here.
	 */
	public void requestDataFail(int iReturn) {
		if (iReturn == ErrorCode.USER_ERROR_UNSUPPORTED_CMD || iReturn == ErrorCode.USER_ERROR_CHANNEL_AUDIO_OPEN_FAIL
				|| iReturn == ErrorCode.USER_ERROR_INVALID_PARAM || iReturn == ErrorCode.USER_ERROR_NO_AUTH) {
			m_AudioImageView.setBackgroundResource(R.drawable.audio);
			if (m_iAudioView != null) {
				m_bAudioFlag = false;
				m_iAudioView.setAudio(false);
				m_iAudioView.invalidate();
				m_iAudioView = null;
			}
		}
	}

	/**
	 * Runs when the close-channel dialog is confirmed. In order, it resets the record icon, stops
	 * audio on the tile, drops its record entry and stops the live request. It then unbinds the
	 * tile (channel -1), frees it and removes its list entry.
	 */
	@Override
	public void ChooseAlertDialog_Positive_Clicked(int which) {
		if (which == LOGOUT_CHANNEL) {
			if (m_vSingleView != null) {
				if (selectRecordView(m_vSingleView)) {
					m_RecordImageView.setBackgroundResource(R.drawable.record);
				}

				if (m_bAudioFlag) {
					if (m_iAudioView != null && m_iAudioView == m_vSingleView) {
						m_AudioImageView.setBackgroundResource(R.drawable.audio);
						// Read the channel id before the call, because changeRequestAudio clears
						// m_iAudioView.
						changeRequestAudio(m_iAudioView.GetChannelID(), false);
					}
				}
				ChangeRecordInView(m_vSingleView);

				// Everything after this needs the device channel. If the lookup fails, the tile
				// keeps its binding.
				NCFG_DEVICE_CH_INFO iDeviceCHInfo = mServerManager.GetDeviceChannel(m_vSingleView.GetChannelID());
				if (iDeviceCHInfo != null) {
					mServerManager.ChangeRequestLiveMessage(iDeviceCHInfo, false, m_vSingleView.getGUID());

					m_vSingleView.setChannelID(-1);
					m_vSingleView.ReleaseResource();
					m_vSingleView.invalidate();
					if (m_lVideoViewList != null) {
						for (int i = 0; i < m_lVideoViewList.size(); i++) {
							if (m_lVideoViewList.get(i).view == m_vSingleView) {
								m_lVideoViewList.remove(i);
							}
						}
					}
				}

			}
		}

	}

	/****************************************************************************/
	/*      9-----listener-----9                                                          */
	/****************************************************************************/
	private OnClickListener mBackClick = new OnClickListener() {
		// Remembers the current tile in the single-tap list and opens the server list so a channel
		// can be picked for it.
		public void onClick(View v) {
			m_iSingleViewList.add(m_vSingleView);
			mServerManager.openServerList();
		}
	};
	private OnClickListener mLogoutClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no live channel on the selected tile, a message is shown. Otherwise the user is
			// asked to confirm, and the answer arrives in ChooseAlertDialog_Positive_Clicked.
			if (m_vSingleView != null) {
				NCFG_DEVICE_CH_INFO iDeviceCHInfo = mServerManager.GetDeviceChannel(m_vSingleView.GetChannelID());
				if (iDeviceCHInfo == null) {
					ShowMessageBox(getContext(), getContext().getString(R.string.no_video_logout));
				} else {
					ShowChooseAlertDialog(getContext(), getContext().getString(R.string.logout_channel),
							LOGOUT_CHANNEL);
				}
			}
		}
	};

	private OnClickListener mOpenListClick = new OnClickListener() {
		public void onClick(View v) {
			// Nothing is opened without a selected tile to fill.
			if (m_vSingleView == null) {
				return;
			}

			mServerManager.openServerList();
			m_iSingleViewList.add(m_vSingleView);
			Log.d(TAG, "add singleview ,the size is " + m_iSingleViewList.size());
		}
	};
	// 截屏
	private OnClickListener mCaptureClick = new OnClickListener() {
		public void onClick(View v) {
			if (m_vSingleView != null) {
				// 判断当前监视器中是否有视频信号
				if (!isVideoViewPlay(m_vSingleView)) {
					// Capture needs a bound tile that has finished initialising, which
					// isVideoViewPlay checks.
					Toast.makeText(mContext, mContext.getString(R.string.no_video_data), Toast.LENGTH_SHORT).show();
				} else {
					// The result comes back through CaptureSuccess.
					m_vSingleView.CaptureResponse(false);
				}
			}
		}
	};

	private OnClickListener mAudioClick = new OnClickListener() {
		public void onClick(View v) {
			if (m_vSingleView == null) {
				return;
			}

			if (!isVideoViewPlay(m_vSingleView)) {
				Toast.makeText(mContext, mContext.getString(R.string.no_video_data), Toast.LENGTH_SHORT).show();
			} else {
				// Three cases. With no audio, or audio on another tile, audio is started here
				// (after stopping the old tile). With audio already on this tile, it is turned
				// off. For example, audio on view1 with view2 selected stops view1 and then starts
				// view2.
				if (m_iAudioView == null || m_iAudioView != m_vSingleView || !m_bAudioFlag) {
					if (m_bAudioFlag) {
						if (m_iAudioView != null) {
							// The old tile's channel is read first, because
							// changeRequestAudio(false) clears m_iAudioView.
							int channelID = getChannelIDInList(m_iAudioView);
							if (channelID != -1) {
								m_iAudioView.setAudio(false);
								m_iAudioView.invalidate();
								changeRequestAudio(channelID, false);
								m_AudioImageView.setBackgroundResource(R.drawable.audio);
							}
						}
					}

					// An unbound tile gives -1, and then nothing is requested and the icon stays
					// off.
					int id = getChannelIDInList(m_vSingleView);
					if (id != -1) {
						changeRequestAudio(id, true);
						m_AudioImageView.setBackgroundResource(R.drawable.audioon);
						m_iAudioView = m_vSingleView;

						// changeRequestAudio(id, true) has just set the flag, so this passes true.
						m_iAudioView.setAudio(m_bAudioFlag);
						m_iAudioView.invalidate();
					}
				} else {
					int id = getChannelIDInList(m_iAudioView);
					if (id != -1) {
						m_iAudioView.setAudio(false);
						m_iAudioView.invalidate();
						changeRequestAudio(id, false);
						m_AudioImageView.setBackgroundResource(R.drawable.audio);
					}
				}
			}
		}
	};

	/**
	 * Resets the record icon on the thread that created this layout. RecordSuccess posts to it
	 * instead of touching the button directly.
	 */
	Handler RecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_RecordImageView.setBackgroundResource(R.drawable.record);
		}
	};

	private OnClickListener mRecordFrameClick = new OnClickListener() {
		public void onClick(View v) {
			if (m_vSingleView == null) {
				return;
			}
			// 判断当前视图是否打开录像
			if (!isVideoViewPlay(m_vSingleView)) {
				Toast.makeText(mContext, mContext.getString(R.string.no_video_data), Toast.LENGTH_SHORT).show();
			} else {
				// Toggles recording on the selected tile. updateRecordView adds the entry on start
				// and removes it on stop.
				if (!selectRecordView(m_vSingleView)) {
					// 开始录像
					m_vSingleView.startRecord();
					m_RecordImageView.setBackgroundResource(R.drawable.recordon);
					RecordVideoViewInfo info = new RecordVideoViewInfo();
					info.isRecord = true;
					info.view = m_vSingleView;
					updateRecordView(info);
					info.view.invalidate();
				} else {
					// 停止录像
					m_vSingleView.stopRecord();
					m_RecordImageView.setBackgroundResource(R.drawable.record);
					RecordVideoViewInfo info = new RecordVideoViewInfo();
					info.isRecord = false;
					info.view = m_vSingleView;
					updateRecordView(info);
					info.view.invalidate();
				}
			}
		}
	};
	// PTZ
	private OnClickListener mPTZClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the PTZ panel and its icon, and remembers the choice for changeScreen.
			if (sLayout.getVisibility() == View.GONE) {
				m_bPTZVisible = true;
				sLayout.setVisibility(View.VISIBLE);
				m_PTZImageView.setBackgroundResource(R.drawable.ptzon);
			} else {
				m_bPTZVisible = false;
				sLayout.setVisibility(GONE);
				m_PTZImageView.setBackgroundResource(R.drawable.ptz);
			}
		}
	};
	// 清除所有告警信息
	private OnClickListener mClearAlarmMessageClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The adapter shares this list, so clearing it and notifying updates the view in
			// place.
			if (m_AlarmInformationList != null) {
				m_AlarmInformationList.clear();
				m_AlarmAdapter.notifyDataSetChanged();
			}
		}
	};
	// 手势判断
	private GestureDetector mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

		// A double tap anywhere at or above the bottom of the video area toggles enlarged mode.
		// Entering it selects the tapped tile, enlarges it and pauses the others; leaving it
		// restores the grid and resumes them. In both cases the record and audio icons are
		// refreshed for the selected tile.
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.e("mGestureDetector", "onDoubleTap");
			// A double tap on the video area, below the title, toggles between the 2x2 grid and
			// one enlarged view. Taps lower down do nothing.
			if (e.getY() <= m_iVideoViewLayoutHeight + m_iTitleHeight) {
				if (isDoubleScreen) {
					setVideoScale(SCREEN_DEFAULT);
					startLiveBesidesDoubleView();
					if (!selectRecordView(m_vSingleView)) {
						m_RecordImageView.setBackgroundResource(R.drawable.record);
					} else {
						m_RecordImageView.setBackgroundResource(R.drawable.recordon);
					}
					if (m_bAudioFlag && m_iAudioView != null && m_iAudioView == m_vSingleView) {
						m_AudioImageView.setBackgroundResource(R.drawable.audioon);
					} else {
						m_AudioImageView.setBackgroundResource(R.drawable.audio);
					}
				} else {
					// Outside enlarged mode, getViewInTouch picks the tile by position. That tile
					// becomes the enlarged tile and also the selection.
					mDoubleTouchView = getViewInTouch(e);
					if (mDoubleTouchView != m_vSingleView) {
						m_vSingleView.setDrawRect(false);
						mDoubleTouchView.setDrawRect(true);
						m_vSingleView = mDoubleTouchView;
					}
					setVideoScale(SCREEN_FULL);
					stopLiveBesidesDoubleView();
					if (!selectRecordView(mDoubleTouchView)) {
						m_RecordImageView.setBackgroundResource(R.drawable.record);
					} else {
						m_RecordImageView.setBackgroundResource(R.drawable.recordon);
					}

					if (m_bAudioFlag && m_iAudioView != null && m_iAudioView == mDoubleTouchView) {
						m_AudioImageView.setBackgroundResource(R.drawable.audioon);
					} else {
						m_AudioImageView.setBackgroundResource(R.drawable.audio);
					}
				}

				// Flipped only after the scale and live changes, because those helpers read the
				// old mode through getViewInTouch and mDoubleTouchView.
				isDoubleScreen = !isDoubleScreen;
			}

			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.e("mGestureDetector", "onLongPress");
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		// A single tap inside the video band selects the tile under it and refreshes the icons.
		// The audio icon is touched only while audio is on. Taps outside the band return true, and
		// inside it false.
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.e("mGestureDetector", "onSingleTapConfirmed");
			boolean bFlag = false;
			if (e.getY() <= m_iVideoViewLayoutHeight + m_iTitleHeight && e.getY() >= (m_iTitleHeight)) {
				VideoView view = getViewInTouch(e);
				if (view != null) {
					if (m_vSingleView != null)
						m_vSingleView.setDrawRect(false);
					view.setDrawRect(true);
					m_vSingleView = view;
					if (m_bAudioFlag) {
						if (m_iAudioView != null && view == m_iAudioView) {
							m_AudioImageView.setBackgroundResource(R.drawable.audioon);
						} else {
							m_AudioImageView.setBackgroundResource(R.drawable.audio);
						}
					}

					if (selectRecordView(view)) {
						m_RecordImageView.setBackgroundResource(R.drawable.recordon);
					} else {
						m_RecordImageView.setBackgroundResource(R.drawable.record);
					}
				}
			} else {
				bFlag = true;
			}

			return bFlag;
		}

	});

	/**
	 * Every event goes to the gesture detector first, so it can see whole tap sequences. The
	 * superclass only sees events the detector reported true, and the returned value is the
	 * negation of the final result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isResult;
		if (mGestureDetector == null) {
			isResult = super.onTouchEvent(event);
		} else {
			isResult = mGestureDetector.onTouchEvent(event);
			if (isResult) {
				isResult = super.onTouchEvent(event);
			}

			isResult = !isResult;
		}

		return isResult;
	};

	/**
	 * The cruise button in the pad sends command 100 with no parameter, the same code PTZTouch
	 * sends on any release.
	 */
	private OnClickListener mCuriseClick = new OnClickListener() {
		public void onClick(View v) {
			PTZResponse(100, -1);
		}
	};

	/**
	 * Flips the scroll panel between its two pages, 0 and 1.
	 */
	private OnClickListener mTipRightClick = new OnClickListener() {
		public void onClick(View v) {
			if (sLayout != null) {
				if (sLayout.getCurScreen() == 0) {
					sLayout.scrollToScreen(1);
				} else {
					sLayout.scrollToScreen(0);
				}
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekBarClick = new SeekBar.OnSeekBarChangeListener() {
		// Each label shows progress + 1. For example, the speed bar at progress 3 shows "4".
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (m_iSpeedBar != null && seekBar == m_iSpeedBar) {
				m_iSpeedBarText.setText(new StringBuilder(String.valueOf(progress + 1)).toString());
			} else if (m_iPresetBar != null && seekBar == m_iPresetBar) {
				m_iPresetBarText.setText(new StringBuilder(String.valueOf(progress + 1)).toString());
			} else if (m_iCruiseBar != null && seekBar == m_iCruiseBar) {
				m_iCruiseBarText.setText(new StringBuilder(String.valueOf(progress + 1)).toString());
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	private OnClickListener mPresetGoClick = new OnClickListener() {
		public void onClick(View v) {
			if (m_iPresetBar != null) {
				// The preset number sent is the value shown, progress + 1.
				PTZResponse(101, m_iPresetBar.getProgress() + 1);
			}
		}
	};

	private OnClickListener mCuriseStartClick = new OnClickListener() {
		public void onClick(View v) {
			if (m_iCruiseBar != null) {
				// Start cruise sends code 102 and stop (below) sends 104, both with the shown
				// cruise number.
				PTZResponse(102, m_iCruiseBar.getProgress() + 1);
			}
		}
	};

	private OnClickListener mCuriseStopClick = new OnClickListener() {
		public void onClick(View v) {
			if (m_iCruiseBar != null) {
				PTZResponse(104, m_iCruiseBar.getProgress() + 1);
			}
		}
	};

	/**
	 * Handles focus, zoom and aperture. Press sends the action, and release sends the stop code
	 * through PTZTouch. Nothing is sent unless the selected tile is playing.
	 */
	private OnTouchListener mTouchClick = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isVideoViewPlay(m_vSingleView)) {
				int tag = (Integer) v.getTag();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					PTZTouch(tag, true);
					break;
				case MotionEvent.ACTION_UP:
					PTZTouch(tag, false);
					break;
				}
			}
			// Returning false lets the button's own touch handling run too, so its pressed state
			// still shows.
			return false;
		}
	};

	/****************************************************************************/
	/*    9-----更改图像及录像列表-----9                                                                  */
	/****************************************************************************/
	private void changeRequestAudio(int channelID, boolean bFlag) {

		// Sends the request first, then on stop tears down local playback. The flag always ends
		// equal to bFlag.
		mServerManager.RequestAudioMessage(channelID, bFlag);
		if (!bFlag) {
			if (m_AudioPlay != null) {
				m_AudioPlay.StopAudioPlay();
				m_AudioPlay = null;
			}
			if (m_iAudioView != null) {
				m_iAudioView = null;
			}
		}

		// The flag follows the request. For a switch between views, the stop call sets it to false
		// and the start call back to true.
		m_bAudioFlag = bFlag;
	}

	/**
	 * On start, appends an entry (on an empty list, directly). On stop, removes the first entry
	 * for the same tile and returns. Tiles are matched by reference.
	 */
	private void updateRecordView(RecordVideoViewInfo iRecord) {
		if (iRecord == null || m_lRecordViewList == null) {
			return;
		}

		int iCount = m_lRecordViewList.size();
		if (iCount == 0) {
			m_lRecordViewList.add(iRecord);
			return;
		} else {
			for (int i = 0; i < iCount; i++) {
				if (iRecord.view == m_lRecordViewList.get(i).view) {
					if (!iRecord.isRecord) {
						m_lRecordViewList.remove(i);
						return;
					}
				}
			}

			m_lRecordViewList.add(iRecord);
		}
	}

	/**
	 * Drops the first entry for the tile, if it is marked recording. Used when a tile loses its
	 * channel, so its record icon state goes away.
	 */
	private void ChangeRecordInView(VideoView iView) {
		if (m_lRecordViewList != null) {
			int size = m_lRecordViewList.size();
			for (int i = 0; i < size; i++) {
				RecordVideoViewInfo info = m_lRecordViewList.get(i);
				if (info == null) {
					continue;
				}

				if (info.view == iView) {
					if (info.isRecord) {
						m_lRecordViewList.remove(info);
					}
					break;
				}
			}
		}
	}

	/**
	 * Gives the isRecord value of the first entry for the tile, or false when there is none. The
	 * record icon follows this result.
	 */
	private boolean selectRecordView(VideoView iView) {
		if (m_lRecordViewList != null) {
			int size = m_lRecordViewList.size();
			for (int i = 0; i < size; i++) {
				RecordVideoViewInfo info = m_lRecordViewList.get(i);
				if (info.view == iView) {
					return info.isRecord;
				}
			}
		}

		return false;
	}

	// 给ImageButton添加按下效果并发送PTZ命令
	public void ViewAddEffectToImageButton(final ImageButton iButton) {
		iButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int tag = (Integer) v.getTag();
				if (tag != -1) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						PTZTouch(tag, true);
						iButton.getDrawable().setAlpha(55);
						invalidate();
						break;
					case MotionEvent.ACTION_UP:
						PTZTouch(tag, false);
						iButton.getDrawable().setAlpha(255);
						invalidate();
						break;
					}
				}
				// Returns false so the button's default touch handling still runs.
				return false;
			}

		});
	}

	/**
	 * Any release (bFlag false) sends code 100, whatever the button. A press maps the tag to a
	 * command code from 1 to 14, and an unknown tag sends nothing.
	 */
	private void PTZTouch(int iCommand, boolean bFlag) {
		System.out.println("PTZTouch  tag is " + iCommand);
		if (!bFlag) {
			PTZResponse(100, -1);
		} else {
			switch (iCommand) {
			case UP: {
				PTZResponse(1, -1);
				break;
			}
			case DOWN: {
				PTZResponse(2, -1);
				break;
			}
			case LEFT: {
				PTZResponse(3, -1);
				break;
			}
			case RIGHT: {
				PTZResponse(4, -1);
				break;
			}
			case LEFT_UP: {
				PTZResponse(5, -1);
				break;
			}
			case LEFT_DOWN: {
				PTZResponse(6, -1);
				break;
			}
			case RIGHT_UP: {
				PTZResponse(7, -1);
				break;
			}
			case RIGHT_DOWN: {
				PTZResponse(8, -1);
				break;
			}
			// The focus, zoom and aperture codes are not in tag order. FOCUS_ADD sends 10 and
			// FOCUS_SUB sends 9, ZOOM_ADD 12 and ZOOM_SUB 11, APERTURE_ADD 13 and APERTURE_SUB 14.
			case FOCUS_ADD: {
				PTZResponse(10, -1);
				break;
			}
			case FOCUS_SUB: {
				PTZResponse(9, -1);
				break;
			}
			case ZOOM_ADD: {
				PTZResponse(12, -1);
				break;
			}
			case ZOOM_SUB: {
				PTZResponse(11, -1);
				break;
			}
			case APERTURE_ADD: {
				PTZResponse(13, -1);
				break;
			}
			case APERTURE_SUB: {
				PTZResponse(14, -1);
				break;
			}
			}
		}

	}

	/****************************************************************************/
	/*              9-------发送PTZ命令-------9                                                */
	/****************************************************************************/
	public void PTZResponse(int iCommand, int iPara) {
		// The command goes to the enlarged tile in enlarged mode, otherwise to the selected tile.
		// Nothing is sent when that tile has no device channel.
		if (mServerManager != null) {
			NCFG_DEVICE_CH_INFO iDeviceChannel = null;
			if (isDoubleScreen) {
				iDeviceChannel = mServerManager.GetDeviceChannel(getChannelIDInList(mDoubleTouchView));
			} else {
				iDeviceChannel = mServerManager.GetDeviceChannel(getChannelIDInList(m_vSingleView));
			}

			if (iDeviceChannel != null) {
				// Speed is the shown bar value, progress + 1.
				mServerManager.RequestPtz(iDeviceChannel, iCommand, iPara, m_iSpeedBar.getProgress() + 1);
			}
		}
	}

	/****************************************************************************/
	/*           9-----CaptureSuccess闪光灯效果-----9                                                     */
	/****************************************************************************/
	public void ShowCaptureFlashLight() {
		// Only one flash overlay exists at a time. It covers the whole layout until AnimationStop
		// removes it.
		if (m_iFlashImageView == null) {
			m_iFlashImageView = AddImageViewToLayOut(mContext, this, R.drawable.flashlight,
					getLayoutParams().width, getLayoutParams().height, 0, 0, 1);
			ShowAlphaAnimation(m_iFlashImageView);
		}
	}

	/**
	 * Overrides the base layout's animation-end hook to take the flash overlay down.
	 */
	@Override
	public void AnimationStop() {
		HideCaptureFlashLight();
	}

	public void HideCaptureFlashLight() {
		if (m_iFlashImageView != null) {
			removeView(m_iFlashImageView);
			m_iFlashImageView = null;
		}
	}

	/****************************************************************************/
	/*            9-------服务器掉线处理-------9                                                    */
	/****************************************************************************/
	public void LogoutChannel(int id) {
		// Marks the tiles bound to a dropped channel as broken. Each one loses its recording and
		// its audio marker and is freed, but keeps its caption text. In enlarged mode only the
		// enlarged tile is considered.
		if (m_lVideoViewList != null) {
			if (m_MediaBrokenList == null) {
				m_MediaBrokenList = new ArrayList<DeviceVideoViewInfo>();
			}
			for (int i = 0; i < m_lVideoViewList.size(); i++) {

				DeviceVideoViewInfo info = m_lVideoViewList.get(i);

				if (info == null) {
					continue;
				}

				if (isDoubleScreen && info.view != mDoubleTouchView) {
					continue;
				}

				if (info.channelID == id) {
					if (selectRecordView(info.view)) {
						m_RecordImageView.setBackgroundResource(R.drawable.record);
					}
					ChangeRecordInView(info.view);

					if (m_iAudioView != null && m_bAudioFlag && m_iAudioView == info.view) {
						if (m_iAudioView == m_vSingleView) {
							m_AudioImageView.setBackgroundResource(R.drawable.audio);
						}
						m_iAudioView.setAudio(false);
						m_iAudioView.invalidate();
					}

					// The caption is saved before freeing and put back after, so the tile still
					// names its channel.
					String mation = info.view.getChannelInformation();
					info.view.ReleaseResource();
					info.view.invalidate();
					info.view.setChannelInformation(mation);

					m_MediaBrokenList.add(info);
				}
			}
		}
	}

	/**
	 * When the media server logs in, asks for live-preview rights again for the tiles bound to
	 * that channel. In enlarged mode only the enlarged tile's channel is asked for.
	 */
	public void onMediaServerLoginSuccess(int channelID) {
		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size(); i++) {
				DeviceVideoViewInfo info = m_lVideoViewList.get(i);
				if (info.channelID == channelID) {
					if (isDoubleScreen) {
						if (mDoubleTouchView == info.view) {
							mServerManager.sendAuthorCheckMessage(mServerManager.GetDeviceChannel(channelID), RIGHT_CHECK_TYPE.RIGHT_CHECK_LIVE_PREVIEW);
							Log.d(TAG, "--mediaserver login success send request live id is " + channelID);
						}
					} else {
						mServerManager.sendAuthorCheckMessage(mServerManager.GetDeviceChannel(channelID), RIGHT_CHECK_TYPE.RIGHT_CHECK_LIVE_PREVIEW);
						Log.d(TAG, "==mediaserver login success send request live id is " + channelID);
					}

				}
			}
		}
	}

	// 更改视图ID

	public void changeGUIDInView(int id, GUID iGuid, GUID iBeforeID) {
		// Moves a channel's tile to a new GUID, but only when the tile still holds iBeforeID.
		// GUIDs are compared by reference, so iBeforeID must be the same object the tile holds.
		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size(); i++) {
				DeviceVideoViewInfo info = m_lVideoViewList.get(i);
				if (info == null) {
					continue;
				}

				if (info.channelID == id) {
					if (info.view.getGUID() == iBeforeID) {
						info.view.setGUID(iGuid);
						info.view.setChannelInformation(getChannelInformation(id));
						break;
					}
				}
			}
		}
	}

	// 彻底删除channel的信息
	public boolean DeleteChannelView(int id) {
		// Unbinds and frees the first tile bound to the channel and clears its record state and
		// audio icon. Returns true when a tile was found.
		boolean isDeleteChannelInfo = false;
		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size();) {
				DeviceVideoViewInfo info = m_lVideoViewList.get(i);
				if (info == null) {
					i++;
					continue;
				}
				if (info.channelID == id) {
					isDeleteChannelInfo = true;
					info.view.ReleaseResource();
					info.view.invalidate();
					// The entry is removed before the record clean-up, which matches by tile and
					// not by list position. The method returns right after.
					m_lVideoViewList.remove(i);

					if (selectRecordView(info.view)) {
						m_RecordImageView.setBackgroundResource(R.drawable.record);
					}
					ChangeRecordInView(info.view);

					if (m_bAudioFlag && m_iAudioView != null && m_iAudioView == info.view) {
						m_AudioImageView.setBackgroundResource(R.drawable.audio);

					}
					isDeleteChannelInfo = true;
					return isDeleteChannelInfo;
				} else {
					i++;
				}
			}
		}

		return isDeleteChannelInfo;
	}

	/**
	 * Same as DeleteChannelView(int), but the binding stays in the list, so the tile keeps its
	 * channel id.
	 */
	public boolean CloseChannelView(int id) {
		boolean isDeleteChannelInfo = false;
		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size();) {
				DeviceVideoViewInfo info = m_lVideoViewList.get(i);
				if (info == null) {
					i++;
					continue;
				}
				if (info.channelID == id) {
					isDeleteChannelInfo = true;
					info.view.ReleaseResource();
					info.view.invalidate();

					if (selectRecordView(info.view)) {
						m_RecordImageView.setBackgroundResource(R.drawable.record);
					}
					ChangeRecordInView(info.view);

					if (m_bAudioFlag && m_iAudioView != null && m_iAudioView == info.view) {
						m_AudioImageView.setBackgroundResource(R.drawable.audio);
					}
					isDeleteChannelInfo = true;
					return isDeleteChannelInfo;
				} else {
					i++;
				}
			}
		}

		return isDeleteChannelInfo;
	}

	/**
	 * Frees and unbinds every tile whose channel is in the list, matching on the channel's dwID.
	 * An empty or null list does nothing.
	 */
	public void DeleteChannelView(List<NCFG_DEVICE_CH_INFO> iChannelInfoList) {
		if (iChannelInfoList == null) {
			return;
		}
		if (iChannelInfoList.size() == 0) {
			return;
		}
		if (m_lVideoViewList == null) {
			return;
		}

		for (int i = 0; i < iChannelInfoList.size(); i++) {
			NCFG_DEVICE_CH_INFO iDeviceCHInfo = iChannelInfoList.get(i);
			if (iDeviceCHInfo == null) {
				continue;
			}

			for (int j = 0; j < m_lVideoViewList.size(); j++) {
				DeviceVideoViewInfo info = m_lVideoViewList.get(j);
				if (info == null) {
					continue;
				}

				if (info.channelID == iDeviceCHInfo.dwID) {
					info.view.ReleaseResource();
					info.view.invalidate();
					m_lVideoViewList.remove(j);
					if (selectRecordView(info.view)) {
						m_RecordImageView.setBackgroundResource(R.drawable.record);
					}
					ChangeRecordInView(info.view);

					if (m_bAudioFlag && m_iAudioView != null && m_iAudioView == info.view) {
						m_AudioImageView.setBackgroundResource(R.drawable.audio);
					}

				}
			}
		}
	}

	/**
	 * Empties the list that the back and open-list buttons add to.
	 */
	public void ClearSingleTapList() {
		if (m_iSingleViewList != null) {
			m_iSingleViewList.clear();
		}
	}

	// 得到通道信息

	private String getChannelInformation(int channelID) {
		// Builds the caption "device channel" from both names. It gives an empty string when
		// either lookup fails.
		String name = "";
		NCFG_DEVICE_INFO iDeviceInfo = mServerManager.getDeviceInfoFromChannelID(channelID);
		if (iDeviceInfo == null) {
			return name;
		}
		NCFG_DEVICE_CH_INFO iChannelInfo = mServerManager.GetDeviceChannel(channelID);
		if (iChannelInfo == null) {
			return name;
		}

		name = SysHelper.getName(iDeviceInfo.name);
		name += " ";
		name += SysHelper.getName(iChannelInfo.name);
		return name;
	}

	// 将通道添加到当前选中的视图
	public boolean addChannelInView(int id) {
		// Binds the channel to the selected tile, selecting tile 1 if none is selected. It returns
		// false only when the channel is already on some tile. For example, if the selected tile
		// shows channel 3 and channel 5 is added, channel 3's live request is stopped and the same
		// entry is rebound to 5.
		boolean isAdd = true;
		if (m_vSingleView == null) {
			m_vSingleView = mVideoView1;
		}

		String m_iChannelInformation = getChannelInformation(id);

		if (m_lVideoViewList == null) {
			m_lVideoViewList = new ArrayList<DeviceVideoViewInfo>();
		}
		if (m_lVideoViewList.size() == 0) {
			DeviceVideoViewInfo info = new DeviceVideoViewInfo();
			info.view = m_vSingleView;
			info.channelID = id;
			info.view.setChannelID(id);
			m_lVideoViewList.add(info);
			info.view.setChannelInformation(m_iChannelInformation);
		} else {
			// A channel may be bound to one tile only. A duplicate is refused and nothing changes.
			if (!checkID(id)) {
				int i = 0;
				while (i < m_lVideoViewList.size()) {
					DeviceVideoViewInfo info = m_lVideoViewList.get(i);
					if (info != null && info.view == m_vSingleView) {
						// The stop request needs the tile's GUID, so a tile that never got one is
						// just freed.
						GUID iGuid = info.view.getGUID();
						if (iGuid != null) {
							mServerManager.stopRequestLiveMessage(info.channelID, iGuid);
						}

						info.view.ReleaseResource();
						info.channelID = id;
						info.view.setChannelID(id);

						m_lVideoViewList.set(i, info);

						info.view.setChannelInformation(m_iChannelInformation);
						return isAdd;
					}
					i++;
				}
				// The selected tile had no binding, so a new entry is appended.
				DeviceVideoViewInfo iInfo = new DeviceVideoViewInfo();
				iInfo.view = m_vSingleView;
				iInfo.channelID = id;
				iInfo.view.setChannelID(id);

				m_lVideoViewList.add(iInfo);

				iInfo.view.setChannelInformation(m_iChannelInformation);
			} else {
				isAdd = false;
			}
		}

		return isAdd;
	}

	/**
	 * Removes only the list entry. The tile itself is not freed or cleared here.
	 */
	public boolean deleteChannelInView(int id) {
		boolean isDelete = false;
		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size(); i++) {
				DeviceVideoViewInfo info = m_lVideoViewList.get(i);
				if (id == info.channelID) {
					isDelete = true;
					m_lVideoViewList.remove(i);
					break;
				}
			}
		}

		return isDelete;
	}

	// 检查ID是否存在
	public boolean checkID(int iChannelID) {
		// True when any tile is bound to the channel id. Null entries are skipped.
		boolean isContain = false;

		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size(); i++) {
				DeviceVideoViewInfo iDeviceViewInfo = m_lVideoViewList.get(i);
				if (iDeviceViewInfo == null)
					continue;

				if (iDeviceViewInfo.channelID == iChannelID) {
					isContain = true;
					break;
				}
			}
		}

		return isContain;
	}

	/**
	 * Gives the channel's tile the GUID it now streams under. Audio is turned off if it was on
	 * that tile, the icons are reset if the tile is selected, and its record entry is dropped.
	 */
	public void setChannelInView(int channelID, GUID guid) {
		m_rSingleTapLock.lock();
		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size(); i++) {
				DeviceVideoViewInfo iDeviceViewInfo = m_lVideoViewList.get(i);
				if (iDeviceViewInfo == null)
					continue;

				if (iDeviceViewInfo.channelID == channelID) {
					iDeviceViewInfo.view.setGUID(guid);

					// Only m_iAudioView is compared here; it is set only while audio is on.
					if (m_iAudioView != null && m_iAudioView == iDeviceViewInfo.view) {
						changeRequestAudio(iDeviceViewInfo.channelID, false);
					}

					if (iDeviceViewInfo.view == m_vSingleView) {
						m_RecordImageView.setBackgroundResource(R.drawable.record);
						m_AudioImageView.setBackgroundResource(R.drawable.audio);
					}

					ChangeRecordInView(iDeviceViewInfo.view);
					break;
				}
			}
		}
		m_rSingleTapLock.unlock();
	}

	// 界面维护

	private VideoView getViewInTouch(MotionEvent e) {
		// In enlarged mode the enlarged tile is returned whatever the position. Otherwise the tile
		// is chosen by column and row. For example, at density 1 a touch at (100,100) gives y 55
		// in the area, which is view1, and (200,100) gives view2. It returns null when no branch
		// matches.
		VideoView iView = null;
		if (isDoubleScreen) {
			iView = mDoubleTouchView;
		} else {

			Log.e(TAG, e.getX() + "," + e.getY());
			// Y is shifted by the title height so that 0 is the top of the video area. A touch
			// exactly on the column border, where x equals the view width, belongs to the right
			// column.
			if (e.getX() < m_iVideoView1Width && (e.getY() - m_iTitleHeight) < m_iVideoView1Height) {
				iView = mVideoView1;

			} else if (e.getX() < m_iVideoView1Width && e.getY() > m_iVideoView1Height
					&& (e.getY() - m_iTitleHeight) < (m_iVideoView1Height + m_iVideoView1Height + 1)) {
				iView = mVideoView3;

			} else if (e.getX() >= m_iVideoView1Width && (e.getY() - m_iTitleHeight) < m_iVideoView1Height) {
				iView = mVideoView2;

			} else if (e.getX() >= m_iVideoView1Width && e.getY() > m_iVideoView1Height
					&& (e.getY() - m_iTitleHeight) < (m_iVideoView1Height + m_iVideoView1Height + 1)) {
				iView = mVideoView4;
			}
		}

		return iView;
	}

	// 缩放，显示选中的视图信息
	private void setVideoScale(int iStatus) {
		// Does nothing before a tile was ever enlarged. The tag set in init tells which slot to
		// restore.
		if (mDoubleTouchView == null) {
			return;
		}

		int flag = (Integer) mDoubleTouchView.getTag();
		switch (iStatus) {
		case SCREEN_FULL: {
			Log.e("VideoViewLayout", "SCREEN_FULL");
			// The enlarged tile covers two tiles plus 1 px each way from view1's origin. At
			// density 1 that is 313x281 at (1,1).
			updateVideoViewToLayout(mContext, mDoubleTouchView, m_iVideoView1Width * 2 + 1, m_iVideoView1Height * 2 + 1,
					m_iVideoView1Left, m_iVideoView1Top, 1);
			mDoubleTouchView.sizeChanged(m_iVideoView1Width * 2 + 1, m_iVideoView1Height * 2 + 1);

			if (flag == 1) {
				mVideoView2.setVisibility(GONE);
				mVideoView3.setVisibility(GONE);
				mVideoView4.setVisibility(GONE);
			} else if (flag == 2) {
				mVideoView1.setVisibility(GONE);
				mVideoView3.setVisibility(GONE);
				mVideoView4.setVisibility(GONE);
			} else if (flag == 3) {
				mVideoView2.setVisibility(GONE);
				mVideoView1.setVisibility(GONE);
				mVideoView4.setVisibility(GONE);
			} else if (flag == 4) {
				mVideoView2.setVisibility(GONE);
				mVideoView3.setVisibility(GONE);
				mVideoView1.setVisibility(GONE);
			}

			break;
		}
		// Puts the tile back in its own slot and shows the other three.
		case SCREEN_DEFAULT: {
			if (flag == 1) {
				updateVideoViewToLayout(mContext, mDoubleTouchView, m_iVideoView1Width, m_iVideoView1Height,
						m_iVideoView1Left, m_iVideoView1Top, 1);
				mDoubleTouchView.sizeChanged(m_iVideoView1Width, m_iVideoView1Height);

				mVideoView2.setVisibility(VISIBLE);
				mVideoView3.setVisibility(VISIBLE);
				mVideoView4.setVisibility(VISIBLE);
			} else if (flag == 2) {
				updateVideoViewToLayout(mContext, mDoubleTouchView, m_iVideoView2Width, m_iVideoView2Height,
						m_iVideoView2Left, m_iVideoView2Top, 1);
				mDoubleTouchView.sizeChanged(m_iVideoView2Width, m_iVideoView2Height);
				mVideoView1.setVisibility(VISIBLE);
				mVideoView3.setVisibility(VISIBLE);
				mVideoView4.setVisibility(VISIBLE);
			} else if (flag == 3) {
				updateVideoViewToLayout(mContext, mDoubleTouchView, m_iVideoView3Width, m_iVideoView3Height,
						m_iVideoView3Left, m_iVideoView3Top, 1);
				mDoubleTouchView.sizeChanged(m_iVideoView3Width, m_iVideoView3Height);
				mVideoView1.setVisibility(VISIBLE);
				mVideoView2.setVisibility(VISIBLE);
				mVideoView4.setVisibility(VISIBLE);
			} else {
				// This branch handles tag 4 and any other tag.
				updateVideoViewToLayout(mContext, mDoubleTouchView, m_iVideoView4Width, m_iVideoView4Height,
						m_iVideoView4Left, m_iVideoView4Top, 1);
				mDoubleTouchView.sizeChanged(m_iVideoView4Width, m_iVideoView4Height);
				mVideoView1.setVisibility(VISIBLE);
				mVideoView2.setVisibility(VISIBLE);
				mVideoView3.setVisibility(VISIBLE);
			}

			break;
		}
		}
	}

	/****************************************************************************/
	/*         9--------暂停显示，录像，音频恢复------9                                                     */
	/****************************************************************************/
	public void startRequestLive() {
		// Resumes the live requests for the visible tiles; stopRequestLive pauses them.
		StartRequestLive(true);
	}

	public void stopRequestLive() {
		StartRequestLive(false);
	}

	/**
	 * In enlarged mode only the enlarged tile's stream changes, and only when it has both a GUID
	 * and a channel. Otherwise every bound tile with a device channel is changed.
	 */
	private void StartRequestLive(boolean bFlag) {
		if (m_lVideoViewList == null) {
			return;
		}

		if (isDoubleScreen) {
			GUID iGuid = mDoubleTouchView.getGUID();
			int channelID = mDoubleTouchView.GetChannelID();
			if ((iGuid == null) || (channelID == -1)) {
				return;
			}

			mServerManager.ChangeRequestLiveMessage(mServerManager.GetDeviceChannel(channelID), bFlag, iGuid);
		} else {
			for (int i = 0; i < m_lVideoViewList.size(); i++) {
				DeviceVideoViewInfo information = m_lVideoViewList.get(i);
				if (information == null) {
					continue;
				}

				NCFG_DEVICE_CH_INFO iDeviceInfo = mServerManager.GetDeviceChannel(information.channelID);
				if (iDeviceInfo != null) {
					mServerManager.ChangeRequestLiveMessage(iDeviceInfo, bFlag, information.view.getGUID());

					Log.d(TAG, "stop live request channelID is:" + iDeviceInfo.dwID);
				}
			}
		}
	}

	// 恢复除双击外的视图
	private void startLiveBesidesDoubleView() {
		StartLiveBesidesDoubleView(true);
	}

	// 暂停除双击外的视图
	private void stopLiveBesidesDoubleView() {
		StartLiveBesidesDoubleView(false);
	}

	/**
	 * Pauses or resumes every bound tile except the enlarged one. Audio on another tile is paused
	 * or resumed too, while m_bAudioFlag stays unchanged.
	 */
	private void StartLiveBesidesDoubleView(boolean bFlag) {
		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size(); i++) {
				DeviceVideoViewInfo information = m_lVideoViewList.get(i);
				if (information == null) {
					continue;
				}

				if (mDoubleTouchView == information.view) {
					continue;
				}

				NCFG_DEVICE_CH_INFO iDeviceInfo = mServerManager.GetDeviceChannel(information.channelID);
				if (iDeviceInfo != null) {
					GUID iGuid = information.view.getGUID();
					// On pause a tile without a GUID sends nothing, but it is still told to
					// release its picture.
					if (!bFlag) {
						if (iGuid != null) {
							mServerManager.ChangeRequestLiveMessage(iDeviceInfo, bFlag, iGuid);
						}
						information.view.OnDoubleTapRelease();
					} else {
						// On resume the request is sent even with a null GUID, and recording is
						// resumed for that tile.
						mServerManager.ChangeRequestLiveMessage(iDeviceInfo, bFlag, iGuid);
						ReStartRecord(information.view);
					}
					Log.d(TAG, "stop live request channelID is:" + iDeviceInfo.dwID);
				}
			}

			// With no audio tile there is no audio request to change.
			if (m_iAudioView == null) {
				return;
			}

			if (m_bAudioFlag && mDoubleTouchView != m_iAudioView) {
				mServerManager.RequestAudioMessage(getChannelIDInList(m_iAudioView), bFlag);
			}
		}
	}

	/**
	 * Calls onPauseRecord(true) for each record entry of the tile, the same call startRecord()
	 * makes.
	 */
	private void ReStartRecord(VideoView iView) {
		if (m_lRecordViewList == null) {
			return;
		}

		for (int i = 0; i < m_lRecordViewList.size(); i++) {
			RecordVideoViewInfo iRecordviewInfo = m_lRecordViewList.get(i);
			if (iRecordviewInfo == null) {
				continue;
			}

			if (iRecordviewInfo.view == iView) {
				iRecordviewInfo.view.onPauseRecord(true);
			}
		}
	}

	// 停止声音
	public void stopRequestAudio() {
		// Turns audio off through changeRequestAudio, which clears the flag and the audio tile. In
		// enlarged mode this happens only when audio is on the enlarged tile. The tile's audio
		// marker and the icon are left as they are.
		if (isDoubleScreen) {
			if (m_bAudioFlag && m_iAudioView != null && m_iAudioView == mDoubleTouchView) {
				changeRequestAudio(getChannelIDInList(m_iAudioView), false);
			}
		} else {
			if (m_bAudioFlag && m_iAudioView != null) {
				changeRequestAudio(getChannelIDInList(m_iAudioView), false);
			}
		}
	}

	/**
	 * Full local and remote audio stop. The marker, icon and request are all reset, but only while
	 * the audio tile is still bound.
	 */
	public void stopAudio() {
		if (m_bAudioFlag && m_iAudioView != null) {
			int channelID = getChannelIDInList(m_iAudioView);
			if (channelID != -1) {
				m_iAudioView.setAudio(false);
				m_iAudioView.invalidate();
				changeRequestAudio(channelID, false);
				m_AudioImageView.setBackgroundResource(R.drawable.audio);
			}
		}
	}

	// 恢复音频
	public void startRequestAudio() {
		// Re-sends the audio-on request without changing local state. It only acts while the flag
		// is set and an audio tile exists.
		if (isDoubleScreen) {
			if (m_bAudioFlag && m_iAudioView != null && m_iAudioView == mDoubleTouchView) {
				mServerManager.RequestAudioMessage(getChannelIDInList(m_iAudioView), true);
			}
		} else {
			if (m_bAudioFlag && m_iAudioView != null) {
				mServerManager.RequestAudioMessage(getChannelIDInList(m_iAudioView), true);
			}
		}
	}

	/**
	 * Resets the screen to its starting state. Recording stops and the record list is cleared,
	 * every binding is dropped, tile 1 is selected, enlarged mode is left, and audio, PTZ and
	 * alarms are reset. All four tiles are freed.
	 */
	public void endLiveView() {
		if (m_lRecordViewList != null) {
			ReleaseRecord();
		}

		if (m_lVideoViewList != null) {
			m_lVideoViewList.clear();
		}

		// Selection moves back to tile 1, so the next addChannelInView fills it.
		m_vSingleView.setDrawRect(false);
		mVideoView1.setDrawRect(true);
		m_vSingleView = mVideoView1;
		if (m_iSingleViewList != null) {
			m_iSingleViewList.clear();
		}

		// The grid is restored before mDoubleTouchView is cleared, because setVideoScale needs it.
		if (isDoubleScreen) {
			setVideoScale(SCREEN_DEFAULT);
			isDoubleScreen = false;
		}
		mDoubleTouchView = null;

		m_AudioImageView.setBackgroundResource(R.drawable.audio);
		m_bAudioFlag = false;
		if (m_iAudioView != null) {
			m_iAudioView.setAudio(m_bAudioFlag);
			m_iAudioView.invalidate();
			m_iAudioView = null;
		}

		m_RecordImageView.setBackgroundResource(R.drawable.record);

		m_bPTZVisible = false;
		sLayout.setVisibility(View.GONE);
		m_PTZImageView.setBackgroundResource(R.drawable.ptz);

		if (m_AlarmInformationList != null) {
			m_AlarmInformationList.clear();
		}

		mVideoView1.ReleaseResource();
		mVideoView2.ReleaseResource();
		mVideoView3.ReleaseResource();
		mVideoView4.ReleaseResource();
	}

	/**
	 * Calls onPauseRecord(true) on each recording tile, then drops every entry.
	 */
	private void ReleaseRecord() {
		if (m_lRecordViewList != null) {
			int iCount = m_lRecordViewList.size();

			for (int i = 0; i < iCount; i++) {
				RecordVideoViewInfo info = m_lRecordViewList.get(i);
				if (info == null) {
					continue;
				}

				if (info.isRecord) {
					info.view.onPauseRecord(true);
				}
			}

			m_lRecordViewList.clear();
		}
	}

	/****************************************************************************/
	/*             9-------关闭录像线程-------9                                                */
	/****************************************************************************/
	public void stopRecord() {
		startRecord(false);
	}

	public void startRecord() {
		startRecord(true);
	}

	/**
	 * Calls onPauseRecord with the flag on every recording tile; the entries stay in the list.
	 */
	private void startRecord(boolean bFlag) {
		if (m_lRecordViewList != null) {
			for (int i = 0; i < m_lRecordViewList.size(); i++) {
				RecordVideoViewInfo info = m_lRecordViewList.get(i);
				if (info == null) {
					continue;
				}

				if (info.isRecord) {
					info.view.onPauseRecord(bFlag);
				}
			}
		}
	}

	/**
	 * Stops every recording tile. Finished entries are collected in a second list and removed
	 * after the loop, so the loop indexes never shift.
	 */
	public void stopAllRecord() {
		if (m_lRecordViewList != null) {
			List<RecordVideoViewInfo> iRecordViewList = new ArrayList<RecordVideoViewInfo>();
			for (int i = 0; i < m_lRecordViewList.size(); i++) {
				RecordVideoViewInfo info = m_lRecordViewList.get(i);
				if (info == null)
					continue;

				if (info.isRecord) {
					info.view.stopRecord();
					info.isRecord = false;
					iRecordViewList.add(info);
					info.view.invalidate();
				}
			}

			m_lRecordViewList.removeAll(iRecordViewList);
			m_RecordImageView.setBackgroundResource(R.drawable.record);
		}
	}

	// 测试视图是否在播放

	private boolean isVideoViewPlay(VideoView iView) {
		// True only when the tile is bound to a channel and has finished initialising.
		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size(); i++) {
				DeviceVideoViewInfo info = m_lVideoViewList.get(i);
				if (iView == info.view) {
					if (iView.m_bInitSucceed) {
						return true;
					}
				}
			}
		}

		return false;
	}

	// 得到视图中的ID值
	private int getChannelIDInList(VideoView iView) {
		// Gives the channel of the first entry bound to the tile, or -1 when it is unbound or
		// there is no list.
		if (m_lVideoViewList != null) {
			for (int i = 0; i < m_lVideoViewList.size(); i++) {
				DeviceVideoViewInfo information = m_lVideoViewList.get(i);
				if (iView == information.view) {
					return information.channelID;
				}
			}

			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * Appends an alarm message and scrolls the list to it.
	 */
	public void Server_AlarmData(String iMessage) {
		if (m_AlarmInformationList == null) {
			m_AlarmInformationList = new ArrayList<String>();
		}

		m_AlarmInformationList.add(iMessage);
		// A new adapter is built over the same list on each message.
		m_AlarmAdapter = new AlarmMessageAdapter(mContext, m_AlarmInformationList, mWidthDensity, mHeightDensity);
		m_AlarmInformationView.setAdapter(m_AlarmAdapter);
		// Scrolls to the last row so the newest alarm is visible.
		m_AlarmInformationView.setSelection(m_AlarmInformationView.getCount() - 1);
	}

	/**
	 * The first frame after audio starts fixes the player's node, sample rate, bit width and
	 * channel count. Later frames are only queued until audio is turned off.
	 */
	public void Server_AudioData(CFrameData frameData) {
		if (m_AudioPlay == null) {
			m_AudioPlay = new AudioPlay(frameData.iNodeID);
			m_AudioPlay.StartAudioPlay(frameData.iSampleRateInHz, frameData.b8BitWidth, frameData.bMono);
		}

		if (m_AudioPlay != null) {
			m_AudioPlay.AddAudioFrame(frameData);
		}
	}

	/**
	 * Hands each frame to every tile bound to the frame's node id. In enlarged mode only the
	 * enlarged tile gets it, so the hidden tiles receive nothing.
	 */
	public void Server_VideoData(CFrameData frameData) {
		if (m_lVideoViewList == null) {
			m_lVideoViewList = new ArrayList<DeviceVideoViewInfo>();
		}

		// The size is read once, so the loop runs over the entries present when the frame arrived.
		int iLength = m_lVideoViewList.size();
		for (int i = 0; i < iLength; i++) {
			// A failing tile is logged and skipped, so the other tiles still get the frame.
			try {
				DeviceVideoViewInfo deviceViewInfo = m_lVideoViewList.get(i);
				if (deviceViewInfo.channelID == frameData.iNodeID) {
					if (isDoubleScreen) {
						if (deviceViewInfo.view == mDoubleTouchView) {
							deviceViewInfo.view.setData(frameData);
						}
					} else {
						deviceViewInfo.view.setData(frameData);
					}
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Holds the view and whether it is recording. A stop entry is only passed into
	 * updateRecordView and is never stored.
	 */
	class RecordVideoViewInfo {
		public VideoView view;
		public boolean isRecord;
	}

	/**
	 * One tile and the channel it is bound to. channelID matches the node id of incoming frames.
	 */
	class DeviceVideoViewInfo {
		public VideoView view;
		public int channelID;
	}

	/**
	 * On a false result, removes the tile's record entry. If that tile is selected, or enlarged,
	 * the record icon is reset through RecordHandler.
	 */
	@Override
	public void RecordSuccess(VideoView v, boolean bFlag) {
		if (m_lRecordViewList != null) {
			for (int i = 0; i < m_lRecordViewList.size(); i++) {
				RecordVideoViewInfo info = m_lRecordViewList.get(i);
				if (info == null) {
					continue;
				}

				if (info.view == v) {
					if (!bFlag) {
						if ((isDoubleScreen && mDoubleTouchView == v) || (m_vSingleView == v)) {
							// The icon change is posted through RecordHandler, so it runs on the
							// thread that created this layout whatever thread calls in.
							RecordHandler.sendEmptyMessage(0);
						}
						m_lRecordViewList.remove(info);
					}
				}
			}
		}
	}

	/**
	 * On success, shows the flash overlay and a toast. On failure, only a toast.
	 */
	@Override
	public void CaptureSuccess(boolean bFlag) {
		if (bFlag) {
			ShowCaptureFlashLight();
			Toast.makeText(getContext(), getContext().getString(R.string.Capture_Success), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getContext(), getContext().getString(R.string.Capture_fail), Toast.LENGTH_SHORT).show();
		}
	}
}
