/*
 * Lets the user view and edit a device's alarm guard period as a start row and an end row, or
 * switch it to all-day. initSettings builds the two rows from the "time" extra and prepares the
 * zero-padded wheel labels, and initUi binds them to the list, the switch and the save button.
 * Picking a time in the wheel dialog only edits a row; the save button or the all-day switch sends
 * the range with requestSetAlarmTime, which then asks the device to read it back. The reply
 * reaches onHandler, and refreshGuardTime redraws the rows from it and returns the stored time to
 * the caller. The shared field isAllDay decides whether the rows can be edited at each step.
 */
package com.dratelor.devsettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.ShSwitchView;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class JVDevSettingsAlarmTimeActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    private TopBarLayout topBarLayout;
    private LinearLayout mTop;
    private TextView mNet;
    private String mName;

    private ShSwitchView mDevsetZoneSwitch;
    private CheckBox mBox;
    private ArrayList<DevConfig> optionsList;
    private String[] mTitles;
    private String[] mTags;
    private int connectIndex;
    private int itemType[];
    private DevSettingsAdapter adapter;
    private boolean isAllDay;
    private String guardTime[];
    private Button posBtn;

    public String[] hourContent = null;
    public String[] minuteContent = null;

    private ListView listView;

    @Override
    protected void initSettings() {
        mName = getIntent().getStringExtra("name");
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        mIndex = connectIndex;
        // The "time" extra is "start-end", e.g. "08:00-18:00", which gives a start row of "08:00"
        // and an end row of "18:00". All-day is the device's "00:00:00-23:59:59".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("time"))) {
            isAllDay = getIntent().getStringExtra("time")
                    .equals("00:00:00-23:59:59");
            // Splitting on "-" gives the start at index 0 and the end at index 1, matching the row
            // order below; a value without "-" yields only a start.
            guardTime = getIntent().getStringExtra("time").split("-");
        }

        mTitles = getResources().getStringArray(R.array.array_alarm_time);
        // One item type per row; the loop below indexes this array with the same i as the title
        // array, so that array must not hold more than these two entries.
        itemType = new int[]{2, 2};
        mTags = new String[]{"alarm_guard_start", "alarm_guard_end"};
        optionsList = new ArrayList<DevConfig>();
        for (int i = 0; i < mTitles.length; i++) {
            DevConfig mConfig = new DevConfig();
            mConfig.setTitlePara(mTitles[i]);
            mConfig.setItemType(itemType[i]);
            // In all-day mode the rows are shown disabled, so the range can't be edited until the
            // switch is turned off.
            mConfig.setEnable(!isAllDay);
            // A row is left without a right value when the extra is missing or has fewer parts;
            // timePickerDialog then ignores clicks on it, and save does nothing while either row
            // is empty.
            if (null != guardTime && guardTime.length > i) {
                mConfig.setRightValue(guardTime[i]);
            }
            optionsList.add(mConfig);
        }
        adapter = new DevSettingsAdapter(this, optionsList);

        // Must run before any row is clicked, since timePickerDialog feeds hourContent and
        // minuteContent to the wheels.
        initTimerContent();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devset_zone_time);


        mNet = (TextView) findViewById(R.id.devset_zone_textview);
        mBox = (CheckBox) findViewById(R.id.devset_zone_checkbox);
        mDevsetZoneSwitch = (ShSwitchView) findViewById(R.id.switch_devset_zone);
        mDevsetZoneSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean on) {
                // Leaving all-day only unlocks the rows locally, and nothing is sent until save is
                // pressed with both times set. Entering all-day sends the full-day range right
                // away.
                if (isAllDay) {
                    mBox.setChecked(false);
                    mDevsetZoneSwitch.setOn(false);
                    for (int i = 0; i < mTitles.length; i++) {
                        optionsList.get(i).setEnable(true);
                    }
                    adapter.notifyDataSetChanged();
                    isAllDay = false;
                } else {
                    requestSetAlarmTime("00:00:00-23:59:59");
                }
            }
        });
        mTop = (LinearLayout) findViewById(R.id.devset_zone_top);
        mTop.setOnClickListener(this);
        mNet.setText(getString(R.string.devset_alarm_guardtime));
        // Both controls mirror isAllDay from the intent; refreshGuardTime keeps them in step with
        // later device replies.
        mBox.setChecked(isAllDay);
        mDevsetZoneSwitch.setOn(isAllDay);

        topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName,
                this);

        listView = (ListView) findViewById(R.id.devsettings_main_listview);

        posBtn = (Button) findViewById(R.id.deset_btn_pos);
        posBtn.setVisibility(View.VISIBLE);
        posBtn.setText(getString(R.string.save));
        posBtn.setOnClickListener(this);

        listView.setAdapter(adapter);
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
            case R.id.deset_btn_pos:
                // Save needs all-day off and both rows filled; for example, "08:30" and "17:45"
                // are sent as "08:30-17:45".
                if ((!isAllDay && !TextUtils.isEmpty(optionsList.get(0)
                        .getRightValue()))
                        && !TextUtils.isEmpty(optionsList.get(1).getRightValue())) {
                    String time = String.format("%s-%s", optionsList.get(0).getRightValue(), optionsList.get(1).getRightValue());
                    requestSetAlarmTime(time);
                }
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        Log.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = " + obj);
        switch (what) {
            // Replies where what is 165 and arg2 is 81 carry the guard-time JSON; only flag 3 is
            // handled, the same 81 and 3 that requestGuardTime sends.
            case 165:
                switch (arg2) {
                    // alarm guard time
                    case 81:
                        try {
                            JSONObject json = JSONObject.parseObject(obj
                                    .toString());
                            // An empty or null parse result closes the progress dialog and shows
                            // an error, rather than leaving the dialog open.
                            if (json == null || json.isEmpty()) {
                                ToastUtil.show(this,
                                        getString(R.string.devset_dev_return_error));
                                dismissDialog();
                                break;
                            }
                            switch (json.getInteger("flag")) {
                                case 3:
                                    refreshGuardTime(json);
                                    break;
                            }
                        } catch (Exception e) {
                            // Malformed JSON lands here and only closes the dialog, so the rows
                            // keep their previous values.
                            e.printStackTrace();
                            dismissDialog();
                        }
                        break;
                }
                break;
        }
        // The base class also receives every message, after this class has handled it.
        super.onHandler(what, arg1, arg2, obj);
    }

    private void requestGuardTime() {
        // The progress dialog stays up until refreshGuardTime or an error path in onHandler
        // dismisses it.
        createDialog("", true);
        Jni.sendTextData(connectIndex, (byte) 81, 8, 3);
    }

    private void requestSetAlarmTime(String time) {
        // The device takes a "key=value;" string, for example "alarmTime0=08:30-17:45;". The
        // read-back that follows makes the UI show what the device stored rather than what was
        // sent.
        Jni.sendString(connectIndex, (byte) 81, true, 7, 2, String.format("alarmTime0=%s;", time));
        requestGuardTime();
    }

    private void refreshGuardTime(JSONObject json) {
        String msg = json.getString("msg");
        String time = "";
        // With no message there is nothing to show: the dialog closes and no result is set for the
        // caller.
        if (TextUtils.isEmpty(msg)) {
            dismissDialog();
            return;
        } else {
            // alarmTime0 is the same key that requestSetAlarmTime writes.
            HashMap<String, String> map = PlayUtil.genMsgMap(msg);
            time = map.get("alarmTime0");

            // If the key is absent or blank, the rows keep their old values, but the result below
            // is still set with that empty or null time.
            if (!TextUtils.isEmpty(time)) {
                if (time.equals("00:00:00-23:59:59")) {
                    isAllDay = true;
                } else {
                    isAllDay = false;
                }
                mBox.setChecked(isAllDay);
                mDevsetZoneSwitch.setOn(isAllDay);

                // For example, "08:30-17:45" sets the start row to "08:30" and the end row to
                // "17:45"; any row beyond the split parts keeps its old value and enabled state.
                String times[] = time.split("-");
                for (int i = 0; i < mTitles.length; i++) {
                    if (times.length > i) {
                        optionsList.get(i).setRightValue(times[i]);
                        optionsList.get(i).setEnable(!isAllDay);
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();

        // The caller receives the device's current range as the "time" extra, the same format this
        // activity reads when it starts.
        Intent result = new Intent();
        result.putExtra("time", time);
        setResult(RESULT_OK, result);
        dismissDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // In all-day mode the rows are locked, so clicks do nothing.
        if (!isAllDay) {
            timePickerDialog(pos);
        }
    }

    public void timePickerDialog(final int index) {
        String tempTime = optionsList.get(index).getRightValue();
        // The wheels are positioned from the current value, so a row with no value cannot be
        // edited.
        if (TextUtils.isEmpty(tempTime)) {
            return;
        }

        // For "08:30" this gives "08" and "30", and parseInt selects indexes 8 and 30, which hold
        // "08" and "30" because initTimerContent fills index i with i padded to two digits. A
        // trailing seconds part is ignored and is not kept on confirm.
        final String tempArray[] = tempTime.split(":");
        CustomDialog.Builder builder = new CustomDialog.Builder(
                JVDevSettingsAlarmTimeActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_devset_alarm_timepicker, null);
        final WheelView wva = (WheelView) layout.findViewById(R.id.hourwheel);

        wva.setAdapter(new StrericWheelAdapter(this.hourContent));
        wva.setCurrentItem(Integer.parseInt(tempArray[0]));

        wva.setInterpolator(new AnticipateOvershootInterpolator());
        wva.setLabel(getResources().getString(
                R.string.devset_timepicker_hour));
        wva.setCyclic(false);
        final WheelView wvb = (WheelView) layout
                .findViewById(R.id.minutewheel);
        wvb.setAdapter(new StrericWheelAdapter(this.minuteContent));
        wvb.setCurrentItem(Integer.parseInt(tempArray[1]));

        wvb.setInterpolator(new AnticipateOvershootInterpolator());
        wvb.setLabel(getResources().getString(
                R.string.devset_timepicker_minute));
        wvb.setCyclic(true);// 可循环滚动

        builder.setContentView(layout);

        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.sure,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm only rewrites the row as hour, colon, minute; for example, "09"
                        // and "05" give "09:05". Nothing reaches the device until save is pressed.
                        optionsList.get(index).setRightValue(
                                wva.getCurrentItemValue() + ":"
                                        + wvb.getCurrentItemValue());
                        dialog.dismiss();
                        adapter.notifyDataSetChanged();
                    }

                });
        builder.create().show();
    }

    /**
     * Fills the wheel labels with two-digit strings, hours 00 to 23 and minutes 00 to 59, so each
     * array index equals its numeric value.
     */
    protected void initTimerContent() {

        hourContent = new String[24];
        for (int i = 0; i < 24; i++) {
            hourContent[i] = String.format("%02d", i);

        }
        minuteContent = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteContent[i] = String.format("%02d", i);
        }


    }

}
