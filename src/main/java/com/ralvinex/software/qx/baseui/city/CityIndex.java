/*
 * Builds and fills one city's weather page: it inflates the layout, sizes its sections from the
 * screen height, and shows current conditions, sunrise and sunset, and a five-day forecast with
 * temperature bars. Data flows from init, which reads the cached Weather row for cityCode from the
 * bundled SQLite database and renders it through refushData and setBg. If the network is up, init
 * then runs CityWeatherTask and renders again with its result. The host takes the view from
 * getView, must call init before any data shows, and can hook the menu button through
 * setOnOpenListener.
 */
package com.ralvinex.software.qx.baseui.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.FlipperLayout;
import com.ralvinex.software.qx.db.dao.AssetsDatabaseManager;
import com.ralvinex.software.qx.db.dao.impl.CityServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.WeatherServiceImpl;
import com.ralvinex.software.qx.db.entity.City;
import com.ralvinex.software.qx.db.entity.Weather;
import com.ralvinex.software.qx.service.CityBgTask;
import com.ralvinex.software.qx.service.CityWeatherTask;
import com.ralvinex.software.qx.ui.AddCityActivity;
import com.ralvinex.software.qx.utils.BgUtil;
import com.ralvinex.software.qx.utils.ImageUtil;
import com.ralvinex.software.qx.utils.ImageUtils;
import com.ralvinex.software.qx.utils.StrUtil;
import com.ralvinex.software.qx.utils.TypefaceUtil;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.WeekUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityIndex {
	private Activity mActivity;
	private View viewCityIndex;
	private ImageView cityBg;
	private ImageView menu;
	private ImageView addBtn;
	private TextView fact_now_temp;
	private TextView fact_weather_info;
	private TextView fact_temp_max;
	private TextView fact_temp_min;
	private TextView windPowerName;
	private TextView windPowerName2;
	private TextView hum;
	private TextView mTitle;
	private ScrollView mScrollView;
	/**
	 * Latest weather shown on the page; init and the download callback replace it, and setBg reads
	 * it to choose the background.
	 */
	private Weather weather;
	private ImageView today_view;

	private Typeface face2;
	private CityServiceImpl cityServiceImpl;
	private WeatherServiceImpl weatherServiceImpl;

	private SQLiteDatabase sqliteDatabase;
	/**
	 * Key for both database lookups (the weather "code" column and the city "cityCode" column) and
	 * for the weather and background downloads.
	 */
	private String cityCode;
	private String cityName;
	private boolean isInfoBG = false;// 是否增加一个 静态背景
	private float alpha;
	private Context mContext;
	private SunRiseSetView sunView;

	/**
	 * Only inflates the layout, binds views and attaches listeners; nothing is loaded until init
	 * is called. The layout is inflated with a null root, so the host must attach the returned
	 * view itself.
	 */
	public CityIndex(Context _cx, Activity act, String cityCode, String cityName, int index) {
		mContext = _cx;
		mActivity = act;
		viewCityIndex = LayoutInflater.from(_cx).inflate(R.layout.city_index1, null);
		this.cityCode = cityCode;
		this.cityName = cityName;
		findViewById();
		setListener();
	}

	@SuppressLint("NewApi")
	private void findViewById() {
		menu = (ImageView) viewCityIndex.findViewById(R.id.flip);
		addBtn = (ImageView) viewCityIndex.findViewById(R.id.s_m_add);
		mTitle = (TextView) viewCityIndex.findViewById(R.id.s_m_title);
		cityBg = (ImageView) viewCityIndex.findViewById(R.id.normal_image);
		today_view = (ImageView) viewCityIndex.findViewById(R.id.today_view);
		fact_now_temp = (TextView) viewCityIndex.findViewById(R.id.fact_now_temp);
		fact_weather_info = (TextView) viewCityIndex.findViewById(R.id.fact_weather_info);
		fact_temp_max = (TextView) viewCityIndex.findViewById(R.id.fact_temp_max);
		fact_temp_min = (TextView) viewCityIndex.findViewById(R.id.fact_temp_min);
		windPowerName = (TextView) viewCityIndex.findViewById(R.id.windPowerName);
		windPowerName2 = (TextView) viewCityIndex.findViewById(R.id.windPowerName2);
		hum = (TextView) viewCityIndex.findViewById(R.id.hum);
		sunView = (SunRiseSetView) viewCityIndex.findViewById(R.id.myView1);

		RelativeLayout rl = (RelativeLayout) viewCityIndex.findViewById(R.id.top_title);

		// View.setAlpha exists only from Honeycomb on, so older devices skip this call.
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			rl.setAlpha(1f);
		}
		// 页面自动配置高度
		reAdjustHeight();

		// Three typefaces from the shared TypefaceUtil: one for the large current temperature, one
		// for the condition text, and face2 for every small figure, including the forecast labels
		// set later in refushData.
		Typeface face = TypefaceUtil.getInstance(mContext).getTypefaceIndex();
		fact_now_temp.setTypeface(face);
		Typeface face3 = TypefaceUtil.getInstance(mContext).getTypeface();
		fact_weather_info.setTypeface(face3);
		face2 = TypefaceUtil.getInstance(mContext).getTypefaceNow();
		fact_temp_max.setTypeface(face2);
		fact_temp_min.setTypeface(face2);
		windPowerName.setTypeface(face2);
		windPowerName2.setTypeface(face2);
		hum.setTypeface(face2);
		ImageUtils.getScreenWidth(mActivity);
		mScrollView = (ScrollView) viewCityIndex.findViewById(R.id.city_scroll);
		// The listener returns false, so the scroll view still handles every touch itself.
		mScrollView.setOnTouchListener(new TouchListenerImpl());
		// FIT_XY stretches the image to the view's bounds regardless of aspect ratio.
		cityBg.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * 根据屏幕的分辨率重新设置高度
	 */
	private void reAdjustHeight() {
		// Heights are fractions of the screen height minus the status bar; info_top adds half the
		// screen width, the height SunRiseSetView draws in. For example 1920 - 60 = 1860 and a width
		// of 1080 give a title of 139 px and info_top of 892 + 540 px, with the cast truncating.
		int h = ImageUtils.getScreenHeight(mActivity) - ImageUtils.getStatusBarHeight(mActivity);
		viewCityIndex.findViewById(R.id.top_title).getLayoutParams().height = (int) (h * 0.0748);
		viewCityIndex.findViewById(R.id.info_top).getLayoutParams().height = (int) (h * 0.480) + ImageUtils.getScreenWidth(mActivity) / 2;
		viewCityIndex.findViewById(R.id.fact_temp_content).getLayoutParams().height = (int) (h * 0.213);
		viewCityIndex.findViewById(R.id.info_temperature).getLayoutParams().height = (int) (h * 0.107);
		viewCityIndex.findViewById(R.id.info_humidity).getLayoutParams().height = (int) (h * 0.160);
		viewCityIndex.findViewById(R.id.info_nextfive).getLayoutParams().height = (int) (h * 0.439);

	}

	private void setListener() {
		// The menu button does nothing until a listener has been set through setOnOpenListener.
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});

		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the add-city screen with currentIndex and from both set to 1, then runs
				// the shared enter animation.
				Intent it = new Intent(mContext, AddCityActivity.class);
				it.putExtra("currentIndex", 1);
				it.putExtra("from", 1);
				mContext.startActivity(it);
				Utils.enterAnim(mActivity);
			}
		});
	}

	/**
	 * Only request code 99 triggers a reload; every other code is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 99:// 回来的时候 需要主动刷新一次城市数据
				init();
				break;

		}
	}

	/**
	 * 加载并刷新天气数据
	 */
	public void init() {
		mTitle.setText(cityName);
		// The weather service is created once and reused, and it is also handed to CityWeatherTask
		// so the task can use the same database.
		if (weatherServiceImpl == null) {
			weatherServiceImpl = new WeatherServiceImpl(getSqliteDatabase(1));
		}
		// Shows cached data first, so the page has content even when offline or before the
		// download finishes.
		weather = weatherServiceImpl.search(null, " code = ? ", new String[] { cityCode }, null, null, null);
		if (weather != null) {
			setBg();
			try {
				refushData(weather);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With no cached row, only the default background is set and the text fields keep
			// their layout defaults.
			cityBg.setBackgroundResource(R.drawable.city_bg);
		}
		// The download starts only when isNetWork reports a connected active network; otherwise a
		// toast is shown and the cached data stays on screen.
		boolean isNetWork = isNetWork();
		if (isNetWork) {
			new CityWeatherTask(mContext) {
				@Override
				protected void onPostExecute(Weather result) {
					// A null result, meaning the download failed, leaves the cached display
					// untouched.
					if (result != null) {
						weather = result;
						try {
							refushData(result);
							setBg();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.exeute(cityCode, cityName, "GetJson", new String[] { cityCode }, new String[] { "citycode" },
					weatherServiceImpl);
		} else {
			Toast.makeText(mActivity, mContext.getResources().getString(R.string.no_connection),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Set while a background download is running so that repeated setBg calls do not start a
	 * second one; the task's callback clears it.
	 */
	private boolean isDownloadBg = false;

	/**
	 * 设置背景
	 */
	public void setBg() {
		String code = cityCode;
		if (weather == null) {
			cityBg.setBackgroundResource(R.drawable.city_bg);
		} else {
			// Looks up a bundled drawable named "bg" plus the weather condition code; -1 means no
			// such drawable, and the generic city_bg is used instead.
			int id = ImageUtil.getImageId("bg" + weather.getWeatherInfoCode());
			if (id != -1) {
				cityBg.setBackgroundResource(id);
				isInfoBG = true;
			} else {
				cityBg.setBackgroundResource(R.drawable.city_bg);
			}

			if (cityServiceImpl == null) {
				cityServiceImpl = new CityServiceImpl(getSqliteDatabase(1));
			}
			// Takes the first matching city row; its name is passed to the background download.
			City city = cityServiceImpl.search(null, " cityCode = ? ", new String[] { cityCode }, null, null, null)
					.get(0);
			// Asks for a stored background file for this city and the base weather type derived
			// from the condition name. A blank path means none exists yet.
			String path = BgUtil.getCityBg(code, BgUtil.getBaseWeatherID(weather.getWeatherInfoName(), mContext));
			if (StrUtil.IsBlank(path) && !isDownloadBg) {// 城市背景不存在 开启线程下载
				isDownloadBg = true;
				// On success the downloaded bitmap replaces whatever background is set at that
				// moment. The flag is cleared whether or not a bitmap arrived, so a later setBg
				// can try again.
				new CityBgTask(mContext) {
					@Override
					protected void onPostExecute(Bitmap result) {
						isDownloadBg = false;
						if (result != null) {
							cityBg.setBackgroundDrawable(new BitmapDrawable(result));
						}
					}
				}.exeute(weather.getWeatherInfoName(), code, -1, city.getCityName());
			}
			// Runs even when a download was just started. A found file overrides the drawable
			// chosen above; a null path changes nothing.
			setBgPath(path);
		}
	}

	private void setCityBgMethod(String path) {
		if (path != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, halving memory for a full-screen
			// background at the cost of alpha and some color depth.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			// BitmapFactory sets outWidth and outHeight to -1 when decoding fails, so the
			// background is replaced only by a decoded image.
			if (!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1) {
				cityBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	private void setBgPath(String path) {
		setCityBgMethod(path);
	}

	/**
	 * 获取1~bound之间的随机数
	 */
	public int random(int bound) {
		// Math.random is in [0, 1), so for bound 5 the cast gives 0 to 4 and adding 1 gives 1 to
		// 5.
		int temp = (int) (Math.random() * bound);
		temp = temp + 1;
		return temp;
	}

	private void refushData(Weather weather) throws JSONException {
		// Fills the current-conditions block. The wind text has the "级" unit removed, so only the
		// level number is shown.
		fact_now_temp.setText(weather.getTemp() + "°");
		fact_weather_info.setText(weather.getWeatherInfoName());
		fact_temp_max.setText(weather.getMaxTemp());
		fact_temp_min.setText(weather.getMinTemp() + "°");
		windPowerName.setText(weather.getWindPowerName().replace("级", ""));
		hum.setText(weather.getHum());

		// 获取日出日落数据

		if (!StrUtil.IsBlank(weather.getSunStartTime()))
			sunView.setStartTime(weather.getSunStartTime());
		// Sunrise and sunset are passed on only when present, so blank values leave the sun view's
		// previous times in place.
		if (!StrUtil.IsBlank(weather.getSunEndTime()))
			sunView.setEndTime(weather.getSunEndTime());

		String forecasts = weather.getForecasts();
		JSONObject jsonObject = new JSONObject(forecasts);
		JSONObject forecastObject24 = null;
		JSONObject forecastObject48 = null;
		JSONObject forecastObject72 = null;
		JSONObject forecastObject96 = null;
		JSONObject forecastObject120 = null;
		// Forecasts are stored as a JSON object whose "Table1" array holds one entry per forecast,
		// keyed by the string "hno" (hours ahead). If two entries share an hno, the later one
		// wins.
		JSONArray forecaseArray = jsonObject.getJSONArray("Table1");
		// The code below expects entries for all five hno values, 24 through 120. With an empty
		// array the forecast section keeps its previous content.
		if (forecaseArray.length() >= 1) {
			for (int i = 0; i < forecaseArray.length(); i++) {
				JSONObject forecastObject = forecaseArray.getJSONObject(i);
				String dateTime = forecastObject.getString("hno");
				if (dateTime.equals("24")) {
					forecastObject24 = forecastObject;
				}
				if (dateTime.equals("48")) {
					forecastObject48 = forecastObject;
				}
				if (dateTime.equals("72")) {
					forecastObject72 = forecastObject;
				}
				if (dateTime.equals("96")) {
					forecastObject96 = forecastObject;
				}
				if (dateTime.equals("120")) {
					forecastObject120 = forecastObject;
				}
			}
			TextView city_title_info1 = (TextView) viewCityIndex.findViewById(R.id.dateTime1);
			TextView city_title_info2 = (TextView) viewCityIndex.findViewById(R.id.dateTime2);
			TextView city_title_info3 = (TextView) viewCityIndex.findViewById(R.id.dateTime3);
			TextView city_title_info4 = (TextView) viewCityIndex.findViewById(R.id.dateTime4);
			TextView city_title_info5 = (TextView) viewCityIndex.findViewById(R.id.dateTime5);
			TextView week1 = (TextView) viewCityIndex.findViewById(R.id.textView11);
			TextView week2 = (TextView) viewCityIndex.findViewById(R.id.textView21);
			TextView week3 = (TextView) viewCityIndex.findViewById(R.id.textView31);
			TextView week4 = (TextView) viewCityIndex.findViewById(R.id.textView41);
			TextView week5 = (TextView) viewCityIndex.findViewById(R.id.textView51);

			SimpleDateFormat format1 = new SimpleDateFormat("E", Locale.CHINA);
			// format2 parses the "yyyy-MM-dd" date of the 24-hour entry. Every label is that date
			// plus 24, 48 and so on hours, so the first column is the day after that date.
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = format2.parse(forecastObject24.getString("date_time"));
				// 1000 * 3600 * 24 is 86,400,000 ms; even the 120-hour offset (432,000,000) fits
				// in an int. format1 gives the Chinese short weekday, which WeekUtil turns into
				// the displayed name.
				week1.setText(WeekUtil.getWeekName2(format1.format(new Date(date.getTime() + 1000 * 3600 * 24))));
				week2.setText(WeekUtil.getWeekName2(format1.format(new Date(date.getTime() + 1000 * 3600 * 48))));
				week3.setText(WeekUtil.getWeekName2(format1.format(new Date(date.getTime() + 1000 * 3600 * 72))));
				week4.setText(WeekUtil.getWeekName2(format1.format(new Date(date.getTime() + 1000 * 3600 * 96))));
				week5.setText(WeekUtil.getWeekName2(format1.format(new Date(date.getTime() + 1000 * 3600 * 120))));

				// Formatting as yyyy-MM-dd and taking characters 5 to 10 keeps "MM-dd", which is
				// shown as "MM/dd".
				city_title_info1.setText(
						format2.format(new Date(date.getTime() + 1000 * 3600 * 24)).substring(5, 10).replace("-", "/"));
				city_title_info2.setText(
						format2.format(new Date(date.getTime() + 1000 * 3600 * 48)).substring(5, 10).replace("-", "/"));
				city_title_info3.setText(
						format2.format(new Date(date.getTime() + 1000 * 3600 * 72)).substring(5, 10).replace("-", "/"));
				city_title_info4.setText(
						format2.format(new Date(date.getTime() + 1000 * 3600 * 96)).substring(5, 10).replace("-", "/"));
				city_title_info5.setText(format2.format(new Date(date.getTime() + 1000 * 3600 * 120)).substring(5, 10)
						.replace("-", "/"));
				week1.setTypeface(face2);
				week2.setTypeface(face2);
				week3.setTypeface(face2);
				week4.setTypeface(face2);
				week5.setTypeface(face2);
				city_title_info1.setTypeface(face2);
				city_title_info2.setTypeface(face2);
				city_title_info3.setTypeface(face2);
				city_title_info4.setTypeface(face2);
				city_title_info5.setTypeface(face2);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			ImageView fact_weather_info_icon1 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon1);
			ImageView fact_weather_info_icon2 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon2);
			ImageView fact_weather_info_icon3 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon3);
			ImageView fact_weather_info_icon4 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon4);
			ImageView fact_weather_info_icon5 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon5);
			ImageView fact_weather_info_night_icon1 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon11);
			ImageView fact_weather_info_night_icon2 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon21);
			ImageView fact_weather_info_night_icon3 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon31);
			ImageView fact_weather_info_night_icon4 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon41);
			ImageView fact_weather_info_night_icon5 = (ImageView) viewCityIndex.findViewById(R.id.fact_weather_info_icon51);

			// Day icons use "d" plus WeatherCode1 and night icons use "n" plus WeatherCode2, both
			// looked up as drawable names.
			fact_weather_info_icon1
					.setImageResource(ImageUtil.getImageId("d" + forecastObject24.getString("WeatherCode1")));
			fact_weather_info_icon2
					.setImageResource(ImageUtil.getImageId("d" + forecastObject48.getString("WeatherCode1")));
			fact_weather_info_icon3
					.setImageResource(ImageUtil.getImageId("d" + forecastObject72.getString("WeatherCode1")));
			fact_weather_info_icon4
					.setImageResource(ImageUtil.getImageId("d" + forecastObject96.getString("WeatherCode1")));
			fact_weather_info_icon5
					.setImageResource(ImageUtil.getImageId("d" + forecastObject120.getString("WeatherCode1")));

			fact_weather_info_night_icon1
					.setImageResource(ImageUtil.getImageId("n" + forecastObject24.getString("WeatherCode2")));
			fact_weather_info_night_icon2
					.setImageResource(ImageUtil.getImageId("n" + forecastObject48.getString("WeatherCode2")));
			fact_weather_info_night_icon3
					.setImageResource(ImageUtil.getImageId("n" + forecastObject72.getString("WeatherCode2")));
			fact_weather_info_night_icon4
					.setImageResource(ImageUtil.getImageId("n" + forecastObject96.getString("WeatherCode2")));
			fact_weather_info_night_icon5
					.setImageResource(ImageUtil.getImageId("n" + forecastObject120.getString("WeatherCode2")));

			String temperature24 = forecastObject24.getString("temperature");
			String temperature48 = forecastObject48.getString("temperature");
			String temperature72 = forecastObject72.getString("temperature");
			String temperature96 = forecastObject96.getString("temperature");
			String temperature120 = forecastObject120.getString("temperature");

			// Temperatures come as "min~max℃". For "12~20℃", splitting on "~" gives "12" and
			// "20℃", so max is 20 after removing the unit and min is 12.
			int maxTem1 = Integer.parseInt(temperature24.split("~")[1].replace("℃", ""));
			int maxTem2 = Integer.parseInt(temperature48.split("~")[1].replace("℃", ""));
			int maxTem3 = Integer.parseInt(temperature72.split("~")[1].replace("℃", ""));
			int maxTem4 = Integer.parseInt(temperature96.split("~")[1].replace("℃", ""));
			int maxTem5 = Integer.parseInt(temperature120.split("~")[1].replace("℃", ""));

			int minTem1 = Integer.parseInt(temperature24.split("~")[0]);
			int minTem2 = Integer.parseInt(temperature48.split("~")[0]);
			int minTem3 = Integer.parseInt(temperature72.split("~")[0]);
			int minTem4 = Integer.parseInt(temperature96.split("~")[0]);
			int minTem5 = Integer.parseInt(temperature120.split("~")[0]);

			int[] maxTem = { maxTem1, maxTem2, maxTem3, maxTem4, maxTem5 };
			int[] minTem = { minTem1, minTem2, minTem3, minTem4, minTem5 };
			int maxv = maxTem[0];
			int minv = minTem[0];
			// Finds the lowest minimum and highest maximum over the five days. For minimums 12,
			// 10, 14, 11, 13 and maximums 20, 22, 19, 21, 18 this gives minv 10 and maxv 22.
			for (int i = 1; i < 5; i++) {
				if (minTem[i] < minv) {
					minv = minTem[i];
				}
			}
			for (int i = 1; i < 5; i++) {
				if (maxTem[i] > maxv) {
					maxv = maxTem[i];
				}
			}

			FactView factView1 = (FactView) viewCityIndex.findViewById(R.id.fact1);
			FactView factView2 = (FactView) viewCityIndex.findViewById(R.id.fact2);
			FactView factView3 = (FactView) viewCityIndex.findViewById(R.id.fact3);
			FactView factView4 = (FactView) viewCityIndex.findViewById(R.id.fact4);
			FactView factView5 = (FactView) viewCityIndex.findViewById(R.id.fact5);

			// Each FactView receives the same overall range plus its own day's pair, so all five
			// bars are drawn on one shared scale.
			factView1.setTemperature(maxv, minv, maxTem1, minTem1);
			factView2.setTemperature(maxv, minv, maxTem2, minTem2);
			factView3.setTemperature(maxv, minv, maxTem3, minTem3);
			factView4.setTemperature(maxv, minv, maxTem4, minTem4);
			factView5.setTemperature(maxv, minv, maxTem5, minTem5);

		}

	}

	/**
	 * 显示错误信息
	 */
	public void showError(String error) {
		Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called when the menu button is tapped; null until the host sets it.
	 */
	private FlipperLayout.OnOpenListener mOnOpenListener;

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	public View getView() {
		return viewCityIndex;
	}

	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}

	AlertDialog.Builder dialog;

	/**
	 * 获取数据库对象
	 */
	public SQLiteDatabase getSqliteDatabase(int openFlag) {
		// The database is opened once and cached; openFlag matters only on that first call.
		if (sqliteDatabase == null) {
			AssetsDatabaseManager.initManager(mContext);
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
			sqliteDatabase = mg.getDatabase("qxweather.db", openFlag);
		}
		return sqliteDatabase;
	}

	/**
	 * 是否有网络
	 * 
	 * @return boolean 是否有可用网络
	 */
	public boolean isNetWork() {
		// Returns true only when there is an active network, it reports connected, and its state
		// is CONNECTED; a missing connectivity service gives false.
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
