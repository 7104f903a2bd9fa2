/*
 * Classifies the active network reported by ConnectivityManager as wifi, mobile, or none.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    /**
     * "wifi", "mobile", or "none" when no network is connected.
     */
    public static String GetNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            e.printStackTrace();
            return "none";
        }
    }
}
