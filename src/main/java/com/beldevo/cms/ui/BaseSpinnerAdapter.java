/*
 * Supplies the rows of a dropdown list built from BaseSpinnerItem titles and keeps exactly one row
 * highlighted. getView builds each row as a LinearLayout holding one TextView and stores the row's
 * position as its view id. ItemClicked moves the select_bg highlight from the previous row to the
 * given one through the shared m_iSelectedRow field. A row's click listener highlights it and
 * reports its id to the owning UIComboBox. setSelectedItem only records an index, which getView
 * applies when that position is next built or rebound.
 */
package com.beldevo.cms.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.cms.nvms.R;

import java.util.ArrayList;

public class BaseSpinnerAdapter extends BaseAdapter
{
	private Context m_iContext = null;
    private ArrayList <BaseSpinnerItem> m_iItemList = null;
    /**
     * The one row view currently drawn with select_bg, or null when none is; only ItemClicked and
     * the rebind branch of getView change it.
     */
    private View m_iSelectedRow = null;
    /**
     * Position to highlight when getView next builds or rebinds it; the starting -1 matches no
     * position.
     */
    private int m_iSelectedIndex = -1;
    private UIComboBox m_iParent = null;
    
    public BaseSpinnerAdapter(Context context, ArrayList <BaseSpinnerItem> iList, UIComboBox iParent)
    {
        super();
        this.m_iContext = context;
        this.m_iItemList = iList;
        this.m_iParent = iParent;
    }
    
    public int getCount() 
    {
        // The list given to the constructor is held, not copied, so the caller's later additions
        // or removals show up here.
        return m_iItemList.size();
    }

    public Object getItem(int position) 
    {
        return m_iItemList.get(position);
    }

    public long getItemId(int position) 
    {
        // The position doubles as the id; getView also stores it as the view id that the click
        // listener reads back.
        return position;
    }
    
    public void setSelectedItem(int iPosition)
    {
    	// Nothing is redrawn here; the highlight appears only when getView next runs for this
    	// position.
    	m_iSelectedIndex = iPosition;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        // Rows are built only when no recycled view is passed in; a recycled view gets the text,
        // id and highlight of its new position.
        if (convertView == null) 
        {
        	// The parent's layout-params width becomes each row's width, so a parent sized with
        	// MATCH_PARENT passes that flag through, and every row is 40 pixels high.
        	int iViewWidth = parent.getLayoutParams().width;
            BaseSpinnerItem iItem = m_iItemList.get(position);
            
            LinearLayout iNewLayout = new LinearLayout(this.m_iContext);      
            iNewLayout.setBackgroundColor(0);  

            TextView iTextView = new TextView(m_iContext);
            iTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, 40, 0, 0));
            iTextView.setGravity(Gravity.CENTER_VERTICAL);
            iTextView.setTextSize(15.0f);
            iTextView.setTextColor(Color.BLACK);
            // The two leading spaces indent the title from the row edge; the rebind branch adds
            // the same prefix.
            iTextView.setText("  " + iItem.GetItemTitle());
            iNewLayout.addView(iTextView);
            
            convertView = iNewLayout;
           
            // The listener below reads this id to tell UIComboBox which item was picked, so a
            // recycled row must be re-tagged with its new position.
            convertView.setId(position);      
            if(position == m_iSelectedIndex)
            {
            	// The row for the recorded selection is highlighted as soon as it is built;
            	// ItemClicked clears the old highlighted row first.
            	ItemClicked(convertView);
            }
            
            convertView.setOnClickListener(new View.OnClickListener() 
            {    
                @Override  
                public void onClick(View v) 
                {  
                	ItemClicked(v);
                	if(m_iParent != null)
                	{
                		m_iParent.SetSelectedRow(v.getId());
                	}
                }  
            });  
        }
        else
        {
            ((TextView) ((LinearLayout) convertView).getChildAt(0)).setText("  " + m_iItemList.get(position).GetItemTitle());
            convertView.setId(position);
            if(position == m_iSelectedIndex)
            {
                ItemClicked(convertView);
            }
            else if(convertView == m_iSelectedRow)
            {
                // A recycled view that was highlighted now shows another position, so it loses the
                // highlight and is forgotten; otherwise a later ItemClicked would restyle a row
                // that is no longer the selected one.
                m_iSelectedRow = null;
                convertView.setBackgroundResource(R.drawable.select_no_bg);
            }
        }
        
        return convertView;
    }
    
    /**
     * Does nothing when v is already the highlighted row; otherwise the old row gets select_no_bg
     * and v gets select_bg, and passing null just clears the highlight.
     */
    void ItemClicked(View v)
    {
    	if(m_iSelectedRow != v)
        {
	    	if(m_iSelectedRow != null)
	        {
	        	 m_iSelectedRow.setBackgroundColor(0);  
	        	 m_iSelectedRow.setBackgroundResource(R.drawable.select_no_bg);
	        }
	        m_iSelectedRow = v;
	        if(m_iSelectedRow != null)
	        {
	        	m_iSelectedRow.setBackgroundResource(R.drawable.select_bg);
	        }
        }
    }
}
