package com.dratelor.play;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dratelor.Host;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.main.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Live view in 1/4/9/16 windows, paging and double tap. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    @Test
    public void deviceOpensInOneWindowPagesThenFourWindowsAndDoubleTapBack() throws Exception {
        JVPlayActivity play = (JVPlayActivity) Cams.open(Cams.mainWithDevices(), "Recorder");
        Cams.showing(play, 0);
        MyViewPager pager = (MyViewPager) Host.view(play, "play_viewpager");
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(Host.texts(play).contains("Recorder_1"));

        // next page: the next channel plays
        pager.setCurrentItem(1);
        Cams.showing(play, 1);
        assertTrue(Host.texts(play).contains("Recorder_2"));

        // four windows: one page, every channel plays
        Host.click(play, "multiple_screen_img");
        AdapterView<?> screens = (AdapterView<?>) Host.view(play, "multiscreen_gridview");
        assertEquals(View.VISIBLE, screens.getVisibility());
        Cams.tapItem(screens, 0);
        assertEquals(1, pager.getAdapter().getCount());
        Cams.until(() -> Cams.connected(0) && Cams.connected(1) && Cams.connected(2) && Cams.connected(3)
                && Cams.stateText(play, 0).isEmpty() && Cams.stateText(play, 3).isEmpty(), 8000);

        // a double tap on window 3 shows it alone again
        Cams.showing(play, 3);
        View window = PlayWindowManager.getIntance(play).getView(3);
        tap(window);
        tap(window);
        Host.idle(600);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void allDevicesInFourWindowsPageOverAndDropThePreviousPage() throws Exception {
        // the other devices' channels are not known yet: the live view fetches them
        JVMainActivity main = Cams.mainWithDevices();
        // every device's channels in one row, in the list's order (the newest device first): the camera's
        // channel is window 0 or 4, on the first or the second page of four
        MySharedPreference.putBoolean("PlayDeviceMode", true);
        int cam = DeviceUtil.getIndexByDevFullNo(Cams.CAM) == 0 ? 0 : 4;
        JVPlayActivity play = (JVPlayActivity) Cams.open(main, "Cam one");
        Cams.showing(play, cam);
        Host.click(play, "multiple_screen_img");
        Cams.tapItem((AdapterView<?>) Host.view(play, "multiscreen_gridview"), 0);
        MyViewPager pager = (MyViewPager) Host.view(play, "play_viewpager");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(cam / 4, pager.getCurrentItem());
        Cams.showing(play, cam == 0 ? 3 : 4);

        // the other page: its windows connect, those of the page left are dropped
        pager.setCurrentItem(1 - cam / 4);
        if (cam == 0) {
            Cams.until(() -> Cams.connected(4) && !Cams.connected(0) && !Cams.connected(3), 8000);
        } else {
            Cams.until(() -> Cams.connected(0) && Cams.connected(3) && !Cams.connected(4), 8000);
        }
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle(0);
    }
}
