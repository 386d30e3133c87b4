/*
 * Drives the local video player, JVVideoPlayActivity, on videos recorded through
 * AlbumTest.takePictureAndVideo and opened from the album's video grid. Each test records first,
 * then opens the player with openVideo. It then checks play, pause, pause and resume, paging
 * between two videos, favourite and delete. The player's private fields mediaPlayer and fileArray
 * are read by reflection, so renaming them breaks these tests. current finds the visible page by
 * the tag that equals its pager position.
 */
package com.dratelor.album;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratelor.Host;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.Cams;
import com.retropro.temp.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local video player, opened from the album's video page. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void recordedVideoPlaysAndPauses() throws Exception {
        JVMainActivity main = Cams.mainWithDevices();
        AlbumTest.takePictureAndVideo(main);
        JVVideoPlayActivity player = openVideo(main, 0);
        // Only one video was recorded today, so the dated folder's first file is that video.
        File video = new File(AppConsts.VIDEO_PATH + ConfigUtil.getCurrentDate()).listFiles()[0];

        current(player).findViewById(R.id.video_vp_iv_clickPlay).performClick();
        Host.idle(100);
        ShadowMediaPlayer media = shadowOf(mediaPlayer(player));
        // The media player's data source is the recorded file's absolute path, so the play tap
        // loaded the file that is shown.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(video.getAbsolutePath()), media.getDataSource());
        assertTrue(mediaPlayer(player).isPlaying());
        assertEquals(View.GONE, current(player).findViewById(R.id.video_vp_rl_clickPlay).getVisibility());

        // Stopping playback brings back the delete control.
        Host.click(player, "play_stop_img");
        assertFalse(mediaPlayer(player).isPlaying());
        assertEquals(View.VISIBLE, Host.view(player, "delete_img").getVisibility());

        // away and back: still the one player page
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        Host.idle(100);
        // Only one pager may exist in the whole view tree after the pause and resume; a second one
        // means the page was built twice.
        assertEquals(1, count(player.getWindow().getDecorView(), R.id.play_video_viewpager));
    }

    /**
     * Counts, depth first, every view in the tree whose id matches, v itself included. For
     * example, a group with that id holding a child with the same id gives 2.
     */
    private static int count(View v, int id) {
        int n = v.getId() == id ? 1 : 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                n += count(((android.view.ViewGroup) v).getChildAt(i), id);
            }
        }
        return n;
    }

    @Test
    public void favouriteAndDeleteActOnTheVideoShownAfterPaging() throws Exception {
        JVMainActivity main = Cams.mainWithDevices();
        AlbumTest.takePictureAndVideo(main);
        File folder = new File(AppConsts.VIDEO_PATH + ConfigUtil.getCurrentDate());
        File first = folder.listFiles()[0];
        // The copy makes two videos in the folder, and the assertion below shows that grid
        // position 0 opens this copy.
        Files.copy(first.toPath(), new File(folder, "23-59-59.mp4").toPath());

        // the album lists the newest first; the player opens on the video tapped
        JVVideoPlayActivity player = openVideo(main, 0);
        ViewPager pager = (ViewPager) Host.view(player, "play_video_viewpager");
        // With two videos the pager has positions 0 and 1, so 1 - start is always the other video:
        // a start of 0 gives 1, and a start of 1 gives 0.
        int start = pager.getCurrentItem();
        File shown = files(player)[start];
        assertEquals("23-59-59.mp4", shown.getName());
        // to the other video and back; the one playing stops
        current(player).findViewById(R.id.video_vp_iv_clickPlay).performClick();
        Host.idle(100);
        assertTrue(mediaPlayer(player).isPlaying());
        // Paging without smooth scrolling takes effect at once. Leaving the page must stop the
        // video that was playing.
        pager.setCurrentItem(1 - start, false);
        Host.idle(100);
        assertFalse(mediaPlayer(player).isPlaying());
        pager.setCurrentItem(start, false);
        Host.idle(100);

        Host.click(player, "collection_img");
        // Favourites are kept in MySharedPreference under the file's absolute path, and only the
        // shown file's key is set.
        assertTrue(MySharedPreference.getBoolean(shown.getAbsolutePath(), false));
        assertFalse(MySharedPreference.getBoolean(files(player)[1 - start].getAbsolutePath(), false));

        Host.click(player, "delete_img");
        // The delete control asks first; btn_positive in the latest dialog confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Host.idle(0);
        // Only the shown file goes, one video stays in the folder, and the player closes.
        assertFalse(shown.exists());
        assertEquals(1, folder.list().length);
        assertTrue(player.isFinishing());
    }

    /** Album tab, video page, the video at the given grid position: the player it opens. */
    private static JVVideoPlayActivity openVideo(JVMainActivity main, int position) {
        View album = AlbumTest.albumTab(main);
        ViewPager pager = (ViewPager) album.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        Host.idle(100);
        Cams.tapItem(AlbumTest.grid(pager, 1), position);
        // The first activity that Host.started() reports after the tap is taken as the player. If
        // another activity came first, the cast fails with a ClassCastException.
        Activity player = Host.started().get(0);
        Host.idle(200);
        return (JVVideoPlayActivity) player;
    }

    /** The page of the video shown. */
    private static View current(JVVideoPlayActivity player) {
        ViewPager pager = (ViewPager) Host.view(player, "play_video_viewpager");
        // findViewWithTag compares by equals, so this works only while each page is tagged with
        // its Integer position.
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    private static MediaPlayer mediaPlayer(JVVideoPlayActivity player) throws Exception {
        // Reflection on a private field; getDeclaredField throws NoSuchFieldException if the field
        // is renamed.
        Field f = JVVideoPlayActivity.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(player);
    }

    private static File[] files(JVVideoPlayActivity player) throws Exception {
        // fileArray is the player's list of files, in pager order, so files(player)[start] is the
        // file the pager shows.
        Field f = JVVideoPlayActivity.class.getDeclaredField("fileArray");
        f.setAccessible(true);
        return (File[]) f.get(player);
    }
}
