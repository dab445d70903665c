/*
 * Opens one SQLite database that ships in the app's assets. On first use the asset is copied into
 * the app's databases directory, then opened read-write and cached. Call initManager first, since
 * getManager returns null until then. getDatabase then returns the same cached handle on every
 * later call.
 */
package com.ralvinex.software.qx.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 管理 assets 中的数据库：第一次使用时复制到应用的 databases 目录，以读写方式打开并缓存
 */
public class AssetsDatabaseManager {

	/**
	 * Single shared manager, replaced only when initManager sees a different application context.
	 */
	private static AssetsDatabaseManager mInstance = null;

	private Context context;

	private SQLiteDatabase db;

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		// 每个 Application 一个管理对象
		if (mInstance == null || mInstance.context != context.getApplicationContext()) {
			mInstance = new AssetsDatabaseManager(context.getApplicationContext());
		}
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	/**
	 * flag 为 1 或 2 都要写库，所以一律以读写方式打开；复制失败时返回 null
	 */
	public synchronized SQLiteDatabase getDatabase(String file, int flag) {
		// After the first success, the file and flag arguments are ignored: a call naming another
		// asset still gets the first database.
		if (db != null) {
			return db;
		}
		File dbFile = context.getDatabasePath(file);
		// An existing file is never copied again, so a changed asset does not replace a database
		// that is already on disk.
		if (!dbFile.exists() && !copyAssetsToFile(file, dbFile)) {
			return null;
		}
		db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// 补建 DataBaseHelper 管理的表（已有则不动）
		DataBaseHelper.getInstance(context).onCreate(db);
		return db;
	}

	private boolean copyAssetsToFile(String file, File dbFile) {
		try {
			// The databases directory may not exist yet on a first run.
			dbFile.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(file);
			OutputStream out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so the next call retries the copy instead of opening a
			// truncated database.
			dbFile.delete();
			return false;
		}
	}
}
