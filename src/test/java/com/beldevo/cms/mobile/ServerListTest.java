/*
 * Exercises the server tree shown after login and holds static helpers the other mobile tests
 * reuse. list finds the visible list, and name reads a row's display name according to its record
 * type. rows and waitForRows compare the list's names, tap clicks a row by name, and icon compares
 * a row's picture. loginToServerList starts the server, logs in as admin and waits for the root
 * areas. The tests walk areas, devices and channels and back to the logout question, refuse an
 * offline channel, filter by search text, and sort same-named devices.
 */
package com.beldevo.cms.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.view.View;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.helper.SysHelper;
import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_CH_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.nvms.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The server list after login: areas, devices, channels, back and search, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Takes the first visible server-list layout and its first visible ListView; it throws if none
	 * is shown yet.
	 */
	static ListView list(AppHost host) {
		ServerListViewLayout layout = AppHost.visible(host.root(), ServerListViewLayout.class).get(0);
		return AppHost.visible(layout, ListView.class).get(0);
	}

	/**
	 * A row is an area, a device or a channel record. Anything that is neither an area nor a
	 * device is cast to a channel record, so any other type throws. The names are fixed byte
	 * arrays read through SysHelper.getName.
	 */
	static String name(Object row) {
		if (row instanceof NCFG_AREA_INFO) {
			return SysHelper.getName(((NCFG_AREA_INFO) row).szName);
		} else if (row instanceof NCFG_DEVICE_INFO) {
			return SysHelper.getName(((NCFG_DEVICE_INFO) row).name);
		}
		return SysHelper.getName(((NCFG_DEVICE_CH_INFO) row).name);
	}

	static List<String> rows(AppHost host) {
		ListView list = list(host);
		List<String> names = new ArrayList<>();
		// A list with no adapter yet gives an empty name list instead of throwing, so waitForRows
		// can poll before the list is filled.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(name(list.getAdapter().getItem(i)));
		}
		return names;
	}

	/** Taps the row with this name and waits until the rows are the expected ones. */
	static void tap(AppHost host, String row, List<String> expected) {
		ListView list = list(host);
		// The position comes from the current names. An absent row gives −1, and building its view
		// then fails. performItemClick needs a view, so one is built from the adapter, with the
		// position also used as the id.
		int position = rows(host).indexOf(row);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		waitForRows(host, expected);
	}

	static void waitForRows(AppHost host, List<String> expected) {
		AppHost.waitFor("rows " + expected, 5000, () -> rows(host).equals(expected));
	}

	/** Whether the row's icon looks like the drawable. */
	static boolean icon(AppHost host, int position, int drawable) {
		ListView list = list(host);
		// A fresh row view is built rather than the one on screen. The two drawables are compared
		// through AppHost.looks, since separate Drawable objects for one resource are never the
		// same object.
		View row = list.getAdapter().getView(position, null, list);
		ImageView image = AppHost.all(row, ImageView.class).get(0);
		return AppHost.looks(image.getBackground()).equals(AppHost.looks(host.cms.get().getDrawable(drawable)));
	}

	/** Logs in as admin and waits for the root areas and the devices' states. */
	static void loginToServerList(AppHost host) throws Exception {
		// The server starts before the app so the login has something to connect to.
		host.startServer();
		host.start();
		host.loginAndWait("admin", "admin");
		// Logging in also reaches the media server, which records it as "login media admin".
		AppHost.waitFor("media login", 5000, () -> host.server.events().contains("login media admin"));
		waitForRows(host, List.of("Headquarters", "Warehouse"));
		AppHost.sleep(300);
	}

	@Test
	public void browseAreasDevicesAndChannelsThenGoBack() throws Exception {
		loginToServerList(host);
		ManagerView manager = AppHost.visible(host.root(), ManagerView.class).get(0);
		// Row 0, Headquarters, shows the area icon.
		assertTrue(icon(host, 0, R.drawable.area));

		tap(host, "Headquarters", List.of("Floor-1", "Lobby-DVR"));
		assertTrue(icon(host, 1, R.drawable.dvr_online));
		tap(host, "Lobby-DVR", List.of("Channel 1", "Channel 2", "Channel 3", "Channel 4"));
		assertTrue(icon(host, 0, R.drawable.channel_online));
		// With a device open, the manager's title shows the DVR label.
		assertTrue(AppHost.text(manager, host.cms.get().getString(R.string.DVR)) != null);

		// Each back press goes up one level; at the root level it asks about logging out instead.
		manager.onBackClick();
		waitForRows(host, List.of("Floor-1", "Lobby-DVR"));
		manager.onBackClick();
		waitForRows(host, List.of("Headquarters", "Warehouse"));
		manager.onBackClick();
		AppHost.waitFor("log out question", 3000, () -> host.cms.get().getString(R.string.sure_logout_app)
				.equals(AppHost.dialogText()));
	}

	@Test
	public void offlineDeviceChannelIsNotOpened() throws Exception {
		loginToServerList(host);
		tap(host, "Warehouse", List.of("Yard-DVR", "Dock-Camera"));
		assertTrue(icon(host, 0, R.drawable.dvr_offline));
		assertTrue(icon(host, 1, R.drawable.ipc_online));
		// Yard-DVR is offline, so its channels show the offline icon; tapping one shows the
		// Server_Offline notice and opens nothing.
		tap(host, "Yard-DVR", List.of("Channel 1", "Channel 2"));
		assertTrue(icon(host, 0, R.drawable.channel_offline));
		ListView list = list(host);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppHost.waitFor("offline notice", 3000, () -> host.cms.get().getString(R.string.Server_Offline)
				.equals(AppHost.dialogText()));
	}

	@Test
	public void searchFiltersByNameAndCloses() throws Exception {
		loginToServerList(host);
		ManagerView manager = AppHost.visible(host.root(), ManagerView.class).get(0);
		// The title opens the search box.
		AppHost.click(manager, host.cms.get().getString(R.string.area_tree));
		ServerListViewLayout layout = AppHost.visible(host.root(), ServerListViewLayout.class).get(0);
		EditText search = AppHost.visible(layout, EditText.class).get(0);
		// "cam" finds devices from both areas (Gate-Camera in Floor-1, Dock-Camera in Warehouse),
		// and it matches "Camera" whatever the case.
		search.setText("cam");
		waitForRows(host, List.of("Gate-Camera", "Dock-Camera"));
		search.setText("");
		waitForRows(host, List.of("Headquarters", "Warehouse"));
		search.setText("house");
		waitForRows(host, List.of("Warehouse"));
		// Closing the box while "house" is still typed brings back the whole root list.
		AppHost.click(manager, host.cms.get().getString(R.string.area_tree));
		assertTrue(AppHost.visible(layout, EditText.class).isEmpty());
		waitForRows(host, List.of("Headquarters", "Warehouse"));
	}

	@Test
	public void devicesOfOneNameAreAllListed() {
		List<Object> nodes = new ArrayList<>();
		for (String name : List.of("Cam", "Alpha", "Cam")) {
			NCFG_DEVICE_INFO device = new NCFG_DEVICE_INFO();
			// Copies the name into the fixed byte array; the rest stays zero.
			System.arraycopy(name.getBytes(), 0, device.name, 0, name.length());
			nodes.add(device);
		}
		Object first = nodes.get(0), second = nodes.get(2);
		List<Object> sorted = new ServerListViewLayout(RuntimeEnvironment.getApplication()).SortByNodeName(nodes);
		assertEquals(List.of("Alpha", "Cam", "Cam"), List.of(name(sorted.get(0)), name(sorted.get(1)), name(sorted.get(2))));
		// Both "Cam" objects must come back, not just one of them kept twice.
		assertTrue(sorted.contains(first) && sorted.contains(second));
	}
}
