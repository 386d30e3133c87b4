package com.dratelor.bean;

public class UserEvent {

	/**
	 * Tags of the saved-account list: 0 select userName, 1 close the list, 2 delete userIndex.
	 */
	private int eventTag, userIndex;

	private String userName;

	public UserEvent(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEventTag() {
		return eventTag;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserIndex() {
		return userIndex;
	}

	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
}
