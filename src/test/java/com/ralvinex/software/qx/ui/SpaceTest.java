/*
 * Sets up a volunteer on the server with two photos and a message from a second volunteer, plus
 * one older post in the local database. It then logs in and checks the space page: posts grouped
 * by day, grid cell heights, and view reuse in the grid. Next it opens the message board, replies
 * to the message through the popup, and checks the count, the row label and the server's copy of
 * the reply. The default time zone is changed during the test and restored afterwards, so other
 * tests see the original zone.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.utils.DensityUtil;
import com.ralvinex.software.qx.utils.QXApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * 志愿者登录后看自己的空间：帖子按天分组；进留言板，回复别人的留言，留言数随之变化
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceTest {

	/** 服务器上某人的留言板 */
	static JSONArray board(String userid) throws Exception {
		// Reply collects the asynchronous answer, and the board's entries sit under the "code"
		// key.
		TestServer.Reply reply = new TestServer.Reply();
		QXApi.view_CommentsLeaveMessage(reply, 1, userid);
		return new JSONObject(reply.get()).getJSONArray("code");
	}

	/**
	 * Captured when the test object is built, so restoreZone can put back whatever zone the JVM
	 * had before the test changed it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void showsPostsByDayAndRepliesOnMessageBoard() throws Exception {
		// 手机和服务器都用北京时间
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		final MainActivity main = TestServer.launch();
		// Both accounts share one time-based tag, so each run creates fresh passports.
		String tag = "" + System.currentTimeMillis() % 100000000;
		final String me = TestServer.register("s" + tag, "晴天", "secret1");
		String other = TestServer.register("o" + tag, "阿雨", "secret1");
		// 服务器上我有两张照片，别人给我留了言
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		TestServer.jpeg(photo);
		// Two photos are posted for me, so today's group holds two pictures besides the camera
		// cell.
		for (int i = 0; i < 2; i++) {
			QXApi.upload(1, me, "1", "照片" + i, "晴", "南京", photo.getAbsolutePath(), "32.0", "118.8", null);
		}
		TestServer.Reply left = new TestServer.Reply();
		// Leaves a message from other to me. The server answers "true" once it is stored.
		QXApi.commitLeaveMessage(left, 2, other, me, "阿雨", "你好", "0");
		assertEquals("true", left.get());
		// 本地还有一条前几天的帖子
		FeedBackInfo old = new FeedBackInfo();
		old.setFeedbackinfoid("1");
		old.setUserid(me);
		old.setImageurl("null");
		old.setContent("旧的");
		// A fixed past date keeps this post out of today's group and gives a second day group.
		old.setSenddat("2024-05-01 08:00:00");
		new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1)).insertFeedBackListInfo(Collections.singletonList(old));

		TestServer.loginFromMenu(main, "s" + tag, "secret1");
		// 相机格子和今天的两张照片一组，旧帖子另一组
		final ViewGroup days = (ViewGroup) main.findViewById(R.id.feedbacklinear);
		// imagecount reaches 3 once the camera cell and both photos are counted. Waiting for it
		// ensures the groups are built.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(((TextView) main.findViewById(R.id.imagecount)).getText().toString());
			}
		});
		assertEquals(2, days.getChildCount());
		// The second group is the older day, so groups are ordered newest first.
		assertEquals("2024-05-01", ((TextView) days.getChildAt(1).findViewById(R.id.feedback_date)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
		// 相机格和照片格一样高（100dp）
		ViewGroup today = (ViewGroup) days.getChildAt(0);
		ViewGroup grid = (ViewGroup) today.getChildAt(today.getChildCount() - 1);
		// Idling the main looper lets layout run, so the cell heights are measured.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			// Each of the first three cells, the camera cell included, must be 100dp converted to
			// pixels for this screen.
			assertEquals(DensityUtil.dip2px(main, 100), grid.getChildAt(i).getHeight());
		}
		// 相机格被复用来显示照片：只见照片，不见相机
		View reused = ((GridView) grid).getAdapter().getView(1, grid.getChildAt(0), grid);
		assertEquals(View.GONE, reused.findViewById(R.id.camera_image_linear).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.space_feedback_frame).getVisibility());

		// 留言板：一条留言，回复它
		main.findViewById(R.id.leave_message).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		final View_CommentsLeaveMessageActivity board = Robolectric.buildActivity(View_CommentsLeaveMessageActivity.class, next)
				.setup().get();
		final TextView count = (TextView) board.findViewById(R.id.count);
		// The count text reflects the server's board once it has loaded, and one message is
		// expected.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "共有1条留言".equals(count.getText().toString());
			}
		});
		ListView list = (ListView) board.findViewById(R.id.leavemessagelistview);
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the first visible row is the only message, the one from other.
		View row = list.getChildAt(0);
		assertEquals("阿雨留言", ((TextView) row.findViewById(R.id.username)).getText().toString());
		row.findViewById(R.id.reply).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.reply_content)).setText("谢谢");
		popup.getContentView().findViewById(R.id.commit_reply).performClick();
		// The reply is added to the board, so the count goes from 1 to 2.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "共有2条留言".equals(count.getText().toString());
			}
		});
		// The new reply sits at the top of the list, labelled with both names.
		assertEquals("晴天对阿雨回复:", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText()
				.toString());
		// 服务器上有这条回复
		JSONObject reply = board(me).getJSONObject(0);
		assertEquals("谢谢", reply.getString("_LEAVECONTENT"));
		assertEquals(other, reply.getString("_OTHERUSERID"));
		// The popup closes once the reply is sent.
		assertFalse(popup.isShowing());
	}
}
