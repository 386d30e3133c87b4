/*
 * Reads Wi-Fi state through the system WifiManager, obtained from the application context. Each
 * getter first checks for a missing manager and then returns false, "" or null.
 * getCurrentScanResult matches the current connection against the last scan results. It tries the
 * BSSID first and falls back to the SSID with its quotes removed.
 */
package com.dratelor.commons;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 当前连接的WIFI信息
 */
public class WifiConfigManager {

    private WifiManager mWifiManager;

    public WifiConfigManager(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * @return WIFI是否打开
     */
    public boolean getWifiState() {
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

    /**
     * @return 当前连接的WIFI名称（带引号），未连接时为""
     */
    public String getSSID() {
        if (mWifiManager == null) {
            return "";
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        return info.getSSID();
    }

    /**
     * @return 扫描结果中当前连接的WIFI，找不到时为null
     */
    public ScanResult getCurrentScanResult() {
        if (mWifiManager == null) {
            return null;
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        List<ScanResult> results = mWifiManager.getScanResults();
        if (info == null || results == null) {
            return null;
        }
        String bssid = info.getBSSID();
        // getSSID returns the name wrapped in double quotes while ScanResult.SSID has none, so the
        // quotes are stripped before comparing.
        String ssid = getSSID().replace("\"", "");
        for (ScanResult result : results) {
            // Every result is checked by BSSID, ignoring case, before any SSID match is tried; an
            // empty BSSID skips this pass.
            if (!TextUtils.isEmpty(bssid) && bssid.equalsIgnoreCase(result.BSSID)) {
                return result;
            }
        }
        for (ScanResult result : results) {
            if (!TextUtils.isEmpty(ssid) && ssid.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }

    /**
     * @param frequency 频率(MHz)
     * @return "2.4G" 或 "5G"
     */
    public static String getWifiG(int frequency) {
        // 2437 MHz gives "2.4G" and 5180 MHz gives "5G". Any value up to 4900, including 0, counts
        // as 2.4G.
        if (frequency > 4900) {
            return "5G";
        }
        return "2.4G";
    }
}
