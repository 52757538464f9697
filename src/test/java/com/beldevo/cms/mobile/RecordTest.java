/*
 * Both tests start by opening a playing live channel. The first records for about two seconds and
 * reads the AVI back through RecorderInterface. It then finds the recording in the list, plays it,
 * pauses it and deletes it, after which the list and live video come back. The second fakes a
 * nearly full disk with ShadowStatFs and checks that recording is refused with a toast while the
 * live picture keeps changing.
 */
package com.beldevo.cms.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.nvms.R;
import com.beldevo.network.RecorderInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Recording live video to a file, then the recordings list and local playback. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void recordingIsListedPlayedPausedAndDeleted() throws Exception {
		VideoViewLayout live = LiveViewTest.openPlayingChannel(host);
		AppHost.tap(AppHost.drawn(live, R.drawable.record));
		AppHost.drawn(live, R.drawable.recordon);
		// About two seconds of recording must yield at least 10 frames in the file.
		AppHost.sleep(2000);
		AppHost.tap(AppHost.drawn(live, R.drawable.recordon));
		AppHost.drawn(live, R.drawable.record);
		List<File> files = CaptureTest.files(StoragePath.getMobileRecordDir());
		assertEquals(1, files.size());
		File file = files.get(0);
		assertTrue(file.getName().endsWith(".avi"));
		// Opens the file for reading to check its frame count and width, then closes it.
		RecorderInterface reader = new RecorderInterface();
		reader.OpenReadAviFile(file.getPath());
		int frames = reader.GetReadAviFileFrameCount();
		assertTrue("frames " + frames, frames >= 10);
		assertEquals(160, reader.GetReadAviFileWidth());
		reader.CloseAviReadFrame();

		// The recordings page lists the day's folder, then the file; the file plays.
		AppHost.click(live, host.cms.get().getString(R.string.back));
		AppHost.click(host.root(), host.cms.get().getString(R.string.playback_list));
		PlayBackViewLayout recordings = AppHost.visible(host.root(), PlayBackViewLayout.class).get(0);
		ListView list = AppHost.visible(recordings, ListView.class).get(0);
		// The first tap opens the day folder; the list then holds the single recording, which the
		// second tap opens.
		CaptureTest.tapRow(list, 0);
		assertEquals(1, list.getAdapter().getCount());
		CaptureTest.tapRow(list, 0);
		AppHost.waitFor("player", 3000, () -> !AppHost.visible(host.root(), PlayBackView.class).isEmpty());
		PlayBackView player = AppHost.visible(host.root(), PlayBackView.class).get(0);
		// The ImageView with a drawable that is wider than 200 px is taken as the player's screen.
		AppHost.waitFor("a frame", 3000, () -> AppHost.all(player, ImageView.class).stream()
				.anyMatch(v -> v.getDrawable() != null && v.getWidth() > 200));
		ImageView screen = AppHost.all(player, ImageView.class).stream()
				.filter(v -> v.getDrawable() != null && v.getWidth() > 200).findFirst().get();
		int[] first = LiveViewTest.pixels(screen);
		// A changed picture shows that playback is running.
		AppHost.waitFor("frames drawn", 3000, () -> !java.util.Arrays.equals(first, LiveViewTest.pixels(screen)));

		AppHost.tap(AppHost.drawn(player, R.drawable.playback_pause));
		AppHost.drawn(player, R.drawable.playback_play);
		// After the pause settles, two pictures taken 500 ms apart must be identical.
		AppHost.sleep(300);
		AppHost.idle();
		int[] paused = LiveViewTest.pixels(screen);
		AppHost.sleep(500);
		AppHost.idle();
		assertTrue(java.util.Arrays.equals(paused, LiveViewTest.pixels(screen)));

		AppHost.tap(AppHost.drawn(player, R.drawable.capture_delete));
		assertEquals(host.cms.get().getString(R.string.Playback_Delete_Alert), AppHost.dialogText());
		AppHost.confirmDialog();
		assertFalse(file.exists());
		// The only file is gone: back to the list, and live starts again.
		AppHost.waitFor("list again", 3000, () -> AppHost.visible(host.root(), PlayBackView.class).isEmpty());
		AppHost.waitFor("live again", 3000, () -> host.server.events().stream()
				.filter(e -> e.equals("live-start 201 video")).count() == 2);
	}

	@Test
	public void recordingStopsWithANoticeWhenTheStorageIsFullAndLiveGoesOn() throws Exception {
		VideoViewLayout live = LiveViewTest.openPlayingChannel(host);
		// 10 free blocks of 4 KB: less than the 1 MB kept in reserve.
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 10, 10);
		AppHost.tap(AppHost.drawn(live, R.drawable.record));
		AppHost.waitFor("notice", 3000, () -> host.cms.get().getString(R.string.MediaPlayer_NoDiskSpace)
				.equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the button still shows its off state.
		AppHost.drawn(live, R.drawable.record);
		VideoView cell = LiveViewTest.cells(host).get(0);
		int[] before = LiveViewTest.pixels(cell);
		// A changing picture shows that live video goes on after the refused recording.
		AppHost.waitFor("the picture going on", 3000, () -> !java.util.Arrays.equals(before, LiveViewTest.pixels(cell)));
	}
}
