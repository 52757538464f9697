/*
 * Shows a two-level list of captured pictures: first the capture folders, then the files inside
 * one chosen folder, with entries gathered from both the external-storage and the internal capture
 * roots. m_IsFile records which level is showing, and the click, long-click, clear, delete and
 * row-drawing code all branch on it. Tapping a folder opens it and updates the ManagerView title
 * and back button, while tapping an existing file passes the whole file list and the tapped index
 * to the CServerManager. Long clicks and the clear action open a confirmation dialog, and a
 * positive answer deletes the entry and reloads the level being shown. setWindowSize must be
 * called before the list is used, since it runs init, which creates the ListView.
 */
package com.beldevo.cms.mobile;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.cms.helper.StorageCheck;
import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.helper.Time;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.BaseAbsoluteLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaptureViewLayout extends BaseAbsoluteLayout implements
		ManagerView.CaptureBackInterface {

	private Context mContext;
	private CServerManager mServerManager;
	private ManagerView mManagerView;

	private int mScreenWidth, mScreenHeight;
	private ListView m_ListView;
	private List<String> m_FileList, m_FileDirList;
	private RecordAdapter m_Adapter;
	/**
	 * Static so that getTitleText and getBackText can be read without an instance; the
	 * constructor, entering a folder and going back each overwrite them.
	 */
	private static String m_TitleText;
	private static String m_BackText;

	/**
	 * False while the folder list is shown and true while the files of m_sDirFileName are shown.
	 */
	private boolean m_IsFile = false;
	/**
	 * Only the last path segment of the opened folder, appended after "/" to each storage root to
	 * rebuild its path.
	 */
	private String m_sDirFileName = "";

	private float mWidthDensity = 1.0f;
	private float mHeightDensity = 1.0f;

	/**
	 * Event ids are passed to ShowChooseAlertDialog and come back in
	 * ChooseAlertDialog_Positive_Clicked, which uses them to tell a single delete from clear-all.
	 */
	private static final int CAPTURE_DELETE_ID = 1004;
	private static final int CAPTURE_CLEAR = 4001;
	/**
	 * Full path picked by the last long click, read when that delete is confirmed.
	 */
	private String m_DeleteFilePath = "";
	private String m_DeleteFileDir = "";

	public static final String TAG = "CaptureViewLayout";

	public CaptureViewLayout(Context context) {
		super(context);

		mContext = context;

		m_TitleText = context.getString(R.string.select_channel);
		m_BackText = context.getString(R.string.log_out);
	}

	public void setWindowSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
		// Scale factors against a 320x480 baseline; for example, a 720x1280 window gives 2.25 and
		// about 2.667, so the 50-unit row minimum height becomes 133 px.
		mWidthDensity = (float) mScreenWidth / 320.0f;
		mHeightDensity = (float) mScreenHeight / 480.0f;
		// init sizes the list from mScreenWidth and mScreenHeight, so those fields have to be set
		// first.
		init();
		setSize(width, height);
	}

	public void setManagerView(ManagerView view) {
		mManagerView = view;
		mManagerView.setCaptureInterface(this);
	}

	public void setServerManager(CServerManager manager) {
		mServerManager = manager;
	}

	public void init() {
		m_ListView = this.AddListViewToLayout(mContext, this, mScreenWidth,
				mScreenHeight, 0, 0, 1);
		m_ListView.setBackgroundColor(Color.WHITE);

		m_ListView.setCacheColorHint(Color.WHITE);

		// An empty suffix lists the roots themselves, so the entries are the capture folders.
		m_FileDirList = GetCaptureData("");

		setAdapter(m_FileDirList);

		m_ListView.setOnItemClickListener(mFileItemClick);
		m_ListView.setOnItemLongClickListener(mFileItemLongClick);
	}

	private AdapterView.OnItemClickListener mFileItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the position in whichever list the adapter currently holds, so it indexes
			// m_FileList at file level and m_FileDirList at folder level.
			if (m_IsFile) {
				File file = new File(m_FileList.get(arg2));
				if (file.exists()) {
					mServerManager.LookCapture(arg2, m_sDirFileName, m_FileList);
					mServerManager.startOrStopRequestLiveAndAudio(false, true);
				}
			} else {
				// Opening a folder loads its files from both roots, then switches the flag and the
				// header texts so that back and clear act on this level.
				m_DeleteFileDir = m_FileDirList.get(arg2);
				m_sDirFileName = getFileName(m_DeleteFileDir);
				m_FileList = GetCaptureData("/" + m_sDirFileName);
				setAdapter(m_FileList);
				m_IsFile = true;
				m_TitleText = mContext.getString(R.string.select_file);
				m_BackText = m_sDirFileName;
				mManagerView.setBackButtonText(m_BackText);
				mManagerView.setTitle(m_TitleText);
			}
		}
	};

	private AdapterView.OnItemLongClickListener mFileItemLongClick = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			String dialog_text;
			if (m_IsFile) {
				// Only records the target here; nothing is deleted until the dialog's positive
				// button reports CAPTURE_DELETE_ID.
				m_DeleteFilePath = m_FileList.get(arg2);
				dialog_text = mContext
						.getString(R.string.Capture_Delete_Alert);
			} else {
				m_DeleteFilePath = m_FileDirList.get(arg2);
				dialog_text = mContext.getString(R.string.Delete_Dir_Alert);
			}
			ShowChooseAlertDialog(mContext, dialog_text, CAPTURE_DELETE_ID);
			// Returning true consumes the long press, so no item click runs for the same gesture.
			return true;
		}
	};

	@Override
	public void ChooseAlertDialog_Positive_Clicked(int nEvent) {
		if (nEvent == CAPTURE_DELETE_ID) {
			// An empty path means no long click has picked an entry yet.
			if (m_DeleteFilePath.equals("")) {
				return;
			}

			// After a delete, only the level currently shown is rescanned and rebound.
			if (m_IsFile) {
				StoragePath.delFile(m_DeleteFilePath);
				m_FileList = GetCaptureData("/" + m_sDirFileName);
				setAdapter(m_FileList);
			} else {
				StoragePath.delFolder(m_DeleteFilePath);
				m_FileDirList = GetCaptureData("");
				setAdapter(m_FileDirList);
			}

		} else if (nEvent == CAPTURE_CLEAR) {
			if (m_IsFile) {
				// The directory shown lists the same-named folders of both storage roots, so
				// both are cleared.
				StoragePath.delAllFile(StoragePath.getSDcardCaptureDir() + "/" + m_sDirFileName);
				StoragePath.delAllFile(StoragePath.getMobileCaptureDir() + "/" + m_sDirFileName);
				m_FileList = GetCaptureData("/" + m_sDirFileName);
				setAdapter(m_FileList);
			} else {
				// At folder level, clear-all targets both capture roots and then empties the shown
				// list in place instead of rescanning.
				StoragePath.delFolder(StoragePath.getSDcardCaptureDir());
				StoragePath.delFolder(StoragePath.getMobileCaptureDir());
				m_FileDirList.clear();
				setAdapter(m_FileDirList);
			}
		}
	}

	public static String getTitleText() {
		return m_TitleText;
	}

	public static String getBackText() {
		return m_BackText;
	}

	public void UpdateData() {

		long time = System.currentTimeMillis();

		// Both levels are rescanned, so going back later shows the fresh folder list without
		// another scan.
		m_FileDirList = GetCaptureData("");
		m_FileList = GetCaptureData("/" + m_sDirFileName);

		long usetime = System.currentTimeMillis() - time;

		Log.d(TAG, "use time is " + usetime);
		if (m_IsFile) {
			setAdapter(m_FileList);
		} else {
			setAdapter(m_FileDirList);
		}
	}

	// Merges the capture entries found on external storage into those of the
	// internal storage.
	public List<String> GetCaptureData(String sFileDir) {
		// Internal entries come first, then each external path not already present; for example,
		// internal [a, b] and external [b, c] give [a, b, c]. If external storage is unavailable,
		// List1 stays empty and the internal list is returned as is. If the internal list is
		// empty, the external list itself is returned.
		List<String> List1 = new ArrayList<String>();
		List<String> List2 = new ArrayList<String>();
		String path = "";
		if (StorageCheck.externalMemoryAvailable()) {
			path = StoragePath.getSDcardCaptureDir() + sFileDir;
			List1 = getCaptureFile(path);
		}

		path = StoragePath.getMobileCaptureDir() + sFileDir;
		List2 = getCaptureFile(path);
		if (List2.size() == 0) {
			List2 = List1;
		} else if (List1.size() != 0) {
			for (int i = 0; i < List1.size(); i++) {
				int count = 0;
				for (int j = 0; j < List2.size(); j++) {
					// Only exact equality of the full path strings counts as a match, and the
					// inner loop stops at the first one.
					if (List1.get(i).equals(List2.get(j))) {
						count++;
						break;
					}
				}
				if (count == 0) {
					List2.add(List1.get(i));
				}
			}
		}

		return List2;
	}

	/**
	 * Returns the full path of each direct child. A path that is missing or not a directory makes
	 * list() return null, which gives an empty list, and the order is whatever listFiles returns.
	 */
	private List<String> getCaptureFile(String path) {
		List<String> List = new ArrayList<String>();
		File file = new File(path);
		if (file.list() != null) {
			File[] files = file.listFiles();
			int file_num = files.length;
			for (int i = 0; i < file_num; i++) {
				List.add(files[i].getPath());
			}
		}
		return List;
	}

	public void EndCaptureView() {
		// Rescans only the opened folder, leaving the cached folder list untouched.
		m_FileList = GetCaptureData("/" + m_sDirFileName);
		setAdapter(m_FileList);
	}

	@Override
	public void onBackClick() {
		// From file level, back returns to the cached folder list without rescanning; from folder
		// level it logs out through the server manager.
		if (m_IsFile) {
			setAdapter(m_FileDirList);
			m_TitleText = mContext.getString(R.string.select_channel);
			mManagerView.setTitle(m_TitleText);
			m_BackText = mContext.getString(R.string.log_out);
			mManagerView.setBackButtonText(m_BackText);
			m_IsFile = false;
		} else {
			mServerManager.LogoutApplication();
		}
	}

	/**
	 * Performs the same reset as back from file level, but never logs out.
	 */
	public void ReInit() {
		setAdapter(m_FileDirList);
		m_TitleText = mContext.getString(R.string.select_channel);
		mManagerView.setTitle(m_TitleText);
		m_BackText = mContext.getString(R.string.log_out);
		mManagerView.setBackButtonText(m_BackText);
		m_IsFile = false;
	}

	@Override
	public void onClearClick() {
		String dialog_text;

		if (m_IsFile) {
			// With nothing to delete, a toast is shown instead of the dialog.
			if (m_FileList == null || m_FileList.size() <= 0) {
				Toast.makeText(mContext,
						mContext.getString(R.string.no_file),
						Toast.LENGTH_SHORT).show();
				return;
			}
			dialog_text = mContext.getString(R.string.Delete_Dir_AllFile_Alert);
		} else {
			if (m_FileDirList == null || m_FileDirList.size() == 0) {
				Toast.makeText(mContext,
						mContext.getString(R.string.no_file),
						Toast.LENGTH_SHORT).show();
				return;
			}
			dialog_text = mContext.getString(R.string.Delete_AllFile_Alert);
		}
		ShowChooseAlertDialog(mContext, dialog_text, CAPTURE_CLEAR);
	}

	private void setAdapter(List<String> List) {
		// A fresh adapter is built on every reload; it holds the given list object itself, so the
		// later clear() on m_FileDirList empties what it shows.
		m_Adapter = new RecordAdapter(mContext, List);
		m_ListView.setAdapter(m_Adapter);
		m_ListView.invalidate();
	}

	class RecordAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> mFileList;

		public RecordAdapter(Context context, List<String> List) {
			mContext = context;
			mFileList = List;
		}

		@Override
		public int getCount() {
			return mFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are built only when there is no recycled view; ChildTag keeps the icon and
			// text view so recycled rows are refilled without rebuilding them.
			if (convertView == null) {
				LinearLayout linearlayout1 = new LinearLayout(mContext);
				// Horizontal puts the icon to the left of the text.
				linearlayout1.setOrientation(LinearLayout.HORIZONTAL);
				linearlayout1.setGravity(Gravity.CENTER_VERTICAL);
				linearlayout1.setMinimumHeight((int) (50 * mHeightDensity));

				ChildTag tag = new ChildTag();

				tag.textview = new TextView(mContext);
				tag.textview.setTextColor(Color.BLACK);
				tag.textview.setHeight((int) (40 * mHeightDensity));
				// Leaves 40 scaled units of the row width for the icon and its margin.
				tag.textview.setWidth((int) (mScreenWidth - 40 * mWidthDensity));
				tag.textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				tag.textview.setGravity(Gravity.CENTER_VERTICAL);
				tag.textview.setEllipsize(TextUtils.TruncateAt.END);
				tag.textview.setPadding((int) (15 * mWidthDensity), 0, 0, 0);

				tag.imagebutton = new ImageView(mContext);
				LinearLayout.LayoutParams ImageBtnLayerParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageBtnLayerParam.leftMargin = (int) (10 * mWidthDensity);
				linearlayout1.addView(tag.imagebutton, ImageBtnLayerParam);
				linearlayout1.addView(tag.textview);

				convertView = linearlayout1;

				convertView.setTag(tag);
			}
			ChildTag tag = (ChildTag) convertView.getTag();
			String filename;
			if (m_IsFile) {
				filename = getFileName(mFileList.get(position));
				// File names are expected to start with epoch seconds before the first dot, such
				// as "1400000000.jpg". Any other name is shown as it is.
				try {
					// A name without a dot makes indexOf return -1, so substring throws
					// StringIndexOutOfBoundsException; a non-numeric prefix throws
					// NumberFormatException. In both cases the raw name is kept.
					long org_time = Long.parseLong(filename.substring(0,
							filename.indexOf(".")));
					filename = Time.Change1970SecondToTimeString(org_time, ":");
				} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
				}
				tag.imagebutton
						.setBackgroundResource(R.drawable.picture_1);
			} else {
				filename = getFileName(mFileList.get(position));
				tag.imagebutton
						.setBackgroundResource(R.drawable.capture_list);
			}
			tag.textview.setText(filename);
			tag.imagebutton.setTag(position);
			return convertView;
		}

		class ChildTag {
			ImageView imagebutton;
			TextView textview;
		}
	}

	/**
	 * Returns the text after the last "/"; for example, "/sdcard/cap/ch1" gives "ch1". A path with
	 * no slash, or whose only slash is at index 0, is returned unchanged.
	 */
	private String getFileName(String path) {
		String filename;
		int idx_end = path.lastIndexOf("/");
		if (idx_end > 0) {
			filename = path.substring(idx_end + 1);
		} else {
			filename = path;
		}
		return filename;
	}

	@Override
	public void ScrollToScreen() {
		// Rescans both levels on every call and keeps the current level.
		UpdateData();
	}

}
