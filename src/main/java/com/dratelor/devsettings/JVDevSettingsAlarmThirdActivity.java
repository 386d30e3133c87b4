/*
 * Lists third-party alarm devices attached to one connected device. Each request goes through
 * waitReply, which shows a progress dialog and restarts a 10 s timeout, and then a PlayUtil call.
 * Replies reach onHandler. handleReply follows add, set, delete and bind with a new query, so the
 * dialog stays up until that query answers or the timeout fires. Toggle, edit and bind arrive as
 * handler messages whose arg1 indexes thirdDevList, and a rename comes back through
 * onActivityResult.
 */
package com.dratelor.devsettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 第三方报警设备列表：点一行开/关该设备的报警，长按改名或删除，"流转"绑定到云台，右上角添加。
 * 设备回复 165/81，flag 为请求类型(16 添加 17 设置 18 查询 19 删除 24 绑定云台)，
 * msg 为设备列表 "type=;guid=;name=;enable=;" 依次排列；设置类回复后重新查询一次。
 */
public class JVDevSettingsAlarmThirdActivity extends DevSettingsBaseActivity {

	private static final String TAG = "DevSettingsAlarmThird";

	private static final int TYPE_ADD = 16, TYPE_SET = 17, TYPE_QUERY = 18, TYPE_DELETE = 19,
			TYPE_BIND_PTZ = 24;
	/**
	 * Message code for the reply timeout. It is removed by freeMe, by every waitReply and by a
	 * query reply, so at most one is pending.
	 */
	private static final int WHAT_TIMEOUT = 98;
	private static final int TIMEOUT = 10 * 1000;
	/** 修改昵称的请求码 */
	private static final int REQUEST_NICKNAME = 1002;

	private TopBarLayout topBarLayout;
	private ListView listView;
	private ThirdDevAdapter mAdapter;
	/**
	 * Handed to mAdapter through setDataList; refreshList clears and refills this same instance
	 * and then calls notifyDataSetChanged.
	 */
	private ArrayList<ThirdAlarmDev> thirdDevList = new ArrayList<ThirdAlarmDev>();
	private String mTitle;
	private String devFullNo;
	private int connectIndex;

	@Override
	protected void initSettings() {
		mTitle = getIntent().getStringExtra("title");
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		devFullNo = getIntent().getStringExtra("devFullNo");
		mAdapter = new ThirdDevAdapter(this);
		mAdapter.setDataList(thirdDevList);
		queryList();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, R.drawable.selector_add_icon,
				mTitle, this);
		listView = (ListView) findViewById(R.id.devsettings_main_listview);
		listView.setAdapter(mAdapter);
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
		case R.id.right_btn:
			chooseAddType();
			break;
		default:
			break;
		}
	}

	private void waitReply() {
		createDialog("", false);
		// Removing first keeps one timeout pending, so an earlier request's timer cannot fire
		// during a newer one.
		handler.removeMessages(WHAT_TIMEOUT);
		handler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIMEOUT);
	}

	private void queryList() {
		waitReply();
		PlayUtil.queryThirdAlarmDevice(connectIndex);
	}

	/**
	 * 添加：选择设备类型(1..n)后让设备进入配对
	 */
	private void chooseAddType() {
		String[] types = getResources().getStringArray(R.array.array_third_alarm_type);
		new AlertDialog.Builder(this).setTitle(R.string.add_third_alarm_dev)
				.setItems(types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						waitReply();
						// Dialog items count from 0 and device types from 1, so the first entry
						// sends type 1.
						PlayUtil.addThirdAlarmDev(connectIndex, which + 1);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 长按：改名或删除
	 */
	private void editDev(final ThirdAlarmDev dev) {
		String[] options = { getString(R.string.third_alarm_dev_rename),
				getString(R.string.third_alarm_dev_delete) };
		new AlertDialog.Builder(this).setTitle(getDevName(dev))
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(JVDevSettingsAlarmThirdActivity.this,
									JVDevSettingsNickNameActivity.class);
							intent.putExtra("guid", dev.getDevGuid());
							intent.putExtra("type", dev.getDevType());
							startActivityForResult(intent, REQUEST_NICKNAME);
						} else {
							waitReply();
							// Delete needs type and guid together; its reply triggers a fresh
							// query.
							PlayUtil.deleteThirdAlarmDev(connectIndex, dev.getDevType(), dev.getDevGuid());
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private String getDevName(ThirdAlarmDev dev) {
		// An empty nickname falls back to the generic device label.
		return "".equals(dev.getDevNickName()) ? getString(R.string.third_alarm_dev) : dev.getDevNickName();
	}

	/**
	 * Matches on guid and type together and returns null when no such device is listed, for
	 * example after a refresh removed it.
	 */
	private ThirdAlarmDev findDev(int guid, int type) {
		for (ThirdAlarmDev dev : thirdDevList) {
			if (dev.getDevGuid() == guid && dev.getDevType() == type) {
				return dev;
			}
		}
		return null;
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		Log.i(TAG, "onHandler: what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = " + obj);
		switch (what) {
		case WHAT_TIMEOUT:
			dismissDialog();
			ToastUtil.show(this, R.string.str_alarm_binddev_timeout);
			break;
		case 4609: {// 开/关报警
			// arg1 is used directly as a position in thirdDevList.
			ThirdAlarmDev dev = thirdDevList.get(arg1);
			waitReply();
			// Toggles the alarm: state 0 sends 1 and any other state sends 0, with name, type and
			// guid resent unchanged.
			PlayUtil.setThirdAlarmParam(connectIndex, dev.getDevType(), dev.getDevGuid(),
					dev.getDevNickName(), dev.getDevSafeguardState() == 0 ? 1 : 0);
			break;
		}
		case 4614:// 长按编辑
			editDev(thirdDevList.get(arg1));
			break;
		case 4626: {// 流转到云台
			ThirdAlarmDev dev = thirdDevList.get(arg1);
			waitReply();
			// Binding resends the device's current safeguard state as it is.
			PlayUtil.bindPtz(connectIndex, dev.getDevType(), dev.getDevGuid(),
					dev.getDevNickName(), dev.getDevSafeguardState());
			break;
		}
		case 165:
			// Only kind-81 replies for this connection are handled; everything else just goes on
			// to super.
			if (arg2 == 81 && arg1 == connectIndex) {
				try {
					handleReply(JSONObject.parseObject(obj.toString()));
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that fails to parse or handle cancels the timeout and dialog and
					// shows an error toast.
					handler.removeMessages(WHAT_TIMEOUT);
					dismissDialog();
					ToastUtil.show(this, R.string.devset_dev_return_error);
				}
			}
			break;
		default:
			break;
		}
		// Every message, handled here or not, is also passed to the parent's onHandler.
		super.onHandler(what, arg1, arg2, obj);
	}

	private void handleReply(JSONObject json) {
		if (json == null) {
			return;
		}
		int flag = json.getIntValue("flag");
		switch (flag) {
		case TYPE_QUERY:
			handler.removeMessages(WHAT_TIMEOUT);
			dismissDialog();
			refreshList(json.getString("msg"));
			break;
		case TYPE_ADD:
		case TYPE_SET:
		case TYPE_DELETE:
		case TYPE_BIND_PTZ:
			// These replies do not carry the list, so a query follows; queryList shows the dialog
			// again and restarts the timeout.
			queryList();
			break;
		default:
			break;
		}
	}

	private void refreshList(String msg) {
		thirdDevList.clear();
		ArrayList<HashMap<String, String>> devs = PlayUtil.genExtendArray(msg);
		if (devs != null) {
			for (HashMap<String, String> map : devs) {
				if (!map.containsKey("guid")) {
					continue;
				}
				ThirdAlarmDev dev = new ThirdAlarmDev();
				dev.setDevGuid(PlayUtil.genIntValueByKey(map, "guid"));
				dev.setDevType(PlayUtil.genIntValueByKey(map, "type"));
				String name = PlayUtil.genStringValueByKey(map, "name");
				dev.setDevNickName(name == null ? "" : name);
				// Only enable=1 counts as on; any other value is stored as 0.
				dev.setDevSafeguardState(PlayUtil.genIntValueByKey(map, "enable") == 1 ? 1 : 0);
				dev.setDevBelongYst(devFullNo == null ? "" : devFullNo);
				thirdDevList.add(dev);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on result code 4611 with data. The lookup uses the guid and type extras
		// returned by the nickname screen.
		if (requestCode == REQUEST_NICKNAME && resultCode == 4611 && data != null) {
			ThirdAlarmDev dev = findDev(data.getIntExtra("guid", 0), data.getIntExtra("type", 0));
			if (dev != null) {
				waitReply();
				// Sends the new nickname with the device's current safeguard state, so renaming
				// does not toggle the alarm.
				PlayUtil.setThirdAlarmParam(connectIndex, dev.getDevType(), dev.getDevGuid(),
						data.getStringExtra("nickName"), dev.getDevSafeguardState());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
