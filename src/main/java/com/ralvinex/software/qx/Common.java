/*
 * Holds app-wide constants: the server base address, the cache directory paths, the ordered
 * weather keywords used to pick backgrounds, and the score types paired by index with their
 * points.
 */
package com.ralvinex.software.qx;

import java.io.File;

import android.os.Environment;

/**
 * 公共常量：服务器地址、缓存目录、天气类型、积分
 */
public class Common {

	/** 服务器地址：应用访问的每个地址都由它得出，默认为本机 */
	public static final String SERVER = "http://127.0.0.1:9058/";

	/** 日出日落服务（home_sun）的帐号与密码 */
	public static final String SERVICE_USER = "admin";
	public static final String SERVICE_PASSWORD = "admin";

	public static class HTTP {
		/**
		 * Both base addresses are SERVER itself, so URLs built from either reach the same host.
		 */
		public static final String BASEURL = SERVER;
		public static final String BASEURL2 = SERVER;
	}

	/** 缓存目录，以分隔符结尾，第一次用到时创建 */
	public static class DIR {
		/**
		 * These three paths are built when the DIR class is first loaded, which is the first time
		 * any of them is read.
		 */
		public static final String PHONECACHE = dir("QXWeather/cache/photo/");
		public static final String CITYBG = dir("QXWeather/cache/citybg/");
		public static final String IMAGECACHE = dir("QXWeather/cache/image/");

		/**
		 * Joins the name onto the external storage root. The result of mkdirs is not checked, so
		 * the same path is returned whether or not the directory exists.
		 */
		private static String dir(String name) {
			File file = new File(Environment.getExternalStorageDirectory(), name);
			file.mkdirs();
			return file.getAbsolutePath() + File.separator;
		}
	}

	/** 背景的天气类型，按顺序匹配，下标即背景编号 */
	public static final String[] WEATHERTYPE = { "雷", "冰雹", "雪", "雨", "雾", "霾", "沙", "尘", "阴", "云", "晴" };

	/** 积分类型与分值：0 发布反馈，1 分享 */
	public static final int[] scoreType = { 1, 2 };
	/**
	 * Uses the same index as scoreType: a feedback earns 5 and a share earns 2.
	 */
	public static final int[] scoreNUM = { 5, 2 };
}
