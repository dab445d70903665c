/*
 * Integer codes 0 to 6 name the main navigation sections, so a selected section can be passed
 * around and switched on as a plain int.
 */
package com.ralvinex.software.qx.utils;

public class View_Util {

	/**
	 * 主导航分类
	 */

	/**
	 * 气象信息
	 */
	public static final int Weather = 0x00000000;
	/**
	 * 照片库
	 */
	public static final int Pic = 0x00000001;
	/**
	 * 通知栏
	 */
	public static final int Notify = 0x00000002;
	/**
	 * 空间
	 */
	public static final int Space = 0x00000003;
	/**
	 * 附近
	 */
	public static final int Near = 0x00000004;
	/**
	 * 更多
	 */
	public static final int More = 0x00000005;
	/**
	 * 身份认证
	 */
	public static final int Login = 0x00000006;

}
