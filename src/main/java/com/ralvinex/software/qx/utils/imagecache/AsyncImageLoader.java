/*
 * Loads a drawable for an image URL from an in-memory map of soft references, then from a file
 * cache on storage, then by download on a five-thread pool. Hits return at once; a miss returns
 * null and later passes the downloaded drawable, or null on failure, to the caller's ImageCallback
 * on the thread that built the loader. loadImageFromUrl downloads the image, writes it to the file
 * cache and fills the map.
 */
package com.ralvinex.software.qx.utils.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	
	/**
	 * Keyed by the URL's last path segment, so URLs ending in the same file name share an entry;
	 * soft references let the collector reclaim drawables under memory pressure.
	 */
	public Map<String, SoftReference<Drawable>> imageCache;
	private ExecutorService executorService;
	/**
	 * Uses the constructing thread's Looper, so build the loader on the UI thread or another
	 * thread that has one.
	 */
	private final Handler handler = new Handler();

	public AsyncImageLoader() {
		// 下载线程与 UI 线程都会读写，用同步的 Map
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		executorService = Executors.newFixedThreadPool(5);
	}
	

	public Drawable loadDrawable(final String imageUrl, final String imageSize,
			final ImageCallback callback) {
		// The strings "0" and "null" count as no URL.
		if (imageUrl == null || "0".equals(imageUrl) || "null".equals(imageUrl)) {
			return null;
		}
		String[] imageNames = imageUrl.split("/");
		final String name = imageNames[imageNames.length - 1];
		if (imageCache.containsKey(name)) {
			SoftReference<Drawable> softReference = imageCache.get(name);
			// A cleared soft reference falls through to the file cache instead of returning null.
			if (softReference.get() != null) {
				return softReference.get();
			}
		}

		// One subdirectory per imageSize, e.g. size "small" and a URL ending "a.jpg" give
		// IMAGECACHE + "small" + separator + "a.jpg".
		String sdcard_path = Common.DIR.IMAGECACHE + imageSize + File.separator
				+ name;
		File file = new File(sdcard_path);
		if (file.exists()) {
			Drawable drawable = BitmapDrawable.createFromPath(sdcard_path);
			if (null != drawable) {
				SoftReference<Drawable> softReference = new SoftReference<Drawable>(
						drawable);
				imageCache.put(name, softReference);
				return softReference.get();
			}
		}

		executorService.submit(new Runnable() {
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl, imageSize,
						name);
				if (drawable != null) {
					imageCache.put(name, new SoftReference<Drawable>(drawable));
				}
				// Posted even after a failed download, so the callback must accept null.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable);
					}
				});
			}
		});
		return null;
	}

	public void clearCache() {
		imageCache.clear();
	}

	protected Drawable loadImageFromUrl(final String imageUrl,
			final String imageSize, String name) {
		Drawable drawable = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(imageUrl);
			in = url.openStream();
			drawable = Drawable.createFromStream(in, name);
			if (drawable != null) {
				String base = Common.DIR.IMAGECACHE + imageSize
						+ File.separator;
				File file = new File(base);
				file.mkdirs();// 如果文件夹不存在则生成文件夹
				Bitmap bitmap = drawableToBitmap(drawable);
				file = new File(base + name);
				file.createNewFile();// 生成文件
				out = new FileOutputStream(base + name);
				// Re-encoded as JPEG at quality 100 whatever the source format.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); // 压缩成JPEG格式
				imageCache.put(imageUrl, new SoftReference<Drawable>(
						drawable));
				out.flush();
			} else {
				Utils.LOG("tttttttttttttttttttttttttt---null");
			}

		} catch (Exception e) {
			Utils.LOG("tttttttttttttttttttttttttt---error");
			e.printStackTrace();
			// Any failure, including one while writing the file after decoding, makes the method
			// return null.
			drawable = null;
		} finally {
			// 成功与否都关闭网络流和文件流
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	/**
	 * A drawable that is not a BitmapDrawable throws ClassCastException, which loadImageFromUrl's
	 * catch turns into a null result.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable drawable);
	}
}
