package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 友盟自动更新（UmengUpdateAgent）的替身：不连任何服务，回答没有新版本。
 * 像只在 Wi-Fi 下检查更新那样：Wi-Fi 回 No，其他网络回 NoneWifi，没网回 Timeout。
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener == null)
			return;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int status = UpdateStatus.Timeout;
		if (info != null && info.isConnected())
			status = info.getType() == ConnectivityManager.TYPE_WIFI ? UpdateStatus.No
					: UpdateStatus.NoneWifi;
		listener.onUpdateReturned(status, null);
	}
}
