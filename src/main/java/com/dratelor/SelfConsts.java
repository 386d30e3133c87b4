/*
 * Defines int codes for the what field of Android Handler messages, grouped by offset from three
 * bases: 0x1000 for UI, playback, remote replay and device actions, 0x8000 for alarm messages, and
 * 0x9000 for intercepted messages. A Handler dispatches on these values, so every code one Handler
 * handles must be distinct. Three audio codes are small literal numbers outside any base.
 */
package com.dratelor;

/**
 * 
 *  Handler what 常量
 */
public class SelfConsts {
	public final static int BASE_ID = 0x1000;// 基础ID
	public final static int BASE_MSG_ID = 0x8000;// 消息相关的ID
	public final static int BASE_INTERCEPT_ID = 0x9000;// 拦截消息相关的ID

	public final static int WHAT_SHOW_DIALOG = BASE_ID + 1;// 显示进度框
	public final static int WHAT_DISMISS_DIALOG = BASE_ID + 2;// 隐藏进度框

	//播放界面Handler
	public final static int WHAT_PLAY_RESUME=BASE_ID+0x0101;
	/**
	 * Playback codes are BASE_ID plus 0x0101 to 0x0109, for example 0x1000 + 0x0102 = 0x1102
	 * (4354). WHAT_DELAY_5000 (0x1106) and NET_CHANGE_CLEAR_CACHE (0x1107) fall inside this run,
	 * so check a new code here against them too.
	 */
	public final static int WHAT_PLAY_UPDATE_RECORDING=BASE_ID+0x0102;
	public final static int WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT=BASE_ID+0x0103;
	public final static int WHAT_PLAY_DOUBLE_CLICK=BASE_ID+0x0105;
	/**
	 * Declared after double click but takes the lower value, 0x1104 against 0x1105.
	 */
	public final static int WHAT_PLAY_SINGLE_CLICK=BASE_ID+0x0104;
	public final static int WHAT_PLAY_GESTURE_YT=BASE_ID+0x0108;
	public final static int WHAT_PLAY_RESIZE_RECORD_LAYOUT=BASE_ID+0x0109;
	
	//远程文件回放界面播放使用的handler
	public final static int WHAT_REMOTE_DOWNLOAD_FILE = BASE_ID + 0x0003;// 下载云端文件
	public final static int WHAT_REMOTE_DATA_SUCCESS = BASE_ID + 0x0004;// 获取远程数据成功
	public final static int WHAT_REMOTE_DATA_FAILED = BASE_ID + 0x0005;// 获取远程数据失败
	public final static int WHAT_REMOTE_NO_DATA_FAILED = BASE_ID + 0x0006;// 无远程数据
	public final static int WHAT_REMOTE_START_PLAY = BASE_ID + 0x0007;// 开始远程回放
	public final static int WHAT_REMOTE_PLAY_FAILED = BASE_ID + 0x0008;// 远程回放失败
	public final static int WHAT_REMOTE_PLAY_NOT_SUPPORT = BASE_ID + 0x0009;// 不支持远程回放
	public final static int WHAT_REMOTE_PLAY_EXCEPTION = BASE_ID + 0x000a;// 远程回放异常
	public final static int WHAT_REMOTE_PLAY_DISMISS_PROGRESS = BASE_ID
			+ 0x000b;// 隐藏进度条
	/**
	 * Takes 0x100d, one above disconnect's 0x100c, although it is declared before it.
	 */
	public final static int WHAT_REMOTE_PLAY_AT_INDEX = BASE_ID + 0x000d;// 播放第几个
	public final static int WHAT_REMOTE_VIDEO_DISCONNECT = BASE_ID + 0x000c;// 远程视频断开
	
	public final static int WHAT_SET_ALRAM_STATE = BASE_ID + 0x0201;// 设置布防

	public final static int WHAT_SET_TDEV_NICKNAME_REQ = BASE_ID + 0x0202;// 获取昵称列表
	public final static int WHAT_SET_TDEV_NICKNAME_RES = BASE_ID + 0x0203;// 获取昵称列表
	public final static int WHAT_SET_REQUEST_CODE = BASE_ID + 0x0204;// 设置请求码名
	public final static int WHAT_SET_RESULT_CODE = BASE_ID + 0x0205;// 设置结果码
	// 删除第三方设备
	public final static int WHAT_DEL_THIRD_DEV = BASE_ID + 0x0206;
	public final static int WHAT_DELAY_40 = BASE_ID + 0x0207;// 延时40毫秒
	public final static int WHAT_SET_TDEV_NICKNAME_NORES = BASE_ID + 0x0208;// 无回应昵称列表
	public final static int WHAT_NOT_SHARE_TO_USER = BASE_ID + 0x0209;// 没有设备共享给用户
	
	/**
	 * Values jump from 0x0209 to 0x0210, so 0x120a to 0x120f are free in this group.
	 */
	public final static int WHAT_ON_SCREEN_OFF = BASE_ID + 0x0210;// 暗屏幕
	public final static int WHAT_ON_SCREEN_ON = BASE_ID + 0x0211;// 亮屏幕
	public final static int WHAT_SET_ALRAM_MOVE = BASE_ID + 0x0212;
	

	/**
	 * These three are plain literals not offset from BASE_ID, so they sit far below 0x1000 and
	 * cannot clash with the based codes.
	 */
	public static final int START_AUDIO_GATHER1 = 9;
	public static final int STOP_AUDIO_GATHER1 = 8;
	public static final int PLAY_AUDIO_WHAT = 38;// 播放声音
	public final static int WHAT_DELAY_5000 = BASE_ID + 0x106;// 延时5000毫秒
	public final static int NET_CHANGE_CLEAR_CACHE = BASE_ID + 0x107;// 网络改变清除屏幕
	/**
	 * 0x1000 + 0x110a = 0x210a (8458), which is above the other BASE_ID codes but still below
	 * BASE_MSG_ID at 0x8000.
	 */
	public final static int WHAT_DELAY_DEFAULT = BASE_ID + 0x110a;

	public final static int WHAT_ALARM_MSG = BASE_MSG_ID + 1;// 报警消息
	public final static int WHAT_CAT_ALARM_MSG = BASE_MSG_ID + 2;// 转移过来的报警消息
	/**
	 * BASE_INTERCEPT_ID lies 0x1000 above BASE_MSG_ID, leaving room for 4096 message codes before
	 * the two ranges meet.
	 */
	public final static int WHAT_INTERCEPT_MSG = BASE_INTERCEPT_ID + 1;// 拦截消息
	public final static int WHAT_INTERCEPT_SERVER = BASE_INTERCEPT_ID + 2;// 流媒体拦截消息
	public final static int WHAT_INTERCEPT_REMOTELOGIN = BASE_INTERCEPT_ID + 3;// 异地登录
}
