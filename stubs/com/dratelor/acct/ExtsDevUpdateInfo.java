package com.dratelor.acct;

// Stand-in for the account service SDK: device firmware answer.
public class ExtsDevUpdateInfo {
	public String version;
	public String description;
	public int fileSize;
	public String releaseNote;
	public String url;
}
