package com.dratelor.acct;

// Stand-in for the account service SDK: a device bound to the account.
public class UDevDevProperty {
	public String guid;
	public UDevDevConfig devConfig;
	public int type;
	public int product;
	public String productString;
	public String softVer;
	public int cloudVer;
	public int wifi;
}
