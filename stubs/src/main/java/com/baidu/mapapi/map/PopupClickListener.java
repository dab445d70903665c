package com.baidu.mapapi.map;

/**
 * 百度地图泡泡点击回调（PopupClickListener）的替身。
 */
public interface PopupClickListener {

	void onClickedPopup(int index);
}
