/*
 * Integer codes for blank-activity lifecycle events, a logout broadcast and any activity's
 * onCreate; the nine values are unique and run from 1001 to 1009.
 */
package com.veltevio.sdk.main;

/**
 * Values do not follow callback order: onStop is 1005 while onResume is 1003 and onPause 1004, and
 * onSaveInstanceState is 1006, just before onDestroy at 1007.
 */
public class SubType {
    /* ------------BlankActivity------------ */

    // BlankActivity->onCreate()
    public static final int ST_BLANK_ACTIVITY_ON_CREATED = 1001;

    // BlankActivity->onStart()
    public static final int ST_BLANK_ACTIVITY_ON_STARTED = 1002;

    // BlankActivity->onStop()
    public static final int ST_BLANK_ACTIVITY_ON_STOPPED = 1005;

    // BlankActivity->onResume()
    public static final int ST_BLANK_ACTIVITY_ON_RESUMED = 1003;

    // BlankActivity->onPause()
    public static final int ST_BLANK_ACTIVITY_ON_PAUSED = 1004;

    // BlankActivity->onDestory()
    public static final int ST_BLANK_ACTIVITY_ON_DESTROYED = 1007;

    // BlankActivity->onSaveInstanceState()
    public static final int ST_BLANK_ACTIVITY_ON_SAVE_STATE = 1006;

    /* ------------BroadCast------------ */

    // 注销广播
    public static final int ST_LOGOUT_BROADCAST = 1008;

    /* ------------任意Activity的生命周期------------ */

    public static final int ST_ANY_ACTIVITY_ON_CREATED = 1009;

}
