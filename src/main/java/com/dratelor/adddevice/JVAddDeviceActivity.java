package com.dratelor.adddevice;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import barcode.zxing.activity.CaptureActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.MainApplication;
import com.dratelor.bean.Channel;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyList;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.PermissionUtils;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.web.WebApi;
import com.dratelor.view.ClearEditText;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Entry screen for adding a device by typed ID, QR scan or one of several pairing modes. LAN
 * search results come back through onNotify and onHandler.
 */
public class JVAddDeviceActivity extends SearchDeviceActivity {

    @Bind(R.id.et_add_device)
    ClearEditText mInput;
    @Bind(R.id.iv_qr)
    ImageView mQRCode;
    @Bind(R.id.btn_add)
    Button mAddDevice;

    /**
     * Both location permissions are requested together under request code 234. On return from the
     * settings screen only the first entry is re-checked.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private TopBarLayout mTopBar;
    private AlertDialog dialog;
    boolean mShowRequestPermission = true;//用户是否禁止权限
    @Bind(R.id.mode_other_ip)
    LinearLayout mode_other_ip;
    /**
     * 局域网搜索到的设备
     */
    private List<Device> mBroadcastDeviceList;
    private Map<String, Device> mBroadcastAddDeviceMap;
    /**
     * searchLanDev sets this to "addLan". Search callbacks are ignored unless it holds that value,
     * so results from any other search never fill the broadcast list.
     */
    private String mBroadcastCause;

    @Override
    protected void initSettings() {
        // Paired with the unregister in freeMe. If one side is dropped, EventBus keeps delivering
        // to, and holding, a finished activity.
        EventBus.getDefault().register(this);
        mBroadcastDeviceList = new ArrayList<Device>();
        mBroadcastAddDeviceMap = new HashMap<String, Device>();
    }

    @Override
    protected void initUi() {
        super.initUi();
        // Must run before ButterKnife.bind, otherwise findRequiredView cannot find the views and
        // throws.
        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);

        mTopBar = getTopBarView();
        mTopBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev_mode, this);

        // 设置监听后若结果是true则弹出添加框，false则弹出二维码
        mInput.setListener(new ClearEditText.NextWorkListener() {

            @Override
            public void doNext(boolean isCanClick) {
                if (isCanClick) {
                    showAddDeviceView();
                } else {
                    showQRView();
                }
            }
        });

        // The manual IP mode is hidden unless the "isFromGuest" preference is true.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            mode_other_ip.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_qr, R.id.btn_add, R.id.mode_ap, R.id.mode_zhilian, R.id.mode_wave, R.id.mode_other, R.id.mode_other_ip})
    public void doClick(View view) {

        // Checked before the switch, so once the device limit is reached no mode can start, not
        // even QR scan or manual add.
        if (!DeviceUtil.isAddDeviceEnable()) {
            ToastUtil.show(this, R.string.add_dev_most_count);
            return;
        }

        switch (view.getId()) {
            case R.id.iv_qr:
                // If the camera permission is not yet held, nothing starts here. The scanner is
                // opened later from onRequestPermissionsResult, which handles request code 6 as
                // the camera result.
                if (PermissionUtils.checkCameraPermission(this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(JVAddDeviceActivity.this, CaptureActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.btn_add:
                addDevice();
                break;
            case R.id.mode_ap:
                // From API 23 on, AP mode needs the GPS provider enabled. Otherwise only a toast
                // is shown and no search starts.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!isOPen(MainApplication.getAppContext())) {
                        ToastUtil.show(this, R.string.ap_config_permission_refuse);
                        return;
                    } else {
                        startSearch(false, 100);
                    }
                } else {
                    startSearch(false, 100);
                }


                break;
            case R.id.mode_zhilian:
                Intent zhilianIntent = new Intent(this, JVAddZhilianDeviceActivity.class);
                startActivityForResult(zhilianIntent, 130);
                break;
            case R.id.mode_wave:
                Intent waveIntent = new Intent(this, JVAddWifiDeviceAcitivity.class);
                startActivity(waveIntent);
                break;
            case R.id.mode_other:
                searchLanDev();
                break;
            case R.id.mode_other_ip:
                Intent intentIp = new Intent();
                intentIp.setClass(this, JVAddIpDeviceActivity.class);
                // Any child returning result code 131 closes this screen; see onActivityResult.
                startActivityForResult(intentIp, 130);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opening the scanner needs the CAMERA grant and also PermissionUtils.isCameraCanUse(). If
        // the rationale check returns false ("don't ask again"), a dialog points the user to the
        // app settings page instead.
        if (requestCode == 6) {
            if (permissions[0].equals(Manifest.permission.CAMERA)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && PermissionUtils.isCameraCanUse()) {
                Intent intent = new Intent(JVAddDeviceActivity.this, CaptureActivity.class);
                startActivity(intent);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                AlertDialog dialog = new AlertDialog.Builder(JVAddDeviceActivity.this)
                        .setMessage(R.string.add_dev_grant_camera)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtils.getAppDetailSettingIntent(JVAddDeviceActivity.this);
                            }
                        }).setNegativeButton(R.string.cancel, null).create();
                dialog.show();
            }
        } else if (requestCode == 234) { // 位置信息
            // A denial without rationale opens the settings dialog, whose cancel button finishes
            // this activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 用户选择拒绝授权
                    // 用户是否禁止权限
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!showRequestPermission) {
                        showDialogTipUserGoToAppSettting();
                    }
                } else {
                    Toast.makeText(this, R.string.permission_to_succeed, Toast.LENGTH_SHORT).show();
                }
            }
        }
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

    /**
     * 展示添加按钮，屏蔽二维码
     */
    private void showAddDeviceView() {

        mAddDevice.setVisibility(View.VISIBLE);
        mQRCode.setVisibility(View.GONE);
    }

    /**
     * 展示二维码，屏蔽添加按钮
     */
    private void showQRView() {

        mAddDevice.setVisibility(View.GONE);
        mQRCode.setVisibility(View.VISIBLE);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 动态添加设备
     */
    private void addDevice() {

        // Input is trimmed and upper-cased before any check, so " abc123 " is validated and passed
        // on as "ABC123".
        String gid = mInput.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(gid)) {
            ToastUtil.show(this, R.string.add_dev_yst_id_empty);
            return;
        }

        if (!RegularUtil.checkYSTNum(gid)) {
            ToastUtil.show(this, R.string.add_dev_yst_id_error);
            return;
        }

        // The duplicate check comes before the "C" prefix check, so a saved C-prefixed ID reports
        // a conflict rather than showing the download dialog.
        Device device = DeviceUtil.getDeviceByFullNo(gid);
        if (device != null) {
            ToastUtil.show(this, R.string.add_dev_conflict);
            return;
        }

        if (gid.startsWith("C")) {//C版暂不支持，弹框引导下载
            showDownloadDialog();
            return;
        }

        Intent intent = new Intent(JVAddDeviceActivity.this, JVAddLineDeviceAcitivity.class);
        intent.putExtra("gid", gid);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent event) {

        switch (event.getEventTag()) {
            case 0: {

                // Only events named after this class are acted on. The attached ID is forwarded as
                // DeviceEvent(0) and the screen closes, so events meant for other screens do not
                // close this one.
                if (TextUtils.equals(event.getName(), getClass().getSimpleName())) {
                    String gid = event.getAttachment();
                    DeviceEvent de = new DeviceEvent(0);
                    de.setDeviceNo(gid);
                    EventBus.getDefault().post(de);
                    finish();
                }
                break;
            }
        }
    }

    private CustomDialog mDownloadDialog;

    private void showDownloadDialog() {
        // Built once and reused. The isShowing check stops a second show while the dialog is
        // already up.
        if (mDownloadDialog == null) {
            mDownloadDialog = new CustomDialog.Builder(this)
                    .setMessage(R.string.not_support_c)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.dialog_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Any exception from opening the link is only printed, for example
                            // when no app handles ACTION_VIEW.
                            try {
                                Uri uri = Uri.parse(WebApi.DOWNLOAD_CLOUDSEE_LIFE_URL);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

            mDownloadDialog.setCanceledOnTouchOutside(true);
            mDownloadDialog.setCancelable(true);

        }

        if (!mDownloadDialog.isShowing()) {
            mDownloadDialog.show();
        }
    }


    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Turned into a Message so onHandler runs on the handler's thread instead of the caller's.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Each found device arrives with timeout 0. A non-zero timeout marks the end of the
            // search and leads to the result step.
            case 0x000a8: {

                JSONObject info = JSON.parseObject(obj.toString());
                int nTimeOut = info.getIntValue("timeout");

                if (TextUtils.equals(mBroadcastCause, "addLan")) {
                    if (nTimeOut == 0) {
                        // The full ID is the prefix plus the number: gid "A" with no 361 gives
                        // "A361". Entries with no 0 or the bare prefix "C" are skipped.
                        String gid = info.getString("gid").toUpperCase();
                        int no = info.getIntValue("no");
                        if ((no != 0) && !gid.equalsIgnoreCase("C")) {
                            gid += no;
                            // 检查设备id是否有效
                            boolean isValid = RegularUtil.checkYSTNum(gid);
                            // 不存在
                            boolean isExist = DeviceUtil.isExist(gid);
                            // 不在列表内
                            boolean isBroadcastExist = DeviceUtil.isExist(gid, mBroadcastDeviceList);
                            // A device is added only if its ID is valid, not already saved and not
                            // found earlier in this search. Repeated broadcasts from one device
                            // therefore give a single entry.
                            if (isValid && !isExist && !isBroadcastExist) {

                                Device broadcastDevice = new Device();
                                broadcastDevice.setGuid(gid);
                                broadcastDevice.setUser("admin");
                                broadcastDevice.setPwd("");
                                broadcastDevice.setNickname(gid);
                                int count = 0;
                                if (info.getIntValue("count") <= 0) {// count无效时默认为4
                                    count = 4;
                                } else {
                                    count = info.getIntValue("count");
                                }
                                broadcastDevice.setChannel(count);


                                // The channel list is built only in guest mode. Channels are
                                // numbered from 1: count 4 gives indices 0..3 named gid_1 to
                                // gid_4.
                                if (MySharedPreference.getBoolean("isFromGuest", false)) {
                                    MyList<Channel> channelList = new MyList<Channel>();
                                    for (int i = 0; i < count; i++) {
                                        Channel channel = new Channel(broadcastDevice, i, i + 1, false, false, gid + "_" + (i + 1));
                                        channelList.add(channel);
                                    }
                                    broadcastDevice.setChannelList(channelList);
                                }


                                broadcastDevice.setIp(info.getString("ip"));
                                broadcastDevice.setPort(info.getIntValue("port"));
                                broadcastDevice.setOnline(true);
                                broadcastDevice.setOnlineStateLan(1);
                                mBroadcastDeviceList.add(broadcastDevice);
                            }
                        }

                    } else {
                        // Closes the searching dialog. The list screen opens only if at least one
                        // device was collected.
                        dismissDialog();

                        if (mBroadcastDeviceList.size() > 0) {
                            Intent intent = new Intent(JVAddDeviceActivity.this, JVAddLanDeviceActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.show(JVAddDeviceActivity.this, R.string.broad_zero);
                        }
                    }
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * 局域网搜索
     */
    private void searchLanDev() {
        // Works only on Wi-Fi. Both collections are reset and the cause is set before the search
        // starts, so its callbacks fill a fresh list.
        if (NetWorkUtil.isWifiAvailable()) {
            createDialog(R.string.dialog_searching, true);
            mBroadcastDeviceList.clear();
            mBroadcastAddDeviceMap.clear();
            mBroadcastCause = "addLan";
            PlayUtil.searchAllLanDev();
        } else {
            ToastUtil.show(this, R.string.notwifi_forbid_func);
        }
    }


    /**
     * 提示用户去请求权限
     */
    private void showDialogTipUserRequestPermission() {

        // The dialog cannot be cancelled. Only the positive button goes on to request the location
        // permissions.
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.wifi_jurisdiction_title)
                .setMessage(R.string.wifi_details_describe)
                .setPositiveButton(R.string.turn_on_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton(R.string.prompt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .show();
    }


    // 开始提交请求权限
    private void startRequestPermission() {
        // The result arrives in onRequestPermissionsResult under code 234.
        ActivityCompat.requestPermissions(this, permissions, 234);
    }
    // 引导用户到设置中去进行设置

    private void showDialogTipUserGoToAppSettting() {
        // Kept in a field so onActivityResult can dismiss it once permission is granted. It cannot
        // be cancelled, and its negative button finishes the activity.
        dialog = new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.wifi_jurisdiction_title)
                .setMessage(R.string.set_permissions_prompt)
                .setPositiveButton(R.string.turn_on_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton(R.string.prompt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JVAddDeviceActivity.this.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    // 跳转到当前应用的设置界面

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 666 makes onActivityResult re-check the permission on return and show this
        // dialog again while it is still denied.
        startActivityForResult(intent, 666);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 131 is checked first, for any request code, so it closes the screen before
        // the 666 handling.
        if (resultCode == 131) {
            finish();
        } else if (requestCode == 666) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //判断是否具有权限
                int permission = ContextCompat.checkSelfPermission(this, permissions[0]);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {//权限获取成功
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(this, R.string.permission_to_succeed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only the GPS provider counts. Network-based location alone returns false.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    /**
     * Sends a broadcast to the system settings widget provider through a PendingIntent. A
     * cancelled PendingIntent is only logged.
     */
    public static final void openGPS(Context mContext) {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(mContext, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

    }
}
