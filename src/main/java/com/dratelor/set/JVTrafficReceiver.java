/*
 * On a start action, this receiver launches a background thread that every 5 seconds sums this
 * app's received and sent bytes from TrafficStats and adds the growth to traffic counters in
 * MySharedPreference. A stop action sets isBreak, which makes the thread skip samples and drop its
 * baseline without ending it; a later start action clears isBreak again. Samples are also skipped
 * with no network, on Wi-Fi, or when the UID check fails, so only mobile traffic is counted.
 * updatedata splits each delta into session, daily, monthly and total counters, using the stored
 * flow_newest_date to detect a new day or month.
 */
package com.dratelor.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MySharedPreference;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JVTrafficReceiver extends BroadcastReceiver {
    private static final String TAG = "JVTrafficReceiver";
    private String action = "";
    /**
     * Written by onReceive and read by the sampling thread, hence volatile.
     */
    private volatile boolean isBreak = false;
    private static final String ACTION_TAFFIC_FLOW_START = "intent.action.traffic.flow.start";
    private static final String ACTION_TAFFIC_FLOW_STOP = "intent.action.traffic.flow.stop";
    /**
     * True until the thread's first counted sample, which only sets a baseline and zeroes
     * flow_this_time. It also gates thread creation in onReceive.
     */
    private boolean isFirstTime = true;
    private long mobileRx_Tx = 0;
    /**
     * Bytes since the previous sample; the thread hands this to updatedata through the field
     * rather than a parameter.
     */
    private long flowDelta;
    private Thread mThread = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        if (action.equals(ACTION_TAFFIC_FLOW_START)) {
            // At most one thread is created per receiver instance; any later start action only
            // resumes counting by clearing isBreak.
            if (isFirstTime && mThread == null) {
                mThread = new Thread("trafficThread") {

                    long last_Flow = 0;

                    @Override
                    public void run() {
                        // The loop has no exit condition; pausing works only through the skip
                        // branch below.
                        while (true) {
                            try {
                                Thread.sleep(5000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each skip resets last_Flow to 0, so bytes used on Wi-Fi or while
                            // stopped are never added. Example: mobile total 10,000, the device
                            // moves to Wi-Fi and comes back at 50,000; that sample only sets the
                            // baseline to 50,000.
                            if (isBreak
                                    || !CommonUtil
                                            .checkNetworkConnection(context)
                                    || CommonUtil.isWifi(context)
                                    || !CommonUtil.checkUidExist(context)) {
                                last_Flow = 0;
                                continue;
                            }

                            mobileRx_Tx = TrafficStats
                                    .getUidRxBytes(CommonUtil.getUid(context))
                                    + TrafficStats.getUidTxBytes(CommonUtil
                                            .getUid(context));
                            // A last_Flow of 0 means no baseline yet, so the first sample after a
                            // reset gives a delta of 0.
                            if (last_Flow == 0)
                                last_Flow = mobileRx_Tx;

                            // The first sample this receiver takes starts a new session:
                            // flow_this_time is reset to 0 and nothing is counted.
                            if (isFirstTime) {
                                last_Flow = mobileRx_Tx;
                                isFirstTime = false;
                                MySharedPreference
                                        .putLong(
                                                "flow_this_time",
                                                0);
                                continue;
                            }

                            // Example: baseline 120,000, now 125,000, so a delta of 5,000 is
                            // passed to updatedata. A delta of 0 is skipped; any other value,
                            // negative included, is recorded.
                            flowDelta = mobileRx_Tx - last_Flow;
                            last_Flow = mobileRx_Tx;
                            if (flowDelta != 0) {
                                updatedata();
                            }

                        }
                    };
                };
                mThread.start();
            } else {
                isBreak = false;
            }

        } else if (action.equals(ACTION_TAFFIC_FLOW_STOP)) {
            isBreak = true;
        }
    }

    /**
     * update flow data
     */
    protected void updatedata() {
        // flow_this_time
        MySharedPreference.putLong(
                "flow_this_time",
                MySharedPreference.getLong(
                        "flow_this_time", 0)
                        + flowDelta);

        // With no stored date, or one shorter than 8 characters, today's date is written first so
        // the check below takes the same-day branch.
        String date = MySharedPreference
                .getString("flow_newest_date");

        if (date == null || date.length() < 8) {
            setNewestDay();
        }

        // Same day: the delta is added to total, today and month. Same month but a new day: total
        // and month grow, and today restarts at the delta. New month: total grows, and month and
        // today both restart at the delta. Example: flow_today 800 and a delta of 200 on a new day
        // leaves flow_today at 200.
        if (CommonUtil
                .isToday(MySharedPreference
                        .getString("flow_newest_date"))) {
            // today
            MySharedPreference
                    .putLong(
                            "flow_total",
                            MySharedPreference.getLong(
                                    "flow_total", 0)
                                    + flowDelta);
            MySharedPreference
                    .putLong(
                            "flow_today",
                            MySharedPreference.getLong(
                                    "flow_today", 0)
                                    + flowDelta);
            MySharedPreference
                    .putLong(
                            "flow_this_month",
                            MySharedPreference.getLong(
                                    "flow_this_month",
                                    0) + flowDelta);
        } else {
            // not today
            if (CommonUtil
                    .isThisMonth(MySharedPreference
                            .getString("flow_newest_date"))) {
                // this month
                MySharedPreference
                        .putLong(
                                "flow_total",
                                MySharedPreference.getLong(
                                        "flow_total",
                                        0) + flowDelta);
                MySharedPreference
                        .putLong(
                                "flow_this_month",
                                MySharedPreference.getLong(
                                        "flow_this_month",
                                        0) + flowDelta);
                // today, flow_today
                MySharedPreference.putLong(
                        "flow_today", flowDelta);

            } else {
                // not this month (a new month)
                MySharedPreference
                        .putLong(
                                "flow_total",
                                MySharedPreference.getLong(
                                        "flow_total",
                                        0) + flowDelta);

                // this month, flow_this_month
                MySharedPreference.putLong(
                        "flow_this_month", flowDelta);
                // today, flow_today
                MySharedPreference.putLong(
                        "flow_today", flowDelta);
            }
        }

        // Stamps the current date after every update, so the next call compares against the day
        // this delta was counted.
        setNewestDay();
    }

    private void setNewestDay() {
        // This pattern yields a 10-character string, which passes the length check in updatedata.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String day = formatter.format(curDate);
        MySharedPreference.putString(
                "flow_newest_date", day);
    }
}
