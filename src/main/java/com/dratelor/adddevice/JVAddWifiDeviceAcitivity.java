/*
 * Walks the user through a five-page wizard that puts a device on the phone's Wi-Fi. The user
 * hears a spoken hint, enters the SSID and password, and the app sends them as a sound wave
 * alongside PlayUtil.sendElian, then searches the LAN for devices that answer. currentIndex
 * selects one view of waveConfigLayoutArray; nextTip moves it, and showTip swaps visibility and
 * plays that step's asset audio. Search replies arrive through onNotify with code 174 and are
 * filtered in handleSearchResult, while MyCountDownTimer ends the search after MAX_TIMEOUT_SIZE. A
 * reply whose privateinfo carries a positive timer_count stops the search and is added at once
 * through addSpecialDevice, which ends on a separate success page.
 */
package com.dratelor.adddevice;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JVAddWifiDeviceAcitivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "JVAddWifiDeviceAcitivity";

    /**
     * Asset folder prefix that getAudioFilePath puts before every step sound, e.g.
     * "waveconfig/voice_info_en_new.mp3".
     */
    private final String waveDir = "waveconfig" + File.separator;

    /**
     * Page indexes; FIRST_TIP through RESULT_TIP match the order in which initWaveConfigLayout
     * adds the views to waveConfigLayoutArray, so changing one order means changing the other.
     */
    private final int FIRST_TIP = 0;

    private final int SECOND_TIP = 1;

    private final int THIRD_TIP = 2;

    private final int LAST_TIP = 3;

    private final int RESULT_TIP = 4;

    private final int MIN_WIFI_PWD_LENGHT = 8;

    /**
     * Search and Elian window in milliseconds: 120000 ms shows as 120 s on the countdown labels,
     * and stopElianRunnable is delayed by the same span.
     */
    private final int MAX_TIMEOUT_SIZE = 120000;

    private final int REPEATE_TIME = 3;

    /**
     * Compared with the "timeout" field of each broadcast reply: 1 makes handleSearchResult
     * re-issue the LAN search, 0 means the reply describes a device.
     */
    private final int TIME_OUT = 1;

    private final int TIME_OK = 0;

    /**
     * Rebuilt by every initSummaryDialog call, so the cancel image dismisses only the most
     * recently shown dialog.
     */
    private Dialog initDialog;

    private RippleBackground mRippleBackground;

    private ImageView sendWaveImage;

    private TextView ssidFrequencyText;

    private EditText editTextSSID;

    private EditText editTextWifiPwd;

    private Button firstNextTipButton;

    private Button secondNextTipButton;

    private Button thirdNextTipButton;

    private Button fourNextTipButton;
    protected Button showDemoBtn;

    private TextView resultTitleTips1;

    private View resultTitleTips2;

    private TextView lastTitleTips1;

    private TextView lastTitleTips2;

    private TextView firstTitleTips;

    private TextView thirdTitleTips1;

    private TextView thirdTitleTips2;

    private TextView tv_tips;

    private TextView lastTimeText;

    private TextView resultTime;

    private Button btnResearch;

    private RecyclerView searchResultView;

    private com.dratelor.view.SearchDevicesView searchDevicesView;

    private TextView sendWaveText;

    private WaveSearchListAdapter waveSearchAdapter;

    private View currentView;

    private LinearLayout ll_searching_layout;

    private ArrayList<View> waveConfigLayoutArray;

    private WifiConfigManager wifiConfigManager;

    /**
     * Index of the page being shown; jumpConfigSuccess also sets it to RESULT_TIP so that a back
     * press closes the activity.
     */
    private int currentIndex;

    /**
     * Guid of the last private device found; shown on the success page and attached to the
     * ComponentEvent posted by btn_result.
     */
    private String mSpecialGuid;

    /**
     * Page shown before the last nextTip; showTip reads it so that arriving at LAST_TIP from
     * RESULT_TIP does not restart the search.
     */
    private int oldIndex;

    /**
     * Refreshed on every onResume and read by setUpElianInfo and the frequency label; may be null
     * when no current scan result exists.
     */
    private ScanResult scanResult;

    /**
     * Held without surrounding quotes; joined with wifiPwd as "SSID;pwd;" for the sound wave and
     * passed separately to sendElian.
     */
    private String SSID;

    private String wifiPwd;

    /**
     * Set by setUpElianInfo from the scan capabilities; keeps its previous value, initially 0,
     * when nothing matches or there is no scan result.
     */
    private byte mAuthMode;

    /**
     * True from startSearch until stopSearch; while false, handleSearchResult drops every reply
     * and freeMe skips stopSearch.
     */
    private boolean isSearching;

    /**
     * One timer reused for every search: startSearch calls start again, and stopSearch cancels it.
     */
    private MyCountDownTimer mc;

    /**
     * Devices found in the current search; cleared by startSearch, used for duplicate checks and
     * the count label, and handed to the list adapter.
     */
    private List<Device> mBroadcastDeviceList;

    private RelativeLayout ll_search_nothing;

    private ImageView dialog_cancle_img;

    private TopBarLayout mTopBarView;

    /**
     * 每一步的语音提示文件
     */
    String[] stepSoundZH = {"voice_info_zh_new.mp3",
            "voice_next_zh_new.mp3", "voice_send_zh_new.mp3",
            "searching.mp3", "search_end.mp3"};

    /**
     * Each array is indexed by the step passed to getAudioFilePath: 0 first page, 1 second, 2
     * third, 3 searching; the fifth entry follows the same naming.
     */
    String[] stepSoundZHTW = {"voice_info_zh_new.mp3",
            "voice_next_zh_new.mp3", "voice_send_zh_new.mp3",
            "searching.mp3", "search_end.mp3"};

    /**
     * English sounds, used for every language code other than 1 and 3.
     */
    String[] stepSoundEN = {"voice_info_en_new.mp3",
            "voice_next_en_new.mp3", "voice_send_en_new.mp3",
            "searching_new.mp3", "search_end_new.mp3"};
    /**
     * True while an Elian send is running; startElian skips a second send and stopElianRunnable
     * skips a second stop while it guards them.
     */
    private boolean startElainFlag = false;

    @Override
    protected void initSettings() {
        // Counts down 120 s with a tick every second; each tick rewrites both countdown labels.
        mc = new MyCountDownTimer(MAX_TIMEOUT_SIZE, 1000);
        wifiConfigManager = new WifiConfigManager(this);
        AudioUtil.getInstance().init(this);
        mBroadcastDeviceList = new ArrayList<Device>();
        // Elian is set up here, before startElian or stopElianRunnable can call into PlayUtil.
        PlayUtil.initElian();
    }

    @Override
    protected void initUi() {
        // The layout must be set before initWaveConfigLayout looks up the page views.
        setContentView(R.layout.activity_addwifi_device);
        mTopBarView = getTopBarView();
        // The activity itself is passed as the top bar's click listener, so its back button
        // reaches onClick.
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev_first_step, this);
        initWaveConfigLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Volume goes to maximum here, but showTip right below drops it to minimum for the page
        // sound.
        AudioUtil.getInstance().changeToMaxVolume();
        // Read again on each resume so the frequency label and auth mode follow the network
        // connected at that moment.
        scanResult = wifiConfigManager.getCurrentScanResult();
        // Re-enters the current page: on FIRST_TIP the first sound replays, and on LAST_TIP the
        // search restarts unless oldIndex is RESULT_TIP.
        showTip(oldIndex, currentIndex);
    }

    @Override
    protected void saveSettings() {
        // Persists the device list JSON and halts any playing step sound when the activity saves
        // its state.
        DeviceUtil.updateDeviceListJson();
        AudioUtil.getInstance().stop();
    }

    @Override
    protected void freeMe() {
        // Restores the volume, then stops an active search so its timer is cancelled before the
        // audio player is released.
        AudioUtil.getInstance().resetVolume();
        AudioUtil.getInstance().stop();
        if (isSearching) {
            stopSearch();
        }
        AudioUtil.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // The first, searching and result pages close the activity; the second and third pages
        // step back one page instead.
        if (currentIndex == LAST_TIP || currentIndex == FIRST_TIP || currentIndex == RESULT_TIP) {
            finish();
        } else {
            nextTip(-1);
        }
    }

    /**
     * Runs the messages that onNotify forwarded to the handler; only 177 has work, restoring the
     * third page after a send.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
        case 177:
            handleWaveConfigResult();
            break;
        default:
            break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Code 174 is handled directly without going through the handler, which is why
        // handleSearchResult posts its UI work with runOnUiThread; 177 is re-sent without
        // arguments, and every other code is forwarded unchanged.
        switch (what) {
        case 174:
            handleSearchResult(obj.toString());
            break;
        case 177:
            handler.sendMessage(handler.obtainMessage(177));
            break;
        default:
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
            break;
        }
    }

    /**
     * The order of these adds defines each page's index constant.
     */
    private void initWaveConfigLayout() {
        waveConfigLayoutArray = new ArrayList<View>();
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_first));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_second));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_third));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_last));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_search_result));
        initConfigFirstLayout();
        initConfigSecondLayout();
        initConfigThirdLayout();
        initConfigLastLayout();
        initConfigSearchResultLayout();
    }

    /**
     * 显示即将到达的页面提示信息
     * 
     * @param oldIndex
     * @param currentIndex
     */
    private void showTip(int oldIndex, int currentIndex) {
        // Volume is set low before the page sound plays; startWaveConfig raises it to maximum for
        // the wave.
        AudioUtil.getInstance().changeToMinVolume();
        // The old page is captured before currentView is replaced so it can be hidden afterwards.
        View lastView = currentView;
        currentView = waveConfigLayoutArray.get(currentIndex);
        switch (currentIndex) {
        case FIRST_TIP:
            // The first page needs only its sound, title and button text; the second and third
            // pages do their setup in their jump methods.
            AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(0));
            mTopBarView.setTitle(R.string.add_dev_first_step);
            firstNextTipButton.setText(R.string.add_dev_has_heard_sound);
            break;
        case SECOND_TIP:
            jumpConfigSecondLayout();
            break;
        case THIRD_TIP:
            jumpConfigThirdLayout();
            break;
        case LAST_TIP:
            // Coming back from the result list keeps the devices already found instead of clearing
            // them with a new search.
            if (oldIndex != RESULT_TIP) {
                mTopBarView.setTitle(R.string.add_dev_fourth_step);
                startSearch();
            }
            break;
        // RESULT_TIP needs no setup here; its list is filled while the search runs.
        default:
            break;
        }
        // Visibility is swapped only when the page changes, so showing the same page again on
        // resume leaves it as it is.
        if (lastView == null || lastView != currentView) {
            if (lastView != null) {
                lastView.setVisibility(View.GONE);
            }
            currentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示下个页面，index =1显示下个页面，index=-1显示上个页面
     * 
     * @param index
     */
    private void nextTip(int index) {
        // The new index is clamped to 0..size-1, e.g. nextTip(1) on RESULT_TIP (4) stays 4 and
        // nextTip(-1) on FIRST_TIP stays 0.
        oldIndex = currentIndex;
        currentIndex = currentIndex + index;
        if (currentIndex >= waveConfigLayoutArray.size()) {
            currentIndex = waveConfigLayoutArray.size() - 1;
        } else if (currentIndex < 0) {
            currentIndex = 0;
        }
        showTip(oldIndex, currentIndex);
    }

    /**
     * 初始化第一步配置提示信息
     */
    private void initConfigFirstLayout() {
        firstNextTipButton = (Button) findViewById(R.id.waveconfig_next_tip);
        firstNextTipButton.setOnClickListener(this);
        firstTitleTips = (TextView) findViewById(R.id.tv_first_tips1);
        String text = getResources().getString(R.string.wave_config_first_tips1);
        String redText = getResources().getString(R.string.wave_config_first_highlight);
        // Builds the first tip with the highlight string coloured R.color.red.
        StringFormatUtil formatStrUtil = new StringFormatUtil(this, text, redText, R.color.red)
                .fillColor();
        firstTitleTips.setText(formatStrUtil.getResult());
    }

    /**
     * 初始化第二步配置提示信息
     */
    private void initConfigSecondLayout() {
        editTextSSID = (EditText) findViewById(R.id.editview_ssid);
        ssidFrequencyText = (TextView) findViewById(R.id.text_ssid_frequency);
        editTextWifiPwd = (EditText) findViewById(R.id.editview_ssid_pwd);
        // This focus listener hides the keyboard when the password field loses focus, which
        // happens when jumpConfigThirdLayout clears it.
        editTextWifiPwd.setOnFocusChangeListener(mFocusChangeListenerImpl);
        secondNextTipButton = (Button) findViewById(R.id.waveconfig_second_next_tip);
        secondNextTipButton.setOnClickListener(this);
    }

    /**
     * 初始化第三步配置提示信息
     */
    private void initConfigThirdLayout() {
        mRippleBackground = (RippleBackground) findViewById(R.id.content);
        sendWaveImage = (ImageView) findViewById(R.id.press_sendwave);
        sendWaveText = (TextView) findViewById(R.id.waveconfig_send_btn_text);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        // Pressing the wave image starts a send; step_btn3 is the third page's next button,
        // handled in onClick.
        sendWaveImage.setOnClickListener(this);

        thirdNextTipButton = (Button) findViewById(R.id.step_btn3);
        showDemoBtn = (Button) findViewById(R.id.showdemo);
        thirdNextTipButton.setOnClickListener(this);
        showDemoBtn.setOnClickListener(this);

        thirdTitleTips1 = (TextView) findViewById(R.id.waveconfig_third_textview);
        thirdTitleTips2 = (TextView) findViewById(R.id.waveconfig_third_tips_textview);

    }

    /**
     * 初始化等待搜索设备提示信息
     */
    private void initConfigLastLayout() {
        fourNextTipButton = (Button) findViewById(R.id.btn_look_devices);
        searchDevicesView = (com.dratelor.view.SearchDevicesView) findViewById(R.id.search_view);
        // Lets the search view's own drawing run, since a view group skips drawing by default.
        searchDevicesView.setWillNotDraw(false);
        searchDevicesView.setListener(new com.dratelor.view.SearchDevicesView.OnSearchListener() {

            @Override
            public void onRetry() {
                // A retry from the search view runs the full startSearch, which resets the list,
                // the count and the timer.
                startSearch();
            }
        });
        fourNextTipButton.setOnClickListener(this);
        lastTitleTips1 = (TextView) findViewById(R.id.tv_last_tips1);
        lastTitleTips2 = (TextView) findViewById(R.id.tv_last_tips2);
        lastTimeText = (TextView) findViewById(R.id.tv_time);
        // Shows the full 120 s before the first timer tick arrives.
        lastTimeText.setText(getResources().getString(R.string.search_time_s, MAX_TIMEOUT_SIZE / 1000));
    }

    /**
     * 初始化设备列表提示信息
     */
    private void initConfigSearchResultLayout() {
        ll_searching_layout = (LinearLayout) findViewById(R.id.ll_searching_layout);
        ll_search_nothing = (RelativeLayout) findViewById(R.id.rl_search_nothing);
        resultTitleTips1 = (TextView) findViewById(R.id.tv_search_result_tips1);
        resultTitleTips2 = (View) findViewById(R.id.tv_search_result_tips2);
        searchResultView = (RecyclerView) findViewById(R.id.search_result_list);
        resultTime = (TextView) findViewById(R.id.tv_search_result_time);
        resultTime.setText(getResources().getString(R.string.search_time, MAX_TIMEOUT_SIZE / 1000));
        btnResearch = (Button) findViewById(R.id.btn_research);
        btnResearch.setOnClickListener(this);
        searchResultView.setHasFixedSize(false);
        searchResultView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 20-pixel transparent gap between result rows.
        searchResultView.addItemDecoration(new RecyclerViewDivider(this,
                LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.transparent)));
        waveSearchAdapter = new WaveSearchListAdapter(this);
        searchResultView.setAdapter(waveSearchAdapter);
    }

    /**
     * Puts count in place of the "X" placeholder in the tip and colours the number red, e.g. 3
     * devices turn "X" into a red "3".
     */
    private void updateDeviceCount(int count) {
        String tips = getResources().getString(R.string.wave_config_last_tips2);
        tips = tips.replace("X", String.valueOf(count));
        StringFormatUtil formatStrUtil = new StringFormatUtil(this, tips, String.valueOf(count),
                R.color.red).fillColor();
        lastTitleTips2.setText(formatStrUtil.getResult());
    }

    /**
     * 跳转到wifi配置装配界面
     */
    private void jumpConfigSecondLayout() {
        if (!wifiConfigManager.getWifiState()) {
        }
        // Android reports the SSID in quotes, so they are stripped, e.g. "\"home\"" becomes home.
        SSID = wifiConfigManager.getSSID().replace("\"", "");
        editTextSSID.setText(SSID);
        if (wifiPwd != null && wifiPwd.length() < MIN_WIFI_PWD_LENGHT) {
            editTextWifiPwd.setText(wifiPwd);
        }
        // Focus goes to the password so the user can type at once; jumpConfigThirdLayout later
        // clears it and reads the text.
        editTextWifiPwd.requestFocus();
        if (scanResult != null) {
            // Frequency label comes from the scan result's frequency and is blank when there is no
            // scan result.
            ssidFrequencyText.setText(WifiConfigManager.getWifiG(scanResult.frequency));
        } else {
            ssidFrequencyText.setText("");
        }
        AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(SECOND_TIP));
        mTopBarView.setTitle(R.string.add_dev_second_step);
        secondNextTipButton.setText(R.string.add_dev_connect_wifi);
    }

    /**
     * 跳转装配界面
     */
    private void jumpConfigThirdLayout() {
        mTopBarView.setTitle(R.string.add_dev_third_step);
        String text = getResources().getString(R.string.wave_config_third_tips1);
        String redText = getResources().getString(R.string.wave_config_start_text);
        thirdTitleTips1.setText(new StringFormatUtil(this, text, redText, R.color.red)
                .fillColor().getResult());
        thirdTitleTips2.setText(R.string.wave_config_third_tips2);
        // The next button stays disabled until handleWaveConfigResult enables it after a send.
        thirdNextTipButton.setEnabled(false);
        editTextWifiPwd.clearFocus();
        // The password is captured when the third page opens; startWaveConfig and startElian use
        // this value.
        wifiPwd = editTextWifiPwd.getText().toString();
        AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(2));
    }

    /**
     * 开启搜索
     */
    private void startSearch() {
        // Resets both the searching page and the result page to their in-progress state with a
        // count of 0.
        ll_searching_layout.setVisibility(View.VISIBLE);
        ll_search_nothing.setVisibility(View.GONE);
        lastTitleTips1.setText(R.string.wave_config_last_tips1);
        resultTitleTips1.setText(R.string.wave_config_search_tips1);
        resultTitleTips1.setVisibility(View.GONE);
        resultTitleTips2.setVisibility(View.VISIBLE);
        lastTimeText.setVisibility(View.VISIBLE);
        lastTimeText.setText(MAX_TIMEOUT_SIZE / 1000 + "s");
        updateDeviceCount(0);
        // Any Elian send still running is stopped now; removing the delayed post first makes the
        // runnable run once, here.
        handler.removeCallbacks(stopElianRunnable);
        handler.post(stopElianRunnable);
        AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(LAST_TIP));
        isSearching = true;
        // The list is cleared before the LAN search starts so devices from an earlier search do
        // not block new replies as duplicates.
        mBroadcastDeviceList.clear();
        PlayUtil.searchLanDev();
        // Starting the timer again restarts the 120 s countdown from the top.
        mc.start();
    }

    /**
     * 停止搜索
     */
    private void stopSearch() {
        // Switches the labels to their finished texts and shows the number of devices found on the
        // result page.
        lastTitleTips1.setText(R.string.wave_config_last_tips1_1);
        lastTitleTips2.setText(R.string.wave_config_last_tips2_1);
        String tips = getResources().getString(R.string.wave_config_search_tips1_1,
                mBroadcastDeviceList.size());
        resultTitleTips1.setText(tips);
        resultTitleTips1.setVisibility(View.VISIBLE);
        resultTitleTips2.setVisibility(View.GONE);
        lastTimeText.setVisibility(View.GONE);
        isSearching = false;
        mc.cancel();
        searchDevicesView.setSearching(false);
        AudioUtil.getInstance().stop();
        // An empty search swaps the result page to the nothing-found layout; startSearch swaps it
        // back.
        if (mBroadcastDeviceList.size() == 0) {
            ll_searching_layout.setVisibility(View.GONE);
            ll_search_nothing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转到成功添加界面
     */
    private void jumpConfigSuccess() {
        // The success view is not in waveConfigLayoutArray, so it is shown directly instead of
        // through showTip.
        currentIndex = RESULT_TIP;
        View view = findViewById(R.id.wave_config_search_special);
        TextView guidTv = (TextView) view.findViewById(R.id.tv_guid);
        guidTv.setText(mSpecialGuid);
        Button lookup = (Button) view.findViewById(R.id.btn_result);
        // btn_result posts a ComponentEvent carrying mSpecialGuid and closes the activity.
        lookup.setOnClickListener(this);
        View lastView = currentView;
        currentView = view;
        if (lastView != null) {
            lastView.setVisibility(View.GONE);
        }
        currentView.setVisibility(View.VISIBLE);
    }

    /**
     * 开始发送声波
     */
    private synchronized void startWaveConfig() {
        mRippleBackground.startRippleAnimation();
        sendWaveText.setVisibility(View.GONE);
        sendWaveImage.setImageResource(R.drawable.ic_send_wave_anim);
        // The wave image stays unclickable until handleWaveConfigResult restores it, so a second
        // send cannot start while one is running.
        sendWaveImage.setClickable(false);
        thirdTitleTips2.setVisibility(View.GONE);
        thirdTitleTips1.setText(R.string.add_dev_sending);
        thirdNextTipButton.setEnabled(false);
        tv_tips.setText(R.string.add_dev_sending);
        // The step sound is stopped and volume raised to maximum so the wave plays at full volume.
        AudioUtil.getInstance().stop();
        AudioUtil.getInstance().changeToMaxVolume();
        // The Elian send runs alongside the sound wave, and both carry the same SSID and password.
        startElian();
        // E.g. SSID "home" and password "12345678" give "home;12345678;".
        String params = String.format("%s;%s;", SSID, wifiPwd);
        SendWaveTask sendTask = new SendWaveTask();
        // The wave is sent on a background thread; the page returns to its idle state when message
        // 177 reaches handleWaveConfigResult, since onPostExecute does nothing.
        sendTask.execute(params);
    }

    /**
     * Runs either 120 s after startElian or at once from startSearch; once startElainFlag is
     * false, later runs do nothing.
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

    /**
     * 成功发送声波
     */
    private void handleWaveConfigResult() {
        // Undoes the sending state set by startWaveConfig and enables the next button so the user
        // can move to the search.
        MyLog.v(TAG, "handleWaveConfigResult");
        mRippleBackground.stopRippleAnimation();
        String text = getResources().getString(R.string.wave_config_third_tips1_1);
        String redText = getResources().getString(R.string.add_dev_send_received);
        thirdTitleTips1.setText(new StringFormatUtil(this, text, redText, R.color.red)
                .fillColor().getResult());
        thirdTitleTips2.setText(R.string.wave_config_third_tips2_1);
        thirdTitleTips2.setVisibility(View.VISIBLE);
        sendWaveImage.setClickable(true);
        sendWaveImage.setImageResource(R.drawable.selector_send_wave_icon);
        tv_tips.setText(R.string.wave_send_btn_text);
        sendWaveText.setVisibility(View.VISIBLE);
        thirdNextTipButton.setEnabled(true);
    }

    /**
     * Removes any pending stop, computes mAuthMode, and sends only when no send is active, then
     * schedules the stop after MAX_TIMEOUT_SIZE.
     */
    private void startElian() {
        handler.removeCallbacks(stopElianRunnable);
        setUpElianInfo();
        if (!startElainFlag) {
            MyLog.e(TAG, "startElian-启动智联路由配置");
            PlayUtil.sendElian(SSID, wifiPwd, mAuthMode);
            handler.postDelayed(stopElianRunnable, MAX_TIMEOUT_SIZE);
            startElainFlag = true;
        }
    }

    /**
     * Auth mode codes that setUpElianInfo stores in mAuthMode for sendElian.
     */
    private byte AuthModeOpen = 0;

    private byte AuthModeShared = 1;

    private byte AuthModeAutoSwitch = 2;

    private byte AuthModeWPA = 3;

    private byte AuthModeWPAPSK = 4;

    private byte AuthModeWPANone = 5;

    private byte AuthModeWPA2 = 6;

    private byte AuthModeWPA2PSK = 7;

    private byte AuthModeWPA1WPA2 = 8;

    private byte AuthModeWPA1PSKWPA2PSK = 9;

    /**
     * Derives mAuthMode from substrings of the capabilities string; the EAP group runs last and
     * overrides the PSK group. E.g. "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives 9, and "[WPA2-EAP-CCMP]"
     * gives 6.
     */
    private void setUpElianInfo() {
        if (scanResult == null) {
            scanResult = wifiConfigManager.getCurrentScanResult();
        }
        // Without any scan result mAuthMode keeps its previous value.
        if (scanResult == null) {
            return;
        }
        boolean WpaPsk = scanResult.capabilities.contains("WPA-PSK");
        boolean Wpa2Psk = scanResult.capabilities.contains("WPA2-PSK");
        boolean Wpa = scanResult.capabilities.contains("WPA-EAP");
        boolean Wpa2 = scanResult.capabilities.contains("WPA2-EAP");
        // WEP sets 0, which either PSK or EAP match below still overwrites.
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

    /**
     * 搜索结果更新
     * 
     * @param json
     */
    private void handleSearchResult(String json) {
        MyLog.v(TAG, "broadcast result json:" + json);
        // Replies count only while the searching or result page is shown and a search is running.
        if (currentIndex != LAST_TIP && currentIndex != RESULT_TIP) {
            MyLog.e(TAG, "not in last page, return.");
            return;
        }
        if (!isSearching) {
            MyLog.e(TAG, "stop search, return.");
            return;
        }
        JSONObject object = JSON.parseObject(json);
        int timeOut = object.getIntValue("timeout");
        // A timeout reply re-issues the LAN search, so replies keep coming until the timer ends or
        // the search is stopped.
        if (timeOut == TIME_OUT) {
            PlayUtil.searchLanDev();
        } else if (timeOut == TIME_OK) {
            String gid = object.getString("gid").toUpperCase();
            int no = object.getIntValue("no");
            // Replies with number 0 or gid "C" are dropped.
            if (no == 0 || gid.equalsIgnoreCase("C")) {
                MyLog.e(TAG, "no equals 0 or cat device, return.");
                return;
            }
            // E.g. gid "ab" and no 123 give guid "AB123", which must pass RegularUtil.checkYSTNum.
            final String guid = gid + no;
            if (!RegularUtil.checkYSTNum(guid)) {
                MyLog.e(TAG, "guid illegal, return.");
                return;
            }
            // A device already found in this search is dropped.
            boolean isExist = DeviceUtil.isExist(guid, mBroadcastDeviceList);
            if (isExist) {
                MyLog.e(TAG, "has exist in broadcast list, return.");
                return;
            }
            String ip = object.getString("ip");
            int port = object.getIntValue("port");
            // A reply without ip or with port 0 is dropped.
            if (TextUtils.isEmpty(ip) || port == 0) {
                MyLog.e(TAG, "ip is empty or port equals 0, return.");
                return;
            }
            // Only replies with netmod 1 go on.
            if (1 != object.getIntValue("netmod")) {
                MyLog.e(TAG, "netmod not equals 0, return.");
                return;
            }
            final Device hasExistDev = DeviceUtil.getDeviceByFullNo(guid);
            // A device already in the saved list with link mode 0 gets the new ip and port; it
            // reaches the result list only if private.
            if (hasExistDev != null && hasExistDev.getLinkMode() == 0) {
                hasExistDev.setIp(ip);
                hasExistDev.setPort(port);
            }
            boolean isPrivate = false;
            String privateinfo = object.getString("privateinfo");
            if (!TextUtils.isEmpty(privateinfo)) {
                HashMap<String, String> map = CommonUtil.filterSpecialMsg(privateinfo);
                if (map != null && map.containsKey("timer_count")) {
                    // A positive timer_count marks a private device: the search is stopped on the
                    // UI thread and its guid kept for the success page.
                    int time = Integer.parseInt(map.get("timer_count"));
                    if (time > 0) {
                        MyLog.v(TAG, "has searched private device.");
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                stopSearch();
                            }
                        });
                        isPrivate = true;
                        mSpecialGuid = guid;
                    }
                }
            }
            // Only private devices and devices not yet saved are built; a saved non-private device
            // ends here.
            if (isPrivate || hasExistDev == null) {
                final Device device = new Device();
                device.setGuid(guid);
                // New devices get user "admin", an empty password and the guid as nickname.
                device.setUser("admin");
                device.setPwd("");
                device.setNickname(guid);
                int channel = 1;
                if (!isPrivate) {
                    // Channel count: guid starting with "X" gives 1; otherwise the reply's
                    // "count", or 4 when it is 0 or less. Private devices keep 1.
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
                device.setIp(ip);
                device.setPort(port);
                device.setOnline(true);
                device.setOnlineStateLan(1);
                // The device is added on the notifying thread; the count label and adapter are
                // updated afterwards on the UI thread.
                mBroadcastDeviceList.add(device);
                if (isPrivate) {
                    MyLog.v(TAG, "private device:" + guid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A private device already in the saved list only shows a conflict
                            // toast; otherwise it is added.
                            doPrivateDevice(device, hasExistDev != null);
                        }
                    });
                } else {
                    MyLog.v(TAG, "not private device:" + guid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDeviceCount(mBroadcastDeviceList.size());
                            waveSearchAdapter.setDeviceList(mBroadcastDeviceList);
                        }
                    });
                }
            } else {
                MyLog.e(TAG, "is not private device and has exist in device list, return.");
            }

        }
    }

    private void doPrivateDevice(Device device, boolean isExist) {
        if (isExist) {
            ToastUtil.show(this, R.string.adddevice_conflict);
        } else {
            addSpecialDevice(device);
        }
    }

    /**
     * 搜索超时处理
     */
    private void handleSearchTimeOut() {
        // A timeout ends the search exactly like a manual stop; the branches below only log
        // whether anything was found.
        stopSearch();
        if (mBroadcastDeviceList.size() == 0) {
            MyLog.e(TAG, "search finish, no device.");
        } else {
            MyLog.v(TAG, "search finish, has device.");
        }

    }

    /**
     * Language 1 picks the ZH list, 3 the ZHTW list, and anything else English; e.g. step 3 with
     * language 2 gives "waveconfig/searching_new.mp3".
     */
    private String getAudioFilePath(int step) {
        int localLan = ConfigUtil.getLanguage();
        String file = "";
        if (1 == localLan) {
            file = waveDir + stepSoundZH[step];
        } else if (3 == localLan) {
            file = waveDir + stepSoundZHTW[step];
        } else {
            file = waveDir + stepSoundEN[step];

        }
        return file;
    }

    /**
     * Carries the blocking wave send; it returns null and onPostExecute is empty, so no result
     * flows back through the task.
     */
    private class SendWaveTask extends AsyncTask<String, String, Integer> {

        @Override
        protected void onPostExecute(Integer result) {
        }

        @Override
        protected Integer doInBackground(String... params) {
            // params[0] is the "SSID;pwd;" string built in startWaveConfig.
            PlayUtil.sendSoundWave(params[0], 3);
            return null;
        }
    }

    /**
     * Each tick shows the whole seconds left on both pages, e.g. 45300 ms left shows 45; onFinish
     * ends the search through handleSearchTimeOut.
     */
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
            lastTimeText.setText(getResources().getString(R.string.search_time_s,
                    millisUntilFinished / 1000));
            resultTime.setText(getResources().getString(R.string.search_time,
                    millisUntilFinished / 1000));
        }
    }

    @Override
    public void onClick(View v) {
        // step_btn3 advances twice: 2 to 3 starts the search, then 3 to 4 shows the result list
        // with oldIndex 3 while the search runs. waveconfig_second_next_tip also opens the demo
        // dialog.
        switch (v.getId()) {
        case R.id.waveconfig_next_tip:
            nextTip(1);
            break;
        case R.id.dialog_cancle_img:
            initDialog.dismiss();
            break;
        case R.id.btn_result:
            ComponentEvent event = new ComponentEvent(0);
            event.setAttachment(mSpecialGuid);
            event.setName("JVAddDeviceActivity");
            EventBus.getDefault().post(event);
            finish();
            break;
        case R.id.left_btn:
            onBackPressed();
            break;
        case R.id.btn_look_devices:
            nextTip(1);
            break;
        case R.id.btn_research:
            startSearch();
            break;
        case R.id.waveconfig_second_next_tip:
            nextTip(1);
            initSummaryDialog();
            break;
        case R.id.waveconfig_third_next_tip:
            nextTip(1);
            break;
        case R.id.press_sendwave:
            startWaveConfig();
            break;
        case R.id.showdemo:
            initSummaryDialog();
            break;
        case R.id.step_btn3:
            nextTip(1);
            nextTip(1);
            break;
        default:
            break;
        }
    }

    /**
     * Builds a new dialog on every call, with its cancel image wired back to onClick for
     * dismissal.
     */
    private void initSummaryDialog() {
        initDialog = new Dialog(this, R.style.mydialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_wave,
                null);
        dialog_cancle_img = (ImageView) view
                .findViewById(R.id.dialog_cancle_img);
        dialog_cancle_img.setOnClickListener(this);
        initDialog.setContentView(view);
        initDialog.show();
    }

    private View.OnFocusChangeListener mFocusChangeListenerImpl = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The keyboard is hidden only when focus is lost.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!hasFocus) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    };

    /**
     * Guest users get the device added locally with a channel list built here; everyone else adds
     * it through JacJni, and the local add happens in processOriginData.
     */
    private void addSpecialDevice(final Device device) {
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            createDialog(R.string.dialog_add, true);

            MyList<Channel> channelList = new MyList<Channel>();

            // Channel i gets index i, number i+1 and name guid_(i+1), e.g. "AB123" with one
            // channel gives "AB123_1".
            for (int i = 0; i < device.getChannel(); i++) {
                Channel channelObj = new Channel(device, i, i + 1, false, false,
                        device.getGuid() + "_" + (i + 1));
                channelList.add(channelObj);
            }
            device.setChannelList(channelList);
            boolean isAddSuccess = DeviceUtil.addDevice_visitor(
                    "JVAddWifiDeviceAcitivity", device);
            // On success the device event is posted and the success page shown; on failure only an
            // error toast appears.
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
            JacJni.getInstance().addDevice(device.getGuid(), device.getUser(),
                    device.getPwd(), device.getChannel(), device.getNickname(),
                    new ResponseExtendListener() {
                        @Override
                        public void onStart() {
                            createDialog(R.string.dialog_add, true);
                        }

                        @Override
                        public String processOriginData(String result,
                                boolean isCache) {

                            // The local add is done while processing the raw response, which is
                            // returned unchanged.
                            DeviceUtil.addDevice(
                                    "JVAddWifiDeviceAcitivity", device);

                            return result;
                        }

                        @Override
                        public void onSuccess(String response, boolean isCache) {
                            dismissDialog();
                            ToastUtil.show(JVAddWifiDeviceAcitivity.this,
                                    R.string.add_dev_success);
                            DeviceEvent event = new DeviceEvent(0);
                            event.setDeviceNo(device.getGuid());
                            EventBus.getDefault().post(event);
                            jumpConfigSuccess();
                        }

                        @Override
                        public void onError(int errorNo, String strMsg) {
                            dismissDialog();
                            ToastUtil.show(JVAddWifiDeviceAcitivity.this,
                                    strMsg);
                        }
                    });
        }
    }
}
