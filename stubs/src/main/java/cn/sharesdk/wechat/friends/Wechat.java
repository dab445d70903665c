package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * ShareSDK 微信好友平台的替身：平台名和微信的分享内容。
 */
public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
		public void setShareType(int shareType) {
		}

		public void setUrl(String url) {
		}
	}
}
