/*
 * Activity that connects Baidu's MKOfflineMap to a map view. The user types a city name, the
 * package for the first search match is downloaded, and every city the offline manager knows is
 * listed with its percentage. The list is rebuilt on create, after a download starts, and on each
 * download-update callback. The map view follows the activity's resume and pause, and the offline
 * manager is destroyed before the activity is.
 */
package com.ralvinex.software.qx.baseui.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapView;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.ui.BaseCommonActivity;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;

import java.util.ArrayList;

/**
 * 离线地图:按城市名下载离线地图包,显示已下载城市和下载进度
 */
public class OfflineActivity extends BaseCommonActivity implements MKOfflineMapListener {
	private MapView mMapView;
	private MKOfflineMap mOffline;
	private EditText cityNameText;
	private TextView stateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist when the base class's
		// onCreate runs.
		setContentView(R.layout.offline);
		super.onCreate(savedInstanceState);
		initTitle("离线地图");
		mMapView = (MapView) findViewById(R.id.offline_map);
		mOffline = new MKOfflineMap();
		// Passing this as the listener routes download progress into onGetOfflineMapState.
		mOffline.init(mMapView.getController(), this);
		cityNameText = (EditText) findViewById(R.id.offline_city);
		// 默认为当前城市
		cityNameText.setText(SharedPreferenceUtils.getString(this, "QX-SP", "current_address"));
		stateText = (TextView) findViewById(R.id.offline_state);
		Button startButton = (Button) findViewById(R.id.offline_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload(cityNameText.getText().toString().trim());
			}
		});
		showState();
	}

	private void startDownload(String cityName) {
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName);
		// A null or empty search result both mean no package matches the name.
		if (records == null || records.size() == 0) {
			Toast.makeText(this, "没有找到该城市的离线地图", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the first record is downloaded, even when several cities match.
		mOffline.start(records.get(0).cityID);
		showState();
	}

	// 已下载和正在下载的城市及进度
	private void showState() {
		ArrayList<MKOLUpdateElement> list = mOffline.getAllUpdateInfo();
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (MKOLUpdateElement element : list) {
				// Each line is the city name, two spaces, then the ratio with a percent sign, for
				// example a ratio of 45 shows as 45%.
				sb.append(element.cityName).append("  ").append(element.ratio).append("%\n");
			}
		}
		stateText.setText(sb.length() == 0 ? "暂无离线地图" : sb.toString());
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Other state types are ignored.
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			showState();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The offline manager is released before the base class tears the activity down.
		mOffline.destroy();
		super.onDestroy();
	}
}
