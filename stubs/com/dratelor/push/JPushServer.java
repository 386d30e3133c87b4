package com.dratelor.push;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.acct.PushAlarmInfo;

// Stand-in for the push service side: an alarm message the account service stored goes to the client
// guid of its account, online through libjpush-jni (JPUSH_EVENT_PUSHDATA), else as an offline push.
public class JPushServer {

	static {
		System.loadLibrary("jpush-jni");
	}

	private static native int JPUSH_Deliver(String clientGuid, String data);

	/** Returns true if the message reached the client, online or offline. */
	public static boolean push(String clientGuid, PushAlarmInfo info) {
		if (clientGuid == null || clientGuid.length() == 0) {
			return false;
		}
		JSONObject msg = new JSONObject();
		msg.put("aguid", info.guid);
		msg.put("dguid", info.devGuid);
		msg.put("dname", info.devName);
		msg.put("asln", info.solution);
		msg.put("dcn", info.channel);
		msg.put("atype", info.type);
		msg.put("apic", info.picName);
		msg.put("avd", info.videoName);
		msg.put("atss", info.timeStr);
		msg.put("amsg", info.msg);
		if (JPUSH_Deliver(clientGuid, msg.toJSONString()) == 0) {
			return true;
		}
		// 客户端 guid 为 "#" + 离线推送 token
		JSONObject offline = new JSONObject();
		offline.put("parm", msg);
		return clientGuid.startsWith("#") && Jni.pushOffline(clientGuid.substring(1), offline.toJSONString());
	}
}
