/*
 * Tests the guest routes from the login guide and login screens: connecting to a device by number
 * or by IP address and opening its live view, entering the main screen locally, and moving devices
 * added as a guest into an account. network fakes the active connection so that the connect screen
 * either finds a device on the LAN or asks the user. played unpacks the play intent into the
 * chosen device. Guest devices are added through the add-by-IP screen while the isFromGuest flag
 * is set, and the move tests check the stored list those additions leave behind.
 */
package com.dratelor.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dratelor.Host;
import com.dratelor.acct.ClientSDK;
import com.dratelor.acct.UDevDevProperty;
import com.dratelor.adddevice.JVAddIpDeviceActivity;
import com.dratelor.bean.Device;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.OldDataConvertUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.JVPlayActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A guest connects to a device and watches it, enters locally, moves the guest devices. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
        Steps.reset();
        // Clears the first-open flag so each test starts as an app that has been opened before.
        MySharedPreference.putBoolean("FIRST_OPEN_APP", false);
    }

    /**
     * Replaces the active network with a connected one of the given type, such as TYPE_WIFI or
     * TYPE_MOBILE, which decides whether the connect screen can search the LAN.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Checks that the intent opens the play screen in PLAY_AP mode on channel 1, then parses the
     * device list sent as JSON under PLAY_AP and returns the entry at DeviceIndex. A missing
     * DeviceIndex gives -1, which no list position accepts.
     */
    private static Device played(Intent play) {
        assertEquals(AppConsts.PLAY_AP, play.getIntExtra("PlayFlag", 1));
        assertEquals(1, play.getIntExtra("ChannelofChannel", 0));
        return Device.fromJsonArray(play.getStringExtra("PLAY_AP")).get(play.getIntExtra("DeviceIndex", -1));
    }

    @Test
    public void guestConnectsByNumberToADeviceFoundOnTheLan() {
        network(ConnectivityManager.TYPE_WIFI);
        JVLoginGuideActivity guide = Host.start(JVLoginGuideActivity.class, null);
        Host.click(guide, "btn_guest");
        JVGuestActivity guest = Steps.next(JVGuestActivity.class);
        Host.click(guest, "rlyt_mode_1");
        // The connect screen is built through a controller rather than Host.start, so the test can
        // later pause, stop and destroy it before reopening the screen.
        ActivityController<JVGuestDeviceConnDetailActivity> controller = Robolectric.buildActivity(
                JVGuestDeviceConnDetailActivity.class, Steps.nextIntent(JVGuestDeviceConnDetailActivity.class)).setup();
        JVGuestDeviceConnDetailActivity conn = controller.get();
        Steps.type(conn, "et_number", "a10002");
        Steps.type(conn, "et_user", "admin");
        Steps.type(conn, "et_pwd", "123456");
        Host.click(conn, "btn_conn");

        // the LAN search found the device's 4 channels; the live view opens on it
        Device device = played(Steps.nextIntent(JVPlayActivity.class));
        // The number was typed in lower case and is expected back in upper case.
        assertEquals("A10002", device.getFullNo());
        assertEquals("admin", device.getUser());
        assertEquals("123456", device.getPwd());
        assertEquals(4, device.getChannelList().size());

        // the connection is remembered for the next time
        controller.pause().stop().destroy();
        conn = Host.start(JVGuestDeviceConnDetailActivity.class, null);
        assertEquals("A10002", Steps.text(conn, "et_number"));
        assertEquals("123456", Steps.text(conn, "et_pwd"));
        assertEquals(View.VISIBLE, Host.view(conn, "iv_dropdown").getVisibility());
    }

    @Test
    public void ipConnectionWithoutWifiAsksForTheChannelCount() {
        network(ConnectivityManager.TYPE_MOBILE);
        Intent intent = new Intent().putExtra("mode", JVGuestDeviceConnDetailActivity.IP_CONN);
        JVGuestDeviceConnDetailActivity conn = Host.start(JVGuestDeviceConnDetailActivity.class, intent);
        Steps.type(conn, "et_number", "192.0.2.12");
        Steps.type(conn, "et_user", "admin");
        // This first tap has no port yet, so the screen stops with the port hint in tv_warn
        // instead of connecting.
        Host.click(conn, "btn_conn");
        assertEquals(conn.getString(R.string.guest_hint_port), Steps.text(conn, "tv_warn"));
        Steps.type(conn, "et_port", "9101");
        Steps.type(conn, "et_pwd", "123456");
        Host.click(conn, "btn_conn");

        // Without Wi-Fi no LAN search supplies the channel count, so a dialog asks for it, and the
        // 2 typed here becomes the device's two channels.
        android.app.Dialog dialog = Steps.dialogWith(conn.getString(R.string.add_dev_input_channel));
        ((android.widget.EditText) dialog.findViewById(R.id.et_channel)).setText("2");
        Steps.tap(dialog, "btn_positive");
        Device device = played(Steps.nextIntent(JVPlayActivity.class));
        assertEquals("192.0.2.12", device.getIp());
        assertEquals(9101, device.getPort());
        assertEquals(2, device.getChannelList().size());
    }

    @Test
    public void localLoginOpensTheMainScreenAsGuest() {
        JVLoginActivity login = Host.start(JVLoginActivity.class, null);
        Host.click(login, "ll_local_login");
        assertTrue(Steps.nextIntent(JVMainActivity.class).getBooleanExtra("isFromGuest", false));
        assertTrue(login.isFinishing());
    }

    private static void addByIp(String ip, String nickname, String channels) {
        JVAddIpDeviceActivity add = Host.start(JVAddIpDeviceActivity.class, null);
        Steps.type(add, "et_ip", ip);
        Steps.type(add, "et_port", "9101");
        Steps.type(add, "et_username", "admin");
        Steps.type(add, "et_password", "123456");
        Steps.type(add, "et_nickname", nickname);
        Steps.type(add, "et_channel", channels);
        Host.click(add, "btn_add");
        assertTrue(add.isFinishing());
    }

    @Test
    public void guestDevicesMoveIntoAnAccount() throws Exception {
        // Logs in and then out, so the move below runs without a session and has to use the
        // account's credentials.
        Host.loggedIn("ann@example.com", "secret1");
        ClientSDK.JAC_USER_Logout();
        // earlier, as a guest, two devices were added by their address
        MySharedPreference.putBoolean("isFromGuest", true);
        // Two devices, one with one channel and one with four; their order and channel counts are
        // checked after the move.
        addByIp("192.0.2.11", "Door", "1");
        addByIp("192.0.2.12", "Yard", "4");

        JVLoginGuideActivity guide = Host.start(JVLoginGuideActivity.class, null);
        Host.click(guide, "btn_guest");
        // Here tapping guest first shows a dialog that must be confirmed; mode 1 on the guest
        // screen then opens the move screen.
        Steps.tap(Steps.dialogWith(guide.getString(R.string.guest_dialog_title)), "btn_positive");
        JVGuestActivity guest = Steps.next(JVGuestActivity.class);
        Host.click(guest, "rlyt_mode_1");
        JVGuestDataMoveActivity move = Steps.next(JVGuestDataMoveActivity.class);
        Steps.type(move, "et_username", "ann@example.com");
        Steps.type(move, "et_password", "secret1");
        Host.click(move, "btn_move");

        // After a successful move, the main screen opens as non-guest, the guest data is gone, and
        // the account holds both devices in the order they were added, with Yard keeping its four
        // channels.
        Steps.untilToast(move.getString(R.string.guest_data_move_success));
        assertFalse(Steps.nextIntent(JVMainActivity.class).getBooleanExtra("isFromGuest", true));
        assertFalse(OldDataConvertUtil.isExistGuestData());
        assertEquals(1, UserUtil.getLastUser().getUserType());
        UDevDevProperty[] devices = ClientSDK.JAC_UDev_GetDevList(7);
        assertEquals(2, devices.length);
        assertEquals("Door", devices[0].devConfig.nickname);
        assertEquals("Yard", devices[1].devConfig.nickname);
        assertEquals(4, ClientSDK.JAC_UDev_GetChns("192.0.2.12").length);
    }

    @Test
    public void moveWithTheWrongPasswordKeepsTheGuestDevices() {
        MySharedPreference.putBoolean("isFromGuest", true);
        addByIp("192.0.2.11", "Door", "1");
        JVGuestDataMoveActivity move = Host.start(JVGuestDataMoveActivity.class, null);
        Steps.type(move, "et_username", "nobody@example.com");
        Steps.type(move, "et_password", "secret1");
        Host.click(move, "btn_move");
        Steps.untilToast(ClientSDK.JAC_GetErrInfo(ClientSDK.ERR_NO_ACCOUNT, 0));
        // A failed move leaves the stored guest device list untouched and never opens the main
        // screen.
        assertTrue(MySharedPreference.getString("LOCAL_DEVICE_LIST").contains("192.0.2.11"));
        assertFalse(Steps.started(JVMainActivity.class));
    }
}
