/*
 * Drives the launcher-started main screen through Robolectric against the test server. The first
 * test seeds two followed cities and launches. It checks the guest account, then walks every menu
 * entry and the back-key sequence on one activity. The second test checks that a broadcast with
 * the same action from another package leaves the page alone. main and root are set by each test
 * after TestServer.launch, and open relies on them, so open may only run after launch. Pages are
 * compared as View objects, so "same page" means the same object returned by TestServer.page.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.baseui.FlipperLayout;
import com.ralvinex.software.qx.baseui.myspace.OtherLoginIndexActivity;
import com.ralvinex.software.qx.baseui.near.MyLocationMapView;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.widget.waterfall.me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * 从桌面启动应用：拿到游客账号，显示天气页，菜单每一项打开自己的页面，返回键先关面板再开菜单
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Set per test by TestServer.launch; open and the assertions read it.
	 */
	private MainActivity main;
	/**
	 * Parent of the current page; its getScreenState is read after each back press to tell whether
	 * the menu is open.
	 */
	private FlipperLayout root;

	/** 点菜单项，返回显示出来的页面 */
	private View open(int menuId) {
		// The page returned is whatever TestServer.page reports after the click. When the click is
		// refused, as for notify with a guest, that is the page shown before the click.
		main.findViewById(menuId).performClick();
		return TestServer.page(main);
	}

	private String title(View page) {
		return ((TextView) page.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void startsAsGuestAndOpensEveryMenuEntry() {
		// 关注了南京（当前城市）和苏州
		FocusServiceImpl focus = new FocusServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		// The city added with 1 is the one the comment calls current; the weather page is expected
		// to put it first.
		focus.addCityFocus("101190101", 1);
		focus.addCityFocus("101190401", 0);
		// 桌面图标启动主界面
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralvinex.software.qx");
		// Confirms the launcher intent resolves to MainActivity, so launching MainActivity
		// directly matches a start from the desktop.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// 没有用户时向服务器要一个游客，存进数据库
		main = TestServer.launch();
		root = (FlipperLayout) TestServer.page(main).getParent();
		// findUser(null) reads the stored user with no id filter. It must be the guest the server
		// handed out, and the application's current user must be that same row.
		UserInfo guest = new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1)).findUser(null);
		assertEquals(UserInfo.USERTYPE[2], guest.getUserType());
		assertEquals(guest.getDbId(), QXApplication.getInstance().getCurrentUser().getDbId());
		assertFalse(QXApplication.getInstance().isLogin());

		// 天气页：每个关注的城市一页，当前城市在前，天气从服务器取到
		final View weather = TestServer.page(main);
		// One child per followed city: two cities give two children.
		assertEquals(2, ((ViewGroup) weather).getChildCount());
		// Weather arrives asynchronously, so this polls until the temperature text is non-empty;
		// the null check covers the view not being inflated yet.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView temp = (TextView) weather.findViewById(R.id.fact_now_temp);
				return temp != null && temp.getText().length() > 0;
			}
		});
		// The first page's title is the city added with 1, showing that the current city sorts
		// first.
		assertEquals("南京", ((TextView) weather.findViewById(R.id.s_m_title)).getText().toString());

		// 图片、附近、更多
		View pic = open(R.id.pic_layout);
		assertEquals(main.getString(R.string.pic_index_title), title(pic));
		assertTrue(pic.findViewById(R.id.list) instanceof XListView);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_pic_layout).getVisibility());
		View near = open(R.id.near_layout);
		assertEquals(main.getString(R.string.station_index_title), title(near));
		assertTrue(near.findViewById(R.id.bmapView) instanceof MyLocationMapView);
		View more = open(R.id.more_layout);
		assertEquals(main.getString(R.string.more_index_title), title(more));
		// 我的空间：游客看到登录页
		View login = open(R.id.myspace_layout);
		assertNotNull(login.findViewById(R.id.btnRegister));
		// 通知：游客先去登录，页面不变
		assertEquals(login, open(R.id.notify_layout));
		assertEquals(main.getString(R.string.tibietixing), ShadowToast.getTextOfLatestToast());
		Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(OtherLoginIndexActivity.class.getName(), toLogin.getComponent().getClassName());
		// Going back to weather returns the same view object created at launch, so pages are
		// reused, not rebuilt.
		assertEquals(weather, open(R.id.weather_layout));

		// 返回键：先关掉图片页的反馈面板，再打开菜单，再提示再按一次退出
		pic = open(R.id.pic_layout);
		// share opens the feedback panel on the picture page; it must be visible for the first
		// back press to have something to close.
		main.findViewById(R.id.share).performClick();
		assertEquals(View.VISIBLE, pic.findViewById(R.id.show_dimen).getVisibility());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only hides the panel, and the screen state stays 0.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, pic.findViewById(R.id.show_dimen).getVisibility());
		assertEquals(0, root.getScreenState());
		// The second back press opens the menu, and the state becomes 1.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, root.getScreenState());
		// The third back press shows the exit toast but does not finish the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void refreshBroadcastOfAnotherAppIsIgnored() throws Exception {
		main = TestServer.launch();
		View weather = TestServer.page(main);
		// 别的应用发同名广播，不带刷新数据：主界面照常
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		// Installing a package lets createPackageContext build a context whose broadcasts come
		// from another package name.
		shadowOf(app.getPackageManager()).installPackage(other);
		// Same action string as the app's own refresh, but with no extras carrying refresh data.
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.ralvinex.software.qx.ui.notify"));
		// Broadcasts are delivered through the main looper; idling it runs the receiver before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(weather, TestServer.page(main));
	}
}
