/*
 * Defines integer message codes, per the handler note below. A few small audio codes sit apart. A
 * block based on BASE_ID (0x1000) uses offsets from 2 for the remote album, from 0x101 for the
 * live page, and from 0x201 for sharing and the screen, alarm and MTU events. A 0x8000-range alarm
 * code stands alone. All values here are distinct, and a new code must avoid every taken value, or
 * a receiver switching on the code cannot tell the two apart.
 */
package com.dratelor.consts;

public class SelfConsts {
	/**
	 * 0x8001 equals BASE_MSG_ID (0x8000) plus one, but it is written as a literal.
	 */
	public static final int WHAT_ALARM_MSG = 0x8001;

	/**
	 * These three audio codes are small literals that lie outside both base ranges.
	 */
	public static final int PLAY_AUDIO_WHAT = 0x26;
	public static final int STOP_AUDIO_GATHER1 = 0x08;
	public static final int START_AUDIO_GATHER1 = 0x09;


	/** handler基础标识,此标识之后以新常量自增 */
	public static final int BASE_ID = 0x1000;
	/**
	 * BASE_ID + 2 = 0x1002; the remote album codes that follow run from 0x1003 to 0x100D.
	 */
	public static final int CALL_CANCEL_DOWNLOAD = BASE_ID + 2;

	// 远程相册
	public static final int WHAT_REMOTE_DOWNLOAD_FILE = BASE_ID + 3;
	public static final int WHAT_REMOTE_DATA_SUCCESS = BASE_ID + 4;
	public static final int WHAT_REMOTE_DATA_FAILED = BASE_ID + 5;
	public static final int WHAT_REMOTE_NO_DATA_FAILED = BASE_ID + 6;
	public static final int WHAT_REMOTE_START_PLAY = BASE_ID + 7;
	public static final int WHAT_REMOTE_PLAY_FAILED = BASE_ID + 8;
	public static final int WHAT_REMOTE_PLAY_NOT_SUPPORT = BASE_ID + 9;
	public static final int WHAT_REMOTE_PLAY_EXCEPTION = BASE_ID + 10;
	public static final int WHAT_REMOTE_PLAY_DISMISS_PROGRESS = BASE_ID + 11;
	public static final int WHAT_REMOTE_VIDEO_DISCONNECT = BASE_ID + 12;
	public static final int WHAT_REMOTE_PLAY_AT_INDEX = BASE_ID + 13;

	// 直播页面
	public static final int WHAT_PLAY_RESUME = BASE_ID + 0x101;
	/**
	 * Live-page offsets are declared out of order and fill 0x1101 to 0x110D; offset 0x107 is taken
	 * by NET_CHANGE_CLEAR_CACHE below.
	 */
	public static final int WHAT_PLAY_UPDATE_RECORDING = BASE_ID + 0x102;
	public static final int WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT = BASE_ID
			+ 0x103;
	public static final int WHAT_PLAY_SINGLE_CLICK = BASE_ID + 0x104;
	public static final int WHAT_PLAY_DOUBLE_CLICK = BASE_ID + 0x105;
	public static final int WHAT_DELAY_5000 = BASE_ID + 0x106;
	public static final int WHAT_USER_OR_PASS_EDIT_SUCCESS = BASE_ID + 0x10b;
	public static final int WHAT_MODIFY_SAFETY_PWD_DIALOG = BASE_ID + 0x10d;
	public static final int WHAT_DELAY_DEFAULT = BASE_ID + 0x10a;
	public static final int WHAT_PLAY_RESIZE_RECORD_LAYOUT = BASE_ID + 0x109;
	/** 手势上下拖动切换码流 */
	public static final int WHAT_PLAY_GESTURE_YT = BASE_ID + 0x108;
	/** 码流正在切换 */
	public static final int WHAT_PLAY_DISMISS_STREAM_CHANGE = BASE_ID + 0x10c;

	// 分享
	public static final int WHAT_SET_ALRAM_STATE = BASE_ID + 0x201;
	public static final int WHAT_SET_TDEV_NICKNAME_REQ = BASE_ID + 0x202;
	public static final int WHAT_SET_TDEV_NICKNAME_RES = BASE_ID + 0x203;
	/**
	 * The 4613 in the note is decimal for 0x1205, the value of WHAT_SET_RESULT_CODE.
	 */
	public static final int WHAT_SET_REQUEST_CODE = BASE_ID + 0x204;// 发送消息为置空请求code 回复4613
	public static final int WHAT_SET_RESULT_CODE = BASE_ID + 0x205;// 发送消息为置空返回Code
	public static final int WHAT_DEL_THIRD_DEV = BASE_ID + 0x206;// 删除过期的设备
	public static final int WHAT_NOT_SHARE_TO_USER = BASE_ID + 0x209;
	public static final int WHAT_SET_TDEV_NICKNAME_NORES = BASE_ID + 0x208;
	/**
	 * 0x1205 + 2 = 0x1207, the one free share-range value between WHAT_DEL_THIRD_DEV (0x1206) and
	 * WHAT_SET_TDEV_NICKNAME_NORES (0x1208). Changing WHAT_SET_RESULT_CODE moves this code too.
	 */
	public static final int WHAT_DELAY_40 = WHAT_SET_RESULT_CODE + 2;
	/**
	 * 0x1107 equals BASE_ID + 0x107 and fills the one gap in the live-page range, but as a literal
	 * it will not follow a change to BASE_ID.
	 */
	public static final int NET_CHANGE_CLEAR_CACHE = 0x1107;

	/** 消息 */
	public static final int BASE_MSG_ID = 0x8000;
	/**
	 * 0x1210 equals BASE_ID + 0x210, just past the share codes; these four literals also ignore
	 * any change to BASE_ID.
	 */
	public static final int WHAT_ON_SCREEN_OFF = 0X1210;
	public static final int WHAT_ON_SCREEN_ON = 0X1211;
	/** 告警开启或关闭 */
	public static final int WHAT_SET_ALRAM_MOVE = 0X1212;
	/** 设置MTU */
	public static final int WHAT_SET_MTU = 0X1213;
}
