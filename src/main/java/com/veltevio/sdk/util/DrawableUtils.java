/*
 * Builds rectangle GradientDrawables with a fill color and corner radius, with or without a
 * border, for use as view backgrounds.
 */
package com.veltevio.sdk.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 获取相应drawable背景
 */
public class DrawableUtils {

	/**
	 * 获取矩形背景
	 * 
	 * @param color 填充颜色
	 * @param cornerSize 边角弧度
	 * @return Drawable
	 */
	public static Drawable getRectangleDrawable(int color, int cornerSize) {
		Canvas canvas = new Canvas();
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// cornerSize is a radius in pixels applied to all four corners; 0 gives square corners.
		drawable.setCornerRadius(cornerSize);
		drawable.setColor(color);
		drawable.draw(canvas);
		return drawable;

	}
	
	/**
	 * 获取圆形矩形边框
	 * 
	 * @param color
	 *            填充颜色
	 * @param cornerSize
	 *            边角弧度
	 * @return Drawable
	 */
	public static Drawable getRectangleDrawableHaveStroke(int color, int cornerSize, int strokeWidth, int strokeColor) {
		Canvas canvas = new Canvas();
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// The border uses strokeWidth in pixels and strokeColor, around the same fill and corners.
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setCornerRadius(cornerSize);
		drawable.setColor(color);
		drawable.draw(canvas);
		return drawable;

	}

}
