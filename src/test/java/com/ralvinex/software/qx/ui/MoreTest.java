/*
 * Covers the More page against the test server. One test logs in a fresh account and sends
 * feedback. It then checks for updates online and offline, tries the video meeting entry and logs
 * off back to a guest. Other tests check which location source the timed refresh uses, that the
 * show-location toggle follows the server flag both ways, and that the About text saved online
 * survives offline starts. Network failure is simulated by clearing the active NetworkInfo and by
 * a ProxySelector that rejects every URI. Both are put back so later steps and tests have a
 * connection.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.baseui.more.AboutlActivity;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 更多：提意见、检查更新、注销回到游客；GPS 定位开关；向附近的人显示位置；离线时的关于我们
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void suggestsChecksUpdateAndLogsOff() throws Exception {
		final MainActivity main = TestServer.launch();
		// The millisecond clock mod 100000000 gives up to eight digits. With the letter prefix,
		// each run registers a passport the shared server has not seen.
		String passport = "k" + System.currentTimeMillis() % 100000000;
		TestServer.register(passport, "小雪", "secret1");
		TestServer.loginFromMenu(main, passport, "secret1");

		// 更多 → 意见反馈：没填联系方式不发送
		main.findViewById(R.id.more_layout).performClick();
		main.findViewById(R.id.complaint_feedback).performClick();
		// The click only records an intent; the feedback activity is built from it by hand.
		final ComplaintFeedbackActivity complaint = Robolectric.buildActivity(ComplaintFeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) complaint.findViewById(R.id.feedback_content)).setText("希望多报几个城市");
		// Content is set but the contact is empty, so sending is refused with a toast and the
		// activity stays open.
		complaint.findViewById(R.id.feedback_feedtaint).performClick();
		assertEquals("请输入反馈联系人", ShadowToast.getTextOfLatestToast());
		((EditText) complaint.findViewById(R.id.feedback_contact)).setText("13800000000");
		complaint.findViewById(R.id.feedback_feedtaint).performClick();
		// Sending is asynchronous; the activity finishing marks that the server replied, so the
		// success toast can then be checked.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return complaint.isFinishing();
			}
		});
		assertEquals("反馈成功,谢谢你的参与", ShadowToast.getTextOfLatestToast());

		// 检查更新：没有新版本
		main.findViewById(R.id.detection_upgrade_relave).performClick();
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
		// 没网：不说有新版本，说网络不好
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the offline check.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the update check reports a bad connection instead of an update
		// result.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.detection_upgrade_relave).performClick();
		assertEquals("亲,你的网络不给力哦", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		// 视频会议：装了 polycom 的包但它没有启动界面，照常提示先安装
		PackageInfo polycom = new PackageInfo();
		polycom.packageName = "com.polycom.service";
		polycom.applicationInfo = new ApplicationInfo();
		polycom.applicationInfo.packageName = polycom.packageName;
		// The package is installed with no launchable activity, so the meeting entry must still
		// treat it as not installed.
		shadowOf(main.getPackageManager()).installPackage(polycom);
		main.findViewById(R.id.metting).performClick();
		assertEquals("未安装polycom应用, 请先安装该应用", ShadowToast.getTextOfLatestToast());

		// 注销：回到游客
		View logoff = main.findViewById(R.id.login_logoff);
		assertEquals(View.VISIBLE, logoff.getVisibility());
		logoff.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the log-off finish before the state checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(QXApplication.getInstance().isLogin());
		// After log-off the current user is a guest (USERTYPE[2]) again, both in memory and in the
		// stored row read by findUser(null).
		assertEquals(UserInfo.USERTYPE[2], QXApplication.getInstance().getCurrentUser().getUserType());
		assertEquals(View.GONE, logoff.getVisibility());
		UserInfo current = new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1)).findUser(null);
		assertEquals(UserInfo.USERTYPE[2], current.getUserType());
		// 通知页又要先登录
		main.findViewById(R.id.notify_layout).performClick();
		// Notify requires login again, showing that the menu picks up the new guest state.
		assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName()
				.endsWith("OtherLoginIndexActivity"));
	}

	/**
	 * Polls the stored last_latitude until it equals the given text. The comparison is by string,
	 * so the text must match how the app writes the value.
	 */
	private static void waitForLatitude(final String latitude) {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return latitude.equals(SharedPreferenceUtils.getString(QXApplication.getInstance(), "QX-SP", "last_latitude"));
			}
		});
	}

	@Test
	public void gpsSwitchLetsLocationUseGps() {
		// GPS 的位置较新，网络的较旧
		TestServer.locate(LocationManager.GPS_PROVIDER, 32.5, 119, 0);
		TestServer.locate(LocationManager.NETWORK_PROVIDER, 31.5, 119, 60000);
		MainActivity main = TestServer.launch();
		// 开关默认关：只用网络定位
		waitForLatitude("31.5");
		main.findViewById(R.id.more_layout).performClick();
		main.findViewById(R.id.cpsimage).performClick();
		// 下一次定时定位用 GPS
		QXApplication.getInstance().timingRefresh.start();
		waitForLatitude("32.5");
	}

	/** 开关显示的图 */
	private static int toggle(MainActivity main) {
		// Reads which drawable resource the ImageView's image was created from, so the toggle
		// state is checked by its picture.
		return shadowOf(((ImageView) main.findViewById(R.id.is_show_lcation)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showLocationSwitchFollowsServer() throws Exception {
		MainActivity main = TestServer.launch();
		String passport = "v" + System.currentTimeMillis() % 100000000;
		String id = TestServer.register(passport, "小晴", "secret1");
		TestServer.Reply reply = new TestServer.Reply();
		// Sets the user's location on the server before login, so the app must take the toggle
		// state from the server.
		QXApi.updateLocation(reply, 1, "32.0635", "118.794", "test", id);
		assertEquals("true", reply.get());
		// 服务器上他显示位置：登录后、重新启动后开关都是开
		TestServer.loginFromMenu(main, passport, "secret1");
		main.findViewById(R.id.more_layout).performClick();
		assertEquals(R.drawable.btn_toggle_on, toggle(main));
		// A second launch must show the same state, so the state is kept across restarts.
		final MainActivity again = TestServer.launch();
		again.findViewById(R.id.more_layout).performClick();
		assertEquals(R.drawable.btn_toggle_on, toggle(again));
		// A search of 0.1 degrees around the same point must list the passport while showing is
		// on.
		QXApi.getNearStationAndPerson(reply, 1, "32.0635", "118.794", "南京", "0.1", "0.1", 14f);
		assertTrue(reply.get().contains(passport));
		// 点一下：服务器上不再显示，附近的人里没有他
		again.findViewById(R.id.is_show_lcation).performClick();
		// The toggle image flips only after the server call returns, so it is polled.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toggle(again) == R.drawable.btn_toggle_off;
			}
		});
		QXApi.getUserInfo(reply, 1, id, "1");
		// The off state is checked in three places: the server's ISSHOW is "0", the nearby search
		// no longer lists him, and the stored user's isshow is "0".
		assertEquals("0", new JSONObject(reply.get()).getString("ISSHOW"));
		QXApi.getNearStationAndPerson(reply, 1, "32.0635", "118.794", "南京", "0.1", "0.1", 14f);
		assertFalse(reply.get().contains(passport));
		assertEquals("0", new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1)).findUser(null).getIsshow());
	}

	@Test
	public void aboutIsKeptForOfflineStarts() {
		// 联网时打开更多，取到关于我们
		MainActivity main = TestServer.launch();
		main.findViewById(R.id.more_layout).performClick();
		// Polls until the About text is saved under "about", which means it was fetched while
		// online.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPreferenceUtils.getString(QXApplication.getInstance(), "QX-SP", "about") != null;
			}
		});
		// 断网：每个连接都失败
		ProxySelector online = ProxySelector.getDefault();
		// Every proxy selection throws, so each new connection fails; connectFailed does nothing.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				throw new IllegalArgumentException("offline");
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		// The finally restores the old selector even when an assertion fails, so other tests keep
		// network access.
		try {
			// 离线启动两次；请求依次执行，等后发的请求失败，先发的也已回来
			for (int i = 0; i < 2; i++) {
				main = TestServer.launch();
				main.findViewById(R.id.more_layout).performClick();
				TestServer.Reply reply = new TestServer.Reply();
				// Requests run one after another. Once this later request fails with an empty
				// reply, the About request made by this launch has also completed.
				QXApi.getWeatherOfficeInfo(reply, 1, "32.0635", "118.794");
				assertEquals("", reply.get());
			}
			main.findViewById(R.id.about).performClick();
			AboutlActivity about = Robolectric.buildActivity(AboutlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			// The text still contains the expected word with every connection failing, so it came
			// from the saved copy.
			assertTrue(((TextView) about.findViewById(R.id.about_context)).getText().toString().contains("气象台"));
		} finally {
			ProxySelector.setDefault(online);
		}
	}
}
