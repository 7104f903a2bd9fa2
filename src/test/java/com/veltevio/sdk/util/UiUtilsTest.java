/*
 * Covers four helpers. DrawableUtils shapes are rendered onto a 20x20 bitmap and sampled,
 * SpanableUtils is checked for its span range and flags, ToastUtils is shown to post toasts from a
 * worker thread to the main looper, and DisplayUtils conversions are checked on an hdpi screen.
 */
package com.veltevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.veltevio.flplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** DrawableUtils, SpanableUtils, ToastUtils and DisplayUtils. */
@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rectangleDrawables() {
        Bitmap round = draw(DrawableUtils.getRectangleDrawable(0xff0000ff, 8));
        // With a radius of 8 the corner pixel lies outside the rounded outline, so it stays
        // transparent.
        assertEquals(0, round.getPixel(0, 0)); // the rounded corner stays clear
        assertEquals(0xff0000ff, round.getPixel(10, 10));
        // With radius 0 and a red stroke 2 px wide, the pixel at x 0 is on the stroke and the
        // centre is the blue fill.
        Bitmap framed = draw(DrawableUtils.getRectangleDrawableHaveStroke(0xff0000ff, 0, 2, 0xffff0000));
        assertEquals(0xffff0000, framed.getPixel(0, 10));
        assertEquals(0xff0000ff, framed.getPixel(10, 10));
    }

    @Test
    public void foreColorSpanCoversStartToEnd() {
        SpannableString text = SpanableUtils.addForeColorSpan("abcdef", 0xffff0000, 1, 3);
        ForegroundColorSpan[] spans = text.getSpans(0, 6, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xffff0000, spans[0].getForegroundColor());
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
        // Exclusive at both ends means text inserted at either edge of the span does not take the
        // colour.
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(spans[0]));
    }

    @Test
    public void toastsShowOnTheMainThread() throws Exception {
        ApplicationUtils.setApplication(RuntimeEnvironment.getApplication());
        // The toast is requested from a thread other than the main one, and the worker is joined
        // so the request is queued before the looper runs.
        Thread worker = new Thread(() -> ToastUtils.show("%s coins", "five"));
        worker.start();
        worker.join();
        // idle runs the work queued on the main looper, which is where the toast is actually
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("five coins", ShadowToast.getTextOfLatestToast());
        // The format-string form defaults to a short duration.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtils.show(R.string.afk_app_name, Toast.LENGTH_LONG);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AFK", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void displayConversions() {
        ApplicationUtils.setApplication(RuntimeEnvironment.getApplication());
        DisplayUtils.init(); // metrics are read once per process; read this screen's
        assertEquals(1.5f, DisplayUtils.getDp(), 0f);
        // 5 dp at density 1.5 is 7.5, which comes out as 7, so the fraction is dropped rather than
        // rounded half up; 28 pt gives 14 sp on this screen.
        assertEquals(7, DisplayUtils.dp2px(5));
        assertEquals(14f, DisplayUtils.pt2sp(28), 0f);
    }

    private static Bitmap draw(Drawable drawable) {
        // The bitmap starts fully transparent, so any pixel a shape leaves undrawn reads as 0.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
