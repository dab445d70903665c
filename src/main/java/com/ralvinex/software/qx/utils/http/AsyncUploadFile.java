/*
 * Uploads text fields and files as one multipart POST through HttpRequestUtil.uploadFilesHttp on a
 * background thread, then passes the body, or null on failure, to the callback with the request
 * code. The first execute argument must be a numeric string; progress is not reported, since no
 * progress listener is passed.
 */
package com.ralvinex.software.qx.utils.http;

import java.util.Map;

import android.os.AsyncTask;

/**
 * 异步上传文件，execute(请求码)；结果在 UI 线程回调，失败时为 null
 */
public class AsyncUploadFile extends AsyncTask<String, Integer, String> {

	public interface HttpHandler {
		void callBackFunction(String result, int requestCode);
	}

	private HttpHandler handler;
	private String url;
	private Map<String, String> params;
	private FormFile[] files;
	private int requestCode;

	public AsyncUploadFile(HttpHandler handler, String url, Map<String, String> params, FormFile[] files) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.files = files;
	}

	@Override
	protected String doInBackground(String... code) {
		requestCode = Integer.parseInt(code[0]);
		// A null process argument means writeMultipart makes no progress calls.
		return HttpRequestUtil.uploadFilesHttp(url, params, files, null);
	}

	@Override
	protected void onPostExecute(String result) {
		if (handler != null) {
			handler.callBackFunction(result, requestCode);
		}
	}
}
