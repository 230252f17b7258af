// Working replacement of xUtils' HttpException, written from the app's calls.
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status code (0 when no answer came) and the cause. */
public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
