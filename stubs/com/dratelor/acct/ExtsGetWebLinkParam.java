package com.dratelor.acct;

// Stand-in for the account service SDK: web link query (linkNameList: names split by ',', empty = all).
public class ExtsGetWebLinkParam {
	public int language;
	public String product;
	public String linkNameList;
}
