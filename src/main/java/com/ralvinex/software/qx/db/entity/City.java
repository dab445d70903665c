/*
 * Holds one city row. It keeps a numeric country code, a city code as text, the display name, its
 * pinyin alias and a picture number. Only the name can be read back through a getter.
 */
package com.ralvinex.software.qx.db.entity;

/**
 * 城市，对应 City 表
 */
public class City {
	/**
	 * An int, so an unset value reads as 0.
	 */
	private int countryCode;
	// weather.com.cn 的城市编号
	private String cityCode;
	private String cityName;
	// 拼音
	private String cityNameAlias;
	private int picNum;

	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityNameAlias(String cityNameAlias) {
		this.cityNameAlias = cityNameAlias;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}
}
