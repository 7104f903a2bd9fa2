/*
 * Tracks the process's current Activity and turns activity lifecycle events into FloatViewSubject
 * notifications. startSupervision reads a main activity class name from the manifest meta-data,
 * then registers an Application.ActivityLifecycleCallbacks. Every created activity raises
 * ST_ANY_ACTIVITY_ON_CREATED, and each lifecycle step of the activity whose canonical name matches
 * the meta-data value raises the matching ST_BLANK_ACTIVITY_* event. GPApiWrapper passes the
 * static mCurrentActivity kept here to the bridge for login and reLogin, so supervision has to
 * start before the first activity is created.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.veltevio.sdk.main.FloatViewSubject;
import com.veltevio.sdk.main.SubType;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.StringUtils;

/**
 * 监控当前活动的activity的声明周期
 */
public class ActivityLifeCycleHelper {

    private static final String TAG = "IBridgeApi";

    /**
     * Written on create and on resume only; pause, stop and destroy leave it as is, so it holds
     * the last activity seen, and it stays null until the callbacks are registered and fire.
     */
    private static Activity mCurrentActivity; // 当前的活跃activity
    /**
     * Empty means no activity counts as the main one, which turns off every ST_BLANK_ACTIVITY_*
     * notification.
     */
    private static String MAIN_ACTIVITY_NAME = "";

    /**
     * Returns whatever the callbacks last stored; null before supervision has seen any activity.
     */
    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * 开启Activity生命周期观察
     */
    public static void startSupervision() {

        Application context = ApplicationUtils.getApplication();
        Bundle bundle = ManifestUtils.getManifestMetaData();
        if (bundle != null) {
            // A null bundle leaves the previous value; a missing or empty key is reset to an empty
            // string, so the name checks in the callbacks short-circuit.
            MAIN_ACTIVITY_NAME = bundle.getString(IBridgeApi.META_KEY_MAIN_ACTIVITY);
            if(StringUtils.isEmpty(MAIN_ACTIVITY_NAME)){
                MAIN_ACTIVITY_NAME = "";
            }
        }

        // Registration needs API 14 and a non-null Application; otherwise nothing is registered
        // and getCurrentActivity stays null. Each call registers another callback, so calling this
        // twice doubles every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && context != null) {
            context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.i(TAG, "onActivityCreated: " + activity.getClass().getName());
                    // Stored before notifying, so an observer that reads getCurrentActivity during
                    // the notification gets this activity.
                    mCurrentActivity = activity;
                    FloatViewSubject.getInstance().notifyUI(SubType.ST_ANY_ACTIVITY_ON_CREATED, activity);
                    // The match is case-insensitive against getCanonicalName, so the meta-data
                    // value has to be the fully qualified class name; the empty check stops a
                    // blank value from ever matching.
                    if(!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())){
                        FloatViewSubject.getInstance().notifyUI(SubType.ST_BLANK_ACTIVITY_ON_CREATED, activity);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.i(TAG, "onActivityStarted: " + activity.getClass().getName());
                    if(!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())){
                        FloatViewSubject.getInstance().notifyUI(SubType.ST_BLANK_ACTIVITY_ON_STARTED, activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Log.i(TAG, "innerOnActivityResumed: " + activity.getClass().getName());
                    // Updated again on resume, so returning to an earlier activity makes it
                    // current once more.
                    mCurrentActivity = activity;
                    if(!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())){
                        FloatViewSubject.getInstance().notifyUI(SubType.ST_BLANK_ACTIVITY_ON_RESUMED, activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.i(TAG, "innerOnActivityPaused: " + activity.getClass().getName());
                    if(!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())){
                        FloatViewSubject.getInstance().notifyUI(SubType.ST_BLANK_ACTIVITY_ON_PAUSED, activity);
                    }
                }


                @Override
                public void onActivityStopped(Activity activity) {
                    Log.i(TAG, "onActivityStopped: " + activity.getClass().getName());
                    if(!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())){
                        FloatViewSubject.getInstance().notifyUI(SubType.ST_BLANK_ACTIVITY_ON_STOPPED, activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.i(TAG, "onActivitySaveInstanceState: " + activity.getClass().getName());
                    if(!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())){
                        FloatViewSubject.getInstance().notifyUI(SubType.ST_BLANK_ACTIVITY_ON_SAVE_STATE, activity);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Log.i(TAG, "onActivityDestroyed: " + activity.getClass().getName());
                    if(!StringUtils.isEmpty(MAIN_ACTIVITY_NAME) && MAIN_ACTIVITY_NAME.equalsIgnoreCase(activity.getClass().getCanonicalName())){
                        FloatViewSubject.getInstance().notifyUI(SubType.ST_BLANK_ACTIVITY_ON_DESTROYED, activity);
                    }
                }
            });
        }
    }


}
