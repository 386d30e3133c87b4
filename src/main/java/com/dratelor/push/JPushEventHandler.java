/*
 * Callback the native push library invokes with an event code and its payload.
 */
package com.dratelor.push;

public interface JPushEventHandler {
	void OnPushEvent(int code, String data);
}
