/*
 * Collects app-wide helpers: logging and toasts, MD5, network state, file names, bitmap shaping
 * and decoding, reformatting server times, grouping feedback by day and drawing a wind arrow.
 * Instance methods are reached through the lazily created getInstance object, which holds no state
 * of its own. The two date formatters share parseDate, which tries each DATE_FORMATS pattern in
 * order and yields null when none matches, so callers fall back to the raw text.
 */
package com.ralvinex.software.qx.utils;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.entity.DateFeedBackInfo;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.db.entity.UserInfo;

/**
 * 通用工具
 */
public class Utils {

	private static final String TAG = "QXWeather";
	/** 服务器可能给出的时间格式 */
	private static final String[] DATE_FORMATS = { "yyyy/M/d H:mm:ss", "yyyy-MM-dd H:mm:ss" };

	/**
	 * Created on the first getInstance call and reused after that; isNetWork also goes through it.
	 */
	private static Utils utils;

	public static Utils getInstance() {
		if (utils == null) {
			utils = new Utils();
		}
		return utils;
	}

	public static void LOG(String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.i.
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * 提示信息：用应用的 Toast，调用的界面随即关闭也能看到
	 */
	public static void dialog(Context context, String msg) {
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/** MD5，小写十六进制 */
	public static String md5(String str) {
		try {
			// Hashes the UTF-8 bytes of str, so the same text gives the same digest on every
			// device; checked exceptions are rethrown as RuntimeException.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops a negative byte from being sign-extended (byte -1 prints
				// as "ff"), and %02x pads to two digits, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 设备标识（ANDROID_ID，不需要权限） */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 进入新界面的动画 */
	public static void enterAnim(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static boolean isNetWork(Context context) {
		return getInstance().isNetworkConnected(context);
	}

	/** 路径的文件名 */
	public static String getFileName(String path) {
		// With no slash, lastIndexOf gives -1 and +1 gives 0, so the whole path is returned:
		// "a.jpg" stays "a.jpg" and "/sd/pic/a.JPG" gives "a.JPG".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 文件扩展名（小写），没有时为 "" */
	public static String fileType(String path) {
		String name = getFileName(path);
		int index = name.lastIndexOf('.');
		// Only the last dot of the file name counts: "a.tar.GZ" gives "gz", while "/sd/x.y/file"
		// gives "" because the directory's dot is cut off first.
		return index < 0 ? "" : name.substring(index + 1).toLowerCase();
	}

	/** type 是否在 types 中 */
	public static boolean isFilter(String type, String[] types) {
		for (String t : types) {
			// A null type never matches, because equalsIgnoreCase(null) is false; each entry of
			// types must be non-null.
			if (t.equalsIgnoreCase(type)) {
				return true;
			}
		}
		return false;
	}

	/** 读取本地图片，不存在时为 null */
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型：1 WIFI，2 2G，3 3G 及以上，0 无网络
	 */
	public int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Wi-Fi is checked before mobile, so a connected Wi-Fi network always reports 1.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int sub = info.getSubtype();
			// Only GPRS, EDGE and CDMA count as 2G; every other mobile subtype, including unknown
			// ones, is reported as 3.
			if (sub == TelephonyManager.NETWORK_TYPE_GPRS || sub == TelephonyManager.NETWORK_TYPE_EDGE
					|| sub == TelephonyManager.NETWORK_TYPE_CDMA) {
				return 2;
			}
			return 3;
		}
		// Connected networks that are neither Wi-Fi nor mobile are reported as 0, the same as no
		// network.
		return 0;
	}

	public String getAppVersionName(Context context) {
		try {
			// Any failure of the package lookup yields an empty string instead of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 圆角图片 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// The result is a new ARGB_8888 bitmap of the same size; the input bitmap is only read.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The opaque rounded rectangle is drawn first because it acts as the mask for the next
		// step.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the mask is already opaque, so the corners outside
		// the rounded rectangle stay transparent; drawing the bitmap before the mask would keep
		// nothing of it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 按 480x800 缩小读取图片 */
	public Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// The sample size doubles while halving again would still leave both sides at least
		// 480x800: for a 2000x3000 image, step 1 gives 1000x1500 (doubles to 2), step 2 would give
		// 500x750 (750 < 800, stops), so 1000x1500 is decoded.
		while (options.outWidth / (inSampleSize * 2) >= 480 && options.outHeight / (inSampleSize * 2) >= 800) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// A file that cannot be read leaves the loop at 1, and this second decode then returns
		// null.
		return BitmapFactory.decodeFile(filePath, options);
	}

	private Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		// Patterns are tried in order: "2014/3/5 8:07:09" matches the first, and "2014-03-05
		// 08:07:09" fails on the slash and matches the second.
		for (String format : DATE_FORMATS) {
			try {
				return new SimpleDateFormat(format).parse(date.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	/**
	 * 服务器时间转为可排序的 yyyy-MM-dd HH:mm:ss，无法识别时原样返回
	 */
	public String changDate(String date) {
		Date d = parseDate(date);
		// Zero-padded fields make string order match time order: "2014/3/5 8:07:09" becomes
		// "2014-03-05 08:07:09".
		return d == null ? date : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/**
	 * 评论时间的显示形式，无法识别时原样返回
	 */
	public String changeDate(String date) {
		Date d = parseDate(date);
		// Same parse as changDate but without seconds: "2014/3/5 8:07:09" becomes "2014-03-05
		// 08:07".
		return d == null ? date : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}

	/**
	 * 按天分组（列表已按时间倒序）
	 */
	public List<DateFeedBackInfo> changefeedback(List<FeedBackInfo> feedbackinfo) {
		List<DateFeedBackInfo> list = new ArrayList<DateFeedBackInfo>();
		if (feedbackinfo == null) {
			return list;
		}
		// day holds the group being filled; a new group starts only when the date differs from the
		// previous item, so entries of one day merge only when they are next to each other.
		DateFeedBackInfo day = null;
		for (FeedBackInfo info : feedbackinfo) {
			String senddat = changDate(info.getSenddat());
			// The key is the first ten characters of the reformatted time, e.g. "2014-03-05"; text
			// shorter than ten characters falls into a "" group, and unparsed longer text uses its
			// raw prefix.
			String date = senddat == null || senddat.length() < 10 ? "" : senddat.substring(0, 10);
			if (day == null || !date.equals(day.getDate())) {
				day = new DateFeedBackInfo();
				day.setDate(date);
				day.setList(new ArrayList<FeedBackInfo>());
				list.add(day);
			}
			day.getList().add(info);
		}
		return list;
	}

	/**
	 * userid 是否不是当前用户
	 */
	public boolean isuserOtherAccount(String userid, UserInfo current) {
		// Returns true for a null or empty id and when no current user is given; false only when
		// the id equals current.getDbId().
		return userid == null || "".equals(userid) || current == null || !userid.equals(current.getDbId());
	}

	/**
	 * 风向箭头：箭头指向风吹去的方向（degrees 为风的来向，0 为北）
	 */
	public Bitmap winddirection(Resources res, double speed, double degrees) {
		// The bitmap is 24 dp square, e.g. 36 px at density 1.5; the stroke width is a twelfth of
		// that.
		int size = (int) (24 * res.getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Zero or negative speed draws the arrow in gray.
		paint.setColor(speed > 0 ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
		paint.setStrokeWidth(size / 12f);
		// The canvas turns clockwise about its centre, so the arrow drawn pointing down (south at
		// 0 degrees) points west at 90 degrees, i.e. wind coming from the east.
		canvas.rotate((float) degrees, size / 2f, size / 2f);
		float c = size / 2f;
		// 箭杆从上（来向）到下，箭头在下
		canvas.drawLine(c, size * 0.1f, c, size * 0.8f, paint);
		Path head = new Path();
		// The filled head has its tip at 95% of the height and its base at 60%, overlapping the
		// lower end of the shaft.
		head.moveTo(c, size * 0.95f);
		head.lineTo(c - size * 0.2f, size * 0.6f);
		head.lineTo(c + size * 0.2f, size * 0.6f);
		head.close();
		canvas.drawPath(head, paint);
		return bitmap;
	}
}
