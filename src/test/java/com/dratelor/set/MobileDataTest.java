/*
 * Tests mobile data counting, which is kept in four preference counters (this session, today, this
 * month, total). In the first test, the app's start queues MobileDataService and its first sample
 * opens a new session. The settings screen then shows the counters formatted, a confirmed clean
 * zeroes them, and leaving the app stops the service and its sampling thread. The second test
 * calls updatedata directly to show how the counters roll over when the stored date stamp falls on
 * another day or month.
 */
package com.dratelor.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratelor.Host;
import com.dratelor.base.MainApplication;
import com.dratelor.commons.MySharedPreference;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Mobile data usage - the app's start starts the counting service, the screen shows and zeroes it. */
@RunWith(RobolectricTestRunner.class)
public class MobileDataTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void serviceRunsFromTheStartAndTheScreenZeroesIt() throws Exception {
        // the phone is on mobile data; counts of an earlier session today
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected mobile one, so the service has traffic to count; the
        // counters are stamped with today's date so today and month are carried on rather than
        // restarted.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MySharedPreference.putString("flow_newest_date", day(Calendar.getInstance()));
        MySharedPreference.putLong("flow_this_time", 512);
        MySharedPreference.putLong("flow_today", 2048);
        MySharedPreference.putLong("flow_this_month", 4096);
        MySharedPreference.putLong("flow_total", 1024 * 1024);

        // The service must already have been queued by the app's start; the test builds it from
        // that exact intent and runs create and one start command by hand.
        Intent service = shadowOf(Host.app()).getNextStartedService();
        assertEquals(MobileDataService.class.getName(), service.getComponent().getClassName());
        ServiceController<MobileDataService> running = Robolectric.buildService(MobileDataService.class, service)
                .create().startCommand(0, 1);
        // its first sample starts a new session
        AppSteps.until(() -> MySharedPreference.getLong("flow_this_time", -1) == 0);

        Activity set = AppSteps.fromMeTab(AppSteps.mainLoggedIn("data@example.com"), "account_software_settings");
        Host.click(set, "mobile_data_ui");
        Activity data = Host.started().get(0);
        // Worked values: 0 shows as "0B" with no decimals, 2048 as "2.00KB", 4096 as "4.00KB" and
        // 1024*1024 as "1.00MB".
        assertEquals("0B", SetTest.text(data, "set_this_time"));
        assertEquals("2.00KB", SetTest.text(data, "set_today"));
        assertEquals("4.00KB", SetTest.text(data, "set_this_month"));
        assertEquals("1.00MB", SetTest.text(data, "set_total"));

        // The clean takes effect only after the confirm button; after it, today, total and the
        // stored month all read zero and a success toast shows.
        Host.click(data, "btn_do_clean");
        Host.click(data, "operate_confirm");
        assertEquals("0B", SetTest.text(data, "set_today"));
        assertEquals("0B", SetTest.text(data, "set_total"));
        assertEquals(0, MySharedPreference.getLong("flow_this_month", -1));
        assertEquals(data.getString(R.string.clear_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // leaving the app stops the service and its sampling
        MainApplication.getInstance().doAppExit();
        assertEquals(MobileDataService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        running.destroy();
        AppSteps.until(() -> !threadAlive("MobileDataThread"));
    }

    @Test
    public void countersRestartOnANewDayAndANewMonth() {
        MobileDataService service = Robolectric.buildService(MobileDataService.class).create().get();
        Calendar now = Calendar.getInstance();
        MySharedPreference.putString("flow_newest_date", day(now));
        MySharedPreference.putLong("flow_this_time", 10);
        MySharedPreference.putLong("flow_today", 100);
        MySharedPreference.putLong("flow_this_month", 1000);
        MySharedPreference.putLong("flow_total", 10000);

        // With today's stamp, a 5-byte sample adds to every counter: 10→15, 100→105, 1000→1005,
        // 10000→10005.
        service.updatedata(5L);
        assertCounts(15, 105, 1005, 10005);

        // last stamped on another day of this month
        Calendar other = (Calendar) now.clone();
        // Day 1, or day 2 when today is the 1st, so the stamp is always a different day in the
        // same month.
        other.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        MySharedPreference.putString("flow_newest_date", day(other));
        service.updatedata(5L);
        // On another day, today restarts at the sample (5) while session, month and total keep
        // adding (20, 1010, 10010), and the stamp is moved to today.
        assertCounts(20, 5, 1010, 10010);
        assertEquals(day(now), MySharedPreference.getString("flow_newest_date"));

        // last stamped a year ago
        Calendar lastYear = (Calendar) now.clone();
        // A year back differs in month as well, so both today and month restart at 5 while session
        // and total keep adding to 25 and 10015.
        lastYear.add(Calendar.YEAR, -1);
        MySharedPreference.putString("flow_newest_date", day(lastYear));
        service.updatedata(5L);
        assertCounts(25, 5, 5, 10015);
    }

    private static void assertCounts(long thisTime, long today, long month, long total) {
        assertEquals(thisTime, MySharedPreference.getLong("flow_this_time", -1));
        assertEquals(today, MySharedPreference.getLong("flow_today", -1));
        assertEquals(month, MySharedPreference.getLong("flow_this_month", -1));
        assertEquals(total, MySharedPreference.getLong("flow_total", -1));
    }

    /**
     * The stamp format the test writes, and compares with the stamp updatedata leaves behind.
     */
    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Looks the thread up by name among all live threads, since the test holds no reference to it.
     */
    private static boolean threadAlive(String name) {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (name.equals(t.getName()) && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
