package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * ShareSDK 平台（新浪微博、QQ、微信）的替身。
 * authorize() 直接以测试账号登录成功，share() 记下分享的标题和正文后直接回报成功，removeAccount() 忘掉账号；都经监听器回报。
 */
public class Platform {
	/** 测试账号 */
	private static final String TEST_TOKEN = "test-token";
	private static final String TEST_USERID = "10001";
	private static final String TEST_NICKNAME = "测试用户";

	private String name;
	private PlatformDb db;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.name = name;
		db = new PlatformDb(context, name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * 有令牌即已授权
	 */
	public boolean isValid() {
		return db.getToken() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 授权：记下测试账号，回报 action 1（授权）
	 */
	public void authorize() {
		// Fixed test account, no login screen; ShareSDK's authorize() runs the platform's own
		// authorization.
		db.put("token", TEST_TOKEN);
		db.put("userId", TEST_USERID);
		db.put("nickname", TEST_NICKNAME);
		if (listener != null)
			listener.onComplete(this, 1, new HashMap<String, Object>());
	}

	/**
	 * 分享：不发出，标题和正文记在 PlatformDb（sharedTitle、sharedText），回报 action 9（分享）成功
	 */
	public void share(ShareParams params) {
		db.put("sharedTitle", params.title);
		db.put("sharedText", params.text);
		if (listener != null)
			listener.onComplete(this, 9, new HashMap<String, Object>());
	}

	public void removeAccount() {
		db.removeAccount();
	}

	/**
	 * 分享内容
	 */
	public static class ShareParams {
		public String title;
		public String text;

		/**
		 * Ignored; ShareSDK's ShareParams keeps the share type and URL.
		 */
		public void setShareType(int shareType) {
		}

		public void setUrl(String url) {
		}
	}
}
