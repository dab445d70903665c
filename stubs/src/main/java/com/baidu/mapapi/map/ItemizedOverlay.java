package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图标记图层（ItemizedOverlay）的替身：保存标记，MapView 画出它们，点中时调用 onTap。
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable defaultMarker;
	List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	/**
	 * 点中第 index 个标记；子类覆盖
	 */
	public boolean onTap(int index) {
		return false;
	}

	/** 标记自己的图标，没有时用图层的 */
	Drawable getMarker(OverlayItem item) {
		return item.marker != null ? item.marker : defaultMarker;
	}
}
