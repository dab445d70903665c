/*
 * Opens a post from the picture page and checks every action against both the screen and the
 * server. A comment shows in the list and is stored with the user's dbId. A like is counted once,
 * both on the server and in the local zan table. A report is received with its reason and text. A
 * second test opens a post while offline and shows that the reload button fetches the detail.
 * Server state is read back through detail() and Feed.record.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.dao.impl.ZanServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.db.entity.ZanFeedback;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.widget.waterfall.me.maxwin.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 从图片页打开一条反馈：评论、点赞（只算一次）、举报都到了服务器
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackShowInfoActivityTest {

	/** 服务器上这条反馈的详情 */
	static JSONObject detail(String id) throws Exception {
		// Asks TestServer for the post and returns the first object of feedbackInfo, which carries
		// zan, time and commenList.
		TestServer.Reply reply = new TestServer.Reply();
		QXApi.feedbackInfoDetials(reply, 1, id);
		return new JSONObject(reply.get()).getJSONArray("feedbackInfo").getJSONObject(0);
	}

	/**
	 * Polls because the text is set only after asynchronous requests return.
	 */
	static void waitText(final View view, final String text) {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) view).getText().toString());
			}
		});
	}

	@Test
	public void commentLikeOnceAndReport() throws Exception {
		TestServer.start();
		// A new location and a single post by another user make the list hold exactly that one
		// post.
		String city = Feed.city();
		Feed.post(city, "雷阵雨");
		MainActivity main = TestServer.launch();
		XListView list = (XListView) Feed.open(main).findViewById(R.id.list);
		UserInfo user = QXApplication.getInstance().getCurrentUser();
		Feed.waitCount(list, 1);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
		// Clicking the row view starts the detail activity, which is then built from the captured
		// intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		final FeedbackShowInfoActivity info = Robolectric.buildActivity(FeedbackShowInfoActivity.class, next).setup().get();
		String id = Feed.item(list, 0).getFeedbackinfoid();
		assertEquals("雷阵雨", ((TextView) info.findViewById(R.id.tvWeatherInfo)).getText().toString());
		// Zero likes are shown once the detail has loaded from the server.
		waitText(info.findViewById(R.id.zan_textview), "0");
		// 大图下载后显示
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) info.findViewById(R.id.feedbackImage)).getDrawable() != null;
			}
		});

		// 评论：显示在列表里，服务器上也有
		((EditText) info.findViewById(R.id.comment_content)).setText("好大的雨");
		info.findViewById(R.id.send_comment_message).performClick();
		TestServer.waitToast("评论成功");
		ListView comments = (ListView) info.findViewById(R.id.commlist);
		// The new comment is added to the list, and its server record carries the logged-in user's
		// dbId.
		assertEquals(1, comments.getAdapter().getCount());
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("好大的雨", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
		JSONObject comment = detail(id).getJSONArray("commenList").getJSONObject(0);
		assertEquals("好大的雨", comment.getString("content"));
		assertEquals(user.getDbId(), comment.getString("userid"));

		// 点赞两次：只算一次
		info.findViewById(R.id.ivMyLikeBtn).performClick();
		waitText(info.findViewById(R.id.zan_textview), "1");
		// The second tap is refused locally with a toast, checked at once, and the server count
		// stays at 1.
		info.findViewById(R.id.ivMyLikeBtn).performClick();
		assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());
		assertEquals("1", detail(id).getString("zan"));
		ZanFeedback zan = new ZanFeedback();
		zan.setUserid(user.getDbId());
		zan.setFeedbackid(id);
		// The like was also recorded in the local zan table under this user.
		assertTrue(new ZanServiceImpl(QXApplication.getInstance().getSqliteDatabase(1)).isZan(zan));

		// 举报：选“虚假信息”
		info.findViewById(R.id.report).performClick();
		final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		// The false-information option arrives as REASON "5", with the free text sent as
		// OTHERREASON.
		report.findViewById(R.id.false_informationreport).performClick();
		((EditText) report.findViewById(R.id.report_desc)).setText("图不是今天的");
		report.findViewById(R.id.feedback_feedtaint).performClick();
		// The report page finishes after submitting, so waiting for isFinishing puts the record
		// check after the upload.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return report.isFinishing();
			}
		});
		Map<String, String> r = Feed.record("report");
		assertEquals(id, r.get("FEEDBACKINFOID"));
		assertEquals("5", r.get("REASON"));
		assertEquals("图不是今天的", r.get("OTHERREASON"));
		assertEquals(user.getDbId(), r.get("userid"));
	}

	@Test
	public void retryLoadsDetailOfPostOpenedOffline() throws Exception {
		TestServer.start();
		Feed.post(Feed.city(), "小雪");
		MainActivity main = TestServer.launch();
		XListView list = (XListView) Feed.open(main).findViewById(R.id.list);
		Feed.waitCount(list, 1);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).performClick();
		// 断网时打开，联网后点“重新加载”：详情到了
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the live network info so it can be restored.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// There is no active network while the detail activity is created, so it starts offline;
		// the network is restored before reload is tapped.
		shadowOf(cm).setActiveNetworkInfo(null);
		FeedbackShowInfoActivity info = Robolectric.buildActivity(FeedbackShowInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(cm).setActiveNetworkInfo(online);
		info.findViewById(R.id.loadcomment).performClick();
		// The time label must equal the server's time for this post once the reload has fetched
		// it.
		waitText(info.findViewById(R.id.time_textview), detail(Feed.item(list, 0).getFeedbackinfoid()).getString("time"));
	}
}
