package com.beldevo.cms.helper;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Whether external storage can be used, and the free bytes where StoragePath puts its files.
 */
public class StorageCheck {
	public static boolean externalMemoryAvailable() {
		// Only MEDIA_MOUNTED counts as available, so read-only media do not.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free bytes on external storage when it is mounted, else on the app's own storage that
	 * StoragePath writes to instead.
	 */
	public static long getAvailableExternalMemorySize() {
		File path = externalMemoryAvailable() ? Environment.getExternalStorageDirectory()
				: new File(StoragePath.MOBILE_STORAGE);
		StatFs stat = new StatFs(path.getPath());
		// Both factors are long, so large volumes do not overflow: 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
