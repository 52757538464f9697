/*
 * Tab bar that lays out one inflated R.layout.tab container per QTab in an equal-weight row and
 * draws an indicator strip along the bottom under the selected tab. addTab numbers each QTabImpl
 * so that its position equals both its index in mTabs and its container's child index, and
 * updateTabState styles the container from the tab's fields. A click on a container goes through
 * onClick to setSelectedTab, which restyles the old and new tabs and starts a short
 * TranslateAnimation of the indicator. While mAnimating is set, onLayout skips layout.
 * onAnimationEnd clears the animation and requests a layout so that updateIndicator places the
 * strip at its final slot. Tabs must come from newTab, because addTab and removeTab cast to
 * QTabImpl.
 */
package com.beldevo.cms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldevo.cms.nvms.R;

import java.util.ArrayList;
import java.util.List;

public class  CMSMenuBar extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener
{
	private LinearLayout mTabContainer;
	private View  mIndicator;
	/**
	 * When false, selection changes restyle the tabs but do not animate the indicator.
	 */
	private boolean mShowIndicator = true;
	/**
	 * Height in pixels of the indicator strip, which is measured up from the bar's bottom; it is
	 * read at the next layout.
	 */
	private int  mIndicatorHeight = 5;
	private List<QTab> mTabs;//记录tab个数
	public static final int INVALID_POSITION = -1;
	/**
	 * Index into both mTabs and mTabContainer, or INVALID_POSITION. Because it starts at 0, the
	 * first tab added is styled as selected.
	 */
	private int mSelectedPosition = 0; //记录当前选中的tab
	/**
	 * Weight 1 on every container makes the visible tabs share the bar's width equally;
	 * setTabLayoutParams replaces this only for tabs added afterwards.
	 */
	LinearLayout.LayoutParams mTabLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);//记录tab的layout布局
	private static final String TAG = "CMSTabBar";
	
	private OnTabClickedListener mOnTabClickedListener;

	
	public CMSMenuBar(Context context)
	{
		super(context);
		mTabLp.weight = 1.0f;
		// It starts false so that onLayout runs normally until an indicator animation begins.
		mAnimating = false;
		mTabContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		        ViewGroup.LayoutParams.FILL_PARENT,
		        ViewGroup.LayoutParams.FILL_PARENT);  
		// The four parent-align rules stretch the tab row over the whole bar.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);  
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);  
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		addView(mTabContainer, lp);
		
		mTabs = new ArrayList<QTab>();
    	mIndicator = new View(context);
		// The two constructors give the indicator different default colours; setIndicatorColor
		// overrides either one.
		mIndicator.setBackgroundColor(0x88cccccc);
		// The indicator is added after the tab row so it draws on top, and it has no layout rules
		// because updateIndicator positions it directly with layout().
		addView(mIndicator);
	}

	public CMSMenuBar(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		mTabLp.weight = 1.0f;
		mAnimating = false;
		mTabContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		        ViewGroup.LayoutParams.FILL_PARENT,
		        ViewGroup.LayoutParams.FILL_PARENT);  
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);  
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);  
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		addView(mTabContainer, lp);
		
		mTabs = new ArrayList<QTab>();
    	mIndicator = new View(context);
		mIndicator.setBackgroundColor(0x8800ff00);
		addView(mIndicator);
	}
	public interface QTab 
	{
		/**
		 * The value -1 means "not set" for the selected background and icon, so updateTabState
		 * leaves those untouched.
		 */
		public final static int INVALID_ICON = -1;
		public final static int MODE_BOTH = 0;
		public final static int MODE_ONLY_TEXT = 1;
		public final static int MODE_ONLY_ICON = 2;
		
		public QTab setIcon(int normal,int selected);
		public QTab setText(String txt);
		public QTab setTag(Object tag);
		public Object getTag();
		public QTab setShowMode(int mode);
		public int getIcon();
		public String getText();
		public int  getShowMode();
		public int  getPosition();
		public QTab setSelectedBackground(int res);
		public int getSelectedBackground();
		public int getSelectedIcon();
		
		public QTab setTextColor(int normal, int checked);
		public int getTextColorNormal();
		public int getTextColorSelected();
		
		public void setVisibility(int visibility);
		public int getVisibility();
	}
	
	public interface OnTabClickedListener
	{
		public void onClick(QTab tab);
	}
	
	public void setOnTabClickedListener(OnTabClickedListener l)
	{
		mOnTabClickedListener = l;
	}
	
	public void setIndicatorColor(int color)
	{
		mIndicator.setBackgroundColor(color);
	}
	
	public void setIndicatorHeight(int height)
	{
		mIndicatorHeight = height;
	}

	public void addTab(QTab tab)
    {
    	mTabs.add(tab);
    	((QTabImpl) tab).setPosition(mTabs.size() - 1);	
    	addTabInner(tab);    	
    }
    
	/**
	 * Counts only VISIBLE containers, so GONE or INVISIBLE tabs take no share of the indicator
	 * width.
	 */
	private int getVisibleChildCount()
	{
		int sum = 0;
		for (int i = 0; i < mTabContainer.getChildCount(); i++)
		{
			if ( mTabContainer.getChildAt(i).getVisibility() == View.VISIBLE)
			{
				sum ++;
			}
		}
		return sum;
	}
	private void updateIndicator()
	{
		int visibleChildCount = getVisibleChildCount();
		if (visibleChildCount > 0)
		{
			// Example: a bar 300 px wide with 3 visible tabs gives w = 100; if tab 2 is selected
			// and tab 1 is hidden, the real index is 1, so the strip spans x 100 to 200.
			int w = mTabContainer.getWidth()/visibleChildCount;
			int index = getRealIndex(mSelectedPosition);
			mIndicator.layout(w*index,getHeight() - mIndicatorHeight,w*index+w,getHeight());
		}

	}
	
	public void removeTab(QTab tab)
	{
		// Later tabs are renumbered after a removal, so their positions stay their child indexes.
		mTabs.remove(tab);
		if (tab.getPosition() >= 0 && tab.getPosition() < mTabContainer.getChildCount())
		{
			mTabContainer.removeViewAt(tab.getPosition());
		}
		for (int i = 0; i < mTabs.size(); i++)
		{
			((QTabImpl) mTabs.get(i)).setPosition(i);
		}
		// The removed tab is no longer in mTabs and keeps its old position, so this comparison
		// still sees where it was. Selecting the removed tab clears the selection, and a selection
		// after it shifts down by one to follow the renumbering.
		if (mSelectedPosition == tab.getPosition())
		{
			mSelectedPosition = INVALID_POSITION;
		}
		else if (mSelectedPosition > tab.getPosition())
		{
			mSelectedPosition--;
		}
	}
	
	public void hideTab(QTab tab)
	{
		// The visibility is stored on the tab first, because updateTabState copies it from the tab
		// onto the container.
		tab.setVisibility(View.GONE);
		updateTabState(tab);
	}
	
	public void showTab(QTab tab)
	{
		tab.setVisibility(View.VISIBLE);
		updateTabState(tab);
	}
	public void setSelectedTab(int index)
	{
		// Out-of-range, already selected or hidden tabs are ignored; INVALID_POSITION clears the
		// selection.
		if (index < mTabContainer.getChildCount() && index != mSelectedPosition
				&& (index == INVALID_POSITION || mTabContainer.getChildAt(index).getVisibility() == View.VISIBLE))
		{
			// The old index is kept so that tab can be restyled as unselected and so the animation
			// knows where the slide starts.
			int oldIndex = mSelectedPosition;
		    int newIndex = index;
		    // This must be set before the updateTabState calls, since they decide the selected
		    // look by comparing each tab's position with mSelectedPosition.
		    mSelectedPosition = newIndex;
		    if (oldIndex != INVALID_POSITION)
		    {
		    	QTab oldSelected = mTabs.get(oldIndex);
		    	updateTabState(oldSelected);
		    }
		    if (mSelectedPosition != INVALID_POSITION)
			{
		    	updateTabState(mTabs.get(mSelectedPosition));
			}
		    if (newIndex != INVALID_POSITION && mShowIndicator)
		    {
		    	// Clearing the selection leaves the indicator where it is.
		    	startIndicatorAnim(oldIndex, newIndex);
		    }
		}
	   
	}
	
	public void setTabLayoutParams(LinearLayout.LayoutParams l)
	{
		mTabLp = l;
	}
	
	private void addTabInner(QTab tab)
	{
		
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// The inflated layout must contain an ImageView tab_img and a TextView tab_text, because
		// updateTabState looks both up by id.
		RelativeLayout container = (RelativeLayout)li.inflate(R.layout.tab,null);   
		container.setOnClickListener(this);
		mTabContainer.addView(container, tab.getPosition(), mTabLp);
		// onClick reads this tag back to hand the QTab to the listener.
		container.setTag(tab); 
		updateTabState(tab);
	}
	
	private void updateTabState(QTab tab)
	{
		// getChildAt returns null for an out-of-range position, such as -1 for a tab never added,
		// and then nothing is styled.
		RelativeLayout container = (RelativeLayout)mTabContainer.getChildAt(tab.getPosition());
		if (container == null){
			return;
		}
    	container.setVisibility(tab.getVisibility());
		ImageView img = (ImageView)container.findViewById(R.id.tab_img);
		TextView text = (TextView)container.findViewById(R.id.tab_text);
		
		// An unknown mode leaves the icon and text visibility as they were.
		switch (tab.getShowMode()) {
		case QTab.MODE_BOTH:
			img.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
			break;
		case QTab.MODE_ONLY_TEXT:
			img.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			break;
		case QTab.MODE_ONLY_ICON:
			img.setVisibility(View.VISIBLE);
			text.setVisibility(View.GONE);
			break;
        default:
            break;
		}
		text.setText(tab.getText());
		
		if (tab.getPosition() == mSelectedPosition)
		{
			// An INVALID_ICON value keeps whatever background or icon the container already shows.
			if (tab.getSelectedBackground() != QTab.INVALID_ICON)
			{
				container.setBackgroundResource(tab.getSelectedBackground());
			}
			
			if (tab.getSelectedIcon() != QTab.INVALID_ICON)
			{
				img.setImageResource(tab.getSelectedIcon());
			}

			text.setTextColor(tab.getTextColorSelected());	
		}
		else
		{
			// An unselected tab loses any selected background and shows its normal icon and
			// colour.
			container.setBackgroundDrawable(null);
			img.setImageResource(tab.getIcon());
			text.setTextColor(tab.getTextColorNormal());	
		}               
	}
	
	public QTab newTab()
	{
		return new QTabImpl();
	}
	
	public class QTabImpl implements QTab
	{
		private Object mTag;
		private int mIcon;
		private int mIconSelected;
		private String mText;
		private int mShowMode = MODE_BOTH;
		/**
		 * Stays -1 until addTab numbers the tab; removeTab renumbers the remaining tabs to 0..n-1.
		 */
		public int mPosition = -1;
		/**
		 * -1 equals QTab.INVALID_ICON, so by default a selected tab gets no special background.
		 */
		private int mSelectedBackground = -1;
		private int mTextColorNormal = -1;
	    /**
	     * It is copied from mTextColorNormal when the object is created, so until setTextColor is
	     * called both colours are -1, which as an ARGB int is opaque white.
	     */
	    private int mTextColorSelected = mTextColorNormal;
		private int mVisibility = View.VISIBLE;
		

		public QTab setIcon(int normal, int checked)
		{
			mIcon = normal;
			mIconSelected = checked;
			return this;
		}
		
		public QTab setText(String txt)
		{
			mText = txt;
			return this;
		}
		
		public QTab setTag(Object tag)
		{
			mTag = tag;
			return this;
		}
		
		public Object getTag()
		{
			return mTag;
		}
		
		public QTab setShowMode(int mode)
		{
			mShowMode = mode;
			return this;
		}
		
		public int getShowMode()
		{
			return mShowMode;
		}

		public int getIcon()
		{
			return mIcon;
		}
		
		public String getText()
		{
			return mText;
		}
	

		public int getPosition()
		{
			return mPosition;
		}
		
		public void setPosition(int position)
		{
			mPosition = position;
		}
		
		public QTab setSelectedBackground(int res)
		{
			mSelectedBackground = res;
			return this;
		}
		
		public int getSelectedBackground()
		{
			return mSelectedBackground;
		}
		
		public int getSelectedIcon()
		{
			return mIconSelected;
		}
		
		public QTab setTextColor(int normalColor, int selectedColor)
		{
			mTextColorNormal  = normalColor;
			mTextColorSelected = selectedColor;
			return this;
		}
		
		public int getTextColorNormal()
		{
			return mTextColorNormal;
		}
		
		public int getTextColorSelected()
		{
			return mTextColorSelected;
		}
		
		public void setVisibility(int visibility)
		{
			mVisibility = visibility;
		}
		
		public int getVisibility()
		{
			return mVisibility;
		}

	}
	
	

	public void onClick(View v)
	{
		// Finds the clicked container's child index; it stays 0 if v is not found among the
		// children. The listener is told on every click, even when setSelectedTab ignores a tab
		// that is already selected.
		int position = 0;
		for (int i = 0; i < mTabContainer.getChildCount(); i++)
		{
			if (mTabContainer.getChildAt(i) == v)
			{
				position = i;
				break;
			}
		}
		setSelectedTab(position);
		if (mOnTabClickedListener != null)
		{
			mOnTabClickedListener.onClick((QTab)mTabContainer.getChildAt(position).getTag());
		}
	}
	
	/**
	 * Turns a child index into an index among visible tabs by subtracting the hidden tabs before
	 * it, clamped at 0; for example, index 3 with child 1 GONE gives 2.
	 */
	private int getRealIndex(int index)
	{
		int ret = index;
		for (int i = 0; i < index; i++)
		{
			if (mTabContainer.getChildAt(i).getVisibility() != View.VISIBLE)
			{
				ret --;
			}
		}
		if (ret < 0)
		{
			ret = 0;
		}
		return ret;
		
	}
	
	private void startIndicatorAnim(int fromIndex, int toIndex)
	{
		// Setting this first makes onLayout skip layout until onAnimationEnd, so updateIndicator
		// cannot snap the strip into place during the slide.
		mAnimating = true;
		if (fromIndex < 0)
		{
			fromIndex = 0;
		}
		
		// The indicator's current width serves as the slot width. Example: width 100 sliding from
		// real index 0 to 2 translates it 200 px over 100 ms; the translation only moves the
		// drawing, not the view's bounds.
		int from = mIndicator.getWidth()*getRealIndex(fromIndex);
		int to   = mIndicator.getWidth()*getRealIndex(toIndex);
		 
		TranslateAnimation anim = new TranslateAnimation(0.0f, to-from, 0.0f, 0.0f);
		anim.setAnimationListener(this);
		anim.setDuration(100);
		mIndicator.startAnimation(anim);
		
	}
	
   boolean mAnimating;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!mAnimating){
            super.onLayout(changed, l, t, r, b);
            updateIndicator();
        }
    }
	public void onAnimationEnd(Animation animation){
		// Removing the animation drops the translation, and the requested layout lets
		// updateIndicator set the strip's real bounds at the selected slot.
		mIndicator.clearAnimation();
		QTabImpl newTab = (QTabImpl)mTabs.get(mSelectedPosition);
		updateTabState(newTab);
		this.requestLayout();
        mAnimating = false;
	}

	
	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
