/*
 * Static wrappers that forward each call to the MTA SDK, either StatService for sessions, errors
 * and custom events or StatConfig for settings, and hold no state of their own. initMta is the
 * entry point: it initializes StatConfig, starts the service with KEY and then turns on native
 * crash reporting using the directory in AppConsts. The begin and end timed-event calls bracket
 * one event by its event id. Setters such as setAppKey are plain pass-throughs, so their timing
 * relative to initMta is up to the caller.
 */
package com.dratelor.mta;

import android.content.Context;
import android.util.Log;

import com.dratelor.consts.AppConsts;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * MTA管理类、初始化MTA及其他设置
 */
public class MTAManager {
	private static final String TAG = "MTAManager";

	/**
	 * App key passed to startStatService in initMta.
	 */
	private static final String KEY = "YOUR_MTA_APP_KEY";

	/**
	 * Integer codes for report strategies, apart from the StatReportStrategy enum that
	 * setStatSendStrategy takes.
	 */
	protected static final int INSTANT = 1; // 实时上报

	protected static final int ONLY_WIFI = 2;
	
	protected static final int BATCH = 3; // 批量上报

	protected static final int APP_LAUNCH = 4;

	protected static final int DEVELOPER = 5; 
	
	protected static final int PERIOD = 6; // 周期性上报
	
	/**
	 * 初始化MTA服务
	 */
	public static void initMta(Context ctx) {
		// 初始化并启动MTA
		StatConfig.init(ctx);
		
		// A failed start is only logged, and the native crash setup below still runs afterwards.
		try {
			StatService.startStatService(ctx, KEY, "2.1.0");
		} catch (MtaSDkException e) {
			Log.e(TAG, "initMta failed!");
			// MTA初始化失败
			e.printStackTrace();
		}
		
		initNativeCrashReport(ctx, AppConsts.MTA_NATIVE_PATH);
	}

	/**
	 * 设置session过期时间，单位是毫秒。
	 * @param millis 过期时间
	 */
	protected static void setSessionTimeMillis(int millis) {
		// Same StatConfig call as setSessionTimoutMillis further down, so either method sets the
		// session timeout.
		StatConfig.setSessionTimoutMillis(millis);
	}

	/**
	 * 开启一次新的session记录
	 */
	protected static void startNewSession(Context ctx) {
		StatService.startNewSession(ctx);
	}

	/**
	 * 错误日志数据上报
	 * @param errorLog
	 */
	protected static void reportError(Context ctx,String errorLog) {
		StatService.reportError(ctx, errorLog);
	}

	/**
	 * Throwable数据上报
	 */
	protected static void reportException(Context ctx, Throwable e) {
		StatService.reportException(ctx, e);
	}

	/**
	 * 是否自动上报Crash日志
	 */
	protected static void setAutoExceptionCaught(boolean isAutoExceptionCaught) {
		StatConfig.setAutoExceptionCaught(isAutoExceptionCaught);
	}

	/**
	 * 开启native线程监控
	 */
	protected static void initNativeCrashReport(Context ctx,String tombstones_dir) {
		StatConfig.initNativeCrashReport(ctx, tombstones_dir);
	}

	/**
	 * 上报自定义事件(带属性)
	 * */
	public static void trackCustomKVEvent(Context ctx, String event_id,
			Properties prop) {
		StatService.trackCustomKVEvent(ctx, event_id, prop);
	}
	
	/**
	 * This varargs overload reports through trackCustomEvent, sending plain string arguments
	 * instead of a Properties map.
	 */
	public static void trackCustomKVEvent(Context ctx, String event_id,
			String ... args) {
		StatService.trackCustomEvent(ctx, event_id, args);
	}
	
	
	/**
	 * 计时事件，开始计时(带属性)
	 */
	public static void trackCustomBeginKVEvent(Context ctx, String event_id,
			Properties prop) {
		StatService.trackCustomBeginKVEvent(ctx, event_id, prop);
	}

	/**
	 * Ends the timed event started by trackCustomBeginKVEvent for the same event id.
	 */
	public static void trackCustomEndKVEvent(Context ctx, String event_id,
			Properties prop) {
		StatService.trackCustomEndKVEvent(ctx, event_id, prop);
	}
	
	/**
	 * String-argument form of a timed event start, paired with trackCustomEndEvent.
	 */
	public static void trackCustomBeginEvent(Context ctx, String event_id, String ... args) {
		StatService.trackCustomBeginEvent(ctx, event_id, args);
	}

	public static void trackCustomEndEvent(Context ctx, String event_id,
			String ... args) {
		StatService.trackCustomEndEvent(ctx, event_id, args);
	}
	

	/**
	 * 自定义监控
	 * */
	protected static void reportAppMonitorStat(Context ctx, StatAppMonitor monitor) {
		StatService.reportAppMonitorStat(ctx, monitor);
	}

	
	/**
	 * 获取MTA记录的终端标识
	 */
	public static String getMid(Context ctx) {
		return StatConfig.getMid(ctx);
	}

	/**
	 * 设置MTA发送策略
	 * 
	 * @param strategy
	 */
	protected static void setStatSendStrategy(StatReportStrategy strategy) {
		StatConfig.setStatSendStrategy(strategy);
	}

	/**
	 * 启动自动策略
	 * 
	 * @param isEnable
	 */
	protected static void setEnableSmartReporting(boolean isEnable) {
		StatConfig.setEnableSmartReporting(isEnable);
	}

	/**
	 * 瞬时保存到文件中,单位条
	 * 
	 * @param cnt
	 */
	protected static void setMaxStoreEventCount(int cnt) {
		StatConfig.setMaxStoreEventCount(cnt);
	}

	/**
	 * 批量发送最大条数
	 * 
	 * @param cnt
	 */
	protected static void setEnableSmartReporting(int cnt) {
		// Despite its name, this int overload sets the maximum batch report count, not smart
		// reporting.
		StatConfig.setMaxBatchReportCount(cnt);
	}

	/**
	 * 周期性发送时间间隔，单位：分钟，在setStatSendStrategy(StatReportStrategy.PERIOD)时使用
	 * 
	 * @param minutes
	 */
	protected static void setSendPeriodMinutes(int minutes) {
		StatConfig.setSendPeriodMinutes(minutes);
	}

	/**
	 * 调试模式
	 */
	public static void setDebugEnable(boolean enable) {
		StatConfig.setDebugEnable(enable);
	}

	/**
	 * 设置session过期时间
	 * 
	 * @param time
	 */
	protected static void setSessionTimoutMillis(int time) {
		StatConfig.setSessionTimoutMillis(time);
	}

	/**
	 * 设置日志发送失败策略
	 * */
	protected static void setMaxSendRetryCount(int maxRetryCount) {
		StatConfig.setMaxSendRetryCount(maxRetryCount);
	}

	/**
	 * 设置最大计时事件数
	 * 
	 * @param max 最大事件数
	 */
	protected static void setMaxParallelTimmingEvents(int max) {

		StatConfig.setMaxParallelTimmingEvents(max);
	}

	/**
	 * 设置渠道号
	 * 
	 * @param installChannel
	 *            渠道号
	 */
	protected static void setInstallChannel(String installChannel) {
		StatConfig.setInstallChannel(installChannel);
	}

	/**
	 * 
	 * 如果appkey要更换，需要在之前调用
	 * 
	 * @param appkey
	 */
	protected static void setAppKey(Context ctx, String appkey) {
		StatConfig.setAppKey(ctx, appkey);
	}

	
	/**
	 * The following setters are direct pass-throughs to the StatConfig setting of the same name,
	 * with no range checks here.
	 */
	protected static void setMaxSessionStatReportCount(int maxSessionStatReportCount) {
		StatConfig.setMaxSessionStatReportCount(maxSessionStatReportCount);
	}
	
	
	protected static void setMaxDaySessionNumbers(int maxDaySessionNumbers) {
		StatConfig.setMaxDaySessionNumbers(maxDaySessionNumbers);
	}
	
	
	protected static void setMaxReportEventLength(int maxReportEventLength) {
		StatConfig.setMaxReportEventLength(maxReportEventLength);
	}
	
	protected static void setEnableConcurrentProcess(boolean enableConcurrentProcess) {
		StatConfig.setEnableConcurrentProcess(enableConcurrentProcess);
	}
	
	/**
	 * Takes a Context, unlike most setters, because StatConfig.setCustomUserId needs one.
	 */
	protected static void setCustomUserId(Context ctx, String customId) {
		StatConfig.setCustomUserId(ctx, customId);
	}
}
