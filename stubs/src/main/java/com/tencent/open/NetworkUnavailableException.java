package com.tencent.open;

/**
 * 腾讯开放平台无网络错误（NetworkUnavailableException）的替身。
 */
public class NetworkUnavailableException extends Exception {
	private static final long serialVersionUID = 1L;
}
