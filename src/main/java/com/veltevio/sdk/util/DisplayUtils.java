/*
 * Converts dp and design-sheet sizes to screen units, lazily reading density and screen size from
 * the application's default display on first use.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

	private static int mScreenWidth;
	private static int mScreenHeight;
	private static boolean mIsInit;
	private static float mDp = 0;

	/**
	 * @desc 从dp转换到像素
	 * @param dp
	 * @return
	 */
	public static int dp2px(int dp) {
		if (!mIsInit) {
			init();
		}
		// The product is truncated, e.g. 3 dp at density 1.5 gives 4.5 and returns 4.
		return (int) (dp * mDp);
	}

	/**
	 * @desc 初始化相关数值
	 */
	public static void init() {
		WindowManager wm = (WindowManager) ApplicationUtils.getApplication().getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mDp = dm.density;
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mIsInit = true;
	}

	/**
	 * @desc 获取dp值
	 * @return
	 */
	public static float getDp() {
		if (!mIsInit) {
			init();
		}
		return mDp;
	}

	/**
	 * @desc 从设计稿的pt（720px宽、密度2的设计稿上的像素）转换到sp
	 * @param pt
	 * @return
	 */
	public static float pt2sp(float pt) {
		// The design sheet is drawn at density 2, so halving gives sp, e.g. 24 pt becomes 12 sp.
		return pt / 2f;
	}

}
