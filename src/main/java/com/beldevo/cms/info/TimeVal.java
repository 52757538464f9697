/*
 * Seconds and microseconds fields; both are static, so every instance shares the same two values.
 */
package com.beldevo.cms.info;

public class TimeVal {
	public static long tv_sec;
	public static long tv_usec;
}
