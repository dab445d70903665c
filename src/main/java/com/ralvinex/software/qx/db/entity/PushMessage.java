/*
 * Holds one pushed alert and maps it to the table pushmessages. The id becomes INTEGER PRIMARY KEY
 * AUTOINCREMENT, and title, sended_at and content become TEXT columns. The Java field sendedAt
 * maps to the column sended_at, so SQL must use the column name. The class implements
 * Serializable.
 */
package com.ralvinex.software.qx.db.entity;

import com.ralvinex.software.qx.db.annotation.Column;
import com.ralvinex.software.qx.db.annotation.Id;
import com.ralvinex.software.qx.db.annotation.Table;

import java.io.Serializable;

/**
 * 推送消息（预警）
 */
@Table(name = "pushmessages")
public class PushMessage implements Serializable {
	/**
	 * Assigned by the database on insert; new objects read 0 until setId.
	 */
	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "title")
	private String title;
	// 发送时间 yyyy/MM/dd HH:mm:ss
	@Column(name = "sended_at")
	private String sendedAt;
	@Column(name = "content")
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendedAt() {
		return sendedAt;
	}

	public void setSendedAt(String sendedAt) {
		this.sendedAt = sendedAt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
