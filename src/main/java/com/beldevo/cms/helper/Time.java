package com.beldevo.cms.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Local date and time texts and the day bounds used by file names and record searches. File
 * names are seconds since 1970.
 */
public class Time {
	/**
	 * 86,400 seconds. This fixed count does not follow the 23- and 25-hour days of daylight-saving
	 * changes.
	 */
	private static final int ONE_DAY_SECONDS = 24 * 60 * 60;

	private static String format(String strPattern, long lMillis) {
		// Each call builds its own formatter, so no formatter is shared between threads. Locale.US
		// keeps ASCII digits whatever the device locale, and the zone is the device default.
		return new SimpleDateFormat(strPattern, Locale.US).format(new Date(lMillis));
	}

	/** Today as yyyy, MM and dd joined by strSep. */
	public static String GetCurrentDate(String strSep) {
		return Change1970SecondToDateString(GetSecondsFrom1970(), strSep);
	}

	/** Now as HH, mm and ss joined by strSep. */
	public static String GetCurrentTime(String strSep) {
		return Change1970SecondToTimeString(GetSecondsFrom1970(), strSep);
	}

	public static long GetSecondsFrom1970() {
		return System.currentTimeMillis() / 1000;
	}

	public static String Change1970SecondToTimeString(long lSeconds, String strSep) {
		// strSep is quoted so its letters are not read as pattern letters, which means it must not
		// hold a single quote. With ":" the result looks like 14:05:09.
		return format("HH'" + strSep + "'mm'" + strSep + "'ss", lSeconds * 1000);
	}

	public static String Change1970SecondToDateString(long lSeconds, String strSep) {
		return format("yyyy'" + strSep + "'MM'" + strSep + "'dd", lSeconds * 1000);
	}

	/** Local midnight of today, in milliseconds. */
	public static long GetCurrentDayStartTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** The local midnight that ends today, in milliseconds. */
	public static long getCurrentDayEndTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(GetCurrentDayStartTime());
		// Adding a calendar day instead of 24 hours keeps the result at midnight across a
		// daylight-saving change.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}

	public static int getOneDaySeconds() {
		return ONE_DAY_SECONDS;
	}
}
