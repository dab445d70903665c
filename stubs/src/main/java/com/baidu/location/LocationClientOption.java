package com.baidu.location;

/**
 * 百度定位参数（LocationClientOption）的替身：只有是否要地址。
 */
public class LocationClientOption {
	boolean isNeedAddress;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
