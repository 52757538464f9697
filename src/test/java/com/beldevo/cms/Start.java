package com.beldevo.cms;

import com.beldevo.cms.mobile.CMSMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The app's start on this machine (not a test): Robolectric is the host. Runs with
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false and prints the path of a
 * PNG of the screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		CMSMobileActivity activity = new AppHost().start();
		// Absolute, so the printed path works from any directory.
		File png = AppHost.screenshot(activity, new File("target/screen.png").getAbsoluteFile());
		System.out.println("Screen: " + png);
	}
}
