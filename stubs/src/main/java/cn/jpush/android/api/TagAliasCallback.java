package cn.jpush.android.api;

import java.util.Set;

/**
 * 极光推送设置别名、标签回调（TagAliasCallback）的替身。
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
