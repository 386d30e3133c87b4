/*
 * Shows the device's time zone and opens screens for changing the zone or the time. On start it
 * shows a loading dialog and sends a text request. The reply comes back through onHandler as JSON
 * with flag 3, and its "msg" is parsed for a "timezone" value. That value is turned into an index
 * into the R.array.array_time_zone labels, and the same index is passed to and returned from the
 * zone-picker screen.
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

public class JVDevSettingsZoneActivity extends DevSettingsBaseActivity
		implements AdapterView.OnItemClickListener {
	/**
	 * Request code for the zone picker; onActivityResult handles only this code.
	 */
	private static final int RESULT_ZONE_SET = 10001;
	private int connectIndex;

	private String mName;

	private ListView listView;

	private String[] mTitles;
	private int[] itemType;
	private String[] mTags;
	private ArrayList<DevConfig> optionsList;
	private DevSettingsAdapter mAdapter;
	private TopBarLayout topBarLayout;

	private String[] mTimeZone;
	/**
	 * Index into mTimeZone, not the raw timezone value the device sends.
	 */
	private int currentZone;
	private int currentZoneTemp;

	/**
	 * 初始化设置项
	 */
	@Override
	protected void initSettings() {
		mName = getIntent().getStringExtra("name");
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);

		mTimeZone = getResources().getStringArray(R.array.array_time_zone);
		mTitles = getResources().getStringArray(R.array.array_devset_zone);
		// The loop indexes itemType, so R.array.array_devset_zone must have at most two entries.
		itemType = new int[] { 2, 2 };
		mTags = new String[] { "zone_zone", "zone_time" };
		optionsList = new ArrayList<DevConfig>();
		for (int i = 0; i < mTitles.length; i++) {
			DevConfig info = new DevConfig();
			info.setTitlePara(mTitles[i]);
			info.setItemType(itemType[i]);
			info.setEnable(true);
			optionsList.add(info);
		}

		mAdapter = new DevSettingsAdapter(this, optionsList);

		// 请求设备时区
		requestTimeZone();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);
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
			break;
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		Log.e(getLocalClassName(), "onHandler: "
				+ "what = " + what
				+ " arg1 = " + arg1
				+ " arg2 = " + arg2
				+ " obj = " + obj);

		switch (what) {
		case 165:
			switch (arg2) {
			case 81: {
				try {
					JSONObject obj1 = null;

					// A null obj or a parse failure is caught below, and the catch also closes the
					// loading dialog.
					obj1 = JSONObject.parseObject(obj.toString());
					if (obj1 == null || obj1.isEmpty()) {
						ToastUtil.show(
								JVDevSettingsZoneActivity.this,
								getString(R.string.devset_dev_return_error));
						
						dismissDialog();
						break;
					}

					switch (obj1.getInteger("flag")) {
					case 3: {
						refreshZone(obj1);
					}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
				}
			}
				break;
			}

			break;
		}

		super.onHandler(what, arg1, arg2, obj);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DevConfig config = optionsList.get(position);
		// A row disabled after a failed zone read ignores taps.
		if (config.isEnable()) {
			switch (position) {
			case 0: {
				Intent zone = new Intent();
				zone.setClass(this, JVDevSettingsZoneSetActivity.class);
				zone.putExtra("name", mTitles[0]);
				zone.putExtra("connectIndex", connectIndex);
				// Passes the current index so the picker can start on it.
				zone.putExtra("currentZone", currentZone);
				startActivityForResult(zone, RESULT_ZONE_SET);
			}
				break;
			case 1: {
				Intent zone = new Intent();
				zone.setClass(this, JVDevSettingsZoneTimeActivity.class);
				zone.putExtra("name", optionsList.get(position).getTitlePara());
				zone.putExtra("connectIndex", connectIndex);
				startActivityForResult(zone, 1001);
			}
				break;
			}
		}
	}

	private void requestTimeZone() {
		createDialog("", true);
		// 请求时区
		Jni.sendTextData(connectIndex, (byte) 81, 8, 3);
	}

	/**
	 * An empty "msg" shows the load-failed text but leaves the row enabled.
	 */
	private void refreshZone(JSONObject data) {
		try {
			String msg = data.getString("msg");
			if (TextUtils.isEmpty(msg)) {
				optionsList.get(0).setRightValue(
						getString(R.string.load_failed));

				mAdapter.notifyDataSetChanged();
				dismissDialog();
			} else {
				int time = Integer.parseInt(PlayUtil.genMsgMap(msg).get("timezone"));
				// Converts the device value to a label index. For example, timezone 8 gives index
				// 4, and -3 gives 15. A value that is not a number, or an index outside mTimeZone,
				// throws and disables row 0.
				time = 12 - time;
				currentZone = time;
				currentZoneTemp = currentZone;
				
				optionsList.get(0).setRightValue(mTimeZone[time]);

				mAdapter.notifyDataSetChanged();
				dismissDialog();
			}
		} catch (Exception e) {
			dismissDialog();

			optionsList.get(0).setEnable(false);
			mAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case RESULT_ZONE_SET:
				try {
					// The picker returns an index into mTimeZone directly, with no 12-offset
					// conversion. An out-of-range index clears the label instead.
					currentZone = data.getIntExtra("zone", 0);
					optionsList.get(0).setRightValue(mTimeZone[currentZone]);
				} catch (Exception e) {
					e.printStackTrace();
					optionsList.get(0).setRightValue("");
				}
				
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
