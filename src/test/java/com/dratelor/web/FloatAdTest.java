package com.dratelor.web;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.floatwindow.FloatLayout;
import com.dratelor.floatwindow.FloatWindowManager;
import com.dratelor.main.JVMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 55: the floating ad window. Nothing in the app shows it (no caller of FloatWindowManager's builder or of
 * FloatViewHelper), so the test shows it on the main screen as the builder does; then a tap opens the ad's page
 * and a hold of over 5 s hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatAdTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void tapOpensTheAdPageAndALongHoldHidesIt() throws Exception {
        Activity main = Host.start(JVMainActivity.class, null);
        FloatWindowManager.createFloatWindowManager(main, null, "http://127.0.0.1:9/ad.html");
        Host.idle(0);
        FloatLayout ad = ReflectionHelpers.getStaticField(FloatWindowManager.class, "mFloatLayout");
        assertTrue(ad.isAttachedToWindow());

        touch(ad, MotionEvent.ACTION_DOWN);
        touch(ad, MotionEvent.ACTION_UP);
        Intent page = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(JVWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/ad.html", page.getStringExtra("url"));

        touch(ad, MotionEvent.ACTION_DOWN);
        Thread.sleep(5100); // the window times the hold by the wall clock
        touch(ad, MotionEvent.ACTION_UP);
        Host.idle(0);
        assertTrue(MySharedPreference.getBoolean("hideFloatAD", false));
        assertFalse(ad.isAttachedToWindow());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    private static void touch(FloatLayout ad, int action) {
        long now = SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 20, 0));
    }
}
