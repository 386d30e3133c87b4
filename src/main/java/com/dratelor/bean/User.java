package com.dratelor.bean;

/**
 * A saved login account, kept by UserUtil as JSON. The password has no getter, so it is held in
 * memory only and never written with the list.
 */
public class User {

	private String userName, userPwd, userPhone, userEmail;

	/**
	 * 1 for the account that logged in last, otherwise 0.
	 */
	private int lastLogin;

	/**
	 * 1 mail account, 2 phone account.
	 */
	private int userType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public int getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(int lastLogin) {
		this.lastLogin = lastLogin;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
}
