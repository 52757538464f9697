/*
 * Shows the current choice from a list of titled, integer-valued items and lets the user pick
 * another from a popup list. After layout params are set, SetupUI builds a rounded white text
 * field with an arrow image over its right end, wires a click listener and shows the initial row.
 * A click builds a fresh dialog holding a ListView fed by BaseSpinnerAdapter, which is given this
 * combo box. SetSelectedRow updates the text and dismisses that dialog if one is open.
 * m_iSelectIndex is the state shared by the text, the dialog's marked row and GetValue.
 */
package com.beldevo.cms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.cms.nvms.R;

import java.util.ArrayList;

public class UIComboBox extends AbsoluteLayout
{
    /**
     * Holds the caller's list object itself rather than a copy, so later changes to that list show
     * up in the dialog and in lookups.
     */
    private ArrayList<BaseSpinnerItem>  m_iItemList = null;
    /**
     * Index into m_iItemList; SetSelectedRow accepts only values below the list size.
     */
    private int m_iSelectIndex = 0;
    private BaseSpinnerAdapter m_iSpinnerAdapter = null;
    private ListView m_pListView = null;
    /**
     * Non-null only while a popup is open; it is cleared on cancel or on a selection, so a closed
     * dialog is not dismissed again.
     */
    private AlertDialog m_iAlertDialog = null;
    private TextView m_iTextView = null;
    
    public UIComboBox(Context context, ArrayList<BaseSpinnerItem> iItemArray, int iSelectRowIndex)
    {
        super(context);
        m_iItemList = iItemArray;
        m_iSelectIndex = iSelectRowIndex;      
    }
    
    /**
     * Requires layout params, and must run before SetSelectedRow, which writes to the text view
     * created here.
     */
    public void SetupUI()
    {
        int iViewWidth = this.getLayoutParams().width;
        int iViewHeight = this.getLayoutParams().height;
        
        
        m_iTextView = new TextView(getContext());
        m_iTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewWidth, iViewHeight, 0, 0)); 
        ShapeDrawable  dialogDrawable = new ShapeDrawable(new RoundRectShape(new float[] {3, 3, 3, 3,3, 3, 3, 3}, null, null));
        dialogDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        m_iTextView.setBackgroundDrawable(dialogDrawable);
        m_iTextView.setGravity(Gravity.CENTER_VERTICAL);
        m_iTextView.setTextSize(15);
        m_iTextView.setTextColor(Color.BLACK);  
        
        ImageView iImageView = new ImageView(getContext());
        // The arrow image is a square as tall as the view, placed at its right end on top of the
        // last part of the full-width text view.
        iImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(iViewHeight, iViewHeight, iViewWidth-iViewHeight, 0));  
        iImageView.setImageResource(R.drawable.choose);
        iImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        this.addView(m_iTextView);
        this.addView(iImageView);
        
        this.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UIComboBox.this.HandleClickResponse();
            }
        });
        
        this.SetSelectedRow(m_iSelectIndex);

    }
    
    void HandleClickResponse()
    {   
        m_iAlertDialog = new AlertDialog.Builder(this.getContext()).create();        
        // setContentView comes after show because AlertDialog installs its own content when first
        // shown, which would replace a custom view set earlier.
        m_iAlertDialog.show();
        m_iAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {             
            @Override
            public void onCancel(DialogInterface dialog)
            {        
                m_iAlertDialog.dismiss();                
                m_iAlertDialog = null;
            }
        });
        
        int iDialogWidth = 400;
        int iItemHeight = 40;
        int iEdgeWidth = 3;
        // Height is 40 px per item plus the 3 px edge on both sides plus 5 px, capped at 700; e.g.
        // 5 items give 211 px, while 20 items give 811, which becomes 700 and the list scrolls.
        int iDialogHeight = m_iItemList.size()*iItemHeight+2*iEdgeWidth+5;
        if(iDialogHeight>700)
        {
            iDialogHeight = 700;
        }
        AbsoluteLayout iNewLayout = new AbsoluteLayout(this.getContext());
        iNewLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iDialogWidth, iDialogHeight, 0, 0));
        ShapeDrawable  dialogDrawable = new ShapeDrawable(new RoundRectShape(new float[] {3, 3, 3, 3,3, 3, 3, 3}, null, null));
        dialogDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        iNewLayout.setBackgroundDrawable(dialogDrawable);
        m_iAlertDialog.setContentView(iNewLayout);
        m_pListView = new ListView(getContext());
        // The list is inset by the 3 px edge on every side, so the rounded white background shows
        // as a border.
        m_pListView.setLayoutParams(new AbsoluteLayout.LayoutParams(iDialogWidth-2*iEdgeWidth, iDialogHeight-2*iEdgeWidth, iEdgeWidth, iEdgeWidth));
        m_iSpinnerAdapter = new BaseSpinnerAdapter(getContext(), m_iItemList, UIComboBox.this);
        m_pListView.setAdapter(m_iSpinnerAdapter);
        // A transparent cache hint and no scrolling cache stop a solid cache color from being
        // painted over the white background while scrolling.
        m_pListView.setCacheColorHint(0);
        m_pListView.setScrollingCacheEnabled(false);
        m_pListView.setDivider(new ColorDrawable(Color.GRAY));
        m_pListView.setDividerHeight(1);
        iNewLayout.addView(m_pListView);
        // Marks the current row in the adapter after the list is attached.
        m_iSpinnerAdapter.setSelectedItem(m_iSelectIndex);
               
    }
    
    /**
     * Out-of-range indexes only print a message and keep the previous selection. The two leading
     * spaces pad the title away from the text field's left edge.
     */
    public void SetSelectedRow(int iIndex)
    {       
        if(iIndex >= m_iItemList.size())
        {
            System.out.println("Invalid index");
        }
        else
        {
            m_iSelectIndex = iIndex;  
            BaseSpinnerItem iItem = m_iItemList.get(m_iSelectIndex);
            m_iTextView.setText("  "+iItem.GetItemTitle());
            if(m_iAlertDialog!=null)
            {
                m_iAlertDialog.dismiss();                
                m_iAlertDialog = null;               
            }
        }
    }
    
    /**
     * Selects the first item whose value matches; with no match, nothing changes.
     */
    public void SetSelectedRowByValue(int iValue)
    {
        for (int i = 0; i < m_iItemList.size(); i++)
        {
            BaseSpinnerItem iItem = m_iItemList.get(i);
            if(iItem.GetItemValue().intValue() == iValue)
            {               
                SetSelectedRow(i);
                break;
            }
        }       
    }
    
    /**
     * Returns the value of the row at m_iSelectIndex, as set by the constructor or by the latest
     * accepted selection.
     */
    public Integer GetValue()
    {
        BaseSpinnerItem iItem = m_iItemList.get(m_iSelectIndex);
        return iItem.GetItemValue();
    }


}
