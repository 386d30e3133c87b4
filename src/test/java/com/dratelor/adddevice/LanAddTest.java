/*
 * Robolectric tests check the LAN search add mode. With Wi-Fi on, the search lists only devices
 * the account does not hold yet, and tapping a row's add button adds that device. Without Wi-Fi,
 * the mode is refused before its screen starts.
 */
package com.dratelor.adddevice;

import com.dratelor.Host;
import com.dratelor.main.Devs;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The LAN search lists the devices not yet added; one tap adds one. */
@RunWith(RobolectricTestRunner.class)
public class LanAddTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    @Test
    public void lanSearchAddsAFoundDevice() throws Exception {
        Devs.account("A10002", 4, "Garage");
        Devs.wifi();
        JVAddDeviceActivity add = Adds.open(false);
        // The search excludes devices already added, so the test waits for A10002 to load into the
        // local list before opening it.
        Devs.until(() -> com.dratelor.commons.DeviceUtil.getCount() == 1);
        Host.click(add, "mode_other");
        JVAddLanDeviceActivity lan = Devs.next(JVAddLanDeviceActivity.class);
        Devs.until(() -> Devs.row(lan, "search_result_list", "A10001") != null);
        // A10002 answers on the LAN too, but it is already in the account, so it has no row.
        assertNull(Devs.row(lan, "search_result_list", "A10002"));

        // The row's own add button adds the device with one tap, with no manual-add screen in
        // between.
        Devs.in(Devs.row(lan, "search_result_list", "A10001"), "flyt_add").performClick();
        Devs.until(() -> lan.getString(R.string.add_dev_success).equals(Devs.toast()));
        assertNotNull(Devs.server("A10001"));
    }

    @Test
    public void withoutWifiThereIsNoSearch() throws Exception {
        Devs.account();
        JVAddDeviceActivity add = Adds.open(false);
        Host.click(add, "mode_other");
        // Without Devs.wifi the mode shows the not-Wi-Fi toast and its screen is never started.
        assertEquals(add.getString(R.string.notwifi_forbid_func), Devs.toast());
        assertFalse(Devs.started(JVAddLanDeviceActivity.class));
    }
}
