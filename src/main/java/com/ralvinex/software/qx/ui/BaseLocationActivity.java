/*
 * Connects every activity to Baidu location through a TimingRefresh held by the application, which
 * is created with the first activity's client. Each instance adds its own listener to that client.
 * When a fix arrives, a valid one is saved to shared preferences, uploaded once per fix object for
 * logged-in users, and its city is passed to the subclass's locationChange; an invalid or null fix
 * passes null instead. After any non-null fix the shared client is stopped. Separately,
 * callBackFunction turns the server's guest-user reply into a stored current user.
 */
package com.ralvinex.software.qx.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.BMapUtil;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.widget.TimingRefresh;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLocationActivity extends Activity implements AsyncHttpPost.HttpPostCallBack {

	/**
	 * Each activity instance has its own listener, which is why it can be added to and removed
	 * from the shared client one by one.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	protected FeedbackServiceImpl feedbackServiceImpl;

	private LocationClient mLocationClient;

	/**
	 * Used only by updateLocationCallBack, which ignores every other request code.
	 */
	public static final int updateLocationCode = 1;

	public QXApplication application;

	public static final int getTempUserCode = 200; // 获取游客的用户编码
	TelephonyManager tm;

	/** 最近一次上传的定位结果：每次定位交给所有页面的监听器，只上传一次 */
	private static BDLocation uploadedLocation;

	/** 位置上传的回复只在这里处理，不交给页面自己的 callBackFunction */
	private AsyncHttpPost.HttpPostCallBack updateLocationCallBack = new AsyncHttpPost.HttpPostCallBack() {
		@Override
		public void callBackFunction(String result, int requestCode) {
			if (requestCode == updateLocationCode && result != null) {
				// Only the exact reply "true" clears application.isLocation; any other reply
				// leaves the flag set.
				if (result.equals("true")) {
					application.isLocation = false;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		application = QXApplication.getInstance();
		feedbackServiceImpl = new FeedbackServiceImpl(application.getSqliteDatabase(2));
		
		mLocationClient = new LocationClient(getApplicationContext());
		
		// Created only once per application with the first activity's client; every later activity
		// adds its own listener to that client, so location results reach each live activity;
		// start() runs on every create.
		if(application.timingRefresh ==null){
			 application.timingRefresh = new TimingRefresh(this,myListener,application,mLocationClient);
		}else{
			application.timingRefresh.getLocationClient().registerLocationListener(myListener);
		}
		
		 application.timingRefresh.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes this activity's listener off the shared timer's client, so the client neither
		// reports to nor keeps a closed activity, and stops that client, not this activity's.
		if(application.timingRefresh.getLocationClient()!=null){
			application.timingRefresh.getLocationClient().unRegisterLocationListener(myListener);
			application.timingRefresh.getLocationClient().stop();
		}
	}



	public abstract void locationChange(String address);

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix returns before the stop call below, so the shared client keeps running.
			if (location == null) {
				locationChange(null);
			} else {
				if (BMapUtil.isRigth(location.getLocType())) {
					// Values are saved as strings, so a latitude of 39.9 is stored as "39.9", and
					// a null address is saved as the text "null".
					SharedPreferenceUtils.putString(BaseLocationActivity.this, "QX-SP", "last_latitude",
							location.getLatitude() + "");
					SharedPreferenceUtils.putString(BaseLocationActivity.this, "QX-SP", "last_longitude",
							location.getLongitude() + "");
					SharedPreferenceUtils.putString(BaseLocationActivity.this, "QX-SP", "last_address",
							location.getAddrStr() + "");
					// 更新用户的位置
					if (application.isLogin() && location != uploadedLocation) {
						uploadedLocation = location;
						// An empty id is sent when there is no current user.
						QXApi.updateLocation(updateLocationCallBack, updateLocationCode, location.getLatitude() + "", location.getLongitude() + "",tm.getDeviceId(), ((application.getCurrentUser() == null) ? "" : application.getCurrentUser().getDbId() ));
					}
					locationChange(location.getCity());
					Utils.LOG("locaiton...");
					SharedPreferenceUtils.putString(BaseLocationActivity.this, "QX-SP", "radius",location.getRadius()+"");
					SharedPreferenceUtils.putString(BaseLocationActivity.this, "QX-SP", "derect",location.getDerect()+"");
				} else {
					locationChange(null);
				}
				Log.i("test",location.getRadius()+"-----------"+location.getDerect());
				// Runs after every non-null result, valid or not, so another fix needs the next
				// start() call.
				if(application.timingRefresh.getLocationClient()!=null){
					application.timingRefresh.getLocationClient().stop();
				}
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	protected void getTempUser() {
		// The reply comes back through callBackFunction under getTempUserCode.
		QXApi.getTempUser(this, getTempUserCode, Utils.getDeviceId(this));
	}

	@Override
	public void callBackFunction(String result, int requestCode) {
		Utils.LOG(result+"");
		// Null or empty replies are skipped. A reply such as {"result":"123"} stores a user with
		// id "123", the third user type and the second current-user flag, then reads the user back
		// and sets it on the application. Any exception is printed and leaves the application's
		// user unchanged.
		if (requestCode == getTempUserCode && result != null) {
			try {
				Utils.LOG(result);
				if (!TextUtils.isEmpty(result)) {
					JSONObject json = new JSONObject(result);
					UserInfo user = new UserInfo();
					user.setDbId(json.getString("result"));
					user.setUserType(UserInfo.USERTYPE[2]);
					user.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
					feedbackServiceImpl.insertUserInfo(user);
					UserInfo tempUser = feedbackServiceImpl.findUser(null);
					application.setUser(tempUser);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
