/*
 * Static readers of the OS version and the telephony identifiers. The identifier getters turn a
 * null result or any exception, such as a refused permission, into an empty string.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts for the server requests; "" where the device refuses them.
 */
public class PhoneInfoHelper {

    public static String getSysVerName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSysVerCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getImei(Context context) {
        try {
            // getDeviceId and getSubscriberId throw SecurityException without phone-state
            // permission; the catch below turns that into "".
            String imei = getTelephonyManager(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String imsi = getTelephonyManager(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Looked up again on each call and not cached.
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
