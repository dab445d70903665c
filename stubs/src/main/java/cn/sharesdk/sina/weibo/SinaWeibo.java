package cn.sharesdk.sina.weibo;

/**
 * ShareSDK 新浪微博平台的替身：只有平台名，见 cn.sharesdk.framework.Platform。
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
