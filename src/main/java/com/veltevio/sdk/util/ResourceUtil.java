/*
 * Loads images from the app's assets folder as drawables: a plain decode, a downsampled decode
 * that first reads only the image bounds to pick a sample size, and a nine-patch decode. Caught
 * failures are printed and the method returns null.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

    // 从Assets中读取图片
    public static Drawable getDrawableByFileName(String fileName, Context context) {
        Drawable draw = null;
        try {
            InputStream in = context.getAssets().open(fileName);
            draw = new BitmapDrawable(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return draw;
    }

    // 读取指定范围大小的图片
    public static Drawable getDrawableByFileName(String fileName, Context context, int reqWidth, int reqHeight) {
        Drawable draw = null;
        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 只读取图片尺寸
            // The bounds pass consumes the stream, so the asset is opened again for the real
            // decode below.
            InputStream in = context.getAssets().open(fileName);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // 计算压缩比例
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight); // 设置缩放比例
            // 读取图片
            options.inJustDecodeBounds = false;
            in = context.getAssets().open(fileName);
            draw = new BitmapDrawable(BitmapFactory.decodeStream(in, null, options));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return draw;
    }

    /**
     * Picks the smaller of the rounded width and height ratios, e.g. a 4000x3000 image for a
     * 1000x1000 target gives ratios 4 and 3 and returns 3, which the decoder rounds down to the
     * power of two 2. A result of 0 or 1 decodes at full size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;
        // 计算出实际宽度和目标宽度的比率
        int widthRatio = Math.round((float) width / (float) reqWidth);
        int heightRatio = Math.round((float) height / (float) reqHeight);
        return heightRatio < widthRatio ? heightRatio : widthRatio;
    }

    public static Drawable getDrawableNinePathByFileName(String fileName, Context context) {
        try {

            InputStream in = context.getAssets().open(fileName);
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();

            // Returns a NinePatchDrawable only when the decoded bitmap carries a valid nine-patch
            // chunk; an ordinary image falls through to null.
            if (NinePatch.isNinePatchChunk(bmp.getNinePatchChunk())) {
                return new NinePatchDrawable(context.getResources(), bmp,
                                             bmp.getNinePatchChunk(), new Rect(), null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

}
