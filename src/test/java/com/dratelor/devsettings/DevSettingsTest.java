/*
 * Opens a device's settings list through SettingsHost, with a separate account per test, and walks
 * its screens. These cover the rows of the list and the guest block, closing on a lost connection,
 * time zone, date and time, and the admin password and restart. They also cover card format,
 * firmware upgrade, flip and mirror, a device on window 5, a cat camera's upgrade result, and the
 * remote parameter list. SettingsHost.fresh runs before each test and closeAll after it. Rows are
 * compared as the pipe-joined strings that rowText returns. Device answers arrive later, so each
 * one is awaited with until, and the result is asserted.
 */
package com.dratelor.devsettings;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.Jni;
import com.dratelor.acct.ClientSDK;
import com.dratelor.base.MainApplication;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.view.ShSwitchView;
import com.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.dratelor.devsettings.SettingsHost.back;
import static com.dratelor.devsettings.SettingsHost.dialog;
import static com.dratelor.devsettings.SettingsHost.next;
import static com.dratelor.devsettings.SettingsHost.row;
import static com.dratelor.devsettings.SettingsHost.rowText;
import static com.dratelor.devsettings.SettingsHost.tapDialog;
import static com.dratelor.devsettings.SettingsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device settings list and its screens other than the alarm ones. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingsTest {

    @Before
    public void setUp() throws Exception {
        SettingsHost.fresh();
    }

    @After
    public void tearDown() {
        SettingsHost.closeAll();
    }

    /**
     * getIdentifier returns 0 when no id has this name, and findViewById with 0 then finds
     * nothing.
     */
    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * One line per adapter item, each ending in a newline, so seven rows split into seven parts.
     * Items are counted from the adapter, not from the visible children.
     */
    static String rows(Activity a) {
        ListView list = (ListView) Host.view(a, "devsettings_main_listview");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(rowText(a, i)).append('\n');
        }
        return sb.toString();
    }

    /** The list of the device's settings; a guest may not open alarm or version; a lost device closes it. */
    @Test
    public void settingsListOpensItsScreensAndClosesWhenTheDeviceGoes() throws Exception {
        Activity settings = SettingsHost.openSettings("list@example.com");
        assertEquals("Alarm settings||\nTime zone and time||\nSystem||\nStorage||\nVersion||\nOther settings||\n"
                + "Remote settings||\n", rows(settings));
        // connectIndex is the play window the list works on; every screen it opens must carry the
        // same value.
        int window = settings.getIntent().getIntExtra("connectIndex", -1);

        Activity system = row(settings, 2);
        assertTrue(system instanceof JVDevSettingsSystemActivity);
        assertEquals(window, system.getIntent().getIntExtra("connectIndex", -1));
        assertEquals("System", Host.texts(system).get(0));
        back(system);

        // With the guest flag set, tapping Alarm settings starts no screen, so row returns null
        // and a toast is shown instead. The flag is cleared again so later rows open.
        MySharedPreference.putBoolean("isFromGuest", true);
        assertNull(row(settings, 0));
        assertEquals("Please log in to use this feature", ShadowToast.getTextOfLatestToast());
        MySharedPreference.putBoolean("isFromGuest", false);

        // the device goes away while a settings screen is open: it closes, and so does the list
        Activity storage = row(settings, 3);
        // Dropping the window while Storage is open finishes Storage with errorCode -3. After
        // back, the list finishes with the same code, so the code travels from screen to list.
        Jni.disconnect(window);
        assertTrue(until(storage::isFinishing, 3000));
        assertEquals(-3, shadowOf(storage).getResultIntent().getIntExtra("errorCode", 0));
        back(storage);
        assertTrue(settings.isFinishing());
        assertEquals(-3, shadowOf(settings).getResultIntent().getIntExtra("errorCode", 0));
    }

    /** Time zone set and read back; network time off, date format and time picked. */
    @Test
    public void timeZoneDateFormatAndTime() throws Exception {
        Activity settings = SettingsHost.openSettings("zone@example.com");
        Activity zone = row(settings, 1);
        // Any UTC offset is accepted here, since the device's zone is only known once it answers.
        assertTrue(until(() -> rowText(zone, 0).startsWith("Time zone|UTC"), 3000));

        Activity zoneSet = row(zone, 0);
        row(zoneSet, 4); // UTC+8
        assertTrue(until(zoneSet::isFinishing, 4000));
        back(zoneSet);
        assertEquals("Time zone|UTC+8|", rowText(zone, 0));

        Activity time = row(zone, 1);
        assertEquals("Date and time", Host.texts(time).get(0));
        // Row 0 (date format) stays disabled while network time is on, and tapping devset_zone_top
        // switches network time off and enables it.
        assertTrue(until(() -> !SettingsHost.dialogShowing(time), 3000));
        assertFalse(((DevConfig) ((ListView) Host.view(time, "devsettings_main_listview")).getAdapter().getItem(0))
                .isEnable());
        Host.click(time, "devset_zone_top"); // network time off
        assertTrue(until(() -> ((DevConfig) ((ListView) Host.view(time, "devsettings_main_listview")).getAdapter()
                .getItem(0)).isEnable(), 3000));

        row(time, 0);
        ListView formats = (ListView) dialog().findViewById(id(time, "item_height_140"));
        assertEquals(3, formats.getAdapter().getCount());
        // Three formats are offered, and item 1 is yyyy-MM-dd.
        formats.performItemClick(null, 1, 1);
        tapDialog("btn_positive");
        assertEquals("Date format|yyyy-MM-dd|", rowText(time, 0));

        row(time, 2);
        ((WheelView) dialog().findViewById(id(time, "hourwheel"))).setCurrentItem(7);
        ((WheelView) dialog().findViewById(id(time, "minutewheel"))).setCurrentItem(5);
        ((WheelView) dialog().findViewById(id(time, "secondwheel"))).setCurrentItem(9);
        tapDialog("btn_positive");
        // The wheel positions are the values: hour 7, minute 5 and second 9 show as 07:05:09, each
        // padded to two digits.
        assertEquals("Time|07:05:09|", rowText(time, 2));
        back(time);
        back(zone);

        // the device keeps the zone: the next visit shows it
        Activity again = row(settings, 1);
        assertTrue(until(() -> rowText(again, 0).equals("Time zone|UTC+8|"), 3000));
    }

    /** The admin password changes on the device and in the device list; restart drops the connection. */
    @Test
    public void adminPasswordAndRestart() throws Exception {
        Activity settings = SettingsHost.openSettings("system@example.com");
        Activity system = row(settings, 2);
        row(system, 2);
        // The password field only appears once the dialog is built, so it is awaited before being
        // filled.
        assertTrue(until(() -> dialog().findViewById(id(system, "devset_system_resetpwd_pwd")) != null, 3000));
        ((EditText) dialog().findViewById(id(system, "devset_system_resetpwd_pwd"))).setText("abc123");
        tapDialog("btn_positive");
        // The new password must reach both the local device list (DeviceUtil) and the account's
        // device list (ClientSDK).
        assertTrue(until(() -> "abc123".equals(DeviceUtil.getDeviceByFullNo(SettingsHost.DEVICE).getPwd()), 3000));
        assertTrue(until(() -> "abc123".equals(ClientSDK.JAC_UDev_GetDev(SettingsHost.DEVICE, 0).devConfig.pwd),
                3000));
        // the camera takes the new password only
        Host.idle(500);
        // Windows 20 and 21 are spare windows, apart from the one the settings use. Only the new
        // password connects, and an empty one is refused.
        assertTrue(connects(20, "abc123"));
        assertFalse(connects(21, ""));

        // Row 0 restarts the device once confirmed. Both the system screen and the list then
        // close.
        row(system, 0);
        tapDialog("btn_positive");
        assertTrue(until(system::isFinishing, 3000));
        back(system);
        assertTrue(settings.isFinishing());
    }

    /** Whether the camera accepts a connection with this password (on a spare window, closed again). */
    static boolean connects(int window, String pwd) {
        // A JSON round trip of the stored device builds a separate Device, so setPwd changes only
        // this copy and not the stored one.
        com.dratelor.bean.Device d = com.alibaba.fastjson.JSON.parseObject(
                DeviceUtil.getDeviceByFullNo(SettingsHost.DEVICE).toString(), com.dratelor.bean.Device.class);
        d.setPwd(pwd);
        PlayUtil.connectDevice(window, d);
        // The wait's result is not used: a window still connecting at the limit counts as not
        // connected.
        until(() -> !state(window).equals("connecting"), 2000);
        boolean ok = state(window).equals("connected");
        // The spare window is closed whatever the outcome, so one check cannot leave a connection
        // open for the next.
        Jni.disconnect(window);
        Host.idle(100);
        return ok;
    }

    /** connected, connecting or none, as the camera side has the window. */
    static String state(int window) {
        // The status call returns a JSON array with one entry per window. For example,
        // [{"window":20,"connected":true}] gives "connected" for 20, and "none" for 21.
        com.alibaba.fastjson.JSONArray all = com.alibaba.fastjson.JSON.parseArray(Jni.GetAllPlayWindowStatus());
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getIntValue("window") == window) {
                return all.getJSONObject(i).getBooleanValue("connected") ? "connected" : "connecting";
            }
        }
        return "none";
    }

    /** The SD card state, then formatting it. */
    @Test
    public void storageCardFormat() throws Exception {
        Activity settings = SettingsHost.openSettings("sd@example.com");
        Activity storage = row(settings, 3);
        assertTrue(until(() -> rowText(storage, 0).equals("Storage card||Normal"), 3000));
        assertEquals("Used||1.78GB", rowText(storage, 2));
        // deset_btn_pos asks to format and btn_positive confirms. Used then drops from 1.78GB to
        // 0B.
        Host.click(storage, "deset_btn_pos");
        tapDialog("btn_positive");
        assertTrue(until(() -> rowText(storage, 2).equals("Used||0B"), 3000));
        assertEquals("Storage card formatted", ShadowToast.getTextOfLatestToast());
    }

    /** A newer firmware is offered and written to the device, which then restarts. */
    @Test
    public void firmwareCheckAndUpgrade() throws Exception {
        // V1.10.0 is newer than the device's V1.2.0, part by part
        Files.write(new File(System.getProperty("dratelor.acct.dir"), "exts.json").toPath(),
                ("{\"devUpdates\":[{\"deviceType\":0,\"deviceSubType\":0,\"version\":\"V1.10.0\","
                        + "\"description\":\"Faster start\",\"fileSize\":2048,\"releaseNote\":\"\",\"url\":\"\"}]}")
                        .getBytes(StandardCharsets.UTF_8));
        // exts.json is written into the account folder before the settings list opens.
        Activity settings = SettingsHost.openSettings("fw@example.com");
        Activity version = row(settings, 4);
        assertEquals("Model||IPC", rowText(version, 0));
        assertEquals("Firmware version||V1.2.0", rowText(version, 1));
        Host.click(version, "deset_btn_pos");
        assertTrue(until(() -> dialog() != null && dialog().isShowing()
                && SettingsHost.dialogTexts().toString().contains("V1.10.0"), 3000));
        tapDialog("btn_positive");
        // download, then writing, then the restart question
        assertTrue(until(() -> SettingsHost.dialogTexts().toString().contains("Restart"), 30000));
        tapDialog("btn_positive");
        assertTrue(until(version::isFinishing, 3000));
    }

    /** Flip and mirror are set on the device and shown from its answer. */
    @Test
    public void flipAndMirror() throws Exception {
        Activity settings = SettingsHost.openSettings("flip@example.com");
        Activity others = row(settings, 5);
        // Both switches start off once the loading dialog has gone. Each toggle waits for the
        // device's answer, and the next visit must show both on.
        assertTrue(until(() -> !SettingsHost.dialogShowing(others), 3000));
        assertFalse(AlarmSettingsTest.switchOn(others, 0));
        assertFalse(AlarmSettingsTest.switchOn(others, 1));
        AlarmSettingsTest.toggle(others, 0);
        assertTrue(until(() -> AlarmSettingsTest.switchOn(others, 0), 3000));
        AlarmSettingsTest.toggle(others, 1);
        assertTrue(until(() -> AlarmSettingsTest.switchOn(others, 1), 3000));
        back(others);

        Activity again = row(settings, 5);
        assertTrue(until(() -> AlarmSettingsTest.switchOn(again, 0) && AlarmSettingsTest.switchOn(again, 1), 3000));
    }

    /** Date and time opened from a device on another window than 0 talks to that window. */
    @Test
    public void dateAndTimeUseTheDevicesWindow() throws Exception {
        SettingsHost.mainScreen("window@example.com");
        // The device is connected on window 5 directly, and the list is started with connectIndex
        // 5. The network-time row only becomes enabled if the answer comes back on that window.
        PlayUtil.connectDevice(5, DeviceUtil.getDeviceList().get(0));
        assertTrue(until(() -> state(5).equals("connected"), 3000));
        Intent intent = new Intent().putExtra("connectIndex", 5).putExtra("deviceIndex", 0)
                .putExtra("devFullNo", SettingsHost.DEVICE).putExtra("device_type", 4).putExtra("streamData", "");
        Activity settings = SettingsHost.start(JVDevSettingsMainActivity.class, intent);
        Activity zone = row(settings, 1);
        assertTrue(until(() -> rowText(zone, 0).startsWith("Time zone|UTC"), 3000));
        Activity time = row(zone, 1);
        Host.click(time, "devset_zone_top"); // network time off
        assertTrue(until(() -> ((DevConfig) ((ListView) Host.view(time, "devsettings_main_listview")).getAdapter()
                .getItem(0)).isEnable(), 3000));
    }

    /** A cat camera that reports its upgrade written closes the version screen. */
    @Test
    public void catCameraUpgradeDoneClosesTheScreen() throws Exception {
        SettingsHost.account("cat@example.com");
        // The cat camera is added to the account before the main screen is shown. The version
        // screen is then started directly on window 7.
        ClientSDK.JAC_UDev_AddDev("C10001", "admin", "", 1, "Cat");
        SettingsHost.main();
        Intent intent = new Intent().putExtra("name", "Version").putExtra("connectIndex", 7)
                .putExtra("devFullNo", "C10001").putExtra("softVersion", "V1.2.0")
                .putExtra("streamData", "Version=V1.2.0;ProductType=CAT;");
        Activity version = SettingsHost.start(JVDevSettingsVersionActivity.class, intent);
        // the camera's answer to the last step of an upgrade: written, result 1
        MainApplication.onJniNotify(165, 7, 81,
                "{\"flag\":17,\"extend_type\":8,\"extend_arg1\":1,\"extend_arg2\":0,\"extend_msg\":\"\"}");
        assertTrue(until(() -> "Update finished. The camera is restarting.".equals(
                String.valueOf(ShadowToast.getTextOfLatestToast())), 3000));
        assertTrue(until(version::isFinishing, 4000));
        // The result code the version screen finishes with when the upgrade is done.
        assertEquals(4613, shadowOf(version).getResultCode());
    }

    /** The device's own parameter list; a value edited is set and read back. */
    @Test
    public void remoteSettingsEditAValue() throws Exception {
        Activity settings = SettingsHost.openSettings("remote@example.com");
        Activity remote = row(settings, 6);
        // Remote settings may start late, so row can return null. next(settings) is then tried up
        // to 30 times, idling 100 between tries.
        for (int t = 0; t < 30 && remote == null; t++) {
            Host.idle(100);
            remote = next(settings);
        }
        assertTrue(remote instanceof JVRemoteSettingActivity);
        // remote is reassigned in the loop and so cannot be captured by a lambda; r is an
        // effectively final copy. p below serves the same purpose for pos.
        Activity r = remote;
        // pos starts at the row count, and the loop moves it to the row starting with
        // "moveSpeed|". If several rows match, the last one wins.
        int pos = rows(r).split("\n").length;
        for (int i = 0; i < pos; i++) {
            if (rowText(r, i).startsWith("moveSpeed|")) {
                pos = i;
            }
        }
        assertEquals("moveSpeed||120", rowText(r, pos));
        row(r, pos);
        // The dialog puts its input field as the first child of ll_content.
        EditText input = (EditText) ((android.view.ViewGroup) dialog().findViewById(id(r, "ll_content"))).getChildAt(0);
        input.setText("90");
        tapDialog("btn_positive");
        int p = pos;
        assertTrue(until(() -> rowText(r, p).equals("moveSpeed||90"), 3000));
    }
}
