/*
 * Builds a login screen with two tabs, one that logs in with a phone number and one with a user
 * name and password, plus third-party sign-in through Sina Weibo and QQ. The login buttons call
 * QXApi.login with a request code, and the reply comes back to callBackFunction, which parses the
 * JSON, stores the user through FeedbackServiceImpl and calls loginSuccess to set the application
 * user and broadcast a refresh. Third-party sign-in either registers straight away through a
 * BaseShare or authorizes the platform first, and ends in onSuccess. The isLogining flag blocks a
 * second submission until a reply arrives, and loadData clears the form and returns to the first
 * tab.
 */
package com.ralvinex.software.qx.baseui.myspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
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

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.BaseView;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.share.p.BaseShare;
import com.ralvinex.software.qx.share.p.QQShare;
import com.ralvinex.software.qx.share.p.SinaShare;
import com.ralvinex.software.qx.ui.MainActivity;
import com.ralvinex.software.qx.ui.RefreshData;
import com.ralvinex.software.qx.ui.RegisterActivity;
import com.ralvinex.software.qx.utils.DensityUtil;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.View_Util;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIndex extends BaseView implements AsyncHttpPost.HttpPostCallBack,
		PlatformActionListener, BaseShare.RegisterSuccessListener, AsyncHttpGet.HttpGetCallBack {
	private View loginView;
	private ImageView ivBottomLine;
	private TranslateAnimation animation;
	/**
	 * Pixels from the start of a tab to where the underline image sits centred in it; derived in
	 * initWidth.
	 */
	private int offset;// 动画图片偏移量
	/**
	 * Half the screen width in pixels, the distance from the first tab to the second.
	 */
	private int position_one;// 页卡1 -> 页卡2 偏移量
	/**
	 * 0 selects the zyz tab and 1 the xxy tab; the tab click handlers skip the animation when the
	 * tab is already selected.
	 */
	private int currentTab = 0;// 当前页卡编号
	private int bottomLineWidth;
	private TextView tv_tab_zyz, tv_tab_xxy;
	private Button btnRegister;
	ScrollView scrollView;
	private RelativeLayout login_zhiyuanzhe_content;
	private LinearLayout login_xinxiyuan_content;
	private EditText editUserName;
	private EditText editPassword;

	private EditText xxyRegisterPhone;

	private Button xxyBtnLogin;
	private Button zyzBtnLogin;
	/**
	 * Request codes passed to QXApi.login and echoed back to callBackFunction, which uses them to
	 * tell the two kinds of login apart.
	 */
	private static final int XXYLoginCode = 1;
	private static final int ZYZLoginCode = 2;

	private ResizeLayout resizeLayout;
	/**
	 * Set when a login request is sent and cleared only in callBackFunction, so both login buttons
	 * show a toast instead of sending again while a reply is pending.
	 */
	private boolean isLogining = false;
	public Tencent mTencent;

	private UserInfo userinfo;
	private FeedbackServiceImpl feedbackServiceImpl;
	private TextView zhiyuanzhetitledesc;
	private LinearLayout zyzdesc;
	/**
	 * True while the zyzdesc panel is visible, so the next click on the title hides it.
	 */
	private boolean isHideDesc = false;

	private AnimationHandler handler = new AnimationHandler();

	/**
	 * Toggles the zyzdesc panel on the UI thread: message 101 hides it and 102 shows it and then
	 * scrolls to the bottom so the opened panel can be seen.
	 */
	class AnimationHandler extends Handler {

		private AnimationHandler() {
		}

		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 101:
				zyzdesc.setVisibility(View.GONE);
				isHideDesc = false;
				break;
			case 102:
				zyzdesc.setVisibility(View.VISIBLE);
				isHideDesc = true;
				// Posted rather than run inline so the scroll runs after this message finishes,
				// once the panel has been made visible.
				handler.post(new Runnable() {
					// 调用scrollView的fullScroll方法
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				break;

			}

		}

	}

	// 三方授权
	RelativeLayout sina_onekeylogin, qq_onekeylogin;

	private Context mContext;
	private LinearLayout xinxidesc;
	private TextView xinxiyuandesc;
	private boolean isxinxiDesc = false;

	/**
	 * Views must be looked up before setListener attaches handlers to them, and the DAO is created
	 * last; the cast assumes the activity passed in is a MainActivity.
	 */
	public LoginIndex(Context context, Activity mActivity) {
		super(mActivity);
		this.mContext = context;
		this.parentActivity = (MainActivity) this.mActivity;

		loginView = LayoutInflater.from(context).inflate(R.layout.activity_login,
				null);
		findViewById();
		setListener();
		init();
	}

	private void init() {
		this.feedbackServiceImpl = new FeedbackServiceImpl(getDB());

	}

	private MainActivity parentActivity;

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		// initWidth has to run before the lines below, because it is what assigns ivBottomLine,
		// which is used further down.
		initMenu();
		initTitle(R.string.login_index_title);
		initWidth();

		tv_tab_xxy = (TextView) loginView.findViewById(R.id.tv_tab_xxy);
		tv_tab_zyz = (TextView) loginView.findViewById(R.id.tv_tab_zyz);

		scrollView = (ScrollView) loginView.findViewById(R.id.scrollView);

		resizeLayout = (ResizeLayout) loginView.findViewById(R.id.resizelayout);

		login_xinxiyuan_content = (LinearLayout) loginView
				.findViewById(R.id.login_xinxiyuan_content);
		login_zhiyuanzhe_content = (RelativeLayout) loginView
				.findViewById(R.id.login_zhiyuanzhe_content);

		xxyRegisterPhone = ((EditText) loginView.findViewById(R.id.register_phone));

		zyzBtnLogin = ((Button) loginView.findViewById(R.id.zyzBtnLogin));
		xxyBtnLogin = ((Button) loginView.findViewById(R.id.xxyBtnLogin));

		editUserName = ((EditText) loginView.findViewById(R.id.editUserName));
		editPassword = ((EditText) loginView.findViewById(R.id.editPassword));

		zhiyuanzhetitledesc = (TextView) loginView
				.findViewById(R.id.zhiyuanzhetitledesc);

		zyzdesc = (LinearLayout) loginView.findViewById(R.id.zyzdesc);

		xinxiyuandesc = (TextView) loginView.findViewById(R.id.xinxititledesc);

		// When the layout changes size, for example when the soft keyboard opens, waits half a
		// second and scrolls to the bottom so the fields and buttons stay in view.
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// The TimerTask runs on the Timer's own thread, so the scroll is sent back
						// to the UI thread before the ScrollView is touched.
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								scrollView.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});

					}
				}, 500); // 在500毫秒后执行
			}
		});

		btnRegister = (Button) loginView.findViewById(R.id.btnRegister);
		sina_onekeylogin = (RelativeLayout) loginView.findViewById(R.id.logo_sina_iv);
		qq_onekeylogin = (RelativeLayout) loginView.findViewById(R.id.logo_qq_iv);
		View layout = loginView.findViewById(R.id.linearLayoutP1);
		// Setting even a null click listener marks the view clickable, so taps on it are consumed
		// instead of reaching the views behind it; the same holds for the two views below.
		layout.setOnClickListener(null);

		ivBottomLine.setOnClickListener(null);

		View viewById = loginView.findViewById(R.id.iv_line);
		viewById.setOnClickListener(null);

		// 信息员描述
		xinxidesc = (LinearLayout) loginView.findViewById(R.id.xinxidesc);

	}

	/**
	 * 设置监听器
	 */
	private void setListener() {

		tv_tab_xxy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTab != 1) {
					currentTab = 1;
					xxyAnimation();
				}
			}
		});
		tv_tab_zyz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (currentTab != 0) {
					currentTab = 0;
					zyzAnimation();
				}
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(parentActivity, RegisterActivity.class);
				parentActivity.startActivity(i);
			}
		});
		// 志愿者登录
		zyzBtnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zyzLoginAction();
			}
		});
		// 信息员登录
		xxyBtnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isLogining) {
					Toast.makeText(mActivity, "正在提交登录数据", Toast.LENGTH_SHORT)
							.show();
				} else {

					String phone = xxyRegisterPhone.getText().toString();
					if (!phone.equals("")) {
						isLogining = true;
						parentActivity.showDialog("正在处理,请稍后...");
						// This kind of login sends only the phone number, with an empty password
						// and the first user type; the reply goes to callBackFunction under
						// XXYLoginCode.
						QXApi.login(LoginIndex.this, XXYLoginCode, phone, "",
								UserInfo.USERTYPE[0], Utils.getDeviceId(mContext));
					} else {
						Utils.dialog(mContext, "手机号不能为空");
					}
				}
			}
		});
		// sina微博登录
		sina_onekeylogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				share(SinaWeibo.NAME, SinaShare.class);
			}
		});
		// QQ登录
		qq_onekeylogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reuses a stored QQ token when isValidQQ finds one still in time; otherwise
				// creates a fresh Tencent instance and has QQShare check the token, which starts a
				// new authorization.
				QQShare qqShare = new QQShare(mActivity, true);
				qqShare.setListener(LoginIndex.this);

				if (isValidQQ()) {
					qqShare.register();
				} else {
					mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
					qqShare.setTencent(mTencent);
					qqShare.checkToken(null);
				}

			}
		});

		login_xinxiyuan_content.setOnClickListener(null);

		zhiyuanzhetitledesc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
	 * Returns true only when a login code of zero or more is stored and the saved expiry time is
	 * still ahead, and in that case also builds mTencent from the saved openid and token. The
	 * remaining time is whole seconds, so an expiry 5000 ms from now gives temp 5 and passes,
	 * while one 800 ms from now gives 0 and counts as expired.
	 */
	public boolean isValidQQ() {
		boolean isOK = false;
		int loginCode = SharedPreferenceUtils.getInt(mActivity, "QQShare", "login");
		if (loginCode >= 0) {
			long _expires_in = SharedPreferenceUtils.getLong(mActivity, "QQShare",
					"expires_in");
			long temp = (_expires_in - System.currentTimeMillis()) / 1000;
			Utils.LOG("temp:" + temp);
			// 判断Token是否过期
			if (temp > 0) {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
				String _openid = SharedPreferenceUtils.getString(mActivity, "QQShare",
						"openid");
				String _access_token = SharedPreferenceUtils.getString(mActivity,
						"QQShare", "access_token");
				mTencent.setOpenId(_openid);
				mTencent.setAccessToken(_access_token, _expires_in + "");
				isOK = true;
			}
		}
		return isOK;
	}

	/**
	 * Hands the activity result to the QQ SDK so it can finish its login; nothing happens before
	 * mTencent has been created.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * If the platform is already authorized, builds the given BaseShare subclass through its
	 * (Activity, boolean) constructor and registers at once; if not, starts authorization, whose
	 * result comes back to onComplete. Reflection errors are only printed, so the tap then does
	 * nothing.
	 */
	private <T> void share(String name, Class<T> t) {
		try {
			Platform platform = ShareSDK.getPlatform(mContext, name);
			if (platform.isValid()) {
				Constructor<T> con = t.getConstructor(Activity.class, boolean.class);
				BaseShare share = (BaseShare) con.newInstance(mActivity, true);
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
	 * 志愿者登录事件
	 */
	private void zyzLoginAction() {
		if (isLogining) {
			Toast.makeText(mActivity, "正在提交登录数据,请稍候...", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Both fields must be non-empty; the password is sent as its MD5 hash, and the early
			// return skips the empty-field dialog below.
			if ((!editUserName.getText().toString().equals(""))
					&& (!editPassword.getText().toString().equals(""))) {
				isLogining = true;
				parentActivity.showDialog("正在处理,请稍后...");
				QXApi.login(
						this,
						ZYZLoginCode,
						editUserName.getText().toString(),
						Utils.md5(editPassword.getText().toString()),
						UserInfo.USERTYPE[1],
						Utils.getDeviceId(mContext));
				return;
			}
			Utils.dialog(mContext, "用户名密码不能为空");
		}
	}

	/**
	 * 切换信息员动画事件
	 */
	private void xxyAnimation() {
		tv_tab_zyz.setTextColor(mActivity.getResources().getColor(
				R.color.tab_text_normal));
		tv_tab_xxy.setTextColor(mActivity.getResources().getColor(
				R.color.tab_text_select));

		login_zhiyuanzhe_content.setVisibility(View.GONE);
		login_xinxiyuan_content.setVisibility(View.VISIBLE);

		// Animation offsets are relative to the underline's laid-out position, and fillAfter keeps
		// it at the end point. With a 1080 px screen and a 200 px line, offset is 170 and
		// position_one 540, so the line moves to 710 px plus 3 dp.
		animation = new TranslateAnimation(0, position_one + offset
				+ DensityUtil.dip2px(mActivity, 3.0F), 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}

	/**
	 * 切换志愿者动画事件
	 */
	private void zyzAnimation() {
		tv_tab_zyz.setTextColor(mActivity.getResources().getColor(
				R.color.tab_text_select));
		tv_tab_xxy.setTextColor(mActivity.getResources().getColor(
				R.color.tab_text_normal));

		login_zhiyuanzhe_content.setVisibility(View.VISIBLE);
		login_xinxiyuan_content.setVisibility(View.GONE);
		// Slides the underline back from position_one to its laid-out position under the zyz tab.
		animation = new TranslateAnimation(position_one, 0, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivBottomLine.startAnimation(animation);
	}

	private void initWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ivBottomLine = (ImageView) loginView.findViewById(R.id.iv_bottom_line);
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		int screenW = dm.widthPixels;

		// Centres the underline in half the screen: (screenW / 2 − bottomLineWidth) / 2. This
		// reads the width set in the layout params, not a measured width.
		offset = (int) ((screenW / 2.0 - bottomLineWidth) / 2);
		position_one = (int) (screenW / 2.0);
	}

	/**
	 * Clears all inputs and puts the screen back on the zyz tab; the 1 ms animation snaps the
	 * underline home almost at once.
	 */
	private void resetView() {
		tv_tab_xxy.setTextColor(mActivity.getResources().getColor(
				R.color.tab_text_normal));
		tv_tab_zyz.setTextColor(mActivity.getResources().getColor(
				R.color.tab_text_select));
		xxyRegisterPhone.setText("");
		editUserName.setText("");
		editPassword.setText("");

		currentTab = 0;

		login_xinxiyuan_content.setVisibility(View.GONE);
		login_zhiyuanzhe_content.setVisibility(View.VISIBLE);

		animation = new TranslateAnimation(position_one, 0, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(1);
		ivBottomLine.startAnimation(animation);
	}

	@Override
	public View getView() {
		return loginView;
	}

	@Override
	public void callBackFunction(String result, int requestCode) {
		// The progress dialog is closed for every reply, before the request code is checked.
		this.parentActivity.cancelDialog();
		Utils.LOG("result: " + result);
		if (requestCode == XXYLoginCode) {// < 信息员登录
			isLogining = false;
			// An empty reply ends a phone login silently, while the name-and-password branch below
			// shows a network message instead.
			if ((result == null) || (result.equals(""))) {
				return;
			}
			Utils.LOG(result + "  " + result.equals("-1") + "  "
					+ result.equals("\"-1\""));
			// The server's rejection arrives as the quoted JSON string "-1", so it is compared
			// with its quotes.
			if (result.equals("\"-1\""))
				Utils.dialog(mContext, "手机号不属于信息员");
			else {
				try {
					JSONObject jsonResult = new JSONObject(result);
					// A reply without UserID leaves the screen unchanged and shows nothing.
					if (jsonResult.has("UserID")) {
						userinfo = new UserInfo();
						userinfo.setDbId(jsonResult.getString("UserID"));
						userinfo.setName(jsonResult.getString("InfoName"));
						userinfo.setScore(jsonResult.getInt("Score"));
						userinfo.setInfoAge(jsonResult.getString("InfoAge"));
						String isshow = (jsonResult.getString("ISSHOW") == null) ? "0"
								: jsonResult.getString("ISSHOW");
						userinfo.setIsshow(isshow);
						userinfo.setUserType(UserInfo.USERTYPE[0]);
						userinfo.setIsCurrentUser(UserInfo.CURRENTUSER[1]);

						// 判断是否已有数据信息，有就更新，没有就插入
						UserInfo isloginUserinfo = feedbackServiceImpl.findUser(userinfo
								.getDbId());

						// A stored record with no id counts as missing, so the user is inserted;
						// otherwise the stored row is updated.
						if (isloginUserinfo == null || isloginUserinfo.getDbId() == null
								|| "".equals(isloginUserinfo.getDbId())) {
							feedbackServiceImpl.insertUserInfo(userinfo);
						} else {
							feedbackServiceImpl.updateUserInfo(userinfo);
						}

						xxyRegisterPhone.setText("");
						loginSuccess(userinfo.getDbId());
						// Marks the application to refresh; in the other branch it is set before
						// loginSuccess rather than after.
						application.refresh = "init";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.dialog(mContext, "请重新登录");
				}
			}
		} else if (requestCode == ZYZLoginCode) {// < 志愿者登录
			isLogining = false;
			if ((result == null) || (result.equals(""))) {
				Utils.dialog(mContext, "亲,你的网络不给力哦");
				return;
			}
			if (result.equals("\"-1\""))
				Utils.dialog(mContext, "用户名或密码错误");
			else {
				try {
					JSONObject resultJSON = new JSONObject(result);
					// A reply without VOLUNTEERID also does nothing; a missing field among those
					// read below throws JSONException and ends in the re-login dialog.
					if (resultJSON.has("VOLUNTEERID")) {
						Utils.LOG(result);

						userinfo = new UserInfo();
						userinfo.setDbId(resultJSON.getString("VOLUNTEERID"));
						userinfo.setName(resultJSON.getString("VOLUNTEERNAME"));
						userinfo.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
						userinfo.setHeadUrl(resultJSON.getString("HEAD"));
						userinfo.setScore(resultJSON.getInt("Score"));
						String isshow = (resultJSON.getString("ISSHOW") == null) ? "0"
								: resultJSON.getString("ISSHOW");
						userinfo.setIsshow(isshow);

						userinfo.setUserType(UserInfo.USERTYPE[1]);
						userinfo.setSignature(resultJSON.getString("AUTOGRAPH"));

						feedbackServiceImpl.insertUserInfo(userinfo);

						// 判断是否已有数据信息，有就更新，没有就插入
						UserInfo isloginUserinfo = feedbackServiceImpl.findUser(userinfo
								.getDbId());

						// Same rule as the phone login: insert when no record with a non-empty id
						// is found, update otherwise.
						if (isloginUserinfo == null || isloginUserinfo.getDbId() == null
								|| "".equals(isloginUserinfo.getDbId())) {
							feedbackServiceImpl.insertUserInfo(userinfo);
						} else {
							feedbackServiceImpl.updateUserInfo(userinfo);
						}

						editUserName.setText("");
						editPassword.setText("");

						application.refresh = "init";
						loginSuccess(userinfo.getDbId());
					}
				} catch (JSONException e) {
					Utils.dialog(mContext, "请重新登录");
				}
			}
		}

	}

	/**
	 * 登陆成功处理事件
	 * 
	 * @param userId
	 *            用户ID
	 */
	private void loginSuccess(String userId) {
		// Reads the user back from the database so the application holds the stored record, then
		// broadcasts a RefreshData on the notify action so listeners reload their data.
		application.setUser(feedbackServiceImpl.findUser(userId));
		// 广播通知刷新数据
		RefreshData data = new RefreshData(View_Util.Space, true, true);
		Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
		intent.putExtra("refreshdata", data);
		mActivity.sendBroadcast(intent);
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}

	@Override
	public void onComplete(final Platform platform, int i,
			HashMap<String, Object> hashMap) {
		// Called by ShareSDK once authorization succeeds; the platform's stored data is exported
		// before the share object registers.
		PlatformDb db = platform.getDb();
		// 执行数据导出操作
		db.exportData();
		Utils.LOG("share onComplete:" + platform.getName());
		// The BaseShare is built and registered on the UI thread; only Sina Weibo is handled, and
		// any other platform returns without a login.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BaseShare sinaShare = null;
				if (platform.getName().equals(SinaWeibo.NAME))
					sinaShare = new SinaShare(mActivity, true);

				if (sinaShare == null)
					return;
				sinaShare.setListener(LoginIndex.this);
				sinaShare.register();

			}
		});

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
	}

	@Override
	public void onSuccess() {
		// Called by a share object once registration succeeds; loads the user the DAO returns for
		// a null id and finishes the login only if one comes back.
		userinfo = feedbackServiceImpl.findUser(null);
		if (userinfo != null) {
			loginSuccess(userinfo.getDbId());
		}
	}

	@Override
	public void loadData() {
		// Every load starts from a blank form on the zyz tab.
		resetView();

	}

}
