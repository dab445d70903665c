package cn.sharesdk.wechat.friends;

/**
 * ShareSDK 微信好友平台的替身：平台名。
 */
public class Wechat {
	public static final String NAME = "Wechat";
}
