/*
 * Robolectric tests follow adding a device by typed ID through the manual-add screen, with the
 * helpers in Adds and Devs. Each test starts from Devs.fresh, sets up an account or guest session,
 * types an ID and waits for the channel count the screen fills in. It then checks where the device
 * ends up: on the server for an account (Devs.server, Devs.channels), or in the local device list
 * and preferences for a guest.
 */
package com.dratelor.adddevice;

import com.dratelor.Host;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.main.Devs;
import com.dratelor.main.JVMainActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Adding a device by its ID - the channel count from the device, the LAN or the user. */
@RunWith(RobolectricTestRunner.class)
public class AddByIdTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    @Test
    public void addsWithTheChannelCountTheDeviceReports() throws Exception {
        Devs.account();
        JVAddDeviceActivity add = Adds.open(false);
        // The ID is typed in lowercase. The manual-add screen shows it in uppercase.
        JVAddLineDeviceAcitivity line = Adds.typeId(add, "a10002");
        assertEquals("A10002", Devs.text(line, "yst_num_edit"));
        // The device answers with 4 channels, and the count field is filled in later, so the test
        // polls it.
        Devs.until(() -> "4".equals(Devs.text(line, "yst_channelCount_edit")));

        Devs.type(line, "yst_nickname_edit", "Garage");
        Host.click(line, "add_device_btn");
        Devs.until(() -> Devs.server("A10002") != null);
        assertEquals("Garage", Devs.server("A10002").devConfig.nickname);
        assertEquals(4, Devs.channels("A10002").length);
        // A successful add closes both the hub and the manual-add screen, then shows the
        // add-success toast.
        Devs.until(() -> add.isFinishing() && line.isFinishing());
        assertEquals(line.getString(R.string.add_dev_success), Devs.toast());
    }

    @Test
    public void onWifiTheLanAnswerGivesCountAndAddress() throws Exception {
        Devs.account();
        Devs.wifi();
        JVAddDeviceActivity add = Adds.open(false);
        JVAddLineDeviceAcitivity line = Adds.typeId(add, "A10001");
        Devs.until(() -> "1".equals(Devs.text(line, "yst_channelCount_edit")));
        Host.click(line, "add_device_btn");
        Devs.until(() -> Devs.server("A10001") != null && DeviceUtil.getDeviceByFullNo("A10001") != null);
        // On Wi-Fi the LAN answer also supplies the address the device is stored with.
        assertEquals("192.0.2.11", DeviceUtil.getDeviceByFullNo("A10001").getIp());
    }

    @Test
    public void unknownDeviceNeedsATypedChannelCount() throws Exception {
        Devs.account();
        JVAddDeviceActivity add = Adds.open(false);
        JVAddLineDeviceAcitivity line = Adds.typeId(add, "A20001");
        Host.click(line, "add_device_btn");
        // No count comes back for A20001, so an empty count is refused with the channel-illegal
        // warning. 65 is refused with the above-64 warning, and 2 is accepted and gives the server
        // two channels.
        assertEquals(line.getString(R.string.add_dev_channel_illegal), Devs.text(line, "tv_warn"));
        Devs.type(line, "yst_channelCount_edit", "65");
        Host.click(line, "add_device_btn");
        assertEquals(line.getString(R.string.add_dev_channel_count_greater_than_64), Devs.text(line, "tv_warn"));

        Devs.type(line, "yst_channelCount_edit", "2");
        Host.click(line, "add_device_btn");
        Devs.until(() -> Devs.server("A20001") != null);
        assertEquals(2, Devs.channels("A20001").length);
    }

    @Test
    public void guestDeviceIsKeptOnThePhone() throws Exception {
        JVAddDeviceActivity add = Adds.open(true);
        JVAddLineDeviceAcitivity line = Adds.typeId(add, "A10002");
        Devs.until(() -> "4".equals(Devs.text(line, "yst_channelCount_edit")));
        Host.click(line, "add_device_btn");
        Devs.until(line::isFinishing);
        assertEquals(4, DeviceUtil.getDeviceByFullNo("A10002").getChannelList().size());
        // With no account the device is kept on the phone. The LOCAL_DEVICE_LIST preference is
        // expected to hold "A10002_4".
        assertTrue(com.dratelor.commons.MySharedPreference.getString("LOCAL_DEVICE_LIST").contains("A10002_4"));
    }
}
