/*
 * Static helpers over an Activity stored by init, covering manifest meta-data, resources, package
 * and version info, network state, time strings and toasts. init must be called first, since many
 * methods read mActivity. init also creates the toast Handler on the calling thread, and toast
 * posts messages to it, so Toast.show runs on that thread whichever thread called toast. Most
 * lookups catch exceptions and return a default such as an empty string, -1, 0 or false.
 */
package com.veltevio.flplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.veltevio.flplatform.jnihelper.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AfkUtil {

	private static Activity mActivity = null;

	// 在创建它的线程上弹出 Toast
	private static Handler afkHandle = null;
	
	public static void init(Activity activity) {
		mActivity = activity;

		// A second init replaces the activity but keeps the first Handler and its thread.
		if (AfkUtil.afkHandle == null) {
			AfkUtil.afkHandle = new Handler() {						
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					
					case(Config.MSG_TOAST):
					
						Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
								.show();
						break;
						
					default:
						break;
					}
				}
			};
		}
	}

	/**
	 * 获取xml中的Meta数据
	 * 
	 * @param metaKey
	 * @return
	 */
	public static String getMetaValue(String metaKey) {
		String metaValue = "";
		try {
			ApplicationInfo info = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the application has no meta-data bundle, metaData is null and the catch runs. If
			// the bundle exists but lacks the key, getString returns null instead.
			metaValue = info.metaData.getString(metaKey);
		} catch (Exception e) {
			e.printStackTrace();
			// Only AGENT_CODE gets a fallback, and only when the lookup throws; any other key
			// returns the empty string.
			if(metaKey.equals("AGENT_CODE")){
				metaValue = "anysdk";
			}
		}
		return metaValue;
	}

	/**
	 * 获取res string值
	 * 
	 * @param id
	 * @return
	 */
	public static String getResString(int id) {
		String s;
		if (mActivity == null) {
			LogUtil.logE("cocos2d-x debug [ERROR] activity is null!! id = " + id);
			s = "";
		} else {
			s = mActivity.getResources().getString(id);
		}
		return s;
	}
	
	/**
	 * 获取应用名称
	 * 
	 * @return
	 */
	public static String getAppName() {
		ApplicationInfo applicationInfo = mActivity.getApplicationInfo();
		// labelRes is nonzero only when the manifest label is a string resource. A literal label
		// gives 0, and getString then throws.
		return mActivity.getResources().getString(applicationInfo.labelRes);
	}

	public String getMACAddress() {
		WifiManager wifi = (WifiManager) mActivity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static boolean isNetworkAvailable() {
		boolean isAvailable = false;
		try {
			ConnectivityManager cmgr = (ConnectivityManager) mActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = null;
			if (cmgr != null)
			{
				network = cmgr.getActiveNetworkInfo();
				// Reports available only when an active network exists, says it is connected, and
				// has state CONNECTED. Any exception, such as mActivity still being null, yields
				// false.
				if(network != null && network.isConnected() )
				{
					if(network.getState() == NetworkInfo.State.CONNECTED){  
				        isAvailable = true;
				    } 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}
	
	public static String getTimeStamp()
	{
		Calendar cal=Calendar   .getInstance();
		// This is milliseconds since the epoch, so the string currently has 13 digits rather than
		// a seconds value.
		long timeStamp = cal.getTimeInMillis();
		return String.valueOf(timeStamp);
	}
	
	public static String getPackName() {
		String packName = "com.veltevio.afk";
		try {
			packName = mActivity.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packName;
	}

	public static String getPackName(Context context) {
		String packName = "com.veltevio.afk";
		try {
			packName = context.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packName;
	}

	/**
	 * 
	 * @param resName
	 * @param resType
	 * @return resource Id
	 */
	public static int getResourceId(Context context, String resName,
			String resType) {
		int resourceID = -1;
		try {
			// getIdentifier returns 0 when nothing matches; -1 means the lookup itself threw.
			resourceID = context.getResources().getIdentifier(resName, resType,
					getPackName(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceID;
	}
	
	/**
	 * 
	 * @param resName
	 * @param resType
	 * @return resource Id
	 */
	public static int getResourceId(String resName,String resType) {
		int resourceID = -1;
		try {
			resourceID = mActivity.getResources().getIdentifier(resName, resType,
					getPackName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceID;
	}

	public static int getAndroidOSVersion() {
		int osVersion;
		try {
			osVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
			osVersion = 0;
		}

		return osVersion;
	}
	
	public static String getCurrentTime(String format){
		Date	date	   =   new Date();
		// format is a SimpleDateFormat pattern; for example, "HH:mm" yields hour and minute in the
		// default time zone. An invalid pattern throws IllegalArgumentException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String currenttime = sdf.format(date);
		LogUtil.log(" the currnett time  is " + currenttime);
		return currenttime;
	}
	
	/**
	 * 获取当前版本号
	 * 
	 * @return
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			// Returns 0 when the package cannot be found.
			PackageInfo pm = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			versionCode = pm.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	public static void toast(String toast) {
		// Requires init to have run. This returns at once, and the Toast appears when the
		// handler's thread processes the message.
		Message msg = AfkUtil.afkHandle.obtainMessage();

		msg.what = Config.MSG_TOAST;
		msg.obj = toast;

		AfkUtil.afkHandle.sendMessage(msg);
	}
}
