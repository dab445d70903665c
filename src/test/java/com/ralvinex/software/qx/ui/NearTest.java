/*
 * Runs the Near page end to end with the phone located in Nanjing and two fresh accounts. One
 * account posts two photos and sets his location beside the phone; the test then logs in as the
 * other. The test waits for station markers and checks that a push leaves the map alone. It
 * switches to people and taps the single marker to reach that person's space, then checks the
 * photos and the stored ordinal and leaves a message. Finally it checks that neither leaving the
 * page nor destroying the activity lets a later refresh refill the map. markers is the only view
 * of the map's state.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.baseui.myspace.OtherSpaceActivity;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 附近：地图上有周围的自动站和人，推送不打扰它，点人进入他的空间，看他的照片，给他留言；离开后不再刷新
 */
@RunWith(RobolectricTestRunner.class)
public class NearTest {

	/**
	 * Adds the sizes of all ItemizedOverlay overlays and skips other overlay types, so a map
	 * without itemized overlays counts 0.
	 */
	private static int markers(MapView map) {
		int n = 0;
		for (Object overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				n += ((ItemizedOverlay<?>) overlay).size();
			}
		}
		return n;
	}

	@Test
	public void nearbyPersonOpensSpaceAndTakesMessage() throws Exception {
		// 手机在南京
		TestServer.locate(LocationManager.NETWORK_PROVIDER, 32.0635, 118.794, 0);
		final MainActivity main = TestServer.launch();
		// Waits until the app has stored a latitude, so the later nearby queries have a location
		// to search around.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SharedPreferenceUtils.getString(main, "QX-SP", "last_latitude") != null;
			}
		});
		// A shared suffix gives me and other distinct fresh passports, with the prefixes m and o.
		String tag = "" + System.currentTimeMillis() % 100000000;
		String me = TestServer.register("m" + tag, "晴天", "secret1");
		String other = TestServer.register("o" + tag, "阿雨", "secret1");
		// 阿雨就在手机旁边，发过两张照片
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		TestServer.jpeg(photo);
		for (int i = 0; i < 2; i++) {
			// Two uploads give the two photos the space page must count.
			QXApi.upload(1, other, "1", "云", "多云", "南京", photo.getAbsolutePath(), "32.0", "118.8", null);
		}
		TestServer.Reply located = new TestServer.Reply();
		// Places the other user at the phone's own coordinates, so he is the one nearby person.
		QXApi.updateLocation(located, 1, "32.0635", "118.794", "test", other);
		assertEquals("true", located.get());
		TestServer.loginFromMenu(main, "m" + tag, "secret1");

		// 附近：先显示自动站
		main.findViewById(R.id.near_layout).performClick();
		final MapView map = (MapView) main.findViewById(R.id.bmapView);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return markers(map) > 0;
			}
		});
		// 推送来一条消息：地图和标记照旧
		TestServer.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"time\":\"2024/05/01 9:05:00\",\"title\":\"暴雨预警\",\"content\":\"有暴雨\"}");
		assertEquals(View.VISIBLE, map.getVisibility());
		assertTrue(markers(map) > 0);
		// 附近的人：点地图中间的标记，进入他的空间
		main.findViewById(R.id.tvNearPerson).performClick();
		// Exactly one marker after switching to people: the other user.
		assertEquals(1, markers(map));
		long t = SystemClock.uptimeMillis();
		// A single ACTION_UP near the map centre, where that one marker lies, starts the space
		// activity.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 2, 0));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(OtherSpaceActivity.class.getName(), next.getComponent().getClassName());
		final OtherSpaceActivity space = Robolectric.buildActivity(OtherSpaceActivity.class, next).setup().get();
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The image count is loaded from the server; "2" means both uploads are counted.
				return "2".equals(((TextView) space.findViewById(R.id.imagecount)).getText().toString());
			}
		});
		// 两张照片都显示出来
		final ViewGroup day = (ViewGroup) ((ViewGroup) space.findViewById(R.id.feedbacklinear)).getChildAt(0);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The photo grid is the last child of the first day group. Each of its first two
				// cells must show an image 40 pixels wide, which means the server picture has been
				// decoded.
				ViewGroup grid = (ViewGroup) day.getChildAt(day.getChildCount() - 1);
				for (int i = 0; i < 2; i++) {
					if (((ImageView) grid.getChildAt(i).findViewById(R.id.home_imageview_gridview)).getDrawable().getIntrinsicWidth() != 40) {
						return false;
					}
				}
				return true;
			}
		});
		assertEquals("阿雨", ((TextView) space.findViewById(R.id.tvusername)).getText().toString());
		// 他的照片存进数据库时保留服务器给的序号（图片页翻页要用）
		FeedbackServiceImpl db = new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		// getFeedbackOrdinal(" asc ") must not return "0", meaning the stored rows keep the
		// ordinal given by the server.
		assertFalse("0".equals(db.getFeedbackOrdinal(" asc ")));

		// 给他留言
		space.findViewById(R.id.leave_message).performClick();
		final View_CommentsLeaveMessageActivity board = Robolectric.buildActivity(View_CommentsLeaveMessageActivity.class,
				shadowOf(space).getNextStartedActivity()).setup().get();
		board.findViewById(R.id.liuyan_imageViewT).performClick();
		// The reply box is a PopupWindow, so it is fetched from the application shadow rather than
		// from the activity's views.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.reply_content)).setText("明天去爬山吗");
		popup.getContentView().findViewById(R.id.commit_reply).performClick();
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "共有1条留言".equals(((TextView) board.findViewById(R.id.count)).getText().toString());
			}
		});
		// The first entry on the other user's board must carry this message and the sender's name.
		JSONObject message = SpaceTest.board(other).getJSONObject(0);
		assertEquals("明天去爬山吗", message.getString("_LEAVECONTENT"));
		assertEquals("晴天", message.getString("_NAME"));
		// 看别人的空间不改变当前用户
		assertEquals(me, db.findUser(null).getDbId());

		// 再点附近，再离开：一分钟后先前的地图没有刷新（请求依次执行，等后发的回来）
		main.findViewById(R.id.near_layout).performClick();
		main.findViewById(R.id.more_layout).performClick();
		// Advances the main looper clock past one minute, so any periodic refresh would have
		// fired.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		TestServer.Reply reply = new TestServer.Reply();
		// Requests run in order, so once this later reply is in, any earlier refresh reply has
		// already been handled.
		QXApi.getUserInfo(reply, 1, me, "1");
		reply.get();
		// The map left behind has no markers, so it was not refilled after the page was left.
		assertEquals(0, markers(map));

		// 附近页开着时关掉主界面：一分钟后地图也不再刷新
		main.findViewById(R.id.near_layout).performClick();
		final MapView last = (MapView) main.findViewById(R.id.bmapView);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return markers(last) > 0;
			}
		});
		// Destroying the activity while the Near page is open must also stop refreshes; the same
		// 61 second idle and ordered request follow.
		main.onDestroy();
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		reply = new TestServer.Reply();
		QXApi.getUserInfo(reply, 1, me, "1");
		reply.get();
		assertEquals(0, markers(last));
	}
}
