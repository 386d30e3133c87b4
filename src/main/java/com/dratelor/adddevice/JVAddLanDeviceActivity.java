/*
 * Android screen that broadcasts a LAN search for devices, collects the replies and lists them,
 * with a visible countdown. initUi builds the views and calls searchLanDev, which resets the
 * shared result list, marks the search cause, starts PlayUtil.searchAllLanDev and starts the
 * timer. Callbacks reach onNotify, are re-posted as handler messages and are handled in onHandler,
 * which adds one Device per valid reply until a reply with a nonzero "timeout" ends the round. The
 * timer updates the seconds label independently and, when it finishes, reports how many devices
 * were collected.
 */
package com.dratelor.adddevice;

import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyList;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.RecyclerViewDivider;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVAddLanDeviceActivity extends BaseActivity implements View.OnClickListener {

	private TopBarLayout mTopBarView;
	private LinearLayout ll_searching_layout;
	private RelativeLayout ll_search_nothing;
	private TextView resultTitleTips1;
	private View resultTitleTips2;
	private Button btnResearch;
	private RecyclerView searchResultView;

	private WaveSearchListAdapter  waveSearchAdapter;
	/**
	 * Set to "addLan" by searchLanDev; onHandler drops every result unless this matches, so
	 * replies arriving before any search has started are ignored.
	 */
	private String mBroadcastCause;
	private Map<String, Device> mBroadcastAddDeviceMap;
	/**
	 * Devices found in the current search round; cleared at each new search and used both for
	 * duplicate checks and as the adapter's data.
	 */
	private List<Device> mBroadcastDeviceList;
	private boolean isSearching;

	/**
	 * Countdown length in milliseconds; divided by 1000 for display, so the label starts at 20.
	 */
	private final int MAX_TIMEOUT_SIZE = 20000;
	private TextView resultTime;
	private MyCountDownTimer mc;

	@Override
	protected void initSettings() {
		// One timer ticking every 1000 ms, created once and started again by each search.
		mc = new MyCountDownTimer(MAX_TIMEOUT_SIZE, 1000);
		mBroadcastDeviceList = new ArrayList<>();
		mBroadcastAddDeviceMap = new HashMap<>();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_addlan_device);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(
				R.drawable.selector_back_icon,
				-1,
				R.string.str_wave_txt1, this);
		initConfigSearchResultLayout();
		// Must come after initConfigSearchResultLayout because searchLanDev changes the visibility
		// of the views bound there.
		searchLanDev();
	}

	private void initConfigSearchResultLayout() {
		ll_searching_layout = (LinearLayout) findViewById(R.id.ll_searching_layout);
		ll_search_nothing = (RelativeLayout) findViewById(R.id.rl_search_nothing);
		resultTitleTips1 = (TextView) findViewById(R.id.tv_search_result_tips1);
		resultTitleTips2 = findViewById(R.id.tv_search_result_tips2);
		searchResultView = (RecyclerView) findViewById(R.id.search_result_list);
		resultTime = (TextView) findViewById(R.id.tv_search_result_time);
		// the countdown shows seconds
		resultTime.setText(getResources().getString(R.string.search_time, MAX_TIMEOUT_SIZE / 1000));
		btnResearch = (Button) findViewById(R.id.btn_research);
		btnResearch.setOnClickListener(this);
		searchResultView.setHasFixedSize(false);
		searchResultView.setLayoutManager(new LinearLayoutManager(this));
		searchResultView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.transparent)));
		waveSearchAdapter = new WaveSearchListAdapter(this);
		searchResultView.setAdapter(waveSearchAdapter);
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
		// Cancelling stops onTick and onFinish from updating the views after the screen is torn
		// down.
		if (mc != null) {
			mc.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.btn_research:
				searchLanDev();
				break;
			default:
				break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Turns the callback into a message so the work happens in onHandler through the handler.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			// LAN search result
			case 168: {
				JSONObject result = JSON.parseObject(obj.toString());
				// A zero "timeout" means the record describes a device; any other value marks the
				// end of the search round.
				int errorCode = result.getIntValue("timeout");
				if (TextUtils.equals(mBroadcastCause, "addLan")) {
					if (errorCode == 0) {
						int no = result.getIntValue("no");
						String gid = result.getString("gid").toUpperCase();
						// Records whose "no" is 0 or whose gid is "C" are skipped.
						if (no == 0 || gid.equalsIgnoreCase("C")) {
							return;
						}
						// Example: gid "a" becomes "A", and with no 123 the guid is "A123".
						String guid = gid + no;
						// 过滤数据
						if (!RegularUtil.checkYSTNum(guid)) {
							return;
						}

						// Skips devices already known to DeviceUtil or already found in this
						// round, so a repeated broadcast reply adds the device only once.
						if (DeviceUtil.isExist(guid) || DeviceUtil.isExist(guid, mBroadcastDeviceList)) {
							return;
						}

						Device addDevice = new Device();
						addDevice.setGuid(guid);
						// New entries get the user "admin" and an empty password.
						addDevice.setUser("admin");
						addDevice.setPwd("");
						addDevice.setNickname(guid);
						int count = result.getIntValue("count");
						// A missing or non-positive count falls back to 4 channels; for example,
						// count 0 gives 4.
						count = count <= 0 ? 4 : result.getIntValue("count");
						addDevice.setChannel(count);

						// The channel list is built only when the "isFromGuest" preference is
						// true. Channels are numbered 1..count with ids such as "A123_1".
						if (MySharedPreference.getBoolean("isFromGuest", false)) {
							MyList<Channel> channelList = new MyList<Channel>();
							for (int chn = 0; chn < count; chn++) {
								Channel channel = new Channel(addDevice, chn, chn + 1, false, false, guid + "_" + (chn + 1));
								channelList.add(channel);
							}
							addDevice.setChannelList(channelList);
						}
						addDevice.setIp(result.getString("ip"));
						addDevice.setPort(result.getIntValue("port"));
						addDevice.setOnline(true);
						addDevice.setOnlineStateLan(1);

						mBroadcastDeviceList.add(addDevice);
					} else {
						this.dismissDialog();
						// At the end of the round, shows the collected list with its footer, or
						// the nothing-found layout when no device was accepted.
						if (mBroadcastDeviceList.size() > 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									waveSearchAdapter.setFooterVisible(true);
									waveSearchAdapter.setDeviceList(mBroadcastDeviceList);
									waveSearchAdapter.notifyDataSetChanged();
								}
							});
						} else {
							ll_searching_layout.setVisibility(View.GONE);
							ll_search_nothing.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			break;
			default:
				break;
		}
	}

	private void searchLanDev() {
		if (NetWorkUtil.isWifiAvailable()) {
			createDialog(R.string.dialog_searching, true);
			startSearchInitUI();
			// Clearing before the search starts keeps stale entries from an earlier round out of
			// the list and out of the duplicate check.
			mBroadcastDeviceList.clear();
			mBroadcastAddDeviceMap.clear();
			mBroadcastCause = "addLan";
			PlayUtil.searchAllLanDev();
			mc.start();
		} else {
			// Without Wi-Fi nothing is reset, so earlier results and views stay as they were.
			ToastUtil.show(this, R.string.notwifi_forbid_func);
		}
	}

	/**
	 * 初始化页面，设置局域网搜索控件状态
	 */
	private void startSearchInitUI() {
		ll_searching_layout.setVisibility(View.VISIBLE);
		ll_search_nothing.setVisibility(View.GONE);
		resultTitleTips1.setText(R.string.wave_config_search_tips1);
		// The text is set here but stays hidden until the timeout shows it.
		resultTitleTips1.setVisibility(View.GONE);
		resultTitleTips2.setVisibility(View.VISIBLE);
		isSearching = true;
	}


	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			handleSearchTimeOut();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The seconds are truncated by integer division; for example, 14500 ms remaining shows
			// 14.
			resultTime.setText(getResources().getString(R.string.search_time, millisUntilFinished / 1000));
		}
	}

	private void handleSearchTimeOut() {
		// Uses the number of devices collected so far, whether or not the end-of-search record has
		// arrived.
		String strResult = getResources().getString(R.string.wave_config_search_tips1_1, mBroadcastDeviceList.size());
		resultTitleTips1.setText(strResult);
		resultTitleTips1.setVisibility(View.VISIBLE);
		resultTitleTips2.setVisibility(View.GONE);
		mc.cancel();
	}
}
