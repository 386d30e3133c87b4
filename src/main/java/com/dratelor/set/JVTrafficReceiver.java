package com.dratelor.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MySharedPreference;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * START starts MobileDataService, which every 5 seconds samples this app's uid received plus sent
 * bytes while on mobile data; STOP stops it. updatedata is the same counting, not called from here.
 */
public class JVTrafficReceiver extends BroadcastReceiver {
    private static final String TAG = "JVTrafficReceiver";
    private String action = "";
    /**
     * Written on the broadcast thread and read by the sampling thread, so it is volatile.
     */
    private volatile boolean isBreak = false;
    private static final String ACTION_TAFFIC_FLOW_START = "intent.action.traffic.flow.start";
    private static final String ACTION_TAFFIC_FLOW_STOP = "intent.action.traffic.flow.stop";
    private boolean isFirstTime = true;
    private long mobileRx_Tx = 0;
    private long flowDelta;
    private Thread mThread = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        // 计数在 MobileDataService 里: START 启动它, STOP 停止它
        Intent service = new Intent(context, MobileDataService.class);
        if (action.equals(ACTION_TAFFIC_FLOW_START)) {
            context.startService(service);
        } else if (action.equals(ACTION_TAFFIC_FLOW_STOP)) {
            context.stopService(service);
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

        String date = MySharedPreference
                .getString("flow_newest_date");

        // A missing or too-short stored date is replaced by today, so this write counts as
        // today's.
        if (date == null || date.length() < 8) {
            setNewestDay();
        }

        // Same day: all counters grow. A new day in the same month restarts flow_today at the
        // delta. A new month restarts both flow_today and flow_this_month.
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

        // Stamped after every write, so the next call compares against this one.
        setNewestDay();
    }

    private void setNewestDay() {
        // Produces 10 characters, which passes the length check above.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String day = formatter.format(curDate);
        MySharedPreference.putString(
                "flow_newest_date", day);
    }
}
