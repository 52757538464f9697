/*
 * Places a ScrollLayout of three empty pages, 300 by 200 pixels, in a bare activity and keeps each
 * page number it reports to its listener. It pages by scrollToScreen and setToScreen, then by a
 * synthetic swipe, checking both the current page and the list of reports.
 */
package com.beldevo.cms.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.beldevo.cms.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** ScrollLayout pages by call and by swipe, and tells its listener every change. */
@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {
	@Test
	public void pageChangesReachTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScrollLayout pages = new ScrollLayout(activity, null);
		for (int i = 0; i < 3; i++) {
			pages.addView(new View(activity));
		}
		FrameLayout root = new FrameLayout(activity);
		root.addView(pages, new FrameLayout.LayoutParams(300, 200));
		activity.setContentView(root);
		List<Integer> heard = new ArrayList<>();
		// Each page number the layout reports is appended to heard.
		pages.setScrollLayoutInterface(heard::add);
		// Waits for layout, since scrolling and swiping work from the page width.
		AppHost.waitFor("layout", 2000, () -> pages.getWidth() == 300);

		pages.scrollToScreen(2);
		pages.setToScreen(0);
		// Each call reports once, in order: 2, then 0.
		assertEquals(List.of(2, 0), heard);
		assertEquals(0, pages.getCurScreen());

		// A swipe from right to left moves to the next page.
		long now = SystemClock.uptimeMillis();
		// The drag runs from x = 250 to x = 50, 200 pixels leftwards in 60 ms, and moves from page
		// 0 to page 1.
		pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 50, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, 100, 0));
		assertEquals(1, pages.getCurScreen());
		assertEquals(List.of(2, 0, 1), heard);
	}
}
