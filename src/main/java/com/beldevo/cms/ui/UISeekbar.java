/*
 * Implements a draggable progress bar that is horizontal when bPortrait is true and vertical
 * otherwise, drawn as a rounded track (RectView) under a thumb bitmap (MoveImageView), both placed
 * on this absolute layout. Callers set the thumb and sizes with setParameter, give this view pixel
 * layout params, then call SetupLayout before any progress or touch work, because updateViewParams
 * derives the shared sizes that both inner views read when drawing and clamping. A drag on the
 * thumb view turns the touch position into a progress value with MillsToProgress, moves the thumb
 * and fill with drawWithTouch, and reports through RemoteRecTouched. setProgress goes the other
 * way through ProgressToMills.
 */
package com.beldevo.cms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.beldevo.cms.nvms.R;

public class UISeekbar extends BaseAbsoluteLayout {  
    private RectView mRectView;
    private int m_iWidth = 0;
    private int m_iHeight = 0;
    private int iStartProgress;
    /**
     * Holds the span of the range (max minus start, as set by setStartAndMax), not the absolute
     * maximum.
     */
    private int iMax;
    /**
     * Last progress value, either set by the caller or computed from the latest move; ACTION_UP
     * reports this value.
     */
    private int m_iProgress;
    public int iRecWidth;
    public int iRecHeight;
    /**
     * iRecTemp and iThumbTemp keep the track thickness and thumb size given by the caller;
     * updateViewParams rebuilds the working sizes from them on each layout.
     */
    private int iRecTemp;
    private int m_iThumbWidth;
    private int m_iThumbHeight;
    private int iThumbTemp;
    private MoveImageView mThumbView;
    private int iPositionX;
    private int iPositionY;
    private Bitmap thumbBmp;
    /**
     * onRemoteRecTouchedMove fires on every drag move with the clamped progress;
     * onRemoteRecTouchedUp fires on release with the last stored progress.
     */
    public interface RemoteRecTouched
	{
		public void onRemoteRecTouchedMove(int xProgress);
		public void onRemoteRecTouchedUp(int xProgress);
	}
    private boolean mEnable;
    /**
     * When true the whole track is drawn in the seekbar color and the fill length is never
     * updated.
     */
    private boolean bSeekbarColorNotChange;
    private boolean bPortrait;
    public UISeekbar(Context iContext) {
        super(iContext); 
        mEnable = true;
        bPortrait = true;
    }

    /**
     * Must run before SetupLayout: it supplies the thumb bitmap and the sizes that updateViewParams
     * reads. The bitmap is scaled uniformly so its height equals iThumbHeight.
     */
    public void setParameter(int iThumbBmpID, int iRecHeight, int iThumbHeight,boolean bSeekbarColorNotChange,boolean bPortrait){
        this.bSeekbarColorNotChange=bSeekbarColorNotChange;
        this.bPortrait=bPortrait;
        this.iRecTemp = iRecHeight;
        this.iThumbTemp = iThumbHeight;
        thumbBmp = BitmapFactory.decodeResource(getResources(), iThumbBmpID);
        Matrix matrix = new Matrix();
        matrix.setScale((float)iThumbHeight / (float)thumbBmp.getHeight(), (float)iThumbHeight / (float)thumbBmp.getHeight());
        thumbBmp = Bitmap.createBitmap(thumbBmp, 0, 0, thumbBmp.getWidth(), thumbBmp.getHeight(), matrix, true);
    }
    
    /**
     * Rescales the thumb only when its height changes, then relays out. iRecHeight set here is
     * overwritten by updateViewParams from the value given to setParameter.
     */
    public void setPortrait(boolean bPortrait,int iRecHeight, int iThumbHeight){
    	// Scales the current, already scaled bitmap, so the new height is reached by resampling
    	// the last result rather than the resource.
    	if(iThumbHeight != iThumbTemp){
            Matrix matrix = new Matrix();
            matrix.setScale((float)iThumbHeight / (float)thumbBmp.getHeight(), (float)iThumbHeight / (float)thumbBmp.getHeight());
            thumbBmp = Bitmap.createBitmap(thumbBmp, 0, 0, thumbBmp.getWidth(), thumbBmp.getHeight(), matrix, true);
    	}
    	this.bPortrait=bPortrait;
    	this.iThumbTemp=iThumbHeight;
    	this.iRecHeight=iRecHeight;
    	this.SetupLayout();
    	
    }
   
    /**
     * 检查更新View参数
     */
    private void updateViewParams(){
          // Reads the assigned layout params rather than the measured size, so they must be set
          // with pixel sizes before SetupLayout.
          m_iWidth = getLayoutParams().width;
          m_iHeight = getLayoutParams().height;
        if (bPortrait) {
            this.m_iThumbWidth = m_iWidth;
            this.m_iThumbHeight = this.iThumbTemp;
            this.iPositionX = iThumbTemp/2;
            this.iPositionY = 0;
            this.iRecHeight = iRecTemp;
            // The track is inset by half a thumb at each end; e.g. width 400 and thumb 40 give a
            // track at x 20 that is 360 wide.
            this.iRecWidth = (this.m_iWidth - this.m_iThumbHeight);
        } else {
            this.m_iThumbWidth = this.iThumbTemp;
            this.m_iThumbHeight = this.m_iHeight;
            this.iPositionY = m_iThumbWidth/2;
            this.iPositionX = 0;
            this.iRecHeight = (this.m_iHeight - this.m_iThumbWidth);
            this.iRecWidth = iRecTemp;
        }
    }    
    /**
     * 设置进度条是否可滑动
     */
	public void SetClickEnable(boolean enable) {
		mEnable = enable;
	}

    public void SetupLayout()
    {    	
    	updateViewParams();
    	
        // Child views are created once; later calls only resize and reposition them, so
        // SetupLayout can be repeated after an orientation change.
        if (mRectView == null)
        {
        	mRectView = new RectView(getContext());
        	this.addView(mRectView); 
        }
        if (bPortrait)
        	mRectView.setLayoutParams(new AbsoluteLayout.LayoutParams(iRecWidth,m_iThumbHeight,iPositionX,iPositionY));
        else
        	mRectView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iThumbWidth,iRecHeight,iPositionX,iPositionY));
        
        if (mThumbView == null) {
        	mThumbView = new MoveImageView(getContext()); 
            this.addView(mThumbView); 
            mThumbView.setOnTouchListener(new OnTouchListener() {
  			
            	@Override
                public boolean onTouch(View v, MotionEvent event) {
            		// A disabled bar still consumes the touch so nothing beneath reacts, but
            		// progress and drawing stay unchanged.
            		if(!mEnable){
            			return true;
            		}
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    	if (bPortrait) {
                    		// Subtracting half the thumb size makes the thumb centre follow the
                    		// finger, and that same offset is used for both progress and drawing.
                    		m_iProgress=MillsToProgress(event.getX() - (float) (m_iThumbHeight / 2));
                    		drawWithTouch(event.getX() - (float) (m_iThumbHeight / 2));
                    		if (iRemoteTouched != null)
                    			iRemoteTouched.onRemoteRecTouchedMove(m_iProgress);
                    	} else {
                    		m_iProgress=MillsToProgress(event.getY() - (float) (m_iThumbWidth / 2));
                    		drawWithTouch(event.getY() - (float) (m_iThumbWidth / 2));
                    		if (iRemoteTouched != null)
                    			iRemoteTouched.onRemoteRecTouchedMove(m_iProgress);
                    	}

                    	break;
                    case MotionEvent.ACTION_UP:
                    	// No position is recomputed here, so a tap without movement reports the
                    	// previous progress.
                    	if (iRemoteTouched != null)
                    		iRemoteTouched.onRemoteRecTouchedUp(m_iProgress);
                    	break;
                    default:
                    	break;
                    }
                    return true; 
                } 
            }); 
        }

        // The thumb view covers the full bar along the axis, so touches anywhere on it are caught
        // and the bitmap is moved inside it by iLeft.
        mThumbView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iWidth,m_iThumbHeight,0,0));
        mThumbView.setBitmap(thumbBmp);
    }
    
    class MoveImageView extends ImageView{ 
        private float iLeft = 0;
        private Bitmap iBitmap;
        public MoveImageView(Context iContext){
            super(iContext);
        }
        
        public void setBitmap(Bitmap iBmp) {
        	iBitmap = iBmp;
        }

        @Override 
        protected void onDraw(Canvas canvas) { 
            super.onDraw(canvas);
            if (iBitmap != null)
            {
	            if (bPortrait)
	            	canvas.drawBitmap(iBitmap, iLeft, 0, null);
	            else
	            	canvas.drawBitmap(iBitmap, 0, iLeft, null);
            }
        }
        
        /*
         * 进度条自动滑动运动
         */
		public void autoMouse(float xOy) {
	        // Clamps the offset so the bitmap stays inside the view; e.g. a 400 wide view with a
	        // 40 wide bitmap allows 0 to 360.
	        if (xOy <= 0)
	        	xOy = 0;
	        else if (xOy >= getLayoutParams().width - iBitmap.getWidth() && bPortrait)
	        	xOy = getLayoutParams().width - iBitmap.getWidth();
	        else if (xOy >= getLayoutParams().height - iBitmap.getHeight() && !bPortrait)
	        	xOy = getLayoutParams().height - iBitmap.getHeight();
	        iLeft = xOy;
	        invalidate();
		} 
    }
	//画进度条
	class RectView extends View {
		public int left;
		int rectColor,bgColor;
		public Paint rectPaint = new Paint();
		public Paint bgPaint;

		public RectView(Context context) {
			super(context);
			rectColor=getContext().getResources().getColor(R.color.seekbar_color);
			bgColor=getContext().getResources().getColor(R.color.bg_gray);
			rectPaint.setAntiAlias(true);
			rectPaint.setColor(rectColor);
			rectPaint.setStyle(Paint.Style.FILL);
			bgPaint = new Paint();
			bgPaint.setAntiAlias(true);
			bgPaint.setColor(bgColor);
			bgPaint.setStyle(Paint.Style.FILL);
		}
		
        /*
         * 进度条自动滑动运动
         */
	public void autoMouse(float xOy) {
		// Clamps the fill length to the track; e.g. a move to 500 on a 360 track fills all 360.
		if (xOy < 0)
			xOy = 0;
		else if (xOy > iRecWidth && bPortrait)
			xOy = iRecWidth;
		else if (xOy > iRecHeight && !bPortrait)
			xOy = iRecHeight;
		left = (int) xOy;
		invalidate();
	} 
	
		@Override
        protected void onDraw(Canvas canvas) {
			if(bPortrait)
            {
            	// Centres the track across the thumb strip; thumb 40 and thickness 8 give top 16
            	// and bottom 24, and a corner radius of half the thickness rounds the ends.
            	Rect contentRect = new Rect(0,(m_iThumbHeight -iRecHeight) /2,iRecWidth,(m_iThumbHeight -iRecHeight) /2+iRecHeight);
            	RectF rectf=new RectF(contentRect);
            	if(bSeekbarColorNotChange)
            		canvas.drawRoundRect(rectf, iRecHeight/2, iRecHeight/2, rectPaint);
            	else {
            		// Draws the gray full track first, then the colored part from the start to
            		// left over it.
            		canvas.drawRoundRect(rectf, iRecHeight/2, iRecHeight/2, bgPaint);
                	RectF rectf_Temp=new RectF(new Rect(0,(m_iThumbHeight -iRecHeight) /2,left,(m_iThumbHeight -iRecHeight) /2+iRecHeight));
            		canvas.drawRoundRect(rectf_Temp, iRecHeight/2, iRecHeight/2, rectPaint);
				}
            }
            else
            {
            	// Vertical form: the track is centred horizontally in the thumb column and the
            	// fill grows downward from the top.
            	Rect contentRect = new Rect((m_iThumbWidth - iRecWidth)/2,0,(m_iThumbWidth +iRecWidth)/2,iRecHeight);
            	RectF rectf=new RectF(contentRect);
            	if(bSeekbarColorNotChange)
                	canvas.drawRoundRect(rectf, iRecWidth/2, iRecWidth/2, rectPaint);
            	else{
                	canvas.drawRoundRect(rectf, iRecWidth/2, iRecWidth/2, bgPaint);
                	RectF rectf_Temp=new RectF(new Rect((m_iThumbWidth - iRecWidth)/2,0,(m_iThumbWidth +iRecWidth)/2,left));
                	canvas.drawRoundRect(rectf_Temp, iRecWidth/2, iRecWidth/2, rectPaint);
				}
            }
            super.onDraw(canvas);         
        }
	}
    RemoteRecTouched iRemoteTouched = null;
    public void setRemoteRecTouched(RemoteRecTouched cb)
    {
		iRemoteTouched = cb;
    }
	// 开始移动
	private void drawWithTouch(float left) {
		mThumbView.autoMouse(left);
		// The fill is skipped when the colors do not change because the whole track is already
		// drawn colored.
		if(!bSeekbarColorNotChange)
			mRectView.autoMouse(left);
	}

	/**
	 * Maps a pixel offset to start + iMax * offset / track length, clamped to [start, start +
	 * iMax]; e.g. start 0, iMax 100, track 360, offset 90 give 25.
	 */
	private int MillsToProgress(float width) {
		int m_iProgressTemp;
		if(bPortrait)
			m_iProgressTemp = iStartProgress + (int) (iMax * width / (float) iRecWidth);
		else 
			m_iProgressTemp = iStartProgress + (int) (iMax * width / (float) iRecHeight);
        if (m_iProgressTemp <= iStartProgress) m_iProgressTemp = iStartProgress;
        else if (m_iProgressTemp > iMax + iStartProgress) m_iProgressTemp = iMax + iStartProgress;
		return m_iProgressTemp;
	}
	
	/**
	 * Inverse of MillsToProgress using integer arithmetic, so the result is truncated before
	 * widening; 360 * 25 / 100 gives 90, and iMax of zero or less gives 0.
	 */
	private float ProgressToMills(int progress) {
		float m_iWidth;
		if (iMax <= 0)
			m_iWidth = 0 ;
		else if(bPortrait)
			m_iWidth = iRecWidth * progress / iMax ;
		else 
			m_iWidth = iRecHeight * progress / iMax ;
		return m_iWidth;
	}
	
	/**
	 * Stores the span; start 10 and max 110 give iMax 100. Progress resets to start without a
	 * redraw.
	 */
	public void setStartAndMax(int start, int max) {
		iStartProgress = start;
		m_iProgress = iStartProgress;
		iMax = max - start;
	}
	
	/**
	 * Needs SetupLayout first, since drawWithTouch uses the thumb view and its bitmap.
	 */
	public void setProgress(int progress) {
		m_iProgress = progress;
		drawWithTouch(ProgressToMills(m_iProgress-iStartProgress));
	}
	
	/**
	 * Stores max as the span itself and maps progress without subtracting iStartProgress, so it
	 * matches setProgress only when the start is zero.
	 */
	public void setProgressAndMax(int progress, int max) {
		m_iProgress = progress;//进度 
		iMax = max; //最大进度
		drawWithTouch(ProgressToMills(m_iProgress));
	}
	
	public int getProgress() {
		return m_iProgress;
	}
	/**
	 * Does nothing before SetupLayout has created the thumb view.
	 */
	public void setThumbVisible(int visible){
		if(mThumbView!=null)
			mThumbView.setVisibility(visible);
	}
}
