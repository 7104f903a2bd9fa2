/*
 * Adapts a channel SDK to the IGPApi interface as an abstract base; subclasses supply the
 * channel-specific login, buy and pay-result conversion. initBridge registers the instance with
 * FloatViewSubject, and refreshUI then routes activity lifecycle and logout events to overridable
 * hooks. Login has two stages: channel credentials go through put3rdUserInfoInMap_simulateLogin to
 * loginSimulation, and the server's account keys are stored in mDataMap, which the getters and
 * isLogin read and logout clears. Payment first places a server order in simulatePayment and only
 * on success calls buy or an injector callback, with observer results posted to an activity's UI
 * thread.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.config.CheckList;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.config.Urls;
import com.veltevio.sdk.https.GPServerRequest;
import com.veltevio.sdk.https.base.IProtoRequestListener;
import com.veltevio.sdk.main.FloatViewObserver;
import com.veltevio.sdk.main.FloatViewSubject;
import com.veltevio.sdk.main.SubType;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.DigitUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.MD5Helper;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.NetTimeUtils;
import com.veltevio.sdk.util.SPCenter;
import com.veltevio.sdk.util.StringUtils;
import com.veltevio.sdk.util.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also implements FloatViewObserver so that FloatViewSubject can push activity and logout events
 * into refreshUI once initBridge has registered this instance.
 */
public abstract class IBridgeApi implements IGPApi, FloatViewObserver {

    /**
     * Guards the one-time registration in initBridge, so repeated calls do not register this
     * observer twice for the same event types.
     */
    private boolean mIsInitBridge = false;
    public static final String TAG = "IBridgeApi";
    // Android manifest文件中的渠道ID
    public static final String META_KEY_GP_PID = "gp_pid";
    public static final String META_KEY_GP_IS_GAME_SUPPORT_SWITCH_ACCOUNT = "GP_GAME_SUPPORT_SWITCH_ACCOUNT";
    // Android manifest文件中的游戏竖屏还是横屏启动
    public static final String META_KEY_SCREEN_TYPE = "GUOPAN_SCREEN_TYPE";
    public static final String META_KEY_MAIN_ACTIVITY = "MAIN_ACTIVITY_NAME";
    // KEY值,第三方SDK 登录返回的用户账号、token等
    public static final String KEY_MAP_3RD_USER_NAME = "3rd_username";
    public static final String KEY_MAP_3RD_LOGIN_KEY = "3rd_loginkey";
    public static final String KEY_MAP_3RD_UIN = "3rd_uin";
    // KEY值，果盘SDK 登录返回的用户账号、token等
    public static final String KEY_MAP_GP_3RD_USER_NAME = "gp_3rd_username";
    public static final String KEY_MAP_GP_3RD_LOGIN_KEY = "gp_3rd_loginkey";
    public static final String KEY_MAP_GP_3RD_UIN = "gp_3rd_uin";

    public static final String SCREEN_LANDSCAPE = "landscape";
    public static final String SCREEN_PORTRAIT = "portrait";
    // 传感器
    public static final String SCREEN_SENSOR = "sensor";

    protected IGPSDKInnerEventObserver mIGPSDKInnerEventObserver;
    /**
     * Static, so the context is shared by every instance; it is set on the first initBridge call
     * or, if still null, by the first blank-activity creation event.
     */
    private static Context mContext;
    /**
     * Holds both the raw channel credentials (3rd_* keys) and the server-issued ones (gp_3rd_*
     * keys); values are stored as Strings and cast back on read, and logout empties it.
     */
    protected HashMap<String, Object> mDataMap = new HashMap<>();
    /**
     * Partner id sent with login and payment requests; initBridge replaces this default from the
     * manifest meta-data whenever that bundle is present.
     */
    protected int gp_pid = 108;
    protected boolean isGameSupportSwitchAccount = false;
    /**
     * 调用 logout() 时置为 true
     */
    protected boolean mIsInvokeLogout = false;

    protected boolean mIsInitThirdSdkSuccess = false;
    protected boolean mIsThirdSdkLoginSuccess = false;
    protected boolean mIsThirdSdkBuySuccess = false;
    protected boolean mIsThirdSdkInnerLogout = false;
    protected String mScreenType = "";
    protected GPSDKPlayerInfo mGPSDKPlayerInfo;
    /**
     * Filled from the order response's notify_url; setNotifyUrl keeps the previous value when the
     * server returns an empty one.
     */
    protected String mNotifyUrl = "";
    /**
     * Holds the raw data string from the order response's partner_order_res, for a subclass's buy
     * step to read.
     */
    protected String payJsonExt;

    public IBridgeApi() {

    }

    public void initBridge(Context context) {
        // Only the registration and context capture are guarded; the manifest values below are
        // re-read on every call.
        if (!mIsInitBridge) {
            FloatViewSubject.getInstance().registerSubject(SubType.ST_ANY_ACTIVITY_ON_CREATED, this);
            FloatViewSubject.getInstance().registerSubject(SubType.ST_BLANK_ACTIVITY_ON_CREATED, this);
            FloatViewSubject.getInstance().registerSubject(SubType.ST_BLANK_ACTIVITY_ON_RESUMED, this);
            FloatViewSubject.getInstance().registerSubject(SubType.ST_BLANK_ACTIVITY_ON_STARTED, this);
            FloatViewSubject.getInstance().registerSubject(SubType.ST_BLANK_ACTIVITY_ON_PAUSED, this);
            FloatViewSubject.getInstance().registerSubject(SubType.ST_BLANK_ACTIVITY_ON_STOPPED, this);
            FloatViewSubject.getInstance().registerSubject(SubType.ST_BLANK_ACTIVITY_ON_DESTROYED, this);
            FloatViewSubject.getInstance().registerSubject(SubType.ST_LOGOUT_BROADCAST, this);
            // The first context passed in wins, because later calls skip this block.
            mContext = context;
            Urls.setIsTestMode(CheckList.isTest);
            mIsInitBridge = true;
        }
        Bundle manifestMetaData = ManifestUtils.getManifestMetaData();
        if (manifestMetaData != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without gp_pid sets the
            // id to 0 rather than keeping the default.
            this.gp_pid = manifestMetaData.getInt(META_KEY_GP_PID);
            isGameSupportSwitchAccount = manifestMetaData.getBoolean(META_KEY_GP_IS_GAME_SUPPORT_SWITCH_ACCOUNT, false);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    protected Activity getActivity() {
        // May be null when no activity is tracked, and several dialogs and callbacks below call
        // methods on the result directly.
        return ActivityLifeCycleHelper.getCurrentActivity();
    }

    @Override
    public void configure(int serverOption) {
        Log.i(TAG, "invoke configure");
    }

    @Override
    public String getAccountName() {
        Log.i(TAG, "invoke getAccountName");
        String accountName = "";
        try {
            // Prefers the server-issued user name; when it is missing or empty, derives a
            // 12-character name from the MD5 of the uin.
            if (!TextUtils.isEmpty((String) (mDataMap.get(KEY_MAP_GP_3RD_USER_NAME)))) {
                accountName = (String) mDataMap.get(KEY_MAP_GP_3RD_USER_NAME);
            } else {
                // With no uin stored, getLoginUin returns an empty string, so the MD5 of that
                // string is still hashed and cut to 12 characters.
                accountName = MD5Helper.encode(getLoginUin()).substring(0, 12);
            }
        } catch (Exception e) {
        }
        return accountName;
    }

    /**
     * 获取登录令牌
     */
    @Override
    public String getLoginToken() {
        Log.i(TAG, "invoke getLoginToken");
        // Reads the server-issued key, not the raw channel key stored under KEY_MAP_3RD_LOGIN_KEY;
        // returns an empty string before a successful login or after logout.
        return mDataMap.get(KEY_MAP_GP_3RD_LOGIN_KEY) != null ? (String) mDataMap.get(KEY_MAP_GP_3RD_LOGIN_KEY) : "";
    }

    @Override
    public String getLoginUin() {
        Log.i(TAG, "invoke getLoginUin");
        // Also the value that isLogin tests and that simulatePayment sends as game_uin.
        return mDataMap.get(KEY_MAP_GP_3RD_UIN) != null ? (String) mDataMap.get(KEY_MAP_GP_3RD_UIN) : "";
    }

    @Override
    public String getVersion() {
        Log.i(TAG, "invoke getVersion");
        return "3.0.0";
    }

    @Override
    public boolean isLogin() {
        Log.i(TAG, "invoke isLogin");
        Log.i(TAG, "isLogin " + (mDataMap.get(KEY_MAP_GP_3RD_UIN) != null && !StringUtils.isEmpty((String) mDataMap.get(KEY_MAP_GP_3RD_UIN))));
        // Logged in means the server-issued uin is present and non-empty; it becomes true only
        // after loginSimulation succeeds and false again once logout clears the map.
        return mDataMap.get(KEY_MAP_GP_3RD_UIN) != null && !StringUtils.isEmpty((String) mDataMap.get(KEY_MAP_GP_3RD_UIN));
    }

    @Override
    public void login(Activity activity, IGPUserObsv observer) {
        // Delegates to the Context overload declared by IGPApi, which each subclass implements.
        login((Context) activity, observer);
    }

    @Override
    public void logout() {
        Log.i(TAG, "invoke logout");
        mIsInvokeLogout = true;
        // Removes raw and server credentials alike, so isLogin, getLoginUin and getLoginToken all
        // fall back to their empty results.
        mDataMap.clear();
    }

    @Override
    public void setLogOpen(boolean open) {
        Log.i(TAG, "invoke setLogOpen");
        LogTool.setLogOn(open);
    }

    /**
     * 获取果盘sdk统计玩家创建角色的时间
     */
    protected long getRoleCreateTime(GPSDKPlayerInfo playerInfo) {
        Log.i(TAG, "invoke getRoleCreateTime");
        // Caches the first-seen time per player under "<playerId>_create_time", e.g. player "42"
        // uses key "42_create_time"; later calls return that stored value unchanged.
        if (!SPCenter.contains(playerInfo.mPlayerId + "_create_time")) {
            Log.i(TAG, "do not hit cache");
            // Network time divided by 1000, so a source time of 1700000000123 is stored as
            // 1700000000.
            SPCenter.putLong(playerInfo.mPlayerId + "_create_time", NetTimeUtils.getTime() / 1000);
        } else {
            Log.i(TAG, "hit cache " + SPCenter.getLong(playerInfo.mPlayerId + "_create_time"));
        }
        return SPCenter.getLong(playerInfo.mPlayerId + "_create_time");
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        Log.i(TAG, "uploadPlayerInfo");
    }

    @Override
    @Deprecated
    public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
        Log.i(TAG, "createPlayerInfo");
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver igpsdkInnerEventObserver) {
        // Kept for notifySDKSwitchAccountSuccess and notifySDKLogoutSuccess, which do nothing
        // while it is null.
        mIGPSDKInnerEventObserver = igpsdkInnerEventObserver;
    }

    protected void notifySDKSwitchAccountSuccess() {
        if (mIGPSDKInnerEventObserver != null) {
            mIGPSDKInnerEventObserver.onSdkSwitchAccount();
        }
    }

    protected void notifySDKLogoutSuccess() {
        if (mIGPSDKInnerEventObserver != null) {
            mIGPSDKInnerEventObserver.onSdkLogout();
        }
    }

    @Override
    public void refreshUI(int evtId, Object... args) {
        // Each activity event is forwarded only when its first argument is an Activity; other
        // arguments are ignored without error.
        if (evtId == SubType.ST_BLANK_ACTIVITY_ON_CREATED) {
            if (args.length > 0 && args[0] instanceof Activity) {
                if(mContext == null){
                    // Fills the shared context only if initBridge has not set one, so an existing
                    // context is never replaced here.
                    mContext = (Activity) args[0];
                }
            }
        } else if (evtId == SubType.ST_BLANK_ACTIVITY_ON_RESUMED) {
            if (args.length > 0 && args[0] instanceof Activity) {
                innerOnActivityResumed((Activity) args[0]);
            }
        } else if (evtId == SubType.ST_BLANK_ACTIVITY_ON_PAUSED) {
            if (args.length > 0 && args[0] instanceof Activity) {
                innerOnActivityPaused((Activity) args[0]);
            }
        }  else if (evtId == SubType.ST_BLANK_ACTIVITY_ON_STARTED) {
            if (args.length > 0 && args[0] instanceof Activity) {
                innerOnActivityStart((Activity) args[0]);
            }
        } else if (evtId == SubType.ST_BLANK_ACTIVITY_ON_STOPPED) {
            if (args.length > 0 && args[0] instanceof Activity) {
                innerOnActivityStopped((Activity) args[0]);
            }
        }else if (evtId == SubType.ST_BLANK_ACTIVITY_ON_DESTROYED) {
            if (args.length > 0 && args[0] instanceof Activity) {
                innerOnActivityDestroy((Activity) args[0]);
            }
        }else if (evtId == SubType.ST_LOGOUT_BROADCAST) {
            // A logout broadcast reuses logout(), so it also sets mIsInvokeLogout and clears all
            // stored credentials.
            logout();
        }else if (evtId == SubType.ST_ANY_ACTIVITY_ON_CREATED) {
            if (args.length > 0 && args[0] instanceof Activity) {
                onAnyActivityCreated((Activity) args[0]);
            }
        }
    }

    protected GPUserResult makeGPUserResult(int errorCode) {
        // Only the error code is set; loginSimulation passes 0 for success and 1 for every failure
        // path.
        GPUserResult result = new GPUserResult();
        result.mErrCode = errorCode;
        return result;
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        Log.i(TAG, "exit");
        // Needs a current activity to build the dialog; the dialog cannot be dismissed with back
        // or outside taps, so the observer always hears from one of the two buttons.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Routed through an overridable method so a subclass can run its own exit
                        // step before or instead of reporting success.
                        onClickExitPositiveButton(obsv);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling reports false, which toGPExitResult turns into result code 7.
                        obsv.onExitFinish(toGPExitResult(false));
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    /**
     * Subclasses map their own outcome values to a GPPayResult; this class passes only a single
     * Boolean, false, on each order failure.
     */
    protected abstract GPPayResult toGPPayResult(Object... objects);


    public void onClickExitPositiveButton(IGPExitObsv obsv) {
        // Reports true, which toGPExitResult turns into result code 1.
        obsv.onExitFinish(toGPExitResult(true));
    }
    /**
     * 显示对话框提示用户退出游戏
     */
    protected void showExitGameDialog(String exitMessage) {
        // Non-cancelable with a single button, so the only way out of this dialog is killGameSelf.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(exitMessage)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        killGameSelf();
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    protected void killGameSelf() {
        // Sends the user to the home screen first, so the game is out of view before the process
        // ends.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        // Ends the process; the killProcess call after it acts as a second step to stop the
        // process by its own pid.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public String getChannelName() {
        Log.i(TAG, "getChannelName");
        return "guopan";
    }

    public boolean isBuyMoneyInteger() {
        // Subclasses return true to make simulatePayment round price and total up to whole units
        // instead of formatting them with two decimals.
        return false;
    }


    @Override
    public void onNewIntent(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    protected void loginSimulation(String thirdUin, String thirdUsername, String thirdLoginKey, int thirdPartnerId, Map<String, String> infoMap, IGPUserObsv gpUserObsv) {
        // Set before the request is sent, so it records that the channel login finished, not that
        // the server accepted it.
        mIsThirdSdkLoginSuccess = true;
        try {
            if (CheckList.isLogOpen) {
                Log.i(TAG, "3rd_username = " + mDataMap.get(KEY_MAP_3RD_USER_NAME));
                // The login key is masked as "***" in logs; only its presence is shown.
                Log.i(TAG, "3rd_loginKey = " + (mDataMap.get(KEY_MAP_3RD_LOGIN_KEY) != null ? "***" : null));
                Log.i(TAG, "3rd_uin = " + mDataMap.get(KEY_MAP_3RD_UIN));
                Log.i(TAG, "3rd_pid = " + thirdPartnerId);

            }
            JSONObject userInfoJson = new JSONObject();
            // Version name and code come from the app whose context is shared in mContext.
            userInfoJson.put("game_ver_name", ApplicationUtils.getAppVersionName(getContext())); // 游戏版本名
            userInfoJson.put("game_ver_code", ApplicationUtils.getAppVersionCode(getContext())); // 游戏版本code
            userInfoJson.put("3rd_pid", thirdPartnerId);
            userInfoJson.put("3rd_uin", thirdUin);
            userInfoJson.put("3rd_username", thirdUsername);
            userInfoJson.put("3rd_loginkey", thirdLoginKey);
            if (infoMap != null) {
                // Entries from infoMap are written last, so a key such as "3rd_uin" given there
                // replaces the value set above.
                for (String key : infoMap.keySet()) {
                    userInfoJson.put(key, infoMap.get(key));
                }
            }
            // The JSON is sent as UTF-8 bytes; every outcome below ends with exactly one observer
            // call posted to the current activity's UI thread.
            GPServerRequest.loginSimulationRequest(mContext, userInfoJson.toString().getBytes("utf-8"), new IProtoRequestListener() {
                public void onFailure(int cmd, Object obj) {
                    // The failure hook runs before the observer is told, so subclass cleanup is
                    // done by the time the game sees code 1.
                    onLoginSimulationFail();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gpUserObsv.onFinish(makeGPUserResult(1));
                        }
                    });
                    Log.i(TAG, "模拟登陆失败 on failure");
                }

                public void onNetException() {
                    onLoginSimulationFail();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gpUserObsv.onFinish(makeGPUserResult(1));
                        }
                    });
                    Log.i(TAG, "模拟登陆失败 on net exception");
                }

                public void onSuccess(int cmd, Object obj) {
                    Log.i(TAG, "模拟登陆回调啦");
                    try {
                        if (CheckList.isLogOpen) {
                            Log.i(TAG, "loginResp json: \n" + obj);
                        }
                        // Expects the response body as a JSON string with a function_res object; a
                        // missing field or wrong type throws and is handled by the catch below as
                        // a failure.
                        JSONObject jsonObject = new JSONObject((String) obj).getJSONObject("function_res");
                        // Result 0 means the server accepted the login; any other value is
                        // reported to the observer as code 1.
                        if (jsonObject.getInt("result") == 0) {
                            JSONObject jsonThirdLoginRes = jsonObject.getJSONObject("3rd_login_res");
                            // The server keys are stored before the hook and the observer run, so
                            // both already see the new values through getLoginUin, getLoginToken
                            // and isLogin.
                            mDataMap.put(KEY_MAP_GP_3RD_LOGIN_KEY, jsonThirdLoginRes.getString(KEY_MAP_GP_3RD_LOGIN_KEY));
                            mDataMap.put(KEY_MAP_GP_3RD_UIN, jsonThirdLoginRes.getString(KEY_MAP_GP_3RD_UIN));
                            mDataMap.put(KEY_MAP_GP_3RD_USER_NAME, jsonThirdLoginRes.getString(KEY_MAP_GP_3RD_USER_NAME));
                            if (CheckList.isLogOpen) {
                                Log.i(TAG, "gp_3rd_username = " + mDataMap.get(KEY_MAP_GP_3RD_USER_NAME));
                                Log.i(TAG, "gp_3rd_loginKey = " + (mDataMap.get(KEY_MAP_GP_3RD_LOGIN_KEY) != null ? "***" : null));
                                Log.i(TAG, "gp_3rd_uin = " + mDataMap.get(KEY_MAP_GP_3RD_UIN));
                            }
                            // A subclass may read further fields from the 3rd_login_res object
                            // here; an exception it throws falls into the catch and the observer
                            // receives code 1.
                            onLoginSimulationSuccess(jsonThirdLoginRes);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gpUserObsv.onFinish(makeGPUserResult(0));
                                }
                            });
                            Log.i(TAG, "模拟登陆成功");
                        } else {
                            onLoginSimulationFail();
                            Log.i(TAG, "模拟登陆失败 result = " + jsonObject.toString());
                            if (CheckList.isLogOpen) {
                                // The error code is shown as a toast only while
                                // CheckList.isLogOpen is set; it is always written to the log on
                                // the line above.
                                ToastUtils.show("模拟登陆错误码:" + jsonObject.getInt("result"));
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gpUserObsv.onFinish(makeGPUserResult(1));
                                }
                            });
                        }
                    } catch (Exception e) {
                        onLoginSimulationFail();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gpUserObsv.onFinish(makeGPUserResult(1));
                                Log.i(TAG, "模拟登陆失败" + String.valueOf(e));
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the JSON or the UTF-8 encoding throws before any request is
            // sent.
            e.printStackTrace();
            onLoginSimulationFail();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gpUserObsv.onFinish(makeGPUserResult(1));
                }
            });
            Log.i(TAG, "模拟登陆失败" + String.valueOf(e));
        }
    }

    /**
     * Override to react to any login failure; called on each failure path before the observer is
     * notified.
     */
    protected void onLoginSimulationFail() {
    }

    /**
     * Override to read channel-specific fields from the server's 3rd_login_res object; may throw
     * to turn the login into a failure.
     */
    protected void onLoginSimulationSuccess(JSONObject resObject) throws Exception {
    }

    /*
     * payment
     */
    public void buyWithInterception(GPSDKGamePayment payParam, IGPPayObsv gpPayObsv) {
        // Payments always go through the server order step first; the channel's buy runs only
        // after that step succeeds.
        simulatePayment(payParam, gpPayObsv);
    }


    /**
     * 提交计费订单请求
     */
    protected void simulatePayment(final GPSDKGamePayment payParam, final IGPPayObsv obsv) {
        // Passing no injector makes the class use its own injectMoreParamsToPaySimulation and
        // hackOriginalParamsInPaySimulation hooks and call buy on success.
        simulatePayment(payParam, obsv, null);
    }

    /**
     * Lets a caller replace, for a single payment, both parameter hooks and the step taken after
     * the order is created; with an injector, buy is not called.
     */
    protected interface SimulatePaymentProcessInjector {
        void onInjectMoreParamsToPaySimulation(JSONObject paymentExtendInfo);

        void onHackOriginalParamsInPaySimulation(JSONObject originalParamsJSONObject);

        void onSimulateSuccess();

    }

    protected void simulatePayment(final GPSDKGamePayment payParam, final IGPPayObsv obsv, final SimulatePaymentProcessInjector simulatePaymentProcessInjector) {
        try {
            // 接入计费sdk的时候，push至果盘的支付参数
            JSONObject reserverdExtendObject = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("partner_id", getThirdPartnerId()); // 渠道id
            jsonObject.put("appid", Config.CP_APP_ID); //果盘分配的app_id
            jsonObject.put("cp_order_no", payParam.mSerialNumber); //商户订单号
            jsonObject.put("item_id", payParam.mItemId); // 商品id
            if (isBuyMoneyInteger()) {
                // 向上取整数
                jsonObject.put("item_price", String.valueOf((int) Math.ceil(payParam.mItemPrice)));
                jsonObject.put("money", String.valueOf((int) Math.ceil(payParam.mItemPrice * payParam.mItemCount)));
            } else {
                // The non-integer path formats price and total with the two-decimal helper in
                // DigitUtils, e.g. price 6.5 and count 3 give a total of 19.5 before formatting.
                jsonObject.put("item_price", DigitUtils.floatToStringTwoDecimal(payParam.mItemPrice));
                jsonObject.put("money", DigitUtils.floatToStringTwoDecimal(payParam.mItemPrice * payParam.mItemCount));
            }

            jsonObject.put("item_count", payParam.mItemCount); // 商品数量
            // Taken from the server-issued uin, so it is null before login completes.
            jsonObject.put("game_uin", getMapData(KEY_MAP_GP_3RD_UIN)); // 用户id
            reserverdExtendObject.put("item_name", payParam.mItemName); // 商品名称
            if (TextUtils.isEmpty(payParam.mPaymentDes)) {
                // Writes the default description back into the caller's payment object, so the
                // change is visible after this call returns.
                payParam.mPaymentDes = "购买商品";
            }
            reserverdExtendObject.put("item_des", payParam.mPaymentDes); // 商品描述
            reserverdExtendObject.put("player_nickname", payParam.mPlayerNickName); // 玩家昵称
            reserverdExtendObject.put("player_id", payParam.mPlayerId); //游戏角色id
            reserverdExtendObject.put("reserved", payParam.mReserved); //保留字段
            // The two hooks are alternatives: an injector suppresses the class's own inject and
            // hack methods for this payment.
            if (simulatePaymentProcessInjector == null) {
                injectMoreParamsToPaySimulation(reserverdExtendObject);
            } else {
                simulatePaymentProcessInjector.onInjectMoreParamsToPaySimulation(reserverdExtendObject);
            }
            if (simulatePaymentProcessInjector == null) {
                hackOriginalParamsInPaySimulation(jsonObject, payParam);
            } else {
                simulatePaymentProcessInjector.onHackOriginalParamsInPaySimulation(jsonObject);
            }
            // Written after both hooks, so a value either hook puts under "reserved" in the main
            // object is replaced by the extension string.
            jsonObject.put("reserved", reserverdExtendObject.toString());
            // The request uses the helper's current activity, while results are posted to
            // payParam.mCurrentActivity, which must therefore be non-null.
            GPServerRequest.paySimulationRequest(ActivityLifeCycleHelper.getCurrentActivity(), jsonObject.toString().getBytes("utf-8"), new IProtoRequestListener() {
                @Override
                public void onFailure(int cmd, Object obj) {
                    Log.i(TAG, "模拟下单失败");
                    payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            obsv.onPayFinish(toGPPayResult(false));
                        }
                    });
                }

                @Override
                public void onNetException() {
                    Log.i(TAG, "模拟下单失败");
                    payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            obsv.onPayFinish(toGPPayResult(false));
                        }
                    });
                }

                @Override
                public void onSuccess(int cmd, Object obj) {
                    try {
                        Log.i(TAG, "payResp json: \n" + obj);
                        JSONObject jsonObject = new JSONObject((String) obj).getJSONObject("function_res");
                        // Only result 200 counts as an order created; a missing result field is
                        // treated the same as a failure.
                        if (jsonObject.has("result") && jsonObject.getInt("result") == 200) {
                            Log.i(TAG, "模拟下单成功");
                            if (jsonObject.has("partner_order_res"))
                            {
                                JSONObject extDataJSONObject =jsonObject.getJSONObject("partner_order_res");
                                if (extDataJSONObject.has("data")){
                                    // Stored before buy runs, so a subclass's buy can read the
                                    // order's extra data and notify URL from payJsonExt and
                                    // mNotifyUrl.
                                    setPayJsonExt(extDataJSONObject.getString("data"));
                                }
                                if (extDataJSONObject.has("notify_url")){
                                    setNotifyUrl(extDataJSONObject.getString("notify_url"));
                                }
                            }
                            payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 模拟下单成功，调计费的buy函数
                                    if (simulatePaymentProcessInjector == null) {
                                        // Runs on the UI thread of the payment's activity, as
                                        // channel purchase screens usually need.
                                        buy(payParam, obsv);
                                    } else {
                                        simulatePaymentProcessInjector.onSimulateSuccess();
                                    }
                                }
                            });
                        } else {
                            Log.i(TAG, "模拟下单失败 " + (jsonObject.has("msg") ? jsonObject.get("msg") : ""));
                            if (CheckList.isLogOpen) {
                                // The server message is toasted only while CheckList.isLogOpen is
                                // set; it is always written to the log above.
                                ToastUtils.show(jsonObject.has("msg") ? ("" + jsonObject.get("msg")) : "");
                            }
                            payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    obsv.onPayFinish(toGPPayResult(false));
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A response that fails to parse is logged here, and no result is posted
                        // to the observer from this path.
                        Log.i(TAG, "模拟下单失败" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the request JSON or encoding it fails; the observer gets a
            // failed result and no request is sent.
            Log.i(TAG, "支付失败" + e.getMessage());
            e.printStackTrace();
            payParam.mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    obsv.onPayFinish(toGPPayResult(false));
                }
            });
        }
    }


    public int getThirdPartnerId() {
        // Returns the manifest gp_pid after initBridge, or the default 108 before it; this id goes
        // into login and order requests.
        return gp_pid;
    }

    public String getMapData(String key) {
        // Casts to String, so only keys that hold Strings, as every key stored in this class does,
        // can be read safely.
        return (String) mDataMap.get(key);
    }

    /**
     * Override to add channel fields to the reserved extension object; not called when
     * simulatePayment has an injector.
     */
    public void injectMoreParamsToPaySimulation(JSONObject paymentExtendInfo) {
    }

    /**
     * Override to change top-level order fields such as money or item_price before sending;
     * receives the payment for reference and is not called when an injector is used.
     */
    public void hackOriginalParamsInPaySimulation(JSONObject originalParamsJSONObject, GPSDKGamePayment payment) {
    }

    /**
     * Called for every activity's creation once registered, unlike the inner hooks below, which
     * only receive blank-activity events.
     */
    protected void onAnyActivityCreated(Activity activity) {

    }

    protected void innerOnActivityResumed(Activity activity) {

    }

    protected void innerOnActivityPaused(Activity activity) {

    }

    protected void innerOnActivityCreate(Activity activity) {

    }

    protected void innerOnActivityStopped(Activity activity) {

    }

    protected void innerOnActivityDestroy(Activity activity) {

    }

    protected void innerOnActivityStart(Activity activity) {
    }

    /**
     * Ignores its arguments and always reports init code 0.
     */
    protected GPSDKInitResult toGPSDKInitResult(Object...any){
        GPSDKInitResult gpsdkInitResult = new GPSDKInitResult();
        gpsdkInitResult.mInitErrCode = 0;
        return gpsdkInitResult;
    }

    protected GPExitResult toGPExitResult(Object... any){
        // Requires a Boolean as the first argument; an empty array or a null first element throws
        // while unboxing.
        boolean exitAction = (Boolean) any[0];
        GPExitResult gpExitResult = new GPExitResult();
        // true maps to 1 and false to 7; these are the two codes the exit dialog produces.
        gpExitResult.mResultCode = exitAction ? 1 : 7;
        return gpExitResult;
    }

    protected float getPayMoneyInYuan(GPSDKGamePayment payParam) {
        // Multiplies in float before rounding half-up to two decimals, e.g. 6.5 times 3 gives
        // 19.5, which stays 19.5.
        float money = payParam.mItemPrice * payParam.mItemCount;
        LogTool.i(TAG, "money before round: " + money);
        // new BigDecimal(float) works on the exact binary value of the float, so the half-up
        // rounding acts on that value rather than on its decimal text.
        money = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        LogTool.i(TAG, "money " + money);

        return money;
    }

    protected double getPayMoneyInYuanDouble(GPSDKGamePayment payParam) {
        // The product is computed in float precision and only then widened to double, so this
        // method adds no precision to the multiplication.
        double money = payParam.mItemPrice * payParam.mItemCount;
        LogTool.i(TAG, "money before round: " + money);
        money = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        LogTool.i(TAG, "money " + money);

        return money;
    }

    protected int getPayMoneyInFen(GPSDKGamePayment payParam) {
        // Converts to the smallest unit by multiplying by 100, e.g. 6.5 times 3 times 100 is
        // 1950.0.
        float moneyInYuan = payParam.mItemPrice * payParam.mItemCount * 100;
        // Math.round brings a float product that lands slightly off a whole number back to the
        // nearest integer, e.g. 1949.9999 becomes 1950.
        int moneyInFen = Math.round(moneyInYuan);
        LogTool.i(TAG, "moneyInYuan=" + moneyInYuan);
        LogTool.i(TAG, "moneyInFen=" + moneyInFen);
        return moneyInFen;
    }

    protected void setPayJsonExt(String payJsonExt){
        LogTool.i(TAG,  "set Pay payJsonExt:" + payJsonExt);
        this.payJsonExt = payJsonExt;
    }

    protected void setNotifyUrl(String notifyUrl){
        LogTool.i(TAG,  "mNotifyUrl " + notifyUrl);
        // An empty or null URL leaves the earlier value, so a previous order's URL stays in place.
        if (!TextUtils.isEmpty(notifyUrl)){
            this.mNotifyUrl = notifyUrl;
        }
    }

    protected void notifyGuopanInitObsv(IGPSDKInitObsv initObsv, int ret){
        // All notify helpers accept a null observer and then do nothing; otherwise they wrap the
        // given code in the matching result object.
        if(initObsv != null){
            GPSDKInitResult gpsdkInitResult = new GPSDKInitResult();
            gpsdkInitResult.mInitErrCode = ret;
            initObsv.onInitFinish(gpsdkInitResult);
        }
    }

    protected void notifyGuopanExitObsv(IGPExitObsv exitObsv,int ret) {
        if(exitObsv != null){
            GPExitResult gpExitResult = new GPExitResult();
            gpExitResult.mResultCode = ret;
            exitObsv.onExitFinish(gpExitResult);
        }
    }

    protected void notifyGuopanUserObsv(IGPUserObsv userObsv,int ret) {
        if(userObsv != null){
            GPUserResult userResult = new GPUserResult();
            userResult.mErrCode = ret;
            userObsv.onFinish(userResult);
        }
    }

    protected void notifyGuopanUploadInfoObsv(IGPUploadPlayerInfoObsv uploadPlayerInfoObsv,int ret) {
        if(uploadPlayerInfoObsv != null){
            GPUploadPlayerInfoResult gpUploadPlayerInfoResult = new GPUploadPlayerInfoResult();
            gpUploadPlayerInfoResult.mResultCode = ret;
            uploadPlayerInfoObsv.onUploadFinish(gpUploadPlayerInfoResult);
        }
    }

    protected void notifyGuopanPayObsv(IGPPayObsv igpPayObsv,int ret) {
        if(igpPayObsv != null){
            GPPayResult gpPayResult = new GPPayResult();
            gpPayResult.mErrCode = ret;
            igpPayObsv.onPayFinish(gpPayResult);
        }
    }

    protected void put3rdUserInfoInMap_simulateLogin(String thirdPartnerUin, String thirdPartnerUsername,
                                                   String thirdPartnerLoginKey, IGPUserObsv gpUserObsv) {
        LogTool.i(TAG, "第三方sdk登陆成功,开始模拟登陆, gp_pid = " + gp_pid);
        LogTool.i(TAG, "uid=" + thirdPartnerUin);
        LogTool.i(TAG, "userName=" + thirdPartnerUsername);
        LogTool.i(TAG, "token=" + (thirdPartnerLoginKey != null ? "***" : null));

        // The raw channel values are stored first, so the 3rd_* logs inside loginSimulation and
        // subclass hooks can read them.
        mDataMap.put(KEY_MAP_3RD_LOGIN_KEY, thirdPartnerLoginKey);
        mDataMap.put(KEY_MAP_3RD_USER_NAME, thirdPartnerUsername);
        mDataMap.put(KEY_MAP_3RD_UIN, thirdPartnerUin);

        // Uses the manifest partner id and no extra fields; the server response then fills the
        // gp_3rd_* keys.
        loginSimulation(thirdPartnerUin, thirdPartnerUsername, thirdPartnerLoginKey, gp_pid, null, gpUserObsv);
    }
    /**
     * Tries the key as a String, then as an int, then as a long, each step running only while the
     * value so far is empty; each lookup's exception is logged and skipped.
     */
    protected String getMetaValue(Bundle bundle, String metaKey) {
        String metaVal = "";
        try {
            metaVal = bundle.getString(metaKey);
        } catch (Exception e) {
            LogTool.i(TAG, "bundle getString key " + e.toString() + e.getMessage());
        }
        if (TextUtils.isEmpty(metaVal))
        {
            try {
                // Bundle.getInt returns 0 for a missing key, so this step yields "0" and the long
                // lookup is then skipped.
                metaVal = String.valueOf(bundle.getInt(metaKey));
            } catch (Exception e) {
                LogTool.i(TAG, "bundle getInt key " + e.toString() + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(metaVal))
        {
            try {
                metaVal = String.valueOf(bundle.getLong(metaKey));
            } catch (Exception e) {
                LogTool.i(TAG, "bundle getLong key " + e.toString() + e.getMessage());
            }
        }
        return metaVal;
    }
}
