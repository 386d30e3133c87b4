/*
 * Edits a device's remote parameters as a flat list. The first set comes from the SettingJSON
 * extra. refreshList makes one row per key in the device's order, and nested objects and arrays
 * are shown but locked. Saving a changed value sends it and at once requests the full set again. A
 * reply with flag 1 cancels the timeout and rebuilds the rows from its msg.
 */
package com.dratelor.devsettings;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.dratelor.Jni;
import com.dratelor.bean.Device;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 远程设置：列出设备返回的参数(SettingJSON，键值对象)，点一项修改后按 "键=值;" 发给设备
 * (sendString 81, TYPE_SET_PARAM 3)，再重新读取(sendTextData 81, 8, 1 -> flag 1)刷新列表。
 */
public class JVRemoteSettingActivity extends DevSettingsBaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "RemoteSettingActivity";

	private static final int WHAT_TIMEOUT = 98;
	private static final int TIMEOUT = 10 * 1000;

	private TopBarLayout topBarLayout;
	private ListView listView;
	private DevSettingsAdapter mAdapter;
	private ArrayList<DevConfig> optionsList = new ArrayList<DevConfig>();
	private Device device;
	private int deviceIndex;
	private int connectIndex;

	@Override
	protected void initSettings() {
		// The connection index comes from the lastClickIndex extra and also fills the inherited
		// mIndex.
		mIndex = connectIndex = getIntent().getIntExtra("lastClickIndex", 0);
		deviceIndex = getIntent().getIntExtra("DeviceIndex", 0);
		String deviceStr = getIntent().getStringExtra("Device");
		if (!TextUtils.isEmpty(deviceStr)) {
			device = JSON.parseObject(deviceStr, Device.class);
		}
		MyLog.v(TAG, "deviceIndex=" + deviceIndex + ";device=" + deviceStr);
		// Runs before the adapter exists; on failure only a toast is shown and the list stays
		// empty.
		if (!refreshList(getIntent().getStringExtra("SettingJSON"))) {
			ToastUtil.show(this, R.string.devset_dev_return_error);
		}
		mAdapter = new DevSettingsAdapter(this, optionsList);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);
		topBarLayout = getTopBarView();
		// Item 6 of array_devset_main is the base title, prefixed with the nickname when the
		// Device extra has one.
		String title = getResources().getStringArray(R.array.array_devset_main)[6];
		if (device != null && !TextUtils.isEmpty(device.getNickname())) {
			title = device.getNickname() + " - " + title;
		}
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, title, this);
		listView = (ListView) findViewById(R.id.devsettings_main_listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 按设备返回的参数重建列表；不是键值对象时返回 false
	 */
	private boolean refreshList(String settingJSON) {
		JSONObject settings;
		try {
			// 保持设备给出的顺序
			settings = JSON.parseObject(settingJSON, Feature.OrderedField);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse exception returns false before optionsList is cleared, so the old rows
			// remain.
			return false;
		}
		if (settings == null) {
			// A null result is treated like a parse failure.
			return false;
		}
		optionsList.clear();
		for (Map.Entry<String, Object> entry : settings.entrySet()) {
			DevConfig config = new DevConfig();
			// The key serves as both tag and title, so setParam sends back exactly the device's
			// key.
			config.setTag(entry.getKey());
			config.setTitlePara(entry.getKey());
			config.setItemType(DevConfig.ITEM_TYPE_TEXT);
			// Values are shown through toString, and null becomes empty: {"a":null} gives row "a"
			// with no value.
			config.setRightPara(entry.getValue() == null ? "" : entry.getValue().toString());
			// 只有简单值可以修改
			config.setEnable(!(entry.getValue() instanceof Map || entry.getValue() instanceof Iterable));
			optionsList.add(config);
		}
		return true;
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
		handler.removeMessages(WHAT_TIMEOUT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final DevConfig config = mAdapter.getItem(position);
		// Locked rows with nested values open no editor.
		if (!config.isEnable()) {
			return;
		}
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		input.setText(config.getRightPara());
		input.setSelection(input.getText().length());
		new CustomDialog.Builder(this).setTitle(config.getTitlePara()).setContentView(input)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed before the checks, so surrounding spaces never reach the device.
						String value = input.getText().toString().trim();
						dialog.dismiss();
						// ; 和 = 是参数分隔符，不能出现在值里
						if (value.contains(";") || value.contains("=")) {
							ToastUtil.show(JVRemoteSettingActivity.this, R.string.devset_remote_value_illegal);
							return;
						}
						// An unchanged value sends nothing.
						if (!value.equals(config.getRightPara())) {
							setParam(config.getTag(), value);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void setParam(String key, String value) {
		createDialog("", false);
		// The set and the re-read go out back to back, and only the read's reply, flag 1, ends the
		// wait.
		Jni.sendString(connectIndex, (byte) 81, false, 0, 3, key + "=" + value + ";");
		Jni.sendTextData(connectIndex, (byte) 81, 8, 1);
		handler.removeMessages(WHAT_TIMEOUT);
		handler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIMEOUT);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		Log.i(TAG, "onHandler: what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = " + obj);
		switch (what) {
		case WHAT_TIMEOUT:
			dismissDialog();
			ToastUtil.show(this, R.string.str_setdev_params_timeout);
			break;
		case 165:
			// Replies for other connections or of other kinds go straight on to super.
			if (arg2 == 81 && arg1 == connectIndex) {
				try {
					JSONObject json = JSONObject.parseObject(obj.toString());
					// Other flags are ignored and leave the timeout running.
					if (json != null && json.getIntValue("flag") == 1) {
						handler.removeMessages(WHAT_TIMEOUT);
						dismissDialog();
						if (refreshList(json.getString("msg"))) {
							mAdapter.notifyDataSetChanged(optionsList);
						} else {
							// A bad msg leaves the previous rows in place, because refreshList
							// fails before clearing.
							ToastUtil.show(this, R.string.devset_dev_return_error);
						}
					}
				} catch (Exception e) {
					// Errors here are only printed; the dialog stays until the timeout fires.
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		super.onHandler(what, arg1, arg2, obj);
	}
}
