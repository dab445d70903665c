package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * ShareSDK 平台账号数据（PlatformDb）的替身：令牌、用户 id、昵称存在本机 SharedPreferences 里。
 */
public class PlatformDb {
	private SharedPreferences sp;

	PlatformDb(Context context, String name) {
		sp = context.getSharedPreferences("ShareSDK_" + name, Context.MODE_PRIVATE);
	}

	public String getToken() {
		return get("token");
	}

	public String getUserId() {
		return get("userId");
	}

	public String get(String key) {
		return sp.getString(key, null);
	}

	/**
	 * 全部数据导出为 JSON 文本
	 */
	public String exportData() {
		return new JSONObject(sp.getAll()).toString();
	}

	void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	void removeAccount() {
		sp.edit().clear().commit();
	}
}
