/*
 * Tests the login paths through the real activities against TestServer. A volunteer logs in with
 * passport and password, an informant logs in by phone from the notifications entry, and Sina and
 * QQ use one-key login. Every success must set the application's current user and also persist
 * that user as the database's current row; stored() reads that row back. Failures are detected by
 * their toast, and successes by polling isLogin, because the requests complete asynchronously.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.baseui.myspace.OtherLoginIndexActivity;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * 登录：志愿者用账号密码，信息员用手机号，新浪微博一键登录
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Shared wait condition for the asynchronous login calls.
	 */
	private static final Callable<Boolean> LOGGED_IN = new Callable<Boolean>() {
		public Boolean call() {
			return QXApplication.getInstance().isLogin();
		}
	};

	/**
	 * Reads the user flagged current in the database, so each test can check the login was
	 * persisted and not only held in memory.
	 */
	private static UserInfo stored() {
		return new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1)).findUser(null);
	}

	@Test
	public void volunteerLogsInWithPassword() throws Exception {
		final MainActivity main = TestServer.launch();
		// The passport is derived from the clock so that each run registers a fresh account on
		// TestServer.
		String passport = "v" + (System.currentTimeMillis() % 100000000);
		TestServer.register(passport, "晴天", "secret1");
		// 我的空间：游客看到登录页
		main.findViewById(R.id.myspace_layout).performClick();
		EditText name = (EditText) main.findViewById(R.id.editUserName);
		EditText password = (EditText) main.findViewById(R.id.editPassword);

		// 密码错：不登录
		name.setText(passport);
		password.setText("wrong12");
		main.findViewById(R.id.zyzBtnLogin).performClick();
		// Waits for the error toast before checking state, so the failed request has finished.
		TestServer.waitToast("用户名或密码错误");
		assertFalse(QXApplication.getInstance().isLogin());

		// 密码对：成为当前用户，存进数据库，显示我的空间
		password.setText("secret1");
		main.findViewById(R.id.zyzBtnLogin).performClick();
		TestServer.waitFor(LOGGED_IN);
		UserInfo user = QXApplication.getInstance().getCurrentUser();
		assertEquals(UserInfo.USERTYPE[1], user.getUserType());
		assertEquals("晴天", user.getName());
		assertEquals(user.getDbId(), stored().getDbId());
		// The name label changes after login completes, so it is polled rather than read once.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView tv = (TextView) main.findViewById(R.id.tvusername);
				return tv != null && "晴天".equals(tv.getText().toString());
			}
		});
	}

	@Test
	public void informantLogsInByPhoneFromNotices() {
		MainActivity main = TestServer.launch();
		// 游客点通知：先去登录页
		main.findViewById(R.id.notify_layout).performClick();
		// A guest tapping notifications starts the login page for a result, and the test builds
		// that activity from the captured intent.
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		final OtherLoginIndexActivity login = Robolectric.buildActivity(OtherLoginIndexActivity.class, next).setup().get();
		login.findViewById(R.id.tv_tab_xxy).performClick();
		EditText phone = (EditText) login.findViewById(R.id.register_phone);

		// 不是信息员的手机号
		phone.setText("13000000000");
		login.findViewById(R.id.xxyBtnLogin).performClick();
		TestServer.waitToast("手机号不属于信息员");
		assertFalse(QXApplication.getInstance().isLogin());

		phone.setText("13912345678");
		login.findViewById(R.id.xxyBtnLogin).performClick();
		TestServer.waitFor(LOGGED_IN);
		// On success the login page finishes with RESULT_OK for the activity that started it.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		UserInfo user = QXApplication.getInstance().getCurrentUser();
		// Informants are stored with USERTYPE[0], while volunteers use USERTYPE[1].
		assertEquals(UserInfo.USERTYPE[0], user.getUserType());
		assertEquals("王建国", user.getName());
		assertEquals(user.getDbId(), stored().getDbId());
	}

	@Test
	public void volunteerDescriptionOpensOnFirstTapEachTime() {
		// 菜单里的登录页和通知带来的登录页，各打开两次：每次第一下点“什么是志愿者?”都展开说明
		for (int i = 0; i < 2; i++) {
			MainActivity main = TestServer.launch();
			main.findViewById(R.id.myspace_layout).performClick();
			main.findViewById(R.id.zhiyuanzhetitledesc).performClick();
			main.findViewById(R.id.notify_layout).performClick();
			OtherLoginIndexActivity login = Robolectric.buildActivity(OtherLoginIndexActivity.class,
					shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
			login.findViewById(R.id.zhiyuanzhetitledesc).performClick();
			// Runs pending main-looper work so any posted visibility change has happened before
			// the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, main.findViewById(R.id.zyzdesc).getVisibility());
			assertEquals(View.VISIBLE, login.findViewById(R.id.zyzdesc).getVisibility());
			// Finishing the login activity means the next round works with newly built pages.
			login.finish();
		}
	}

	@Test
	public void sinaOneKeyLogin() throws Exception {
		MainActivity main = TestServer.launch();
		main.findViewById(R.id.myspace_layout).performClick();
		// ShareSDK 替身以测试账号（10001，测试用户）授权
		main.findViewById(R.id.logo_sina_iv).performClick();
		TestServer.waitFor(LOGGED_IN);
		UserInfo user = QXApplication.getInstance().getCurrentUser();
		assertEquals(UserInfo.USERTYPE[3], user.getUserType());
		assertEquals("测试用户", user.getName());
		assertEquals("10001", user.getPassport());
		assertEquals(user.getDbId(), stored().getDbId());
		// “正在绑定账号”的对话框已关
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// 服务器上已有这个第三方用户
		TestServer.Reply reply = new TestServer.Reply();
		// Queries TestServer directly with the new dbId and type to show the third-party user was
		// created on the server, not only locally.
		QXApi.getUserInfo(reply, 1, user.getDbId(), UserInfo.USERTYPE[3] + "");
		JSONObject onServer = new JSONObject(reply.get());
		assertEquals("10001", onServer.getString("ACCOUNTS"));
		assertEquals("测试用户", onServer.getString("VOLUNTEERNAME"));
	}

	@Test
	public void qqLoginAgainAfterTokenExpired() {
		// 上次 QQ 登录留下的资料，令牌已过期
		Context app = RuntimeEnvironment.getApplication();
		// Leftover QQ data: a login flag of 1, an expiry in the past and a saved nickname.
		SharedPreferenceUtils.putInt(app, "QQShare", "login", 1);
		SharedPreferenceUtils.putLong(app, "QQShare", "expires_in", System.currentTimeMillis() - 1000);
		SharedPreferenceUtils.putString(app, "QQShare", "nickname", "QQ老用户");
		MainActivity main = TestServer.launch();
		main.findViewById(R.id.myspace_layout).performClick();
		main.findViewById(R.id.logo_qq_iv).performClick();
		TestServer.waitFor(LOGGED_IN);
		assertEquals("QQ老用户", QXApplication.getInstance().getCurrentUser().getName());
		// After the repeated login, the name comes from the saved nickname and the stored row has
		// USERTYPE[5].
		assertEquals(UserInfo.USERTYPE[5], stored().getUserType());
	}
}
