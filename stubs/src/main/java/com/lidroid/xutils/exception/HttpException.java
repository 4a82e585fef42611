// Stand-in for xUtils 2's HttpException (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	// HTTP 状态码；网络错误时为 0
	public int getExceptionCode() {
		return exceptionCode;
	}
}
