/*
 * Stand-in for the Nox platform SDK (sign-in and payment service, not rebuilt here): the platform.
 * It signs in one local account and answers every payment unpaid (status 1503); only a test's
 * own call to markNextConsumePaid() lets the next payment through.
 */
package com.bignox.sdk;

import android.content.Context;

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

import java.util.UUID;

public class NoxSDKPlatform {
    public static final int STATUS_OK = 0;
    public static final int STATUS_NOT_INIT = 1003;
    public static final int STATUS_INIT_OK = 1005;
    public static final int STATUS_INIT_FAIL = 1006;
    public static final int STATUS_CONSUME_FAIL = 1503;

    private static NoxSDKPlatform sInstance;

    private KSAppEntity mApp;
    private boolean mInitOk = false;
    private OnLogoutListener mLogoutListener;
    private KSUserEntity mUser;
    private boolean mNextConsumePaid = false;
    private KSConsumeEntity mLastConsume;
    private String mLastRoleCall;

    public static void init(KSAppEntity entity, Context context, OnInitListener listener) {
        boolean ok = entity != null && !isEmpty(entity.getAppId()) && !isEmpty(entity.getAppKey());
        getInstance().mApp = entity;
        getInstance().mInitOk = ok;
        listener.finish(new NoxEvent<KSAppEntity>(ok ? STATUS_INIT_OK : STATUS_INIT_FAIL,
                ok ? "init success" : "app id or key missing", entity));
    }

    public static synchronized NoxSDKPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new NoxSDKPlatform();
        }
        return sInstance;
    }

    public void registerLogoutListener(OnLogoutListener listener) {
        mLogoutListener = listener;
    }

    /** Signs the local account in with a fresh token. */
    public void noxLogin(OnLoginListener listener) {
        if (!mInitOk) {
            listener.finish(new NoxEvent<KSUserEntity>(STATUS_NOT_INIT, "not initialised", null));
            return;
        }
        mUser = new KSUserEntity(String.valueOf(Math.abs(mApp.getAppId().hashCode() % 100000)),
                UUID.randomUUID().toString().replace("-", ""));
        listener.finish(new NoxEvent<KSUserEntity>(STATUS_OK, "login success", mUser));
    }

    public void noxLogout(OnLogoutListener listener) {
        KSUserEntity user = mUser;
        mUser = null;
        listener.finish(new NoxEvent<KSUserEntity>(STATUS_OK, "logout success", user));
    }

    public boolean noxCheckLogin() {
        return mUser != null;
    }

    public void noxConsume(KSConsumeEntity entity, OnConsumeListener listener) {
        mLastConsume = entity;
        int status = mUser != null && mNextConsumePaid ? STATUS_OK : STATUS_CONSUME_FAIL;
        mNextConsumePaid = false;
        listener.finish(new NoxEvent<KSConsumeEntity>(status, status == STATUS_OK ? "paid" : "not paid", entity));
    }

    public void noxCreateRole(KSUserRoleEntity entity, OnCreateRoleListener listener) {
        mLastRoleCall = "noxCreateRole " + entity;
        listener.finish(new NoxEvent<KSUserRoleEntity>(STATUS_OK, "role created", entity));
    }

    public void noxEntryGame(KSUserRoleEntity entity, OnEntryListener listener) {
        mLastRoleCall = "noxEntryGame " + entity;
        listener.finish(new NoxEvent<KSUserRoleEntity>(STATUS_OK, "entered", entity));
    }

    public void noxPause() {
    }

    public void noxResume() {
    }

    public void noxDestroy() {
    }

    /** For tests: the player pays the next order. */
    public void markNextConsumePaid() {
        mNextConsumePaid = true;
    }

    /** For tests: the last order handed to the platform. */
    public KSConsumeEntity getLastConsume() {
        return mLastConsume;
    }

    /** For tests: the last role report, "noxCreateRole ..." or "noxEntryGame ...". */
    public String getLastRoleCall() {
        return mLastRoleCall;
    }

    /** For tests: the player logs out from the platform's own menu. */
    public void logoutFromMenu() {
        KSUserEntity user = mUser;
        mUser = null;
        if (mLogoutListener != null) {
            mLogoutListener.finish(new NoxEvent<KSUserEntity>(STATUS_OK, "logout from menu", user));
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
