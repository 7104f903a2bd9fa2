/*
 * Loads asset images through ResourceUtil as plain bitmaps, as bitmaps downsampled to a requested
 * size, and as nine-patches, checking sizes, types and null for missing files or non-nine-patch
 * files. It also feeds AddBackGroundChangeListener synthetic touches to check that it swaps a
 * view's background between its pressed and normal forms, for both nine-patch assets and plain
 * colours. Drawables are compared by rendering each one and reading its centre pixel.
 */
package com.veltevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void drawablesFromAssets() {
        // Decoded with no size request, the asset is 90x160.
        Bitmap plain = ((BitmapDrawable) ResourceUtil.getDrawableByFileName("third_splash_port.png", context)).getBitmap();
        assertEquals(90, plain.getWidth());
        assertEquals(160, plain.getHeight());
        // ratios 2 and 3: the smaller keeps the image at least as large as asked in one side
        Bitmap sampled = ((BitmapDrawable) ResourceUtil.getDrawableByFileName("third_splash_port.png", context, 45, 60)).getBitmap();
        // Sampling by 2 halves both sides, from 90x160 to 45x80, so the aspect ratio is kept and
        // the height overshoots the request of 60 rather than the width falling short.
        assertEquals(45, sampled.getWidth());
        assertEquals(80, sampled.getHeight());
        assertTrue(ResourceUtil.getDrawableNinePathByFileName("bg_white.9.png", context) instanceof NinePatchDrawable);
        // A plain PNG has no nine-patch chunk, so the nine-patch loader returns null instead of an
        // ordinary bitmap drawable.
        assertNull(ResourceUtil.getDrawableNinePathByFileName("third_splash_port.png", context));
        assertNull(ResourceUtil.getDrawableByFileName("none.png", context));
        assertNull(ResourceUtil.getDrawableByFileName("none.png", context, 10, 10));
        assertNull(ResourceUtil.getDrawableNinePathByFileName("none.9.png", context));
    }

    @Test
    public void touchShowsPressedThenNormalBackground() {
        View button = new View(context);
        AddBackGroundChangeListener listener = new AddBackGroundChangeListener(context, button,
                "bg_pay_btn.9.png", "bg_pay_btn_press.9.png", true);
        int normal = pixel(ResourceUtil.getDrawableNinePathByFileName("bg_pay_btn.9.png", context));
        int pressed = pixel(ResourceUtil.getDrawableNinePathByFileName("bg_pay_btn_press.9.png", context));
        // The two assets must render differently in the middle, or the later background checks
        // could not tell pressed from normal.
        assertNotEquals(normal, pressed);
        // Both an up and a cancel must restore the normal background, and each round of the loop
        // starts a new press.
        for (int end : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            // onTouch returns false, so the event is not consumed and the view's own handling
            // still runs.
            assertFalse(touch(listener, button, MotionEvent.ACTION_DOWN, 5));
            assertEquals(pressed, pixel(button.getBackground()));
            touch(listener, button, MotionEvent.ACTION_MOVE, 15); // still within 10 px
            assertEquals(pressed, pixel(button.getBackground()));
            touch(listener, button, end, 15);
            assertEquals(normal, pixel(button.getBackground()));
        }
        touch(listener, button, MotionEvent.ACTION_DOWN, 5);
        touch(listener, button, MotionEvent.ACTION_MOVE, 16); // slid off
        // A move 11 px from the down point counts as leaving the button and restores the normal
        // background without an up.
        assertEquals(normal, pixel(button.getBackground()));

        // In the colour form the first argument is the normal background and the second the
        // pressed one.
        listener = new AddBackGroundChangeListener(context, button, 0xff000000, 0xffffffff);
        touch(listener, button, MotionEvent.ACTION_DOWN, 5);
        assertEquals(0xffffffff, ((ColorDrawable) button.getBackground()).getColor());
        touch(listener, button, MotionEvent.ACTION_UP, 5);
        assertEquals(0xff000000, ((ColorDrawable) button.getBackground()).getColor());
    }

    private static boolean touch(View.OnTouchListener listener, View view, int action, float x) {
        // Only the action and x vary; y is fixed at 5, and the times and meta state are 0.
        return listener.onTouch(view, MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    private static int pixel(Drawable drawable) {
        // Each drawable is stretched onto a 22x22 bitmap and sampled at the centre, away from the
        // edges.
        Bitmap bitmap = Bitmap.createBitmap(22, 22, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 22, 22);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(11, 11);
    }
}
