/*
 * Error type that SimpleRequest hands to Volley error listeners. It carries an app error code, a
 * display message, and a flag saying whether Volley itself reported the failure. Codes 1000 to
 * 1002 are produced locally, while other codes are parsed from the server's errorCode field.
 */
package com.dratelor.request.web;

import com.android.volley.VolleyError;

public class RequestError extends VolleyError {

	/** 错误码-返回数据格式异常 */
	public static final int ERROR_CODE_RESPONSE_FORMAT = 1000;
	/** 错误码-网络请求超时 */
	public static final int ERROR_CODE_REQUEST_TIMEOUT = 1001;
	/** 错误码-请求返回bitmap为null */
	public static final int ERROR_CODE_REQUEST_PIC_ISNULL = 1002;

	public static final int ERROR_CODE_RESPONSE_WEB_407 = 407;
	public static final int ERROR_CODE_RESPONSE_WEB_601 = 601;
	public static final int ERROR_CODE_RESPONSE_WEB_602 = 602;
	public static final int ERROR_CODE_RESPONSE_WEB_603 = 603;
	public static final int ERROR_CODE_RESPONSE_WEB_604 = 604;

	/** 错误码 */
	private int mErrorCode;
	/** 错误信息 */
	private String mErrorMessage;
	/** 是否Volley的错误 */
	private boolean isVolleyError;

	/**
	 * Leaves the error code at 0. The message is kept only in mErrorMessage, because the implicit
	 * super() call leaves getMessage() null, so callers must read getErrorMessage().
	 */
	public RequestError(String message, boolean isVolleyError) {
		this.mErrorMessage = message;
		this.isVolleyError = isVolleyError;
	}

	public RequestError(int errorCode, String message, boolean isVolleyError) {
		this.mErrorCode = errorCode;
		this.mErrorMessage = message;
		this.isVolleyError = isVolleyError;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public boolean isVolleyError() {
		return isVolleyError;
	}

}
