/*
 * A Robolectric test in which a guest adds a device by IP address. It checks that a bad address is
 * refused in place and that a good one is stored with the given channel count. Because the add hub
 * starts the IP screen for a result, the test captures that request and hands the IP screen's
 * result code back to the hub, which then closes.
 */
package com.dratelor.adddevice;

import android.view.View;

import com.dratelor.Host;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.main.Devs;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A guest adds a device by its IP address; the add screen closes behind it. */
@RunWith(RobolectricTestRunner.class)
public class AddByIpTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    @Test
    public void guestAddsADeviceByAddress() throws Exception {
        JVAddDeviceActivity add = Adds.open(true);
        // The by-address mode is visible in guest mode. The hub test shows it hidden for an
        // account.
        assertEquals(View.VISIBLE, Host.view(add, "mode_other_ip").getVisibility());
        Host.click(add, "mode_other_ip");
        // The captured request is replayed into the hub at the end, because Robolectric does not
        // return results from a finished activity by itself.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        JVAddIpDeviceActivity ip = Devs.next(JVAddIpDeviceActivity.class);

        Devs.type(ip, "et_ip", "not an address");
        Host.click(ip, "btn_add");
        assertEquals(ip.getString(R.string.dev_edit_error_ip_illegal), Devs.text(ip, "tv_warn"));
        // An invalid address shows the warning and keeps the screen open for another try.
        assertFalse(ip.isFinishing());

        Devs.type(ip, "et_ip", "192.0.2.50");
        Devs.type(ip, "et_channel", "2");
        Host.click(ip, "btn_add");
        assertTrue(ip.isFinishing());
        Device device = DeviceUtil.getDeviceByFullNo("192.0.2.50");
        assertEquals(2, device.getIsDevice());
        assertEquals(1, device.getLinkMode());
        // The test expects a device added by address to be stored with isDevice 2, link mode 1 and
        // port 9101.
        assertEquals(9101, device.getPort());
        assertEquals(2, device.getChannelList().size());

        shadowOf(add).receiveResult(asked.intent, shadowOf(ip).getResultCode(), null);
        assertTrue(add.isFinishing());
    }
}
