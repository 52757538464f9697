/*
 * Feeds a list view with mixed rows of areas, devices and channels, each drawn as an icon beside a
 * one-line name. The caller's list is kept by reference and refilled through setData, but the view
 * reads only a snapshot that notifyDataSetChanged copies from it, so getCount, getItem and getView
 * all agree on one version. Icons show the online or offline state, asked of the server manager on
 * every bind. Sizes are scaled by the width and height factors given to the constructor.
 */
package com.beldevo.cms.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.mobile.ServerListViewLayout;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.util.ECMS_NODE_TYPE_DEF;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	private Context mContext;
	private List<Object> mAreaList;
	/**
	 * What the list view shows: a copy of the caller's list, taken when the adapter is notified on
	 * the UI thread, so worker threads that refill the caller's list never change rows under it.
	 */
	private List<Object> mShownList;
	private float mWidthDensity = 1.0f;
	private float mHeightDensity = 1.0f;
	private CServerManager mServerManager;

	private ServerListViewLayout m_textwatcher = null;

	private boolean m_bSetEditTextEmpty = false;

	private boolean m_bShowEdtSearch = false;
	private String m_strEdtSearch = "";

	/**
	 * Holds the row's icon and name views and is stored as the row's tag, so a recycled row is
	 * refilled without searching its children.
	 */
	class ChildTag {
		ImageView imageview;
		TextView textview;
	}

	/**
	 * Replaces the contents of the caller's own list in place, and a null argument keeps the
	 * current items. Rows do not change until notifyDataSetChanged takes a new snapshot.
	 */
	public void setData(List<Object> browseList) {
		if (browseList != null) {
			mAreaList.clear();
			mAreaList.addAll(browseList);
		}
	}

	public DeviceAdapter(Context context, List<Object> areaList,
			List<ServerListViewLayout.AreaStatus> m_AreaStatusList, float widthDensity,
			float heightDensity, CServerManager serverManager,
			ServerListViewLayout textwatcher) {
		// The caller's list is kept by reference, so later changes to it show up once the adapter
		// is notified.
		mAreaList = areaList;
		// The first snapshot, so rows appear before any notify call.
		mShownList = new ArrayList<Object>(areaList);
		mContext = context;
		mWidthDensity = widthDensity;
		mHeightDensity = heightDensity;
		mServerManager = serverManager;

		this.m_textwatcher = textwatcher;
	}

	public int getCount() {
		return mShownList.size();
	}

	public Object getItem(int position) {
		return mShownList.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		// The copy must be taken before the super call, because that call makes the list view
		// query getCount and getView again.
		mShownList = new ArrayList<Object>(mAreaList);
		super.notifyDataSetChanged();
	}

	/**
	 * Ids are just positions, so they are not stable across a new snapshot.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChildTag childTag;
		if (convertView == null) {
			// A row is built only when there is no view to recycle; later binds reuse it and
			// change only the icon and text.
			convertView =  new RelativeLayout(mContext);
			convertView.setMinimumHeight((int) (40 * mHeightDensity));

			childTag = new ChildTag();

			LinearLayout llayout = new LinearLayout(mContext);
			// The id lets the divider be placed below this layout through the RelativeLayout BELOW
			// rule.
			llayout.setId(3);
			llayout.setOrientation(LinearLayout.HORIZONTAL);
			llayout.setGravity(Gravity.CENTER_VERTICAL);
			// With a height factor of 1.5 this inner minimum is 90 px, which outweighs the 60 px
			// minimum of the outer row.
			llayout.setMinimumHeight((int) (60 * mHeightDensity));

			childTag.imageview = new ImageView(mContext);
			childTag.imageview.setId(1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = (int) (10 * mWidthDensity);
			llayout.addView(childTag.imageview, params);

			childTag.textview = new TextView(mContext);
			childTag.textview.setId(2);
			childTag.textview.setTextColor(Color.BLACK);
			childTag.textview
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			childTag.textview.setHeight((int) (60 * mHeightDensity));
			childTag.textview.setWidth((int) (260 * mWidthDensity));
			childTag.textview.setGravity(Gravity.CENTER_VERTICAL);
			childTag.textview.setSingleLine();
			childTag.textview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A limit of -1 repeats the marquee without end; it scrolls only while the text view
			// is selected or focused.
			childTag.textview.setMarqueeRepeatLimit(-1);
			childTag.textview.setHorizontallyScrolling(true);
			childTag.textview.setPadding((int) (10 * mWidthDensity), 0,
					(int) (5 * mWidthDensity), 0);

			llayout.addView(childTag.textview);
			((ViewGroup) convertView).addView(llayout);

			TextView txt_divider = new TextView(mContext);// 这里增加分隔线
			txt_divider.setBackgroundResource(R.drawable.list_item_divider);
			RelativeLayout.LayoutParams paramsTxtDivider = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 2);
			paramsTxtDivider.addRule(RelativeLayout.BELOW, llayout.getId());
			((ViewGroup) convertView).addView(txt_divider, paramsTxtDivider);

			convertView.setTag(childTag);
		}
		childTag = (ChildTag) convertView.getTag();

		String strTemp = "";

		// Positions past the end of the snapshot return the view unchanged, so it keeps whatever
		// it last showed.
		if (mShownList.size() >= position + 1) {
			if (mShownList.get(position) instanceof NCFG_DEVICE_INFO) {
				NCFG_DEVICE_INFO device_info = (NCFG_DEVICE_INFO) mShownList
						.get(position);

				strTemp = SysHelper.getName(device_info.name);
				System.out.println("deviceInfo.name = "
						+ SysHelper.getName(device_info.name)
						+ "deviceInfo.devicetype:"
						+ (int) device_info.devicetype);

				// The IP camera type gets the IPC icons and every other type the DVR icons; the online state
				// comes from the server manager by device id.
				if (device_info.devicetype == ECMS_NODE_TYPE_DEF.PU_TVT_IPCAMERA) {
					if (mServerManager.GetDeviceOrChannelState(device_info.dwID)) {
						childTag.imageview
								.setBackgroundResource(R.drawable.ipc_online);
					} else
						childTag.imageview
								.setBackgroundResource(R.drawable.ipc_offline);
				} else {
					if (mServerManager.GetDeviceOrChannelState(device_info.dwID)) {
						childTag.imageview
								.setBackgroundResource(R.drawable.dvr_online);
					} else
						childTag.imageview
								.setBackgroundResource(R.drawable.dvr_offline);
				}

			} else if (mShownList.get(position) instanceof NCFG_AREA_INFO) {
				strTemp = SysHelper.getName(((NCFG_AREA_INFO) mShownList
						.get(position)).szName);
				childTag.imageview.setBackgroundResource(R.drawable.area);
			} else if (mShownList.get(position) instanceof NCFG_DEVICE_CH_INFO) {
				NCFG_DEVICE_CH_INFO channel_info = (NCFG_DEVICE_CH_INFO) mShownList
						.get(position);
				if (channel_info == null)
					return convertView;
				strTemp = SysHelper.getName(channel_info.name);

				// Channels take the state of their parent device, looked up by dwParentID rather
				// than by their own id.
				if (mServerManager.GetDeviceOrChannelState(channel_info.dwParentID)) {
					childTag.imageview
							.setBackgroundResource(R.drawable.channel_online);
				} else
					childTag.imageview
							.setBackgroundResource(R.drawable.channel_offline);
			}

			// An item of any other type gets an empty name.
			childTag.textview.setText(strTemp);

		}

		return convertView;
	}

	public void setEditTextEmpty() {
		m_bSetEditTextEmpty = true;
	}

	public void showEdtSearch(boolean bshow) {
		m_bShowEdtSearch = bshow;
	}

	public void setEdtSearchContent(String str) {
		m_strEdtSearch = str;
	}
}
