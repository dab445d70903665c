/*
 * Three static methods each translate an exact input string into an English label by comparing it
 * against fixed literals in order. The first equal literal decides the label, and input that
 * StrUtil.IsNotBlank rejects is returned as given.
 */
package com.ralvinex.software.qx.utils;

public class IndexUtil {

	/**
	 * A non-blank value that matches none of the literals passes through unchanged.
	 */
	public static String getUV(String strs) {
		if (StrUtil.IsNotBlank(strs)) {
			if ("\ufffd\ufffd\ufffd\ufffd".equals(strs)) {
				strs = "weakest";
			} else if ("\ufffd\ufffd".equals(strs)) {
				strs = "weak";
			} else if ("\ufffd\u0435\ufffd".equals(strs)) {
				strs = "medium";
			} else if ("\u01ff".equals(strs)) {
				strs = "powerful";
			} else if ("\ufffd\ufffd\u01ff".equals(strs)) {
				strs = "very powerful";
			}
		}
		return strs;
	}

	/**
	 * Unlike the other two lookups, any non-blank value that matches none of the literals becomes
	 * "uncomfortable".
	 */
	public static String getComIn(String strs) {
		if (StrUtil.IsNotBlank(strs)) {
			if ("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd".equals(strs)) {
				strs = "very uncomfortable";
			} else if ("\ufffd\u0732\ufffd\ufffd\ufffd\ufffd\ufffd".equals(strs)) {
				strs = "very uncomfortable";
			} else if ("\ufffd\u03f2\ufffd\ufffd\ufffd\ufffd\ufffd".equals(strs)) {
				strs = "uncomfortable";
			} else if ("\ufffd\ufffd\ufffd\ufffd".equals(strs)) {
				strs = "comfortable";
			} else if ("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd".equals(strs)) {
				strs = "very comfortable";
			} else {
				strs = "uncomfortable";
			}
		}
		return strs;
	}

	/**
	 * Several literals map to the same label, and because the chain stops at the first match, a
	 * value listed twice takes the label of its first branch; unmatched values pass through
	 * unchanged.
	 */
	public static String getZs(String type) {
		if (StrUtil.IsNotBlank(type)) {
			if ("\ufffd\u0677\ufffd".equals(type)) {
				type = "not easy";
			} else if ("\ufffd\ufffd\ufffd\u05f7\ufffd".equals(type)) {
				type = "easy";
			} else if ("\ufffd\u05f7\ufffd".equals(type)) {
				type = "easy";
			} else if ("\ufffd\ufffd\ufffd\u05f7\ufffd".equals(type)) {
				type = "very easy";
			} else if ("\ufffd\ufffd\ufffd\ufffd".equals(type)) {
				type = "very easy";
			} else if ("\ufffd\ufffd\ufffd\ufffd".equals(type)) {
				type = "very easy";
			}
		}
		return type;
	}
}
