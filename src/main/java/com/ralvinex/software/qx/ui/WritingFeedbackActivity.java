/*
 * Builds a form for reporting observed weather: the user picks one of eight weather kinds, fills
 * up to five rows specific to that kind, adds free text and submits everything as one
 * WritingFeedbackMode. initData seeds the model with the stored location, the focus city's current
 * weather and the first option of every row. Each weather change clears the row fields, and
 * weatherType then rebuilds labels, click handlers and defaults. Row taps open the shared
 * CustomDialog or, for the place row, DisasterAddressActivity, and the picks flow back into the
 * model through subweatherLinistener and onActivityResult. weatherIndex and weathertype are the
 * shared state every branch keys on, and the server reply arrives in callBackFunction.
 */
package com.ralvinex.software.qx.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.myspace.OtherLoginIndexActivity;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.WeatherServiceImpl;
import com.ralvinex.software.qx.db.entity.FocusCity;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.db.entity.Weather;
import com.ralvinex.software.qx.db.entity.WritingFeedbackMode;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.widget.CustomDialog;

/**
 * 文字反馈
 */
public class WritingFeedbackActivity extends BaseCommonActivity implements AsyncHttpPost.HttpPostCallBack, View.OnClickListener, AsyncHttpGet.HttpGetCallBack {
	
	/**
	 * Each numbered set forms one form row: condition_N is the tappable container, nameN its
	 * label, itemN the shown value and lineN the divider under it.
	 */
	private   RelativeLayout   weather_phenomena,condition_1,condition_2,condition_3,condition_4,condition_5;
	private   TextView  weather_item,item1,item2,item3,item4,item5,name1,name2,name3,name4,name5;
	private   Button complete;
	/**
	 * One dialog serves both the weather chooser and every row chooser. It is created lazily and
	 * given its title, options and preselection again before each show, so nothing from the
	 * previous use carries over.
	 */
	private   CustomDialog customDialog;
	private   EditText feedback_desc;
	private   LinearLayout line1,line2,line3,line4,line5;
	private	  WritingFeedbackMode wrifeedbackMode;
	/**
	 * The inflated root is kept because every menu_press call passes it to the dialog.
	 */
	private   View  view;
	/**
	 * Order matters: a position in this array is weatherIndex, and showItem, weatherType, content
	 * and the address check in listentener all branch on it. For example, 2 is hail and 7 is
	 * other, so inserting or reordering entries shifts every branch.
	 */
	private   String [] weatherarray = new String[] {"雨","雪","冰雹","龙卷风","雾霭","雷电","冻雨","其他"};//天气
	private   int weatherIndex = 0;										//天气现象索引
	private   String [] time = new String[] {"现在","5分钟前","10分钟前","15分钟前","20分钟前"};//开始降雨时间
	private   String [] disaster_losses1 = new String[] {"有农田被淹","有积水道路被淹","有房屋受损、倒塌","有人员死亡"};//受灾损失情况
	private   String [] snow_depth = new String[] {"落地即化","屋顶有较厚积雪","地面积雪10公分","地面积雪20公分",
		                                              "地面积雪30公分","地面积雪半米左右"};				//积雪深度
	private   String [] disaster_losses2 = new String[] {"有房屋受损、倒塌","有人员死亡"};
	private   String [] sources = new String[] {"亲眼听见","听说"};								//信息来源
	private   String [] hail_the_size_of = new String[] {"绿豆大","黄豆大","核桃大","鸡蛋大"};				//冰雹大小
	private   String [] disasterType = new String[] {"大雾（能见度200-500米，建筑物模糊）","强浓度（能见度不足50米，前行困难）"};//灾害等级
	private   String [] disaster_losses3 = new String[] {"引起交通事故，无人员伤亡","引起交通事故，有人员伤亡"};
	private   String [] disaster_losses4 = new String[] {"雷击只房屋受损，倒塌","雷击至人员死亡"};
	private   String [] disaster_losses5 = new String[] {"输电中断","大田结冰，冻坏作物","有房屋受损、倒塌","有人员死亡"};
	private   String [] disaster_Type = new String[]{"霜冻","干旱","雷雨","寒潮"};//其他灾害类型
	/**
	 * Row number (1 to 5) of the row last tapped. listentener sets it before opening a chooser,
	 * and content reads it to know which item and model field the picked position belongs to.
	 */
	private   int weathertype = 0;									//点击天气子选项索引
	
	/**
	 * Last chosen position per row, used to preselect the row's chooser. A weather change resets
	 * them to 0, the first option that each rebuilt row shows.
	 */
	private   int index1 =0;
	private   int index2 =0;
	private   int index3 =0;
	private   int index4 =0;
	private   int index5 =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The root is inflated by hand instead of setting the layout id directly, so the same View
		// can later be handed to the dialogs.
		view =  LayoutInflater.from(this).inflate(R.layout.writingfeedback,null);
		setContentView(view);
		super.onCreate(savedInstanceState);
		// findview must run before initData, because initData and weatherType write to the views
		// it looks up.
		findview();
		initData();
	}

	@SuppressLint("ResourceAsColor")
	/**
	 * 绑定资源
	 */
	private void findview() {
		weather_phenomena = (RelativeLayout)findViewById(R.id.weather_phenomena);
		weather_phenomena.setOnClickListener(this);
		weather_item = (TextView)findViewById(R.id.weather_item);
		weather_item.setOnClickListener(this);
		condition_1 = (RelativeLayout)findViewById(R.id.condition_1);
		condition_2 = (RelativeLayout)findViewById(R.id.condition_2);
		condition_3 = (RelativeLayout)findViewById(R.id.condition_3);
		condition_4 = (RelativeLayout)findViewById(R.id.condition_4);
		condition_5 = (RelativeLayout)findViewById(R.id.condition_5);
		name1 = (TextView)findViewById(R.id.name1);
		name2 = (TextView)findViewById(R.id.name2);
		name3 = (TextView)findViewById(R.id.name3);
		name4 = (TextView)findViewById(R.id.name4);
		name5 = (TextView)findViewById(R.id.name5);
		item1 = (TextView)findViewById(R.id.item1);
		item2 = (TextView)findViewById(R.id.item2);
		item3= (TextView)findViewById(R.id.item3);
		item4= (TextView)findViewById(R.id.item4);
		item5= (TextView)findViewById(R.id.item5);
		complete = (Button)findViewById(R.id.finish_button);
		complete.setVisibility(View.VISIBLE);
		complete.setOnClickListener(this);
		feedback_desc = (EditText)findViewById(R.id.feedback_desc);
		line1 = (LinearLayout)findViewById(R.id.line1);
		line2 = (LinearLayout)findViewById(R.id.line2);
		line3 = (LinearLayout)findViewById(R.id.line3);
		line4 = (LinearLayout)findViewById(R.id.line4);
		line5 = (LinearLayout)findViewById(R.id.line5);
	}

	private void initData() {
		initTitle("文字反馈");
		weather_item.setText(weatherarray[weatherIndex]);				//默认雨
		wrifeedbackMode = new WritingFeedbackMode();
		// Location comes from shared preferences as strings and is copied into the model
		// unchanged, so a key that was never saved reaches the model as whatever getString returns
		// for it.
		String  cityname = SharedPreferenceUtils.getString(this, "QX-SP", "current_address");
		String  latitude= SharedPreferenceUtils.getString(this, "QX-SP", "last_latitude");
		String  longitude = SharedPreferenceUtils.getString(this, "QX-SP", "last_longitude");
		FocusServiceImpl focusServiceImpl = new FocusServiceImpl(
				QXApplication.getInstance().getSqliteDatabase(2));
		FocusCity focusCity = focusServiceImpl.getCurrentFocus();
		WeatherServiceImpl weatherServiceImpl = new WeatherServiceImpl(QXApplication
				.getInstance().getSqliteDatabase(2));
		wrifeedbackMode.setLatitude(latitude);
		wrifeedbackMode.setLongitude(longitude);
		wrifeedbackMode.setPosition(cityname);
		// The focus city or its weather row may be missing, which makes this block throw.
		// The current weather is then left unset.
		try {
			// The weather row is looked up by the focus city's id used as its code; a null
			// focusCity or a null result throws here and is caught below.
			Weather weatherObj = weatherServiceImpl.search(null, " code = ? ", new String[]{ focusCity.getId()}, null, null, null);
			String currentWeather = weatherObj.getWeatherInfoName();
			wrifeedbackMode.setCurrentweather(currentWeather);
		} catch (Exception e) {
		
		}
		// At this point weather_item shows weatherarray[0], so the initial type is rain, matching
		// weatherIndex 0.
		wrifeedbackMode.setType(weather_item.getText().toString());
		// Must come last: it fills the rain rows and writes their first options into the model, so
		// a user who submits without touching anything still sends start time and loss info.
		weatherType();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// The weather row and its value text open the same chooser, preselected at the current
		// weatherIndex; the weather flag set to true here is what separates it from the row
		// choosers, which set it to false.
		switch (v.getId()){
		
			case R.id.weather_phenomena:
				if(customDialog == null){
					customDialog = new CustomDialog(this);
				}
				customDialog.setTitle("天气选择");
				customDialog.setArrayData(weatherarray);
				customDialog.setIndex(weatherIndex);
				customDialog.setIsWeatherFalg(true);
				customDialog.menu_press(this,view,20);
				break;
			case R.id.weather_item:
				if(customDialog == null){
					customDialog = new CustomDialog(this);
				}
				customDialog.setTitle("天气选择");
				customDialog.setArrayData(weatherarray);
				customDialog.setIndex(weatherIndex);
				customDialog.setIsWeatherFalg(true);
				customDialog.menu_press(this,view,20);
				break;
			case R.id.finish_button:
				// Without a login nothing is sent; the login screen opens and the user must tap
				// finish again afterwards.
				if(!application.isLogin()){
					Toast.makeText(this, "亲，你还没有登录，请先登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(this,OtherLoginIndexActivity.class);
					startActivity(intent);
				}else{
					UserInfo user = application.getCurrentUser();
					wrifeedbackMode.setUserid(user.getDbId());
					wrifeedbackMode.setUsertype(String.valueOf(user.getUserType()));
					wrifeedbackMode.setOtherremark(feedback_desc.getText().toString().trim());
					// callBackFunction acts only on request code 1, the value passed here.
					QXApi.writingFeedback(this, 1, wrifeedbackMode);
				}
				
				break;
		}
		
	}
	
	/**
	 * which is a position in weatherarray. customDialog must already exist, which holds because
	 * only the weather chooser opened from onClick leads here.
	 */
	public void weatherLinistener(int which){
		weather_item.setText(weatherarray[which]);
		weatherIndex = which;
		wrifeedbackMode.setType(weatherarray[which]);
		// 换了天气，上一种天气的选项不再送出
		wrifeedbackMode.setStarttime(null);
		wrifeedbackMode.setLossinfo(null);
		wrifeedbackMode.setSnow_depth(null);
		wrifeedbackMode.setInfosource(null);
		wrifeedbackMode.setHail_size(null);
		wrifeedbackMode.setDisastertype(null);
		wrifeedbackMode.setOtherlosstype(null);
		wrifeedbackMode.setAddress(null);
		// All five preselection indexes go back to 0 so each rebuilt row opens on the default that
		// weatherType is about to show.
		index1 = index2 = index3 = index4 = index5 = 0;
		// Rebuilds rows for the new kind and writes their first options back into the cleared
		// fields. For example, going from rain to fog leaves starttime null, sets disastertype to
		// disasterType[0] and lossinfo to disaster_losses3[0]. The address stays null, so hail and
		// tornado need the place to be chosen again.
		weatherType();
		customDialog.dismiss(this);
	}
	
	public void subweatherLinistener(int which){
		// which indexes the options array of the row recorded in weathertype; content maps it to a
		// field.
		content(which);
		customDialog.dismiss(this);
	}
	/**
	 * 根据天气的不同类型初始化界面
	 */
	private void weatherType() {
		// Visibility is set first so the rows this branch configures are the ones the user sees.
		showItem();
		if(weatherIndex ==0){
			// Handlers go on both the row container and its value text so a tap on either opens
			// the same chooser; a later call replaces the listener a previous weather kind left on
			// that view.
			listentener(condition_1,"开始降雨时间",time,1);
			listentener(condition_2,"受灾损失情况",disaster_losses1,2);
			listentener(item1,"开始降雨时间",time,1);
			listentener(item2,"受灾损失情况",disaster_losses1,2);
			name1.setText("开始降雨时间");
			name2.setText("受灾损失情况");
			item1.setText(time[0]);
			wrifeedbackMode.setStarttime(item1.getText().toString());
			item2.setText(disaster_losses1[0]);
			wrifeedbackMode.setLossinfo(item2.getText().toString());
		}else if(1==weatherIndex){
			listentener(condition_1,"开始降雪时间",time,1);
			listentener(condition_2,"积雪深度",snow_depth,2);
			listentener(condition_3,"受灾损失情况",disaster_losses2,3);
			listentener(item1,"开始降雪时间",time,1);
			listentener(item2,"积雪深度",snow_depth,2);
			listentener(item3,"受灾损失情况",disaster_losses2,3);
			name1.setText("开始降雪时间");
			name2.setText("积雪深度");
			name3.setText("受灾损失情况");
			item1.setText(time[0]);
			wrifeedbackMode.setStarttime(item1.getText().toString());
			item2.setText(snow_depth[0]);
			wrifeedbackMode.setSnow_depth(item2.getText().toString());
			item3.setText(disaster_losses2[0]);
			wrifeedbackMode.setLossinfo(item3.getText().toString());
		}else if(2==weatherIndex){
			listentener(condition_1,"冰雹发生时间",time,1);
			listentener(condition_2,"信息来源",sources,2);
			listentener(condition_3,"冰雹大小",hail_the_size_of,3);
			// A null array marks the place row, whose tap opens the address screen instead of a
			// chooser.
			listentener(condition_4,"发生地点",null,4);
			listentener(condition_5,"受灾损失情况",disaster_losses2,5);
			listentener(item1,"冰雹发生时间",time,1);
			listentener(item2,"信息来源",sources,2);
			listentener(item3,"冰雹大小",hail_the_size_of,3);
			listentener(item4,"发生地点",null,4);
			listentener(item5,"受灾损失情况",disaster_losses2,5);
			name1.setText("冰雹发生时间");
			name2.setText("信息来源");
			name3.setText("冰雹大小");
			name4.setText("发生地点");
			name5.setText("受灾损失情况");
			item1.setText(time[0]);
			wrifeedbackMode.setStarttime(item1.getText().toString());
			item2.setText(sources[0]);
			wrifeedbackMode.setInfosource(item2.getText().toString());
			item3.setText(hail_the_size_of[0]);
			wrifeedbackMode.setHail_size(item3.getText().toString());
			// The placeholder is shown only; no model field is set until an address returns in
			// onActivityResult.
			item4.setText("填写灾害地点");
			item5.setText(disaster_losses2[0]);
			wrifeedbackMode.setLossinfo(item5.getText().toString());
		}else if(3 == weatherIndex){
			listentener(condition_1,"灾害发生时间",time,1);
			listentener(condition_2,"信息来源",sources,2);
			listentener(condition_3,"发生地点",null,3);
			listentener(condition_4,"受灾损失情况",disaster_losses2,4);
			listentener(item1,"灾害发生时间",time,1);
			listentener(item2,"信息来源",sources,2);
			listentener(item3,"发生地点",null,3);
			listentener(item4,"受灾损失情况",disaster_losses2,4);
			name1.setText("灾害发生时间");
			name2.setText("信息来源");
			name3.setText("发生地点");
			name4.setText("受灾损失情况");
			item1.setText(time[0]);
			wrifeedbackMode.setStarttime(item1.getText().toString());	
			item2.setText(sources[0]);
			wrifeedbackMode.setInfosource(item2.getText().toString());
			item3.setText("填写灾害地点");
			item4.setText(disaster_losses2[0]);
			wrifeedbackMode.setLossinfo(item4.getText().toString());
		}else if(4==weatherIndex){
			listentener(condition_1,"灾害等级",disasterType,1);
			listentener(condition_2,"受灾损失情况",disaster_losses3,2);
			listentener(item1,"灾害等级",disasterType,1);
			listentener(item2,"受灾损失情况",disaster_losses3,2);
			name1.setText("灾害等级");
			name2.setText("受灾损失情况");
			item1.setText(disasterType[0]);
			wrifeedbackMode.setDisastertype(item1.getText().toString());
			item2.setText(disaster_losses3[0]);
			wrifeedbackMode.setLossinfo(item2.getText().toString());
		}else if(5==weatherIndex){
			listentener(condition_1,"灾害发生时间",time,1);
			listentener(condition_2,"受灾损失情况",disaster_losses4,2);
			listentener(item1,"灾害发生时间",time,1);
			listentener(item2,"受灾损失情况",disaster_losses4,2);
			name1.setText("灾害发生时间");
			name2.setText("受灾损失情况");
			item1.setText(time[0]);
			wrifeedbackMode.setStarttime(item1.getText().toString());	
			item2.setText(disaster_losses4[0]);
			wrifeedbackMode.setLossinfo(item2.getText().toString());
		}else if(6==weatherIndex){
			listentener(condition_1,"灾害发生时间",time,1);
			listentener(condition_2,"受灾损失情况",disaster_losses5,2);
			listentener(item1,"灾害发生时间",time,1);
			listentener(item2,"受灾损失情况",disaster_losses5,2);
			name1.setText("灾害发生时间");
			name2.setText("受灾损失情况");
			item1.setText(time[0]);
			wrifeedbackMode.setStarttime(item1.getText().toString());
			item2.setText(disaster_losses5[0]);
			wrifeedbackMode.setLossinfo(item2.getText().toString());
		}else if(7==weatherIndex){
			listentener(condition_1,"其它灾害类型",disaster_Type,1);
			listentener(item1,"其它灾害类型",disaster_Type,1);
			name1.setText("其它灾害类型");
			item1.setText(disaster_Type[0]);
			wrifeedbackMode.setOtherlosstype(item1.getText().toString());
		}
		
	}
	/**
	 * 子天气监听
	 * @param titleName
	 * @param array
	 */
	private void listentener(View layout,final String titleName,final String[] array,final int type) {
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weathertype = type;
				// These two pairs are the place rows: row 4 for hail (weatherIndex 2) and row 3
				// for tornado (weatherIndex 3). They must match the null-array rows in
				// weatherType.
				if((4 == (type) && 2 == weatherIndex) || (3 == weatherIndex&&3 == type)){
					Intent intent = new Intent(WritingFeedbackActivity.this,DisasterAddressActivity.class);
					// The row number travels as a string, and onActivityResult reads it back from
					// the result to pick item3 or item4.
					intent.putExtra("type",type+"");
					startActivityForResult(intent, 0);
				}else{
					if(customDialog == null){
						customDialog = new CustomDialog(WritingFeedbackActivity.this);
					}
					customDialog.setTitle(titleName);
					customDialog.setArrayData(array);
					// Restores the last position chosen in this row so the dialog opens on it; a
					// type outside 1 to 5 leaves the index from the previous use.
					if(type == 1){
						customDialog.setIndex(index1);
					}
					else if(type == 2){
						customDialog.setIndex(index2);
					}else if (type==3) {
						customDialog.setIndex(index3);
					}else if (type==4) {
						customDialog.setIndex(index4);
					}else if (type==5) {
						customDialog.setIndex(index5);
					}
					customDialog.setIsWeatherFalg(false);
					customDialog.menu_press(WritingFeedbackActivity.this,view,20);
				}
			}
		});
	}
	/**
	 * 处理子选项信息
	 * @param which
	 */
	private void content(int which) {
		// Branches must mirror weatherType: the array read here for a row has to be the one that
		// row's chooser showed, or which points at a different option than the user saw.
		if(weatherIndex == 0){
			if(1==weathertype){			//开始降雨时间
				item1.setText(time[which]);
				wrifeedbackMode.setStarttime(time[which]);
				index1=which;
			}else if(2 ==weathertype) {	//受灾情况
				item2.setText(disaster_losses1[which]);
				wrifeedbackMode.setLossinfo(disaster_losses1[which]);
				index2=which;
			}
		}else if(1==weatherIndex){			//下雪
			if(1 == weathertype){//开始降雪时间
				item1.setText(time[which]);
				wrifeedbackMode.setStarttime(time[which]);
				index1=which;
			}else if(2 == weathertype){//积雪深度
				item2.setText(snow_depth[which]);
				wrifeedbackMode.setSnow_depth(snow_depth[which]);
				index2=which;
			}else if(3 == weathertype){
				item3.setText(disaster_losses2[which]);
				wrifeedbackMode.setLossinfo(disaster_losses2[which]);
				index3=which;
			}
		}else if(2==weatherIndex){
			if(1 == weathertype){//冰雹发生时间
				item1.setText(time[which]);
				wrifeedbackMode.setStarttime(time[which]);
				index1=which;
			}else if(2 == weathertype){//信息来源
				item2.setText(sources[which]);
				wrifeedbackMode.setInfosource(sources[which]);
				index2=which;
			}else if(3 == weathertype){//冰雹大小
				item3.setText(hail_the_size_of[which]);
				wrifeedbackMode.setHail_size(hail_the_size_of[which]);
				index3=which;
			}else if(4 == weathertype){//发生地点
				// Only the shown text and the preselection index change here; the model's address
				// is set in onActivityResult.
				item4.setText(snow_depth[which]);
				index4=which;
			}else if(5 == weathertype){//受灾损失
				item5.setText(disaster_losses2[which]);
				wrifeedbackMode.setLossinfo(disaster_losses2[which]);
				index5=which;
			}
		}else if(3==weatherIndex){
			//灾害发生时间,信息来源,发生地点,受灾损失
			if(1 == weathertype){
				item1.setText(time[which]);
				wrifeedbackMode.setStarttime(time[which]);
				index1=which;
			}else if(2 == weathertype){//信息来源
				item2.setText(sources[which]);
				wrifeedbackMode.setInfosource(sources[which]);
				index2=which;
			}else if(3 == weathertype){
				// As with hail's place row, this updates only the shown text and index, not the
				// model.
				item3.setText(hail_the_size_of[which]);
				index3=which;
			}else if(4 == weathertype){
				item4.setText(disaster_losses2[which]);
				wrifeedbackMode.setLossinfo(disaster_losses2[which]);
				index4=which;
			}	
		}else if(4==weatherIndex){
			if(1 == weathertype){//灾害等级
				item1.setText(disasterType[which]);
				wrifeedbackMode.setDisastertype(disasterType[which]);
				index1=which;
			}else if(2 == weathertype){//受灾损失情况
				item2.setText(disaster_losses3[which]);
				wrifeedbackMode.setLossinfo(disaster_losses3[which]);
				index2=which;
			}
		}else if(5 == weatherIndex){
			if(1 == weathertype){//灾害发生时间
				item1.setText(time[which]);
				wrifeedbackMode.setStarttime(time[which]);
				index1=which;
			}else if(2 == weathertype){//受灾损失
				item2.setText(disaster_losses4[which]);
				wrifeedbackMode.setLossinfo(disaster_losses4[which]);
				index2=which;
			}
		}else if(6 == weatherIndex){
			if(1 == weathertype){
				item1.setText(time[which]);
				wrifeedbackMode.setStarttime(time[which]);
				index1=which;
			}else if(2 == weathertype){
				item2.setText(disaster_losses5[which]);
				wrifeedbackMode.setLossinfo(disaster_losses5[which]);
				index2=which;
			}
		}else if (7 == weatherIndex) {
			if(1 == weathertype){
				//其他灾害类型
				item1.setText(disaster_Type[which]);
				wrifeedbackMode.setOtherlosstype(disaster_Type[which]);
				index1=which;
			}
		}
	}
	
	/**
	 * 显示条目
	 */
	private void showItem(){
		// Hides all five rows and shows every divider, then reveals rows 1 to N for the kind and
		// hides divider N, the one under the last visible row. For example, snow shows three rows
		// and hides line3, and other shows one row and hides line1.
		condition_1.setVisibility(View.GONE);
		condition_2.setVisibility(View.GONE);
		condition_3.setVisibility(View.GONE);
		condition_4.setVisibility(View.GONE);
		condition_5.setVisibility(View.GONE);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		line3.setVisibility(View.VISIBLE);
		line4.setVisibility(View.VISIBLE);
		line5.setVisibility(View.VISIBLE);
		if(weatherIndex == 0){
			condition_1.setVisibility(View.VISIBLE);
			condition_2.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		}else if(1==weatherIndex){
			condition_1.setVisibility(View.VISIBLE);
			condition_2.setVisibility(View.VISIBLE);
			condition_3.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
		}else if(2==weatherIndex){
			condition_1.setVisibility(View.VISIBLE);
			condition_2.setVisibility(View.VISIBLE);
			condition_3.setVisibility(View.VISIBLE);
			condition_4.setVisibility(View.VISIBLE);
			condition_5.setVisibility(View.VISIBLE);
			line5.setVisibility(View.GONE);
		}else if(3==weatherIndex){
			condition_1.setVisibility(View.VISIBLE);
			condition_2.setVisibility(View.VISIBLE);
			condition_3.setVisibility(View.VISIBLE);
			condition_4.setVisibility(View.VISIBLE);
			line4.setVisibility(View.GONE);
		}else if(4==weatherIndex){
			condition_1.setVisibility(View.VISIBLE);
			condition_2.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		}else if(5==weatherIndex){
			condition_1.setVisibility(View.VISIBLE);
			condition_2.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		}else if(6==weatherIndex){
			condition_1.setVisibility(View.VISIBLE);
			condition_2.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		}else if (7 == weatherIndex) {
			condition_1.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
		}
	}
	@Override
	public void callBackFunction(String result, int requestCode) {
		if(1 == requestCode){
			if(result!=null&&!result.isEmpty()){
				// Success is decided by a substring test, so any reply containing true, anywhere
				// in the text, counts and closes the screen.
				if(result.contains("true")){
					Toast.makeText(this, "反馈成功",Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(this, "反馈失败",Toast.LENGTH_LONG).show();
				}
			}else{
				// A null or empty result is treated as a network failure and the form stays open
				// for another try.
				Toast.makeText(this, "亲，你的网络不给力哦",Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a result code of 0 with extras present is used, and the request code is not
		// checked.
		if(resultCode==0&&data!=null&&data.getExtras()!=null){
			String address = data.getExtras().getString("address");
			if (address!=null) {
				// The address goes into the model before the row is chosen, so it is stored even
				// if the type extra is missing.
				wrifeedbackMode.setAddress(address);
				String  type = data.getStringExtra("type");
				// "3" means tornado's place row (item3); any other value, including the hail row's
				// "4" or a missing type, writes to item4.
				if ("3".equals(type)) {
					item3.setText(address);
				}else{
					item4.setText(address);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
