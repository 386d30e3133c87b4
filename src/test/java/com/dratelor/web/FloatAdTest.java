package com.dratelor.web;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dratelor.Host;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.floatwindow.FloatLayout;
import com.dratelor.floatwindow.FloatWindowManager;
import com.dratelor.main.JVMainActivity;
import com.dratelor.server.ContentServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating ad window, shown on the main screen when the content server has a float ad (place 3); a
 * tap opens the ad's page and a hold of over 5 s hides it for good.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatAdTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
        ContentServer.reset();
    }

    @Test
    public void tapOpensTheAdPageAndALongHoldHidesIt() throws Exception {
        ContentServer.seed("ad", new JSONObject().put("placeId", 3).put("name", "Float").put("filePath", "")
                .put("linkUrl", "ad/2").toString());
        FloatLayout ad = shownOnMainScreen();
        assertTrue(ad.isAttachedToWindow());

        touch(ad, MotionEvent.ACTION_DOWN);
        touch(ad, MotionEvent.ACTION_UP);
        Intent page = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(JVWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.vendor.example/fep/ad/2", page.getStringExtra("url"));

        touch(ad, MotionEvent.ACTION_DOWN);
        Thread.sleep(5100); // the window times the hold by the wall clock
        touch(ad, MotionEvent.ACTION_UP);
        Host.idle(0);
        assertTrue(MySharedPreference.getBoolean("hideFloatAD", false));
        assertFalse(ad.isAttachedToWindow());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertNull(shownOnMainScreen());
    }

    /** The float ad the main screen shows, or null; the device list asks for ads outside English only. */
    private static FloatLayout shownOnMainScreen() throws Exception {
        FloatWindowManager.removeFloatWindowManager();
        MySharedPreference.remove("adTitle");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            Host.start(JVMainActivity.class, new Intent().putExtra("isFromGuest", true));
            for (int i = 0; i < 200 && !"Float".equals(MySharedPreference.getString("adTitle")); i++) {
                Host.idle(50);
            }
            Host.idle(100);
            return ReflectionHelpers.getStaticField(FloatWindowManager.class, "mFloatLayout");
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static void touch(FloatLayout ad, int action) {
        long now = SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 20, 0));
    }
}
