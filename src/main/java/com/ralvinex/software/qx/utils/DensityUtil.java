/*
 * Converts dp to whole pixels with the screen density, rounding to the nearest value: 10 dp at
 * density 1.5 gives 15.
 */
package com.ralvinex.software.qx.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityUtil {

	/** dip 转为像素 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
