package com.baidu.mapapi;

import android.content.Context;

/**
 * 百度地图引擎（BMapManager）的替身：替身地图不用引擎，建和停都不做事。
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public void stop() {
	}
}
