/*
 * Runs one named request as a Callable on the calling thread and posts its outcome to a handler on
 * the main looper, which calls the ResponseListener there. Depending on the cache mode, cached
 * JSON may be delivered before or instead of the server call, or used as a fallback after an
 * error. A delayed timeout task reports error 1100 unless it is cancelled first. After every
 * message except start and cache-first, the handler ends the request through RequestHandler and
 * drops both listeners, so later messages are ignored. Set the cache and timeout options before
 * call() runs.
 */
package com.dratelor.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.acct.ClientSDK;
import com.dratelor.base.ActivityManager;
import com.dratelor.base.BaseActivity;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.SimpleTask;
import com.dratelor.commons.String2TimeUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.cache.CacheManager;

import java.util.concurrent.Callable;

public class RequestBuilder implements Callable<Void> {

	private static final String TAG = "JacJni";

	/**
	 * These codes share the handler's what values with the error codes 1000, 1001, 1002, 1003 and
	 * 1100, so new codes must not collide with them.
	 */
	private static final int MSG_REQUEST_START = 1;
	private static final int MSG_REQUEST_DONE = 2;
	private static final int MSG_REQUEST_DONE_USE_CACHE_ANYWAY = 3;
	private static final int MSG_REQUEST_DONE_USE_CACHE_ON_FAIL = 4;
	private static final int MSG_REQUEST_DONE_USE_CACHE_FIRST = 5;
	
	/**
	 * ON_FAIL reads the cache only after an error, ANYWAY returns cached data and skips the
	 * server, and FIRST delivers cached data and then still calls the server.
	 */
	public static final int USE_CACHE_ON_FAIL = 0;
	public static final int USE_CACHE_ANYWAY = 1;
	public static final int USE_CACHE_FIRST = 2;
	
	private String mRequestName;
	private String mSubTag;
	private InternalHandler mHandler = null;
	private OnRequestListener mRequestListener;
	private ResponseListener mResponseListener;
	private boolean isUseCache;
	private int mUseCacheType = USE_CACHE_ON_FAIL;
	/**
	 * Milliseconds; beginTimeout starts no timer when this is zero or negative.
	 */
	private int mTimeout = 60 * 1000;
	private SimpleTask mTimeoutTask = new SimpleTask() {

		@Override
		public void doInBackground() {
			// 空实现
		}

		// When onFinish is not cancelled, the request fails with timeout code 1100.
		@Override
		public void onFinish(boolean cancelled) {
			if (!cancelled) {
				doTimeout();
			}
		}
	};
	private long mRequestStartTime;
	private long mRequestEndTime;
	// 服务器接口返回的错误代码
	private int mServerErrorCode; 
	/**
	 * Set by doTimeout and checked after onWork returns, so a result that arrives after the
	 * timeout is dropped.
	 */
	private boolean isTimeout;

	public RequestBuilder(String requestName, ResponseListener rListener,
			OnRequestListener tListener) {
		// Added to every log line so that requests sharing a name can be told apart.
		mSubTag = String2TimeUtil.getCurrentTime();

		mRequestName = requestName;
		mRequestListener = tListener;
		mResponseListener = rListener;

		// Bound to the main looper, so listener callbacks run on the UI thread whatever thread
		// runs call().
		mHandler = new InternalHandler(Looper.getMainLooper());
	}

	@Override
	public Void call() throws Exception {
		printLog("Request start.", null);
		
		// The timer starts before the cache lookup, and a cache hit cancels it.
		beginTimeout();

		// 执行初始化操作
		if (mResponseListener instanceof ResponseExtendListener) {
			// The handler casts to ResponseExtendListener on MSG_REQUEST_START, so the start
			// message is sent only for that type.
			startRequest();
		}
		
		if (isUseCache && 
				(mUseCacheType == USE_CACHE_ANYWAY || mUseCacheType == USE_CACHE_FIRST)) {
			
			printLog("use cache.", null);
			String cacheResult = CacheManager.getInstance()
					.getCacheData(mRequestName);
			if (cacheResult != null) {
				printLog("cache is exist.", null);
				cancelTimeout(); // 终止超时任务
				if (mUseCacheType == USE_CACHE_ANYWAY) {
					printLog("use cache anyway, return result.", null);
					// Returns without calling the server; the handler finishes the request when it
					// handles message 3.
					handleRequestResult(MSG_REQUEST_DONE_USE_CACHE_ANYWAY, cacheResult);
					return null;
				} else {
					printLog("use cache first, execute server request.", null);
					// The flow falls through to the server call, and the handler keeps the request
					// open on message 5. The timer was already cancelled above, so this server
					// call runs with no timeout.
					handleRequestResult(MSG_REQUEST_DONE_USE_CACHE_FIRST, cacheResult);
				}
			} else {
				printLog("cache is not exist. execute server request.", null);
			}
		}
		
		// 0 means ready, 1000 means the SDK is still not initialised, 1001 means there is no
		// network.
		int errorCode = doCheck();
		if (errorCode != 0) {
			interceptError(errorCode, null);
		} else {
			// 执行Jni方法
			long jniMethodStartTime = System.currentTimeMillis();
			printLog("Server request, Jni method called start.", null);

			Object object = mRequestListener.onWork();

			printLog("Server request, Jni method called finish, Time:"
					+ calcTime(jniMethodStartTime, System.currentTimeMillis()),
					null);

			// After a timeout, error 1100 has already been posted, so the result is discarded.
			if (!isTimeout) {
				if (object == null) {
					interceptError(1002, null);
				} else {
					if (object instanceof Integer) {
						int flagInt = Integer.parseInt(object.toString());
						// A negative Integer is a server error code. For example, -10 becomes
						// mServerErrorCode -10 and takes the re-login path; a non-negative Integer
						// such as 0 succeeds as "0".
						if (flagInt < 0) {
							interceptError(1002, object);
							return null;
						}
					}
					
					cancelTimeout();
					String jsonStr = JSON.toJSONString(object);
					// 将请求结果保存到缓存
					if (isUseCache) {
						// The cache keeps the raw JSON, before processOriginData runs on it.
						CacheManager.getInstance().setCacheData(mRequestName,
								jsonStr);
					}
					handleRequestResult(MSG_REQUEST_DONE, jsonStr);
				}
			}
		}
		return null;
	}

	/**
	 * 取得请求名称
	 * @return
	 */
	public String getRequestName() {
		return mRequestName;
	}
	
	/**
	 *  是否使用缓存机制, 默认不使用
	 * @param isUseCache
	 */
	public void setUseCache(boolean isUseCache) {
		this.isUseCache = isUseCache;
	}
	
	/**
	 * 设置使用缓存机制的类型
	 * @param useCacheType
	 */
	public void setUseCacheType(int useCacheType) {
		this.mUseCacheType = useCacheType;
	}
	
	/**
	 * 超时设置，默认60秒
	 * @param timeout
	 */
	public void setTimeout(float timeout) {
		// Converts seconds to milliseconds, e.g. 2.5 gives 2500; 0 disables the timer.
		this.mTimeout = (int) (timeout * 1000);
	}
	

	private int doCheck() {
		// 检测是否初始化SDK
		if (!JacJni.getInstance().isInitSdk()) {
			printLog("General error:1000, retry init.", "E");
			// 尝试再次初始化
			JacJni.getInstance().initSdk();
			if (!JacJni.getInstance().isInitSdk())
			return 1000;
		}

		// 检测网络状态
		if (!NetWorkUtil.IsNetWorkEnable()) {
			return 1001;
		}
		return 0;
	}

	
	private void startRequest() {
		mHandler.obtainMessage(MSG_REQUEST_START).sendToTarget();
	}

	/**
	 * For a ResponseExtendListener, processOriginData replaces the payload, and fromCache is true
	 * for every flag except MSG_REQUEST_DONE. If it throws, message 1003 is posted and call()
	 * aborts with IllegalArgumentException.
	 */
	private void handleRequestResult(int flag, String resultData) {
		// 调用处理原始数据的方法
		if (mResponseListener instanceof ResponseExtendListener) {
			try {
				long executeStart = System.currentTimeMillis();
				boolean fromCache = flag == MSG_REQUEST_DONE ? false : true;
				if (fromCache) {
					printLog("[Cache] processOriginData execute start.", null);
				} else {
					printLog("[Server] processOriginData execute start", null);
				}
				resultData = ((ResponseExtendListener) mResponseListener)
						.processOriginData(resultData, fromCache);
				if (fromCache) {
					printLog("[Cache] processOriginData execute finish, Time:"
							+ calcTime(executeStart, System.currentTimeMillis()),
							 null);
				} else {
					printLog("[Server] processOriginData execute finish, Time:"
							+ calcTime(executeStart, System.currentTimeMillis()),
							 null);
				}
				
			} catch (Exception e) {
				printLog("Method processOriginData exception.", "E");
				mHandler.obtainMessage(1003,
						null).sendToTarget();
				e.printStackTrace();
				throw new IllegalArgumentException(
						"**Method processOriginData() Exception**");
			}
		}
		mHandler.obtainMessage(flag, resultData).sendToTarget();
	}

	/**
	 * Stops the timer and records the server code for 1002. In ON_FAIL mode cached data may
	 * replace the error; otherwise errorCode itself is posted as the message what, with object as
	 * its payload.
	 */
	private void interceptError(int errorCode, Object object) {
		// 终止超时
		cancelTimeout();

		// -10 重新登录标志
		boolean need_relogin = false;

		switch (errorCode) {
		case 1001:
		case 1000:
			printLog("General error:" + errorCode, "E");
			break;

		case 1100:
			printLog("Request execute timeout(> 1 minute).", "E");
			break;

		case 1002:
			if (object == null) {
				mServerErrorCode = ClientSDK.JAC_GetLastError();
				if (mServerErrorCode == -10) {
					need_relogin = true;
				}
				printLog("Object is NULL, Error is:" + mServerErrorCode, "E");
			} else {
				// Here object is the negative Integer passed from call().
				mServerErrorCode = Integer.parseInt(object.toString());
				if (mServerErrorCode < 0) {
					if (mServerErrorCode == -10) {
						need_relogin = true;
					}
					printLog("Result value < 0, Error is:" + mServerErrorCode, "E");
				}
			}
			break;
		default:
			printLog("##run switch " + "default" + " case.##", "E");
			break;
		}

		// A -10 re-login skips the cache fallback, so the listener gets the error and the login
		// dialog can appear.
		if (!need_relogin) {
			// 失败时取缓存数据
			if (isUseCache) {
				if (mUseCacheType == USE_CACHE_ON_FAIL) {
					String cacheResult = CacheManager.getInstance().getCacheData(mRequestName);
					if (cacheResult != null) {
						printLog("use cache on fail, cache is exist.", null);
						handleRequestResult(MSG_REQUEST_DONE_USE_CACHE_ON_FAIL, cacheResult);
						return;
					}
				}
			}
		}
		
		mHandler.obtainMessage(errorCode, object).sendToTarget();
	}

	// ------------- 超时设置 -------------------
	private void beginTimeout() {
		if (mTimeout > 0) {
			SimpleTask.postDelay(mTimeoutTask, mTimeout);
		}
		mRequestStartTime = System.currentTimeMillis();
	}

	private void endTimeout() {
		mRequestEndTime = System.currentTimeMillis();
		printLog("Request finish, Time:"
				+ calcTime(mRequestStartTime, mRequestEndTime), null);
	}

	// Timeout 超时
	private void doTimeout() {
		isTimeout = true;
		interceptError(1100, null);
	}

	/**
	 * The field is nulled after the first cancel, so later calls do nothing.
	 */
	private void cancelTimeout() {
		if (mTimeoutTask != null && !mTimeoutTask.isCancelled()) {
			mTimeoutTask.cancel();
			mTimeoutTask = null;
		}
	}
	// ---------------------------
	
	private void doRequestFinish() {
		// 结束计时
		endTimeout();
		// 子任务从缓存中清除
		RequestHandler.removeRequest(mRequestName);
		// 释放变量引用
		releaseListener();
	}
	
	/**
	 * The timeout path ends the request through cancelRequest rather than removeRequest.
	 */
	private void doCancelRequest() {
		// 结束计时
		endTimeout();
		// 子任务从缓存中清除
		RequestHandler.cancelRequest(mRequestName);
		// 释放变量引用
		releaseListener();
	}

	private class InternalHandler extends Handler {
		InternalHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// releaseListener nulls this when the request ends, so a late message, such as a
			// server result after a timeout, is ignored.
			if (mResponseListener == null) {
				// 请求已结束, 忽略后续消息
				return;
			}
			boolean shouldExecCallback = true; // 默认执行回调
			// The listener's enclosing class identifies the owning screen. Callbacks are skipped
			// while that Activity, or JVMainActivity for JVMyDeviceFragment, is finishing, but the
			// request is still ended below.
			Class outerClass = mResponseListener.getClass().getEnclosingClass();

			if (outerClass != null) {
				// 处理特殊情况[主页面子菜单页面]
				if (outerClass.getSimpleName().equals("JVMyDeviceFragment")) {
					Activity act = ActivityManager.getInstance().getActivityByClass(JVMainActivity.class);
					if (act != null && act.isFinishing()) {
						shouldExecCallback = false;
					}
				}
				
				if (outerClass.getSimpleName().endsWith("Activity")) {
					Activity act = ActivityManager.getInstance().getActivityByClass(outerClass);
					if (act != null && act.isFinishing()) {
						shouldExecCallback = false;
					}
				}
			}

			if (shouldExecCallback) {
				switch (msg.what) {
				case MSG_REQUEST_START:
					((ResponseExtendListener) mResponseListener).onStart();
					break;

				case 1001:
				case 1000:
				case 1100:
				case 1003:
					mResponseListener.onError(msg.what, Error.getErrorMsg(msg.what));
					break;

				case 1002:
					// Reports the server code, not 1002. For -10, unless the isFromGuest flag is
					// set, the current activity is cast to BaseActivity to show a login dialog.
					mResponseListener.onError(mServerErrorCode, Error.getErrorMsg(mServerErrorCode));
					// 处理-10重新登录
					if (mServerErrorCode == -10 && !MySharedPreference.getBoolean("isFromGuest", false)) {
						Activity act = ActivityManager.getInstance().currentActivity();
						((BaseActivity)act).createLoginDialog();
					}
					break;

				case MSG_REQUEST_DONE:
				case MSG_REQUEST_DONE_USE_CACHE_ANYWAY:
				case MSG_REQUEST_DONE_USE_CACHE_ON_FAIL:
				case MSG_REQUEST_DONE_USE_CACHE_FIRST:
					// Codes 3, 4 and 5 all mean the data came from the cache.
					boolean fromCache = msg.what == MSG_REQUEST_DONE ? false
							: true;
					mResponseListener.onSuccess((String) msg.obj, fromCache);
					break;
				default:
					break;
				}
			} else {
				printLog(
						"outer class["
								+ outerClass.getSimpleName()
								+ "]isFinishing, not execute callback.", "E");
			}

			// 除开始消息外, 处理完消息后结束请求
			if (msg.what != MSG_REQUEST_START) {
				// MSG_REQUEST_DONE_USE_CACHE_FIRST 之后还会有服务器请求结果, 此时不结束请求
				if(msg.what == 1100){
					doCancelRequest();
				} else if (msg.what != MSG_REQUEST_DONE_USE_CACHE_FIRST) {
					doRequestFinish();
				}
			}
		}
	}
	
	/**
	 * 计算耗时
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	private String calcTime(long startTime, long endTime) {
		// Example: 125430 ms gives min 2, s 5, ms 430 and returns "2m5s430ss". Days and hours are
		// computed but left out of the string.
		long time = endTime - startTime;
		long day = time / (1000 * 60 * 60 * 24);
		long hour = time / (1000 * 60 * 60) - (day * 24);
		long min = time / (1000 * 60) - (day * 24 * 60) - (hour * 60);
		long s = time / (1000) - (day * 24 * 60 * 60) - (hour * 60 * 60)
				- (min * 60);
		long ms = time - (day * 24 * 60 * 60 * 1000) - (hour * 60 * 60 * 1000)
				- (min * 60 * 1000) - (s * 1000);
		return min + "m" + s + "s" + ms + "ss";
	}

	/**
	 * 打印日志
	 * 
	 * @param log
	 * @param level
	 */
	private void printLog(String log, String level) {
		// A level of "E" logs as an error; null or any other level logs as verbose.
		if (TextUtils.equals(level, "E")) {
			MyLog.e(TAG, "[Error][" + mRequestName + "_" + mSubTag + "] " + log);
		} else {
			MyLog.v(TAG, "[" + mRequestName + "_" + mSubTag + "] " + log);
		}
	}

	/**
	 * 释放监听器变量
	 */
	private void releaseListener() {
		mResponseListener = null;
		mRequestListener = null;
	}

	public interface OnRequestListener<T> {
		/**
		 * Runs on the thread that runs call(). Null means failure, a negative Integer is an error
		 * code, and any other result is serialised to JSON.
		 */
		public T onWork();
	}
}
