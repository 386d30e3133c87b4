/*
 * Robolectric tests of the background push service: WakeLockService is booted, the user logs in
 * with the push token, the main screen is opened and closed, and alarms added to the account store
 * must then appear as notifications. closedApp sets this up and returns the service's controller
 * so a test can destroy it. Each test starts from SettingsHost.fresh() and ends with
 * SettingsHost.closeAll(). Notifications are read from the shadow NotificationManager and compared
 * as "title / text" strings.
 */
package com.dratelor.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dratelor.Host;
import com.dratelor.acct.AcctStore;
import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.TokenUtil;
import com.dratelor.consts.MySharedPreferenceKey;
import com.dratelor.devsettings.SettingsHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static com.dratelor.devsettings.SettingsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background push service: started by the system's broadcasts, alarms while the app is closed. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    /**
     * The account both tests log into.
     */
    static final String MAIL = "offline@example.com";

    @Before
    public void setUp() throws Exception {
        SettingsHost.fresh();
    }

    @After
    public void tearDown() {
        SettingsHost.closeAll();
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications the shadow manager holds.
        return shadowOf(nm).getAllNotifications();
    }

    static String text(Notification n) {
        // Joining title and text with " / " lets one string comparison check both; a missing extra
        // shows up as null in the string.
        return n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    static List<String> receivers(String action) {
        List<String> out = new ArrayList<>();
        // Receivers the app declares for the action, by class name.
        for (ResolveInfo r : Host.app().getPackageManager().queryBroadcastReceivers(new Intent(action), 0)) {
            out.add(r.activityInfo.name);
        }
        return out;
    }

    /** The user used the app (device list kept, logged in with the push token), then closed it. */
    static ServiceController<WakeLockService> closedApp() throws Exception {
        // The account comes first, then the service, then login with TokenUtil's token, then the
        // main screen opened and finished.
        SettingsHost.account(MAIL);
        ServiceController<WakeLockService> service = SettingsHost.boot();
        ClientSDK.JAC_USER_Login(MAIL, "secret1", 1, "RetroPRO", 1, TokenUtil.getToken(), 0, false);
        Activity main = SettingsHost.main();
        main.finish();
        SettingsHost.back(main);
        return service;
    }

    @Test
    public void startedAtBootItNotifiesAlarmsWhileTheAppIsClosed() throws Exception {
        // The service's receiver must be registered for the boot broadcast.
        assertTrue(receivers(Intent.ACTION_BOOT_COMPLETED).contains(JVWakeLockServiceReceiver.class.getName()));
        ServiceController<WakeLockService> service = closedApp();
        // the token reached the app's files and, through its provider, its settings
        assertEquals(TokenUtil.getToken(), MySharedPreference.getString(MySharedPreferenceKey.OFFLINE_TOKEN));

        // The time string's month, day and clock parts appear in the notification as MM-dd
        // HH:mm:ss after the title.
        AcctStore.addAlarm(SettingsHost.DEVICE, 1, 7, "", "", "20240105083000", "");
        assertTrue(until(() -> notifications().size() == 1, 3000));
        assertEquals("Alarm message / 01-05 08:30:00 Porch: Motion detection alarm", text(notifications().get(0)));

        // killed, it is brought back
        service.destroy();
        // Destroying the service must start ProtectService; running that service's start command
        // must in turn start WakeLockService, which brings the push service back.
        Intent protect = Host.nextStartedService();
        assertEquals(ProtectService.class.getName(), protect.getComponent().getClassName());
        Robolectric.buildService(ProtectService.class, protect).create().startCommand(0, 1);
        assertEquals(WakeLockService.class.getName(),
                Host.nextStartedService().getComponent().getClassName());
    }

    /** An accessory alarm names the accessory; one of a device the phone does not list is not shown. */
    @Test
    public void accessoryAlarmsAreNamedAndUnknownDevicesSkipped() throws Exception {
        closedApp();
        // A10003 is added through the SDK but is not on the phone's device list, so its alarm must
        // not notify.
        ClientSDK.JAC_UDev_AddDev("A10003", "admin", "", 1, "Garage");
        AcctStore.addAlarm("A10003", 1, 7, "", "", "20240105083000", "");
        // Waits up to 1 s for a notification that must not come; the result is not asserted here,
        // the emptiness check follows.
        until(() -> !notifications().isEmpty(), 1000);
        assertTrue(notifications().isEmpty());
        // The last argument names the accessory, which the text joins to the device name with a
        // hyphen.
        AcctStore.addAlarm(SettingsHost.DEVICE, 1, 11, "", "", "20240106101500", "Window");
        assertTrue(until(() -> notifications().size() == 1, 3000));
        assertEquals("Alarm message / 01-06 10:15:00 Porch-Window: Accessory alarm", text(notifications().get(0)));
    }
}
