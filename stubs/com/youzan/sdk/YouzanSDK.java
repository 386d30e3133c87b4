package com.youzan.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

// Stand-in for the shop web SDK's session calls: no shop server here, the user session is kept in
// process; registration answers on the main thread as the SDK's asynchronous call would.
public class YouzanSDK {

	private static YouzanUser sUser;

	public static void asyncRegisterUser(final YouzanUser user, final OnRegister callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user == null || TextUtils.isEmpty(user.userId)) {
					callback.onFailed(new QueryError("user id is empty"));
				} else {
					synchronized (YouzanSDK.class) {
						sUser = user;
					}
					callback.onSuccess();
				}
			}
		});
	}

	public static synchronized void userLogout(Context context) {
		sUser = null;
	}
}
