/*
 * Holds the detail view of one feedback item: poster name and type, avatar and full image
 * addresses, like count, attachment id and its comments. All values are text; the like count too,
 * so any arithmetic on it needs parsing first.
 */
package com.ralvinex.software.qx.db.entity;

import java.util.List;

/**
 * 反馈详情：发布人、大图、赞数和评论
 */
public class FeedBackDetialsInfo {
	private String time;
	// 用户类型，2：游客
	private String usertype;
	private String headurl;
	private String imageurl;
	private String zan;
	// 附件编号，点赞时用
	private String adjunctinfoid;
	private String name;
	/**
	 * The list is stored as the caller passed it, so later changes to that list show through.
	 */
	private List<CommentListInfo> commlistInfo;

	public void setTime(String time) {
		this.time = time;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public String getAdjunctinfoid() {
		return adjunctinfoid;
	}

	public void setAdjunctinfoid(String adjunctinfoid) {
		this.adjunctinfoid = adjunctinfoid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCommlistInfo(List<CommentListInfo> commlistInfo) {
		this.commlistInfo = commlistInfo;
	}
}
