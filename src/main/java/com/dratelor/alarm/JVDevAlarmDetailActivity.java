/*
 * Shows one alarm message from a device: the alarm date, its snapshot image and a button that
 * opens remote playback of the alarm video. Setup reads the message fields from the intent extras,
 * marks an unread message as read on the server, and then on a background thread either checks the
 * device link (when the snapshot is already saved) or checks the link and asks the device for the
 * image. The check first asks JVDevAlarmListActivity whether its own connection worked; only if
 * not does this activity connect again and block until device callbacks, routed through onNotify
 * into onHandler, release it via notifyWaitThread. Whether the image was downloaded is returned to
 * the caller when the activity closes.
 */
package com.dratelor.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.MsgEvent;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.String2TimeUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.play.JVRemotePlayBackActivity;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.retropro.temp.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JVDevAlarmDetailActivity extends BaseActivity {

	private final String TAG = "JVDevAlarmDetail";
	private SimpleDraweeView mImage;
	private TextView mTime;
	private Button mLookBtn;
	private View mProgress;

	/**
	 * All filled from the launching intent's extras in initSettings; mImageSavePath is where a
	 * downloaded snapshot is written and later read back.
	 */
	private String mMsgID, mCloudNo, mAlarmTime, mImagePath, mVideoPath, mImageSavePath;
	private int mMsgType;
	private boolean isUnRead; // 是否未读
	/**
	 * Set only when the device reports a finished download (callback 166, code 34), and returned
	 * to the caller by closeActivity.
	 */
	private boolean isDownloadImage;

	/**
	 * 0x7000 is 28672, above device callback codes such as 161 to 166, so onNotify can tell local
	 * messages from device ones; the four codes below are 28673 to 28676.
	 */
	private final int MSG_ID = 0x7000;
	private final int CONNECT_FAILED = MSG_ID + 1;
	private final int CONNECT_SUCCESS = MSG_ID + 2;
	private final int DOWNLOAD_PIC_DISENABLE = MSG_ID + 3;
	private final int CLOSE_PROGRESS = MSG_ID + 4;

	private int connectIndex, channelIndex;
	private Channel connectChannel = null;
	private Device connectDevice;
	/**
	 * isConnected turns true on callback 161 with result 1; isEnableLoadPic turns true on text
	 * reply 82.
	 */
	private boolean isConnected = false, isEnableLoadPic;
	/**
	 * Set by startConnect; from then on onNotify keeps every callback in this activity instead of
	 * forwarding it to the list screen.
	 */
	private boolean isExecuteSecondConnect;

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	@Override
	protected void initSettings() {
		Bundle bundle = getIntent().getExtras();
		mMsgID = bundle.getString("msgID");
		mMsgType = bundle.getInt("msgType");
		mCloudNo = bundle.getString("cloudNo");
		mAlarmTime = bundle.getString("alarmTime");
		isUnRead = bundle.getBoolean("isUnRead");
		mImagePath = bundle.getString("imagePath");
		mImageSavePath = bundle.getString("imageSavePath");
		mVideoPath = bundle.getString("videoPath");

		connectDevice = DeviceUtil.getDeviceByFullNo(mCloudNo);
		// Always uses the device's first channel; its index is the connection slot passed to
		// PlayUtil and to playback.
		connectChannel = (Channel) connectDevice.getChannelList().getWithIndex(0);
		connectIndex = connectChannel.getIndex();
		channelIndex = connectChannel.getChannel();
	}

	@Override
	protected void initUi() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_alarm_details);
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		mLookBtn = (Button) this.findViewById(R.id.btn_look);
		mLookBtn.setOnClickListener(this);

		mImage = (SimpleDraweeView) findViewById(R.id.iv_alarm_img);
		mTime = (TextView) findViewById(R.id.tv_alarm_time);
		mProgress = findViewById(R.id.progress);
		// Only the first ten characters of the converted alarm time are shown.
		mTime.setText(String2TimeUtil.dateString2Time(mAlarmTime).substring(0, 10));

		if (isUnRead) {
			updateReadState();
		}

		// With the snapshot already on disk it is shown at once, and the background task only
		// settles whether the Look button can be enabled.
		File imageFile = new File(mImageSavePath);
		if (imageFile.exists()) {
			String url = TextUtils.concat("file://", imageFile.getPath()).toString();
			mImage.setImageURI(url);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					checkDeviceConnectState();
					handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
				}
			};
			BackgroundHandler.execute(runnable);
		} else if (!TextUtils.isEmpty(mImagePath) && mImagePath.contains("/")) {
			// For a path like "x/day/pic.jpg" the split gives three parts and imageInfo[1], "day",
			// names the per-device folder.
			String[] imageInfo = mImagePath.split("/");
			int len = imageInfo.length;
			String imageDate = imageInfo[len - 2];
			String imageDir = AppConsts.ALARM_IMG_PATH + mCloudNo
					+ "_" + imageDate + File.separator;
			FileUtil.createDirectory(imageDir);
			downloadAlarmImage();
		} else {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					checkDeviceConnectState();
					handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
				}
			};
			BackgroundHandler.execute(runnable);
		}
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		notifyWaitThread();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				closeActivity();
				break;
			case R.id.btn_look:
				jumpPlayBack();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	/**
	 * Runs on a background thread; when the list screen's connection failed it connects again and
	 * blocks in getEnableConnect, then posts CONNECT_SUCCESS or CONNECT_FAILED for the UI and
	 * returns the same result.
	 */
	private boolean checkDeviceConnectState() {
		boolean isConnected = JVDevAlarmListActivity.getInstance().getEnableConnect();
		MyLog.v(TAG, "device first connect result:" + isConnected);

		if (isConnected) {
			handler.sendMessage(handler.obtainMessage(CONNECT_SUCCESS));
		} else {
			startConnect();
			isConnected = this.getEnableConnect();
			MyLog.v(TAG, "device second connect result:" + isConnected);
			if (isConnected) {
				handler.sendMessage(handler.obtainMessage(CONNECT_SUCCESS));
			} else {
				handler.sendMessage(handler.obtainMessage(CONNECT_FAILED));
			}
		}

		return isConnected;
	}

	private void downloadAlarmImage() {
		Runnable download = new Runnable() {
			@Override
			public void run() {
				if (checkDeviceConnectState()) {// 连接成功，获取图片
					boolean isEnableLoadPic = JVDevAlarmListActivity.getInstance().getEnableLoadPic();
					if (!isEnableLoadPic) {
						// Without a second connect the list screen's picture state is final; after
						// one, getEnableLoadPic reports this activity's state and passes it back
						// to the list screen.
						if (!isExecuteSecondConnect) {
							handler.sendMessage(handler.obtainMessage(DOWNLOAD_PIC_DISENABLE));
							return;
						} else {
							isEnableLoadPic = getEnableLoadPic();
							if (!isEnableLoadPic) {
								handler.sendMessage(handler.obtainMessage(DOWNLOAD_PIC_DISENABLE));
								return;
							}
						}
					}

					// The outcome arrives later as callback 166, handled in onHandler.
					PlayUtil.requestAlarmImage(connectIndex, mImagePath,
							mImageSavePath);
				}
			}
		};
		BackgroundHandler.execute(download);
	}

	/**
	 * 更新已读状态为已读
	 */
	public void updateReadState() {
		// The server call takes an array of message ids; only this message is marked read.
		String[] aguids = {mMsgID};
		JacJni.getInstance().updateAlarmState(mCloudNo, aguids, new ResponseListener() {
			@Override
			public void onSuccess(String result, boolean isCache) {
				// On success, subscribers receive event type 3 carrying this message id.
				MsgEvent event = new MsgEvent(3);
				event.setAguid(mMsgID);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onError(int errno, String strMsg) {
				MyLog.e(TAG, "update msg state error:[" + errno + "]" + strMsg);
			}
		});
	}

	private void jumpPlayBack() {
		Intent remoteIntent = new Intent();
		remoteIntent.setClass(this, JVRemotePlayBackActivity.class);
		remoteIntent.putExtra("connectIndex", connectIndex);
		// The alarm video path travels as acBuffStr, and the detail screen closes once playback
		// starts.
		remoteIntent.putExtra("acBuffStr", mVideoPath);
		remoteIntent.putExtra("isAlarm", true);
		MyLog.v(TAG, "mVideoPath" + mVideoPath);
		startActivity(remoteIntent);
		closeActivity();
	}

	private void closeActivity() {
		Intent intent = new Intent();
		intent.putExtra("isDownloadImage", isDownloadImage);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Gate for the waiting background thread; it is never reset, so once released, later
	 * getEnableConnect or getEnableLoadPic calls return without waiting.
	 */
	private boolean sPreInitialized = false;

	/**
	 * Releases any thread blocked in requireInitialization; called on a failed connect, on text
	 * reply 82 or 83, and from freeMe so no thread stays blocked after the activity ends.
	 */
	private void notifyWaitThread() {
		synchronized (JVDevAlarmDetailActivity.class) {
			sPreInitialized = true;
			JVDevAlarmDetailActivity.class.notifyAll();
		}
	}

	/**
	 * The loop rechecks the flag after each wakeup, and an interrupt is ignored so the thread
	 * keeps waiting until notifyWaitThread runs.
	 */
	private void requireInitialization() {
		synchronized (JVDevAlarmDetailActivity.class) {
			while (!sPreInitialized) {
				try {
					JVDevAlarmDetailActivity.class.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public void startConnect() {
		MyLog.v(TAG, "start second connect.");
		isExecuteSecondConnect = true;
		PlayUtil.connectDevice(connectIndex, connectDevice);
	}

	/**
	 * Blocks until a device callback releases the gate, then tells the list screen this connection
	 * result so it can reuse it.
	 */
	public boolean getEnableConnect() {
		requireInitialization();
		JVDevAlarmListActivity.getInstance().resetConnectState(isConnected);
		return isConnected;
	}

	/**
	 * Same wait as getEnableConnect; isEnableLoadPic is true only if reply 82 came before the gate
	 * opened.
	 */
	public boolean getEnableLoadPic() {
		requireInitialization();
		JVDevAlarmListActivity.getInstance().resetLoadPicState(isEnableLoadPic);
		return isEnableLoadPic;
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			// A successful connect does not open the gate; it opens only after the text reply that
			// follows callback 162.
			case 161:// 连接设备
				switch (arg2) {
					case 1:// 连接成功
						isConnected = true;
						break;
					default:// 连接失败
						notifyWaitThread();
						handleErrorTips(arg2, obj);
						break;
				}

				break;
			// The stream info means the link is live; requestTextChat then leads to callback 165
			// with 82 or 83, which releases the waiting thread.
			case 162:
				if (null != obj) {
					connectChannel.setPaused(false);

					JSONObject jObj;
					try {
						jObj = new JSONObject(obj.toString());
						int deviceType = jObj.optInt("device_type");
						if (jObj != null) {
							int streamWidth = jObj.getInt("width");
							int streamHeight = jObj.getInt("height");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					PlayUtil.requestTextChat(connectIndex);
				}
				break;
			case 165:
				MyLog.i(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", "
						+ arg2 + ", " + obj);
				// 82 means the device can send pictures, 83 means it cannot; both end the wait.
				switch (arg2) {
					case 82: // 图片功能开启
						isEnableLoadPic = true;
						notifyWaitThread();
						break;
					case 83: // 图片功能关闭
						notifyWaitThread();
						break;
				}
				break;
			case 166: // 传文件数据
				MyLog.v(TAG, "download image:" + arg2);
				// Code 34 reloads the snapshot from mImageSavePath; codes 35, 36 and 118 only hide
				// the progress view.
				switch (arg2) {
					case 34:// 下载报警图片成功
						isDownloadImage = true;
						MyLog.d(TAG, getResources().getString(R.string.alarm_image_download_success));
						mProgress.setVisibility(View.GONE);
						File imageFile = new File(mImageSavePath);
						if (imageFile.exists()) {
							String url = TextUtils.concat("file://", imageFile.getPath()).toString();
							mImage.setImageURI(url);
						}
						break;
					case 35:
					case 36:
					case 118:// 下载报警图片失败
						MyLog.d(TAG, getResources().getString(R.string.alarm_image_download_failed));
						mProgress.setVisibility(View.GONE);
						break;
				}
				break;
			case DOWNLOAD_PIC_DISENABLE:// 图片功能关闭
				mProgress.setVisibility(View.GONE);
				break;
			case CONNECT_FAILED:// 连接失败
				mProgress.setVisibility(View.GONE);
				mLookBtn.setEnabled(false);
				break;
			case CONNECT_SUCCESS:// 连接成功
				// With no video path on the device there is nothing to play, so Look stays
				// disabled.
				if (TextUtils.isEmpty(mVideoPath)) {
					ToastUtil.show(JVDevAlarmDetailActivity.this, getString(R.string.alarm_not_sdcard));
					mLookBtn.setEnabled(false);
				} else {
					mLookBtn.setEnabled(true);
				}
				break;
			case CLOSE_PROGRESS:
				mProgress.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Device callbacks are forwarded to this activity's handler so UI work and state changes
		// happen there; before a second connect, device codes other than file data 166 still
		// belong to the list screen's connection.
		if (isExecuteSecondConnect) {
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
		} else {
			if (what < MSG_ID && what != 166) {
				JVDevAlarmListActivity.getInstance().onHandler(what, arg1, arg2, obj);
			} else {
				handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
			}
		}
	}

	/**
	 * Maps a failed-connect result to a toast; for example code 4 with {"msg":"client count
	 * limit!"} gives connfailed_maxcount, while a body that is not JSON gives error4.
	 */
	private void handleErrorTips(int errorCode, Object obj) {
		int errorID = 0;
		switch (errorCode) {
			case 4:
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String errorMsg = jsonObject.getString("msg");
					if ("password is wrong!".equalsIgnoreCase(errorMsg)
							|| "pass word is wrong!".equalsIgnoreCase(errorMsg)) { // 密码错误
						errorID = R.string.connfailed_auth;
					} else if ("channel is not open!".equalsIgnoreCase(errorMsg)) { // 通道未打开
						errorID = R.string.connfailed_channel_notopen;
					} else if ("connect type invalid!".equalsIgnoreCase(errorMsg)) { // 登录类型错误
						errorID = R.string.connfailed_type_invalid;
					} else if ("client count limit!".equalsIgnoreCase(errorMsg)) { // 登录人数超过设备限制
						errorID = R.string.connfailed_maxcount;
					} else if ("connect timeout!".equalsIgnoreCase(errorMsg)) { // 超时
						errorID = R.string.connfailed_timeout;
					} else if ("check password timeout!".equalsIgnoreCase(errorMsg)) { // 密码校验超时
						errorID = R.string.connfailed_checkpass_timout;
					} else if ("dataerr failed!".equalsIgnoreCase(errorMsg)) { // 数据错误
						errorID = R.string.connfailed_checkpass_timout;
					} else {
						errorID = R.string.connect_failed3;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					errorID = R.string.error4;
				}
				break;
			case 5:
				errorID = R.string.error5;
				break;
			case 9:// 远程通信错误
				errorID = R.string.error9;
				break;
		}

		// Codes other than 4, 5 and 9 leave errorID at 0 and show no toast.
		if (errorID != 0) {
			ToastUtil.show(JVDevAlarmDetailActivity.this, errorID);
		}
	}

	@Override
	protected boolean isConfigStatusBarTint() {
		return false;
	}

}
