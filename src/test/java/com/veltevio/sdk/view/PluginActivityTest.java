/*
 * Runs PluginActivity under Robolectric in two modes chosen by intent extras. One mode is a
 * loading screen that keeps a progress overlay window up until the plugin manifest is parsed. The
 * other is a permission request that reports back through two static runnables on PluginActivity.
 * setUp resets the application, the plugin session state and those runnables before each test.
 * startLoading and startRequest build the activity through its whole lifecycle, and overlay finds
 * the loading window by its first child. Results are read from isFinishing, the two counters and
 * the shadow's record of the last permission request.
 */
package com.veltevio.sdk.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevio.sdk.plugin.main.PluginManager;
import com.veltevio.sdk.plugin.main.support.loader.PluginLoader;
import com.veltevio.sdk.util.ApplicationUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The plugin activity's loading screen and its permission request. */
@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
    /**
     * onRequestPermissionsResult pairs grant results with requestedPermissions by index, so the
     * result arrays below follow this order: camera first, audio second.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * JUnit makes a new test instance per test, but setUp does not reset these, so the second
     * setUp inside one test keeps counting; that is why the first permission test ends at 2
     * successes.
     */
    private final AtomicInteger successes = new AtomicInteger();
    private final AtomicInteger failures = new AtomicInteger();

    @Before
    public void setUp() {
        ApplicationUtils.setApplication(RuntimeEnvironment.getApplication());
        PluginManager.getInstance().getSession().setState(0); // no plugin loaded yet, as in a new process
        // The runnables are static on PluginActivity, so each test must rebind them to its own
        // counters, or callbacks would count into an earlier instance's counters.
        PluginActivity.mRequestSuccessRunnable = successes::incrementAndGet;
        PluginActivity.mRequestFailRunnable = failures::incrementAndGet;
    }

    @Test
    public void loadingScreenStaysUntilThePluginManifestIsParsed() {
        PluginActivity loading = startLoading();
        ViewGroup overlay = overlay(loading);
        // The overlay holds the ProgressBar at index 0 and the label at index 1; overlay() relies
        // on index 0 to find the window at all.
        ProgressBar icon = (ProgressBar) overlay.getChildAt(0);
        assertNotNull(icon.getIndeterminateDrawable());
        assertTrue(icon.getAnimation() instanceof RotateAnimation);
        assertEquals("加载中…", ((TextView) overlay.getChildAt(1)).getText().toString());

        // While the plugin is loading, back is swallowed and the activity keeps running.
        loading.onBackPressed();
        assertFalse(loading.isFinishing());

        PluginLoader.onManifestParsed();
        // Idling lets main-looper work queued by the parse run before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isFinishing());
        assertNull(overlay(loading));
        // State moves from the 0 set in setUp to 3 once the manifest is parsed; a later loading
        // screen checks this state.
        assertEquals(3, PluginManager.getInstance().getSession().getState());

        // Once the plugin is parsed, a new loading screen closes at once.
        PluginActivity late = startLoading();
        // With state already 3, the activity finishes during setup and never adds an overlay.
        assertTrue(late.isFinishing());
        assertNull(overlay(late));
    }

    @Test
    public void grantedPermissionsSucceedAtOnceAndMissingOnesAreRequested() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With both permissions granted, nothing is requested: the activity finishes during setup
        // and runs the success callback once.
        assertTrue(startRequest().isFinishing());
        assertEquals(1, successes.get());

        setUp(); // the next request, with its own callbacks
        // RECORD_AUDIO stays granted from the first request, so only CAMERA is requested and the
        // requested array has one entry.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PluginActivity activity = startRequest();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The same result is delivered twice, yet successes rises only from 1 to 2, so a repeated
        // result does not run the success callback again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(2, successes.get()); // once for each request
        assertEquals(0, failures.get());
    }

    @Test
    public void deniedPermissionShowsTheMessageThenFails() {
        // Both permissions are denied, so both are requested. The result then grants camera and
        // denies audio, and one denial is enough to fail.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        PluginActivity activity = startRequest();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("需要相机和录音权限", shadowOf(dialog).getMessage().toString());
        // The message comes from the request's message extra, and the activity waits on the dialog
        // rather than failing at once.
        assertFalse(activity.isFinishing());
        // Only the positive button leads to finish and the fail callback, run after the looper
        // idles.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, failures.get());
        assertEquals(0, successes.get());
    }

    private static PluginActivity startLoading() {
        // setup() drives create, start and resume; the idle lets posted work run, so the overlay
        // is attached or the activity has finished when this returns.
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class,
                new Intent().putExtra("GP_SDK_LOADINGACTIVITY", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PluginActivity startRequest() {
        // The list extra names what to ask for; the message extra is the text shown in the dialog
        // when a permission is denied.
        Intent intent = new Intent().putExtra("GP_SDK_REQUEST_PERMISSION", true)
                .putExtra("GP_SDK_REQUEST_PERMISSION_LIST", PERMISSIONS)
                .putExtra("GP_SDK_REQUEST_PERMISSION_MESSAGE", "需要相机和录音权限");
        return Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
    }

    /** The activity's loading overlay window, or null when none is on screen. */
    private static ViewGroup overlay(PluginActivity activity) {
        // Walks every view attached to the activity's window manager and returns the first
        // ViewGroup whose child 0 is a ProgressBar. Null means the overlay was removed or never
        // added.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View window : windows.getViews()) {
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildAt(0) instanceof ProgressBar) {
                return (ViewGroup) window;
            }
        }
        return null;
    }
}
