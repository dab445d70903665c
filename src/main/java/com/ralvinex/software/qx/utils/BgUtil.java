/*
 * Resolves background images for cities and maps weather descriptions to background types.
 * getCityBg returns a jpg path only when that file exists. getBaseWeather and getBaseWeatherID
 * find the first Common.WEATHERTYPE entry contained in the weather text and return either the
 * entry or its index.
 */
package com.ralvinex.software.qx.utils;

import android.content.Context;

import com.ralvinex.software.qx.Common;

import java.io.File;
import java.util.Date;

/**
 * 背景图片工具类
 */
public class BgUtil {

	public static String getCityBg(String code, int baseid) {

		String fullPath = null;
		String rootpath = GFileUtil.getSDCardPath(); //系统的路径
		// With no SD card root path, no background can be resolved and null is returned.
		if (StrUtil.IsBlank(rootpath)) {
			return null;
		}
		String path = Common.DIR.CITYBG;
		// Negative ids look in a per-code subfolder, e.g. code "abc" with baseid -2 gives CITYBG +
		// "abc/-2.jpg"; ids of zero or more look directly in CITYBG.
		if (baseid < 0) {
			path = path + code + File.separator; //界面展示的路径
		}
		fullPath = path + baseid + ".jpg";
		File file = new File(path);
		// The directory is created as a side effect, even when the image is then found missing.
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(fullPath);
		if (!file.exists()) {
			fullPath = null;
		}
		return fullPath;
	}

	public final static String getBaseWeather(String weatherName) {
		String base = null;
		for (int i = 0; i < Common.WEATHERTYPE.length; i++) {
			if (isContains(weatherName, Common.WEATHERTYPE[i])) { //判断背景的图片
				base = Common.WEATHERTYPE[i];
				break;
			}
		}
		return base;
	}

	public final static int getBaseWeatherID(String weatherName,Context context) {
		int base = -1;
		boolean islogoweather = SharedPreferenceUtils.getBoolean(context, "QX-SP", "ISCityWeather");
		// With the preference set, only the hour is checked and the weather text is ignored: hours
		// 19–23 and 0–4 give -2, any other hour gives -1.
		if(islogoweather){
			Date date = new Date();
			if(date.getHours() > 18 || date.getHours() < 5){
				base = -2;//夜间背景
			}
		}else{
			for (int i = 0; i < Common.WEATHERTYPE.length; i++) {
				if (isContains(weatherName, Common.WEATHERTYPE[i])) { //判断背景的图片
					base = i;
					break;
				}
			}
			// No matching weather type falls back to 110.
			if (base == -1) { //为空
				base = 110;
			}
		}
		return base;
	}

	private final static boolean isContains(String weather, String basetype) {
		// A null weather string throws NullPointerException here.
		return weather.contains(basetype);
	}
}
