package com.umeng.update;

/**
 * 友盟更新检查结果码（UpdateStatus）的替身：MoreIndex 读的 1（最新）和 2（非 Wi-Fi），以及没网。
 */
public class UpdateStatus {
	public static final int No = 1;
	public static final int NoneWifi = 2;
	public static final int Timeout = 3;
}
