/*
 * Checks that one picture and one video taken in the live view show up in the album tab's two
 * grids, and that deleting the selected video removes its file while the picture stays. The static
 * helpers are also used by VideoPlayerTest and must run in order. takePictureAndVideo creates the
 * files and closes the live view. albumTab switches to the album. grid then reads the pages from
 * JVPhotoFragment.instance, so it only works after albumTab has run.
 */
package com.dratelor.album;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dratelor.Host;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.JVMainActivity;
import com.dratelor.main.JVPhotoFragment;
import com.dratelor.play.Cams;
import com.dratelor.play.JVPlayActivity;
import com.retropro.temp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The album tab shows the pictures and videos taken in the live view; selected ones are deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Positions in the live view's function grid, passed to Cams.tapItem. Tapping RECORD once
     * starts recording and tapping it again stops it.
     */
    static final int CAPTURE = 0, RECORD = 1;

    @Test
    public void capturedPictureAndRecordedVideoShowAndSelectedOnesAreDeleted() throws Exception {
        JVMainActivity main = Cams.mainWithDevices();
        takePictureAndVideo(main);

        View album = albumTab(main);
        ViewPager pager = (ViewPager) album.findViewById(R.id.pager);
        AdapterView<?> pictures = grid(pager, 0);
        // The picture count is waited for rather than asserted at once. The videos grid is only
        // read after paging to it and idling.
        Cams.until(() -> pictures.getCount() == 1, 2000);
        // grid skips pages whose fragment has no view yet, so the video page is shown before
        // asking for it; otherwise grid throws an AssertionError.
        pager.setCurrentItem(1);
        Host.idle(100);
        AdapterView<?> videos = grid(pager, 1);
        assertEquals(1, videos.getCount());

        // edit, pick the video, delete it
        album.findViewById(R.id.topbar).findViewById(R.id.right_btn).performClick();
        Host.idle(0);
        assertEquals(View.VISIBLE, Host.view(main, "bottom_layout_delete").getVisibility());
        Cams.tapItem(videos, 0);
        // The header counts the selected files: one tap on video 0 gives "Delete 1 file(s)".
        assertEquals("Delete 1 file(s)", ((TextView) Host.view(main, "operate_head")).getText().toString());
        Host.click(main, "operate_delete");
        assertEquals(View.VISIBLE, Host.view(main, "bottom_layout_delete_cancel").getVisibility());
        // Once the cancel layout shows, a second tap on operate_head confirms the deletion; the
        // first tap on operate_delete only asks.
        Host.click(main, "operate_head");
        assertEquals(main.getString(R.string.del_image_sucess), ShadowToast.getTextOfLatestToast());
        assertEquals(0, videos.getCount());
        assertEquals(View.VISIBLE, ((View) videos.getParent()).findViewById(R.id.album_empty).getVisibility());
        // The video root itself is listed here, not a dated folder, so it must be empty: the dated
        // folder is gone along with the file. Pictures, by contrast, are counted inside today's
        // dated folder.
        assertEquals(0, new File(AppConsts.VIDEO_PATH).list().length);
        assertEquals(View.GONE, Host.view(main, "bottom_layout_delete").getVisibility());
        // the picture stays
        assertEquals(1, new File(AppConsts.CAPTURE_PATH + ConfigUtil.getCurrentDate()).list().length);
        assertEquals(1, pictures.getCount());
    }

    /** In the live view of the camera: a picture, then a video of three seconds; back to the list. */
    static void takePictureAndVideo(JVMainActivity main) throws Exception {
        JVPlayActivity play = Cams.live(main);
        AdapterView<?> funcs = (AdapterView<?>) Host.view(play, "playfunc_gridview");
        Cams.tapItem(funcs, CAPTURE);
        Cams.tapItem(funcs, RECORD);
        // Recording is stopped only after the counter has shown 00:00:04, with a limit of 6000,
        // plus a further 100 pause.
        Cams.until(() -> "00:00:04".equals(((TextView) Host.view(play, "recording_textview")).getText().toString()), 6000);
        Thread.sleep(100);
        Cams.tapItem(funcs, RECORD);
        play.onBackPressed();
        // The live view is finished and destroyed before returning, so the caller works on the
        // main screen alone.
        Cams.until(play::isFinishing, 8000);
        Cams.destroy(play);
    }

    /** Taps the Album tab of the main screen; returns the album page. */
    static View albumTab(JVMainActivity main) {
        View label = null;
        // Every view whose text contains "Album" is collected, and each is climbed to its nearest
        // clickable ancestor. The last match that has one is the one tapped.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Album", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            while (v != null && !v.isClickable()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                label = v;
            }
        }
        if (label != null) {
            label.performClick();
        } else {
            // Robolectric's own TabHost shadow wires no taps on the tab row: what a tap does
            main.getFragmentTabHost().setCurrentTab(1);
        }
        Host.idle(200);
        return JVPhotoFragment.instance.getView();
    }

    /** The grid of an album page (0 pictures, 1 videos). */
    static AdapterView<?> grid(ViewPager pager, int page) {
        // The page is matched by the "pageIndex" argument of each child fragment of the photo
        // fragment, not by its place in the fragment list.
        for (android.support.v4.app.Fragment f : JVPhotoFragment.instance.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("pageIndex") == page && f.getView() != null) {
                return (AdapterView<?>) f.getView().findViewById(R.id.album_gridview);
            }
        }
        throw new AssertionError("no page " + page);
    }
}
