/*
 * Drives remote playback end to end through AppHost. Each UI test logs in with
 * ServerListTest.loginToServerList and taps down the server tree to a channel. It then checks two
 * things side by side: the events the server records (searches, plays, acks, refusals) and what
 * the player shows. One test follows a day's two records through pause, play and fast forward,
 * then searches yesterday in the date dialog. Another expects a single failure for a record the
 * server refuses. The last feeds frames straight into VideoViewNew while recording, then reads the
 * AVI back with RecorderInterface.
 */
package com.beldevo.cms.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.helper.Time;
import com.beldevo.cms.nvms.R;
import com.beldevo.cms.ui.PlaybackDateView;
import com.beldevo.cms.ui.UISeekbar;
import com.beldevo.network.RecorderInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/** Remote playback: a channel's records of a day on the storage server, played; another day searched. */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own host, and with it
	 * its own app and server.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// Runs after every test, passing or failing, so nothing the host started carries over into
		// the next test.
		host.stop();
	}

	/**
	 * Events are plain strings such as "play 101 from <seconds>", so a prefix match finds an event
	 * whatever follows the prefix.
	 */
	private boolean seen(String prefix) {
		return host.server.events().stream().anyMatch(e -> e.startsWith(prefix));
	}

	/** Logs in, opens remote playback and taps these rows in turn, the last a channel. */
	private void openRemoteChannel(List<String> rows) throws Exception {
		ServerListTest.loginToServerList(host);
		AppHost.click(host.root(), host.cms.get().getString(R.string.RemotePlay_remote));
		RemotePlayLayout channels = AppHost.visible(host.root(), RemotePlayLayout.class).get(0);
		ListView list = AppHost.visible(channels, ListView.class).get(0);
		for (String row : rows) {
			// The adapter is scanned again on each poll because its rows change after every tap.
			// The check returns true only when it has found and tapped the row, so each row is
			// tapped once. A missing row fails after 5 s.
			AppHost.waitFor(row, 5000, () -> {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (ServerListTest.name(list.getAdapter().getItem(i)).equals(row)) {
						CaptureTest.tapRow(list, i);
						return true;
					}
				}
				return false;
			});
		}
	}

	@Test
	public void todaysRecordsPlayAndAnotherDayIsSearched() throws Exception {
		openRemoteChannel(List.of("Headquarters", "Floor-1", "Gate-Camera", "Channel 1"));
		// The day start comes in milliseconds; dividing by 1000 gives the seconds used in the
		// server's events.
		long today = Time.GetCurrentDayStartTime() / 1000;
		// The search spans the whole day, from its first second to today + 86399 (24 × 3600 − 1),
		// and the server reports two records.
		AppHost.waitFor("search of today", 5000, () -> seen("search 101 " + today + " " + (today + 86399) + " found 2"));
		AppHost.waitFor("playback", 5000, () -> seen("play 101 from " + (today + 5)));
		AppHost.waitFor("frame acks", 5000, () -> seen("ack "));

		// The time and the bar follow the frames; at the end of the first record the next one plays.
		RemotePlayView player = AppHost.visible(host.root(), RemotePlayView.class).get(0);
		TextView clock = AppHost.all(player, TextView.class).stream()
				.filter(t -> t.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")).findFirst().get();
		UISeekbar bar = AppHost.all(player, UISeekbar.class).get(0);
		// The bar counts seconds from the start of the day. The first record starts at second 5,
		// so 6 means play has moved on. The next record starts at 8 × 3600 = 28800, which is why
		// the clock then reads 08:00.
		AppHost.waitFor("time in the first record", 5000, () -> bar.getProgress() >= 6);
		AppHost.waitFor("next record", 5000, () -> seen("play 101 from " + (today + 8 * 3600)));
		AppHost.waitFor("time in the next record", 5000, () -> bar.getProgress() > 8 * 3600);
		assertTrue(clock.getText().toString().contains(" 08:00:"));
		// Acks counted so far; the next wait needs more of them, which shows the frames of the
		// second record are acknowledged too.
		int acks = (int) host.server.events().stream().filter(e -> e.startsWith("ack ")).count();
		AppHost.waitFor("acks of the next record", 5000,
				() -> host.server.events().stream().filter(e -> e.startsWith("ack ")).count() > acks);

		// Pause holds the time, play moves it on; fast forward asks for key frames only, and back.
		AppHost.tap(AppHost.drawn(player, R.drawable.playback_pause));
		// The pause and the idle let the pause take effect before the held position is read.
		AppHost.sleep(300);
		AppHost.idle();
		int paused = bar.getProgress();
		AppHost.sleep(1500);
		AppHost.idle();
		assertEquals(paused, bar.getProgress());
		AppHost.tap(AppHost.drawn(player, R.drawable.playback_play));
		AppHost.waitFor("playing again", 3000, () -> bar.getProgress() > paused);
		// Forward swaps its icon for playback_forward_on, so the second tap looks for that
		// drawable to turn fast forward off.
		AppHost.tap(AppHost.drawn(player, R.drawable.playback_forward));
		AppHost.waitFor("forward", 3000, () -> seen("key-frames-only on"));
		AppHost.tap(AppHost.drawn(player, R.drawable.playback_forward_on));
		AppHost.waitFor("forward off", 3000, () -> seen("key-frames-only off"));

		// The date dialog: yesterday, then Search.
		AppHost.click(player, host.cms.get().getString(R.string.RemotePlay_date));
		Dialog dialog = ShadowDialog.getLatestDialog();
		View window = dialog.getWindow().getDecorView();
		PlaybackDateView dates = AppHost.all(window, PlaybackDateView.class).get(0);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// On the first day of a month, yesterday lies in the month before, so the calendar pages
		// back with "<" before the day number can be clicked.
		if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			AppHost.click(dates, "<");
		}
		AppHost.click(dates, String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH)));
		AppHost.click(window, host.cms.get().getString(R.string.RemotePlay_date_search));
		// Yesterday's start in seconds, taken as today's start minus 86400.
		long day = today - 86400;
		AppHost.waitFor("search of yesterday", 5000, () -> seen("search 101 " + day + " " + (day + 86399) + " found 0"));
		AppHost.waitFor("no data", 3000, () -> host.cms.get().getString(R.string.RemotePlay_search_no_data)
				.equals(AppHost.dialogText()));
		// Searching a day that has no records also stopped the playback that was running.
		assertTrue(seen("play-stop"));

		// Stop on that day puts the time at its start.
		AppHost.confirmDialog();
		AppHost.tap(AppHost.drawn(player, R.drawable.playback_stop));
		assertEquals(0, bar.getProgress());
		// Formatted in the default time zone, as the clock is, so midnight of the searched day
		// reads "00:00:00".
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(day * 1000)) + " 00:00:00",
				clock.getText().toString());
	}

	@Test
	public void aRecordThatCannotBePlayedIsReportedOnce() throws Exception {
		openRemoteChannel(List.of("Headquarters", "Lobby-DVR", "Channel 2"));
		AppHost.waitFor("failure", 5000, () -> host.cms.get().getString(R.string.RemotePlay_play_fail)
				.equals(AppHost.dialogText()));
		// The wait gives any repeated attempt time to arrive; a count of exactly one "play-refused
		// 202" shows there was no retry.
		AppHost.sleep(500);
		assertEquals(1, host.server.events().stream().filter(e -> e.equals("play-refused 202")).count());
	}

	@Test
	public void thePlaybackViewRecordsTheFramesItPlays() throws Exception {
		// A bare activity hosts the view without starting the app.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registers block counts for the mobile storage path, so recording finds free space there.
		ShadowStatFs.registerStats(StoragePath.MOBILE_STORAGE, 100000, 50000, 50000);
		VideoViewNew view = VideoViewNew.getVideoView(activity);
		activity.setContentView(view);
		view.stopRecord(); // nothing was recorded yet
		view.StartDecode();
		File file = new File(activity.getFilesDir(), "remote.avi");
		// Thirty frames in all, recording from frame 15. Key frames are 0, 10 and 20, so recording
		// begins at the buffered key frame 10: frames 10 to 29, which is 20 frames.
		for (int i = 0; i < 30; i++) {
			if (i == 15) {
				AppHost.sleep(300); // the frames so far are shown
				view.startRecord(file.getPath());
			}
			byte[] frame = { (byte) i, 1, 2, 3 };
			// Frame times are in microseconds, 40 ms apart; a key frame every 10.
			view.playVideoData(101, frame, frame.length, i % 10 == 0, 160, 120, 1000000L + i * 40000L, i, 1);
			AppHost.sleep(40);
		}
		// Gives the frames still queued time to be decoded and written before the recording stops.
		AppHost.sleep(500);
		view.stopRecord();
		view.StopDecode();
		RecorderInterface reader = new RecorderInterface();
		// A negative result would mean the file could not be opened.
		assertTrue(reader.OpenReadAviFile(file.getPath()) >= 0);
		// From the key frame buffered before the start (frame 10) to the last one.
		assertEquals(20, reader.GetReadAviFileFrameCount());
		assertEquals(160, reader.GetReadAviFileWidth());
		assertEquals(120, reader.GetReadAviFileHeight());
		reader.AviSetNewPosition(0);
		// The first frame read back begins with byte 10, so the file starts at key frame 10 and
		// not at frame 15.
		assertArrayEquals(new byte[] { 10, 1, 2, 3 }, reader.AviReadFrameData(0));
		reader.CloseAviReadFrame();
	}
}
