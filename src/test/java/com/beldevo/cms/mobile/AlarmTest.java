/*
 * Logs in through the server list and waits for the app's alarm login on the test server. The
 * server then sends two alarms, and the test checks that they appear in the live view's alarm
 * list, that the delete button empties the list, and that dropping the alarm connection shows a
 * notice. The AppHost is stopped after the test.
 */
package com.beldevo.cms.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.beldevo.cms.AppHost;
import com.beldevo.cms.nvms.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alarms from the alarm server reach the live view's alarm list. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void channelAndSensorAlarmsAreListedAndCleared() throws Exception {
		ServerListTest.loginToServerList(host);
		AppHost.waitFor("alarm login", 5000, () -> host.server.events().contains("login alarm admin"));
		// These are the two alarms the checks below expect, in this order: first the motion alarm,
		// then the sensor alarm.
		host.server.alarm(129, 201, 1);
		host.server.alarm(769, 500, 2);
		// The alarms are only shown once the live view is open, so the test gives them time to
		// arrive before opening it.
		AppHost.sleep(300);
		// The alarms wait for the live view, which the Live button opens.
		AppHost.click(host.root(), host.cms.get().getString(R.string.live));
		AppHost.waitFor("live view", 3000, () -> !AppHost.visible(host.root(), VideoViewLayout.class).isEmpty());
		VideoViewLayout live = LiveViewTest.liveView(host);
		ListView alarms = AppHost.visible(live, ListView.class).get(0);
		// Rows keep the order in which the alarms were sent. Each row ends with a newline, then
		// the device and channel, then the kind of alarm.
		AppHost.waitFor("alarms", 3000, () -> alarms.getAdapter().getCount() == 2);
		String motion = (String) alarms.getAdapter().getItem(0);
		String sensor = (String) alarms.getAdapter().getItem(1);
		assertTrue(motion, motion.endsWith("\nLobby-DVR--Channel 1:" + host.cms.get().getString(R.string.motion)));
		assertTrue(sensor, sensor.endsWith("\nLobby-DVR--Channel 1:" + host.cms.get().getString(R.string.sensor)));

		AppHost.tap(AppHost.drawn(live, R.drawable.serverlist_delete));
		assertEquals(0, alarms.getAdapter().getCount());

		// A dropped alarm connection is reported.
		host.server.drop("4001");
		AppHost.waitFor("notice", 3000, () -> host.cms.get().getString(R.string.AlarmServer_Disconnect)
				.equals(AppHost.dialogText()));
	}
}
