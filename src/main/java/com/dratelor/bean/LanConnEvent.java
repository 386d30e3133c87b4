/*
 * Posted from the connection-record list; index stays 0 unless set, which is also the first
 * position.
 */
package com.dratelor.bean;

public class LanConnEvent {
	/**
	 * eventTag 0:选择记录 1:关闭列表 2:删除记录
	 */
	private int eventTag;

	// 记录在列表中的位置
	private int index;

	public LanConnEvent(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEventTag() {
		return eventTag;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
