/*
 * A Baidu MapView that hides a shared popup when a tap ends on a spot the map did not handle.
 */
package com.ralvinex.software.qx.baseui.near;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 附近页面的地图,点击地图其它地方时隐藏泡泡
 */
public class MyLocationMapView extends MapView {
	/**
	 * This is static, so every instance hides the same popup; it is cleared only when something
	 * assigns it.
	 */
	public static PopupOverlay pop = null;

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!super.onTouchEvent(event)) {
			// 地图没有处理的点击:隐藏泡泡
			if (pop != null && event.getAction() == MotionEvent.ACTION_UP) {
				pop.hidePop();
			}
		}
		// Always reports the event as consumed, even when the map ignored it.
		return true;
	}
}
