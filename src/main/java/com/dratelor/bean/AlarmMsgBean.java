/*
 * Besides plain accessors, derives a display time, a display date and a per-day group id from
 * timeStr.
 */
package com.dratelor.bean;

import android.text.TextUtils;

import com.dratelor.commons.String2TimeUtil;

/**
 * 一条报警消息。字段名与报警列表接口返回的 JSON 一致(guid, devGuid, devName, solution, channel, type,
 * picName, videoName, timeStr, msg, isRead)；timeStr 格式 yyyyMMddHHmmss。checked 只用于删除时的勾选。
 */
public class AlarmMsgBean {

	/**
	 * Layout of timeStr: a four-digit year, then month, day, hour, minute and second, two digits
	 * each.
	 */
	private static final String TIME_PATTERN = "yyyyMMddHHmmss";

	// 报警消息guid
	private String guid;
	// 设备guid
	private String devGuid;
	private String devName;
	private int solution;
	private int channel;
	// 报警类型：7 移动侦测，11 第三方，4 外部报警
	private int type;
	private String picName;
	private String videoName;
	private String timeStr;
	private String msg;
	// 0 未读，其他 已读
	private int isRead;
	private boolean checked;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getDevGuid() {
		return devGuid;
	}

	public void setDevGuid(String devGuid) {
		this.devGuid = devGuid;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public int getSolution() {
		return solution;
	}

	public void setSolution(int solution) {
		this.solution = solution;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 报警时刻 HH:mm:ss
	 */
	public String getTime() {
		// A null or empty time gives an empty string instead of being parsed.
		if (TextUtils.isEmpty(timeStr)) {
			return "";
		}
		// Parsing and formatting are delegated to String2TimeUtil, which receives the input layout
		// and the output pattern.
		return String2TimeUtil.dateString2Time(timeStr, TIME_PATTERN, "HH:mm:ss");
	}

	/**
	 * 报警日期 yyyy-MM-dd，用作分组标题
	 */
	public String getDate() {
		if (TextUtils.isEmpty(timeStr)) {
			return "";
		}
		return String2TimeUtil.dateString2Time(timeStr, TIME_PATTERN, "yyyy-MM-dd");
	}

	/**
	 * 同一天的报警同一个分组：yyyyMMdd，时间无效时为 0
	 */
	public long getHeaderID() {
		// A value too short to hold a day, e.g. null or 6 characters, yields 0.
		if (timeStr == null || timeStr.length() < 8) {
			return 0;
		}
		try {
			// The first 8 digits are read as one number, so all alarms of one day share a value
			// and later days compare larger; non-digit input throws and falls back to 0.
			return Long.parseLong(timeStr.substring(0, 8));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
