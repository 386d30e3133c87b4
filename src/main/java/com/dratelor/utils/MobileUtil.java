/*
 * Static helpers for the OS version, the device model, the active network type and creating a
 * directory that may not exist yet.
 */
package com.dratelor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;

/**
 * 手机信息
 */
public class MobileUtil {

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	/**
	 * 网络类型："WIFI"、"MOBILE"等，无网络时为"NONE"
	 */
	public static String getNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network or a network that is not connected all give "NONE".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getTypeName();
	}

	/**
	 * 目录不存在时创建
	 */
	public static void createDirectory(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
