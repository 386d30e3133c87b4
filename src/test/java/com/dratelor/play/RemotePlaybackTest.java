/*
 * Robolectric tests of remote playback on a simulated camera. From the live view, grid position 4
 * opens the playback screen, which fetches a day's recording list, plays its first file and lets
 * the user pause, seek, pick another file or download one. The second test starts the remote list
 * screen directly with intent extras and checks its rows, a download and the intent that opens
 * playback. Waits pair Thread.sleep, giving background threads time, with Host.idle, which runs
 * what they posted to the main looper; helpers pick a calendar day by walking the view tree and
 * read row and time texts.
 */
package com.dratelor.play;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.consts.AppConsts;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.retropro.temp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote playback of the camera's recordings, and the remote file list. */
@RunWith(RobolectricTestRunner.class)
public class RemotePlaybackTest {

    /**
     * Position of the playback tool in the live view's function grid.
     */
    private static final int PLAYBACK = 4;

    @Test
    public void chosenDayPlaysPausesSeeksPlaysAnotherFileAndDownloads() throws Exception {
        JVPlayActivity live = Cams.live();
        Cams.tapItem((AdapterView<?>) Host.view(live, "playfunc_gridview"), PLAYBACK);
        // The first started activity is taken as the playback screen.
        JVRemotePlayBackActivity pb = (JVRemotePlayBackActivity) Host.started().get(0);
        Host.click(pb, "tv_get");
        // tv_get starts the fetch; the loading view going GONE marks that today's list came.
        Cams.until(() -> Host.view(pb, "loading_gifview_").getVisibility() == View.GONE, 5000);
        // today's list came (its first file starts playing); the user looks for another day
        Thread.sleep(1000);
        Host.idle(100);

        // the 15th of last month: a whole day of files, the first one plays
        Host.view(pb, "topbar").findViewById(R.id.content_lyt).performClick();
        Host.idle(100);
        Calendar day = pickDay((MaterialCalendarView) Host.view(pb, "calendarView"));
        // The title shows the chosen day as < year-month-15 > with the month unpadded;
        // Calendar.MONTH counts from 0, hence the + 1, so March reads 3.
        assertTrue(Host.texts(pb).contains("< " + day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-15 >"));
        ListView list = (ListView) Host.view(pb, "videolist");
        // 144 files make the whole day in ten-minute files: 24 × 6 = 144.
        Cams.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 144, 5000);
        // its first file starts a moment later
        Thread.sleep(600);
        Host.idle(100);
        // The link state hides once connected, and a time starting 00:00:0 means the first file is
        // within its first ten seconds.
        Cams.until(() -> Host.view(pb, "linkstate").getVisibility() == View.GONE && time(pb).startsWith("00:00:0"), 5000);
        SeekBar progress = (SeekBar) Host.view(pb, "playback_seekback_ver");
        // A ten-minute file spans 15000 on the bar, so the midpoint 7500 maps to 00:05:00, as
        // checked after the seek.
        assertEquals(15000, progress.getMax());

        // pause: the picture stops; continue: it goes on
        Host.click(pb, "play_img");
        // Progress read 300 ms after pausing must stay the same over another 500 ms.
        Thread.sleep(300);
        Host.idle(100);
        int paused = progress.getProgress();
        Thread.sleep(500);
        Host.idle(100);
        assertEquals(paused, progress.getProgress());
        Host.click(pb, "play_img");
        // After resuming, progress must grow by more than 5 within 3 s.
        Cams.until(() -> progress.getProgress() > paused + 5, 3000);

        // seek to the middle of the ten minutes
        progress.setProgress(7500);
        // The listener's onStopTrackingTouch is called as a finished drag would, since setProgress
        // alone doesn't seek.
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        Cams.until(() -> time(pb).startsWith("00:05:0"), 3000);

        // back from the list returns to the player
        Host.view(pb, "topbar").findViewById(R.id.right_btn).performClick();
        // With the list layer open, back closes only that layer (second_layout GONE) and the
        // playback screen stays open.
        pb.onBackPressed();
        assertEquals(View.GONE, Host.view(pb, "second_layout").getVisibility());
        assertTrue(!pb.isFinishing());

        // the list: the second file (a motion recording at 00:10) plays
        Host.view(pb, "topbar").findViewById(R.id.right_btn).performClick();
        // Rows are read from laid-out children, so at least four must exist before rows 1 and 3
        // are used.
        Cams.until(() -> list.getChildCount() > 3, 2000);
        // Row 1 is the 00:10 file and is labelled as a motion recording.
        assertEquals(pb.getString(R.string.video_motion), rowText(list, 1, R.id.videokind_textview));
        Cams.tapItem(list, 1);
        Cams.until(() -> time(pb).startsWith("00:10:0"), 5000);

        // download the fourth file
        Host.view(pb, "topbar").findViewById(R.id.right_btn).performClick();
        Cams.until(() -> list.getChildCount() > 3, 2000);
        // ListView children cover only the shown rows, so getChildAt is offset by the first
        // visible position; position 3 is the fourth file.
        list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.videodown_img).performClick();
        Cams.until(() -> pb.getString(R.string.video_download_success).equals(ShadowToast.getTextOfLatestToast()), 8000);
        // Downloads go under DOWNLOAD_VIDEO_PATH plus today's date, not the recording's day;
        // exactly one non-empty file must be there.
        File[] downloaded = new File(AppConsts.DOWNLOAD_VIDEO_PATH + ConfigUtil.getCurrentDate()).listFiles();
        assertEquals(1, downloaded.length);
        assertTrue(downloaded[0].length() > 0);
    }

    @Test
    public void remoteListOfADayDownloadsAFileAndOpensPlayback() throws Exception {
        Cams.live();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        // The extras name device type 4, channel index 0, channel 1, and the 15th of last month
        // written year-month-15 with an unpadded month.
        Intent intent = new Intent().putExtra("DeviceType", 4).putExtra("IndexOfChannel", 0)
                .putExtra("ChannelOfChannel", 1).putExtra("isJFH", true)
                .putExtra("currentDate", day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-15");
        JVRemoteListActivity list = Host.start(JVRemoteListActivity.class, intent);
        ListView rows = (ListView) Host.view(list, "videolist");
        // Waits until all 144 rows are in the adapter and more than three are laid out.
        Cams.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 144 && rows.getChildCount() > 3, 5000);
        assertEquals("00:10:00", rowText(rows, 1, R.id.videodate_textview));
        assertEquals(list.getString(R.string.video_motion), rowText(rows, 1, R.id.videokind_textview));

        // getChildAt(1) is used without an offset, which assumes the list shows from row 0.
        rows.getChildAt(1).findViewById(R.id.videodown_img).performClick();
        Cams.until(() -> list.getString(R.string.video_download_success).equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals(1, new File(AppConsts.DOWNLOAD_VIDEO_PATH + ConfigUtil.getCurrentDate()).listFiles().length);

        Cams.tapItem(rows, 2);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(JVRemotePlayBackActivity.class.getName(), opened.getComponent().getClassName());
        // -1 is only the fallback for a missing extra; the opened playback must receive index 0.
        assertEquals(0, opened.getIntExtra("connectIndex", -1));
    }

    /** Goes to last month in the calendar and taps its 15th, as the user does. */
    private static Calendar pickDay(MaterialCalendarView calendar) throws Exception {
        // goToPrevious pages the calendar back one month, and day is built the same way so both
        // agree; Calendar.add may clamp the day near a month's end, but it is then set to 15.
        calendar.goToPrevious();
        Host.idle(500);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 15);
        View dayView = find(calendar, CalendarDay.from(day));
        // Fails with "day shown" if no enabled day view matches.
        assertTrue("day shown", dayView != null);
        dayView.performClick();
        Host.idle(0);
        return day;
    }

    private static View find(View v, CalendarDay day) throws Exception {
        // Matches views by the simple class name DayView and enabled state, then calls getDate by
        // reflection; setAccessible lets invoke run even if the class itself is not public.
        if (v.getClass().getSimpleName().equals("DayView") && v.isEnabled()) {
            java.lang.reflect.Method date = v.getClass().getMethod("getDate");
            date.setAccessible(true);
            if (day.equals(date.invoke(v))) {
                return v;
            }
        }
        // Depth-first over child views: the first match wins, and null means no view in this
        // subtree matched.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String time(JVRemotePlayBackActivity pb) {
        return ((TextView) Host.view(pb, "tv_time")).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }
}
