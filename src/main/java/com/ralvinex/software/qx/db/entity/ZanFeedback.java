/*
 * Records that one user liked one feedback item, stored in the table zan with columns id, userid
 * and feedbackid. The table has no unique constraint on the pair, so the same like can be stored
 * twice.
 */
package com.ralvinex.software.qx.db.entity;

import com.ralvinex.software.qx.db.annotation.Column;
import com.ralvinex.software.qx.db.annotation.Id;
import com.ralvinex.software.qx.db.annotation.Table;

/**
 * 用户对某条反馈点过的赞
 */
@Table(name = "zan")
public class ZanFeedback {
	/**
	 * Assigned by SQLite's autoincrement; there is no setter or getter for it here.
	 */
	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "userid")
	private String userid;
	@Column(name = "feedbackid")
	private String feedbackid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFeedbackid() {
		return feedbackid;
	}

	public void setFeedbackid(String feedbackid) {
		this.feedbackid = feedbackid;
	}
}
