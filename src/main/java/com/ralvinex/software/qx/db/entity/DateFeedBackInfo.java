/*
 * Groups the feedback items posted on one day under that date string for list display.
 */
package com.ralvinex.software.qx.db.entity;

import java.util.List;

/**
 * 同一天发布的反馈：日期和当天的反馈列表
 */
public class DateFeedBackInfo {
	private String date;
	private List<FeedBackInfo> list;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<FeedBackInfo> getList() {
		return list;
	}

	public void setList(List<FeedBackInfo> list) {
		this.list = list;
	}
}
