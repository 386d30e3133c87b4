/*
 * Describes one device by joining the server fields inherited from UDevDevProperty with local
 * state. Nickname, login, address, port and modes are read and written through the devConfig
 * object, channels sit in a MyList whose entries point back here, and online and screen flags are
 * plain fields. fromJsonArray builds lists from JSON, and toString writes a device back out,
 * leaving out getters marked serialize=false. Group letters and number are recomputed from guid on
 * every call.
 */
package com.dratelor.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.acct.ExtsDevOnlineInfo;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.acct.UDevDevProperty;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备。服务器设备列表(UDevDevProperty)直接解析到本类；用户名、密码、昵称、ip、端口、连接方式
 * 存在 devConfig 中，本地添加的设备也一样，所以 devConfig 不为空。
 */
public class Device extends UDevDevProperty {

	// 在线状态查询结果
	@JSONField(serialize = false)
	public ExtsDevOnlineInfo onlineInfo;

	// 通道数
	private int channel;
	// 通道列表，以通道号为key
	private MyList<Channel> channelList;

	/**
	 * Set on its own; no setter here derives it from onlineStateNet or onlineStateLan.
	 */
	private boolean online;
	// 外网/局域网在线状态 0:不在线 1:在线
	private int onlineStateNet;
	private int onlineStateLan;
	private boolean hasNewMsg;
	// 代码控制的单通道设备
	private boolean conditionCodeDevice;
	// 2:IP/域名添加的设备
	private int isDevice;
	private String doMain;
	private int deviceType;
	private boolean JFH;
	private boolean oldDevice;
	private int ptzSpeed;

	/**
	 * checkBoxChecked, checked and hasExist are screen state; their getters are excluded from JSON
	 * output.
	 */
	private boolean checkBoxChecked;
	private boolean checked;
	private boolean hasExist;

	public Device() {
		// Created up front so the forwarding accessors have a target; config() covers a devConfig
		// that is null later.
		devConfig = new UDevDevConfig();
	}

	public static ArrayList<Device> fromJsonArray(String json) {
		ArrayList<Device> list = new ArrayList<Device>();
		List<Device> parsed = JSON.parseArray(json, Device.class);
		// A null result from parseArray becomes an empty list, so callers always get a mutable
		// list; malformed JSON still throws, as nothing here catches it.
		if (parsed != null) {
			list.addAll(parsed);
		}
		return list;
	}

	/**
	 * Every accessor of a devConfig value goes through here, so a devConfig set to null is
	 * replaced by a fresh one with its defaults instead of throwing.
	 */
	private UDevDevConfig config() {
		if (devConfig == null) {
			devConfig = new UDevDevConfig();
		}
		return devConfig;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * 云视通号：大写组号+编号，如 a0361 得 A361；解析不出时为 guid
	 */
	public String getFullNo() {
		String group = getGroupId();
		int no = getNo();
		// Falls back to guid when either part is missing: "A" has no digits, "12345" has no
		// letters, and a null guid gives an empty group and so returns null.
		if (TextUtils.isEmpty(group) || no == 0) {
			return guid;
		}
		// Only the letters are upper-cased; the guid fallback keeps its original case.
		return group.toUpperCase() + no;
	}

	/**
	 * Neither part is stored: both come from guid at each call and are left out of JSON output.
	 */
	@JSONField(serialize = false)
	public String getGroupId() {
		return CommonUtil.getGroup(guid);
	}

	@JSONField(serialize = false)
	public int getNo() {
		return CommonUtil.getYST(guid);
	}

	public String getNickname() {
		return config().nickname;
	}

	public void setNickname(String nickname) {
		config().nickname = nickname;
	}

	public String getUser() {
		return config().user;
	}

	public void setUser(String user) {
		config().user = user;
	}

	public String getPwd() {
		return config().pwd;
	}

	public void setPwd(String pwd) {
		config().pwd = pwd;
	}

	public String getIp() {
		return config().ip;
	}

	public void setIp(String ip) {
		config().ip = ip;
	}

	public int getPort() {
		return config().port;
	}

	public void setPort(int port) {
		config().port = port;
	}

	/**
	 * @return 0:云视通号/局域网连接 其他:IP连接
	 */
	public int getLinkMode() {
		return config().linkMode;
	}

	public void setLinkMode(int linkMode) {
		config().linkMode = linkMode;
	}

	/**
	 * Left out of the device's JSON output, unlike linkMode, though the value stays in devConfig.
	 */
	@JSONField(serialize = false)
	public int getTcpMode() {
		return config().tcpMode;
	}

	public void setTcpMode(int tcpMode) {
		config().tcpMode = tcpMode;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public MyList<Channel> getChannelList() {
		return channelList;
	}

	/**
	 * 通道的所属设备随之指向本设备（JSON 解析出的通道也一样）
	 */
	public void setChannelList(MyList<Channel> channelList) {
		this.channelList = channelList;
		if (channelList != null) {
			for (Channel channel : channelList) {
				channel.setParent(this);
			}
		}
	}

	/**
	 * 合并列表时沿用的本地通道
	 */
	@JSONField(serialize = false)
	public MyList<Channel> getChns() {
		return getChannelList();
	}

	/**
	 * Deserialization skips setChns and serialization skips getChns, so JSON carries channels only
	 * under channelList; both remain plain aliases for code.
	 */
	@JSONField(deserialize = false)
	public void setChns(MyList<Channel> chns) {
		setChannelList(chns);
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getOnlineStateNet() {
		return onlineStateNet;
	}

	public void setOnlineStateNet(int onlineStateNet) {
		this.onlineStateNet = onlineStateNet;
	}

	public int getOnlineStateLan() {
		return onlineStateLan;
	}

	public void setOnlineStateLan(int onlineStateLan) {
		this.onlineStateLan = onlineStateLan;
	}

	public boolean isHasNewMsg() {
		return hasNewMsg;
	}

	public void setHasNewMsg(boolean hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}

	public boolean isConditionCodeDevice() {
		return conditionCodeDevice;
	}

	public void setConditionCodeDevice(boolean conditionCodeDevice) {
		this.conditionCodeDevice = conditionCodeDevice;
	}

	public int getIsDevice() {
		return isDevice;
	}

	public void setIsDevice(int isDevice) {
		this.isDevice = isDevice;
	}

	public String getDoMain() {
		return doMain;
	}

	public void setDoMain(String doMain) {
		this.doMain = doMain;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isJFH() {
		return JFH;
	}

	public void setJFH(boolean jFH) {
		JFH = jFH;
	}

	public boolean isOldDevice() {
		return oldDevice;
	}

	public void setOldDevice(boolean oldDevice) {
		this.oldDevice = oldDevice;
	}

	/**
	 * 猫眼设备（C 组号）
	 */
	@JSONField(serialize = false)
	public boolean isCatDevice() {
		// getGroupId gives an empty string, not null, for a null guid or one with letters after
		// digits, so this returns false there; "c12" yields true, "ca12" false.
		return "C".equals(getGroupId().toUpperCase());
	}

	public int getPtzSpeed() {
		return ptzSpeed;
	}

	public void setPtzSpeed(int ptzSpeed) {
		this.ptzSpeed = ptzSpeed;
	}

	public int getType() {
		return type;
	}

	public int getWifi() {
		return wifi;
	}

	public int getCloudVer() {
		return cloudVer;
	}

	public String getProductString() {
		return productString;
	}

	public int getProduct() {
		return product;
	}

	public String getSoftVer() {
		return softVer;
	}

	@JSONField(serialize = false)
	public boolean isCheckBoxChecked() {
		return checkBoxChecked;
	}

	public void setCheckBoxChecked(boolean checkBoxChecked) {
		this.checkBoxChecked = checkBoxChecked;
	}

	@JSONField(serialize = false)
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@JSONField(serialize = false)
	public boolean isHasExist() {
		return hasExist;
	}

	public void setHasExist(boolean hasExist) {
		this.hasExist = hasExist;
	}

	@Override
	public String toString() {
		// Output follows the getters and public fields minus those marked serialize=false, so
		// onlineInfo, the number parts, tcpMode and the three screen flags are absent.
		return JSON.toJSONString(this);
	}
}
