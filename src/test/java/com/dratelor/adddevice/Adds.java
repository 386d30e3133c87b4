/*
 * Helpers for the add-device tests. open starts the main screen as a guest or with an account and
 * taps its add button. typeId enters an ID on the hub and returns the manual-add screen that
 * opens.
 */
package com.dratelor.adddevice;

import com.dratelor.Host;
import com.dratelor.main.Devs;
import com.dratelor.main.JVMainActivity;

/** The way into the add screens: the device list's add button. */
final class Adds {

    private Adds() {
    }

    static JVAddDeviceActivity open(boolean guest) {
        JVMainActivity main = Devs.main(guest);
        Host.click(main, "right_btn");
        return Devs.next(JVAddDeviceActivity.class);
    }

    static JVAddLineDeviceAcitivity typeId(JVAddDeviceActivity add, String id) {
        Devs.type(add, "et_add_device", id);
        Host.click(add, "btn_add");
        return Devs.next(JVAddLineDeviceAcitivity.class);
    }
}
