/*
 * Plain event holder for message notices: an integer tag from the MSG_EVENT_ constants plus guid,
 * aguid and content strings, all null until set.
 */
package com.dratelor.bean;

public class MsgEvent {
	public final static int MSG_EVENT_NEW = 0, MSG_EVENT_SHOW_ALARM_ICON = 1,
			MSG_EVENT_HIDDEN_ALARM_ICON = 2, MSG_EVENT_HAS_READ = 3;
	/**
	 * A tag that is never set stays 0, the value of MSG_EVENT_NEW.
	 */
	private int eventTag;

	private String guid, aguid, content;

	public MsgEvent() {
	}

	public MsgEvent(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEventTag() {
		return eventTag;
	}

	public void setEventTag(int eventTag) {
		this.eventTag = eventTag;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getAguid() {
		return aguid;
	}

	public void setAguid(String aguid) {
		this.aguid = aguid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
