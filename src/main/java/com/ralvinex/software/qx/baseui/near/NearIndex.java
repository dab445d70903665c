/*
 * Shows a map with two tabs, automatic weather stations and nearby people, and keeps both marker
 * sets in step with the visible map area. loadData resets the tab strip, centres the map on the
 * last saved location and starts a 60-second refresh. getIntentface also runs on map load and on
 * each touch release, sending the map centre and half-spans to QXApi.getNearStationAndPerson. The
 * reply arrives in callBackFunction, which refills nearlist and automaticStationsList and redraws
 * the overlay for currentTab. Tab clicks redraw from those same lists without a new request, and
 * onDestory stops the timer and pauses the map.
 */
package com.ralvinex.software.qx.baseui.near;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.BaseView;
import com.ralvinex.software.qx.baseui.myspace.OtherSpaceActivity;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.BMapUtil;
import com.ralvinex.software.qx.utils.DensityUtil;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 附近首页
 */
public class NearIndex extends BaseView implements AsyncHttpGet.HttpGetCallBack {

	private TextView tvAutostation,tvNearPerson;
	
	private View nearIndexView;
	
	private int currentTab=0;//当前在哪个tab 0自动站，1附近人
	
	private ImageView ivBottomLine;
	
	private Animation animation;
	
	private int bottomLineWidth;
	
	/**
	 * Left margin that centres the bottom line under one half of the screen; initWidth sets it.
	 */
	private int offset;
	
	/**
	 * Half the screen width in pixels, which is the x where the second tab starts; initWidth sets
	 * it.
	 */
	private int position_one;
	
	private int currentLevel;
	
	private MyLocationMapView mMapView;
	/**
	 * Draws the user's own position; showMyLocation adds it back after each overlay clear.
	 */
	locationOverlay myLocationOverlay = null;
	LocationData locData = null;
	private PopupOverlay pop = null; // 弹出泡泡图层，浏览节点时使用
	private TextView popupText = null; // 泡泡view
	private View viewCache = null;
	private MapController mMapController = null;
	
	/**
	 * Order matters here, because PersonOverlay.onTap maps item index i straight to this list.
	 */
	private List<NearPersonMesInfo> nearlist=new ArrayList<NearPersonMesInfo>();//附近人列表
	
	private List<AutomaticStations> automaticStationsList = new ArrayList<AutomaticStations>();//自动站列表
	
	RadioGroup.OnCheckedChangeListener radioButtonListener = null;
	Button requestLocButton = null;
	
	/**
	 * Inflation must come first because findViews looks up children of nearIndexView, and
	 * setListener needs the text views that findViews assigns.
	 */
	public NearIndex(Activity mActivity) {
		super(mActivity);
		nearIndexView = LayoutInflater.from(mActivity).inflate(R.layout.activity_stationperson, null);
		findViews();
		setListener();
	}
	
	private Handler handler = new Handler();
	/**
	 * Refreshes data and then reposts itself, so one post keeps running every 60 seconds until
	 * removeCallbacks is called.
	 */
	private Runnable runable = new Runnable(){
			@Override
			public void run() {
				getIntentface();
				Log.i("1234", "赵小川是山川的川");
				handler.postDelayed(this, 60000);
			}
    	};

	private void initData() {
		// Refreshes every 60 s. The first run comes 60 s after the call, and each run reposts
		// itself until onDestory removes it; a new call restarts the one chain.
		handler.removeCallbacks(runable);
    	handler.postDelayed(runable, 60000);
	}
	
	private void setListener(){
		// Clicking the tab already shown does nothing; otherwise the line slides and the map
		// redraws from the stored lists without a network request.
		tvAutostation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentTab!=0){
					currentTab=0;
					autoStationAnimation();
					zidongTab();
				}
			}
		});
		
		tvNearPerson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(currentTab!=1){
					currentTab=1;
					nearPersonAnimation();
					fujinrenTab();
				}
			}
		});
		
	}
	
	private void findViews(){
		initTitle(R.string.station_index_title);
		initMenu();
		// Must run before ivBottomLine is used below, because initWidth is what assigns it.
		initWidth();
		this.tvAutostation = (TextView) nearIndexView.findViewById(R.id.tvAutostation);
		this.tvNearPerson = (TextView) nearIndexView.findViewById(R.id.tvNearPerson);
		this.mMapView = (MyLocationMapView) nearIndexView.findViewById(R.id.bmapView);
		// A null listener still marks these views clickable, so taps on the tab strip are consumed
		// there instead of reaching the map.
		nearIndexView.findViewById(R.id.linearLayoutP1).setOnClickListener(null);
		ivBottomLine.setOnClickListener(null);
		nearIndexView.findViewById(R.id.iv_line).setOnClickListener(null);
	}
	
	private void initWidth(){
		DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
        ivBottomLine = (ImageView) nearIndexView.findViewById(R.id.iv_bottom_line);
    	bottomLineWidth = ivBottomLine.getLayoutParams().width;
    	int screenW = dm.widthPixels;
    	// Worked example: a 1080-pixel screen and a 100-pixel line give offset (540 - 100) / 2 =
    	// 220 and position_one 540.
    	offset = (int) ((screenW / 2.0 - bottomLineWidth) / 2);
    	position_one = (int) (screenW / 2.0);
	}
	
	private void initMap() {
		mMapController = mMapView.getController(); 
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(false);
		// getLastLocation must fill locData before the overlay receives it and before the map is
		// centred on it.
		locData = new LocationData();
		getLastLocation();
		myLocationOverlay = new locationOverlay(mMapView);
		// Clearing first stops repeated loadData calls from stacking old overlays; showMyLocation
		// adds the location overlay back.
		mMapView.getOverlays().clear();
		myLocationOverlay.setData(locData);
		myLocationOverlay.enableCompass();
		mMapView.getController().setZoom(14);
		mMapView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Each finger lift after a pan or zoom requests data for the new view; returning
				// false leaves the gesture to the map itself.
				if(arg1.getAction()==MotionEvent.ACTION_UP){
					getIntentface();	//刷新数据
				}
				return false;
			}
		});
		showMyLocation();
		// GeoPoint takes microdegrees, so 30.5 degrees becomes 30500000.
		mMapView.getController().animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
		mMapView.regMapViewListener(QXApplication.getInstance().mBMapManager, mapViewListener);
		mMapView.refresh();
	}
	
	MKMapViewListener mapViewListener = new MKMapViewListener() {
		@Override
		public void onMapMoveFinish() {
		}
		@Override
		public void onClickMapPoi(MapPoi arg0) {
		}
		@Override
		public void onGetCurrentMap(Bitmap b) {
		}
		@Override
		public void onMapAnimationFinish() {
		}
		@Override
		public void onMapLoadFinish() {
			getIntentface();
		}
	};
	
	private void getIntentface(){
		String latitude = SharedPreferenceUtils.getString(mActivity, "QX-SP", "last_latitude");
	 	String longitude = SharedPreferenceUtils.getString(mActivity, "QX-SP", "last_longitude");
	 	String address = SharedPreferenceUtils.getString(mActivity, "QX-SP", "last_address");
    	// The request sends the centre in degrees and half of each span, so a latitude span of
    	// 400000 microdegrees becomes 0.2. If reading the map throws, the fallback sends the saved
    	// coordinates with fixed 0.2 half-spans and zoom 14, and shows a wait dialog that
    	// callBackFunction closes.
    	try{
	        int tbSpan = mMapView.getLatitudeSpan();
	        int lrSpan = mMapView.getLongitudeSpan();
	        float zoom = mMapView.getZoomLevel();
	        Log.i("test", zoom+"  ===");
	        GeoPoint geoPoint = mMapView.getMapCenter();
	        Utils.LOG("map: " + currentLevel + " " + (tbSpan / 1e7 / 2) + ":" + lrSpan / 1e6 / 2);
	        QXApi.getNearStationAndPerson(this, 1, (geoPoint.getLatitudeE6()/1e6)+"", (geoPoint.getLongitudeE6()/1e6)+"",address, (tbSpan / 1e6 / 2) + "", (lrSpan / 1e6 / 2) + "",zoom);
    	}catch(Exception e){
    		showDialog("请稍后...");
    		QXApi.getNearStationAndPerson(this, 1, latitude, longitude,address, "0.2", "0.2",14f);
			e.printStackTrace();
		}
	}
	/**
	 * 创建弹出泡泡图层
	 */
	public void createPaopao() {
		// Inflates the bubble view and builds the popup overlay, then stores it in the static
		// MyLocationMapView.pop field, which shares it with that class.
		viewCache = mActivity.getLayoutInflater().inflate(R.layout.custom_text_view, null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		// 泡泡点击响应回调
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		MyLocationMapView.pop = pop;
	}
	
	/**
	 * 生成自动站图标
	 * 
	 * @param src
	 *            背景图片
	 * @param jiangyuliang
	 *            降雨量
	 * @param fengxiangBitmap
	 *            风向图片
	 * @param name
	 *            温度
	 * @return bitmap
	 * */
	private Bitmap createBitmap(Bitmap src,String jiangyuliang, Bitmap fengxiangBitmap,String name) {
		// Lays out the marker from zhz_view with a wind arrow image, temperature text and rain
		// text, then renders the view to a bitmap.
		View view = mActivity.getLayoutInflater().inflate(R.layout.zhz_view, null);
		ImageView fengxiang = (ImageView) view.findViewById(R.id.fengxiang);
		fengxiang.setImageBitmap(fengxiangBitmap);
		
		TextView wendu = (TextView) view.findViewById(R.id.wendu);
		// Temperature text "9999" or "-9999" shows as a dash; anything else gets a degree Celsius
		// sign, so "23.5" shows as 23.5℃.
		if("9999".equals(name)||"-9999".equals(name)){
			wendu.setText("-");	
		}else{
			wendu.setText(name+"\u2103");
		}
		
		wendu.getPaint().setFakeBoldText(true);
		TextView jiangyuliangtext = (TextView) view.findViewById(R.id.jiangyuliang);
		if("9999".equals(jiangyuliang)||"-9999".equals(jiangyuliang)){
			jiangyuliangtext.setText("-");	
		}else if(!"0".equals(jiangyuliang)){
			jiangyuliangtext.setText(jiangyuliang+"mm");
		}else{
			View views = view.findViewById(R.id.lines);
			views.setVisibility(View.GONE);
			jiangyuliangtext.setVisibility(View.GONE);
		}
		
		return BMapUtil.getBitmapFromView(view);
	}
	
	/**
	 * 使用上次定位点
	 */
	private void getLastLocation() {
		String ll = SharedPreferenceUtils.getString(mActivity, "QX-SP", "last_latitude");
		// Runs only when a latitude was saved. Both coordinates get the same +0.0065 and +0.006
		// shift that zidongTab and fujinrenTab add to every marker.
		if (ll != null && !ll.equals("")) {
			locData.latitude = Double.parseDouble(SharedPreferenceUtils.getString(mActivity, "QX-SP", "last_latitude"))+0.0065;
			locData.longitude = Double.parseDouble(SharedPreferenceUtils.getString(mActivity, "QX-SP", "last_longitude"))+0.006;
		}
	}
	
	private void resetView(){
		tvAutostation.setTextColor(mActivity.getResources().getColor(R.color.tab_text_select));
		tvNearPerson.setTextColor(mActivity.getResources().getColor(R.color.tab_text_normal));
		// Snaps the line back to the first tab in 2 ms, unlike the 300 ms click animation, and
		// sets currentTab to 0, so each loadData starts on the station tab.
		animation = new TranslateAnimation(position_one, 0, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(2);
		ivBottomLine.startAnimation(animation);
		currentTab=0;
	}
	
	private void autoStationAnimation(){
		
		tvAutostation.setTextColor(mActivity.getResources().getColor(R.color.tab_text_select));
		tvNearPerson.setTextColor(mActivity.getResources().getColor(R.color.tab_text_normal));
		// Slides from position_one to 0; setFillAfter keeps the line where it ends instead of
		// letting it jump back.
		animation = new TranslateAnimation(position_one, 0, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}
	
	private void nearPersonAnimation(){
		tvAutostation.setTextColor(mActivity.getResources().getColor(R.color.tab_text_normal));
		tvNearPerson.setTextColor(mActivity.getResources().getColor(R.color.tab_text_select));
		// The target x is position_one + offset + 3 dp, which with the initWidth example is 540 +
		// 220 + 3 dp.
		animation = new TranslateAnimation(0,
				position_one+offset+DensityUtil.dip2px(mActivity, 3),
				0,
				0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	
	}
	
	@Override
	public View getView() {
		return nearIndexView;
	}
	@Override
	public void callBackFunction(String result, int requestCode) {
		// Only request code 1, the code that getIntentface passes, is handled.
		if(1==requestCode){
			cancelDialog();
			Log.i("cmy", "信息数据"+result);
			// A null or empty reply skips parsing but still redraws from the lists already held.
			if(result!=null&&!"".equals(result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getJSONArray throws when "_volunteer" is absent, which jumps to the catch
					// and leaves "_zdz" unparsed too. A list is cleared only once its array is
					// found, and entries read before a failure stay in the list.
					JSONArray jsonArray = jsonObject.getJSONArray("_volunteer");
					if(jsonArray!=null){
						nearlist.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							String accounts = json.getString("_ACCOUNTS");
							String autograph = json.getString("_AUTOGRAPH");
							String head = json.getString("_HEAD");
							String score = "";
							// Score is optional and becomes an empty string. Every other field is
							// required, and a missing one ends parsing of the whole reply.
							try {
								score = json.getString("_SCORE");
							} catch (Exception e) {
							}
							String volunteerid = json.getString("_VOLUNTEERID");
							String volunteername = json.getString("_VOLUNTEERNAME");
							int usertype = json.getInt("_USERTYPE");
							double latitude = json.getDouble("_latitude");
							double longitude = json.getDouble("_longitude");
							NearPersonMesInfo nearPersonMesInfo = new NearPersonMesInfo();
							nearPersonMesInfo.setAccounts(accounts);
							nearPersonMesInfo.setAutograph(autograph);
							nearPersonMesInfo.setHead(head);
							nearPersonMesInfo.setScore(score);
							nearPersonMesInfo.setVolunteerid(volunteerid);
							nearPersonMesInfo.setVolunteername(volunteername);
							nearPersonMesInfo.setUsertype(usertype);
							nearPersonMesInfo.setLatitude(latitude);
							nearPersonMesInfo.setLongitude(longitude);
							nearlist.add(nearPersonMesInfo);
						}
					}
					JSONArray zdzjsonArray = jsonObject.getJSONArray("_zdz");
					if(zdzjsonArray!=null){
						automaticStationsList.clear();
						for (int i = 0; i < zdzjsonArray.length(); i++) {
							JSONObject adzjsonJsonObject = zdzjsonArray.getJSONObject(i);
							
							//时间
							String date_time = adzjsonJsonObject.getString("_Data_time");
							//地面温度
							String ground_Temperature = adzjsonJsonObject.getInt("_Ground_Temperature")+"";
							//小时雨量
							String rain_1hCur = adzjsonJsonObject.getInt("_Rain_1hCur")+"";
							//站号
							String station_Num = adzjsonJsonObject.getString("_Station_Num");
							// Temperature stays 0 if "_Temperature" is absent or not a number.
							double temperature = 0;
							try {
								temperature = adzjsonJsonObject.getDouble("_Temperature");//温度
							} catch (Exception e) {
							}
							//风向
							double windDirection_10M_ave = adzjsonJsonObject.getInt("_WindDirection_10M_ave");
							//风速
							double windSpeed_10M_ave = adzjsonJsonObject.getDouble("_WindSpeed_10M_ave");
							//坐标
							double latitude = adzjsonJsonObject.getDouble("_latitude");
							double longitude = adzjsonJsonObject.getDouble("_longitude");
							AutomaticStations automaticStations = new AutomaticStations();
							automaticStations.setDate_time(date_time);
							automaticStations.setGround_Temperature(ground_Temperature);
							automaticStations.setRain_1hCur(rain_1hCur);
							automaticStations.setStation_Num(station_Num);
							automaticStations.setWindDirection_10M_ave(windDirection_10M_ave);
							automaticStations.setWindSpeed_10M_ave(windSpeed_10M_ave);
							automaticStations.setLatitude(latitude);
							automaticStations.setLongitude(longitude);
							automaticStations.setTemperature(temperature);
							automaticStationsList.add(automaticStations);
							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Redraws only the active tab; the other list is drawn when its tab is clicked.
			if(mMapView!=null){
				if(mMapView.getOverlays()!=null){
					mMapView.getOverlays().clear();
					if(currentTab==0){
						zidongTab();
					}else{
						fujinrenTab();
					}
				}
			}
		}
	}
	

	private void showMyLocation(){		
		locData.latitude = locData.latitude;
		locData.longitude = locData.longitude;
		// Saved accuracy and direction default to 0 when blank. This also puts the location
		// overlay back after zidongTab or fujinrenTab have cleared the overlay list.
		String accuracy = SharedPreferenceUtils.getString(mActivity, "QX-SP", "radius");
		if(accuracy==null || "".equals(accuracy)){
			locData.accuracy = 0;
		}else{
			locData.accuracy = Float.parseFloat(SharedPreferenceUtils.getString(mActivity, "QX-SP", "radius"));
		}
		
		String direction = SharedPreferenceUtils.getString(mActivity, "QX-SP", "derect");
		if(direction==null || "".equals(direction)){
			locData.direction = 0;
		}else{
			locData.direction = Float.parseFloat(SharedPreferenceUtils.getString(mActivity, "QX-SP", "derect"));
		}
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.regMapViewListener(QXApplication.getInstance().mBMapManager, mapViewListener);
		mMapView.refresh();
	}
	
	/**
	 * 绑定自动站图标
	 */
	protected void zidongTab() {
		Drawable drawable = mActivity.getResources().getDrawable(R.drawable.across);
		StationOverlay po = new StationOverlay(drawable, mMapView);
		for (int i = 0; i < automaticStationsList.size(); i++) {
			AutomaticStations automaticStations = automaticStationsList.get(i);
			Resources res = mActivity.getResources();
			Bitmap bmpkuang = BitmapFactory.decodeResource(res, R.drawable.across);// 图片
			// The wind arrow comes from the 10 m average speed and direction. Temperature is
			// formatted with 0.#, so 18.26 becomes 18.3 and 18.0 becomes 18.
			Bitmap fengxiangBitmap = Utils.getInstance().winddirection(mActivity.getResources(), automaticStations.getWindSpeed_10M_ave(), automaticStations.getWindDirection_10M_ave());
			Bitmap finish = createBitmap(bmpkuang, automaticStations.getRain_1hCur(), fengxiangBitmap,new DecimalFormat("0.#").format(automaticStations.getTemperature()));
			Drawable drawable1 = new BitmapDrawable(res, finish);
			// Each station is shifted by +0.0065 latitude and +0.006 longitude before conversion
			// to microdegrees, so 30.0 becomes 30006500.
			double mLat1 = automaticStations.getLatitude()+0.0065;
			double mLon1 = automaticStations.getLongitude()+0.006;
			GeoPoint p1 = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));
			OverlayItem item1 = new OverlayItem(p1, "chenmingyu", "cadfasdf");
			// Anchor (0, 1) puts the bitmap's bottom-left corner on the point.
			item1.setAnchor(0f, 1.0f);
			item1.setMarker(drawable1);
			po.addItem(item1);
		}
		// The new overlay replaces everything, so showMyLocation must follow to restore the user's
		// position.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(po);
		mMapView.refresh();
		mMapView.invalidate();
		showMyLocation();
	}
	
	/**
	 * 绑定附近人图标
	 */
	protected void fujinrenTab() {
		Drawable drawable = mActivity.getResources().getDrawable(R.drawable.pn_xinxiyuan);
		PersonOverlay po = new PersonOverlay(drawable, mMapView);
		for (int i = 0; i < nearlist.size(); i++) {
			NearPersonMesInfo nearPersonMesInfo = nearlist.get(i);
			int usertype = nearPersonMesInfo.getUsertype();
			// Users whose type equals UserInfo.USERTYPE[0] get the pn_xinxiyuan icon, and all
			// others get pn_zhiyuanzhe.
			if(UserInfo.USERTYPE[0]==usertype){
				drawable = mActivity.getResources().getDrawable(R.drawable.pn_xinxiyuan);
			}else{
				drawable = mActivity.getResources().getDrawable(R.drawable.pn_zhiyuanzhe);
			}
			double mLat1 = nearPersonMesInfo.getLatitude()+0.0065;
			double mLon1 = nearPersonMesInfo.getLongitude()+0.006;
			GeoPoint p1 = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));
			OverlayItem item1 = new OverlayItem(p1, "chenmingyu", "cadfasdf");
			item1.setMarker(drawable);
			po.addItem(item1); // 在图层中添加item
		}
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(po);//添加图层
		mMapView.refresh();
		mMapView.invalidate();
		showMyLocation();
	}
	
	@Override
	public void onDestory(){
		// Stops the refresh chain and pauses the map; loadData must call onResume and initData
		// again to restart both.
		super.onDestory();
		mMapView.getOverlays().clear();
		mMapView.setVisibility(View.INVISIBLE);
		nearlist.clear();
		automaticStationsList.clear();
		mMapView.onPause();
		handler.removeCallbacks(runable);
	}
	@Override
	public void loadData() {
		// Order: resume the map, reset the tab to stations, rebuild the map around the saved
		// location, then start the timer.
		mMapView.onResume();
		resetView();
		initMap();
		initData();
	}
	
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

	}
	
	class PersonOverlay extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造ItemizedOverlay
		public PersonOverlay(Drawable arg0, MapView arg1) {
			super(arg0, arg1);
		}

		@Override
		public boolean onTap(int i) {
			
			// Items were added in nearlist order, so i indexes nearlist directly. A tap opens the
			// person's space only while the people tab is active.
			if(currentTab==1){
				NearPersonMesInfo nearPersonMesInfo = nearlist.get(i);
				Intent intent=new Intent(mActivity,OtherSpaceActivity.class);
				intent.putExtra("otheruserid", nearPersonMesInfo.getVolunteerid());
				intent.putExtra("otherusertype", nearPersonMesInfo.getUsertype()+"");
				mActivity.startActivity(intent);
			} 
			
			return super.onTap(i);
		}
	}
	class StationOverlay extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造ItemizedOverlay
		public StationOverlay(Drawable arg0, MapView arg1) {
			super(arg0, arg1);
		}
		
		@Override
		public boolean onTap(int i) {
			// Station taps get only the default handling.
			return super.onTap(i);
		}
	}
}
