package com.dratelor.acct;

// Stand-in for the account service SDK: a device's settings in the account.
public class UDevDevConfig {
	public String nickname;
	public String user;
	public String pwd;
	public String ip;
	public int port;
	public int linkMode;
	public int tcpMode;
	public String bindTime;
}
