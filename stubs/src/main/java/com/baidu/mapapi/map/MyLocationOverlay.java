package com.baidu.mapapi.map;

/**
 * 百度地图“我的位置”图层（MyLocationOverlay）的替身：不画位置。
 */
public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	/** 替身没有指南针 */
	public void enableCompass() {
	}
}
