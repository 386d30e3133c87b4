/*
 * Robolectric tests check how the add hub screens input and conditions before it opens any add
 * mode. The typed-ID test steps through the checks in order: empty, already added, malformed,
 * unsupported, and valid. The other tests check that the device limit blocks an add mode, and that
 * the AP hotspot search needs the location provider and then lists only device hotspots. Each
 * refusal is read from the latest toast or the shown dialog.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.main.Devs;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add hub - the typed ID's checks, the device limit, the AP hotspot search. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceHubTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    @Test
    public void typedIdIsCheckedBeforeTheManualAdd() throws Exception {
        Devs.account("A10002", 4, "Garage");
        JVAddDeviceActivity add = Adds.open(false);
        // The by-address mode is hidden when an account is logged in.
        assertEquals(View.GONE, Host.view(add, "mode_other_ip").getVisibility());

        // An ID of spaces only counts as empty.
        Devs.type(add, "et_add_device", "   ");
        assertEquals(View.VISIBLE, Host.view(add, "btn_add").getVisibility());
        Host.click(add, "btn_add");
        assertEquals(add.getString(R.string.add_dev_yst_id_empty), Devs.toast());

        // The conflict check needs A10002 both on the server and in the local device list, so the
        // test waits for both first.
        Devs.until(() -> Devs.server("A10002") != null && com.dratelor.commons.DeviceUtil.getDeviceByFullNo("A10002") != null);
        Devs.type(add, "et_add_device", "a10002");
        Host.click(add, "btn_add");
        assertEquals(add.getString(R.string.add_dev_conflict), Devs.toast());

        Devs.type(add, "et_add_device", "A-1");
        Host.click(add, "btn_add");
        assertEquals(add.getString(R.string.add_dev_yst_id_error), Devs.toast());

        Devs.type(add, "et_add_device", "C123456");
        Host.click(add, "btn_add");
        // A C-prefixed ID opens a not-supported dialog instead of a toast.
        assertTrue(Devs.texts(Devs.dialog()).toString().contains(add.getString(R.string.not_support_c)));

        Devs.type(add, "et_add_device", " a10001 ");
        Host.click(add, "btn_add");
        // Surrounding spaces are trimmed and the ID is uppercased before it goes to the manual-add
        // screen as the gid extra. The hub stays open behind it.
        assertEquals("A10001", Devs.nextIntent(JVAddLineDeviceAcitivity.class).getStringExtra("gid"));
        assertFalse(add.isFinishing());
    }

    @Test
    public void fullDeviceListBlocksEveryMode() throws Exception {
        Devs.account("A10002", 4, "Garage");
        // The limit is set to 1 while the account already holds one device, so any add is over the
        // limit.
        MySharedPreference.putInt("JV_DEVICE_MAX_COUNT", 1);
        JVAddDeviceActivity add = Adds.open(false);
        Devs.until(() -> com.dratelor.commons.DeviceUtil.getCount() == 1);
        Host.click(add, "mode_wave");
        assertEquals(add.getString(R.string.add_dev_most_count), Devs.toast());
        // The limit toast replaces the wave setup screen, which is never started.
        assertFalse(Devs.started(JVAddWifiDeviceAcitivity.class));
    }

    @Test
    public void hotspotSearchNeedsLocationThenListsDeviceHotspots() throws Exception {
        Devs.account();
        Devs.wifi();
        JVAddDeviceActivity add = Adds.open(false);
        LocationManager location = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the AP search is refused with the permission-refuse toast.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Host.click(add, "mode_ap");
        assertEquals(add.getString(R.string.ap_config_permission_refuse), Devs.toast());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        // The existing scan results are kept and the hotspot is added to them. The list then holds
        // both "Home" and the device hotspot, and the dialog is expected to show only the device
        // hotspot.
        List<ScanResult> air = new ArrayList<>(wifi.getScanResults());
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "IPC-A10005";
        hotspot.capabilities = "[ESS]";
        air.add(hotspot);
        shadowOf(wifi).setScanResults(air);
        Host.click(add, "mode_ap");
        // The search runs on a delay, so the looper is advanced 11 seconds before the dialog is
        // read.
        Host.idle(11000);
        List<String> shown = Devs.texts(Devs.dialog());
        assertTrue(shown.contains("IPC-A10005"));
        assertFalse(shown.contains("Home"));
    }
}
