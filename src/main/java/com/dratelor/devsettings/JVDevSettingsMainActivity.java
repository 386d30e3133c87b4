/*
 * Shows the device settings menu and sends each row to its settings screen, passing along the
 * connection and device extras it received. initSettings finds the device either in the saved
 * device list or in JSON from the intent, then builds one row per title with a matching tag and
 * target class. onItemClick maps the clicked row back to its index by tag, blocks some rows for
 * guest users, and for the network row asks the device for its settings instead of opening a
 * screen directly. The device reply, or a 30-second timeout, arrives through onHandler, and either
 * path clears the timer and the progress dialog.
 */
package com.dratelor.devsettings;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratelor.Jni;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class JVDevSettingsMainActivity extends DevSettingsBaseActivity
		implements AdapterView.OnItemClickListener {
	public static final String TAG = "devSettingsMainActivity";
	
	public static boolean isMixed = true;
	public static boolean isHomeUse = true;
	private String softVersion;
	private int cloudVersion;
	private TopBarLayout topBarLayout;
	private int type;
	private ListView mOptions;
	private DevSettingsAdapter mAdapter;
	private int product;
	private ArrayList<DevConfig> mConfigs;
	private String[] mTag;
	private String[] mTitle;
	private Class[] mNextActivity;
	protected String streamData;
	private String devFullNo;
	protected int lastClickIndex;
	private int deviceIndex;
	private Device device;
	private ArrayList<Device> deviceList;
	private int device_type;

	private String deviceVersion;

	private int playFlag = -1;
	
	@Override
	protected void initSettings() {

		// mIndex and lastClickIndex both take the connection index; lastClickIndex is the one
		// forwarded to the sub-screens.
		mIndex = lastClickIndex = getIntent().getIntExtra("connectIndex", 0);
		deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
		streamData = getIntent().getStringExtra("streamData");
		devFullNo = getIntent().getStringExtra("devFullNo");

		type = getIntent().getIntExtra("type", 0);
		device_type = getIntent().getIntExtra("device_type", 0);
		product = getIntent().getIntExtra("product", 0);
		softVersion = getIntent().getStringExtra("softVersion");
		cloudVersion = getIntent().getIntExtra("cloudVersion", 0);

		// These are static fields, so the latest values are shared across the class rather than
		// kept per instance.
		isMixed = getIntent().getBooleanExtra("isMixed", true);
		isHomeUse = getIntent().getBooleanExtra("isHomeUse", true);
		playFlag = getIntent().getIntExtra("PlayFlag", 1);
		// play flag 3: the device comes as JSON in the intent instead of the saved list
		if (playFlag != 3) {
			deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
			device = deviceList.get(deviceIndex);
		} else {

			String devJsonString = getIntent().getStringExtra("PLAY_AP");
			deviceList = Device.fromJsonArray(devJsonString);
			deviceIndex = 0;
			device = deviceList.get(deviceIndex);
		}

		Log.e(TAG, " connectIndex = " + lastClickIndex + " streamData = "
				+ streamData);

		// mTag, mTitle and mNextActivity are parallel arrays: index i gives a row's tag, title and
		// target screen, so the title array must not exceed these seven entries.
		mTag = new String[] { "main_alarm", "main_zone", "main_system",
				"main_sdcard", "main_version", "main_other", "main_network" };
		mTitle = getResources().getStringArray(R.array.array_devset_main);

		mNextActivity = new Class[] { 
				JVDevSettingsAlarmActivity.class, // 报警设置
				JVDevSettingsZoneActivity.class, // 区域设置
				JVDevSettingsSystemActivity.class, // 系统设置
				JVDevSettingsStorageActivity.class, // 存储设置
				JVDevSettingsVersionActivity.class, // 版本信息
				JVDevSettingsOthersActivity.class, // 其他设置
				JVRemoteSettingActivity.class // 远程设置
		};
		mConfigs = new ArrayList<DevConfig>();
		for (int i = 0; i < mTitle.length; i++) {
			DevConfig mConfig = new DevConfig();
			mConfig.setTag(mTag[i]);
			mConfig.setTitlePara(mTitle[i]);
			mConfig.setItemType(2);
			mConfig.setEnable(true);
			mConfigs.add(mConfig);
		}
	}

	@Override
	protected void initUi() {

		setContentView(R.layout.activity_devsettings_main);

		mOptions = (ListView) findViewById(R.id.devsettings_main_listview);

		mAdapter = new DevSettingsAdapter(this, mConfigs);

		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					getString(R.string.devset_main_title), this);
		}

		mOptions.setAdapter(mAdapter);

		mOptions.setOnItemClickListener(this);
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Intent intent = new Intent();
		int realPosition = getRealPosition(mAdapter.getItem(pos));
		// Guest sessions cannot open the rows at index 0 (main_alarm) and 4 (main_version).
		if (MySharedPreference.getBoolean("isFromGuest", false)
				&& (realPosition == 0 || realPosition == 4)) {
			ToastUtil.show(this, R.string.guest_user_toast);
			return;
		}

		// The network row (index 6) does not open a screen directly. It needs a device whose
		// getIsDevice() is not 2 and whose device_type is 4; it then requests the settings and
		// waits for onHandler.
		if (realPosition == 6) {
			if (2 == device.getIsDevice()) {
				showTextToast(getString(R.string.ip_add_notallow));
				return;
			}

			if (device_type == 4) {
				// The timeout starts before the request, so a device that never answers still has
				// its dialog cleared after 30 seconds.
				startTimer();
				createDialog("", false);
				Jni.sendTextData(mIndex, (byte) 81, 8, 1);
				return;
			} else {
				showTextToast(getString(R.string.device_not_support_this_func));
				return;
			}
		}
		// Every other row opens its screen for a result with request code 1001, carrying the same
		// extras this activity received.
		intent.setClass(this, mNextActivity[realPosition]);
		intent.putExtra("name", mTitle[realPosition]);
		intent.putExtra("streamData", streamData);
		intent.putExtra("connectIndex", lastClickIndex);
		intent.putExtra("deviceIndex", deviceIndex);
		intent.putExtra("devFullNo", devFullNo);
		intent.putExtra("type", type);
		intent.putExtra("product", product);
		intent.putExtra("softVersion", softVersion);
		intent.putExtra("cloudVersion", cloudVersion);

		startActivityForResult(intent, 1001);
	}

	/**
	 * Returns the index in mConfigs of the row with the same tag, or -1 when none matches. That
	 * index is what selects the entry in the three parallel arrays.
	 */
	private int getRealPosition(DevConfig devConfig) {
		int retPos = -1;
		for (int i = 0; i < mConfigs.size(); i++) {
			if (devConfig.getTag().equals((mConfigs.get(i).getTag()))) {
				retPos = i;
				break;
			}
		}
		return retPos;
	}
	
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Passes the callback through handler's message queue, so onHandler processes it there
		// rather than directly in this call.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 165:
			try {
				MyLog.i(TAG, "TEXT_DATA: " + what + ", " + arg1 + ", " + arg2
						+ ", " + obj);
				switch (arg2) {
				case 81:
					String allStr = obj.toString();
					try {
						JSONObject dataObj = new JSONObject(allStr);
						switch (dataObj.getInt("flag")) {
						// Flag 1 answers the request sent from onItemClick; msg is passed as it is
						// to the remote settings screen.
						case 1:
							String settingJSON = dataObj
									.getString("msg");
							dismissDialog();
							// Stopping the timer also removes any queued timeout message, so a
							// reply that arrives in time is not followed by the timeout toast.
							stopTimer();
							Intent intent = new Intent(
									JVDevSettingsMainActivity.this,
									JVRemoteSettingActivity.class);
							intent.putExtra("SettingJSON", settingJSON);

							// The device is read again by deviceIndex and passed in its string
							// form, together with both indexes.
							device = deviceList.get(deviceIndex);
							MyLog.v("远程设置--", "remoteIndex=" + deviceIndex + ";" + "device=" + device.toString());
							intent.putExtra("Device", device.toString());

							intent.putExtra("DeviceIndex", deviceIndex);

							intent.putExtra("lastClickIndex", lastClickIndex);
							startActivity(intent);

							break;

						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// This is the timeout message posted by TimerOutTask: it closes the dialog and reports the
		// failure.
		case 104:
			try {
				stopTimer();
				dismissDialog();
				showTextToast(getString(R.string.connfailed_timeout));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	private Timer timeOutTimer = null;

	/**
	 * Runs on the Timer's own thread, so it only posts message 104 to handler and leaves the UI
	 * work to onHandler.
	 */
	class TimerOutTask extends TimerTask {

		@Override
		public void run() {
			handler.sendMessage(handler
					.obtainMessage(104));
		}
	}

	private void startTimer() {
		// Cancelling first keeps at most one timeout pending; the delay is 30 * 1000 = 30000 ms.
		if (timeOutTimer != null) {
			stopTimer();
		}
		timeOutTimer = new Timer();
		timeOutTimer.schedule(new TimerOutTask(), 30 * 1000);
	}

	private void stopTimer() {
		handler.removeMessages(104);
		if (null != timeOutTimer) {
			timeOutTimer.cancel();
			timeOutTimer = null;
		}
	}
}
