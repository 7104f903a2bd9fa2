/*
 * Splash screen that starts SDK init and stays open until InitBroadcastReceiver reports success.
 * The static sIsInit flag lets later launches in the same process finish at once. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.veltevio.sdk.view;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.veltevio.sdk.util.SPKey;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

public class WDJSplashActivity extends SplashActivity {

    /**
     * Shared across instances; it is set by InitBroadcastReceiver.
     */
    static boolean sIsInit = false;
    private InitBroadcastReceiver mInitBroadcastReceiver;
    private WandouGamesApi mWandouGameApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInitBroadcastReceiver = new InitBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter(SPKey.GP_SDK_INIT_ACTION);
        // From API 33 a dynamically registered receiver must declare its export state.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mInitBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mInitBroadcastReceiver, intentFilter);
        }

        if(!sIsInit){
            mWandouGameApi = new WandouGamesApi();
            mWandouGameApi.setLogEnabled(false);
            mWandouGameApi.init(this);
        }else{
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Caught so that a failing unregister cannot break teardown.
            unregisterReceiver(mInitBroadcastReceiver);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
