/*
 * Shows a device's system settings as a list of three actions and sends the matching device
 * commands through the native connection. initSettings reads the intent extras and builds one
 * DevConfig row per title, and initUi binds those rows to the ListView. Tapping the first two rows
 * opens a shared confirmation dialog, while the third asks the device for its user power list.
 * Replies come back through onHandler, which parses the JSON and passes flag 20 to checkPower.
 * checkPower either reports a finished reset or hands the DESCRIPT of an admin entry holding power
 * bit 4 to setDevUserPwd.
 */
package com.dratelor.devsettings;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备设置－系统设置
 */
public class JVDevSettingsSystemActivity extends DevSettingsBaseActivity
		implements AdapterView.OnItemClickListener {
	public static final int SIZE_ID = 20;
	public static final int SIZE_PW = 20;
	public static final int SIZE_DESCRIPT = 32;
	private TopBarLayout topBarLayout;
	private String[] mTags;
	private int[] itemType;
	private String[] mTitles;
	private ArrayList<DevConfig> optionsList;
	private DevSettingsAdapter mAdapter;
	private ListView listView;
	private String mName;
	private String mUser, mPwd;
	private String devFullNo;
	private ArrayList<Device> deviceList;
	private int connectIndex;
	private int deviceIndex;
	private CustomDialog.Builder builder;

	@Override
	protected void initSettings() {
		mName = getIntent().getStringExtra("name");
		// mIndex, in the base class, gets the same connection index, which is 0 when the extra is
		// missing.
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
		devFullNo = getIntent().getStringExtra("devFullNo");
		mTitles = getResources().getStringArray(R.array.array_devset_alarm_other);
		// itemType and mTags are read by the same index i as mTitles, so the title array must have
		// at most three entries.
		itemType = new int[]{ 2, 2, 2 };
		mTags = new String[]{ "system_restart", "system_reset", "system_resetpwd"};
		
		optionsList = new ArrayList<DevConfig>();
		for (int i = 0; i < mTitles.length; i++) {
			DevConfig option = new DevConfig();
			option.setTitlePara(mTitles[i]);
			option.setItemType(itemType[i]);
			option.setEnable(true);

			optionsList.add(option);
		}
		mAdapter = new DevSettingsAdapter(JVDevSettingsSystemActivity.this,
				optionsList);
		deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
	}

	@Override
	protected void initUi() {
		this.setContentView(R.layout.activity_devsettings_main);
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);
		
		listView = (ListView) findViewById(R.id.devsettings_main_listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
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
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Every message is logged before any filtering.
		Log.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = "
				+ arg1 + " arg2 = " + arg2 + " obj = " + obj);
		switch (what) {
		case 165:
			switch (arg2) {
			case 81:
				try {
					// A null obj throws here, and the catch below closes the dialog; a missing
					// flag also throws when the Integer is unboxed in the switch.
					JSONObject json = JSONObject.parseObject(obj.toString());
					if (null == json || json.isEmpty()) {
						ToastUtil.show(JVDevSettingsSystemActivity.this,
								getString(R.string.devset_dev_return_error));
						dismissDialog();
						// This break leaves the switch on arg2, so super.onHandler below still
						// runs.
						break;
					}
					// Flags other than 20 are ignored here.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Created lazily once and reused for both confirmation dialogs.
		if (null == builder) {
			builder = new CustomDialog.Builder(this);
		}
		switch (position) {
		case 0:// 重启
			builder.setMessage(getString(R.string.devset_system_restart))
					.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The restart is sent without a progress dialog, and its reply
									// is not handled in this class.
									Jni.sendSuperBytes(connectIndex,
											(byte) 81, true, 1, 0xa0, 0,
											0, 0, new byte[0], 0);
									dialog.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		case 1:// 重置
			builder.setMessage(getString(R.string.devset_system_reset))
					.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The progress dialog is shown before the reset command is
									// sent.
									createDialog("", true);
									Log.e(getLocalClassName(),"connectIndex = " + connectIndex);
									Jni.sendSuperBytes(connectIndex,
											(byte) 81, true, 1, 0xa1, 0,
											0, 0, new byte[0], 0);
									dialog.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		case 2:// 重置密码
			requestCheckPower();
			break;
		}
		
	}

	/**
	 * Shows the progress dialog, then requests the user list; the reply reaches checkPower through
	 * onHandler.
	 */
	private void requestCheckPower() {
		createDialog("", true);
		Jni.sendSuperBytes(connectIndex, (byte) 81, true, 4,
				3, 4, 0,
				0, new byte[0], 0);
	}

	/**
	 * Errors here, such as a non-numeric POWER, propagate to the catch in onHandler, which closes
	 * the dialog.
	 */
	private void checkPower(JSONObject json) {
		// extend_type 6 is treated as a finished password reset, and extend_type 3 carries the
		// user list in extend_msg.
		int extentType = json.getInteger("extend_type");
		if (extentType == 6) {
			ToastUtil.show(JVDevSettingsSystemActivity.this,
					getString(R.string.devset_system_resetpwd_success));
			super.saveEdit(deviceIndex);
			dismissDialog();
		} else if (extentType == 3) {
			String extentMsg = json.getString("extend_msg");
			if (!TextUtils.isEmpty(extentMsg)) {
				ArrayList<HashMap<String, String>> exAarry = PlayUtil
						.genExtendArray(extentMsg);
				// The first qualifying admin entry wins and ends the method early. For example,
				// POWER "5" gives 5 & 4 = 4 and matches, but POWER "3" gives 0 and is skipped.
				for (int i = 0; i < exAarry.size(); i++) {
					if (exAarry.get(i).get("ID").equals("admin")) {
						if (4 == (Integer.parseInt(exAarry.get(i).get("POWER")) & 4)) {
							setDevUserPwd(this, connectIndex, exAarry.get(i).get("DESCRIPT"));
							dismissDialog();
							return;
						}
					}
				}
				// Reached when the list has no admin entry holding bit 4.
				ToastUtil.show(JVDevSettingsSystemActivity.this,
						getString(R.string.devset_system_resetpwd_nopower));
				dismissDialog();
			} else {
				ToastUtil.show(JVDevSettingsSystemActivity.this,
						getString(R.string.devset_system_resetpwd_nopower));
				dismissDialog();
			}
		} else {
			ToastUtil.show(JVDevSettingsSystemActivity.this,
					getString(R.string.devset_system_resetpwd_nopower));
			dismissDialog();
		}
	}

}
