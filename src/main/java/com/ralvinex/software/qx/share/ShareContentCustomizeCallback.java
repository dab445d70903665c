/*
 * Lets callers adjust share parameters for each platform before sharing.
 */
package com.ralvinex.software.qx.share;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容回调
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
	
}
