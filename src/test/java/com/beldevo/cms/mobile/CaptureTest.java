/*
 * Drives the app through AppHost. It opens a playing live channel, takes two snapshots and checks
 * one saved file's size and that the picture is not flat. It then walks the photo list's day
 * folder and photo rows, the viewer's next, enlarge and delete buttons, and a file with another
 * name in the folder. Finally it checks that live video stopped while the viewer was shown and
 * started again afterwards. RecordTest uses files and tapRow as well.
 */
package com.beldevo.cms.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.nvms.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Snapshots of a live picture, then the photo list and viewer. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Every file below the folder. */
	static List<File> files(String folder) {
		List<File> found = new ArrayList<>();
		File[] children = new File(folder).listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				found.addAll(files(children[i].getPath()));
			} else {
				found.add(children[i]);
			}
		}
		return found;
	}

	static void tapRow(ListView list, int position) {
		// Builds a fresh row view for the click instead of using a child that is already laid out,
		// so the click works before the list has laid out its rows.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.idle();
	}

	/** Each shown row has its text beside a small icon, inside the row. */
	static void assertRowsShowText(ListView list, String pattern) {
		// Waits until every adapter item has a child view, so the loop below checks all rows, not
		// just those laid out so far.
		AppHost.waitFor("rows laid out", 3000, () -> list.getChildCount() == list.getAdapter().getCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			TextView text = AppHost.all(row, TextView.class).get(0);
			assertTrue(text.getText().toString().matches(pattern));
			// The text must start in the left quarter of the row, right after the icon, and must
			// not run past the row's right edge.
			assertTrue(text.getLeft() < row.getWidth() / 4);
			assertTrue(text.getRight() <= row.getWidth());
		}
	}

	@Test
	public void snapshotsAreSavedListedViewedAndDeleted() throws Exception {
		VideoViewLayout live = LiveViewTest.openPlayingChannel(host);
		String folder = StoragePath.getMobileCaptureDir();
		AppHost.tap(AppHost.drawn(live, R.drawable.capture_slector));
		// Waiting for the count after each tap keeps the two snapshots apart, so each tap must add
		// exactly one file.
		AppHost.waitFor("first photo", 3000, () -> files(folder).size() == 1);
		AppHost.tap(AppHost.drawn(live, R.drawable.capture_slector));
		AppHost.waitFor("second photo", 3000, () -> files(folder).size() == 2);
		Bitmap photo = BitmapFactory.decodeFile(files(folder).get(0).getPath());
		assertEquals(160, photo.getWidth());
		assertEquals(120, photo.getHeight());
		int[] pixels = new int[160 * 120];
		photo.getPixels(pixels, 0, 160, 0, 0, 160, 120);
		// More than 100 distinct colours shows that a real picture was saved, not a flat fill.
		assertTrue(Arrays.stream(pixels).distinct().count() > 100);

		// The photo page lists the day's folder, then its two photos.
		AppHost.click(live, host.cms.get().getString(R.string.back));
		AppHost.click(host.root(), host.cms.get().getString(R.string.capture_list));
		CaptureViewLayout photos = AppHost.visible(host.root(), CaptureViewLayout.class).get(0);
		ListView list = AppHost.visible(photos, ListView.class).get(0);
		// A single row: the folder for the day on which both photos were taken.
		assertEquals(1, list.getAdapter().getCount());
		assertRowsShowText(list, "\\d{4}-\\d\\d-\\d\\d");
		// Tapping the folder row replaces the list with the folder's two photos, named by time.
		tapRow(list, 0);
		assertEquals(2, list.getAdapter().getCount());
		assertRowsShowText(list, "\\d\\d:\\d\\d:\\d\\d");
		tapRow(list, 0);
		AppHost.waitFor("photo viewer", 3000, () -> !AppHost.visible(host.root(), CaptureView.class).isEmpty());
		CaptureView viewer = AppHost.visible(host.root(), CaptureView.class).get(0);
		TextView title = AppHost.all(viewer, TextView.class).stream()
				.filter(t -> t.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d")).findFirst().get();
		String first = title.getText().toString();
		// Next moves the viewer to the other photo, so the shared title view must change its text.
		AppHost.tap(AppHost.drawn(viewer, R.drawable.playback_next));
		String second = title.getText().toString();
		assertNotEquals(first, second);
		AppHost.tap(AppHost.drawn(viewer, R.drawable.large));

		// Delete asks for confirmation first. After confirming, one file is left and the viewer
		// goes back to showing the first photo's title.
		AppHost.tap(AppHost.drawn(viewer, R.drawable.capture_delete));
		assertEquals(host.cms.get().getString(R.string.Capture_Delete_Alert), AppHost.dialogText());
		AppHost.confirmDialog();
		assertEquals(1, files(folder).size());
		assertEquals(first, title.getText().toString());
		AppHost.click(viewer, host.cms.get().getString(R.string.back));
		AppHost.waitFor("photo list", 3000, () -> AppHost.visible(host.root(), CaptureView.class).isEmpty());
		assertEquals(1, list.getAdapter().getCount());
		// A file of another name in the folder is listed under its name.
		new File(files(folder).get(0).getParentFile(), "notes.jpg").createNewFile();
		photos.ScrollToScreen();
		assertEquals(2, list.getAdapter().getCount());
		assertRowsShowText(list, "\\d\\d:\\d\\d:\\d\\d|notes\\.jpg");
		// Live stopped while the viewer was shown and starts again after it.
		assertTrue(host.server.events().contains("live-stop 201 video"));
		AppHost.waitFor("live again", 3000, () -> host.server.events().stream()
				.filter(e -> e.equals("live-start 201 video")).count() == 2);
	}
}
