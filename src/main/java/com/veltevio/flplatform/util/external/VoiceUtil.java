package com.veltevio.flplatform.util.external;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import com.veltevio.flplatform.jnihelper.Config;
import com.veltevio.flplatform.jnihelper.JNIDelegateProxy;
import com.veltevio.flplatform.util.LogUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Records voice to a file and plays a file back. Every failure is logged and swallowed, so a
 * device without a microphone or a missing file does not crash the game; the game hears through
 * voiceEventDispatch when a playback is done or a file cannot be played.
 */
public class VoiceUtil {

	private static VoiceUtil s_Instance = null;

	private Context mContext = null;
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;

	private VoiceUtil(Context context) {
		mContext = context;
	}

	/**
	 * The first call creates the instance; later calls only replace the stored context.
	 */
	public static synchronized VoiceUtil getInstance(Context context) {
		if (s_Instance == null) {
			s_Instance = new VoiceUtil(context);
		} else {
			s_Instance.mContext = context;
		}
		return s_Instance;
	}

	/**
	 * Starts recording from the microphone (3GPP, AMR narrow band) into filePath. A recording
	 * still running is stopped first.
	 */
	public void record(String filePath) {
		// Only one recorder holds the microphone at a time.
		endRecord();
		// The context constructor exists from Android 12 on; the plain one is deprecated there.
		MediaRecorder recorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				? new MediaRecorder(mContext) : new MediaRecorder();
		try {
			// MediaRecorder needs this order (source, format, encoder, file, prepare, start);
			// otherwise it throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			// Stored only after start succeeds, so endRecord never stops a recorder that never
			// started.
			mRecorder = recorder;
		} catch (Exception e) {
			LogUtil.logE("VoiceUtil record failed: " + e);
			// The failed recorder is not stored anywhere, so it must be released here.
			recorder.release();
		}
	}

	public void endRecord() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (Exception e) {
			// stop throws when nothing valid was recorded; the recorder is released anyway.
			LogUtil.logE("VoiceUtil endRecord failed: " + e);
		}
		// Released even when stop threw, so the microphone is freed.
		mRecorder.release();
		mRecorder = null;
	}

	/**
	 * Plays filePath; the player is released when playback completes. A playback still running is
	 * stopped first.
	 */
	public void play(String filePath) {
		endPlay();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// A completion from an older player that was already replaced is ignored.
					if (mp == mPlayer) {
						endPlay();
						dispatchVoiceEvent(Config.VOICE_EVENT_PLAY_DONE);
					}
				}
			});
			player.prepare();
			player.start();
			// As with recording, stored only once playback has started.
			mPlayer = player;
		} catch (Exception e) {
			LogUtil.logE("VoiceUtil play failed: " + e);
			player.release();
			dispatchVoiceEvent(Config.VOICE_EVENT_PLAY_ERROR);
		}
	}

	private static void dispatchVoiceEvent(final String event) {
		// Player callbacks arrive off the GL thread; native code gets the event on the GL thread.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JNIDelegateProxy.voiceEventDispatch(event);
			}
		});
	}

	public void endPlay() {
		if (mPlayer == null) {
			return;
		}
		try {
			mPlayer.stop();
		} catch (Exception e) {
			LogUtil.logE("VoiceUtil endPlay failed: " + e);
		}
		mPlayer.release();
		mPlayer = null;
	}
}
