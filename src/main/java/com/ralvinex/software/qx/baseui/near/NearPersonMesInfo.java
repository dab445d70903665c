/*
 * Holds one nearby user as a plain mutable bean. It keeps account, signature, avatar, score,
 * volunteer id and name, a user type and a position. Nothing is checked on set. Unset numbers read
 * as 0 and 0.0, so an entry whose coordinates were never filled sits at latitude 0, longitude 0.
 * Only the volunteer id, user type and coordinates can be read back through getters.
 */
package com.ralvinex.software.qx.baseui.near;

/**
 * 附近的人
 */
public class NearPersonMesInfo {
	// 账号
	private String accounts;
	// 签名
	private String autograph;
	// 头像
	private String head;
	// 积分
	private String score;
	/**
	 * Kept as text, like the score.
	 */
	private String volunteerid;
	private String volunteername;
	// 用户类型
	private int usertype;
	// 纬度
	private double latitude;
	// 经度
	private double longitude;

	public void setAccounts(String accounts) {
		this.accounts = accounts;
	}

	public void setAutograph(String autograph) {
		this.autograph = autograph;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getVolunteerid() {
		return volunteerid;
	}

	public void setVolunteerid(String volunteerid) {
		this.volunteerid = volunteerid;
	}

	public void setVolunteername(String volunteername) {
		this.volunteername = volunteername;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
