/*
 * Shows alarm strings in an AdapterView, one plain black TextView row per string. getView builds a
 * row only when no recycled view is passed in, keeps the TextView in a childTag holder stored as
 * the view's tag, and on later calls only replaces the text of the recycled row.
 */
package com.beldevo.cms.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AlarmMessageAdapter extends BaseAdapter
{
	private Context 		mContext;
	private List<String>  	m_AlarmList ;
	
	/**
	 * Scale factors multiplied into pixel paddings; 1 leaves the raw values, while 1.5 turns the
	 * 10 side padding into 15 px.
	 */
	private float			mWidthDensity = 1;
	private float			mHeightDensity = 1;
	
	public AlarmMessageAdapter(
					Context context, 
					List<String> AlarmList,
					float widthDensity,
					float heightDensity ) 
	{
		this.m_AlarmList =  AlarmList;
	    this.mContext = context;	 
	    mWidthDensity = widthDensity;
		mHeightDensity = heightDensity;
	}

	@Override
	public int getCount() 
	{
		return m_AlarmList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_AlarmList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent)
	{
		if(	convertview== null)
	   	{
			childTag new_childTag = new childTag();
			 
			convertview = new TextView(mContext);
	        new_childTag.textview =(TextView) convertview;
	        new_childTag.textview.setGravity(Gravity.CENTER_VERTICAL);
	        // Paddings are scaled pixels cast down to int, so 10 × 1.33 gives 13.
	        new_childTag.textview.setPadding(
	        		(int)(10*mWidthDensity),
	        		0,
	        		(int)(10*mWidthDensity),
	        		(int)(5*mHeightDensity));
	        // The text size is in dp, so the system scales it, unlike the paddings, which rely on
	        // the densities passed to the constructor.
	        new_childTag.textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
	        new_childTag.textview.setTextColor(Color.BLACK);
			
			convertview.setTag(new_childTag);
	    }
		
		childTag childtag =(childTag)convertview.getTag();
		String AreaNode= m_AlarmList.get(position);
		childtag.textview.setText(AreaNode);
		
		return convertview;
	}
	
	class childTag 
	{
	    TextView    textview;
	}
}
