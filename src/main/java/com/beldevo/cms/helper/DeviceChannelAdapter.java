/*
 * Feeds a list view with the channels of one device, each row an icon and a scrolling one-line
 * name. The list is held by reference with no copy, so getCount reads the caller's list as it
 * stands. Each bind asks the server manager for the channel's online state by its own id and picks
 * the matching icon.
 */
package com.beldevo.cms.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.MarqueeTextView;

import java.util.List;

public class DeviceChannelAdapter extends BaseAdapter {
	private Context mContext;
	private List<NCFG_DEVICE_CH_INFO> mChannelList;
	private float mWidthDensity = 1.0f;
	private float mHeightDensity = 1.0f;
	private CServerManager mServerManager;

	public DeviceChannelAdapter(Context context,
			List<NCFG_DEVICE_CH_INFO> channelList, float widthDensity,
			float HeightDensity, CServerManager serverManager) {
		mChannelList = channelList;
		mContext = context;
		mWidthDensity = widthDensity;
		mHeightDensity = HeightDensity;
		mServerManager = serverManager;
	}

	public int getCount() {
		return mChannelList.size();
	}

	public Object getItem(int position) {
		return mChannelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		childTag childTag;
		// Rows are built once and then recycled; the tag keeps direct handles to the icon and text
		// views.
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setMinimumHeight((int) (60 * mHeightDensity));
			childTag = new childTag();
			childTag.textview = new MarqueeTextView(mContext);
			childTag.textview.setTextColor(Color.BLACK);
			// The text box is 40 scaled px high inside a row whose minimum is 60, and the layout's
			// gravity centres it vertically.
			childTag.textview.setHeight((int) (40 * mHeightDensity));
			childTag.textview.setWidth((int) (260 * mWidthDensity));
			childTag.textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			childTag.textview.setGravity(Gravity.CENTER_VERTICAL);
			childTag.textview.setSingleLine(); 
			childTag.textview.setEllipsize(TextUtils.TruncateAt.MARQUEE); 		
			childTag.textview.setMarqueeRepeatLimit(-1); 				
			childTag.textview.setHorizontallyScrolling(true); 			
			childTag.textview.setPadding((int) (10 * mWidthDensity), 0, (int) (5 * mWidthDensity), 0);
			childTag.imageview = new ImageView(mContext);
			// The icon box has a fixed scaled size: with factors of 1.5 it is 67 by 45 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (45 * mWidthDensity), (int) (30 * mHeightDensity));
			params.leftMargin = (int) (10 * mWidthDensity);
			layout.addView(childTag.imageview, params);
			layout.addView(childTag.textview);
			convertView = layout;
			convertView.setTag(childTag);
		}
		childTag = (childTag) convertView.getTag();
		// A null entry skips binding, so the row keeps what it showed before.
		NCFG_DEVICE_CH_INFO info = mChannelList.get(position);
		if (info != null) {
			String strName = SysHelper.getName(info.name);
			childTag.textview.setText(strName);
			// Unlike the mixed-list adapters, the state is looked up by the channel's own dwID.
			if (mServerManager.GetDeviceOrChannelState(info.dwID)) {
				childTag.imageview
						.setBackgroundResource(R.drawable.channel_online);
			} else
				childTag.imageview
						.setBackgroundResource(R.drawable.channel_offline);
		}
		return convertView;
	}

	/**
	 * Tag type stored on each row view.
	 */
	class childTag {
		ImageView imageview;
		TextView textview;
	}
}
