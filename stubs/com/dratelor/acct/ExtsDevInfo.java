package com.dratelor.acct;

// Stand-in for the account service SDK: device firmware query.
public class ExtsDevInfo {
	public String deviceVersion;
	public int deviceType;
	public int deviceSubType;
}
