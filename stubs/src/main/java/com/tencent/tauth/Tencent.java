package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralvinex.software.qx.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯开放平台 QQ 登录（com.tencent.tauth.Tencent）的替身，不连任何服务：
 * login/reAuth 以测试账号登录成功（openid、access_token、有效秒数），
 * requestAsync("user/get_simple_userinfo") 回报 ret 0、昵称和头像地址（在 Common.SERVER 上），shareToQQ 回报成功。
 */
public class Tencent {
	/** 令牌有效期：90 天 */
	private static final long EXPIRES_IN = 7776000;

	private String openId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Ignored; Tencent's SDK keeps the token for later API calls.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		openId = "TESTOPENID10001";
		try {
			JSONObject values = new JSONObject();
			values.put("ret", 0);
			values.put("openid", openId);
			values.put("access_token", "test-qq-token");
			values.put("expires_in", EXPIRES_IN);
			listener.onComplete(values);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异步请求：稍后在主线程回报。应用只请求 user/get_simple_userinfo
	 */
	public void requestAsync(final String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Other paths get no callback, where the real SDK reports success or an error to
				// the listener.
				if (!"user/get_simple_userinfo".equals(graphPath))
					return;
				try {
					JSONObject info = new JSONObject();
					info.put("ret", 0);
					info.put("nickname", "QQ测试用户");
					info.put("figureurl_qq_2", Common.SERVER + "avatar/qq_" + openId + ".jpg");
					listener.onComplete(info, state);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
				}
			}
		});
	}

	/**
	 * 登录不经过授权页面，没有结果要处理
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
