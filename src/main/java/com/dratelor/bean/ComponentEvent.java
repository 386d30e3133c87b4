package com.dratelor.bean;

public class ComponentEvent {

	/**
	 * Tag 0 closes the screen whose simple name the event's name holds; tag 1 restarts the app
	 * from the welcome page.
	 */
	private int eventTag;

	private String name, attachment;

	public ComponentEvent(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEventTag() {
		return eventTag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
}
