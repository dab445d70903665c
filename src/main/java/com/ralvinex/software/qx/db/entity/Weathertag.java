/*
 * Holds one weather tag name from the weathertag table.
 */
package com.ralvinex.software.qx.db.entity;

/**
 * 天气标签，对应 weathertag 表
 */
public class Weathertag {
	private String tagname;

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
