package com.veltevio.flplatform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;

/**
 * Process-wide handler for uncaught Java exceptions. It logs the device info and the stack trace,
 * then hands the exception on to the handler that was installed before it.
 */
public class CrashHandlerForJava implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandlerForJava";
	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	/** Delay before delayToKill ends the process, so pending log output can be written. */
	private static final long KILL_DELAY_MILLIS = 2000;

	/**
	 * The one handler of the process; getInstance is synchronized so two threads cannot each build
	 * one.
	 */
	private static CrashHandlerForJava s_Instance = null;

	private Context mContext = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;

	private CrashHandlerForJava() {
	}

	public static synchronized CrashHandlerForJava getInstance() {
		if (s_Instance == null) {
			s_Instance = new CrashHandlerForJava();
		}
		return s_Instance;
	}

	/**
	 * Installs this object as the default uncaught-exception handler and remembers the previous
	 * one. Calling it again only replaces the context, so the handler never delegates to itself.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// When the current handler is already this one, mDefaultHandler keeps the handler saved by
		// the first call.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Before init there is no context, so only the stack trace is logged.
			if (mContext != null) {
				Log.e(TAG, "device info: " + collectCrashDeviceInfo(mContext));
			}
			Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		} catch (Throwable t) {
			// Logging must not stop the exception from reaching the previous handler.
		}
		// When no handler was installed before init, nothing else sees the exception.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Collects every declared field of android.os.Build (name to its value as text;
	 * fields that cannot be read are skipped) plus "versionName" and "versionCode" of the package.
	 */
	public static Properties collectCrashDeviceInfo(Context context) {
		Properties info = new Properties();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			// String.valueOf turns a null versionName into "null", because Properties, a
			// Hashtable, throws on null values.
			if (pi != null) {
				info.put(VERSION_NAME, String.valueOf(pi.versionName));
				info.put(VERSION_CODE, String.valueOf(pi.versionCode));
			}
		} catch (Exception e) {
			Log.e(TAG, "collectCrashDeviceInfo: package info unavailable", e);
		}
		// getDeclaredFields covers Build itself only, so nested classes such as Build.VERSION are
		// not read.
		for (Field field : android.os.Build.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				Object value = field.get(null);
				// Arrays such as SUPPORTED_ABIS become one text, for example "[arm64-v8a,
				// armeabi-v7a]".
				info.put(field.getName(), value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
			} catch (Exception e) {
				// A field that cannot be read (for example an instance field) is skipped.
			}
		}
		return info;
	}

	/**
	 * Kills this process after a short delay, from the main looper.
	 */
	public void delayToKill() {
		// Posting to the main looper lets this be called from any thread.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, KILL_DELAY_MILLIS);
	}
}
