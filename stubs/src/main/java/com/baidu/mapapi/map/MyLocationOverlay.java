package com.baidu.mapapi.map;

/**
 * 百度地图“我的位置”图层（MyLocationOverlay）的替身：记住位置数据。
 */
public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/** 替身没有指南针 */
	public void enableCompass() {
	}
}
