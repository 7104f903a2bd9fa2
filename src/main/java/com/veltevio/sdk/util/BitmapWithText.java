/*
 * Draws text, a rectangle or a rounded rectangle onto a new copy of a Bitmap, and writes bitmaps
 * out as PNG files, optionally announcing them to the media scanner. Each draw method creates a
 * blank bitmap with the source's size and config, paints the source onto it, then draws with a
 * fresh Paint built from the instance's text size, stroke width and color, and returns the copy.
 * Because each draw method rebuilds mPaint and overwrites the stored bitmap size, the width and
 * height setters only last until the next draw call.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapWithText {

	/**
	 * Defaults for the shared Paint: size and stroke in pixels, color black as set in the
	 * constructor.
	 */
	private int mTextSize = 12;
	private int mTextWidth = 2;
	private int mTextColor;
	private Paint mPaint;
	private int mBitmapWidth = 200;
	private int mBitmapHeight = 200;

	public BitmapWithText(Context context) {
		mTextColor = Color.parseColor("#000000");
	}

	/**
	 * 
	 * @param bitmap
	 *            bitmap 对象。
	 * @param text
	 *            绘制的文字。
	 * @return 绘制后的bitmap对象。
	 */
	public Bitmap addTextToBitmap(Bitmap bitmap, String text) {
		mBitmapHeight = bitmap.getHeight();
		mBitmapWidth = bitmap.getWidth();
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		Bitmap returnBitMap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, bitmapConfig);
		mPaint = new Paint();
		mPaint.setColor(mTextColor);
		mPaint.setStrokeWidth(mTextWidth);
		mPaint.setTextSize(mTextSize);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		Canvas canvas = new Canvas(returnBitMap);
		canvas.drawBitmap(bitmap, 0, 0, null);

		// Centers the text horizontally, e.g. a 200 px wide bitmap and 50 px of text start at x =
		// 75.
		float textStartX = (mBitmapWidth - getFontlength(mPaint, text)) / 2;
		// Centers vertically by baseline: with height 200, ascent -11, descent 3 and leading 0,
		// font height is 14, (200 - 14) / 2 = 93, plus leading - ascent = 11 gives a baseline at
		// 104.
		float textStartY = (mBitmapHeight - getFontHeight(mPaint)) / 2 + getFontLeading(mPaint);
		canvas.drawText(text, textStartX, textStartY, mPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return returnBitMap;
	}

	/**
	 * 添加文字Bitmap
	 * 
	 * @param bitmap
	 * @param text
	 * @param x:距离x轴的位置
	 * @param y:距离y轴的位置
	 * @return
	 */
	public Bitmap addTextToBitmap(Bitmap bitmap, String text, int x, int y) {
		mBitmapHeight = bitmap.getHeight();
		mBitmapWidth = bitmap.getWidth();
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		Bitmap returnBitMap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, bitmapConfig);
		mPaint = new Paint();
		mPaint.setColor(mTextColor);
		mPaint.setStrokeWidth(mTextWidth);
		mPaint.setTextSize(mTextSize);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		Canvas canvas = new Canvas(returnBitMap);
		canvas.drawBitmap(bitmap, 0, 0, null);

		// x is the left origin and y the text baseline, not the top-left corner.
		canvas.drawText(text, x, y, mPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return returnBitMap;
	}

	/**
	 * 添加矩形到bitmap
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @param x:距离x轴的位置
	 * @param y：距离y轴的位置
	 * @return
	 */
	public Bitmap addRetangleToBitmap(Bitmap bitmap, int width, int height, int x, int y) {
		mBitmapHeight = bitmap.getHeight();
		mBitmapWidth = bitmap.getWidth();
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		Bitmap returnBitMap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, bitmapConfig);
		mPaint = new Paint();
		mPaint.setColor(mTextColor);
		mPaint.setStrokeWidth(mTextWidth);
		mPaint.setTextSize(mTextSize);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		Canvas canvas = new Canvas(returnBitMap);
		canvas.drawBitmap(bitmap, 0, 0, null);

		// The top edge is given as y and the bottom as y - height, the same band the rounded
		// version builds with RectF(x, y - height, x + width, y); the default Paint style fills
		// the shape.
		canvas.drawRect(x, y, x + width, y - height, mPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return returnBitMap;
	}

	/**
	 * 绘制圆角矩形
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @param x
	 * @param y
	 * @param motion
	 *            圆角的弧度
	 * @return
	 */
	public Bitmap addRoundRetangleToBitmap(Bitmap bitmap, int width, int height, int x, int y, int motion) {
		mBitmapHeight = bitmap.getHeight();
		mBitmapWidth = bitmap.getWidth();
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		Bitmap returnBitMap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, bitmapConfig);
		mPaint = new Paint();
		mPaint.setColor(mTextColor);
		mPaint.setStrokeWidth(mTextWidth);
		mPaint.setTextSize(mTextSize);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		Canvas canvas = new Canvas(returnBitMap);
		canvas.drawBitmap(bitmap, 0, 0, null);

		RectF rect = new RectF(x, y - height, x + width, y);
		// motion is used as both the x and y corner radius in pixels.
		canvas.drawRoundRect(rect, motion, motion, mPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return returnBitMap;
	}

	/**
	 * 保存bitmap对象。
	 * 
	 * @param bitmap 生成的bitmap对象。
	 * @param filePath 保存的路径。
	 * @param fileName 文件的名字。
	 */
	public static void saveBitmap(Bitmap bitmap, String filePath, String fileName) {
		// Missing directories are created first; an existing file with the same name is deleted so
		// the new PNG replaces it.
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		File bitmapFile = new File(filePath + "/" + fileName);
		if (bitmapFile.exists()) {
			bitmapFile.delete();
		}

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile);
			try {
				// PNG is lossless, so the quality value 100 does not change the output; the stream
				// is closed even if compression throws.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置绘制文字的大小
	 * 
	 * @param mTextSize
	 */
	public void setmTextSize(int mTextSize) {
		this.mTextSize = mTextSize;
	}

	/**
	 * 设置笔触的大小
	 * 
	 * @param mTextWidth
	 */
	public void setmTextWidth(int mTextWidth) {
		this.mTextWidth = mTextWidth;
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param mTextColor
	 */
	public void setmTextColor(int mTextColor) {
		this.mTextColor = mTextColor;
	}

	/**
	 * 设置bitmap的宽度
	 * 
	 * @param mBitmapWidth
	 */
	public void setmBitmapWidth(int mBitmapWidth) {
		this.mBitmapWidth = mBitmapWidth;
	}

	/**
	 * 设置bitmap的高度
	 * 
	 * @param mBitmapHeight
	 */
	public void setmBitmapHeight(int mBitmapHeight) {
		this.mBitmapHeight = mBitmapHeight;
	}

	/**
	 * 根据指定的画笔计算指定文字的长度
	 */
	public static float getFontlength(Paint paint, String str) {
		return paint.measureText(str);
	}

	/**
	 * 根据指定的画笔计算指定文字的高度
	 * 
	 * @param paint
	 * @return
	 */
	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full glyph height, e.g. 3 - (-11) = 14.
		return fm.descent - fm.ascent;
	}

	public Paint getmPaint() {
		return mPaint;
	}

	/**
	 * 计算 指定文字的高度
	 * 
	 * @param paint
	 * @return
	 */
	public static float getFontLeading(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Gives the distance from the line's top to the baseline: leading plus the size of the
		// ascent.
		return fm.leading - fm.ascent;
	}

	/**
	 * 图片保存在相册中
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp, String imageName, String filePath) {
		saveBitmap(bmp, filePath, imageName);
		// After saving, a media-scan broadcast with a file URI built from the same path and name
		// asks the system to index the image.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath + "/"
				+ imageName));
		context.sendBroadcast(intent);
	}

}
