package com.beldevo.cms.helper;

import android.content.Context;

import com.beldevo.cms.nvms.R;

import java.io.UnsupportedEncodingException;

public class SysHelper {

	private static int startID = 256;

	/**
	 * 产生命令ID，从256开始。
	 */
	public static int createCmdID() {
		// The first ID returned is 257. When the increment overflows past Integer.MAX_VALUE, the
		// value turns negative and is reset to 256.
		startID++;
		if (startID > Math.pow(2, 32) - 1 || startID < 256)
			startID = 256;
		return startID;
	}

	public static String getName(byte[] name) {
		String ret = "";
		try {
			// trim also drops leading and trailing NULs, since it removes every char up to U+0020.
			// Only NULs in the middle remain to be cut, so "cam\0junk" gives "cam".
			ret = new String(name, "UTF-8").trim();// 将多余的空格号去掉
			byte[] b = { 0x00 };

			int index = ret.indexOf(new String(b, "UTF-8"));// 这个索引的作用是取出真正的有效数据，把后面多余的空数据截取掉
			if (index > 0) {
				ret = ret.substring(0, index).trim();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = "";
		}
		return ret;
	}

	// ============================================================
	// size of object
	/**
	 * Estimates the in-memory size of a plain Object from heap deltas and
	 * prints it. Always returns 0.
	 */
	public static int sizeof(Object obj) {

		try {
			runGC();
		} catch (Exception e) {
			e.printStackTrace();
		}
		usedMemory();

		long heap1 = 0;
		// For example, a heap delta of 1,600,000 bytes over 100000 objects gives a size of 16.
		int COUNT = 100000;
		// Very large array to work with
		Object[] objects = new Object[COUNT];
		Object object = null;

		// Stabilize heap
		for (int i = -1; i < COUNT; ++i) {
			object = new Object();
			/*
			 * Array must be initialized in this order so that an array is only
			 * created after a new object is placed in each element.
			 */
			if (i >= 0) {
				objects[i] = object;
			} else {
				try {
					runGC();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Take note of the heap size with null array
				heap1 = usedMemory();
			}
		}

		try {
			runGC();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Take note of heap size with filled array.
		long heap2 = usedMemory();

		// Only printed, never returned.
		int size = Math.round(((float) (heap2 - heap1)) / (float) COUNT);
		System.out.println("'before' heap: " + heap1 + ", 'after' heap: "
				+ heap2);
		System.out.println("heap delta: " + (heap2 - heap1) + ", {"
				+ objects[0].getClass() + "} size = " + size + " bytes");

		for (int i = 0; i < COUNT; ++i) {
			objects[i] = null;
		}

		return 0;
	}

	private static final Runtime s_runtime = Runtime.getRuntime();

	/**
	 * Four passes, each repeated until used memory stops falling or 500 rounds pass.
	 */
	private static void runGC() throws Exception {
		for (int r = 0; r < 4; ++r) {
			_runGC();
		}
	}

	private static void _runGC() throws Exception {
		long usedMem1 = usedMemory();
		long usedMem2 = Long.MAX_VALUE;

		for (int i = 0; ((usedMem1 < usedMem2) && (i < 500)); ++i) {
			s_runtime.runFinalization();
			s_runtime.gc();
			Thread.currentThread().yield();

			usedMem2 = usedMem1;
			usedMem1 = usedMemory();
		}
	}

	private static long usedMemory() {
		return s_runtime.totalMemory() - s_runtime.freeMemory();
	}
	
	/**
	 * Empty until InitLockAccessDateFormat has been called with a Context.
	 */
	private static String LockAccessDateFormat = "";
	
	public static void InitLockAccessDateFormat(Context context){
		LockAccessDateFormat = context.getString(R.string.Lock_Access_Date_Format);
	}
	
	public static String GetLockAccessDateFormat(){
		return LockAccessDateFormat;
	}
}
