/*
 * Shows and edits one device's connection settings (nickname, user, password, IP link mode, IP and
 * port), validates them, and saves them either locally or through JacJni. initSettings chooses the
 * device before initUi binds the views and fills the form. The guest-mode preference decides both
 * how the device is found and where doEditSave writes. The screen also opens the channel screen,
 * whose result can remove the device here. When the JV_DEVICE_INFO preference is set, it shows a
 * dialog of read-only device properties.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.ShSwitchView;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class JVEditDeviceActivity extends BaseActivity {
	
	private final String TAG = "JVEditDeviceActivity";
	
	/**
	 * Request code for the channel screen; onActivityResult acts only on this code.
	 */
	public static final int OPEN_CHANNEL_REQUEST = 0;
	
	private TopBarLayout mTopBarView;

	private String mGuid;

	private JacJni mJni;

	@Bind(R.id.et_guid)
	EditText mGuidEt;
	
	@Bind(R.id.et_nickname)
	EditText mNickNameEt;
	
	@Bind(R.id.et_username)
	EditText mUserEt;
	
	@Bind(R.id.et_password)
	EditText mPwdEt;
	
	@Bind(R.id.ck_ip_conn)
	CheckBox mIpConnCk;
	
	@Bind(R.id.tr_ip)
	TableRow mIpTr;
	 
	@Bind(R.id.tr_port)
	TableRow mPortTr;
	
	@Bind(R.id.et_ip)
	EditText mIpEt;
	
	@Bind(R.id.et_port)
	EditText mPortEt;
	
	@Bind(R.id.divider_short_0)
	View mDividerShort0;
	
	@Bind(R.id.divider_short_1)
	View mDividerShort1;

	@Bind(R.id.tv_warn)
	TextView mWarn;
	
	@Bind(R.id.switch_ip_conn)
	ShSwitchView mSwitchIpConn;
	
	@Bind(R.id.btn_save_config)
	Button mSaveConfigBtn;
	
	private Device mDevice;
	
	private ArrayList<Device> deviceList = new ArrayList<Device>();
	
	private int mDeviceIndex;
	
	private boolean isOpenDeviceInfo;
	/**
	 * Result code from the channel screen that makes this screen remove the device, post an event
	 * and close.
	 */
	public static final int DEVICE_DEL_RESULT_FINISH = 1;
	

	@Override
	protected void initSettings() {
		mJni = JacJni.getInstance();
		mGuid = getIntent().getStringExtra("guid");
		mDeviceIndex = getIntent().getIntExtra("DeviceIndex", 0);
		
		deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
		// Guest mode takes the device by list position. Otherwise the device is looked up by the
		// guid extra, so mDevice depends on which of the two extras the caller filled.
		if (MySharedPreference.getBoolean("isFromGuest", false)) {
			mDevice = deviceList.get(mDeviceIndex);
		} else {
			mDevice = DeviceUtil.getDeviceByFullNo(mGuid);
		}
		 
		isOpenDeviceInfo = MySharedPreference
				.getBoolean("JV_DEVICE_INFO", false);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_device_edit);

		mTopBarView = getTopBarView();
		String title = TextUtils.isEmpty(mDevice.getNickname()) ? mDevice.getGuid() : mDevice.getNickname();
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, title, this);
		
		// Binding must follow setContentView, because views are looked up in the inflated layout.
		// It must also come before setDefaultValue, which writes into the bound fields.
		ButterKnife.bind(this);
		
		// The save button goes through onClick rather than an annotation, so it shares doEditSave
		// with the top-bar right button.
		mSaveConfigBtn.setOnClickListener(this);
		
		setDefaultValue();
	}
	
	private void setDefaultValue() {
		mGuidEt.setText(mDevice.getGuid());
		mNickNameEt.setText(mDevice.getNickname());
		mUserEt.setText(mDevice.getUser());
		mPwdEt.setText(mDevice.getPwd());
		mIpEt.setText(TextUtils.isEmpty(mDevice.getIp()) ? "" : mDevice.getIp());
		mPortEt.setText(String.valueOf(mDevice.getPort()));
		
		// An isDevice value of 2 forces IP link on and locks both the switch and the IP field, so
		// no listener is attached. Otherwise any nonzero linkMode starts the switch on, and later
		// toggles show or hide the IP rows.
		if (2 == mDevice.getIsDevice()) {
			mSwitchIpConn.setOn(true);
			mSwitchIpConn.setClickable(false);
			mSwitchIpConn.setEnabled(false);
			initIPLayout(true);
			mIpEt.setEnabled(false);
		} else {
			boolean isOn = mDevice.getLinkMode() == 0 ? false : true;
			mSwitchIpConn.setOn(isOn);
			initIPLayout(isOn);
			
			mSwitchIpConn.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
				
				@Override
				public void onSwitchStateChange(boolean isOn) {
					initIPLayout(isOn);
				}
			});
		}
	}
	
	/**
	 * Shows or hides the IP and port rows together with their dividers. doCheckedChanged applies
	 * the same rule for the checkbox.
	 */
	private void initIPLayout(boolean isOn) {
		if (isOn) {
			mIpTr.setVisibility(View.VISIBLE);
			mPortTr.setVisibility(View.VISIBLE);
			mDividerShort0.setVisibility(View.VISIBLE);
			mDividerShort1.setVisibility(View.VISIBLE);
		}else{
			mIpTr.setVisibility(View.GONE);
			mPortTr.setVisibility(View.GONE);
			mDividerShort0.setVisibility(View.GONE);
			mDividerShort1.setVisibility(View.GONE);
		}
	}

	@Override
	protected void saveSettings() {
		DeviceUtil.updateDeviceListJson();
	}

	@Override
	protected void freeMe() {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.content_lyt:
			if (isOpenDeviceInfo) {
				doDeviceDetail();
			}
			break;
		case R.id.btn_save_config:
		case R.id.right_btn:
			doEditSave();
			break;
		}
	}
	
	@OnClick(R.id.rlayout_jump_channels)
	public void doClick() {
		Intent intent = new Intent(this, JVChannelActivity.class);
		intent.putExtra("guid", mGuid);
		intent.putExtra("DeviceIndex", mDeviceIndex);
		startActivityForResult(intent, OPEN_CHANNEL_REQUEST);
	}
	
	@OnCheckedChanged(R.id.ck_ip_conn)
	public void doCheckedChanged(boolean isChecked) {
		if (isChecked) {
			mIpTr.setVisibility(View.VISIBLE);
			mPortTr.setVisibility(View.VISIBLE);
			mDividerShort0.setVisibility(View.VISIBLE);
			mDividerShort1.setVisibility(View.VISIBLE);
		}else{
			mIpTr.setVisibility(View.GONE);
			mPortTr.setVisibility(View.GONE);
			mDividerShort0.setVisibility(View.GONE);
			mDividerShort1.setVisibility(View.GONE);
		}
	}
	
	private void doEditSave() {
		hiddenWarn();
		
		String nickname;
		final String ip;
		final String port;
		
		final String username = mUserEt.getText().toString().trim();
		final String password = mPwdEt.getText().toString().trim();
		nickname = mNickNameEt.getText().toString().trim();
		ip = mIpEt.getText().toString().trim();
		port = mPortEt.getText().toString().trim();
		
		// The switch, not the checkbox, decides the saved linkMode.
		int linkMode = mSwitchIpConn.isOn() ? 1 : 0;

		// The checks run in a fixed order. The first failure shows its warning and stops the save,
		// after hiddenWarn above has cleared the previous warning.
		if (username.isEmpty()) {
			showWarn(R.string.dev_username_empty);
			return;
		}
		if (!RegularUtil.checkDevNickName(nickname)) {
			showWarn(R.string.device_nickname_format_error);
			return;
		}
		if (!RegularUtil.checkDeviceUsername(username)) {
			showWarn(R.string.device_user_format_error);
			return;
		}
		if (!RegularUtil.checkAddDevPwd(password)) {
			showWarn(R.string.device_pass_format_error);
			return;
		}
		// IP and port are validated only when IP link is on. Otherwise the field contents are
		// saved unchecked, except a port that is not a number of at most five digits.
		if (linkMode == 1) {
			if (TextUtils.isEmpty(ip) || !CommonUtil.isIP(ip)) {
				showWarn(R.string.dev_edit_error_ip_illegal);
				return;
			}

			if (!RegularUtil.checkPortNum(port)) {
				showWarn(R.string.dev_edit_error_port_illegal);
				return;
			}
		}
		
		// TextUtils.isDigitsOnly returns true for an empty string, so an empty port passes here
		// and becomes 9101 below. "8080" passes; "80a" and "123456" do not.
		if (linkMode == 0 && (!TextUtils.isDigitsOnly(port) || port.length() > 5)) {
			showWarn(R.string.dev_edit_error_port_illegal);
			return;
		}
		
		if (TextUtils.isEmpty(nickname)) {
			nickname = mGuid;
		}
		
		final UDevDevConfig config = new UDevDevConfig();
		config.nickname = nickname;
		config.user = username;
		config.pwd = password;
		config.ip = ip;
		// An empty port is saved as 9101; otherwise the text is parsed, so "554" gives 554.
		config.port = TextUtils.isEmpty(port) ? 9101 : Integer.parseInt(port);
		config.linkMode = linkMode;
		// TCP mode is not edited here; the device's current value is carried over.
		config.tcpMode = mDevice.getTcpMode();

		// Guest mode writes the edits into the in-memory list entry and stores the whole list as
		// JSON, with no server call. The saving dialog opens and closes within this call.
		if (MySharedPreference.getBoolean("isFromGuest", false)) {
			createDialog(R.string.dialog_saveing, false);
			deviceList.get(mDeviceIndex).setNickname(config.nickname);
			deviceList.get(mDeviceIndex).setUser(config.user);
			deviceList.get(mDeviceIndex).setPwd(config.pwd);
			deviceList.get(mDeviceIndex).setIp(config.ip);
			deviceList.get(mDeviceIndex).setPort(config.port);
			deviceList.get(mDeviceIndex).setLinkMode(config.linkMode);
			deviceList.get(mDeviceIndex).setTcpMode(config.tcpMode);
			DeviceUtil.setDeviceListJson(JSON.toJSONString(deviceList));
			
			dismissDialog();
			
			ToastUtil.show(this, R.string.dev_save_success);
		} else {
			// Otherwise the edit goes through JacJni, and mDevice is updated only in onSuccess. A
			// failed request leaves the local device unchanged and the form keeps the typed
			// values.
			mJni.editDevice(mGuid, config, new ResponseExtendListener() {
				
				@Override
				public void onStart() {
					createDialog(R.string.dialog_saveing, false);
				}
				
				@Override
				public String processOriginData(String rawText, boolean isCache) {
					return rawText;
				}
				
				@Override
				public void onSuccess(String str, boolean isCache) {
					mDevice.setNickname(config.nickname);
					mDevice.setUser(config.user);
					mDevice.setPwd(config.pwd);
					mDevice.setIp(config.ip);
					mDevice.setPort(config.port);
					mDevice.setLinkMode(config.linkMode);
					mDevice.setTcpMode(config.tcpMode);
					
					dismissDialog();
					
					ToastUtil.show(JVEditDeviceActivity.this, R.string.dev_save_success);
				}
				
				@Override
				public void onError(int errorType, String response) {
					dismissDialog();
					ToastUtil.show(JVEditDeviceActivity.this, response);
				}
			});
		}
	}

	private void hiddenWarn() {
		// INVISIBLE rather than GONE keeps the warning's space, so the form does not shift when a
		// warning appears.
		mWarn.setVisibility(View.INVISIBLE);
	}

	private void showWarn(int warnId) {
		mWarn.setText(warnId);
		mWarn.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OPEN_CHANNEL_REQUEST) {
			switch (resultCode) {
			case DEVICE_DEL_RESULT_FINISH:
				// The device is removed by the guid extra. The event with tag 5 is then posted to
				// EventBus subscribers, and the screen closes.
				DeviceUtil.removeDevice(mGuid);
				DeviceEvent event = new DeviceEvent();
				event.setEventTag(5);
				EventBus.getDefault().post(event);
				finish();
				break;
			}
		}
	}
	
	private void doDeviceDetail() {
		StringBuffer sBuffer = new StringBuffer();
		// Builds a numbered list of seven properties, one per line, for the detail dialog.
		sBuffer.append("[1]:type:" + mDevice.getType() + "\n");
		sBuffer.append("[2]:wifi:" + mDevice.getWifi() + "\n");
		sBuffer.append("[3]:cloudVer:" + mDevice.getCloudVer() + "\n");
		sBuffer.append("[4]:productString:" + mDevice.getProductString()
				+ "\n");
		sBuffer.append("[5]:product:" + mDevice.getProduct() + "\n");
		sBuffer.append("[6]:softVer:" + mDevice.getSoftVer() + "\n");
		sBuffer.append("[7]:bindTime:" + mDevice.devConfig.bindTime + "\n");

		showDialogWithMsg(sBuffer.toString());
	}
	
	private void showDialogWithMsg(String msg) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View v = layoutInflater.inflate(R.layout.dialog_secret_info, null);
		TextView message = (TextView) v.findViewById(R.id.tv_message);
		message.setText(msg);

		CustomDialog dialog = new CustomDialog.Builder(this)
				.setContentView(v)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();

		// Back presses and outside touches are both disabled, so only the cancel button closes the
		// dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}
	
	
}
