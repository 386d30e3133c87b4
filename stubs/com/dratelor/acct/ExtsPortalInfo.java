package com.dratelor.acct;

// Stand-in for the account service SDK: splash picture answer.
public class ExtsPortalInfo {
	public int latestVersion;
	public String url;
}
