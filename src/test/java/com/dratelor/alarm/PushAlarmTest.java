package com.dratelor.alarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.acct.AcctStore;
import com.dratelor.acct.ClientSDK;
import com.dratelor.acct.PushAlarmInfo;
import com.dratelor.commons.TokenUtil;
import com.dratelor.devsettings.SettingsHost;
import com.dratelor.play.JVPlayActivity;
import com.dratelor.view.AlarmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.dratelor.devsettings.SettingsHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An alarm the camera raises is pushed to the app online: the alarm dialog, then the live view. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {

    static final String MAIL = "push@example.com";

    @Before
    public void setUp() throws Exception {
        SettingsHost.fresh();
    }

    @After
    public void tearDown() {
        SettingsHost.closeAll();
    }

    /** The phone has started (push token), the user logs in with it and the main screen is up (online). */
    static Activity online() throws Exception {
        SettingsHost.account(MAIL);
        SettingsHost.boot();
        // the login screen logs in with the push token as the client guid
        assertEquals(0, ClientSDK.JAC_USER_Login(MAIL, "secret1", 1, "RetroPRO", 1, TokenUtil.getToken(), 0, false));
        return SettingsHost.main();
    }

    static AlarmDialog alarmDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlarmDialog && d.isShowing()) {
                return (AlarmDialog) d;
            }
        }
        return null;
    }

    static String text(Dialog d, String idName) {
        return ((TextView) d.findViewById(d.getContext().getResources().getIdentifier(idName, "id",
                d.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void pushedAlarmShowsTheDialogAndOpensTheLiveView() throws Exception {
        Activity main = online();
        PushAlarmInfo alarm = AcctStore.addAlarm(SettingsHost.DEVICE, 1, 7, "./alarm/20240105/M01083000.jpg", "",
                null, "");
        assertTrue(until(() -> alarmDialog() != null, 3000));
        AlarmDialog dialog = alarmDialog();
        assertEquals("Porch", text(dialog, "tv_value_device"));
        assertEquals("Motion detection alarm", text(dialog, "tv_value_type"));
        assertTrue(shadowOf((Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        dialog.findViewById(dialog.getContext().getResources().getIdentifier("dialog_view", "id",
                dialog.getContext().getPackageName())).performClick();
        Activity play = SettingsHost.next(main);
        assertTrue(play instanceof JVPlayActivity);
        assertEquals(0, play.getIntent().getIntExtra("deviceIndex", -1));
        // the alarm is read now
        assertTrue(until(() -> ClientSDK.JAC_PUSH_GetAlarmList(SettingsHost.DEVICE, 0, -1)[0].isRead == 1, 3000));
        assertEquals(alarm.guid, ClientSDK.JAC_PUSH_GetAlarmList(SettingsHost.DEVICE, 0, -1)[0].guid);

        // back on the main screen, the device's alarm list holds it
        SettingsHost.back(play);
        JVDevAlarmListActivity list = AlarmListTest.list(main, 1);
        assertEquals("Occurred: Motion detection alarm",
                ((TextView) AlarmListTest.child(AlarmListTest.row(list, 0), "tv_title_type")).getText());
    }

    /** On the live view (a screen that shows no alarm dialog) the pushed alarm only sounds. */
    @Test
    public void noDialogOverTheLiveView() throws Exception {
        Activity main = online();
        Host.click(main, "card");
        Host.idle(500);
        assertTrue(SettingsHost.next(main) instanceof JVPlayActivity);
        AcctStore.addAlarm(SettingsHost.DEVICE, 1, 4, "", "", null, "");
        Host.idle(500);
        assertNull(alarmDialog());
        assertEquals(1, ClientSDK.JAC_PUSH_GetAlarmList(SettingsHost.DEVICE, 0, -1).length);
    }
}
