/*
 * Debug messages go to Log.d only while isDebug is true, which UserSystemManager.load sets; error
 * messages are always written with Log.e.
 */
package com.veltevio.flplatform.util;

import android.util.Log;

public class LogUtil {
	public static final String LOG_TAG_PREFIX_DEBUG = "Flamingo debug";
	public static final String LOG_TAG_PREFIX_ERROR = "Flamingo debug error";
	public static boolean isDebug = false;

	public static void log(String content) {
		if (isDebug)
			Log.d(LOG_TAG_PREFIX_DEBUG, content);
	}
	
	public static void logE(String log) {
			Log.e(LOG_TAG_PREFIX_ERROR, log);
	}
}
