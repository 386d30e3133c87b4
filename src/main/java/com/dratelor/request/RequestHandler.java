package com.dratelor.request;

import com.dratelor.commons.SimpleTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the account SDK requests on worker threads, one per request, keyed by request name so a
 * request can be cancelled.
 */
public class RequestHandler {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private static final Map<String, Future<?>> sRequestMap = new ConcurrentHashMap<String, Future<?>>();

	public static void execute(RequestBuilder builder) {
		sRequestMap.put(builder.getRequestName(), sExecutor.submit(builder));
	}

	public static void execute(SimpleTask task) {
		sExecutor.execute(task);
	}

	/**
	 * 请求结束后移除
	 */
	public static void removeRequest(String requestName) {
		sRequestMap.remove(requestName);
	}

	/**
	 * 取消请求，正在执行的SDK调用被中断
	 */
	public static void cancelRequest(String requestName) {
		Future<?> future = sRequestMap.remove(requestName);
		if (future != null) {
			future.cancel(true);
		}
	}

	public static void cancelAllRequest() {
		for (String requestName : sRequestMap.keySet()) {
			cancelRequest(requestName);
		}
	}
}
