/*
 * Helpers for the map screens: one checks a location result's type code, one renders a view into a
 * bitmap.
 */
package com.ralvinex.software.qx.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 地图、定位工具
 */
public class BMapUtil {

	/**
	 * 定位结果是否有效：61 GPS、65 缓存、66 离线、68 网络失败时的离线结果、161 网络定位
	 */
	public static boolean isRigth(int locType) {
		// Any other code, for example 62 or 167, gives false.
		return locType == 61 || locType == 65 || locType == 66 || locType == 68 || locType == 161;
	}

	/**
	 * 把 View 画成图片
	 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view take the size it wants, with no parent bounds, so it works for
		// a view never attached to a window.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// createBitmap rejects a zero width or height, so a view measuring 0 still gets a 1-pixel
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
