package com.umeng.update;

/**
 * 友盟自动更新结果回调（UmengUpdateListener）的替身。
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int status, UpdateResponse response);
}
