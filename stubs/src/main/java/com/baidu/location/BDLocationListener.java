package com.baidu.location;

/**
 * 百度定位回调（BDLocationListener）的替身；替身 LocationClient 只调用 onReceiveLocation。
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
