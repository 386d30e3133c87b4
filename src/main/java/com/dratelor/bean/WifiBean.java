/*
 * Mutable pair of a network name and its password, both plain strings with no validation or
 * encoding.
 */
package com.dratelor.bean;

/**
 * 保存的WIFI名称和密码
 */
public class WifiBean {
	private String wifiName;
	private String wifiPassWord;

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public String getWifiPassWord() {
		return wifiPassWord;
	}

	public void setWifiPassWord(String wifiPassWord) {
		this.wifiPassWord = wifiPassWord;
	}
}
