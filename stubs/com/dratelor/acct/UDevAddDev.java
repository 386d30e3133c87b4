package com.dratelor.acct;

// Stand-in for the account service SDK: one device of a batch add.
public class UDevAddDev {
	public String szGuid;
	public String szUser;
	public String szPwd;
	public int nChSum;
	public String szDnick;
}
