/*
 * Checks three helpers on their own under Robolectric: the login record builder, the area list
 * adapter when it reuses a row, and the names StoragePath gives saved files. Each test builds its
 * own inputs. The storage test points StoragePath at a temporary folder and sets its static server
 * fields, and those fields stay set after the test.
 */
package com.beldevo.cms.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.info.NCFG_AREA_INFO;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Login records, the area list's rows and the names of saved files. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loginRecordHoldsOnlyTheLatestNamesCutToTheirFields() {
		StructLoginInfo builder = new StructLoginInfo();
		// A longer name and password go in first, so the next record shows that no bytes are left
		// over from them: each field holds the name's bytes, padded with zeros to 64.
		builder.getCLoginInfo("administrator", "longpassword");
		CLoginInfo info = builder.getCLoginInfo("guest", "pw");
		assertArrayEquals(Arrays.copyOf("guest".getBytes(), 64), info.username);
		assertArrayEquals(Arrays.copyOf("pw".getBytes(), 64), info.password);
		// Seventy 'x' characters, made by replacing the NULs of a new char array; 70 is past the
		// 64-byte field, so only the first 64 are expected.
		String longName = new String(new char[70]).replace('\0', 'x');
		info = builder.getCLoginInfo(longName, "pw");
		assertArrayEquals(Arrays.copyOf(longName.getBytes(), 64), info.username);
	}

	@Test
	public void aRecycledAreaRowShowsNoAreaIconForADevice() {
		List<Object> nodes = new ArrayList<>();
		nodes.add(new NCFG_AREA_INFO());
		nodes.add(new NCFG_DEVICE_INFO());
		AreaAdapter adapter = new AreaAdapter(context, nodes, null, 1f, 1f, null);
		ListView parent = new ListView(context);
		// The area's row is built fresh and then handed back as convertView for the device, so the
		// device row reuses a view that had the area icon, and its first child must have lost that
		// background.
		View row = adapter.getView(0, null, parent);
		View icon = ((LinearLayout) adapter.getView(1, row, parent)).getChildAt(0);
		assertNull(icon.getBackground());
	}

	@Test
	public void filesSavedInOneSecondKeepTheirOwnNamesAndNoPassword() throws Exception {
		StoragePath.SetMobilePath(folder.getRoot().getPath());
		// The first file is created before the second name is asked for, within the same second,
		// so the second name must not match a file that already exists.
		String first = StoragePath.CreateCaptureFilePath(0);
		new File(first).createNewFile();
		String second = StoragePath.CreateCaptureFilePath(1);
		assertNotEquals(first, second);
		first = StoragePath.CreateRecordFilePath(0);
		new File(first).createNewFile();
		assertNotEquals(first, StoragePath.CreateRecordFilePath(1));

		// These static fields feed CreateServerFileName, and the password must not appear in the
		// name it builds.
		StoragePath.m_strServerAddress = "127.0.0.1:15000";
		StoragePath.m_strUserName = "admin";
		StoragePath.m_strPassword = "secret";
		assertFalse(StoragePath.CreateServerFileName().contains("secret"));
	}
}
