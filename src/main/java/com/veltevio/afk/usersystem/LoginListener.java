/*
 * Receives SDK callbacks for initialisation and login and forwards them to the game. A successful
 * init sets UserSystem.isInit, which gates login attempts. It also registers an observer that
 * turns SDK logout or account switch into a Lua rerun event on the GL thread. A successful login
 * reads the account data back from the SDK and sends it to the native layer as JSON. A failed
 * login only shows a toast.
 */
package com.veltevio.afk.usersystem;

import android.app.Activity;

import com.veltevio.flplatform.jnihelper.Config;
import com.veltevio.flplatform.jnihelper.JNIDelegateProxy;
import com.veltevio.flplatform.usersystem.UserSystemCallback;
import com.veltevio.flplatform.usersystem.UserSystemConfig;
import com.veltevio.flplatform.util.LogUtil;
import com.veltevio.flplatform.util.ToastGlobeUtil;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUserObsv;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginListener implements IGPSDKInitObsv, IGPUserObsv, UserSystemConfig {

    static LoginListener sInstance = null;
    private static Activity mActivity = null;

    /**
     * One shared instance serves every caller. The stored activity is replaced by the latest
     * argument on each call.
     */
    public static LoginListener getInstance(Activity activity) {
        mActivity = activity;
        if (sInstance == null) {
            sInstance = new LoginListener();
        }

        return sInstance;
    }

    /**
     * 登陆成功
     */
    public void getLoginSuccessInfo() {
    	
        // The callback result carries only an error code, so the uin, token and account name are
        // fetched from the SDK after success.
        String suid = GPApiFactory.getGPApi().getLoginUin();
        String verifyToken = GPApiFactory.getGPApi().getLoginToken();
        String username = GPApiFactory.getGPApi().getAccountName();
        LogUtil.log("username=" + username);

        JSONObject object = new JSONObject();
        try {
            object.put(KEY_LOGIN_USER_NAME, username);
            object.put(KEY_LOGIN_SUID, suid);
            object.put(KEY_LOGIN_VERIFY_TOKEN, verifyToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Native code receives a JSON string with the user name, suid and verify token under the
        // shared config keys.
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionLogin, object.toString());
    }
    
    
    /**
     * 初始化登陆回调
     * @param initResult 初始化结果
     */
    @Override
    public void onInitFinish(GPSDKInitResult initResult) {
        // An error code of 0 means the SDK is ready. Any other code leaves isInit false, so the
        // next login click calls initSDK again instead of logging in.
        if (initResult.mInitErrCode == 0) {
            UserSystem.isInit = true;

            LogUtil.log("GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);

            // 登出事件监听
            GPApiFactory.getGPApi().setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                @Override
                public void onSdkLogout() {
                    LogUtil.log("sdk登出回调:登录成功");
                    // The Lua dispatch is posted to the GL thread rather than run on the thread
                    // that delivers the SDK callback.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.log("sdk登出回调:登录成功2");
                            JNIDelegateProxy.luaEventDispatch(Config.LUA_EVENT_APP_ON_GAME_RERUN);
                        }
                    });

                }

                @Override
                public void onSdkSwitchAccount() {
                    LogUtil.log("sdk切换回调:登录成功");
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.log("sdk切换回调:登录成功2");
                            // Switching account triggers the same rerun event as logout, so the
                            // game restarts its flow in both cases.
                            JNIDelegateProxy.luaEventDispatch(Config.LUA_EVENT_APP_ON_GAME_RERUN);
                        }
                    });

                }
            });

        } else {
            LogUtil.log("GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);
        }
    }
    
    /**
     * 登录回调
     * @param gpUserResult 登录结果
     */
    @Override
    public void onFinish(GPUserResult gpUserResult) {
    	 LogUtil.log("login onFinish result code " + gpUserResult.mErrCode);

         // Only code 0 counts as success. Other codes send no native callback, so the game gets no
         // login result.
         if (gpUserResult.mErrCode == 0) {
             getLoginSuccessInfo();

         } else {
             ToastGlobeUtil.toastString("登录失败");
         }
    }
}
