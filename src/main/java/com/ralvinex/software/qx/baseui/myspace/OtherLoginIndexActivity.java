/*
 * Runs a login screen with two tabs. One tab logs in with a phone number only; the other logs in
 * with a username and password. One-key login through Sina Weibo (via ShareSDK) or QQ is also
 * offered. onCreate binds views, attaches listeners and opens the local FeedbackServiceImpl store.
 * The login buttons call QXApi.login with a request code, and the reply returns through
 * callBackFunction, which parses the JSON, upserts a UserInfo row and ends in loginSuccess.
 * Third-party logins either register at once when a stored token is valid, or authorize first;
 * RegisterSuccessListener.onSuccess then reads the user back and finishes the same way.
 */
package com.ralvinex.software.qx.baseui.myspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.share.p.BaseShare;
import com.ralvinex.software.qx.share.p.QQShare;
import com.ralvinex.software.qx.share.p.SinaShare;
import com.ralvinex.software.qx.ui.BaseActivity;
import com.ralvinex.software.qx.ui.RegisterActivity;
import com.ralvinex.software.qx.utils.DensityUtil;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginIndexActivity extends BaseActivity implements
		AsyncHttpPost.HttpPostCallBack, PlatformActionListener, BaseShare.RegisterSuccessListener,
		AsyncHttpGet.HttpGetCallBack {

	/**
	 * Request codes passed to QXApi.login and echoed back as fuctionCode in callBackFunction, so
	 * one callback can tell which tab's reply arrived.
	 */
	private static final int XXYLoginCode = 1;
	private static final int ZYZLoginCode = 2;

	// 信息员
	private LinearLayout login_xinxiyuan_content;
	private RelativeLayout login_zhiyuanzhe_content;
	private TextView tv_tab_xxy, tv_tab_zyz;

	/**
	 * The tab listeners compare against this before switching, so tapping the tab that is already
	 * selected does not replay the underline animation.
	 */
	private int currentTab = 0;// 0志愿者，1信息员

	private EditText xxyRegisterPhone;// 信息员手机号码登录
	private Button zyzBtnLogin;// 志愿者登录
	private Button xxyBtnLogin;// 信息员登录
	RelativeLayout sina_onekeylogin;// 新浪快速登录
	RelativeLayout qq_onekeylogin;// qq快速登录
	private ImageView ivBottomLine;// 内容下的线条
	private int bottomLineWidth;// 横线宽度
	private EditText editUserName, editPassword;

	private Button btnRegister;
	public Tencent mTencent; // qq sdk 需要使用

	// 动画效果
	private int position_one;
	/**
	 * Both values are computed once in initWidth from the screen width and the underline's layout
	 * width, and are reused by both tab animations.
	 */
	private int offset;
	private TranslateAnimation animation;

	private QXApplication applcation;
	private FeedbackServiceImpl feedbackServiceImpl;

	ScrollView scrollView;
	private UserInfo userinfo;
	// 通知过来
	private String notify;

	private TextView zhiyuanzhetitledesc;
	private LinearLayout zyzdesc;

	private boolean isxinxiDesc = false;
	private LinearLayout xinxidesc;
	private TextView xinxiyuandesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);

		applcation = (QXApplication) getApplication();

		// Order matters: setListener attaches to the fields findViewById fills, and init opens the
		// DAO that later login callbacks and loginSuccess rely on.
		findViewById();
		setListener();
		init();
	}

	private void init() {
		// Must exist before any login reply or share callback arrives, since callBackFunction,
		// onSuccess and loginSuccess all read and write users through it.
		feedbackServiceImpl = new FeedbackServiceImpl(
				applcation.getSqliteDatabase(1));

	}

	private void findViewById() {

		// Null when the extra is absent; loginSuccess compares with the constant first, so a null
		// value simply skips setResult.
		notify = getIntent().getStringExtra("Notify");

		ImageButton backImage = (ImageButton) findViewById(R.id.flip);
		backImage.setBackgroundResource(R.drawable.back_btn);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.login_index_title);

		// Must run before ivBottomLine is used below, because initWidth is what assigns that
		// field.
		initWidth();

		tv_tab_xxy = (TextView) findViewById(R.id.tv_tab_xxy);
		tv_tab_zyz = (TextView) findViewById(R.id.tv_tab_zyz);

		login_xinxiyuan_content = (LinearLayout) findViewById(R.id.login_xinxiyuan_content);
		login_zhiyuanzhe_content = (RelativeLayout) findViewById(R.id.login_zhiyuanzhe_content);

		xxyRegisterPhone = (EditText) findViewById(R.id.register_phone);

		zyzBtnLogin = (Button) findViewById(R.id.zyzBtnLogin);
		xxyBtnLogin = (Button) findViewById(R.id.xxyBtnLogin);

		editUserName = (EditText) findViewById(R.id.editUserName);
		editPassword = (EditText) findViewById(R.id.editPassword);

		btnRegister = (Button) findViewById(R.id.btnRegister);

		sina_onekeylogin = (RelativeLayout) findViewById(R.id.logo_sina_iv);
		qq_onekeylogin = (RelativeLayout) findViewById(R.id.logo_qq_iv);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Setting a null listener still makes these views clickable on Android, so taps on them
		// are consumed without any action.
		findViewById(R.id.linearLayoutP1).setOnClickListener(null);

		ivBottomLine.setOnClickListener(null);
		findViewById(R.id.iv_line).setOnClickListener(null);

		zhiyuanzhetitledesc = (TextView) findViewById(R.id.zhiyuanzhetitledesc);
		zyzdesc = (LinearLayout) findViewById(R.id.zyzdesc);

		xinxidesc = (LinearLayout) findViewById(R.id.xinxidesc);
		xinxiyuandesc = (TextView) findViewById(R.id.xinxititledesc);
	}

	@Override
	public void setListener() {

		tv_tab_xxy.setOnClickListener(new View.OnClickListener() {// 信息员登录按钮
					@Override
					public void onClick(View arg0) {
						// Switching tabs swaps the visible panel and slides the underline; the
						// phone-login tab is index 1.
						if (currentTab != 1) {
							currentTab = 1;
							xxyAnimation();
						}
					}

				});
		tv_tab_zyz.setOnClickListener(new View.OnClickListener() {// 志愿者登录按钮
					@Override
					public void onClick(View v) {
						if (currentTab != 0) {
							currentTab = 0;
							zyzAnimation();
						}
					}
				});
		btnRegister.setOnClickListener(new View.OnClickListener() {// 注册按钮

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(OtherLoginIndexActivity.this,
								RegisterActivity.class);
						startActivity(intent);
					}
				});

		zyzBtnLogin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						zyzLoginAction();
					}
				});

		xxyBtnLogin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = xxyRegisterPhone.getText().toString();
						// Only an exactly empty string is rejected; otherwise a progress dialog
						// stays up until callBackFunction dismisses it.
						if (!phone.equals("")) {
							showDialog("正在处理,请稍后...");
							// Sends an empty password with USERTYPE[0]; the reply is handled by
							// the XXYLoginCode branch of callBackFunction.
							QXApi.login(OtherLoginIndexActivity.this, XXYLoginCode,
									phone, "",
									UserInfo.USERTYPE[0],
									Utils.getDeviceId(OtherLoginIndexActivity.this));
						} else {
							Utils.dialog(OtherLoginIndexActivity.this, "手机号不能为空");
						}
					}

				});

		sina_onekeylogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share(SinaWeibo.NAME, SinaShare.class);
			}
		});

		qq_onekeylogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QQShare share = new QQShare(OtherLoginIndexActivity.this, true);
				share.setListener(OtherLoginIndexActivity.this);
				// isValidQQ also builds mTencent from the saved token when it returns true.
				// Otherwise a fresh Tencent instance is handed to QQShare to obtain one, and
				// onActivityResult forwards the SDK's result to it.
				if (isValidQQ()) {
					share.register();
				} else {
					mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
							OtherLoginIndexActivity.this);
					share.setTencent(mTencent);

					share.checkToken(null);
				}

			}
		});
		login_xinxiyuan_content.setOnClickListener(null);
		zhiyuanzhetitledesc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isHideDesc is true while zyzdesc is visible (message 102 sets it), so 101 hides
				// the description and 102 shows it.
				if (isHideDesc) {
					Message message = new Message();
					message.what = 101;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 102;
					handler.sendMessage(message);
				}
			}
		});

		xinxiyuandesc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other description, this one is toggled directly, without going
				// through the handler.
				if (isxinxiDesc) {
					xinxidesc.setVisibility(View.GONE);
					isxinxiDesc = false;
				} else {
					xinxidesc.setVisibility(View.VISIBLE);
					isxinxiDesc = true;
				}
			}
		});
	}

	/**
	 * Reads the "QQShare" preferences. The saved expires_in is treated as an absolute millisecond
	 * timestamp, and the token counts as valid while it lies in the future. Example: expires_in =
	 * now + 5000 ms gives temp = 5 seconds, which is valid; a past value gives a negative temp and
	 * returns false. When valid, the stored openid and access token are loaded into a new
	 * mTencent.
	 */
	public boolean isValidQQ() {
		boolean valid = false;
		int intLogin = SharedPreferenceUtils.getInt(this, "QQShare",
				"login");
		if (intLogin >= 0) {
			long _expires_in = SharedPreferenceUtils.getLong(OtherLoginIndexActivity.this, "QQShare",
					"expires_in");
			long temp = (_expires_in - System.currentTimeMillis()) / 1000;

			Utils.LOG("temp:" + temp);

			if (temp > 0) {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

				final String _openid = SharedPreferenceUtils.getString(this,
						"QQShare", "openid");
				final String _access_token = SharedPreferenceUtils.getString(
						this, "QQShare", "access_token");

				mTencent.setOpenId(_openid);
				mTencent.setAccessToken(_access_token, _expires_in + "");

				valid = true;
			}

		}
		return valid;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mTencent stays null until a QQ login path has created it, so results are only forwarded
		// after one of those paths has run.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Built through reflection, so shareClass must extend BaseShare and have a public (Activity,
	 * boolean) constructor. If the platform is already authorized it registers at once; otherwise
	 * it authorizes, and registration continues in onComplete.
	 */
	private <T> void share(String name, Class<T> shareClass) {
		try {
			Platform platform = ShareSDK.getPlatform(this, name);

			if (platform.isValid()) {
				Constructor<?> constructor = shareClass.getConstructor(new Class[] {
						Activity.class, boolean.class });
				BaseShare share = (BaseShare) constructor.newInstance(new Object[] {
						this, true });
				share.setListener(this);
				share.register();
			} else {
				platform.setPlatformActionListener(this);
				platform.authorize();
			}

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 志愿者登录
	 */
	private void zyzLoginAction() {
		// Both fields must be non-empty. The password is sent as its MD5 hash with USERTYPE[1],
		// and the reply goes to the ZYZLoginCode branch.
		if (!editUserName.getText().toString().equals("") && !editPassword.getText().toString().equals("")) {
			showDialog("正在处理,请稍后...");
			QXApi.login(this, ZYZLoginCode, editUserName.getText().toString(), 
					Utils.md5(editPassword.getText().toString()), UserInfo.USERTYPE[1], 
					Utils.getDeviceId(this));
		} else {
			Utils.dialog(this, "用户名密码不能为空");
		}
	}

	private void xxyAnimation() {
		tv_tab_xxy.setTextColor(this.getResources().getColor(R.color.tab_text_select));
		tv_tab_zyz.setTextColor(this.getResources().getColor(R.color.tab_text_normal));
		login_xinxiyuan_content.setVisibility(View.VISIBLE);
		login_zhiyuanzhe_content.setVisibility(View.GONE);
		// Slides the underline right by position_one + offset + 3dp. For example, with a 1080 px
		// screen and a 200 px line, position_one = 540 and offset = 170, so it moves 710 px plus
		// 3dp; setFillAfter keeps it there.
		animation = new TranslateAnimation(
				0,
				position_one + offset
						+ DensityUtil.dip2px(OtherLoginIndexActivity.this, 3), 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}

	private void zyzAnimation() {
		tv_tab_xxy.setTextColor(this.getResources().getColor(R.color.tab_text_normal));
		tv_tab_zyz.setTextColor(this.getResources().getColor(R.color.tab_text_select));
		login_xinxiyuan_content.setVisibility(View.GONE);
		login_zhiyuanzhe_content.setVisibility(View.VISIBLE);

		// Animates from position_one back to 0, which returns the line to its laid-out position
		// under the other tab.
		animation = new TranslateAnimation(position_one, 0, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}

	private void initWidth() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;

		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the line inside one half of the screen: half the width minus the line width,
		// split evenly on both sides.
		offset = (int) ((screenW / 2.0 - bottomLineWidth) / 2);
		position_one = (int) (screenW / 2.0);

	}

	/**
	 * Handles the show and hide messages for the volunteer description. In case 102 the scroll is
	 * posted rather than run at once, so it executes after the layout pass that makes zyzdesc
	 * visible and fullScroll can reach the new bottom.
	 */
	class AnimationHandler extends Handler {

		private AnimationHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				zyzdesc.setVisibility(View.GONE);
				isHideDesc = false;
				break;
			case 102:
				zyzdesc.setVisibility(View.VISIBLE);
				isHideDesc = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				break;
			}
		}
	}

	/**
	 * Built during field initialization, while the activity is being constructed, so the
	 * no-argument Handler binds to the main looper.
	 */
	private AnimationHandler handler = new AnimationHandler();
	private boolean isHideDesc = false;

	@Override
	public void callBackFunction(String result, int fuctionCode) {
		// The progress dialog opened before QXApi.login is dismissed first, whatever the reply is.
		cancelDialog();
		Utils.LOG("result: " + result);
		if (fuctionCode == XXYLoginCode) {
			if (result != null && !result.equals("")) {
				Utils.LOG(result + "  " + result.equals("-1") + "  " + result.equals("\"-1\""));
				// The server signals an unknown phone number with a JSON-quoted "-1", so the
				// comparison includes the quote characters.
				if (result.equals("\"-1\"")) {
					Utils.dialog(OtherLoginIndexActivity.this, "手机号不属于信息员");
				} else {
					try {
						final JSONObject jsonResult = new JSONObject(result);
						// A JSON reply without UserID does nothing further; the dialog is already
						// gone and the screen stays open.
						if (jsonResult.has("UserID")) {
							userinfo = new UserInfo();
							userinfo.setDbId(jsonResult.getString("UserID"));
							userinfo.setName(jsonResult.getString("InfoName"));
							userinfo.setScore(jsonResult.getInt("Score"));
							userinfo.setInfoAge(jsonResult.getString("InfoAge"));
							userinfo.setUserType(UserInfo.USERTYPE[0]);
							userinfo.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
							// Upsert: an existing row with a non-empty id is updated, and anything
							// else is inserted.
							UserInfo isloginUserinfo = feedbackServiceImpl.findUser(userinfo.getDbId());
							if (isloginUserinfo !=null && isloginUserinfo.getDbId() != null
									&& !"".equals(isloginUserinfo.getDbId())) {
								feedbackServiceImpl.updateUserInfo(userinfo);
							} else {
								feedbackServiceImpl.insertUserInfo(userinfo);
							}
							xxyRegisterPhone.setText("");
							loginSuccess(userinfo.getDbId());
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Utils.dialog(OtherLoginIndexActivity.this, "请重新登录");
					}
				}
			}
		} else if (fuctionCode == ZYZLoginCode) {
			// Only this branch shows the network message on an empty or null reply.
			if (result != null && !result.equals("")) {
				if (result.equals("\"-1\"")) {
					Utils.dialog(OtherLoginIndexActivity.this, "用户名或密码错误");
				} else {
					try {
						final JSONObject resultJSON = new JSONObject(result);
						if (resultJSON.has("VOLUNTEERID")) {
							Utils.LOG(result);
							userinfo = new UserInfo();
							userinfo.setDbId(resultJSON.getString("VOLUNTEERID"));
							userinfo.setName(resultJSON.getString("VOLUNTEERNAME"));
							userinfo.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
							userinfo.setHeadUrl(resultJSON.getString("HEAD"));
							userinfo.setScore(resultJSON.getInt("Score"));
							userinfo.setUserType(UserInfo.USERTYPE[1]);
							userinfo.setSignature(resultJSON.getString("AUTOGRAPH"));
							feedbackServiceImpl.insertUserInfo(userinfo);
							UserInfo isloginUserinfo = feedbackServiceImpl
									.findUser(userinfo.getDbId());
							if (isloginUserinfo !=null && isloginUserinfo.getDbId() != null
									&& !"".equals(isloginUserinfo.getDbId())) {
								feedbackServiceImpl.updateUserInfo(userinfo);
							} else {
								feedbackServiceImpl.insertUserInfo(userinfo);
							}
							editUserName.setText("");
							editPassword.setText("");
							loginSuccess(userinfo.getDbId());
						}

					} catch (JSONException e) {
						Utils.dialog(OtherLoginIndexActivity.this, "请重新登录");
					}
				}
			} else {
				Utils.dialog(OtherLoginIndexActivity.this, "亲,你的网络不给力哦");
			}
		}
	}

	/**
	 * Reloads the user from the database rather than reusing the parsed object, so the application
	 * holds the stored row. RESULT_OK is set only when the screen was opened with the "Notify"
	 * extra.
	 */
	private void loginSuccess(String userid) {
		Toast.makeText(OtherLoginIndexActivity.this, "登录成功", Toast.LENGTH_LONG).show();
		applcation.setUser(feedbackServiceImpl.findUser(userid));
		if ("Notify".equals(notify)) {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * Cancel and error are ignored, so the user stays on this screen without any message.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
	}

	@Override
	public void onComplete(final Platform platform, int action,
			HashMap<String, Object> arg2) {
		PlatformDb db = platform.getDb();
		db.exportData();
		Utils.LOG("share onComplete:" + platform.getName());
		// Registration is run on the UI thread. Only Sina Weibo is matched here; for any other
		// platform share stays null and nothing happens.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BaseShare share = null;
				if (platform.getName().equals(SinaWeibo.NAME)) {
					share = new SinaShare(OtherLoginIndexActivity.this, true);
				}
				if (share != null) {
					share.setListener(OtherLoginIndexActivity.this);
					share.register();
				}
			}
		});
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

	@Override
	public void onSuccess() {
		// Called by a BaseShare after third-party registration. It reads the user with
		// findUser(null); if that returns null, the screen stays open.
		userinfo = feedbackServiceImpl.findUser(null);
		if (userinfo != null) {
			loginSuccess(userinfo.getDbId());
		}
	}

	@Override
	public void locationChange(String addrStr) {
	}

}
