package com.veltevio.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.afk.FanRen;
import com.veltevio.sdk.plugin.main.PluginManager;
import com.veltevio.sdk.plugin.main.dynamic.ProxyPluginInfo;
import com.veltevio.sdk.plugin.model.PluginApkInfo;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.view.PluginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The plugin loader reading a real APK's binary manifest. */
@RunWith(RobolectricTestRunner.class)
public class PluginManifestTest {
    /** This app's own resource APK, made by the build with its compiled AndroidManifest.xml. */
    private static final String APK = new File("target/resources.ap_").getAbsolutePath();

    @Test
    public void parsedPluginManifestClosesTheLoadingScreen() {
        ApplicationUtils.setApplication(RuntimeEnvironment.getApplication());
        PluginManager.getInstance().getSession().setState(0); // no plugin loaded yet, as in a new process
        PluginActivity loading = Robolectric.buildActivity(PluginActivity.class,
                new Intent().putExtra("GP_SDK_LOADINGACTIVITY", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsLoading(loading));

        ProxyPluginInfo plugin = new ProxyPluginInfo(new PluginApkInfo(APK));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.veltevio.mt.gp.yeshen", plugin.getPackageInfo().packageName);
        assertEquals(ThirdSDKSplashActivity.class.getName(),
                plugin.findActivityByAction(Intent.ACTION_MAIN).name);
        assertNotNull(plugin.getRegisteredActivity(FanRen.class.getName()));
        assertEquals(3, PluginManager.getInstance().getSession().getState());
        assertTrue(loading.isFinishing());
        assertFalse(showsLoading(loading));
    }

    /** Whether the activity's loading overlay window with its message is on screen. */
    private static boolean showsLoading(PluginActivity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View window : windows.getViews()) {
            if (window instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) window).getChildCount(); i++) {
                    View child = ((ViewGroup) window).getChildAt(i);
                    if (child instanceof TextView && "加载中…".equals(((TextView) child).getText().toString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
