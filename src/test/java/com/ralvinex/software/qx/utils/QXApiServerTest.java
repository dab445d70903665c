/*
 * Calls QXApi directly against the local server, which is started before each test. It covers
 * registration and login with MD5-hashed passwords, then a photo upload followed by a feed
 * listing. Reply objects collect each asynchronous answer so the assertions can read them in
 * order. Unique passports and contents come from System.nanoTime, so each run finds its own
 * records.
 */
package com.ralvinex.software.qx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.utils.http.HttpRequestUtil;

/**
 * 经 QXApi 与替代服务器往来：注册、登录、发图片反馈后列出
 */
@RunWith(RobolectricTestRunner.class)
public class QXApiServerTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	@Test
	public void registerThenLoginAndWrongPasswordRefused() throws Exception {
		String passport = "vol" + System.nanoTime();
		TestServer.Reply reply = new TestServer.Reply();
		QXApi.register(reply, 1, passport, "小雨", Utils.md5("secret"), "dev-1");
		// The result field of the reply is the new volunteer's id.
		String id = new JSONObject(reply.get()).getString("result");
		// 同名再注册被拒
		QXApi.register(reply, 1, passport, "小雨", Utils.md5("other"), "dev-1");
		assertEquals("false", reply.get());

		QXApi.login(reply, 2, passport, Utils.md5("secret"), 1, "dev-1");
		JSONObject user = new JSONObject(reply.get());
		assertEquals(id, user.getString("VOLUNTEERID"));
		assertEquals("小雨", user.getString("VOLUNTEERNAME"));
		// A new volunteer starts with a score of 0.
		assertEquals(0, user.getInt("Score"));

		QXApi.login(reply, 2, passport, Utils.md5("wrong"), 1, "dev-1");
		// A wrong password yields the JSON string "-1", quotes included.
		assertEquals("\"-1\"", reply.get());
	}

	@Test
	public void photoPostedThenListed() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp.jpg");
		TestServer.jpeg(photo);

		String content = "雨后彩虹 " + System.nanoTime();
		// The address contains 扬州, which the listing below filters on.
		String result = QXApi.upload(2, "1001", "0", content, "小雨", "江苏省扬州市邗江区", photo.getAbsolutePath(), "32.39", "119.41", null);
		assertEquals("true", new JSONObject(result).getString("result"));

		TestServer.Reply reply = new TestServer.Reply();
		QXApi.feedbackList(reply, 1, "扬州", "0", 0);
		JSONArray list = new JSONObject(reply.get()).getJSONArray("feedbackList");
		// The newest post comes first, so item 0 is the one just posted.
		JSONObject first = list.getJSONObject(0);
		assertEquals(content, first.getString("CONTENT"));
		assertEquals("1001", first.getString("UserID"));
		// A height of 30 matches the image written by TestServer.jpeg.
		assertEquals(30, first.getInt("height"));
		// Image URLs point at the local server.
		assertTrue(first.getString("IMAGEURL").startsWith("http://127.0.0.1:9058/"));
		// 比最新的还新的没有
		QXApi.feedbackList(reply, 1, "扬州", first.getString("ordinal"), 0);
		assertEquals("{\"feedbackList\":null}", reply.get());
		// 图片可以取回
		assertTrue(HttpRequestUtil.sendGetRequest(first.getString("IMAGEURL"), null).length() > 0);
	}
}
