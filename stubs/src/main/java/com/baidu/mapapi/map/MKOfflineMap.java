package com.baidu.mapapi.map;

import java.util.ArrayList;

/**
 * 百度离线地图（MKOfflineMap）的替身：替身地图没有地图包要下载。
 * 任何城市名都找到一条记录，开始下载即完成（100%），记在本进程里，并告知监听器。
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	/** 找过的城市名，下标即城市编号 */
	private static ArrayList<String> cities = new ArrayList<String>();
	/** 已下载的城市 */
	private static ArrayList<MKOLUpdateElement> updates = new ArrayList<MKOLUpdateElement>();

	private MKOfflineMapListener listener;

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		if (cityName == null || cityName.length() == 0)
			return records;
		if (!cities.contains(cityName))
			cities.add(cityName);
		MKOLSearchRecord record = new MKOLSearchRecord();
		// IDs follow first-search order from 0, not the fixed city codes Baidu's offline map uses.
		record.cityID = cities.indexOf(cityName);
		record.cityName = cityName;
		records.add(record);
		return records;
	}

	public boolean start(int cityID) {
		for (MKOLUpdateElement element : updates) {
			if (element.cityID == cityID)
				return true;
		}
		MKOLUpdateElement element = new MKOLUpdateElement();
		element.cityID = cityID;
		element.cityName = cities.get(cityID);
		element.ratio = 100;
		updates.add(element);
		if (listener != null)
			listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
		return true;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(updates);
	}

	public void destroy() {
		listener = null;
	}
}
