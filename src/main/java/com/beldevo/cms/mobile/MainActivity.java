/*
 * Launch activity that makes sure a measured screen size is stored before it starts
 * CMSMobileActivity and finishes itself. On a first run, or when the saved width or height is
 * zero, it shows an empty full-size layout and waits for a layout or window-focus callback. That
 * callback copies the layout's size into StoragePath's static fields, saves them, then starts the
 * next activity. Otherwise it starts the next activity at once.
 */
package com.beldevo.cms.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.nvms.R;

public class MainActivity extends Activity {
	private AbsoluteLayout layout = null;
	boolean bFirstLogin = false;
	SharedPreferences m_MyPreferences = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StoragePath.HideStatusBar(this);

		SysHelper.InitLockAccessDateFormat(this);

		layout = new AbsoluteLayout(this);
		layout.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));

		// A private preferences file named after the app_name string holds the first-open flag and
		// the saved screen size.
		m_MyPreferences = getSharedPreferences(getResources().getString(
				R.string.app_name), MODE_PRIVATE);

		// First-run handling also reruns when the saved screen size is zero, so a measured size is
		// always stored before CMSMobileActivity starts. The saved size is read first.
		StoragePath.GetAppProperties(m_MyPreferences);
		if (m_MyPreferences.getString(StoragePath.Configure_Key.FIRST_OPEN_APP, "").equals("false")
				&& StoragePath.m_iScreenWidth != 0
				&& StoragePath.m_iScreenHeight != 0) {
			bFirstLogin = false;
		} else {
			bFirstLogin = true;
		}

		if (bFirstLogin) {
			setContentView(layout);

			// The first-open flag is cleared before measuring, so only the zero-size check can
			// force another measuring run.
			StoragePath.CancelFirstOpenApp(m_MyPreferences);

			ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
			// Window focus listeners exist only from API 18, so older devices wait for a global
			// layout pass instead. Each listener removes itself first, so the size is saved and
			// the activity is started only once.
			if (Build.VERSION.SDK_INT < 18) {
				viewTreeObserver
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							public void onGlobalLayout() {
								layout.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								StoragePath.m_iScreenWidth = layout.getWidth();
								StoragePath.m_iScreenHeight = layout
										.getHeight();
								StoragePath.SaveAppScreenSize(m_MyPreferences);
								Intent intent = new Intent(MainActivity.this,
										CMSMobileActivity.class);
								startActivity(intent);
								MainActivity.this.finish();
							}
						});
			} else {
				viewTreeObserver
						.addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
							public void onWindowFocusChanged(boolean hasFocus) {
								layout.getViewTreeObserver()
										.removeOnWindowFocusChangeListener(this);
								StoragePath.m_iScreenWidth = layout.getWidth();
								StoragePath.m_iScreenHeight = layout
										.getHeight();
								StoragePath.SaveAppScreenSize(m_MyPreferences);
								Intent intent = new Intent(MainActivity.this,
										CMSMobileActivity.class);
								startActivity(intent);
								MainActivity.this.finish();
							}
						});
			}

		} else {
			// Properties were already read above; this reads them again just before the launch.
			StoragePath.GetAppProperties(m_MyPreferences);
			setContentView(layout);
			Intent intent = new Intent(MainActivity.this, CMSMobileActivity.class);
			startActivity(intent);
			MainActivity.this.finish();
		}
	}
}
