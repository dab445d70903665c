package com.baidu.mapapi.map;

/**
 * 百度离线地图下载状态（MKOLUpdateElement）的替身：城市编号、名称和下载进度（%）。
 */
public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int ratio;
}
