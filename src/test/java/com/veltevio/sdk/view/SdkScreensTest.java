/*
 * Drives the channel SDK's own screens under Robolectric against GameHost's local partner server.
 * The update flow runs from ThirdSDKSplashActivity through the dialog, a system download, the
 * progress broadcasts and the install intent. UpdateDialog is tested in its notice, no-update and
 * forced modes, alongside the timing of GPSplashActivity and WDJSplashActivity, WdjGPApi sign-in
 * and payment answered by the NoxSDKPlatform stub, and CommonDialog built from intent extras.
 * Tests that need untouched singletons call GameHost.newProcess first, and all waiting goes
 * through GameHost.await, which idles the main looper until a condition holds or 15 seconds pass.
 * views and textView search the view tree, and centerColor renders a drawable so pressed and
 * normal states can be compared.
 */
package com.veltevio.sdk.view;

import static com.veltevio.testing.GameHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bignox.sdk.NoxSDKPlatform;
import com.veltevio.afk.FanRen;
import com.veltevio.sdk.bridge.WdjGPApi;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.splash.ThirdSDKSplashActivity;
import com.veltevio.sdk.update.GPDownloadReceiver;
import com.veltevio.sdk.update.GPUpdateCenter;
import com.veltevio.sdk.util.CRC32Helper;
import com.veltevio.sdk.util.DialogListener;
import com.veltevio.testing.GameHost;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResultImp;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjLoginListener;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayListener;
import com.wandoujia.mariosdk.plugin.share.GPSDKWdjPayment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/** The channel SDK's own screens: the update prompt, the splashes and the common dialog. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    /**
     * Serves both as the link the server offers for version 9.9.9 and as the download handed to
     * DownloadManager; CRC32Helper.translate of it names the saved file.
     */
    private static final String APK_URL = "http://partner.sdk.example/app.apk";

    /** An activity of the game that takes the Wandoujia pay result in onActivityResult. */
    public static class PayingActivity extends Activity {
        /**
         * One entry per onActivityResult, formatted as "requestCode/resultCode type status", for
         * example "111/222 PAY FAIL".
         */
        final List<String> results = new ArrayList<String>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(requestCode + "/" + resultCode + " " + data.getStringExtra("type") + " "
                    + data.getStringExtra("status"));
        }
    }

    @Test
    public void newerVersionAtStartOffersUpdateThatDownloadsAndInstalls() throws Exception {
        // The destination checked below lies under getExternalFilesDir, so external storage is
        // reported as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Makes the server advertise a newer version so the splash shows the update dialog; the
        // finally block clears it so later tests see no update.
        GameHost.SERVER.setLatestVersion("9.9.9", APK_URL);
        try {
            GameHost.newProcess();
            ThirdSDKSplashActivity splash = Robolectric.buildActivity(ThirdSDKSplashActivity.class).setup().get();
            await("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            assertTrue(dialog.isShowing());
            // Cancelable here, unlike the forced update tested below.
            assertTrue(shadowOf(dialog).isCancelable());
            assertNotNull(textView(root, "Version 9.9.9 is available."));
            // The first ProgressBar in depth-first order is the one the progress broadcast drives.
            ProgressBar bar = views(root, ProgressBar.class).get(0);

            DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
            // Robolectric numbers downloads from 0, which the app takes for "none"; the system's
            // start at 1, so another app's download takes number 0 here.
            downloads.enqueue(new DownloadManager.Request(Uri.parse("http://other.example/file")));
            GPUpdateCenter updates = GPUpdateCenter.getSingleton(splash);
            updates.doDownloadFileAsync(GPUpdateCenter.DownloadMode.DOWNLOAD_MODE_USER, APK_URL); // no downloader of its own
            // Clicking the button whose text is "更 新" starts the system download. With the other
            // app's request already queued, the count reaches 2 once this one is enqueued.
            textView(root, "更 新").performClick();
            ShadowDownloadManager shadowDownloads = shadowOf(downloads);
            await("the system download", () -> shadowDownloads.getRequestCount() == 2);
            // Index 1 is this app's request, since index 0 went to the other app's download.
            ShadowDownloadManager.ShadowRequest request = shadowOf(shadowDownloads.getRequest(1));
            assertEquals(Uri.parse(APK_URL), request.getUri());
            // The file is named by the URL's CRC32 plus ".apk" and lies in the app's external
            // files directory.
            assertEquals(CRC32Helper.translate(APK_URL) + ".apk", request.getDestination().getLastPathSegment());
            assertTrue(request.getDestination().getPath().startsWith(splash.getExternalFilesDir(null).getPath()));

            splash.sendBroadcast(new Intent(GPDownloadReceiver.ACTION_DOWNLOADING_PROGRESS_CHANGE)
                    .putExtra(GPDownloadReceiver.EXTRA_KEY_DOWNLOADING_TOTAL, 2048)
                    .putExtra(GPDownloadReceiver.EXTRA_KEY_DOWNLOADING_PROGRESS, 512));
            shadowOf(Looper.getMainLooper()).idle();
            // 512 of 2048 bytes gives 512 * 100 / 2048 = 25 percent on the bar.
            assertEquals(25, bar.getProgress());
            // hasDownloadId turns true once the update center has recorded this download's id,
            // which is what the polling watches.
            await("the download's record", updates::hasDownloadId);
            request.setTotalSize(2048);
            request.setBytesSoFar(512);
            request.setStatus(DownloadManager.STATUS_FAILED); // a download that fails partway ends the polling
            // Once polling sees the failed status, the recorded id is cleared and hasDownloadId
            // turns false again.
            await("the polling to end", () -> !updates.hasDownloadId());

            String apk = "/sdcard/update.apk";
            // The success broadcast carries the file path, and the app answers with an ACTION_VIEW
            // intent on that file typed as an Android package.
            splash.sendBroadcast(new Intent(GPDownloadReceiver.ACTION_DOWNLOAD_SUCCESS)
                    .putExtra(GPDownloadReceiver.EXTRA_KEY_DOWNLOAD_FILE_PATH, apk));
            shadowOf(Looper.getMainLooper()).idle();
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(new File(apk)), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());

            assertFalse(splash.isFinishing());
            // Backing out of the cancelable dialog lets the splash carry on, finish and start
            // FanRen.
            dialog.onBackPressed();
            await("the splash to end", splash::isFinishing);
            assertEquals(FanRen.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            GameHost.SERVER.setLatestVersion(null, null);
        }
    }

    @Test
    public void noticeOnlyDismissesAndForcedUpdateCannotBeCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] dismissed = {false};
        // Mode 3 is a notice: no progress bar and a single button that only dismisses.
        UpdateDialog notice = new UpdateDialog(activity, 3, "", "Maintenance tonight.");
        notice.setOnDismissListener(d -> dismissed[0] = true);
        notice.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(views(root, ProgressBar.class).isEmpty());
        textView(root, "我知道了").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);

        new UpdateDialog(activity, 0, APK_URL, "").show(); // no update: nothing shows or listens
        // With nothing shown, no GPDownloadReceiver may be registered on the application.
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof GPDownloadReceiver));

        // Mode 1 is forced: back leaves the dialog showing and it is not cancelable.
        new UpdateDialog(activity, 1, APK_URL, "You must update.").show();
        Dialog forced = ShadowDialog.getLatestDialog();
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void gpSplashWaitsThreeSecondsAndForTheSdkThenOpensTheGame() {
        GameHost.newProcess();
        // Clearing the app id first means the await below proves SplashTask set it again.
        Config.CP_APP_ID = "";
        GPSplashActivity splash = Robolectric.buildActivity(GPSplashActivity.class).setup().get();
        assertNotNull(textView(splash.getWindow().getDecorView(), "Loading"));
        await("SplashTask to set the SDK up", () -> "100108".equals(Config.CP_APP_ID) && splash.mIsInitFinish);
        // At 2900 ms the splash is still up; 100 ms more makes 3000 ms, after which it ends once
        // init is also done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await("the splash to end", splash::isFinishing);
        assertEquals(FanRen.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wdjSplashEndsOnSdkInitAndAtOnceWhenStartedAgain() {
        startWdjSplash();
        assertTrue(WandouGamesApi.isReady);
        assertNextStarted(FanRen.class);

        // No newProcess runs between, so the state left by the first init stays, and the second
        // splash finishes during setup while still starting FanRen.
        WDJSplashActivity again = Robolectric.buildActivity(WDJSplashActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertNextStarted(FanRen.class);
    }

    @Test
    public void wdjApiSignsInAndReportsUnpaidAndPaidOrders() {
        startWdjSplash();
        PayingActivity game = Robolectric.buildActivity(PayingActivity.class).setup().get();
        WdjGPApi api = WdjGPApi.getInstance();

        List<String> logins = new ArrayList<String>();
        // Records "type id token"; the check below compares them with the uin and token that
        // WdjGPApi keeps.
        api.login(game, new GPSDKWdjLoginListener((type, player) ->
                logins.add(type + " " + player.getId() + " " + player.getToken())));
        await("the login", () -> !logins.isEmpty());
        assertFalse(api.getLoginUin().isEmpty());
        assertFalse(api.getLoginToken().isEmpty());
        assertEquals(LoginFinishType.LOGIN + " " + api.getLoginUin() + " " + api.getLoginToken(), logins.get(0));

        List<String> pays = new ArrayList<String>();
        OnPayFinishedListener listener = new OnPayFinishedListener() {
            @Override
            public void onPaySuccess(PayResultImp result) {
                pays.add("success " + result.mStatus + " " + result.mOutTradeNo);
            }

            @Override
            public void onPayFail(PayResultImp result) {
                pays.add("fail " + result.mStatus + " " + result.mOutTradeNo);
            }
        };
        // The stub answers every payment unpaid unless marked, so order-1 fails: the listener gets
        // FAIL, and the game gets 111/222 PAY FAIL in onActivityResult.
        api.buy(payment(game, "order-1"), new GPSDKWdjPayListener(listener));
        await("the unpaid order", () -> game.results.size() == 1);
        assertEquals(List.of("fail FAIL order-1"), pays);
        assertEquals("111/222 PAY FAIL", game.results.get(0));
        assertTrue(GameHost.SERVER.lastOrder().contains("\"cp_order_no\":\"order-1\""));
        // 600 fen reaches the server as "6" in the order, while the platform order carries 600 as
        // its coin amount.
        assertTrue(GameHost.SERVER.lastOrder().contains("\"money\":\"6\""));
        assertEquals(600, NoxSDKPlatform.getInstance().getLastConsume().getOrderCoin());

        // Marks only the next payment as paid, so order-2 succeeds and the flag is used up.
        NoxSDKPlatform.getInstance().markNextConsumePaid();
        api.buy(payment(game, "order-2"), new GPSDKWdjPayListener(listener));
        await("the paid order", () -> game.results.size() == 2);
        assertEquals(List.of("fail FAIL order-1", "success SUCCESS order-2"), pays);
        assertEquals("111/222 PAY SUCCESS", game.results.get(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commonDialogShowsExtrasAndCallsButtonSlots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<String>();
        // The buttons call these static slots of DialogListener, so each test sets them before
        // showing the dialog.
        DialogListener.onPosClickListener = v -> clicks.add("pos");
        DialogListener.onNegClickListener = v -> clicks.add("neg");

        new CommonDialog().show(activity, dialogIntent(false));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(textView(root, "Network error."));
        TextView retry = textView(root, "Retry");
        Drawable normal = retry.getBackground();
        assertNotNull(normal);
        assertNotNull(textView(root, "Quit").getBackground());
        // A touch-down at (1, 1) puts the button in the pressed state, and its background must
        // then draw a different center color.
        retry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotEquals(centerColor(normal), centerColor(retry.getBackground()));
        retry.performClick();
        textView(root, "Quit").performClick();
        assertEquals(List.of("pos", "neg"), clicks);

        // With the single-button extra set, only the positive button is built, so no view reads
        // "Quit".
        new CommonDialog().show(activity, dialogIntent(true));
        View single = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(textView(single, "Retry"));
        assertNull(textView(single, "Quit"));
    }

    private static Intent dialogIntent(boolean singleButton) {
        return new Intent()
                .putExtra("INTENT_KEY_COMMON_DIALOG_MESSAGE", "Network error.")
                .putExtra("INTENT_KEY_COMMON_DIALOG_POS_TEXT", "Retry")
                .putExtra("INTENT_KEY_COMMON_DIALOG_NEG_TEXT", "Quit")
                .putExtra("INTENT_KEY_COMMON_DIALOG_IS_SINGLE_BTN", singleButton);
    }

    /**
     * 600 fen is the amount that reaches the server as money "6" and the platform as 600.
     */
    private static GPSDKWdjPayment payment(Activity activity, String tradeNo) {
        GPSDKWdjPayment payment = new GPSDKWdjPayment();
        payment.mWdjActivity = activity;
        payment.mWdjMoneyInFen = 600;
        payment.mWdjProductDesc = "60 gems";
        payment.mWdjOutTradeNo = tradeNo;
        return payment;
    }

    /** Starts the Wandoujia splash in a new process and waits until the SDK init closes it. */
    private static void startWdjSplash() {
        GameHost.newProcess();
        WDJSplashActivity splash = Robolectric.buildActivity(WDJSplashActivity.class).setup().get();
        // The splash closes only after the SDK init has run, so WandouGamesApi is ready when this
        // returns.
        await("the init broadcast to close the splash", splash::isFinishing);
    }

    private static void assertNextStarted(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    private static int centerColor(Drawable drawable) {
        // Draws the drawable into a 40 by 40 bitmap and samples the middle pixel at (20, 20).
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    /**
     * Returns the first exact text match in depth-first order, or null, which the single-button
     * check relies on.
     */
    private static TextView textView(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Pre-order walk that includes root itself, so a parent comes before its children in the list.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
