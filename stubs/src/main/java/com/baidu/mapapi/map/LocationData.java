package com.baidu.mapapi.map;

/**
 * 百度地图位置数据（LocationData）的替身：纬度、经度（度），精度（米），方向（度）。
 */
public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
