package com.ralvinex.software.qx;

/**
 * 应用常量
 */
public class Constants {

	/** 关注类型：城市预报 */
	public static final int CITY_FORECAST = 1;

	/** 视频文件扩展名 */
	public static final String[] VIDEOTYPE = { "mp4", "3gp", "avi", "mov", "mkv", "wmv", "flv", "rmvb" };
}
