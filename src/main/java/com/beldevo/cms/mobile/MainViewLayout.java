/*
 * Acts as the root view of the mobile client. It stacks full-screen views (login, the tabbed
 * manager, live, local playback, capture, remote playback) inside one absolute sub-layout and
 * switches between them by visibility and screen orientation. Server events arrive through the
 * CServerManagerInterface callbacks. Most callbacks only pack a Message and post it to mHandler,
 * so view changes run on the handler's thread wherever the callback came from; the message kind
 * travels in arg1, the payload in obj, and a second integer in what or arg2. Logout, a kick-out
 * and a lost login server all run one reset: release the server manager, drop every view, create a
 * new manager and rebuild the login screen. The activity, screen size, layout params and
 * orientation listener must be set before messages are handled or views are built.
 */
package com.beldevo.cms.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.info.CFrameData;
import com.beldevo.cms.info.ECMS_REC_FILE_EVENT_LOG;
import com.beldevo.cms.info.GUID;
import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.info.NCFG_DISPTCH_TREE_INFO;
import com.beldevo.cms.info.NODE_CONNECT_STATE;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.server.CServerManagerInterface;
import com.beldevo.cms.server.CStorageServer;
import com.beldevo.cms.ui.BaseAbsoluteLayout;
import com.beldevo.cms.util.ErrorCode;
import com.beldevo.cms.util.RIGHT_CHECK_TYPE;

import java.util.ArrayList;
import java.util.List;

public class MainViewLayout extends BaseAbsoluteLayout implements CServerManagerInterface {

	/**
	 * Return IDs for confirmation dialogs, compared in ChooseAlertDialog_Positive_Clicked.
	 * ALARM_SERVER_DISCONNECTED also serves as a handler code in arg1. These values sit far above
	 * the 0x0000 to 0x001E handler codes, so the two ranges do not overlap.
	 */
	private final static int LOGIN_SERVER_DISCONNECTED 	= 0x4445;	//登录服务器断开连接：17477
	private final static int MEDIA_SERVER_DISCONNECTED 	= 0x4446;	//视频服务器断开连接：17478
	private final static int ALARM_SERVER_DISCONNECTED 	= 0x4447;	//报警服务器断开连接：17479
	
	/**
	 * Dialog ID for the exit confirmation shown by IsExitApp. A positive answer either leaves the
	 * visible full-screen view or ends the process.
	 */
	private final static int EXIT_APPLICATION 	= 0x0000115C;				// 退出程序：4444
	private final static int LOGOUT_APP 		= ALARM_SERVER_DISCONNECTED + 1;	//注销：17480
	
	/**
	 * Parent of every full-screen child. SetupLayout builds it at this view's size, so it must
	 * exist before any Show method adds a view to it, and ReleaseMethod sets it back to null.
	 */
	private BaseAbsoluteLayout 	m_iSubViewLayout 			= null;
	private LoginViewLayout		m_iLoginView 				= null;
	/**
	 * The list panels (server list, playback list, capture list, remote play list) are handed to
	 * mManagerView as pages. RemotePlayView, VideoViewLayout, PlayBackView and CaptureView are
	 * added straight to m_iSubViewLayout at full size.
	 */
	private ServerListViewLayout m_iServerListView 			= null;
	private RemotePlayView 		m_iRemotePlayView 			= null;
	private RemotePlayLayout 	m_iRemotePlayLayout 		= null;
	
	private VideoViewLayout		m_iVideoView 				= null;
	private PlayBackViewLayout 	m_iPlayBackView 			= null;
	private CaptureViewLayout 	m_iCaptureViewLayout 		= null;
	
	private PlayBackView 		m_iPlayView 				= null;
	private CaptureView 		m_iCaptureView 				= null;

	private ProgressDialog 		m_dProgressDialog 			= null;
		
	/**
	 * Portrait width and height from setScreenPara. Every child is sized from them, and
	 * onConfiguration swaps them for landscape.
	 */
	private int					m_iScreenWidth;
	private int					m_iScreenHeight;
	private Context 			mContext;

	  //自定义接口，在父类里面定义,在子类中实现该接口
	private ConfigurationChanged m_iChanged;
	
	/**
	 * These four fields hold the same list objects passed to LoginServer_UpdateServerList, not
	 * copies. When ReleaseMethod clears them, it empties those shared lists in place.
	 */
	private List<NCFG_DEVICE_INFO> mDeviceInfoList 		= null; //保存服务器设备信息链表
	private List<NCFG_DEVICE_CH_INFO> mDeviceChannelList 	= null; //保存设备通道信息链表
	private List<NCFG_AREA_INFO> mAreaInfoList 			= null; //保存区域信息链表
	private List<NCFG_DISPTCH_TREE_INFO> mAreaTreeList 	= null; //保存树状结构列表
	/**
	 * Alarm texts received while no live view exists. When MESSAGE_OPENLIVEVIEW or
	 * MESSAGE_SERVERLIST_CLICK first creates the live view, they are replayed into it and then
	 * cleared.
	 */
	private List<String> mAlarmStateList 				= new ArrayList<String>(); //保存报警信息
	
	/**
	 * Owning activity from setActivity. The handler reads isFinishing on every message, so this
	 * must be set before the first message is handled.
	 */
	private CMSMobileActivity activity;
	/**
	 * Created by InitServerManager with this view as its callback target, and set to null in
	 * ReleaseMethod. During a reset, ReleaseServer must therefore run before ReleaseMethod, and
	 * InitServerManager must run before any view that is given the manager.
	 */
	private CServerManager mServerManager 					= null; //服务器操作
	
	private ManagerView			mManagerView 				= null;
	
	/**
	 * Handler codes, read from Message.arg1, and each must be distinct because one switch
	 * dispatches on them. LOGIN_FAIL is 0, which is also the value arg1 holds when a message is
	 * obtained and left unset.
	 */
	public final static int  LOGIN_SUCCESS 				= 1;		// 登陆服务器成功
	public final static int  LOGIN_FAIL 				= 0; 		// 登陆服务器失败
	public final static int  SERVERLIST_UPDATE 			= 0x0002;  	// 服务器列表更新
	public final static int  AUTHOR_CHECK_FAIL 			= 0x0003;  	// 认证失败
	public final static int  MESSAGE_LOGINSERVER_DIS_CONNECT 	= 0x0004;  	// 登录服务器断开连接
	public final static int  MESSAGE_LIVE_SUCCESS 		= 0x0005;  	// 请求实时视频成功
	public final static int  MESSAGE_LIVE_FAIL 			= 6;	   	// 请求实时视频失败
	public final static int  MESSAGE_ADD_DEVICE_CHANNEL = 0x0007;  	// 添加设备通道
	public final static int  MESSAGE_ALARM_INFORMATION 	= 0x0008;  	// 报警插信息
	public final static int  MESSAGE_PLAYBACK 			= 0x0009;  	// 录像回放
	public final static int  MESSAGE_CAPTURE 			= 0x000A;  	// 抓拍回放
	public final static int  MESSAGE_END_PLAYBACK 		= 0x000B;  	// 结束回放
	public final static int  MESSAGE_END_CAPTURE 		= 0x000C;  	// 结束抓拍
	public final static int  MESSAGE_END_LIVE 			= 0x000D;  	// 结束直播
	public final static int  MESSAGE_OPEN_SERVERLIST 	= 0x000E;  	// 打开服务器列表
	public final static int  MESSAGE_MEDIASERVER_DIS_CONNECTED = 0x000F; 	// 视频服务器断开
	public final static int  MESSAGE_ALARMSERVER_DIS_CONNECTED = 0x0010; 	// 报警服务器断开
	public final static int  MESSAGE_OPENLIVEVIEW 		= 0x0011;  	// 打开视频窗口
	public final static int  MESSAGE_SERVERLIST_CLICK 	= 0x0012; 	// 点击服务器
	public final static int  MESSAGE_STOP_LIVE 			= 0x0014; 	// 停止直播
	public final static int  MESSAGE_DELETE 			= 0x0013; 	// 关闭视频通道
	public final static int	 MESSAGE_MEDIA_LOGINSUCCESS	= 0x0015;
	public final static int  MESSAGE_DELETE_DEVICE		= 0x0016; 	// 删除视频通道
	public final static int  MESSAGE_LOGOUT 			= 0x0017; 	// 注销	
	public final static int  MESSAGE_OPEN_REMOTE_PLAY 	= 0x0019; 	// 打开远程回放
	public final static int  MESSAGE_CLOSE_DEVICE 		= 0x0018; 	// 远程断开连接
	public final static int  MESSAGE_END_REMOTE_PLAY 	= 0x001A; 	// 结束远程回放
	public final static int  MESSAGE_STORAGESERVER_DIS_CONNECTED = 0x001B; //存储服务器断开连接
	public final static int  MESSAGE_CLOSE_CHANNEL		= 0x001C;	//关闭通道
	//管理后台
	public final static int MESSAGE_LOCK_ACCESS_ALARM = 0x001D; // 弹出锁定用户信息：29
	public final static int MESSAGE_KICK_USER = 0x001E;			// 踢出用户
	/**
	 * Localized alarm-type labels loaded in the constructor. They are static, so they stay null
	 * until the first MainViewLayout is built, and each new instance overwrites them for all
	 * instances.
	 */
	public static String VIDEO_LOSS = null;
	public static String MOTION = null;
	public static String SENSOR = null;
	
	/**
	 * Dispatch hub for posted messages. The no-argument Handler constructor runs during field
	 * initialization, so the handler binds to the Looper of the thread that constructs this view,
	 * and every case below runs on that thread. Messages handled after the activity starts
	 * finishing are dropped.
	 */
	private Handler	mHandler					= new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(activity.isFinishing())
			{
				return;
			}
			// Dispatches on arg1 rather than what, because several callbacks use what for a
			// channel or node id.
			switch (msg.arg1)
			{
			// Hides the login view, then either builds the manager view or shows the existing one.
			// mManagerView is null after construction and after each reset, so the first success
			// of every session builds it.
			case LOGIN_SUCCESS:
				if(m_iLoginView != null)
				{
					m_iLoginView.setVisibility(GONE);
				}
				invalidate();
				if(mManagerView == null)
				{
					showManagerView();
				}
				else
				{
					mManagerView.setVisibility(VISIBLE);
				}
				break;
			case LOGIN_FAIL:
				if(m_iLoginView != null)
				{
					m_iLoginView.Login_Fail();
				}
				// Turns the integer error code carried in obj into a localized text, falling back
				// to the generic login_fail string for codes not matched below.
				String mErrorText;
				int iErrorText = (Integer) msg.obj;
				if (iErrorText == ErrorCode.USER_ERROR_NO_USER)
				{
					mErrorText = mContext
							.getString(R.string.User_not_exist);
				}
				else if (iErrorText == ErrorCode.USER_ERROR_PWD_ERR)
				{
					mErrorText = mContext
							.getString(R.string.Password_error);
				}
				else if (iErrorText == ErrorCode.USER_ERROR_USER_ALREDAY_LOGIN)
				{
					mErrorText = mContext
							.getString(R.string.User_already_login);
				}
				else if (iErrorText == ErrorCode.USER_ERROR_USER_LOCKED)
				{
					mErrorText = mContext
							.getString(R.string.User_locked);
				}
				else if (iErrorText == ErrorCode.USER_ERROR_USER_LIMITED)
				{
					mErrorText = mContext
							.getString(R.string.User_limited);
				}
				else
				{
					mErrorText = mContext
							.getString(R.string.login_fail);
				}
				ShowMessageBox(mContext, mErrorText);
				invalidate();
				break;
			// The server list and the remote-play list receive the same four lists. Either panel
			// is skipped while it is null, which is the case until showManagerView has run.
			case SERVERLIST_UPDATE:
				if (m_iServerListView != null)
					m_iServerListView.updateListView(mDeviceInfoList, mDeviceChannelList, mAreaInfoList, mAreaTreeList);
				if (m_iRemotePlayLayout != null) 
					m_iRemotePlayLayout.updateListView(mDeviceInfoList, mDeviceChannelList, mAreaInfoList, mAreaTreeList);
				break;
				
			case AUTHOR_CHECK_FAIL:
				ShowMessageBox(mContext, mContext.getString(R.string.DisAuthorCheck));
				invalidate();
				break;
				
			case MESSAGE_LOGINSERVER_DIS_CONNECT:
				// 登录界面已隐藏时提示断开并回到登录界面，否则按登录失败处理
				if(m_iLoginView.getVisibility() == GONE || m_iLoginView.getVisibility() == INVISIBLE)
				{
					ShowMessageBox(mContext, mContext.getString(R.string.LoginServer_Disconnect));
					// The reset order matters. ReleaseServer needs the old mServerManager.
					// ReleaseMethod then nulls it and every view. InitServerManager makes a new
					// manager, SetupLayout recreates m_iSubViewLayout, and ShowLoginView adds a
					// login view into it that holds the new manager.
					mServerManager.ReleaseServer();
					ReleaseMethod();
					InitServerManager();
					SetupLayout();
					ShowLoginView();
					invalidate();
					// Forces portrait, then resizes the stack to portrait width and height.
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					onConfiguration(false);
				}
				else
				{
					// The app is still on the login screen, so the drop is reported as a login
					// failure with code 0. The server is released without rebuilding any views.
					loginFail(0);
					mServerManager.ReleaseServer();
				}
				break;
				
			// msg.what carries the node id from RequestLiveFail. On a missing-authorization code,
			// that channel's view is removed. The live view is told about the failure only while
			// it is visible.
			case MESSAGE_LIVE_FAIL:
				int iReturn = (Integer) msg.obj;
				if (iReturn == ErrorCode.USER_ERROR_NO_AUTH) 
				{
					ShowMessageBox(mContext, mContext.getString(R.string.DisAuthorCheck));
					m_iVideoView.DeleteChannelView(msg.what);
				} 
				else 
				{
					ShowMessageBox(mContext, mContext.getString(R.string.request_live_fail));
				}
				if (m_iVideoView != null && m_iVideoView.getVisibility() == VISIBLE) 
				{
					m_iVideoView.requestDataFail(iReturn);
				}
				invalidate();
				break;
				
			// Creates the live view hidden if needed, so a channel can be placed in it before the
			// user opens the live screen. The channel id comes in what and the GUID in obj.
			case MESSAGE_ADD_DEVICE_CHANNEL:
				invalidate();
				if (m_iVideoView == null) 
				{
					ShowVideoView();
					m_iVideoView.setVisibility(GONE);
				}
				int iChannelId = msg.what;
				GUID guid = (GUID) msg.obj;
				m_iVideoView.setChannelInView(iChannelId, guid);
				break;
				
			// Buffers the alarm until a live view exists; once one exists, the alarm is forwarded
			// at once.
			case MESSAGE_ALARM_INFORMATION:
				invalidate();
				String alarmStr = (String) msg.obj;
				if (m_iVideoView == null) 
				{
					mAlarmStateList.add(alarmStr);
				}
				if (m_iVideoView != null) 
				{
					m_iVideoView.Server_AlarmData(alarmStr);
				}
				break;
			// The directory path rides in a Bundle because arg1 holds the message kind, arg2 the
			// start index and obj the file list. For example, LookPlayBack(2, dir, names) arrives
			// here with arg2 equal to 2 and names in obj.
			case MESSAGE_PLAYBACK:
				invalidate();
				Bundle bundle = msg.getData();
				String dirPath = bundle.getString("dirPath");
				List<String> fileList = (List<String>) msg.obj;
				int fileindex = msg.arg2;
				mManagerView.setVisibility(GONE);
				if (m_iPlayView == null) 
				{
					ShowPlayBackView();
				} 
				else 
				{
					m_iPlayView.setVisibility(VISIBLE);
				}
				m_iPlayView.setFileList(dirPath, fileList, fileindex);
				// Sensor orientation lets playback rotate; MESSAGE_END_PLAYBACK forces portrait
				// again.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			// LookCapture sets the capture file list directly rather than through this message, so
			// this case only swaps views.
			case MESSAGE_CAPTURE:
				invalidate();
				mManagerView.setVisibility(GONE);
				if (m_iCaptureView == null) 
				{
					ShowCaptureView();
				} 
				else 
				{
					m_iCaptureView.setVisibility(VISIBLE);
				}
				break;
				
			// Reverses MESSAGE_PLAYBACK. It shows the manager, hides and leaves the player, tells
			// the playback list that its session ended, and returns to portrait before resizing
			// the stack.
			case MESSAGE_END_PLAYBACK:
				invalidate();
				mManagerView.setVisibility(VISIBLE);
				m_iPlayView.setVisibility(GONE);
				m_iPlayView.leavePlayBack();
				m_iPlayBackView.EndPlayBackView();
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				onConfiguration(false);
				break;
				
			case MESSAGE_END_CAPTURE:
				mManagerView.setVisibility(VISIBLE);
				m_iCaptureView.setVisibility(GONE);
				m_iCaptureViewLayout.EndCaptureView();
				break;
				
			// Stops the audio and live requests before ending the live view. The view object is
			// kept and shown again by MESSAGE_OPENLIVEVIEW or MESSAGE_SERVERLIST_CLICK.
			case MESSAGE_END_LIVE:
				mManagerView.setVisibility(View.VISIBLE);
				m_iVideoView.setVisibility(View.GONE);
				m_iVideoView.stopRequestAudio();
				m_iVideoView.stopRequestLive();
				m_iVideoView.endLiveView();
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				onConfiguration(false);
				break;
				
			// Posted by openServerList and ExitLive. Unlike MESSAGE_END_LIVE, this case only hides
			// the live view and returns to portrait; it does not stop the live or audio requests.
			case MESSAGE_OPEN_SERVERLIST:
				if (m_iVideoView != null) 
				{
					m_iVideoView.setVisibility(View.GONE);
				}
				if (mManagerView != null) 
				{
					mManagerView.setVisibility(View.VISIBLE);
				}
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				onConfiguration(false);
				break;
			// Builds the text as Disconnect1, a space, the quoted name from SysHelper.getName, a
			// space, then Disconnect2. MESSAGE_MEDIA_LOGINSUCCESS builds the same text, so the two
			// must change together.
			case MESSAGE_MEDIASERVER_DIS_CONNECTED:
				byte[] mServerMediaNameBuffer = (byte[]) msg.obj;
				String mServerMediaName = SysHelper.getName(mServerMediaNameBuffer);

				String mDiscMessage = mContext
						.getString(R.string.MediaServer_Disconnect1)
						+ " "
						+ '\"'
						+ mServerMediaName
						+ '\"'
						+ " "
						+ mContext.getString(R.string.MediaServer_Disconnect2);
				ShowMessageBox(mContext, mDiscMessage);
				break;
			case ALARM_SERVER_DISCONNECTED:
				ShowMessageBox(mContext, mContext.getString(R.string.AlarmServer_Disconnect));
				break;
			// On first creation, buffered alarms are replayed and then cleared. When a hidden view
			// is reused, its single-tap list is cleared before it is shown. In both cases the
			// alarm status is requested again and the manager is hidden.
			case MESSAGE_OPENLIVEVIEW:
				if (m_iVideoView == null) 
				{
					ShowVideoView();
					for (int i = 0; i < mAlarmStateList.size(); i++) 
					{
						m_iVideoView.Server_AlarmData(mAlarmStateList.get(i));
					}
					mAlarmStateList.clear();
				}
				else if(m_iVideoView.getVisibility() == GONE)
				{
					m_iVideoView.ClearSingleTapList();
					m_iVideoView.setVisibility(VISIBLE);
				}
				mServerManager.getAlarmStatus();
				mManagerView.setVisibility(GONE); //设置视图全屏显示
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
			// If no live view existed, ServerListClick could not add the channel, so it is added
			// here after creation using the id in obj. If a live view existed, ServerListClick
			// already added the channel and this case only shows the view.
			case MESSAGE_SERVERLIST_CLICK:
				if(mManagerView != null)
					mManagerView.setVisibility(View.GONE); //设置视图全屏显示
				if (m_iVideoView == null) 
				{
					ShowVideoView();
					// 创建成功后在增加
					m_iVideoView.addChannelInView((Integer) (msg.obj));
					for (int i = 0; i < mAlarmStateList.size(); i++) 
					{
						m_iVideoView.Server_AlarmData(mAlarmStateList.get(i));
					}
					mAlarmStateList.clear();
				} 
				else if(m_iVideoView.getVisibility() == GONE)
				{
					m_iVideoView.setVisibility(VISIBLE);
				}
				mServerManager.getAlarmStatus();
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				invalidate();
				break;
			// obj is the start flag, and what is 1 when StartLiveAndAudioMessage got isChoose
			// true. Starting turns on live, audio and recording. Stopping always stops audio and
			// all recording, but stops the live request only when what is 1.
			case MESSAGE_STOP_LIVE:
				if (m_iVideoView != null) 
				{
					boolean bFlag = (Boolean) msg.obj;
					// 开始或停止视频、音频请求
					if (bFlag) 
					{
						m_iVideoView.startRequestLive();
						m_iVideoView.startRequestAudio();
						m_iVideoView.startRecord();
					} 
					else 
					{
						if(msg.what == 1)
						{
							m_iVideoView.stopRequestLive();
						}
						m_iVideoView.stopAudio();
						m_iVideoView.stopAllRecord();
					}
				}
				break;
			case MESSAGE_DELETE:
				int iNodeID = (Integer) msg.obj;
				if (m_iVideoView != null) 
				{
					m_iVideoView.LogoutChannel(iNodeID);
				}
				break;
				
			// This text must stay identical to the one shown for
			// MESSAGE_MEDIASERVER_DIS_CONNECTED, because it is the argument CloseMessageBox
			// receives. The live view is then told which node, carried in what, has logged in
			// again.
			case MESSAGE_MEDIA_LOGINSUCCESS:
				byte[] mServerMediaNameBuffer1 = (byte[]) msg.obj;
				String mServerMediaName1 = SysHelper.getName(mServerMediaNameBuffer1);

				String mDiscMessage1 = mContext
						.getString(R.string.MediaServer_Disconnect1)
						+ " "
						+ '\"'
						+ mServerMediaName1
						+ '\"'
						+ " "
						+ mContext.getString(R.string.MediaServer_Disconnect2);
				CloseMessageBox(mDiscMessage1);
				if (m_iVideoView != null) 
				{
					m_iVideoView.onMediaServerLoginSuccess(msg.what);
				}
				break;
			case MESSAGE_DELETE_DEVICE:
				if (m_iVideoView !=null) 
				{
					List<NCFG_DEVICE_CH_INFO> list = (List<NCFG_DEVICE_CH_INFO>) msg.obj;
					m_iVideoView.DeleteChannelView(list);
				}
				break;	
			// Only asks the user to confirm. The logout itself runs in
			// ChooseAlertDialog_Positive_Clicked when the dialog returns LOGOUT_APP.
			case MESSAGE_LOGOUT:
				ShowChooseAlertDialog(mContext,
						mContext.getString(R.string.sure_logout_app), LOGOUT_APP);
				break;
			case MESSAGE_CLOSE_DEVICE:
				if (m_iRemotePlayView != null) 
				{
					m_iRemotePlayView.AutoStopResponse();
				}
				break;
			// Pauses live and audio before remote play. obj is null when openRemotePlayback posts
			// this message, and then the view is only shown. With a channel id, the view selects
			// that channel, clears old times, sets the search range on the manager and sends a
			// playback-right check for the channel.
			case MESSAGE_OPEN_REMOTE_PLAY:
				if (m_iRemotePlayView == null) 
				{
					ShowRemotePlayView();
				} 
				else if(m_iRemotePlayView.getVisibility() == GONE) 
				{
					m_iRemotePlayView.setVisibility(VISIBLE);
				}
				mServerManager.startOrStopRequestLiveAndAudio(false, true);
				m_iRemotePlayView.show();
				mManagerView.setVisibility(GONE);//设置视图全屏显示
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if(msg.obj != null)
				{
					int iChannel = ((Integer)(msg.obj)).intValue() ;
					m_iRemotePlayView.setChannelID(iChannel);
					m_iRemotePlayView.clearTimeList();
					mServerManager.setRemoteTime(m_iRemotePlayView.getRemoteStartTime(), 
												m_iRemotePlayView.getRemoteEndTime());
					mServerManager.sendAuthorCheckMessage(mServerManager.GetDeviceChannel(iChannel), 
																		RIGHT_CHECK_TYPE.RIGHT_CHECK_PLAYBACK_RECORD);
				}
				break;
			// Stops remote playback, shows the manager again and returns to portrait.
			case MESSAGE_END_REMOTE_PLAY:
				mManagerView.setVisibility(VISIBLE);
				m_iRemotePlayView.setVisibility(GONE);
				m_iRemotePlayView.StopPlay();
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				onConfiguration(false);
				break;
			// what holds the storage node id. Remote play is auto-stopped only if it is visible
			// and the storage server for its channel has the same dwID; for example, node 7
			// dropping stops playback only when that server's dwID is 7.
			case MESSAGE_STORAGESERVER_DIS_CONNECTED:
				byte[] mStorageServerNameBuffer = (byte[]) msg.obj;
				String mStorageServerName = SysHelper.getName(mStorageServerNameBuffer);
				String mStorageDiscMessage = mContext
						.getString(R.string.StorageServer_Disconnect)
						+ " "
						+ '\"'
						+ mStorageServerName
						+ '\"'
						+ " "
						+ mContext.getString(R.string.MediaServer_Disconnect2);
				ShowMessageBox(mContext, mStorageDiscMessage);
				if (m_iRemotePlayView != null && m_iRemotePlayView.getVisibility() == VISIBLE) {
					CStorageServer server = mServerManager.getStorageServer(m_iRemotePlayView.getChannelID());
					if (server != null && server.getServerInfo() != null) {
						if (server.getServerInfo().dwID == msg.what) {
							m_iRemotePlayView.AutoStopResponse();
						}
					}
				}
				break;
			// obj holds the node id; the channel is closed only if a live view exists.
			case MESSAGE_CLOSE_CHANNEL:
				if (m_iVideoView != null) 
				{
					int iNodeId = (Integer) (msg.obj);
					m_iVideoView.CloseChannelView(iNodeId);
				}
				break;
					
						//管理后台
			case MESSAGE_LOCK_ACCESS_ALARM:
				// LockAccessAlarm has already formatted this text, so it is shown as is.
				String finalDate = (String) msg.obj;
				ShowMessageBox(mContext, finalDate);
				break;
			// Runs the same reset as a lost login server, after telling the user they were
			// removed.
			case MESSAGE_KICK_USER:
				ShowMessageBox(mContext, mContext.getString(R.string.Server_Kick_User));
				mServerManager.ReleaseServer();
				ReleaseMethod();
				InitServerManager();
				SetupLayout();
				ShowLoginView();
				invalidate();
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				onConfiguration(false);
				break;

			}
		}
	};
	/**
	 * 设置窗口大小
	 */
	public void setScreenPara(int screenWidth, int screenHeight, DisplayMetrics screenStruct) 
	{
		// These are portrait width and height. They must be set before any Show method or
		// onConfiguration runs, since every child size derives from them.
		m_iScreenWidth = screenWidth;
		m_iScreenHeight = screenHeight;
	}
	/**
	 * 设置布局
	 */
	public void SetupLayout() 
	{		
		// Reads this view's own layout params, so those must already be assigned. The sub-layout
		// is created at the same size, with the background drawn across it.
		int iViewWidth = getLayoutParams().width;
		int iViewHeight = getLayoutParams().height;
		// 创建一个AbsoluteLayout来盛装二个控件,绝对布局
		m_iSubViewLayout = AddOneABSLayout(mContext, this, iViewWidth, iViewHeight, 0, 0);
		
		AddBGImageToView(mContext, m_iSubViewLayout,
				R.drawable.bg, m_iSubViewLayout.getLayoutParams().width, m_iSubViewLayout.getLayoutParams().height,
				0, 0);
	}
	/**
	 * 创建主界面
	 */
	public void showManagerView()
	{
		// ManagerView must exist before the list panels are built, because each panel is sized to
		// the screen height minus the title height; for example, 1280 minus a 100 title gives
		// 1180.
		mManagerView = new ManagerView(mContext);
		mManagerView.setWindowSize(m_iScreenWidth, m_iScreenHeight);
		mManagerView.CreateView(mContext);
		if(m_iCaptureViewLayout == null)
		{
			ShowCaptureViewLayout();
		}
		if(m_iServerListView == null)
		{
			ShowServerListView();
		}
		if(m_iPlayBackView == null)
		{
			ShowPlayBackViewLayout();
		}
		if(m_iRemotePlayLayout == null)
		{
			ShowRemotePlayViewLayout();
		}
		// Pages are added in the order capture, server list, playback, remote play, and screen 1
		// is selected. ServerListClick keys its behavior on getCurScreen returning 1 or 3.
		mManagerView.setViews(m_iCaptureViewLayout, m_iScreenWidth, m_iScreenHeight);
		mManagerView.setViews(m_iServerListView, m_iScreenWidth, m_iScreenHeight);
		mManagerView.setViews(m_iPlayBackView, m_iScreenWidth, m_iScreenHeight);
		mManagerView.setViews(m_iRemotePlayLayout, m_iScreenWidth, m_iScreenHeight);
		mManagerView.setCurScreen(1);
		
		// Added only after the four pages are set, so the manager fills the whole sub-layout.
		m_iSubViewLayout.addView(mManagerView,
				new AbsoluteLayout.LayoutParams(m_iSubViewLayout.getLayoutParams().width,
						m_iSubViewLayout.getLayoutParams().height, 0, 0));
		// The full-screen playback and capture views are created up front and hidden. LookCapture
		// uses m_iCaptureView right after posting, so it must already exist.
		if(m_iPlayView == null)
		{
			ShowPlayBackView();
			m_iPlayView.setVisibility(GONE);
		}
		if(m_iCaptureView == null)
		{
			ShowCaptureView();
			m_iCaptureView.setVisibility(View.GONE);
		}
	}
	/**
	 * 创建登录界面
	 */
	public void ShowLoginView() 
	{
		// Builds a new login view on each call, handing it the current mServerManager, so
		// InitServerManager must have run first.
		m_iLoginView = new LoginViewLayout(mContext);
		m_iLoginView.setWindowSize(m_iScreenWidth, m_iScreenHeight);
		m_iLoginView.structureLoginView();
		m_iLoginView.setServerManager(mServerManager);
		
		m_iSubViewLayout.addView(m_iLoginView,
				new AbsoluteLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height, 0, 0));		
	}
	/**
	 * 创建服务器列表界面
	 */
	public void ShowServerListView() 
	{
		// Needs mManagerView for the title height. The panel is not added to the sub-layout;
		// showManagerView passes it to the manager as a page.
		m_iServerListView = new ServerListViewLayout(mContext);
		m_iServerListView.setManagerView(mManagerView);
		m_iServerListView.setWindowSize(m_iScreenWidth, m_iScreenHeight - mManagerView.getTitleHeight());
		m_iServerListView.setServerManager(mServerManager);
		m_iServerListView.addServerView(mContext);		
	}
	/**
	 * 创建直播界面
	 */
	public void ShowVideoView() 
	{
		// Added to the sub-layout at full size, over the views added earlier. Visibility decides
		// which full-screen view the user sees.
		m_iVideoView = new VideoViewLayout(mContext);
		m_iVideoView.setWindowSize(m_iScreenWidth, m_iScreenHeight);
		m_iVideoView.setServerManager(mServerManager);
		m_iVideoView.structView();
		m_iSubViewLayout.addView(m_iVideoView,
				new AbsoluteLayout.LayoutParams(m_iSubViewLayout.getLayoutParams().width,
						m_iSubViewLayout.getLayoutParams().height, 0, 0));		
	}
	/**
	 * 创建回放列表操作视图
	 */
	public void ShowPlayBackViewLayout()
	{
		m_iPlayBackView = new PlayBackViewLayout(mContext);
		
		m_iPlayBackView.setWindowSize(m_iScreenWidth, m_iScreenHeight - mManagerView.getTitleHeight());
		m_iPlayBackView.setManagerView(mManagerView);
		m_iPlayBackView.setServerManager(mServerManager);
	}
	/**
	 * 创建回放界面
	 */
	public void ShowPlayBackView()
	{
		m_iPlayView = new PlayBackView(mContext);
		m_iPlayView.setWindowSize(m_iScreenWidth, m_iScreenHeight);
		m_iPlayView.setServerManager(mServerManager);
		m_iSubViewLayout.addView(m_iPlayView,
				new AbsoluteLayout.LayoutParams(m_iSubViewLayout.getLayoutParams().width,
						m_iSubViewLayout.getLayoutParams().height, 0, 0));
	}
	/**
	 * 创建抓拍回放界面
	 */
	public void ShowCaptureView()
	{
		m_iCaptureView = new CaptureView(mContext);
		m_iCaptureView.setWindowSize(m_iScreenWidth, m_iScreenHeight);
		m_iCaptureView.setServerManager(mServerManager);
		m_iSubViewLayout.addView(m_iCaptureView,
				new AbsoluteLayout.LayoutParams(m_iSubViewLayout.getLayoutParams().width,
						m_iSubViewLayout.getLayoutParams().height, 0, 0));
	}
	/**
	 * 创建抓拍回放列表操作视图
	 */
	public void ShowCaptureViewLayout()
	{
		m_iCaptureViewLayout = new CaptureViewLayout(mContext);
		m_iCaptureViewLayout.setWindowSize(m_iScreenWidth, m_iScreenHeight - mManagerView.getTitleHeight());
		m_iCaptureViewLayout.setManagerView(mManagerView);
		m_iCaptureViewLayout.setServerManager(mServerManager);
	}
	/**
	 * 创建远程回放界面
	 */
	public void ShowRemotePlayView() 
	{
		m_iRemotePlayView = new RemotePlayView(mContext);
		m_iRemotePlayView.setWindowSize(m_iScreenWidth, m_iScreenHeight);
		m_iRemotePlayView.SetupLayout();
		m_iRemotePlayView.setServerManager(mServerManager);

		m_iSubViewLayout.addView(m_iRemotePlayView,
				new AbsoluteLayout.LayoutParams(m_iSubViewLayout.getLayoutParams().width,
						m_iSubViewLayout.getLayoutParams().height, 0, 0));
	}
	/**
	 * 创建远程回放列表操作视图
	 */
	public void ShowRemotePlayViewLayout()
	{
		m_iRemotePlayLayout = new RemotePlayLayout(mContext);
		m_iRemotePlayLayout.setManagerView(mManagerView);
		m_iRemotePlayLayout.setWindowSize(m_iScreenWidth, m_iScreenHeight - mManagerView.getTitleHeight());
		m_iRemotePlayLayout.setServerManager(mServerManager);
		m_iRemotePlayLayout.addServerView(mContext);
	}
	public void hideProgressDialog()
	{
		if (m_dProgressDialog != null) 
		{
			m_dProgressDialog.dismiss();
		}
	}

	/**
	 * The confirmation text follows the first visible full-screen view, checked in this order:
	 * live, playback, capture, remote play. The same order is used in
	 * ChooseAlertDialog_Positive_Clicked.
	 */
	public void IsExitApp() 
	{
		String strShowMessage = "";

		if (m_iVideoView != null && m_iVideoView.getVisibility() == VISIBLE)
		{
			strShowMessage = mContext
					.getString(R.string.are_you_sure_exit_live);
		}
		else if (m_iPlayView != null && m_iPlayView.getVisibility() == VISIBLE)
		{
			strShowMessage = mContext
					.getString(R.string.are_you_sure_exit_playback);
		}
		else if (m_iCaptureView != null && m_iCaptureView.getVisibility() == VISIBLE)
		{
			strShowMessage = mContext
					.getString(R.string.are_you_sure_exit_capture);
		}
		else if (m_iRemotePlayView != null && m_iRemotePlayView.getVisibility() == VISIBLE) 
		{
			strShowMessage = getResources().getString(
					R.string.are_you_sure_exit_remote_play);
		} 
		else
		{
			// The default text when no full-screen view is visible. Only in this state does a
			// positive answer lead to the process exit.
			strShowMessage = mContext.getString(R.string.are_you_sure_exit);
		}
		
		ShowChooseAlertDialog(mContext, strShowMessage, EXIT_APPLICATION);
	}
	public void onBackClick()
	{
		IsExitApp();
	}
	public void ClickHome(boolean isClick)
	{
		// true pauses the live and audio requests and the live view's recording; false resumes
		// both. Nothing happens before a live view exists.
		if (m_iVideoView != null) 
		{
			if(isClick)
			{
				mServerManager.startOrStopRequestLiveAndAudio(false,true);
				m_iVideoView.stopRecord();
			}else
			{
				mServerManager.startOrStopRequestLiveAndAudio(true,true);
				m_iVideoView.startRecord();
			}
		}
	}
	public void setActivity(CMSMobileActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	/**
	 * Forwards only to the first visible view among live, playback and remote play, checked in
	 * that order.
	 */
	public void onConfigurationChanged(int newConfig) 
	{
		if (m_iVideoView != null && m_iVideoView.getVisibility() == VISIBLE) 
		{
			m_iVideoView.onConfiguration(newConfig);
		} 
		else if (m_iPlayView != null && m_iPlayView.getVisibility() == VISIBLE) 
		{
			m_iPlayView.onConfiguration(newConfig);
		}
		else if (m_iRemotePlayView != null && m_iRemotePlayView.getVisibility() == VISIBLE) 
		{
			m_iRemotePlayView.onConfiguration(newConfig);
		}
	}
	public void ChooseAlertDialog_Positive_Clicked(int iReturnID) 
	{
		super.ChooseAlertDialog_Positive_Clicked(iReturnID);
		
		// Exiting from a full-screen view only posts that view's End message, which returns to the
		// manager. Only when no such view is visible is the login server disconnected, live ended
		// and the process ended with System.exit(0), after which nothing else runs.
		if (iReturnID == EXIT_APPLICATION) 
		{
			if (m_iVideoView != null && m_iVideoView.getVisibility() == VISIBLE) 
			{
				EndLive();//退出直播页面
			} 
			else if (m_iPlayView != null && m_iPlayView.getVisibility() == VISIBLE) 
			{				
				EndPlayBack();//退出回放直播页面
			} 
			else if (m_iCaptureView != null && m_iCaptureView.getVisibility() == VISIBLE) 
			{	
				EndCapture();//退出抓拍页面
			} 
			else if (m_iRemotePlayView != null && m_iRemotePlayView.getVisibility() == VISIBLE) 
			{	
				EndRemotePlayback();//退出远程回放页面
			} 
			else 
			{
				mServerManager.disConnectToLoginServer();// 退出程序
				if (m_iVideoView != null) 
				{
					m_iVideoView.endLiveView();// 关闭播放
				}				
				System.exit(0);
			}
		} 
		else if (iReturnID == LOGIN_SERVER_DISCONNECTED) 
		{	
			// 到登录界面
		} 
		else if (iReturnID == MEDIA_SERVER_DISCONNECTED) 
		{	
			// 视频服务器断开连接
		} 
		else if (iReturnID == ALARM_SERVER_DISCONNECTED) 
		{	
			// 报警服务器断开连接
		} 
		else if (iReturnID == LOGOUT_APP) 
		{
			Logout();
		}
	}
	public void Logout() 
	{
		// Same reset as the disconnect and kick-out cases, but the orientation is left unchanged.
		mServerManager.ReleaseServer();
		ReleaseMethod();
		InitServerManager();
		SetupLayout();
		ShowLoginView();
		invalidate();
	}
	/**
	 * 解决内存泄露
	 */
	private void ReleaseMethod() 
	{
		// Stops live, local playback and remote responses while the views still exist. It then
		// drops every reference, clears the shared lists in place and detaches all children with
		// removeAllViews, so SetupLayout must run again before any view is shown.
		if(m_iVideoView != null)
		{
			m_iVideoView.endLiveView();
		}
		if(m_iPlayView != null)
		{
			m_iPlayView.playStop();
		}
		if(m_iRemotePlayView != null)
		{
			m_iRemotePlayView.StopResponse();
		}
		if(mManagerView != null)
		{
			mManagerView.release();
		}
		m_iSubViewLayout = null;
		m_iLoginView = null;
		m_iServerListView = null;
		m_iVideoView = null;
		m_iPlayBackView = null;
		m_iCaptureViewLayout = null;
		m_iPlayView = null;
		m_iCaptureView = null;	 
		
		m_iRemotePlayLayout = null;
		m_iRemotePlayView = null;
		mManagerView = null;
		if (mAreaInfoList != null) 
		{
			mAreaInfoList.clear();
		}
		if (mAreaTreeList != null) 
		{
			mAreaTreeList.clear();
		}
		if (mDeviceChannelList != null) 
		{
			mDeviceChannelList.clear();
		}
		if (mDeviceInfoList != null) 
		{
			mDeviceInfoList.clear();
		}
		if (mAlarmStateList != null) 
		{
			mAlarmStateList.clear();
		}
		mServerManager = null;
		removeAllViews();
		System.gc();
	}
	public void InitServerManager()
	{
		// Registers this view to receive every callback from the new manager.
		mServerManager = new CServerManager(mContext);
		mServerManager.setServerManagerInterface(this);
	}
	public MainViewLayout(Context context) 
	{
		super(context);
		mContext = context;
		// The server manager exists from construction, before any view is built.
		InitServerManager();
		VIDEO_LOSS = mContext.getString(R.string.videoloss);
		MOTION = mContext.getString(R.string.motion);
		SENSOR = mContext.getString(R.string.sensor);
	}
	public void loginSuccess() 
	{
		//登陆服务器成功
		Message msg = mHandler.obtainMessage();
		// Posts LOGIN_SUCCESS, then calls Login_Success directly on the caller's thread, so
		// m_iLoginView must be non-null at that point.
		msg.arg1 = LOGIN_SUCCESS;
		mHandler.sendMessage(msg);
		m_iLoginView.Login_Success();
	}
	/**
	 * 更新服务器列表
	 */
	@Override
	public void LoginServer_UpdateServerList(List<NCFG_DEVICE_INFO> deviceInfoList,
											 List<NCFG_DEVICE_CH_INFO> deviceChannelList, 
											 List<NCFG_AREA_INFO> areaInfoList,
											 List<NCFG_DISPTCH_TREE_INFO> areaTreeInfoList) 
	{
		// Only references are stored before posting. The panels read these fields when the message
		// is handled, so a later call made before then replaces what they see.
		mDeviceChannelList = deviceChannelList;
		mDeviceInfoList = deviceInfoList;
		mAreaInfoList = areaInfoList;
		mAreaTreeList = areaTreeInfoList;
		Message msg = mHandler.obtainMessage();
		msg.arg1 = SERVERLIST_UPDATE;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void loginFail(int iErrorText) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = LOGIN_FAIL;
		// The code is boxed as an Integer in obj and unboxed by the LOGIN_FAIL case.
		msg.obj = iErrorText;
		mHandler.sendMessage(msg);
	}

	@Override
	public void AuthorCheckFail() 
	{
		//认证失败
		Message msg = mHandler.obtainMessage();
		msg.arg1 = AUTHOR_CHECK_FAIL;
		mHandler.sendMessage(msg);
	}
	@Override
	public void LoginServerDisConnected() 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_LOGINSERVER_DIS_CONNECT;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void MediaServerDisConnected(byte[] mServerMediaName) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_MEDIASERVER_DIS_CONNECTED;
		msg.obj = mServerMediaName;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void AlarmServerDisConnected() 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = ALARM_SERVER_DISCONNECTED;
		mHandler.sendMessage(msg);
	}

	@Override
	public void StorageServerDisConnected(int storageNodeId,
			byte[] mStorageServerName) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_STORAGESERVER_DIS_CONNECTED;
		msg.obj = mStorageServerName;
		// The node id goes in what so the handler can compare it with the remote channel's storage
		// server dwID.
		msg.what = storageNodeId;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void RequestLiveSuccess(int iChannelId) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_LIVE_SUCCESS;
		msg.obj = iChannelId;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void MediaServer_ConnectState(NODE_CONNECT_STATE cNodeConnectInfo) 
	{
	}
	
	@Override
	public void MediaServer_OnVideoData(CFrameData frameData)
	{
		// Runs on the calling thread, not through mHandler. Live frames (bFrameType true) reach
		// the live view only when iFrameIndex is 0; remote-play frames reach the remote view only
		// when iFrameIndex is above 0. Null frames are ignored.
		if (frameData != null) 
		{
			if (frameData.bFrameType && m_iVideoView != null) // 实时视频
			{	
				if(frameData.iFrameIndex == 0)
				{
					m_iVideoView.Server_VideoData(frameData);
				}				
			}
			else if(!frameData.bFrameType && m_iRemotePlayView != null)// 远程回放视频
			{
				if(frameData.iFrameIndex > 0)
				{
					m_iRemotePlayView.Server_VideoData(frameData);
				}
			}
		}
	}
	
	@Override
	public void openServerList() 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_OPEN_SERVERLIST;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void RequestLiveFail(int iReturn, int iNodeID) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_LIVE_FAIL;
		msg.obj = iReturn;
		// The node id goes in what, so the LIVE_FAIL case can remove that channel's view.
		msg.what = iNodeID;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void addDeviceChannel(int iChannelId, GUID CurrentSelected) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_ADD_DEVICE_CHANNEL;
		msg.what = iChannelId;
		msg.obj = CurrentSelected;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void MediaServer_OnAudioData(CFrameData frameData) 
	{
		// Audio goes to the visible live view first, otherwise to the visible remote-play view;
		// hidden views get none.
		if (m_iVideoView != null && m_iVideoView.getVisibility() == VISIBLE) 
		{
			m_iVideoView.Server_AudioData(frameData);
		} 
		else if (m_iRemotePlayView != null && m_iRemotePlayView.getVisibility() == VISIBLE) 
		{
			m_iRemotePlayView.Server_AudioData(frameData);
		}
	}
	
	@Override
	public void Alarm_Information(String strInformation) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_ALARM_INFORMATION;
		msg.obj = strInformation;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void LookPlayBack(int fileIndex, String fileNamePath, List<String> fileNames) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_PLAYBACK;
		msg.obj = fileNames;
		// The start index goes in arg2, the names in obj and the directory in a Bundle, since arg1
		// already holds the message kind.
		msg.arg2 = fileIndex;
		Bundle bundle = new Bundle();
		bundle.putString("dirPath", fileNamePath);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void LookCapture(int fileIndex, String fileNamePath, List<String> fileNames)
	{
		//抓拍模块回放
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_CAPTURE;
		mHandler.sendMessage(msg);
		// Only the view switch is posted. The file list is set at once on the calling thread.
		m_iCaptureView.setFileList(fileNamePath, fileNames, fileIndex);
	}
	
	@Override
	public void EndLive() 
	{
		//观看直播结束
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_END_LIVE;
		mHandler.sendMessage(msg);
	}

	@Override
	public void EndPlayBack() 
	{
		//回放录像结束
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_END_PLAYBACK;
		mHandler.sendMessage(msg);
	}

	@Override
	public void EndCapture() 
	{
		//回放结束抓拍图像
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_END_CAPTURE;
		mHandler.sendMessage(msg);
	}
	public void ConnectToLoginServerOverTime() 
	{
		hideProgressDialog();
	}

	/**
	 * 点击注销登录
	 */
	@Override
	public void LogoutApp() 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_LOGOUT;
		mHandler.sendMessage(msg);
	}
	/**
	 * 设置堆叠布局的大小
	 * @param isLandscape 设置为true 时堆叠布局为横向大小， 设置为false 为竖屏
	 */
	public void onConfiguration(boolean isLandscape) 
	{
		// Portrait lays out the sub-layout and the visible full-screen view at width by height;
		// landscape swaps the two, so a 720 by 1280 portrait becomes 1280 wide and 720 high. Only
		// the first visible view among live, playback and remote play is resized.
		if (!isLandscape) 
		{
			// 竖屏
			UpdateABSLayout(mContext, m_iSubViewLayout, m_iScreenWidth,
					m_iScreenHeight, 0, 0);
			if (m_iVideoView != null && m_iVideoView.getVisibility() == VISIBLE) 
			{
				UpdateABSLayout(mContext, m_iVideoView, m_iScreenWidth,
						m_iScreenHeight, 0, 0);
			} 
			else if (m_iPlayView != null && m_iPlayView.getVisibility() == VISIBLE)
			{
				UpdateABSLayout(mContext, m_iPlayView, m_iScreenWidth,
						m_iScreenHeight, 0, 0);
			} 
			else if (m_iRemotePlayView != null && m_iRemotePlayView.getVisibility() == VISIBLE) 
			{
				UpdateABSLayout(mContext, m_iRemotePlayView, m_iScreenWidth,
						m_iScreenHeight, 0, 0);
			}
		} 
		else 
		{
			UpdateABSLayout(mContext, m_iSubViewLayout, m_iScreenHeight,
					m_iScreenWidth, 0, 0);
			if (m_iVideoView != null && m_iVideoView.getVisibility() == VISIBLE) 
			{
				UpdateABSLayout(mContext, m_iVideoView, m_iScreenHeight,
						m_iScreenWidth, 0, 0);
			} 
			else if (m_iPlayView != null && m_iPlayView.getVisibility() == VISIBLE) 
			{
				UpdateABSLayout(mContext, m_iPlayView, m_iScreenHeight,
						m_iScreenWidth, 0, 0);
			} 
			else if (m_iRemotePlayView != null && m_iRemotePlayView.getVisibility() == VISIBLE) 
			{
				UpdateABSLayout(mContext, m_iRemotePlayView, m_iScreenHeight,
						m_iScreenWidth, 0, 0);
			}
		}
		// The listener is notified after resizing, and it must be set through setChangedInterface
		// before the first call.
		m_iChanged.onChanged(isLandscape);
	}

	public interface ConfigurationChanged 
	{
		public void onChanged(boolean isHorizontal);
	}

	public void setChangedInterface(ConfigurationChanged indexChanged) 
	{
		this.m_iChanged = indexChanged;
	}

	@Override
	public void changeDeviceGUID(int iChannelId, GUID currentSelected, GUID oldSelected) 
	{
		// Runs directly rather than through the handler, and needs the live view to exist.
		m_iVideoView.changeGUIDInView(iChannelId, currentSelected, oldSelected);
	}

	@Override
	public void openLiveView() 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_OPENLIVEVIEW;
		mHandler.sendMessage(msg);
	}
	/**
	 * 点击视频显示
	 */
	@Override
	public boolean ServerListClick(int channelID) 
	{
		// Returns whether the click was taken. On screen 1 with a live view, the channel is added
		// at once and false is returned if the view refuses it; without a live view, the add is
		// left to the handler. On screen 3, RequestRemotePlay(false) is called on any existing
		// remote view and then the channel is opened. Any other screen returns false.
		boolean isClick = true;
		int screen = mManagerView.getCurScreen();
		if(screen == 1)
		{
			if(m_iVideoView == null)
			{
				Message msg = mHandler.obtainMessage();
				msg.arg1 = MESSAGE_SERVERLIST_CLICK;
				msg.obj = channelID;
				mHandler.sendMessage(msg);
				isClick = true;
			}
			else
			{
				if(m_iVideoView.addChannelInView(channelID))
				{
					Message msg = mHandler.obtainMessage();
					msg.arg1 = MESSAGE_SERVERLIST_CLICK;
					msg.obj = channelID;
					mHandler.sendMessage(msg);
					isClick = true;
				}
				else
				{
					isClick = false;
				}
			}
		}
		else if(screen == 3)
		{
			if(m_iRemotePlayView != null)
			{
				m_iRemotePlayView.RequestRemotePlay(false);
			}
			Message msg = mHandler.obtainMessage();
			msg.arg1 = MESSAGE_OPEN_REMOTE_PLAY;
			msg.obj = channelID;
			mHandler.sendMessage(msg);
			isClick = true;
		}
		else
		{
			isClick = false;
		}
		return isClick;
	}

	@Override
	public void ExitLive() 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_OPEN_SERVERLIST;
		mHandler.sendMessage(msg);
	}

	@Override
	public void StopVideoChannel(int iNodeID)
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_DELETE;
		msg.obj = iNodeID;
		mHandler.sendMessage(msg);
	}
	@Override
	public void StartLiveAndAudioMessage(boolean isStart, boolean isChoose)
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_STOP_LIVE;
		msg.obj = isStart;
		if(isChoose)
		{
			// isChoose is encoded as what 1 or 0, because obj already holds isStart.
			msg.what = 1;
		}
		else
		{
			msg.what = 0;
		}
		mHandler.sendMessage(msg);
	}
	/**
	 * 打开远程回放页面
	 */
	@Override
	public void openRemotePlayback() 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_OPEN_REMOTE_PLAY;
		// Carries no obj, so the handler only shows the remote-play view.
		mHandler.sendMessage(msg);
	}
	/**
	 * 关闭远程回放页面
	 */
	@Override
	public void EndRemotePlayback() 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_END_REMOTE_PLAY;
		mHandler.sendMessage(msg);
	}

	@Override
	public void MediaServer_OnRemoteTime(int result, List<ECMS_REC_FILE_EVENT_LOG> fileTime) 
	{
		if (m_iRemotePlayView != null) 
		{
			// Remote-play results pass straight through on the calling thread, and are dropped
			// while no remote view exists.
			m_iRemotePlayView.MediaServer_OnRemoteTime(result, fileTime);
		}		
	}

	@Override
	public void MediaServer_OnRemotePlayRet(int result) 
	{
		if (m_iRemotePlayView != null) 
		{
			m_iRemotePlayView.MediaServer_OnRemotePlayRet(result);
		}			
	}

	@Override
	public void RequestRemotePlay(boolean isSearch) 
	{
		if (m_iRemotePlayView != null) 
		{
			m_iRemotePlayView.RequestRemotePlay(isSearch);
		}
	}

	@Override
	public void LockAccessAlarm(String finalDate, String leftDate) 
	{
		//弹出锁定用户信息
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_LOCK_ACCESS_ALARM;
		// Only leftDate is formatted into the resource text.
		msg.obj = String.format(mContext.getString(R.string.Lock_Access_Left_Date), leftDate);
		mHandler.sendMessage(msg);
	}

	@Override
	public void KickUser() 
	{
		//踢出用户
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_KICK_USER;
		mHandler.sendMessage(msg);
	}

	@Override
	public void MediaServer_SearchSucc() 
	{
		// Search success is forwarded only while the remote-play view is visible.
		if (m_iRemotePlayView != null&& m_iRemotePlayView.getVisibility() == View.VISIBLE) 
		{
			m_iRemotePlayView.SearchSucc();
		}
	}
	
	@Override
	public void MediaServerLoginSuccess(int nNodeID, byte[] mServerMediaName) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_MEDIA_LOGINSUCCESS;
		msg.what = nNodeID;
		msg.obj = mServerMediaName;
		mHandler.sendMessage(msg);
	}

	@Override
	public void StorageServerLoginSuccess(int nNodeID, byte[] mStorageServerName) 
	{
		// When the storage server behind the visible remote channel logs in again,
		// MESSAGE_OPEN_REMOTE_PLAY is posted with that channel, so the time range and the
		// playback-right check are sent again.
		if (m_iRemotePlayView != null && m_iRemotePlayView.getVisibility() == VISIBLE) {
			CStorageServer server = mServerManager.getStorageServer(m_iRemotePlayView.getChannelID());
			if (server != null && server.getServerInfo() != null) {
				if (server.getServerInfo().dwID == nNodeID) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = MESSAGE_OPEN_REMOTE_PLAY;
					msg.obj = m_iRemotePlayView.getChannelID();
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void DeleteVideoChannel(List<NCFG_DEVICE_CH_INFO> channelInfoList) 
	{
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_DELETE_DEVICE;
		// The channel list travels in obj, and the handler uses it only if a live view exists.
		msg.obj = channelInfoList;
		mHandler.sendMessage(msg);
	}
	@Override
    public void DeleteVideoChannel(int iDeviceId) 
	{
		// Posts only when the remote view's current channel id equals iDeviceId; the handler then
		// auto-stops that view.
		if (m_iRemotePlayView != null && m_iRemotePlayView.getChannelID() == iDeviceId) {
			Message msg = mHandler.obtainMessage();
			msg.arg1 = MESSAGE_CLOSE_DEVICE;
			msg.obj = iDeviceId;
			mHandler.sendMessage(msg);
		}
    }

	@Override
    public void CloseVideoChannel(int iChannelId)
    {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = MESSAGE_CLOSE_CHANNEL;
		// The channel id travels in obj, and the handler closes it only if a live view exists.
		msg.obj = iChannelId;
		mHandler.sendMessage(msg);
    }
}
