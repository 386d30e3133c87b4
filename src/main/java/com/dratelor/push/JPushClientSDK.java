/*
 * Static native bindings to the push library, which is loaded from jpush-jni when the class first
 * loads; init registers the handler that receives later push events.
 */
package com.dratelor.push;

public class JPushClientSDK {

	static {
		System.loadLibrary("jpush-jni");
	}

	public static native int JPUSH_InitSDK(String serveraddr,
			String localLogPath, JPushEventHandler handler);

	public static native void JPUSH_ReleaseSDK();

	public static native void JPUSH_EnableLog(int level, String path);

	public static native String JPUSH_GetVersion();

	public static native int JPUSH_Online(String dguid);

	public static native void JPUSH_Offline(int clienttype);
}
