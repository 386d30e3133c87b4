/*
 * Shows the SD card of one connected device as five fixed rows and a format button. Requests go
 * out through request or chooseMode, and each shows a progress dialog and restarts a 10 s timeout.
 * A reply with flag 0x13 cancels both, and refresh rewrites the rows from the returned map. A
 * non-query reply that carries no status triggers a new query. All rows start disabled and the
 * button off until refresh decides from the reply.
 */
package com.dratelor.devsettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备设置、存储(SD卡)设置：查询卡状态和容量，切换录像模式，停止录像，格式化。
 * 回复为 165/81，flag 0x13，extend_type 为请求的类型(1 查询 2 停止录像 6 格式化 7 录像模式)，
 * extend_msg 为 "nStorage=;nStatus=;nTotalSize=;nUsedSize=;storageMode=;bRecEnable=;bRecAlarmEnable=;"。
 */
public class JVDevSettingsStorageActivity extends DevSettingsBaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "DevSettingsStorage";

	/** 存储模块的回复 flag */
	private static final int FLAG_STORAGE = 0x13;
	/**
	 * Values of extend_type, each naming the request a reply answers.
	 */
	private static final int TYPE_QUERY = 1, TYPE_STOP_RECORD = 2, TYPE_FORMAT = 6, TYPE_MODE = 7;
	/** 等待回复超时 */
	private static final int WHAT_TIMEOUT = 98;
	private static final int TIMEOUT = 10 * 1000;
	/** 录像模式：1 手动(全天)录像，2 报警录像 */
	private static final int MODE_NORMAL = 1, MODE_ALARM = 2;

	private TopBarLayout topBarLayout;
	private ListView listView;
	private Button formatBtn;
	private DevSettingsAdapter mAdapter;
	private ArrayList<DevConfig> optionsList;
	private String mName;
	private int connectIndex;

	/**
	 * mTags and mTitles are parallel arrays. optionsList keeps their order, so refresh addresses
	 * rows by index 0 to 4.
	 */
	private String[] mTags = { "storage_state", "storage_total", "storage_used", "storage_mode",
			"storage_record" };
	private int[] mTitles = { R.string.devset_storage_state, R.string.devset_storage_total,
			R.string.devset_storage_used, R.string.devset_storage_mode, R.string.devset_storage_record };

	/**
	 * Values from the last reply: storageMode preselects the choice in chooseMode, and recording
	 * gates the stop row in onItemClick.
	 */
	private boolean hasCard = false;
	private int storageMode = 0;
	private boolean recording = false;

	@Override
	protected void initSettings() {
		mName = getIntent().getStringExtra("name");
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);

		optionsList = new ArrayList<DevConfig>();
		for (int i = 0; i < mTags.length; i++) {
			DevConfig config = new DevConfig();
			config.setTag(mTags[i]);
			config.setTitlePara(getString(mTitles[i]));
			config.setItemType(DevConfig.ITEM_TYPE_TEXT);
			// Rows start empty and disabled; refresh fills and enables them.
			config.setRightPara("");
			config.setEnable(false);
			optionsList.add(config);
		}
		mAdapter = new DevSettingsAdapter(this, optionsList);
		request(TYPE_QUERY);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);
		listView = (ListView) findViewById(R.id.devsettings_main_listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		formatBtn = (Button) findViewById(R.id.deset_btn_pos);
		formatBtn.setText(getString(R.string.devset_storage_format));
		formatBtn.setOnClickListener(this);
		formatBtn.setVisibility(View.VISIBLE);
		// Stays disabled until refresh sees a card.
		formatBtn.setEnabled(false);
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
		case R.id.deset_btn_pos:
			confirm(R.string.devset_storage_format_tips, TYPE_FORMAT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DevConfig config = mAdapter.getItem(position);
		// Disabled rows ignore taps; only the mode row and, while recording, the record row do
		// anything.
		if (!config.isEnable()) {
			return;
		}
		if ("storage_mode".equals(config.getTag())) {
			chooseMode();
		} else if ("storage_record".equals(config.getTag()) && recording) {
			confirm(R.string.devset_storage_stop_tips, TYPE_STOP_RECORD);
		}
	}

	/**
	 * 发送存储请求，等回复或超时
	 */
	private void request(int type) {
		createDialog("", false);
		// Record-mode changes are sent by chooseMode, not through this switch.
		switch (type) {
		case TYPE_QUERY:
			PlayUtil.requestSDCardState(connectIndex);
			break;
		case TYPE_STOP_RECORD:
			PlayUtil.stopSDCardRecord(connectIndex);
			break;
		case TYPE_FORMAT:
			PlayUtil.formatSDCard(connectIndex);
			break;
		default:
			break;
		}
		// Removing first keeps a single timeout pending, for the newest request.
		handler.removeMessages(WHAT_TIMEOUT);
		handler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIMEOUT);
	}

	private void confirm(int msgRes, final int type) {
		new CustomDialog.Builder(this).setMessage(msgRes)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Runs only after the user confirms; the negative button just dismisses.
						request(type);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 选择录像模式，和当前模式不同才发送
	 */
	private void chooseMode() {
		final String[] modes = { getString(R.string.devset_storage_mode_normal),
				getString(R.string.devset_storage_mode_alarm) };
		// Modes 1 and 2 map to items 0 and 1. An unknown mode 0 passes -1, which leaves no item
		// checked.
		new AlertDialog.Builder(this)
				.setTitle(R.string.devset_storage_mode)
				.setSingleChoiceItems(modes, storageMode - 1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						int mode = which + 1;
						// Picking the current mode sends nothing and leaves no dialog or timeout
						// running.
						if (mode != storageMode) {
							createDialog("", false);
							PlayUtil.changeSDCardRecordMode(connectIndex, mode);
							handler.removeMessages(WHAT_TIMEOUT);
							handler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIMEOUT);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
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
			// Replies for other connections or of other kinds are ignored here.
			if (arg2 == 81 && arg1 == connectIndex) {
				try {
					JSONObject json = JSONObject.parseObject(obj.toString());
					// A reply with another flag is ignored and leaves the timeout running.
					if (json != null && json.getIntValue("flag") == FLAG_STORAGE) {
						handleStorageReply(json);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that fails to parse cancels the timeout and dialog and shows an
					// error toast.
					handler.removeMessages(WHAT_TIMEOUT);
					dismissDialog();
					ToastUtil.show(this, R.string.devset_dev_return_error);
				}
			}
			break;
		default:
			break;
		}
		// The parent's onHandler sees every message as well.
		super.onHandler(what, arg1, arg2, obj);
	}

	private void handleStorageReply(JSONObject json) {
		handler.removeMessages(WHAT_TIMEOUT);
		dismissDialog();
		int type = json.getIntValue("extend_type");
		// Format success is announced from the reply type alone, before the map is checked.
		if (type == TYPE_FORMAT) {
			ToastUtil.show(this, R.string.devset_storage_format_success);
		}
		HashMap<String, String> map = PlayUtil.genMsgMap(json.getString("extend_msg"));
		// A stop-record reply with an empty extend_msg sends a fresh TYPE_QUERY and reopens the
		// dialog. An empty query reply just returns and leaves the rows as they were.
		if (map == null || map.isEmpty()) {
			// 设置类回复不带状态时重新查询
			if (type != TYPE_QUERY) {
				request(TYPE_QUERY);
			}
			return;
		}
		refresh(map);
	}

	private void refresh(HashMap<String, String> map) {
		// nStorage above 0 means a card is present. This gates every row except the state row, and
		// it also gates the format button.
		hasCard = PlayUtil.genIntValueByKey(map, "nStorage") > 0;
		int status = PlayUtil.genIntValueByKey(map, "nStatus");
		int total = PlayUtil.genIntValueByKey(map, "nTotalSize");
		int used = PlayUtil.genIntValueByKey(map, "nUsedSize");
		storageMode = PlayUtil.genIntValueByKey(map, "storageMode");
		// Recording counts as on when either normal or alarm recording is enabled.
		recording = PlayUtil.getBooleanByInt(PlayUtil.genIntValueByKey(map, "bRecEnable"))
				|| PlayUtil.getBooleanByInt(PlayUtil.genIntValueByKey(map, "bRecAlarmEnable"));

		DevConfig state = optionsList.get(0);
		// A missing card takes priority over status. With a card, status 1 reads as normal and any
		// other value as abnormal.
		if (!hasCard) {
			state.setRightPara(getString(R.string.devset_storage_no_card));
		} else if (status == 1) {
			state.setRightPara(getString(R.string.devset_storage_normal));
		} else {
			state.setRightPara(getString(R.string.devset_storage_abnormal));
		}
		// The state row is enabled on every refresh, even without a card.
		state.setEnable(true);

		// 容量单位 MB
		optionsList.get(1).setRightPara(hasCard && total >= 0
				? CommonUtil.formatFileSize(total * 1024L * 1024L) : "");
		optionsList.get(1).setEnable(hasCard);
		// Sizes are multiplied as long, so 4096 becomes 4294967296 bytes without int overflow. No
		// card or a negative size leaves the text empty.
		optionsList.get(2).setRightPara(hasCard && used >= 0
				? CommonUtil.formatFileSize(used * 1024L * 1024L) : "");
		optionsList.get(2).setEnable(hasCard);

		DevConfig mode = optionsList.get(3);
		if (storageMode == MODE_NORMAL) {
			mode.setRightPara(getString(R.string.devset_storage_mode_normal));
		} else if (storageMode == MODE_ALARM) {
			mode.setRightPara(getString(R.string.devset_storage_mode_alarm));
		} else {
			// Any mode other than 1 or 2 shows an empty value.
			mode.setRightPara("");
		}
		mode.setEnable(hasCard);

		DevConfig record = optionsList.get(4);
		record.setRightPara(getString(recording ? R.string.devset_storage_recording
				: R.string.devset_storage_record_stopped));
		// Tappable only with a card and while recording, matching the check in onItemClick.
		record.setEnable(hasCard && recording);

		formatBtn.setEnabled(hasCard);
		mAdapter.notifyDataSetChanged(optionsList);
	}
}
