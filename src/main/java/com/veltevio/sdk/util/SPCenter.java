/*
 * Static access to the SDK's private preference file, opened on every call through the application
 * held by ApplicationUtils. Missing keys read as 0 or as an empty string. Writes use commit, so
 * they are stored synchronously before the call returns.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preference file.
 */
public class SPCenter {
    public static final String PREFERENCE_NAME = "GP_SDK_SP";

    /**
     * Needs ApplicationUtils.setApplication to have run first.
     */
    private static SharedPreferences getSp() {
        return ApplicationUtils.getApplication().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return getSp().contains(key);
    }

    public static long getLong(String key) {
        return getSp().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }
}
