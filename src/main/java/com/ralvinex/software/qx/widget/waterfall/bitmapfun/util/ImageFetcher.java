/*
 * Loads images into ImageViews. loadImage checks the memory cache under a key built from url, size
 * and round flag; on a miss it shows a placeholder and starts a BitmapWorkerTask on the shared
 * thread pool. The task reuses or downloads the disk file, decodes it with power-of-two
 * subsampling, may round the corners, stores the bitmap in memory and posts it back. Each
 * ImageView's tag holds the url it last asked for, so a finished task draws only if the view still
 * wants that url. Fetchers without their own cache share one static ImageCache created on first
 * use.
 */
package com.ralvinex.software.qx.widget.waterfall.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncUploadFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载：下载图片并缓存，按给定大小解码后显示；加载中和失败时显示默认图，头像可以做成圆角
 */
public class ImageFetcher {
	/** 我的空间头像的本地缓存，SpaceIndex 读取它 */
	private static final String SPACE_HEAD = "/sdcard/QXWeather/cache/hd/spacehead.jpg";
	/** 没有指定缓存时共用的缓存 */
	private static ImageCache sImageCache;

	private Context mContext;
	private int mImageSize;
	private ImageCache mImageCache;
	private int mLoadingResId;
	private int mDefaultResId;
	private boolean isRound = false;
	private boolean isSpaceHead = false;

	/**
	 * @param imageSize 解码后图片的最大边长(像素)
	 */
	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mImageSize = imageSize;
		mImageCache = getDefaultCache(context);
	}

	/**
	 * Synchronized so that concurrent first calls create only one shared cache; the context of the
	 * first caller is the one used.
	 */
	private static synchronized ImageCache getDefaultCache(Context context) {
		if (sImageCache == null) {
			sImageCache = new ImageCache(context, "");
		}
		return sImageCache;
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	/** 加载中显示的图片 */
	public void setLoadingImage(int resId) {
		mLoadingResId = resId;
	}

	/** 还没完成的加载照常显示，什么也不用做 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
	}

	/** 加载中和加载失败时显示的默认图 */
	public void setDefaultpic(int resId) {
		mLoadingResId = resId;
		mDefaultResId = resId;
	}

	/**
	 * 头像：round 为 true 时做成圆角；handler 不为空时是自己的头像，另存为空间头像缓存
	 */
	public void setDefaultpic(int resId, boolean round, AsyncUploadFile.HttpHandler handler) {
		setDefaultpic(resId);
		isRound = round;
		isSpaceHead = handler != null;
	}

	/**
	 * 设默认图，接着调用的 loadImage 会先把它显示在 imageView 上
	 */
	public void setDefaultpic(int resId, String url, ImageView imageView) {
		setDefaultpic(resId);
	}

	/** 头像的默认图，round 为 true 时做成圆角 */
	public void setHeadPic(int resId, boolean round) {
		setDefaultpic(resId, round, null);
	}

	public void loadImage(Object data, ImageView imageView) {
		String url = String.valueOf(data);
		// The size and round suffixes keep copies of the same url apart, for example "u_120_round"
		// and "u_300".
		String key = url + "_" + mImageSize + (isRound ? "_round" : "");
		// 记下该 ImageView 要显示的地址，复用的行只显示最后一次请求的图
		imageView.setTag(url);
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingResId != 0) {
			showResource(imageView, mLoadingResId);
		}
		// THREAD_POOL_EXECUTOR lets several images load in parallel rather than one after another
		// on the serial executor.
		new BitmapWorkerTask(imageView, url, key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showResource(ImageView imageView, int resId) {
		if (isRound) {
			// A rounded placeholder has to be decoded to a bitmap first, because toRoundCorner
			// takes a bitmap; a resource that fails to decode leaves the view unchanged.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
			if (bitmap != null) {
				imageView.setImageBitmap(Utils.getInstance().toRoundCorner(bitmap, 120));
			}
		} else {
			imageView.setImageResource(resId);
		}
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imageView;
		private String url;
		private String key;

		BitmapWorkerTask(ImageView imageView, String url, String key) {
			this.imageView = imageView;
			this.url = url;
			this.key = key;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Network, decoding and rounding all happen off the main thread. The bitmap enters the
			// memory cache even if the view has moved on, so a later request for the same key hits
			// it.
			File file = download(mImageCache, url);
			if (file == null) {
				return null;
			}
			Bitmap bitmap = decodeSampledBitmap(file.getPath(), mImageSize);
			if (bitmap == null) {
				return null;
			}
			if (isRound) {
				bitmap = Utils.getInstance().toRoundCorner(bitmap, 120);
			}
			mImageCache.addBitmapToCache(key, bitmap);
			if (isSpaceHead) {
				// The head file is copied only after a successful decode, so a broken download
				// never replaces it; a failed copy is only logged.
				copy(file, new File(SPACE_HEAD));
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The view may have been reused for another url while this task ran; in that case the
			// result is dropped here, although it is already cached.
			if (!url.equals(imageView.getTag())) {
				return;
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else if (mDefaultResId != 0) {
				showResource(imageView, mDefaultResId);
			}
		}
	}

	/**
	 * 按最大边长 size 缩小解码
	 */
	private static Bitmap decodeSampledBitmap(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles only while both sides would still be at least size, so neither decoded side
		// falls below size. For 1600x1200 at size 300: 2 gives 800x600, 4 gives 400x300, and 8
		// would give 200 wide, so sampleSize stays 4.
		while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 下载图片到默认缓存，返回文件；失败返回 null
	 */
	public static File downloadBitmap(Context context, String urlString) {
		return download(getDefaultCache(context), urlString);
	}

	private static File download(ImageCache cache, String urlString) {
		File file = cache.getCacheFile(urlString);
		// A zero-length file counts as missing, so an empty leftover is downloaded again.
		if (file.exists() && file.length() > 0) {
			return file;
		}
		// 同一地址可能同时在下载：各写各的临时文件
		File temp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200, redirects included, returns null before anything is
			// written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			copy(conn.getInputStream(), new FileOutputStream(temp));
			// 另一次下载先放进了缓存时，也用缓存里的
			return temp.renameTo(file) || file.exists() ? file : null;
		} catch (Exception e) {
			e.printStackTrace();
			// The partial temp file is removed; the cache file itself only appears through the
			// rename, so it is never half written.
			temp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(File from, File to) {
		try {
			to.getParentFile().mkdirs();
			copy(new FileInputStream(from), new FileOutputStream(to));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both streams are closed in finally, so callers hand them over and must not use them
	 * afterwards.
	 */
	public static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
