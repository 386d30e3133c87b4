/*
 * Abstract base activity that scans nearby Wi-Fi for access points whose SSID starts with "IPC",
 * in any letter case. startSearch registers a scan-results receiver, schedules the scan after the
 * given delay and schedules a timeout at delay plus 10 s. Whichever comes first — the broadcast, a
 * failed scan request or the timeout — calls stopSearch, which removes all three, filters the
 * results and shows them in a dialog, or a toast if none match. startSearch does nothing until
 * initUi has fetched the WifiManager.
 */
package com.dratelor.adddevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索设备热点(AP)：扫描周围WIFI，列出设备发出的热点
 */
public abstract class SearchDeviceActivity extends BaseActivity {

    private static final String TAG = "SearchDeviceActivity";
    // 设备热点名称前缀
    private static final String AP_SSID_PREFIX = "IPC";
    // 等待扫描结果的最长时间
    private static final int SCAN_TIMEOUT = 10 * 1000;

    private WifiManager mWifiManager;
    private BroadcastReceiver mScanReceiver;
    /**
     * Blocks overlapping searches and makes stopSearch act only once per search.
     */
    private boolean isSearching;
    /**
     * Remembered so that stopSearch dismisses the progress dialog only if this search created one.
     */
    private boolean isQuiet;
    private CustomDialog mResultDialog;

    @Override
    protected void initUi() {
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 开始搜索设备热点
     * 
     * @param quiet 为true时不显示搜索进度框
     * @param delay 开始扫描前的延时(毫秒)
     */
    protected void startSearch(boolean quiet, int delay) {
        if (isSearching || mWifiManager == null) {
            return;
        }
        isSearching = true;
        isQuiet = quiet;
        if (!isQuiet) {
            createDialog(R.string.dialog_searching, true);
        }

        // Any scan-results broadcast ends the search, whatever triggered the scan.
        mScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopSearch();
            }
        };
        registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        handler.postDelayed(mScanRunnable, delay);
        // For example, with a delay of 2000 the scan starts at 2 s and the timeout fires at 12 s.
        handler.postDelayed(mTimeoutRunnable, delay + SCAN_TIMEOUT);
    }

    private Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            // 扫描请求失败时直接用已有的扫描结果
            if (!mWifiManager.startScan()) {
                MyLog.e(TAG, "wifi scan request failed");
                stopSearch();
            }
        }
    };

    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopSearch();
        }
    };

    /**
     * 结束搜索并显示结果
     */
    private void stopSearch() {
        if (!isSearching) {
            return;
        }
        isSearching = false;
        // Both runnables are removed so neither fires after the search has ended, for example a
        // timeout after the broadcast already arrived.
        handler.removeCallbacks(mScanRunnable);
        handler.removeCallbacks(mTimeoutRunnable);
        unregisterScanReceiver();
        if (!isQuiet) {
            dismissDialog();
        }

        ArrayList<ScanResult> apList = new ArrayList<ScanResult>();
        // getScanResults returns the most recent list, so a failed request or a timeout still
        // shows earlier results.
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (!TextUtils.isEmpty(result.SSID)
                        && result.SSID.toUpperCase().startsWith(AP_SSID_PREFIX)) {
                    apList.add(result);
                }
            }
        }

        if (apList.size() == 0) {
            ToastUtil.show(this, R.string.broad_zero);
        } else {
            showResult(apList);
        }
    }

    private void showResult(ArrayList<ScanResult> apList) {
        RecyclerView listView = new RecyclerView(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        SearchIPCDeviceResultAdapter adapter = new SearchIPCDeviceResultAdapter(this, 0);
        listView.setAdapter(adapter);
        adapter.setDeviceList(apList);

        mResultDialog = new CustomDialog.Builder(this)
                .setTitle(R.string.add_dev_mode)
                .setContentView(listView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        mResultDialog.show();
    }

    private void unregisterScanReceiver() {
        // The null check prevents unregistering twice, which unregisterReceiver rejects with an
        // exception.
        if (mScanReceiver != null) {
            unregisterReceiver(mScanReceiver);
            mScanReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(mScanRunnable);
        handler.removeCallbacks(mTimeoutRunnable);
        unregisterScanReceiver();
        // A dialog still showing is dismissed before the activity goes away.
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.dismiss();
        }
        super.onDestroy();
    }
}
