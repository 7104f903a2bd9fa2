/*
 * Adapts the Nox platform SDK to the shared IBridgeApi contract, so the bridge's init, login,
 * payment, player-info and lifecycle calls reach NoxSDKPlatform and its listener results come back
 * as GP result objects. A single instance from getInstance reads the platform app id and key from
 * manifest meta-data. initSdk has to run first: its callback sets mIsInitOk, which gates the
 * pause, resume and destroy hooks, and it registers the platform logout listener. Each listener
 * turns a numeric platform status into a GP result, through toGPSDKInitResult, toGPPayResult or
 * handleLoginResult, and then notifies the matching observer.
 */
package com.veltevio.sdk.nox;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bignox.sdk.NoxSDKPlatform;
import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.entity.KSUserRoleEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnCreateRoleListener;
import com.bignox.sdk.export.listener.OnEntryListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.ToastUtils;

import java.math.BigDecimal;

/**
 * 夜神平台---Api
 */

public class NoxYeshenApi extends IBridgeApi {

    private static NoxYeshenApi instance;

    /**
     * Java runs the field initializers below before this body, so the manifest values overwrite
     * their empty-string defaults; with no meta-data bundle both stay empty, and a missing key
     * makes getString return null.
     */
    private NoxYeshenApi() {
        Bundle bundle = ManifestUtils.getManifestMetaData();
        if (bundle != null) {
            gp_pid = bundle.getInt(META_KEY_GP_PID);
            mYeshenAppId = bundle.getString(META_KEY_YESHEN_APPID);
            mYeshenAppkey = bundle.getString(META_KEY_YESHEN_APPKEY);

            LogTool.i(TAG, "mYeshenAppId " + mYeshenAppId);
        }
    }

    /**
     * Creates the instance lazily, checking once without the lock and again while holding the
     * class lock, so concurrent first calls build only one instance.
     */
    public static NoxYeshenApi getInstance() {
        if (instance == null) {
            synchronized (NoxYeshenApi.class) {
                if (instance == null) {
                    instance = new NoxYeshenApi();
                }
            }
        }

        return instance;
    }

    /**
     * Written only by the init callback in initSdk; until that callback reports success, the
     * activity lifecycle hooks skip their platform calls.
     */
    private boolean mIsInitOk = false;
    //在夜神平台接的yeshenAppId
    private String mYeshenAppId = "";
    //在夜神平台接的yeshenAppkey
    private String mYeshenAppkey = "";

    private static final String META_KEY_YESHEN_APPKEY = "yeshen_appkey";
    private static final String META_KEY_YESHEN_APPID = "yeshen_appid";

    /**
     * 把渠道自己定义的支付回调参数转为GPPayResult
     * @param params 由渠道自己定义
     * @return 支付回调结果GPPayResult实例           */

    @Override
    protected GPPayResult toGPPayResult(Object... params) {
        // Maps a platform consume status to a GP error code, for example 1502 to 6, 1509 to 4,
        // 1510 to -2, and any unlisted status such as 1503 to 5.
        GPPayResult payResult = new GPPayResult();
        // params[0] is the platform consume status as a boxed Integer, or the Boolean that
        // IBridgeApi.simulatePayment passes for an order it could not place (false: failed).
        int status = params[0] instanceof Boolean ? ((Boolean) params[0] ? 0 : -1) : (int) params[0];
        switch (status) {
            case 0:
                payResult.mErrCode = 0;
                break;
            case 1502:
                payResult.mErrCode = 6;
                break;
            case 1509:
                payResult.mErrCode = 4;
                break;
            case 1510:
                // 消费金额不合法
                payResult.mErrCode = -2;
                break;
            // Catches every non-zero status not listed above, including the -1 made from a false
            // Boolean, so that case reports error code 5.
            default:
                payResult.mErrCode = 5;
                break;
        }
        return payResult;
    }

    @Override
    public void initSdk(final Context context, String appID, String appKey, final IGPSDKInitObsv obsv) {
        // The entity takes the app id and key read from the manifest in the constructor, and the
        // appID and appKey arguments play no part in it.
        KSAppEntity entity = new KSAppEntity();
        entity.setAppId(mYeshenAppId);
        entity.setAppKey(mYeshenAppkey);

        NoxSDKPlatform.init(entity, context, new OnInitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> noxEvent) {
                LogTool.i(TAG, "夜神初始化完成，状态：" + noxEvent.getStatus());
                LogTool.i(TAG, "夜神初始化完成，msg：" + noxEvent.getMessage());
                // The raw init status goes through toGPSDKInitResult, and the observer receives
                // that converted result even when init failed.
                GPSDKInitResult initResult = toGPSDKInitResult(noxEvent.getStatus());
                if (obsv != null) {
                    obsv.onInitFinish(initResult);
                }
                // Set from the status init reported, so the lifecycle hooks below forward to the
                // platform only after an init that succeeded.
                mIsInitOk = initResult.mInitErrCode == 0;

                // Registered on every init callback, whatever the status, so a logout the platform
                // reports on its own reaches the bridge as notifySDKLogoutSuccess.
                NoxSDKPlatform.getInstance().registerLogoutListener(new OnLogoutListener() {
                    @Override
                    public void finish(NoxEvent<KSUserEntity> noxEvent) {
                        notifySDKLogoutSuccess();
                    }
                });
            }
        });
    }

    @Override
    public void logout() {
        // Only logs the status and message; no observer is notified from this callback.
        NoxSDKPlatform.getInstance().noxLogout(new OnLogoutListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {
                LogTool.i(TAG, "注销,状态码：" + noxEvent.getStatus());
                LogTool.i(TAG, "注销,msg：" + noxEvent.getMessage());
            }
        });
    }

    /**
     * 把渠道自己定义的SDK初始化回调参数转为GPSDKInitResult
     * @param params 由渠道自己定义
     * @return 初始化回调结果GPSDKInitResult实例
     */
    @Override
    protected GPSDKInitResult toGPSDKInitResult(Object... params)
    {
        GPSDKInitResult result = new GPSDKInitResult();
        // params[0] must be a boxed Integer, since the cast unboxes it and would fail on any other
        // type or on null.
        int status = (int)params[0];
        switch (status) {
            // Status 1004 leaves mInitErrCode at the value GPSDKInitResult starts with, while 1005
            // sets it to 0 and every other status sets it to 1.
            case
                    1004:
                break;
            case
                    1005:
                result.mInitErrCode = 0;
                break;
            default:
                result.mInitErrCode = 1;
                break;

        }

        return result;
    }

    @Override
    public void login(final Context context, final IGPUserObsv obsv) {
        NoxSDKPlatform.getInstance().noxLogin(new OnLoginListener() {

            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {
                // The login outcome is handled in handleLoginResult, which reply and observer
                // notification both go through.
                handleLoginResult(noxEvent, obsv);
            }
        });
    }

    @Override
    public void reLogin(final Context context, final IGPUserObsv obsv) {
        // Logs out first and starts a fresh login inside the logout callback, whatever status the
        // logout reported, so the login never overlaps the logout.
        NoxSDKPlatform.getInstance().noxLogout(new OnLogoutListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {
                NoxSDKPlatform.getInstance().noxLogin(new OnLoginListener() {
                    @Override
                    public void finish(NoxEvent<KSUserEntity> noxEvent) {
                        handleLoginResult(noxEvent, obsv);
                    }
                });
            }
        });
    }

    @Override
    public void uploadPlayerInfo(final GPSDKPlayerInfo gpsdkPlayerInfo, final IGPUploadPlayerInfoObsv obsv) {
        String userid = gpsdkPlayerInfo.mPlayerId;
        String nickName = gpsdkPlayerInfo.mPlayerNickName;
        String gameLevel = gpsdkPlayerInfo.mGameLevel;
        String serverId = gpsdkPlayerInfo.mServerId;
        String serverName = gpsdkPlayerInfo.mServerName;
        //夜神上传信息
        KSUserRoleEntity ksUserRoleEntity = new KSUserRoleEntity();
        // Concatenation turns the balance into a string, whatever its numeric type; the gender
        // sent is always the fixed value in the next line.
        ksUserRoleEntity.setBalance("" + gpsdkPlayerInfo.mBalance);
        ksUserRoleEntity.setGender("女");
        ksUserRoleEntity.setPartyName(gpsdkPlayerInfo.mPartyName);
        ksUserRoleEntity.
                setRoleCreateTime(getRoleCreateTime(gpsdkPlayerInfo));
        ksUserRoleEntity.setRoleGrade(gpsdkPlayerInfo.mGameLevel);
        ksUserRoleEntity.setRoleName(gpsdkPlayerInfo.mPlayerNickName);
        ksUserRoleEntity.setRoleId(gpsdkPlayerInfo.mPlayerId);
        ksUserRoleEntity.setServerId(gpsdkPlayerInfo.mServerId);
        ksUserRoleEntity.setServerName(gpsdkPlayerInfo.mServerName);

        // Player info of type 102 goes to noxCreateRole, and every other type goes to
        // noxEntryGame.
        if (gpsdkPlayerInfo.mType == 102) {
            // 创建角色
            NoxSDKPlatform.getInstance().noxCreateRole(ksUserRoleEntity, new OnCreateRoleListener() {
                @Override
                public void finish(NoxEvent<KSUserRoleEntity> noxEvent) {
                    // Reports 0 to the observer without reading the platform status in noxEvent.
                    notifyGuopanUploadInfoObsv(obsv, 0);
                }
            });
        } else {
            NoxSDKPlatform.getInstance().noxEntryGame(ksUserRoleEntity, new OnEntryListener() {
                @Override
                public void finish(NoxEvent<KSUserRoleEntity> noxEvent) {
                    // As in the role-creation branch, the observer gets 0 whatever status the
                    // platform returned.
                    notifyGuopanUploadInfoObsv(obsv, 0);
                }
            });
        }
    }

    /**
     * Status 0 goes on to put3rdUserInfoInMap_simulateLogin, which reports to the observer. Every
     * other status is logged and reported to the observer as its error code. In those branches
     * user may be null, so each one checks before calling toString.
     */
    protected void handleLoginResult(NoxEvent<KSUserEntity> noxEvent, IGPUserObsv obsv) {
        KSUserEntity user = noxEvent.getObject();
        // On success the uid becomes both openId and openName, and the access token is passed on;
        // put3rdUserInfoInMap_simulateLogin then reports to the observer.
        if (noxEvent.getStatus() == 0) {
            String token = user.getAccessToken();
            String openId = user.getUid();
            String openName = "" + user.getUid();

            LogTool.i(TAG, "getLoginName " + user.getLoginName());
            LogTool.i(TAG, "getUserName " + user.getUserName());
            LogTool.i(TAG, "getName " + user.getName());
            LogTool.i(TAG, "getNickName " + user.getNickName());
            LogTool.i(TAG, "getUserType " + user.getUserType());
            LogTool.i(TAG, "toString " + user.toString());

            put3rdUserInfoInMap_simulateLogin(openId, openName, token, obsv);
        } else if (noxEvent.getStatus() == 1116) {
            LogTool.i(TAG, "登录取消,状态码：" + noxEvent.getStatus() + "," + (user == null ? "" : user.toString()));
        } else if (noxEvent.getStatus() == 1003) {
            LogTool.i(TAG, "未初始化,状态码：" + noxEvent.getStatus() + "," + (user == null ? "" : user.toString()));
        } else if (noxEvent.getStatus() == 1004) {
            LogTool.i(TAG, "正在初始化中,状态码：" + noxEvent.getStatus() + "," + (user == null ? "" : user.toString()));
        } else if (noxEvent.getStatus() == 1006) {
            LogTool.i(TAG, "初始化失败,状态码：" + noxEvent.getStatus() + "," + (user == null ? "" : user.toString()));
        } else {
            LogTool.i(TAG, "状态码：" + noxEvent.getStatus() + ",msg:" + noxEvent.getMessage() + ",obj:" + (user == null ? "" : user.toString()));
        }
        // Every non-zero status, including cancel (1116) and the init states 1003, 1004 and 1006,
        // reaches the observer as that raw status.
        if (noxEvent.getStatus() != 0) {
            notifyGuopanUserObsv(obsv, noxEvent.getStatus());
        }
    }

    @Override
    public void buy(final GPSDKGamePayment payParam, final IGPPayObsv obsv) {
        KSConsumeEntity ksConsumeEntity = new KSConsumeEntity();
        //商品名称
        ksConsumeEntity.setGoodsTitle(payParam.mItemName);
        //商品描述
        ksConsumeEntity.setGoodsDesc(payParam.mPaymentDes);
        //游戏订单id  唯一
        ksConsumeEntity.setGoodsOrderId(payParam.mSerialNumber);
        // The order amount comes from getPayMoneyInFen, and mReserved is passed through as private
        // info.
        ksConsumeEntity.setOrderCoin(getPayMoneyInFen(payParam));
        ksConsumeEntity.setPrivateInfo(payParam.mReserved);
        NoxSDKPlatform.getInstance().noxConsume(ksConsumeEntity, new OnConsumeListener() {

            @Override
            public void finish(NoxEvent<KSConsumeEntity> noxEvent) {
                // Status 0 and the cancel status 1509 are only logged, while 1510, 1503 and any
                // other status are also shown as a toast.
                if (noxEvent.getStatus() == 0) {
                    LogTool.i(TAG, "成功购买,status:" + noxEvent.getStatus() + (noxEvent.getObject() != null ? noxEvent.getObject().toString() : ""));
                } else if (noxEvent.getStatus() == 1510) {
                    String infoString = "消费金额不合法,status:" + noxEvent.getStatus() + (noxEvent.getObject() != null ? noxEvent.getObject().toString() : "");
                    LogTool.i(TAG, infoString);
                    ToastUtils.show(infoString);
                } else if (noxEvent.getStatus() == 1509) {
                    LogTool.i(TAG, "您取消了购买,status:" + noxEvent.getStatus() + (noxEvent.getObject() != null ? noxEvent.getObject().toString() : ""));
                } else if (noxEvent.getStatus() == 1503) {
                    String infoString = "购买失败,status:" + noxEvent.getStatus() + (noxEvent.getObject() != null ? noxEvent.getObject().toString() : "");
                    LogTool.i(TAG, infoString);
                    ToastUtils.show(infoString);
                } else {
                    String infoString = "status:" + noxEvent.getStatus() + (noxEvent.getObject() != null ? noxEvent.getObject().toString() : "");
                    LogTool.i(TAG, infoString);
                    ToastUtils.show(infoString);
                }
                if (obsv != null) {
                    // The observer is called after logging, for every status, with the status
                    // converted through toGPPayResult.
                    obsv.onPayFinish(toGPPayResult(noxEvent.getStatus()));
                }
            }
        });
    }

    @Override
    public boolean isLogin() {
        // Reports the platform's own login state, not one kept by this class.
        return NoxSDKPlatform.getInstance().noxCheckLogin();
    }

    /**
     * Converts a decimal amount string to a whole count of hundredths: "12.34" gives 1234, and
     * longValue drops any leftover fraction, so "0.015" gives 1. A string BigDecimal cannot parse
     * throws NumberFormatException.
     */
    public static Long convertMoneyToLong(String money) {
        BigDecimal yuan = new BigDecimal(money);
        BigDecimal fenPerYuan = new BigDecimal("100");
        return yuan.multiply(fenPerYuan).longValue();
    }

    @Override
    protected void innerOnActivityDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
        // Skipped unless init reported success, so an activity destroyed before or after a failed
        // init never calls into the platform.
        if (mIsInitOk) {
            NoxSDKPlatform.getInstance().noxDestroy();
        }
    }

    @Override
    protected void innerOnActivityPaused(Activity activity) {
        Log.i(TAG, "onPause");
        // Gated on mIsInitOk in the same way as destroy, so a pause before init finishes is not
        // forwarded.
        if (mIsInitOk) {
            NoxSDKPlatform.getInstance().noxPause();
        }
    }

    @Override
    protected void innerOnActivityResumed(Activity activity) {
        Log.i(TAG, "onResume");
        // Forwards resume only once init has succeeded; a resume that comes earlier is logged and
        // then dropped.
        if (mIsInitOk) {
            NoxSDKPlatform.getInstance().noxResume();
        }
    }
}
