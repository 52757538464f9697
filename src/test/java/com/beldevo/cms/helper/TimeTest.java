/*
 * Sets the default time zone to GMT+8 before each test and restores the earlier one after it, so
 * Time's conversions of seconds since 1970 can be checked against fixed local texts.
 */
package com.beldevo.cms.helper;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** Time's texts are local, and the day bounds are local midnights. */
@RunWith(RobolectricTestRunner.class)
public class TimeTest {
	private TimeZone saved;

	@Before
	public void setZone() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void secondsFrom1970AreShownInLocalTime() {
		// 86399 s is 23:59:59 UTC on 1 January 1970; eight hours later, in local time, it is
		// 07:59:59 on 2 January.
		assertEquals("1970-01-02", Time.Change1970SecondToDateString(86399, "-"));
		assertEquals("07:59:59", Time.Change1970SecondToTimeString(86399, ":"));
		assertEquals("1970/01/01", Time.Change1970SecondToDateString(0, "/"));
	}

	@Test
	public void todayRunsFromLocalMidnightForOneDay() {
		long start = Time.GetCurrentDayStartTime();
		assertEquals("00-00-00", Time.Change1970SecondToTimeString(start / 1000, "-"));
		assertEquals(Time.GetCurrentDate("-"), Time.Change1970SecondToDateString(start / 1000, "-"));
		assertEquals(Time.getOneDaySeconds() * 1000L, Time.getCurrentDayEndTime() - start);
	}
}
