package com.dratelor.acct;

// Stand-in for the account service SDK: app version answer (releaseNote lines split by '&').
public class ExtsAppVersionInfo {
	public int latestVersion;
	public String downloadUrl;
	public String fullVersionName;
	public int mandatory;
	public String releaseNote;
}
