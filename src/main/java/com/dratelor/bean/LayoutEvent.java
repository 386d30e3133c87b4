/*
 * Plain event holder pairing a tag, LAYOUT_EVENT_CHANGE or LAYOUT_EVENT_NO_CHANGE, with a layout
 * id; an unset tag of 0 equals LAYOUT_EVENT_CHANGE.
 */
package com.dratelor.bean;

public class LayoutEvent {
	public final static int LAYOUT_EVENT_CHANGE = 0, LAYOUT_EVENT_NO_CHANGE = 1;
	private int eventTag;

	private int layoutId;

	public LayoutEvent() {
	}

	public LayoutEvent(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEventTag() {
		return eventTag;
	}

	public void setEventTag(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
}
