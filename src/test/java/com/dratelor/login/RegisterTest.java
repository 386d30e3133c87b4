/*
 * Robolectric tests for signing up with a verification code, the ways signing up is refused, and
 * finding a forgotten password, each driving the screens in order and waiting on the next started
 * screen or a toast through Steps. Codes are never typed by a person: Steps.code polls the account
 * service's outbox file for the line sent to an address with a given usage. setUp gives a fresh
 * install, resets Steps' records and the content server address, and marks FIRST_OPEN_APP false.
 * Tests that need an existing account log ann in and then out before starting their screens.
 */
package com.dratelor.login;

import com.dratelor.Host;
import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.main.JVMainActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register with a verification code, find the password, then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
        Steps.reset();
        // Set before any screen starts, so each test sees FIRST_OPEN_APP as false.
        MySharedPreference.putBoolean("FIRST_OPEN_APP", false);
    }

    @Test
    public void registerWithMailCodeThenLogIn() {
        JVLoginGuideActivity guide = Host.start(JVLoginGuideActivity.class, null);
        Host.click(guide, "btn_register");
        // Next on the guide's register button is the register screen, created with the intent the
        // guide started.
        JVRegisterActivity register = Steps.next(JVRegisterActivity.class);
        Steps.type(register, "register_input_account", "new@example.com");
        Host.click(register, "register_next_btn");

        JVRegisterRegistActivity regist = Steps.next(JVRegisterRegistActivity.class);
        // Usage 1 is registration; the outbox is read until a matching line exists, and with
        // several matches the last one wins.
        String code = Steps.code("new@example.com", 1);
        // The account label only has to end with the address, so any text before it is not
        // checked.
        assertTrue(Steps.text(regist, "register_register_account").endsWith("new@example.com"));
        Steps.type(regist, "register_register_pwd_1", "secret1");
        Steps.type(regist, "register_register_verity", code);
        Host.click(regist, "register_register_btn_register");

        // the login screen comes filled with the new account and its password
        JVLoginActivity login = Steps.next(JVLoginActivity.class);
        // After registering, the login screen arrives with both the new account and its password
        // filled in.
        assertEquals("new@example.com", Steps.text(login, "et_user"));
        assertEquals("secret1", Steps.text(login, "et_pwd"));
        Host.click(login, "btn_login");
        // Only the intent is checked; a missing isFromGuest extra would read as true and fail.
        assertFalse(Steps.nextIntent(JVMainActivity.class).getBooleanExtra("isFromGuest", true));
    }

    @Test
    public void registerRefusesBadAccountTakenAccountAndWrongCode() throws Exception {
        Host.loggedIn("ann@example.com", "secret1");
        ClientSDK.JAC_USER_Logout();
        JVRegisterActivity register = Host.start(JVRegisterActivity.class, null);
        // without agreeing to the terms, typing an account leaves Next off
        Host.click(register, "btn_login_agree");
        Steps.type(register, "register_input_account", "new@example.com");
        assertFalse(Host.view(register, "register_next_btn").isEnabled());
        // The second tap turns the agreement back on, so the Next clicks below are acted on.
        Host.click(register, "btn_login_agree");
        // "ann@example" has no dot in its domain and is refused as a wrong mail address, shown in
        // register_account_wrong.
        Steps.type(register, "register_input_account", "ann@example");
        Host.click(register, "register_next_btn");
        assertEquals(register.getString(R.string.login_register_wrong_email),
                Steps.text(register, "register_account_wrong"));
        Steps.type(register, "register_input_account", "ann@example.com");
        Host.click(register, "register_next_btn");
        // An existing account is refused with a toast, and the second screen never starts.
        Steps.untilToast(register.getString(R.string.login_register_wrong_exist));
        assertFalse(Steps.started(JVRegisterRegistActivity.class));

        Steps.type(register, "register_input_account", "new@example.com");
        Host.click(register, "register_next_btn");
        JVRegisterRegistActivity regist = Steps.next(JVRegisterRegistActivity.class);
        String code = Steps.code("new@example.com", 1);
        Steps.type(regist, "register_register_pwd_1", "secret1");
        // Always types a code that differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        Steps.type(regist, "register_register_verity", code.equals("000000") ? "111111" : "000000");
        Host.click(regist, "register_register_btn_register");
        Steps.untilToast(ClientSDK.JAC_GetErrInfo(ClientSDK.ERR_CODE, 0));
        assertFalse(regist.isFinishing());
        // A wrong code leaves the screen open and creates no account.
        assertFalse(ClientSDK.JAC_USER_Exist("new@example.com"));
    }

    @Test
    public void findPasswordWithCodeThenLogInWithTheNewOne() throws Exception {
        Host.loggedIn("ann@example.com", "secret1");
        ClientSDK.JAC_USER_Logout();
        JVLoginActivity login = Host.start(JVLoginActivity.class, null);
        Host.click(login, "tv_find_pwd");
        JVFindPWDActivity find = Steps.next(JVFindPWDActivity.class);
        Steps.type(find, "find_input_account", "nobody@example.com");
        Host.click(find, "find_next_btn");
        // An unknown account brings a toast and does not move on.
        Steps.untilToast(find.getString(R.string.login_find_account_not_exist));
        // typed with spaces around it: the account found is the one the code goes to
        Steps.type(find, "find_input_account", " ann@example.com ");
        Host.click(find, "find_next_btn");

        JVFindPWDMainActivity reset = Steps.next(JVFindPWDMainActivity.class);
        // as after a process restart, the entry screen's statics are back at their start
        JVFindPWDActivity.mUsage = 0;
        JVFindPWDActivity.mRoute = 0;
        Host.click(reset, "register_find_btn_getverity");
        // The code is only awaited after the get-code click, under usage 2, the password use.
        String code = Steps.code("ann@example.com", 2);
        Steps.type(reset, "register_find_verity", code);
        Steps.type(reset, "register_find_pwd", "newpass1");
        Host.click(reset, "register_find_btn_register");
        // A successful reset shows login_find_success and then starts the login screen.
        Steps.untilToast(reset.getString(R.string.login_find_success));

        login = Steps.next(JVLoginActivity.class);
        Steps.type(login, "et_user", "ann@example.com");
        Steps.type(login, "et_pwd", "secret1");
        Host.click(login, "btn_login");
        // The old password now fails with the ERR_PASSWORD text, while the new one below opens the
        // main screen.
        Steps.untilToast(ClientSDK.JAC_GetErrInfo(ClientSDK.ERR_PASSWORD, 0));
        Steps.type(login, "et_pwd", "newpass1");
        Host.click(login, "btn_login");
        Steps.nextIntent(JVMainActivity.class);
    }
}
