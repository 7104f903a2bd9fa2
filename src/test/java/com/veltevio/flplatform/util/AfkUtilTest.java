/*
 * Robolectric tests for AfkUtil's static helpers: manifest metadata, version code and package
 * name, resource ids by name, the network check and toasts. Each test first binds AfkUtil to a
 * newly set-up activity. One test then clears that activity to check the values used before init.
 */
package com.veltevio.flplatform.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.veltevio.mt.gp.yeshen.R;
import com.veltevio.testing.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AfkUtilTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The helpers read from the activity given here, so it has to be set before each test.
        AfkUtil.init(activity);
    }

    @Test
    public void readsManifestValues() {
        assertEquals("yeshen", AfkUtil.getMetaValue("GP_CHANNEL_NAME"));
        assertNull(AfkUtil.getMetaValue("NO_SUCH_KEY"));
        assertEquals(1005, AfkUtil.getVersionCode());
        assertEquals("com.veltevio.mt.gp.yeshen", AfkUtil.getPackName());
        // Without an activity, the helpers fall back to fixed values: "anysdk" for AGENT_CODE, ""
        // for other keys and a fixed package name.
        GameHost.setStatic(AfkUtil.class.getName(), "mActivity", null); // before init
        assertEquals("anysdk", AfkUtil.getMetaValue("AGENT_CODE"));
        assertEquals("", AfkUtil.getMetaValue("GP_CHANNEL_NAME"));
        assertEquals("com.veltevio.afk", AfkUtil.getPackName());
    }

    @Test
    public void findsResourceIdsByName() {
        assertEquals(R.string.afk_app_name, AfkUtil.getResourceId(activity, "afk_app_name", "string"));
        assertEquals(R.drawable.afk, AfkUtil.getResourceId("afk", "drawable"));
        // An unknown name gives 0, as Resources.getIdentifier does. A null context gives -1.
        assertEquals(0, AfkUtil.getResourceId(activity, "no_such_name", "string"));
        assertEquals(-1, AfkUtil.getResourceId(null, "afk_app_name", "string"));
    }

    @Test
    public void networkAvailableOnlyWhenConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertFalse(AfkUtil.isNetworkAvailable());
        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        assertTrue(AfkUtil.isNetworkAvailable());
        // No active network at all also counts as unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AfkUtil.isNetworkAvailable());
    }

    @Test
    public void toastShowsText() {
        AfkUtil.toast("hello");
        // The toast is posted to the main looper, so it is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
