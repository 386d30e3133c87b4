/*
 * Resets the password of the device's admin account and then stores the new credentials. As soon
 * as the screen is built, it asks the device for its user power list. For extend_type 3,
 * checkPower keeps that list and the index of an admin entry holding power bit 4. saveMethod
 * checks the entered password and sends a fixed-layout reset buffer carrying that entry's
 * DESCRIPT, or it repeats the power request if no admin index is known yet. An extend_type 6 reply
 * counts as success: saveEdit writes the credentials to the local device list and, outside guest
 * mode, to the account service, and finishFlag is set so that leaving the screen is allowed.
 */
package com.dratelor.devsettings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备设置－重置管理员密码
 */
public class JVDevSettingsSystemPwdActivity extends DevSettingsBaseActivity {

	private TopBarLayout topBarLayout;
	private EditText mUserName_et, mPwd_et;
	private Button mBtn_save;
	private int connectIndex;
	/**
	 * The last parsed user list from the device, which setIndex points into.
	 */
	ArrayList<HashMap<String, String>> extendArray;
	private String mUser, mPwd;
	private int deviceIndex;
	/** 权限索引确定管理员 **/
	private int setIndex = -1;
	/**
	 * Set only by a success reply; until then the back keys and the top-bar back button refuse to
	 * leave.
	 */
	private boolean finishFlag = false;

	@Override
	protected void initSettings() {

		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		deviceIndex = getIntent().getIntExtra("deviceIndex", 0);

	}

	@Override
	protected void initUi() {
		this.setContentView(R.layout.activity_devsetting_system_pwd);
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
				R.string.devset_reset_userpwd, this);

		mUserName_et = (EditText) findViewById(R.id.user_name);
		mPwd_et = (EditText) findViewById(R.id.set_pwd);
		mPwd_et.setOnFocusChangeListener(mFocusChangeListenerImpl);

		mBtn_save = (Button) findViewById(R.id.btn_save);// 保存按钮
		mBtn_save.setOnClickListener(this);

		// Sent at once so that setIndex is usually known before the user taps save.
		requestCheckPower();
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
		case R.id.btn_save:// 保存按钮
			saveMethod();
			break;
		case R.id.left_btn:
			// Blocks leaving until the reset has been confirmed.
			if (!finishFlag) {
				ToastUtil.show(JVDevSettingsSystemPwdActivity.this,
						getString(R.string.devsetting_save_tips));
			} else {
				finish();
			}
			break;
		}

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		Log.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = "
				+ arg1 + " arg2 = " + arg2 + " obj = " + obj);
		switch (what) {
		case 165:
			switch (arg2) {
			case 81:
				try {
					JSONObject json = JSONObject.parseObject(obj.toString());
					if (null == json || json.isEmpty()) {
						ToastUtil.show(JVDevSettingsSystemPwdActivity.this,
								getString(R.string.devset_dev_return_error));
						dismissDialog();
						// This break leaves the switch on arg2, so super.onHandler below still
						// runs.
						break;
					}
					switch (json.getInteger("flag")) {
					case 20:
						checkPower(json);
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
				}
				break;
			}
			break;
		}
		// Runs for every message, including the error paths above.
		super.onHandler(what, arg1, arg2, obj);
	}

	// 请求检查权限
	private void requestCheckPower() {
		createDialog("", true);
		Jni.sendSuperBytes(connectIndex, (byte) 81, true, 4,
				3, 4, 0,
				0, new byte[0], 0);
	}

	// 检查权限
	private void checkPower(JSONObject json) {
		// A missing extend_type throws on unboxing and is caught in onHandler.
		int extentType = json.getInteger("extend_type");
		if (extentType == 6) {
			ToastUtil.show(JVDevSettingsSystemPwdActivity.this,
					getString(R.string.devset_system_resetpwd_success));
			// saveEdit relies on mUser and mPwd, which saveMethod set before the reset was sent.
			saveEdit();
			finishFlag = true;
			dismissDialog();
		} else if (extentType == 3) {
			String extentMsg = json.getString("extend_msg");
			if (!TextUtils.isEmpty(extentMsg)) {
				// Replaced on each reply, so setIndex refers to the newest list only when a match
				// is found in it.
				extendArray = PlayUtil.genExtendArray(extentMsg);
				for (int i = 0; i < extendArray.size(); i++) {
					if (extendArray.get(i).get("ID").equals("admin")) {
						if (4 == (Integer.parseInt(extendArray.get(i).get(
									"POWER")) & 4)) {
							// Only the index is kept here; saveMethod reads DESCRIPT from this
							// entry later.
							setIndex = i;
							dismissDialog();
							return;
						}
					}
				}
				ToastUtil.show(JVDevSettingsSystemPwdActivity.this,
						getString(R.string.devset_system_resetpwd_nopower));
				dismissDialog();
			} else {
				ToastUtil.show(JVDevSettingsSystemPwdActivity.this,
						getString(R.string.devset_system_resetpwd_nopower));
				dismissDialog();
			}
		} else {
			ToastUtil.show(JVDevSettingsSystemPwdActivity.this,
					getString(R.string.devset_system_resetpwd_nopower));
			dismissDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and KEYCODE_HOME are consumed with a tip until finishFlag is set.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			if (!finishFlag) {
				ToastUtil.show(JVDevSettingsSystemPwdActivity.this,
						getString(R.string.devsetting_save_tips));
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Builds a 72-byte buffer with the user name at offset 0, the password at offset 20 and the
	 * description at offset 40, leaving unused bytes zero. For example, password "abc123" fills
	 * bytes 20–25 and leaves bytes 26–39 zero. The description must be at most 32 GBK bytes to
	 * fit.
	 */
	private void requestResetPwd(String pwd, String descript) {
		String userName = "admin";
		String userPwd = pwd;
		String desUTF8 = descript;
		int power = 4;
		byte[] userNameByte = userName.getBytes();
		byte[] userPwdByte = userPwd.getBytes();
		byte[] desByte = new byte[0];
		try {
			// If GBK is unavailable, desByte stays empty and the description area stays zero.
			desByte = desUTF8.getBytes("GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		byte[] paramByte = new byte[72];
		System.arraycopy(userNameByte, 0, paramByte, 0, userNameByte.length);
		System.arraycopy(userPwdByte, 0, paramByte, 20, userPwdByte.length);
		System.arraycopy(desByte, 0, paramByte, 40, desByte.length);
		// The same power value, 4, that checkPower required of the admin entry is sent in the
		// power slot.
		Jni.sendSuperBytes(connectIndex, (byte) 81, true, 4,
				6, power, 0, 0,
				paramByte, paramByte.length);
	}

	private void saveMethod() {
		mUser = mUserName_et.getText().toString().trim();
		mPwd = mPwd_et.getText().toString().trim();
		// The limit counts bytes in the default charset, not characters, so that the password fits
		// the 20-byte slot before offset 40; two CJK characters already take 6 bytes in UTF-8.
		if (TextUtils.isEmpty(mPwd) || mPwd.getBytes().length > 20) {
			ToastUtil.show(JVDevSettingsSystemPwdActivity.this,
					getString(R.string.devset_pwd_not_input));
		} else {
			// Both the list and a matched index are needed to read DESCRIPT.
			if (null != extendArray && setIndex != -1) {
				String str = extendArray.get(setIndex).get("DESCRIPT");
				// A missing DESCRIPT becomes empty, so getBytes in requestResetPwd does not fail
				// on null.
				if (null == str || str.length() == 0) {
					str = "";
				}
				requestResetPwd(mPwd, str);
			} else {
				// No admin entry is known yet, so the list is requested again and the user must
				// tap save once more.
				requestCheckPower();
			}
		}
	}

	private void saveEdit() {
		ArrayList<Device> deviceList = (ArrayList<Device>) DeviceUtil
				.getDeviceList();
		// An out-of-range deviceIndex skips saving entirely.
		if (deviceList != null && deviceList.size() > deviceIndex) {
			Device device = deviceList.get(deviceIndex);

			String devFullNo = device.getFullNo();
			// device is the same object as deviceList.get(deviceIndex), so the setters below write
			// the same entry again before the whole list is serialised and stored.
			device.setUser(mUser);
			device.setPwd(mPwd);

			final UDevDevConfig config = new UDevDevConfig();
			config.nickname = device.getNickname();
			config.user = mUser;
			config.pwd = mPwd;
			config.ip = device.getIp();
			config.port = device.getPort();
			config.linkMode = device.getLinkMode();
			config.tcpMode = device.getTcpMode();

			// This dialog is closed in the guest branch or in either editDevice callback.
			createDialog(R.string.dialog_saveing, false);

			deviceList.get(deviceIndex).setNickname(config.nickname);
			deviceList.get(deviceIndex).setUser(config.user);
			deviceList.get(deviceIndex).setPwd(config.pwd);
			deviceList.get(deviceIndex).setIp(config.ip);
			deviceList.get(deviceIndex).setPort(config.port);
			deviceList.get(deviceIndex).setLinkMode(config.linkMode);
			deviceList.get(deviceIndex).setTcpMode(config.tcpMode);
			DeviceUtil.setDeviceListJson(JSON.toJSONString(deviceList));

			// In guest mode only the local list is updated, and the event and notify are sent at
			// once. Otherwise they wait for editDevice to succeed, and an error only closes the
			// dialog.
			if (MySharedPreference.getBoolean("isFromGuest", false)) {
				DeviceEvent deviceEvent = new DeviceEvent();
				deviceEvent.setEventTag(5);
				EventBus.getDefault().post(deviceEvent);

				onNotify(4363, 0, 0, null);
				dismissDialog();
			} else {
				JacJni.getInstance().editDevice(devFullNo, config,
						new ResponseExtendListener() {

							@Override
							public void onError(int responseCode,
									String responseString) {
								dismissDialog();
							}

							@Override
							public void onStart() {
							}

							@Override
							public String processOriginData(String data,
									boolean isLastData) {
								return null;
							}

							@Override
							public void onSuccess(String responseString,
									boolean isLastData) {
								dismissDialog();

								DeviceEvent deviceEvent = new DeviceEvent();
								deviceEvent
										.setEventTag(5);
								EventBus.getDefault().post(deviceEvent);

								onNotify(4363, 0, 0,
										null);
							}
						});
			}
		}
	}

	private View.OnFocusChangeListener mFocusChangeListenerImpl = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Hides the soft keyboard when the password field loses focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!hasFocus) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}

	};

}
