// Working replacement of xUtils' ResponseInfo, written from the app's calls.
package com.lidroid.xutils.http;

/** The answer to a request: its status code and its result (the body text, or the downloaded file). */
public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
