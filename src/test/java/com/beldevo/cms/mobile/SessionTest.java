/*
 * Covers how a session ends and begins again. It tests logging out through the exit question and
 * logging back in, being kicked by the server, and the account notices given at login. It also
 * tests losing the media or the login connection. The helpers wrap AppHost: text reads a string
 * resource, and waitForNotice polls the dialog text for 5 s. waitForLoginScreen waits until the
 * login layout shows and the manager view has gone.
 */
package com.beldevo.cms.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.widget.EditText;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.nvms.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Log out and in again, the exit question, and the server's notices. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	private String text(int id) {
		return host.cms.get().getString(id);
	}

	private void waitForNotice(String notice) {
		AppHost.waitFor(notice, 5000, () -> notice.equals(AppHost.dialogText()));
	}

	private void waitForLoginScreen() {
		AppHost.waitFor("login screen", 5000, () -> !AppHost.visible(host.root(), LoginViewLayout.class).isEmpty()
				&& AppHost.visible(host.root(), ManagerView.class).isEmpty());
	}

	@Test
	public void logOutThenLogInAgain() throws Exception {
		ServerListTest.loginToServerList(host);
		// The back key sent to the activity asks whether to exit; the idle runs the posted work so
		// the dialog is shown.
		host.cms.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
		assertEquals(text(R.string.are_you_sure_exit), AppHost.dialogText());

		AppHost.click(host.root(), text(R.string.log_out));
		waitForNotice(text(R.string.sure_logout_app));
		AppHost.confirmDialog();
		waitForLoginScreen();
		// The server's list of logged-in users empties once the app has closed its sessions.
		AppHost.waitFor("servers released", 5000, () -> host.server.loggedInUsers().isEmpty());
		// The new login screen keeps the last address, port and user, but not the unsaved password.
		List<EditText> form = AppHost.all(AppHost.visible(host.root(), LoginViewLayout.class).get(0), EditText.class);
		// The fields come in this order: address, port, user, password.
		assertEquals(List.of("127.0.0.1", String.valueOf(host.server.loginPort()), "admin", ""),
				form.stream().map(e -> e.getText().toString()).toList());

		host.loginAndWait("admin", "admin");
		ServerListTest.waitForRows(host, List.of("Headquarters", "Warehouse"));
	}

	@Test
	public void kickedUserReturnsToTheLoginScreen() throws Exception {
		ServerListTest.loginToServerList(host);
		host.server.kick("admin");
		waitForNotice(text(R.string.Server_Kick_User));
		waitForLoginScreen();
	}

	@Test
	public void expiringAccountIsWarnedAndLockedAccountRefused() throws Exception {
		host.startServer();
		host.start();
		// The locked account is refused at login.
		host.login("locked", "locked");
		waitForNotice(text(R.string.User_locked));
		AppHost.confirmDialog();
		host.login("expiring", "expiring");
		// FinalDate is 3 days 6 hours 30 minutes after LockAccessDate in the settings.
		waitForNotice(String.format(text(R.string.Lock_Access_Left_Date), "3d 6h 30m 0s"));
		// The expiry warning does not stop the login: the manager view is shown.
		assertFalse(AppHost.visible(host.root(), ManagerView.class).isEmpty());
	}

	@Test
	public void lostConnectionsAreReported() throws Exception {
		ServerListTest.loginToServerList(host);
		host.server.drop("2001");
		// The notice is built from two strings around the quoted name of the dropped media server,
		// "Media-A".
		waitForNotice(text(R.string.MediaServer_Disconnect1) + " \"Media-A\" " + text(R.string.MediaServer_Disconnect2));
		AppHost.confirmDialog();
		// Dropping the login server ends the whole session and brings back the login screen.
		host.server.drop("1");
		waitForNotice(text(R.string.LoginServer_Disconnect));
		waitForLoginScreen();
	}
}
