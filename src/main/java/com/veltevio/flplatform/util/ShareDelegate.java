package com.veltevio.flplatform.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.veltevio.flplatform.jnihelper.Config;

import java.io.File;

/**
 * Shares text, and an image when one is given, through the system share sheet, and passes share
 * results that come back in an intent to a ShareInterface: result 0 when the player picks an app
 * in the share sheet.
 */
public class ShareDelegate {

	/** Int extra of a returning intent that carries the share result code. */
	public static final String EXTRA_SHARE_RESULT_CODE = "share_result_code";

	/** Broadcast that the share sheet sends when the player picks an app. */
	private static final String ACTION_SHARE_CHOSEN = "com.veltevio.flplatform.SHARE_CHOSEN";

	private static final String CHOOSER_TITLE = "Share";

	private Activity mActivity = null;

	/**
	 * @param activity also the ShareInterface that hears the results of its shares
	 */
	public void init(Activity activity) {
		mActivity = activity;
		// The receiver casts mActivity on each broadcast, so the activity given to init must
		// implement ShareInterface or onReceive throws ClassCastException.
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dispatchResult(intent, (ShareInterface) mActivity);
			}
		}, new IntentFilter(ACTION_SHARE_CHOSEN));
	}

	/**
	 * @param type   Config.SHARE_TYPE_WEIBO or Config.SHARE_TYPE_WEIXIN
	 * @param bundle "content" is the text; "imagePath" is attached when that file exists
	 */
	public void goShare(int type, Bundle bundle) {
		String content = bundle.getString("content");
		String imagePath = bundle.getString("imagePath");
		// Any type other than SHARE_TYPE_WEIBO is logged as weixin; the type changes only this log
		// line, not the intent.
		LogUtil.log("ShareDelegate goShare type=" + type + (type == Config.SHARE_TYPE_WEIBO ? " (weibo)" : " (weixin)")
				+ ",imagePath=" + imagePath);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// A null path, a missing file or a folder falls back to text only.
		File image = imagePath == null ? null : new File(imagePath);
		if (image != null && image.isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			// setPackage keeps the broadcast inside this app, so only the receiver from init gets
			// it.
			Intent chosen = new Intent(ACTION_SHARE_CHOSEN).setPackage(mActivity.getPackageName())
					.putExtra(EXTRA_SHARE_RESULT_CODE, 0);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every share,
			// replacing its extras.
			PendingIntent sender = PendingIntent.getBroadcast(mActivity, 0, chosen, PendingIntent.FLAG_UPDATE_CURRENT);
			// The three-argument createChooser exists only from Android 5.1, hence the version
			// check.
			mActivity.startActivity(Intent.createChooser(intent, CHOOSER_TITLE, sender.getIntentSender()));
		} else {
			// Before Android 5.1 the share sheet does not tell which app was picked.
			mActivity.startActivity(Intent.createChooser(intent, CHOOSER_TITLE));
		}
	}

	/**
	 * Reports the result code of an intent the activity was (re)created with.
	 */
	public void handleWeiboResponse(Intent intent, ShareInterface callback) {
		dispatchResult(intent, callback);
	}

	/**
	 * Reports the result code of an intent delivered to onNewIntent.
	 */
	public void onActivityNewIntent(Intent intent, ShareInterface callback) {
		dispatchResult(intent, callback);
	}

	/**
	 * Does nothing when the intent carries no EXTRA_SHARE_RESULT_CODE.
	 */
	private void dispatchResult(Intent intent, ShareInterface callback) {
		// 0 is both a real result and the default of getIntExtra, so hasExtra is what tells "no
		// result" apart from result 0.
		if (intent == null || !intent.hasExtra(EXTRA_SHARE_RESULT_CODE)) {
			return;
		}
		callback.onWeiBoResponse(intent.getIntExtra(EXTRA_SHARE_RESULT_CODE, 0));
	}
}
