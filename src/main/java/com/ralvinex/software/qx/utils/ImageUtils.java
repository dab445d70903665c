/*
 * Decodes image files into downsampled Bitmaps, writes re-encoded JPEG copies, turns Base64 text
 * into image files, and reads screen and status bar sizes. The two "Dynamic" entry points check
 * the file's size on disk, pick a number from a fixed ladder, and hand it with the target size to
 * a worker. That worker first reads only the image bounds, derives an inSampleSize from them, then
 * decodes for real. Decode failures and OutOfMemoryError end in a null Bitmap or in the original
 * path rather than in an exception.
 */
package com.ralvinex.software.qx.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 图片处理的工具类
 * 
 */
public class ImageUtils {

	/**
	 * 动态压缩图片
	 * 
	 * @param pathName
	 *            原图片的路径
	 * @param w
	 *            目标尺寸
	 * @return Bitmap
	 */
	public static Bitmap compressDynamicImage(String pathName, int w) {

		// The ladder compares the byte length on disk: a 3.5 MB file lands in [3 MB, 4 MB) and
		// passes 30 as count, while anything under 0.1 MB (about 102 KB) falls to the last branch
		// and passes 100.
		File f = new File(pathName);
		// 根据文件的大小动态的设置压缩的比例
		if (f.exists()) {
			if (f.length() >= 8 * 1024 * 1024) {
				return compressImage(pathName, 10, w);
			} else if (f.length() >= 5 * 1024 * 1024
					&& f.length() < 8 * 1024 * 1024) {
				return compressImage(pathName, 15, w);
			} else if (f.length() >= 4 * 1024 * 1024
					&& f.length() < 5 * 1024 * 1024) {
				return compressImage(pathName, 20, w);
			} else if (f.length() >= 3 * 1024 * 1024
					&& f.length() < 4 * 1024 * 1024) {
				return compressImage(pathName, 30, w);
			} else if (f.length() >= 2 * 1024 * 1024
					&& f.length() < 3 * 1024 * 1024) {
				return compressImage(pathName, 50, w);
			} else if (f.length() >= 1024 * 1024
					&& f.length() < 2 * 1024 * 1024) {
				return compressImage(pathName, 55, w);
			} else if (f.length() >= 1024 * 512 && f.length() < 1024 * 1024) {
				return compressImage(pathName, 60, w);
			} else if (f.length() >= 0.1 * 1024 * 1024
					&& f.length() < 1024 * 512) {
				return compressImage(pathName, 70, w);
			} else {
				return compressImage(pathName, 100, w);
			}
		} else {
			// A path that does not exist skips sampling and goes straight to BitmapFactory, which
			// returns null when it cannot decode the file.
			return BitmapFactory.decodeFile(pathName);
		}

	}

	/**
	 * 按指定的宽度来按比例压缩为原来的几分之一，
	 * 
	 * @param path
	 *            图片文件的路径
	 * @param count
	 *            压缩指定比例
	 * @return Bitmap
	 */
	public static Bitmap compressImage(String path, int count, int w) {

		// inJustDecodeBounds makes the first decode fill only outWidth and outHeight without
		// allocating pixels; inTempStorage gives the decoder a 20 KB scratch buffer.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inTempStorage = new byte[20 * 1024];
		// 先读取图图片的信息到opts里面
		BitmapFactory.decodeFile(path, opts);

		// 获取宽度压缩的比例和高度压缩的比例，取较大的一个当做压缩比例
		int heightbe = (int) (opts.outHeight / (float) (w));
		// Each side's ratio to w is truncated and the larger one wins, so a 4000x3000 image with w
		// = 1000 gives max(3, 4) = 4 and decodes at about 1000x750.
		int widthbe = (int) (opts.outWidth / (float) (w));
		int be = Math.max(heightbe, widthbe);

		// An image smaller than w gives 0, and an unreadable file leaves the bounds at -1, which
		// also gives 0; both are clamped to 1, meaning full size.
		be = (be <= 0) ? 1 : be;

		// The decoder may round this down to a power of two, so a ratio of 3 samples by 2 and the
		// result can be wider than w.
		opts.inSampleSize = be;

		// 按着inSampleSize 压缩图片
		opts.inJustDecodeBounds = false;
		Bitmap temp = null;
		// OutOfMemoryError is swallowed here, so callers get null both for an undecodable file and
		// for an image too large to decode.
		try {
			temp = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return temp;

	}

	/**
	 * 按指定的宽高压缩图片并保存
	 * 
	 * @param path
	 *            图片文件的路径
	 * @param takenpath
	 *            所要保存图片的路径
	 * @param count
	 *            JPEG压缩质量
	 * @return String
	 */
	private static String compressImageReturnPath(String path, String takenpath,
			int count, int wb, int hb) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inTempStorage = new byte[20 * 1024];
		// 先读取图图片的信息到opts里面
		BitmapFactory.decodeFile(path, opts);
		// Unlike compressImage, width and height have separate targets: a 4000x3000 image with wb
		// = 800 and hb = 800 gives max(3, 5) = 5.
		int heightbe = (int) (opts.outHeight / (float) (hb));
		int widthbe = (int) (opts.outWidth / (float) (wb));
		int be = Math.max(heightbe, widthbe);
		be = (be <= 0) ? 1 : be;

		opts.inSampleSize = be;

		// 按着inSampleSize 压缩图片
		opts.inJustDecodeBounds = false;

		// On OutOfMemoryError, an IOException, or a file that does not decode, the original path
		// is returned, so the caller still gets an image it can use.
		try {
			Bitmap temp = BitmapFactory.decodeFile(path, opts);
			if (temp == null) {
				return path;
			}
			FileOutputStream fos = null;

			// takenpath is joined to the file name by plain string concatenation, so it must end
			// with a path separator; mkdirs creates the folder chain if it is missing.
			File file = new File(takenpath);
			new File(takenpath).mkdirs();

			if (!file.exists()) {
				file.mkdirs();

				try {
					File dir = new File(takenpath + "view.jpg");
					dir.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The copy keeps the name Utils.getFileName derives from the source path, so an
			// existing file with that name in takenpath is overwritten.
			fos = new FileOutputStream(takenpath + Utils.getFileName(path));
			// count is the JPEG quality (0-100); the bitmap is recycled right after encoding
			// because it is not returned.
			temp.compress(Bitmap.CompressFormat.JPEG, count, fos);
			temp.recycle();
			fos.close();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return path;
		}

		catch (IOException e) {
			e.printStackTrace();
			return path;
		}
		// On success the caller gets the new file's path instead of the source path.
		path = takenpath + Utils.getFileName(path);
		return path;
	}

	/**
	 * 动态的压缩图片
	 * 
	 * @param pathName
	 *            原图片的路径
	 * @param takenpath
	 *            要保存的路径
	 * @return 图片的路径
	 */
	public static String compressDynamicImageReturnPath(String pathName,
			String takenpath, int wb, int hb) {

		// Here the ladder picks the JPEG quality, which falls as the source grows: a 600 KB file
		// lies in [512 KB, 1 MB) and is re-encoded at 35, a file of 8 MB or more at 5, and
		// anything under 512 KB at 45.
		File f = new File(pathName);

		if (f.exists()) { // 根据文件的大小动态的设置压缩的比例
			int count;
			if (f.length() >= 8 * 1024 * 1024) {
				count = 5;
				return compressImageReturnPath(pathName, takenpath, count, wb, hb);
			} else if (f.length() >= 5 * 1024 * 1024
					&& f.length() < 8 * 1024 * 1024) {
				count = 10;
				return compressImageReturnPath(pathName, takenpath, count, wb, hb);
			} else if (f.length() >= 4 * 1024 * 1024
					&& f.length() < 5 * 1024 * 1024) {
				count = 15;
				return compressImageReturnPath(pathName, takenpath, count, wb, hb);
			} else if (f.length() >= 3 * 1024 * 1024
					&& f.length() < 4 * 1024 * 1024) {
				count = 20;
				return compressImageReturnPath(pathName, takenpath, count, wb, hb);
			} else if (f.length() >= 2 * 1024 * 1024
					&& f.length() < 3 * 1024 * 1024) {
				count = 25;
				return compressImageReturnPath(pathName, takenpath, count, wb, hb);
			} else if (f.length() >= 1024 * 1024
					&& f.length() < 2 * 1024 * 1024) {
				count = 30;
				return compressImageReturnPath(pathName, takenpath, count, wb, hb);
			} else if (f.length() >= 1024 * 512 && f.length() < 1024 * 1024) {
				count = 35;
				return compressImageReturnPath(pathName, takenpath, count, wb, hb);
			} else if (f.length() >= 0.1 * 1024 * 1024
					&& f.length() < 1024 * 512) {
				count = 45;
				return compressImageReturnPath(pathName, takenpath, count, wb, hb);
			} else {
				count = 45;
				return compressImageReturnPath(pathName, takenpath, count, wb, hb);
			}

		}
		// A missing source path is handed back unchanged.
		return pathName;

	}

	/**
	 * png 转 bitmap
	 */
	public static Bitmap convertToBitmap(String src, int w, int h) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Get the dimensions of the bitmap
		BitmapFactory.decodeFile(src, opts);
		// Display the dimensions
		int width = opts.outWidth;
		int height = opts.outHeight;

		// f is the width ratio to the target; the sample size is its truncation, and k keeps the
		// aspect ratio. For 2000x1500 and w = 500, f = 4, inSampleSize = 4, k = 375, and the
		// result is scaled to exactly 500x375.
		float f = (float) width / w;
		// Decode the bitmap with inSampleSize set

		opts.inJustDecodeBounds = false;

		int k = (int) (height / f);
		// When the source is narrower than w, f < 1 truncates to 0, which the decoder treats as 1.
		opts.inSampleSize = (int) f;
		// A failed decode gives null and the method returns null; otherwise createScaledBitmap
		// with filtering produces the exact w-by-k size.
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(src, opts));
		// 按宽度比例缩放
		return weak.get() == null ? null : Bitmap.createScaledBitmap(
				weak.get(), w, k,
				true);
	}

	public static void base64ToBitmap(String base64, String root, String filename,String format) {

		System.out.println(base64);
		// The text is decoded to bytes and then to a Bitmap, which is written as a JPEG at quality
		// 70 to root/filename, replacing any existing file.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

		File myCaptureFile = new File(root, filename);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myCaptureFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 文件打不开：不写
			return;
		}

		// compress reports whether encoding succeeded; the stream is closed either way, and it is
		// flushed only after a successful write.
		boolean isTu = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

		if (isTu) {
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过Base64将字符串生成图片
	 * 
	 * @param base64
	 *            String base64
	 * @param root
	 *            String
	 * @param filename
	 *            String
	 */
	public static void saveFileFromBase64(String base64, String root,
			String filename) {

		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);

		// Unlike base64ToBitmap, the bytes go through a Drawable, which is then drawn onto a new
		// bitmap of its intrinsic size.
		Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(
				bytes), "image");

		// ARGB_4444 keeps 4 bits per channel, so colours are coarser than in the source before the
		// quality-100 JPEG encoding, which also drops alpha.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		File myCaptureFile = new File(root, filename);
		FileOutputStream fos = null;
		boolean isTu = true;
		try {
			fos = new FileOutputStream(myCaptureFile);
			isTu = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 文件打不开：不写
			return;
		}

		if (isTu) {
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Activity activity) {
		// Pixel width from the current display metrics of the activity's resources.
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** 状态栏高度（像素） */
	public static int getStatusBarHeight(Activity activity) {
		// getIdentifier looks up the platform's status_bar_height dimension by name and returns 0
		// when no such resource exists, in which case 0 pixels is returned.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
