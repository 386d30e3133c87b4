/*
 * Lets a visitor add a device by IP address or domain. initUi prefills port, user name and channel
 * count, and the add button runs checkDeviceInfo, which checks the fields in a fixed order and
 * reports only the first failure. On success, addDevice builds a Device keyed by the host with one
 * Channel per requested channel, saves it through the visitor store, posts a DeviceEvent and
 * finishes with result 131. If saving fails, a toast is shown and the screen stays open.
 */
package com.dratelor.adddevice;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyList;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 游客按IP/域名添加设备，只保存在本地；成功后返回131
 */
public class JVAddIpDeviceActivity extends BaseActivity {

    /**
     * Passed to DeviceUtil.addDevice_visitor along with the device.
     */
    private final String TAG = JVAddIpDeviceActivity.class.getSimpleName();

    private EditText mIpEt;
    private EditText mPortEt;
    private EditText mUserEt;
    private EditText mPwdEt;
    private EditText mNickNameEt;
    private EditText mChannelEt;
    private TextView mWarn;
    private Button mAddBtn;
    private TopBarLayout mTopBarView;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_add_ip_device);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev, this);

        mIpEt = (EditText) findViewById(R.id.et_ip);
        mPortEt = (EditText) findViewById(R.id.et_port);
        mUserEt = (EditText) findViewById(R.id.et_username);
        mPwdEt = (EditText) findViewById(R.id.et_password);
        mNickNameEt = (EditText) findViewById(R.id.et_nickname);
        mChannelEt = (EditText) findViewById(R.id.et_channel);
        mWarn = (TextView) findViewById(R.id.tv_warn);
        mAddBtn = (Button) findViewById(R.id.btn_add);

        // Default values, so a typical entry only needs the host and password.
        mPortEt.setText("9101");
        mUserEt.setText("admin");
        mChannelEt.setText("1");
        mAddBtn.setOnClickListener(this);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Notifications are forwarded to the handler, but onHandler does nothing with them.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_add:
                checkDeviceInfo();
                break;
            default:
                break;
        }
    }

    private void checkDeviceInfo() {
        // The warning is hidden first so an earlier error does not linger once the input passes.
        mWarn.setVisibility(View.INVISIBLE);
        String host = mIpEt.getText().toString().trim();
        String port = mPortEt.getText().toString().trim();
        String username = mUserEt.getText().toString().trim();
        String password = mPwdEt.getText().toString().trim();
        String nickname = mNickNameEt.getText().toString().trim();
        String channel = mChannelEt.getText().toString().trim();

        // The host is accepted if it is either a valid IP or a valid domain.
        if (!CommonUtil.isIP(host) && !CommonUtil.checkDomain(host)) {
            showWarn(R.string.dev_edit_error_ip_illegal);
        } else if (!RegularUtil.checkPortNum(port)) {
            showWarn(R.string.dev_edit_error_port_illegal);
        } else if (username.isEmpty()) {
            showWarn(R.string.dev_username_empty);
        } else if (!RegularUtil.checkDeviceUsername(username)) {
            showWarn(R.string.device_user_format_error);
        } else if (!RegularUtil.checkAddDevPwd(password)) {
            showWarn(R.string.device_pass_format_error);
        } else if (!"".equals(nickname) && !ConfigUtil.checkNickName(nickname)) {
            showTextToast(getString(R.string.login_str_nike_name_order));
        } else if (!RegularUtil.checkPortNum(channel)) {
            showWarn(R.string.add_dev_channel_illegal);
        } else if (Integer.parseInt(channel) > 64) {
            showWarn(R.string.add_dev_channel_count_greater_than_64);
        } else if (DeviceUtil.isExist(host, DeviceUtil.getDeviceList())) {
            showWarn(R.string.add_dev_conflict);
        } else {
            addDevice(host, Integer.parseInt(port), username, password,
                    TextUtils.isEmpty(nickname) ? host : nickname, Integer.parseInt(channel));
        }
    }

    private void addDevice(String host, int port, String username, String password,
            String nickname, int channelCount) {
        // IP/域名设备以地址作为guid，连接方式为IP连接
        Device device = new Device();
        // The host serves as guid, domain and IP, the same value used for the duplicate check and
        // the DeviceEvent.
        device.setGuid(host);
        device.setDoMain(host);
        device.setIsDevice(2);
        device.setIp(host);
        device.setPort(port);
        device.setLinkMode(1);
        device.setUser(username);
        device.setPwd(password);
        device.setNickname(nickname);
        device.setChannel(channelCount);

        MyList<Channel> channelList = new MyList<Channel>();
        // Each channel gets i, i + 1 and the name host_(i+1); for example, host "h" with a count
        // of 2 gives names "h_1" and "h_2".
        for (int i = 0; i < channelCount; i++) {
            channelList.add(new Channel(device, i, i + 1, false, false, host + "_" + (i + 1)));
        }
        device.setChannelList(channelList);

        if (DeviceUtil.addDevice_visitor(TAG, device)) {
            ToastUtil.show(this, R.string.add_dev_success);
            DeviceEvent event = new DeviceEvent(0);
            event.setDeviceNo(host);
            EventBus.getDefault().post(event);
            // The caller receives result code 131 only after a successful save.
            setResult(131);
            finish();
        } else {
            ToastUtil.show(this, R.string.add_dev_error);
        }
    }

    private void showWarn(int strId) {
        mWarn.setText(strId);
        mWarn.setVisibility(View.VISIBLE);
    }
}
