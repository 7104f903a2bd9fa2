/*
 * Draws text and rectangles with BitmapWithText on a white 200x100 source and finds where ink
 * landed by scanning for non-white pixels. Each draw call is expected to return a copy, so each
 * drawing test ends by checking that the source is still all white. Native graphics mode makes
 * Robolectric rasterise real pixels, which these bounds checks depend on. saveImageToGallery is
 * checked to write a PNG that decodes to the same bitmap and to broadcast a media-scan intent for
 * that file.
 */
package com.veltevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapWithTextTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so every test gets its own white source,
     * erased in the constructor.
     */
    private final Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

    public BitmapWithTextTest() {
        src.eraseColor(Color.WHITE);
    }

    @Test
    public void textIsCentredOrPutOnItsBaselineOnACopy() {
        BitmapWithText drawer = new BitmapWithText(app);
        drawer.setmTextSize(40);
        Rect centred = inked(drawer.addTextToBitmap(src, "HH"));
        // The centre of the ink should fall at the bitmap centre (100, 50), within 2 px across and
        // 8 px down.
        assertEquals(100, centred.exactCenterX(), 2);
        assertEquals(50, centred.exactCenterY(), 8);
        Rect atPoint = inked(drawer.addTextToBitmap(src, "HH", 20, 60));
        // With explicit coordinates, x is the left edge of the text and y its baseline, so the ink
        // of the capitals ends at row 60 within 1 px.
        assertEquals(20, atPoint.left, 4);
        assertEquals(60, atPoint.bottom, 1);
        assertNull(inked(src));
    }

    @Test
    public void rectanglesRiseFromTheirBottomEdgeOnACopy() {
        BitmapWithText drawer = new BitmapWithText(app);
        // With width 80, height 40, left 10 and bottom 90, the rectangle rises from y 90 to y 50.
        // Its ink therefore spans 10 to 90 across and 50 to 90 down, with the right and bottom
        // edges exclusive.
        assertEquals(new Rect(10, 50, 90, 90), inked(drawer.addRetangleToBitmap(src, 80, 40, 10, 90)));
        Bitmap round = drawer.addRoundRetangleToBitmap(src, 80, 40, 10, 90, 20);
        assertEquals(new Rect(10, 50, 90, 90), inked(round));
        // A pixel inside the shape is black, while the one just inside the top-left corner stays
        // white because the radius of 20 rounds that corner away.
        assertEquals(Color.BLACK, round.getPixel(50, 70));
        assertEquals(Color.WHITE, round.getPixel(11, 51));
        assertNull(inked(src));
    }

    @Test
    public void saveImageToGalleryWritesThePngAndTellsTheScanner() throws Exception {
        // The "new" subfolder does not exist yet, so saving must create the missing directories.
        String dir = new File(app.getCacheDir(), "shots/new").getPath();
        Bitmap shot = new BitmapWithText(app).addRetangleToBitmap(src, 80, 40, 10, 90);
        BitmapWithText.saveImageToGallery(app, shot, "shot.png", dir);
        byte[] png = Files.readAllBytes(new File(dir, "shot.png").toPath());
        // sameAs compares size, config and every pixel, so the PNG must round-trip without loss.
        assertTrue(shot.sameAs(BitmapFactory.decodeByteArray(png, 0, png.length)));
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan intent carries a file: URI built from the directory and the file name.
        assertEquals("file://" + dir + "/shot.png", scan.getDataString());
    }

    /** The bounds of the pixels that are not white, or null if there are none. */
    private static Rect inked(Bitmap bitmap) {
        // The first non-white pixel starts a 1x1 rect and union grows it from there, so right and
        // bottom end up one past the last inked column and row.
        Rect bounds = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    if (bounds == null) {
                        bounds = new Rect(x, y, x + 1, y + 1);
                    }
                    bounds.union(x, y, x + 1, y + 1);
                }
            }
        }
        return bounds;
    }
}
