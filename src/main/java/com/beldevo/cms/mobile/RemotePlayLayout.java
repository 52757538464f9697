/*
 * Shows a drill-down list of areas, devices and channels for remote playback, with a search bar
 * that filters areas and devices by name. Taps and back presses run on worker threads that rewrite
 * the shared m_lCurrentDeviceList and the level, status and title fields, then post a code to
 * m_handler, which updates the title, back button and adapter on the thread that created it. Each
 * level entered outside a search saves the list it left in m_lPreviousDeviceList2 and pushes a
 * back label on mBackTextList, and the back thread pops both. addServerView and setManagerView
 * must run before any handler code, and updateListView must run before codes 0 to 2, because its
 * code 4 creates the adapter they refresh.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the ManagerView's remote playback callback and as the TextWatcher of its own search
 * field.
 */
public class RemotePlayLayout  extends BaseAbsoluteLayout implements ManagerView.RemotePlayBackInterface, TextWatcher{
	public final static int AREA   = 0;
	public final static int DEVICE = 1;
	public final static int DEVICE_CHANNEL = DEVICE+1;   
	private ListView mDeviceListView;
	private int	m_iScreenWidth;
	private int m_iScreenHeight;
	private	float	m_fWidthDensity = 1.0f;
	private	float	m_fHeightDensity = 1.0f;
	private List<NCFG_AREA_INFO>        m_lAreaList;
	private List<NCFG_DEVICE_INFO>      m_lDeviceList;
	private List<NCFG_DEVICE_CH_INFO> 	m_lDeviceChannelList;
	private List<NCFG_DISPTCH_TREE_INFO> m_lAreaTreeList;
	/**
	 * Rows the ListView shows; its contents are cleared and refilled in place rather than the
	 * field being reassigned, since the adapter is created over this list.
	 */
	private List<Object> m_lCurrentDeviceList = new ArrayList<Object>();
	/**
	 * Saved lists by depth: slot k holds the list shown at level k before a tap went one level
	 * deeper, and the slot is overwritten when that level is entered again.
	 */
	private List<List<Object>> m_lPreviousDeviceList2 = new ArrayList<List<Object>>();
	private List<Object> mCurrentDeviceChannelList;
	private boolean  m_bDeviceFlag = false;
	private DeviceAdapter m_aDeviceAdapter ;
	/**
	 * Number of levels below the top list; raised when an area or device is opened outside a
	 * search and lowered by the back thread.
	 */
	private int      m_iDeviceLevel = 0;
	/**
	 * 0 while the top area list is shown, 1 after an area was opened, 2 after a device was opened
	 * and its channels are listed.
	 */
	private int      status = 0;
	private List<ServerListViewLayout.AreaStatus> m_AreaStatusList = new ArrayList<ServerListViewLayout.AreaStatus>();
	private int      m_iDeviceInfoPosition = -1;
	private GUID 	mGuid     = new GUID();
	/**
	 * Stack of back-button labels: index 0 is the log-out text, and each level entered outside a
	 * search pushes the name of the node opened.
	 */
	private List<String> mBackTextList = new ArrayList<String>();
	private CServerManager mServerManager=null;
	private boolean isFirstUpdateServerList = true;
	private ProgressDialog m_dProgressDialog = null;
	/**
	 * Worker threads post codes here so the list and views change on the handler's thread; every
	 * code first hides the progress dialog.
	 */
	private Handler m_handler=null;
	private CMSUnits m_CmsUnits = new CMSUnits(); 
	private ManagerView m_iManagerView;
	
	/***************search***********************/
	private List<Object> m_lSearchAreaList = null;  
	/**
	 * Time of the last accepted channel tap, used to drop channel taps that come less than 1000 ms
	 * apart.
	 */
	private long m_iTimeClick = 0;
	// -2: not searching, -1: search results are shown
	private int m_iSearching = -2;
	private AbsoluteLayout listLayout = null;
	private AbsoluteLayout m_searchlayout = null;
	private EditText m_etSearch = null;
	/**
	 * Set false just before the search field is cleared in code, so the text events this raises
	 * skip SearchName; afterTextChanged sets it true again.
	 */
	private boolean m_bListenToTextChange = true;
	boolean m_bCloseSearchThread = false;
	long m_lInputEndTime = 0;
	private Context mContext;

	/**
	 * Title saved when a search begins and restored when the search ends.
	 */
	private static String m_iTitleTextBackup = "";
	public static String getTitleText() {
		return m_iTitleText;
	}
	
	public static String getBackText() {
		return m_iBackText;
	}
	/**
	 * Static, so getTitleText and getBackText return the texts last set by any instance.
	 */
	private static String   m_iTitleText;
	private static String   m_iBackText;
	
	/**
	 * Sets the starting title and back label, then fills mGuid from a new random GUID byte array.
	 */
	public RemotePlayLayout(Context context) {
		super(context);
		mContext = context;
		m_iTitleText = mContext.getString(R.string.area_tree);
		m_iBackText  = mContext.getString(R.string.log_out);
		mBackTextList.add(m_iBackText);
		byte[] bBuffer = RandomGUID.getNewGuidByteArray(false);
		// Bytes 0 to 3 become Data1, bytes 4 to 5 and 6 to 7 become Data2 and Data3, all read
		// little-endian; bytes from index 8 are copied into Data4 for its full length.
		mGuid.Data1 = m_CmsUnits.le_byteArray2int(bBuffer, 0);
		mGuid.Data2 = m_CmsUnits.le_byteArray2short(bBuffer, 4);
		mGuid.Data3 = m_CmsUnits.le_byteArray2short(bBuffer, 6);
		System.arraycopy(bBuffer, 8, mGuid.Data4, 0, mGuid.Data4.length);
		
		m_handler=new Handler() {
			public void handleMessage(Message msg) {
				hideProgressDialog();
				switch (msg.what) {
				// Code 0 follows a back step or the end of a search: the field is emptied with
				// listening off, so the clear neither starts a search nor overwrites the saved
				// list.
				case 0:
					m_iManagerView.setTitle(m_iTitleText);
					m_iManagerView.setBackButtonText(m_iBackText);
					m_aDeviceAdapter.notifyDataSetChanged();
					
					m_bListenToTextChange = false;
					m_etSearch.setText("");
					break;
				// Code 1 follows a tap that opened an area or device and scrolls the new list back
				// to its first row.
				case 1:
					m_iManagerView.setTitle(m_iTitleText);
					m_iManagerView.setBackButtonText(m_iBackText);
					m_aDeviceAdapter.notifyDataSetChanged();
					mDeviceListView.setSelection(0);
					break;
				// Code 2 is a plain refresh after search results or a restored list were put in
				// place.
				case 2:
					m_aDeviceAdapter.notifyDataSetChanged();
					break;
                // Code 3 follows an emptied search field: it restores the title and shows the
                // label on top of mBackTextList.
                case 3:
                	m_iManagerView.setTitle(m_iTitleText);
                    m_iManagerView.setBackButtonText(mBackTextList.get(mBackTextList.size()-1));
                    break;
				// Code 4 follows updateListView; the adapter is created once, over
				// m_lCurrentDeviceList and m_AreaStatusList, and later runs only refresh it.
				case 4: 
					if(isFirstUpdateServerList) {
						m_aDeviceAdapter = new DeviceAdapter(mContext, m_lCurrentDeviceList, 
								m_AreaStatusList, m_fWidthDensity, m_fHeightDensity, mServerManager, null);
						mDeviceListView.setAdapter(m_aDeviceAdapter);
						isFirstUpdateServerList=false;
					}
					// While channels are shown, the row at the last tapped position is checked; if
					// it is a device, the list becomes that device's channels found again in the
					// fresh m_lDeviceChannelList.
					if(status==2)
					{
						// Stops when the last tapped position lies past the end of the list, e.g.
						// position 3 with only 3 rows.
						if(m_lCurrentDeviceList.size()<(m_iAreaPosition+1)) break;
						mCurrentDeviceChannelList.clear();
						if(m_lCurrentDeviceList.get(m_iAreaPosition)instanceof NCFG_DEVICE_INFO )
						{
							NCFG_DEVICE_INFO InfoNode =
								  (NCFG_DEVICE_INFO)m_lCurrentDeviceList.get(m_iAreaPosition);
							for(int i=0;i<m_lDeviceChannelList.size();i++)
							{
							   NCFG_DEVICE_CH_INFO ChNode = (NCFG_DEVICE_CH_INFO) m_lDeviceChannelList.get(i);
							   if(InfoNode.dwID == ChNode.dwParentID)
							   {
								   mCurrentDeviceChannelList.add(ChNode);
							   }
							}
							m_lCurrentDeviceList.clear();
							m_lCurrentDeviceList.addAll(mCurrentDeviceChannelList);
						}
					}
					m_aDeviceAdapter.notifyDataSetChanged();
					break;
				case 5:
					ShowMessageBox(mContext,mContext.getString(R.string.Server_Offline));
					break;
				case 6:
					ShowMessageBox(mContext,mContext.getString(R.string.Channel_already_open));
					break;
				default:
					break;
				}
			}
		};
	} 
	/**
	 * Stores the tapped row in the shared m_iAreaPosition and handles it on a new thread, which
	 * reads the position from that field.
	 */
	private	AdapterView.OnItemClickListener	mDeviceClick = new AdapterView.OnItemClickListener() 
	{
		public void	onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
		{
			m_iAreaPosition = position;
			Thread iDeviceThread = new Thread(null, DeviceClickThread, "DeviceClickThread");
			iDeviceThread.start();
		}
	};
	private int     m_iAreaPosition    = 0;
	/**
	 * Handles the row at m_iAreaPosition: an area opens its direct devices and sub-areas, a device
	 * opens its channels, and a channel asks the server manager to open it.
	 */
	public Runnable DeviceClickThread = new Runnable() {
	    public void run() {
	          
	    	long A = System.currentTimeMillis();
			if (m_lCurrentDeviceList.size() > m_iAreaPosition && m_lCurrentDeviceList.get(m_iAreaPosition) != null) {		
				// Outside a search, a copy of the list being left is kept at the current depth for
				// the back thread; lists shown during a search are not saved.
				List<Object> listp = new ArrayList<Object>();
				listp.addAll(m_lCurrentDeviceList);
				if (m_iSearching == -2) {
					if (m_lPreviousDeviceList2.size() > m_iDeviceLevel) {
						m_lPreviousDeviceList2.set(m_iDeviceLevel, listp);
					} else {
						m_lPreviousDeviceList2.add(listp);
					}
				}
				if (m_lCurrentDeviceList.get(m_iAreaPosition)instanceof NCFG_AREA_INFO ) {
					m_iDeviceInfoPosition = m_iAreaPosition;
					NCFG_AREA_INFO areaInfo = (NCFG_AREA_INFO)m_lCurrentDeviceList.get(m_iAreaPosition); 
					List<Object> listtemp = getAboutInfo(areaInfo);
					// sort by alphabet
					listtemp = SortNodeList(listtemp);
					m_lCurrentDeviceList.clear();
					m_lCurrentDeviceList.addAll(listtemp);
					// The status list is emptied so no counts from the previous level remain
					// beside the new rows.
					if(m_AreaStatusList == null) {
						m_AreaStatusList = new ArrayList<ServerListViewLayout.AreaStatus>();
					}
					else {
						m_AreaStatusList.clear();
					}
					m_iBackText = SysHelper.getName(areaInfo.szName);
					// During a search the depth and back stack stay as they are, so back restores
					// the list from before the search instead of popping a level.
					if (m_iSearching == -2) {
						m_iDeviceLevel ++;
						mBackTextList.add(m_iBackText);
					}
					// The title turns to the Demo string only when leaving the top list or search
					// results; deeper areas keep the current title.
					if (status == 0 || m_iSearching == -1) {
						m_iTitleText = mContext.getString(R.string.Demo);
					} 
				 	status = 1;
				    m_handler.sendEmptyMessage(1);
				} 
				else if (m_lCurrentDeviceList.get(m_iAreaPosition)instanceof NCFG_DEVICE_INFO) {	    
					if (mCurrentDeviceChannelList == null) {
						mCurrentDeviceChannelList = new ArrayList<Object>();
					} else {
						mCurrentDeviceChannelList.clear();
					}
					NCFG_DEVICE_INFO deviceInfo = (NCFG_DEVICE_INFO) m_lCurrentDeviceList.get(m_iAreaPosition);
					// IP camera devices get the IPCamera title, every other device type the DVR
					// title.
					if (deviceInfo.devicetype ==  ECMS_NODE_TYPE_DEF.PU_TVT_IPCAMERA) {
						m_iTitleText = mContext.getString(R.string.IPCamera);
					} else {
						m_iTitleText = mContext.getString(R.string.DVR);
					}
					m_iBackText = SysHelper.getName(deviceInfo.name);
					if (m_iSearching == -2) {
						m_iDeviceLevel ++;
						mBackTextList.add(m_iBackText);
					}
					// The device's channels are those whose dwParentID equals its dwID; with no
					// channel list loaded the view is left empty.
					m_lCurrentDeviceList.clear();
					if (m_lDeviceChannelList != null) {
						for (int i = 0; i < m_lDeviceChannelList.size(); i ++) {
							NCFG_DEVICE_CH_INFO ChNode = (NCFG_DEVICE_CH_INFO) m_lDeviceChannelList.get(i);
							if (deviceInfo.dwID == ChNode.dwParentID) {
								m_lCurrentDeviceList.add(ChNode);
							}
						}
					}
					status = 2;
					m_handler.sendEmptyMessage(1);
				}     
				else if (m_lCurrentDeviceList.get(m_iAreaPosition)instanceof NCFG_DEVICE_CH_INFO) 
				{
					// A channel tap within 1000 ms of the last accepted one is dropped before it
					// reaches the server manager.
					if (System.currentTimeMillis() -  m_iTimeClick < 1000) return;
					m_iTimeClick = System.currentTimeMillis();
					NCFG_DEVICE_CH_INFO  ChNode = (NCFG_DEVICE_CH_INFO) m_lCurrentDeviceList.get(m_iAreaPosition);
					boolean isDevOnLine = mServerManager.GetDeviceOrChannelState(ChNode.dwParentID);

					if ( mServerManager != null && ChNode != null) 
					{
						// A false result posts code 6, which shows the channel-already-open
						// message.
						if (!mServerManager.ServerListClick(ChNode))
						{
							m_handler.sendEmptyMessage(6);
						}
					}	
				} 
			}
			else {
				System.out.println("DeviceClickThread---m_lCurrentDeviceList.size() is too small or null");
			}
			long B = System.currentTimeMillis();
		}
	};
	
	/**
	 * Densities scale the layout from a 320 by 480 base: a 720 by 1280 window gives 2.25 and about
	 * 2.67.
	 */
	public void setWindowSize(int width, int height) {
		m_iScreenWidth  = width;
		m_iScreenHeight = height;
		m_fWidthDensity = (float)m_iScreenWidth / 320;
		m_fHeightDensity =(float)m_iScreenHeight / 480;
		setSize(width, height);
	}
	
	public void setManagerView(ManagerView iManagerView) {
		iManagerView.setmRemotePlayInterface(this);
		m_iManagerView = iManagerView;
	}
	
    
	public void setServerManager(CServerManager manager) {
		mServerManager = manager;
	}

	public void setAreaInfo(List<NCFG_AREA_INFO> areaInfo) {
		m_lAreaList = areaInfo;
	}
		
	public void setDeviceInfo(List<NCFG_DEVICE_INFO> deviceInfo) {
		m_lDeviceList = deviceInfo;
	}
	
	public void setAreaTreeInfoList(List<NCFG_DISPTCH_TREE_INFO> areaTreeInfoList) {
		m_lAreaTreeList = areaTreeInfoList;
	}
	
	
	
	public void updateListView(List<NCFG_DEVICE_INFO> deviceInfoList,
						List<NCFG_DEVICE_CH_INFO> deviceChannelList,
						List<NCFG_AREA_INFO> areaInfoList,			
						List<NCFG_DISPTCH_TREE_INFO> areaTreeInfoList) {
		m_lAreaList = areaInfoList;
		m_lDeviceList = deviceInfoList;
		m_lDeviceChannelList = deviceChannelList;
		m_lAreaTreeList = areaTreeInfoList;
		Thread iAreaThread = null;
		iAreaThread = new Thread(null, OnUpdateListViewThread, "OnUpdateListViewThread");
	    iAreaThread.start();
	}
	
	/**
	 * Builds a full-size list and a hidden search bar laid over its top; sizes come from
	 * setWindowSize, which must run first.
	 */
	public void addServerView(Context context) {
		int width = m_iScreenWidth;
		int height = m_iScreenHeight;
		int listH = height;
		// With both densities 2, the bar is 90 high, the field 70 high with a 10 gap above, inset
		// 20 from each side, and the square search icon is 40 wide at 25, 25.
		int sH = (int)(45 * m_fHeightDensity);
		int eH = (int)(35 * m_fHeightDensity);
		int eW = (int)(10 * m_fWidthDensity);
		int eT = (sH - eH)/2;
		int btnL = (int)(20 * m_fWidthDensity);
		listLayout = AddOneABSLayout(context, RemotePlayLayout.this, width, height, 0, 0);

		mDeviceListView = AddListViewToLayout(context, listLayout, width, listH,	0, 0, 1);
		mDeviceListView.setOnItemClickListener(mDeviceClick);
		mDeviceListView.setBackgroundColor(Color.WHITE);
		mDeviceListView.setCacheColorHint(Color.argb(0, 0, 0, 0));	
		mDeviceListView.setDivider(null);

		m_searchlayout = AddOneABSLayout(context, listLayout, m_iScreenWidth, sH,0, 0);
		m_searchlayout.setBackgroundResource(R.drawable.background);
		
		m_etSearch = AddEditTextToLayOut(context, m_searchlayout, "",
				m_iScreenWidth - eW * 2, eH, eW, eT, 1, 1);
		m_etSearch.setHint(getResources().getString(R.string.search_name));
		m_etSearch.setSingleLine();
		m_etSearch.setGravity(Gravity.CENTER_VERTICAL);
		// The left padding keeps typed text clear of the search icon placed over the field's left
		// part.
		m_etSearch.setPadding((int) (25 * m_fWidthDensity) + 7, -2, 2, -2);
		m_etSearch.addTextChangedListener(this);
		
		Button searchbtn = AddButtonToLayout(context, m_searchlayout, "",
				btnL, btnL, eW + 5, (sH - btnL) / 2, 1);
		searchbtn.setBackgroundResource(R.drawable.search);
		
		// The bar stays hidden until onShowSearchLayout(true).
		m_searchlayout.setVisibility(View.GONE);
	}
	
	/**
	 * Rebuilds the top list from the area tree, only at status 0 and once the tree and area lists
	 * are loaded.
	 */
	private	void	setAreaListData() {
		if (m_lAreaTreeList == null || m_lAreaList == null || status != 0) {
			return;
		}
		// A non-empty list is kept when its first row is not an area, or when that area is no
		// longer among the top-level nodes.
		if (m_lCurrentDeviceList.size() > 0) {
			// Search results that start with a device are no top-level list: they stay.
			if (!(m_lCurrentDeviceList.get(0) instanceof NCFG_AREA_INFO)) {
				return;
			}
			NCFG_AREA_INFO areaInfo = (NCFG_AREA_INFO)m_lCurrentDeviceList.get(0);
			boolean bExist = false;
			for (int j = 0; j < m_lAreaTreeList.size(); j++) {
				// As && binds tighter than ||, an entry is top-level when the manager's area ID is
				// 0 and its parent is 0, or when its child ID equals that area ID.
				if (mServerManager.getAreaID() == 0 && m_lAreaTreeList.get(j).transferParentID == 0 ||  
					m_lAreaTreeList.get(j).transferChildID == mServerManager.getAreaID()) {
					for (int i = 0; i <m_lAreaList.size(); i++) {
						if (areaInfo.dwNodeID == m_lAreaTreeList.get(j).transferChildID) {
							bExist = true;
							break;
						}
					}
				}
			}
			if (!bExist) {
				return;
			}
		}
		if (m_lCurrentDeviceList == null) {
			m_lCurrentDeviceList = new ArrayList<Object>();
		} else {
		 	m_lCurrentDeviceList.clear();
		}
		// For each top-level entry the first area with a matching node ID is added, so rows follow
		// the order of m_lAreaTreeList.
		for (int j = 0; j < m_lAreaTreeList.size(); j++) {
			if (mServerManager.getAreaID() == 0 && m_lAreaTreeList.get(j).transferParentID == 0 ||  
				m_lAreaTreeList.get(j).transferChildID == mServerManager.getAreaID()) {
				for(int i = 0; i <m_lAreaList.size(); i++) {
					NCFG_AREA_INFO areaInfo = m_lAreaList.get(i);
					if (areaInfo.dwNodeID == m_lAreaTreeList.get(j).transferChildID) {
						m_lCurrentDeviceList.add(areaInfo);
						break;
					}
				}
			}
		}

	}
	
	/**
	 * Counters filled by the counting helpers; they only add, so callers reset them first, as
	 * getStatusCountInArea does.
	 */
	int iTotalCount = 0;
	int iOnLineCount = 0;
	
	/**
	 * Adds every device whose dwID equals the entry's child ID, then recurses into each entry
	 * whose parent is that child, covering the whole subtree.
	 */
	private void getDeviceCount(NCFG_DISPTCH_TREE_INFO areaTreeInfo) {
		int j = 0;
		for (j = 0; j < m_lDeviceList.size(); j++) {
			NCFG_DEVICE_INFO deviceInfo = m_lDeviceList.get(j);
			if (deviceInfo.dwID == areaTreeInfo.transferChildID) {
				iTotalCount++;
				if(mServerManager.GetDeviceOrChannelState(deviceInfo.dwID))	{
					iOnLineCount++;
				}
			}
		}
		for(j = 0; j < m_lAreaTreeList.size(); j++) {
			NCFG_DISPTCH_TREE_INFO areaTreeInfotemp = m_lAreaTreeList.get(j);
			if(areaTreeInfo.transferChildID == areaTreeInfotemp.transferParentID) {
				getDeviceCount(areaTreeInfotemp); 
			}
		}
	}
	@SuppressWarnings("unused")
	private void printAreaList() {
		System.out.println("m_lAreaList().size() = " + m_lAreaList.size());
		for(int i = 0; i <m_lAreaList.size(); i++) {
			NCFG_AREA_INFO areaInfo= m_lAreaList.get(i);
			String name = SysHelper.getName(areaInfo.szName);
			System.out.println(" areaInfo.dwNodeID = " + areaInfo.dwNodeID + ",name is " + name );
		}
	}
	@SuppressWarnings("unused")
	private void printAreaTreeList() {
		System.out.println("m_lAreaTreeList().size() = " + m_lAreaTreeList.size());
		for(int i = 0; i < m_lAreaTreeList.size(); i++) {
			NCFG_DISPTCH_TREE_INFO areaTreeInfo = m_lAreaTreeList.get(i);
			System.out.println("areaTreeInfo.transferChildID = " + 
					areaTreeInfo.transferChildID + ",areaTreeInfo.transferParentID = " +areaTreeInfo.transferParentID);
		}
	}
	
	/**
	 * Scratch list of the tree entries under one area, filled by getAreaTreeOfNode.
	 */
	private ArrayList<NCFG_DISPTCH_TREE_INFO> iAreaTreeListTemp = new ArrayList<NCFG_DISPTCH_TREE_INFO>();
	/**
	 * Collects every entry below nodeid depth-first, scanning only from pos on, so a child's own
	 * entries are found only if they come after the entry that links it.
	 */
	private void getAreaTreeOfNode(int nodeid , int pos) {
		NCFG_DISPTCH_TREE_INFO areaTreeInfo = null;
		for (int i = pos; i < m_lAreaTreeList.size(); i++) {
			areaTreeInfo = m_lAreaTreeList.get(i);
			if (nodeid == areaTreeInfo.transferParentID) {
				iAreaTreeListTemp.add(areaTreeInfo);
				getAreaTreeOfNode(areaTreeInfo.transferChildID,i + 1); 
			}
		}
	}
	/**
	 * For each collected entry, counts at most one device, the first whose dwID equals the child
	 * ID, and counts it online when the manager reports its state true.
	 */
	private void getDeviceCountFromTemp() { 
		NCFG_DISPTCH_TREE_INFO areaTreeInfo  = null;
		NCFG_DEVICE_INFO deviceInfo = null;
		for (int i = 0; i < iAreaTreeListTemp.size(); i++) {
			areaTreeInfo = iAreaTreeListTemp.get(i);
			int j = 0;
			while (j < m_lDeviceList.size()) {
				deviceInfo = m_lDeviceList.get(j);
				if (deviceInfo.dwID != areaTreeInfo.transferChildID) {
					j++;
					continue;
				}
				else {
					iTotalCount++;
					if(mServerManager.GetDeviceOrChannelState(deviceInfo.dwID)) {
						iOnLineCount++;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Returns online and total device counts under an area: with two devices in its subtree and
	 * one online, statusCount is 1 and statusTotalCount 2.
	 */
	private ServerListViewLayout.AreaStatus getStatusCountInArea(NCFG_AREA_INFO info) {
		iOnLineCount = 0;
		iTotalCount = 0;
		/**** initialize the temporary list ****/
		if (iAreaTreeListTemp != null) {
			iAreaTreeListTemp.clear();
		}
		/**** get areatree node list base on the node id ****/
		getAreaTreeOfNode(info.dwNodeID, 0);
		/**** count total and online device ****/
		getDeviceCountFromTemp();
		ServerListViewLayout.AreaStatus statusInfo = new ServerListViewLayout.AreaStatus();
		statusInfo.statusCount = iOnLineCount;
		statusInfo.statusTotalCount = iTotalCount;	
		return statusInfo;
	}

	/**
	 * Lists an area's direct children: for each entry whose parent is the area, every device whose
	 * dwID matches the child ID, then every area whose node ID does, in tree order.
	 */
	private List<Object> getAboutInfo(NCFG_AREA_INFO info) {
		List<Object> list = new ArrayList<Object>();
	    int j = 0;
		for (int i = 0; i < m_lAreaTreeList.size(); i++) {
			NCFG_DISPTCH_TREE_INFO areaTreeInfo = m_lAreaTreeList.get(i);
			if (info.dwNodeID == areaTreeInfo.transferParentID) {            	
            	for (j = 0; j < m_lDeviceList.size(); j++) {
            		NCFG_DEVICE_INFO deviceInfo = m_lDeviceList.get(j);
            		if (deviceInfo.dwID == areaTreeInfo.transferChildID) {
            			list.add(deviceInfo);
            		}
            	}
            	 for (j = 0; j < m_lAreaList.size(); j++) {
            		// The status list is cleared on each pass, so whenever an entry matches it is
            		// left empty.
            		if (m_AreaStatusList == null) {
						m_AreaStatusList = new ArrayList<ServerListViewLayout.AreaStatus>();
            		} else {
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
	/**
	 * Copy of the list shown when a search began, restored when the search ends or back is pressed
	 * from results.
	 */
	private List<Object> mCurrentAreaInfoBackupList;
	@Override
	public void onBackClick() {
		// At the top level, back logs out unless search results are shown; then it restores the
		// list from before the search and posts code 0 to empty the field.
		if (status == 0) {
			if(m_iSearching == -2){
				mServerManager.LogoutApplication();
			}
			else if (m_iSearching == -1) {
				m_lCurrentDeviceList.clear();
	    		m_lCurrentDeviceList.addAll(mCurrentAreaInfoBackupList);
	    		m_iBackText = mBackTextList.get(mBackTextList.size()-1);
	    		m_iSearching = -2;
	    		m_handler.sendEmptyMessage(0);
			}
		} else if (status == 1 || status == 2) {
			// Deeper levels are restored on a worker thread, as taps are.
			Thread iAreaThread = null;
			iAreaThread = new Thread(null, OnBackClickThread, "OnBackClickThread");
		    iAreaThread.start();
		}
	}
	
	public Runnable OnBackClickThread  = new Runnable() {
	    public void run() {
	    	if (m_iDeviceLevel >= 0) {
	    		if(m_AreaStatusList == null) {
					m_AreaStatusList = new ArrayList<ServerListViewLayout.AreaStatus>();
	    		} else {
	    			m_AreaStatusList.clear();
	    		}

	    		m_lCurrentDeviceList.clear();
        		List<Object> previous = null;
        		
        		// Outside a search, the list saved one level up comes back minus areas no longer
        		// in m_lAreaList; during a search, or at depth 0, the list from before the search
        		// comes back and the depth is kept.
        		if (m_iSearching == -2 && m_iDeviceLevel > 0) {
        			previous = m_lPreviousDeviceList2.get(m_iDeviceLevel - 1);
        			
        			// Runs from the end so a removal does not shift entries still to be checked;
        			// the saved list itself is changed.
        			for (int i = previous.size()- 1; i >= 0; i--) {
        				Object object = previous.get(i);
        				if (object instanceof NCFG_AREA_INFO) {
        					boolean bExist = false;
        					for (int j = 0 ; j < m_lAreaList.size(); j++) {
        						NCFG_AREA_INFO areaInfo = m_lAreaList.get(j);
        						if (((NCFG_AREA_INFO)object).dwNodeID == areaInfo.dwNodeID) {
        							bExist = true;
        							break;
        						}
        					}
        					if (!bExist) {
        						previous.remove(i);
        					}
        				}
        			}
        			m_lCurrentDeviceList.addAll(previous);
        			m_iDeviceLevel --;          			
        			// The label below the top becomes the back text and the top is popped: labels
        			// log out, North, Cam1 become log out, North, with North shown.
        			m_iBackText = mBackTextList.get(mBackTextList.size()-2);
        			mBackTextList.remove(mBackTextList.size()-1);
        		} else {
        			m_lCurrentDeviceList.addAll(mCurrentAreaInfoBackupList);
        			m_iBackText = mBackTextList.get(mBackTextList.size()-1); 
        			m_iTitleText = m_iTitleTextBackup;
        		}
        			
	    		// Depth 0 returns to status 0 and the area tree title; a deeper level outside a
	    		// search gets the Demo title.
	    		if (m_iDeviceLevel == 0) {
	    			status = 0;
	    			m_iTitleText = mContext.getString(R.string.area_tree);
	    		} else if (m_iSearching == -2) {
	    			m_iTitleText = mContext.getString(R.string.Demo);
	    		}
	    		m_iSearching = -2;
	    		m_handler.sendEmptyMessage(0);
	    	}
	    }
	};
	
	/**
	 * Runs setAreaListData off the handler thread, then code 4 creates or refreshes the adapter.
	 */
	public Runnable OnUpdateListViewThread = new Runnable() {
	    public void run() {
	    	setAreaListData();
	    	m_handler.sendEmptyMessage(4);
	    }
	};
	
	/**
	 * The live and audio request callbacks do nothing in this layout.
	 */
	@Override
	public void onStopRequestLiveAndAudio() {
	
	}
	@Override
	public void onStartRequestLiveAndAudio() {
		
	}
	@Override
	public void onLiveClick() {
		
		mServerManager.openRemotePlayView();
	}
	
	/**
	 * Reuses the dialog once made; the first call creates an indeterminate one the user cannot
	 * cancel.
	 */
	public void showProgressDialog() {
		Log.e("ServerListViewLayout","showprogressdialog  m_dProgressDialog is null:"+
				(m_dProgressDialog==null));
		if(m_dProgressDialog!=null) {
			m_dProgressDialog.show();
		} else {
			m_dProgressDialog=ProgressDialog.show(mContext,"", 
					getResources().getString(R.string.Downloading), true, false);
		}
	}
	
	public void hideProgressDialog() {
		if(m_dProgressDialog!=null)m_dProgressDialog.dismiss();
	}
	
	/**
	 * With bbackup true it only saves the current list and title; otherwise blank text ends the
	 * search and other text replaces the list with matches.
	 */
	public void SearchName(String name, boolean bbackup) {
		if (m_bListenToTextChange == false) {
			return;
		}
		// Non-blank text marks the view as showing search results before either branch runs.
		if (!name.trim().equals("")) {
			m_iSearching = -1;
		}
		if (bbackup) {
			if (mCurrentAreaInfoBackupList == null) {
				mCurrentAreaInfoBackupList = new ArrayList<Object>();
			} else {
				mCurrentAreaInfoBackupList.clear();
			}
			mCurrentAreaInfoBackupList.addAll(m_lCurrentDeviceList);
			m_iTitleTextBackup = m_iTitleText;
		} else {
			// Restores the saved list if it holds rows, leaves search mode and returns to status 0
			// when no level was entered.
			if (name.trim().equals("")) {
				if (mCurrentAreaInfoBackupList != null &&
					mCurrentAreaInfoBackupList.size()>0) {
					m_lCurrentDeviceList.clear();
					m_lCurrentDeviceList.addAll(mCurrentAreaInfoBackupList);
					m_handler.sendEmptyMessage(2);
				}
				m_iSearching = -2;
				if (m_iDeviceLevel == 0)
				{
					status = 0;
				}
				m_iTitleText = m_iTitleTextBackup;
				m_handler.sendEmptyMessage(3);
			} else {
				if (m_lSearchAreaList == null) {
					m_lSearchAreaList = new ArrayList<Object>();
				} else {
					m_lSearchAreaList.clear();
				}
				// Matching is a case-insensitive substring test on the trimmed query, areas before
				// devices: " Cam " matches "Front Camera".
				if (m_lAreaList != null) {
					for (int i = 0; i < m_lAreaList.size(); i++) {
						NCFG_AREA_INFO areaInfo = m_lAreaList.get(i);
						String szName = SysHelper.getName(areaInfo.szName).toLowerCase();
						int m = szName.indexOf(name.toLowerCase().trim());
						if (m != -1) {
							m_lSearchAreaList.add(areaInfo);
						}
					}
				}
				if (m_lDeviceList != null) {
					for (int i = 0; i < m_lDeviceList.size(); i++) {
						NCFG_DEVICE_INFO deviceInfo = m_lDeviceList.get(i);
						String szName = SysHelper.getName(deviceInfo.name).toLowerCase();
						int m = szName.indexOf(name.toLowerCase().trim());
						if (m != -1) {
							m_lSearchAreaList.add(deviceInfo);
						}
					}
				}
				m_lCurrentDeviceList.clear();
				m_lCurrentDeviceList.addAll(m_lSearchAreaList);
				m_handler.sendEmptyMessage(2); //添加此语句以使所有的搜索结果显示在屏幕上，此操作等同于notifyDataSetChanged
			}
		}
	}

	/***************search***********************/
	public void onShowSearchLayout(boolean isShow) {
		// Showing the bar moves the list down by the bar height and shortens it by as much; hiding
		// restores full size and empties the field, which ends any search via onTextChanged.
		if (isShow) {
			int sH=(int)(45 * m_fHeightDensity);
			mDeviceListView.setLayoutParams(new AbsoluteLayout.LayoutParams(
					m_iScreenWidth, m_iScreenHeight - sH, 0, sH));
			m_searchlayout.setVisibility(View.VISIBLE);
			listLayout.invalidate();
		} else {
			mDeviceListView.setLayoutParams(new AbsoluteLayout.LayoutParams(
					m_iScreenWidth, m_iScreenHeight, 0, 0));
			m_searchlayout.setVisibility(View.GONE);
			listLayout.invalidate();
			if (!m_etSearch.getText().toString().trim().equals("")) {
				m_etSearch.setText(""); 
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		// Text blank before a change means a search is about to start, so the current list and
		// title are saved first.
		if(s.toString().trim().equals("")){
			SearchName("",true);
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		SearchName(s.toString(),false);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after the other two callbacks, so it turns listening back on after a field change
		// made with it off.
		m_bListenToTextChange = true;
	}
	
	/***
	 *  name: SortNodeList
	 *  Description: Sorting nodelist by alphabet in this function,
	 *  devices first, then areas
	 */
	public List<Object> SortNodeList(List<Object> nodelist) {
		// Returns the list unsorted when it is null, or when a manager is set and GetVersionState
		// is false; rows that are neither area nor device are dropped, and the given list is
		// refilled and returned.
		if(mServerManager != null && !mServerManager.GetVersionState() ||
				nodelist == null) return nodelist;
		List<Object> areaNodeList = new ArrayList<Object>();
		List<Object> deviceNodeList = new ArrayList<Object>();
		for(int i = 0 ; i < nodelist.size() ; i++){
			Object item = nodelist.get(i);
			if(item instanceof NCFG_AREA_INFO){
				areaNodeList.add(item);
			}
			else if(item instanceof NCFG_DEVICE_INFO){
				deviceNodeList.add(item);
			}
		}
		areaNodeList = SortByNodeName(areaNodeList);
		deviceNodeList = SortByNodeName(deviceNodeList);

		nodelist.clear();
		nodelist.addAll(deviceNodeList);
		nodelist.addAll(areaNodeList);
		return nodelist;
	}
	
	/***
	 *  name: SortByNodeName
	 *  Description: Sorting nodelist by alphabet in this function 
	 */
	public List<Object> SortByNodeName(List<Object> nodelist){
		if(nodelist == null || nodelist.size() <= 1)    return nodelist;
		String[] strnames = new String[nodelist.size()];

		for(int i = 0 ; i < nodelist.size() ; i++){
			Object nodeitem = nodelist.get(i);
			if(nodeitem instanceof NCFG_AREA_INFO){
				strnames[i] = StoragePath.getName(((NCFG_AREA_INFO)nodeitem).szName);
			}
			else if(nodeitem instanceof NCFG_DEVICE_INFO){
				strnames[i] = StoragePath.getName(((NCFG_DEVICE_INFO)nodeitem).name);
			}
		}

		// The sort keeps equal names in input order; each sorted name then claims the first
		// remaining node with exactly that name, so names b, A, a give A, a, b.
		Arrays.sort(strnames, String.CASE_INSENSITIVE_ORDER );
		List<Object> list = new ArrayList<Object>();
		// Nodes are sought in a copy, so writing into nodelist by index does not disturb the
		// lookup.
		list.addAll(nodelist);
		for(int i=0 ; i < strnames.length ; i++){
			for(int j = 0 ; j < list.size() ; j++){
				Object item = list.get(j);
				if(item instanceof NCFG_AREA_INFO){				
					if(StoragePath.getName(((NCFG_AREA_INFO)item).szName).equals(strnames[i])) {
						nodelist.set(i, item);
						// each node is placed only once, even when names repeat
						list.remove(j);
						break;
					}
				}
				else if(item instanceof NCFG_DEVICE_INFO){
					if(StoragePath.getName(((NCFG_DEVICE_INFO)item).name).equals(strnames[i])) {
						nodelist.set(i, item);
						list.remove(j);
						break;
					}
				}
			}
		}
		return nodelist;
	}	
}
