/*
 * Reports connectivity, WiFi, mobile-data and SIM status by querying system services through
 * MainApplication's context on every call, with no caching. Answers reflect only the moment of the
 * call. Most ConnectivityManager checks look at the active network. isMobileNetOpen instead asks
 * for the mobile network whether or not it is active.
 */
package com.dratelor.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dratelor.base.MainApplication;

/**
 * 网络状态
 */
public class NetWorkUtil {

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) MainApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 是否有可用网络
     */
    public static boolean IsNetWorkEnable() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 当前是否连着WiFi
     */
    public static boolean isWifiAvailable() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * WiFi开关是否打开
     */
    public static boolean isWifiOpen() {
        WifiManager wm = (WifiManager) MainApplication.getAppContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * 移动网络是否连接
     */
    public static boolean isMobileNetOpen() {
        // Can be true while WiFi is the active network, if the mobile link also stays connected.
        NetworkInfo info = getConnectivityManager().getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /**
     * SIM卡是否可用
     */
    public static boolean checkSimState() {
        TelephonyManager tm = getTelephonyManager();
        // Only SIM_STATE_READY counts, so absent, locked or unknown SIM states all give false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 运营商名称
     */
    public static String getProvider() {
        TelephonyManager tm = getTelephonyManager();
        // Name of the network operator the device is registered on; it may be empty when not
        // registered.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) MainApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }
}
