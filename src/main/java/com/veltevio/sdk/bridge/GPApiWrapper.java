/*
 * Singleton front end for the game: it implements IGPApi by forwarding almost every call to an
 * IBridgeApi found by reflection from a class name in the manifest meta-data. Its own logic sits
 * around that forwarding. initSdk posts the bridge init to the main looper and retries until the
 * bridge reports code 0. login runs init first when needed and retries error code 1 every 2
 * seconds. uploadPlayerInfo fills blank fields and picks the report type from keys kept in
 * SPCenter plus in-memory counters. The shared mHasInit flag decides whether login inits first and
 * makes repeat initSdk calls answer success at once.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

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
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.NetTimeUtils;
import com.veltevio.sdk.util.ReflectUtil;
import com.veltevio.sdk.util.SPCenter;

import java.util.HashMap;

public class GPApiWrapper implements IGPApi {
    private static final String TAG = "GPApiWrapper";
    /**
     * Created lazily by getInstance; the constructor reads manifest meta-data and starts
     * NetTimeUtils, so that work happens on the first getInstance call.
     */
    private static GPApiWrapper instance;
    /**
     * Bridge that the public methods forward to; it stays null when the meta-data bundle is null
     * or the reflective lookup throws, and each forwarding call then fails with a
     * NullPointerException.
     */
    private IBridgeApi mBase;
    /**
     * Turns true only after the bridge reports init code 0; login checks it to decide whether to
     * init first, and initSdk answers success at once when it is set.
     */
    private boolean mHasInit = false;
    private Context mContext;

    private GPApiWrapper() {
        try {
            Bundle bundle = ManifestUtils.getManifestMetaData();
            NetTimeUtils.initNetTime();
            if (bundle != null) {
                // Calls the static getInstance of the class named by THIRD_SDK_API_CLASS_NAME with
                // no arguments and casts the result, so that class has to return an IBridgeApi;
                // any failure is printed and swallowed.
                mBase = (IBridgeApi) ReflectUtil.invokeMethod(bundle.getString("THIRD_SDK_API_CLASS_NAME"), "getInstance", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单例
     *
     * @return instance
     */
    public static GPApiWrapper getInstance() {
        // Double-checked: the outer test skips locking once the instance exists, and the inner
        // test inside the lock stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (GPApiWrapper.class) {
                if (instance == null) {
                    instance = new GPApiWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取SDK的版本号
     *
     * @return 返回版本号
     */
    @Override
    public String getVersion() {
        Log.i(TAG, "getVersion");
        // Like most methods below, this only logs and delegates to mBase; the answer comes
        // entirely from the bridge.
        return this.mBase.getVersion();
    }

    /**
     * 设置sdk的log开关
     *
     * @param isOn = true:开启 log打印
     */
    @Override
    public void setLogOpen(boolean isOn) {
        Log.i(TAG, "setLogOpen");
        this.mBase.setLogOpen(isOn);
    }

    /**
     * 初始化sdk，已初始化时直接回调成功
     *
     * @param context 上下文
     * @param appId   应用id
     * @param appKey  应用key
     * @param obsv    初始化回调
     */
    @Override
    public void initSdk(Context context, String appId, String appKey, final IGPSDKInitObsv obsv) {
        Log.i(TAG, "initSdk");
        // Until a success has been recorded, every call re-runs initBridge and posts a fresh init,
        // including calls that arrive while an earlier init is still pending.
        if (!mHasInit) {
            mContext = context;
            mBase.initBridge(ApplicationUtils.getApplication());
            initOnMainUIThread(mBase, context, appId, appKey, obsv);
        } else {
            // Already initialised: report code 0 at once on the caller's thread without touching
            // the bridge.
            final GPSDKInitResult gpsdkInitResult = new GPSDKInitResult();
            gpsdkInitResult.mInitErrCode = 0;
            obsv.onInitFinish(gpsdkInitResult);
            return;
        }

    }

    /**
     * 回调函数是后面的都会在UI线程中执行
     * 因此，最后一个参数是不能获取Looper.myLooper()的
     * 初始化失败时会一直重试，直到成功
     */
    private void initOnMainUIThread(final IBridgeApi base, final Context context, final String appid, final String appkey, final IGPSDKInitObsv obsv) {
        // Posting to the context's main looper runs the bridge init on the UI thread whatever
        // thread called initSdk; context has to be non-null here.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                base.initSdk(context, appid, appkey, new IGPSDKInitObsv() {
                    /**
                     * 初始化结果通知
                     *
                     * @param initResult 错误码为0，则初始化成功，其他的值都为失败
                     */
                    @Override
                    public void onInitFinish(final GPSDKInitResult initResult) {
                        // Only code 0 reaches the caller's observer, and mHasInit is set first, so
                        // code inside that callback already sees the SDK as initialised.
                        if (initResult.mInitErrCode == 0) {
                            mHasInit = true;
                            obsv.onInitFinish(initResult);
                        } else {
                            // Any nonzero code calls the bridge again with this same observer and
                            // no delay, so the caller hears nothing until an attempt succeeds.
                            base.initSdk(context, appid, appkey, this);
                        }

                    }
                });
            }
        });
    }


    /**
     * 判断是否登入
     *
     * @return 返回：true | false
     */
    @Override
    public boolean isLogin() {
        Log.i(TAG, "isLogin");
        return this.mBase.isLogin();
    }

    /**
     * 获取Token
     *
     * @return 返回token
     */
    @Override
    public String getLoginToken() {
        Log.i(TAG, "getLoginToken");
        return this.mBase.getLoginToken();
    }

    /**
     * @return 返回用户id
     */
    @Override
    public String getLoginUin() {
        Log.i(TAG, "getLoginUin");
        return this.mBase.getLoginUin();
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        Log.i(TAG, "logout");
        this.mBase.logout();
    }

    /**
     * 登录接口
     *
     * @param context 上下文
     * @param obsv    登录的回调
     */
    @Override
    public void login(final Context context, final IGPUserObsv obsv) {
        Log.i(TAG, "login");

        // Wraps the caller's observer: code 1 schedules another login attempt, and any other code
        // is passed straight through.
        final IGPUserObsv igpUserObsv = new IGPUserObsv() {
            /**
             * 登录接口的返回，错误码为1时延迟2秒重新登录
             *
             * @param userResult 登录结果
             */
            @Override
            public void onFinish(GPUserResult userResult) {
                if (userResult.mErrCode == 1) {
                    final IGPUserObsv retryObserver = this;
                    // Retries after 2000 ms on the main looper with this wrapper as the observer;
                    // the new login call wraps it again, so a later success travels back through
                    // each wrapper, each passing it on because its code is not 1, until it reaches
                    // the caller's observer.
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login(context, retryObserver);
                        }
                    }, 2000);

                } else {
                    obsv.onFinish(userResult);
                }
            }

        };
        // Deferred so it can run at once or from the init callback; it hands the bridge the
        // activity tracked by ActivityLifeCycleHelper, not the context passed in, and that
        // activity is null until supervision has seen one created or resumed.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mContext = context;
                // An account the bridge already reports as logged in goes through reLogin instead
                // of login; both get the retrying wrapper.
                if (!mBase.isLogin()) {
                    mBase.login(ActivityLifeCycleHelper.getCurrentActivity(), igpUserObsv);
                } else {
                    mBase.reLogin(ActivityLifeCycleHelper.getCurrentActivity(), igpUserObsv);
                }
            }
        };
        if (mHasInit) {
            runnable.run();
        } else {
            // Not yet initialised: init with the Config app id and key, then log in from the init
            // callback.
            initSdk(context, Config.CP_APP_ID, Config.CP_APP_KEY, new IGPSDKInitObsv() {
                @Override
                public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
                    if (gpsdkInitResult.mInitErrCode == 0) {
                        mHasInit = true;
                        runnable.run();
                        return;
                    } else {
                        // A nonzero init code becomes user error code 1, which the wrapper treats
                        // as a retryable failure and answers with another login after 2 seconds.
                        GPUserResult gpUserResult = new GPUserResult();
                        gpUserResult.mErrCode = 1;
                        igpUserObsv.onFinish(gpUserResult);
                        return;
                    }
                }
            });
        }

    }

    /**
     * 登录接口
     *
     * @param context 上下文
     * @param obsv    登录的回调
     */
    @Override
    public void login(Activity context, IGPUserObsv obsv) {
        // The cast picks the Context overload; without it the call would resolve to this method
        // and recurse.
        login((Context) context, obsv);
    }

    /**
     * 重新登录
     *
     * @param context 上下文
     * @param obsv    登录的回调
     */
    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        Log.i(TAG, "reLogin");
        this.mContext = context;
        // Unlike login, this skips the init check and the retry wrapper and gives the caller's
        // observer to the bridge directly.
        this.mBase.reLogin(ActivityLifeCycleHelper.getCurrentActivity(), obsv);
    }

    /**
     * 购买接口
     *
     * @param payParam 游戏价格的信息，更多信息请看 GPSDKGamePayment
     * @param obsv     回调
     */
    @Override
    public void buy(final GPSDKGamePayment payParam, final IGPPayObsv obsv) {
        Log.i(TAG, "buy " + payParam.toString());
        // payParam has to be non-null because toString is called for the log above; the observer
        // reaches the bridge unwrapped.
        this.mBase.buyWithInterception(payParam, obsv);
    }

    /**
     * 上传角色创建信息
     *
     * @param gpsdkPlayerInfo 上传的用户信息
     * @param obsv            回调
     */
    @Override
    public void createPlayerInfo(GPSDKPlayerInfo gpsdkPlayerInfo, IGPUploadPlayerInfoObsv obsv) {
        Log.i(TAG, "createPlayerInfo " + gpsdkPlayerInfo.toString());
        //角色创建
        gpsdkPlayerInfo.mType = 102;
        // uploadPlayerInfo fills blank fields and then sets mType from the cache in changeType
        // before forwarding.
        uploadPlayerInfo(gpsdkPlayerInfo, obsv);
    }


    /**
     * 上传用户信息，空字段会填入默认值
     * <p>
     * 1.当角色第一次进入游戏时，mType为角色创建
     * <p>
     * 2.当角色等级提升时 mType为 角色提升等级
     *
     * @param gpsdkPlayerInfo 上传的用户信息
     * @param obsv            回调
     */
    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo gpsdkPlayerInfo, IGPUploadPlayerInfoObsv obsv) {
        Log.i(TAG, "uploadPlayerInfo " + gpsdkPlayerInfo.toString());
        // Blank fields get fixed defaults, and the object is changed in place, so the caller sees
        // the filled values afterwards. A blank mPlayerId becomes "1", so all such players share
        // one cache entry in changeType.
        if (TextUtils.isEmpty(gpsdkPlayerInfo.mPlayerId)) {
            gpsdkPlayerInfo.mPlayerId = "1";
        }
        if (TextUtils.isEmpty(gpsdkPlayerInfo.mPlayerNickName)) {
            gpsdkPlayerInfo.mPlayerNickName = "unknown";
        }
        if (TextUtils.isEmpty(gpsdkPlayerInfo.mServerId)) {
            gpsdkPlayerInfo.mServerId = "1";
        }
        if (TextUtils.isEmpty(gpsdkPlayerInfo.mServerName)) {
            gpsdkPlayerInfo.mServerName = "1服";
        }
        if (TextUtils.isEmpty(gpsdkPlayerInfo.mGameLevel)) {
            gpsdkPlayerInfo.mGameLevel = "1";
        }
        if (TextUtils.isEmpty(gpsdkPlayerInfo.mGameVipLevel)) {
            gpsdkPlayerInfo.mGameVipLevel = "1";
        }
        if (TextUtils.isEmpty(gpsdkPlayerInfo.mPartyName)) {
            gpsdkPlayerInfo.mPartyName = "";
        }
        // Runs after the defaults so the player id and level used as cache keys and values are
        // never blank.
        changeType(gpsdkPlayerInfo);
        this.mBase.uploadPlayerInfo(gpsdkPlayerInfo, obsv);
    }

    /**
     * Per-process upload count for each player id; only whether an id is present decides if the
     * level is compared. Both maps are static and start empty again in each new process.
     */
    private static HashMap<String, Integer> countMap = new HashMap<String,Integer>();
    private static HashMap<String, Boolean> enterMap = new HashMap<String,Boolean>();

    // 按本地缓存决定上报类型：首次见到角色为102，等级变化为101，其余为100
    private void changeType(GPSDKPlayerInfo gpsdkPlayerInfo) {
        // Example for player 7: the first ever upload stores the create time and level "3" and
        // gives 102; a second upload in the same process at level "4" hits the cache (100), bumps
        // the count from 1 to 2, sees the level differ and gives 101, storing "4"; after a process
        // restart the first upload gives 100 with no level check, because countMap is empty again.
        if (!SPCenter.contains(gpsdkPlayerInfo.mPlayerId + "_create_time")) {
            Log.i(TAG, "do not hit cache");
            // Stores the NetTimeUtils time divided by 1000 under <id>_create_time; later only the
            // presence of this key is checked.
            SPCenter.putLong(gpsdkPlayerInfo.mPlayerId + "_create_time", NetTimeUtils.getTime() / 1000L);
            SPCenter.putString(gpsdkPlayerInfo.mPlayerId + "_level", gpsdkPlayerInfo.mGameLevel);
            gpsdkPlayerInfo.mType = 102;
        } else {
            Log.i(TAG, "hit cache " + SPCenter.getLong(gpsdkPlayerInfo.mPlayerId + "_create_time"));
            // Cached player: start from 100, which the level check below can turn into 101.
            gpsdkPlayerInfo.mType = 100;
        }

        // First upload for this id in this process: start the count at 1 and skip the level
        // comparison, keeping the 102 or 100 set above.
        if(!countMap.containsKey(gpsdkPlayerInfo.mPlayerId)){
            enterMap.put(gpsdkPlayerInfo.mPlayerId,true);
            countMap.put(gpsdkPlayerInfo.mPlayerId,1);
        }else{
            countMap.put(gpsdkPlayerInfo.mPlayerId,countMap.get(gpsdkPlayerInfo.mPlayerId) + 1);
            // Compares with the level stored by the previous upload, which is first written when
            // the player is first seen; the new level is then written back so the next comparison
            // uses this one.
            if(!SPCenter.getString(gpsdkPlayerInfo.mPlayerId + "_level").equals(gpsdkPlayerInfo.mGameLevel)){
                gpsdkPlayerInfo.mType = 101;
            }
            SPCenter.putString(gpsdkPlayerInfo.mPlayerId + "_level", gpsdkPlayerInfo.mGameLevel);
        }
    }

    /**
     * 获取用户的帐号名称
     *
     * @return 返回帐号名称
     */
    @Override
    public String getAccountName() {
        Log.i(TAG, "getAccountName");
        return this.mBase.getAccountName();
    }

    /**
     * 退出游戏
     *
     * @param exitObsv 退出回调
     */
    @Override
    public void exit(IGPExitObsv exitObsv) {
        Log.i(TAG, "exit");
        this.mBase.exit(exitObsv);
    }

    /**
     * 配置渠道SDK
     *
     * @param config 配置值
     */
    @Override
    public void configure(int config) {
        this.mBase.configure(config);
    }

    /**
     * 注册SDK中发生的事件的观察者
     *
     * @param innerEventObserver 观察者
     */
    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver innerEventObserver) {
        Log.i(TAG, "setSDKInnerEventObserver");
        this.mBase.setSDKInnerEventObserver(innerEventObserver);
    }

    /**
     * 获取渠道名，读取清单中的 GP_CHANNEL_NAME
     *
     * @return 返回渠道
     */
    @Override
    public String getChannelName() {
        Log.i(TAG, "getChannelName");
        // "guopan" is returned when the meta-data bundle is null, lacks GP_CHANNEL_NAME or reading
        // it throws.
        String result = "guopan";
        try{
            Bundle bundle = ManifestUtils.getManifestMetaData();
            if(bundle != null){
                result = bundle.getString("GP_CHANNEL_NAME", result);
            }

        }catch (Exception exp){
            exp.printStackTrace();
        }
        return result;
    }

    @Override
    public void onNewIntent(final Activity activity) {
        Log.i(TAG, "onNewIntent");
        // This and the hooks below only reach the bridge if the host activity calls them from its
        // own callbacks.
        this.mBase.onNewIntent(activity);
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        Log.i(TAG, "onActivityResult");
        this.mBase.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
        this.mBase.onStart(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
        this.mBase.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
        this.mBase.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
        this.mBase.onPause(activity);
    }


    @Override
    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
        this.mBase.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
        this.mBase.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
        this.mBase.onStop(activity);
    }

    /**
     * Maps a single Boolean result to a pay error code: true gives 0 and false gives 1000.
     */
    protected GPPayResult toGPPayResult(Object... params) {
        GPPayResult gpPayResult = new GPPayResult();
        // Unboxing throws when the array is empty or the first element is null or not a Boolean.
        boolean ok = (Boolean) params[0];
        if (ok) {
            gpPayResult.mErrCode = 0;
        } else {
            gpPayResult.mErrCode = 1000;
        }
        return gpPayResult;
    }

}
