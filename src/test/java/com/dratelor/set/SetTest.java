/*
 * Tests the settings screen opened from the account tab. Its switches and device mode survive
 * leaving and reopening, and their values land in the preferences other screens read. It also
 * checks that the chosen MTU is stored and shown, that clearing the cache deletes files in both
 * the app cache and the external KJLibrary cache, and that a guest cannot open push settings.
 * check reads a switch's state from its right-hand drawable; text is shared with the other tests
 * of this package.
 */
package com.dratelor.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.main.JVMainActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app settings screen - its switches, the device mode, the MTU and the cache. */
@RunWith(RobolectricTestRunner.class)
public class SetTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void switchesAndDeviceModeAreKeptAfterLeaving() throws Exception {
        JVMainActivity main = AppSteps.mainLoggedIn("set@example.com");
        Activity set = AppSteps.fromMeTab(main, "account_software_settings");
        assertTrue(set instanceof JVSetActivity);
        // Fresh defaults: the slide switch is off and the screen switch is on.
        assertEquals(R.drawable.btn_slide_off, check(set, "set_slide_check"));
        assertEquals(R.drawable.btn_slide_on, check(set, "set_screen_check"));

        Host.click(set, "set_slide");
        Host.click(set, "set_scene");
        Host.click(set, "set_screen");
        Host.click(set, "set_watch");
        // set_watch opens a dialog, and its set_mtu_2 option selects the multi device mode, as the
        // set_watch_info_detail check below confirms.
        AppSteps.dialog().findViewById(R.id.set_mtu_2).performClick();
        Host.click(set, "left_btn");
        assertTrue(set.isFinishing());

        Activity again = AppSteps.fromMeTab(main, "account_software_settings");
        assertEquals(R.drawable.btn_slide_on, check(again, "set_slide_check"));
        assertEquals(R.drawable.btn_slide_on, check(again, "set_scene_check"));
        assertEquals(R.drawable.btn_slide_off, check(again, "set_screen_check"));
        assertEquals(again.getString(R.string.usercenter_set_devmode_multi), text(again, "set_watch_info_detail"));
        // the screens that read them
        assertTrue(MySharedPreference.getBoolean("PlayVer2Hor", false));
        assertTrue(MySharedPreference.getBoolean("DeviceScene", false));
        assertFalse(MySharedPreference.getBoolean("ScreenSwith", true));
        assertTrue(MySharedPreference.getBoolean("PlayDeviceMode"));
    }

    @Test
    public void chosenMtuIsSavedAndShown() throws Exception {
        Activity set = AppSteps.fromMeTab(AppSteps.mainLoggedIn("mtu@example.com"), "account_software_settings");
        // The second MTU option is shown when nothing has been chosen.
        assertEquals(set.getString(R.string.usercenter_set_mtu_value_2), text(set, "set_mtu_value"));

        Host.click(set, "set_mtu");
        AppSteps.dialog().findViewById(R.id.set_mtu_1).performClick();
        // Option 1 is stored as 0 under MtuRadioBtn; once the write is seen, idling lets the label
        // update and the dialog close.
        AppSteps.until(() -> MySharedPreference.getInt("MtuRadioBtn", 1) == 0);
        Host.idle(0);
        assertEquals(set.getString(R.string.usercenter_set_mtu_value_1), text(set, "set_mtu_value"));
        assertFalse(AppSteps.dialog().isShowing());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsZero() throws Exception {
        File cached = new File(Host.app().getCacheDir(), "thumb.jpg");
        // Puts 2048 bytes in the app cache and 1024 bytes in the external KJLibrary cache, so the
        // shown size starts above zero.
        Files.write(cached.toPath(), new byte[2048]);
        File kj = new File(Environment.getExternalStorageDirectory(), "KJLibrary/cache/pic.jpg");
        kj.getParentFile().mkdirs();
        Files.write(kj.toPath(), new byte[1024]);

        Activity set = AppSteps.fromMeTab(AppSteps.mainLoggedIn("cache@example.com"), "account_software_settings");
        assertNotEquals("0KB", text(set, "set_cache_size"));
        // Clearing takes two steps: clear_cache shows the bottom sheet and operate_head confirms,
        // after which both files are gone and the sheet hides.
        Host.click(set, "clear_cache");
        assertEquals(View.VISIBLE, Host.view(set, "bottom_layout_cache").getVisibility());
        Host.click(set, "operate_head");
        AppSteps.until(() -> "0KB".equals(text(set, "set_cache_size")));
        assertFalse(cached.exists());
        assertFalse(kj.exists());
        assertEquals(View.GONE, Host.view(set, "bottom_layout_cache").getVisibility());
        assertEquals(set.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestGetsNoPushSettings() {
        shadowOf(Host.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Started with isFromGuest true, the main screen runs without an account; only the storage
        // permission is granted up front.
        JVMainActivity main = Host.start(JVMainActivity.class, new Intent().putExtra("isFromGuest", true));
        Activity set = AppSteps.fromMeTab(main, "account_software_settings");
        Host.click(set, "set_push");
        // A guest starts no activity and gets only the guest toast.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertEquals(set.getString(R.string.guest_user_toast), ShadowToast.getTextOfLatestToast());
    }

    private static int check(Activity a, String id) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, which holds the switch
        // image.
        return AppSteps.resOf(((TextView) Host.view(a, id)).getCompoundDrawables()[2]);
    }

    /**
     * Package-private so the other tests in this package read labels the same way.
     */
    static String text(Activity a, String id) {
        return ((TextView) Host.view(a, id)).getText().toString();
    }
}
