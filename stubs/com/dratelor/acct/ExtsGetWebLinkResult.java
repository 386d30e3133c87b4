package com.dratelor.acct;

// Stand-in for the account service SDK: one web link.
public class ExtsGetWebLinkResult {
	public String linkName;
	public String linkUrl;
}
