/*
 * Reports a file's size in bytes, or as text with a B, K, M or G suffix, through one lazily
 * created shared instance.
 */
package com.ralvinex.software.qx.utils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 文件大小工具类
 */
public class GetFileSizeUtil {
	private static GetFileSizeUtil instance;

	public static GetFileSizeUtil getInstance() {
		if (instance == null) {
			instance = new GetFileSizeUtil();
		}
		return instance;
	}

	/**
	 * 得到文件的大小 单位是 B
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public long getFileSizes(File f) throws Exception {// 取得文件大小
		long size = 0;
		// available() on a freshly opened file stream gives the bytes left to read, which is the
		// whole file size.
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			// A missing file is created empty as a side effect, and zero is reported.
			f.createNewFile();
			System.out.println("文件不存在");
		}
		return size;
	}

	/**
	 * 得到文件的大小  单位转换为B,K,M,G
	 * @param file
	 * @return
	 */
	public String formetFileSize(File file) {
		// Two fixed decimals, e.g. 1536 bytes gives 1536/1024 = "1.50K" and 500 bytes gives
		// "500.00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		try {
			long fileS = getFileSizes(file);
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";
			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		} catch (Exception e) {
		}
		return fileSizeString;
	}
}
