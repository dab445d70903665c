package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 百度地图标记（OverlayItem）的替身：坐标点、图标和锚点（默认底边中点落在坐标上）。
 */
public class OverlayItem {
	GeoPoint point;
	Drawable marker;
	float anchorX = 0.5f;
	float anchorY = 1.0f;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		// Title and snippet are dropped; Baidu keeps them.
		this.point = point;
	}

	public void setAnchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
