// Stand-in for com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi: the channel game API entry
// point, here set up on top of this project's own SDK bridge.
package com.wandoujia.mariosdk.plugin.api.api;

import android.content.Context;

import com.veltevio.sdk.bridge.WdjGPApi;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.view.SplashTask;

public class WandouGamesApi {
    /** Set to true by the init broadcast receiver once the SDK reports a successful init. */
    public static boolean isReady;

    public WandouGamesApi() {
    }

    public void setLogEnabled(boolean enabled) {
        LogTool.setLogOn(enabled);
    }

    /** Does the launcher splash's set-up, then starts the SDK init with the manifest's ids. */
    public void init(Context context) {
        SplashTask.initSdkConfig(context);
        WdjGPApi.getInstance().initSdk(context, Config.CP_APP_ID, Config.CP_APP_KEY, null);
    }
}
