/*
 * Robolectric tests drive a live view through the device password flow: a wrong stored password
 * brings up a message dialog, its confirm button opens an editor prefilled with the stored value,
 * and a corrected value connects and is saved on that device's record. Each test builds the main
 * screen from a device list, opens a device by its shown name, then polls with Cams.until for
 * dialogs, connections or started screens, because those answers come from background work.
 * showing() treats a dismissed dialog as absent, and askedFor consumes the next started-activity
 * intent.
 */
package com.dratelor.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.PlayUtil;
import com.dratelor.devsettings.JVDevSettingsSystemPwdActivity;
import com.dratelor.main.JVChannelSelectActivity;
import com.dratelor.main.JVMainActivity;
import com.retropro.temp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device password prompt and the wrong-password retry. */
@RunWith(RobolectricTestRunner.class)
public class DevicePasswordTest {

    /** Passwords and settings changed on the simulated devices don't outlast the test. */
    @After
    public void shippedDevices() throws Exception {
        // JUnit runs this after each test even when an assertion failed, so a password written
        // into a device record here cannot decide whether a later test connects.
        Cams.freshDevices(null);
    }

    @Test
    public void wrongPasswordAsksAgainAndTheRightOneConnectsAndIsKept() throws Exception {
        // The recorder entry carries 654321 where the camera's entry is empty; the editor later
        // shows this value, so the open must end in the wrong-password dialog rather than a
        // picture.
        JVMainActivity main = Cams.main(null, Cams.CAM + ",,1,Cam one", Cams.NVR + ",654321,4,Recorder");
        JVPlayActivity play = (JVPlayActivity) Cams.open(main, "Recorder");
        // Waits up to 5000 ms for a visible dialog with a confirm button; this is the message
        // dialog, whose text is checked next.
        Cams.until(() -> showing() != null && showing().findViewById(R.id.btn_positive) != null, 5000);
        assertFalse(Cams.connected(0));
        assertEquals(play.getString(R.string.user_or_pwd_wrong),
                ((TextView) showing().findViewById(R.id.tv_message)).getText().toString());
        // Confirming and then idling the looper lets the password editor replace the message
        // dialog before showing() is asked again.
        showing().findViewById(R.id.btn_positive).performClick();
        Host.idle(0);

        EditText pwd = (EditText) showing().findViewById(R.id.devset_system_resetpwd_pwd);
        // The editor starts from the stored password, so the user edits it rather than retyping
        // it.
        assertEquals("654321", pwd.getText().toString());
        pwd.setText("123456");
        showing().findViewById(R.id.btn_positive).performClick();
        // An empty state text on window 0 is what tells the picture is up, not only the link.
        Cams.until(() -> Cams.connected(0) && Cams.stateText(play, 0).isEmpty(), 5000);
        // Reads the recorder's record back through the account SDK, proving the corrected password
        // was stored and not just used once.
        assertEquals("123456", ClientSDK.JAC_UDev_GetDev(Cams.NVR, 7).devConfig.pwd);
    }

    @Test
    public void passwordChangedOnTheCameraIsStoredForThatDevice() throws Exception {
        JVMainActivity main = Cams.mainWithDevices();
        JVPlayActivity play = (JVPlayActivity) Cams.open(main, "Recorder");
        Cams.showing(play, 0);
        ((android.support.v4.view.ViewPager) Host.view(play, "play_viewpager")).setCurrentItem(2);
        // Window 2 is polled because the pager was moved to the third page; both the link and an
        // empty state text must hold.
        Cams.until(() -> Cams.connected(2) && Cams.stateText(play, 2).isEmpty(), 5000);

        // the recorder answers the user list (as asked by the password screen) while its third channel shows
        PlayUtil.getUserInfo(2);
        // Polls up to 3000 ms until a visible dialog holds the password field.
        Cams.until(() -> showing() != null && showing().findViewById(R.id.devset_system_resetpwd_pwd) != null, 3000);
        ((EditText) showing().findViewById(R.id.devset_system_resetpwd_pwd)).setText("abc123");
        showing().findViewById(R.id.btn_positive).performClick();
        // The new password must reach the recorder's record...
        Cams.until(() -> "abc123".equals(ClientSDK.JAC_UDev_GetDev(Cams.NVR, 7).devConfig.pwd), 3000);
        // ...while the camera's record keeps its empty password, so the change lands only on the
        // device whose channel was showing.
        assertEquals("", ClientSDK.JAC_UDev_GetDev(Cams.CAM, 7).devConfig.pwd);
    }

    @Test
    public void deviceWithoutPasswordAsksForOneAlsoThroughTheChannelList() throws Exception {
        // The JSON gives X20001 two channels and its entry has no password, so opening it leads to
        // the password settings screen rather than to a wrong-password dialog.
        JVMainActivity main = Cams.main("[{\"gid\":\"X\",\"no\":20001,\"ip\":\"192.0.2.21\",\"channels\":2}]",
                "X20001,,2,Door");
        // first open: the channels are fetched, the live view asks for a password after the first picture
        Activity first = Cams.open(main, "Door");
        assertEquals(JVDevSettingsSystemPwdActivity.class.getName(), askedFor(first));
        // Backing out, waiting up to 8000 ms for finishing and destroying the screen ends the
        // first live view before the second open.
        first.onBackPressed();
        Cams.until(first::isFinishing, 8000);
        Cams.destroy(first);

        Activity select = Cams.open(main, "Door");
        // The second open lands on the channel grid because the first open fetched the two
        // channels.
        assertTrue(select instanceof JVChannelSelectActivity);
        // Item 1 is the second of the two channels.
        Cams.tapItem((AdapterView<?>) Host.view(select, "channel_gridView"), 1);
        Activity play = Host.started().get(0);
        assertEquals(JVDevSettingsSystemPwdActivity.class.getName(), askedFor(play));
    }

    /** The screen the live view opens after its first picture. */
    private static String askedFor(Activity play) throws InterruptedException {
        // A one-element array carries the class name out of the lambda, which can only capture
        // effectively final locals.
        String[] started = new String[1];
        Cams.until(() -> {
            // getNextStartedActivity removes the intent it returns, so each poll looks at the next
            // start, until one comes or 6000 ms pass.
            Intent next = shadowOf(Host.app()).getNextStartedActivity();
            started[0] = next == null ? null : next.getComponent().getClassName();
            return started[0] != null;
        }, 6000);
        return started[0];
    }

    private static Dialog showing() {
        // getLatestDialog can return a dialog already dismissed; filtering on isShowing makes
        // polls wait for the next dialog instead of matching the old one.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
