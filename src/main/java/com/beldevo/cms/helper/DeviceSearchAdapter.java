/*
 * Drives a list view whose first row is a search box and whose remaining rows show areas, devices
 * and channels from the caller's list, each as an icon and a one-line name. Each row view holds
 * both a search bar and an item row, and getView shows one and hides the other, so any recycled
 * view can serve any position. The search text, whether the box shows, and a one-shot clear
 * request are kept in fields and applied whenever row 0 is bound, so they survive recycling.
 * Typing is reported to the layout passed in as the text watcher.
 */
package com.beldevo.cms.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.beldevo.cms.ui.MarqueeTextView;
import com.beldevo.cms.util.ECMS_NODE_TYPE_DEF;

import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<Object> mAreaList;
	private float mWidthDensity = 1.0f;
	private float mHeightDensity = 1.0f;
	private CServerManager mServerManager;

	private ServerListViewLayout m_textwatcher = null;

	private boolean m_bSetEditTextEmpty = false;

	/**
	 * The search row is shown unless showEdtSearch(false) is called.
	 */
	private boolean m_bShowEdtSearch = true;
	private String m_strEdtSearch = "";

	/**
	 * Handles to both halves of a row, kept as its tag so recycling skips any child lookup.
	 */
	class ChildTag {
		RelativeLayout relsearchlayout;
		EditText edtsearch;
		Button btnsearch;
		ImageView imageview;
		TextView textview;
	}

	public DeviceSearchAdapter(Context context, List<Object> areaList,
			List<ServerListViewLayout.AreaStatus> m_AreaStatusList, float widthDensity,
			float heightDensity, CServerManager serverManager,
			ServerListViewLayout textwatcher) {
		mAreaList = areaList;
		mContext = context;
		mWidthDensity = widthDensity;
		mHeightDensity = heightDensity;
		mServerManager = serverManager;

		this.m_textwatcher = textwatcher;
	}

	public int getCount() {
		// One extra row holds the search box at position 0, so an empty list still yields one row.
		return mAreaList.size() + 1;
	}

	public Object getItem(int position) {
		return mAreaList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChildTag childTag;
		if (convertView == null) {
			// The outer RelativeLayout gets no placement rules for the search bar or the item row,
			// so both sit at its top, and visibility decides which one is seen.
			convertView = (RelativeLayout) new RelativeLayout(mContext);
			convertView.setMinimumHeight((int) (40 * mHeightDensity));
			childTag = new ChildTag();
			childTag.relsearchlayout = new RelativeLayout(mContext);
			// Added full width (-1 is MATCH_PARENT) and 45 scaled px high.
			childTag.relsearchlayout.setBackgroundResource(R.drawable.background);
			((ViewGroup)convertView).addView(childTag.relsearchlayout, -1, (int)(45*mHeightDensity));
			
			
			childTag.edtsearch = new EditText(mContext);
			childTag.edtsearch.setId(1);
			childTag.edtsearch.setHint(mContext.getResources().getString(R.string.search_name));
			childTag.edtsearch.setSingleLine();
			childTag.edtsearch.setGravity(Gravity.CENTER_VERTICAL);
			// The wide left padding keeps typed text clear of the search icon drawn over the box's
			// left edge.
			childTag.edtsearch.setPadding((int)(25*mWidthDensity)+2, -2, 2, -2);
			childTag.edtsearch.setTextColor(Color.BLACK);
			childTag.edtsearch.setHeight((int)(35*mHeightDensity));
			childTag.edtsearch.setTextSize(17);
			childTag.edtsearch.setBackgroundColor(0x00000000);
			// The watcher also receives the setText calls made in getView, not only typing.
			childTag.edtsearch.addTextChangedListener(m_textwatcher);
			
			float[] outside = new float[]{3,3,3,3,3,3,3,3};//定义编辑框外边界的弧度
        	ShapeDrawable editdrawable = new ShapeDrawable(new RoundRectShape(outside, null, null));//编辑框的样式
        	editdrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);//编辑框的底色
        	childTag.edtsearch.setBackgroundDrawable(editdrawable);//显示编辑框
			
			
			RelativeLayout.LayoutParams edtParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// The box spans from 5 to 40 scaled px down the 45 px bar.
			edtParam.setMargins((int)(10*mWidthDensity), (int)(5*mHeightDensity), (int)(10*mWidthDensity), 0);
			childTag.relsearchlayout.addView(childTag.edtsearch, edtParam);
			
			
			childTag.btnsearch = new Button(mContext);
			childTag.btnsearch.setBackgroundResource(R.drawable.search);
			RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams((int)(23*mHeightDensity), (int)(23*mHeightDensity));
			// The rule is resolved among relsearchlayout's own children, where only the EditText
			// has id 1, so the icon lines up with the box's left edge.
			btnParam.addRule(RelativeLayout.ALIGN_LEFT, childTag.edtsearch.getId());
			// A top margin of 11 puts the 23 px icon at 11 to 34, centred on the box's middle at
			// 22.5.
			btnParam.setMargins((int)(5*mWidthDensity), (int)(11*mHeightDensity), 0, 0);
			childTag.relsearchlayout.addView(childTag.btnsearch, btnParam);
			
			
			LinearLayout llayout = new LinearLayout(mContext);
			// The divider below refers to this id.
			llayout.setId(3);
			llayout.setOrientation(LinearLayout.HORIZONTAL);
			llayout.setGravity(Gravity.CENTER_VERTICAL);
			llayout.setMinimumHeight((int) (60 * mHeightDensity));
			
			childTag.imageview = new ImageView(mContext);
			childTag.imageview.setId(1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = (int) (10 * mWidthDensity);
			llayout.addView(childTag.imageview, params);

			childTag.textview = new MarqueeTextView(mContext);
			childTag.textview.setId(2);
			childTag.textview.setTextColor(Color.BLACK);
			childTag.textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			childTag.textview.setHeight((int) (60 * mHeightDensity));
			childTag.textview.setWidth((int) (260 * mWidthDensity));
			childTag.textview.setGravity(Gravity.CENTER_VERTICAL);
			childTag.textview.setSingleLine();
			childTag.textview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			childTag.textview.setMarqueeRepeatLimit(-1);
			childTag.textview.setHorizontallyScrolling(true);
			childTag.textview.setPadding((int) (10 * mWidthDensity), 0, (int) (5 * mWidthDensity), 0);
			llayout.addView(childTag.textview);
			((ViewGroup)convertView).addView(llayout);
			
			TextView txt_divider = new TextView(mContext);// 这里增加分隔线
			txt_divider.setBackgroundResource(R.drawable.list_item_divider);
			RelativeLayout.LayoutParams paramsTxtDivider = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
			paramsTxtDivider.addRule(RelativeLayout.BELOW, llayout.getId());
			((ViewGroup)convertView).addView(txt_divider, paramsTxtDivider);
			
			convertView.setTag(childTag);
		}
		childTag = (ChildTag) convertView.getTag();
		
		String strTemp = "";
		
		// row 0 holds the search box; list items start at row 1
		if (position == 0)
		{
			// Row 0 never shows the item icon or name.
			childTag.textview.setVisibility(View.GONE);
			childTag.imageview.setVisibility(View.GONE);
			if (m_bShowEdtSearch)
			{
				childTag.relsearchlayout.setVisibility(View.VISIBLE);
				// The stored text is written back on every bind so recycling cannot lose it, and
				// then the cursor moves to its end.
				childTag.edtsearch.setText(m_strEdtSearch);
				childTag.edtsearch.requestFocus();
			    childTag.edtsearch.setSelection(m_strEdtSearch.length());		
				// A pending clear from setEditTextEmpty runs once, after the restore, and the flag
				// is reset so later binds show the stored text again.
				if (m_bSetEditTextEmpty)
				{
					childTag.edtsearch.setText("");
					m_bSetEditTextEmpty = false;
				}
				RelativeLayout ilayout = (RelativeLayout)convertView;
				ilayout.setMinimumHeight((int) (40 * mHeightDensity)); 
			}
			else
			{
				childTag.relsearchlayout.setVisibility(View.GONE);
				RelativeLayout ilayout = (RelativeLayout)convertView;
				// With the search bar hidden, the outer minimum height drops to 0.
				ilayout.setMinimumHeight(0);
			}
		}
		else
		{
			// Item rows hide the search bar, which matters when a view that last served row 0 is
			// recycled here.
			childTag.relsearchlayout.setVisibility(View.GONE);
			childTag.textview.setVisibility(View.VISIBLE);
			childTag.imageview.setVisibility(View.VISIBLE);
			// Row n shows list index n-1: with 3 items, rows 1 to 3 read indexes 0 to 2, and any
			// later row is left as it was.
			if (mAreaList.size() >= position - 1 + 1) {
				if (mAreaList.get(position - 1) instanceof NCFG_DEVICE_INFO) {
					NCFG_DEVICE_INFO device_info = (NCFG_DEVICE_INFO) mAreaList
							.get(position - 1);
					strTemp = SysHelper.getName(device_info.name);
					// Here the DVR type selects the DVR icons and all other types the IPC icons, the
					// opposite test from DeviceAdapter.
					if (device_info.devicetype == ECMS_NODE_TYPE_DEF.PU_TVT_DVR) {
						if (mServerManager.GetDeviceOrChannelState(device_info.dwID)) {
							childTag.imageview
									.setBackgroundResource(R.drawable.dvr_online);
						} else
							childTag.imageview
									.setBackgroundResource(R.drawable.dvr_offline);
					}else	//IPC
					{
						if (mServerManager.GetDeviceOrChannelState(device_info.dwID)) {
							childTag.imageview
									.setBackgroundResource(R.drawable.ipc_online);
						} else
							childTag.imageview
									.setBackgroundResource(R.drawable.ipc_offline);
					}
				} else if (mAreaList.get(position - 1) instanceof NCFG_AREA_INFO) {
					strTemp = SysHelper.getName(((NCFG_AREA_INFO) mAreaList
							.get(position - 1)).szName);
					childTag.imageview.setBackgroundResource(R.drawable.area);
				} else if (mAreaList.get(position - 1) instanceof NCFG_DEVICE_CH_INFO) {
					NCFG_DEVICE_CH_INFO channel_info = (NCFG_DEVICE_CH_INFO) mAreaList
							.get(position - 1);
					if (channel_info == null)
						return convertView;
					strTemp = SysHelper.getName(channel_info.name);
					// Channels take the online state of their parent device through dwParentID.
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
		}

		return convertView;
	}
	

	/**
	 * Asks that the next bind of row 0 clears the box.
	 */
	public void setEditTextEmpty() {
		m_bSetEditTextEmpty = true;
	}
	
	/**
	 * Takes effect the next time row 0 is bound.
	 */
	public void showEdtSearch(boolean bshow) {
		m_bShowEdtSearch = bshow;
	}
	
	/**
	 * Must not be null, since binding row 0 reads its length to place the cursor.
	 */
	public void setEdtSearchContent(String str)
	{
		m_strEdtSearch = str;
	}
}
