package com.dratelor.acct;

// Stand-in for the account service SDK: online state of a device (1 online).
public class ExtsDevOnlineInfo {
	public String guid;
	public int isOnline;
}
