/*
 * Shows a mixed list of device and area entries in an AdapterView. Each row is a horizontal
 * LinearLayout with a 45-unit icon followed by a single-line marquee text. getView creates a row
 * only when no recycled view is passed in, keeps both child views in a ChildTag stored as the
 * view's tag, and on each bind resets the icon and text to suit the entry's type. The displayed
 * name comes from SysHelper.getName applied to the entry's name field.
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

import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.mobile.ServerListViewLayout;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.server.CServerManager;
import com.beldevo.cms.ui.MarqueeTextView;

import java.util.List;

public class AreaAdapter extends BaseAdapter
{
	private Context 		mContext;
	/**
	 * Entries are NCFG_DEVICE_INFO or NCFG_AREA_INFO; any other type yields a row with empty text
	 * and whatever icon the recycled view last had.
	 */
	private List<Object> mAreaList; 
	private List<ServerListViewLayout.AreaStatus> mAreaStatusList;
	
	private float			mWidthDensity = 1;
	private float			mHeightDensity = 1;
	
	public AreaAdapter(
					Context context, 
					List<Object> AreaList, 
					List<ServerListViewLayout.AreaStatus> AreaStatusList,
					float widthDensity,
					float heightDensity,
					CServerManager cServer) 
	{
		mAreaList =  AreaList;
	    mContext = context;	 
	    mAreaStatusList =  AreaStatusList;
	    mWidthDensity = widthDensity;
		mHeightDensity = heightDensity;
	}

	@Override
	public int getCount() {
		return mAreaList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAreaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent)
	{
		if( convertview== null)
	   	{
			LinearLayout viewRoot =new LinearLayout(mContext);
			viewRoot.setOrientation(LinearLayout.HORIZONTAL);
			viewRoot.setGravity(Gravity.CENTER_VERTICAL);
			// The minimum row height of 60 is scaled by mHeightDensity, so with 1.5 the row is at
			// least 90 px.
			viewRoot.setMinimumHeight((int)(60*mHeightDensity));
			
			ChildTag childtag = new ChildTag();
			childtag.textview = new MarqueeTextView(mContext);
			
			childtag.textview.setTextColor(Color.BLACK);  
			childtag.textview.setHeight((int)(40*mHeightDensity));
			// A fixed width of 260 units makes longer names clip and fall back to the marquee.
			childtag.textview.setWidth((int)(260*mWidthDensity));
			childtag.textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			childtag.textview.setGravity(Gravity.CENTER_VERTICAL);
			childtag.textview.setSingleLine();
			// The marquee needs single-line mode and horizontal scrolling, and a repeat limit of
			// -1 repeats it endlessly.
			childtag.textview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			childtag.textview.setMarqueeRepeatLimit(-1); 
			childtag.textview.setHorizontallyScrolling(true); 
			childtag.textview.setPadding((int)(10*mWidthDensity),0,(int)(5*mWidthDensity),0);

			childtag.imageview = new ImageView(mContext); 
							
			LinearLayout.LayoutParams layoutParams = 
					new LinearLayout.LayoutParams((int)(45*mWidthDensity),(int)(45*mHeightDensity));
			// The image is added before the text, so the icon sits left of the name, 10 units in
			// from the row edge.
			layoutParams.leftMargin=(int)(10*mWidthDensity);
			viewRoot.addView(childtag.imageview,layoutParams);
			viewRoot.addView(childtag.textview);

			convertview = viewRoot;
			convertview.setTag(childtag);
	   }
		
		ChildTag childtag =(ChildTag)convertview.getTag();
		
		String deviceName    = "";
		if( mAreaList.get(position) instanceof NCFG_DEVICE_INFO )
		{
			NCFG_DEVICE_INFO mNodeConfig =(NCFG_DEVICE_INFO)mAreaList.get(position);
			deviceName        = SysHelper.getName(mNodeConfig.name);
			// A recycled area row drops its area icon, as a new device row has none.
			childtag.imageview.setBackgroundResource(0);
		} 
		else if( mAreaList.get(position) instanceof NCFG_AREA_INFO )
		{
			NCFG_AREA_INFO mNodeConfig =(NCFG_AREA_INFO)mAreaList.get(position);
			deviceName       =	SysHelper.getName(mNodeConfig.szName);

			// Only area rows show an icon.
			childtag.imageview.setBackgroundResource(R.drawable.area);
		}
		
		childtag.textview.setText(deviceName);
		return convertview;
	}
	
	class ChildTag 
	{
	    TextView 	textview;
	    ImageView 	imageview;
	}
}
