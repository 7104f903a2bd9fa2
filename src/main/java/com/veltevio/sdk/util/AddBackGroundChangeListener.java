/*
 * Swaps a view's background between a normal and a pressed look as touch events arrive, and is
 * meant to be installed with setOnTouchListener. Each constructor fixes one of three sources for
 * the pair of backgrounds: two Drawables, two file names resolved through ResourceUtil (optionally
 * as nine-patch images), or two color ints. onTouch picks the source in the order Drawable, file
 * name, color, and never consumes the event.
 */
package com.veltevio.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * @desc 添加背景的监听器
 */
@SuppressLint("ClickableViewAccessibility")
public class AddBackGroundChangeListener implements View.OnTouchListener {

	/**
	 * Touch-down position, truncated to whole pixels; ACTION_MOVE measures drift from it.
	 */
	private int x = 0, y = 0;
	private android.content.Context context;
	private View view;
	private int normalColor, pressColor;
	private String press, normal;
	private boolean isNinePath = false;
	private Drawable normalDrawable, pressDrawable;
	private boolean isDrawable = false;

	public AddBackGroundChangeListener(Context context, View view, int normal, int press) {
		this.view = view;
		this.context = context;
		this.normalColor = normal;
		this.pressColor = press;
	}

	public AddBackGroundChangeListener(Context context, View view, Drawable normal, Drawable press) {
		this.view = view;
		this.context = context;
		this.normalDrawable = normal;
		this.pressDrawable = press;
		this.isDrawable = true;
	}

	public AddBackGroundChangeListener(Context context, View view, String normal, String press) {
		this.view = view;
		this.context = context;
		this.press = press;
		this.normal = normal;
	}

	/**
	 * isNinePath decides whether ResourceUtil loads the names as nine-patch images; the
	 * four-argument String constructor leaves it false.
	 */
	public AddBackGroundChangeListener(Context context, View view, String normal, String press, boolean isNinePath) {
		this.view = view;
		this.context = context;
		this.press = press;
		this.normal = normal;
		this.isNinePath = isNinePath;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.x = (int) event.getX();
			this.y = (int) event.getY();
			if (this.isDrawable) {
				this.view.setBackgroundDrawable(this.pressDrawable);
			} else if (this.press != null) {
				if (this.isNinePath) {
					this.view.setBackgroundDrawable(ResourceUtil.getDrawableNinePathByFileName(this.press, this.context));
				} else {
					this.view.setBackgroundDrawable(ResourceUtil.getDrawableByFileName(this.press, this.context));
				}
			}else {
				this.view.setBackgroundColor(this.pressColor);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A drift of more than 10 px on either axis counts as leaving the press, e.g. down at
			// (20,20) and a move to (31,20) restores normal; moving back does not re-press, and
			// every further MOVE past the limit sets the normal background again.
			if (Math.abs(event.getX() - this.x) > 10.0f || Math.abs(event.getY() - this.y) > 10.0f) {
				if (this.isDrawable) {
					this.view.setBackgroundDrawable(this.normalDrawable);
				} else if (this.press != null) {
					if (this.isNinePath) {
						this.view.setBackgroundDrawable(ResourceUtil.getDrawableNinePathByFileName(this.normal, this.context));
					} else {
						this.view.setBackgroundDrawable(ResourceUtil.getDrawableByFileName(this.normal, this.context));
					}
				}else {
					this.view.setBackgroundColor(this.normalColor);
				}
			}
		} else {
			// Every other action, such as UP or CANCEL, restores the normal background.
			if (this.isDrawable) {
				this.view.setBackgroundDrawable(this.normalDrawable);
			} else if (this.press != null) {
				if (this.isNinePath) {
					this.view.setBackgroundDrawable(ResourceUtil.getDrawableNinePathByFileName(this.normal, this.context));
				} else {
					this.view.setBackgroundDrawable(ResourceUtil.getDrawableByFileName(this.normal, this.context));
				}
			}else {
				this.view.setBackgroundColor(this.normalColor);
			}
		}
		// Returning false leaves the event unconsumed, so the view's own click and press handling
		// still runs.
		return false;
	}
}
