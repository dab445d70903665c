package com.baidu.mapapi.map;

/**
 * 百度地图上的兴趣点（MapPoi）的替身：替身地图没有兴趣点。
 */
public class MapPoi {
}
