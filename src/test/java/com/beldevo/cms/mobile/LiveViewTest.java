package com.beldevo.cms.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.nvms.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Live view: channels open in cells, their pictures change, a channel closes. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	static int[] pixels(View view) {
		// The view must be laid out; a bitmap cannot have a zero size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	static VideoViewLayout liveView(AppHost host) {
		return AppHost.visible(host.root(), VideoViewLayout.class).get(0);
	}

	/** The four cells, in grid order. */
	static List<VideoView> cells(AppHost host) {
		return AppHost.all(liveView(host), VideoView.class);
	}

	/** Opens the channel at the row position of the device's channel list (the list is shown). */
	static void openChannel(AppHost host, int position, String event) {
		ListView list = ServerListTest.list(host);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.waitFor(event, 5000, () -> host.server.events().contains(event));
		AppHost.waitFor("live view", 5000, () -> !AppHost.visible(host.root(), VideoViewLayout.class).isEmpty());
	}

	/** Waits until most of the cell shows a picture (not the black background), and returns it. */
	static int[] waitForPicture(VideoView cell) {
		// An array, so the lambda can hand back the last pixels it saw.
		int[][] seen = new int[1][];
		AppHost.waitFor("picture", 5000, () -> {
			seen[0] = pixels(cell);
			// Counts pixels whose colour is not black, ignoring alpha; over half must be
			// non-black.
			return Arrays.stream(seen[0]).filter(p -> (p & 0xffffff) != 0).count() > seen[0].length / 2;
		});
		return seen[0];
	}

	/** A single tap at (x, y) of the live view, confirmed after the double-tap timeout. */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Sent to onTouchEvent directly, without window dispatch.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 500 ms on the looper lets the double-tap timeout pass, so the tap counts as a single
		// tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Logs in and opens Lobby-DVR's first channel in the first cell. */
	static void openFirstChannel(AppHost host) throws Exception {
		ServerListTest.loginToServerList(host);
		// Each tap opens a row and waits until its child rows are listed.
		ServerListTest.tap(host, "Headquarters", List.of("Floor-1", "Lobby-DVR"));
		ServerListTest.tap(host, "Lobby-DVR", List.of("Channel 1", "Channel 2", "Channel 3", "Channel 4"));
		openChannel(host, 0, "live-start 201 video");
	}

	/** Opens Lobby-DVR's first channel, waits until its picture shows and returns the live view. */
	static VideoViewLayout openPlayingChannel(AppHost host) throws Exception {
		openFirstChannel(host);
		waitForPicture(cells(host).get(0));
		return liveView(host);
	}

	@Test
	public void twoChannelsPlayInTwoCellsAndOneCloses() throws Exception {
		openFirstChannel(host);
		VideoView first = cells(host).get(0);
		int[] before = waitForPicture(first);
		AppHost.waitFor("a changed picture", 5000, () -> !Arrays.equals(before, pixels(first)));

		// Select the second cell, go back to the list and open another channel there.
		VideoViewLayout live = liveView(host);
		// Three quarters of the width lies in the right column, 60 px below the second cell's top.
		tap(live, live.getWidth() * 3 / 4f, cells(host).get(1).getTop() + 60);
		AppHost.click(live, host.cms.get().getString(R.string.back));
		AppHost.waitFor("server list", 3000, () -> AppHost.visible(host.root(), VideoViewLayout.class).isEmpty());
		openChannel(host, 1, "live-start 202 video");
		waitForPicture(cells(host).get(1));
		// Opening a second channel must not stop the first.
		assertFalse(host.server.events().contains("live-stop 201 video"));

		// Close the selected (second) channel: asked first, then stopped.
		AppHost.click(live, host.cms.get().getString(R.string.Close_channel));
		assertEquals(host.cms.get().getString(R.string.logout_channel), AppHost.dialogText());
		AppHost.confirmDialog();
		// Only the selected channel, 202, stops.
		AppHost.waitFor("stop", 3000, () -> host.server.events().contains("live-stop 202 video"));
		assertFalse(host.server.events().contains("live-stop 201 video"));
	}

	@Test
	public void aDoubleTapOnTheColumnBorderEnlargesTheRightCell() throws Exception {
		VideoViewLayout live = openPlayingChannel(host);
		List<VideoView> cells = cells(host);
		// x is exactly the first cell's width, the border between the columns.
		float x = cells.get(0).getWidth(), y = cells.get(1).getTop() + 60;
		long now = SystemClock.uptimeMillis();
		live.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		live.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The second tap comes 150 ms after the first, so the two form a double tap.
		live.onTouchEvent(MotionEvent.obtain(now + 150, now + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		live.onTouchEvent(MotionEvent.obtain(now + 150, now + 200, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle();
		assertEquals(View.VISIBLE, cells.get(1).getVisibility());
		// The cell right of the border fills the view and the first is hidden.
		assertEquals(View.GONE, cells.get(0).getVisibility());
	}

	@Test
	public void refusedChecksAndRequestsAndAnOpenChannelAreReported() throws Exception {
		host.startServer();
		host.start();
		host.loginAndWait("guest", "guest");
		ServerListTest.waitForRows(host, List.of("Headquarters", "Warehouse"));
		ServerListTest.tap(host, "Headquarters", List.of("Floor-1", "Lobby-DVR"));
		ServerListTest.tap(host, "Lobby-DVR", List.of("Channel 1", "Channel 2", "Channel 3", "Channel 4"));
		// The guest may not see channel 202: the right check is refused.
		ListView list = ServerListTest.list(host);
		// Row 1 is Channel 2, channel 202.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AppHost.waitFor("refused check", 5000, () -> host.cms.get().getString(R.string.DisAuthorCheck)
				.equals(AppHost.dialogText()));
		AppHost.confirmDialog();
		// Checks that no live stream of 202 started.
		assertFalse(host.server.events().toString().contains("live-start 202"));

		// Channel 201 plays; asking for it again says it is open already.
		AppHost.click(liveView(host), host.cms.get().getString(R.string.back));
		// Waits over a second before the next channel request.
		AppHost.sleep(1100);
		openChannel(host, 0, "live-start 201 video");
		AppHost.click(liveView(host), host.cms.get().getString(R.string.back));
		AppHost.sleep(1100);
		list = ServerListTest.list(host);
		// A second request for 201 while it plays.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppHost.waitFor("already open", 5000, () -> host.cms.get().getString(R.string.Channel_already_open)
				.equals(AppHost.dialogText()));
	}

	@Test
	public void refusedLiveRequestIsReported() throws Exception {
		ServerListTest.loginToServerList(host);
		ServerListTest.tap(host, "Warehouse", List.of("Yard-DVR", "Dock-Camera"));
		ServerListTest.tap(host, "Dock-Camera", List.of("Channel 1"));
		// The server refuses live video for Dock-Camera's channel 401.
		openChannel(host, 0, "live-refused 401 video");
		AppHost.waitFor("refusal", 5000, () -> host.cms.get().getString(R.string.request_live_fail)
				.equals(AppHost.dialogText()));
	}
}
