/*
 * Carries one channel add or rename action, with chNo and chName read according to the tag and
 * edit-state codes below.
 */
package com.dratelor.bean;

public class ChannelEvent {
	/**
	 * eventTag 0:添加通道 2:修改通道名称
	 * editState 1:名称为空 2:名称未变 3:名称已修改
	 */
	private int eventTag, editState, chNo;

	private String chName;

	/**
	 * Every field starts at 0 or null, so a sender sets them through the setters before posting.
	 */
	public ChannelEvent() {
	}

	public int getEventTag() {
		return eventTag;
	}

	public void setEventTag(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEditState() {
		return editState;
	}

	public void setEditState(int editState) {
		this.editState = editState;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

	public int getChNo() {
		return chNo;
	}

	public void setChNo(int chNo) {
		this.chNo = chNo;
	}
}
