package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * 百度地图事件回调（MKMapViewListener）的替身；替身 MapView 只调用 onMapLoadFinish。
 */
public interface MKMapViewListener {

	void onMapMoveFinish();

	void onClickMapPoi(MapPoi poi);

	void onGetCurrentMap(Bitmap b);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
