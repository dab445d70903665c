/*
 * Blank checks for strings: null, empty and whitespace-only strings such as "  " all count as
 * blank.
 */
package com.ralvinex.software.qx.utils;

/**
 * 字符串工具
 */
public class StrUtil {

	/** 为 null 或只有空白 */
	public static boolean IsBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean IsNotBlank(String str) {
		return !IsBlank(str);
	}
}
