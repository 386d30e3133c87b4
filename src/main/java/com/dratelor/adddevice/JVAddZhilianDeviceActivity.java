/*
 * Walks the user through putting a device on Wi-Fi and then finding it on the local network. The
 * Wi-Fi form is filled from the current connection. Moving on starts PlayUtil's Elian send, using
 * the SSID, the password and an auth mode taken from the scan result. It also starts a two-minute
 * LAN search whose JSON results arrive through onNotify, are filtered into mBroadcastDeviceList
 * and are listed in a RecyclerView. Pages are switched by index through nextTip and showTip, and a
 * separate success page follows the adding of a device whose privateinfo carries a positive
 * timer_count.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.AudioUtil;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyList;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.StringFormatUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.commons.WifiConfigManager;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.RecyclerViewDivider;
import com.dratelor.view.RippleBackground;
import com.dratelor.view.SearchDevicesView;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JVAddZhilianDeviceActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "JVAddZhilianDeviceActivity";
	private final String waveDir = "waveconfig" + File.separator;

	/**
	 * Page indexes into waveConfigLayoutArray: 0 is the Wi-Fi form layout, 1 the searching layout
	 * and 2 the search result layout.
	 */
	private final int FIRST_TIP = 0;
	private final int LAST_TIP = 1;
	private final int RESULT_TIP = 2;

	private Button firstNextTipButton;
	private TextView firstTitleTips;
	private EditText editTextSSID;
	private TextView ssidFrequencyText;
	private EditText editTextWifiPwd;
	private Button secondNextTipButton;
	private RippleBackground mRippleBackground;
	private ImageView sendWaveImage;
	private TextView sendWaveText;
	private Button thirdNextTipButton;
	private TextView thirdTitleTips1;
	private TextView thirdTitleTips2;

	private Button fourNextTipButton;
	private SearchDevicesView searchDevicesView;
	private TextView lastTitleTips1;
	private TextView lastTitleTips2;
	private TextView lastTimeText;
	private RecyclerView searchResultView;
	private TextView resultTitleTips1, resultTime;
	private View resultTitleTips2;
	private RelativeLayout ll_search_nothing;
	private LinearLayout ll_searching_layout;
	private Button btnResearch;

	private MyCountDownTimer mc;

	private WifiConfigManager wifiConfigManager;
	private TopBarLayout mTopBarView;
	private ArrayList<View> waveConfigLayoutArray;

	/**
	 * Search length in milliseconds; 2 * 60 * 1000 = 120000, shown to the user as 120 by dividing
	 * by 1000.
	 */
	private final int MIN_WIFI_PWD_LENGHT = 8;
	private final int MAX_TIMEOUT_SIZE = 2 * 60 * 1000;
	/**
	 * How many times PlayUtil.sendSoundWave is asked to repeat the SSID and password payload.
	 */
	private final int REPEATE_TIME = 3;

	/**
	 * Values of the "timeout" field in a search result: 1 means the search round ended and must be
	 * issued again, and 0 means the JSON describes a found device.
	 */
	private final int TIME_OUT = 1;

	private int currentIndex;
	private int oldIndex;

	private View currentView;

	private String SSID;
	private String wifiPwd;

	/**
	 * Written from the search result callback and read by runnables posted to the UI thread, so it
	 * is wrapped in a synchronized list and the adapter only ever gets copies.
	 */
	private List<Device> mBroadcastDeviceList;

	private boolean isSearching;

	private final int TIME_OK = 0;

	private String configMode;

	/**
	 * Each array is indexed by the pos given to getAudioFilePath, so all three must keep the same
	 * order: 1 is the "next" prompt and 3 the searching sound.
	 */
	String[] stepSoundZH = { "voice_info_zh.wav", "voice_next_zh_new.mp3",
			"voice_send_zh.mp3", "searching.mp3", "search_end.mp3", };

	String[] stepSoundZHTW = { "voice_info_zhtw.mp3", "voice_next_zh_new.mp3",
			"voice_send_zhtw.mp3", "searching.mp3", "search_end.mp3", };

	String[] stepSoundEN = { "voice_info_en.mp3", "voice_next_en_new.mp3",
			"voice_send_en.mp3", "searching.mp3", "search_end.mp3", };
	private String mSpecialGuid;
	private ScanResult scanResult;
	/*** 智联启动标志 */
	private boolean startElainFlag = false;

	/**
	 * WIFI的连接模式
	 */

	// open mode
	private byte AuthModeOpen = 0;
	// wep shared mode
	private byte AuthModeShared = 1;
	// wep open and shared mode
	private byte AuthModeAutoSwitch = 2;
	// wpa mode
	private byte AuthModeWPA = 3;
	// wpa-psk mode
	private byte AuthModeWPAPSK = 4;
	// wpa none mode
	private byte AuthModeWPANone = 5;
	// wpa2 mode
	private byte AuthModeWPA2 = 6;
	// wpa2-psk mode
	private byte AuthModeWPA2PSK = 7;
	// wpa and wpa2 switch mode
	private byte AuthModeWPA1WPA2 = 8;
	// wpa-psk and wpa2-psk switch mode
	private byte AuthModeWPA1PSKWPA2PSK = 9;

	/**
	 * Auth mode passed to PlayUtil.sendElian; it starts at 0 (AuthModeOpen) and keeps its last
	 * value when setUpElianInfo finds nothing to match.
	 */
	private byte mAuthMode;
	private WaveSearchListAdapter waveSearchAdapter;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Event 177 reaches here through the handler post in onNotify.
		switch (what) {
		// 声波发送成功
		case 177:
			handleWaveConfigResult();
			break;
		default:

			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		// 搜索结果回调
		case 174:
			handleSearchResult(obj.toString());
			break;
		case 177:
			// The wave-sent event is passed on through the handler instead of being handled here,
			// so handleWaveConfigResult runs from onHandler; every other event is forwarded with
			// its arguments unchanged.
			handler.sendMessage(handler
					.obtainMessage(177));
			break;
		default:
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
			break;
		}
	}

	@Override
	protected void initSettings() {
		// Same length as MAX_TIMEOUT_SIZE; it ticks once a second to refresh the countdown labels
		// and calls handleSearchTimeOut when it finishes.
		mc = new MyCountDownTimer(2 * 60 * 1000, 1000);

		wifiConfigManager = new WifiConfigManager(this);
		AudioUtil.getInstance().init(this);

		mBroadcastDeviceList = Collections.synchronizedList(new ArrayList<Device>());
		PlayUtil.initElian();

		configMode = "mode_zhilian";

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_addwifi_device);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
				R.string.add_dev_first_step, this);

		initWaveConfigLayout();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The scan result is read again on every resume, so a network change made while the app
		// was paused is picked up by the frequency label and by setUpElianInfo.
		scanResult = wifiConfigManager.getCurrentScanResult();

		// This also runs on the first resume with both indexes at 0, which fills the Wi-Fi form.
		// It runs again on every later resume unless the special success page is shown.
		if (currentView == null || waveConfigLayoutArray.contains(currentView)) {
			showTip(oldIndex, currentIndex);
		}
	}

	@Override
	protected void saveSettings() {
		// Saves the device list when the activity leaves the foreground, which keeps devices added
		// during the search.
		DeviceUtil.updateDeviceListJson();
		AudioUtil.getInstance().stop();
	}

	@Override
	protected void freeMe() {
		AudioUtil.getInstance().resetVolume();
		AudioUtil.getInstance().stop();
		// Cancels the countdown only when a search is running, so its onFinish cannot call
		// stopSearch after teardown.
		if (isSearching) {
			stopSearch();
		}
		AudioUtil.getInstance().release();

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Leaves with result code 131 and an empty intent, whichever page is showing.
		setResult(131, intent);
		finish();
	}

	private void initWaveConfigLayout() {
		// The list order must match FIRST_TIP, LAST_TIP and RESULT_TIP, because showTip selects
		// pages by position in this list.
		waveConfigLayoutArray = new ArrayList<View>();

		waveConfigLayoutArray.add(findViewById(R.id.wave_config_second));
		waveConfigLayoutArray.add(findViewById(R.id.wave_config_last));
		waveConfigLayoutArray.add(findViewById(R.id.wave_config_search_result));

		initConfigFirstLayout();
		initConfigSecondLayout();
		initConfigThirdLayout();

		initConfigLastLayout();
		initConfigSearchResultLayout();
	}

	/**
	 * Makes currentView the page at currentIndex, runs that page's entry work, then hides the page
	 * that was showing before and shows the new one.
	 */
	private void showTip(int oldIndex, int currentIndex) {

		AudioUtil.getInstance().changeToMinVolume();
		View lastView = currentView;
		currentView = waveConfigLayoutArray.get(currentIndex);

		switch (currentIndex) {
		case FIRST_TIP:
			// Index 0 only refreshes the Wi-Fi form and plays its prompt, which is why onResume
			// can call this again safely.
			jumpConfigSecondLayout();
			break;

		case LAST_TIP:
			// 启动智联配置
			startElian();

			// Coming back from the result page does not start a new search; any other arrival
			// starts the search and moves straight on to index 2.
			if (oldIndex != RESULT_TIP) {

				mTopBarView.setTitle(R.string.add_dev_second_step_zhilian);
				startSearch();
				// This nested call sets currentView to the result layout and hides the index-1
				// layout again, so when this method reaches its visibility step it hides the form
				// and shows the result layout.
				nextTip(1);
			}
			break;

		}

		if (lastView == null || lastView != currentView) {
			if (lastView != null) {
				lastView.setVisibility(View.GONE);
			}

			currentView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Moves by n pages and clamps the result to 0..size-1; for example, nextTip(1) from index 2
	 * leaves the index at 2 and only re-shows the result page.
	 */
	private void nextTip(int n) {
		oldIndex = currentIndex;
		currentIndex += n;
		if (currentIndex >= waveConfigLayoutArray.size()) {
			currentIndex = waveConfigLayoutArray.size() - 1;
		} else if (currentIndex < 0) {
			currentIndex = 0;
		}

		showTip(oldIndex, currentIndex);
	}

	private void initConfigFirstLayout() {
		firstNextTipButton = (Button) findViewById(R.id.waveconfig_next_tip);
		firstNextTipButton.setOnClickListener(this);

		firstTitleTips = (TextView) findViewById(R.id.tv_first_tips1);
		String text = getResources().getString(
				R.string.wave_config_first_tips1);
		String redText = getResources().getString(
				R.string.wave_config_first_highlight);
		StringFormatUtil formatStrUtil = new StringFormatUtil(this, text,
				redText, R.color.red).fillColor();
		firstTitleTips.setText(formatStrUtil.getResult());
	}

	private void initConfigSecondLayout() {
		editTextSSID = (EditText) findViewById(R.id.editview_ssid);
		ssidFrequencyText = (TextView) findViewById(R.id.text_ssid_frequency);

		editTextWifiPwd = (EditText) findViewById(R.id.editview_ssid_pwd);
		editTextWifiPwd.setOnFocusChangeListener(mFocusChangeListenerImpl);

		secondNextTipButton = (Button) findViewById(R.id.waveconfig_second_next_tip);
		secondNextTipButton.setOnClickListener(this);
	}

	private void initConfigThirdLayout() {
		mRippleBackground = (RippleBackground) findViewById(R.id.content);
		sendWaveImage = (ImageView) findViewById(R.id.waveconfig_send_image);
		sendWaveText = (TextView) findViewById(R.id.waveconfig_send_btn_text);
		sendWaveImage.setOnClickListener(this);

		thirdNextTipButton = (Button) findViewById(R.id.waveconfig_third_next_tip);
		thirdNextTipButton.setOnClickListener(this);

		thirdTitleTips1 = (TextView) findViewById(R.id.waveconfig_third_textview);
		thirdTitleTips2 = (TextView) findViewById(R.id.waveconfig_third_tips_textview);
	}

	private void initConfigLastLayout() {
		fourNextTipButton = (Button) findViewById(R.id.btn_look_devices);
		searchDevicesView = (SearchDevicesView) findViewById(R.id.search_view);
		searchDevicesView.setWillNotDraw(false);
		searchDevicesView.setListener(new SearchDevicesView.OnSearchListener() {

			@Override
			public void onRetry() {
				// The retry callback restarts the whole search, including the list reset and the
				// countdown.
				startSearch();
			}
		});
		fourNextTipButton.setOnClickListener(this);

		lastTitleTips1 = (TextView) findViewById(R.id.tv_last_tips1);
		lastTitleTips2 = (TextView) findViewById(R.id.tv_last_tips2);
		lastTimeText = (TextView) findViewById(R.id.tv_time);
		lastTimeText.setText(getResources().getString(R.string.search_time_s,
				MAX_TIMEOUT_SIZE / 1000));

	}

	private void initConfigSearchResultLayout() {
		ll_searching_layout = (LinearLayout) findViewById(R.id.ll_searching_layout);
		ll_search_nothing = (RelativeLayout) findViewById(R.id.rl_search_nothing);
		resultTitleTips1 = (TextView) findViewById(R.id.tv_search_result_tips1);
		resultTitleTips2 = findViewById(R.id.tv_search_result_tips2);
		searchResultView = (RecyclerView) findViewById(R.id.search_result_list);
		resultTime = (TextView) findViewById(R.id.tv_search_result_time);
		btnResearch = (Button) findViewById(R.id.btn_research);
		btnResearch.setOnClickListener(this);

		ll_searching_layout.setVisibility(View.VISIBLE);
		ll_search_nothing.setVisibility(View.GONE);

		resultTime.setText(getResources().getString(R.string.search_time,
				MAX_TIMEOUT_SIZE / 1000));

		searchResultView.setHasFixedSize(false);
		searchResultView.setLayoutManager(new LinearLayoutManager(this));
		searchResultView.addItemDecoration(new RecyclerViewDivider(this,
				LinearLayoutManager.VERTICAL, 20, getResources().getColor(
						R.color.transparent)));

		waveSearchAdapter = new WaveSearchListAdapter(this);
		searchResultView.setAdapter(waveSearchAdapter);

	}

	private void updateDeviceCount(int count) {

		String tips = getResources().getString(R.string.wave_config_last_tips2);
		// The string resource carries an "X" placeholder that is replaced by the count; for
		// example, a count of 3 puts "3" in its place, and that same "3" is passed as the
		// highlighted text.
		tips = tips.replace("X", String.valueOf(count));
		StringFormatUtil formatStrUtil = new StringFormatUtil(this, tips,
				String.valueOf(count), R.color.red).fillColor();
		lastTitleTips2.setText(formatStrUtil.getResult());

	}

	private void jumpConfigSecondLayout() {

		if (!wifiConfigManager.getWifiState()) {
		}

		// Removes every double quote character from the connection's SSID before it is shown and
		// later sent.
		SSID = wifiConfigManager.getSSID().replace("\"", "");
		editTextSSID.setText(SSID);

		// A stored password is written back into the field only when it is shorter than 8
		// characters.
		if (wifiPwd != null && wifiPwd.length() < MIN_WIFI_PWD_LENGHT) {
			editTextWifiPwd.setText(wifiPwd);
		}

		editTextWifiPwd.requestFocus();
		// With no scan result for the current network the frequency label is cleared rather than
		// left with an older value.
		if (scanResult != null) {
			ssidFrequencyText.setText(WifiConfigManager.getWifiG(scanResult
					.frequency));
		} else {
			ssidFrequencyText.setText("");

		}

		AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(1));

		mTopBarView.setTitle(R.string.add_dev_first_step_zhilian);
		secondNextTipButton.setText(R.string.add_dev_connect_wifi);
	}

	/**
	 * Resets both the searching page and the result page to their searching state, empties the
	 * found list and gives the adapter an empty copy before the LAN search starts, so results from
	 * an earlier round never show.
	 */
	private void startSearch() {
		ll_searching_layout.setVisibility(View.VISIBLE);
		ll_search_nothing.setVisibility(View.GONE);

		lastTitleTips1.setText(R.string.wave_config_last_tips1);
		resultTitleTips1.setVisibility(View.GONE);
		resultTitleTips2.setVisibility(View.VISIBLE);

		lastTimeText.setVisibility(View.VISIBLE);
		lastTimeText.setText(MAX_TIMEOUT_SIZE / 1000 + "s");
		updateDeviceCount(0);
		AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(3));// 正在搜索的提示音

		isSearching = true;
		mBroadcastDeviceList.clear();
		waveSearchAdapter.setDeviceList(new ArrayList<Device>(mBroadcastDeviceList));
		PlayUtil.searchLanDev();

		// Restarting the countdown also restarts the full 120 seconds when a search is retried.
		mc.start();

	}

	/**
	 * Ends the search without clearing the list: the result page keeps the devices found and shows
	 * their number, and the "nothing found" layout appears only when the list is empty.
	 */
	private void stopSearch() {
		lastTitleTips1.setText(R.string.wave_config_last_tips1_1);
		lastTitleTips2.setText(R.string.wave_config_last_tips2_1);

		String tips = getResources().getString(
				R.string.wave_config_search_tips1_1,
				mBroadcastDeviceList.size());
		resultTitleTips1.setText(tips);
		resultTitleTips1.setVisibility(View.VISIBLE);
		resultTitleTips2.setVisibility(View.GONE);
		lastTimeText.setVisibility(View.GONE);

		// Clearing the flag makes handleSearchResult drop any results that still arrive, including
		// the one that brought a private device.
		isSearching = false;
		mc.cancel();
		searchDevicesView.setSearching(false);
		AudioUtil.getInstance().stop();

		if (mBroadcastDeviceList.size() == 0) {
			ll_searching_layout.setVisibility(View.GONE);
			ll_search_nothing.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the success page, which is outside waveConfigLayoutArray; because currentView then is
	 * not in that list, onResume no longer calls showTip.
	 */
	private void jumpConfigSuccess() {
		// Setting RESULT_TIP keeps handleSearchResult willing to accept results while the success
		// page is showing.
		currentIndex = RESULT_TIP;
		View view = findViewById(R.id.wave_config_search_special);
		TextView guidTv = (TextView) view.findViewById(R.id.tv_guid);
		guidTv.setText(mSpecialGuid);

		Button lookup = (Button) view.findViewById(R.id.btn_result);
		lookup.setOnClickListener(this);
		View lastView = currentView;
		currentView = view;
		if (lastView != null) {
			lastView.setVisibility(View.GONE);
		}

		currentView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the sending state and turns off the send image and the next button until event 177
	 * calls handleWaveConfigResult to turn them back on.
	 */
	private synchronized void startWaveConfig() {
		mRippleBackground.startRippleAnimation();
		sendWaveText.setVisibility(View.GONE);
		sendWaveImage.setImageResource(R.drawable.ic_send_wave_anim);
		sendWaveImage.setClickable(false);

		thirdTitleTips2.setVisibility(View.GONE);

		thirdTitleTips1.setText(R.string.add_dev_sending);
		thirdNextTipButton.setEnabled(false);

		AudioUtil.getInstance().stop();

		startElian();

		// The payload is SSID and password, each followed by ";"; for example, "Home" and
		// "12345678" give "Home;12345678;".
		String params = String.format("%s;%s;", SSID, wifiPwd);

		SendWaveTask sendTask = new SendWaveTask();
		sendTask.execute(params);
	}

	/**
	 * Puts the send page back into its idle state after the device reports that it received the
	 * wave, so the user can send again or move on.
	 */
	private void handleWaveConfigResult() {
		MyLog.v(TAG, "handleWaveConfigResult");
		mRippleBackground.stopRippleAnimation();

		String text = getResources().getString(
				R.string.wave_config_third_tips1_1);
		String redText = getResources().getString(
				R.string.add_dev_send_received);
		StringFormatUtil formatStrUtil = new StringFormatUtil(this, text,
				redText, R.color.red).fillColor();
		thirdTitleTips1.setText(formatStrUtil.getResult());

		thirdTitleTips2.setText(R.string.wave_config_third_tips2_1);
		thirdTitleTips2.setVisibility(View.VISIBLE);

		sendWaveImage.setClickable(true);
		sendWaveImage.setImageResource(R.drawable.selector_send_wave_icon);
		sendWaveText.setVisibility(View.VISIBLE);
		thirdNextTipButton.setEnabled(true);
	}

	/**
	 * 
	 * 开始智联，配置网络
	 */
	private void startElian() {
		// Each call cancels a pending stop; a new two-minute stop is scheduled only when this call
		// starts a send.
		handler.removeCallbacks(stopElianRunnable);
		setUpElianInfo();

		if (!startElainFlag) {
			MyLog.e("JVAddZhilianDeviceActivity", "startElian-启动智联路由配置");
			// The password is read from the field only when a send starts, so the SSID and
			// password used are those on screen at that moment.
			wifiPwd = editTextWifiPwd.getText().toString();
			PlayUtil.sendElian(SSID, wifiPwd, mAuthMode);
			// 2分钟之后停掉;
			handler.postDelayed(stopElianRunnable, 2 * 60 * 1000);
			startElainFlag = true;
		}
	}

	/**
	 * 设置智能路由传输的编码，默认为zero，表示开启状态
	 */
	private void setUpElianInfo() {
		// Falls back to asking for the scan result again when onResume had none.
		if (scanResult == null) {
			scanResult = wifiConfigManager.getCurrentScanResult();
		}
		if (scanResult != null) {
			boolean WpaPsk = scanResult.capabilities.contains("WPA-PSK");
			boolean Wpa2Psk = scanResult.capabilities.contains("WPA2-PSK");
			boolean Wpa = scanResult.capabilities.contains("WPA-EAP");
			boolean Wpa2 = scanResult.capabilities.contains("WPA2-EAP");
			// WEP is sent as the open mode. The PSK checks come next and the EAP checks last, so
			// each later match overrides an earlier one: "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives 9
			// and "[WPA2-PSK-CCMP]" alone gives 7.
			if (scanResult.capabilities.contains("WEP")) {
				mAuthMode = AuthModeOpen;
			}
			if (WpaPsk && Wpa2Psk) {
				mAuthMode = AuthModeWPA1PSKWPA2PSK;
			} else if (Wpa2Psk) {
				mAuthMode = AuthModeWPA2PSK;
			} else if (WpaPsk) {
				mAuthMode = AuthModeWPAPSK;
			}
			if (Wpa && Wpa2) {
				mAuthMode = AuthModeWPA1WPA2;
			} else if (Wpa2) {
				mAuthMode = AuthModeWPA2;
			} else if (Wpa) {
				mAuthMode = AuthModeWPA;
			}
		}

	}

	/**
	 * Plays the payload on a background thread because sendSoundWave blocks for its repeats; the
	 * outcome is reported by event 177, not by onPostExecute.
	 */
	private class SendWaveTask extends AsyncTask<String, String, Integer> {

		@Override
		protected Integer doInBackground(String... parameters) {

			PlayUtil.sendSoundWave(parameters[0], REPEATE_TIME);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

		}
	}

	/** 局域网广播搜索的回调结果 */
	private void handleSearchResult(String result) {
		// Filters one LAN search reply. It ignores replies that do not belong to the searching
		// pages, and it keeps the search going when the reply is only a round timeout. A device is
		// added to the found list only when it passes every check.
		MyLog.v(TAG, "broadcast result json:" + result);
		// Results are accepted only on the searching page or the result page, and only while a
		// search is running.
		if (currentIndex != LAST_TIP && currentIndex != RESULT_TIP) {
			MyLog.e(TAG, "not in last page, return.");
			return;
		}

		if (!isSearching) {
			MyLog.e(TAG, "stop search, return.");
			return;
		}

		JSONObject object = JSON.parseObject(result);
		int timeOut = object.getIntValue("timeout");
		// A round timeout issues the search again, so searching goes on until the countdown
		// finishes; timeout values other than 0 and 1 are ignored.
		if (timeOut == TIME_OUT) {
			PlayUtil.searchLanDev();
		} else if (timeOut == TIME_OK) {
			String gid = object.getString("gid").toUpperCase();
			int no = object.getIntValue("no");

			// no is not zero , and not equal to CAT, then is device ,other is
			// netadapter
			if (no == 0 || gid.equalsIgnoreCase("C")) {
				MyLog.e(TAG, "no equals 0 or cat device, return.");
				return;
			}

			// The full number is the upper-cased gid followed by no; for example, gid "a" and no
			// 123 give "A123", which must then pass RegularUtil.checkYSTNum.
			final String guid = gid + no;
			if (!RegularUtil.checkYSTNum(guid)) {
				MyLog.e(TAG, "guid illegal, return.");
				return;
			}

			// 已添加到搜索结果中也跳过
			boolean isExist;
			synchronized (mBroadcastDeviceList) {
				isExist = DeviceUtil.isExist(guid, mBroadcastDeviceList);
			}
			if (isExist) {
				MyLog.e(TAG, "has exist in broadcast list, return.");
				return;
			}

			String ip = object.getString("ip");
			final int port = object.getIntValue("port");

			if (TextUtils.isEmpty(ip) || port == 0) {
				MyLog.e(TAG, "ip is empty or port equals 0, return.");
				return;
			}

			// 只处理netmod为1的设备
			if (1 != object.getIntValue("netmod")) {
				MyLog.e(TAG, "netmod not equals 0, return.");
				return;
			}

			boolean isExistFlag = false;// 查询是否已经已经存在
			final Device hasExistDev = DeviceUtil.getDeviceByFullNo(guid);
			// A known device whose link mode is 0 gets the new address written into it and is
			// flagged as existing on the new entry.
			if (hasExistDev != null
					&& hasExistDev.getLinkMode() == 0) {
				hasExistDev.setIp(ip);
				hasExistDev.setPort(port);
				isExistFlag = true;
			}

			boolean isPrivate = false;
			String privateinfo = object.getString("privateinfo");
			if (!TextUtils.isEmpty(privateinfo)) {
				HashMap<String, String> map = CommonUtil
						.filterSpecialMsg(privateinfo);
				if (map != null) {
					if (map.containsKey("timer_count")) {
						// Any timer_count above 0 marks the device as private; a value that is not
						// a number makes parseInt throw NumberFormatException out of this method.
						int time = Integer.parseInt(map.get("timer_count"));
						if (time > 0) {
							MyLog.v(TAG, "has searched private device.");
							// do searched private device.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Stopping the search on the UI thread ends the countdown and
									// makes later replies be ignored.
									stopSearch();
								}
							});
							isPrivate = true;
							mSpecialGuid = guid;
						}
					}
				}
			}

			// A device that is already in the device list is listed here only when it is private,
			// so that doPrivateDevice can report the conflict.
			if (!isPrivate && hasExistDev != null) {
				MyLog.e(TAG,
						"is not private device and has exist in device list, return.");
				return;
			}

			final Device device = new Device();
			device.setHasExist(isExistFlag);
			device.setGuid(guid);
			device.setUser("admin");
			device.setPwd("");
			device.setNickname(guid);

			// Channel count: 1 for numbers starting with "X", the reply's "count" for others, or 4
			// when that count is 0 or less; private devices keep 1.
			int channel = 1;
			if (!isPrivate) {
				if (guid.startsWith("X")) {
					channel = 1;
					device.setConditionCodeDevice(false);
				} else {

					if (object.getIntValue("count") <= 0) {

						channel = 4;

					} else {

						channel = object.getIntValue("count");
					}
					device.setConditionCodeDevice(false);
				}
			} else {
				device.setConditionCodeDevice(true);
			}
			device.setChannel(channel);

			// 这里做处理，dev对象的ip和端口通过searchdev接口返回
			device.setIp(ip);
			device.setPort(port);
			device.setOnline(true);
			device.setOnlineStateLan(1);

			// The device is added before the UI runnable runs, so the count and the adapter copy
			// made there already include it.
			mBroadcastDeviceList.add(device);

			if (isPrivate) {
				MyLog.v(TAG, "private device:" + guid);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						doPrivateDevice(device, hasExistDev != null);
					}
				});
			} else {
				MyLog.v(TAG, "not private device:" + guid);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						updateDeviceCount(mBroadcastDeviceList.size());
						waveSearchAdapter.setDeviceList(new ArrayList<Device>(mBroadcastDeviceList));
					}
				});
			}
		}
	}

	private void doPrivateDevice(Device device, boolean isExist) {
		// A private device that already exists is only reported with a toast; otherwise it is
		// added and the success page follows.
		if (isExist) {
			ToastUtil.show(this, R.string.adddevice_conflict);
		} else {
			addSpecialDevice(device);
		}
	}

	/**
	 * Called by the countdown's onFinish; stopSearch alone picks which result layout is shown.
	 */
	private void handleSearchTimeOut() {
		stopSearch();

		if (mBroadcastDeviceList.size() == 0) {
			MyLog.e(TAG, "search finish, no device.");
			// 搜索失败
		} else {
			// 搜索成功
			MyLog.v(TAG, "search finish, has device.");
		}
	}

	/**
	 * Builds a path under "waveconfig" from the language setting: 1 selects the Chinese list, 3
	 * the Taiwanese Chinese list and any other value English; for example, language 3 with pos 1
	 * gives "waveconfig" + separator + "voice_next_zh_new.mp3".
	 */
	private String getAudioFilePath(int pos) {
		int localLan = ConfigUtil.getLanguage();
		// 设置语言
		String file;

		if (1 == localLan) {
			file = waveDir + stepSoundZH[pos];
		} else if (3 == localLan) {
			file = waveDir + stepSoundZHTW[pos];
		} else {
			file = waveDir + stepSoundEN[pos];
		}
		return file;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:

			onBackPressed();
			break;

		// These three buttons fall through to the same one-page step.
		case R.id.btn_look_devices:
		case R.id.waveconfig_next_tip:

		case R.id.waveconfig_second_next_tip:
			nextTip(1);
			break;

		case R.id.waveconfig_third_next_tip:

			nextTip(1);
			break;

		case R.id.btn_result:

			// Hands the added device's number on through EventBus, addressed to
			// JVAddDeviceActivity, before this activity closes.
			ComponentEvent event = new ComponentEvent(0);
			event.setAttachment(mSpecialGuid);
			event.setName("JVAddDeviceActivity");
			EventBus.getDefault().post(event);

			finish();
			break;
		case R.id.btn_research:
			startSearch();
			break;
		case R.id.waveconfig_send_image:

			startWaveConfig();
			break;
		default:
			break;
		}
	}

	/**
	 * Ends the Elian send after its two-minute window; it does nothing when no send is running.
	 */
	private Runnable stopElianRunnable = new Runnable() {

		@Override
		public void run() {
			MyLog.i("stopElianRunnable");
			MyLog.e(TAG, "stopElianRunnable-停止智联路由配置");
			if (startElainFlag) {
				PlayUtil.stopElian();
				startElainFlag = false;
			}
		}
	};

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
			// Both the searching page and the result page show the remaining whole seconds.
			lastTimeText.setText(getResources().getString(
					R.string.search_time_s, millisUntilFinished / 1000));
			resultTime.setText(getResources().getString(R.string.search_time,
					millisUntilFinished / 1000));
		}
	}

	private void addSpecialDevice(final Device device) {
		// With the "isFromGuest" preference set, the device is added locally without a request.
		// Otherwise it goes through JacJni, and the success page follows either path only on
		// success.
		if (MySharedPreference.getBoolean("isFromGuest", false)) {
			// 判断是否显示

			createDialog(R.string.dialog_add, true);

			final boolean isHasDevice = false;
			// 添加通道
			final MyList<Channel> channelList = new MyList<Channel>();
			// Builds one channel per device channel, numbered from 1 and named guid_number; for
			// example, 4 channels on "A123" give "A123_1" to "A123_4".
			for (int i = 0; i < device.getChannel(); i++) {
				Channel channelObj = new Channel(device, i, i + 1, false,
						isHasDevice, device.getGuid() + "_" + (i + 1));
				channelList.add(channelObj);
			}
			device.setChannelList(channelList);
			boolean isAddSuccess = DeviceUtil.addDevice_visitor(TAG, device);
			if (isAddSuccess) {
				dismissDialog();
				ToastUtil.show(this, R.string.add_dev_success);

				DeviceEvent event = new DeviceEvent(0);
				event.setDeviceNo(device.getGuid());
				EventBus.getDefault().post(event);

				jumpConfigSuccess();

			} else {
				dismissDialog();
				ToastUtil.show(this, R.string.add_dev_error);
			}

		} else {
			// 走加设备的流程
			JacJni.getInstance().addDevice(device.getGuid(),
					device.getUser(), device.getPwd(), device.getChannel(),
					device.getNickname(), new ResponseExtendListener() {

						@Override
						public void onStart() {
							createDialog(R.string.dialog_add, true);
						}

						@Override
						public String processOriginData(String data,
								boolean isFromCache) {
							// The device is saved locally while the response is processed, before
							// onSuccess posts the DeviceEvent that tells listeners about it.
							DeviceUtil.addDevice(TAG, device);
							return data;
						}

						@Override
						public void onSuccess(String data, boolean isFromCache) {
							dismissDialog();
							ToastUtil.show(JVAddZhilianDeviceActivity.this,
									R.string.add_dev_success);
							DeviceEvent event = new DeviceEvent(0);
							event.setDeviceNo(device.getGuid());
							EventBus.getDefault().post(event);

							jumpConfigSuccess();

						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							// On failure the page stays as it was and the server's message is
							// shown as given.
							dismissDialog();
							ToastUtil.show(JVAddZhilianDeviceActivity.this,
									errorMsg);
						}
					});
		}
	}

	private View.OnFocusChangeListener mFocusChangeListenerImpl = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard when the password field loses focus; gaining focus leaves it
			// as it is.
			if (!hasFocus) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	};
}
