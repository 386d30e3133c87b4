package com.dratelor.acct;

// Stand-in for the account service SDK: account properties (JAC_USER_GetProperty).
public class AcctProperty {
	public String user;
	public String old_user;
	public String nickname;
	public String phone;
	public String mail;
}
