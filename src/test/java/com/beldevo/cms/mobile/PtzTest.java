/*
 * Opens a playing channel, shows the PTZ panel and checks that its buttons send the expected
 * commands to the test server, read back in order as its "ptz " events. The up and focus-plus taps
 * each give their command followed by cmd=100. After a swipe to the panel's second page, the
 * preset button sends cmd=101 with param 1.
 */
package com.beldevo.cms.mobile;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.ui.ScrollLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The PTZ panel steers the selected live channel through the media server. */
@RunWith(RobolectricTestRunner.class)
public class PtzTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	private List<String> ptzEvents() {
		return host.server.events().stream().filter(e -> e.startsWith("ptz ")).toList();
	}

	@Test
	public void directionAndPresetReachTheMediaServer() throws Exception {
		VideoViewLayout live = LiveViewTest.openPlayingChannel(host);
		AppHost.tap(AppHost.drawn(live, R.drawable.ptz));
		ScrollLayout panel = AppHost.visible(live, ScrollLayout.class).get(0);

		AppHost.tap(AppHost.drawn(panel, R.drawable.ptz_up));
		AppHost.tap(AppHost.drawn(panel, R.drawable.add_selector)); // focus +
		// Each tap yields two events, so the two taps are complete when four events have arrived.
		AppHost.waitFor("ptz commands", 3000, () -> ptzEvents().size() == 4);
		assertEquals(List.of("ptz 201 cmd=1 param=-1 speed=4", "ptz 201 cmd=100 param=-1 speed=4",
				"ptz 201 cmd=10 param=-1 speed=4", "ptz 201 cmd=100 param=-1 speed=4"), ptzEvents());

		// A swipe shows the second page: speed, preset and cruise.
		long now = SystemClock.uptimeMillis();
		// The swipe drags along the panel's bottom edge from 90% to 10% of its width, right to
		// left, over 60 ms.
		float y = panel.getHeight() - 3, right = panel.getWidth() * 0.9f, left = panel.getWidth() * 0.1f;
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, y, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, left, y, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, left, y, 0));
		// The panel slides while frames are drawn (Robolectric draws none by itself).
		AppHost.waitFor("second page", 3000, () -> LiveViewTest.pixels(panel.getRootView()) != null
				&& panel.getCurScreen() == 1 && panel.getScrollX() == panel.getWidth());
		View presetGo = AppHost.drawn(panel, R.drawable.preset_selector);
		AppHost.tap(presetGo);
		AppHost.waitFor("preset", 3000, () -> ptzEvents().size() == 5);
		assertEquals("ptz 201 cmd=101 param=1 speed=4", ptzEvents().get(4));
	}
}
