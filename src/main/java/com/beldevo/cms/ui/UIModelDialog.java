/*
 * Provides an overlay holding a popup panel with a background image and a downward arrow, placed
 * above a given button. SetOPUI must run first: it creates the panel area at the given size and
 * position, fills it with a content area and an arrow area, and creates the gesture detector that
 * onTouchEvent relies on. ChangeArrowPosition then moves the panel and the arrow so the arrow
 * lines up with the button's horizontal center. Taps outside the panel hide the whole overlay,
 * while taps inside leave it visible.
 */
package com.beldevo.cms.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.beldevo.cms.nvms.R;

public class UIModelDialog extends BaseAbsoluteLayout
{
    /**
     * Arrow image size in pixels; the content area is made ARROW_HEIGHT shorter than the panel to
     * leave room for the arrow below it.
     */
    public static final int ARROW_WIDTH = 40;
    public static final int ARROW_HEIGHT = 20;

    public BaseAbsoluteLayout m_iContentArea = null;
    private BaseAbsoluteLayout m_iArrowArea = null;
    public  BaseAbsoluteLayout m_iDialogArea = null;

    private GestureDetector m_GestureHandle = null;
    
    public UIModelDialog(Context context)
    {
        super(context);
    }
    
    public void SetOPUI(int iViewWidth, int iViewHeight, int iLeftPosition, int iTopPosition, int iArrowXPosition)
    {
        m_iDialogArea = AddOneABSLayout(this.getContext(), UIModelDialog.this, iViewWidth, iViewHeight, iLeftPosition, iTopPosition);
        this.SetupUI(iArrowXPosition);    
        m_GestureHandle = new GestureDetector(UIModelDialog.this.getContext(), new SelfGestureListener());      
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {  
        return m_GestureHandle.onTouchEvent(e);
    }
    
    void SetupUI(int iArrowXPosition)
    {
        int iViewWidth = UIModelDialog.this.m_iDialogArea.getLayoutParams().width;
        int iViewHeight = UIModelDialog.this.m_iDialogArea.getLayoutParams().height;
        int iContentWidth = iViewWidth;
        int iContentHeight = iViewHeight - ARROW_HEIGHT;        
        m_iContentArea = AddOneABSLayout(getContext(), m_iDialogArea, iContentWidth, iContentHeight, 0, 0);
        AddBGImageToView(getContext(), m_iContentArea, R.drawable.modeldialogbg, iContentWidth, iContentHeight, 0, 0); 
        // The arrow's top is 3 px above the content's bottom edge, so it overlaps the background
        // image and leaves no gap.
        m_iArrowArea = AddOneABSLayout(getContext(), m_iDialogArea, ARROW_WIDTH, ARROW_HEIGHT, iArrowXPosition, iContentHeight-3);
        AddBGImageToView(getContext(), m_iArrowArea, R.drawable.modeldialogarrow, ARROW_WIDTH, ARROW_HEIGHT, 0, 0);               
    }
    
    void ChangeArrowPosition(int iArrowXPosition)
    {
        if(m_iArrowArea!=null)
        {
            // Keeps the arrow's current top and moves it only horizontally within the panel.
            m_iArrowArea.setLayoutParams(new AbsoluteLayout.LayoutParams(ARROW_WIDTH, ARROW_HEIGHT, iArrowXPosition, m_iArrowArea.getTop()));
        }
    }
       
    /**
     * The panel is pinned to the overlay's left when the button center is left of half a panel
     * width, centered on the button when it fits, and otherwise pinned to the right edge. With a
     * 300 px panel and an overlay from 0 to 800: center 100 gives panel 0 and arrow 80, center 400
     * gives 250 and 130, center 700 gives 500 and 180; in each case panel left plus arrow left
     * plus 20 equals the center.
     */
    public void ChangeArrowPosition(View iButtonView, int iButtonTop)
    {
        int iViewCenterX = iButtonView.getLeft()+iButtonView.getWidth()/2;
        // The button's top plus iButtonTop becomes the panel's bottom edge, so the panel sits
        // directly above that point.
        int iViewTop = iButtonView.getTop() + iButtonTop;
        // Uses the laid-out width and height, so the panel must already have been measured when
        // this is called.
        int iCHWidth = this.m_iDialogArea.getWidth();
        int iCHHeight = this.m_iDialogArea.getHeight();
        int iCHLeft = this.m_iDialogArea.getLeft();
        int iArrowLeft = 0;
        if(iViewCenterX<iCHWidth/2)
        {
            //arrow to left
            iCHLeft = 0;
            iArrowLeft = iViewCenterX - ARROW_WIDTH/2;
        }
        else if(iViewCenterX>=iCHWidth/2 && (iViewCenterX+iCHWidth/2<=getLeft()+getWidth()))
        {
            //arrow to center
            iCHLeft = iViewCenterX-iCHWidth/2;
            iArrowLeft = iCHWidth/2 - ARROW_WIDTH/2;    
        }
        else if(iViewCenterX>=iCHWidth/2 && (iViewCenterX+iCHWidth/2>getLeft()+getWidth()))
        {
            //arrow to right
            iCHLeft = getLeft()+getWidth()-iCHWidth;   
            iArrowLeft = iCHWidth - (getLeft()+getWidth()-iViewCenterX+ARROW_WIDTH/2);
        }
        m_iDialogArea.setLayoutParams(new AbsoluteLayout.LayoutParams(iCHWidth, iCHHeight, iCHLeft, iViewTop-iCHHeight));
        
        ChangeArrowPosition(iArrowLeft);
    }
    
    /**
     * A tap within the panel's bounds is ignored; any other tap hides the whole overlay with
     * INVISIBLE, which keeps its place in the layout.
     */
    void HandleSingleTapEvent(MotionEvent ev)
    {        
        float fXPosition = ev.getX();
        float fYPosition = ev.getY();       
        if(fXPosition>=m_iDialogArea.getLeft() 
                && fXPosition<=m_iDialogArea.getRight()
                && fYPosition>=m_iDialogArea.getTop() 
                && fYPosition<=m_iDialogArea.getBottom() )
        {
            
        }        
        else
        {
            this.setVisibility(View.INVISIBLE);
        }
    }
    
    class SelfGestureListener extends GestureDetector.SimpleOnGestureListener
    {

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
        public boolean onDown(MotionEvent e)
        {
            // Claiming the down event lets the tap reach onSingleTapUp and keeps touches from
            // reaching views behind the overlay.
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
        public boolean onSingleTapUp(MotionEvent e) 
        {
            UIModelDialog.this.HandleSingleTapEvent(e);
            return true;
        }
        
    }
}
