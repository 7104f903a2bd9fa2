package com.veltevio.flplatform.util.external;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Keeps one device id for the app. The id is created on the first sync and stored in its own
 * SharedPreferences file, so it stays the same across calls and restarts.
 */
public class OpenUDID_manager {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	/** ANDROID_ID value shared by many devices of one old release; not usable as an id. */
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	/**
	 * Held per process, so getOpenUDID returns null until sync runs in this process.
	 */
	private static String sOpenUDID = null;

	/**
	 * Loads the stored id, or creates and stores one: ANDROID_ID when usable, else a random
	 * UUID-based hex string.
	 */
	public static synchronized void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		// An id is created only on the first sync, or again after the app's data was cleared.
		if (id == null) {
			id = createId(context);
			// commit writes before returning, so the id survives a process death right after sync.
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		sOpenUDID = id;
	}

	/**
	 * @return the id loaded by sync, or null before the first sync
	 */
	public static synchronized String getOpenUDID() {
		return sOpenUDID;
	}

	private static String createId(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null, empty or the shared broken value all fall through to a random id.
		if (androidId != null && androidId.length() > 0 && !BROKEN_ANDROID_ID.equals(androidId)) {
			return androidId;
		}
		// 32 lowercase hex characters, for example "123e4567e89b12d3a456426614174000".
		return UUID.randomUUID().toString().replace("-", "");
	}
}
