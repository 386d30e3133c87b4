/*
 * Starts WakeLockService on any broadcast this receiver gets, ignoring the intent's action and
 * extras.
 */
package com.dratelor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JVWakeLockServiceReceiver extends BroadcastReceiver {

	private static final String TAG = "OfflineService";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, WakeLockService.class);
		context.startService(i);
	}
}
