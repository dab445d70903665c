/*
 * Reads and writes single typed values in a private SharedPreferences file chosen by name on every
 * call; each accessor opens the file through sp, and each put makes and commits its own one-key
 * edit. Missing keys read back as an empty string, 0 or false, so a stored default cannot be told
 * apart from an absent key.
 */
package com.ralvinex.software.qx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具：按文件名和键存取
 */
public class SharedPreferenceUtils {

	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String file, String key) {
		return sp(context, file).getString(key, "");
	}

	public static void putString(Context context, String file, String key, String value) {
		// commit writes to storage on the calling thread before it returns; the same holds for the
		// other put methods.
		sp(context, file).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String file, String key) {
		return sp(context, file).getInt(key, 0);
	}

	public static void putInt(Context context, String file, String key, int value) {
		sp(context, file).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String file, String key) {
		return sp(context, file).getLong(key, 0);
	}

	public static void putLong(Context context, String file, String key, long value) {
		sp(context, file).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String file, String key) {
		return sp(context, file).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String file, String key, boolean value) {
		sp(context, file).edit().putBoolean(key, value).commit();
	}
}
