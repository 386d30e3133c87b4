/*
 * Maps error codes to messages: codes below 1000 come from the native account SDK, and all others
 * come from string resources named by their code.
 */
package com.dratelor.request;

import com.dratelor.acct.ClientSDK;

public class Error {
	
	public final static int ERROR_CODE_NOT_INIT = 1000;

	public final static int ERROR_CODE_NET_DISABLE = 1001;

	public final static int ERROR_CODE_RESULT_ERROR = 1002;

	public final static int ERROR_CODE_PROCESS_DATA = 1003;
	
	public final static int ERROR_CODE_TIMEOUT = 1100;
	
	public static String getErrorMsg(int errorCode) {
		if (errorCode < ERROR_CODE_NOT_INIT) {
			return ClientSDK.JAC_GetErrInfo(errorCode, 0);
		} else {
			// For example, 1100 looks up the resource error_code_1100.
			return ResourcesHelper.getString("error_code_" + errorCode);
		}
	}
}
