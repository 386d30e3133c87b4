/*
 * Collects the app's shared constants: storage directories, numeric codes for messages, callbacks,
 * device parameters and error results, key names and `String.format` templates that build
 * `key=value;` parameter text, and a table that maps connection-failure messages to string
 * resources. Loading the class resolves every directory path and runs the static block that fills
 * that table, so the first access must come after the application context can be obtained. Only
 * `LOG_CLOUD_PATH`, `CURRENT_LAN` and the contents of `linkFailedMap` can change after loading.
 * All other members are final.
 */
package com.dratelor.consts;

import android.os.Environment;

import com.dratelor.base.MainApplication;
import com.retropro.temp.R;

import java.io.File;
import java.util.HashMap;

/**
 * Static fields initialise in the order they are written, so each path may only build on paths
 * declared above it. The `static final` primitive and String constants are copied into the classes
 * that read them when those classes are compiled, so changing such a value here only reaches a
 * caller after that caller is recompiled.
 */
public class AppConsts {
	public static final String APP_NAME = "Retro PRO";

	public static final String APK_NAME = APP_NAME + ".apk";

	/**
	 * The external storage root, followed by the platform separator, so that names can be appended
	 * directly.
	 */
	public static final String SD_CARD_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator;

	/**
	 * Class initialisation calls `getFilesDir()` on whatever `getAppContext()` returns. If no
	 * context is available yet, that call throws, the class fails to initialise, and every later
	 * use of `AppConsts` fails too. This is the app's internal files directory, unlike the
	 * external root above.
	 */
	public static final String CACHE_PATH = MainApplication.getAppContext()
			.getFilesDir().getAbsolutePath() + File.separator;

	/**
	 * With `SD_CARD_PATH` as `<root>/`, this becomes `<root>/Retro PRO/`, and every directory
	 * below except `SCENE_PATH` is built from it. For example, `LOG_PATH` is `<root>/Retro
	 * PRO/log/`.
	 */
	public static final String APP_PATH = SD_CARD_PATH + APP_NAME
			+ File.separator;

	public static final String LOG_PATH = APP_PATH + "log" + File.separator;
	
	public static final String LOG_ACCOUNT_PATH = APP_PATH + "log_accout" + File.separator;
	
	/**
	 * Not final, unlike the paths around it. Code can reassign it at runtime, and every later read
	 * sees the new value.
	 */
	public static String LOG_CLOUD_PATH = APP_PATH + "log_cloud" + File.separator;

	// push
	public static final String LOG_PUSH_PATH = APP_PATH + "log_push"
			+ File.separator;

	// push tmp
	public static final String LOG_PUSH_TEMP_PATH = APP_PATH + "temp_push"
			+ File.separator;

	/**
	 * Each directory ends with a separator, so a file name joins it without one. For example,
	 * `CAPTURE_PATH + "a" + IMAGE_JPG_KIND` gives `<root>/Retro PRO/capture/a.jpg`.
	 */
	public static final String CAPTURE_PATH = APP_PATH + "capture"
			+ File.separator;

	public static final String VIDEO_PATH = APP_PATH + "video" + File.separator;

	public static final String DOWNLOAD_VIDEO_PATH = APP_PATH + "downvideo"
			+ File.separator;

	public static final String USERCENTER_IMAGE_HEAD = APP_PATH + "head"
			+ File.separator;
	
	public static final String AD_PATH = APP_PATH + "ad"
			+ File.separator;
	
	public static final String AD_PATH_QA = APP_PATH + "ad1"
			+ File.separator;

	/**
	 * The leading dot makes this a hidden directory under the usual Unix naming convention.
	 */
	public static final String WELCOME_IMG_PATH = APP_PATH + ".welcome"
			+ File.separator;

	/**
	 * The only directory placed under internal storage (`CACHE_PATH`). The name ends in an
	 * underscore and then the separator, so the directory is literally named `scene_`.
	 */
	public static final String SCENE_PATH = CACHE_PATH + "scene_"
			+ File.separator;

	public static final String DOWNLOAD = APP_PATH + "download"
			+ File.separator;

	public static final String ALARM_IMG_PATH = APP_PATH + "alarmimage"
			+ File.separator;

	public static final String ALARM_VIDEO_PATH = APP_PATH + "alarmvideo"
			+ File.separator;

	public static final String MTA_NATIVE_PATH = APP_PATH + "mta" +File.separator;

	public static final String JNI_CACHE_PATH = APP_PATH + "cache_jni" +File.separator;

	/**
	 * File extensions include the dot and are meant to be appended straight to a base name.
	 */
	public final static String VIDEO_MP4_KIND = ".mp4";

	public final static String VIDEO_M3U8_KIND = ".m3u8";

	public static final String LOGIN_GUIDE_VIDEO = "login_guide_video.mp4";

	public static final String CAPTURE_SOUND_FILE = "capture.wav";

	public static final String CAT_TAG = "C";

	public static final String CAT_MD5_HEAD = "Dratelor-YSTNUM-";

	public static final String X_TAG = "X";

	/**
	 * Small counts kept as constants so callers share one value; their use lies outside this
	 * class.
	 */
	public static final int DEFAULT_ADD_CHANNEL_COUNT = 4;

	public static final int UPDATE_CHANNEL_COUNT = 2;

	public static final String IMAGE_JPG_KIND = ".jpg";
	
	// 图片格式
	public final static String IMAGE_PNG_KIND = ".png";

	/**
	 * Upper bounds kept in one place; the checks against them happen in the calling code.
	 */
	public static final int MAX_ACCOUNT = 13;
	
	public static final int MAX_DEVICE_COUNT = 100;
	
	public static final int MAX_DEVICE_CHANNEL_COUNT = 64;

	/**
	 * Three play modes numbered 1 to 3. Zero is not among them.
	 */
	public static final int PLAY_NORMAL = 1;

	public static final int PLAY_DEMO = 2;

	public static final int PLAY_AP = 3;

	// 下载失败错误码
	public static final int DOWNLOAD_ERROR = 0x23;

	/**
	 * Download states use 0x20 to 0x24, that is 32 to 36. `DOWNLOAD_ERROR` (35), declared above,
	 * belongs to the same range.
	 */
	public static final int DOWNLOAD_REQUEST = 0x20;

	public static final int DOWNLOAD_START = 0x21;

	public static final int DOWNLOAD_FINISHED = 0x22;

	public static final int DOWNLOAD_STOP = 0x24;

	/**
	 * Firmware-upgrade results run from 1 to 6, with `FIRMUP_ERROR` as 5.
	 */
	public static final int FIRMUP_ERROR = 5;

	public static final int FIRMUP_SUCCESS = 1;

	public static final int FIRMUP_FAILED = 2;

	public static final int FIRMUP_LATEST = 3;

	public static final int FIRMUP_INVALID = 4;

	public static final int FIRMUP_NOTFIT = 6;

	/**
	 * These transport selectors (0 to 2) reuse numbers from the result codes above, so a value
	 * means something only together with the field it is read from.
	 */
	public static final int FIRMUP_HTTP = 0;

	public static final int FIRMUP_FILE = 1;

	public static final int FIRMUP_FTP = 2;

	/**
	 * Codes from different groups share numbers: `TYPE_GET_PARAM` and `TYPE_EX_SENSOR` are both 2.
	 * Each constant is meaningful only inside its own group.
	 */
	public static final int TYPE_GET_PARAM = 2;

	public static final int TYPE_SET_PARAM = 3;

	public static final int TYPE_EX_UPDATE = 1;

	public static final int TYPE_EX_SENSOR = 2;

	public static final int TYPE_EX_STORAGE_SWITCH = 7;

	public static final int TYPE_EX_SET_DHCP = 9;

	public static final int TEXT_REMOTE_CONFIG = 1;

	public static final int TEXT_AP = 2;

	public static final int TEXT_GET_STREAM = 3;

	public static final int FLAG_WIFI_CONFIG = 1;

	public static final int FLAG_WIFI_AP = 2;

	public static final int FLAG_BPS_CONFIG = 3;

	public static final int FLAG_CONFIG_SCCUESS = 4;

	public static final int FLAG_CONFIG_FAILED = 5;

	public static final int FLAG_CONFIG_ING = 6;

	public static final int FLAG_SET_PARAM = 7;

	public static final int FLAG_GPIN_ADD = 16;

	public static final int FLAG_GPIN_SET = 17;

	public static final int FLAG_GPIN_SELECT = 18;

	public static final int FLAG_GPIN_DEL = 19;

	/**
	 * Extended remote-config categories numbered 1 to 15.
	 */
	public static final int RC_EX_FIRMUP = 1;

	public static final int RC_EX_NETWORK = 2;

	public static final int RC_EX_STORAGE = 3;

	public static final int RC_EX_ACCOUNT = 4;

	public static final int RC_EX_COVERRGN = 5;

	public static final int RC_EX_MDRGN = 6;

	public static final int RC_EX_ALARM = 7;

	public static final int RC_EX_SENSOR = 8;

	public static final int RC_EX_PTZ = 9;

	public static final int RC_EX_AUDIO = 10;

	public static final int RC_EX_ALARMIN = 11;

	public static final int RC_EX_REGISTER = 12;

	public static final int RC_EX_ROI = 13;

	public static final int RC_EX_QRCODE = 14;

	public static final int RC_EX_IVP = 15;

	/**
	 * The GPIN action codes 16 to 19 have the same values as `FLAG_GPIN_ADD` through
	 * `FLAG_GPIN_DEL` above. `RC_GPIN_BIND_PTZ` is 0 and `RC_GPIN_BIND_PTZPRE` is 24.
	 */
	public static final int RC_GPIN_BIND_PTZ = 0;

	public static final int RC_GPIN_ADD = 16;

	public static final int RC_GPIN_SET = 17;

	public static final int RC_GPIN_SECLECT = 18;

	public static final int RC_GPIN_DEL = 19;

	public static final int RC_GPIN_SET_SWITCH = 20;

	public static final int RC_GPIN_SET_SWITCH_TIMEOUT = 21;

	public static final int RC_GPIN_BIND_PTZPRE = 24;

	/**
	 * Switch values for on/off parameters that are written through the `%d` templates below. For
	 * example, `String.format(FORMATTER_SET_ALARM_SOUND, SWITCH_OPEN)` gives `bAlarmSound=1;`.
	 */
	public static final int SWITCH_CLOSE = 0;

	public static final int SWITCH_OPEN = 1;

	/**
	 * Negative markers, so they stay apart from zero or positive values sent through the same
	 * field.
	 */
	public static final int BUFFER_START = -1;

	public static final int BUFFER_FINISH = -2;

	/**
	 * In decimal these are 161 to 165, the same numbers used by several `CALL_` and `EX_FIRMUP`
	 * codes below.
	 */
	public static final int RTMP_EDISCONNECT = 0xa4;

	public static final int RTMP_DISCONNECTED = 0xa3;

	public static final int RTMP_CONN_SCCUESS = 0xa1;

	public static final int RTMP_CONN_FAILED = 0xa2;

	public static final int RTMP_CONNECT_TIMEOUT = 0xa5;

	/**
	 * Audio encoder selectors 0 to 3. The `ENC_*_SIZE` values that follow hold a size for each
	 * format.
	 */
	public static final int JAE_ENCODER_SAMR = 0;

	public static final int JAE_ENCODER_ALAW = 1;

	public static final int JAE_ENCODER_ULAW = 2;

	public static final int JAE_ENCODER_G729 = 3;

	public static final int ENC_PCM_SIZE = 320;

	public static final int ENC_G711_SIZE = 640;

	public static final int ENC_AMR_SIZE = 640;

	public static final int ENC_G729_SIZE = 960;

	public static final int PLAYBACK_DONE = 6;

	/**
	 * Two preset MTU values; the smaller one is exactly half of the larger.
	 */
	public static final int MTU_1400 = 1400;
	public static final int MTU_700 = 700;

	public static final String CLOUDSEE_LIFE_HOME_TAG = "H";
	public static final int MOBILECH_HOME = 2;

	/**
	 * These storage-state keys are the same strings as `TAG_NSTORAGE`, `TAG_NSTATUS`,
	 * `TAG_NTOTALSIZE` and `TAG_NUSEDSIZE` further down, so either set can be used to read the
	 * same entry.
	 */
	public static final String STATE_STORAGE_EXIST = "nStorage";

	public static final String STATE_STORAGE_STATUS = "nStatus";

	public static final String STATE_STORAGE_TOTALSIZE = "nTotalSize";

	public static final String STATE_STORAGE_USEDSIZE = "nUsedSize";

	/**
	 * Firmware restore and reboot codes, 161 and 160.
	 */
	public static final int EX_FIRMUP_RESTORE = 161;

	public static final int EX_FIRMUP_REBOOT = 160;

	public static final int EX_ACCOUNT_OK = 1;

	public static final int EX_ACCOUNT_ERR = 2;

	public static final int EX_ACCOUNT_REFRESH = 3;

	public static final int EX_ACCOUNT_ADD = 4;

	public static final int EX_ACCOUNT_DEL = 5;

	public static final int EX_ACCOUNT_MODIFY = 6;

	public static final int EX_FIRMUP_OK = 7;

	public static final int EX_FIRMUP_RET = 8;

	/**
	 * Extended-command results and actions. Numbers repeat across sub-groups: `EX_MDRGN_SUBMIT`,
	 * `EX_UPLOAD_CANCEL` and `EX_ACCOUNT_ERR` are all 2.
	 */
	public static final int EX_MDRGN_SUBMIT = 2;

	public static final int EX_UPLOAD_START = 1;

	public static final int EX_UPLOAD_CANCEL = 2;

	public static final int EX_UPLOAD_OK = 3;

	public static final int EX_UPLOAD_DATA = 4;

	public static final int EX_FIRMUP_START = 5;

	public static final int EX_FIRMUP_STEP = 6;

	public static final int EX_WIFI_CONFIG = 10;

	public static final int EX_FIRMUP_UPDINFO_REQ = 17;

	public static final int EX_FIRMUP_UPDINFO_RESP = 33;

	/**
	 * Counter identifiers whose numbers match the `RC_EX` categories for update (1), network (2),
	 * storage (3) and sensor (8).
	 */
	public static final int COUNT_EX_UPDATE = 1;

	public static final int COUNT_EX_NETWORK = 2;

	public static final int COUNT_EX_STORAGE = 3;

	public static final int COUNT_EX_SENSOR = 8;

	/**
	 * Storage modes 0 to 2, written to the device with `FORMATTER_STORAGE_MODE`.
	 */
	public static final int STORAGEMODE_NULL = 0;

	public static final int STORAGEMODE_NORMAL = 1;

	public static final int STORAGEMODE_ALARM = 2;

	public static final int NSTORAGE_NO_SDCARD = 0;

	public static final int NSTORAGE_HAS_SDCARD = 1;

	public static final String INIT_CLOUD_SDK = "INIT_CLOUD";

	public static final String LOCAL_LOGIN = "LOCAL_LOGIN";

	/**
	 * Callback identifiers, mostly in the range 161 to 183, with a few outside it such as 1 and
	 * 141.
	 */
	public static final int CALL_SCROLL_FINISH = 141;

	public static final int CALL_DOWNLOAD = 166;

	public static final int CALL_PLAY_DATA = 167;

	public static final int CALL_LAN_SEARCH = 168;

	public static final int CALL_NEW_PICTURE = 169;

	public static final int CALL_STAT_REPORT = 170;

	public static final int CALL_HIDE_CANLENDAR = 1;

	public static final int CALL_NORMAL_DATA = 162;

	public static final int CALL_TEXT_DATA = 165;

	public static final int CALL_CHAT_DATA = 164;

	public static final int CALL_CHECK_RESULT = 163;

	public static final int CALL_CONNECT_CHANGE = 161;

	public static final int CALL_GOT_SCREENSHOT = 171;

	public static final int CALL_PLAY_DOOMED = 172;

	public static final int CALL_PLAY_AUDIO = 173;

	public static final int CALL_QUERY_DEVICE = 174;

	public static final int CALL_HDEC_TYPE = 175;

	public static final int CALL_LIB_UNLOAD = 176;

	public static final int CALL_GEN_VOICE = 177;

	public static final int CALL_LAN_STOP = 178;

	public static final int CALL_PLAY_BUFFER = 178;

	public static final int CALL_CAT_BROAD_CALLBACK = 183;

	/**
	 * Argument values carried inside download and remote-playback callbacks.
	 */
	public static final int DOWNLOAD_TIMEOUT = 118;

	public static final int ARG2_REMOTE_PLAY_TIMEOUT = 119;

	public static final int ARG2_REMOTE_PLAY_ERROR = 57;

	public static final int ARG2_REMOTE_PLAY_OVER = 50;

	public static final int ARG1_PLAY_BAD = 1;

	public static final int CALL_HIDE_CANLENDAR_EVENT = 136;

	public static final int CALL_ITEM_SELECT = 138;

	public static final int CALL_UPDATE_BACKGROUND = 139;

	public static final int CALL_CANCEL_DOWNLOAD = 137;

	public static final int CALL_SCROLL_END = 137;

	public static final int HDEC_BUFFERING = 7;

	/**
	 * Keys for the ID, permission level and description entries used when resetting passwords.
	 */
	public static final String RESET_PWD_ID = "ID";

	public static final String RESET_PWD_POWER = "POWER";

	public static final String RESET_PWD_DESCRIPT = "DESCRIPT";

	/**
	 * Field size limits for ID, password and description.
	 */
	public static final int SIZE_ID = 20;

	public static final int SIZE_PW = 20;

	public static final int SIZE_DESCRIPT = 32;

	public static final int SECRET_KEY = 273897034;

	/**
	 * Permission levels 1, 2, 4 and 16 each use a different single bit. For example, `POWER_USER |
	 * POWER_FIXED` is 18, and `18 & POWER_FIXED` is non-zero.
	 */
	public static final int POWER_GUEST = 1;

	public static final int POWER_USER = 2;

	public static final int POWER_ADMIN = 4;

	public static final int POWER_FIXED = 16;

	/**
	 * Connection failures are negative numbers from -1 to -5. The screenshot and status groups
	 * below each start at 0 for "no operation".
	 */
	public static final int BAD_HAS_CONNECTED = -1;

	public static final int BAD_CONN_OVERFLOW = -2;

	public static final int BAD_NOT_CONNECT = -3;

	public static final int BAD_ARRAY_OVERFLOW = -4;

	public static final int BAD_CONN_UNKOWN = -5;

	public static final int BAD_SCREENSHOT_NOOP = 0;

	public static final int BAD_SCREENSHOT_INIT = 1;

	public static final int BAD_SCREENSHOT_CONV = 2;

	public static final int BAD_SCREENSHOT_OPEN = 3;

	public static final int BAD_STATUS_NOOP = 0;

	public static final int BAD_STATUS_OMX = 1;

	public static final int BAD_STATUS_FFMPEG = 2;

	public static final int BAD_STATUS_OPENGL = 3;

	public static final int BAD_STATUS_AUDIO = 4;

	public static final int BAD_STATUS_DECODE = 5;

	/**
	 * Screen orientation flag used when opening a screen in full-sensor mode.
	 */
	public final static int OPEN_SCREEN_ORIENTATION_FULL_SENSOR = 144;

	/**
	 * Normal is 0, mirror is 2 and overturn is 4. Mirror and overturn use separate bits, so
	 * combining them gives 6.
	 */
	public final static int SCREEN_NORMAL = 0;

	public final static int SCREEN_MIRROR = 2;

	public final static int SCREEN_OVERTURN = 4;

	/**
	 * Keys for passing state between components.
	 */
	public static final String BROADCAST_STATE = "BROADCAST_STATE";

	public static final String HELPER_STATE = "HELPER_STATE";

	/**
	 * This key has the same text as `TAG_STORAGEMODE` and is the key used by
	 * `FORMATTER_STORAGE_MODE`.
	 */
	public final static String STATE_STORAGE_MODE = "storageMode";

	public final static String STATE_STORAGE_REC = "bRecEnable";

	public final static String STATE_STORAGE_REC_ALARM = "bRecAlarmEnable";

	public final static String TAG_VERSION = "Version";

	public final static String TAG_SET_DEV_SAFE_STATE = "bAlarmEnable";

	public final static String TAG_SET_MDENABLE_STATE = "bMDEnable";

	/**
	 * Keys for the extended type, two arguments and message of a callback payload.
	 */
	public final static String TAG_EXTEND_TYPE = "extend_type";

	public final static String TAG_EXTEND_ARG1 = "extend_arg1";

	public final static String TAG_EXTEND_ARG2 = "extend_arg2";

	public final static String TAG_EXTEND_MSG = "extend_msg";

	public final static String TAG_MOBILECH = "MobileCH";

	public final static String TAG_OLD_STREAM = "MainStreamQos";

	public final static String TAG_STREAM = "MobileQuality";

	public final static String TAG_LIGHT_MODE = "SmtLightMode";

	public final static String TAG_MSG = "msg";

	public final static String TAG_FLAG = "flag";

	public final static String TAG_BSNTP = "bSntp";

	public final static String TIME_ZONE = "timezone";

	public final static String TAG_SET_ALARM_TIME = "alarmTime0";

	public final static String TAG_SET_ALARM_SOUND = "bAlarmSound";

	public final static String TAG_ALARM_TIME = "alarmTime1";

	public final static String TAG_ALARM_DELAY = "nAlarmDelay";

	public final static String TAG_BBCENABLE = "bBCEnable";

	public final static String TAG_NMDSENSITIVITY = "nMDSensitivity";

	public final static String TAG_EFFECT = "effect_flag";
	
	public final static String TAG_ROTATE = "rotate";

	public final static String TAG_STORAGEMODE = "storageMode";
	
	public static final String TAG_TIME_FORMAT = "nTimeFormat";
	
	/**
	 * Produces `nTimeFormat=<n>` without a trailing semicolon. For example,
	 * `String.format(TAG_TIME_FORMAT_SET, 1)` gives `nTimeFormat=1`.
	 */
	public static final String TAG_TIME_FORMAT_SET = TAG_TIME_FORMAT + "=%d";
	
	/**
	 * Rotation indices 0 to 3, one quarter turn per step. Index times 90 gives the angle in
	 * degrees, so `TAG_ROTATE_180` (2) gives 180.
	 */
	public final static int TAG_ROTATE_0 = 0;
	
	public final static int TAG_ROTATE_90 = 1;
	
	public final static int TAG_ROTATE_180 = 2;
	public final static int TAG_ROTATE_270 = 3;

	/**
	 * Each `FORMATTER_` template turns a key into `key=%d;`. For example,
	 * `String.format(FORMATTER_SET_DEV_SAFE_STATE, 1)` gives `bAlarmEnable=1;`, and several
	 * results can be joined one after another.
	 */
	public final static String FORMATTER_SET_DEV_SAFE_STATE = TAG_SET_DEV_SAFE_STATE
			+ "=%d;";

	public final static String FORMATTER_CHANGE_STREAM = TAG_STREAM + "=%d;";

	public final static String FORMATTER_CHANGE_LIGHT = TAG_LIGHT_MODE
			+ "=%d;";

	public final static String FORMATTER_BSNTP = TAG_BSNTP + "=%d;";

	/**
	 * Sets the time zone and turns on `bSntp` in one string. For example,
	 * `String.format(FORMATTER_TIME_ZONE, 8)` gives `timezone=8;bSntp=1`.
	 */
	public final static String FORMATTER_TIME_ZONE = TIME_ZONE + "=%d;"
			+ TAG_BSNTP + "=1";

	public final static String FORMATTER_SET_ALARM_TIME = TAG_SET_ALARM_TIME
			+ "=%s;";

	public final static String FORMATTER_SET_ALARM_SOUND = TAG_SET_ALARM_SOUND
			+ "=%d;";

	public final static String FORMATTER_SET_MDENABLE_STATE = "bMDEnable=%d;";

	public final static String FORMATTER_STORAGE_MODE = STATE_STORAGE_MODE
			+ "=%d;";

	/**
	 * Takes six ints in order: channel, width, height, `nMBPH`, frame rate and `rcMode`. For
	 * example, the arguments 1, 1280, 720, 512, 25, 1 give
	 * `[CH1];width=1280;height=720;nMBPH=512;framerate=25;rcMode=1;`.
	 */
	public final static String FORMATTER_SET_BPS_FPS = "[CH%d];width=%d;height=%d;nMBPH=%d;framerate=%d;rcMode=%d;";

	/**
	 * A whole-day alarm window in `HH:mm:ss`. The `_OLD` form below uses `HH:mm` only.
	 */
	public final static String ALARM_TIME_ALL_DAY = "00:00:00-23:59:59";

	public final static String ALARM_TIME_ALL_DAY_OLD = "00:00-23:59";

	/**
	 * Joins a start time and an end time with a hyphen. Two results of
	 * `FORMATTER_HOUR_MIN_SECONDS` produce the same shape as `ALARM_TIME_ALL_DAY`.
	 */
	public final static String FORMATTER_ALARM_TIME = "%s-%s";

	/**
	 * Zero-pads each part to two digits. For example, the arguments 7, 5, 0 give `07:05:00`.
	 */
	public final static String FORMATTER_HOUR_MIN_SECONDS = "%02d:%02d:%02d";

	/**
	 * Has 15 placeholders, filled in this order: alarm time (`%s`), delay and sound (`%d`),
	 * sender, SMTP server, user, password and VMS IP (`%s`), VMS port and SMTP port (`%d`), crypto
	 * (`%s`), then four receivers (`%s`). Passing a String where `%d` stands makes `String.format`
	 * throw `IllegalFormatConversionException`.
	 */
	public final static String FORMATTER_ALARM_EMAIL_SET = "alarmTime1=%s;nAlarmDelay=%d;bAlarmSound=%d;acMailSender=%s;acSMTPServer=%s;acSMTPUser=%s;acSMTPPasswd=%s;vmsServerIp=%s;vmsServerPort=%d;acSMTPort=%d;acSMTPCrypto=%s;acReceiver0=%s;acReceiver1=%s;acReceicer2=%s;acReciever3=%s;";

	public final static String TAG_HOMEIPCFLAG = "HomeIPCFlag";

	public final static String TAG_MODEBYMICSTATUS = "ModeByMicStatus";

	public final static String TAG_ACRECEIVER0 = "acReceiver0";

	public final static String TAG_ACRECEIVER1 = "acReceiver1";

	public final static String TAG_ACRECEIVER2 = "acReceicer2";

	public final static String TAG_ACRECEIVER3 = "acReciever3";

	public final static String TAG_ACSMTPUSER = "acSMTPUser";

	public final static String TAG_ACSMTPSERVER = "acSMTPServer";

	public final static String TAG_ACSMTPCRYPTO = "acSMTPCrypto";

	public final static String TAG_ACMAILSENDER = "acMailSender";

	public final static String TAG_ACSMTPPASSWD = "acSMTPPasswd";

	public final static String TAG_ACSMTPORT = "acSMTPPort";

	public final static String TAG_VMS_SERVER_IP = "vmsServerIp";

	public final static String TAG_VMS_SERVER_PORT = "vmsServerPort";

	public final static String TAG_SEND_ALARM_EMAIL = "nMDOutEMail";

	public final static String TAG_PRODUCT_TYPE = "ProductType";

	public final static String TAG_PARAM_ALARM_EMAIL = "paramAlarmEMail";

	public final static String TAG_MOVESPEED = "moveSpeed";
	
	public final static String TAG_MOTORSPEED = "motorspeed";

	public final static String TAG_CHATMODE = "chatMode";

	/**
	 * Chat mode values 1 to 3, stored under `TAG_CHATMODE`.
	 */
	public final static int TAG_CHATMODE_S = 1;

	public final static int TAG_CHATMODE_D = 2;

	public final static int TAG_CHATMODE_SAD = 3;

	/**
	 * Has 10 placeholders. Only the SMTP port (the fifth) is `%d`; all the others take strings.
	 */
	public final static String FORMATTER_ALARM_SEND_TEST_EMAIL = "acMailSender=%s;acSMTPServer=%s;acSMTPUser=%s;acSMTPPasswd=%s;acSMTPort=%d;acSMTPCrypto=%s;acReceiver0=%s;acReceiver1=%s;acReceicer2=%s;acReciever3=%s;";

	/**
	 * Third-party alarm device templates. Adding one needs a type; setting one needs type, `guid`,
	 * name and enable; deleting one needs type and `guid`.
	 */
	public final static String FORMATTER_ADD_THIRD_ALARM_DEV = "type=%d;";

	public final static String TAG_ADD_THIRD_ALRAM_DEV = "addThirdAlarmDev";

	public final static String FORMATTER_SET_THIRD_ALARM_DEV = "type=%d;guid=%d;name=%s;enable=%d;";

	public final static String FORMATTER_DELETE_THIRD_ALARM_DEV = "type=%d;guid=%d;";

	public final static String TAG_NSTATUS = "nStatus";

	public final static String TAG_NSTORAGE = "nStorage";

	public final static String TAG_NTOTALSIZE = "nTotalSize";

	public final static String TAG_NUSEDSIZE = "nUsedSize";

	/**
	 * Keys read from playback status data.
	 */
	public final static String TAG_PACKET_TYPE = "packet_type";

	public final static String TAG_PLAY_VIDEO_WIDTH = "width";

	public final static String TAG_PLAY_VIDEO_HEIGHT = "height";

	public final static String TAG_PLAY_AUDIO_TYPE = "audio_type";

	public final static String TAG_PLAY_AUDIO_ENC_TYPE = "audio_enc_type";

	public final static String TAG_PLAY_AUDIO_BIT = "audio_bit";

	public final static String TAG_PLAY_ONLINE_POPULATION = "YSTConnCount";

	public final static String TAG_PLAY_DEVICE_TYPE = "device_type";

	public final static String TAG_PLAY_IS_JFH = "is_jfh";

	/**
	 * Playback connection states 1 to 7, in increasing order from connecting to buffered.
	 */
	public final static int TAG_PLAY_BUFFERED = 0x07;

	public final static int TAG_PLAY_BUFFERING = 0x06;

	public final static int TAG_PLAY_STATUS_UNKNOWN = 0x05;

	public final static int TAG_PLAY_CONNECTING_BUFFER = 0x04;

	public final static int TAG_PLAY_DIS_CONNECTTED = 0x03;

	public final static int TAG_PLAY_CONNECTTED = 0x02;

	public final static int TAG_PLAY_CONNECTING = 0x01;

	/**
	 * These patterns follow `SimpleDateFormat` rules: `HH` is the 24-hour hour, `mm` is minutes
	 * and `MM` is the month.
	 */
	public final static String FORMATTER_TIME = "HH-mm-ss";

	public final static String FORMATTER_DATE = "yyyy-MM-dd";

	/**
	 * Builds a date from three ints with a four-digit year. For example, year 1, month 2, day 3
	 * gives `0001-02-03`.
	 */
	public final static String FORMATTER_REMOTE_DATE = "%04d-%02d-%02d";

	/**
	 * Takes six ints (year, month and day for the start, then the same for the end) and gives two
	 * 14-digit stamps, each with a zeroed time part, 28 characters in all.
	 * `FORMATTER_REMOTE_CHECK_DATE` below is the identical string.
	 */
	public final static String REMOTE_SEARCH_FORMATTER = "%04d%02d%02d000000" + "%04d%02d%02d000000";

	public final static String FORMATTER_REMOTE_CHECK_DATE = "%04d%02d%02d000000" + "%04d%02d%02d000000";

	public final static String FORMATTER_SEND_MAIL = "nMDOutEMail=%d;";

	public final static String FORMATTER_EFFECT = TAG_EFFECT + "=%d;";
	
	public final static String FORMATTER_ROTATE = TAG_ROTATE + "=%d;";

	public final static String FORMATTER_NMDSENSITIVITY = "nMDSensitivity=%d;";

	/**
	 * Three date-and-time orderings: month first, year first and day first.
	 * `FORMATTER_DATE_AND_TIME` repeats the year-first one.
	 */
	public final static String FORMATTER_DATE_AND_TIME0 = "MM/dd/yyyy HH:mm:ss";

	public final static String FORMATTER_DATE_AND_TIME1 = "yyyy-MM-dd HH:mm:ss";

	public final static String FORMATTER_DATE_AND_TIME2 = "dd/MM/yyyy HH:mm:ss";

	public final static String FORMATTER_DATE_AND_TIME = "yyyy-MM-dd HH:mm:ss";

	public final static String FORMATTER_SET_DEV_LANGUAGE = "nLanguage=%d;";

	/**
	 * Result codes from 0 to 5, where 0 means success.
	 */
	public final static int ERR_OK = 0;
	public final static int ERR_EXISTED = 1;
	public final static int ERR_LIMITED = 2;
	public final static int ERR_NOTEXIST = 3;
	public final static int ERR_PASSWD = 4;
	public final static int ERR_PERMISION_DENIED = 5;

	/**
	 * Language IDs 1 to 3, also sent through `FORMATTER_SET_DEV_LANGUAGE`.
	 */
	public static final int LANGUAGE_ZHTW = 3;
	public static final int LANGUAGE_EN = 2;
	public static final int LANGUAGE_ZH = 1;

	/**
	 * Selects between two network library types. The `NETLIB_80_PRO` values that follow use -1 for
	 * none.
	 */
	public static final int NETLIB_TYPE_80 = 0;
	public static final int NETLIB_TYPE_76 = 1;

	public static final int NETLIB_80_PRO_OPTIMIZE = 0;
	public static final int NETLIB_80_PRO_NORMAL = 1;
	public static final int NETLIB_80_PRO_NONE = -1;

	// 0:cn
	public static final int COUNTRY_CHINA = 0;

	// other
	public static final int COUNTRY_OTHER = 1;

	/**
	 * Device types from 1 to 5, with -1 meaning unknown.
	 */
	public static final int DEVICE_TYPE_UNKOWN = -1;

	public static final int DEVICE_TYPE_DVR = 1;

	public static final int DEVICE_TYPE_950 = 2;

	public static final int DEVICE_TYPE_951 = 3;

	public static final int DEVICE_TYPE_IPC = 4;

	public static final int DEVICE_TYPE_NVR = 5;

	public final static int TIME_TYPE_0 = 0;

	public final static int TIME_TYPE_1 = 1;

	public final static int TIME_TYPE_2 = 2;

	public final static int RECORD_AMR = 0;

	public final static int RECORD_ALAW = 1;

	// handler
	public final static int MSG_LOAD_BANNER_AD = 0x3E9;

	/**
	 * In decimal these are 1002, 1003 and 2001, clear of the small `what` values used by the
	 * `WHAT_` group below.
	 */
	public final static int MSG_LOAD_FLOAT_AD = 0x3EA;

	public final static int MSG_LOAD_QA_AD = 0x3EB;

	public final static int MSG_REFRESH_TIMEOUT = 0x7D1;

	/**
	 * Handler `what` values from 7 to 17 for the quick-setting and AP Wi-Fi flows.
	 */
	public static final int WHAT_QUICK_SETTING_IPC_WIFI_SUCCESS = 7;

	public static final int WHAT_QUICK_SETTING_IPC_WIFI_FAILED = 8;

	public static final int WHAT_SEARCH_IPC_WIFI_SUCCESS = 9;

	public static final int WHAT_SEARCH_IPC_WIFI_FAILED = 10;

	public static final int WHAT_AP_SET_SUCCESS = 11;

	public static final int WHAT_AP_SET_FAILED = 12;

	public static final int WHAT_DEVICE_MOST_COUNT = 13;

	public static final int WHAT_QUICK_SETTING_WIFI_CHANGED_FAIL = 14;

	public static final int WHAT_QUICK_SETTING_MOBILE_WIFI_SUCC = 15;

	public static final int WHAT_QUICK_SETTING_WIFI_CONTINUE_SET = 16;

	public static final int WHAT_QUICK_SETTING_WIFI_FINISH_SET = 17;

	/**
	 * Mutable shared state. It starts at -1, which matches none of the `LANGUAGE_` values, so
	 * readers can tell that it has not been set yet.
	 */
	public static int CURRENT_LAN = -1;

	// connection error message -> string resource shown to the user
	public static HashMap<String, Integer> linkFailedMap = new HashMap<String, Integer>();
	
	/**
	 * Default login name and port for a device entry.
	 */
	public static final String IPC_DEFAULT_USER = "admin";
	
	public static final String IPC_DEFAULT_PWD = "";
	
	public static final String IPC_DEFAULT_IP = "";
	
	public static final int IPC_DEFAULT_PORT = 9101;
	
	public static final String DEVSET_SYSTEM_RESETPWD_ADMIN = "admin";
	
	static {
		// The static block runs once, when the class loads, and fills the map before any outside
		// code can read it. Several messages map to the same resource; for example, all timeout
		// messages map to `connect_failed_error17`. `HashMap.get` returns null for any text not
		// listed here, so a caller must check for null before unboxing the result to an int.
		linkFailedMap.put("connect ip timeout",
				R.string.connect_failed_error17);
		linkFailedMap.put("Index not online",
				R.string.connect_failed_error17);
		linkFailedMap.put("Recheck error", R.string.connect_failed1);
		linkFailedMap.put("Local Version too old", R.string.connect_failed1);
		linkFailedMap.put("Request partner list failed",
				R.string.connect_failed1);
		linkFailedMap.put("Nickname query timeout",
				R.string.connect_failed_error17);
		linkFailedMap.put("Channel error[1,65535]",
				R.string.connect_failed_error7);
		linkFailedMap.put("IP error", R.string.connect_failed1);
		linkFailedMap
				.put("YST Error", R.string.connect_failed_error9);
		linkFailedMap.put("NickName error", R.string.connect_failed1);
		linkFailedMap.put("Port error", R.string.connect_failed1);
		linkFailedMap.put("param error", R.string.connect_failed1);
		linkFailedMap.put("connect failed. quick connect failed",
				R.string.connect_failed1);
		linkFailedMap.put("No Channel service",
				R.string.connect_failed_error14);
		linkFailedMap.put("client count limit",
				R.string.connect_failed_error15);
		linkFailedMap.put("connect type invalid", R.string.connect_failed1);
		linkFailedMap.put("Connect Timeout",
				R.string.connect_failed_error17);
		linkFailedMap.put("Request video failed", R.string.connect_failed1);
		linkFailedMap
				.put("Start work thread failed", R.string.connect_failed1);
		// A wrong password gets its own resource, `connect_failed_error20`, rather than the
		// generic `connect_failed1`.
		linkFailedMap.put("Passwords is wrong", R.string.connect_failed_error20);
		linkFailedMap.put("check Passwords timeout",
				R.string.connect_failed_error17);
		linkFailedMap.put("YST is Offline",
				R.string.connect_failed_error22);
		linkFailedMap.put("not find turn server", R.string.connect_failed_error17);
		linkFailedMap.put("connect turn server timeout",
				R.string.connect_failed_error17);
		linkFailedMap.put("Memery error", R.string.connect_failed1);
		linkFailedMap.put("connect forbidden", R.string.connect_failed1);
		linkFailedMap.put("NickName not exist",
				R.string.connect_failed1);
		linkFailedMap.put("Unknown error",
				R.string.connect_failed1);
	}

	/**
	 * Each of these 28 strings is exactly one of the 28 keys put into `linkFailedMap`, so looking
	 * up any of them finds an entry. Because they are compile-time constants, they already hold
	 * their values even though they are declared after the static block.
	 */
	public final static String JVN_CCONNECTTYPE_ERR_CHANNEL 		  = "Channel error[1,65535]";
	public final static String JVN_CCONNECTTYPE_ERR_CONNECT_TYPE 	  = "connect type invalid";
	public final static String JVN_CCONNECTTYPE_ERR_INDEX 		 	  = "Index not online"; 
	public final static String JVN_CCONNECTTYPE_ERR_IP 		 		  = "IP error"; 
	public final static String JVN_CCONNECTTYPE_ERR_IP_TIMEOUT 		  = "connect ip timeout";  
	public final static String JVN_CCONNECTTYPE_ERR_LIMIT 		 	  = "client count limit";
	public final static String JVN_CCONNECTTYPE_ERR_MEMERY 		 	  = "Memery error"; 
	public final static String JVN_CCONNECTTYPE_ERR_NICK 		 	  = "NickName error"; 
	public final static String JVN_CCONNECTTYPE_ERR_NICK_NO 		  = "NickName not exist"; 
	public final static String JVN_CCONNECTTYPE_ERR_PARTNER 	 	  = "Request partner list failed";
	public final static String JVN_CCONNECTTYPE_ERR_PORT 		 	  = "Port error"; 
	public final static String JVN_CCONNECTTYPE_ERR_PARAM 		 	  = "param error"; 
	public final static String JVN_CCONNECTTYPE_ERR_QUICK 		 	  = "connect failed. quick connect failed"; 
	public final static String JVN_CCONNECTTYPE_ERR_NO_CHANNEL 		  = "No Channel service"; 
	public final static String JVN_CCONNECTTYPE_ERR_REQUEST 		  = "Request video failed";
	public final static String JVN_CCONNECTTYPE_ERR_THREAD 		  	  = "Start work thread failed"; 
	public final static String JVN_CCONNECTTYPE_ERR_RECHECK 		  = "Recheck error";
	public final static String JVN_CCONNECTTYPE_ERR_VER 		      = "Local Version too old";
	public final static String JVN_CCONNECTTYPE_ERR_NICK_TIME 		   = "Nickname query timeout";
	public final static String JVN_CCONNECTTYPE_ERR_YST 		      = "YST Error"; 
	public final static String JVN_CCONNECTTYPE_ERR_TIMEOUT 		  = "Connect Timeout";
	public final static String JVN_CCONNECTTYPE_ERR_PWD 		  	  = "Passwords is wrong"; 
	public final static String JVN_CCONNECTTYPE_ERR_PWD_TIME 		  = "check Passwords timeout"; 
	public final static String JVN_CCONNECTTYPE_ERR_OFFLINE 		  = "YST is Offline";
	public final static String JVN_CCONNECTTYPE_ERR_FORBIDDEN 		  = "connect forbidden";
	public final static String JVN_CCONNECTTYPE_ERR_NOT_GET_SERVER_T  = "not find turn server";
	public final static String JVN_CCONNECTTYPE_ERR_NOT_SERVER_T 	  = "connect turn server timeout"; 
	public final static String JVN_CCONNECTTYPE_ERR_UNKNOWN 		  = "Unknown error";

}
