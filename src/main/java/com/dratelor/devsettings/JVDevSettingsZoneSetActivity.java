/*
 * Lets the user pick a device time zone from a list and sends the choice over the connection at
 * connectIndex. The rows come from a string-array resource, and the row at currentZone starts
 * checked. Tapping another row sends the new value, then sends a query and shows a progress
 * dialog. The reply reaches onHandler, which passes it to refreshZone to move the check. The
 * activity then returns the row index to its caller as the "zone" result and closes. isSend links
 * the tap and the reply.
 */
package com.dratelor.devsettings;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class JVDevSettingsZoneSetActivity extends DevSettingsBaseActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Index of the checked row, as a position in mTitles and optionsList, not the raw value sent
	 * to the device.
	 */
	private int currentZone;
	private String mName;

	private ListView mListView;
	private DevSettingsAdapter mAdapter;
	private String[] mTitles;
	private int connectIndex = 0;
	private TopBarLayout topBarLayout; // 顶部栏
	private ArrayList<DevConfig> optionsList;
	/**
	 * Set by onItemClick; cleared in refreshZone or in onHandler's empty-reply path.
	 */
	private boolean isSend;

	@Override
	protected void initSettings() {
		mName = getIntent().getStringExtra("name");
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		currentZone = getIntent().getIntExtra("currentZone", 0);
		mIndex = connectIndex;
		mTitles = getResources().getStringArray(R.array.array_time_zone);

		optionsList = new ArrayList<DevConfig>();
		for (int i = 0; i < mTitles.length; i++) {
			DevConfig config = new DevConfig();
			config.setTitlePara(mTitles[i]);
			config.setItemType(3);
			config.setRightCheck(getResources().getDrawable(
					R.drawable.selector_checkone_devset));
			config.setEnable(true);
			// Only the row equal to the incoming currentZone starts checked; if currentZone is out
			// of range, no row is checked.
			if (i == currentZone) {
				config.setSwitchOn(true);
				config.setSelectOn(true);
			} else {
				config.setSwitchOn(false);
				config.setSelectOn(false);
			}
			optionsList.add(config);
		}
		mAdapter = new DevSettingsAdapter(JVDevSettingsZoneSetActivity.this,
				optionsList);

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);
		mListView = (ListView) findViewById(R.id.devsettings_main_listview);
		topBarLayout = this.getTopBarView();
		if (null != topBarLayout) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName,
					JVDevSettingsZoneSetActivity.this);
		}
		// Relies on the mAdapter that initSettings builds.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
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
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		Log.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = "
				+ arg1 + " arg2 = " + arg2 + " obj = " + obj);
		switch (what) {
		case 165:
			switch (arg2) {
			case 81:
				try {
					com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject
							.parseObject(obj.toString());
					// An empty reply shows an error toast and clears isSend so another tap can be
					// sent. The break leaves the arg2 switch, and super.onHandler still runs.
					if (json == null || json.isEmpty()) {
						com.dratelor.commons.ToastUtil.show(
								JVDevSettingsZoneSetActivity.this,
								getString(R.string.devset_dev_return_error));
						isSend = false;
						dismissDialog();
						break;
					}
					// A missing flag fails on unboxing and lands in the catch. Flags other than 3
					// are not acted on here.
					int flag = json.getInteger("flag");
					switch (flag) {
					case 3:
						refreshZone(json);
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
		super.onHandler(what, arg1, arg2, obj);
	}

	@Override
	protected void saveSettings() {
	}

	private void refreshZone(com.alibaba.fastjson.JSONObject json) {
		String paramMsg = json.getString("msg");
		// An empty msg puts the load-failed text on the first row, not on the chosen row.
		if (TextUtils.isEmpty(paramMsg)) {
			optionsList.get(0).setRightValue(
					getString(R.string.load_failed));
			mAdapter.notifyDataSetChanged();
			isSend = false;
			dismissDialog();
			return;
		} else {
			try {
				HashMap<String, String> infosMap = PlayUtil
						.genMsgMap(paramMsg);
				optionsList.get(currentZone).setSwitchOn(false);
				optionsList.get(currentZone).setSelectOn(false);

				// Converts the device value back to a row index with the same 12 - x rule that
				// onItemClick uses, e.g. timezone=8 gives row 4. A missing key or an index outside
				// the list throws, and the catch re-checks the old row.
				int tmp = 12 - Integer.parseInt(infosMap.get("timezone"));
				Log.e(getLocalClassName(), "current = " + currentZone
						+ " tmp = " + tmp);
				optionsList.get(tmp).setSwitchOn(true);
				optionsList.get(tmp).setSelectOn(true);
				mAdapter = new DevSettingsAdapter(JVDevSettingsZoneSetActivity.this,
						optionsList);
				mListView.setAdapter(mAdapter);
				currentZone = tmp;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(getLocalClassName(), "json解析失败");
				optionsList.get(currentZone).setSwitchOn(true);
				optionsList.get(currentZone).setSelectOn(true);
				mAdapter.notifyDataSetChanged();
				isSend = false;
				dismissDialog();
				return;
			}

			// After a one-second pause on a separate thread, it returns currentZone as the "zone"
			// extra with RESULT_OK and finishes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						Intent intent = new Intent();
						intent.putExtra("zone", currentZone);
						setResult(RESULT_OK, intent);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}).start();
			// isSend returns to false here and on an empty or unreadable reply. Until such a
			// reply arrives, further row taps are ignored.
			isSend = false;
			dismissDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the row that is already checked sends nothing.
		if (currentZone != position) {
			if (!isSend) {
				isSend = true;
				String param;
				// Maps the row to the device value as 12 - position, e.g. row 4 sends
				// "timezone=8;bSntp=1".
				int tmp = 12 - position;
				param = "timezone=" + tmp + ";bSntp=1";
				Jni.sendString(connectIndex,
						(byte) 81, false, 0, 3, param);
				requestTimeZone();
			} else {
				return;
			}
		}
	}
	
	private void requestTimeZone() {
		// The dialog stays up until a reply path calls dismissDialog.
		createDialog("", true);
		Jni.sendTextData(connectIndex, (byte) 81, 8, 3);
	}

	@Override
	protected void freeMe() {
	}

}
