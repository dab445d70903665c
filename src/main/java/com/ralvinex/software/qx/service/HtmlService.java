/*
 * Fetches a page as a string through HttpRequestUtil's GET, passing null as the second argument.
 */
package com.ralvinex.software.qx.service;

import com.ralvinex.software.qx.utils.http.HttpRequestUtil;

/**
 * 取网页内容（UTF-8 文本）
 */
public class HtmlService {

	public static String getHtml(String url) {
		return HttpRequestUtil.sendGetRequest(url, null);
	}
}
