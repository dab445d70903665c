/*
 * Two-level image cache: decoded bitmaps live in an in-memory LruCache sized in kilobytes, and
 * downloaded files live on disk in a per-name directory, named by the md5 of their url. The two
 * levels are independent, so a caller may key the memory level with its own composite key and the
 * disk level by url.
 */
package com.ralvinex.software.qx.widget.waterfall.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.utils.Utils;

import java.io.File;

/**
 * 图片缓存：内存里存解码好的图片，磁盘上(Common.DIR.IMAGECACHE 下的 uniqueName 目录)存下载的文件
 */
public class ImageCache {
	private LruCache<String, Bitmap> mMemoryCache;
	private File mDiskCacheDir;

	public ImageCache(Context context, String uniqueName) {
		// 内存缓存占可用内存的八分之一，以 KB 计
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Returns kilobytes so the weight uses the same unit as the capacity; a 100x100
				// ARGB_8888 bitmap has 400-byte rows, so 400 * 100 / 1024 gives 39.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
		mDiskCacheDir = new File(Common.DIR.IMAGECACHE, uniqueName);
		mDiskCacheDir.mkdirs();
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	/**
	 * 图片地址对应的缓存文件
	 */
	public File getCacheFile(String url) {
		return new File(mDiskCacheDir, Utils.md5(url));
	}
}
