/*
 * Adapts a Wdj-style login and payment listener API to the IGPApi backend returned by
 * GPApiFactory, and most calls are passed straight through to it. A lazily created singleton holds
 * the shared state: the init flag, the pending-login flag and the stored login listener. Init
 * results reach the shared InitObsv, which broadcasts success and replays a login requested
 * earlier, or shows a retry dialog. login and buy cast their arguments to the Wdj types, so
 * callers must pass GPSDKWdjLoginListener, GPSDKWdjPayListener and GPSDKWdjPayment. Each pay
 * result goes to the listener as a PayResultImp, and to the paying activity's onActivityResult by
 * reflection, handed over through the static mKunlunActivity.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.DialogListener;
import com.veltevio.sdk.util.FileUtils;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ReflectUtil;
import com.veltevio.sdk.util.SPKey;
import com.veltevio.sdk.view.CommonDialog;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResultImp;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayerImp;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjLoginListener;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayListener;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayment;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class WdjGPApi implements IGPApi {
    private static final String TAG = "WdjGPApi_IBridgeApi";
    /**
     * Static hand-off to invokeKunlunActivityResult: set at the start of every pay callback and
     * cleared after a reflective delivery succeeds.
     */
    public static Activity mKunlunActivity;
    private static WdjGPApi mSingleton;
    private GPSDKWdjLoginListener mGPSDKWdjLoginListener;
    /**
     * Obtained once when the singleton is built; every forwarded call and the retry path use this
     * same instance.
     */
    private IGPApi mGPApi = GPApiFactory.getGPApi();
    /**
     * True only after an init result with code 0; InitObsv resets it to false first on every
     * result, so a later failed init makes it false again. It gates both initSdk and login.
     */
    private boolean mIsInit = false;
    /**
     * Set when login is called before init succeeds. It is only ever set to true, so every later
     * successful init result replays a login with the stored listener.
     */
    private boolean mIsInvokeLogin = false;
    private IGPSDKInitObsv mInitObsv = new InitObsv();

    /**
     * Receives every init result, including those from the retry dialog, because initSdk and the
     * retry both pass mInitObsv instead of a caller's observer.
     */
    class InitObsv implements IGPSDKInitObsv {
        public void onInitFinish(GPSDKInitResult initResult) {
            // Reset before the switch so that every code other than 0 leaves the SDK marked as not
            // initialised.
            WdjGPApi.this.mIsInit = false;
            switch (initResult.mInitErrCode) {
                case 0:
                    WdjGPApi.this.mIsInit = true;
                    Log.i(WdjGPApi.TAG, "初始化成功，调用登录");
                    Intent intent = new Intent();
                    intent.setAction(SPKey.GP_SDK_INIT_ACTION);
                    intent.putExtra(SPKey.GP_SDK_INIT_RESULT, 0);
                    ApplicationUtils.getApplication().sendBroadcast(intent);
                    // A login requested before init finished is performed now
                    if (WdjGPApi.this.mIsInvokeLogin) {
                        // The replayed login uses the application context and the listener stored
                        // by the most recent login call.
                        WdjGPApi.this.login(ApplicationUtils.getApplication(), WdjGPApi.this.mGPSDKWdjLoginListener);
                        return;
                    }
                    return;
                // Codes 1 and 2 both open the retry dialog, whose positive button calls initSdk
                // again with mInitObsv. The cycle repeats until a result other than 1 or 2 arrives
                // or the user exits.
                case 1:
                    Log.i(WdjGPApi.TAG, "初始化失败，提示无网络，弹出提示框，提示重试");
                    WdjGPApi.this.showRetryDialog();
                    return;
                case 2:
                    Log.i(WdjGPApi.TAG, "初始化失败，弹出提示框，提示重试");
                    WdjGPApi.this.showRetryDialog();
                    return;
                // Code 3 leaves mIsInit false, so no pending login runs and a later initSdk call
                // is forwarded again.
                case 3:
                    Log.i(WdjGPApi.TAG, "游戏更新，不需要任何处理");
                    return;
                default:
                    return;
            }
        }
    }

    private WdjGPApi() {
    }

    /**
     * Created on first call and kept for the life of the process.
     */
    public static WdjGPApi getInstance() {
        if (mSingleton == null) {
            mSingleton = new WdjGPApi();
        }
        return mSingleton;
    }

    public String getVersion() {
        return this.mGPApi.getVersion();
    }

    public void setLogOpen(boolean isOn) {
        this.mGPApi.setLogOpen(isOn);
    }

    /**
     * Forwarded only while not initialised. The result goes to mInitObsv, which also performs any
     * deferred login.
     */
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        if (!this.mIsInit) {
            this.mGPApi.initSdk(context, appId, appKey, this.mInitObsv);
        }
    }

    public boolean isLogin() {
        return this.mGPApi.isLogin();
    }

    public String getLoginToken() {
        return this.mGPApi.getLoginToken();
    }

    public String getLoginUin() {
        return this.mGPApi.getLoginUin();
    }

    public void configure(int config) {
    }

    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver innerEventObserver) {
    }

    public void logout() {
        this.mGPApi.logout();
    }

    public void buy(GPSDKGamePayment payParam, IGPPayObsv obsv) {
        // A payParam that is not a GPSDKWdjPayment throws ClassCastException here, before anything
        // is sent to mGPApi.
        final GPSDKWdjPayment wdjPayment = (GPSDKWdjPayment) payParam;
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mCurrentActivity = wdjPayment.mWdjActivity;
        payment.mPaymentDes = wdjPayment.mWdjProductDesc;
        payment.mItemName = wdjPayment.mWdjProductDesc;
        payment.mSerialNumber = wdjPayment.mWdjOutTradeNo;
        payment.mItemId = wdjPayment.mWdjOutTradeNo;
        try {
            // Item id is the bundled SDK version, unless it is missing or major version 5 or lower
            String jsonString = FileUtils.readFile(payment.mCurrentActivity.getAssets().open("wdjsdk.inf"), "utf-8");
            payment.mItemId = new JSONObject(jsonString).getString("gamesdk_version");
            // Example: a version of "6.1.0" splits to major 6, which is above 5, so it is kept;
            // "5.2" gives 5 and falls back to the trade number. A non-numeric major throws
            // NumberFormatException, caught below, leaving the version string in mItemId.
            if (TextUtils.isEmpty(payment.mItemId) || Integer.parseInt(payment.mItemId.split("\\.")[0]) <= 5) {
                payment.mItemId = wdjPayment.mWdjOutTradeNo;
            }
            Log.i(TAG, payment.mItemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fen are converted to yuan for the backend, e.g. 1999 fen becomes 19.99f.
        payment.mItemPrice = (float) (wdjPayment.mWdjMoneyInFen / 100.0);
        payment.mItemCount = 1;
        payment.mReserved = "reserved-" + System.currentTimeMillis();
        final long money = wdjPayment.mWdjMoneyInFen;
        final String desc = wdjPayment.mWdjProductDesc;
        final String tradeNo = wdjPayment.mWdjOutTradeNo;
        // Seconds since the epoch as text, e.g. 1700000000123 ms gives "1700000000". Two payments
        // within the same second get the same order id.
        final String orderId = "" + (System.currentTimeMillis() / 1000);
        // Fields common to every outcome are filled once here; mData, mMsg, mOrderId and mStatus
        // are filled per result in the switch.
        final PayResultImp payResultImp = new PayResultImp();
        payResultImp.mNick = "";
        payResultImp.mOrderDesc = desc;
        payResultImp.mOrderName = desc;
        payResultImp.mOutTradeNo = tradeNo;
        payResultImp.mToken = "";
        payResultImp.mType = "PAY";
        payResultImp.mMoney = wdjPayment.mWdjMoneyInFen;
        payResultImp.mUid = 0L;
        // obsv must be a GPSDKWdjPayListener. The listener it returns may be null, so each
        // notification below checks it.
        final OnPayFinishedListener onPayFinishedListener = ((GPSDKWdjPayListener) obsv).getOnPayFinishedListener();
        this.mGPApi.buy(payment, new IGPPayObsv() {
            public void onPayFinish(GPPayResult payResult) {
                WdjGPApi.this.log("pay result " + payResult);
                // The pay activity is stored first, so every result of this payment, those of
                // codes 7 and 8 included, goes to this payment's activity.
                WdjGPApi.mKunlunActivity = ((GPSDKWdjPayment) payParam).mWdjActivity;
                String status = "";
                switch (payResult.mErrCode) {
                    case -1:
                    case 1:
                    case 2:
                    case 5:
                    case 9:
                    case 1000:
                        payResultImp.mData = WdjGPApi.this.getDataFromOrder(money, desc, tradeNo, orderId, desc);
                        payResultImp.mMsg = "Balance Pay failed! " + payResult.mErrCode;
                        payResultImp.mOrderId = orderId;
                        payResultImp.mStatus = "FAIL";
                        if (onPayFinishedListener != null) {
                            onPayFinishedListener.onPayFail(payResultImp);
                        }
                        status = "FAIL";
                        break;
                    // Codes 0 and 3 are the only ones reported to the listener as success.
                    case 0:
                    case 3:
                        payResultImp.mData = WdjGPApi.this.getDataFromOrder(money, desc, tradeNo, orderId, desc);
                        payResultImp.mMsg = "Balance Pay success";
                        payResultImp.mOrderId = orderId;
                        payResultImp.mStatus = "SUCCESS";
                        if (onPayFinishedListener != null) {
                            onPayFinishedListener.onPaySuccess(payResultImp);
                        }
                        status = "SUCCESS";
                        break;
                    // Code 4 reaches the listener as FAIL, but the status later passed to the
                    // activity is "CANCEL".
                    case 4:
                        payResultImp.mData = WdjGPApi.this.getDataFromOrder(money, desc, tradeNo, orderId, desc);
                        payResultImp.mMsg = "Balance Pay failed! 用户取消";
                        payResultImp.mOrderId = orderId;
                        payResultImp.mStatus = "FAIL";
                        if (onPayFinishedListener != null) {
                            onPayFinishedListener.onPayFail(payResultImp);
                        }
                        status = "CANCEL";
                        break;
                    // Code 6 notifies neither the listener nor the activity, because the check
                    // below also excludes it.
                    case 6:
                        break;
                    // Codes 7 and 8 deliver straight to the activity without notifying the
                    // listener. The check below excludes them so they are not delivered twice.
                    case 7:
                        WdjGPApi.this.invokeKunlunActivityResult("SUCCESS", wdjPayment.mWdjProductDesc, wdjPayment.mWdjMoneyInFen, wdjPayment.mWdjOutTradeNo);
                        break;
                    case 8:
                        WdjGPApi.this.invokeKunlunActivityResult("FAIL", wdjPayment.mWdjProductDesc, wdjPayment.mWdjMoneyInFen, wdjPayment.mWdjOutTradeNo);
                        break;
                    default:
                        payResultImp.mData = WdjGPApi.this.getDataFromOrder(money, desc, tradeNo, orderId, desc);
                        payResultImp.mMsg = "Balance Pay failed default! " + payResult.mErrCode;
                        payResultImp.mOrderId = orderId;
                        payResultImp.mStatus = "FAIL";
                        if (onPayFinishedListener != null) {
                            onPayFinishedListener.onPayFail(payResultImp);
                        }
                        status = "FAIL";
                        break;
                }
                // The remaining codes deliver the status chosen above, e.g. code 2 sends "FAIL"
                // and code 0 sends "SUCCESS".
                if (WdjGPApi.mKunlunActivity != null && payResult.mErrCode != 6 && payResult.mErrCode != 7 && payResult.mErrCode != 8) {
                    WdjGPApi.this.invokeKunlunActivityResult(status, wdjPayment.mWdjProductDesc, wdjPayment.mWdjMoneyInFen, wdjPayment.mWdjOutTradeNo);
                }
            }
        });
    }

    public void exit(IGPExitObsv obsv) {
        this.mGPApi.exit(obsv);
    }

    public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        this.mGPApi.createPlayerInfo(playerInfo, obsv);
    }

    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        this.mGPApi.uploadPlayerInfo(playerInfo, obsv);
    }

    public String getAccountName() {
        return this.mGPApi.getAccountName();
    }

    public String getChannelName() {
        return null;
    }

    public void onNewIntent(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    private void log(String message) {
        LogTool.i(TAG, message);
    }

    /**
     * The listener is stored before the init check so that InitObsv can replay this login with it
     * once init succeeds.
     */
    public void login(Context context, final IGPUserObsv obsv) {
        this.mGPSDKWdjLoginListener = (GPSDKWdjLoginListener) obsv;
        if (this.mIsInit) {
            Log.i(TAG, "开始登陆");
            this.mGPApi.login(context, new IGPUserObsv() {
                public void onFinish(GPUserResult result) {
                    // Only codes 0 and 1 are logged. The finish listener is called for any code,
                    // always as LOGIN, with the uin and token currently reported by mGPApi.
                    switch (result.mErrCode) {
                        case 0:
                            Log.i(WdjGPApi.TAG, "登录回调：成功");
                            break;
                        case 1:
                            Log.i(WdjGPApi.TAG, "登录回调：失败");
                            break;
                    }
                    if (((GPSDKWdjLoginListener) obsv).getLoginFinishListener() != null) {
                        UnverifiedPlayer player = new UnverifiedPlayerImp(WdjGPApi.this.getLoginUin(), WdjGPApi.this.getLoginToken());
                        ((GPSDKWdjLoginListener) obsv).getLoginFinishListener().onLoginFinished(LoginFinishType.LOGIN, player);
                    }
                }
            });
            return;
        }
        // Deferred: InitObsv performs the login after a successful init result.
        this.mIsInvokeLogin = true;
    }

    /**
     * Routes to the Context overload, so both entry points share the same deferral and listener
     * handling.
     */
    public void login(Activity activity, IGPUserObsv obsv) {
        login((Context) activity, obsv);
    }

    public void reLogin(Context context, IGPUserObsv obsv) {
    }

    /**
     * Builds the JSON placed in PayResultImp.mData. Every caller in this class passes desc as both
     * desc and name. If building fails, the empty string is returned.
     */
    private String getDataFromOrder(long money, String desc, String outTradeNo, String orderNo, String name) {
        String data = "";
        JSONObject json = new JSONObject();
        try {
            json.put("mobile_operation", false);
            json.put("money", money);
            json.put("desc", desc);
            json.put("out_trade_no", outTradeNo);
            json.put("order_no", orderNo);
            json.put("name", name);
            data = json.toString();
        } catch (Exception e) {
            log("getDataFromOrder " + e.toString());
        }
        return data;
    }

    /**
     * Builds the Intent passed to the activity's onActivityResult. Its data JSON carries
     * out_trade_no, money, name and desc, but not the order_no or mobile_operation that
     * getDataFromOrder adds.
     */
    public static Intent getIntent(String status, String gameOrderNumber, long money, String desc) {
        Intent intent = new Intent();
        intent.putExtra("type", "PAY");
        intent.putExtra("status", status);
        JSONObject json = new JSONObject();
        try {
            json.put("out_trade_no", gameOrderNumber);
            json.put("money", money);
            json.put("name", desc);
            json.put("desc", desc);
        } catch (Exception e) {
        }
        intent.putExtra("data", json.toString());
        intent.putExtra("wdj_paysdk_flag", "wandoujia_paysdk");
        return intent;
    }

    /**
     * The click handlers are stored in static DialogListener fields, so each call replaces those
     * set by earlier calls.
     */
    private void showRetryDialog() {
        DialogListener.onPosClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // Retry reads the app id and key from Config rather than the values first given to
                // initSdk.
                WdjGPApi.this.mGPApi.initSdk(ApplicationUtils.getApplication(), Config.CP_APP_ID, Config.CP_APP_KEY, WdjGPApi.this.mInitObsv);
            }
        };
        DialogListener.onNegClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // Exit sends the user to the home screen first and then ends the whole process.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationUtils.getApplication().startActivity(intent);
                System.exit(0);
            }
        };
        Intent intent = new Intent(ApplicationUtils.getApplication(), CommonDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(SPKey.INTENT_KEY_COMMON_DIALOG_IS_SINGLE_BTN, false);
        intent.putExtra(SPKey.INTENT_KEY_COMMON_DIALOG_POS_TEXT, "重试");
        intent.putExtra(SPKey.INTENT_KEY_COMMON_DIALOG_NEG_TEXT, "退出游戏");
        intent.putExtra(SPKey.INTENT_KEY_COMMON_DIALOG_MESSAGE, "服务器或网络连接有误，请检查您的网络");
        // The dialog is shown over whichever activity ActivityLifeCycleHelper reports as current.
        new CommonDialog().show(ActivityLifeCycleHelper.getCurrentActivity(), intent);
    }

    /**
     * Called from the pay callback for codes 7 and 8 and for delivered statuses. Does nothing when
     * mKunlunActivity is already null, e.g. after an earlier delivery cleared it.
     */
    private void invokeKunlunActivityResult(final String status, final String productDesc, final long moneyInFen, final String outTradeNo) {
        LogTool.i(TAG, "invokeKunlunActivityResult:" + status);
        final Activity activity = mKunlunActivity;
        if (activity != null) {
            // The call is posted to the UI thread because onActivityResult is an activity callback
            // and the pay observer may fire on another thread. The activity is taken now, since
            // mKunlunActivity may have been replaced or cleared by the time it runs.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Deliver the pay result to the game activity's onActivityResult
                        ReflectUtil.invokeMethod(activity, "onActivityResult", new Object[]{111, 222, WdjGPApi.getIntent(status, outTradeNo, moneyInFen, productDesc)});
                        // Cleared only after a successful reflective call. If the call throws, the
                        // activity stays referenced until the next payment's result replaces it.
                        WdjGPApi.mKunlunActivity = null;
                    } catch (NoSuchMethodException e) {
                        // Every failure is only logged; the game activity receives no result and
                        // mKunlunActivity is not cleared.
                        WdjGPApi.this.log("invokeKunlunActivityResult:NoSuchMethodException");
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        WdjGPApi.this.log("invokeKunlunActivityResult:IllegalAccessException");
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        WdjGPApi.this.log("invokeKunlunActivityResult:InvocationTargetException");
                        e.printStackTrace();
                    } catch (Exception e) {
                        WdjGPApi.this.log(e.toString());
                    }
                }
            });
        }
    }
}
