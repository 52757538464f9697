/*
 * Shows a server's configuration as a drill-down list of areas, devices and channels, with back
 * navigation and name search. updateListView stores the configuration lists, and a worker thread
 * builds the top-level area list, then posts to a Handler that creates the DeviceAdapter on first
 * use. Item clicks and back clicks also run on worker threads; they rewrite m_lCurrentDeviceList,
 * the one list the adapter shows, and post message codes 0 to 6 so the views change on the
 * handler's thread. m_lPreviousDeviceList2 and mBackTextList, indexed by m_iDeviceLevel, let back
 * restore each level. setWindowSize, setManagerView, setServerManager and addServerView must run
 * before updateListView, because the handler and click code use the list view, manager view and
 * server manager.
 */
package com.beldevo.cms.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.beldevo.cms.helper.CMSUnits;
import com.beldevo.cms.helper.DeviceAdapter;
import com.beldevo.cms.helper.RandomGUID;
import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.info.GUID;
import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.info.NCFG_DISPTCH_TREE_INFO;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.BaseAbsoluteLayout;
import com.beldevo.cms.util.ECMS_NODE_TYPE_DEF;
import com.beldevo.cms.util.RIGHT_CHECK_TYPE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered with ManagerView through setManagerView, and also watches its own search box as a
 * TextWatcher.
 */
public class ServerListViewLayout  extends BaseAbsoluteLayout implements ManagerView.ServerListBackInterface,TextWatcher {
	
	private int m_iScreenWidth;
	private int m_iScreenHeight;
	private ListView mDeviceListView;
	public final static int AREA = 0;
	public final static int DEVICE = 1;
	public final static int DEVICE_CHANNEL = 2;
	private float m_fWidthDensity = 1;
	private float m_fHeightDensity = 1;
	/**
	 * The configuration lists below are held as the references passed in, not copied here.
	 */
	private List<NCFG_AREA_INFO> m_lAreaList;
	private List<NCFG_DEVICE_INFO> m_lDeviceList;
	private List<NCFG_DISPTCH_TREE_INFO> m_lAreaTreeList;
	private List<NCFG_DEVICE_CH_INFO> m_lDeviceChannelList;
	
	private DeviceAdapter m_aDeviceAdapter;
	
	/**
	 * This instance is handed to DeviceAdapter when the adapter is created, so the code clears and
	 * refills it in place instead of replacing it.
	 */
	private List<Object> m_lCurrentDeviceList = new ArrayList<Object>();
	/**
	 * Entry k holds a snapshot of the list shown at depth k, saved just before drilling down from
	 * that depth.
	 */
	private List<List<Object>> m_lPreviousDeviceList2 = new ArrayList<List<Object>>();
	private ManagerView m_iManagerView;
	
	
	private Context mContext;
	
	/**
	 * Static, so getTitleText and getBackText can read the current labels without an instance, and
	 * every instance shares them.
	 */
	private static String m_iTitleText;
	private static String m_iBackText;
	private static String m_iTitleTextBackup="";
	private boolean m_bDeviceFlag = false;
	/**
	 * Depth of the current list; 0 is the top-level area list.
	 */
	private int m_iDeviceLevel = 0;
	/**
	 * 0 = top-level areas, 1 = contents of an area, 2 = channels of a device.
	 */
	private int status = 0;
	private List<AreaStatus> m_AreaStatusList = new ArrayList<AreaStatus>();
	private int m_iDeviceInfoPosition = -1;
	
	
	
	
	private GUID mGuid = new GUID();
	/**
	 * Stack of back-button labels: the log-out label sits at the bottom and the top entry belongs
	 * to the current level.
	 */
	private List<String> mBackTextList = new ArrayList<String>();
	private CServerManager mServerManager=null;
	/**
	 * Case 4 of the handler creates the adapter only while this is true, so the adapter exists
	 * only after the first updateListView.
	 */
	private boolean isFirstUpdateServerList=true;
	
	
	private ProgressDialog m_dProgressDialog = null;
	private Handler m_handler = null;
	
	

	
	private CMSUnits m_CmsUnits = new CMSUnits();
	private List<Object> m_lSearchAreaList=null;
	/**
	 * Time of the last channel click that was acted on, used for a one-second guard.
	 */
	private long m_iTimeClick=0;
	private int m_iSearching=-2;     // -2: Do not search,  -1 : searching
	private AbsoluteLayout listLayout = null;
	private AbsoluteLayout m_searchlayout=null;
	private List<Object> mCurrentDeviceChannelList; //the currently channel list
	private List<Object> mCurrentAreaInfoBackupList;  //Temporarily save the areaInfo when search! avoid lose area information
	
    private EditText m_etSearch=null;
    
    private boolean m_bListenToTextChange=true;      // false: ignore the text change made by the code itself
    
    boolean m_bCloseSearchThread = false;
    long m_lInputEndTime = 0;
    
    /**
     * Sets the top-level title and log-out back label, pushes that label as the base of the back
     * stack, builds a GUID from random bytes and creates the UI handler.
     */
    public ServerListViewLayout(Context context) {
		super(context);
		mContext=context;
		m_iTitleText = context.getString(R.string.area_tree);  //set first title name
		m_iBackText = context.getString(R.string.log_out);
		mBackTextList.add(m_iBackText);
		
		byte[] bBuffer = RandomGUID.getNewGuidByteArray(false);
		// Bytes 0 to 3 fill Data1, 4 to 5 fill Data2 and 6 to 7 fill Data3, all little-endian; the
		// next Data4.length bytes are copied into Data4.
		mGuid.Data1 = m_CmsUnits.le_byteArray2int(bBuffer, 0);
		mGuid.Data2 = m_CmsUnits.le_byteArray2short(bBuffer, 4);
		mGuid.Data3 = m_CmsUnits.le_byteArray2short(bBuffer, 6);
		System.arraycopy(bBuffer, 8, mGuid.Data4, 0, mGuid.Data4.length);
		
		// A Handler built without a Looper binds to the looper of the constructing thread, so
		// worker threads send only message codes and all view changes happen here; every message
		// first hides the progress dialog.
		m_handler=new Handler(){

			public void handleMessage(Message msg) {
				hideProgressDialog();
				switch(msg.what){
				case 0:     //Update the ui
					m_iManagerView.setTitle(m_iTitleText);
					m_iManagerView.setBackButtonText(m_iBackText);
					m_aDeviceAdapter.notifyDataSetChanged();
					// Turned off so that the setText below does not run a search; afterTextChanged
					// turns it back on once that change is done.
					m_bListenToTextChange=false;
					m_etSearch.setText("");
					break;
				case 1: 
					m_iManagerView.setTitle(m_iTitleText);
					m_iManagerView.setBackButtonText(m_iBackText);
					m_aDeviceAdapter.notifyDataSetChanged();
					mDeviceListView.setSelection(0);
					break;
					
				case 2 ://Update the adapter
					m_aDeviceAdapter.notifyDataSetChanged();
					break;
				case 3:     //Update the ui
					m_iManagerView.setTitle(m_iTitleText);
					// Uses the top of the back stack, not m_iBackText, because a search ending
					// does not change the navigation level.
					m_iManagerView.setBackButtonText(mBackTextList.get(mBackTextList.size()-1));
					break;
				// Sent after setAreaListData rebuilds the data. In channel view it rebuilds the
				// list only when the entry at the last clicked position is a device, taking that
				// device's channels from the new channel list.
				case 4:
					if (isFirstUpdateServerList) {
						
						m_aDeviceAdapter=new DeviceAdapter(mContext, m_lCurrentDeviceList, m_AreaStatusList, m_fWidthDensity, m_fHeightDensity, mServerManager,ServerListViewLayout.this);
						mDeviceListView.setAdapter(m_aDeviceAdapter);
						isFirstUpdateServerList=false;
					}
					if (status == 2) {
						// A stale position exits the switch without notifying the adapter; for
						// example, with 3 entries and position 3, 3 < 4 holds and nothing is
						// refreshed.
						if (m_lCurrentDeviceList.size()<m_iAreaPosition+1) {
							break;
						}else{
							mCurrentDeviceChannelList .clear();
							if (m_lCurrentDeviceList.get(m_iAreaPosition)instanceof NCFG_DEVICE_INFO) {
								NCFG_DEVICE_INFO deviceInfo = (NCFG_DEVICE_INFO) m_lCurrentDeviceList.get(m_iAreaPosition);
								for (int i = 0; i < m_lDeviceChannelList.size(); i++) {
									NCFG_DEVICE_CH_INFO info = (NCFG_DEVICE_CH_INFO) m_lDeviceChannelList.get(i);
									if (deviceInfo.dwID == info.dwParentID) {
										mCurrentDeviceChannelList .add(info);
									}
									
								}
								
								m_lCurrentDeviceList .clear();
								m_lCurrentDeviceList .addAll(mCurrentDeviceChannelList );
							}
						}
						
					}
					m_aDeviceAdapter.notifyDataSetChanged();
					break;
				case 5: 
					ShowMessageBox(mContext,  mContext.getString(R.string.Server_Offline));
					break;
				case 6:
					ShowMessageBox(mContext,  mContext.getString(R.string.Channel_already_open));
					break;
				default:
					break;
				}
			}
			
		};
	}

	
	/**
	 * Densities scale a 320x480 base layout; a 720x1280 screen gives 2.25 and about 2.67.
	 * addServerView reads them, so this must be called first.
	 */
	public void setWindowSize(int iScreenWidth, int iScreenHeight)
	{
		m_iScreenWidth = iScreenWidth;
		m_iScreenHeight = iScreenHeight;
		m_fWidthDensity = m_iScreenWidth /320.0f;
		m_fHeightDensity = m_iScreenHeight /480.0f;
		setSize(iScreenWidth, iScreenHeight);
	}

	/**
	 * Registers this layout as the server interface before keeping the reference.
	 */
	public void setManagerView(ManagerView mManagerView){
		mManagerView.setServerInterface(this);
		m_iManagerView = mManagerView;
		
	}
	
	public void setServerManager(CServerManager mServerManager)
	{
		this.mServerManager = mServerManager;
	}
	
	public void setAreaInfo(List<NCFG_AREA_INFO> m_lAreaList)
	{
		this.m_lAreaList = m_lAreaList;
	}
	
	public void setDeviceInfo(List<NCFG_DEVICE_INFO> m_lDeviceList)
	{
		this.m_lDeviceList = m_lDeviceList;
	}
	public void setAreaTreeInfoList(List<NCFG_DISPTCH_TREE_INFO> m_lAreaTreeList){
		
		this.m_lAreaTreeList= m_lAreaTreeList;
	}
	

    /**
     * Stores the new lists by reference, then rebuilds the top level on a worker thread; that
     * thread's message 4 creates the adapter, so addServerView must already have built the list
     * view.
     */
    public void updateListView( List<NCFG_DEVICE_INFO> m_lDeviceList,List<NCFG_DEVICE_CH_INFO> m_lDeviceChannelList, List<NCFG_AREA_INFO> m_lAreaList2,List<NCFG_DISPTCH_TREE_INFO> m_lAreaTreeList)
    {
    	
    	
    	this.m_lDeviceList = m_lDeviceList;
    	this.m_lDeviceChannelList=m_lDeviceChannelList;
    	this.m_lAreaList = m_lAreaList2;
    	
    	this.m_lAreaTreeList = m_lAreaTreeList;
    	
    	Thread iAreaThread = new Thread(null,OnUpdateListViewThread,"OnUpdateListViewThread");
		 iAreaThread.start();
    	
    }
    
    public Runnable OnUpdateListViewThread= new Runnable()
    {
		public void run() {
			setAreaListData();
			m_handler.sendEmptyMessage(4);
		}
    };
    
    
    /**
     * Builds the full-screen list and a search bar laid over its top. The bar is 45 base units
     * high and the text field is 35, centred vertically; with a height density of 2 they are 90
     * and 70 pixels and the field's top is 10. The bar stays hidden until
     * onShowSearchLayout(true).
     */
    public void addServerView(Context context)
    {
    	
    	
		int listViewWidth = m_iScreenWidth;
		int listViewHeight = m_iScreenHeight;
		
		
		int isearchHeight=(int) (45*m_fHeightDensity);
		int iButtonHeight=(int) (35*m_fHeightDensity);
		int iButtonLeft=(int) (10*m_fWidthDensity);
		int iButtonTop=(isearchHeight-iButtonHeight)/2;
		
		int iSearchButtonWidth=(int) (20*m_fWidthDensity);
		int iSearchButtonHeight=(int) (20*m_fWidthDensity);

		
		listLayout = AddOneABSLayout(context, ServerListViewLayout.this, listViewWidth, listViewHeight, 0, 0);
		mDeviceListView = AddListViewToLayout(context, listLayout, listViewWidth, listViewHeight, 0, 0, 1);
		mDeviceListView.setOnItemClickListener(mDeviceClick);
		mDeviceListView.setBackgroundColor(Color.WHITE);
		mDeviceListView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		mDeviceListView.setDivider(null);
		
	    
		//Add search layout
		m_searchlayout = AddOneABSLayout(context, listLayout, m_iScreenWidth, isearchHeight, 0, 0);
		m_searchlayout.setBackgroundResource(R.drawable.background);
		m_etSearch=AddEditTextToLayOut(context, m_searchlayout,"", m_iScreenWidth-iButtonLeft*2, iButtonHeight, iButtonLeft, iButtonTop,1,1);
		m_etSearch.setHint(getResources().getString(R.string.search_name));
		m_etSearch.setSingleLine();
		m_etSearch.setGravity(Gravity.CENTER_VERTICAL);
		// The left padding leaves room for the search icon, which sits at iButtonLeft + 5 and is
		// 20 width units wide.
		m_etSearch.setPadding((int)(25*m_fWidthDensity)+7, -2, 2, -2);
		
		//add onChange event
		m_etSearch.addTextChangedListener(this);
		
		// The icon's height is also scaled by the width density, so it stays square.
		Button searchbtn=AddButtonToLayout(context, m_searchlayout, "", iSearchButtonWidth, iSearchButtonHeight, iButtonLeft+5, (isearchHeight-iSearchButtonHeight)/2, 1);
		searchbtn.setBackgroundResource(R.drawable.search);
		
    	m_searchlayout.setVisibility(View.GONE);
    	
    }
    
    /**
     * Online and total device counts for one area.
     */
    public static class AreaStatus{
    	public int statusTotalCount = 0;
    	public int statusCount = 0;
    }
    
    
    /**
     * Keeps the clicked position in m_iAreaPosition, which handler case 4 also reads, and handles
     * the click on a worker thread.
     */
    private AdapterView.OnItemClickListener mDeviceClick = new AdapterView.OnItemClickListener(){

	
		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			m_iAreaPosition=position;
			Thread iDeviceThread = new Thread(null,DeviceClickThread,"DeviceClickThread");
			iDeviceThread.start();
		}
    	
    };
    
    private int m_iAreaPosition=0; 
    public Runnable DeviceClickThread= new Runnable()
   {
		// Snapshots the current list, then branches on the type of the clicked entry: an area
		// drills into its children, a device drills into its channels, and a channel asks the
		// server manager to play it.
		public void run() {
			long lTmptimeStart =  System.currentTimeMillis();
			
			if (m_lCurrentDeviceList.size()>m_iAreaPosition&&m_lCurrentDeviceList.get(m_iAreaPosition)!=null) {
				List<Object> listp = new ArrayList<Object>();
				listp.addAll(m_lCurrentDeviceList);
				if (m_iSearching ==-2) {  //not searching then :  the m_lCurrentDeviceList will backup to m_lPreviousDeviceList2
					// Overwrites the snapshot slot when the level was visited before and appends
					// otherwise; at level 1 with one stored list, size 1 is not greater than 1, so
					// the snapshot is appended at index 1.
					if (m_lPreviousDeviceList2.size()>m_iDeviceLevel) {
						m_lPreviousDeviceList2.set(m_iDeviceLevel, listp);
					}else {
						m_lPreviousDeviceList2.add(listp);
					}
					
				}
				
				// The area's children replace the list after sorting, and the area name becomes
				// the back label. The level and back stack grow only outside search, so a search
				// hit is opened without a new level.
				if (m_lCurrentDeviceList.get(m_iAreaPosition) instanceof NCFG_AREA_INFO) {
					 m_iDeviceInfoPosition = m_iAreaPosition;
					NCFG_AREA_INFO info = (NCFG_AREA_INFO) m_lCurrentDeviceList.get(m_iAreaPosition);
					List<Object> listtemp = getAboutInfo(info);
					SortNodeList(listtemp);
					m_lCurrentDeviceList.clear();
					m_lCurrentDeviceList.addAll(listtemp);
					if (m_AreaStatusList == null) {
						m_AreaStatusList = new ArrayList<ServerListViewLayout.AreaStatus>();
					}else {
						m_AreaStatusList.clear();
					}
					m_iBackText=SysHelper.getName(info.szName);
					if (m_iSearching==-2) {   //not searching then :  add the new Back button text!
						m_iDeviceLevel++;
						mBackTextList.add(m_iBackText);	
					}
					
					// The title changes only when leaving the top level or a search result list;
					// deeper area steps keep the current title.
					if (status==0||m_iSearching==-1 ) {
						m_iTitleText = mContext.getString(R.string.Demo);
					}
					
					status =1;
					m_handler.sendEmptyMessage(1);
					
				}else if (m_lCurrentDeviceList.get(m_iAreaPosition) instanceof NCFG_DEVICE_INFO) {
					if (mCurrentDeviceChannelList == null) {
						mCurrentDeviceChannelList = new ArrayList<Object>();
					}else {
						mCurrentDeviceChannelList.clear();
					}
					//just for IP dome change the name
					NCFG_DEVICE_INFO deviceInfo = (NCFG_DEVICE_INFO) m_lCurrentDeviceList.get(m_iAreaPosition);
					if (deviceInfo.devicetype==ECMS_NODE_TYPE_DEF.PU_TVT_IPCAMERA) {
						m_iTitleText=mContext.getString(R.string.IPCamera);
					}else {
						m_iTitleText = mContext.getString(R.string.DVR);
					}
				
					m_iBackText=SysHelper.getName(deviceInfo.name);
					if (m_iSearching==-2) {  //not searching then :  add the new Back button text!
						m_iDeviceLevel++;
						mBackTextList.add(m_iBackText);	
					}
					m_lCurrentDeviceList.clear();
					
					if (m_lDeviceChannelList!=null) {
						for (int i = 0; i <  m_lDeviceChannelList.size(); i++) {
							NCFG_DEVICE_CH_INFO info = (NCFG_DEVICE_CH_INFO) m_lDeviceChannelList.get(i);
							if (deviceInfo.dwID == info.dwParentID) {
								m_lCurrentDeviceList.add(info);
							}
							
						}
					}
					
					status=2;
					m_handler.sendEmptyMessage(1);
					
				}else if (m_lCurrentDeviceList.get(m_iAreaPosition) instanceof NCFG_DEVICE_CH_INFO ) {
					
					// Clicks within 1000 ms of the last accepted one are dropped; for example, a
					// click at 5000 ms after one accepted at 4500 ms returns here.
					if (System.currentTimeMillis()-m_iTimeClick<1000) {
						return;
					}
					m_iTimeClick=System.currentTimeMillis();
					

					NCFG_DEVICE_CH_INFO channelinfo = (NCFG_DEVICE_CH_INFO) m_lCurrentDeviceList.get(m_iAreaPosition);
					
					// An offline parent device shows the offline message instead of requesting
					// video.
					if (mServerManager.GetDeviceOrChannelState(channelinfo.dwParentID) == false) {
						m_handler.sendEmptyMessage(5);
						return;
					}
					
					
					if (mServerManager!=null&&channelinfo!=null) {
							// When the server manager accepts the channel, remote play is
							// requested and a live-preview rights check is sent; otherwise message
							// 6 shows the already-open notice.
							if (mServerManager.ServerListClick(channelinfo)) {
								mServerManager.RequestRemotePlay(false);
								mServerManager.sendAuthorCheckMessage(channelinfo, RIGHT_CHECK_TYPE.RIGHT_CHECK_LIVE_PREVIEW);	
							}else {
								m_handler.sendEmptyMessage(6);
								
								
							}
					}
					
				
				 
				}
				
				
				

			}else{
				System.out.println("DeviceClickThread---m_lCurrentDeviceList.size() is too small or null");
			}
				
		}
    	
    };
    
    	/**
    	 * Works only at the top level, once both the area and tree lists are set. A list that
    	 * already has entries is rebuilt only if its first entry is an area that is a top-level
    	 * child; otherwise the list, such as a search result, stays as it is.
    	 */
    	private void setAreaListData(){
		if (m_lAreaTreeList != null && m_lAreaList != null && status == 0) {
			if (m_lCurrentDeviceList.size() > 0) {
				boolean bExist = false;
				// Search results that start with a device are no top-level list: they stay.
				if (!(m_lCurrentDeviceList.get(0) instanceof NCFG_AREA_INFO))
					return;
				NCFG_AREA_INFO areaInfo = (NCFG_AREA_INFO) m_lCurrentDeviceList.get(0);
				for (int j = 0; j < m_lAreaTreeList.size(); j++) {
					// A tree entry counts as top level when the server's area ID is 0 and its
					// parent is 0, or when its child ID equals the server's area ID.
					if (mServerManager.getAreaID() == 0 && m_lAreaTreeList.get(j).transferParentID == 0
							|| m_lAreaTreeList.get(j).transferChildID == mServerManager.getAreaID()) {
						for (int i = 0; i < m_lAreaList.size(); i++) {
							if (areaInfo.dwNodeID == m_lAreaTreeList.get(j).transferChildID) {
								bExist = true;
								break;
							}
						}
					}
				}
				if (!bExist)
					return;
			}

			if (m_lCurrentDeviceList == null) {
				m_lCurrentDeviceList = new ArrayList<Object>();
			} else {
				m_lCurrentDeviceList.clear();
			}
			// Adds, in tree order, the first area whose node ID matches each top-level tree
			// entry's child ID.
			for (int j = 0; j < m_lAreaTreeList.size(); j++) {
				if (mServerManager.getAreaID() == 0 && m_lAreaTreeList.get(j).transferParentID == 0
						|| m_lAreaTreeList.get(j).transferChildID == mServerManager.getAreaID()) {
					for (int i = 0; i < m_lAreaList.size(); i++) {
						NCFG_AREA_INFO areaInfo = m_lAreaList.get(i);
						if (areaInfo.dwNodeID == m_lAreaTreeList.get(j).transferChildID) {
							m_lCurrentDeviceList.add(areaInfo);
							break;
						}
					}
				}
			}
		}
	}
    
    
	/**
	 * Running totals shared by the counting helpers; the helpers add to them, and
	 * getStatusCountInArea resets them first.
	 */
	int iTotalCount = 0;
	int iOnLineCount = 0;
	/**
	 * Counts devices that are direct children of this tree entry, then recurses into every tree
	 * entry whose parent is this entry's child, so the whole subtree is added to the totals.
	 */
	private void getDeviceCount(NCFG_DISPTCH_TREE_INFO areaTreeInfo){
		int j;
		for( j = 0; j < m_lDeviceList.size(); j++)
		{
			NCFG_DEVICE_INFO deviceInfo = m_lDeviceList.get(j);
			if(deviceInfo.dwID == areaTreeInfo.transferChildID){
				iTotalCount++;
				if (mServerManager.GetDeviceOrChannelState(deviceInfo.dwID)) {
					iOnLineCount++;
				}
			}
		}
		for (j = 0; j < m_lAreaTreeList.size(); j++) {
			NCFG_DISPTCH_TREE_INFO areaTreeInfotemp = m_lAreaTreeList.get(j);
			
			if (areaTreeInfo.transferChildID == areaTreeInfotemp.transferParentID) {
				getDeviceCount(areaTreeInfotemp);
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void printAreaList(){
		for (int i = 0; i < m_lAreaList.size(); i++) {
			NCFG_AREA_INFO ncfgAreaInfo = m_lAreaList.get(i);
			String debuginfo = SysHelper.getName(ncfgAreaInfo.szName);
		}
	}
	@SuppressWarnings("unused")
	private void printAreaTreeList(){
		for (int i = 0; i < m_lAreaTreeList.size(); i++) {
			NCFG_DISPTCH_TREE_INFO ncfgAreaTreeInfo = m_lAreaTreeList.get(i);
		}
	}
	private ArrayList<NCFG_DISPTCH_TREE_INFO> iAreaTreeListTemp  = new ArrayList<NCFG_DISPTCH_TREE_INFO>();
	@SuppressWarnings("unused")
	private void getAreaTreeOfNode(int nodeid, int pos){   //Through the area node, find all tree node of the area.
		int i;
		for (i = pos; i < m_lAreaTreeList.size(); i++) {
			NCFG_DISPTCH_TREE_INFO areaTreeInfo = m_lAreaTreeList.get(i);
			if (nodeid == areaTreeInfo.transferParentID) {
				iAreaTreeListTemp.add(areaTreeInfo);
				getAreaTreeOfNode(areaTreeInfo.transferChildID,i+1);
			}
		}
	}
	@SuppressWarnings("unused")
	private void getDeviceCountFromTemp(){
		int i;
		for (i = 0; i < iAreaTreeListTemp.size(); i++) {
			NCFG_DISPTCH_TREE_INFO areaTreeInfo = iAreaTreeListTemp.get(i);
			int j;
			for( j = 0; j < m_lDeviceList.size(); j++)
			{
				NCFG_DEVICE_INFO deviceInfo = m_lDeviceList.get(j);
				if(deviceInfo.dwID == areaTreeInfo.transferChildID){
					iTotalCount++;
					if (mServerManager.GetDeviceOrChannelState(deviceInfo.dwID)) {
						iOnLineCount++;
					}
					break;
				}
			}
		}
	}
	@SuppressWarnings("unused")
	private AreaStatus getStatusCountInArea(NCFG_AREA_INFO info){
		iOnLineCount = 0;
		iTotalCount = 0;
		if (iAreaTreeListTemp != null) {
			iAreaTreeListTemp.clear();
		}
		getAreaTreeOfNode(info.dwNodeID, 0);
		getDeviceCountFromTemp();			
		
		AreaStatus statusInfo = new AreaStatus();
		statusInfo.statusCount = iOnLineCount;
		statusInfo.statusTotalCount = iTotalCount;
		
		return statusInfo;
	}
	/**
	 * For each tree entry whose parent is this area's node, adds every device with a matching dwID
	 * and then every area with a matching node ID. The result is unsorted, and m_AreaStatusList is
	 * cleared along the way.
	 */
	private List<Object> getAboutInfo(NCFG_AREA_INFO info){
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < m_lAreaTreeList.size(); i++) {
			NCFG_DISPTCH_TREE_INFO areaTreeInfo = m_lAreaTreeList.get(i);
			
			if (info.dwNodeID == areaTreeInfo.transferParentID) {
				for(int j = 0; j < m_lDeviceList.size(); j++)
				{
					NCFG_DEVICE_INFO deviceInfo = m_lDeviceList.get(j);
					
					if(deviceInfo.dwID == areaTreeInfo.transferChildID){
						list.add(deviceInfo);
					}
				}
				for (int j = 0; j < m_lAreaList.size(); j++) {
					if (m_AreaStatusList == null) {
						m_AreaStatusList = new ArrayList<ServerListViewLayout.AreaStatus>();
					}else {
						m_AreaStatusList.clear();
					}
					NCFG_AREA_INFO areaInfo = m_lAreaList.get(j);
					if (areaInfo.dwNodeID == areaTreeInfo.transferChildID) {
						list.add(areaInfo);
					}
				}
			}
		}
		
		return list;
	}
	public static String getTitleText(){
		return m_iTitleText;
	}
	
	public static String getBackText(){
		return m_iBackText;
	}
	
	  /**
	   * At the top level with no search active, back logs out; with a search active, it restores
	   * the list from before the search and sends message 0, which also clears the search box.
	   * Deeper levels are handled on a worker thread.
	   */
	  public void onBackClick()
	    {
	    	if (status ==0) {
	    		if (m_iSearching==-2) {
	    			mServerManager.LogoutApplication();
				}else if (m_iSearching==-1) {  //searching not update the ui
					m_lCurrentDeviceList.clear();
					m_lCurrentDeviceList.addAll(mCurrentAreaInfoBackupList);
					m_iBackText = mBackTextList.get(mBackTextList.size()-1);
					m_iSearching=-2;
					m_handler.sendEmptyMessage(0);
				}
			}else if (status==1||status==2){
				Thread iAreaThread = new Thread(null,OnBackClickThread,"OnBackClickThread");
				 iAreaThread.start();
			}
	    }
	    
	    public Runnable OnBackClickThread= new Runnable()
	       {

			// Rebuilds the previous level, sets the title and ends any search, then sends message
			// 0 to refresh the views and clear the search box.
			public void run() {
				if (m_iDeviceLevel >=0) {
					if (m_AreaStatusList == null) {
						m_AreaStatusList = new ArrayList<ServerListViewLayout.AreaStatus>();
					}else {
						m_AreaStatusList.clear();
					}
					m_lCurrentDeviceList.clear();
					// Takes the snapshot from one level up and drops areas no longer present in
					// m_lAreaList; it walks backwards so removals do not shift unvisited indexes.
					if (m_iSearching==-2&&m_iDeviceLevel>0) {
						List<Object> previous = m_lPreviousDeviceList2.get(m_iDeviceLevel-1);
						
						for (int i = previous.size()- 1; i >=0; i--) {
							Object object = previous.get(i);
							if (object instanceof NCFG_AREA_INFO) {
								boolean bExist = false; 
								
								for (int j = 0; j < m_lAreaList.size(); j++) {
									NCFG_AREA_INFO areaInfo = m_lAreaList.get(j);
									
									if (((NCFG_AREA_INFO) object).dwNodeID == areaInfo.dwNodeID) {
										bExist = true;
										break;
									} 
								}
								
								if (bExist == false) {
									previous.remove(i);
								}
							}
						}
						
						m_lCurrentDeviceList.addAll(previous);
						
						m_iDeviceLevel--;
						// The new label is the one just below the top; for example, a stack of
						// [log out, A, B] at level 2 gives label A and leaves [log out, A].
						m_iBackText=mBackTextList.get(mBackTextList.size()-2);
						mBackTextList.remove(mBackTextList.size()-1);
					}else {  //searching
						// Leaving a search restores the pre-search list and title without changing
						// the level.
						m_lCurrentDeviceList.addAll(mCurrentAreaInfoBackupList);
						m_iBackText = mBackTextList.get(mBackTextList.size()-1);
						m_iTitleText=m_iTitleTextBackup;
					}
					
					
					// Returning to level 0 resets status and the top-level title, so
					// setAreaListData will rebuild this level again.
					if (m_iDeviceLevel == 0) {
						status = 0;
						m_iTitleText = mContext.getString(R.string.area_tree);
					}else {
						if (m_iSearching==-2) {
							m_iTitleText = mContext.getString(R.string.Demo) ;
						}
					}

					m_iSearching=-2;
                    m_handler.sendEmptyMessage(0);
				
				}
			}
	    	   
	       };
	       
	public void onStopRequestLiveAndAudio() {
		
	}

	public void onStartRequestLiveAndAudio() {

	}


	


	public void onLiveClick() {
		mServerManager.openLiveView();
		
	}
	
	
	 /**
	  * The dialog is created once, indeterminate and not cancelable, then shown again on later
	  * calls.
	  */
	 public void showProgressDialog() {
			
			Log.e("ServerListViewLayout", "showprogressdialog  m_dProgressDialog is null:"
					+ (m_dProgressDialog == null));

			if (m_dProgressDialog != null) {

				m_dProgressDialog.show();

			} else {

				m_dProgressDialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.Downloading), true, false);
				
			}

		}

		
		public void hideProgressDialog() {

			if (m_dProgressDialog != null) {
				m_dProgressDialog.dismiss();
			}


		}



		/**
		 * Ignored while m_bListenToTextChange is off. With bbackup set, it saves the list and
		 * title. With an empty key, it restores them and ends the search. Any other key replaces
		 * the list with every area and then every device in the whole configuration whose name
		 * contains the key.
		 */
		public void SearchName(String sKey,boolean bbackup) {
			
			
			if (m_bListenToTextChange) {
				if (!sKey.trim().equals("")) {
					m_iSearching=-1;
				}
				
			//bbackup: back up m_lCurrentDeviceList and m_iTitleText before searching; an empty key restores them
			if (bbackup) {
				if (mCurrentAreaInfoBackupList==null) {
					mCurrentAreaInfoBackupList=new ArrayList<Object>();
				}else{
					mCurrentAreaInfoBackupList.clear();
				}
				mCurrentAreaInfoBackupList.addAll(m_lCurrentDeviceList);
				m_iTitleTextBackup=m_iTitleText;
			}else {
				if (sKey.trim().equals("")) {
					if (mCurrentAreaInfoBackupList!=null&&mCurrentAreaInfoBackupList.size()>0) {
						m_lCurrentDeviceList.clear();
						m_lCurrentDeviceList.addAll(mCurrentAreaInfoBackupList);	
						m_handler.sendEmptyMessage(2);
					}
					m_iSearching=-2;
					if (m_iDeviceLevel==0) {
						status=0;
					}
					m_iTitleText=m_iTitleTextBackup;
					m_handler.sendEmptyMessage(3);
				}else{
					if (m_lSearchAreaList==null) {
						m_lSearchAreaList=new ArrayList<Object>();
					}else{
						m_lSearchAreaList.clear();
					}
					
					if (m_lAreaList != null) {
						for (int i = 0; i < m_lAreaList.size(); i++) {
							NCFG_AREA_INFO areaInfo = m_lAreaList.get(i);
							String name=SysHelper.getName(areaInfo.szName).toLowerCase();
							
							
							// Both sides are lower-cased and the key is trimmed, so the key " Cam
							// " matches the name "Front camera".
							int m=name.indexOf(sKey.toLowerCase().trim());
							if (m!=-1) {
								m_lSearchAreaList.add(areaInfo);
							}
						}
					}
					
					if (m_lDeviceList != null) {
						for (int i = 0; i < m_lDeviceList.size(); i++) {
							NCFG_DEVICE_INFO deviceInfo = m_lDeviceList.get(i);
							
							String name=SysHelper.getName(deviceInfo.name).toLowerCase();
							
							int m=name.indexOf(sKey.toLowerCase().trim());
							if (m!=-1) {
								m_lSearchAreaList.add(deviceInfo);
							}
						}
					}
					
					m_lCurrentDeviceList.clear();
					
					m_lCurrentDeviceList .addAll(m_lSearchAreaList);
					m_handler.sendEmptyMessage(2);
					
				}
			}
			}
				
			
		}

		/**
		 * Opening shrinks the list by the bar height and moves it below the bar. Closing restores
		 * the full size and clears any text, which through onTextChanged runs an empty search that
		 * restores the pre-search list.
		 */
		public void onShowSearchLayout(boolean bOpen) {
			if (bOpen) {
				int isearchHeight=(int) (45*m_fHeightDensity);
				mDeviceListView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iScreenWidth, m_iScreenHeight-isearchHeight, 0, isearchHeight));
				m_searchlayout.setVisibility(View.VISIBLE);
				listLayout.invalidate();
			}else {
				mDeviceListView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iScreenWidth, m_iScreenHeight, 0, 0));
				m_searchlayout.setVisibility(View.GONE);
				listLayout.invalidate();
				if (!m_etSearch.getText().toString().trim().equals("")) {
					m_etSearch.setText("");
				}
			}
			
		}

		/**
		 * The snapshot is taken only when the box is blank before the edit, that is, when a new
		 * search starts.
		 */
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (s.toString().trim().equals("")) {   //Search the entire name list  
				SearchName("",true); //In the initial state the input ""
			}
			
		}

		/**
		 * Each change reruns the search on the full text, on the thread that delivers the text
		 * change.
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			SearchName(s.toString(),false); //input not null
		}

		/**
		 * Turned on again after every change, so turning it off in the handler suppresses only
		 * that one setText.
		 */
		public void afterTextChanged(Editable s) {
			m_bListenToTextChange=true;
		}
		
		 //All nodes in the list, after sorting: devices at the front, areas at the back
		public List<Object> SortNodeList(List<Object> nodelist){
			if (mServerManager!=null&&!mServerManager.GetVersionState()) {
				//nodes keep their original order
			}else {
				if (nodelist !=null) {
					List<Object> arealist=new ArrayList<Object>();
					List<Object> devicelist=new ArrayList<Object>();
					
					for (int i = 0; i < nodelist.size(); i++) {
						Object nodeitem=nodelist.get(i);
						if (nodeitem instanceof NCFG_AREA_INFO) {
							arealist.add(nodeitem);
						}else if (nodeitem instanceof NCFG_DEVICE_INFO) {
							devicelist.add(nodeitem);
						}
					}
					
					arealist=SortByNodeName(arealist); //区域名排序
					devicelist=SortByNodeName(devicelist); //普通设备名排序
					
					nodelist.clear();
					//devices first, then areas
					nodelist.addAll(devicelist); 
					nodelist.addAll(arealist); 
					
					
					return nodelist;
				}else{
					return null;
				}
			}
			return nodelist;
		}
		
		
		/**
		 * Sorts the names case-insensitively, then fills slot i with the first remaining node
		 * whose name exactly equals the i-th sorted name. Lists with fewer than two entries come
		 * back unchanged.
		 */
		public List<Object> SortByNodeName(List<Object> nodelist) {
			if (nodelist!=null&&nodelist.size()>1) { //排序
				String[] strnames=new String[nodelist.size()];
				
				for (int i = 0; i < nodelist.size(); i++) {
					Object nodeitem=nodelist.get(i);
					if (nodeitem instanceof NCFG_AREA_INFO ) {
						strnames[i]=StoragePath.getName(((NCFG_AREA_INFO) nodeitem).szName);
					}else if (nodeitem instanceof NCFG_DEVICE_INFO ){
						strnames[i]=StoragePath.getName(((NCFG_DEVICE_INFO) nodeitem).name);
					}
					
				}
				// This sort of objects is stable, so names equal apart from case keep their
				// original order; for example, "b", "A", "a" sorts to "A", "a", "b".
				Arrays.sort(strnames,String.CASE_INSENSITIVE_ORDER);//ignore the case
				 List<Object> list=new ArrayList<Object>();
				 // A working copy, so each node is placed only once even when several nodes share
				 // a name.
				 list.addAll(nodelist);
				 for (int i = 0; i < strnames.length; i++) { 
					for (int j = 0; j < list.size(); j++) {
						Object item=list.get(j);
						
						if (item instanceof NCFG_AREA_INFO) {
							String nodename=StoragePath.getName(((NCFG_AREA_INFO) item).szName);
							if (nodename.equals(strnames[i])) {
									nodelist.set(i, item);
									// each node takes one slot, also when two share a name
									list.remove(j);
									break;
							}
						}else if (item instanceof NCFG_DEVICE_INFO ){
							String nodename=StoragePath.getName(((NCFG_DEVICE_INFO) item).name);
							if (nodename.equals(strnames[i])) {
									nodelist.set(i, item);
									// each node takes one slot, also when two share a name
									list.remove(j);
									break;
							}
						}
					}
				}
					return nodelist;
			}else{
				return nodelist;
			}
		}



	

}
