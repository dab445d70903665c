package com.tencent.tauth;

import org.json.JSONObject;

/**
 * 腾讯开放平台界面操作回调（IUiListener）的替身：登录、分享的结果。
 */
public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
