package com.tencent.tauth;

/**
 * 腾讯开放平台错误信息（UiError）的替身。
 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
