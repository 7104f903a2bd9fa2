package com.veltevio.sdk.util;

import android.util.Log;

/**
 * The SDK's log: info and warnings only while the log is on, errors always.
 */
public class LogTool {
    /**
     * Off by default; errors are logged regardless of this switch.
     */
    private static boolean mIsLogOn = false;

    public static void setLogOn(boolean isOn) {
        mIsLogOn = isOn;
    }

    public static void i(String tag, String msg) {
        if (mIsLogOn) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mIsLogOn) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
