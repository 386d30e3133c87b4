package com.dratelor.acct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in for the account service SDK: the JAC_* calls, served in process from AcctStore (no server);
// >= 0 ok, < 0 error code (JAC_GetLastError / JAC_GetErrInfo), -10 = not logged in.
public class ClientSDK {

	public static final int ERR_FAILED = -1;
	public static final int ERR_ACCOUNT_EXISTS = -2;
	public static final int ERR_NO_ACCOUNT = -3;
	public static final int ERR_PASSWORD = -4;
	public static final int ERR_CODE = -5;
	public static final int ERR_EXISTS = -6;
	public static final int ERR_NOT_FOUND = -7;
	public static final int ERR_PARAM = -8;
	public static final int ERR_NOT_LOGGED_IN = -10;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final ThreadLocal<Integer> sLastError = new ThreadLocal<Integer>();
	private static EventHandler sHandler;
	private static String sToken; // 当前会话
	private static volatile File sLogFile;

	// ------------------------------ SDK ------------------------------

	/** url: the service address, unused in process; cache: what the handler last got through WriteCache. */
	public static synchronized int JAC_InitSDK(String url, String cache, int timeout, EventHandler handler) {
		sHandler = handler;
		sToken = null;
		if (cache != null && cache.length() > 0) {
			try {
				String token = JSON.parseObject(cache).getString("token");
				if (token != null && AcctStore.data().sessions.containsKey(token)) {
					sToken = token;
				}
			} catch (Exception e) {
				AcctStore.log("session cache unreadable: " + e);
			}
		}
		AcctStore.log("init, store " + AcctStore.dir() + (sToken == null ? "" : ", session restored"));
		return ok(0);
	}

	public static String JAC_GetVersion() {
		return "acct-standin 1.0";
	}

	public static synchronized void JAC_ReleaseSDK() {
		sHandler = null;
		sToken = null;
	}

	/** level > 0 also writes the log to <path>/acct.log. */
	public static synchronized void JAC_EnableLog(int level, String path) {
		sLogFile = level > 0 && path != null ? new File(path, "acct.log") : null;
		if (sLogFile != null) {
			sLogFile.getParentFile().mkdirs();
		}
	}

	static void logToFile(String msg) {
		File file = sLogFile;
		if (file != null) {
			AcctStore.append(file, AcctStore.now("yyyy-MM-dd HH:mm:ss ") + msg);
		}
	}

	public static int JAC_GetLastError() {
		Integer code = sLastError.get();
		return code == null ? 0 : code;
	}

	public static String JAC_GetErrInfo(int code, int language) {
		switch (code) {
		case 0:
			return "Success";
		case ERR_FAILED:
			return "Operation failed";
		case ERR_ACCOUNT_EXISTS:
			return "The account already exists";
		case ERR_NO_ACCOUNT:
			return "The account does not exist";
		case ERR_PASSWORD:
			return "Wrong password";
		case ERR_CODE:
			return "Wrong or expired verification code";
		case ERR_EXISTS:
			return "It already exists";
		case ERR_NOT_FOUND:
			return "Not found";
		case ERR_PARAM:
			return "Invalid parameter";
		case ERR_NOT_LOGGED_IN:
			return "Not logged in, please log in again";
		default:
			return "Error " + code;
		}
	}

	// ------------------------------ 账号 ------------------------------

	public static synchronized int JAC_USER_IsLoggedIn() {
		return current() == null ? fail(ERR_NOT_LOGGED_IN) : ok(0);
	}

	public static synchronized int JAC_USER_UpdateClientGuid(String token, int flag) {
		AcctStore.Account acc = current();
		if (acc == null) {
			return fail(ERR_NOT_LOGGED_IN);
		}
		acc.clientGuid = token;
		AcctStore.save();
		return ok(0);
	}

	public static synchronized int JAC_USER_Login(String aid, String pwd, int language, String product,
			int platform, String cguid, int flag, boolean force) {
		AcctStore.Account acc = find(aid);
		if (acc == null) {
			return fail(ERR_NO_ACCOUNT);
		}
		if (!hash(acc.salt, pwd).equals(acc.pwdHash)) {
			return fail(ERR_PASSWORD);
		}
		AcctStore.Data data = AcctStore.data();
		if (sToken != null) {
			data.sessions.remove(sToken);
		}
		sToken = randomHex(16);
		data.sessions.put(sToken, acc.id);
		if (cguid != null && cguid.length() > 0) {
			acc.clientGuid = cguid;
		}
		AcctStore.save();
		AcctStore.log("login " + aid + " (user " + acc.id + ")");
		JSONObject cache = new JSONObject();
		cache.put("token", sToken);
		writeCache(cache.toJSONString());
		return ok(0);
	}

	public static synchronized int JAC_USER_Logout() {
		if (sToken != null) {
			AcctStore.data().sessions.remove(sToken);
			sToken = null;
			AcctStore.save();
		}
		writeCache("");
		return ok(0);
	}

	public static int JAC_USER_RapidLogout() {
		return JAC_USER_Logout();
	}

	public static synchronized boolean JAC_USER_Exist(String aid) {
		ok(0);
		return find(aid) != null;
	}

	/**
	 * usage 1 register, 2 reset password (to aid); 3 bind phone, 4 bind mail (aid null, to bindType);
	 * route 1 mail, 2 phone. The code goes to the outbox file and the log.
	 */
	public static synchronized int JAC_USER_SendSecCode(String aid, String bindType, int usage, int route,
			int language, int ttl, String product) {
		String target = isEmpty(aid) ? bindType : aid;
		if (isEmpty(target)) {
			return fail(ERR_PARAM);
		}
		switch (usage) {
		case 1:
			if (find(target) != null) {
				return fail(ERR_ACCOUNT_EXISTS);
			}
			break;
		case 2:
			if (find(target) == null) {
				return fail(ERR_NO_ACCOUNT);
			}
			break;
		case 3:
		case 4:
			AcctStore.Account acc = current();
			if (acc == null) {
				return fail(ERR_NOT_LOGGED_IN);
			}
			AcctStore.Account owner = find(target);
			if (owner != null && owner != acc) {
				return fail(ERR_ACCOUNT_EXISTS);
			}
			break;
		default:
			return fail(ERR_PARAM);
		}
		int seconds = ttl > 0 ? ttl : 60;
		AcctStore.SecCode code = new AcctStore.SecCode();
		code.code = String.format("%06d", RANDOM.nextInt(1000000));
		code.expiry = System.currentTimeMillis() + seconds * 1000L;
		AcctStore.data().codes.put(codeKey(usage, target), code);
		AcctStore.save();
		String line = AcctStore.now("yyyy-MM-dd HH:mm:ss") + " " + (route == 1 ? "mail" : "sms") + " to "
				+ target + " usage " + usage + " code " + code.code + " valid " + seconds + "s";
		AcctStore.append(AcctStore.outbox(), line);
		AcctStore.log("verification code " + line);
		return ok(0);
	}

	public static synchronized int JAC_USER_Register(String mail, String phone, String pwd, String code,
			String product, String location) {
		String target = isEmpty(mail) ? phone : mail;
		if (isEmpty(target) || isEmpty(pwd)) {
			return fail(ERR_PARAM);
		}
		if (find(target) != null) {
			return fail(ERR_ACCOUNT_EXISTS);
		}
		if (!takeCode(1, target, code)) {
			return fail(ERR_CODE);
		}
		AcctStore.Data data = AcctStore.data();
		AcctStore.Account acc = new AcctStore.Account();
		acc.id = String.valueOf(data.nextId++);
		acc.mail = isEmpty(mail) ? null : mail;
		acc.phone = isEmpty(mail) ? phone : null;
		setPassword(acc, pwd);
		data.accounts.add(acc);
		AcctStore.save();
		AcctStore.log("registered " + target + " as user " + acc.id);
		return ok(0);
	}

	public static synchronized int JAC_USER_ModifyPwd(String oldPwd, String newPwd) {
		AcctStore.Account acc = current();
		if (acc == null) {
			return fail(ERR_NOT_LOGGED_IN);
		}
		if (!hash(acc.salt, oldPwd).equals(acc.pwdHash)) {
			return fail(ERR_PASSWORD);
		}
		if (isEmpty(newPwd)) {
			return fail(ERR_PARAM);
		}
		setPassword(acc, newPwd);
		AcctStore.save();
		return ok(0);
	}

	/** logoutAll: the account's sessions end. */
	public static synchronized int JAC_USER_ResetPwd(String aid, String pwd, String code, boolean logoutAll) {
		AcctStore.Account acc = find(aid);
		if (acc == null) {
			return fail(ERR_NO_ACCOUNT);
		}
		if (isEmpty(pwd)) {
			return fail(ERR_PARAM);
		}
		if (!takeCode(2, aid, code)) {
			return fail(ERR_CODE);
		}
		setPassword(acc, pwd);
		if (logoutAll) {
			Iterator<Map.Entry<String, String>> it = AcctStore.data().sessions.entrySet().iterator();
			while (it.hasNext()) {
				if (it.next().getValue().equals(acc.id)) {
					it.remove();
				}
			}
		}
		AcctStore.save();
		return ok(0);
	}

	public static synchronized int JAC_USER_BindMail(String mail, String code) {
		return bind(4, mail, code);
	}

	public static synchronized int JAC_USER_BindPhone(String phone, String code) {
		return bind(3, phone, code);
	}

	/** flags: 1 mail, 2 phone, 4 nickname, 8 user ids. */
	public static synchronized AcctProperty JAC_USER_GetProperty(int flags) {
		AcctStore.Account acc = current();
		if (acc == null) {
			fail(ERR_NOT_LOGGED_IN);
			return null;
		}
		AcctProperty property = new AcctProperty();
		if ((flags & 1) != 0) {
			property.mail = nz(acc.mail);
		}
		if ((flags & 2) != 0) {
			property.phone = nz(acc.phone);
		}
		if ((flags & 4) != 0) {
			property.nickname = nz(acc.nickname);
		}
		if ((flags & 8) != 0) {
			property.user = acc.id;
			property.old_user = "";
		}
		ok(0);
		return property;
	}

	public static synchronized int JAC_USER_SetProperty(String nickname) {
		AcctStore.Account acc = current();
		if (acc == null) {
			return fail(ERR_NOT_LOGGED_IN);
		}
		if (nickname == null) {
			return fail(ERR_PARAM);
		}
		acc.nickname = nickname;
		AcctStore.save();
		return ok(0);
	}

	public static synchronized String JAC_USER_GetToken() {
		return current() == null ? "" : sToken;
	}

	// ------------------------------ 设备 ------------------------------

	public static synchronized UDevDevProperty[] JAC_UDev_GetDevList(int flags) {
		AcctStore.Account acc = current();
		if (acc == null) {
			fail(ERR_NOT_LOGGED_IN);
			return null;
		}
		ok(0);
		return copyArray(acc.devices, UDevDevProperty.class);
	}

	public static synchronized UDevDevProperty JAC_UDev_GetDev(String guid, int flags) {
		AcctStore.Account acc = current();
		if (acc == null) {
			fail(ERR_NOT_LOGGED_IN);
			return null;
		}
		UDevDevProperty dev = AcctStore.findDevice(acc, guid);
		if (dev == null) {
			fail(ERR_NOT_FOUND);
			return null;
		}
		ok(0);
		return copy(dev, UDevDevProperty.class);
	}

	public static synchronized ExtsDevOnlineInfo[] JAC_EXTS_GetDevOnlineInfo(String[] guids) {
		if (current() == null) {
			fail(ERR_NOT_LOGGED_IN);
			return null;
		}
		if (guids == null) {
			fail(ERR_PARAM);
			return null;
		}
		ExtsDevOnlineInfo[] result = new ExtsDevOnlineInfo[guids.length];
		for (int i = 0; i < guids.length; i++) {
			// the device side tells: a device up on the network is online, an unknown one is not
			Matcher no = Pattern.compile("^([A-Za-z]+)(\\d{1,9})$").matcher(guids[i]);
			result[i] = new ExtsDevOnlineInfo();
			result[i].guid = guids[i];
			result[i].isOnline = no.matches()
					&& Jni.getChannelCount(no.group(1), Integer.parseInt(no.group(2)), 0) > 0 ? 1 : 0;
		}
		ok(0);
		return result;
	}

	public static synchronized int JAC_UDev_AddDev(String guid, String user, String pwd, int chCount, String nick) {
		AcctStore.Account acc = current();
		if (acc == null) {
			return fail(ERR_NOT_LOGGED_IN);
		}
		int result = addDev(acc, guid, user, pwd, chCount, nick);
		if (result < 0) {
			return fail(result);
		}
		AcctStore.save();
		return ok(0);
	}

	public static synchronized UDevAddDevResult[] JAC_UDev_AddDevs(UDevAddDev[] devs) {
		AcctStore.Account acc = current();
		if (acc == null) {
			fail(ERR_NOT_LOGGED_IN);
			return null;
		}
		if (devs == null) {
			fail(ERR_PARAM);
			return null;
		}
		UDevAddDevResult[] results = new UDevAddDevResult[devs.length];
		for (int i = 0; i < devs.length; i++) {
			results[i] = new UDevAddDevResult();
			results[i].guid = devs[i].szGuid;
			results[i].result = addDev(acc, devs[i].szGuid, devs[i].szUser, devs[i].szPwd, devs[i].nChSum,
					devs[i].szDnick);
		}
		AcctStore.save();
		ok(0);
		return results;
	}

	public static synchronized int JAC_UDev_DelDev(String guid) {
		return JAC_UDev_DelDevs(new String[] { guid });
	}

	/** Deletes the devices found; -7 if one was not there. */
	public static synchronized int JAC_UDev_DelDevs(String[] guids) {
		AcctStore.Account acc = current();
		if (acc == null) {
			return fail(ERR_NOT_LOGGED_IN);
		}
		if (guids == null) {
			return fail(ERR_PARAM);
		}
		int result = 0;
		for (String guid : guids) {
			UDevDevProperty dev = AcctStore.findDevice(acc, guid);
			if (dev == null) {
				result = ERR_NOT_FOUND;
				continue;
			}
			acc.devices.remove(dev);
			acc.channels.remove(guid);
			acc.alarms.remove(guid);
		}
		AcctStore.save();
		return result < 0 ? fail(result) : ok(0);
	}

	public static synchronized int JAC_UDev_ModifyDev(String guid, UDevDevConfig config) {
		UDevDevProperty dev = myDevice(guid);
		if (dev == null) {
			return JAC_GetLastError();
		}
		if (config == null) {
			return fail(ERR_PARAM);
		}
		dev.devConfig.nickname = config.nickname;
		dev.devConfig.user = config.user;
		dev.devConfig.pwd = config.pwd;
		dev.devConfig.ip = config.ip;
		dev.devConfig.port = config.port;
		dev.devConfig.linkMode = config.linkMode;
		dev.devConfig.tcpMode = config.tcpMode;
		AcctStore.save();
		return ok(0);
	}

	public static synchronized ExtsDevUpdateInfo JAC_EXTS_GetDevUpdateInfo(ExtsDevInfo info) {
		if (info == null) {
			fail(ERR_PARAM);
			return null;
		}
		ok(0);
		JSONObject exts = AcctStore.exts();
		JSONArray updates = exts == null ? null : exts.getJSONArray("devUpdates");
		if (updates != null) {
			for (int i = 0; i < updates.size(); i++) {
				JSONObject update = updates.getJSONObject(i);
				if (update.getIntValue("deviceType") == info.deviceType
						&& update.getIntValue("deviceSubType") == info.deviceSubType) {
					return update.toJavaObject(ExtsDevUpdateInfo.class);
				}
			}
		}
		// 没有新固件: 回报当前版本
		ExtsDevUpdateInfo current = new ExtsDevUpdateInfo();
		current.version = nz(info.deviceVersion);
		current.description = "";
		current.releaseNote = "";
		current.url = "";
		return current;
	}

	// ------------------------------ 通道 ------------------------------

	public static synchronized UDevDevChannel[] JAC_UDev_GetChns(String guid) {
		if (myDevice(guid) == null) {
			return null;
		}
		List<UDevDevChannel> list = current().channels.get(guid);
		Collections.sort(list, new Comparator<UDevDevChannel>() {
			public int compare(UDevDevChannel a, UDevDevChannel b) {
				return a.chnNo - b.chnNo;
			}
		});
		ok(0);
		return copyArray(list, UDevDevChannel.class);
	}

	public static synchronized int JAC_UDev_AddChn(String guid, String name, int chNo) {
		UDevDevChannel channel = new UDevDevChannel();
		channel.chnNo = chNo;
		channel.chnName = name;
		return JAC_UDev_AddChns(guid, new UDevDevChannel[] { channel });
	}

	/** All or none: -6 if a number is taken. */
	public static synchronized int JAC_UDev_AddChns(String guid, UDevDevChannel[] chns) {
		if (myDevice(guid) == null) {
			return JAC_GetLastError();
		}
		if (chns == null) {
			return fail(ERR_PARAM);
		}
		List<UDevDevChannel> list = current().channels.get(guid);
		Set<Integer> taken = new HashSet<Integer>();
		for (UDevDevChannel channel : list) {
			taken.add(channel.chnNo);
		}
		for (UDevDevChannel channel : chns) {
			if (channel.chnNo < 0) {
				return fail(ERR_PARAM);
			}
			if (!taken.add(channel.chnNo)) {
				return fail(ERR_EXISTS);
			}
		}
		for (UDevDevChannel channel : chns) {
			list.add(newChannel(channel.chnNo, channel.chnName));
		}
		AcctStore.save();
		return ok(0);
	}

	public static synchronized int JAC_UDev_DelChn(String guid, int chNo) {
		return JAC_UDev_DelChns(guid, new int[] { chNo });
	}

	/** Deletes the channels found; -7 if one was not there. */
	public static synchronized int JAC_UDev_DelChns(String guid, int[] chNos) {
		if (myDevice(guid) == null) {
			return JAC_GetLastError();
		}
		if (chNos == null) {
			return fail(ERR_PARAM);
		}
		List<UDevDevChannel> list = current().channels.get(guid);
		int result = 0;
		for (int chNo : chNos) {
			UDevDevChannel channel = findChannel(list, chNo);
			if (channel == null) {
				result = ERR_NOT_FOUND;
			} else {
				list.remove(channel);
			}
		}
		AcctStore.save();
		return result < 0 ? fail(result) : ok(0);
	}

	public static synchronized int JAC_UDev_ModifyChn(String guid, int chNo, String name) {
		if (myDevice(guid) == null) {
			return JAC_GetLastError();
		}
		UDevDevChannel channel = findChannel(current().channels.get(guid), chNo);
		if (channel == null) {
			return fail(ERR_NOT_FOUND);
		}
		channel.chnName = name;
		AcctStore.save();
		return ok(0);
	}

	// ------------------------------ APP ------------------------------

	/** From exts.json "app"; without it the current version is the latest. */
	public static ExtsAppVersionInfo JAC_EXTS_GetAppUpdateInfo(ExtsAppCurrentVer current) {
		if (current == null) {
			fail(ERR_PARAM);
			return null;
		}
		ok(0);
		JSONObject exts = AcctStore.exts();
		if (exts != null && exts.containsKey("app")) {
			return exts.getJSONObject("app").toJavaObject(ExtsAppVersionInfo.class);
		}
		ExtsAppVersionInfo info = new ExtsAppVersionInfo();
		info.latestVersion = current.currentVersion;
		info.downloadUrl = "";
		info.fullVersionName = "";
		info.releaseNote = "";
		return info;
	}

	/** From exts.json "ads"; without it no ads. */
	public static ExtsAdList JAC_EXTS_GetAdList(ExtsAdCurrentVer current) {
		if (current == null) {
			fail(ERR_PARAM);
			return null;
		}
		ok(0);
		JSONObject exts = AcctStore.exts();
		if (exts != null && exts.containsKey("ads")) {
			return exts.getJSONObject("ads").toJavaObject(ExtsAdList.class);
		}
		ExtsAdList ads = new ExtsAdList();
		ads.latestVersion = current.currentVersion;
		ads.adList = new JSONArray();
		return ads;
	}

	/** From exts.json "portal"; without it the current splash stays. */
	public static ExtsPortalInfo JAC_EXTS_GetPortalAd(ExtsPortalCurrentVer current) {
		if (current == null) {
			fail(ERR_PARAM);
			return null;
		}
		ok(0);
		JSONObject exts = AcctStore.exts();
		if (exts != null && exts.containsKey("portal")) {
			return exts.getJSONObject("portal").toJavaObject(ExtsPortalInfo.class);
		}
		ExtsPortalInfo portal = new ExtsPortalInfo();
		portal.latestVersion = current.currentVersion;
		portal.url = "";
		return portal;
	}

	public static synchronized int JAC_EXTS_AddFeedbackMsg(String app, String ver, String msg, String time,
			String contact, String user, String osType, String osVer, String phoneModel, String netType,
			String location) {
		if (isEmpty(msg)) {
			return fail(ERR_PARAM);
		}
		Map<String, String> feedback = new LinkedHashMap<String, String>();
		String[] keys = { "app", "ver", "msg", "time", "contact", "user", "osType", "osVer", "phoneModel",
				"netType", "location" };
		String[] values = { app, ver, msg, time, contact, user, osType, osVer, phoneModel, netType, location };
		for (int i = 0; i < keys.length; i++) {
			feedback.put(keys[i], values[i]);
		}
		AcctStore.data().feedback.add(feedback);
		AcctStore.save();
		AcctStore.log("feedback from " + user + ": " + msg);
		return ok(0);
	}

	/** From exts.json "webLinks" ([{linkName, linkUrl}]), the names asked for or all. */
	public static ExtsGetWebLinkResult[] JAC_EXTS_GetWebLinks(ExtsGetWebLinkParam param) {
		if (param == null) {
			fail(ERR_PARAM);
			return null;
		}
		ok(0);
		JSONObject exts = AcctStore.exts();
		JSONArray links = exts == null ? null : exts.getJSONArray("webLinks");
		List<ExtsGetWebLinkResult> result = new ArrayList<ExtsGetWebLinkResult>();
		if (links != null) {
			List<String> names = isEmpty(param.linkNameList) ? null
					: Arrays.asList(param.linkNameList.split("\\s*,\\s*"));
			for (ExtsGetWebLinkResult link : links.toJavaList(ExtsGetWebLinkResult.class)) {
				if (names == null || names.contains(link.linkName)) {
					result.add(link);
				}
			}
		}
		return result.toArray(new ExtsGetWebLinkResult[0]);
	}

	// ------------------------------ 报警 ------------------------------

	public static synchronized int JAC_UDev_SetAlarmFlag(int flag) {
		AcctStore.Account acc = current();
		if (acc == null) {
			return fail(ERR_NOT_LOGGED_IN);
		}
		if (flag != 0 && flag != 1) {
			return fail(ERR_PARAM);
		}
		acc.alarmFlag = flag;
		AcctStore.save();
		return ok(0);
	}

	public static synchronized int JAC_UDev_GetAlarmFlag() {
		AcctStore.Account acc = current();
		return acc == null ? fail(ERR_NOT_LOGGED_IN) : ok(acc.alarmFlag);
	}

	/** Newest first, positions start (inclusive) to end (exclusive); end -1 = to the last. */
	public static synchronized PushAlarmInfo[] JAC_PUSH_GetAlarmList(String guid, int start, int end) {
		List<PushAlarmInfo> list = alarms(guid);
		if (list == null) {
			return null;
		}
		List<PushAlarmInfo> newest = new ArrayList<PushAlarmInfo>(list);
		Collections.reverse(newest);
		int from = Math.max(start, 0);
		int to = end < 0 || end > newest.size() ? newest.size() : end;
		ok(0);
		return copyArray(from < to ? newest.subList(from, to) : new ArrayList<PushAlarmInfo>(),
				PushAlarmInfo.class);
	}

	public static synchronized int JAC_PUSH_DelAlarm(String guid, String[] aguids) {
		List<PushAlarmInfo> list = alarms(guid);
		if (list == null) {
			return JAC_GetLastError();
		}
		if (aguids == null) {
			return fail(ERR_PARAM);
		}
		List<String> ids = Arrays.asList(aguids);
		Iterator<PushAlarmInfo> it = list.iterator();
		while (it.hasNext()) {
			if (ids.contains(it.next().guid)) {
				it.remove();
			}
		}
		AcctStore.save();
		return ok(0);
	}

	public static synchronized int JAC_PUSH_ClearAlarm(String guid) {
		List<PushAlarmInfo> list = alarms(guid);
		if (list == null) {
			return JAC_GetLastError();
		}
		list.clear();
		AcctStore.save();
		return ok(0);
	}

	public static synchronized int JAC_PUSH_MarkAlarmRead(String guid, String[] aguids) {
		List<PushAlarmInfo> list = alarms(guid);
		if (list == null) {
			return JAC_GetLastError();
		}
		if (aguids == null) {
			return fail(ERR_PARAM);
		}
		List<String> ids = Arrays.asList(aguids);
		for (PushAlarmInfo info : list) {
			if (ids.contains(info.guid)) {
				info.isRead = 1;
			}
		}
		AcctStore.save();
		return ok(0);
	}

	// ------------------------------ 内部 ------------------------------

	private static int ok(int result) {
		sLastError.set(0);
		return result;
	}

	private static int fail(int code) {
		sLastError.set(code);
		return code;
	}

	private static void writeCache(String content) {
		if (sHandler != null) {
			sHandler.WriteCache(content);
		}
	}

	private static AcctStore.Account current() {
		String id = sToken == null ? null : AcctStore.data().sessions.get(sToken);
		if (id != null) {
			for (AcctStore.Account acc : AcctStore.data().accounts) {
				if (acc.id.equals(id)) {
					return acc;
				}
			}
		}
		return null;
	}

	/** By mail (any case), phone or user id. */
	private static AcctStore.Account find(String aid) {
		if (isEmpty(aid)) {
			return null;
		}
		for (AcctStore.Account acc : AcctStore.data().accounts) {
			if (aid.equalsIgnoreCase(acc.mail) || aid.equals(acc.phone) || aid.equals(acc.id)) {
				return acc;
			}
		}
		return null;
	}

	private static String codeKey(int usage, String target) {
		return usage + ":" + target.toLowerCase();
	}

	/** True and used up if the code matches and is still valid. */
	private static boolean takeCode(int usage, String target, String code) {
		Map<String, AcctStore.SecCode> codes = AcctStore.data().codes;
		AcctStore.SecCode sent = codes.get(codeKey(usage, target));
		if (sent == null) {
			return false;
		}
		if (sent.expiry < System.currentTimeMillis()) {
			codes.remove(codeKey(usage, target));
			AcctStore.save();
			return false;
		}
		if (!sent.code.equals(code)) {
			return false;
		}
		codes.remove(codeKey(usage, target));
		return true;
	}

	private static int bind(int usage, String target, String code) {
		AcctStore.Account acc = current();
		if (acc == null) {
			return fail(ERR_NOT_LOGGED_IN);
		}
		if (isEmpty(target)) {
			return fail(ERR_PARAM);
		}
		AcctStore.Account owner = find(target);
		if (owner != null && owner != acc) {
			return fail(ERR_ACCOUNT_EXISTS);
		}
		if (!takeCode(usage, target, code)) {
			return fail(ERR_CODE);
		}
		if (usage == 4) {
			acc.mail = target;
		} else {
			acc.phone = target;
		}
		AcctStore.save();
		return ok(0);
	}

	private static void setPassword(AcctStore.Account acc, String pwd) {
		acc.salt = randomHex(8);
		acc.pwdHash = hash(acc.salt, pwd);
	}

	private static String hash(String salt, String pwd) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] bytes = digest.digest((salt + ":" + nz(pwd)).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomHex(int bytes) {
		byte[] buf = new byte[bytes];
		RANDOM.nextBytes(buf);
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** Adds without saving: 0 or an error code. chCount channels numbered from 1, named guid_n. */
	private static int addDev(AcctStore.Account acc, String guid, String user, String pwd, int chCount,
			String nick) {
		if (isEmpty(guid) || chCount < 0) {
			return ERR_PARAM;
		}
		if (AcctStore.findDevice(acc, guid) != null) {
			return ERR_EXISTS;
		}
		UDevDevProperty dev = new UDevDevProperty();
		dev.guid = guid;
		dev.productString = "";
		dev.softVer = "V1.2.0"; // 模拟摄像机出厂固件的版本 (Jni 的 Version)
		dev.cloudVer = 0;
		dev.devConfig = new UDevDevConfig();
		dev.devConfig.nickname = isEmpty(nick) ? guid : nick;
		dev.devConfig.user = nz(user);
		dev.devConfig.pwd = nz(pwd);
		dev.devConfig.ip = "";
		dev.devConfig.bindTime = AcctStore.now("yyyyMMddHHmmss");
		List<UDevDevChannel> channels = new ArrayList<UDevDevChannel>();
		for (int i = 1; i <= chCount; i++) {
			channels.add(newChannel(i, guid + "_" + i));
		}
		acc.devices.add(dev);
		acc.channels.put(guid, channels);
		return 0;
	}

	/** The logged-in account's device, or null with -10 / -7 as last error. */
	private static UDevDevProperty myDevice(String guid) {
		AcctStore.Account acc = current();
		if (acc == null) {
			fail(ERR_NOT_LOGGED_IN);
			return null;
		}
		UDevDevProperty dev = AcctStore.findDevice(acc, guid);
		if (dev == null) {
			fail(ERR_NOT_FOUND);
			return null;
		}
		if (!acc.channels.containsKey(guid)) {
			acc.channels.put(guid, new ArrayList<UDevDevChannel>());
		}
		return dev;
	}

	private static List<PushAlarmInfo> alarms(String guid) {
		if (myDevice(guid) == null) {
			return null;
		}
		AcctStore.Account acc = current();
		if (!acc.alarms.containsKey(guid)) {
			acc.alarms.put(guid, new ArrayList<PushAlarmInfo>());
		}
		return acc.alarms.get(guid);
	}

	private static UDevDevChannel newChannel(int chNo, String name) {
		UDevDevChannel channel = new UDevDevChannel();
		channel.chnNo = chNo;
		channel.chnName = name;
		return channel;
	}

	private static UDevDevChannel findChannel(List<UDevDevChannel> list, int chNo) {
		for (UDevDevChannel channel : list) {
			if (channel.chnNo == chNo) {
				return channel;
			}
		}
		return null;
	}

	/** Copies, so that the caller never holds the store's objects. */
	private static <T> T copy(T item, Class<T> cls) {
		return JSON.parseObject(JSON.toJSONString(item), cls);
	}

	@SuppressWarnings("unchecked")
	private static <T> T[] copyArray(List<T> list, Class<T> cls) {
		List<T> copies = JSON.parseArray(JSON.toJSONString(list), cls);
		return copies.toArray((T[]) Array.newInstance(cls, copies.size()));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
