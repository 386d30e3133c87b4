package com.dratelor.acct;

import com.alibaba.fastjson.JSONArray;

// Stand-in for the account service SDK: ad list answer.
public class ExtsAdList {
	public int latestVersion;
	public JSONArray adList;
}
