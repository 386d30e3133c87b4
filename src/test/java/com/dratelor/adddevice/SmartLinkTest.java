/*
 * Robolectric tests cover the smart-link add mode. The screen takes the Wi-Fi name and password,
 * moves to its search step, and lists the Wi-Fi devices that answer, and tapping a row's add
 * button adds that device to the account. The second test checks that backing out of smart link
 * also closes the add hub, with the hub's result request captured and replayed to it by hand.
 */
package com.dratelor.adddevice;

import com.dratelor.Host;
import com.dratelor.main.Devs;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smart-link setup sends the Wi-Fi, then lists the Wi-Fi devices found to add. */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    @Test
    public void smartLinkSearchAddsAFoundDevice() throws Exception {
        Devs.account();
        Devs.wifi();
        JVAddDeviceActivity add = Adds.open(false);
        Host.click(add, "mode_zhilian");
        JVAddZhilianDeviceActivity link = Devs.next(JVAddZhilianDeviceActivity.class);
        // The SSID field starts with the name of the Wi-Fi the phone is on, which Devs.wifi set
        // up.
        assertEquals("Home", Devs.text(link, "editview_ssid"));
        Devs.type(link, "editview_ssid_pwd", "12345678");
        Host.click(link, "waveconfig_second_next_tip");
        // The next tap moves the same screen to its second step, shown by the title, and starts
        // the search.
        assertEquals(link.getString(R.string.add_dev_second_step_zhilian), Devs.text(link, "topbar_title"));

        Devs.until(() -> Devs.row(link, "search_result_list", "A10001") != null);
        assertNull(Devs.row(link, "search_result_list", "A10002")); // wired, not on Wi-Fi
        // A found device is added from its row, with no manual-add screen in between.
        Devs.in(Devs.row(link, "search_result_list", "A10001"), "flyt_add").performClick();
        Devs.until(() -> Devs.server("A10001") != null);
    }

    @Test
    public void backingOutClosesTheAddScreenToo() throws Exception {
        Devs.account();
        Devs.wifi();
        JVAddDeviceActivity add = Adds.open(false);
        Host.click(add, "mode_zhilian");
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        JVAddZhilianDeviceActivity link = Devs.next(JVAddZhilianDeviceActivity.class);
        link.onBackPressed();
        assertTrue(link.isFinishing());
        // The hub closes only when it gets the smart-link screen's result code. Robolectric does
        // not deliver that by itself, so the captured request is replayed here.
        shadowOf(add).receiveResult(asked.intent, shadowOf(link).getResultCode(), null);
        assertTrue(add.isFinishing());
    }
}
