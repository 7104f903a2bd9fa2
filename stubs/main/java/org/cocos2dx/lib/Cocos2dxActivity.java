/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is native and not part of this
 * project): it keeps the context that the platform layer reads and shows the game's view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    public static Context sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(new Cocos2dxGLSurfaceView(this), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
    }

    public static boolean isAndroidEmulator() {
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT;
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        return product.contains("sdk") || product.contains("emulator") || fingerprint.startsWith("generic")
                || fingerprint.contains("robolectric");
    }
}
