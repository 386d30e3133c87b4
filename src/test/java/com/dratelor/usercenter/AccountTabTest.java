/*
 * Tests the main screen's account tab. For a logged-in user it shows the nickname set through the
 * SDK and opens the user centre, settings and about screens. Logging out through the confirm
 * dialog returns to login, ends the login and empties the stored local device list. For a guest
 * the tab shows a not-logged-in label and a toast instead of the user centre, and the same button
 * leads straight to login.
 */
package com.dratelor.usercenter;

import android.Manifest;
import android.content.Intent;

import com.dratelor.Host;
import com.dratelor.about.JVAboutActivity;
import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.login.Steps;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.dratelor.set.JVSetActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account tab (nickname, user centre, settings, about) and logging out from it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
        Steps.reset();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Starts the main screen as guest or user and selects tab index 2, the account tab, then idles
     * so the tab is drawn.
     */
    private static JVMainActivity accountTab(boolean guest) {
        JVMainActivity main = Host.start(JVMainActivity.class, new Intent().putExtra("isFromGuest", guest));
        main.getFragmentTabHost().setCurrentTab(2);
        Host.idle(0);
        return main;
    }

    @Test
    public void accountTabShowsNicknameAndOpensItsScreensThenLogsOut() throws Exception {
        Host.loggedIn("ann@example.com", "secret1");
        ClientSDK.JAC_USER_SetProperty("Ann");
        JVMainActivity main = accountTab(false);
        // The nickname is filled in after the tab shows, so the test waits for it.
        Steps.until(() -> "Ann".equals(Steps.text(main, "usercenter_nickname_show")));

        Host.click(main, "user_center_head_img");
        Steps.nextIntent(JVUserCenterActivity.class);
        Host.click(main, "account_software_settings");
        Steps.nextIntent(JVSetActivity.class);
        Host.click(main, "account_about_us");
        Steps.nextIntent(JVAboutActivity.class);

        Host.click(main, "do_logout");
        // Logging out needs the positive button of the dialog that shows the logout tip.
        Steps.tap(Steps.dialogWith(main.getString(R.string.user_logout_tips)), "btn_positive");
        Steps.nextIntent(JVLoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(JacJni.getInstance().isLogin());
        assertEquals("", MySharedPreference.getString("LOCAL_DEVICE_LIST_N"));
    }

    @Test
    public void guestTabOffersLoginInsteadOfTheUserCentre() {
        JVMainActivity main = accountTab(true);
        assertEquals(main.getString(R.string.not_logged_in), Steps.text(main, "usercenter_nickname_show"));
        assertEquals(main.getString(R.string.account_do_login), Steps.text(main, "iv_do_logout"));
        Host.click(main, "user_center_head_img");
        assertEquals(main.getString(R.string.guest_user_toast), Steps.toast());
        assertFalse(Steps.started(JVUserCenterActivity.class));
        // For a guest this button reads as a login button and opens the login screen without a
        // dialog.
        Host.click(main, "do_logout");
        Steps.nextIntent(JVLoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
