/*
 * A Robolectric test walks the sound-wave Wi-Fi setup from start to finish. It steps through the
 * intro, the Wi-Fi details and the sending step, checking titles, texts and button states along
 * the way. The device that heard the wave then joins the Wi-Fi and is added to the account. The
 * final result button closes both the setup screen and the add hub.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.main.Devs;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sound-wave Wi-Fi setup brings a new device onto the Wi-Fi and adds it. */
@RunWith(RobolectricTestRunner.class)
public class WaveSetupTest {

    @Before
    public void setUp() throws Exception {
        Devs.fresh();
    }

    @Test
    public void soundWaveJoinsTheDeviceAndAddsIt() throws Exception {
        Devs.account();
        Devs.wifi();
        JVAddDeviceActivity add = Adds.open(false);
        Host.click(add, "mode_wave");
        JVAddWifiDeviceAcitivity wave = Devs.next(JVAddWifiDeviceAcitivity.class);
        assertEquals(wave.getString(R.string.add_dev_first_step), Devs.text(wave, "topbar_title"));
        Host.click(wave, "waveconfig_next_tip");

        assertEquals("Home", Devs.text(wave, "editview_ssid"));
        // The Wi-Fi band shown is 2.4G.
        assertEquals("2.4G", Devs.text(wave, "text_ssid_frequency"));
        Devs.type(wave, "editview_ssid_pwd", "12345678");
        Host.click(wave, "waveconfig_second_next_tip");
        assertEquals(wave.getString(R.string.wave_config_third_tips1), Devs.text(wave, "waveconfig_third_textview"));
        // The step-three button stays disabled until a wave has been sent.
        assertFalse(Host.view(wave, "step_btn3").isEnabled());

        Host.click(wave, "press_sendwave");
        // the wave goes out at full volume, above the page sounds
        AudioManager audio = (AudioManager) wave.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The button is enabled, and the tip changes, only after the send ends, which happens
        // later, so the test polls.
        Devs.until(() -> Host.view(wave, "step_btn3").isEnabled());
        assertEquals(wave.getString(R.string.wave_config_third_tips1_1), Devs.text(wave, "waveconfig_third_textview"));

        // the device that heard the wave joins the Wi-Fi and is found and added on its own
        Host.click(wave, "step_btn3");
        View success = Host.view(wave, "wave_config_search_special");
        Devs.until(() -> success.getVisibility() == View.VISIBLE);
        // The found device's ID is shown in the success panel.
        assertEquals("A10003", ((TextView) Devs.in(success, "tv_guid")).getText().toString());
        Devs.until(() -> Devs.server("A10003") != null);
        Host.click(wave, "btn_result");
        // The result button closes both the setup screen and the hub that opened it.
        assertTrue(wave.isFinishing());
        assertTrue(add.isFinishing());
    }
}
