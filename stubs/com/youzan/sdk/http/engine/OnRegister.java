package com.youzan.sdk.http.engine;

// Stand-in for the shop web SDK's user registration callback.
public interface OnRegister {

	void onFailed(QueryError error);

	void onSuccess();
}
