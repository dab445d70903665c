package com.baidu.mapapi.map;

/**
 * 百度离线地图城市记录（MKOLSearchRecord）的替身：城市编号和名称。
 */
public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
}
