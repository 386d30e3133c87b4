/*
 * Each test starts from Devs.fresh, logs in with device A10002 (four channels, named Garage),
 * opens its editor from the main screen's device row, and drives the editor's fields and save
 * button. A save is checked on two sides: the account service's record through Devs.server and the
 * app's own device list through DeviceUtil. Devs.account must run before openEdit, because
 * openEdit waits for the Garage row and times out without it.
 */
package com.dratelor.main;

import android.view.View;

import com.dratelor.Host;
import com.dratelor.commons.DeviceUtil;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Editing a device's name, password and IP link from its row. */
@RunWith(RobolectricTestRunner.class)
public class EditDeviceTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    /**
     * Opens the main screen as a non-guest user and polls until the Garage row is laid out. It
     * then taps that row's edit icon and returns the edit screen built from the intent the tap
     * started.
     */
    private JVEditDeviceActivity openEdit() {
        JVMainActivity main = Devs.main(false);
        // Devs.row measures and lays out the list again on each call, so the poll sees the row
        // once the adapter has filled it.
        Devs.until(() -> Devs.row(main, "recycler_view", "Garage") != null);
        Devs.in(Devs.row(main, "recycler_view", "Garage"), "iv_edit").performClick();
        return Devs.next(JVEditDeviceActivity.class);
    }

    @Test
    public void newNameAndPasswordAreSavedToTheAccount() throws Exception {
        Devs.account("A10002", 4, "Garage");
        JVEditDeviceActivity edit = openEdit();
        assertEquals("A10002", Devs.text(edit, "et_guid"));
        assertEquals("Garage", Devs.text(edit, "et_nickname"));

        Devs.type(edit, "et_nickname", "Porch");
        Devs.type(edit, "et_password", "abc123");
        Host.click(edit, "btn_save_config");
        // The save completes asynchronously, so the success toast is awaited before the server
        // record is read.
        Devs.until(() -> edit.getString(R.string.dev_save_success).equals(Devs.toast()));
        assertEquals("Porch", Devs.server("A10002").devConfig.nickname);
        assertEquals("abc123", Devs.server("A10002").devConfig.pwd);
        // The local device list must carry the new nickname too, not only the account service.
        assertEquals("Porch", DeviceUtil.getDeviceByFullNo("A10002").getNickname());
    }

    @Test
    public void ipLinkNeedsAValidAddress() throws Exception {
        Devs.account("A10002", 4, "Garage");
        JVEditDeviceActivity edit = openEdit();
        // The IP fields stay hidden until the IP link switch is turned on.
        assertEquals(View.GONE, Host.view(edit, "tr_ip").getVisibility());
        Host.click(edit, "switch_ip_conn");
        assertEquals(View.VISIBLE, Host.view(edit, "tr_ip").getVisibility());
        // with IP link off again, a port too long to be a number is refused, not saved
        Devs.type(edit, "et_port", "1234567890123");
        Host.click(edit, "switch_ip_conn");
        Host.click(edit, "btn_save_config");
        assertEquals(edit.getString(R.string.dev_edit_error_port_illegal), Devs.text(edit, "tv_warn"));
        Host.click(edit, "switch_ip_conn");

        // This address has only three parts, so the screen refuses it before saving anything.
        Devs.type(edit, "et_ip", "300.1.2");
        Host.click(edit, "btn_save_config");
        assertEquals(edit.getString(R.string.dev_edit_error_ip_illegal), Devs.text(edit, "tv_warn"));
        // A link mode still at 0 shows that neither refused save reached the account service.
        assertEquals(0, Devs.server("A10002").devConfig.linkMode);

        Devs.type(edit, "et_ip", "192.0.2.12");
        Host.click(edit, "btn_save_config");
        // The address is now valid, but the port still holds the overlong value typed earlier, so
        // the port check refuses the save.
        assertEquals(edit.getString(R.string.dev_edit_error_port_illegal), Devs.text(edit, "tv_warn"));
        Devs.type(edit, "et_port", "9101");
        Host.click(edit, "btn_save_config");
        Devs.until(() -> edit.getString(R.string.dev_save_success).equals(Devs.toast()));
        // Link mode becomes 1 only once a save succeeds with the IP link switched on.
        assertEquals(1, Devs.server("A10002").devConfig.linkMode);
        assertEquals("192.0.2.12", DeviceUtil.getDeviceByFullNo("A10002").getIp());
    }
}
