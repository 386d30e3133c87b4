package com.dratelor.acct;

// Stand-in for the account service SDK: an alarm message of a device.
public class PushAlarmInfo {
	public String guid;
	public String devGuid;
	public String devName;
	public int solution;
	public int channel;
	public int type;
	public String picName;
	public String videoName;
	public String timeStr;
	public String msg;
	public int isRead;
}
