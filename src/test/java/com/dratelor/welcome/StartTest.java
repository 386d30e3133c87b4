/*
 * Robolectric tests of the launch path and of the login guide. The welcome screen routes depending
 * on state: on a first launch it opens the guide with the login screen on top, on a later launch
 * the guide alone, and when an account is logged in the main screen. Each check reads
 * Host.started() after idling 2500 ms. The guide test takes intents from the application's queue
 * of started activities, one right after each click, and then checks that a single back press only
 * shows the exit toast and a second one finishes the guide.
 */
package com.dratelor.welcome;

import android.app.Activity;
import android.content.Intent;

import com.dratelor.Host;
import com.dratelor.base.MainApplication;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.login.JVGuestActivity;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.login.JVLoginGuideActivity;
import com.dratelor.login.JVRegisterActivity;
import com.dratelor.main.JVMainActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch routes to the login guide or the main screen; the guide's buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void firstLaunchShowsGuideWithLoginOnTop() {
        // Checks that the app's own MainApplication is running, not a default application.
        assertTrue(Host.app() instanceof MainApplication);
        Activity welcome = Host.start(JVWelcomeActivity.class, null);
        // Routing is checked only after Host.idle(2500), so any delay the welcome screen waits
        // before routing must fit within that time.
        Host.idle(2500);
        assertTrue(welcome.isFinishing());
        List<Activity> started = Host.started();
        // On a first launch there are exactly two starts, in this order: the guide first, then the
        // login screen on top of it.
        assertEquals(2, started.size());
        assertTrue(started.get(0) instanceof JVLoginGuideActivity);
        assertTrue(started.get(1) instanceof JVLoginActivity);
        // With false as the default, a missing isFirstOpen extra fails the check just as a false
        // one would.
        assertTrue(started.get(1).getIntent().getBooleanExtra("isFirstOpen", false));

        // the second launch of the same version shows the guide alone
        Host.start(JVWelcomeActivity.class, null);
        Host.idle(2500);
        started = Host.started();
        // Only one start this time: the login screen on top belongs to the first launch alone.
        assertEquals(1, started.size());
        assertTrue(started.get(0) instanceof JVLoginGuideActivity);
    }

    @Test
    public void launchWhenLoggedInOpensMainScreen() throws Exception {
        Host.loggedIn("start@example.com", "secret1");
        Host.start(JVWelcomeActivity.class, null);
        Host.idle(2500);
        List<Activity> started = Host.started();
        assertEquals(1, started.size());
        assertTrue(started.get(0) instanceof JVMainActivity);
        // The default here is true, so the main screen must receive isFromGuest explicitly set to
        // false for the check to pass.
        assertFalse(started.get(0).getIntent().getBooleanExtra("isFromGuest", true));
    }

    @Test
    public void guideButtonsOpenTheirScreensAndDoubleBackExits() {
        MySharedPreference.putBoolean("FIRST_OPEN_APP", false);
        JVLoginGuideActivity guide = Host.start(JVLoginGuideActivity.class, null);
        // Each click is checked at once, so nextStarted pops the intent that this click started.
        Host.click(guide, "btn_login");
        assertEquals(JVLoginActivity.class.getName(), nextStarted());
        Host.click(guide, "btn_register");
        assertEquals(JVRegisterActivity.class.getName(), nextStarted());
        Host.click(guide, "btn_guest");
        assertEquals(JVGuestActivity.class.getName(), nextStarted());

        guide.onBackPressed();
        // Called before the toast is read so that work posted by the back press has a chance to
        // run.
        Host.idle(0);
        assertEquals(guide.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // The first back press only warns; the guide stays open until a second press.
        assertFalse(guide.isFinishing());
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    /**
     * Returns the class name of the oldest queued started intent, or null when nothing was
     * started, so a missing start fails the assertEquals with a null value and does not throw.
     */
    private static String nextStarted() {
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
