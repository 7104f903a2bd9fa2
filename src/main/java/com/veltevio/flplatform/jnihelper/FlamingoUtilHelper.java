/*
 * Lets native game code drive Android features: each JNI_ method packs its arguments into a Bundle
 * and posts a message to one Handler, whose switch does the work on the thread that created it and
 * sends any reply back to the GL thread with Cocos2dxHelper.runOnGLThread. init must run first; it
 * stores the context and, on its first call only, builds the singleton, the Handler and the
 * clipboard service. initIdelSleep then creates the wake lock that BaseActivity and the sleep
 * methods share. Most state is static and shared by every caller.
 */
package com.veltevio.flplatform.jnihelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;

import com.veltevio.flplatform.activitiy.BaseActivity;
import com.veltevio.flplatform.util.HTTPMethod;
import com.veltevio.flplatform.util.LogUtil;
import com.veltevio.flplatform.util.MessageUtil;
import com.veltevio.flplatform.util.external.VoiceUtil;
import com.veltevio.flplatform.view.VideoViewActivity;
import com.veltevio.flplatform.view.WebViewUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FlamingoUtilHelper {

    /**
     * Replaced on every init call, so the Handler and JNI_getMacAddress use the most recently
     * passed context.
     */
    private static Context mContext = null;
    /**
     * Created by initIdelSleep; every method that touches it assumes that has already run.
     */
    public static PowerManager.WakeLock wakeLock = null;
    /**
     * True means the screen may sleep, and onResume then skips acquiring the wake lock.
     */
    public static boolean isIdledSleep = false;
    private static FlamingoUtilHelper s_Instance = null;
    private static Handler helperHandle = null;
    private static ClipboardManager mClipboardManager = null;
    private static WebViewUtil webViewUtil = null;
    private PowerManager powerManager = null;

    public static FlamingoUtilHelper init(Context context) {
        mContext = context;
        if (s_Instance == null) {
            s_Instance = new FlamingoUtilHelper();

            LogUtil.log("s_Instance = new FlamingoUtilHelper();");
            // A no-argument Handler binds to the calling thread's looper, so messages run on the
            // thread of the first init call, the main thread when called from
            // BaseActivity.onCreate.
            helperHandle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case Config.MSG_OPEN_URL:
                        String url = ((Bundle) msg.obj).getString("url");
                        // Opens the URL in whichever app handles ACTION_VIEW, then tells Lua on
                        // the GL thread.
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        mContext.startActivity(intent);
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                JNIDelegateProxy
                                        .luaEventDispatch(Config.LUA_EVENT_ACTION_OPEN_URL);
                            }
                        });
                        break;
                    case Config.MSG_INIT_WEBVIEW:
                        // Each init message replaces any earlier WebViewUtil; frame, show and
                        // close messages that arrive before the first one are ignored by their
                        // null checks.
                        webViewUtil = new WebViewUtil(mContext);
                        break;
                    case Config.MSG_SET_FRAME_WEBVIEW:
                        if (webViewUtil != null) {
                            Bundle bundle = (Bundle) msg.obj;
                            webViewUtil.setFrame(bundle.getFloat("x"), bundle.getFloat("y"),bundle.getFloat("width"), bundle.getFloat("height"));
                        }
                        break;
                    case Config.MSG_SHOW_WEBVIEW:
                        if (webViewUtil != null) {
                            webViewUtil.showWebViewFromUrl(((Bundle) msg.obj).getString("url"));
                        }
                        break;
                    case Config.MSG_CLOSE_WEBVIEW:
                        if (webViewUtil != null) {
                            webViewUtil.goClose();
                        }
                        break;
                    // Reached from JNI_exitGame; the trip through this thread queues
                    // confirmExitGame on the GL thread after the stop and destroy events that
                    // JNI_exitGame queued before sending this message.
                    case Config.MSG_CONFIRM_EXIT:
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                JNIDelegateProxy.confirmExitGame();
                            }
                        });
                        break;
                    case Config.MSG_PLAY_VIDEO:
                        // All three values come from JNI_playVideo and are forwarded unchanged as
                        // extras to VideoViewActivity.
                        String fileName = ((Bundle) msg.obj).getString("fileName");
                        boolean orientationLand = ((Bundle) msg.obj).getBoolean("orientationLand");
                        boolean skipEnabled = ((Bundle) msg.obj).getBoolean("skipEnabled");

                        Intent toIntent = new Intent(mContext, VideoViewActivity.class);
                        toIntent.putExtra("fileName", fileName);
                        toIntent.putExtra("orientationLand", orientationLand);
                        toIntent.putExtra("skipEnabled", skipEnabled);
                        mContext.startActivity(toIntent);
                        break;
                    case Config.MSG_SHARE:
                        // A missing or 0 type picks SHARE_TYPE_WEIBO, any other value
                        // SHARE_TYPE_WEIXIN; for example JNI_share(0, ...) shares with type 1 and
                        // JNI_share(5, ...) with type 2. BaseActivity must already have created
                        // the share delegate.
                        if (((Bundle) msg.obj).getInt("type", 0) == 0) {
                            BaseActivity.getShareDelegate().goShare(Config.SHARE_TYPE_WEIBO, ((Bundle) msg.obj));
                        } else {
                            BaseActivity.getShareDelegate().goShare(Config.SHARE_TYPE_WEIXIN, ((Bundle) msg.obj));
                        }
                        break;
                    // Voice work goes to VoiceUtil with the current context; the two end messages
                    // carry no Bundle.
                    case Config.MSG_VOICE_RECORD:
                        VoiceUtil.getInstance(mContext).record(((Bundle) msg.obj).getString("filePath"));
                        break;
                    case Config.MSG_VOICE_RECORD_END:
                        VoiceUtil.getInstance(mContext).endRecord();
                        break;
                    case Config.MSG_VOICE_PLAY:
                        VoiceUtil.getInstance(mContext).play(((Bundle) msg.obj).getString("filePath"));
                        break;
                    case Config.MSG_VOICE_PLAY_END:
                        VoiceUtil.getInstance(mContext).endPlay();
                        break;
                    // Codes without a case, such as MSG_TOAST, are dropped.
                    default:
                        break;
                    }
                }
            };
            // Obtained once, from the context given to the first init call.
            mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return s_Instance;
    }

    /**
     * Must run after init, since it reads mContext. It only creates the lock and sets isIdledSleep
     * from the saved Cocos2d-x boolean setting, false when absent; acquiring is left to onResume
     * and JNI_setIdledSleep.
     */
    public void initIdelSleep() {
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on; the package name serves only as the lock's tag.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, mContext.getPackageName());
        if (Cocos2dxHelper.getBoolForKey("Testsetting_Setting_config_cb_idelSleep", false)) {
            // 屏幕入睡
            LogUtil.log("Setting_config_cb_idelSleep true");
            FlamingoUtilHelper.isIdledSleep = true;
        }else {
            // 屏幕常亮
            LogUtil.log("Setting_config_cb_idelSleep false");
            FlamingoUtilHelper.isIdledSleep = false;
        }
    }

    /**
     * lua 设置是否入睡
     * 
     * @param flag
     */
    public static void JNI_setIdledSleep(boolean flag) {
        // The stored flag also governs later onResume calls. true releases the lock so the screen
        // can sleep, false acquires it; each branch checks isHeld so repeated calls leave the lock
        // count unchanged.
        isIdledSleep = flag;
        if (isIdledSleep) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                LogUtil.log("JNI_setIdledSleep wakeLock.release");
            }
        } else {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
                LogUtil.log("JNI_setIdledSleep wakeLock.acquire");
            }
        }
    }

    /**
     * 获取mac地址
     */
    public static String JNI_getMacAddress() {
        // The cast assumes init was given an Activity, as BaseActivity does.
        return HTTPMethod.getMacAddress((Activity) mContext);
    }
    /**
     * lua 获取屏幕常亮锁是否持有
     */
    public static boolean JNI_isIdledSleep() {
        // Reports whether the wake lock is held right now, true while the screen is kept on, not
        // the value of isIdledSleep.
        return wakeLock.isHeld();
    }

    public static void JNI_voicePlayEnd() {
        // Like the other JNI_ posters it returns at once; the work runs later on the Handler's
        // thread, and helperHandle must already exist from init.
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_VOICE_PLAY_END));
    }

    public static void JNI_voicePlay(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_VOICE_PLAY, bundle));
    }

    public static void JNI_voiceRecordEnd() {
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_VOICE_RECORD_END));
    }

    public static void JNI_voiceRecord(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_VOICE_RECORD, bundle));
    }

    public static void JNI_playVideo(String fileName, boolean orientationLand, boolean skipEnabled) {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putBoolean("orientationLand", orientationLand);
        bundle.putBoolean("skipEnabled", skipEnabled);
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_PLAY_VIDEO, bundle));
    }

    /**
     * type picks the share target in the Handler; content and imagePath ride in the same Bundle
     * passed on to goShare.
     */
    public static void JNI_share(int type, String content, String imagePath) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("content", content);
        bundle.putString("imagePath", imagePath);
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_SHARE, bundle));
    }

    public static void JNI_closeWebView() {
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_CLOSE_WEBVIEW));
    }

    public static void JNI_openURL(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_OPEN_URL, bundle));
    }

    public static void JNI_initWebView() {
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_INIT_WEBVIEW));
    }

    /**
     * Applied only if an earlier JNI_initWebView has already produced a web view when this message
     * is handled.
     */
    public static void JNI_setFrame(float x, float y, float width, float height) {
        Bundle bundle = new Bundle();
        bundle.putFloat("x", x);
        bundle.putFloat("y", y);
        bundle.putFloat("width", width);
        bundle.putFloat("height", height);
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_SET_FRAME_WEBVIEW, bundle));
    }

    public static void JNI_openURLByWebView(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_SHOW_WEBVIEW, bundle));
    }

    public static void JNI_exitGame() {
        // Set first so BaseActivity.onDestroy does not dispatch the destroy event a second time.
        BaseActivity.setIsExitGame(true);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JNIDelegateProxy.luaEventDispatch(Config.LUA_EVENT_APP_ON_ACTIVITY_STOP);
                JNIDelegateProxy.luaEventDispatch(Config.LUA_EVENT_APP_ON_ACTIVITY_DESTORY);
            }
        });
        helperHandle.sendMessage(MessageUtil.makeMessage(helperHandle, Config.MSG_CONFIRM_EXIT));
    }

    public static void JNI_update(String address) {
    }

    public static void JNI_setClipBoardData(String content) {
        // Requires init to have run; the text replaces the clipboard's current contents.
        mClipboardManager.setText(content);
    }

    public static String JNI_getClipBoardData() {
        CharSequence ret = mClipboardManager.getText();
        // An empty clipboard yields an empty string rather than null.
        return ret != null ? ret.toString() : "";
    }
    
    /**
     * Null until the Handler processes MSG_INIT_WEBVIEW.
     */
    public static WebViewUtil getWebViewUtil() {
        return webViewUtil;
    }
}
