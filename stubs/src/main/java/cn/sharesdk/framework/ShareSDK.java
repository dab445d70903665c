package cn.sharesdk.framework;

import android.content.Context;

/**
 * ShareSDK 入口的替身（应用调用的 initSDK、stopSDK、getPlatform）。
 * 不连任何服务：平台账号只记在本机，见 Platform。
 */
public class ShareSDK {

	/**
	 * Empty; ShareSDK's own initializes the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/**
	 * 每次给新的平台对象，账号数据都在同一个 PlatformDb 里
	 */
	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
