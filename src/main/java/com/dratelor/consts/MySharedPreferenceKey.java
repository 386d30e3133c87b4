/*
 * Maps constant names to the string keys under which the app saves settings, login data, cached
 * lists, ad data and traffic counters. Only the string value identifies a stored entry. Renaming a
 * constant is harmless, but editing a value leaves data saved under the old key unread. Every
 * value in the class differs from every other, and a new key must keep it that way or two
 * constants would share one entry.
 */
package com.dratelor.consts;

public class MySharedPreferenceKey {
	public static final String SPLASH_VERSION = "SPLASH_VERSION";

	public static final String APP_IMAGE = "APP_IMAGE";

	public static final String AD_VERSION = "AD_VERSION";

	public static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";

	public static final String LAN_CONN_NUMBER = "LAN_CONN_NUMBER";

	/**
	 * Stored under "UserName", not the constant's name; the user_name key further down is a
	 * different entry.
	 */
	public static final String LAST_LOGIN_USER = "UserName";

	/**
	 * The value NEWDEV_TOKEN differs from the constant name; only the value matters for lookups.
	 */
	public static final String OFFLINE_TOKEN = "NEWDEV_TOKEN";

	public static final String LAN_CONN_IP = "LAN_CONN_IP";

	public static final String BIG_DEVICE_DATA = "BIG_DEVICE_DATA";

	public static final String TAB_DYNAMIC_URL = "tab_dynamic";

	/**
	 * This is the only value in the class that begins with an underscore.
	 */
	public static final String PTZ_SPEED_KEY = "_yt_speed";

	public static final String USER_CENTER_BINDEMAIL = "bind_email";
	public static final String USER_CENTER_BINDPHONE = "bind_phone";
	public static final String USER_CENTER_NICKNAME = "nickname";

	public static final String LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";

	public static final String DEVICE_LIST_LAYOUT_STYLE = "DEVICE_LIST_LAYOUT_STYLE";

	/**
	 * The value is spelled ScreenSwith; correcting it would change the key and strand the values
	 * already saved.
	 */
	public static final String MORE_DEVICE_SCREEN_SWITCH = "ScreenSwith";

	public static final String MORE_PLAYMODE = "PlayDeviceMode";

	public static final String MORE_PLAYVER2HOR = "PlayVer2Hor";

	public static final String AP_WIFI_PWD = "ap_wifi_pwd";

	public static final String SINA_COUNTRY = "SINA_COUNTRY";

	/**
	 * Stored under USERINFO even though the constant is called USER_ID.
	 */
	public static final String USER_ID = "USERINFO";

	public static final String USER_NAME = "user_name";
	public static final String USER_PASSWORD = "user_password";
	public static final String USER_KEY1 = "user_key1";
	public static final String USER_KEY2 = "user_key2";
	public static final String USER_SESSIONID = "user_sessionid";

	public static final String LOCAL_USER_LIST = "LOCAL_USER_LIST";
	public static final String LOCAL_DEVICE_LIST = "LOCAL_DEVICE_LIST";
	/**
	 * Its value extends LOCAL_DEVICE_LIST's value with _N, yet it is a separate key.
	 */
	public static final String LOCAL_DEVICE_LIST_N = "LOCAL_DEVICE_LIST_N";

	public final static String MORE_DEVICE_SCENESWITCH = "DeviceScene";// 是否使用了自定义的情景模式的接收数据
	public final static String MORE_ALARMSWITCH = "AlarmSwitch";// 是否使用了移动侦测
	public final static String MORE_LITTLE = "LITTLE";// 是否使用了流量优先的接收消息

	public static final String AD_LIST = "AD_LIST";
	/**
	 * AD_LIST and its three numbered variants are four independent keys.
	 */
	public static final String AD_LIST_1 = "AD_LIST_1";
	public static final String AD_LIST_2 = "AD_LIST_2";
	public static final String AD_LIST_3 = "AD_LIST_3";

	public static final String JV_DEVICE_INFO = "JV_DEVICE_INFO";
	public static final String JV_DEVICE_MAX_COUNT = "JV_DEVICE_MAX_COUNT";
	public static final String HELP_URL = "help_url";
	public static final String JV_DOOR_OPEN = "JV_DOOR_OPEN";
	public static final String JV_AD_OPEN = "JV_AD_OPEN";
	/** 是否始终缓存设备列表 */
	public static final String JV_DEVICE_CACHE_ALWAYS = "JV_DEVICE_CACHE_ALWAYS";

	/** 是否已拷贝Assests */
	public static final String COPY_ASSETS = "has_copy_assets";

	public static final String FLOW_THIS_TIME = "flow_this_time";
	public static final String FLOW_TODAY = "flow_today";
	public static final String FLOW_NEWEST_DATE = "flow_newest_date";
	public static final String FLOW_TOTAL = "flow_total";
	public static final String FLOW_THIS_MONTH = "flow_this_month";

	public static final String ALARM_SETTING_SOUND = "alarm_set_sound";
	public static final String ALARM_SETTING_VIBRATE = "alarm_set_vibrate";
	public static final String DND_MODE = "dnd_mode";

	public static final String DEVSET_ZONE_DATETYPE = "timetype";

	public static final String SELECTSONG_URL = "songurl";
	public static final String SELECTSONG_NAME = "songname";

	/**
	 * Stored as lastTime_AD, while the float-ad keys below use short camel-case values such as
	 * adTitle.
	 */
	public static final String LAST_TIME = "lastTime_AD";
	public static final String FLOAT_AD_TITLE = "adTitle";
	public static final String FLOAT_AD_IMG_URL = "adImgUrl";
	public static final String FLOAT_AD_LINK_URL = "adLinkUrl";
	/**
	 * The value hideFloatAD reads differently from the constant name; keep it unchanged.
	 */
	public static final String FLOAT_AD_MANNAL_HIDE = "hideFloatAD";
	public static final String KEY_CLOUD_STORAGE_SWITCH = "storage_switch";
	public static final String KEY_CLOUD_STORAGE_BUY = "storage_buy";
	public static final String IS_FROM_GUEST = "isFromGuest";

	public static final String FIND_NOTICE_CLOSE = "find_notice_close";
	public static final String FIND_SWITCH_NOTICE = "switch_find_notice";

	public static final String FIRST_OPEN_APP = "FIRST_OPEN_APP";

	public static final String PROFILE_SETTING_MTU_RADIO_BTN = "MtuRadioBtn";
}
