/*
 * Carries one device-related event as a plain holder: an integer tag from the DEVICE_EVENT_
 * constants, plus the device's index, number, nickname and password. Nothing here checks that the
 * tag is one of those constants, and every string stays null until its setter runs.
 */
package com.dratelor.bean;

public class DeviceEvent {

	public static final int DEVICE_EVENT_ADD = 0, DEVICE_EVENT_DEL = 1,
			DEVICE_EVENT_LAN_SEARCH = 2, DEVICE_EVENT_EDIT = 3,
			DEVICE_EVENT_PLAY = 4, DEVICE_EVENT_LIST_REFRESH = 5,
			DEVICE_EVENT_RETRY = 6, DEVICE_EVENT_3_MIN_BROADCAST = 7,

			DEVICE_EVENT_LONG_DEL = 8, DEVICE_EVENT_SEARCH_LAN = 9;


	/**
	 * With the no-argument constructor and no setEventTag call, eventTag stays 0, which is the
	 * same value as DEVICE_EVENT_ADD.
	 */
	private int eventTag, deviceIndex;

	private String deviceNo, deviceNickName, devicePwd;

	public String getDevicePwd() {
		return devicePwd;
	}

	public void setDevicePwd(String devicePwd) {
		this.devicePwd = devicePwd;
	}

	public DeviceEvent() {
	}

	public DeviceEvent(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEventTag() {
		return eventTag;
	}

	public void setEventTag(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getDeviceIndex() {
		return deviceIndex;
	}

	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getDeviceNickName() {
		return deviceNickName;
	}

	public void setDeviceNickName(String deviceNickName) {
		this.deviceNickName = deviceNickName;
	}
}
