/*
 * Sends HTTP requests over HttpURLConnection and returns the response body as a UTF-8 string, or
 * null on any failure. The public GET, form POST and upload methods only prepare their inputs and
 * all go through request, which picks the method from which argument is non-null: form first, then
 * files, otherwise GET. Uploads write the multipart body in writeMultipart and report percent
 * progress through UploadFileProcess.
 */
package com.ralvinex.software.qx.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import com.ralvinex.software.qx.utils.Utils;

/**
 * HTTP 请求：GET、表单 POST、多文件上传。失败时返回 null
 */
public class HttpRequestUtil {

	private static final String ENCODING = "UTF-8";
	/**
	 * 15 seconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/** 上传进度（0~100） */
	public interface UploadFileProcess {
		void doProcess(long percent);
	}

	/**
	 * GET 请求，参数拼在地址后
	 */
	public static String sendGetRequest(String url, Map<String, String> params) {
		String query = "";
		if (params != null) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator is added only before pairs after the first, and keys and values
				// are URL-encoded: {a=1, b=null} becomes "a=1&b=", in the map's iteration order.
				sb.append(sb.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=')
						.append(encode(entry.getValue()));
			}
			query = sb.toString();
		}
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return request(url, null, null, null, null);
	}

	/**
	 * 表单 POST 请求（UTF-8）
	 */
	public static String sendPostRequest(String url, List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				sb.append(sb.length() == 0 ? "" : "&").append(encode(pair.getName())).append('=')
						.append(encode(pair.getValue()));
			}
		}
		// An empty or null list still passes "" rather than null, so the request stays a POST with
		// an empty body.
		return request(url, sb.toString(), null, null, null);
	}

	/**
	 * 同步上传文件（multipart/form-data），数组中为 null 的项跳过
	 */
	public static String uploadFilesHttp(String url, Map<String, String> params, FormFile[] files,
			UploadFileProcess process) {
		return request(url, null, params, files, process);
	}

	/**
	 * 发出请求：form 不为 null 时为表单 POST，files 不为 null 时为上传，否则为 GET
	 */
	private static String request(String url, String form, Map<String, String> params, FormFile[] files,
			UploadFileProcess process) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// form is tested before files, so a call carrying both is sent as a form POST only.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODING);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes(ENCODING));
				out.close();
			} else if (files != null) {
				writeMultipart(conn, params, files, process);
			}
			// Any status other than 200, including other 2xx codes and redirects, yields null;
			// getResponseCode also sends the request for the GET path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Utils.LOG("http " + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(bos.toByteArray(), ENCODING);
		} catch (Exception e) {
			// Every exception, from a bad URL to a timeout, is logged and turned into null.
			Utils.LOG("http error " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return for a non-200 status.
				conn.disconnect();
			}
		}
	}

	private static void writeMultipart(HttpURLConnection conn, Map<String, String> params, FormFile[] files,
			UploadFileProcess process) throws Exception {
		// The current time makes the boundary differ between requests.
		String boundary = "----QXFormBoundary" + System.currentTimeMillis();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// Chunked streaming sends the body as it is written, so large files are not buffered in
		// memory and no total length is needed beforehand.
		conn.setChunkedStreamingMode(8192);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The total counts only file bytes, skipping null entries, so field and header bytes don't
		// move the progress.
		long total = 0;
		for (FormFile file : files) {
			if (file != null) {
				total += file.getFile().length();
			}
		}
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text field becomes its own part; a null value is written as an empty
				// string.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes(ENCODING));
			}
		}
		long sent = 0;
		if (process != null) {
			process.doProcess(0);
		}
		for (FormFile file : files) {
			if (file == null) {
				continue;
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
					+ "\"; filename=\"" + file.getFilename() + "\"\r\nContent-Type: " + file.getContentType()
					+ "\r\n\r\n").getBytes(ENCODING));
			InputStream in = new FileInputStream(file.getFile());
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				sent += len;
				if (process != null && total > 0) {
					// Percent uses long arithmetic: 50000 of 200000 bytes gives 25; the total > 0
					// guard avoids dividing by zero when every file is empty.
					process.doProcess(sent * 100 / total);
				}
			}
			in.close();
			// The CRLF closes the file data before the next boundary line.
			out.write("\r\n".getBytes(ENCODING));
		}
		// The closing boundary carries the trailing "--" that ends the multipart body.
		out.write(("--" + boundary + "--\r\n").getBytes(ENCODING));
		out.flush();
		out.close();
		if (process != null) {
			// 100 is reported after the body is closed, even when total was zero.
			process.doProcess(100);
		}
	}

	private static String encode(String value) {
		try {
			// A null value is encoded as ""; an encoding failure also yields "".
			return URLEncoder.encode(value == null ? "" : value, ENCODING);
		} catch (Exception e) {
			return "";
		}
	}
}
