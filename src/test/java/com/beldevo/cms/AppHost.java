package com.beldevo.cms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.beldevo.cms.mobile.CMSMobileActivity;
import com.beldevo.cms.mobile.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the app in Robolectric: starts MainActivity as the launcher would,
 * gives its window focus and hands each started activity on, as the system does.
 */
public class AppHost {
	public ActivityController<MainActivity> main;
	public ActivityController<CMSMobileActivity> cms;

	/** Starts the app and returns the activity that shows the login view. */
	public CMSMobileActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		if (next == null) {
			main.windowFocusChanged(true);
			idle();
			next = shadowOf(main.get()).getNextStartedActivity();
		}
		cms = Robolectric.buildActivity(CMSMobileActivity.class, next).setup();
		idle();
		return cms.get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, failing after the given milliseconds. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
