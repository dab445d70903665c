/*
 * Logs in a fresh account and opens personal details from the head image in the menu. It saves a
 * signature, then replaces the head with a photo picked from the gallery. Each change is checked
 * in the local database through findUser(null). At the end it is checked on the server through
 * getUserInfo, including a byte-by-byte comparison of the served head file with the photo. read
 * loads a whole stream for that comparison.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.baseui.myspace.PersonalDetailsActivity;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.QXApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 志愿者从我的空间点头像进入个人资料：改签名、从相册换头像，服务器和数据库都记下
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsActivityTest {

	@Test
	public void savesSignatureAndUploadsHead() throws Exception {
		MainActivity main = TestServer.launch();
		String passport = "d" + System.currentTimeMillis() % 100000000;
		TestServer.register(passport, "小云", "secret1");
		TestServer.loginFromMenu(main, passport, "secret1");
		main.findViewById(R.id.ivHeadUrl).performClick();
		PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		UserInfo user = QXApplication.getInstance().getCurrentUser();
		FeedbackServiceImpl db = new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));

		// 签名
		((EditText) details.findViewById(R.id.personal_signature)).setText(" 多云转晴 ");
		// The signature was typed as " 多云转晴 "; the stored value has no surrounding spaces, so
		// saving trims it.
		details.findViewById(R.id.save_signature).performClick();
		TestServer.waitToast("签名修改成功");
		assertEquals("多云转晴", db.findUser(null).getSignature());

		// 头像：从相册选一张照片
		details.findViewById(R.id.personal_head_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "h.jpg");
		TestServer.jpeg(photo);
		// Returns the photo file as the gallery result, as if the user had chosen it; the upload
		// starts from this result.
		shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestServer.waitToast("头像修改成功");
		String head = db.findUser(null).getHeadUrl();
		// The in-memory current user and the stored row must hold the same new head address.
		assertEquals(head, user.getHeadUrl());

		// 服务器上：签名、头像地址，头像文件就是这张照片
		TestServer.Reply reply = new TestServer.Reply();
		QXApi.getUserInfo(reply, 1, user.getDbId(), user.getUserType() + "");
		JSONObject info = new JSONObject(reply.get());
		assertEquals("多云转晴", info.getString("AUTOGRAPH"));
		assertEquals(head, info.getString("HEAD"));
		// The file served at the head address must equal the photo exactly.
		assertArrayEquals(read(new URL(head).openStream()), read(new FileInputStream(photo)));
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1, closes the stream and returns all bytes; an
	 * empty stream gives an empty array.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
