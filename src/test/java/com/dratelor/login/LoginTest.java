package com.dratelor.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dratelor.Host;
import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.UserUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.dratelor.service.FileProcessService;
import com.dratelor.usercenter.JVUserCenterActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the saved users list, the login errors, old logs cleared, the session-expired dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
        // Steps.reset starts the content server and stores its address under SERVER_OVERRIDE,
        // drains activities already started and clears recorded toasts and dialogs, so assertions
        // only see what the test itself causes.
        Steps.reset();
        Host.loggedIn("ann@example.com", "secret1");
        // Logging out after the login leaves the login screen to start logged out;
        // loginErrorsShowAndNothingOpens relies on this when it asserts isLogin is false.
        ClientSDK.JAC_USER_Logout();
    }

    /**
     * Returns right after the click without waiting, so callers wait for the next screen
     * themselves and can still check whether the login screen is finishing.
     */
    private static JVLoginActivity logIn(String user, String pwd) {
        JVLoginActivity login = Host.start(JVLoginActivity.class, null);
        Steps.type(login, "et_user", user);
        Steps.type(login, "et_pwd", pwd);
        Host.click(login, "btn_login");
        return login;
    }

    @Test
    public void loginOpensMainScreenAndKeepsTheUser() {
        JVLoginActivity login = logIn("ann@example.com", "secret1");
        // Polls until an intent for the main screen is started, keeping any other intents for
        // later, then creates that screen with it.
        JVMainActivity main = Steps.next(JVMainActivity.class);
        // The default of true means a missing extra fails too, so the extra must be present and
        // false.
        assertFalse(main.getIntent().getBooleanExtra("isFromGuest", true));
        assertTrue(login.isFinishing());
        assertTrue(JacJni.getInstance().isLogin());
        assertEquals("ann@example.com", MySharedPreference.getString("UserName"));
        // After a successful login the stored password is empty, while UserName holds the account.
        assertEquals("", MySharedPreference.getString("user_password"));
        assertEquals(1, UserUtil.getLastUser().getUserType());
        assertEquals("ann@example.com", UserUtil.getLastUser().getUserEmail());

        // the next login screen offers the saved user; deleting it from the list empties the field
        login = Host.start(JVLoginActivity.class, null);
        // A new login screen is prefilled from the saved user list.
        assertEquals("ann@example.com", Steps.text(login, "et_user"));
        assertEquals(View.VISIBLE, Host.view(login, "iv_dropdown").getVisibility());
        Host.click(login, "iv_dropdown");
        // The dropdown opens a popup window, so its list is reached through the application
        // shadow's latest popup, not through the activity.
        ListView list = (ListView) shadowOf(Host.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, and clicking its iv_del runs the
        // adapter's delete handling as a tap would.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.iv_del).performClick();
        // Runs the work posted by the click before the list, field and dropdown are checked.
        Host.idle(0);
        assertEquals(0, UserUtil.getUserList().size());
        assertEquals("", Steps.text(login, "et_user"));
        // With no saved users left, the dropdown arrow is hidden.
        assertEquals(View.GONE, Host.view(login, "iv_dropdown").getVisibility());
    }

    /**
     * Reads tv_warn right after the click, so it only catches checks done before any request; for
     * errors from the account service the warning stays empty and the toast has to be awaited.
     */
    private static String warnAfter(JVLoginActivity login, String user, String pwd) {
        Steps.type(login, "et_user", user);
        Steps.type(login, "et_pwd", pwd);
        Host.click(login, "btn_login");
        return Steps.text(login, "tv_warn");
    }

    @Test
    public void loginErrorsShowAndNothingOpens() {
        JVLoginActivity login = Host.start(JVLoginActivity.class, null);
        // A single space counts as an empty user name.
        assertEquals(login.getString(R.string.login_error_name_not_empty), warnAfter(login, " ", "secret1"));
        assertEquals(login.getString(R.string.login_error_pwd_not_empty), warnAfter(login, "ann@example.com", ""));
        // A password of only spaces is refused as illegal rather than as empty.
        assertEquals(login.getString(R.string.login_error_pwd_illegal), warnAfter(login, "ann@example.com", "   "));
        // Five characters, "12345", bring the login_find_find_pwd warning.
        assertEquals(login.getString(R.string.login_find_find_pwd), warnAfter(login, "ann@example.com", "12345"));

        // wrong12 passes the local checks, so nothing is written to tv_warn and the error arrives
        // as a toast.
        assertEquals("", warnAfter(login, "ann@example.com", "wrong12"));
        // Waits until the latest toast equals the account service's text for ERR_PASSWORD.
        Steps.untilToast(ClientSDK.JAC_GetErrInfo(ClientSDK.ERR_PASSWORD, 0));
        warnAfter(login, "nobody@example.com", "secret1");
        Steps.untilToast(ClientSDK.JAC_GetErrInfo(ClientSDK.ERR_NO_ACCOUNT, 0));
        // None of the failed attempts finishes the login screen, starts the main screen or logs
        // in.
        assertFalse(login.isFinishing());
        assertFalse(Steps.started(JVMainActivity.class));
        assertFalse(JacJni.getInstance().isLogin());
    }

    @Test
    public void expiredSessionAsksToLogInAgain() throws Exception {
        logIn("ann@example.com", "secret1");
        // Only takes the intent; the main screen is not created here.
        Steps.nextIntent(JVMainActivity.class);
        MySharedPreference.putBoolean("isFromGuest", false);
        // the password is reset on another phone: the service ends this session
        ClientSDK.JAC_USER_SendSecCode("ann@example.com", null, 2, 1, 1, 60, "RetroPRO");
        // The code just sent, taken from Host, is what lets the reset go through.
        ClientSDK.JAC_USER_ResetPwd("ann@example.com", "secret9", Host.lastCode("ann@example.com"), true);
        // Opening the user centre after the reset is what brings up the not-logged-in dialog.
        Activity centre = Host.start(JVUserCenterActivity.class, null);
        Steps.tap(Steps.dialogWith(centre.getString(R.string.not_logged_in_message)), "btn_positive");
        // Confirming the dialog starts the login screen and closes the user centre.
        Steps.nextIntent(JVLoginActivity.class);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void loginScreenClearsLogsOlderThanAWeek() throws Exception {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File old = new File(AppConsts.LOG_PATH, "old.log");
        File recent = new File(AppConsts.LOG_PATH, "recent.log");
        old.getParentFile().mkdirs();
        old.createNewFile();
        recent.createNewFile();
        // 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms, eight days back, just over the week; the long
        // literal keeps the product in long arithmetic. recent.log keeps its creation time.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        Host.start(JVLoginActivity.class, null);
        // Gives the screen's delayed work 200 ms of scheduler time so it starts the service.
        Host.idle(200);
        Intent service = Host.nextStartedService();
        assertEquals(FileProcessService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the recorded intent is
        // handed to FileProcessService by hand and handled on this thread.
        Robolectric.buildIntentService(FileProcessService.class, service).create().handleIntent();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
