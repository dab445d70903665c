/*
 * Collects what a voice or video report sends: position as latitude and longitude text, the
 * current weather, the city, the sender, a description, and the attachment type with its files.
 * Coordinates are Strings, so whatever text the caller formats is kept as is.
 */
package com.ralvinex.software.qx.db.entity;

import com.ralvinex.software.qx.utils.http.FormFile;

/**
 * 语音视频反馈的内容
 */
public class VedioFeedbackMode {
	// 纬度
	private String latitude;
	// 经度
	private String longitude;
	// 当前天气
	private String currentweather;
	// 所在城市
	private String position;
	/**
	 * Sender id and user type are kept as text.
	 */
	private String userid;
	private String usertype;
	// 描述
	private String otherremark;
	// 附件类型，1：图片，2：视频
	private int attachmenttype;
	// 附件
	private FormFile[] videofile;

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

	/**
	 * Any int is accepted; only 1 and 2 carry a meaning from the field's comment.
	 */
	public void setAttachmenttype(int attachmenttype) {
		this.attachmenttype = attachmenttype;
	}

	/**
	 * Stores the caller's array itself, not a copy, so later edits to it change what this object
	 * holds.
	 */
	public void setVideofile(FormFile[] videofile) {
		this.videofile = videofile;
	}
}
