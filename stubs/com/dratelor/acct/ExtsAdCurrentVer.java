package com.dratelor.acct;

// Stand-in for the account service SDK: ad list query.
public class ExtsAdCurrentVer {
	public int language;
	public String product;
	public int clientType;
	public int currentVersion;
}
