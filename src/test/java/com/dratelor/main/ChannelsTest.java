/*
 * Robolectric tests for the channel screen reached from a device's edit screen: listing, adding,
 * renaming and deleting channels, and deleting the device when all of its channels are deleted.
 * openEdit waits for the device's row on the main list and opens its edit screen, and name reads a
 * channel's name from the list returned by Devs.channels, giving null once the channel is gone.
 * Changes made on screen are checked on that list with Devs.until, since they land later. The last
 * test passes the channel screen's result to the edit screen by hand to check that it closes.
 */
package com.dratelor.main;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dratelor.Host;
import com.dratelor.acct.UDevDevChannel;
import com.dratelor.commons.DeviceUtil;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channels of a device - list, add, rename, delete; all of them checked deletes the device. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    /**
     * Waits for the device's row before tapping its edit icon, since the list fills in later.
     */
    private JVEditDeviceActivity openEdit(String name) {
        JVMainActivity main = Devs.main(false);
        Devs.until(() -> Devs.row(main, "recycler_view", name) != null);
        Devs.in(Devs.row(main, "recycler_view", name), "iv_edit").performClick();
        return Devs.next(JVEditDeviceActivity.class);
    }

    /**
     * Returns the name of the channel with this number, or null when no channel has it.
     */
    private static String name(String guid, int chnNo) {
        for (UDevDevChannel c : Devs.channels(guid)) {
            if (c.chnNo == chnNo) {
                return c.chnName;
            }
        }
        return null;
    }

    @Test
    public void addRenameAndDeleteChannels() throws Exception {
        Devs.account("A10002", 4, "Garage");
        JVEditDeviceActivity edit = openEdit("Garage");
        Host.click(edit, "rlayout_jump_channels");
        JVChannelActivity channels = Devs.next(JVChannelActivity.class);
        Devs.until(() -> Devs.row(channels, "recycler_view", "A10002_4") != null);
        // Outside edit mode the top bar shows the edit label and the device's name.
        assertEquals(channels.getString(R.string.edit), Devs.text(channels, "topbar_right_text"));
        assertEquals("Garage", Devs.text(channels, "topbar_title"));

        // The add action sits in the list's footer row, found by its channel_add label.
        Devs.in(Devs.row(channels, "recycler_view", channels.getString(R.string.channel_add)), "btn_footer").performClick();
        Devs.until(() -> channels.getString(R.string.common_add_success).equals(Devs.toast()));
        // One add takes A10002 from 4 to 8 channels, and channel 5 is named A10002_5.
        assertEquals(8, Devs.channels("A10002").length);
        assertEquals("A10002_5", name("A10002", 5));

        Host.click(channels, "right_btn");
        EditText first = (EditText) Devs.in(Devs.row(channels, "recycler_view", "A10002_1"), "et_name");
        first.setText("Door");
        // setText alone stores nothing; the rename is sent when the field loses focus, so the
        // listener is called directly.
        first.getOnFocusChangeListener().onFocusChange(first, false);
        Devs.until(() -> "Door".equals(name("A10002", 1)));

        ((CheckBox) Devs.in(Devs.row(channels, "recycler_view", "A10002_2"), "ck_selected")).setChecked(true);
        Host.click(channels, "btn_del");
        // Delete only asks first; home_operate_head confirms it.
        Host.click(channels, "home_operate_head");
        // 8 channels minus the checked one leaves 7, and channel 2 no longer has a name.
        Devs.until(() -> Devs.channels("A10002").length == 7);
        assertNull(name("A10002", 2));
    }

    @Test
    public void deletingEveryChannelDeletesTheDevice() throws Exception {
        Devs.account("A10001", 1, "Porch");
        JVEditDeviceActivity edit = openEdit("Porch");
        Host.click(edit, "rlayout_jump_channels");
        JVChannelActivity channels = Devs.next(JVChannelActivity.class);
        Devs.until(() -> Devs.row(channels, "recycler_view", "A10001_1") != null);

        Host.click(channels, "right_btn");
        // In edit mode left_btn checks every channel, shown by the only channel being checked.
        Host.click(channels, "left_btn");
        assertTrue(((CheckBox) Devs.in(Devs.row(channels, "recycler_view", "A10001_1"), "ck_selected")).isChecked());
        Host.click(channels, "btn_del");
        Host.click(channels, "home_operate_head");
        // Deleting the last channel removes the device from the account, then the screen closes
        // with DEVICE_DEL_RESULT_FINISH.
        Devs.until(() -> Devs.serverCount() == 0);
        Devs.until(channels::isFinishing);
        assertEquals(JVEditDeviceActivity.DEVICE_DEL_RESULT_FINISH, shadowOf(channels).getResultCode());

        // the edit screen gets that answer, drops the device and closes
        Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(asked, shadowOf(channels).getResultCode(), null);
        assertTrue(edit.isFinishing());
        assertNull(DeviceUtil.getDeviceByFullNo("A10001"));
    }
}
