/*
 * Checks pushed notices for a logged-in user. A push whose content is "2||text" is listed on the
 * notify page. Its detail shows the title and text, loads the picture page for material 2 from the
 * test server, and sharing it raises the user's score on the server. The second test passes a
 * "url|text" notice straight to the detail activity. It checks that an early activity result does
 * not close it. Both tests rely on the content format: a material id or picture address, a
 * separator, then the text.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.entity.PushMessage;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.widget.pulltorefresh.PullListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * 登录后收到推送：通知页列出它，点开是预警详情，图文消息的图片来自服务器；分享它得积分
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	@Test
	public void listsPushedNoticeOpensItAndSharesIt() throws Exception {
		MainActivity main = TestServer.launch();
		String passport = "n" + System.currentTimeMillis() % 100000000;
		TestServer.register(passport, "小风", "secret1");
		TestServer.loginFromMenu(main, passport, "secret1");

		// 推送一条图文消息：素材 2，下面是文字
		TestServer.push(JPushInterface.ACTION_MESSAGE_RECEIVED,
				"{\"time\":\"2024/06/01 8:30:00\",\"title\":\"大风预警\",\"content\":\"2||今天下午有8级大风\"}");

		// 菜单里的通知：列表最上面是这条
		main.findViewById(R.id.notify_layout).performClick();
		ListView list = ((PullListView) main.findViewById(R.id.warn_list)).getRefreshableView();
		// The list fills on the main looper; idling makes the first row exist before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertEquals("大风预警", ((TextView) row.findViewById(R.id.pushContent)).getText().toString());
		// The pushed time 8:30:00 must come back as 08:30:00, so the list reformats the time.
		assertEquals("2024/06/01 08:30:00", ((TextView) row.findViewById(R.id.pushTime)).getText().toString());
		row.findViewById(R.id.pushItem).performClick();

		// 详情：标题、文字，图片页面是服务器上素材 2 的地址
		Intent next = shadowOf(main).getNextStartedActivity();
		WarnListShowActivity show = Robolectric.buildActivity(WarnListShowActivity.class, next).setup().get();
		assertEquals("大风预警", ((TextView) show.findViewById(R.id.warnTitile)).getText().toString());
		assertEquals("今天下午有8级大风", ((TextView) show.findViewById(R.id.warnContent)).getText().toString());
		WebView picture = (WebView) show.findViewById(R.id.webviewa);
		assertEquals(View.VISIBLE, picture.getVisibility());
		String url = shadowOf(picture).getLastLoadedUrl();
		// The loaded address is built from material id 2, taken from the content before the
		// separator.
		assertEquals("http://127.0.0.1:9058/materialid.aspx?materialid=2", url);
		// Opening the same address must return data that decodes to a bitmap, so the server really
		// serves that material.
		InputStream in = new URL(url).openStream();
		try {
			assertTrue(BitmapFactory.decodeStream(in) != null);
		} finally {
			in.close();
		}

		// 分享到新浪微博：成功后服务器上加分享积分
		show.findViewById(R.id.share).performClick();
		// Picks the first entry of the share dialog; success shows as a toast.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		assertTrue(ShadowToast.showedToast("分享成功"));
		final String id = QXApplication.getInstance().getCurrentUser().getDbId();
		// The score changes on the server asynchronously, so the user info is polled until Score
		// equals Common.scoreNUM[1].
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				TestServer.Reply reply = new TestServer.Reply();
				QXApi.getUserInfo(reply, 1, id, "1");
				return new JSONObject(reply.get()).getInt("Score") == Common.scoreNUM[1];
			}
		});
	}

	@Test
	public void opensHttpsPictureNoticeAndTakesResultBeforeSharing() {
		// 图文消息“图片地址|文字”，图片地址是 https 的
		PushMessage notice = new PushMessage();
		notice.setTitle("冰雹预警");
		// With a single separator, the part before it is a picture address and is loaded as given,
		// https included.
		notice.setContent("https://127.0.0.1:9058/materialid.aspx?materialid=3|今天有冰雹");
		WarnListShowActivity show = Robolectric.buildActivity(WarnListShowActivity.class,
				new Intent().putExtra("pushMessage", notice)).setup().get();
		assertEquals("今天有冰雹", ((TextView) show.findViewById(R.id.warnContent)).getText().toString());
		WebView picture = (WebView) show.findViewById(R.id.webviewa);
		assertEquals("https://127.0.0.1:9058/materialid.aspx?materialid=3", shadowOf(picture).getLastLoadedUrl());
		// 还没分享就收到一个页面结果：照常
		show.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertFalse(show.isFinishing());
	}
}
