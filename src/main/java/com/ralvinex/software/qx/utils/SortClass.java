/*
 * Orders CommentListInfo objects by comment time, ascending under the natural ordering of the
 * getCommenttime values.
 */
package com.ralvinex.software.qx.utils;

import com.ralvinex.software.qx.db.entity.CommentListInfo;

import java.util.Comparator;

public class SortClass implements Comparator {

	private String indexStr;

	public SortClass(String indexStr) {
		super();
		this.indexStr = indexStr;
	}

	// 按评论时间比较
	public int compare(Object lhs, Object rhs) {
		CommentListInfo comment1 = (CommentListInfo) lhs;
		CommentListInfo comment2 = (CommentListInfo) rhs;
		// Elements that are not CommentListInfo throw ClassCastException, and a null time on lhs
		// throws NullPointerException.
		return comment1.getCommenttime().compareTo(comment2.getCommenttime());
	}
}
