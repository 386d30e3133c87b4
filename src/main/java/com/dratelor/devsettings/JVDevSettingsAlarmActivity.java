/*
 * Shows and changes the alarm settings of one device connection as a six-row list built from a
 * string array and a parallel tag array. initSettings builds the rows and sends two status queries
 * through Jni. Replies come back in onHandler, where the JSON flag picks a refresh method that
 * parses the "msg" text into a map, updates row switches, values and visibility, and closes the
 * progress dialog. List taps and EventBus events send a toggled or chosen value, then query again
 * so the rows follow what the device reports. Delayed handler messages close the dialog when no
 * reply arrives, and startQuery links the third-party query to the reply that opens its list.
 */
package com.dratelor.devsettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.bean.DevSettingEvent;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备设置、报警相关设置
 */
public class JVDevSettingsAlarmActivity extends DevSettingsBaseActivity implements AdapterView.OnItemClickListener {

    private TopBarLayout topBarLayout;
    private DevSettingsAdapter mAdapter;
    private ArrayList<DevConfig> optionsList;
    private ListView listView;
    private String mName;
    private int type;
    //选项的名称和标签
    private String[] mTitles, mTags;
    /**
     * itemType is read with the same index as mTitles, so it needs at least as many entries as the
     * string array has titles.
     */
    private int[] itemType, leftImgResID;
    /**
     * Holds the last reported push switch: 0 is off and any other parsed value is on. It is 2 when
     * the device omits the key. Toggling sends (status + 1) % 2, so 0 sends 1, 1 sends 0 and 2
     * sends 1.
     */
    private int alarmPushStatus = 0;
    private int moveCheckStatus = 0;
    /**
     * moveSensitive is the last sensitivity parsed from the device. moveSensitiveTemp follows the
     * SeekBar while the dialog is open, but the save button reads the SeekBar itself.
     */
    private int moveSensitive = 0;
    private int moveSensitiveTemp = 0;
    private int alarmSoundStatus = 0;
    private String devFullNo, mGuardTime;
    private int connectIndex;
    /**
     * Separate from the base class handler; it only carries the timeout messages 18, 20 and 80
     * handled in MineHandler.
     */
    private MineHandler mineHandler = new MineHandler();
    //是否正在查询第三方报警设备
    private boolean startQuery = false;

    /**
     * Used as the SeekBar maximum in the sensitivity dialog.
     */
    public static final int DEFAULT_ALARM_MOVE_SENSITIVE = 100;
    /**
     * Request code for the guard time screen, matched in onActivityResult.
     */
    public static final int SET_ALARM_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and removal in onDestroy bound the time handleEventBus can receive
        // events to the activity's life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initSettings() {
        mName = getIntent().getStringExtra("name");
        // The connection index is stored both in the base class field mIndex and locally, and
        // every Jni call here uses it.
        mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
        devFullNo = getIntent().getStringExtra("devFullNo");
        type = getIntent().getIntExtra("type", 0);
        mTitles = getResources().getStringArray(R.array.array_devset_alarm);
        itemType = new int[] {2, 1, 1, 2, 1, 2};
        // Tags are in the same order as the titles, so a row's position in optionsList equals its
        // tag index unless rows are added elsewhere.
        mTags = new String[] {"alarm_guardtime", "alarm_pushswitch", "alarm_moveswitch", "alarm_movesensor",
                "alarm_soundswitch", "alarm_third"};

        optionsList = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            DevConfig config = new DevConfig();
            config.setTitlePara(mTitles[i]);
            config.setItemType(itemType[i]);
            config.setEnable(true);
            config.setTag(mTags[i]);
            /**
             * 如果设备为其它厂商，隐藏（设置：报警时间段、报警推送开关、声音开关）
             */
            if (!JVDevSettingsMainActivity.isMixed && (i == 0 || i == 1 || i == 4)) {
                config.setHide(true);
            }
            if (i == 5) {
                if (type != 2) {
                }
            }
            optionsList.add(config);
        }
        mAdapter = new DevSettingsAdapter(this, optionsList);
        // The dialog stays up until a refresh method or the 98 timeout below dismisses it.
        createDialog("", false);
        requestAlarmStatus();
        requestSensitive();
        // If neither status reply arrives within ten seconds, message 98 closes the dialog;
        // item5OnClick removes this message so it cannot close the query dialog.
        handler.sendEmptyMessageDelayed(98, 10 * 1000);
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
            case R.id.left_btn: {
                finish();
            }
            break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        Log.e(getLocalClassName(),
                "onHandler: what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = " + obj);
        switch (what) {
            case 98: {
                dismissDialog();
            }
            break;

            // Message 165 with arg2 81 carries a reply to the byte-81 requests sent in this class;
            // the "flag" field says which request it answers.
            case 165: {
                switch (arg2) {
                    case 81: {
                        // obj is expected to hold JSON text; an empty object is reported as a
                        // device error and the dialog is closed.
                        JSONObject json = JSONObject.parseObject(obj.toString());
                        if (null == json || json.isEmpty()) {
                            ToastUtil.show(JVDevSettingsAlarmActivity.this, getString(R.string.devset_dev_return_error));
                            dismissDialog();
                            break;
                        }
                        switch (json.getInteger("flag")) {
                            case 0x11: {
                                //获取移动侦测信息
                                try {
                                    refreshSensitiveStatus(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.show(JVDevSettingsAlarmActivity.this,
                                            getString(R.string.devset_dev_return_error));
                                }

                            }
                            break;
                            case 0x03: {
                                //获取报警推送信息
                                try {
                                    refreshAlarmStatus(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.show(JVDevSettingsAlarmActivity.this,
                                            getString(R.string.devset_dev_return_error));
                                }
                            }
                            break;
                            case 0x12: {
                                //移动侦测返回设置成功与否
                                try {
                                    refreshSensitiveSuccess(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dismissDialog();
                                }
                                // startQuery is set only by item5OnClick, so a 0x12 reply during a
                                // pending query counts as its answer. It clears the query, closes
                                // the dialog, cancels the 18 timeout and opens the third-party list.
                                if (startQuery) {
                                    startQuery = false;
                                    dismissDialog();
                                    mineHandler.removeMessages(18);
                                    JumpAlarmThirdUi();
                                }

                            }
                            break;
                            default: {

                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;
        }
        // The base class gets every message after this class has handled it, including 98 and 165.
        super.onHandler(what, arg1, arg2, obj);
    }

    class MineHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            String strDescString = "";// 提示语
            switch (msg.what) {
                case 18:
                    // Clearing the flag on timeout keeps a late 0x12 reply from opening the
                    // third-party list.
                    startQuery = false;
                    strDescString = getResources().getString(R.string.str_alarm_binddev_timeout);
                    break;
                case 20:
                    strDescString = getResources().getString(R.string.str_setdev_params_timeout);
                    break;
                case 80:
                    strDescString = getResources().getString(R.string.str_alarm_wait_textresp_timeout);
                    break;
                default:
                    break;
            }
            dismissDialog();
            showTextToast(strDescString);
        }
    }

    /**
     * 获取设备报警状态（包括推送开关和移动侦测开关）
     */
    private void requestAlarmStatus() {
        // The reply to this query is handled under flag 0x03 in onHandler.
        Jni.sendTextData(connectIndex, (byte) 81, 8, 3);
    }

    /**
     * 获取移动侦测灵敏度
     */
    private void requestSensitive() {
        // The reply to this query is handled under flag 0x11 in onHandler.
        Jni.sendString(connectIndex, (byte) 81, true, 6, 3, null);
    }

    /**
     * 刷新报警推送信息和报警时间段
     *
     * @param json
     */
    private void refreshAlarmStatus(JSONObject json) {
        String msg = json.getString("msg");

        if (TextUtils.isEmpty(msg)) {
            dismissDialog();
            return;
        }
        // Missing keys are handled one by one below: each absent key hides its row instead of
        // failing.
        HashMap<String, String> infosMap = PlayUtil.genMsgMap(msg);
        if (infosMap.containsKey("alarmTime0")) {
            mGuardTime = infosMap.get("alarmTime0");
            // Two full-day forms are recognised and shown as the label text; any other range, for
            // example "08:00-18:00", is shown as it stands.
            if (mGuardTime.equals("00:00:00-23:59:59") || mGuardTime.equals("00:00-23:59")) {
                optionsList.get(getIdByTag(mTags[0])).setRightValue(getString(R.string.devset_alarm_guardtime));
            } else {
                optionsList.get(getIdByTag(mTags[0])).setRightValue(mGuardTime);
            }
        } else {
            // When the device sends no time range on a mixed device, a full day is assumed, so the
            // guard time screen still receives a value.
            if (JVDevSettingsMainActivity.isMixed) {
                mGuardTime = "00:00:00-23:59:59";
                optionsList.get(getIdByTag(mTags[0])).setRightValue(getString(R.string.devset_alarm_guardtime));
            } else {
                optionsList.get(getPositionByTag(mTags[0])).setHide(true);
            }
        }
        if (infosMap.containsKey("bAlarmEnable")) {
            alarmPushStatus = Integer.parseInt(infosMap.get("bAlarmEnable"));
            // Turning push off also switches the motion row off. When push is on, sensitivity is
            // requested again so refreshSensitiveStatus can recompute the motion rows against the
            // new alarmPushStatus.
            if (alarmPushStatus == 0) {
                optionsList.get(getPositionByTag(mTags[1])).setSwitchOn(false);
                optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(false);
            } else {
                optionsList.get(getPositionByTag(mTags[1])).setSwitchOn(true);
                requestSensitive();
            }
        } else {
            alarmPushStatus = 2;
            optionsList.get(getPositionByTag(mTags[1])).setHide(true);
        }
        if (infosMap.containsKey("bAlarmSound")) {
            alarmSoundStatus = Integer.parseInt(infosMap.get("bAlarmSound"));
            if (alarmSoundStatus == 0) {
                optionsList.get(getPositionByTag(mTags[4])).setSwitchOn(false);
            } else {
                optionsList.get(getPositionByTag(mTags[4])).setSwitchOn(true);
            }
        } else {
            optionsList.get(getPositionByTag(mTags[4])).setHide(true);
        }
        // The adapter is refreshed once, after every row has been updated from this reply.
        mAdapter.notifyDataSetChanged(optionsList);
        dismissDialog();
    }

    /**
     * 刷新移动侦测灵敏度和移动侦测开关状态
     *
     * @param json
     */
    private void refreshSensitiveStatus(JSONObject json) {
        String msg = json.getString("msg");

        if (TextUtils.isEmpty(msg)) {
            mAdapter.notifyDataSetChanged(optionsList);
            dismissDialog();
            return;
        }
        HashMap<String, String> infosMap = PlayUtil.genMsgMap(msg);
        // This depends on alarmPushStatus from the earlier alarm reply. If the sensitivity reply
        // arrives first, the initial value 0 disables the motion rows until the re-request in
        // refreshAlarmStatus refreshes them.
        if (infosMap.containsKey("bMDEnable")) {
            moveCheckStatus = Integer.parseInt(infosMap.get("bMDEnable"));
            if (moveCheckStatus == 0) {
                optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(false);
            } else {
                optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(true);
            }
            // With push off, motion detection is shown as off and greyed, and the sensitivity row
            // is disabled whatever the device reports.
            if (alarmPushStatus == 0) {
                optionsList.get(getPositionByTag(mTags[2])).setEnable(false);
                optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(false);
                optionsList.get(getPositionByTag(mTags[3])).setEnable(false);
            } else {
                optionsList.get(getPositionByTag(mTags[2])).setEnable(true);
            }
        } else {
            optionsList.get(getPositionByTag(mTags[2])).setHide(true);
        }
        if (infosMap.containsKey("nMDSensitivity")) {
            moveSensitive = Integer.parseInt(infosMap.get("nMDSensitivity"));
            // The dialog copy is reset to the device value, so a later dialog starts from what the
            // device reports.
            moveSensitiveTemp = moveSensitive;
            // Example: bMDEnable=1 with push 1 enables the sensitivity row; if either value is 0,
            // the row stays disabled but still shows the number.
            if (moveCheckStatus == 0 || alarmPushStatus == 0) {
                optionsList.get(getPositionByTag(mTags[3])).setEnable(false);
            } else {
                optionsList.get(getPositionByTag(mTags[3])).setEnable(true);
            }
            optionsList.get(getPositionByTag(mTags[3])).setRightValue(moveSensitive + "");
        } else {
            optionsList.get(getPositionByTag(mTags[3])).setHide(true);
        }
        mAdapter.notifyDataSetChanged(optionsList);
        dismissDialog();
    }

    private void refreshSensitiveSuccess(JSONObject json) {
        String msg = json.getString("msg");

        if (TextUtils.isEmpty(msg)) {
            mAdapter.notifyDataSetChanged(optionsList);
            dismissDialog();
            return;
        }
        HashMap<String, String> infosMap = PlayUtil.genMsgMap(msg);
        // Only replies whose extend_type is 2 update row 3. Other replies leave the dialog open
        // until a later reply or a timeout closes it.
        if (Integer.parseInt(infosMap.get("extend_type")) == 2) {
            optionsList.get(3).setRightValue(moveSensitive + "");
            mAdapter.notifyDataSetChanged(optionsList);
            dismissDialog();
        }
    }

    /**
     * Runs on the main thread, so it may touch the list and dialogs. Tags 0, 1, 2 and 5 map to the
     * push, motion, sound and third-party actions; guard time and sensitivity are reached only
     * through list taps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(DevSettingEvent event) {
        Log.e("handleEventBus", event.getEventTag() + "");
        switch (event.getEventTag()) {
            case 0: // 报警推送开关
                item1OnClick();
                break;
            case 1: // 移动侦测开关
                item2OnClick();
                break;
            case 2: // 报警声音
                item4OnClick();
                break;
            case 5: // 第三方报警设备
                item5OnClick();
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabled rows, such as the sensitivity row when push or motion detection is off, ignore
        // taps.
        DevConfig config = (DevConfig) mAdapter.getDevList().get(position);
        if (config.isEnable()) {
            dispatchOnclick(config.getTag(), position);
        }
    }

    /**
     * 根据tag分别处理点击事件
     *
     * @param tag
     */
    private void dispatchOnclick(String tag, int position) {
        // Only indices 0, 3 and 5 respond to a row tap; the switch rows change through EventBus
        // events instead.
        switch (getIdByTag(tag)) {
            case 0: //报警时间段
                item0OnClick();
                break;
            case 3: //移动侦测灵敏度
                item3OnClick(position);
                break;
            case 5: //第三方报警设备
                item5OnClick();
                break;
            default:
                break;
        }
    }


    /**
     * 布防时间
     */
    private void item0OnClick() {
        Intent guardIntent = new Intent();
        guardIntent.setClass(JVDevSettingsAlarmActivity.this, JVDevSettingsAlarmTimeActivity.class);
        guardIntent.putExtra("name", mTitles[0]);
        guardIntent.putExtra("connectIndex", connectIndex);
        // mGuardTime is null if no alarm reply has arrived yet.
        guardIntent.putExtra("time", mGuardTime);
        startActivityForResult(guardIntent, SET_ALARM_TIME);
    }

    /**
     * 报警推送开关
     */
    private void item1OnClick() {
        // The toggled value is sent first, then both statuses are queried again so the switches
        // show the device state rather than an assumed one.
        Jni.sendString(connectIndex, (byte) 81, true, 7, 0x02,
                String.format("bAlarmEnable=%d;", (alarmPushStatus + 1) % 2));
        createDialog("", true);
        requestAlarmStatus();
        requestSensitive();
    }

    /**
     * 移动侦测开关
     */
    private void item2OnClick() {
        Jni.sendString(connectIndex, (byte) 81, true, 6,
                2, String.format("bMDEnable=%d;", (moveCheckStatus + 1) % 2));
        createDialog("", true);
        requestAlarmStatus();
        requestSensitive();
    }

    /**
     * 移动侦测灵敏度
     *
     * @param position
     */
    private void item3OnClick(int position) {
        // Resetting the copy keeps a value from a cancelled dialog out of the next one.
        moveSensitiveTemp = moveSensitive;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_devset_alarm_sensitive, null);
        final SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.devset_sensity_seek);
        final TextView textView = (TextView) contentView.findViewById(R.id.devset_sensity_progress);
        seekBar.setProgress(moveSensitive);
        textView.setText(moveSensitive + "");
        // The progress is set before the maximum. SeekBar's default maximum is already 100, so a
        // value up to 100 is not clamped.
        seekBar.setMax(DEFAULT_ALARM_MOVE_SENSITIVE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                moveSensitiveTemp = progress;
                textView.setText(progress + "");
            }

        });
        builder.setTitle(mAdapter.getItem(position).getTitlePara()).setContentView(contentView)
                .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击确定时再修改数据，点击取消不进行修改
                        String param = String.format("nMDSensitivity=%d;", seekBar.getProgress());
                        Jni.sendString(connectIndex, (byte) 81, true, 6,
                                2, param);
                        requestSensitive();
                        createDialog("", true);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 报警声音
     */
    private void item4OnClick() {
        // Only the alarm status is queried again, because the sound switch is read from that reply
        // alone.
        Jni.sendString(connectIndex, (byte) 81, true, 7, 0x02,
                String.format("bAlarmSound=%d;", (alarmSoundStatus + 1) % 2));
        createDialog("", true);
        requestAlarmStatus();
    }

    /**
     * 查询第三方报警设备
     */
    private void item5OnClick() {
        // The flag makes the next 0x12 reply open the third-party list instead of only refreshing
        // sensitivity.
        startQuery = true;
        PlayUtil.queryThirdAlarmDevice(connectIndex);

        // Removing 98 stops the initial ten-second timeout from closing this dialog. Resetting 18
        // before re-arming it leaves one timeout per query even after repeated taps.
        handler.removeMessages(98);
        mineHandler.removeMessages(18);
        createDialog("", false);
        mineHandler.sendEmptyMessageDelayed(18, 10 * 1000);
    }

    /**
     * 启动第三方设备列表Activity
     */
    private void JumpAlarmThirdUi() {

        Intent thirdIntent = new Intent();
        thirdIntent.setClass(this, JVDevSettingsAlarmThirdActivity.class);
        thirdIntent.putExtra("title", mTitles[5]);
        thirdIntent.putExtra("connectIndex", connectIndex);
        thirdIntent.putExtra("devFullNo", devFullNo);
        startActivityForResult(thirdIntent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the guard time screen changes the list. A null "time" extra
        // leaves row 0 as it was; otherwise the full-day value shows the label and any other value
        // is shown as returned.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SET_ALARM_TIME:
                        mGuardTime = data.getStringExtra("time");
                        if (mGuardTime != null) {
                            if (mGuardTime.equals("00:00:00-23:59:59")) {
                                optionsList.get(0).setRightValue(getString(R.string.devset_alarm_guardtime));
                            } else {
                                optionsList.get(0).setRightValue(mGuardTime);
                            }
                            mAdapter.notifyDataSetChanged(optionsList);
                        }
                        break;

                    default:
                        break;
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据tag获取序号
     *
     * @param tag
     * @return
     */
    private int getIdByTag(String tag) {
        // Returns the index in mTags, or -1 if the tag is unknown; dispatchOnclick then falls to
        // its default case.
        for (int i = 0; i < mTags.length; i++) {
            if (mTags[i].equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据tag获取position
     *
     * @param tag
     * @return
     */
    private int getPositionByTag(String tag) {
        // Returns the row position in optionsList, or -1 if no row carries the tag; callers pass
        // the result straight to get.
        for (int i = 0; i < optionsList.size(); i++) {
            if (optionsList.get(i).getTag().equals(tag)) {
                return i;
            }
        }
        return -1;
    }
}
