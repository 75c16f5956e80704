/*
 * Reads the context's display metrics to give the screen size in pixels and to convert dp into
 * pixels.
 */
package com.mivevo.ecomm.android.user.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversion helpers.
 */
public class UIHelper {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 10dp at
		// density 1.5 gives 15.5, which the cast truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
