package cn.sharesdk.tencent.qq;

/**
 * ShareSDK QQ 平台的替身：只有平台名，见 cn.sharesdk.framework.Platform。
 */
public class QQ {
	public static final String NAME = "QQ";
}
