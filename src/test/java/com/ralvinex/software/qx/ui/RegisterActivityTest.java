/*
 * Registers a volunteer through the UI, starting from the logged-out "my space" page. It then
 * checks the result in three places: the application's current user, the local SQLite store and a
 * login against the server. The passport is typed with surrounding spaces to check that it is
 * trimmed before it is sent and stored. Waiting for the register activity to finish keeps the
 * later checks from racing the asynchronous request.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * 从启动界面进入注册：服务器上新建志愿者，并成为当前用户
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void registersVolunteerAndMakesItCurrentUser() throws Exception {
		final MainActivity main = TestServer.launch();
		// 菜单里的“我的空间”：未登录时是登录页，点注册
		main.findViewById(R.id.myspace_layout).performClick();
		main.findViewById(R.id.btnRegister).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

		// A time-based suffix, kept under eight digits, gives each run a passport the server has
		// not seen. Registering a name that is already taken is refused.
		String passport = "r" + (System.currentTimeMillis() % 100000000);
		((EditText) register.findViewById(R.id.editPassport)).setText(" " + passport + " ");
		((EditText) register.findViewById(R.id.editUserName)).setText("小雨");
		((EditText) register.findViewById(R.id.editPassword)).setText("secret1");
		register.findViewById(R.id.btnRegister).performClick();
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});

		// 当前用户是新的志愿者，账号已去掉空格
		UserInfo user = QXApplication.getInstance().getCurrentUser();
		assertEquals(passport, user.getPassport());
		// USERTYPE[1] is the user type the new account is expected to carry.
		assertEquals(UserInfo.USERTYPE[1], user.getUserType());
		assertTrue(QXApplication.getInstance().isLogin());
		// 数据库里它是当前用户
		UserInfo stored = new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1)).findUser(null);
		assertEquals(user.getDbId(), stored.getDbId());
		assertEquals("小雨", stored.getName());
		// 服务器上能用它登录
		assertEquals(user.getDbId(), new JSONObject(TestServer.login(passport, "secret1")).getString("VOLUNTEERID"));
		// 主界面换成了我的空间
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView name = (TextView) main.findViewById(R.id.tvusername);
				return name != null && "小雨".equals(name.getText().toString());
			}
		});
	}
}
