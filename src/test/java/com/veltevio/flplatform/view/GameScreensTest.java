/*
 * Robolectric tests for the screens the game opens over itself: the in-game web view panel, the
 * video player activity and the share sheet. Each starts from a launched game host, calls the
 * JNIDelegateProxy entry points and checks the views or intents that result. Results reported back
 * to the game are read from the recorded native calls, and each one must appear exactly once.
 */
package com.veltevio.flplatform.view;

import static com.veltevio.flplatform.jnihelper.JNIDelegateProxy.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.veltevio.afk.FanRen;
import com.veltevio.flplatform.R;
import com.veltevio.flplatform.jnihelper.Config;
import com.veltevio.testing.GameHost;
import com.veltevio.testing.ShadowJNIDelegateProxy;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void webViewShowsOverTheGameAtItsFrameUntilClosed() {
        FanRen game = GameHost.launch().game();
        // Before initWebView, setFrame, open and close must add no web view.
        JNIProxy_setFrame(1, 2, 3, 4);
        JNIProxy_openURLByWebView("https://example.org/early");
        JNIProxy_closeWebView();
        GameHost.await("the early calls", () -> true);
        assertNull(game.findViewById(R.id.webView));

        JNIProxy_initWebView();
        JNIProxy_setFrame(10, 20, 300, 400);
        JNIProxy_openURLByWebView("https://example.org/notice");
        GameHost.await("the web view", () -> game.findViewById(R.id.webView) != null);
        WebView webView = game.findViewById(R.id.webView);
        View panel = (View) webView.getParent();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The panel's container is the last child of the content view, so it is drawn above the
        // game.
        assertSame(panel.getParent(), content.getChildAt(content.getChildCount() - 1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) panel.getLayoutParams();
        // setFrame(x, y, w, h) becomes the left and top margins, the width and the height.
        assertArrayEquals(new int[] {10, 20, 300, 400}, new int[] {frame.leftMargin, frame.topMargin, frame.width, frame.height});
        assertEquals("https://example.org/notice", shadowOf(webView).getLastLoadedUrl());

        ProgressBar progress = game.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(60, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // The progress bar hides only once loading reaches 100.
        assertEquals(View.GONE, progress.getVisibility());

        game.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        JNIProxy_openURLByWebView("https://example.org/again");
        // Opening again shows the same panel rather than a new one.
        GameHost.await("the web view again", () -> panel.getVisibility() == View.VISIBLE);
        JNIProxy_closeWebView();
        GameHost.await("the web view to close", () -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void videoThatCannotBeCopiedEndsAtOnce() {
        GameHost.launch();
        // The "assets/" prefix is stripped from the path, so the extra carries "video/x.mp4".
        JNIProxy_playVideo("assets/video/x.mp4", true, true);
        GameHost.await("the video to be asked for", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("video/x.mp4", intent.getStringExtra("fileName"));
        assertTrue(intent.getBooleanExtra("orientationLand", false));
        assertTrue(intent.getBooleanExtra("skipEnabled", false));

        // x.mp4 does not exist in the assets, so the copy fails and the activity must end and
        // report at once.
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        assertEndedOnce(video);
    }

    @Test
    public void videoPlaysInPortraitIgnoresTapsAndEndsOnCompletion() throws Exception {
        GameHost.launch();
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, videoIntent(false, false)).setup().get();
        // The asset is copied to this temp file, which is then played, so the bytes must match the
        // asset exactly.
        File copy = new File(Config.VIDEO_TEMP_SDCARD_FILE_DIR + Config.VIDEO_TEMP_SDCARD_FILE_NAME);
        try (InputStream asset = app.getAssets().open("third_splash_port.png")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        VideoView view = video.findViewById(R.id.videoView);
        assertEquals(copy.getPath(), shadowOf(view).getVideoPath());
        // With skip disabled, a tap must neither finish the activity nor report the end.
        tap(view);
        GameHost.await("the tap", () -> true);
        assertFalse(video.isFinishing());
        assertFalse(ShadowJNIDelegateProxy.calls().contains("didVideoPlayFinish()"));

        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEndedOnce(video);
        // Deletes the temp copy so later tests start without it.
        copy.delete();
    }

    @Test
    public void skippableVideoPlaysInLandscapeAndEndsOnATap() {
        GameHost.launch();
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, videoIntent(true, true)).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        VideoView view = video.findViewById(R.id.videoView);
        // With skip enabled the tap ends the video. The completion that follows must not report
        // the end a second time.
        tap(view);
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEndedOnce(video);
        new File(Config.VIDEO_TEMP_SDCARD_FILE_DIR + Config.VIDEO_TEMP_SDCARD_FILE_NAME).delete();
    }

    @Test
    public void shareOpensTheShareSheetAndReportsAChosenApp() throws Exception {
        GameHost.launch();
        File image = new File(app.getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        // Type 0 shares text with an image. The finish report names that type, didShareFinish(0).
        JNIProxy_share(0, "I reached level 30", image.getPath());
        Intent chooser = awaitShareSheet();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("I reached level 30", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The player picks an app: the share sheet fires its IntentSender, naming the app.
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        chosen.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.chat", "com.example.chat.ShareActivity")), null, null);
        GameHost.awaitNative("didShareFinish(0)");
        // The game does not start anything after a chosen share.
        assertNull(shadowOf(app).getNextStartedActivity()); // the game stays behind the chosen app

        // With a missing image file the share falls back to plain text, with no stream.
        JNIProxy_share(1, "Join my guild", new File(app.getCacheDir(), "missing.png").getPath());
        send = awaitShareSheet().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Join my guild", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
        // This share sheet is closed without a choice: the game hears nothing more.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(ShadowJNIDelegateProxy.calls(), "didShareFinish(0)"));
    }

    private Intent videoIntent(boolean land, boolean skip) {
        return new Intent(app, VideoViewActivity.class).putExtra("fileName", "third_splash_port.png")
                .putExtra("orientationLand", land).putExtra("skipEnabled", skip);
    }

    private static void tap(View view) {
        // A down and an up at the same point, (5, 5), 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Waits for the end report, then checks that it came exactly once and that the activity is
     * finishing.
     */
    private static void assertEndedOnce(VideoViewActivity video) {
        GameHost.awaitNative("didVideoPlayFinish()");
        assertEquals(1, Collections.frequency(ShadowJNIDelegateProxy.calls(), "didVideoPlayFinish()"));
        assertTrue(video.isFinishing());
    }

    private Intent awaitShareSheet() {
        // Polls with peek first, then takes the intent so it is consumed for later checks.
        GameHost.await("the share sheet", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        return chooser;
    }
}
