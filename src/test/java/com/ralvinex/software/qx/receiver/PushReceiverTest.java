/*
 * Drives PushReceiver through TestServer broadcasts and checks three effects. The message is
 * stored in the push table, and exactly one notification is posted. Tapping that notification, or
 * receiving an opened-notification broadcast, starts WarnListShowActivity with the PushMessage in
 * the "pushMessage" extra.
 */
package com.ralvinex.software.qx.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.PushMessage;
import com.ralvinex.software.qx.ui.WarnListShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 推送：宿主把消息广播给 PushReceiver；收到的通知入库并提示，打开通知进入预警详情
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	private static final String MESSAGE = "{\"time\":\"2024/05/01 9:05:00\",\"title\":\"暴雨预警\",\"content\":\"今天夜里有暴雨\"}";

	@Test
	public void messageIsStoredAndOpenedWithTitleAndContent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestServer.push(JPushInterface.ACTION_MESSAGE_RECEIVED, MESSAGE);
		PushMessage stored = new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1))
				.getPushMessage().get(0);
		assertEquals("暴雨预警", stored.getTitle());
		assertEquals("2024/05/01 09:05:00", stored.getSendedAt());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted for the first message.
		assertEquals(1, shadowOf(nm).size());

		// 又来一条：点前一条通知，打开的是前一条
		PendingIntent firstNotice = shadowOf(nm).getNotification(0).contentIntent;
		TestServer.push(JPushInterface.ACTION_MESSAGE_RECEIVED, MESSAGE.replace("暴雨", "大风"));
		firstNotice.send();
		Intent first = shadowOf(app).getNextStartedActivity();
		assertEquals("暴雨预警", ((PushMessage) first.getSerializableExtra("pushMessage")).getTitle());

		// 打开通知：详情页拿到的消息带标题和内容
		TestServer.push(JPushInterface.ACTION_NOTIFICATION_OPENED, MESSAGE);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WarnListShowActivity.class.getName(), started.getComponent().getClassName());
		PushMessage opened = (PushMessage) started.getSerializableExtra("pushMessage");
		assertEquals("暴雨预警", opened.getTitle());
		assertEquals("今天夜里有暴雨", opened.getContent());
	}
}
