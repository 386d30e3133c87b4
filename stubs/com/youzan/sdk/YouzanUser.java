package com.youzan.sdk;

// Stand-in for the shop web SDK's user record.
public class YouzanUser {

	String userId;
	String nickName;
	String telephone;
	String userName;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
