/*
 * Robolectric tests that tap a device card on the main list and check which screen is started and
 * with which extras. With several channels, the first tap goes straight to the live view while the
 * channels are fetched, and later taps open the channel choice; a one-channel device always goes
 * to the live view. setUp calls Devs.fresh, and each test builds its own account with
 * Devs.account.
 */
package com.dratelor.main;

import android.content.Intent;
import android.widget.GridView;

import com.dratelor.Host;
import com.dratelor.play.JVPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A device with several channels opens the channel choice, which opens the live view. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSelectTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    @Test
    public void channelChoiceOpensLiveViewOfTheTappedChannel() throws Exception {
        Devs.account("A10002", 4, "Garage");
        JVMainActivity main = Devs.main(false);
        Devs.until(() -> Devs.row(main, "recycler_view", "Garage") != null);

        // the first play fetches the channels from the account, then opens the live view
        Devs.in(Devs.row(main, "recycler_view", "Garage"), "card").performClick();
        // Garage is the only device, so its index in the list is 0.
        assertEquals(0, Devs.nextIntent(JVPlayActivity.class).getIntExtra("deviceIndex", -1));
        // After the first tap the device holds all 4 of its channels.
        assertEquals(4, JVMyDeviceFragment.mDeviceList.get(0).getChannelList().size());

        Devs.in(Devs.row(main, "recycler_view", "Garage"), "card").performClick();
        JVChannelSelectActivity select = Devs.next(JVChannelSelectActivity.class);
        assertTrue(Host.texts(select).containsAll(java.util.Arrays.asList("A10002", "A10002_1", "A10002_4")));

        GridView grid = (GridView) Host.view(select, "channel_gridView");
        // Tapping grid position 2 gives ClickIndex 2 and PlayFlag 1 in the live-view intent.
        grid.performItemClick(null, 2, 2);
        Intent play = Devs.nextIntent(JVPlayActivity.class);
        assertEquals(2, play.getIntExtra("ClickIndex", -1));
        assertEquals(1, play.getIntExtra("PlayFlag", -1));

        Devs.in(Host.view(select, "topbar"), "right_btn").performClick();
        // The top bar's right button opens the live view with Screen set to 4.
        assertEquals(4, Devs.nextIntent(JVPlayActivity.class).getIntExtra("Screen", -1));
    }

    @Test
    public void singleChannelDeviceGoesStraightToLiveView() throws Exception {
        Devs.account("A10001", 1, "Porch");
        JVMainActivity main = Devs.main(false);
        Devs.until(() -> Devs.row(main, "recycler_view", "Porch") != null);
        Devs.in(Devs.row(main, "recycler_view", "Porch"), "card").performClick();
        Devs.nextIntent(JVPlayActivity.class);
        Devs.in(Devs.row(main, "recycler_view", "Porch"), "card").performClick();
        Devs.nextIntent(JVPlayActivity.class);
        // Both taps went to the live view and no channel choice was started.
        assertTrue(!Devs.started(JVChannelSelectActivity.class));
    }
}
