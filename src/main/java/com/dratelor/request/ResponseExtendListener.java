package com.dratelor.request;

/**
 * Adds a start callback (main thread) and a hook on the raw result, which runs on the worker
 * thread before onSuccess.
 */
public interface ResponseExtendListener extends ResponseListener {

	void onStart();

	/**
	 * @return the data then passed to onSuccess
	 */
	String processOriginData(String data, boolean isCache);
}
