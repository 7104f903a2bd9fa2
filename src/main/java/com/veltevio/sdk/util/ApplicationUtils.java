/*
 * Static holder for the Application, set by whoever initialises the SDK, plus version lookups
 * through the package manager. The version getters fall back to an empty name, or to code 0, when
 * the package lookup fails.
 */
package com.veltevio.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Holds the application that the splash hands over, and reads the app's version.
 */
public class ApplicationUtils {

    /**
     * Null until setApplication is called.
     */
    private static Application mApplication;

    public static Application getApplication() {
        return mApplication;
    }

    public static void setApplication(Application application) {
        mApplication = application;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any failure, including an unknown package, is logged and becomes null for the
            // getters above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
