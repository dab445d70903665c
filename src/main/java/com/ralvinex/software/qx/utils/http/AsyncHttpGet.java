/*
 * Runs HttpRequestUtil.sendGetRequest off the UI thread and hands the body, or null on failure, to
 * the callback together with a request code so one handler can tell several requests apart. The
 * code comes from the first execute argument and must be a numeric string such as "3".
 */
package com.ralvinex.software.qx.utils.http;

import java.util.Map;

import android.os.AsyncTask;

/**
 * 异步 GET 请求，execute(请求码)；结果在 UI 线程回调，失败时为 null
 */
public class AsyncHttpGet extends AsyncTask<String, Integer, String> {

	public interface HttpGetCallBack {
		void callBackFunction(String result, int requestCode);
	}

	private HttpGetCallBack handler;
	private String url;
	private Map<String, String> params;
	private int requestCode;

	public AsyncHttpGet(HttpGetCallBack handler, String url, Map<String, String> params) {
		this.handler = handler;
		this.url = url;
		this.params = params;
	}

	@Override
	protected String doInBackground(String... code) {
		// A non-numeric or missing argument throws here, in the background thread, before any
		// request is sent.
		requestCode = Integer.parseInt(code[0]);
		return HttpRequestUtil.sendGetRequest(url, params);
	}

	@Override
	protected void onPostExecute(String result) {
		// With no handler the result is dropped; onPostExecute runs on the UI thread.
		if (handler != null) {
			handler.callBackFunction(result, requestCode);
		}
	}
}
