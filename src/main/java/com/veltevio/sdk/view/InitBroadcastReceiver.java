/*
 * Handles the SDK init result broadcast for a WDJSplashActivity: a result of 0 sets both shared
 * ready flags and finishes the splash, while any other value is ignored and the splash stays open.
 */
package com.veltevio.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltevio.sdk.util.SPKey;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

public class InitBroadcastReceiver extends BroadcastReceiver {
    final WDJSplashActivity activity;

    public InitBroadcastReceiver(WDJSplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(SPKey.GP_SDK_INIT_ACTION)){
            // A broadcast without the result extra reads as 0, so it is treated as success.
            int result = intent.getIntExtra(SPKey.GP_SDK_INIT_RESULT, 0);
            switch(result){
                case 0:
                    WDJSplashActivity.sIsInit = true;
                    WandouGamesApi.isReady = true;
                    activity.finish();
                    break;
            }
        }
    }
}
