/*
 * Robolectric tests open a live view of a simulated camera and use the controls around it: the
 * function grid, the PTZ panel with its speed bar, sound, one-way talk, and the stream quality and
 * light popups. Most tests start from Cams.live() and find controls through Host.view by id name;
 * the grid positions CAPTURE, RECORD, TALK and PTZ choose which tool a tap opens. Results are read
 * from what the user would see or get: overlay arrows on window 0, labels, toasts, files under
 * today's capture or video folder, and the audio state reported by Jni. Background answers are
 * awaited with Cams.until, and the devices are reset after each test.
 */
package com.dratelor.play;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.Jni;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.JVMainActivity;
import com.retropro.temp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PTZ, capture, record, listen, talk, stream quality and light, on the live view. */
@RunWith(RobolectricTestRunner.class)
public class PlayFunctionsTest {

    /** Passwords and settings changed on the simulated devices don't outlast the test. */
    @After
    public void shippedDevices() throws Exception {
        // Runs after each test even on failure, so every Cams.live() starts from the same camera
        // settings; the stream test expects Smooth at first.
        Cams.freshDevices(null);
    }

    // function grid: capture, record, talk, PTZ, playback, settings
    private static final int CAPTURE = 0, RECORD = 1, TALK = 2, PTZ = 3;

    @Test
    public void ptzMovesWhilePressedAtTheChosenSpeed() throws Exception {
        JVPlayActivity play = Cams.live();
        // Grid position 3 opens the PTZ panel, which must become visible.
        Cams.tapItem(funcs(play), PTZ);
        assertEquals(View.VISIBLE, Host.view(play, "yt_layout").getVisibility());
        // the camera (type 4) reports its motor speed; the speed bar shows it
        SeekBar speed = (SeekBar) Host.view(play, "ptz_seekbar");
        assertEquals(View.VISIBLE, speed.getVisibility());
        assertEquals("120", text(play, "ptz_speed"));

        View up = Host.view(play, "up_img");
        // touch sends one event and idles, so DOWN and UP are separate steps and the overlay of
        // window 0 can be checked while the arrow is held.
        touch(up, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, overlay(play, 0, PlayWindowManager.ID_ARROW_UP).getVisibility());
        touch(up, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, overlay(play, 0, PlayWindowManager.ID_ARROW_UP).getVisibility());

        // setProgress alone is not a finished drag; the test calls the listener's
        // onStopTrackingTouch as one would, and the label must then read 200.
        speed.setProgress(200);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals("200", text(play, "ptz_speed"));

        // Closing the panel brings the function grid back into view.
        Host.click(play, "ptz_close_img");
        assertEquals(View.VISIBLE, funcs(play).getVisibility());
    }

    @Test
    public void captureSavesThePictureUnderTodaysFolder() throws Exception {
        JVPlayActivity play = Cams.live();
        Cams.tapItem(funcs(play), CAPTURE);
        // The picture is looked for under CAPTURE_PATH plus today's date; the folder must hold
        // exactly one file, and if it was never created listFiles returns null and the test fails
        // with an exception.
        File[] pictures = new File(AppConsts.CAPTURE_PATH + ConfigUtil.getCurrentDate()).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".jpg") && pictures[0].length() > 0);
        // The toast is the capture_path string followed by the base folder, without the date part.
        assertEquals(play.getString(R.string.capture_path) + AppConsts.CAPTURE_PATH, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordKeepsAVideoOfThreeSecondsAndDropsAShorterOne() throws Exception {
        JVPlayActivity play = Cams.live();
        File today = new File(AppConsts.VIDEO_PATH + ConfigUtil.getCurrentDate());

        // Start then stop at once: the stop must be refused as too short, with its toast and no
        // file left in today's folder.
        Cams.tapItem(funcs(play), RECORD);
        assertEquals(View.VISIBLE, Host.view(play, "recording_layout").getVisibility());
        Cams.tapItem(funcs(play), RECORD);
        assertEquals(play.getString(R.string.record_short_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, today.listFiles().length);

        Cams.tapItem(funcs(play), RECORD);
        // the counter shows 1 at the start, 4 after three seconds
        Cams.until(() -> "00:00:04".equals(text(play, "recording_textview")), 6000);
        // Waits a little past the counter's tick before stopping.
        Thread.sleep(100);
        Cams.tapItem(funcs(play), RECORD);
        assertEquals(View.GONE, Host.view(play, "recording_layout").getVisibility());
        assertEquals(play.getString(R.string.video_path) + AppConsts.VIDEO_PATH, ShadowToast.getTextOfLatestToast());
        // The three-second recording must leave exactly one non-empty .mp4 under today's video
        // folder.
        File[] videos = today.listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);
    }

    @Test
    public void soundTurnsOnAndOff() throws Exception {
        JVPlayActivity play = Cams.live();
        Host.click(play, "sound_img_hor");
        // One tap of sound_img_hor turns window 0's audio on, a second turns it off.
        assertTrue(Jni.isPlayAudio(0));
        Host.click(play, "sound_img_hor");
        assertFalse(Jni.isPlayAudio(0));
    }

    @Test
    public void talkOpensOneWayCallThatSpeaksWhileTheButtonIsHeld() throws Exception {
        // the call is one-way: the phone speaks or listens in turn
        JVPlayActivity play = Cams.live();
        // Talk opens the single-call layout, not the two-way one; the poll allows 3000 ms for it.
        Cams.tapItem(funcs(play), TALK);
        Cams.until(() -> Host.view(play, "singlecall_layout").getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.GONE, Host.view(play, "doublecall_layout").getVisibility());
        assertEquals(play.getString(R.string.press_to_talk), text(play, "singlecall_ver_tv"));
        // With the call open and the button untouched, the phone listens: window 0's audio plays.
        assertTrue(Jni.isPlayAudio(0));

        View button = Host.view(play, "singlecall_ver_btn");
        // A long press switches to speaking and mutes window 0's audio; the UP touch switches back
        // and audio plays again, so listening and speaking never run together.
        button.performLongClick();
        assertEquals(play.getString(R.string.lose_to_stop), text(play, "singlecall_ver_tv"));
        assertFalse(Jni.isPlayAudio(0));
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(play.getString(R.string.press_to_talk), text(play, "singlecall_ver_tv"));
        assertTrue(Jni.isPlayAudio(0));

        // Closing the call brings the function grid back, polled because it happens after
        // background work.
        Host.click(play, "singlecall_close_img");
        Cams.until(() -> funcs(play).getVisibility() == View.VISIBLE, 3000);
    }

    @Test
    public void streamQualityAndLightAreSetOnTheCamera() throws Exception {
        JVMainActivity main = Cams.mainWithDevices();
        JVPlayActivity play = Cams.live(main);
        // Smooth is the starting stream quality after the reset.
        assertEquals("Smooth", text(play, "stream_tv"));
        Host.click(play, "rl_stream");
        // Popup row 0 is HD; the changing notice shows at once, stream_tv reads HD once the camera
        // answers, and the notice then goes away.
        Cams.tapItem(popupList(R.id.stream_listview), 0);
        assertEquals(View.VISIBLE, Host.view(play, "changingstream_textview").getVisibility());
        Cams.until(() -> "HD".equals(text(play, "stream_tv")), 3000);
        Cams.until(() -> Host.view(play, "changingstream_textview").getVisibility() == View.GONE, 5000);

        // light: the camera keeps the mode; opened again, the live view shows it chosen
        Host.click(play, "rl_light_ver");
        // Light row 2 is chosen, and the choice is checked only after the screen is closed and
        // opened again.
        Cams.tapItem(popupList(R.id.light_listview), 2);
        play.onBackPressed();
        // The live view is finished and destroyed before a new one opens from the same main
        // screen.
        Cams.until(play::isFinishing, 8000);
        Cams.destroy(play);
        JVPlayActivity again = Cams.live(main);
        // The stream choice must also survive the reopen.
        assertEquals("HD", text(again, "stream_tv"));
        Host.click(again, "rl_light_ver");
        ListView lights = popupList(R.id.light_listview);
        // getView(2, null, lights) builds row 2 afresh from the adapter, so its text color shows
        // which mode the adapter marks as chosen; main1 is the marking color.
        TextView chosen = (TextView) lights.getAdapter().getView(2, null, lights).findViewById(R.id.stream_textview);
        assertEquals(again.getResources().getColor(R.color.main1), chosen.getCurrentTextColor());
    }

    private static ListView popupList(int id) {
        // Reads the list from the content view of the latest popup window the app showed.
        return (ListView) shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static AdapterView<?> funcs(JVPlayActivity play) {
        return (AdapterView<?>) Host.view(play, "playfunc_gridview");
    }

    private static String text(JVPlayActivity play, String id) {
        return ((TextView) Host.view(play, id)).getText().toString();
    }

    private static View overlay(JVPlayActivity play, int window, int id) {
        // Overlays such as the arrows sit in the parent of a window's view, not inside the view
        // itself.
        return ((ViewGroup) PlayWindowManager.getIntance(play).getView(window).getParent()).findViewById(id);
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // The event sits at (5, 5) with equal down and event times; idling then runs what the
        // touch posted.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
        Host.idle(0);
    }
}
