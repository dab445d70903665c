/*
 * Holds one followed city: its city id, its sort position, its name and whether it is the located
 * city. It is a plain bean with no checks, and its ints default to 0.
 */
package com.ralvinex.software.qx.db.entity;

/**
 * 关注的城市（focus 表一行加上城市名）
 */
public class FocusCity {
	// 城市编号
	private String id;
	// 排序号
	private int orderid;
	private String name;
	// 1：当前定位城市
	private int iscurrentcity;

	/**
	 * The id is the city's code as text, not a row number.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIscurrentcity() {
		return iscurrentcity;
	}

	public void setIscurrentcity(int iscurrentcity) {
		this.iscurrentcity = iscurrentcity;
	}
}
