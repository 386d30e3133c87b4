/*
 * Mutable record of what was entered for one local-network connection: address, port, login,
 * channel count and time.
 */
package com.dratelor.bean;

/**
 * 局域网连接记录
 */
public class LanConnBean {
	// 云视通号/IP/域名
	private String number;
	private int port;
	private String user;
	/**
	 * Stored as plain text in the record, like user.
	 */
	private String pwd;
	// 通道数
	private int count;
	// 连接时间
	private long time;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
