/*
 * Robolectric tests of the weather page, driven through the main activity against the test server.
 * The Geocoder shadow maps every coordinate to one locality, so a network position makes that city
 * the current one. The tests wait through TestServer.waitFor until pages fill, then check the
 * text, the database cache, the sunrise drawing, the forecast bars, the downloaded background,
 * swiping, the menu, push handling and adding a city from an empty state. The helpers draw views
 * onto a shadow canvas and read back the recorded text and paths.
 */
package com.ralvinex.software.qx.baseui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.baseui.FlipperLayout;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.WeatherServiceImpl;
import com.ralvinex.software.qx.db.entity.PushMessage;
import com.ralvinex.software.qx.db.entity.Weather;
import com.ralvinex.software.qx.service.HtmlService;
import com.ralvinex.software.qx.ui.AddCityActivity;
import com.ralvinex.software.qx.ui.AddCityListActivity;
import com.ralvinex.software.qx.ui.MainActivity;
import com.ralvinex.software.qx.ui.WarnListShowActivity;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * 天气页：定位到的城市成为当前城市排在第一页，显示实况、五天预报、日出日落和背景，左滑到下一个关注的城市；
 * 推送带来的刷新广播不换页；还没有关注的城市时标题栏照常可用
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityPageTest.NanjingGeocoder.class)
public class CityPageTest {

	/** 反查地址：任何坐标都在南京市 */
	@Implements(Geocoder.class)
	public static class NanjingGeocoder {
		/**
		 * Replaces Geocoder.getFromLocation for every test in this class; maxResults is ignored
		 * and exactly one address is always returned.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("南京市");
			return Collections.singletonList(address);
		}
	}

	private String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Sends DOWN, then five evenly spaced MOVEs 20 ms apart, then UP, all at y 300; going from 400
	 * to 20, the moves land at 324, 248, 172, 96 and 20.
	 */
	private void swipe(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 300, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, 300, 0));
	}

	@Test
	@Config(qualifiers = "en")
	public void locatedCityBecomesFirstPageAndSwipeShowsNext() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// 已关注苏州；网络定位最后的位置在南京
		FocusServiceImpl focus = new FocusServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		focus.addCityFocus("101190401", 0);
		// Age 0 makes the network position current at launch.
		TestServer.locate(LocationManager.NETWORK_PROVIDER, 32.06, 118.80, 0);

		MainActivity main = TestServer.launch();
		final ViewGroup pages = (ViewGroup) TestServer.page(main);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for two pages, the located city and the followed one, and for the first
				// page's temperature to be filled in.
				return pages.getChildCount() == 2 && text(pages.getChildAt(0), R.id.fact_now_temp).length() > 0;
			}
		});

		// 南京成了当前城市，排在苏州前面
		assertEquals("101190101", focus.getCurrentFocus().getId());
		assertEquals("南京", SharedPreferenceUtils.getString(app, "QX-SP", "current_address"));
		View nanjing = pages.getChildAt(0);
		assertEquals("南京", text(nanjing, R.id.s_m_title));

		// 实况与服务器一致，天气已缓存进库
		JSONObject sk = new JSONObject(HtmlService.getHtml(Common.SERVER + "data/sk/101190101.html")).getJSONObject("weatherinfo");
		assertEquals(sk.getString("temp") + "°", text(nanjing, R.id.fact_now_temp));
		assertEquals("多云", text(nanjing, R.id.fact_weather_info));
		Weather cached = new WeatherServiceImpl(QXApplication.getInstance().getSqliteDatabase(1))
				.search(null, " code = ? ", new String[] { "101190101" }, null, null, null);
		assertEquals(sk.getString("temp"), cached.getTemp());
		// 日出日落
		SunRiseSetView sun = (SunRiseSetView) nanjing.findViewById(R.id.myView1);
		assertEquals(cached.getSunStartTime(), sun.getStartTime());
		assertEquals(cached.getSunEndTime(), sun.getEndTime());
		// 日落时间画在视图之内，不被裁掉
		Canvas canvas = new Canvas();
		sun.draw(canvas);
		// Event 1 is the second text drawn; it must be the sunset label with its "PM " prefix, and
		// its baseline must lie above the view's bottom edge.
		assertEquals("PM " + cached.getSunEndTime(), shadowOf(canvas).getDrawnTextEvent(1).text);
		assertTrue(shadowOf(canvas).getDrawnTextEvent(1).y < sun.getHeight());
		// 本地时间定在中午，日出日落画过之后才改：阴影跟着画到新的位置
		TimeZone zone = TimeZone.getDefault();
		// Minutes past UTC midnight, taken from 720, give the zone offset that makes local time
		// noon. At 09:30 UTC, 570 minutes gives +150, so GMT+02:30; at 15:00 UTC, 900 gives -180,
		// so GMT-03:00.
		int offset = 720 - (int) (System.currentTimeMillis() / 60000 % 1440);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%s%02d:%02d",
				offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		try {
			// At noon a 6:00 to 18:00 day is half over, and a 9:00 to 13:00 day is (12 - 9) / (13
			// - 9) = 0.75 over.
			shade(sun, "6:00", "18:00", 0.5f);
			shade(sun, "9:00", "13:00", 0.75f);
		} finally {
			// The original zone is restored in finally, so later tests keep it even when shade
			// fails.
			TimeZone.setDefault(zone);
		}

		// 五天预报：星期（英文系统也显示）、日期与温度条（第一天 2~10，第三天 3~9）
		assertEquals(String.format(Locale.ENGLISH, "%ta", System.currentTimeMillis()).toUpperCase(), text(nanjing, R.id.textView11));
		assertTrue(text(nanjing, R.id.dateTime1).matches("\\d\\d/\\d\\d"));
		// draw joins each text with a trailing space, so a high of 10° drawn before a low of 2°
		// reads "10° 2° ".
		assertEquals("10° 2° ", draw(nanjing.findViewById(R.id.fact1)));
		assertEquals("9° 3° ", draw(nanjing.findViewById(R.id.fact3)));

		// 背景：按“多云”从服务器下载的背景图
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable bg = pages.getChildAt(0).findViewById(R.id.normal_image).getBackground();
				// A BitmapDrawable not created from a resource (id <= 0) shows the background came
				// from a decoded download, not a bundled image.
				return bg instanceof BitmapDrawable && shadowOf((BitmapDrawable) bg).getCreatedFromResId() <= 0;
			}
		});

		// 左滑到下一个关注的城市：苏州
		swipe(pages, 400, 20);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(pages.getChildAt(1), R.id.fact_now_temp).length() > 0;
			}
		});
		View suzhou = pages.getChildAt(1);
		assertEquals("苏州", text(suzhou, R.id.s_m_title));
		assertEquals("10°", text(suzhou, R.id.fact_now_temp));
		// 页面上的菜单按钮打开左侧菜单
		suzhou.findViewById(R.id.flip).performClick();
		// The FlipperLayout parent is expected to report state 1 once the menu button is tapped.
		assertEquals(1, ((FlipperLayout) pages.getParent()).getScreenState());
	}

	@Test
	public void locatedCityReachesWeatherPageOpenedAfterANotice() {
		// 先从通知打开预警详情（本进程的第一个页面），看完关掉，再从桌面启动
		PushMessage notice = new PushMessage();
		notice.setTitle("大风预警");
		notice.setContent("今天有大风");
		final Context app = RuntimeEnvironment.getApplication();
		// Taking the notice activity through its whole lifecycle means another activity has
		// already run in this process before the launcher starts.
		Robolectric.buildActivity(WarnListShowActivity.class, new Intent(app, WarnListShowActivity.class)
				.putExtra("pushMessage", notice)).setup().pause().stop().destroy();
		TestServer.locate(LocationManager.NETWORK_PROVIDER, 32.06, 118.80, 0);
		TestServer.launch();
		// 主界面收到定位：南京成了当前城市
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "南京".equals(SharedPreferenceUtils.getString(app, "QX-SP", "current_address"));
			}
		});
	}

	@Test
	public void pushRefreshKeepsGuestOnWeatherPage() {
		MainActivity main = TestServer.launch();
		View weather = TestServer.page(main);
		// 游客收到一条推送：只刷新，不换页，也不弹登录页
		TestServer.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"time\":\"2024/05/01 9:05:00\",\"title\":\"大风预警\",\"content\":\"今天有大风\"}");
		// null means the push started no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		// The same page instance means the push did not replace the page.
		assertEquals(weather, TestServer.page(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_weather_layout).getVisibility());
	}

	@Test
	public void withoutFollowedCityTitleBarOpensMenuAndAddCity() {
		// 首次启动，还没定位，没有关注的城市：标题栏的菜单按钮打开菜单
		MainActivity main = TestServer.launch();
		final ViewGroup pages = (ViewGroup) TestServer.page(main);
		pages.findViewById(R.id.flip).performClick();
		assertEquals(1, ((FlipperLayout) pages.getParent()).getScreenState());
		main.findViewById(R.id.weather_layout).performClick();
		// 加号打开城市编辑，在那里关注无锡
		pages.findViewById(R.id.s_m_add).performClick();
		ActivityController<AddCityActivity> edit = Robolectric.buildActivity(AddCityActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		edit.get().findViewById(R.id.s_m_add).performClick();
		AddCityListActivity pick = Robolectric.buildActivity(AddCityListActivity.class,
				shadowOf(edit.get()).getNextStartedActivity()).setup().get();
		((EditText) pick.findViewById(R.id.search_city)).setText("无");
		shadowOf((ListView) pick.findViewById(R.id.city_list)).performItemClick(0);
		edit.pause().stop().destroy();
		// 天气页照常显示无锡
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(pages.getChildAt(0), R.id.fact_now_temp).length() > 0;
			}
		});
		assertEquals("无锡", text(pages.getChildAt(0), R.id.s_m_title));
		assertEquals("9°", text(pages.getChildAt(0), R.id.fact_now_temp));
	}

	/** 设日出日落，等阴影画到弧的 part 处 */
	private void shade(final SunRiseSetView sun, String start, String end, final float part) {
		// The times change after the view has been drawn once, so the check polls until a redraw
		// reflects them.
		sun.setStartTime(start);
		sun.setEndTime(end);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Canvas canvas = new Canvas();
				sun.draw(canvas);
				RectF shaded = new RectF();
				shadowOf(canvas).getDrawnPath(0).computeBounds(shaded, true);
				// The shaded path's width, relative to the view width minus 100, must be within
				// 0.03 of part; with width 500 and part 0.5, that means about 200 px.
				return Math.abs(shaded.width() / (sun.getWidth() - 100) - part) < 0.03;
			}
		});
	}

	/** 把视图画出来，返回画出的文字 */
	private String draw(View view) {
		Canvas canvas = new Canvas();
		view.draw(canvas);
		StringBuilder texts = new StringBuilder();
		// Text events are read back in draw order, so the string lists the texts as they were
		// drawn.
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append(' ');
		}
		return texts.toString();
	}
}
