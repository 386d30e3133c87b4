/*
 * Offline push service: each start derives a Base64 id and, on a background thread, starts the
 * native push client. JVManageCallBack stores a new token in the provider and a local file.
 * JVPushCallBack parses an alarm message, finds the device nickname through the same provider,
 * then posts a notification and plays the saved sound. onDestroy stops the native client and
 * starts ProtectService.
 */
package com.dratelor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.base.MainApplication;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.NumberUtil;
import com.dratelor.commons.String2TimeUtil;
import com.dratelor.commons.TokenUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.mta.MTAManager;
import com.dratelor.music.AudioUtils;
import com.dratelor.welcome.JVWelcomeActivity;
import com.retropro.temp.R;

/**
 * 离线推送服务
 */
public class WakeLockService extends Service {
	
	private static String TAG = "OfflineService";
	public static final String AUTHORITY = "com.dratelor.provider.CommonProvider";
	/**
	 * Both the nickname query and the token update go to this single provider URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY);
	/**
	 * Set in onStartCommand before the background task is queued, and read when that task runs.
	 */
	public String mid;
	public String mPath;
	
	static{
		try{
		    // Loaded once, when the class is first initialized.
		    System.loadLibrary("jvpush");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding returns no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.v(TAG, "Service Start");
		mResources = getResources();
		mPath = AppConsts.LOG_PATH;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.v(TAG, "onStartCommand");
		String gdtMid = MTAManager.getMid(this);
		// Hex text becomes bytes, then Base64; Base64.DEFAULT ends the output with a newline that
		// stays in mid. Example: hex "0a0b" gives bytes 0x0a 0x0b and "Cgs=" plus a newline.
		String newGdtMid = new String(Base64.encode(NumberUtil.hexStringToBytes(gdtMid), Base64.DEFAULT));
		mid = newGdtMid;
		// Native init and start run on BackgroundHandler so onStartCommand returns at once; each
		// start command repeats both calls.
		BackgroundHandler.execute(new Runnable(){

			@Override
			public void run() {
				MyLog.v(TAG, "start offline push.");
				Jni.initSdk(WakeLockService.this);
				Jni.start((byte) 0x10,0, mid, mPath);
			}});
		return super.onStartCommand(intent, START_REDELIVER_INTENT,
				startId);
	}

	@Override
	public void onDestroy() {
		MyLog.v(TAG, "onDestroy");
		// Stops the native client, then starts ProtectService, so destroying this service starts
		// another one.
		Jni.stop();
		// Service挂掉的时候重启
		Intent i = new Intent(this, ProtectService.class);
		startService(i);
		super.onDestroy();
	}

	/**
	 * 管理回调
	 * 
	 * @param version
	 * @param token
	 */
	public void JVManageCallBack(int version, String token) {
		// The token goes first to the provider rows, then to the local token file.
		MyLog.v(TAG, "version:" + version + ", token:" + token);
		// 更新本地数据库中的推送token
		updateToken(token);
		// 将读取到的token写入本地
		TokenUtil.writeToken(token);
	}

	/**
	 * 离线推送回调
	 * 
	 * @param msg
	 */
	public void JVPushCallBack(String msg) {
		MyLog.v(TAG, "offline msg:" + msg);
		// Null or empty messages are logged and dropped without a notification.
		if (TextUtils.isEmpty(msg)) {
			MyLog.e(TAG, "offline msg is empty.");
		} else {
			parsePushMsg(msg);
		}
	}

	/**
	 * 解析离线推送信息
	 * 
	 * @param pushMsg
	 */
	public void parsePushMsg(String pushMsg) {
		// 获取parm内的数据
		JSONObject jsonData = JSON.parseObject(pushMsg).getJSONObject("parm");
		// 获取设备guid
		String guid = jsonData.getString("dguid");
		// 获取报警录像接收的时间；格式：yyyyMMddHHmmss
		String time = jsonData.getString("atss");
		// 获取报警类型，7为移动帧测报警，4为外部报警
		int alarmType = jsonData.getIntValue("atype");
		// guid to nickname
		String nickName = getDeviceNickName(guid);
		// A nickname equal to the J_ERR_NO_DEVICE marker means no notification. A null or empty
		// nickname falls back to the guid, and a missing atype reads as 0, which gives the unknown
		// type name.
		if (TextUtils.equals(nickName, "J_ERR_NO_DEVICE")) {
			MyLog.e(TAG, "device[" + guid + "] no in local devicelist.");
		} else {
			if (TextUtils.isEmpty(nickName)) {
				nickName = guid;
			}

			// For type 11 the message joins the nickname: nickname Door and amsg Smoke give
			// Door-Smoke.
			if (alarmType == 11) {
				// 拼接第三方报警消息类型
				nickName += "-" + jsonData.getString("amsg");
			}
			String title = getResources().getString(
					R.string.offline_alarm_msg);
			String msg = appendAlarmTitle(time, nickName, alarmType);
			sendNotification(title, msg);

			// 播放声音
			String songUrl = MySharedPreference.getString("songurl");
			// The sound plays after the notification, using the URL saved under songurl.
			AudioUtils.songplay(songUrl);
		}
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	public void sendNotification(String title, String message) {
		// A tap opens JVWelcomeActivity in a new task, clearing activities above an existing
		// instance.
		Intent notificationIntent = new Intent(this, JVWelcomeActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
		// each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(message);
		CharSequence summary = getResources().getString(R.string.app_name);
		style.setSummaryText(summary);

		NotificationManager manager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		mBuilder.setSmallIcon(R.drawable.notification_icon);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		mBuilder.setStyle(style);
		mBuilder.setContentIntent(pendingIntent);

		Notification notification = mBuilder.build();
		// The fixed id replaces any earlier alarm notification, so only the latest alarm stays
		// visible.
		manager.notify(R.string.app_name, notification);
	}

	/**
	 * Set in onCreate and read by appendAlarmTitle, so titles can only be built after onCreate.
	 */
	private Resources mResources;

	/**
	 * 拼接报警标题
	 * 
	 * @param time
	 * @param nickName
	 * @param type
	 * @return
	 */
	private String appendAlarmTitle(String time, String nickName, int type) {
		String strAlarmTypeName = "";
		// Type 7 gets the move name plus suffix, 11 the third-party name, 4 the external name, and
		// any other value the unknown name.
		if (type == 7) {
			strAlarmTypeName = mResources
					.getString(R.string.alarm_type_move)
					+ mResources.getString(R.string.alarm_suffix);
		} else if (type == 11) {
			strAlarmTypeName = mResources
					.getString(R.string.alarm_type_third);
		} else if (type == 4) {
			strAlarmTypeName = mResources
					.getString(R.string.alarm_type_external);
		} else {
			strAlarmTypeName = mResources
					.getString(R.string.alarm_type_unknown);
		}

		// The 14-digit stamp loses its year; the title is this time, a space, then alarm_title
		// filled with nickname and type name.
		String dateTime = String2TimeUtil.dateString2Time(time,
				"yyyyMMddHHmmss", "MM-dd HH:mm:ss");

		String alarmTitle = dateTime
				+ " "
				+ mResources.getString(R.string.alarm_title, nickName,
						strAlarmTypeName);
		return alarmTitle;
	}

	/**
	 * 根据guid返回设备名称
	 * 
	 * @param guid
	 * @return
	 */
	private String getDeviceNickName(String guid) {
		// 要查询的字段
		String[] PROJECTION = new String[] { "nickname", };
		// 查询条件：字段-关系-值
		String selection = "guid=?";
		// 查询条件的值
		String[] selectionArgs = new String[] { guid };
		// Stays null without a resolver; becomes empty when no row matches, otherwise the nickname
		// of the last matching row.
		String deviceName = null;

		ContentResolver contentResolver = MainApplication.getAppContext()
				.getContentResolver();
		if (contentResolver == null) {
			MyLog.v(TAG, "getContentResolver is null.");
		} else {
			deviceName = "";
			// 查询的结果
			Cursor cursor = contentResolver.query(CONTENT_URI,
					PROJECTION, selection, selectionArgs, null);
			// 将记录指针移至开头
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				deviceName = cursor.getString(cursor
						.getColumnIndex("nickname"));
				// 指针moveToNext移至下一个
				cursor.moveToNext();
			}
			cursor.close();
		}
		return deviceName;
	}

	/**
	 * 更新本地数据库中的推送token
	 * 
	 * @param token
	 */
	private void updateToken(String token) {
		ContentValues cv = new ContentValues();
		cv.put("token", token);
		// Null selection and arguments pass no row filter to the provider.
		getContentResolver().update(CONTENT_URI, cv, null, null);
	}
}
