/*
 * Base Cocos2d-x activity that starts the platform helpers and bridges Android lifecycle and share
 * callbacks to native code. onCreate binds FlamingoUtilHelper to this activity, clears local-push
 * alarms, then runs realInit, which sets up the wake lock, share delegate, crash handler and
 * AfkUtil in a fixed order. onResume and onStop acquire and release the helper's shared wake lock.
 * The static exit flag is shared with FlamingoUtilHelper.JNI_exitGame so the destroy event reaches
 * Lua only once.
 */
package com.veltevio.flplatform.activitiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltevio.flplatform.jnihelper.Config;
import com.veltevio.flplatform.jnihelper.FlamingoUtilHelper;
import com.veltevio.flplatform.jnihelper.JNIDelegateProxy;
import com.veltevio.flplatform.util.AfkUtil;
import com.veltevio.flplatform.util.CrashHandlerForJava;
import com.veltevio.flplatform.util.LocalPushUtil;
import com.veltevio.flplatform.util.ShareDelegate;
import com.veltevio.flplatform.util.ShareInterface;
import com.veltevio.flplatform.util.external.OpenUDID_manager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class BaseActivity extends Cocos2dxActivity implements ShareInterface {

	// 基类
	private static ShareDelegate mShareDelegate = null;
	/**
	 * Static so the static accessors and helpers can reach it; overwritten with the newest
	 * instance on each onCreate.
	 */
	private static Context mContext = null;
	private static FlamingoUtilHelper flamingoUtilHelper = null;
	/**
	 * Set true by FlamingoUtilHelper.JNI_exitGame, which queues the destroy event itself, so
	 * onDestroy can skip a second dispatch.
	 */
	private static boolean isExitGame = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Must come before realInit, because initIdelSleep reads the context stored here and the
		// helper's Handler is created on this, the main, thread.
		flamingoUtilHelper = FlamingoUtilHelper.init(mContext);
		LocalPushUtil.removeAllAlarm(this);//移除所有通知
		Log.e("cocos2d debug", "removeAllAlarm");

		this.realInit();
		// ----------第三方SDK初始化调用--------------
		if (savedInstanceState == null) {
			Log.e("cocos2d debug", "onCreate savedInstanceState is null");
		}else {
			Log.e("cocos2d debug", "onCreate savedInstanceState is not null");
			try {
				// Runs after realInit, so the share delegate exists even in a process that was
				// killed and recreated with saved state.
				mShareDelegate.handleWeiboResponse(getIntent(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mShareDelegate.onActivityNewIntent(intent, this);
	}
	
	@Override
    protected void onStart() {
		super.onStart();
	}
	
	@Override
    protected void onResume() {
		super.onResume();

		// Keeps the screen on in the foreground unless idle sleep was enabled; the isHeld check
		// avoids stacking acquisitions of the reference-counted lock.
		if (!flamingoUtilHelper.isIdledSleep && !flamingoUtilHelper.wakeLock.isHeld()) {
			Log.e("cocos2d debug", "onActivityResume wakeLock.acquire");
			flamingoUtilHelper.wakeLock.acquire();
		}
	}
	
	@Override
    protected void onPause() {
		super.onPause();
	}
	
	@Override
    protected void onStop() {
		super.onStop();
		// Lets the screen sleep once the activity is hidden by releasing the lock taken in
		// onResume or JNI_setIdledSleep.
		if (flamingoUtilHelper.wakeLock.isHeld()) {
			Log.e("cocos2d debug", "onActivityStop wakeLock.release");
			flamingoUtilHelper.wakeLock.release();
		}
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Skipped after JNI_exitGame, which has already queued this same event.
		if (!isExitGame) {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JNIDelegateProxy.luaEventDispatch(Config.LUA_EVENT_APP_ON_ACTIVITY_DESTORY);
				}
			});
		}
	}
	
	@Override
	public void onWeiBoResponse(final int code) {
	    Log.e("cocos2d debug", "onWeiBoResponse code="+code);
	    
	    // The result is handed to native code on the GL thread, not the thread that delivered the
	    // callback.
	    Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JNIDelegateProxy.didShareFinish(code);
            }
        });
	}
	
	/**
	 * initIdelSleep creates the wake lock that onResume uses, and the share delegate must exist
	 * before the saved-state branch of onCreate and onNewIntent use it.
	 */
	private void realInit() {
	    OpenUDID_manager.sync(mContext);//获取OpenUDID
		//1.初始化待机休眠
		flamingoUtilHelper.initIdelSleep();
		//2.分享SDK
		this.initShareDelegate();
		//3.数数SDK
		this.initCountSDK();
		//4.捕获异常
		this.initCrashSDK();
		//5.各种推送SDK
		this.initPushSDK();
        //5.科大讯飞语音SDK
		this.initVoiceSDK();
		//6.初始化工具
		this.initUtil();
	}
	
	private void initShareDelegate() {
		mShareDelegate = new ShareDelegate();
		mShareDelegate.init(this);
	}
	
	public void initCountSDK() {
        Log.e("cocos2d debug", "initCountSDK");
	}
	
	private void initPushSDK() {
		//这里填写其他厂商的SDK的初始化方法，如遇多个SDK要初始化的，依次写在下面就可以了
	}
	
	private void initVoiceSDK() {
        //这里填写其他厂商的SDK的初始化方法，如遇多个SDK要初始化的，依次写在下面就可以了
	}
	
	private void initCrashSDK() {
        CrashHandlerForJava.getInstance().init(mContext.getApplicationContext());
    }
	
	private void initUtil() {
		// ----util初始化调用----
		AfkUtil.init(this);
	}

	public static ShareDelegate getShareDelegate() {
		return mShareDelegate;
	}
	
	public static boolean isExitGame() {
	    return isExitGame;
	}
	
	public static void setIsExitGame(boolean newState) {
	    isExitGame = newState;
	}
}
