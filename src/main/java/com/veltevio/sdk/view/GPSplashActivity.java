/*
 * Splash activity variant that starts a SplashTask for itself once the base onCreate has run.
 */
package com.veltevio.sdk.view;

import android.os.Bundle;

public class GPSplashActivity extends SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SplashTask(this).start();

    }
}
