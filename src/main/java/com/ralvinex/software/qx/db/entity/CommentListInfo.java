/*
 * Holds one comment on a feedback item: who wrote it, the text, the avatar address, the time, the
 * user type and the ids tying it to its feedback. Every field is a String, including the time and
 * type, so no format or range is enforced.
 */
package com.ralvinex.software.qx.db.entity;

/**
 * 反馈下的一条评论
 */
public class CommentListInfo {
	private String userid;
	private String username;
	// 评论内容
	private String comment;
	// 头像地址
	private String headurl;
	// 评论时间
	private String commenttime;
	// 用户类型
	private String type;
	/**
	 * The feedback this comment belongs to.
	 */
	private String feedbackid;
	/**
	 * Both ids can only be set here, not read back.
	 */
	private String commentid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFeedbackid(String feedbackid) {
		this.feedbackid = feedbackid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
}
