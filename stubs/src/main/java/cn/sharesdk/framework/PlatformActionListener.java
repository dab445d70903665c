package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * ShareSDK 平台操作回调（PlatformActionListener）的替身：授权或分享的结果。
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
