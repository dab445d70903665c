package cn.jpush.android.api;

import android.content.Context;

/**
 * 极光推送接口（JPushInterface）的替身：广播的 action 名和附加数据名，以及设置别名。
 * 不连任何服务，送达消息由宿主做：向 PushReceiver 发这些名字的广播。
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** 自定义消息内容 */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	/**
	 * 设置别名：直接回报成功（0）
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		// Reports 0 at once, where JPush calls back after its server answers.
		if (callback != null)
			callback.gotResult(0, alias, null);
	}
}
