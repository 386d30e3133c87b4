package com.dratelor.request;

/**
 * Result of an account SDK request, delivered on the main thread.
 */
public interface ResponseListener {

	/**
	 * @param result  the result as JSON
	 * @param isCache true when the result came from the cache
	 */
	void onSuccess(String result, boolean isCache);

	void onError(int code, String msg);
}
