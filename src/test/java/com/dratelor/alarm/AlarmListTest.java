/*
 * Robolectric tests cover a device's alarm list and an alarm's detail screen. Alarms are seeded
 * through AcctStore for SettingsHost.DEVICE, and list opens the list from the main screen and
 * waits for the expected row count. rows, row and child read the sticky-header list and the views
 * inside a row by id name. The server's alarms are checked through ClientSDK, and every activity
 * is closed after each test.
 */
package com.dratelor.alarm;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.acct.AcctStore;
import com.dratelor.acct.ClientSDK;
import com.dratelor.acct.PushAlarmInfo;
import com.dratelor.devsettings.SettingsHost;
import com.dratelor.play.Cams;
import com.dratelor.play.JVRemotePlayBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.dratelor.devsettings.SettingsHost.back;
import static com.dratelor.devsettings.SettingsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device's alarm list (refresh, delete, clear) and an alarm's details (picture, video). */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /**
     * PIC and VIDEO are relative paths stored with a seeded alarm. The detail test expects VIDEO
     * back unchanged as the playback extra.
     */
    static final String PIC = "./alarm/20240105/M01083000.jpg";
    static final String VIDEO = "./rec/00/20240105/A01083000.mp4";

    @Before
    public void setUp() throws Exception {
        SettingsHost.fresh();
    }

    @After
    public void tearDown() {
        // Closes the screens each test opened, so none survives into the next test.
        SettingsHost.closeAll();
    }

    /** The main screen -> the device's alarm button: its alarm list, loaded. */
    static JVDevAlarmListActivity list(Activity main, int rows) {
        // The main screen's alarm button opens the device's list. until's result is asserted, so a
        // list that never reaches the expected count within 3 seconds fails the test.
        Host.click(main, "iv_alarm");
        JVDevAlarmListActivity list = (JVDevAlarmListActivity) SettingsHost.next(main);
        assertTrue(until(() -> rows(list) == rows, 3000));
        return list;
    }

    static int rows(JVDevAlarmListActivity list) {
        StickyListHeadersListView lv = (StickyListHeadersListView) Host.view(list, "listview");
        // -1 means no adapter is set yet, which keeps a loaded empty list (0) apart from a list
        // still loading.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    static View row(JVDevAlarmListActivity list, int i) {
        // The short idle lets the list lay out its children. getListChildAt counts only the rows
        // laid out, so i is a position on screen.
        Host.idle(100);
        StickyListHeadersListView lv = (StickyListHeadersListView) Host.view(list, "listview");
        return lv.getListChildAt(i);
    }

    static View child(View row, String idName) {
        // The id is looked up by name in the row's own package at run time.
        return row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName()));
    }

    @Test
    public void listShowsTheAlarmsThenDeletesOneAndClearsTheRest() throws Exception {
        SettingsHost.account("list@example.com");
        AcctStore.addAlarm(SettingsHost.DEVICE, 1, 7, PIC, "", "20240105083000", "");
        AcctStore.addAlarm(SettingsHost.DEVICE, 1, 4, "", "", "20240105090000", "");
        AcctStore.addAlarm(SettingsHost.DEVICE, 1, 11, "", "", "20240106101500", "Window");
        JVDevAlarmListActivity list = list(SettingsHost.main(), 3);
        assertTrue(Host.texts(list).contains("Alarm messages"));
        assertEquals("Occurred: Accessory alarm", ((TextView) child(row(list, 0), "tv_title_type")).getText());
        // Seeded alarm types are shown as "Occurred: " plus a type label. The first two rows are
        // expected to read Accessory and External.
        assertEquals("Occurred: External alarm", ((TextView) child(row(list, 1), "tv_title_type")).getText());

        // edit: tick the newest, delete, confirm
        Host.click(list, "right_btn");
        ((CheckBox) child(row(list, 0), "ck_del_switch")).setChecked(true);
        Host.click(list, "btn_del");
        Host.click(list, "home_operate_head");
        // One ticked row is deleted. The list drops to 2 rows, and ClientSDK shows the server also
        // holds 2, so the delete reached the server.
        assertTrue(until(() -> rows(list) == 2, 3000));
        assertEquals(2, ClientSDK.JAC_PUSH_GetAlarmList(SettingsHost.DEVICE, 0, -1).length);

        // all ticked: the whole list is cleared
        Host.click(list, "left_btn");
        Host.click(list, "btn_del");
        Host.click(list, "home_operate_head");
        assertTrue(until(() -> rows(list) == 0, 3000));
        assertEquals(0, ClientSDK.JAC_PUSH_GetAlarmList(SettingsHost.DEVICE, 0, -1).length);
        // The cleared list shows its empty-state text.
        assertTrue(Host.texts(list).contains("No alarm messages"));
    }

    @Test
    public void detailsDownloadThePictureAndPlayTheVideo() throws Exception {
        SettingsHost.account("detail@example.com");
        PushAlarmInfo alarm = AcctStore.addAlarm(SettingsHost.DEVICE, 1, 7, PIC, VIDEO, "20240105083000", "");
        JVDevAlarmListActivity list = list(SettingsHost.main(), 1);
        // A new alarm shows the unread mark.
        assertTrue(child(row(list, 0), "iv_unread").getVisibility() == View.VISIBLE);

        child(row(list, 0), "content").performClick();
        Activity detail = SettingsHost.next(list);
        assertTrue(detail instanceof JVDevAlarmDetailActivity);
        // The detail screen gets the alarm's guid as msgID, and a path where it saves the
        // downloaded picture.
        assertEquals(alarm.guid, detail.getIntent().getStringExtra("msgID"));
        File picture = new File(detail.getIntent().getStringExtra("imageSavePath"));
        assertTrue(until(picture::exists, 5000));
        assertTrue(until(() -> Host.view(detail, "progress").getVisibility() == View.GONE, 5000));
        assertTrue(until(() -> Host.view(detail, "btn_look").isEnabled(), 3000));
        // Opening the details is expected to mark the alarm read on the server (isRead 1).
        assertEquals(1, ClientSDK.JAC_PUSH_GetAlarmList(SettingsHost.DEVICE, 0, -1)[0].isRead);

        Host.click(detail, "btn_look");
        Activity playback = SettingsHost.next(detail);
        assertTrue(playback instanceof JVRemotePlayBackActivity);
        assertEquals(VIDEO, playback.getIntent().getStringExtra("acBuffStr"));
        // The video path and isAlarm go to the remote playback screen.
        assertTrue(playback.getIntent().getBooleanExtra("isAlarm", false));

        // leaving the video drops the connection it played on
        back(playback);
        int window = playback.getIntent().getIntExtra("connectIndex", -1);
        // The playback screen's connection window is read from its connectIndex extra, and that
        // window must be disconnected after back.
        assertTrue(until(() -> !Cams.connected(window), 3000));
        // back on the list the alarm shows as read
        back(detail);
        // The list refreshes on return and hides the unread mark of the alarm just viewed.
        assertTrue(until(() -> child(row(list, 0), "iv_unread").getVisibility() == View.GONE, 3000));
    }
}
