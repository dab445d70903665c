package com.baidu.location;

/**
 * 百度定位参数（LocationClientOption）的替身：只有是否要地址、是否用 GPS。
 */
public class LocationClientOption {
	boolean isNeedAddress;
	boolean openGps;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
