/*
 * Registers a volunteer, logs in from the menu, opens personal details from the head image and
 * then the password screen. It tries a wrong old password and then the correct one. After each
 * attempt it logs in against the server directly to see which password is live. The first failure
 * must leave the old password working, and the second attempt must swap it for the new one.
 */
package com.ralvinex.software.qx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.TestServer;
import com.ralvinex.software.qx.baseui.myspace.PersonalDetailsActivity;
import com.ralvinex.software.qx.baseui.myspace.UpdatePasswordActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * 志愿者登录后，从我的空间进入个人资料，再进入修改密码：错的原密码被拒绝，对的改成新密码
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

	/**
	 * Fills the old, new and confirm fields and presses save. Confirm always equals the new
	 * password, so only the old-password check can fail.
	 */
	private void type(UpdatePasswordActivity activity, String old, String newp) {
		((EditText) activity.findViewById(R.id.oldpassword)).setText(old);
		((EditText) activity.findViewById(R.id.newpassword)).setText(newp);
		((EditText) activity.findViewById(R.id.oknewpassword)).setText(newp);
		activity.findViewById(R.id.save_updatepassword_button).performClick();
	}

	@Test
	public void changesPasswordAndRefusesWrongOldOne() throws Exception {
		final MainActivity main = TestServer.launch();
		// 服务器上先有一个志愿者
		final String passport = "p" + (System.currentTimeMillis() % 100000000);
		TestServer.register(passport, "阿晴", "oldpass1");
		// 登录页登录，主界面换成我的空间
		TestServer.loginFromMenu(main, passport, "oldpass1");

		// 点头像进入个人资料，再点修改密码
		main.findViewById(R.id.ivHeadUrl).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalDetailsActivity.class.getName(), next.getComponent().getClassName());
		PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class, next).setup().get();
		details.findViewById(R.id.update_password).performClick();
		next = shadowOf(details).getNextStartedActivity();
		final UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, next).setup().get();

		// 原密码不对
		type(update, "wrongpass", "newpass1");
		// The refusal arrives as a toast after the server answers, and the screen stays open.
		TestServer.waitToast("原始密码输入有误");
		assertFalse(update.isFinishing());
		// A login with the new password still returns a reply containing -1, so nothing changed on
		// the server.
		assertTrue(TestServer.login(passport, "newpass1").contains("-1"));

		// 原密码对
		type(update, "oldpass1", "newpass1");
		// Success is signalled by the screen finishing.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return update.isFinishing();
			}
		});
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		String dbId = QXApplication.getInstance().getCurrentUser().getDbId();
		// The new password now logs in as the same volunteer id that the app holds as current
		// user.
		assertEquals(dbId, new JSONObject(TestServer.login(passport, "newpass1")).getString("VOLUNTEERID"));
		// The old password is refused afterwards.
		assertTrue(TestServer.login(passport, "oldpass1").contains("-1"));
	}
}
