/*
 * Runs the weather AsyncTasks against TestServer and waits for their onPostExecute through a
 * shared done flag. City weather is parsed into a Weather with wind, sun times and a five-day
 * forecast, then written to the weather table. The plain weather task keeps wind direction and
 * wind power in separate fields. The background task saves an image file and returns a Bitmap.
 */
package com.ralvinex.software.qx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.dao.impl.WeatherServiceImpl;
import com.ralvinex.software.qx.db.entity.Weather;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;

/**
 * 天气任务经 SOAP 与天气 JSON 取数据：城市天气（缓存进库）、背景图
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTasksTest {

	private Context context;
	/**
	 * A one-element array and the done field let the anonymous task subclasses hand their results
	 * back to the test thread.
	 */
	private Weather[] result;
	private boolean done;

	/**
	 * Resets the flag and the result holder for every test, so a callback from an earlier test
	 * cannot satisfy await.
	 */
	@Before
	public void setUp() {
		TestServer.start();
		context = RuntimeEnvironment.getApplication();
		result = new Weather[1];
		done = false;
	}

	/**
	 * Polls done through TestServer.waitFor until onPostExecute has run.
	 */
	private void await() {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done;
			}
		});
	}

	@Test
	public void cityWeatherFilledAndCached() throws Exception {
		WeatherServiceImpl impl = new WeatherServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		new CityWeatherTask(context) {
			@Override
			protected void onPostExecute(Weather weather) {
				result[0] = weather;
				done = true;
			}
		}.exeute("101190101", "南京", "GetJson", new String[] { "101190101" }, new String[] { "citycode" }, impl);
		await();
		Weather weather = result[0];
		assertNotNull(weather);
		assertEquals("多云", weather.getWeatherInfoName());
		assertEquals("01", weather.getWeatherInfoCode());
		assertEquals("东北风", weather.getWindDirectionName());
		// Sun times are only range-checked: the sunrise hour is 5 to 7 and the sunset hour is 17
		// or 18, with no leading zero on the hour.
		assertTrue(weather.getSunStartTime(), weather.getSunStartTime().matches("[5-7]:\\d\\d"));
		assertTrue(weather.getSunEndTime(), weather.getSunEndTime().matches("1[78]:\\d\\d"));
		JSONArray days = new JSONObject(weather.getForecasts()).getJSONArray("Table1");
		assertEquals(5, days.length());
		// Forecast days are numbered by hours ahead: 24, 48, 72, 96, 120.
		for (int i = 0; i < 5; i++) {
			assertEquals((i + 1) * 24 + "", days.getJSONObject(i).getString("hno"));
		}
		assertTrue(days.getJSONObject(0).getString("temperature").matches("-?\\d+~-?\\d+℃"));

		// Reads the row back by code to show the task cached the forecasts and sun times it
		// returned.
		Weather cached = impl.search(null, " code = ? ", new String[] { "101190101" }, null, null, null);
		assertEquals(weather.getForecasts(), cached.getForecasts());
		assertEquals(weather.getSunStartTime(), cached.getSunStartTime());
	}

	@Test
	public void weatherServiceKeepsWindDirectionAndPowerApart() {
		// This task is given null and 0 as its last two arguments; only the returned Weather is
		// checked.
		new WeatherServiceTask(context) {
			@Override
			protected void onPostExecute(Weather weather) {
				result[0] = weather;
				done = true;
			}
		}.exeute("徐州", "GetJson", new String[] { "101190801" }, new String[] { "citycode" }, null, 0);
		await();
		assertEquals("南风", result[0].getWindDirectionName());
		assertEquals("1级", result[0].getWindPowerName());
		// The match includes the space after the colon, so the formatting of the forecast JSON is
		// part of what is checked.
		assertTrue(result[0].getForecasts().contains("\"hno\": \"120\""));
	}

	@Test
	public void cityBackgroundSaved() {
		SharedPreferenceUtils.putBoolean(context, "QX-SP", "ISCityWeather", false);
		final Bitmap[] bitmap = new Bitmap[1];
		new CityBgTask(context) {
			@Override
			protected void onPostExecute(Bitmap b) {
				bitmap[0] = b;
				done = true;
			}
		}.exeute("多云", "101190101", -1, "南京");
		await();
		// “云”是第 9 种背景
		assertTrue(new File(Common.DIR.CITYBG + "9.jpg").length() > 0);
		assertNotNull(bitmap[0]);
	}
}
