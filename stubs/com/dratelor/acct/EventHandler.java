package com.dratelor.acct;

// Stand-in for the account service SDK: callback that keeps the session cache for the next JAC_InitSDK.
public interface EventHandler {
	void WriteCache(String content);
}
