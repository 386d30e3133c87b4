/*
 * Shows and edits the channels of one device, chosen by the "guid" intent extra, in a RecyclerView
 * list. initSettings loads the device, initUi builds the views and list, and saveSettings writes
 * the channel count back to the device. Adding, renaming and deleting go through JacJni requests,
 * except when the "isFromGuest" preference is set; then the list changes at once and the whole
 * device list is saved as JSON. Online, renames and deletes change mChannelList only after
 * success, while adds are applied first and removed again on error. The top bar switches between
 * normal mode and a delete mode with check-all, and add and rename requests arrive as ChannelEvent
 * posts on the main thread.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dratelor.acct.UDevDevChannel;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.ChannelEvent;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyList;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVChannelActivity extends BaseActivity {

    private final String TAG = JVChannelActivity.class.getSimpleName();

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.btn_del)
    Button mDelete;
    private TextView deleteConfirm;//确认
    private TextView deleteCancel;//取消
    private RelativeLayout rl_bottom_layout_delete_cancel;



    private ChannelListAdapter mAdapter;
    private Resources mResources;
    private JacJni mJni;
    /**
     * Channel list taken from and stored back into mDevice. It is looked up by channel number
     * through get, keyAt and indexOfKey.
     */
    private MyList<Channel> mChannelList;
    private TopBarLayout mTopBarView;


    /**
     * Channels sent in the latest online add request, kept so onError can take them out of
     * mChannelList again.
     */
    private UDevDevChannel[] mAddChannelArray;
    private String mGuid;

    /**
     * Position of the device in deviceList, used only by guest-mode writes and isTypeX; it is 0
     * when the extra is absent.
     */
    private int mDeviceIndex;
    /**
     * True while every channel is checked; toggleCheckAll flips it and switchDeleteMode resets it
     * to false.
     */
    private boolean isCheckAll;

    private ArrayList<Device> deviceList = new ArrayList<>();
    private Device mDevice;

    private CustomDialog mDeleteDialog;
    private CustomDialog mEditDialog;
    private EditText mChannelNicknameEt;

    @Override
    protected void initSettings() {

        // Registered here and unregistered in freeMe, so handleEventBus gets ChannelEvent posts
        // for as long as the activity lives.
        EventBus.getDefault().register(this);
        mResources = getResources();
        mJni = JacJni.getInstance();

        mGuid = getIntent().getStringExtra("guid");
        mDeviceIndex = getIntent().getIntExtra("DeviceIndex", 0);

        // When no device matches the guid the activity calls finish; otherwise it takes the
        // device's channel list and the full device list.
        mDevice = DeviceUtil.getDeviceByFullNo(mGuid);
        if (mDevice != null) {
            mChannelList = mDevice.getChannelList();
            // The cast requires DeviceUtil.getDeviceList to return an ArrayList; guest-mode writes
            // serialize this list back with JSON.toJSONString.
            deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
        } else {
            finish();
        }
    }

    @Override
    protected void initUi() {

        setContentView(R.layout.activity_channel);
        ButterKnife.bind(this);

        mTopBarView = getTopBarView();

        // Falls back to the guid when the nickname is null or empty.
        String title = TextUtils.isEmpty(mDevice.getNickname()) ? mDevice.getGuid() : mDevice.getNickname();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, R.string.edit, title, this);
        mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
        mTopBarView.setRightTextRes(R.string.edit);

        mDelete = (Button) findViewById(R.id.btn_del);
        rl_bottom_layout_delete_cancel = (RelativeLayout) findViewById(R.id.home_bottom_layout_delete_cancel);
        deleteConfirm = (TextView) findViewById(R.id.home_operate_head);
        deleteCancel = (TextView) findViewById(R.id.home_operate_foot);

        // All four bottom click targets route to onClick, which swaps the single delete button and
        // the confirm/cancel bar.
        mDelete.setOnClickListener(this);
        deleteConfirm.setOnClickListener(this);
        deleteCancel.setOnClickListener(this);
        rl_bottom_layout_delete_cancel.setOnClickListener(this);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChannelListAdapter(mGuid);
        mRecyclerView.setAdapter(mAdapter);

        // A missing or empty list triggers a load; otherwise the channels already held by the
        // device are shown directly.
        if (null == mChannelList || mChannelList.size() == 0) {
            doGetChannelList();
        } else {
            mTopBarView.setRightTextRes(R.string.edit);
            mAdapter.setDataList(mChannelList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    @Override
    protected void saveSettings() {

        // Keeps the device's channel count in step with the list before the device list JSON is
        // updated. For example, a device recorded with 8 channels whose list now holds 6 is set to
        // 6.
        if (null != mChannelList) {
            int channelCount = mDevice.getChannel();
            int newCount = mChannelList.size();

            if (channelCount != newCount) {
                mDevice.setChannel(newCount);
            }
        }

        DeviceUtil.updateDeviceListJson();
    }

    @Override
    protected void freeMe() {

        if (null != mAdapter) {
            mAdapter = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onClick(View v) {
        // left_btn and right_btn belong to the top bar, which was given this activity in
        // setTopBar; the other ids are the bottom delete controls.
        switch (v.getId()) {
            case R.id.left_btn:// 返回或者全选/全不选
                if (mAdapter.isDeleteMode()) {
                    toggleCheckAll();
                } else {
                    finish();
                }
                break;
            case R.id.right_btn:// 编辑或完成
                if (mAdapter.isDeleteMode()) {
                    switchEditMode();
                } else {
                    switchDeleteMode();
                }
                break;
            // The first tap only reveals the confirm/cancel bar; the delete itself runs from the
            // confirm item.
            case R.id.btn_del:
                mDelete.setVisibility(View.GONE);
                rl_bottom_layout_delete_cancel.setVisibility(View.VISIBLE);
                break;
            // doDelete may only show a toast or start a request; either way the bar is hidden and
            // the single delete button comes back.
            case R.id.home_operate_head:
                doDelete();
                rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
                mDelete.setVisibility(View.VISIBLE);
                break;
            case R.id.home_operate_foot:
                rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
                mDelete.setVisibility(View.VISIBLE);
                break;
            case R.id.home_bottom_layout_delete_cancel:
                rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
                mDelete.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //*****************业务处理方法******************//

    private void doGetChannelList() {
        // In guest mode channels are built locally from the device's channel count. For example, a
        // count of 3 gives names guid_1, guid_2 and guid_3. Otherwise they are fetched with
        // JacJni.getChannelList.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            MyList<Channel> list = new MyList<>();
            Channel channelObj;
            for (int i = 0; i < mDevice.getChannel(); i++) {
                channelObj = new Channel(mDevice, i, i + 1, false, false, mDevice.getGuid() + "_" + (i + 1));
                channelObj.setParent(mDevice);
                list.add(channelObj);
            }
            mChannelList = list;
            mDevice.setChannelList(mChannelList);
            mDevice.setChannelList(mChannelList);
            mAdapter.setDataList(mChannelList);
            mAdapter.notifyDataSetChanged();
        } else {
            JacJni.getInstance().getChannelList(mGuid, new ResponseExtendListener() {
                @Override
                public void onStart() {
                    createDialog("", false);
                }

                @Override
                public String processOriginData(String data, boolean isCache) {

                    // Creates the list if none exists yet; an existing list is added to rather
                    // than replaced.
                    if (mChannelList == null) {
                        mChannelList = new MyList<>();
                    }

                    List<Channel> list = JSON.parseArray(data, Channel.class);
                    if (null != list && list.size() > 0) {
                        int length = list.size();

                        Channel channel;
                        for (int i = 0; i < length; i++) {
                            channel = list.get(i);
                            channel.setParent(mDevice);
                            // Each parsed channel is stored under its own channel number, not its
                            // position in the response.
                            int key = channel.getChannel();
                            mChannelList.add(key, channel);
                        }
                    }

                    mDevice.setChannelList(mChannelList);
                    return data;
                }

                @Override
                public void onSuccess(String result, boolean isCache) {
                    MyLog.v(TAG, "channel result:" + result);
                    // Hands the list filled in processOriginData to the adapter and closes the
                    // progress dialog opened in onStart.
                    mAdapter.setDataList(mChannelList);
                    mAdapter.notifyDataSetChanged();
                    dismissDialog();
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.show(JVChannelActivity.this, msg);
                    MyLog.e(TAG, "channel error:[" + code + "]" + msg);
                    dismissDialog();
                }
            });
        }
    }

    //添加通道
    private void addChannels() {
        // Allows at most 64 channels in total and at most 4 per call. For example, 62 channels
        // give 2 new ones, 10 give 4, and 64 give 0, which shows the full message.
        int channelLength = mChannelList.size();
        int addChannelCount = 64 - channelLength;
        if (addChannelCount > 4) {
            addChannelCount = 4;
        }
        if (addChannelCount > 0) {
            mAddChannelArray = new UDevDevChannel[addChannelCount];
            Channel channel;
            for (int i = 0; i < addChannelCount; i++) {
                // calcKey supplies the channel number for each new channel; the name is the guid
                // joined to that number with an underscore.
                int key = mChannelList.calcKey();
                channel = new Channel();
                channel.setChannel(key);
                String channelName = TextUtils.concat(mGuid, "_", String.valueOf(key)).toString();
                channel.setChannelName(channelName);
                channel.setParent(mDevice);

                // Channel is stored directly in the UDevDevChannel array that the add request
                // receives.
                mAddChannelArray[i] = channel;
                // Added before the request is sent, so the list already holds the new channels
                // while the request runs.
                mChannelList.add(channel);
            }

            // Guest mode saves the whole device list as JSON instead of sending a request.
            if (MySharedPreference.getBoolean("isFromGuest", false)) {
                deviceList.get(mDeviceIndex).setChannelList(mChannelList);
                DeviceUtil.setDeviceListJson(JSON.toJSONString(deviceList));
                ToastUtil.show(this, R.string.common_add_success);
                mAdapter.setDataList(mChannelList);
                mAdapter.notifyDataSetChanged();
                dismissDialog();
            } else {
                mJni.addChannels(mGuid, mAddChannelArray, new ResponseExtendListener() {
                    @Override
                    public void onStart() {
                        createDialog(R.string.dialog_add, false);
                    }

                    @Override
                    public String processOriginData(String data, boolean isCache) {
                        return data;
                    }

                    @Override
                    public void onSuccess(String result, boolean isCache) {
                        ToastUtil.show(JVChannelActivity.this, R.string.common_add_success);
                        mAdapter.notifyDataSetChanged();
                        dismissDialog();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.show(JVChannelActivity.this, msg);

                        // Rolls back every channel added above, using the channel numbers kept in
                        // mAddChannelArray.
                        int length = mAddChannelArray.length;
                        Channel toRemove;
                        for (int i = 0; i < length; i++) {
                            toRemove = (Channel) mAddChannelArray[i];
                            mChannelList.remove(toRemove.getChannel());
                        }
                        dismissDialog();
                    }
                });
            }
        } else {
            ToastUtil.show(this, R.string.channel_error_has_full);
        }
    }

    //编辑通道名称
    private void modifyChannelName(final int chNo, final String chName) {
        // Guest mode renames locally and saves at once; the online path changes the name only
        // after modChannelName succeeds.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            ToastUtil.show(this, R.string.common_modify_success);
            mChannelList.get(chNo).setChannelName(chName);
            deviceList.get(mDeviceIndex).setChannelList(mChannelList);
            DeviceUtil.setDeviceListJson(JSON.toJSONString(deviceList));
            // indexOfKey turns the channel number into the adapter position, so only that row is
            // redrawn.
            mAdapter.notifyItemChanged(mChannelList.indexOfKey(chNo));
            dismissDialog();
        } else {
            mJni.modChannelName(mGuid, chNo, chName, new ResponseExtendListener() {
                @Override
                public void onStart() {
                    createDialog(R.string.dialog_saveing, false);
                }

                @Override
                public String processOriginData(String data, boolean isCache) {
                    return data;
                }

                @Override
                public void onSuccess(String result, boolean isCache) {
                    ToastUtil.show(JVChannelActivity.this, R.string.common_modify_success);
                    Channel channel = mChannelList.get(chNo);
                    channel.setChannelName(chName);
                    mAdapter.notifyItemChanged(mChannelList.indexOfKey(chNo));
                    dismissDialog();
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.show(JVChannelActivity.this, msg);
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Collects the checked channels and picks the action. If every channel is checked the whole
     * device is deleted; a subset deletes only those channels. For example, with 4 channels, 4
     * checked calls deleteDevice and 2 checked calls deleteChannels with those 2 numbers.
     */
    private void doDelete() {
        boolean isDelDevice = true;
        if (null == mChannelList || mChannelList.size() < 1) {
            ToastUtil.show(JVChannelActivity.this, R.string.channel_del_no_data);
            return;
        } else {

            List<Integer> toDelList = new ArrayList<>();
            int length = mChannelList.size();
            Channel channel;
            for (int i = 0; i < length; i++) {
                // Walks by position and reads each key with keyAt, so toDelList holds channel
                // numbers rather than indices.
                int key = mChannelList.keyAt(i);
                channel = mChannelList.get(key);
                if (channel.isChecked()) {
                    toDelList.add(key);
                }
            }

            int checkedLen = toDelList.size();
            if (checkedLen == 0) {
                ToastUtil.show(JVChannelActivity.this, R.string.channel_del_no_data_selected);
            } else {
                int[] chNos = new int[checkedLen];
                for (int i = 0; i < checkedLen; i++) {
                    chNos[i] = toDelList.get(i);
                }

                isDelDevice = (length == checkedLen);

                if (isDelDevice) {
                    deleteDevice();
                } else {
                    deleteChannels(chNos);
                }
            }
        }
    }

    //删除通道
    private void deleteChannels(final int[] chNos) {
        // Guest mode removes the channels and saves at once. Online, removal waits for delChannels
        // to succeed, so a failed request leaves the list unchanged.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            ToastUtil.show(this, R.string.common_delete_success);
            int length = chNos.length;
            for (int i = 0; i < length; i++) {
                // remove takes a channel number here, matching the numbers gathered in doDelete.
                mChannelList.remove(chNos[i]);
            }
            deviceList.get(mDeviceIndex).setChannelList(mChannelList);
            DeviceUtil.setDeviceListJson(JSON.toJSONString(deviceList));
            mAdapter.setDataList(mChannelList);
            mAdapter.notifyDataSetChanged();
        } else {
            mJni.delChannels(mGuid, chNos, new ResponseExtendListener() {
                @Override
                public void onStart() {
                    createDialog(R.string.dialog_deleting, false);
                }

                @Override
                public String processOriginData(String data, boolean isCache) {
                    return data;
                }

                @Override
                public void onSuccess(String result, boolean isCache) {
                    dismissDialog();
                    ToastUtil.show(JVChannelActivity.this, R.string.common_delete_success);
                    int length = chNos.length;
                    for (int i = 0; i < length; i++) {
                        mChannelList.remove(chNos[i]);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.show(JVChannelActivity.this, msg);
                    dismissDialog();
                }
            });
        }
    }

    //删除设备
    private void deleteDevice() {
        // Guest mode drops the device at mDeviceIndex from the saved list. Both paths post a
        // DeviceEvent with tag 5, set result code 1 and finish; the online path does so only after
        // delDevice succeeds.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            deviceList.remove(mDeviceIndex);
            DeviceUtil.setDeviceListJson(JSON.toJSONString(deviceList));
            DeviceEvent deviceEvent = new DeviceEvent();
            deviceEvent.setEventTag(5);
            EventBus.getDefault().post(deviceEvent);
            dismissDialog();
            ToastUtil.show(JVChannelActivity.this, R.string.common_delete_success);

            setResult(1);
            finish();
        } else {
            mJni.delDevice(mGuid, new ResponseExtendListener() {
                @Override
                public void onStart() {
                    createDialog(R.string.dialog_deleting, false);
                }

                @Override
                public String processOriginData(String data, boolean isCache) {
                    return data;
                }

                @Override
                public void onSuccess(String result, boolean isCache) {
                    DeviceEvent deviceEvent = new DeviceEvent();
                    deviceEvent.setEventTag(5);
                    EventBus.getDefault().post(deviceEvent);
                    dismissDialog();
                    ToastUtil.show(JVChannelActivity.this, R.string.common_delete_success);

                    setResult(1);
                    finish();
                }

                @Override
                public void onError(int code, String msg) {
                    dismissDialog();
                    ToastUtil.show(JVChannelActivity.this, msg);
                }
            });
        }
    }

    /**
     * Leaves delete mode: restores the back icon and edit label, and hides both the delete button
     * and the confirm/cancel bar.
     */
    private void switchEditMode() {
        mAdapter.setDeleteMode(false);
        mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
        mTopBarView.setRightTextRes(R.string.edit);
        mDelete.setVisibility(View.GONE);
        rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
    }

    /**
     * Enters delete mode with every check cleared and isCheckAll reset, so the first check-all tap
     * selects everything.
     */
    private void switchDeleteMode() {
        mAdapter.setDeleteMode(true);
        mDelete.setVisibility(View.VISIBLE);
        mTopBarView.setRightTextRes(R.string.operate_finish);
        mTopBarView.setLeftTextRes(R.string.check_all);

        mAdapter.doCheckAll(false);
        isCheckAll = false;
    }

    /**
     * The left label names the action the next tap will take; for example, after checking all it
     * reads check none.
     */
    private void toggleCheckAll() {
        if (isCheckAll) {
            mTopBarView.setLeftTextRes(R.string.check_all);
            mAdapter.doCheckAll(false);
        } else {
            mTopBarView.setLeftTextRes(R.string.check_none);
            mAdapter.doCheckAll(true);
        }

        isCheckAll = !isCheckAll;
    }

    /**
     * In delete mode, back only leaves delete mode; otherwise the activity closes.
     */
    private void doBack() {
        if (mAdapter.isDeleteMode()) {
            switchEditMode();
        } else {
            finish();
        }
    }

    //*****************事件处理方法******************//

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ChannelEvent event) {
        // Tag 0 asks to add channels and tag 2 carries a rename with an edit state; other tags are
        // ignored.
        switch (event.getEventTag()) {
            case 0:

                // Devices whose guid starts with X get the channel_not_add message instead of new
                // channels.
                if (isTypeX()) {
                    ToastUtil.show(this, R.string.channel_not_add);
                } else {
                    addChannels();
                }
                break;
            case 2:

                // Edit state 1 reports an empty name, and state 3 checks the name with
                // checkDevNickName before renaming; state 2 does nothing.
                if (event.getEditState() == 1) {
                    ToastUtil.show(this, R.string.channel_error_nickname_empty);
                } else if (event.getEditState() == 2) {

                } else if (event.getEditState() == 3) {
                    if (!RegularUtil.checkDevNickName(event.getChName())) {
                        ToastUtil.show(this, R.string.device_nickname_format_error);
                    } else {
                        modifyChannelName(event.getChNo(), event.getChName());
                    }
                }

                break;
            default:

                break;
        }
    }

    /**
     * Reads the guid from deviceList at mDeviceIndex, not from mDevice.
     */
    private boolean isTypeX() {
        String guid = deviceList.get(mDeviceIndex).getGuid();
        return guid.startsWith("X");
    }

    private void showDeleteDialog(final boolean isDelDevice, final int[] chNos) {
        if (null != mDeleteDialog) {
            mDeleteDialog = null;
        }

        mDeleteDialog = new CustomDialog.Builder(this)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (isDelDevice) {
                                    deleteDevice();
                                } else {
                                    deleteChannels(chNos);
                                }
                            }
                        }).create();

        mDeleteDialog.setCanceledOnTouchOutside(true);
        mDeleteDialog.setCancelable(true);
        String tips = isDelDevice ? getResources().getString(R.string.delete_dev_channel_x) : getResources().getString(R.string.delete_dev_channel);
        mDeleteDialog.setCustomMessage(tips);
        mDeleteDialog.show();
    }

    private void showEditDialog(final int chNo, String chName) {
        if (null != mEditDialog) {
            mEditDialog = null;
        }

        View addPresetLayout = LayoutInflater.from(this).inflate(
                R.layout.dialog_modify_channel, null);
        mChannelNicknameEt = (EditText) addPresetLayout
                .findViewById(R.id.et_channel_nickname);
        final TextView warn = (TextView) addPresetLayout.findViewById(R.id.tv_warn);

        mEditDialog = new CustomDialog.Builder(JVChannelActivity.this)
                .setTitle(R.string.modify_channel)
                .setContentView(addPresetLayout)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.save,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                String nickName = mChannelNicknameEt.getText().toString().trim();

                                if (TextUtils.isEmpty(nickName)) {
                                    warn.setText(R.string.channel_error_nickname_empty);
                                    warn.setVisibility(View.VISIBLE);
                                } else if (!RegularUtil.checkDevNickName(nickName)) {
                                    warn.setText(R.string.device_nickname_format_error);
                                    warn.setVisibility(View.VISIBLE);
                                } else {
                                    dialog.dismiss();

                                    modifyChannelName(chNo, nickName);
                                }
                            }
                        }).create();

        mEditDialog.setCanceledOnTouchOutside(false);
        mEditDialog.setCancelable(true);

        mChannelNicknameEt.setText(chName);
        mEditDialog.show();
    }
}
