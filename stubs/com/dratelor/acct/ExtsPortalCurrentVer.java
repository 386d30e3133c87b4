package com.dratelor.acct;

// Stand-in for the account service SDK: splash picture query.
public class ExtsPortalCurrentVer {
	public String product;
	public int currentVersion;
	public int clientType;
	public int language;
	public int picSize;
}
