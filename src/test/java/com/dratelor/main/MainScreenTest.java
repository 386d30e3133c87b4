/*
 * Each test starts the main screen after Devs.fresh and a logged-in account, then checks what it
 * shows and does through Robolectric's shadows for dialogs, permissions and toasts. The tests
 * cover the bottom tabs, the permission prompt, the LAN search round run by the timer task, and
 * the first press of the back key. Devs.fresh resets the shadow dialogs and toasts, so the latest
 * dialog or toast always comes from the current test.
 */
package com.dratelor.main;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dratelor.Host;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MySharedPreference;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen - its tabs, the permission prompt, the periodic refresh and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    @Test
    public void opensOnDeviceTabAndAsksForPermissions() throws Exception {
        // With no arguments the user is logged in but holds no devices.
        Devs.account();
        JVMainActivity main = Devs.main(false);

        List<String> texts = Host.texts(main);
        assertTrue(texts.containsAll(java.util.Arrays.asList("My devices", "Album", "Me")));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof JVMyDeviceFragment);

        AlertDialog prompt = (AlertDialog) Devs.dialog();
        assertTrue(Devs.texts(prompt).contains(main.getString(R.string.storage_details_describe)));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the button's handler run, so the permission request is recorded before it
        // is checked.
        Host.idle(0);
        assertEquals(321, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(java.util.Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }

    @Test
    public void noPromptOnceRecordingIsAllowed() throws Exception {
        // Granting audio recording before the screen starts is enough to keep the prompt from
        // showing.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Devs.account();
        Devs.main(false);
        assertNull(Devs.dialog());
    }

    @Test
    public void timedRoundFindsDevicesOnTheLan() throws Exception {
        Devs.account("A10002", 4, "Garage");
        // The LAN search needs the phone on Wi-Fi, so it gets the Home network first.
        Devs.wifi();
        JVMainActivity main = Devs.main(false);
        Devs.until(() -> Devs.row(main, "recycler_view", "Garage") != null);

        // the 3-minute timer's task, run now rather than waited for
        new JVMainActivity.MyTimerTask().run();
        // The search answers from other threads, so the test polls until the device carries the
        // address it was found at.
        Devs.until(() -> "192.0.2.12".equals(DeviceUtil.getDeviceByFullNo("A10002").getIp()));
        Device garage = DeviceUtil.getDeviceByFullNo("A10002");
        assertEquals(1, garage.getOnlineStateLan());
        // The found device is also written to preferences under this key.
        assertTrue(MySharedPreference.getString("LOCAL_DEVICE_LIST_N").contains("192.0.2.12"));
        // The idle lets the list rebind the row so that it shows the LAN online label.
        Host.idle(200);
        assertTrue(Devs.holds(Devs.row(main, "recycler_view", "Garage"),
                "[" + main.getString(R.string.str_device_online_net_lan) + "]"));
    }

    @Test
    public void firstBackOnlyWarns() throws Exception {
        Devs.account();
        JVMainActivity main = Devs.main(false);
        // The first back press only shows the exit toast and leaves the screen running.
        main.onBackPressed();
        Host.idle(0);
        assertEquals(main.getString(R.string.exit), Devs.toast());
        assertFalse(main.isFinishing());
    }
}
