/*
 * Shows a popup for a device alarm. pop alerts the user by vibration and sound according to saved
 * preferences, reads the alarm JSON into fields and shows the dialog; updateMsg does the same for
 * a dialog already on screen. Each parsed alarm ID is collected so that tapping view marks all of
 * them through JacJni before opening the play screen. Cancel and view each post a MsgEvent with
 * the device guid on the default EventBus, codes 1 and 2, and onStop ends the vibration and sound.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.bean.Device;
import com.dratelor.bean.MsgEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MsgSoundUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.music.AudioUtils;
import com.dratelor.play.JVPlayActivity;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmDialog extends Dialog {
	private final String TAG = this.getClass().getSimpleName();

	private Context mContext;
	/**
	 * Alarm IDs from every parse since the last successful state update; emptied only in the
	 * onSuccess callback.
	 */
	private List<String> mAguids;
	private Vibrator vibrator;
	private MsgSoundUtil mSoundUtil;

	private String mAlarmMsg;
	private String mAlarmID;
	private String mGuid;
	private int mType;
	private String mThirdDeviceName;
	private int mAlarmType;
	private String mTypeName;
	private String mNickName;
	private String mTime;
	private TextView tvDeviceNameStr;
	private TextView tvAlarmTypeStr;
	private TextView tvDeviceName;
	private TextView tvAlarmType;
	private Button dialogCancel;
	private Button dialogView;

	public AlarmDialog(Context context) {
		super(context, R.style.customDialog);
		this.mContext = context;

		mAguids = new ArrayList<String>();
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		mSoundUtil = new MsgSoundUtil(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alarm);

		this.setCanceledOnTouchOutside(false);

		Window win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		tvDeviceNameStr = (TextView) findViewById(R.id.tv_key_device);
		tvAlarmTypeStr = (TextView) findViewById(R.id.tv_key_type);
		tvDeviceName = (TextView) findViewById(R.id.tv_value_device);
		tvAlarmType = (TextView) findViewById(R.id.tv_value_type);
		dialogCancel = (Button) findViewById(R.id.dialog_cancel);
		dialogView = (Button) findViewById(R.id.dialog_view);
		dialogCancel.setOnClickListener(mOnClickListener);
		dialogView.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void onStart() {
		// Copies the parsed fields into the views, so parseMsg must run before show(), which pop's
		// order guarantees.
		tvDeviceNameStr.setVisibility(View.VISIBLE);
		tvAlarmTypeStr.setVisibility(View.VISIBLE);
		tvDeviceName.setText(mNickName);
		tvAlarmType.setText(mTypeName);

	}

	@Override
	protected void onStop() {
		vibrator.cancel();
		mSoundUtil.release();
		AudioUtils.songplay("");
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.dialog_cancel:
					MsgEvent stopMsg = new MsgEvent(1);
					stopMsg.setGuid(mGuid);
					EventBus.getDefault().post(stopMsg);
					dismiss();
					break;
				case R.id.dialog_view:
					lookAlarmVideo();
					dismiss();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception while handling a click still closes the dialog.
				e.printStackTrace();
				dismiss();
			}
		}
	};

	public void pop(String msg) {
		remind();
		parseMsg(msg);
		show();
	}

	public void updateMsg(String msg) {
		// Needs onCreate to have run, since it writes straight into the text views instead of
		// waiting for onStart.
		remind();
		parseMsg(msg);
		tvDeviceName.setText(mNickName);
		tvAlarmType.setText(mTypeName);
	}

	private void remind() {
		if(MySharedPreference.getBoolean("alarm_set_vibrate",true)) {
			// 500 ms off, 2000 on, 500 off, 2000 on, played once because the repeat index is -1;
			// both preferences count as on when unset.
			vibrator.vibrate(new long[] { 500, 2000, 500, 2000 }, -1);
		}
		if(MySharedPreference.getBoolean("alarm_set_sound",true)) {

            String songUrl=MySharedPreference.getString("songurl");

            // With no saved song URL MsgSoundUtil plays instead; otherwise the URL goes to
            // AudioUtils.
            if(TextUtils.isEmpty(songUrl)){
                mSoundUtil.play(1, 0);
            }else {
                AudioUtils.songplay(songUrl);
            }
		}
	}

	private void parseMsg(String msg) {

		mAlarmMsg = msg;
		JSONObject jsonData = JSON.parseObject(mAlarmMsg);
		mAlarmID = jsonData.getString("aguid");
		mGuid = jsonData.getString("dguid");
		mThirdDeviceName = jsonData.getString("amsg");
		mType = jsonData.getIntValue("atype");
		// atype 7, 11 and 4 get their own labels, 7 with the suffix string added; every other
		// value gets the unknown label.
		if (mType == 7) {
			mTypeName = mContext.getResources().getString(
					R.string.alarm_type_move)
					+ mContext.getResources().getString(R.string.alarm_suffix);
		} else if (mType == 11) {
			mTypeName = mContext.getResources().getString(
					R.string.alarm_type_third);
		} else if (mType == 4) {
			mTypeName = mContext.getResources().getString(
					R.string.alarm_type_external);
		} else {
			mTypeName = mContext.getResources().getString(
					R.string.alarm_type_unknown);
		}
		mNickName = DeviceUtil.getDeviceByFullNo(mGuid).getNickname();
		// Falls back to the raw dguid when the device has no nickname.
		if (TextUtils.isEmpty(mNickName)) {
			mNickName = mGuid;
		}

		if (mType == 11) {// 三方报警额外显示
			// Nickname "Door" with amsg "Sensor" becomes "Door-Sensor".
			mNickName = mNickName + "-" + mThirdDeviceName;
		}
		// Added on every parse, so alarms that arrive while the dialog is open pile up until view
		// is tapped.
		mAguids.add(mAlarmID);
	}

	private void lookAlarmVideo() {
		MsgEvent closePsw = new MsgEvent(2);
		closePsw.setGuid(mGuid);
		EventBus.getDefault().post(closePsw);
		int size = mAguids.size();
		// The IDs are copied into an array for the request; the list is cleared only once
		// updateAlarmState reports success, so after an error the same IDs go out again next time.
		String[] aguids = new String[size];
		for (int i = 0; i < size; i++) {
			aguids[i] = mAguids.get(i);
		}
		JacJni.getInstance().updateAlarmState(mGuid, aguids,
				new ResponseListener() {

					@Override
					public void onSuccess(String result, boolean isCache) {
						mAguids.clear();
					}

					@Override
					public void onError(int errorCode, String message) {
						MyLog.e(TAG, "update msg state error:[" + errorCode
								+ "]" + message);
					}
				});

		// The play screen opens at once, without waiting for the state update result.
		jumpPlay();
	}

	private void jumpPlay() {
		int mIndex = DeviceUtil.getIndexByDevFullNo(mGuid);
		// 通道列表只在打开设备时获取，还没有时先取
		Device device = DeviceUtil.getDeviceByFullNo(mGuid);
		if (null == device.getChannelList()) {
			DeviceUtil.setChannelList(device);
		}

		Intent playIntent = new Intent(mContext, JVPlayActivity.class);
		// SINGLE_TOP lets a play activity already on top receive the intent instead of stacking a
		// second copy; deviceIndex is the device's position from DeviceUtil.
		playIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		playIntent.putExtra("deviceIndex", mIndex);
		mContext.startActivity(playIntent);
	}
}
