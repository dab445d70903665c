package com.baidu.location;

/**
 * 百度定位结果（BDLocation）的替身，由替身 LocationClient 填写。
 * 定位类型：61 GPS，161 网络，62 失败；半径单位米，方向单位度。
 */
public class BDLocation {
	int locType;
	double latitude;
	double longitude;
	float radius;
	float derect;
	String addrStr;
	String city;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return derect;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
