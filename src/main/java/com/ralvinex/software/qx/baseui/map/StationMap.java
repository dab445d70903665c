/*
 * Inflates the activity_map layout that holds a Baidu MapView. At construction it gets the map
 * engine manager from QXApplication, then resumes and refreshes the map. stop pauses the map and
 * stops and drops the manager, and calling init again fetches the manager anew. isNetWork reports
 * whether the device has a connected network.
 */
package com.ralvinex.software.qx.baseui.map;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.FlipperLayout.OnOpenListener;

public class StationMap {
	private Context mContext;
	private Activity mActivity;
	private View stationMapView;
	private ImageButton menu;
	private RelativeLayout vewsion_layout;
	private RelativeLayout login_layout;
	private RelativeLayout setting_layout;
	private RelativeLayout about_layout;
	private RelativeLayout link_layout;
	private RelativeLayout weatherEdit_layout;
	private OnOpenListener mOnOpenListener;
	private BMapManager mBMapManager;
	private MapView mapView;

	public StationMap(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		stationMapView = LayoutInflater.from(context).inflate(R.layout.activity_map, null);
		findViewById();
		setListener();
		// init has to come after findViewById, because it calls onResume and refresh on the
		// mapView that findViewById assigns.
		init();
	}

	private void findViewById() {
		mapView = (MapView) stationMapView.findViewById(R.id.bmapView);
	}

	private void setListener() {

	}

	private void weatherEditor() {

	}

	public void init() {
		// The manager is kept so that stop can stop it later.
		mBMapManager = QXApplication.getInstance().initEngineManager(mContext);
		mapView.onResume();
		mapView.refresh();
	}

	public void stop() {
		mapView.onPause();
		mapView.setVisibility(View.VISIBLE);
		// After the first stop the field is null, so a second stop without init in between only
		// pauses the map.
		if (mBMapManager != null) {
			mBMapManager.stop();
			mBMapManager = null;
		}
	}

	public void setOnOpenListener(OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	public View getView() {
		return stationMapView;
	}

	/**
	 * 判断网络是否可用
	 */
	public boolean isNetWork() {
		// Returns true only if the connectivity service exists, there is an active network, and
		// that network is both connected and in the CONNECTED state; with no active network the
		// result is false.
		Context context = mContext;
		ConnectivityManager cm;
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()
					&& ni.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}
}
