package com.dratelor.request.web;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.retropro.temp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a Volley error into a user-facing string.
 */
public class VolleyErrorHelper {
	/**
	 * Returns appropriate message which is to be displayed to the user against
	 * the specified error object.
	 *
	 * @param error
	 * @param context
	 * @return
	 */
	public static String getMessage(Object error, Context context) {

		// Checked first: a timeout is shown as the server-down message, not as a network failure.
		if (error instanceof TimeoutError) {

			return context.getResources().getString(R.string.custom_error_server_down);

		} else if (isServerProblem(error)) {

			return handleServerError(error, context);

		} else if (isNetworkProblem(error)) {

			return context.getResources().getString(R.string.custom_error_no_internet);

		}

		return context.getResources().getString(R.string.custom_error_normal);

	}

	/**
	 * Determines whether the error is related to network
	 * 
	 * @param error
	 * @return
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	/**
	 * Determines whether the error is related to server
	 * 
	 * @param error
	 * @return
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	/**
	 * Handles the server error, tries to determine whether to show a stock
	 * message or to show a message retrieved from the server.
	 * 
	 * @param err
	 * @param context
	 * @return
	 */
	private static String handleServerError(Object err, Context context) {
		VolleyError error = (VolleyError) err;

		// An AuthFailureError or ServerError may carry no response. That case falls back to the
		// generic message.
		NetworkResponse response = error.networkResponse;
		if (response != null) {
			switch (response.statusCode) {
				case 404:
				case 422:
				case 401:
					// For 401, 404 and 422 the body is parsed as a flat string map, and its
					// "error" field is shown when present. Otherwise the Volley message is
					// returned, or the generic message when that is null or empty.
					try {
						HashMap<String, String> result = (HashMap<String, String>) JSON.parseObject(
								new String(response.data),
								new TypeReference<Map<String, String>>() {

								}.getType());
						if (result != null && result.containsKey("error")) {
							return result.get("error");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// invalid request
					String message = error.getMessage();
					if (message == null || message.isEmpty()) {
						return context.getResources().getString(R.string.custom_error_normal);
					}
					return message;

				// Any other status, such as 500, shows the server-down message.
				default:
					return context.getResources().getString(R.string.custom_error_server_down);
			}
		}
		return context.getResources().getString(R.string.custom_error_normal);
	}
}
