package com.youzan.sdk.http.engine;

// Stand-in for the shop web SDK's request error.
public class QueryError {

	private final String msg;

	public QueryError(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
