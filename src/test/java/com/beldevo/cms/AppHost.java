package com.beldevo.cms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldevo.cms.mobile.CMSMobileActivity;
import com.beldevo.cms.mobile.LoginViewLayout;
import com.beldevo.cms.mobile.MainActivity;
import com.beldevo.cms.mobile.ManagerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.cms.CmsServer;
import stub.cms.Settings;

/**
 * Does the host's part for the app in Robolectric: starts MainActivity as the launcher would,
 * gives its window focus and hands each started activity on, as the system does. Also starts the
 * server stand-in on free ports and finds views and dialog texts for the tests.
 */
public class AppHost {
	public ActivityController<MainActivity> main;
	public ActivityController<CMSMobileActivity> cms;
	public CmsServer server;

	/** Starts the app and returns the activity that shows the login view. */
	public CMSMobileActivity start() {
		// The device's storage has room (Robolectric reports none unless told).
		org.robolectric.shadows.ShadowStatFs.registerStats(
				org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), 100000, 50000, 50000);
		// setup runs create, start, resume and makes the window visible.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// MainActivity may start the next activity only once its window has focus and posted work
		// has run.
		if (next == null) {
			main.windowFocusChanged(true);
			idle();
			next = shadowOf(main.get()).getNextStartedActivity();
		}
		// Built from the intent MainActivity started, so its extras reach CMSMobileActivity.
		cms = Robolectric.buildActivity(CMSMobileActivity.class, next).setup();
		idle();
		return cms.get();
	}

	/** Starts the server stand-in from its shipped settings, every port free. */
	public CmsServer startServer() throws IOException {
		Settings settings = Settings.load("stubs/server/settings.txt");
		for (Settings.Item item : settings.all("server")) {
			// Port 0 lets the system pick a free port for each server; loginPort gives the one
			// chosen.
			item.values.put("port", "0");
		}
		server = new CmsServer(settings);
		server.start();
		return server;
	}

	public void stop() {
		if (cms != null) {
			cms.get().finish();
		}
		if (server != null) {
			server.stop();
		}
	}

	public View root() {
		return cms.get().getWindow().getDecorView();
	}

	/** Fills the login form and presses Login. */
	public void login(String user, String password) {
		// Throws if no login view is shown.
		LoginViewLayout login = visible(root(), LoginViewLayout.class).get(0);
		List<EditText> edits = all(login, EditText.class);
		// The four fields are host, port, user and password, in layout order.
		edits.get(0).setText("127.0.0.1");
		edits.get(1).setText(String.valueOf(server.loginPort()));
		edits.get(2).setText(user);
		edits.get(3).setText(password);
		click(login, cms.get().getString(com.beldevo.cms.nvms.R.string.login));
	}

	/** Logs in and waits for the manager view. */
	public ManagerView loginAndWait(String user, String password) {
		login(user, password);
		waitFor("manager view", 10000, () -> !visible(root(), ManagerView.class).isEmpty());
		return visible(root(), ManagerView.class).get(0);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, failing after the given milliseconds. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// The main looper's clock follows the time that passes, so frames and delayed work run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Gives the server threads real time before the next check.
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupted wait fails the test.
			throw new AssertionError(e);
		}
	}

	/** Every view of the type below root, in drawing order. */
	public static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(root, type, found, false);
		return found;
	}

	/** Every view of the type below root that is shown (it and all its parents visible). */
	public static <T extends View> List<T> visible(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(root, type, found, true);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found, boolean shownOnly) {
		// A view that is not VISIBLE hides its whole subtree, so none of it is collected.
		if (shownOnly && view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, found, shownOnly);
			}
		}
	}

	/** The shown TextView (or Button) below root with exactly this text. */
	public static TextView text(View root, String text) {
		for (TextView view : visible(root, TextView.class)) {
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		// Null, not an exception, when no shown view has the text.
		return null;
	}

	/** The shown view whose background or image looks like this drawable. */
	public static View drawn(View root, int drawable) {
		// Compared by drawn pixels, since a drawable loaded again is a different object. A view
		// without the drawable gives null or other pixels and never matches.
		List<Integer> looks = looks(root.getContext().getDrawable(drawable));
		for (View view : visible(root, View.class)) {
			boolean image = view instanceof android.widget.ImageView
					&& looks.equals(looks(((android.widget.ImageView) view).getDrawable()));
			if (image || looks.equals(looks(view.getBackground()))) {
				return view;
			}
		}
		throw new AssertionError("nothing shows drawable " + drawable);
	}

	/** The pixels of what a drawable shows now, drawn 32 by 32. */
	public static List<Integer> looks(android.graphics.drawable.Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// getCurrent takes the state shown now, so a selector matches only the image of its
		// current state.
		android.graphics.drawable.Drawable current = drawable.getCurrent();
		android.graphics.Rect bounds = current.copyBounds();
		// The drawable is drawn at 32 by 32 and its own bounds are put back, so the view still
		// draws where it did.
		current.setBounds(0, 0, 32, 32);
		current.draw(new Canvas(bitmap));
		current.setBounds(bounds);
		int[] pixels = new int[32 * 32];
		bitmap.getPixels(pixels, 0, 32, 0, 0, 32, 32);
		List<Integer> list = new ArrayList<>();
		for (int p : pixels) {
			list.add(p);
		}
		return list;
	}

	/** Taps the middle of the view. */
	public static void tap(View view) {
		// Sent through the root so views on top, such as a UIModelView, get the touch first, as
		// with a finger.
		tap(view.getRootView(), view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** Taps the middle of the shown view with this text, as a finger would (a label over a button taps the button). */
	public static void click(View root, String text) {
		TextView view = text(root, text);
		if (view == null) {
			throw new AssertionError("no view with text " + text);
		}
		tap(view.getRootView(), view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** A tap at (x, y) of the view, sent through its window as a touch. */
	public static void tap(View window, View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Both events share one down time so they form a single gesture; the up comes 50 ms later.
		long now = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
				at[0] + x, at[1] + y, 0));
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP,
				at[0] + x, at[1] + y, 0));
		idle();
	}

	/** The message of the newest dialog that is showing, or null. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		List<TextView> texts = all(dialog.getWindow().getDecorView(), TextView.class);
		// The first TextView of the dialog is taken as its message.
		return texts.isEmpty() ? null : texts.get(0).getText().toString();
	}

	/** Presses the right-hand (OK) button of the newest dialog. */
	public static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<TextView> texts = all(dialog.getWindow().getDecorView(), TextView.class);
		// The last TextView is taken as the OK button. Fails if no dialog was shown.
		TextView ok = texts.get(texts.size() - 1);
		tap(ok.getRootView(), ok, ok.getWidth() / 2f, ok.getHeight() / 2f);
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// At least 1 by 1, since a bitmap cannot have a zero size before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
