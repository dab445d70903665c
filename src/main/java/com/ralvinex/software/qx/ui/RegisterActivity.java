/*
 * Collects an account, a nickname and a password, checks their lengths, and sends a registration
 * request with the MD5 of the password and the device id. The reply arrives in callBackFunction.
 * When the reply is JSON holding the new user's id, that user is stored as the current user and
 * the last saved location is reported for the user. A broadcast then sends MainActivity to a
 * reloaded Space page, and this screen closes.
 */
package com.ralvinex.software.qx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.View_Util;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseCommonActivity implements
		AsyncHttpPost.HttpPostCallBack {
	private EditText editPassport, editUserName, editPassword;
	private FeedbackServiceImpl feedbackServiceImpl;
	private Button registerBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		findViews();
		initData();
	}

	private void initData() {
		feedbackServiceImpl = new FeedbackServiceImpl(getDB());
		initTitle("注册");
	}

	private void findViews() {
		registerBtn = (Button) findViewById(R.id.btnRegister);
		editPassport = (EditText) findViewById(R.id.editPassport);
		editUserName = (EditText) findViewById(R.id.editUserName);
		editPassword = (EditText) findViewById(R.id.editPassword);

		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are trimmed and checked in order, stopping at the first failure: the
				// account and the nickname must be 1 to 16 characters, the password 6 to 16; a
				// 5-character password is rejected before anything is sent.
				String passport = editPassport.getText().toString().trim();
				String password = editPassword.getText().toString().trim();
				String username = editUserName.getText().toString().trim();

				// 长度验证
				if (passport.length() > 16 || passport.length() < 1) {
					Utils.dialog(RegisterActivity.this, "请输入1到16位账号");
				} else if (username.length() > 16 || username.length() < 1) {
					Utils.dialog(RegisterActivity.this, "请输入1到16位昵称");
				} else if (password.length() > 16 || password.length() < 6) {
					Utils.dialog(RegisterActivity.this, "密码必须为6到16位");
				} else {
					password = Utils.md5(password); // 密码加密
					QXApi.register(RegisterActivity.this, 1,
							passport, username, password, Utils
									.getDeviceId(RegisterActivity.this));
					// The dialog is dismissed at the start of callBackFunction, whatever the
					// reply.
					showDialog("正在处理,请稍后...");
				}

			}
		});

	}

	@Override
	public void callBackFunction(String result, int requestCode) {
		Utils.LOG(result + "");
		cancelDialog();
		// A null or empty reply counts as a network failure and the exact text "false" as an
		// account already taken. Any other reply must be JSON whose "result" string is the new
		// user's id; otherwise the JSONException path shows a failure message and the screen stays
		// open.
		if (result != null && !result.equals("")) {
			if (result.equals("false")) {
				Utils.dialog(RegisterActivity.this, "账号已经被注册，请修改账号信息");
			} else {
				JSONObject jsObj;
				try {
					jsObj = new JSONObject(result);
					String dbId = jsObj.getString("result");
					UserInfo userInfo = new UserInfo();
					userInfo.setDbId(dbId);
					// The account and the nickname are read again from the fields when the reply
					// arrives, not taken from the values that were sent.
					userInfo.setPassport(editPassport.getText().toString().trim());
					userInfo.setName(editUserName.getText().toString().trim());
					userInfo.setUserType(UserInfo.USERTYPE[1]);
					userInfo.setIsCurrentUser(1);
					feedbackServiceImpl.insertUserInfo(userInfo);
					application.setUser(userInfo); // 设置用户
					
					Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();

					// Reports the last coordinates saved under QX-SP together with the device id
					// and the new user's id.
					String latitude = SharedPreferenceUtils.getString(this,
							"QX-SP", "last_latitude");
					String longitude = SharedPreferenceUtils.getString(this,
							"QX-SP", "last_longitude");
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					if (userInfo != null) {
						QXApi.updateLocation(null,
								updateLocationCode, latitude, longitude,
								tm.getDeviceId(), userInfo.getDbId());
					}
					
					// 登录完成重新加载数据
					Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
					application.refresh = "init";
					// Both flags are true, so MainActivity's receiver highlights the Space page,
					// switches to it and reloads it.
					intent.putExtra("refreshdata", new RefreshData(View_Util.Space, true, true));
					sendBroadcast(intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.dialog(RegisterActivity.this, "注册失败,请稍后重试");
				}
			}
		} else {
			Utils.dialog(RegisterActivity.this, "亲,你的网络不给力哦");
		}
	}

}
