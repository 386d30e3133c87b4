/*
 * Plain holder for one ad, read and written through public fields.
 */
package com.dratelor.bean;

/**
 * 广告（按语言分开保存）
 */
public class AD {
	public int adNo;
	public String picUrl;
	public String linkUrl;
	public int latestPicVer;
	public int latestLinkVer;
	public String description;
}
