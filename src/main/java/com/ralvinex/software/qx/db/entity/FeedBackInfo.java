/*
 * Holds one photo feedback item and maps it to the table feedbackinfos through @Table and @Column,
 * which TableHelper reads when creating the table. The id becomes INTEGER PRIMARY KEY
 * AUTOINCREMENT. The int fields ordinal and height become INTEGER, and every String field becomes
 * TEXT. The class implements Serializable, so whole objects can be written with Java
 * serialization.
 */
package com.ralvinex.software.qx.db.entity;

import com.ralvinex.software.qx.db.annotation.Column;
import com.ralvinex.software.qx.db.annotation.Id;
import com.ralvinex.software.qx.db.annotation.Table;

import java.io.Serializable;

/**
 * 图片反馈（实况照片）
 */
@Table(name = "feedbackinfos")
public class FeedBackInfo implements Serializable {
	/**
	 * Filled by SQLite's autoincrement on insert; a new object reads 0 until setId is called.
	 */
	@Id
	@Column(name = "id")
	private int id;
	// 发布人
	@Column(name = "userid")
	private String userid;
	// 服务器上的反馈编号
	@Column(name = "feedbackinfoid")
	private String feedbackinfoid;
	/**
	 * Address of the uploaded picture, stored as TEXT.
	 */
	@Column(name = "imageurl")
	private String imageurl;
	/**
	 * Text posted with the picture.
	 */
	@Column(name = "content")
	private String content;
	/**
	 * Place name posted with the picture.
	 */
	@Column(name = "address")
	private String address;
	// 发布时间 yyyy-MM-dd HH:mm:ss
	@Column(name = "senddat")
	private String senddat;
	// 赞数
	@Column(name = "zan")
	private String zan;
	// 服务器上的序号，用于分页
	@Column(name = "ordinal")
	private int ordinal;
	// 图片高度
	@Column(name = "height")
	private int height;
	// 图片宽度（不存库）
	private int width;

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFeedbackinfoid() {
		return feedbackinfoid;
	}

	public void setFeedbackinfoid(String feedbackinfoid) {
		this.feedbackinfoid = feedbackinfoid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSenddat() {
		return senddat;
	}

	public void setSenddat(String senddat) {
		this.senddat = senddat;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}
}
