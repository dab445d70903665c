/*
 * Reports whether external storage is mounted read-write; any other state, including a read-only
 * mount, yields false.
 */
package com.ralvinex.software.qx.utils;

import android.os.Environment;

public class Tools {

	/**
	 * 检查SDCard是否存在
	 * 
	 * @return 存在返回true,否则false
	 * 
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
