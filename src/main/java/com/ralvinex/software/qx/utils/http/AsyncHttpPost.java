/*
 * Runs HttpRequestUtil.sendPostRequest off the UI thread and delivers the body, or null on any
 * failure, to the callback along with the request code. The code is parsed from the first execute
 * argument, so execute must receive a numeric string such as "3".
 */
package com.ralvinex.software.qx.utils.http;

import java.util.List;

import org.apache.http.NameValuePair;

import android.os.AsyncTask;

/**
 * 异步表单 POST 请求，execute(请求码)；结果在 UI 线程回调，失败时为 null
 */
public class AsyncHttpPost extends AsyncTask<String, Integer, String> {

	public interface HttpPostCallBack {
		void callBackFunction(String result, int requestCode);
	}

	private HttpPostCallBack handler;
	private String url;
	private List<NameValuePair> params;
	private int requestCode;

	public AsyncHttpPost(HttpPostCallBack handler, String url, List<NameValuePair> params) {
		this.handler = handler;
		this.url = url;
		this.params = params;
	}

	@Override
	protected String doInBackground(String... code) {
		// Parsing happens before the request, so a bad code throws and no POST is sent.
		requestCode = Integer.parseInt(code[0]);
		return HttpRequestUtil.sendPostRequest(url, params);
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback runs on the UI thread; a null handler discards the result.
		if (handler != null) {
			handler.callBackFunction(result, requestCode);
		}
	}
}
