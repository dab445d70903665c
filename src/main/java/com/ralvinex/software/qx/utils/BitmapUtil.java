/*
 * Decodes a bitmap from a file in the app's assets, returning null when the file cannot be opened
 * or decoded.
 */
package com.ralvinex.software.qx.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 生成图片工具
 * 
 */
public class BitmapUtil {
	public BitmapUtil() {
		super();
	}
	public Bitmap readBitmap(String _imgURL, Resources res) {
		Bitmap img = null;
		try {
			AssetManager am = res.getAssets();
			InputStream is = am.open(_imgURL);
			// decodeStream also yields null for data it cannot decode.
			img = BitmapFactory.decodeStream(is);
		} catch (Exception ee) {
		}
		return img;
	}
}
