package com.dratelor.bean;

/**
 * 设备设置开关事件(EventBus)。DevSettingsAdapter 发出：0 报警推送，1 移动侦测，2 报警声音，5 第三方报警设备，
 * 3/4 其他设置的两个开关。
 */
public class DevSettingEvent {

	private int eventTag;

	public DevSettingEvent(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEventTag() {
		return eventTag;
	}
}
