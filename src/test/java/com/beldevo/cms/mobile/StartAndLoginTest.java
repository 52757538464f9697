/*
 * Checks the app's start and its login form. The first run measures the screen, stores its size
 * and a first-login flag, and shows the login layout. A later run starts CMSMobileActivity
 * straight away and loads the stored size. A wrong password is refused before a good login shows
 * the manager. An empty user name is refused before the server hears anything.
 */
package com.beldevo.cms.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.helper.StoragePath;
import com.beldevo.cms.nvms.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start (first and later runs) and the login screen, through the app as it is joined. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void firstRunMeasuresTheScreenAndLaterRunsUseTheStoredSize() {
		// Zero sizes make the start measure the screen again.
		StoragePath.m_iScreenWidth = 0;
		StoragePath.m_iScreenHeight = 0;
		host.start();
		Context context = RuntimeEnvironment.getApplication();
		// The preferences file is named after the app_name string.
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), 0);
		int width = prefs.getInt("screenwidth", 0), height = prefs.getInt("screenheight", 0);
		assertTrue(width > 0 && height > 0);
		assertEquals("false", prefs.getString("FirstLoginApp1", ""));
		assertFalse(AppHost.visible(host.root(), LoginViewLayout.class).isEmpty());

		// A later run opens CMSMobileActivity at once, with the stored size.
		StoragePath.m_iScreenWidth = 7;
		StoragePath.m_iScreenHeight = 9;
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		// shadowOf shows the activity this run started without launching it.
		Intent next = shadowOf(again.get()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(CMSMobileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(width, StoragePath.m_iScreenWidth);
		assertEquals(height, StoragePath.m_iScreenHeight);
	}

	@Test
	public void goodLoginShowsTheManagerViewAndWrongPasswordIsRefused() throws Exception {
		host.startServer();
		host.start();
		host.login("admin", "wrong");
		// Allows 10 s for the wrong-password answer to come back.
		AppHost.waitFor("refusal", 10000, () -> host.cms.get().getString(R.string.Password_error)
				.equals(AppHost.dialogText()));
		AppHost.confirmDialog();

		host.loginAndWait("admin", "admin");
		assertTrue(host.server.loggedInUsers().contains("admin"));
	}

	@Test
	public void emptyUserNameIsRefusedWithoutConnecting() throws Exception {
		host.startServer();
		host.start();
		// In landscape the keyboard leaves the form in sight: no full-screen editor, any letters.
		for (android.widget.EditText edit : AppHost.all(host.root(), android.widget.EditText.class)) {
			// Of the two flags, no-fullscreen must be set and force-ASCII must be clear.
			assertEquals(EditorInfo.IME_FLAG_NO_FULLSCREEN, edit.getImeOptions()
					& (EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_FORCE_ASCII));
		}
		host.login("", "admin");
		assertEquals(host.cms.get().getString(R.string.emptyuser), AppHost.dialogText());
		// The pause gives a connection time to show up; an empty event list means the server was
		// never contacted.
		AppHost.sleep(300);
		assertTrue(host.server.events().isEmpty());
	}
}
