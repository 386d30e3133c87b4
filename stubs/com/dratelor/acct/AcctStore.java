package com.dratelor.acct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dratelor.push.JPushServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the account service SDK: the file-backed store behind ClientSDK, kept in
// <dratelor.acct.dir>/store.json (default <java.io.tmpdir>/dratelor-acct); all access holds the ClientSDK lock.
public class AcctStore {

	public static class Account {
		public String id;
		public String mail;
		public String phone;
		public String salt;
		public String pwdHash;
		public String nickname = "";
		public String clientGuid;
		public int alarmFlag = 1;
		public List<UDevDevProperty> devices = new ArrayList<UDevDevProperty>();
		public Map<String, List<UDevDevChannel>> channels = new HashMap<String, List<UDevDevChannel>>();
		public Map<String, List<PushAlarmInfo>> alarms = new HashMap<String, List<PushAlarmInfo>>();
	}

	public static class SecCode {
		public String code;
		public long expiry;
	}

	public static class Data {
		public int nextId = 10001;
		public long nextAlarm = 1;
		public List<Account> accounts = new ArrayList<Account>();
		public Map<String, String> sessions = new HashMap<String, String>(); // token -> account id
		public Map<String, SecCode> codes = new HashMap<String, SecCode>(); // usage:target -> code
		public List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	}

	private static Data sData;

	static File dir() {
		File dir = new File(System.getProperty("dratelor.acct.dir",
				System.getProperty("java.io.tmpdir") + File.separator + "dratelor-acct"));
		dir.mkdirs();
		return dir;
	}

	static File outbox() {
		return new File(System.getProperty("dratelor.acct.outbox",
				new File(dir(), "outbox.txt").getPath()));
	}

	static Data data() {
		if (sData == null) {
			File file = new File(dir(), "store.json");
			try {
				sData = file.exists() ? JSON.parseObject(new String(Files.readAllBytes(file.toPath()),
						StandardCharsets.UTF_8), Data.class) : null;
			} catch (Exception e) {
				// 损坏的文件改名保留, 从空库开始
				log("store unreadable (" + e + "), kept as store.json.bad");
				file.renameTo(new File(dir(), "store.json.bad"));
			}
			if (sData == null) {
				sData = new Data();
			}
		}
		return sData;
	}

	static void save() {
		File tmp = new File(dir(), "store.json.tmp");
		try {
			Files.write(tmp.toPath(), JSON.toJSONString(sData, SerializerFeature.PrettyFormat,
					SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), new File(dir(), "store.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			log("store not saved: " + e);
		}
	}

	/** Optional <dir>/exts.json: app, portal, ads, webLinks, devUpdates answers; null if absent. */
	static JSONObject exts() {
		File file = new File(dir(), "exts.json");
		if (!file.exists()) {
			return null;
		}
		try {
			return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			log("exts.json unreadable: " + e);
			return null;
		}
	}

	static void append(File file, String line) {
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.out.println("[acct] cannot write " + file + ": " + e);
		}
	}

	static void log(String msg) {
		System.out.println("[acct] " + msg);
		ClientSDK.logToFile(msg);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static UDevDevProperty findDevice(Account acc, String guid) {
		for (UDevDevProperty dev : acc.devices) {
			if (dev.guid.equals(guid)) {
				return dev;
			}
		}
		return null;
	}

	/**
	 * A device raised an alarm: stored for every account holding the device whose alarm flag is on, and
	 * pushed to that account's client (JPushServer).
	 * timeStr yyyyMMddHHmmss, null = now. Returns the message, or null if no account took it.
	 */
	public static PushAlarmInfo addAlarm(String devGuid, int channel, int type, String picName,
			String videoName, String timeStr, String msg) {
		synchronized (ClientSDK.class) {
			Data data = data();
			String aguid = String.valueOf(data.nextAlarm++);
			PushAlarmInfo taken = null;
			for (Account acc : data.accounts) {
				UDevDevProperty dev = findDevice(acc, devGuid);
				if (dev == null || acc.alarmFlag == 0) {
					continue;
				}
				PushAlarmInfo info = new PushAlarmInfo();
				info.guid = aguid;
				info.devGuid = devGuid;
				info.devName = dev.devConfig.nickname;
				info.channel = channel;
				info.type = type;
				info.picName = picName == null ? "" : picName;
				info.videoName = videoName == null ? "" : videoName;
				info.timeStr = timeStr == null ? now("yyyyMMddHHmmss") : timeStr;
				info.msg = msg == null ? "" : msg;
				List<PushAlarmInfo> list = acc.alarms.get(devGuid);
				if (list == null) {
					list = new ArrayList<PushAlarmInfo>();
					acc.alarms.put(devGuid, list);
				}
				list.add(info);
				taken = info;
				JPushServer.push(acc.clientGuid, info);
			}
			save();
			log("alarm " + aguid + " of " + devGuid + (taken == null ? " taken by no account" : " stored"));
			return taken;
		}
	}
}
