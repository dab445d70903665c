package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 友盟自动更新（UmengUpdateAgent）的替身：不连任何服务，回答没有新版本。
 * 像只在 Wi-Fi 下检查更新那样：Wi-Fi 回 No，其他网络回 NoneWifi，没网回 Timeout。
 */
public class UmengUpdateAgent {
	/** 结果码：MoreIndex 读的 1（最新）和 2（非 Wi-Fi），以及没网 */
	private static final int NO = 1;
	private static final int NONE_WIFI = 2;
	private static final int TIMEOUT = 3;

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		// Without a listener this stub does nothing, while Umeng's agent still checks and shows
		// its own prompt.
		if (listener == null)
			return;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int status = TIMEOUT;
		if (info != null && info.isConnected())
			status = info.getType() == ConnectivityManager.TYPE_WIFI ? NO : NONE_WIFI;
		listener.onUpdateReturned(status, null);
	}
}
