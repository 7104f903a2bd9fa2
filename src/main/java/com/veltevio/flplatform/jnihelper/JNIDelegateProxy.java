/*
 * Static bridge between the Cocos2d-x game's native side and Android Java. The native declarations
 * are implemented in the native library, and UserSystemCallback uses the login, logout and
 * purchase ones to return user-system results. The JNIProxy_ methods are static entry points that
 * mostly forward to FlamingoUtilHelper, UserSystemManager, StorageUtil or LocalPushUtil, or read
 * package, device and process data themselves. Several of them dereference the shared
 * Cocos2dxActivity.sContext, and the keyboard setters write onto the Cocos2dxGLSurfaceView
 * singleton, so the activity and GL view must exist before these are called.
 */
package com.veltevio.flplatform.jnihelper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.veltevio.flplatform.usersystem.UserSystemManager;
import com.veltevio.flplatform.util.CrashHandlerForJava;
import com.veltevio.flplatform.util.HTTPMethod;
import com.veltevio.flplatform.util.InfoService;
import com.veltevio.flplatform.util.LocalPushUtil;
import com.veltevio.flplatform.util.LogUtil;
import com.veltevio.flplatform.util.StorageUtil;
import com.veltevio.flplatform.util.external.OpenUDID_manager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class JNIDelegateProxy {
	// native方法声明
		////////////////禁止修改////////////////////////
		public static native void sendErrorMsg(String errorStr);

		/**
		 * UserSystemCallback calls these on the GL thread and passes its message string through
		 * unchanged, so any parsing happens on the native side.
		 */
		public static native void loginCallback(String callbackStr);

		public static native void logoutCallback(String callbackStr);

		public static native void purchaseCallback(String callbackStr);

		public static native void didShareFinish(int result);

		public static native void didVideoPlayFinish();

		public static native void luaEventDispatch(String data);

		public static native void voiceEventDispatch(String data);

		public static native void confirmExitGame();
		////////////END/////////////////////////////////


	static long lastSysMills;
	static long lastTimeMills = 0;

	public static void JNIProxy_openURL(final String urlStr) {
		FlamingoUtilHelper.JNI_openURL(urlStr);
	}

	public static String JNIProxy_getMacAddress() {
		return FlamingoUtilHelper.JNI_getMacAddress();
	}

	/**
	 * Reads the versionName of this app's own package. Any exception, including a package lookup
	 * failure, is printed and replaced by the literal "1".
	 */
	public static String JNIProxy_getVersion() {
		String version;
		try {
			PackageManager packageManager = Cocos2dxActivity.sContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(Cocos2dxActivity.sContext.getPackageName(), 0);
			version = packageInfo.versionName;
			LogUtil.log("JNIProxy_getVersion version="+version);
		} catch (Exception e) {
			e.printStackTrace();
			version = "1";
		}

		return version;
	}

	public static String JNIProxy_getUdid() {
		return OpenUDID_manager.getOpenUDID();
	}

	public static boolean JNIProxy_getIsEmulator() {
		return Cocos2dxActivity.isAndroidEmulator();
	}

	public static String JNIProxy_getUid() {
		// Concatenating with an empty string turns whatever getUid returns into its decimal String
		// form, e.g. 10123 becomes "10123".
		return "" + Cocos2dxHelper.getUid();
	}

	public static String JNIProxy_getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static boolean JNIProxy_hasExternalStorage() {
		return StorageUtil.hasExternalStorage();
	}

	public static String JNIProxy_getExternalStoragePath() {
		return StorageUtil.getSDCardRoot();
	}

	public static String JNIProxy_getExternalStorageSpace() {
		return StorageUtil.getSDCardSpace();
	}

	public static int JNIProxy_getNetWorkStatus() {
		return HTTPMethod.networkType(Cocos2dxActivity.sContext);
	}

	// //////////////LocalPush//////////////

	public static void JNIProxy_startLocalPushService(final String timeZoneString, final String msgText, final int repeat, final int notifyId) {
		LogUtil.log("===Java===startLocalPushService :" + timeZoneString + " , " + msgText + " , " + repeat + " , " + notifyId);
		// All four arguments go to LocalPushUtil.setAlarm unchanged, and notifyId is passed with
		// them.
		LocalPushUtil.setAlarm(Cocos2dxActivity.sContext, timeZoneString, msgText, repeat, notifyId);

	}

	public static void JNIProxy_setRemotePushEnable(final boolean flag) {
		LogUtil.log("===Java===JNIProxy_setRemotePushEnable: " + Boolean.toString(flag));

	}

	public static void JNIProxy_removeAllLocalPush() {
		LogUtil.log("===Java===JNIProxy_removeAllLocalPush ");

		LocalPushUtil.removeAllAlarm(Cocos2dxActivity.sContext);
	}

	// //////////////WebView//////////////
	public static void JNIProxy_initWebView() {
		LogUtil.log("===Java===JNIProxy_initWebView");
		FlamingoUtilHelper.JNI_initWebView();
	}

	public static void JNIProxy_setFrame(float x, float y, float w, float h) {
		LogUtil.log("===Java===JNIProxy_setFrame");
		FlamingoUtilHelper.JNI_setFrame(x, y, w, h);
	}

	public static void JNIProxy_openURLByWebView(final String url) {
		LogUtil.log("===Java===JNIProxy_openURLByWebView :" + url);
		FlamingoUtilHelper.JNI_openURLByWebView(url);
	}

	public static void JNIProxy_closeWebView() {
		LogUtil.log("===Java===JNIProxy_closeWebView");
		FlamingoUtilHelper.JNI_closeWebView();
	}

	public static String JNIProxy_getPackageName() {
		LogUtil.log("===Java===JNIProxy_getPackageName");
		return Cocos2dxHelper.getCocos2dxPackageName();
	}

	public static void JNIProxy_share(final int nShareType, final String Text, final String Image) {
		LogUtil.log("===Java===JNIProxy_share" );
		FlamingoUtilHelper.JNI_share(nShareType, Text, Image);
	}

	public static void JNIProxy_playVideo(final String filename,final boolean bOrientationLand, final boolean bSkipEnabled) {
		// replaceAll treats "assets/" as a regex and removes every occurrence, not only a leading
		// one, so "assets/intro.mp4" becomes "intro.mp4" and "a/assets/b.mp4" becomes "a/b.mp4".
		String assetFileName = filename.replaceAll("assets/", "");
		LogUtil.log("===Java===JNIProxy_playVideo :" + assetFileName+",orientationLand="+Boolean.toString(bOrientationLand)+",skipEnabled="+Boolean.toString(bSkipEnabled));
		FlamingoUtilHelper.JNI_playVideo(assetFileName, bOrientationLand, bSkipEnabled);
	}

	public static String JNIProxy_getRssString() {
		return InfoService._rssString;
	}

	public static boolean JNIProxy_isIdledSleep() {
		return FlamingoUtilHelper.JNI_isIdledSleep();
	}

	public static void JNIProxy_setIdledSleep(boolean isIdledSleepDisabled) {
		FlamingoUtilHelper.JNI_setIdledSleep(isIdledSleepDisabled);
	}

	public static String JNIProxy_getDeviceDetailInfo() {
		// Walks each declared field of android.os.Build and looks its name up in the Properties
		// from collectCrashDeviceInfo, appending "NAME:value," for each one. A name that is absent
		// from the properties is written as "NAME:null,".
		Properties deviceCrashInfo = CrashHandlerForJava.collectCrashDeviceInfo(Cocos2dxActivity.sContext);
		StringBuilder stringBuilder = new StringBuilder(256);
		for (Field field : android.os.Build.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				stringBuilder.append(field.getName() + ":" + deviceCrashInfo.get(field.getName()) + ",");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Drops the comma left after the last pair, so the result looks like "BOARD:x,BRAND:y".
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		return stringBuilder.toString();
	}

	public static void JNIProxy_setClipBoardData(String text) {
		FlamingoUtilHelper.JNI_setClipBoardData(text);
	}

	public static String JNIProxy_getClipBoardData() {
		return FlamingoUtilHelper.JNI_getClipBoardData();
	}

	public static int JNIProxy_getPid() {
		int pid = android.os.Process.myPid();
		LogUtil.log("JNIProxy_getPid pid="+pid);
		return pid;
	}

	public static void JNIProxy_cpProcMaps(String outTextFilePath) {
		LogUtil.log("JNIProxy_cpProcMaps filePath=" + outTextFilePath);
		// Runtime.exec starts cp in a child process and returns without waiting for it, so the
		// copy may still be running when this method returns. Only an IOException from starting
		// the process is caught here.
		try {
			// arguments passed separately so the path is never split or read as options
			Runtime.getRuntime().exec(new String[] {"cp", "-f", "/proc/" + JNIProxy_getPid() + "/maps", outTextFilePath});

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	//////初始化控制键盘 kInputTypeDefault = 0,kInputTypeNumber = 1,kInputTypePassword = 2///
	public static void JNIProxy_setInputType(int type) {
		// Maps the codes listed above to Android InputType flags, and any other value falls back
		// to the same multi-line text setting as 0. The result is stored on the GL surface view
		// singleton rather than applied to a keyboard directly.
		int inputType = 0;
		switch (type) {
			case 0:
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				break;
			case 1:
				inputType = InputType.TYPE_CLASS_NUMBER;
				break;
			case 2:
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
				break;
			default:
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				break;
		}

		Cocos2dxGLSurfaceView.getInstance().keyBoardInputType = inputType;
	}

	public static void JNIProxy_setImeOptions(int type) {
		// 0 means no specific action, 1 means Done and 2 means Next. Unknown codes are treated
		// like 0, and the value is stored on the GL view singleton the same way the input type is.
		int imeOptions = 0;
		switch (type) {
			case 0:
				imeOptions = EditorInfo.IME_ACTION_UNSPECIFIED;
				break;
			case 1:
				imeOptions = EditorInfo.IME_ACTION_DONE;
				break;
			case 2:
				imeOptions = EditorInfo.IME_ACTION_NEXT;
				break;
			default:
				imeOptions = EditorInfo.IME_ACTION_UNSPECIFIED;
				break;
		}

		Cocos2dxGLSurfaceView.getInstance().keyBoardImeOptions = imeOptions;
	}

	/************* Crash ****************/
	public static void JNIProxy_onNativeCrashed() {
		LogUtil.log("JNIProxy_onNativeCrashed");
		// The exception is only printed, never thrown, so the log gets a Java stack trace at this
		// point before CrashHandlerForJava's delayToKill runs.
		new RuntimeException("crashed here (native trace should follow after the Java trace").printStackTrace();
		CrashHandlerForJava.getInstance().delayToKill();
	}

	/**************** 录音 *********************/

	public static void JNIProxy_voiceRecord(String params) {
		FlamingoUtilHelper.JNI_voiceRecord(params);
	}

	public static void JNIProxy_setRecordParam(String params) {
	}

	public static void JNIProxy_voiceRecordEnd() {
		FlamingoUtilHelper.JNI_voiceRecordEnd();
	}

	public static void JNIProxy_voicePlay(String filePath) {
		FlamingoUtilHelper.JNI_voicePlay(filePath);
	}

	public static void JNIProxy_voicePlayEnd() {
		FlamingoUtilHelper.JNI_voicePlayEnd();
	}


	public static String JNIProxy_getAgentConfig() {
		LogUtil.log("===Java===JNIProxy_getAgentConfig");

		// When a Config value is null, its key is left out, because org.json's put with a null
		// value removes the key. A JSONException is only printed, so the caller still gets
		// whatever keys were added before it.
		JSONObject agentObject = new JSONObject();
		try {
			agentObject.put("platform",Config.PLATFORM);
			agentObject.put("agentCode",Config.AGENT_CODE);
			agentObject.put("subAgentCode",Config.SUB_AGENT_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.log("生成的json串为:"+agentObject.toString());
		return agentObject.toString();
	}

	/////////////用户系统//////////////

	// 登录游戏
	public static void JNIProxy_goLogin() {
		UserSystemManager.goLogin();
	}

	// 登出游戏
	public static void JNIProxy_goLogout() {

		UserSystemManager.goLogout();
	}
	public static void JNIProxy_goSwitchUser(){
		UserSystemManager.goSwitchUser();
	}

	//购买接口
	public static void JNIProxy_goPurchase(String info){
		UserSystemManager.goPurchase(info);
	}

	//特殊渠道
	public static boolean JNIProxy_isAnySDK()
	{
		return UserSystemManager.isAnySDK();
	}

	//退出游戏
	public static void JNIProxy_exitGame()
	{
		// Calls FlamingoUtilHelper.JNI_exitGame directly, which is the same call that
		// UserSystemBase's exit dialog makes when the player confirms. It does not go through
		// UserSystemManager.
		FlamingoUtilHelper.JNI_exitGame();
	}

	//打开用户中心
	public static void JNIProxy_openUserCenter()
	{
		UserSystemManager.openUserCenter();
	}

	//是否需要用户中心
	public static boolean JNIProxy_hasUserCenter()
	{
		return UserSystemManager.hasUserCenter();
	}

	//额外的接口(第三方)
	public static void JNIProxy_extraApi(String strJson)
	{
		UserSystemManager.extraAPI(strJson);
	}

	//更新app
	public static void JNIProxy_update(String address)
	{
		UserSystemManager.update(address);
	}

	//额外的信息
	public static String JNIProxy_getExtraInfo()
	{
		return UserSystemManager.getExtraInfo();
	}
}
