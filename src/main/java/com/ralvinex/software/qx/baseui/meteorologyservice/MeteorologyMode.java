/*
 * Holds four strings for one weather-service entry: a code, a display name, a time text and a page
 * URL. MeteorologySevice uses the name as a tab title and loads the URL into its WebView. Nothing
 * is validated, and each field stays null until it is set.
 */
package com.ralvinex.software.qx.baseui.meteorologyservice;

/**
 * 气象服务数据Model
 */
public class MeteorologyMode {
	private String meteorologycode;
	private String meteorologyName;
	private String meteorologyTime;
	private String meteorologyUrl;
	public String getMeteorologycode() {
		return meteorologycode;
	}
	public void setMeteorologycode(String meteorologycode) {
		this.meteorologycode = meteorologycode;
	}
	public String getMeteorologyName() {
		return meteorologyName;
	}
	public void setMeteorologyName(String meteorologyName) {
		this.meteorologyName = meteorologyName;
	}
	public String getMeteorologyTime() {
		return meteorologyTime;
	}
	public void setMeteorologyTime(String meteorologyTime) {
		this.meteorologyTime = meteorologyTime;
	}
	public String getMeteorologyUrl() {
		return meteorologyUrl;
	}
	public void setMeteorologyUrl(String meteorologyUrl) {
		this.meteorologyUrl = meteorologyUrl;
	}
}
