/*
 * Collects a text weather report: position, current weather, the reported weather type, start
 * time, and loss and disaster details. It also holds snow depth, hail size, source, address,
 * sender and a remark. Every field is a String, even amounts such as snow depth and hail size. No
 * unit, format or range is checked, and any unset field reads null.
 */
package com.ralvinex.software.qx.db.entity;

/**
 * 文字反馈的内容
 */
public class WritingFeedbackMode {
	// 纬度
	private String latitude;
	// 经度
	private String longitude;
	// 当前天气
	private String currentweather;
	// 所在城市
	private String position;
	// 反馈的天气类型
	private String type;
	// 开始时间
	private String starttime;
	// 损失情况
	private String lossinfo;
	// 积雪深度
	private String snow_depth;
	// 信息来源
	private String infosource;
	// 冰雹大小
	private String hail_size;
	// 灾害类型
	private String disastertype;
	// 其他损失类型
	private String otherlosstype;
	// 详细地址
	private String address;
	/**
	 * Sender id and user type are kept as text.
	 */
	private String userid;
	private String usertype;
	// 备注
	private String otherremark;

	/**
	 * The coordinates are text, so their precision is whatever the caller formats.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCurrentweather() {
		return currentweather;
	}

	public void setCurrentweather(String currentweather) {
		this.currentweather = currentweather;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getLossinfo() {
		return lossinfo;
	}

	public void setLossinfo(String lossinfo) {
		this.lossinfo = lossinfo;
	}

	/**
	 * The underscore names snow_depth and hail_size differ from the other fields; getters and
	 * setters keep them as they are.
	 */
	public String getSnow_depth() {
		return snow_depth;
	}

	public void setSnow_depth(String snow_depth) {
		this.snow_depth = snow_depth;
	}

	public String getInfosource() {
		return infosource;
	}

	public void setInfosource(String infosource) {
		this.infosource = infosource;
	}

	public String getHail_size() {
		return hail_size;
	}

	public void setHail_size(String hail_size) {
		this.hail_size = hail_size;
	}

	public String getDisastertype() {
		return disastertype;
	}

	public void setDisastertype(String disastertype) {
		this.disastertype = disastertype;
	}

	/**
	 * Free-text loss types beyond the listed ones.
	 */
	public String getOtherlosstype() {
		return otherlosstype;
	}

	public void setOtherlosstype(String otherlosstype) {
		this.otherlosstype = otherlosstype;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getOtherremark() {
		return otherremark;
	}

	public void setOtherremark(String otherremark) {
		this.otherremark = otherremark;
	}
}
