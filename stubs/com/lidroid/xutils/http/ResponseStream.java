// Working replacement of xUtils' ResponseStream, written from the app's calls: the answer of a synchronous request.
package com.lidroid.xutils.http;

public class ResponseStream {

	private final int statusCode;
	private final String body;

	public ResponseStream(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String readString() {
		return body;
	}
}
