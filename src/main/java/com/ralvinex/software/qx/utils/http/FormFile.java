/*
 * Holds one multipart file part: writeMultipart puts the parameter name and file name into the
 * Content-Disposition header, the content type into the part header, and uses the file's length
 * for the progress total.
 */
package com.ralvinex.software.qx.utils.http;

import java.io.File;

/**
 * 上传的文件：文件名、文件、表单字段名、内容类型
 */
public class FormFile {

	private String filename;
	private File file;
	private String parameterName;
	private String contentType;

	public FormFile(String filename, File file, String parameterName, String contentType) {
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
