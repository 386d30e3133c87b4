/*
 * Tests the alarm push screen opened from settings. The first test flips the server push switch
 * and checks the SDK alarm flag follows it. It also checks that sound cannot change while push is
 * off, and that sound and vibration switched off stay off after reopening. The second test seeds a
 * ringtone name no audio file matches, then registers PhoneMedia under "media" to pick one
 * ringtone and cancel another. Switch states are read as drawable resource ids through flag.
 */
package com.dratelor.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratelor.Host;
import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.MySharedPreference;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm push settings - the server switch, sound, vibration and the ringtone. */
@RunWith(RobolectricTestRunner.class)
public class SetPushTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
    }

    @Test
    public void serverSwitchSoundAndVibration() throws Exception {
        Activity set = AppSteps.fromMeTab(AppSteps.mainLoggedIn("push@example.com"), "account_software_settings");
        Activity push = open(set);
        // Push starts switched on for a fresh account.
        assertEquals(R.drawable.btn_slide_on, flag(push, "set_push_main_flag"));

        Host.click(push, "set_push_msg");
        // The switch changes only after the server answers, so the test waits for the off drawable
        // before reading the SDK flag (0 off, 1 on).
        AppSteps.until(() -> flag(push, "set_push_main_flag") == R.drawable.btn_slide_off);
        assertEquals(0, ClientSDK.JAC_UDev_GetAlarmFlag());
        // with the push off, sound does not switch
        Host.click(push, "set_push_sound");
        assertEquals(R.drawable.btn_slide_off, flag(push, "set_push_sound_flag"));
        // Reading true with true as the default shows no "off" was stored, because the click was
        // ignored.
        assertTrue(MySharedPreference.getBoolean("alarm_set_sound", true));

        Host.click(push, "set_push_msg");
        AppSteps.until(() -> flag(push, "set_push_main_flag") == R.drawable.btn_slide_on);
        assertEquals(1, ClientSDK.JAC_UDev_GetAlarmFlag());
        Host.click(push, "set_push_sound");
        Host.click(push, "set_push_vibrate");
        // left_btn leaves the screen; the reopened screen shows both switches off and the
        // preferences now read false.
        Host.click(push, "left_btn");

        Activity again = open(set);
        assertEquals(R.drawable.btn_slide_off, flag(again, "set_push_sound_flag"));
        assertEquals(R.drawable.btn_slide_off, flag(again, "set_push_vibrate_flag"));
        assertFalse(MySharedPreference.getBoolean("alarm_set_sound", true));
        assertFalse(MySharedPreference.getBoolean("alarm_set_vibrate", true));
    }

    @Test
    public void pickedRingtoneIsKeptAndAVanishedOneCleared() throws Exception {
        Activity set = AppSteps.fromMeTab(AppSteps.mainLoggedIn("ring@example.com"), "account_software_settings");
        // a saved ringtone while the phone has no audio files
        MySharedPreference.putString("songname", "Gone");
        Activity push = open(set);
        assertEquals(push.getString(R.string.default_select), SetTest.text(push, "set_push_voice_name"));
        assertEquals("", MySharedPreference.getString("songname"));
        Host.click(push, "left_btn");

        // From here on, every query to the "media" authority returns the two rows Bell and Chime.
        Robolectric.buildContentProvider(PhoneMedia.class).create("media");
        push = open(set);
        // Row 1 is Chime; the positive button stores its title on screen and its file path under
        // songurl.
        pick(push, 1, R.id.btn_positive);
        assertEquals("Chime", SetTest.text(push, "set_push_voice_name"));
        assertEquals("/sdcard/Ringtones/chime.ogg", MySharedPreference.getString("songurl"));
        // another one picked, then cancelled
        pick(push, 0, R.id.btn_negative);
        assertEquals("/sdcard/Ringtones/chime.ogg", MySharedPreference.getString("songurl"));
        Host.click(push, "left_btn");

        assertEquals("Chime", SetTest.text(open(set), "set_push_voice_name"));
    }

    /**
     * Opens the ringtone dialog and expects exactly the provider's two rows. It clicks the given
     * row and then the given dialog button, then lets the main looper run so the screen updates.
     */
    private static void pick(Activity push, int row, int button) {
        Host.click(push, "set_push_voice");
        Dialog dialog = AppSteps.dialog();
        ListView list = (ListView) dialog.findViewById(R.id.item_height_140);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(row);
        dialog.findViewById(button).performClick();
        Host.idle(0);
    }

    /**
     * Opens the push screen and returns only once AppSteps.dialog() is no longer showing, so the
     * states read afterwards are the loaded ones.
     */
    private static Activity open(Activity set) {
        Host.click(set, "set_push");
        Activity push = Host.started().get(0);
        assertTrue(push instanceof JVSetPushActivity);
        AppSteps.until(() -> !AppSteps.dialog().isShowing());
        return push;
    }

    private static int flag(Activity a, String id) {
        return AppSteps.resOf(((ImageView) Host.view(a, id)).getDrawable());
    }

    /** The phone's media store with two audio files. */
    public static class PhoneMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns the same two rows of title and file path for any uri, projection, selection or
         * order; the write methods below change nothing.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
            c.addRow(new Object[] {"Bell", "/sdcard/Ringtones/bell.mp3"});
            c.addRow(new Object[] {"Chime", "/sdcard/Ringtones/chime.ogg"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
