package com.baidu.mapapi.map;

/**
 * 百度地图弹出泡泡图层（PopupOverlay）的替身：应用从不弹出泡泡，所以隐藏也不做事。
 */
public class PopupOverlay extends Overlay {

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}

	public void hidePop() {
	}
}
