/*
 * Returns the absolute external storage root path, or null when Tools.hasSdcard() reports no card.
 */
package com.ralvinex.software.qx.utils;

import android.os.Environment;

/**
 * 文件工具
 */
public class GFileUtil {

	/** SD 卡根目录，未挂载时为 null */
	public static String getSDCardPath() {
		return Tools.hasSdcard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}
}
