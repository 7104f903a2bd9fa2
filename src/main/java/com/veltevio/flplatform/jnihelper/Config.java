/*
 * Holds constants shared by the Java bridge, native code and Lua: Handler message codes, share
 * types, carrier codes, database settings, file locations and Lua event names. Message codes are
 * sent by FlamingoUtilHelper's JNI_ methods and switched on in its Handler, so a code and its case
 * must change together. A few fields are mutable statics and two are computed when the class
 * initializes.
 */
package com.veltevio.flplatform.jnihelper;

import com.veltevio.flplatform.util.StorageUtil;

public class Config {

	/**
	 * Not final, so other code may assign these at run time; values computed from them during
	 * class initialization do not follow later changes.
	 */
	public static String PLATFORM = "";
	public static String AGENT_CODE = "";
	public static String SUB_AGENT_CODE = "";

    public static String CRITTERCISM_APP_ID = "YOUR_CRITTERCISM_APP_ID";

    public static String IFLY_APP_ID = "YOUR_IFLY_APP_ID";

    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String WECHAT_APP_KEY = "YOUR_WECHAT_APP_KEY";

    public static String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	/**
	 * Concatenated once when Config initializes, so it keeps the AGENT_CODE value of that moment;
	 * assigning AGENT_CODE later leaves this action string unchanged.
	 */
	public static final String ACTION_PUSH_ALARM = "com.veltevio.afk." + AGENT_CODE + ".ACTION_PUSH_ALARM";

	public static final String SP_NAME = "SP_LOCAL_PUSH_ALARM";

	/**
	 * Passed to ShareDelegate.goShare; the helper's Handler maps a request type of 0 to
	 * SHARE_TYPE_WEIBO and any other value to SHARE_TYPE_WEIXIN.
	 */
	public static final int SHARE_TYPE_WEIBO = 1;
	public static final int SHARE_TYPE_WEIXIN = 2;

	public static final int MSG_START = 100;

	/**
	 * Used as Message.what values; those used as cases in the helper's switch must stay distinct
	 * or the switch will not compile.
	 */
	public static final int MSG_OPEN_URL = 110;
	public static final int MSG_INIT_WEBVIEW = 120;
	public static final int MSG_SET_FRAME_WEBVIEW = 130;
	public static final int MSG_SHOW_WEBVIEW = 140;
	public static final int MSG_CLOSE_WEBVIEW = 150;

	public static final int MSG_PLAY_VIDEO = 160;
	public static final int MSG_SHARE = 170;
	// EXIT GAME
	public static final int MSG_DIALOG_EXIT = 180;
	public static final int MSG_CONFIRM_EXIT = 190;

	// TOAST
	public static final int MSG_TOAST = 200;

	// voice
	public static final int MSG_VOICE_RECORD = 300;
	/**
	 * Each end code is its start code plus one.
	 */
	public static final int MSG_VOICE_RECORD_END = 301;
	public static final int MSG_VOICE_PLAY = 310;
	public static final int MSG_VOICE_PLAY_END = 311;
	public static final String VOICE_EVENT_BEGIN_OF_SPEECH = "onBeginOfSpeech";
	public static final String VOICE_EVENT_END_OF_SPEECH = "onEndOfSpeech";
	public static final String VOICE_EVENT_PLAY_DONE = "onPlayDone";
	public static final String VOICE_EVENT_PLAY_ERROR = "onPlayError";
	public static final String VOICE_EVENT_RESULT = "onResult";
	public static final String VOICE_EVENT_ERROR = "onError";
	public static final String VOICE_EVENT_VOLUME_CHANGED = "onVolumeChanged";

	// sim
	public static final int PAYMENT_UNDEFINED = -2;
	/**
	 * Negative codes mark the no-SIM and undefined states; carriers are numbered from 1.
	 */
	public static final int PAYMENT_NO_SIM = -1;
	public static final int PAYMENT_CMCC = 1;
	public static final int PAYMENT_CHINANET = 2;
	public static final int PAYMENT_UNICOM = 3;

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "Information.db";

	// 临时文件夹
	public static final String VIDEO_TEMP_SDCARD_FILE_NAME = "openning.mp4";
	/**
	 * Not a compile-time constant, so reading any non-constant field of Config first runs
	 * StorageUtil.getSDCardRoot() during class initialization.
	 */
	public static final String VIDEO_TEMP_SDCARD_FILE_DIR = StorageUtil.getSDCardRoot();
	
	// Lua Event instruction
	public static final String LUA_EVENT_APP_ON_ACTIVITY_CREATE = "onActivityCreate_FLPlatform";
	/**
	 * Passed verbatim to JNIDelegateProxy.luaEventDispatch, so the exact text, including its
	 * spelling, is what the receiver gets.
	 */
	public static final String LUA_EVENT_APP_ON_ACTIVITY_DESTORY = "onActivityDestory_FLPlatform";
    public static final String LUA_EVENT_APP_ON_ACTIVITY_PAUSE = "onActivityPause_FLPlatform";
	public static final String LUA_EVENT_APP_ON_ACTIVITY_RESUME = "onActivityResume_FLPlatform";
	public static final String LUA_EVENT_APP_ON_ACTIVITY_START = "onActivityStart_FLPlatform";
	public static final String LUA_EVENT_APP_ON_ACTIVITY_STOP = "onActivityStop_FLPlatform";
	public static final String LUA_EVENT_APP_ON_GAME_RERUN = "onActivityRerun_FLPlatform";
	public static final String LUA_EVENT_ACTION_OPEN_URL = "applicationDidHandleOpenURL_FLPlatform";
}
