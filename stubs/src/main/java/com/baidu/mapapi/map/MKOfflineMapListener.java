package com.baidu.mapapi.map;

/**
 * 百度离线地图事件回调（MKOfflineMapListener）的替身。
 */
public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
