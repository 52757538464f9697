/*
 * Lays visible children side by side, each the size of this view, and scrolls so that page
 * m_iCurScreen shows. A drag past the touch slop is taken from the children; on release, fling
 * speed or drag distance picks the page, and a Scroller stepped by computeScroll slides there.
 * Every page change sets m_iCurScreen and calls the listener at once, before any slide ends.
 */
package com.beldevo.cms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.beldevo.cms.helper.ScrollLayoutInterface;

/**
 * Pages laid side by side, one page per width of this view. A horizontal swipe, scrollToScreen
 * or setToScreen changes the page, and the listener hears of every change.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Pixels per second, as computeCurrentVelocity(1000) gives them; a faster release turns the
	 * page whatever the drag distance.
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller m_Scroller;
	private final int m_iTouchSlop;
	private VelocityTracker m_VelocityTracker;
	private int m_iCurScreen = 0;
	private float m_fLastMotionX;
	private float m_fDownX;
	private boolean m_bDragging = false;
	private ScrollLayoutInterface m_ScrollInterface;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Scroller = new Scroller(context);
		m_iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollLayoutInterface(ScrollLayoutInterface scrollInterface) {
		m_ScrollInterface = scrollInterface;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int iWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int iHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(iWidth, iHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int iWidth = r - l;
		int iLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(iLeft, 0, iLeft + iWidth, b - t);
				iLeft += iWidth;
			}
		}
		// Scrolling back to the current page after each layout keeps the same page shown when the
		// size changes.
		scrollTo(m_iCurScreen * iWidth, 0);
	}

	public int getCurScreen() {
		return m_iCurScreen;
	}

	/** Moves to the page at once. */
	public void setToScreen(int whichScreen) {
		// Clamped to the pages there are: -1 gives 0, and 5 with three children gives 2.
		// forceFinished stops a running slide so it cannot move the view afterwards.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		m_Scroller.forceFinished(true);
		scrollTo(whichScreen * getWidth(), 0);
		changeScreen(whichScreen);
	}

	/** Slides to the page. */
	public void scrollToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int iDelta = whichScreen * getWidth() - getScrollX();
		// The slide lasts one millisecond per pixel: from scroll 100 to page 1 at width 320, the
		// delta is 220 and takes 220 ms.
		m_Scroller.startScroll(getScrollX(), 0, iDelta, 0, Math.abs(iDelta));
		changeScreen(whichScreen);
		invalidate();
	}

	private void changeScreen(int whichScreen) {
		m_iCurScreen = whichScreen;
		if (m_ScrollInterface != null) {
			m_ScrollInterface.ScrollToScreen(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (m_Scroller.computeScrollOffset()) {
			scrollTo(m_Scroller.getCurrX(), m_Scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fDownX = m_fLastMotionX = ev.getX();
			// A press during a slide is taken at once, so onTouchEvent can stop the slide.
			m_bDragging = !m_Scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - m_fDownX) > m_iTouchSlop) {
				m_bDragging = true;
			}
			break;
		default:
			m_bDragging = false;
			break;
		}
		return m_bDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_VelocityTracker == null) {
			m_VelocityTracker = VelocityTracker.obtain();
		}
		m_VelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!m_Scroller.isFinished()) {
				m_Scroller.abortAnimation();
			}
			m_fDownX = m_fLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (m_fLastMotionX - x), 0);
			m_fLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_VelocityTracker.computeCurrentVelocity(1000);
			float fVelocity = m_VelocityTracker.getXVelocity();
			int iWidth = Math.max(1, getWidth());
			// Without a fling or long drag the nearest page wins: at width 320 and scroll 500,
			// (500 + 160) / 320 = 2. Math.max(1, ...) avoids division by zero before layout.
			int iDestination = (getScrollX() + iWidth / 2) / iWidth;
			// A rightward fling or a drag right over a third of the width goes back one page from
			// the current one, and the opposite goes forward; scrollToScreen clamps the result.
			if (fVelocity > SNAP_VELOCITY || x - m_fDownX > iWidth / 3) {
				iDestination = m_iCurScreen - 1;
			} else if (fVelocity < -SNAP_VELOCITY || m_fDownX - x > iWidth / 3) {
				iDestination = m_iCurScreen + 1;
			}
			scrollToScreen(iDestination);
			m_VelocityTracker.recycle();
			m_VelocityTracker = null;
			break;
		}
		return true;
	}
}
