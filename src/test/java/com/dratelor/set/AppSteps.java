package com.dratelor.set;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TabHost;

import com.dratelor.Host;
import com.dratelor.main.JVMainActivity;
import com.dratelor.welcome.JVWelcomeActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the app-settings tests share: the launch of a logged-in user and the rows of the "Me" tab. */
public final class AppSteps {

    private AppSteps() {
    }

    /** A registered user opens the app: the launcher leads to the main screen. */
    public static JVMainActivity mainLoggedIn(String mail) throws Exception {
        Host.loggedIn(mail, "secret1");
        // granted when the app asked at the first start
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.start(JVWelcomeActivity.class, null);
        Host.idle(2500);
        List<Activity> started = Host.started();
        Activity main = started.get(started.size() - 1);
        assertTrue(main instanceof JVMainActivity);
        return (JVMainActivity) main;
    }

    /** Taps a row of the "Me" tab and returns the screen it opens. */
    public static Activity fromMeTab(JVMainActivity main, String rowId) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Host.idle(0);
        Host.click(main, rowId);
        List<Activity> started = Host.started();
        return started.get(started.size() - 1);
    }

    /** Runs the main looper until the condition holds (background threads answer), at most about 15 s. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Host.idle(0);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The id of the resource a drawable was made from. */
    public static int resOf(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }
}
