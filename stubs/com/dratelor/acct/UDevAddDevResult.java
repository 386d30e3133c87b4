package com.dratelor.acct;

// Stand-in for the account service SDK: result of one device of a batch add (0 ok, else the error code).
public class UDevAddDevResult {
	public String guid;
	public int result;
}
