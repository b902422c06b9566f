/*
 * Builds a GradientDrawable with an optional stroke and fill, both parsed from color strings, and
 * a corner radius.
 */
package com.ellaza.zzzj.app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

	/**
	 * 返回shape
	 * 
	 * @param strokeWidth
	 *            边框的宽度
	 * @param strokeColor
	 *            边框颜色
	 * @param fillColor
	 *            填充颜色
	 * @param radius
	 *            圆角的弧度
	 * @return
	 */
	public static Drawable createShape(int strokeWidth, String strokeColor,
			String fillColor, int radius) {
		GradientDrawable gd = new GradientDrawable();
		// A null color leaves that part unset. A non-null string must be one Color.parseColor
		// accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
		if (strokeColor != null) {
			int sc = Color.parseColor(strokeColor);
			gd.setStroke(strokeWidth, sc);
		}
		if (fillColor != null) {
			int fc = Color.parseColor(fillColor);
			gd.setColor(fc);
		}
		gd.setCornerRadius(radius);

		return gd;

	}

}
