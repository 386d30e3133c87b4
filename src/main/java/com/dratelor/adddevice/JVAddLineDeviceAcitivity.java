/*
 * Screen for adding a single device by number, user name, password, optional nickname and channel
 * count. On start it fills the number from the "gid" extra and works out the channel count. Group
 * "H" and numbers starting with "X" are fixed at one channel. Other numbers get a LAN search on
 * Wi-Fi, with results arriving through onNotify and onHandler, or else a background native query
 * guarded by a five-second timeout task. mChannelCount and the volatile isFinish flag are shared
 * between these threads. The add button runs checkDeviceInfo, then checkChannelCount, which adds
 * at once, waits for the lookup, or asks for a count in a dialog. addDevice either stores the
 * device locally in guest mode or sends it through JacJni, then posts a ComponentEvent and closes.
 */
package com.dratelor.adddevice;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyList;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.SimpleTask;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.RequestHandler;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import org.greenrobot.eventbus.EventBus;

public class JVAddLineDeviceAcitivity extends BaseActivity {

    /**
     * Passed as the tag argument to DeviceUtil when the device is stored.
     */
    private final String TAG = JVAddLineDeviceAcitivity.class.getSimpleName();
    /**
     * These view fields are not private because the generated binder in the same package assigns
     * them directly.
     */
    @Bind(R.id.yst_num_edit)
    EditText numEdit;
    @Bind(R.id.yst_channelCount_edit)
    EditText et_channelCount;
    @Bind(R.id.yst_username_edit)
    EditText usernameEdit;
    @Bind(R.id.yst_nickname_edit)
    EditText nicknameEdit;
    @Bind(R.id.yst_password_edit)
    EditText pwdEdit;
    @Bind(R.id.add_device_btn)
    Button addBtn;
    @Bind(R.id.tv_warn)
    TextView mWarn;
    private TopBarLayout mTopBarView;
    private JacJni mJni;
    private String mGuid;
    /**
     * Zero or less means the count is not yet known. It is written by the LAN result, the native
     * query, the channel field at submit time and the channel dialog.
     */
    private int mChannelCount;
    private Device mDevice;
    /**
     * Set by the LAN result, the native query's finish and the timeout task, and read in a loop on
     * another thread in checkChannelCount. volatile makes those writes visible to that loop.
     */
    private volatile boolean isFinish;
    private CustomDialog mChannelDialog;

    @Override
    protected void initSettings() {
        mJni = JacJni.getInstance();
        mDevice = new Device();
        // May be null when the screen was opened without a number.
        mGuid = getIntent().getStringExtra("gid");
    }


    @Override
    protected void initUi() {
        setContentView(R.layout.activity_addline_device);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev, this);
        // Has to follow setContentView so the bound views already exist.
        ButterKnife.bind(this);
        usernameEdit.setText("admin");
        pwdEdit.setText("");

        addBtn.setOnClickListener(this);
        if (!TextUtils.isEmpty(mGuid)) {
            numEdit.setText(mGuid);
        }
        // H 组与 X 开头的设备固定为单通道
        if(!TextUtils.equals(CommonUtil.getGroup(mGuid), "H")){
            if(mGuid != null && mGuid.startsWith("X")){
                mChannelCount = 1;
                et_channelCount.setText("1");
                et_channelCount.setEnabled(false);
            }else {
                if(NetWorkUtil.isWifiAvailable()){
                    // Results from this search come back as message 168 through onNotify.
                    PlayUtil.searchAllLanDev();
                }else{
                    // Reads the number field, which at this point holds mGuid if one was passed
                    // in.
                    getChannelCountByJni();
                }
            }
        }else {
            mChannelCount = 1;
            et_channelCount.setText("1");
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        mChannelDialog = null;
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // 局域网搜索返回的通道数结果
            case 168: {
                // obj is JSON text, and a timeout of 0 means a device answered.
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                int timeout = jsonObject.getIntValue("timeout");
                if (timeout == 0) {
                    String gid = jsonObject.getString("gid");
                    // The device number is the gid followed by the no value, e.g. gid "AB" and no
                    // 7 give "AB7". Only a result whose number matches the typed number, ignoring
                    // case, is taken.
                    String number = gid + jsonObject.getIntValue("no");
                    if (number.equalsIgnoreCase(numEdit.getText().toString()
                            .trim())) {
                        mChannelCount = jsonObject.getIntValue("count");
                        isFinish = true;
                        mDevice.setIp(jsonObject.getString("ip"));
                        mDevice.setPort(jsonObject.getIntValue("port"));
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    // A timed-out search falls back to the native query unless a count has already
                    // been settled.
                    if (!isFinish) {//重试获取通道数
                        getChannelCountByJni();
                    }
                }
            }
            break;
            // 刷新通道数显示
            case 2: {
                // Non-positive counts leave whatever the user typed in place.
                if (mChannelCount > 0)
                    et_channelCount.setText(mChannelCount + "");
            }
            break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Re-posts every notification to the handler so onHandler runs on the handler's thread.
        handler.sendMessage(handler
                .obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_btn:
                checkDeviceInfo();
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }

    /**
     * Does no work itself; posted with a 5000 ms delay. If it runs without being canceled, it
     * marks the lookup finished so a waiting add stops waiting even with no count.
     */
    private SimpleTask mTimeoutTask = new SimpleTask() {
        @Override
        public void doInBackground() {

        }

        @Override
        public void onFinish(boolean canceled) {
            if (!canceled) {
                isFinish = true;
            }
        }
    };
    private SimpleTask mGetChannelCount = new SimpleTask() {
        @Override
        public void doInBackground() {
            // Overwrites mChannelCount with whatever the native call returns, including values
            // that are not positive.
            mChannelCount = Jni.getChannelCount(CommonUtil.getGroup(mGuid),
                    CommonUtil.getYST(mGuid), 2000);
        }

        @Override
        public void onFinish(boolean canceled) {
            // Marks the lookup finished whatever the result, refreshes the field, and cancels the
            // pending timeout.
            isFinish = true;
            handler.sendEmptyMessage(2);
            mTimeoutTask.cancel();
        }

    };

    private void getChannelCountByJni() {
        // Takes the current field text, upper-cased, so the query uses what is typed now.
        mGuid = numEdit.getText().toString().trim().toUpperCase();
        RequestHandler.execute(mGetChannelCount);// 启动SimpleTask
        // Both tasks are started together, and whichever ends first sets isFinish.
        SimpleTask.postDelay(mTimeoutTask, 5000);// 五秒后标记查询结束
    }

    private void checkDeviceInfo() {
        // Clears the previous warning so only the first failing check of this attempt is shown.
        hiddenWarn();
        String guid = numEdit.getText().toString().trim().toUpperCase();
        //验证通过后
        if (checkGuid(guid)) {
            String username = usernameEdit.getText().toString().trim();
            String nickname = nicknameEdit.getText().toString().trim();
            String password = pwdEdit.getText().toString().trim();
            String et_channelSum = et_channelCount.getText().toString().trim();

            if (username.isEmpty()) {//用户名长度至少1位
                showWarn(R.string.dev_username_empty);
            } else {

                // Checks run in order: channel text format, at most 64, user name format, password
                // format, then nickname. For example "65" is rejected, while "8" sets
                // mChannelCount to 8, so the field value replaces any looked-up count.
                if (RegularUtil.checkPortNum(et_channelSum)) {
                    if (Integer.parseInt(et_channelSum) > 64) {
                        showWarn(R.string.add_dev_channel_count_greater_than_64);
                    } else {
                        mChannelCount = Integer.parseInt(et_channelSum);
                        if (!RegularUtil.checkDeviceUsername(username)) {// 设备用户名格式校验
                            showWarn(R.string.device_user_format_error);
                        } else if (!RegularUtil.checkAddDevPwd(password)) {// 设备密码格式校验
                            showWarn(R.string.device_pass_format_error);
                        } else if (!"".equals(nickname) && !ConfigUtil.checkNickName(nickname)) {
                            showTextToast(getString(R.string.login_str_nike_name_order));
                        } else {

                            if (TextUtils.isEmpty(nickname)) {
                                nickname = guid;
                            }

                            // "X" numbers are always added with one channel, whatever was typed.
                            if (mChannelCount != 1 && guid.startsWith("X")) {
                                mChannelCount = 1;
                            }
                            checkChannelCount(guid, username, password, nickname);

                        }
                    }
                } else {
                    showWarn(R.string.add_dev_channel_illegal);
                }
            }
        }
    }

    /**
     * 验证guid
     *
     * @param guid
     * @return
     */
    private boolean checkGuid(String guid) {
        if (TextUtils.isEmpty(guid)) {
            showWarn(R.string.add_dev_yst_id_empty);
        } else {
            if (!RegularUtil.checkYSTNum(guid)) {// 设备号码格式匹配
                showWarn(R.string.add_dev_yst_id_error);
            } else {
                Device existDevice = DeviceUtil.getDeviceByFullNo(guid);
                if (existDevice != null) {
                    showWarn(R.string.add_dev_conflict);
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkChannelCount(final String guid, final String username, final String password,
                                   final String nickname) {
        // With a positive count the device is added at once. Otherwise a finished lookup with no
        // count opens the dialog, and an unfinished one is waited for in the background behind a
        // progress dialog.
        if (mChannelCount > 0) {
            addDevice(guid, username, password, nickname);
        } else {
            // 等待查询结果，最长5秒
            if (isFinish) {
                showChannelDialog(guid, username, password, nickname);
            } else {
                createDialog(R.string.dialog_add, true);
                RequestHandler.execute(new SimpleTask() {
                    @Override
                    public void doInBackground() {
                        // 空循环等待上一步操作完成
                        while (!isFinish) {
                            ;
                        }
                    }

                    @Override
                    public void onFinish(boolean canceled) {
                        dismissDialog();
                        // The lookup may have filled in a count while waiting; otherwise the user
                        // is asked for one.
                        if (mChannelCount > 0) {
                            addDevice(guid, username, password, nickname);
                        } else {
                            showChannelDialog(guid, username, password, nickname);
                        }
                    }
                });
            }
        }
    }

    private void addDevice(final String guid, String username, String password, final String nickname) {
        // In guest mode the device is built and stored locally and JacJni is never called, because
        // of the return below.
        boolean isFromGuest = MySharedPreference.getBoolean("isFromGuest", false);
        if (isFromGuest) {
            mDevice.setGuid(guid);
            mDevice.setUser(username);
            mDevice.setNickname(nickname);
            mDevice.setPwd(password);

            MyList<Channel> mChannelList = new MyList<Channel>();
            // Builds one channel per count, passing index i and number i+1. With guid "G" and a
            // count of 3 the names are G_1, G_2 and G_3.
            for (int i = 0; i < mChannelCount; i++) {
                Channel channelObj = new Channel(mDevice, i, (i + 1), false, false, guid + "_" + (i + 1));
                mChannelList.add(channelObj);
            }
            mDevice.setChannelList(mChannelList);

            boolean isAddSuccess = DeviceUtil.addDevice_visitor(TAG, mDevice);
            if (isAddSuccess) {
                dismissDialog();
                ToastUtil.show(JVAddLineDeviceAcitivity.this, R.string.add_dev_success);

                // Tells EventBus subscribers that the device with this number was added, then
                // closes the screen.
                ComponentEvent event = new ComponentEvent(0);
                event.setAttachment(guid);
                event.setName("JVAddDeviceActivity");
                EventBus.getDefault().post(event);

                JVAddLineDeviceAcitivity.this.finish();
            } else {
                dismissDialog();
                ToastUtil.show(JVAddLineDeviceAcitivity.this, R.string.add_dev_error);
            }
            return;
        }
        // mDevice may already carry the IP and port from a LAN result. processOriginData sets the
        // guid on it, stores it through DeviceUtil, and returns the data unchanged.
        mJni.addDevice(guid, username, password, mChannelCount,
                nickname, new ResponseExtendListener() {

                    @Override
                    public void onStart() {
                        createDialog(R.string.dialog_add, true);

                    }

                    @Override
                    public String processOriginData(String originData,
                                                    boolean isCache) {
                        mDevice.setGuid(guid);
                        DeviceUtil.addDevice(TAG, mDevice);
                        return originData;
                    }

                    @Override
                    public void onSuccess(String result, boolean isCache) {
                        dismissDialog();
                        ToastUtil.show(JVAddLineDeviceAcitivity.this,
                                R.string.add_dev_success);

                        ComponentEvent event = new ComponentEvent(0);
                        event.setAttachment(guid);
                        event.setName("JVAddDeviceActivity");
                        EventBus.getDefault().post(event);

                        JVAddLineDeviceAcitivity.this.finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dismissDialog();
                        ToastUtil.show(JVAddLineDeviceAcitivity.this, errorMsg);
                    }

                });
    }

    private void hiddenWarn() {
        // INVISIBLE keeps the label's space so the layout does not shift when warnings appear.
        mWarn.setVisibility(View.INVISIBLE);
    }

    private void showWarn(int strId) {
        mWarn.setText(strId);
        mWarn.setVisibility(View.VISIBLE);
    }

    private void showChannelDialog(final String guid, final String username,
                                   final String password, final String nickname) {
        View custom = LayoutInflater.from(JVAddLineDeviceAcitivity.this).inflate(
                R.layout.dialog_channel_count, null);
        final EditText channelCount = (EditText) custom
                .findViewById(R.id.et_channel);
        final TextView warn = (TextView) custom.findViewById(R.id.tv_warn);
        mChannelDialog = new CustomDialog.Builder(
                JVAddLineDeviceAcitivity.this)
                .setTitle(R.string.add_dev_input_channel).setContentView(custom)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String count = channelCount.getText().toString().trim();
                        if (TextUtils.isEmpty(count)) {
                            warn.setText(R.string.add_dev_channel_not_empty);
                            warn.setVisibility(View.VISIBLE);
                            return;
                        } else if (!TextUtils.isDigitsOnly(count)) {
                            warn.setText(R.string.add_dev_channel_digit_only);
                            warn.setVisibility(View.VISIBLE);
                            return;
                        } else if (count.length() > 2) {
                            //超过两位：以0开头提示非法，否则提示超过64
                            if (count.startsWith("0")) {
                                warn.setText(R.string.add_dev_channel_illegal);
                                warn.setVisibility(View.VISIBLE);
                            } else {
                                warn.setText(R.string.add_dev_channel_count_greater_than_64);
                                warn.setVisibility(View.VISIBLE);
                            }
                            return;
                        } else if (count.length() == 2 && count.startsWith("0")) {
                            warn.setText(R.string.add_dev_channel_illegal);
                            warn.setVisibility(View.VISIBLE);
                            return;
                        } else if (Integer.parseInt(count) < 1) {
                            warn.setText(R.string.add_dev_channel_count_less_than_1);
                            warn.setVisibility(View.VISIBLE);
                            return;
                        } else if (Integer.parseInt(count) > 64) {
                            warn.setText(R.string.add_dev_channel_count_greater_than_64);
                            warn.setVisibility(View.VISIBLE);
                            return;
                        }

                        dialog.dismiss();
                        mChannelCount = Integer.parseInt(count);
                        addDevice(guid, username, password, nickname);
                    }
                }).create();
        // The dialog can be dismissed by an outside touch or the back key without adding anything.
        mChannelDialog.setCanceledOnTouchOutside(true);

        mChannelDialog.setCancelable(true);
        if (!mChannelDialog.isShowing()) {
            mChannelDialog.show();
        }
    }
}
