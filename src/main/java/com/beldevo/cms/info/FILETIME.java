/*
 * Splits a 64-bit tick count across two fields and converts it to time since the Unix epoch.
 */
package com.beldevo.cms.info;

public class FILETIME {
	public long dwLowDateTime;
	public int dwHighDateTime;	
	public static final int MILLISECOND_MULTIPLE = 10000; // 从uintptr的精确到Millisecond*10000的转换因子
	public static final long UNIX_FILETIME_DIFF = 11644473600000l; // FFILETIME与UNIX TIME相差的毫秒数
	/**
	 * Divides the joined ticks by 10000 to get milliseconds, subtracts the epoch offset, then
	 * multiplies by 1000; for example 116444736000000000 ticks gives 11644473600000 -
	 * 11644473600000 = 0.
	 */
	public long GetTime() {
		return ((getTime() / MILLISECOND_MULTIPLE) - UNIX_FILETIME_DIFF)*1000;
	}
	
	private long getTime(){
		long lowTime = dwLowDateTime;
		// The high word is widened to long before shifting so it lands in the top 32 bits instead
		// of being lost.
		long highTime = ((long)dwHighDateTime << 32);
		return lowTime | highTime;
	}
}
