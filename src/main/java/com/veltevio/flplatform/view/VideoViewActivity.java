package com.veltevio.flplatform.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.veltevio.flplatform.R;
import com.veltevio.flplatform.jnihelper.Config;
import com.veltevio.flplatform.jnihelper.JNIDelegateProxy;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays a video from the assets full screen. Extras: "fileName" (asset path, e.g. "video/x.mp4"),
 * "orientationLand" and "skipEnabled" (a tap ends the video). When the video completes, is
 * skipped or cannot be played, native code is told once through didVideoPlayFinish and the
 * activity finishes.
 */
public class VideoViewActivity extends Activity {

	private static final String TAG = "VideoViewActivity";

	private VideoView mVideoView = null;
	private boolean mSkipEnabled = false;
	/**
	 * Completion, error and a tap can all arrive; this flag makes native code hear of the end only
	 * once.
	 */
	private boolean mEnded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String fileName = intent.getStringExtra("fileName");
		boolean orientationLand = intent.getBooleanExtra("orientationLand", false);
		mSkipEnabled = intent.getBooleanExtra("skipEnabled", false);

		setRequestedOrientation(orientationLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.videoview);
		// Found before the copy because endVideo calls stopPlayback on it, even when the copy
		// fails.
		mVideoView = (VideoView) findViewById(R.id.videoView);

		// The video is played from a file, so the asset is copied out first.
		String videoPath = Config.VIDEO_TEMP_SDCARD_FILE_DIR + Config.VIDEO_TEMP_SDCARD_FILE_NAME;
		// A failed copy still ends through endVideo, so native code hears of the finish even
		// though nothing played.
		if (!copyAsset(fileName, videoPath)) {
			endVideo();
			return;
		}

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				endVideo();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "video error what=" + what + ",extra=" + extra);
				endVideo();
				// Returning true marks the error handled, so VideoView shows no error dialog and
				// does not also call the completion listener.
				return true;
			}
		});
		// A touch is turned into a click at once, so both a tap and performClick can skip.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.performClick();
				}
				// Every touch is consumed, so none reaches the views below.
				return true;
			}
		});
		mVideoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without "skipEnabled" a tap does nothing and the video plays to its end.
				if (mSkipEnabled) {
					endVideo();
				}
			}
		});

		mVideoView.setVideoPath(videoPath);
		mVideoView.start();
	}

	/**
	 * Copies the asset assetPath to the file destPath, creating its parent folders.
	 * 
	 * @return false when the copy failed
	 */
	private boolean copyAsset(String assetPath, String destPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dest = new File(destPath);
			File parent = dest.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			in = getAssets().open(assetPath);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 only at the end of the asset.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "copy of video asset " + assetPath + " failed", e);
			return false;
		} finally {
			// Both streams are closed on success and failure; either may still be null if opening
			// failed.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// nothing left to do
			}
		}
	}

	/**
	 * Reports the end to native code on the GL thread and finishes; only the first call acts.
	 */
	private void endVideo() {
		if (mEnded) {
			return;
		}
		mEnded = true;
		// Stops the player before the activity finishes.
		mVideoView.stopPlayback();
		// Native code expects the call on the GL thread, not the UI thread.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JNIDelegateProxy.didVideoPlayFinish();
			}
		});
		finish();
	}
}
