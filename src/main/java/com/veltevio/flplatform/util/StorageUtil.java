package com.veltevio.flplatform.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * External storage facts used by Config and reported to native code.
 */
public class StorageUtil {

	/**
	 * @return the external storage root with a trailing "/", so a file name can be appended
	 */
	public static String getSDCardRoot() {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// For example "/storage/emulated/0" becomes "/storage/emulated/0/"; a root that already
		// ends in "/" is kept.
		return root.endsWith("/") ? root : root + "/";
	}

	/**
	 * @return the free bytes of external storage as decimal text, "0" when it cannot be read
	 */
	public static String getSDCardSpace() {
		try {
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			// Bytes free to the app, for example "5368709120" for 5 GiB.
			return String.valueOf(statFs.getAvailableBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
