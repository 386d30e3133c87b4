/*
 * Singleton bridge between the native push library and the UI. Init registers this instance as the
 * event handler. Push-data events whose dguid names a known device are posted to a main-thread
 * handler, which passes the raw payload to the current activity. Online and offline calls go
 * straight to the native library.
 */
package com.dratelor.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.ActivityManager;
import com.dratelor.base.BaseActivity;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.consts.AppConsts;
import com.dratelor.push.JPushClientSDK;
import com.dratelor.push.JPushConstValue;
import com.dratelor.push.JPushEventHandler;

/**
 * JPush 的Jni
 * 
 *
 */
public class JPushJni implements JPushEventHandler {
	
	private static final String TAG = "JPushJni";
	
	/**
	 * True only after an init that returned 0; release clears it.
	 */
	private boolean isInitSdk;
	
	private InternalHandler mHandler = null;
	
    /**
     * The holder class creates the instance lazily on the first getInstance call, and class
     * loading ensures it is constructed only once.
     */
    private static class SingletonLoader {  
        private static final JPushJni INSTANCE = new JPushJni();  
    } 

	private JPushJni() {
		setDefaultValue();
    }
	
    public static JPushJni getInstance() {  
        return SingletonLoader.INSTANCE;  
    }
    
    private void setDefaultValue() {
    	// The handler is bound to the main looper, so pushes are handled on the UI thread
    	// whichever thread raised the event.
    	mHandler = new InternalHandler(Looper.getMainLooper());
    }
    
	/**
	 * 初始化
	 */
	public void initSdk() {
		int ret = JPushClientSDK.JPUSH_InitSDK(mServerUrl_oversea, AppConsts.LOG_PUSH_TEMP_PATH, this);
		String version = JPushClientSDK.JPUSH_GetVersion();
		MyLog.v(TAG, "jpush initSdk:" + ret + ", version:" + version);
		// Debug-level native logging is enabled after every init, whatever the init result.
		enableLog(JPushConstValue.JPUSH_LOGLEVEL_DEBUG);
		isInitSdk = ret == 0;
	}
	
	public void releaseSdk() {
		JPushClientSDK.JPUSH_ReleaseSDK();
		isInitSdk = false;
		MyLog.v(TAG, "jpush releaseSdk");
	}
	
	public void enableLog(int level) {
		JPushClientSDK.JPUSH_EnableLog(level, AppConsts.LOG_PUSH_PATH);
		MyLog.v(TAG, "jpush enableLog");
	}
	
	/**
	 * 登录推送服务器
	 */
	public void doOnline(String gcid) {
		JPushClientSDK.JPUSH_Online(gcid);
	}
	
	/**
	 * 登出推送服务器
	 */
	public void doOffline(int type) {
		JPushClientSDK.JPUSH_Offline(type);
	}
	
	@Override
	public void OnPushEvent(int event, String data) {
		MyLog.v(TAG, "event:" + event + ", push:" + data);
		
		switch(event) {
		case JPushConstValue.JPUSH_EVENT_ONLINEOK:
		case JPushConstValue.JPUSH_EVENT_ONLINEFAILED:
		case JPushConstValue.JPUSH_EVENT_OFFLINEOK:
			
			break;
		case JPushConstValue.JPUSH_EVENT_PUSHDATA:
			// The payload must be JSON with a dguid field; pushes for devices that DeviceUtil
			// cannot find are logged and dropped.
			if (!TextUtils.isEmpty(data)) {
				JSONObject json = JSON.parseObject(data);
				String dguid = json.getString("dguid");
				if (DeviceUtil.getDeviceByFullNo(dguid) == null) {
					MyLog.e(TAG, "Device[" + dguid +"] is not exist, not dispatch msg.");
					return;
				}
				Message msg = mHandler.obtainMessage();
				msg.obj = data;
				// The message goes to the front of the queue, so it runs before other pending
				// main-thread messages.
				mHandler.sendMessageAtFrontOfQueue(msg);
			} else {
				MyLog.e(TAG, "Msg is empty.");
			}
			break;
		}
	}
	
	public boolean isInitSdk() {
		return isInitSdk;
	}

	 private class InternalHandler extends Handler {
	        InternalHandler(Looper looper) {
	            super(looper);
	        }

	        public void handleMessage(Message msg) {
	        	// Delivery goes to whichever activity is current when the message runs; if there
	        	// is none, or it is finishing, the push is only logged.
	        	Activity atv = ActivityManager.getInstance().currentActivity();
	        	if (atv != null && !atv.isFinishing()) {
	        		((BaseActivity) atv).handlePushMsg((String)msg.obj);
	        	} else {
	        		MyLog.e(TAG, "no activity in stack.");
	        	}
	        }
	    }

	private final String mServerUrl_oversea = "http://acct-us.pushservice.example:6798/pub/push_servers";
}
