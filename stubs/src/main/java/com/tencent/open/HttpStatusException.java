package com.tencent.open;

/**
 * 腾讯开放平台 HTTP 状态错误（HttpStatusException）的替身。
 */
public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;
}
