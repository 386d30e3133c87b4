/*
 * Started service that runs one background thread which every 5 seconds sums this app's received
 * and sent bytes from TrafficStats and adds the mobile-data growth to counters in
 * MySharedPreference. onStartCommand starts a worker only when none is alive. onDestroy clears
 * mCalucateThread, and the worker's loop ends once it is no longer that reference. Samples taken
 * with no network or on Wi-Fi reset the baseline instead of counting. updatedata keeps session,
 * daily, monthly and total counters, restarting the daily and monthly ones when the stored
 * flow_newest_date shows a new day or month.
 */
package com.dratelor.set;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MySharedPreference;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MobileDataService extends Service {

    private static final String TAG = "MobileDataService";
    private long mobileRx_Tx = 0;
    private long flowDelta;
    /**
     * Read and cleared by the worker and set back to true by onDestroy, so each run of the service
     * begins a fresh flow_this_time session.
     */
    private boolean isFirstTime = true;

    /**
     * Identifies the one valid worker. It is volatile so the worker sees the null written by
     * onDestroy and drops out of its loop.
     */
    private volatile Thread mCalucateThread;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind and the service runs only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A live worker is kept, so repeated start commands do not create parallel samplers; a
        // missing or finished one is replaced.
        if (mCalucateThread == null || !mCalucateThread.isAlive()) {
            mCalucateThread = getCalucateThread();
            mCalucateThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The thread sees it is no longer current and ends after its next sample, which (isFirstTime)
        // only sets a baseline and zeroes flow_this_time.
        isFirstTime = true;
        mCalucateThread = null;
        super.onDestroy();
    }

    private Thread getCalucateThread() {
        return new Thread("MobileDataThread") {
            // Per-worker baseline; each new worker starts at 0, meaning no baseline yet.
            long last_Flow = 0;

            @Override
            public void run() {
                // Any exception inside one tick is caught, so that tick is lost but the loop keeps
                // running until the service is destroyed.
                while (mCalucateThread == this) {
                    try {
                        Thread.sleep(5000L);

                        // With no network or on Wi-Fi the baseline is dropped, so the next mobile
                        // sample starts fresh instead of counting bytes used off mobile data.
                        if (!CommonUtil
                                .checkNetworkConnection(getApplicationContext())
                                || CommonUtil.isWifi(getApplicationContext())) {
                            last_Flow = 0;
                            continue;
                        }

                        mobileRx_Tx = TrafficStats.getUidRxBytes(CommonUtil
                                .getUid(getApplicationContext()))
                                + TrafficStats.getUidTxBytes(CommonUtil
                                        .getUid(getApplicationContext()));
                        // A zero baseline is filled from the current sample, so the first mobile
                        // sample after a reset yields a delta of 0.
                        if (last_Flow == 0)
                            last_Flow = mobileRx_Tx;

                        if (isFirstTime) {
                            last_Flow = mobileRx_Tx;
                            isFirstTime = false;
                            MySharedPreference.putLong(
                                    "flow_this_time",
                                    0);
                            continue;
                        }

                        // Only positive deltas are recorded. Example: previous 2,000,000 and now
                        // 2,003,500 adds 3,500. If the counter drops, the negative delta is
                        // ignored, but the lower value still becomes the new baseline.
                        flowDelta = mobileRx_Tx - last_Flow;
                        last_Flow = mobileRx_Tx;
                        if (flowDelta > 0) {
                            updatedata(flowDelta);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            };
        };

    }

    /**
     * update flow data
     * 
     * @param flowDelta
     */
    protected void updatedata(Long flowDelta) {
        // flow_this_time
        MySharedPreference.putLong(
                "flow_this_time",
                MySharedPreference.getLong(
                        "flow_this_time", 0)
                        + flowDelta);

        // The Long parameter shadows the flowDelta field. Without a stored date, or with one
        // shorter than 8 characters, today's date is saved first so this update counts as
        // same-day.
        String date = MySharedPreference
                .getString("flow_newest_date");

        if (date == null || date.length() < 8) {
            setNewestDay();
        }

        // Same day: total, today and month all grow by the delta. New day in the same month: today
        // restarts at the delta. New month: both today and month restart at the delta. flow_total
        // always accumulates, so it is never reset here.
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

        // Always records the current date, so the next update can tell whether a day or month
        // boundary was crossed.
        setNewestDay();
    }

    private void setNewestDay() {
        // The yyyy-MM-dd output is 10 characters, enough to pass the length check in updatedata.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String day = formatter.format(curDate);
        MySharedPreference.putString(
                "flow_newest_date", day);
    }
}
