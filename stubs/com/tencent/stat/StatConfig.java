package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

// Stand-in for the analytics SDK's settings: accepted and dropped (no server); the terminal id (mid)
// is a random hex string made once and kept in the app's preferences; no online custom properties.
public class StatConfig {

	public static void init(Context ctx) {
	}

	public static synchronized String getMid(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("stat_config", Context.MODE_PRIVATE);
		String mid = prefs.getString("mid", null);
		if (mid == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			mid = sb.toString();
			prefs.edit().putString("mid", mid).apply();
		}
		return mid;
	}

	public static String getCustomProperty(String key) {
		return null;
	}

	public static void initNativeCrashReport(Context ctx, String tombstonesDir) {
	}

	public static void setAppKey(Context ctx, String appKey) {
	}

	public static void setAutoExceptionCaught(boolean caught) {
	}

	public static void setCustomUserId(Context ctx, String customId) {
	}

	public static void setDebugEnable(boolean enable) {
	}

	public static void setEnableConcurrentProcess(boolean enable) {
	}

	public static void setEnableSmartReporting(boolean enable) {
	}

	public static void setInstallChannel(String channel) {
	}

	public static void setMaxBatchReportCount(int count) {
	}

	public static void setMaxDaySessionNumbers(int count) {
	}

	public static void setMaxParallelTimmingEvents(int count) {
	}

	public static void setMaxReportEventLength(int length) {
	}

	public static void setMaxSendRetryCount(int count) {
	}

	public static void setMaxSessionStatReportCount(int count) {
	}

	public static void setMaxStoreEventCount(int count) {
	}

	public static void setSendPeriodMinutes(int minutes) {
	}

	public static void setSessionTimoutMillis(int millis) {
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
	}
}
