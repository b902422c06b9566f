/*
 * Reads screen size in pixels and converts dp to pixels from the context's display metrics.
 */
package com.ellaza.zzzj.app.util;

import android.content.Context;

public class ScreenUtil {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** dp to px, rounded. */
	public static int getPixel(Context context, int dp) {
		// Adding 0.5 before truncating rounds, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
