/*
 * Shows a two-switch settings list for one device connection and keeps it in step with the
 * device's effect_flag value. The first switch follows the video direction, and the second follows
 * the mirror bit, both read from effect_flag through PlayUtil. Start-up parses the stream data
 * passed in the intent and then asks the device for fresh stream data; onHandler takes the reply
 * and sets both switches. EventBus events either call rotateVideo and ask for data again, or flip
 * one bit of effectFlag and send it. effectFlag, direction and optionsList are the state shared by
 * all these paths.
 */
package com.dratelor.devsettings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratelor.Jni;
import com.dratelor.bean.DevSettingEvent;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVDevSettingsOthersActivity extends DevSettingsBaseActivity implements
		AdapterView.OnItemClickListener {

	private DevSettingsAdapter mAdapter;
	private TopBarLayout topBarLayout;
	private ListView listView;
	private String[] mTags;// 标签

	private String[] mTitles;

	String[] mOptions;

	private String mName;
	private int connectIndex;
	private String streamData;

	/**
	 * Holds the device's effect bit field; direction and direction_mirror are derived from it and
	 * are refreshed together whenever a reply arrives.
	 */
	private int effectFlag;
	private int direction;
	private int direction_mirror;
	private int[] itemType;
	private ArrayList<DevConfig> optionsList;
	/**
	 * Set to 1 after event 3 and to 2 after event 4; changeState reads it to decide which switches
	 * to refresh.
	 */
	private int mFlag = 0;

	private HashMap<String, String> streamMap;

	/**
	 * Used as a bit index into effectFlag, not as a mask: a value of 1 selects the bit worth 2.
	 */
	public static final int EFFECT_MIRROR = 1;
	public static final int EFFECT_TURN = 2;

	@Override
	protected void initSettings() {
		mName = getIntent().getStringExtra("name");
		streamData = getIntent().getStringExtra("streamData");
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		streamMap = PlayUtil.genMsgMap(streamData);
		// effect_flag must be present and numeric in streamData, because parseInt throws on null
		// or on text that is not a number.
		effectFlag = Integer.parseInt(streamMap.get("effect_flag"));
		direction = PlayUtil.getVideoDirection(effectFlag);
		mOptions = getResources().getStringArray(R.array.array_others_option);
		mTitles = getResources().getStringArray(R.array.array_devset_others);
		// There are two entries here, so the title array may have at most two items, and onHandler
		// reads index 1, so it needs exactly two.
		itemType = new int[] { 1, 1 };
		mTags = new String[] { "others_upanddown" };

		setDevDirection();
		mAdapter = new DevSettingsAdapter(this, optionsList, 1);

		// This dialog stays open until onHandler receives the reply to this request.
		createDialog("", true);
		PlayUtil.requesStreamData(connectIndex);
	}

	private void setDevDirection() {
		optionsList = new ArrayList<DevConfig>();
		for (int i = 0; i < mTitles.length; i++) {
			DevConfig config = new DevConfig();
			config.setTitlePara(mTitles[i]);
			config.setItemType(itemType[i]);
			config.setEnable(true);
			// Only the first switch is set from the intent data; the second stays off until the
			// device replies.
			if (i == 0) {
				if (direction == 0) {
					config.setSwitchOn(false);
				} else {
					config.setSwitchOn(true);
				}
			}
			optionsList.add(config);
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);
		topBarLayout = getTopBarView();
		// Passing this routes the back button to onClick.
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
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

		MyLog.e(getLocalClassName(), "what = " + what + " arg1 = " + arg1
				+ " arg2 = " + arg2 + " obj = " + obj);
		switch (what) {
		// what 165 with arg2 0x51 is the stream-data reply; every other message goes only to
		// super.
		case 165:
			switch (arg2) {
			case 0x51:
				try {
					HashMap<String, String> effect = PlayUtil
							.genMapFromMsg(obj.toString());
					if (effect != null && !effect.isEmpty()) {
						effectFlag = Integer.parseInt(effect.get("effect_flag"));
						direction = PlayUtil.getVideoDirection(effectFlag);
						direction_mirror = PlayUtil.getVideoMirror(effectFlag);

						Log.e(getLocalClassName(), "onHandler: direction = "
								+ direction);
						if (direction == 0) {
							optionsList.get(0).setSwitchOn(false);
						} else {
							optionsList.get(0).setSwitchOn(true);
						}
						if (direction_mirror == 0) {
							optionsList.get(1).setSwitchOn(false);
						} else {
							optionsList.get(1).setSwitchOn(true);
						}

						mAdapter.notifyDataSetChanged();
						dismissDialog();
					} else {
						// 设备返回数据异常
						ToastUtil.show(this,
								getString(R.string.devset_dev_return_error));
						dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
				}
				break;
			}
			break;
		default:
			break;
		}
		// super receives every message, including those handled above.
		super.onHandler(what, arg1, arg2, obj);
	}

	private void changeState() {
		switch (mFlag) {
		case 0:// 同时旋转、镜像
			if (direction == 0) {
				optionsList.get(0).setSwitchOn(false);
			} else {
				optionsList.get(0).setSwitchOn(true);
			}

			if (effectFlag == 21) {
				optionsList.get(1).setSwitchOn(true);
			} else {
				optionsList.get(1).setSwitchOn(false);
			}
			break;
		case 1:// 上下翻转
			if (direction == 0) {
				optionsList.get(0).setSwitchOn(false);
			} else {
				optionsList.get(0).setSwitchOn(true);
			}
			break;
		case 2:// 镜像
			if (effectFlag == 21) {
				optionsList.get(1).setSwitchOn(true);
			} else {
				optionsList.get(1).setSwitchOn(false);
			}
			break;
		default:
			break;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(DevSettingEvent event) {
		Log.e("handleEventBus", "" + event.getEventTag());
		switch (event.getEventTag()) {
		case 3:
			createDialog("", true);
			mFlag = 1;
			// Sends the current direction and effectFlag, then asks for fresh data so that
			// onHandler shows the state the device reports.
			PlayUtil.rotateVideo(connectIndex, direction, effectFlag);
			PlayUtil.requesStreamData(connectIndex);
			break;
		case 4:
			createDialog("", true);
			mFlag = 2;
			setMirror(EFFECT_MIRROR);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is what lets handleEventBus receive events, and unregistering in onDestroy
		// ends that.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 判断某一位是否为1
	 */
	private int JudgeBit(int data, int bit) {
		// Shifts the chosen bit down to position 0 and tests it, for example data 6 (binary 110)
		// with bit 1 gives 3, so the result is 1.
		int temp = data;
		temp = temp >> bit;
		if ((temp & 1) == 1) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 设置某一位为0 或 1 dataIn 表示要设置的数据，bit表示要置0、或1 的位 ，Value表示要置为何值
	 */
	private int SetBit(int dataIn, int bit, int Value) {
		int i = 1;
		// Sets a bit with OR or clears it with AND NOT, for example dataIn 6, bit 1 and Value 0
		// gives ~2 & 6 = 4.
		if (Value == 1) {
			return ((i << bit) | dataIn);
		} else {
			return (~(i << bit)) & dataIn;
		}
	}

	private void setMirror(int flag) {
		int effect_data = effectFlag;
		int state = 0;
		// Toggles the bit, for example effectFlag 4 with bit 1 clear becomes 6 and is sent as
		// "effect_flag=6".
		int result = JudgeBit(effect_data, flag);
		if (result == 1) {
			state = 0;
		} else {
			state = 1;
		}
		effect_data = SetBit(effect_data, flag, state);
		String para = "effect_flag=" + effect_data;
		// 81 is 0x51, the same value onHandler matches as arg2.
		Jni.sendString(connectIndex, (byte) 81, true, 8, 4, para);
		Jni.sendTextData(connectIndex, (byte) 81, 8, 3);

	}
}
