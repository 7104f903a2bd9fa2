package com.veltevio.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;

/**
 * Base of the splashes: it closes once the splash time (1001) and the SDK init (1002) are both
 * done, and then opens the game's activity named by MAIN_ACTIVITY_NAME.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    private static final long SPLASH_TIME = 3000;
    /**
     * When on, the base shows its own splash for SPLASH_TIME; when off, the subclass shows its
     * own and says when it is over.
     */
    public static boolean GP_SPLASH_ON = true;

    /**
     * Splash and init each set one flag; the splash closes only once both are set.
     */
    boolean mIsSplashFinish = false;
    boolean mIsInitFinish = false;
    protected SplashMessageHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any message is sent, so finishSplash and finishInit need onCreate to have
        // run.
        mHandler = new SplashMessageHandler(this);
        if (GP_SPLASH_ON) {
            TextView splash = new TextView(this);
            splash.setBackgroundColor(Color.parseColor("#1e3a5f"));
            splash.setTextColor(Color.WHITE);
            splash.setGravity(Gravity.CENTER);
            splash.setText("Loading");
            setContentView(splash);
            // Message 1001 after SPLASH_TIME, 3 seconds, ends the built-in splash.
            mHandler.sendEmptyMessageDelayed(1001, SPLASH_TIME);
        } else {
            mIsSplashFinish = true;
        }
    }

    protected void finishSplash() {
        mHandler.sendEmptyMessage(1001);
    }

    protected void finishInit() {
        mHandler.sendEmptyMessage(1002);
    }

    @Override
    public void finish() {
        // isFinishing is still false on the first call only, so the game activity is started once
        // however often finish is called.
        if (!isFinishing()) {
            startMainActivity();
        }
        super.finish();
    }

    private void startMainActivity() {
        try {
            // Missing meta-data or an unknown class name is logged and the splash still closes.
            String name = ManifestUtils.getManifestMetaData().getString(IBridgeApi.META_KEY_MAIN_ACTIVITY);
            startActivity(new Intent(this, Class.forName(name)));
        } catch (Exception e) {
            LogTool.e(TAG, "MAIN_ACTIVITY_NAME can not start: " + e);
        }
    }
}
