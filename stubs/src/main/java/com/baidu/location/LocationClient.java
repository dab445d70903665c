package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 百度定位客户端（LocationClient）的替身：不连任何服务。
 * start() 取 Android 自己最后知道的位置（LocationManager；GPS 只在 setOpenGps(true) 时用），地址和城市由 Android 的 Geocoder 给出，
 * 交给注册的每个监听器；没有位置时定位类型为 62（失败）。stop() 后不再交出结果。
 */
public class LocationClient {
	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		// Each call reads only fixes Android already has; Baidu's client actually locates the
		// device through its service.
		new LocateTask().execute();
	}

	public void stop() {
		started = false;
	}

	/**
	 * 在后台取位置和地址，在主线程交给监听器
	 */
	private class LocateTask extends AsyncTask<Void, Void, BDLocation> {

		@Override
		protected BDLocation doInBackground(Void... params) {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// 没打开 GPS 时只用网络定位
			Location gps = option.openGps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// 取较新的一个
			Location fix = gps;
			if (fix == null || network != null && network.getTime() > fix.getTime())
				fix = network;
			BDLocation location = new BDLocation();
			if (fix == null) {
				location.locType = 62;
				return location;
			}
			location.locType = fix == gps ? 61 : 161;
			// These are Android's WGS-84 values; the Baidu SDK gives GCJ-02 or BD-09 coordinates,
			// so points can be offset from Baidu's map data.
			location.latitude = fix.getLatitude();
			location.longitude = fix.getLongitude();
			location.radius = fix.getAccuracy();
			location.derect = fix.getBearing();
			if (option.isNeedAddress) {
				try {
					List<Address> list = new Geocoder(context, Locale.getDefault())
							.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						location.addrStr = list.get(0).getAddressLine(0);
						location.city = list.get(0).getLocality();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return location;
		}

		@Override
		protected void onPostExecute(BDLocation location) {
			if (started)
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
		}
	}
}
