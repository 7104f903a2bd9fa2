package com.veltevio.sdk.view;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.main.FloatViewSubject;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.ManifestUtils;

/**
 * Sets the SDK up behind a splash, then tells the splash that init is done.
 */
public class SplashTask extends Thread {
    private final SplashActivity mActivity;

    public SplashTask(SplashActivity activity) {
        mActivity = activity;
    }

    @Override
    public void run() {
        initSdkConfig(mActivity);
        mActivity.finishInit();
    }

    /**
     * What ThirdSDKSplashActivity sets up before the game starts: the application, the activity
     * supervision and the CP's ids from the manifest.
     */
    public static void initSdkConfig(Context context) {
        Application application = (Application) context.getApplicationContext();
        // Must come before the meta-data read and any preference access, which both use this
        // application.
        ApplicationUtils.setApplication(application);
        FloatViewSubject.getInstance().init(application);
        ActivityLifeCycleHelper.startSupervision();
        Bundle metaData = ManifestUtils.getManifestMetaData();
        if (metaData != null) {
            // A missing app id reads as 0 and becomes "0"; a missing key leaves null.
            Config.CP_APP_ID = String.valueOf(metaData.getInt("gp_cp_appid"));
            Config.CP_APP_KEY = metaData.getString("gp_cp_appkey");
        }
    }
}
