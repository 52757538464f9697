/*
 * Builds a tappable check box from an image and a text label, both placed by absolute position
 * inside the view itself. The caller sets layout params and then calls SetupUI, which creates the
 * two children and the gesture detector. Touches reaching onTouchEvent go to that detector, whose
 * single-tap-up callback toggles the state, swaps the image and reports the new state with the
 * view id to the optional delegate. SetCheckState lets code set the state directly, but only after
 * SetupUI has created the image.
 */
package com.beldevo.cms.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class UICheckBox extends AbsoluteLayout
{
    /**
     * Created by SetupUI; while it is null, SetCheckState ignores every request and the state
     * stays unchanged.
     */
    private ImageView m_iCheckImage = null;
    private boolean m_bCheckState = false;
    private UICheckBoxInterface m_iDelegate = null;
    /**
     * Built in SetupUI, so SetupUI must run before any touch reaches onTouchEvent.
     */
    private GestureDetector m_GestureHandle = null;

    
    public UICheckBox(Context context)
    {
        super(context);     
    }
    
    public void SetDelegate(UICheckBoxInterface iDelegate)
    {
        m_iDelegate = iDelegate;                
    }
    
    /**
     * Reads the view's own layout params, so they must be set before this call. The image is a
     * square whose side is the height minus 4 px top and bottom; e.g. a 200x40 view gives a 32x32
     * image at (0,4) and a 160x32 label starting at x=44.
     */
    public void SetupUI(String strText)
    {
        int iViewWidth = this.getLayoutParams().width;
        int iViewHeight = this.getLayoutParams().height;
        int iVDistance = 4;
        int iHDistance = 4;
        int iImageHeight = iViewHeight - iVDistance * 2;
        int iImageWidth = iViewHeight - iVDistance * 2;
        int iTextWidth = iViewWidth - iViewHeight;
        int iTextHeight = iImageHeight;
        
        m_iCheckImage = new ImageView(getContext());
        m_iCheckImage.setBackgroundColor(0);
        m_iCheckImage.setBackgroundResource(android.R.drawable.checkbox_off_background);
        m_iCheckImage.setLayoutParams(new AbsoluteLayout.LayoutParams(iImageWidth, iImageHeight, 0, iVDistance));
        this.addView(m_iCheckImage);        
        TextView iTextView = new TextView(getContext());
        iTextView.setText(strText.toCharArray(), 0, strText.length());
        iTextView.setBackgroundColor(0);
        iTextView.setGravity(Gravity.CENTER_VERTICAL);
        iTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(iTextWidth, iTextHeight, iHDistance+iViewHeight, iVDistance));                   
        this.addView(iTextView);
        m_GestureHandle = new GestureDetector(UICheckBox.this.getContext(), new SelfGestureListener());
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // Every event goes to the detector, and its result decides whether this view keeps
        // receiving the gesture.
        return m_GestureHandle.onTouchEvent(e);
    }    
    
    public void SetCheckState(boolean bCheck)
    {
        if(m_iCheckImage!=null)
        {
            // The state changes only together with the image, so the stored flag and the picture
            // stay in step.
            m_bCheckState = bCheck;
            m_iCheckImage.setBackgroundResource(bCheck==true?android.R.drawable.checkbox_on_background:android.R.drawable.checkbox_off_background);        
        }       
    }
    
    public boolean GetCheckState()
    {
        return m_bCheckState;
    }
    
    /**
     * Toggles first and then reports, so the delegate receives the new state along with this
     * view's id.
     */
    void HandleSingleTapEvent()
    {   
        SetCheckState(!m_bCheckState);
        if(m_iDelegate!=null)
        {
            m_iDelegate.UICheckBoxInterface_Clicked(UICheckBox.this.getId(), m_bCheckState);
        }
    }
    
    class SelfGestureListener extends GestureDetector.SimpleOnGestureListener
    {    
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning true on down makes the detector claim the gesture, so the later up event
            // arrives and the tap callbacks can fire.
            return true;
        }
    
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY)
        {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY)
        {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
            
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) 
        {
            // Toggling on tap-up instead of in onSingleTapConfirmed reacts at once, without
            // waiting for the double-tap timeout.
            UICheckBox.this.HandleSingleTapEvent();
            return true;
        }
    }

}
