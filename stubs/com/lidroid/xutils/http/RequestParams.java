// Working replacement of xUtils' RequestParams, written from the app's calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * The fields of a request: text fields and files, in the order they were first added. Adding a
 * name again replaces its value. With files the body goes as multipart/form-data, else url-encoded.
 */
public class RequestParams {

	private final String charset;
	private final LinkedHashMap<String, String> bodyParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset == null ? "UTF-8" : charset;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		for (NameValuePair pair : nameValuePairs) {
			addBodyParameter(pair.getName(), pair.getValue());
		}
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public String getCharset() {
		return charset;
	}

	public Map<String, String> getBodyParams() {
		return bodyParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	/** The text fields as name=value&... in this charset; a null value goes as empty. */
	public String toFormString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : bodyParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), charset)).append('=');
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}
}
