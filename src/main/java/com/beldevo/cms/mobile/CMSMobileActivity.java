/*
 * Full-screen portrait activity that hosts a MainViewLayout and forwards its own lifecycle and key
 * events to it. onCreate fixes orientation and window flags, sets the storage path from the app
 * files directory, then SetupUI builds the layout from the screen size stored in StoragePath and
 * shows the login view. Pause and resume call ClickHome with true and false, destroy closes
 * message boxes, Back goes to onBackClick, and orientation changes go to the layout, which calls
 * onChanged back to swap the layout's width and height. GetRealDPI and cutStringToInt are
 * standalone helpers.
 */
package com.beldevo.cms.mobile;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.beldevo.cms.helper.StoragePath;

public class CMSMobileActivity extends Activity implements
		MainViewLayout.ConfigurationChanged {

	private MainViewLayout m_iMainLayout;

	/**
	 * Portrait dimensions copied from StoragePath in SetupUI; onChanged swaps them for landscape.
	 */
	private int SCREENWIDTH;
	private int SCREENHEIGHT;

	/**
	 * Density bucket thresholds used by GetRealDPI, in ascending order.
	 */
	private int DENSITY_LOW = 120;
	private int DENSITY_MEDIUM = 160;
	private int DENSITY_TV = 213;
	private int DENSITY_HIGH = 240;
	private int DENSITY_XHIGH = 320;
	private int DENSITY_XXHIGH = 480;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The storage path is set before SetupUI builds the layout.
		StoragePath.SetMobilePath(getApplication().getFilesDir()
				.getAbsolutePath());
		SetupUI();

	}

	void SetupUI() {

		// The layout size comes from StoragePath, not from the display metrics; the metrics are
		// only handed to setScreenPara.
		SCREENWIDTH = StoragePath.m_iScreenWidth;
		SCREENHEIGHT = StoragePath.m_iScreenHeight;

		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		m_iMainLayout = new MainViewLayout(this);
		m_iMainLayout.setChangedInterface(this);

		m_iMainLayout.setActivity(this);

		// The size is set before the layout becomes the content view, and SetupLayout runs only
		// after the screen parameters are in place.
		m_iMainLayout.setSize(SCREENWIDTH, SCREENHEIGHT);

		setContentView(m_iMainLayout, new AbsoluteLayout.LayoutParams(
				SCREENWIDTH, SCREENHEIGHT, 0, 0));

		m_iMainLayout.setScreenPara(SCREENWIDTH, SCREENHEIGHT, metrics);

		m_iMainLayout.SetupLayout();

		m_iMainLayout.ShowLoginView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key consumes all key presses, so Back reaches only onBackClick
		// and does not finish the activity by default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_iMainLayout.onBackClick();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_iMainLayout.ClickHome(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_iMainLayout.CloseAllMessageBox();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_iMainLayout.ClickHome(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		m_iMainLayout.onConfigurationChanged(newConfig.orientation);

	}

	@Override
	public void onChanged(boolean isLandscape) {
		System.out.println("CMSActivity:" + isLandscape);
		// Landscape swaps the stored portrait values, e.g. 480 by 800 becomes width 800 and height
		// 480.
		if (isLandscape) {
			m_iMainLayout.getLayoutParams().width = SCREENHEIGHT;
			m_iMainLayout.getLayoutParams().height = SCREENWIDTH;
		} else {
			m_iMainLayout.getLayoutParams().width = SCREENWIDTH;
			m_iMainLayout.getLayoutParams().height = SCREENHEIGHT;
		}

	}

	/**
	 * Snaps xdpi to the nearest standard density bucket.
	 * 
	 * @param xdpi
	 * @return 120, 160, 213, 240 or 320; 0 when xdpi is 480 or above.
	 * */
	public int GetRealDPI(float xdpi) {
		int dpi = 0;
		// Each band picks the nearer bound and ties go to the lower one: 200 lies in 160..213,
		// 213-200=13 is less than 200-160=40, so 213; 140 is 20 from both 120 and 160, so 120.
		if (xdpi < DENSITY_LOW) {
			dpi = DENSITY_LOW;
		} else if (xdpi < DENSITY_MEDIUM && xdpi >= DENSITY_LOW) {
			if ((DENSITY_MEDIUM - xdpi) < (xdpi - DENSITY_LOW))
				dpi = DENSITY_MEDIUM;
			else
				dpi = DENSITY_LOW;
		} else if (xdpi < DENSITY_TV && xdpi >= DENSITY_MEDIUM) {
			if ((DENSITY_TV - xdpi) < (xdpi - DENSITY_MEDIUM))
				dpi = DENSITY_TV;
			else
				dpi = DENSITY_MEDIUM;
		} else if (xdpi < DENSITY_HIGH && xdpi >= DENSITY_TV) {
			if ((DENSITY_HIGH - xdpi) < (xdpi - DENSITY_TV))
				dpi = DENSITY_HIGH;
			else
				dpi = DENSITY_TV;
		} else if (xdpi < DENSITY_XHIGH && xdpi >= DENSITY_HIGH) {
			if ((DENSITY_XHIGH - xdpi) < (xdpi - DENSITY_HIGH))
				dpi = DENSITY_XHIGH;
			else
				dpi = DENSITY_HIGH;
		} else if (xdpi < DENSITY_XXHIGH && xdpi >= DENSITY_XHIGH) {
			if ((DENSITY_XXHIGH - xdpi) < (xdpi - DENSITY_XHIGH))
				dpi = DENSITY_XXHIGH;
			else
				dpi = DENSITY_XHIGH;
		}

		return dpi;
	}

	/**
	 * Parses the integer before the first occurrence of cutString, or the
	 * whole string when cutString is empty.
	 */
	public int cutStringToInt(String string, String cutString) {
		int spec;
		// For example "1280x720" with "x" finds index 4, keeps "1280" and returns 1280.
		if ("".equals(cutString))
			spec = Integer.parseInt(string);
		else {
			int location = string.indexOf(cutString);
			String temp = string.substring(0, location);
			spec = Integer.parseInt(temp);
		}

		return spec;
	}
}
