package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

// Stand-in for the analytics SDK's reporting calls: there is no analytics server, events are dropped.
public class StatService {

	public static void startStatService(Context ctx, String appKey, String sdkVersion) throws MtaSDkException {
	}

	public static void startNewSession(Context ctx) {
	}

	public static void onResume(Context ctx) {
	}

	public static void onPause(Context ctx) {
	}

	public static void reportError(Context ctx, String error) {
	}

	public static void reportException(Context ctx, Throwable e) {
	}

	public static void reportAppMonitorStat(Context ctx, StatAppMonitor monitor) {
	}

	public static void trackCustomEvent(Context ctx, String eventId, String... args) {
	}

	public static void trackCustomKVEvent(Context ctx, String eventId, Properties prop) {
	}

	public static void trackCustomBeginEvent(Context ctx, String eventId, String... args) {
	}

	public static void trackCustomEndEvent(Context ctx, String eventId, String... args) {
	}

	public static void trackCustomBeginKVEvent(Context ctx, String eventId, Properties prop) {
	}

	public static void trackCustomEndKVEvent(Context ctx, String eventId, Properties prop) {
	}
}
