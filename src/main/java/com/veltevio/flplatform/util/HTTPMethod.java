package com.veltevio.flplatform.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Network facts reported to native code.
 */
public class HTTPMethod {

	/** networkType: no connected network. */
	public static final int NETWORK_NONE = 0;
	/** networkType: the active network is Wi-Fi. */
	public static final int NETWORK_WIFI = 1;
	/** networkType: the active network is mobile data. */
	public static final int NETWORK_MOBILE = 2;
	/** networkType: another kind of connected network, for example Ethernet. */
	public static final int NETWORK_OTHER = 3;

	/**
	 * @return the MAC address from the Wi-Fi connection info, or "" when it cannot be read
	 */
	public static String getMacAddress(Activity activity) {
		try {
			// Taken from the application context, so the service does not hold on to the activity.
			WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			// A null address becomes "", so native code always gets a string.
			return mac != null ? mac : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * @return the type of the active network: NETWORK_NONE (0) when nothing is connected,
	 *         NETWORK_WIFI (1), NETWORK_MOBILE (2) or NETWORK_OTHER (3)
	 */
	public static int networkType(Context context) {
		try {
			ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = cmgr.getActiveNetworkInfo();
			// A network that exists but is still connecting counts as none.
			if (network == null || !network.isConnected()) {
				return NETWORK_NONE;
			}
			switch (network.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return NETWORK_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return NETWORK_MOBILE;
			// Ethernet, Bluetooth, VPN and any other type all map here.
			default:
				return NETWORK_OTHER;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing network-state permission, is reported as no network.
			return NETWORK_NONE;
		}
	}
}
