package com.dratelor.devsettings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dratelor.Host;
import com.dratelor.view.ShSwitchView;
import com.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dratelor.devsettings.SettingsHost.back;
import static com.dratelor.devsettings.SettingsHost.dialog;
import static com.dratelor.devsettings.SettingsHost.row;
import static com.dratelor.devsettings.SettingsHost.rowText;
import static com.dratelor.devsettings.SettingsHost.tapDialog;
import static com.dratelor.devsettings.SettingsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guard time, motion detection and sensitivity, alarm sound, read back on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    @Before
    public void setUp() throws Exception {
        SettingsHost.fresh();
    }

    @After
    public void tearDown() {
        SettingsHost.closeAll();
    }

    /** Opens the alarm settings and waits for the device's values. */
    static Activity alarm(Activity settings) {
        Activity alarm = row(settings, 0);
        assertTrue(until(() -> rowText(alarm, 3).endsWith("|50|") || rowText(alarm, 3).endsWith("|60|"), 5000));
        return alarm;
    }

    /** Taps the switch of a row. */
    static void toggle(Activity a, int pos) {
        ListView list = (ListView) Host.view(a, "devsettings_main_listview");
        ShSwitchView sw = (ShSwitchView) list.getChildAt(pos).findViewById(
                a.getResources().getIdentifier("switch_devset", "id", a.getPackageName()));
        sw.performClick();
        Host.idle(0);
    }

    static boolean switchOn(Activity a, int pos) {
        ListView list = (ListView) Host.view(a, "devsettings_main_listview");
        return ((DevConfig) list.getAdapter().getItem(pos)).isSwitchOn();
    }

    /** Picks hour and minute in the guard time picker of a row and confirms. */
    static void pickTime(Activity time, int pos, int hour, int minute) {
        row(time, pos);
        ((WheelView) dialog().findViewById(time.getResources().getIdentifier("hourwheel", "id",
                time.getPackageName()))).setCurrentItem(hour);
        ((WheelView) dialog().findViewById(time.getResources().getIdentifier("minutewheel", "id",
                time.getPackageName()))).setCurrentItem(minute);
        tapDialog("btn_positive");
    }

    @Test
    public void valuesSetAreReadBackOnTheNextVisit() throws Exception {
        Activity settings = SettingsHost.openSettings("alarm@example.com");
        Activity alarm = alarm(settings);
        assertEquals("Arming time|All day|", rowText(alarm, 0));
        assertTrue(switchOn(alarm, 2));
        assertTrue(!switchOn(alarm, 4));

        // guard time 08:00-18:30: all day off, pick both ends, save
        Activity time = row(alarm, 0);
        assertTrue(((ShSwitchView) Host.view(time, "switch_devset_zone")).isOn());
        Host.click(time, "switch_devset_zone");
        pickTime(time, 0, 8, 0);
        pickTime(time, 1, 18, 30);
        Host.click(time, "deset_btn_pos");
        assertTrue(until(() -> rowText(time, 1).startsWith("End time|18:30|"), 3000));
        back(time);
        assertEquals("Arming time|08:00-18:30|", rowText(alarm, 0));

        // motion detection off and on again, sensitivity 60, sound on
        toggle(alarm, 2);
        assertTrue(until(() -> !switchOn(alarm, 2), 3000));
        toggle(alarm, 2);
        assertTrue(until(() -> switchOn(alarm, 2), 3000));
        row(alarm, 3);
        assertEquals("Motion sensitivity", ((android.widget.TextView) dialog().findViewById(
                alarm.getResources().getIdentifier("tv_title", "id", alarm.getPackageName()))).getText().toString());
        ((SeekBar) dialog().findViewById(alarm.getResources().getIdentifier("devset_sensity_seek", "id",
                alarm.getPackageName()))).setProgress(60);
        tapDialog("btn_positive");
        assertTrue(until(() -> rowText(alarm, 3).endsWith("|60|"), 3000));
        toggle(alarm, 4);
        assertTrue(until(() -> switchOn(alarm, 4), 3000));

        // leave and come back: the device reports what was set
        back(alarm);
        Activity again = alarm(settings);
        assertEquals("Arming time|08:00-18:30|", rowText(again, 0));
        assertTrue(switchOn(again, 1));
        assertTrue(switchOn(again, 2));
        assertEquals("Motion sensitivity|60|", rowText(again, 3));
        assertTrue(switchOn(again, 4));
    }

    /** The accessory rows of the list, as shown: name and whether its PTZ link shows. */
    static String accessories(Activity a) {
        Host.idle(100);
        ListView items = (ListView) Host.view(a, "devsettings_main_listview");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            sb.append(((TextView) row.findViewById(a.getResources().getIdentifier("third_dev_nick", "id",
                    a.getPackageName()))).getText());
            sb.append(row.findViewById(a.getResources().getIdentifier("third_dev_move", "id",
                    a.getPackageName())).getVisibility() == View.VISIBLE ? "+ptz;" : ";");
        }
        return sb.toString();
    }

    /** Accessories added, one renamed, one deleted; the list closing leaves later answers alone. */
    @Test
    public void accessoriesAddedRenamedAndDeleted() throws Exception {
        Activity settings = SettingsHost.openSettings("third@example.com");
        Activity alarm = alarm(settings);
        Activity third = row(alarm, 5);
        for (int t = 0; t < 30 && third == null; t++) {
            Host.idle(100);
            third = SettingsHost.next(alarm);
        }
        assertTrue(third instanceof JVDevSettingsAlarmThirdActivity);
        Activity list = third;
        assertTrue(until(() -> !SettingsHost.dialogShowing(list), 3000));
        assertEquals("", accessories(list));

        // a remote control (no PTZ link), then a door sensor
        Host.click(list, "right_btn");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(until(() -> accessories(list).equals("Alarm accessory;"), 3000));
        Host.click(list, "right_btn");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(until(() -> accessories(list).equals("Alarm accessory;Alarm accessory+ptz;"), 3000));

        // long press: rename the door sensor
        ListView items = (ListView) Host.view(list, "devsettings_main_listview");
        items.getChildAt(1).performLongClick();
        Host.idle(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity nick = SettingsHost.next(list);
        ((EditText) Host.view(nick, "nickname_edittext")).setText("FrontDoor");
        Host.click(nick, "finish");
        back(nick);
        assertTrue(until(() -> accessories(list).equals("Alarm accessory;FrontDoor+ptz;"), 3000));

        // long press: delete the remote control; the door sensor keeps its PTZ link
        items.getChildAt(0).performLongClick();
        Host.idle(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(until(() -> accessories(list).equals("FrontDoor+ptz;"), 3000));
        back(list);

        // the motion detection answer after the list closed does not open it again
        toggle(alarm, 2);
        assertTrue(until(() -> !switchOn(alarm, 2), 3000));
        assertNull(SettingsHost.next(alarm));
    }

    /**
     * A camera of another maker hides guard time, push and sound: the motion switch still sets motion
     * detection, and the sensitivity dialog is titled by its own row.
     */
    @Test
    public void hiddenRowsKeepTheirSwitchesAndTitles() throws Exception {
        Activity settings = SettingsHost.openSettings("mixed@example.com");
        Intent other = new Intent(settings.getIntent()).putExtra("isMixed", false);
        Activity otherSettings = SettingsHost.start(JVDevSettingsMainActivity.class, other);
        Activity alarm = row(otherSettings, 0);
        assertTrue(until(() -> rowText(alarm, 1).endsWith("|50|"), 3000));
        assertEquals("Motion detection||", rowText(alarm, 0));
        row(alarm, 1);
        assertEquals("Motion sensitivity", ((TextView) dialog().findViewById(
                alarm.getResources().getIdentifier("tv_title", "id", alarm.getPackageName()))).getText().toString());
        tapDialog("btn_negative");
        assertTrue(switchOn(alarm, 0));
        toggle(alarm, 0);
        assertTrue(until(() -> !switchOn(alarm, 0), 3000));
    }
}
