/*
 * Stand-in for the Cocos2d-x engine's helper: the main looper stands for the GL thread, and the
 * engine's settings are its SharedPreferences.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    /**
     * Posts to the main thread, unlike Cocos2d-x, which queues the task on the GL render thread.
     */
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return Cocos2dxActivity.sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    public static int getUid() {
        return android.os.Process.myUid();
    }

    public static String getCocos2dxPackageName() {
        return Cocos2dxActivity.sContext.getPackageName();
    }
}
