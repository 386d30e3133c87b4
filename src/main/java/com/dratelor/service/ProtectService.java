/*
 * Starts WakeLockService again on each start request, then stops itself. It returns
 * START_NOT_STICKY, so the system won't recreate it on its own.
 */
package com.dratelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dratelor.commons.MyLog;

/**
 * 守护服务：WakeLockService 被销毁时启动本服务，由它重新拉起 WakeLockService 后结束自己
 */
public class ProtectService extends Service {

	private static final String TAG = "ProtectService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.v(TAG, "restart WakeLockService");
		startService(new Intent(this, WakeLockService.class));
		// stopSelf(startId) stops the service only if no newer start request has arrived in the
		// meantime.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
