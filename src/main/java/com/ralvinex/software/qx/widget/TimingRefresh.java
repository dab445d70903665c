/*
 * Repeats location fixes on a timer: the constructor registers the listener on the given client,
 * and start runs a fix at once and schedules refresh to run every ten minutes. Each fix sets
 * application.isLocation and reapplies the options with the current GPS preference before starting
 * the client, and refresh reschedules itself after every run.
 */
package com.ralvinex.software.qx.widget;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;

/**
 * 定时定位：注册定位监听并启动定位，之后每隔一段时间再定位一次
 */
public class TimingRefresh {
	/** 定位间隔：十分钟 */
	private static final long PERIOD = 10 * 60 * 1000;

	private LocationClient mLocationClient;
	private LocationClientOption option = new LocationClientOption();
	private QXApplication application;
	/**
	 * new Handler() binds to the looper of the thread that builds this object, so it must be built
	 * on a thread with a looper, such as the main thread.
	 */
	private Handler handler = new Handler();
	private boolean isTiming = false;

	public TimingRefresh(Context context, BDLocationListener listener, QXApplication application,
			LocationClient locationClient) {
		this.application = application;
		mLocationClient = locationClient;
		option.setIsNeedAddress(true); // 需要城市和地址
		// Registering in the constructor means results reach the listener from the first start on.
		mLocationClient.registerLocationListener(listener);
	}

	/**
	 * 马上定位一次，并开始定时定位
	 */
	public void start() {
		locate();
		// isTiming stops a second call from adding another timer chain; it only triggers one more
		// immediate fix.
		if (!isTiming) {
			isTiming = true;
			handler.postDelayed(refresh, PERIOD);
		}
	}

	private void locate() {
		// 新的位置还没有上传
		application.isLocation = true;
		// 更多页的 GPS 定位开关
		option.setOpenGps(SharedPreferenceUtils.getBoolean(application, "QX-SP", "isgps"));
		// The options are set again before every start, so a change to the GPS switch takes effect
		// at the next fix.
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			locate();
			// Posting itself again keeps the ten-minute cycle running after each fix.
			handler.postDelayed(this, PERIOD);
		}
	};

	public LocationClient getLocationClient() {
		return mLocationClient;
	}
}
