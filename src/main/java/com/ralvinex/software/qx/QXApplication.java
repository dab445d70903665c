/*
 * Application subclass that, when created, stores itself for getInstance, prepares the assets
 * database manager and creates the map engine. Other code reads the current user, the shared
 * database and UI flags from this object. getInstance returns null until onCreate has run, and
 * getSqliteDatabase relies on initManager having run first.
 */
package com.ralvinex.software.qx;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;

import com.baidu.mapapi.BMapManager;
import com.ralvinex.software.qx.db.dao.AssetsDatabaseManager;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.widget.TimingRefresh;

/**
 * 应用：保存当前用户、共享数据库、定位与地图引擎
 */
public class QXApplication extends Application {

	private static QXApplication instance;

	/** 当前用户（含游客） */
	private UserInfo user;

	/** 刷新标志："init"、"feedback"、"userinfo" */
	public String refresh = "init";
	public TimingRefresh timingRefresh;
	public boolean isLocation;
	public LinearLayout feedbacklinear;
	public int width, heigh;
	public BMapManager mBMapManager;

	public static QXApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AssetsDatabaseManager.initManager(this);
		initEngineManager(this);
	}

	/**
	 * 初始化地图引擎，只建一次
	 */
	public BMapManager initEngineManager(Context context) {
		// Later calls return the existing engine and ignore their context argument.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		return mBMapManager;
	}

	/**
	 * 获取数据库，两种标志都是同一个可读写的库
	 */
	public SQLiteDatabase getSqliteDatabase(int flag) {
		// The database name is fixed and the flag is passed through as given.
		return AssetsDatabaseManager.getManager().getDatabase("qxweather.db", flag);
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * 当前用户，包括游客；没有时为 null
	 */
	public UserInfo getCurrentUser() {
		return user;
	}

	/**
	 * 是否已登录（非游客）
	 */
	public boolean isLogin() {
		// A null user counts as not logged in. A user whose type is USERTYPE[2] is a guest, so a
		// guest also gives false.
		return user != null && user.getUserType() != UserInfo.USERTYPE[2];
	}
}
