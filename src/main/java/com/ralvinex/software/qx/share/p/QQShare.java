/*
 * Binds a QQ account through the Tencent SDK client, which setTencent must supply before
 * checkToken, shareToQQ or getUser is used. checkToken logs in and stores openid, access token,
 * expiry and a login flag in the QQShare preferences, then shares any given parameters. Every
 * BaseUiListener completion runs getUser before its own hook. getUser registers at once when the
 * flag is set; otherwise it fetches the simple profile, stores nickname and avatar, and then
 * registers. registerComplete inserts the user and calls success, or cancels the dialog and shows
 * an error toast.
 */
package com.ralvinex.software.qx.share.p;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.tencent.qq.QQ;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQShare extends BaseShare {
	// =======QQ分享数据保存参数定义 begin=======
	/**
	 * 腾讯分享文件存储名称
	 */
	public static final String FILENAME = "QQShare";
	/**
	 * openid
	 */
	public static final String openid = "openid";
	/**
	 * 存活时间
	 */
	public static final String expires_in = "expires_in";
	/**
	 * 授权令牌
	 */
	public static final String access_token = "access_token";
	/**
	 * 登陆状态
	 */
	public static final String login = "login";
	/**
	 * 个人头像
	 */
	public static final String headURL = "headurl";
	/**
	 * 昵称
	 */
	public static final String nickname = "nickname";
	// =======QQ分享数据保存参数定义 end=======

	/**
	 * 腾讯分享mTencent
	 */
	public Tencent mTencent;
	/**
	 * 授权范围
	 */
	private static final String SCOPE = "get_user_info,"
			+ "get_simple_userinfo,get_user_profile,get_app_friends,"
			+ "upload_photo,add_share,add_topic,list_album,upload_pic,"
			+ "add_album,set_user_face,get_vip_info,get_vip_rich_info,"
			+ "get_intimate_friends_weibo,match_nick_tips_weibo";

	/**
	 * Remembered by checkToken; after a successful login or re-auth they are shared to QQ when
	 * non-null.
	 */
	public HashMap<String, Object> shareParams;

	/**
	 * 通过分享获取腾讯分享数据
	 * 
	 * @param activity
	 * @param UIThread
	 */
	public QQShare(Activity activity, boolean UIThread) {
		super(activity, QQ.NAME, UIThread);
	}

	/**
	 * 设置腾讯分享
	 * 
	 * @param tencent
	 */
	public void setTencent(Tencent tencent) {
		this.mTencent = tencent;
	}

	/**
	 * Common UI listener: onComplete always runs getUser and then the doComplete hook, while
	 * errors and cancel are only logged.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			Utils.LOG("onComplete:" + response);
			// getUser runs before doComplete. On the first login the stored login flag is not set
			// yet, so the profile is requested. Once the flag is stored, later completions register
			// with the stored profile. This also runs for share completions.
			getUser();
			doComplete(response);
		}

		/**
		 * Empty by default; the anonymous subclasses below override it to act on the completion
		 * values.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Utils.LOG("code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			Utils.LOG("onCancel");
		}

	}

	public void shareToQQ(HashMap<String, Object> params) {
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl",
				"http://connect.qq.com/");
		// Values are joined to an empty string, so a missing key gives the literal text "null"
		// rather than an absent field.
		bundle.putString("title", "" + params.get("title"));
		bundle.putString("imageUrl",
				"" + params.get("imageUrl"));
		// The summary is read from the params key comment.
		bundle.putString("summary",
				"" + params.get("comment"));
		bundle.putString("appName",
				parent.getString(R.string.app_name));
		bundle.putString("site",
				"星期几YOUR_QQ_APP_ID");
		System.out.print("ShareToQQing: sssssssssssss");
		mTencent.shareToQQ(parent, bundle, new BaseUiListener() {

			@Override
			protected void doComplete(JSONObject values) {
				System.out.print("ShareToQQ:" + values);
			}

		});
	}

	/**
	 * 检测授权状态
	 */
	public void checkToken(HashMap<String, Object> params) {
		this.shareParams = params;
		mTencent.login(parent, SCOPE, new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				try {
					Utils.LOG("checkToken:" + values);
					// The flag written here makes later getUser calls skip the profile fetch and
					// register directly.
					SharedPreferenceUtils.putInt(parent, FILENAME, login, 1);
					SharedPreferenceUtils.putString(parent, FILENAME, openid,
							values.getString("openid"));
					SharedPreferenceUtils
							.putString(parent, FILENAME, access_token,
									values.getString("access_token"));
					// Expiry is stored as absolute milliseconds: expires_in 3600 read at time
					// 1,000,000 gives 1,000,000 + 3,600,000 = 4,600,000.
					long millisecond = System.currentTimeMillis()
							+ values.getLong("expires_in") * 1000;
					SharedPreferenceUtils.putLong(parent, FILENAME, expires_in,
							millisecond);
					if (shareParams != null) {
						shareToQQ(shareParams);
					}
				} catch (JSONException e) {
					// A missing key stops the rest, so no share is sent, but fields already
					// written stay stored.
					e.printStackTrace();
				}

			}

		});
	}

	@Override
	public void register() {
		// The dialog is closed by registerComplete on each failure path, or by success.
		showUIDialog("正在绑定账号。。。");
		String nickname = SharedPreferenceUtils.getString(parent, FILENAME,
				QQShare.nickname);
		// The stored nickname fills two argument positions around the device id, followed by
		// USERTYPE[5] as text and the stored avatar URL.
		QXApi.oneKeyRegister(this, registerCode, nickname,
				Utils.getDeviceId(parent), nickname, (UserInfo.USERTYPE[5])
						+ "", SharedPreferenceUtils.getString(parent, FILENAME,
						QQShare.headURL));
	}

	@Override
	public void registerComplete(String result) {
		Utils.LOG("registerComplete: " + result);
		// A null reply or the exact quoted text "-1" counts as failure.
		if (result == null || result.equals("\"-1\"")) {
			cancelUIDialog();
			showUIToast("信息绑定失败");
		} else
			try {
				JSONObject resultJSON = new JSONObject(result);
				// Only a reply with ACCOUNTS counts as success; VOLUNTEERID is then required, and
				// a missing one falls into the JSONException branch.
				if (resultJSON.has("ACCOUNTS")) {
					UserInfo userinfo_web = new UserInfo();
					String name = SharedPreferenceUtils.getString(parent,
							FILENAME, QQShare.nickname);
					String headurl = SharedPreferenceUtils.getString(parent,
							FILENAME, QQShare.headURL);
					userinfo_web.setName(name);
					userinfo_web.setPassport(name);
					userinfo_web.setHeadUrl(headurl);
					userinfo_web.setDbId(resultJSON.getString("VOLUNTEERID"));
					userinfo_web.setUserType(UserInfo.USERTYPE[5]);
					// Name and passport both take the stored nickname; ISSHOW defaults to "0" when
					// the reply lacks it.
					userinfo_web.setIsshow(resultJSON.optString("ISSHOW", "0"));
					userinfo_web.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
					// Insert must come before success, which reloads the user from the store.
					feedbackServiceImpl.insertUserInfo(userinfo_web);
					success();
				} else {
					cancelUIDialog();
					showUIToast("信息绑定失败");
				}
			} catch (JSONException e) {
				cancelUIDialog();
				showUIToast("返回数据错误");
				e.printStackTrace();
			}
	}

	@Override
	public void getUser() {
		// A positive login flag means the profile was stored before: register with it, no new fetch.
		int intlogin = SharedPreferenceUtils.getInt(parent, FILENAME, login);
		if (intlogin > 0)
			register();
		else {
			// needReAuth is false here, so a ret of 100030 on this request is ignored rather than
			// re-authorized.
			mTencent.requestAsync("user/get_simple_userinfo", null,
					"GET", new BaseApiListener("get_simple_userinfo", false), null);
		}
	}

	@Override
	public void getUserComplete(String result) {
	}

	// 用于获取用户信息的Listener
	private class BaseApiListener implements IRequestListener {
		/**
		 * Scope handed to reAuth; the constructor replaces the default.
		 */
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		public void onComplete(final JSONObject response, Object state) {
			Utils.LOG("IRequestListener.onComplete:" + response.toString());
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				// ret is required; without it the catch block only logs and registration never
				// starts.
				int ret = response.getInt("ret");
				Utils.LOG("" + response);
				// On 100030 a re-authorization runs on the UI thread with tencentlistener, but
				// only when mNeedReAuth is set.
				if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								mTencent.reAuth(parent, mScope, tencentlistener);
							}
						};
						parent.runOnUiThread(r);
					}
				} else {
					// Any other ret stores nickname and figureurl_qq_2 as the avatar, then
					// registers; a missing field skips register.
					SharedPreferenceUtils.putString(parent, FILENAME, nickname,
							response.getString("nickname"));
					SharedPreferenceUtils.putString(parent, FILENAME, headURL,
							response.getString("figureurl_qq_2"));
					register();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("toddtest", response.toString());
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
			// Every request failure below is only logged, so registration does not start and the
			// user sees no message.
			Utils.LOG("IRequestListener.onIOException:" + e.getMessage());
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			Utils.LOG("IRequestListener.onMalformedURLException" + e.toString());
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			Utils.LOG("IRequestListener.onJSONException:" + e.getMessage());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			Utils.LOG("IRequestListener.onConnectTimeoutException:"
					+ e.getMessage());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			Utils.LOG("IRequestListener.SocketTimeoutException:"
					+ e.getMessage());
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			Utils.LOG("IRequestListener.onUnknowException:" + e.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			Utils.LOG("IRequestListener.HttpStatusException:" + e.getMessage());
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			Utils.LOG("IRequestListener.onNetworkUnavailableException:"
					+ e.getMessage());
		}
	}

	/**
	 * Passed to reAuth: it stores the same login data as checkToken and shares pending
	 * shareParams; like every BaseUiListener it calls getUser first.
	 */
	IUiListener tencentlistener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			try {
				SharedPreferenceUtils.putInt(parent, FILENAME, login, 1);
				SharedPreferenceUtils.putString(parent, FILENAME, openid,
						values.getString("openid"));
				SharedPreferenceUtils.putString(parent, FILENAME,
						access_token, values.getString("access_token"));
				long millisecond = System.currentTimeMillis()
						+ values.getLong("expires_in") * 1000;
				SharedPreferenceUtils.putLong(parent, FILENAME, expires_in,
						millisecond);
				if (shareParams != null) {
					shareToQQ(shareParams);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
}
