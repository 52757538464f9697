/*
 * Builds a full-screen container with a title bar on top, a four-tab bar at the bottom and a
 * scrollable area of pages between them. setWindowSize must run before CreateView, because
 * CreateView sizes every child from the screen size and from scale factors against a 320x480
 * reference layout. Tab clicks, the left and right title buttons and the search arrow all read the
 * current page from sLayout. They then forward the action to whichever of the four callback
 * interfaces belongs to that page. ScrollToScreen, which this view registers on sLayout as its
 * ScrollLayoutInterface, brings the title, button labels, selected tab and arrow visibility in
 * line with a page.
 */
package com.beldevo.cms.mobile;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.cms.helper.ScrollLayoutInterface;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.ui.BaseAbsoluteLayout;
import com.beldevo.cms.ui.CMSMenuBar;
import com.beldevo.cms.ui.CMSMenuBar.OnTabClickedListener;
import com.beldevo.cms.ui.CMSMenuBar.QTab;
import com.beldevo.cms.ui.ScrollLayout;

public class ManagerView extends BaseAbsoluteLayout implements ScrollLayoutInterface
{
    /**
     * Horizontal and vertical scale factors against a 320x480 reference layout, set by
     * setWindowSize; each pixel size in CreateView multiplies a reference value by one of them.
     */
    private float                    mWidthDensity    = 1.0f;
    private float                    mHeightDensity   = 1.0f;
    private int                      mScreenWidth;
    private int                      mScreenHeight;
    private Context                  mContext;
    
    private CMSMenuBar          m_TabBar;
    private TextView                 mTitleText;
    private ScrollLayout             sLayout;
    private Button                   mBackButton;
    private TextView                 mBackText;
    private Button                   mClearButton;
    private TextView                 mClearText;
    private EditText                 m_etSearch       = null;
    private AbsoluteLayout           m_searchlayout   = null;
    private AbsoluteLayout           m_titlelayout    = null;
    /**
     * Title bar height in pixels, fixed in CreateView; sLayout is placed at this y offset.
     */
    private int                      topLayoutHeight  = 0;
    /**
     * Per-page handlers, set through the setters below; the click handlers call them without null
     * checks, so each must be set before its page's buttons can be clicked.
     */
    private ServerListBackInterface  mServerInterface;
    private RecordBackInterface     mRecordInterface;
    private CaptureBackInterface     mCaptureInterface;
    private RemotePlayBackInterface mRemotePlayInterface;
    /**
     * Arrow toggle whose tag holds a Boolean open/closed search state, read and flipped both by
     * the arrow itself and by the title text.
     */
    private Button          m_btnShowSearch  = null;

    
    public ManagerView(Context context)
    {
        super(context);
        mContext = context;
    }    
    
    /**
     * Stores the screen size and derives the scale factors, e.g. 640x960 gives 640/320 = 2.0 and
     * 960/480 = 2.0, then sizes this view to the full screen.
     */
    public void setWindowSize(int iWidth, int iHeight)
    {
        mScreenWidth = iWidth;
        mScreenHeight = iHeight;
        
        mWidthDensity = (float)mScreenWidth / 320.0f;
        mHeightDensity = (float)mScreenHeight / 480.0f;
        
        setSize(mScreenWidth, mScreenHeight);
    }
    
    /**
     * Appends a page to sLayout, so it may only be called between CreateView and release.
     */
    public void setViews(BaseAbsoluteLayout view, int width, int height)
    {
        sLayout.addView(view);
    }
    
    public int getTitleHeight()
    {
        // 85 reference pixels scaled by height, plus one; at 960 px height this is (int)(85 * 2.0)
        // + 1 = 171.
        return (int)(85.0f * mHeightDensity) + 1;
    }
        
    /**
     * Empties sLayout, the tab bar and this view, then drops both references; afterwards the
     * null-checked scrollToScreen, setCurScreen and getCurScreen do nothing or return 0.
     */
    public void release()
    {
        sLayout.removeAllViews();
        m_TabBar.removeAllViews();
        this.removeAllViews();
        sLayout = null;
        m_TabBar.clearAnimation();
        m_TabBar = null;
        System.gc();
        invalidate();
    }
    
    public void CreateView(Context refContext)
    {
        // Worked with a 640x960 screen (both factors 2.0): title bar height 90.
        topLayoutHeight = (int)(45.0f * mHeightDensity);
        m_titlelayout = AddOneABSLayout(refContext, this, mScreenWidth, topLayoutHeight, 0, 0);
        AddBGImageToView(refContext, m_titlelayout, R.drawable.background, mScreenWidth, topLayoutHeight, 0, 0);

        int backButtonWidth = (int)(65.0f * mWidthDensity);
        int backButtonHeight = (int)(35.0f * mHeightDensity);
        // Centers the buttons vertically: (90 - 70) / 2 = 10 at 640x960.
        int backButtonTop = (topLayoutHeight-backButtonHeight) / 2;
        int backButtonLeft = (int)(10.0f * mWidthDensity);
        
        // The title fills the gap between the two side buttons: 640 - (130 + 20) * 2 = 340 wide,
        // starting at x = 150.
        int titleWidth = mScreenWidth-(backButtonWidth + backButtonLeft)*2;
        int titleHeight = (int)(35.0f * mHeightDensity);
        int titleTop = backButtonTop;
        int titleLeft = backButtonWidth + backButtonLeft;
        
        int clearWidth = backButtonWidth;
        int clearHeight = backButtonHeight;
        
        // Mirrors the left button's margin on the right edge: 640 - 130 - 20 = 490.
        int clearLeft = mScreenWidth-clearWidth-backButtonLeft;
        
        // Added before the buttons and labels, so it is drawn beneath them.
        AddBGImageButtonToLayout(this.mContext, m_titlelayout, R.drawable.tableback, mScreenWidth, topLayoutHeight, 0, 0, 1);

        //back
        mBackButton = this.AddButtonToLayout(refContext, m_titlelayout, "", backButtonWidth, backButtonHeight, backButtonLeft, backButtonTop,  1);
        // The label gets the same bounds as the empty-text button, so it lies over it and carries
        // the visible text while the button supplies the background and click.
        mBackText = this.AddTextViewToLayOut(refContext, m_titlelayout, refContext.getString(R.string.log_out), backButtonWidth, backButtonHeight, backButtonLeft, backButtonTop, 1);
        mBackText.setGravity(Gravity.CENTER);
        mBackText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        mBackButton.setBackgroundResource(R.drawable.btnback);
        mBackButton.setOnClickListener(this.mBackClick);
        this.AddEffectToButton(mBackButton, R.drawable.btnback, R.drawable.btnback_selector);

        mTitleText = this.AddTextViewToLayOut(refContext, m_titlelayout, refContext.getString(R.string.area_tree), titleWidth, titleHeight, titleLeft, titleTop,  1);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        // Tapping the title does the same as tapping the arrow; it refers to m_btnShowSearch,
        // which is only created below, so it works because no click can arrive before CreateView
        // returns.
        mTitleText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// The cast relies on the tag being set to false at creation; an unset tag would be
				// null and unboxing it would throw.
				if((Boolean)m_btnShowSearch.getTag())
				{
					m_btnShowSearch.setTag(false);
					m_btnShowSearch.setBackgroundResource(R.drawable.arrow_down);
				}
				else
				{
					m_btnShowSearch.setTag(true);
					m_btnShowSearch.setBackgroundResource(R.drawable.arrow_up);
				}
	            
	            // Only the server list (1) and remote play (3) pages receive the search state,
	            // matching the pages on which the arrow is made visible.
	            if (sLayout.getCurScreen() == 1)
	            {
	                mServerInterface.onShowSearchLayout((Boolean)m_btnShowSearch.getTag());
	            }
	            else if (sLayout.getCurScreen() == 3)
	            {
	                mRemotePlayInterface.onShowSearchLayout((Boolean)m_btnShowSearch.getTag());
	            }
			}
		});
        
        // A square whose side is twice the top margin, centered horizontally and resting on the
        // bottom edge of the title bar: at 640x960 it is 20x20 at x = (640 - 20) / 2 = 310, y = 90
        // - 20 = 70.
        m_btnShowSearch = this.AddButtonToLayout(refContext, m_titlelayout,"", backButtonTop*2, backButtonTop*2, (mScreenWidth-backButtonTop*2)/2, topLayoutHeight-backButtonTop*2, 1);
        m_btnShowSearch.setBackgroundResource(R.drawable.arrow_down);
        // Initial closed state; both click handlers cast this tag to Boolean.
        m_btnShowSearch.setTag(false);
        m_btnShowSearch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if((Boolean)v.getTag())
				{
					v.setTag(false);
					v.setBackgroundResource(R.drawable.arrow_down);
				}
				else
				{
					v.setTag(true);
					v.setBackgroundResource(R.drawable.arrow_up);
				}
	            
	            if (sLayout.getCurScreen() == 1)
	            {
	                mServerInterface.onShowSearchLayout((Boolean)v.getTag());
	            }
	            else if (sLayout.getCurScreen() == 3)
	            {
	                // m_btnShowSearch is the same view as v here, so this reads the state just
	                // written.
	                mRemotePlayInterface.onShowSearchLayout((Boolean)m_btnShowSearch.getTag());
	            }
			}
		});
        
        // Right-hand button, mirrored from the back button; its label and meaning change per page
        // (see mClearClick and ScrollToScreen).
        mClearButton = this.AddButtonToLayout(refContext, m_titlelayout, "", clearWidth, clearHeight, clearLeft, backButtonTop,  1);
        mClearText = this.AddTextViewToLayOut(refContext, m_titlelayout, refContext.getString(R.string.live), clearWidth, clearHeight, clearLeft, backButtonTop,  1);
        mClearText.setGravity(Gravity.CENTER);
        mClearText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        mClearButton.setOnClickListener(this.mClearClick);
        mClearButton.setBackgroundResource(R.drawable.btnback);
        this.AddEffectToButton(mClearButton, R.drawable.btnback, R.drawable.btnback_selector);
                
        // Each item is a third of the width (640 / 3 = 213) and weight 1.
        int tabItemWidth = mScreenWidth/3;
        int tabHeight = (int)(40.0f * mHeightDensity);
        int tabItemHeight = tabHeight;
        
        // Places the tab bar flush with the bottom edge: 960 - 80 = 880 at 640x960.
        int tabTop = mScreenHeight - tabHeight;
        
        AbsoluteLayout tabAbsoluteLayout = AddOneABSLayout(this.mContext, this, mScreenWidth, tabHeight, 0, tabTop);
        m_TabBar = AddQTabBarToLayout(this.mContext, tabAbsoluteLayout, mScreenWidth, tabHeight, 0, 0, 1);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabItemWidth, tabItemHeight);

        params.width = tabItemWidth;
        params.height= tabItemHeight;
        params.weight = 1;
        params.leftMargin = 1;
        m_TabBar.setTabLayoutParams(params); 
        
        m_TabBar.setBackgroundResource(R.drawable.sp_dock_item_bg);
        QTab preTab = m_TabBar.newTab();
        preTab.setIcon(R.drawable.photo, -1);
        preTab.setText(mContext.getString(R.string.capture_list));
        
        m_TabBar.setOnTabClickedListener(new OnTabClickedListener()
        {
            @Override
            public void onClick(QTab tab)
            {                
                // Tabs are added in the order capture, server list, playback, remote play, so each
                // tab position equals the page constant of the same value.
                switch (tab.getPosition())
                {
                    case 0: 
                        scrollToScreen(CAPTURE_VIEW);
                        m_btnShowSearch.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        scrollToScreen(SERVERLIST_VIEW);
                        m_btnShowSearch.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        scrollToScreen(PLAYBACK_VIEW);
                        m_btnShowSearch.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        scrollToScreen(REMOTE_PLAY_VIEW);
                        m_btnShowSearch.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        m_TabBar.addTab(preTab);
        
        QTab preTab5 = m_TabBar.newTab();
        preTab5.setIcon(R.drawable.image_text, -1);
        preTab5.setText(mContext.getString(R.string.server_list));
        m_TabBar.addTab(preTab5);
        
        QTab preTab1 = m_TabBar.newTab();
        preTab1.setIcon(R.drawable.movie, -1);
        preTab1.setText(mContext.getString(R.string.playback_list));
        m_TabBar.addTab(preTab1);
        
        QTab preRemoteTab = m_TabBar.newTab();
        preRemoteTab.setIcon(R.drawable.remote_playback, -1);
        preRemoteTab.setText(this.getResources().getString(R.string.RemotePlay_remote));
        m_TabBar.addTab(preRemoteTab);
        
        //tabbar image
        m_TabBar.setSelectedTab(1);
        
        // Fills the space between title and tab bar: 960 - 80 - 90 = 790 high at y = 90.
        sLayout = AddScrollLayoutToLayout(refContext, this, mScreenWidth, mScreenHeight - tabHeight - topLayoutHeight, 0, topLayoutHeight, 1); 
        // Lets sLayout call ScrollToScreen on this view so the header follows the shown page.
        sLayout.setScrollLayoutInterface(this);
    }
    /**
     * Null-checked so tab clicks before CreateView finishes or after release do nothing.
     */
    private void scrollToScreen(int iScreen)
    {
        if(sLayout != null)
        {
            sLayout.scrollToScreen(iScreen);
        }
    }
    
    /**
     * Uses setToScreen on sLayout, unlike the tab clicks, which go through scrollToScreen.
     */
    public void setCurScreen(int iScreen)
    {
        if(sLayout != null)
        {
            sLayout.setToScreen(iScreen);
        }
    }
    
    public int getCurScreen()
    {
        if(sLayout != null)
        {
            return sLayout.getCurScreen();
        }
        
        // With no sLayout the result is 0, the same value as CAPTURE_VIEW.
        return 0;
    }
    
    /**
     * Routes the back action to the handler of the current page; any other page value does
     * nothing.
     */
    public void onBackClick()
    {
        if(sLayout.getCurScreen() == SERVERLIST_VIEW)
        {
            mServerInterface.onBackClick();
        }
        else if(sLayout.getCurScreen() == PLAYBACK_VIEW)
        {
            mRecordInterface.onBackClick();
        }
        else if(sLayout.getCurScreen() == CAPTURE_VIEW)
        {
            mCaptureInterface.onBackClick();
        }
        else if(sLayout.getCurScreen() == REMOTE_PLAY_VIEW)
        {
            mRemotePlayInterface.onBackClick();
        }
    }
    private OnClickListener mBackClick = new OnClickListener(){
        public void onClick(View arg0) 
        {
            onBackClick();
        }
    };
    
    /**
     * On the playback and capture pages the right button clears, on the server list and remote
     * play pages it starts live viewing, matching the labels set in ScrollToScreen.
     */
    private OnClickListener mClearClick = new OnClickListener(){
        public void onClick(View arg0) 
        {
            if(sLayout.getCurScreen() == PLAYBACK_VIEW)
            {
                mRecordInterface.onClearClick();
            }
            else if(sLayout.getCurScreen() == CAPTURE_VIEW)
            {
                mCaptureInterface.onClearClick();
            }
            else if(sLayout.getCurScreen() == SERVERLIST_VIEW)
            {
                mServerInterface.onLiveClick();
            }
            else if(sLayout.getCurScreen() == REMOTE_PLAY_VIEW)
            {
                mRemotePlayInterface.onLiveClick();
            }
        }
    };
    
    // hides the search bar, shows the title bar again and clears the search text
    private OnClickListener mCloseSearchClick = new OnClickListener(){
        public void onClick(View arg0) 
        {
            m_searchlayout.setVisibility(View.GONE);
            m_titlelayout.setVisibility(View.VISIBLE);
            m_etSearch.setText("");
        }
    };
    
    /**
     * Page indices within sLayout; they equal the tab positions used in the tab listener.
     */
    public static final int CAPTURE_VIEW = 0;
    public static final int SERVERLIST_VIEW = 1;
    public static final int PLAYBACK_VIEW = 2;
    public static final int REMOTE_PLAY_VIEW = 3;
    
    /**
     * Updates the header for page iScreen: title and back label from the page layout's static
     * getters, right-button label, selected tab and arrow visibility; values outside 0 to 3 change
     * nothing.
     */
    @Override
    public void ScrollToScreen(int iScreen)
    {
        if(iScreen == SERVERLIST_VIEW)
        {
            String showText = ServerListViewLayout.getTitleText();
            setTitle(showText);
            
            showText = ServerListViewLayout.getBackText();
            setBackButtonText(showText);
            
            mClearText.setText(mContext.getString(R.string.live));
            //tabbar image
            m_TabBar.setSelectedTab(1);
            m_btnShowSearch.setVisibility(View.VISIBLE);
        }
        else if(iScreen == PLAYBACK_VIEW)
        {
            String showText = PlayBackViewLayout.getTitleText();
            setTitle(showText);
            
            showText = PlayBackViewLayout.getBackText();
            setBackButtonText(showText);
            
            mClearText.setText(mContext.getString(R.string.clear));
            // Lets the playback handler react to its page being shown.
            mRecordInterface.ScrollToScreen();
            //tabbar image
            m_TabBar.setSelectedTab(2);  
            m_btnShowSearch.setVisibility(View.INVISIBLE);
        }
        else if(iScreen == CAPTURE_VIEW)
        {
            String showText = CaptureViewLayout.getTitleText();
            setTitle(showText);
            
            showText = CaptureViewLayout.getBackText();
            setBackButtonText(showText);
            
            mClearText.setText(mContext.getString(R.string.clear));
            mCaptureInterface.ScrollToScreen();
            //tabbar image
            m_TabBar.setSelectedTab(0);      
            m_btnShowSearch.setVisibility(View.INVISIBLE);
        }
        else if(iScreen == REMOTE_PLAY_VIEW)
        {
            String showText = RemotePlayLayout.getTitleText();
            setTitle(showText);
            
            showText = RemotePlayLayout.getBackText();
            setBackButtonText(showText);
            
            // On the remote play page the right button is labeled for remote play, and mClearClick
            // routes it to onLiveClick.
            mClearText.setText(this.getResources().getString(R.string.RemotePlay));
            mRecordInterface.ScrollToScreen();
            //tabbar image
            m_TabBar.setSelectedTab(3);
            m_btnShowSearch.setVisibility(View.VISIBLE);
        }
    }

    public void closeSearchLayout() 
    {
        System.out.println("closeSearchLayout()");
    }

    public void openSearchLayout() 
    {
        System.out.println("openSearchLayout()");
    }
    
    public void setTitle(String iTitle)
    {
        mTitleText.setText(iTitle);
    }
    
    public void setBackButtonText(String iBackText)
    {
        mBackText.setText(iBackText);
    }
    
    public String getBackButtonText()
    {
        // Trimmed so surrounding spaces in the label do not affect comparisons by callers.
        return mBackText.getText().toString().trim();
    }
    
    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setClearButtonVisible(int iVisible)
    {
        mClearButton.setVisibility(iVisible);
    }
    
    public void setServerInterface(ServerListBackInterface listener)
    {
        mServerInterface = listener;
    }
    
    public void setRecordInterface(RecordBackInterface listener)
    {
        mRecordInterface = listener;
    }
    
    public void setCaptureInterface(CaptureBackInterface listener)
    {
        mCaptureInterface = listener;
    }
    
    public void setmRemotePlayInterface(RemotePlayBackInterface listener)
    {
        mRemotePlayInterface = listener;
    }
    
    /**
     * Callbacks for the server list page: back, the right-hand live button and the search arrow
     * state.
     */
    public interface ServerListBackInterface
    {
        void onBackClick();
        
        void onLiveClick();
        
        void onShowSearchLayout(boolean bShow);
        
        void onStopRequestLiveAndAudio();
        
        void onStartRequestLiveAndAudio();
    }
    
    /**
     * Callbacks for the playback page: back, the right-hand clear button and being scrolled to.
     */
    public interface RecordBackInterface
    {
        void onBackClick();
        
        void onClearClick();
        
        void ScrollToScreen();
    }
    
    /**
     * Callbacks for the capture page, with the same three actions as the playback page.
     */
    public interface CaptureBackInterface
    {
        void onBackClick();
        
        void onClearClick();
        
        void ScrollToScreen();
    }
    
    /**
     * Callbacks for the remote play page, with the same shape as the server list callbacks.
     */
    public interface RemotePlayBackInterface
    {
        void onBackClick();
        
        void onLiveClick();
        
        void onShowSearchLayout(boolean bShow);
        
        void onStopRequestLiveAndAudio();
        
        void onStartRequestLiveAndAudio();
    }
}
