/*
 * Shared steps for the picture-page tests. They set a new location in preferences, upload a photo
 * post there through QXApi, log in a volunteer and open the picture page. They also read or await
 * XListView items behind its header adapter, and fetch the last record TestServer stored for a
 * given action.
 */
package com.ralvinex.software.qx.ui;

import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.widget.waterfall.me.maxwin.view.XListView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 测试用：图片页与反馈的共同步骤
 */
class Feed {

	/** 本机所在地（每次不同，服务器上只有本测试的反馈） */
	static String city() {
		// The random suffix gives a new place on each run, so the server's list for that place
		// holds only posts from the current test.
		String city = "测" + System.nanoTime() % 100000;
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferenceUtils.putString(c, "QX-SP", "current_address", city);
		SharedPreferenceUtils.putString(c, "QX-SP", "last_address", "江苏省" + city + "市");
		SharedPreferenceUtils.putString(c, "QX-SP", "last_latitude", "32.05");
		SharedPreferenceUtils.putString(c, "QX-SP", "last_longitude", "118.78");
		return city;
	}

	/** 别人在这里发了一条图片反馈 */
	static void post(String city, String content) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		TestServer.jpeg(photo);
		// Uploads with the same address and coordinates that city() stored, so the post is listed
		// for the place the app asks about.
		QXApi.upload(2, "1001", "0", content, "晴", "江苏省" + city + "市", photo.getAbsolutePath(), "32.05", "118.78", null);
	}

	/** 启动应用，志愿者已登录，点菜单“图片”，返回图片页 */
	static View open(MainActivity main) {
		// The user exists only in memory, with a random dbId; it is not written to the database.
		UserInfo user = new UserInfo();
		user.setDbId("2" + System.nanoTime() % 100000);
		user.setName("小雨");
		user.setUserType(UserInfo.USERTYPE[1]);
		QXApplication.getInstance().setUser(user);
		main.findViewById(R.id.pic_layout).performClick();
		return TestServer.page(main);
	}

	static FeedBackInfo item(XListView list, int i) {
		// XListView wraps its adapter to add header and footer rows, so items are read from the
		// wrapped adapter, where index 0 is the first post.
		return (FeedBackInfo) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
	}

	static void waitCount(final XListView list, final int n) {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == n;
			}
		});
	}

	/** 服务器最后收到的某种汇报（action） */
	@SuppressWarnings("unchecked")
	static Map<String, String> record(String action) throws Exception {
		// Loads Store through the system class loader rather than this class's loader, so the
		// records read are those held by the class as loaded there.
		Field f = ClassLoader.getSystemClassLoader().loadClass("com.ralvinex.software.qx.server.Store").getDeclaredField("records");
		f.setAccessible(true);
		List<Map<String, String>> records = (List<Map<String, String>>) f.get(null);
		// Scans from the end so the latest matching record wins, and returns null when the action
		// was never reported.
		for (int i = records.size() - 1; i >= 0; i--) {
			if (action.equals(records.get(i).get("action"))) {
				return records.get(i);
			}
		}
		return null;
	}
}
