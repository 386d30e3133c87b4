package com.dratelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in for the device and video SDK (a native library): a plain simulation of the camera side in
// process. Results reach MainApplication.onJniNotify from one callback thread, as the library's would.
public class Jni {

	/**
	 * Path of a JSON array of the simulated devices; unset = DEFAULT_DEVICES. Fields: gid, no, ip, port (9101),
	 * user ("admin"), pwd (""), channels (1), type (device_type, 4), netmod (1 = Wi-Fi), audio_bit (16),
	 * online (true; a Wi-Fi device that is false joins at the next sound wave), settings ("k=v;" over the defaults).
	 */
	public static final String DEVICES_PROPERTY = "dratelor.jni.devices";

	private static final String DEFAULT_DEVICES = "["
			+ "{\"gid\":\"A\",\"no\":10001,\"ip\":\"192.0.2.11\",\"channels\":1,\"type\":4,\"netmod\":1},"
			+ "{\"gid\":\"A\",\"no\":10002,\"ip\":\"192.0.2.12\",\"pwd\":\"123456\",\"channels\":4,\"type\":5,"
			+ "\"netmod\":0,\"settings\":\"ProductType=NVR;\"},"
			+ "{\"gid\":\"A\",\"no\":10003,\"ip\":\"192.0.2.13\",\"channels\":1,\"type\":4,\"netmod\":1,"
			+ "\"online\":false}]";

	// 扩展模块的回复 flag = 0x10 + 模块号 (账户 0x14); 移动侦测按调用方读取的 0x11/0x12
	private static final int FLAG_FIRMUP = 0x11;
	private static final int FLAG_STORAGE = 0x13;
	private static final int FLAG_ACCOUNT = 0x14;
	private static final int FLAG_MD_INFO = 0x11;
	private static final int FLAG_MD_SET = 0x12;
	private static final int FLAG_STREAM = 3;
	private static final int FLAG_PARAM = 80;

	private static final long DOWNLOAD_MS = 5000, WRITE_MS = 5000;
	private static final long CONNECT_MS = 100, FRAME_MS = 200;
	// 声波配网后设备在查询结果里带 timer_count 的秒数
	private static final int CONFIG_WINDOW_S = 120;
	private static final Pattern FILE_NAME = Pattern.compile("(\\d{8})[/\\\\]([A-Za-z]?)\\d{2}(\\d{6})\\.\\w+$");

	private static class Dev {
		String gid;
		int no, port, channels, type, netmod, audioBit;
		String ip, user, pwd;
		boolean online;
		long configured;
		long upgradeStart, writeStart;
		final LinkedHashMap<String, String> defaults = new LinkedHashMap<String, String>();
		final LinkedHashMap<String, String> settings = new LinkedHashMap<String, String>();
		final ArrayList<String[]> users = new ArrayList<String[]>(); // ID, PWD, POWER, DESCRIPT
		final ArrayList<LinkedHashMap<String, String>> thirds = new ArrayList<LinkedHashMap<String, String>>();

		void restore() {
			settings.clear();
			settings.putAll(defaults);
			users.clear();
			users.add(new String[] { user, pwd, "4", user });
			thirds.clear();
		}

		String[] user(String id) {
			for (String[] u : users) {
				if (u[0].equals(id)) {
					return u;
				}
			}
			return null;
		}

		int setting(String key, int def) {
			try {
				return Integer.parseInt(settings.get(key));
			} catch (Exception e) {
				return def;
			}
		}
	}

	private static class Win {
		final Dev dev;
		final int channel;
		boolean paused, videoOff, audio, talk, playback, playPaused;
		ScheduledFuture<?> play;
		int frame, total, fps;

		Win(Dev dev, int channel) {
			this.dev = dev;
			this.channel = channel;
		}
	}

	private static final ScheduledExecutorService CALLBACK = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "jni-callback");
		t.setDaemon(true);
		return t;
	});

	private static ArrayList<Dev> sDevices;
	private static final HashMap<Integer, Win> WINDOWS = new HashMap<Integer, Win>();
	// connect 已返回、结果还没回调的窗口
	private static final HashMap<Integer, Object> CONNECTING = new HashMap<Integer, Object>();
	private static ScheduledFuture<?> sStats;
	private static String sDownloadName;
	private static int sDownloadRun;
	private static FileOutputStream sRecord;
	private static int sRecordWindow = -1;
	private static final LinkedHashMap<String, Boolean> HELPERS = new LinkedHashMap<String, Boolean>();
	private static boolean sHelperOn = true;
	private static Object sPushTarget;
	private static String sPushToken;

	// ---------------------------------------------------------------- devices

	private static synchronized List<Dev> devices() {
		if (sDevices == null) {
			String text = DEFAULT_DEVICES;
			String file = System.getProperty(DEVICES_PROPERTY);
			if (file != null) {
				try {
					text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
				} catch (IOException e) {
					System.out.println("[jni] " + file + " unreadable (" + e + "), default devices used");
				}
			}
			sDevices = new ArrayList<Dev>();
			JSONArray array = JSON.parseArray(text);
			for (int i = 0; i < array.size(); i++) {
				JSONObject o = array.getJSONObject(i);
				Dev d = new Dev();
				d.gid = o.getString("gid").toUpperCase(Locale.US);
				d.no = o.getIntValue("no");
				d.ip = o.containsKey("ip") ? o.getString("ip") : "";
				d.port = o.containsKey("port") ? o.getIntValue("port") : 9101;
				d.user = o.containsKey("user") ? o.getString("user") : "admin";
				d.pwd = o.containsKey("pwd") ? o.getString("pwd") : "";
				d.channels = o.containsKey("channels") ? o.getIntValue("channels") : 1;
				d.type = o.containsKey("type") ? o.getIntValue("type") : 4;
				d.netmod = o.getIntValue("netmod");
				d.audioBit = o.containsKey("audio_bit") ? o.getIntValue("audio_bit") : 16;
				d.online = !o.containsKey("online") || o.getBooleanValue("online");
				apply(d.defaults, baseSettings());
				apply(d.defaults, o.getString("settings"));
				d.restore();
				sDevices.add(d);
			}
		}
		return sDevices;
	}

	private static String baseSettings() {
		int zone = Math.max(-12, Math.min(12, TimeZone.getDefault().getRawOffset() / 3600000));
		return "MobileQuality=2;MobileCH=1;HomeIPCFlag=1;moveSpeed=120;SmtLightMode=1;ProductType=IPC;"
				+ "effect_flag=0;Version=V1.2.0;timezone=" + zone + ";bSntp=1;alarmTime0=00:00:00-23:59:59;"
				+ "bAlarmEnable=1;bAlarmSound=0;bMDEnable=1;nMDSensitivity=50;nStorage=1;nStatus=1;"
				+ "nTotalSize=30436;nUsedSize=1820;storageMode=1;bRecEnable=1;bRecAlarmEnable=0;"
				+ "RecFileLength=600;width=1280;height=720;framerate=25;nMBPH=1024;";
	}

	private static Dev find(String group, int no) {
		for (Dev d : devices()) {
			if (d.gid.equalsIgnoreCase(group) && d.no == no) {
				return d;
			}
		}
		return null;
	}

	private static Dev findByIp(String ip, int port) {
		for (Dev d : devices()) {
			if (d.ip.equals(ip) && d.port == port) {
				return d;
			}
		}
		return null;
	}

	/** "k=v;k=v" into map; pieces without '=' (e.g. "[CH2]") are skipped. */
	private static void apply(Map<String, String> to, String data) {
		if (data == null) {
			return;
		}
		for (String pair : data.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				to.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
	}

	private static String join(Map<String, String> map, String... keys) {
		StringBuilder sb = new StringBuilder();
		if (keys.length == 0) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append(';');
			}
		}
		for (String key : keys) {
			if (map.containsKey(key)) {
				sb.append(key).append('=').append(map.get(key)).append(';');
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- callbacks

	private static void post(int what, int arg1, int arg2, Object obj) {
		post(what, arg1, arg2, obj, 0);
	}

	private static void post(final int what, final int arg1, final int arg2, final Object obj, long delayMs) {
		CALLBACK.schedule(new Runnable() {
			@Override
			public void run() {
				notifyApp(what, arg1, arg2, obj);
			}
		}, delayMs, TimeUnit.MILLISECONDS);
	}

	private static void notifyApp(int what, int arg1, int arg2, Object obj) {
		try {
			MainApplication.onJniNotify(what, arg1, arg2, obj);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static String text(int flag, String msg) {
		JSONObject o = new JSONObject();
		o.put("flag", flag);
		o.put("msg", msg);
		return o.toJSONString();
	}

	private static String ext(int flag, int type, int arg1, int arg2, String msg) {
		JSONObject o = new JSONObject();
		o.put("flag", flag);
		o.put("extend_type", type);
		o.put("extend_arg1", arg1);
		o.put("extend_arg2", arg2);
		o.put("extend_msg", msg);
		return o.toJSONString();
	}

	// ---------------------------------------------------------------- connection and video

	public static synchronized int connect(int window, int connType, int channel, String ip, int port,
			String user, String pwd, int ystNo, String group, boolean b1, int i1, boolean b2, int devVer,
			Surface surface, boolean b3, String s1, boolean isAP, boolean b4, String scenePath, int i2) {
		if (WINDOWS.containsKey(window) || CONNECTING.containsKey(window)) {
			return -1;
		}
		Dev dev = connType == 1 ? find(group, ystNo) : findByIp(ip, port);
		String error = null;
		if (dev == null || !dev.online) {
			error = connType == 1 ? "YST is Offline" : "connect ip timeout";
		} else if (channel < 1 || channel > dev.channels) {
			error = "No Channel service";
		} else if (dev.user(user) == null || !dev.user(user)[1].equals(pwd)) {
			error = "Passwords is wrong";
		}
		final Win w = error == null ? new Win(dev, channel) : null;
		if (w != null) {
			w.paused = surface == null;
		}
		// 连接需要时间: 结果在 connect 返回之后才回调，期间 disconnect 可取消
		final Object token = new Object();
		CONNECTING.put(window, token);
		final int win = window;
		final String fail = error, scene = scenePath;
		CALLBACK.schedule(new Runnable() {
			@Override
			public void run() {
				connected(win, token, w, fail, scene);
			}
		}, CONNECT_MS, TimeUnit.MILLISECONDS);
		return window;
	}

	private static void connected(int window, Object token, final Win w, String error, String scenePath) {
		synchronized (Jni.class) {
			if (CONNECTING.get(window) != token) {
				return;
			}
			CONNECTING.remove(window);
			if (w != null) {
				WINDOWS.put(window, w);
				if (sStats == null) {
					sStats = CALLBACK.scheduleAtFixedRate(new Runnable() {
						@Override
						public void run() {
							tick();
						}
					}, 1, 1, TimeUnit.SECONDS);
				}
			}
		}
		if (w == null) {
			JSONObject msg = new JSONObject();
			msg.put("msg", error);
			notifyApp(161, window, 4, msg.toJSONString());
			return;
		}
		JSONObject info = new JSONObject();
		info.put("device_type", w.dev.type);
		info.put("is_jfh", true);
		info.put("width", w.dev.setting("width", 1280));
		info.put("height", w.dev.setting("height", 720));
		info.put("audio_bit", w.dev.audioBit);
		notifyApp(161, window, 1, null);
		notifyApp(162, window, 0, info.toJSONString());
		notifyApp(169, window, 0, null);
		if (scenePath != null && scenePath.length() > 0) {
			// 场景图: 第一帧写到调用方给的路径
			writeFile(scenePath, picture(w.dev, w.channel, 90));
		}
	}

	/** Ends a connection or a connect still under way; the end is reported as 161/-3. */
	public static synchronized boolean disconnect(int window) {
		Win w = WINDOWS.remove(window);
		boolean connecting = CONNECTING.remove(window) != null;
		if (w == null && !connecting) {
			return false;
		}
		if (w != null) {
			close(window, w);
		}
		post(161, window, -3, null);
		return true;
	}

	private static void close(int window, Win w) {
		stopPlay(w);
		if (sRecordWindow == window) {
			stopRecord();
		}
	}

	public static synchronized boolean pause(int window) {
		Win w = WINDOWS.get(window);
		if (w != null) {
			w.paused = true;
		}
		return w != null;
	}

	public static synchronized boolean resume(int window, Surface surface) {
		Win w = WINDOWS.get(window);
		if (w != null) {
			boolean was = w.paused;
			w.paused = surface == null;
			if (was && !w.paused && !w.videoOff) {
				nextPicture(window, w);
			}
		}
		return w != null;
	}

	/** The picture shows again: the next I frame (169) comes a moment later. */
	private static void nextPicture(final int window, final Win w) {
		CALLBACK.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (Jni.class) {
					if (WINDOWS.get(window) != w) {
						return;
					}
				}
				notifyApp(169, window, 0, null);
			}
		}, FRAME_MS, TimeUnit.MILLISECONDS);
	}

	public static synchronized boolean setViewPort(int window, int left, int bottom, int width, int height) {
		return WINDOWS.containsKey(window);
	}

	public static synchronized boolean sendCmd(int window, byte type, byte[] data, int len) {
		return WINDOWS.containsKey(window);
	}

	public static void rotateVideo(int window, byte type, String effect) {
	}

	public static void setColor(int window, float brightness, float contrast, float saturation, float hue) {
	}

	/** Per second: the 170 statistics of the open windows, and a frame into the running recording. */
	private static void tick() {
		JSONArray report = new JSONArray();
		synchronized (Jni.class) {
			if (WINDOWS.isEmpty()) {
				sStats.cancel(false);
				sStats = null;
				return;
			}
			for (Map.Entry<Integer, Win> e : WINDOWS.entrySet()) {
				Win w = e.getValue();
				int fps = w.paused || w.videoOff ? 0 : w.dev.setting("framerate", 25);
				JSONObject o = new JSONObject();
				o.put("window", e.getKey());
				o.put("kbps", w.paused || w.videoOff ? 0.0 : (double) w.dev.setting("nMBPH", 1024));
				o.put("audio_kbps", w.audio ? 8.0 : 0.0);
				o.put("decoder_fps", (double) fps);
				o.put("audio_jump_fps", 0.0);
				o.put("video_jump_fps", 0.0);
				o.put("network_fps", (double) fps);
				o.put("audio_left", 0);
				o.put("video_left", 0);
				o.put("is_turn", false);
				o.put("audio_network_fps", w.audio ? 25.0 : 0.0);
				report.add(o);
			}
			Win rec = WINDOWS.get(sRecordWindow);
			if (sRecord != null && rec != null) {
				try {
					sRecord.write(picture(rec.dev, rec.channel, 80));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		notifyApp(170, 0, 0, report.toJSONString());
	}

	/** A small JPEG of the simulated picture: device number, channel and time on a plain colour. */
	private static byte[] picture(Dev dev, int channel, int quality) {
		int width = Math.max(dev.setting("width", 1280) / 4, 16);
		int height = Math.max(dev.setting("height", 720) / 4, 16);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(dev.no * 37 % 256, channel * 60 % 256, 128));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(height / 8f);
		new Canvas(bitmap).drawText(dev.gid + dev.no + "-" + channel + " "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), 8, height / 2f, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	private static boolean writeFile(String path, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static synchronized boolean screenshot(int window, String path, int quality) {
		Win w = WINDOWS.get(window);
		return w != null && writeFile(path, picture(w.dev, w.channel, quality));
	}

	/** The recording gets one picture per second (see tick) until stopRecord closes it. */
	public static synchronized boolean startRecord(int window, String path, boolean b1, boolean b2, int i1) {
		Win w = WINDOWS.get(window);
		if (w == null) {
			return false;
		}
		stopRecord();
		try {
			sRecord = new FileOutputStream(path);
			sRecord.write(picture(w.dev, w.channel, 80));
			sRecordWindow = window;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			stopRecord();
			return false;
		}
	}

	public static synchronized boolean stopRecord() {
		boolean was = sRecord != null;
		if (sRecord != null) {
			try {
				sRecord.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		sRecord = null;
		sRecordWindow = -1;
		return was;
	}

	public static synchronized boolean checkRecord(int window) {
		return sRecord != null && sRecordWindow == window;
	}

	// ---------------------------------------------------------------- audio and talk

	public static synchronized boolean isPlayAudio(int window) {
		Win w = WINDOWS.get(window);
		return w != null && w.audio;
	}

	public static synchronized boolean enablePlayAudio(int window, boolean enable) {
		Win w = WINDOWS.get(window);
		if (w != null) {
			w.audio = enable;
		}
		return w != null;
	}

	public static synchronized boolean resumeAudio(int window) {
		return WINDOWS.containsKey(window);
	}

	public static synchronized boolean pauseAudio(int window) {
		return WINDOWS.containsKey(window);
	}

	public static void resetAecDenoise(int window, boolean aec, boolean ns) {
	}

	public static synchronized boolean recordAndsendAudioData(int window) {
		Win w = WINDOWS.get(window);
		return w != null && w.talk;
	}

	public static synchronized boolean stopRecordAudioData(int window) {
		return WINDOWS.containsKey(window);
	}

	// ---------------------------------------------------------------- commands

	public static synchronized boolean sendBytes(int window, byte type, byte[] data, int len) {
		Win w = WINDOWS.get(window);
		if (w == null) {
			return false;
		}
		String arg = data == null ? "" : new String(data, 0, Math.min(len, data.length), StandardCharsets.UTF_8);
		switch (type) {
		case 16: // 录像列表
			post(163, window, 0, remoteList(w, arg));
			break;
		case 32: // 下载文件
			download(window, w, arg);
			break;
		case 36: // 停止下载
			sDownloadRun++;
			break;
		case 48: // 播放文件
			play(window, w, arg);
			break;
		case 54:
			stopPlay(w);
			break;
		case 55:
			w.playPaused = true;
			break;
		case 56:
			w.playPaused = false;
			break;
		case 64: // 对讲
			w.talk = true;
			post(164, window, 66, null);
			break;
		case 67: // 结束对讲; 没有对讲时不回复
			if (w.talk) {
				w.talk = false;
				post(164, window, 67, null);
			}
			break;
		case 80: // 文本聊天
			post(165, window, 82, null);
			break;
		case 112: // 视频恢复
			if (w.videoOff && !w.paused) {
				nextPicture(window, w);
			}
			w.videoOff = false;
			break;
		case 117: // 视频暂停
			w.videoOff = true;
			break;
		default: // 96 云台
			break;
		}
		return true;
	}

	public static synchronized boolean sendInteger(int window, byte type, int value) {
		Win w = WINDOWS.get(window);
		if (w != null && type == 68) {
			w.frame = Math.max(0, Math.min(value, w.total));
		}
		return w != null;
	}

	public static synchronized boolean sendTextData(int window, byte type, int len, int pkt) {
		Win w = WINDOWS.get(window);
		if (w == null) {
			return false;
		}
		if (pkt == 3) {
			post(165, window, 81, text(FLAG_STREAM, join(w.dev.settings)));
		} else if (pkt == 4) {
			post(165, window, 81, text(0, "motorspeed=" + w.dev.setting("moveSpeed", 0) + ";"));
		} else if (pkt == 1) {
			post(165, window, 81, text(1, JSON.toJSONString(w.dev.settings)));
		}
		return true;
	}

	public static synchronized boolean sendString(int window, byte type, boolean ext, int count, int ptype,
			String data) {
		Win w = WINDOWS.get(window);
		if (w == null) {
			return false;
		}
		Dev dev = w.dev;
		if (!ext && ptype >= 16 && ptype <= 24) {
			thirds(window, dev, ptype, data);
			return true;
		}
		apply(dev.settings, data);
		if (!ext && ptype == 2) {
			post(165, window, 81, text(FLAG_PARAM, join(dev.settings)));
		} else if (!ext && ptype == 3 && data != null
				&& (data.contains("MobileQuality") || data.startsWith("[CH"))) {
			// 码流切换: 先报新的码流参数，新码流的第一个 I 帧随后到
			post(165, window, 81, text(FLAG_STREAM, join(dev.settings)));
			nextPicture(window, w);
		} else if (ext && count == 6 && ptype == 2) {
			post(165, window, 81, text(FLAG_MD_SET, "extend_type=2;"));
		} else if (ext && count == 6 && ptype == 3) {
			post(165, window, 81, text(FLAG_MD_INFO, join(dev.settings, "bMDEnable", "nMDSensitivity")));
		} else if (ext && count == 3) {
			if (ptype == 6) { // 格式化
				dev.settings.put("nUsedSize", "0");
			}
			post(165, window, 81, ext(FLAG_STORAGE, ptype, 0, 0, join(dev.settings, "nStorage", "nStatus",
					"nTotalSize", "nUsedSize", "storageMode", "bRecEnable", "bRecAlarmEnable", "RecFileLength")));
		}
		return true;
	}

	/** Third-party alarm devices: 16 add, 17 set, 24 bind PTZ, 19 delete, 18 list; the reply lists them. */
	private static void thirds(int window, Dev dev, int ptype, String data) {
		LinkedHashMap<String, String> req = new LinkedHashMap<String, String>();
		apply(req, data);
		if (ptype == 16) {
			int guid = 1;
			for (Map<String, String> t : dev.thirds) {
				guid = Math.max(guid, Integer.parseInt(t.get("guid")) + 1);
			}
			LinkedHashMap<String, String> t = new LinkedHashMap<String, String>();
			t.put("type", req.containsKey("type") ? req.get("type") : "0");
			t.put("guid", String.valueOf(guid));
			t.put("name", "");
			t.put("enable", "1");
			dev.thirds.add(t);
		}
		for (Iterator<LinkedHashMap<String, String>> it = dev.thirds.iterator(); it.hasNext();) {
			LinkedHashMap<String, String> t = it.next();
			if (t.get("guid").equals(req.get("guid"))) {
				if (ptype == 19) {
					it.remove();
				} else if (ptype == 17 || ptype == 24) {
					t.putAll(req);
				}
			}
		}
		StringBuilder list = new StringBuilder();
		for (Map<String, String> t : dev.thirds) {
			list.append(join(t));
		}
		post(165, window, 81, text(ptype, list.toString()));
	}

	public static synchronized boolean sendSuperBytes(int window, byte type, boolean ext, int count, int ptype,
			int p1, int p2, int p3, byte[] data, int len) {
		Win w = WINDOWS.get(window);
		if (w == null) {
			return false;
		}
		Dev dev = w.dev;
		if (ext && count == 1) {
			firmware(window, dev, ptype);
		} else if (ext && count == 4 && ptype == 3) {
			StringBuilder list = new StringBuilder();
			for (String[] u : dev.users) {
				list.append("ID=").append(u[0]).append(";POWER=").append(u[2]).append(";DESCRIPT=").append(u[3])
						.append(';');
			}
			post(165, window, 81, ext(FLAG_ACCOUNT, 3, 0, 0, list.toString()));
		} else if (ext && count == 4 && ptype == 6 && data != null && len >= 72) {
			// 72 字节: 0-19 用户名, 20-39 密码, 40-71 描述 (GBK)
			String[] u = dev.user(field(data, 0, 20, Charset.defaultCharset()));
			if (u != null) {
				u[1] = field(data, 20, 40, Charset.defaultCharset());
				u[3] = field(data, 40, 72, Charset.forName("GBK"));
			}
			post(165, window, 81, ext(FLAG_ACCOUNT, u != null ? 6 : 2, 0, 0, ""));
		}
		return true;
	}

	private static String field(byte[] data, int from, int to, Charset cs) {
		int end = from;
		while (end < to && data[end] != 0) {
			end++;
		}
		return new String(data, from, end - from, cs);
	}

	/** Firmware: 2 cancel, 1 start / 4 download progress, 3 upload ok, 5 write / 6 write progress; 0xA0 reboot, 0xA1 restore. */
	private static void firmware(int window, Dev dev, int ptype) {
		long now = System.currentTimeMillis();
		switch (ptype) {
		case 0xA1:
			dev.restore();
			// fall through: 恢复出厂后重启
		case 0xA0:
			for (Iterator<Map.Entry<Integer, Win>> it = WINDOWS.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, Win> e = it.next();
				if (e.getValue().dev == dev) {
					it.remove();
					close(e.getKey(), e.getValue());
					post(161, e.getKey(), 2, null);
				}
			}
			break;
		case 2:
			dev.upgradeStart = 0;
			post(165, window, 81, ext(FLAG_FIRMUP, 2, 0, 0, ""));
			break;
		case 1:
			dev.upgradeStart = now;
			post(165, window, 81, ext(FLAG_FIRMUP, 4, 0, 0, ""));
			break;
		case 4:
			post(165, window, 81, ext(FLAG_FIRMUP, 4, 0, percent(dev.upgradeStart, now, DOWNLOAD_MS), ""));
			break;
		case 3:
			post(165, window, 81, ext(FLAG_FIRMUP, 3, 0, 0, ""));
			break;
		case 5:
			dev.writeStart = now;
			post(165, window, 81, ext(FLAG_FIRMUP, 5, 0, 100, ""));
			break;
		case 6:
			post(165, window, 81, ext(FLAG_FIRMUP, 6, percent(dev.writeStart, now, WRITE_MS), 0, ""));
			break;
		default:
			break;
		}
	}

	private static int percent(long start, long now, long span) {
		return start == 0 ? 0 : (int) Math.min(100, (now - start) * 100 / span);
	}

	// ---------------------------------------------------------------- remote files

	/** Seconds of the day (yyyyMMdd) the device has recorded: all of a past day, today up to now. */
	private static int recordedSeconds(Dev dev, String day) {
		if (dev.setting("nStorage", 0) != 1 || dev.setting("bRecEnable", 0) != 1
				|| dev.setting("storageMode", 0) != 1) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now.getTime());
		int c = day.compareTo(today);
		return c < 0 ? 86400 : c > 0 ? 0
				: now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
	}

	/** One file every RecFileLength seconds from 00:00:00: {start, length} pairs. */
	private static List<int[]> files(Dev dev, String day) {
		List<int[]> files = new ArrayList<int[]>();
		int end = recordedSeconds(dev, day);
		int span = span(dev);
		for (int start = 0; start < end; start += span) {
			files.add(new int[] { start, Math.min(span, end - start) });
		}
		return files;
	}

	private static int span(Dev dev) {
		return Math.max(1, Math.min(dev.setting("RecFileLength", 600), 9999));
	}

	/** Every fourth file (the second of each four) holds a motion recording (M), the others normal ones (N). */
	private static char kind(Dev dev, int start) {
		return start / span(dev) % 4 == 1 ? 'M' : 'N';
	}

	/**
	 * {start, length} of the recorded file a name like "./rec/00/20240101/N01083000.mp4" stands for; null if
	 * the device has no such file. Alarm clips (A) may start at any second of the recorded time; the other
	 * files start every RecFileLength seconds and their kind letter, where the name has one, must match.
	 */
	private static int[] file(Dev dev, String name) {
		Matcher m = FILE_NAME.matcher(name);
		if (!m.find()) {
			return null;
		}
		String t = m.group(3);
		int start = Integer.parseInt(t.substring(0, 2)) * 3600 + Integer.parseInt(t.substring(2, 4)) * 60
				+ Integer.parseInt(t.substring(4, 6));
		int end = recordedSeconds(dev, m.group(1));
		boolean alarm = m.group(2).equalsIgnoreCase("A");
		if (start >= end || (!alarm && (start % span(dev) != 0
				|| (m.group(2).length() > 0 && m.group(2).charAt(0) != kind(dev, start))))) {
			return null;
		}
		return new int[] { start, Math.min(span(dev), end - start) };
	}

	/**
	 * The 163 list for "yyyyMMddHHmmss yyyyMMddHHmmss", newest file first: 14-byte records for types 1/4/5,
	 * 7-byte otherwise.
	 */
	private static byte[] remoteList(Win w, String range) {
		StringBuilder sb = new StringBuilder();
		if (range.length() >= 8) {
			List<int[]> files = files(w.dev, range.substring(0, 8));
			for (int i = files.size() - 1; i >= 0; i--) {
				int[] f = files.get(i);
				sb.append('C').append(String.format(Locale.US, "%02d%02d%02d", f[0] / 3600, f[0] / 60 % 60, f[0] % 60));
				if (w.dev.type == 1 || w.dev.type == 4 || w.dev.type == 5) {
					sb.append(kind(w.dev, f[0])).append(String.format(Locale.US, "%02d%04d", w.channel, f[1]));
				}
			}
		}
		return sb.toString().getBytes(StandardCharsets.US_ASCII);
	}

	public static synchronized boolean enablePlayback(int window, boolean enable) {
		Win w = WINDOWS.get(window);
		if (w != null) {
			w.playback = enable;
			if (!enable) {
				stopPlay(w);
			}
		}
		return w != null;
	}

	/** Plays a file: 167/8 {total, fps}, a 167 per frame at the frame rate, 172 at its end. */
	private static void play(final int window, final Win w, String name) {
		stopPlay(w);
		int[] f = file(w.dev, name);
		if (!w.playback || f == null) {
			post(167, window, 57, null);
			return;
		}
		w.fps = Math.max(1, w.dev.setting("framerate", 25));
		w.total = f[1] * w.fps;
		w.frame = 0;
		w.playPaused = false;
		JSONObject o = new JSONObject();
		o.put("total", w.total);
		o.put("fps", w.fps);
		post(167, window, 8, o.toJSONString());
		post(169, window, 0, null);
		w.play = CALLBACK.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				int frame;
				synchronized (Jni.class) {
					if (w.play == null || w.playPaused) {
						return;
					}
					if (w.frame >= w.total) {
						stopPlay(w);
						frame = -1;
					} else {
						frame = w.frame++;
					}
				}
				if (frame < 0) {
					notifyApp(172, window, 0, null);
				} else {
					notifyApp(167, window, frame % w.fps == 0 ? 1 : 2, null);
				}
			}
		}, Math.max(1, 1000 / w.fps), Math.max(1, 1000 / w.fps), TimeUnit.MILLISECONDS);
	}

	private static void stopPlay(Win w) {
		if (w.play != null) {
			w.play.cancel(false);
			w.play = null;
		}
	}

	public static synchronized void setDownloadFileName(String name) {
		sDownloadName = name;
	}

	public static synchronized void cancelDownload() {
		sDownloadRun++;
	}

	/** Writes a remote file (a picture for *.jpg, else one picture per recorded second) to the download name. */
	private static void download(final int window, Win w, String name) {
		final int run = ++sDownloadRun;
		final String local = sDownloadName;
		int[] f = file(w.dev, name);
		boolean picture = name.toLowerCase(Locale.US).endsWith(".jpg");
		if (local == null || (!picture && f == null)) {
			post(166, window, 35, null);
			return;
		}
		byte[] frame = picture(w.dev, w.channel, 80);
		final byte[] content = new byte[picture ? frame.length : frame.length * f[1]];
		for (int off = 0; off < content.length; off += frame.length) {
			System.arraycopy(frame, 0, content, off, frame.length);
		}
		CALLBACK.execute(new Runnable() {
			FileOutputStream out;
			int done;

			@Override
			public void run() {
				synchronized (Jni.class) {
					if (run != sDownloadRun) {
						closeQuietly();
						return;
					}
				}
				int chunk = Math.min(64 * 1024, content.length - done);
				try {
					if (out == null) {
						out = new FileOutputStream(local);
					}
					out.write(content, done, chunk);
				} catch (IOException e) {
					e.printStackTrace();
					closeQuietly();
					notifyApp(166, window, 35, null);
					return;
				}
				done += chunk;
				JSONObject o = new JSONObject();
				o.put("size", chunk);
				o.put("length", content.length);
				notifyApp(166, window, 33, o.toJSONString());
				if (done < content.length) {
					CALLBACK.schedule(this, 20, TimeUnit.MILLISECONDS);
				} else {
					closeQuietly();
					notifyApp(166, window, 34, null);
				}
			}

			private void closeQuietly() {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ---------------------------------------------------------------- status, helper, network

	public static synchronized String GetAllPlayWindowStatus() {
		JSONArray array = new JSONArray();
		for (Map.Entry<Integer, Win> e : WINDOWS.entrySet()) {
			Win w = e.getValue();
			JSONObject o = new JSONObject();
			o.put("JFH", true);
			o.put("audio_working", w.audio);
			o.put("connected", true);
			o.put("connecting", false);
			o.put("disconnecting", false);
			o.put("play_audio", w.audio);
			o.put("playback_mode", w.playback);
			o.put("turn", false);
			o.put("window", e.getKey());
			array.add(o);
		}
		for (Integer window : CONNECTING.keySet()) {
			JSONObject o = new JSONObject();
			o.put("connected", false);
			o.put("connecting", true);
			o.put("window", window);
			array.add(o);
		}
		return array.toJSONString();
	}

	public static synchronized int GetConStatus(int window) {
		return WINDOWS.containsKey(window) ? 1 : 0;
	}

	/** The helper list set by setLinkHelper: [{cno, enable}], enable while helpers are on and the device is up. */
	public static synchronized String getAllDeviceStatus() {
		JSONArray array = new JSONArray();
		for (Map.Entry<String, Boolean> e : HELPERS.entrySet()) {
			JSONObject o = new JSONObject();
			o.put("cno", e.getKey());
			o.put("enable", sHelperOn && e.getValue());
			array.add(o);
		}
		return array.toJSONString();
	}

	public static synchronized boolean setLinkHelper(String json, int count) {
		JSONArray array = JSON.parseArray(json);
		for (int i = 0; i < array.size(); i++) {
			JSONObject o = array.getJSONObject(i);
			Dev d = find(o.getString("gid"), o.getIntValue("no"));
			HELPERS.put(o.getString("gid").toUpperCase(Locale.US) + o.getIntValue("no"), d != null && d.online);
		}
		return sHelperOn;
	}

	public static synchronized void HelperRemove(String group, int no) {
		HELPERS.remove(group.toUpperCase(Locale.US) + no);
	}

	public static synchronized boolean enableLinkHelper(boolean enable, int i1, int i2) {
		sHelperOn = enable;
		return true;
	}

	public static synchronized void StopHelp() {
		sHelperOn = false;
		HELPERS.clear();
	}

	public static int SetMTU(int mtu) {
		return 0;
	}

	public static void ChangeMobileIP(String ip) {
	}

	public static int startBCSelfServer(int localPort, int serverPort) {
		return 0;
	}

	public static void stopBCSelfServer() {
	}

	public static void sendSelfDataOnceFromBC(byte[] buffer, int length, String address, int port) {
	}

	// ---------------------------------------------------------------- LAN search, Wi-Fi setup

	private static JSONObject lanRecord(Dev d) {
		JSONObject o = new JSONObject();
		o.put("gid", d.gid);
		o.put("no", d.no);
		o.put("ip", d.ip);
		o.put("port", d.port);
		o.put("count", d.channels);
		o.put("type", d.type);
		o.put("netmod", d.netmod);
		o.put("timeout", 0);
		return o;
	}

	private static String endRecord() {
		JSONObject o = new JSONObject();
		o.put("timeout", 1);
		return o.toJSONString();
	}

	/** 168: one record per device up on the network (of the group, if given), then the end record after timeout ms. */
	public static synchronized void searchLanDevice(String group, int start, int end, int type, String ip,
			int timeout, int netmod) {
		for (Dev d : devices()) {
			if (d.online && (group == null || group.isEmpty() || d.gid.equalsIgnoreCase(group))) {
				post(168, 0, 0, lanRecord(d).toJSONString());
			}
		}
		post(168, 0, 0, endRecord(), timeout);
	}

	/** 174: like the LAN search, with timer_count = seconds left since a Wi-Fi setup of the device. */
	public static synchronized void queryDevice(String group, int n, int timeout) {
		long now = System.currentTimeMillis();
		for (Dev d : devices()) {
			if (d.online && (group == null || group.isEmpty() || d.gid.equalsIgnoreCase(group))) {
				JSONObject o = lanRecord(d);
				long left = d.configured == 0 ? 0 : Math.max(0, CONFIG_WINDOW_S - (now - d.configured) / 1000);
				o.put("privateinfo", "timer_count=" + left + ";");
				post(174, 0, 0, o.toJSONString());
			}
		}
		post(174, 0, 0, endRecord(), timeout);
	}

	/** Sound wave "ssid;pwd;" played times: Wi-Fi devices not yet on a network join it, then 177. */
	public static void genVoice(String params, int times) {
		final String ssid = params == null ? "" : params.split(";", -1)[0];
		CALLBACK.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (Jni.class) {
					for (Dev d : devices()) {
						if (!ssid.isEmpty() && !d.online && d.netmod == 1) {
							d.online = true;
							d.configured = System.currentTimeMillis();
						}
					}
				}
				notifyApp(177, 0, 0, null);
			}
		}, Math.max(1, times) * 1000L, TimeUnit.MILLISECONDS);
	}

	/** Channel count of a device up on the network; -1 after timeout ms if none answers. */
	public static int getChannelCount(String group, int no, int timeout) {
		synchronized (Jni.class) {
			Dev d = find(group, no);
			if (d != null && d.online) {
				return d.channels;
			}
		}
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return -1;
	}

	// ---------------------------------------------------------------- offline push

	public static synchronized void initSdk(Context context) {
		sPushTarget = context;
	}

	/** Registers with the push service: the token for this mid goes to the target's JVManageCallBack(int, String). */
	public static void start(final byte type, int flag, String mid, String logPath) {
		final Object target;
		synchronized (Jni.class) {
			target = sPushTarget;
		}
		if (target == null) {
			return;
		}
		final String token = UUID.nameUUIDFromBytes(String.valueOf(mid).getBytes(StandardCharsets.UTF_8))
				.toString().replace("-", "");
		synchronized (Jni.class) {
			sPushToken = token;
		}
		CALLBACK.execute(new Runnable() {
			@Override
			public void run() {
				try {
					target.getClass().getMethod("JVManageCallBack", int.class, String.class)
							.invoke(target, (int) type, token);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static synchronized void stop() {
		sPushTarget = null;
		sPushToken = null;
	}

	/** An offline push for the client registered with this token: msg goes to the target's JVPushCallBack(String). */
	public static synchronized boolean pushOffline(String token, final String msg) {
		final Object target = token != null && token.equals(sPushToken) ? sPushTarget : null;
		if (target == null) {
			return false;
		}
		CALLBACK.execute(new Runnable() {
			@Override
			public void run() {
				try {
					target.getClass().getMethod("JVPushCallBack", String.class).invoke(target, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}
}
