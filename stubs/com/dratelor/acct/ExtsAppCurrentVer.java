package com.dratelor.acct;

// Stand-in for the account service SDK: app version query.
public class ExtsAppCurrentVer {
	public String product;
	public int language;
	public int currentVersion;
	public int clientType;
}
