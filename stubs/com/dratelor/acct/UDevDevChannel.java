package com.dratelor.acct;

// Stand-in for the account service SDK: a channel of a device.
public class UDevDevChannel {
	public int chnNo;
	public String chnName;
}
