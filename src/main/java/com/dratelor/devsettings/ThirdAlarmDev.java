/*
 * Plain holder for one third-party alarm device, filled through setters and read by
 * ThirdDevAdapter; strings start empty and ints start at 0.
 */
package com.dratelor.devsettings;

public class ThirdAlarmDev {

	// 设备编号
	private int devGuid = 0;
	// 设备名称
	private String devNickName = "";
	// 设备类型
	private int devType = 0;
	// 设备来源
	private String devTypeName = "";
	// 消警状态
	private int devSafeguardState = 0;
	// 所属中心
	private String devBelongYst = "";

	public int getDevGuid() {
		return devGuid;
	}

	public void setDevGuid(int devGuid) {
		this.devGuid = devGuid;
	}

	public String getDevNickName() {
		return devNickName;
	}

	public void setDevNickName(String devNickName) {
		this.devNickName = devNickName;
	}

	/**
	 * ThirdDevAdapter hides the move label for type 3.
	 */
	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public String getDevTypeName() {
		return devTypeName;
	}

	public void setDevTypeName(String devTypeName) {
		this.devTypeName = devTypeName;
	}

	/**
	 * ThirdDevAdapter shows 0 as an unchecked alarm box and any other value as checked.
	 */
	public int getDevSafeguardState() {
		return devSafeguardState;
	}

	public void setDevSafeguardState(int devSafeguardState) {
		this.devSafeguardState = devSafeguardState;
	}

	public String getDevBelongYst() {
		return devBelongYst;
	}

	public void setDevBelongYst(String devBelongYst) {
		this.devBelongYst = devBelongYst;
	}
}
