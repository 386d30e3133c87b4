/*
 * Tests the user centre and its sub screens for an account that logs in through the login screen
 * before each test. Sub screens run as started activities; giveBack hands their result to the
 * caller the way the system would, and the caller refreshes from it. Covered here are nickname
 * validation, binding a phone with a code, changing the password, and setting an avatar from a
 * camera capture or from an album picture served by Pictures. An avatar is saved as a png named
 * after the account under AppConsts.USERCENTER_IMAGE_HEAD.
 */
package com.dratelor.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dratelor.Host;
import com.dratelor.acct.ClientSDK;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.login.Steps;
import com.dratelor.main.JVMainActivity;
import com.retropro.temp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre - nickname, binding a phone, the password, the avatar from the camera or the album. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() throws Exception {
        Host.freshInstall();
        Steps.reset();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES");
        Host.loggedIn("ann@example.com", "secret1");
        // The account exists but its SDK session is dropped, so the login below goes through the
        // login screen's own path.
        ClientSDK.JAC_USER_Logout();
        // logged in on the login screen, as the user does
        JVLoginActivity login = Host.start(JVLoginActivity.class, null);
        Steps.type(login, "et_user", "ann@example.com");
        Steps.type(login, "et_pwd", "secret1");
        Host.click(login, "btn_login");
        Steps.nextIntent(JVMainActivity.class);
    }

    /** Hands the result the called screen finished with back to its caller, as the system does. */
    private static void giveBack(Activity caller, Activity called) {
        // A result is handed back only once the called screen has finished; the code and intent
        // come from its shadow.
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(),
                shadowOf(called).getResultIntent());
        Host.idle(0);
    }

    private static JVUserCenterActivity centre() {
        JVUserCenterActivity centre = Host.start(JVUserCenterActivity.class, null);
        // Returns only after the bound email shows, that is, once the account info has loaded.
        Steps.until(() -> "ann@example.com".equals(Steps.text(centre, "usercenter_main_bindemail")));
        return centre;
    }

    @Test
    public void changeNicknameAndBindAPhone() {
        JVUserCenterActivity centre = centre();
        assertEquals(centre.getString(R.string.usercenter_main_unbind_phone),
                Steps.text(centre, "usercenter_main_bindphone"));

        Host.click(centre, "usercenter_nickname");
        JVUserCenterNickNameActivity nick = Steps.next(JVUserCenterNickNameActivity.class);
        // Confirming with an empty nickname shows the fail tip instead of finishing.
        Host.click(nick, "usercenter_nickname_sure");
        assertEquals(nick.getString(R.string.usercenter_nickname_fail), Steps.text(nick, "usercenter_nickname_tip"));
        Steps.type(nick, "usercenter_nickname_input", "Ann");
        Host.click(nick, "usercenter_nickname_sure");
        Steps.until(nick::isFinishing);
        giveBack(centre, nick);
        Steps.until(() -> "Ann".equals(Steps.text(centre, "usercenter_main_nickname")));

        Host.click(centre, "usercenter_bindphone");
        JVUsercenterBindActivity bind = Steps.next(JVUsercenterBindActivity.class);
        Steps.type(bind, "usercenter_bind_account", "12345");
        Host.click(bind, "usercenter_bind_verity_get");
        // A five-digit number is refused as a wrong phone, and the error shows on the bind screen.
        assertEquals(bind.getString(R.string.login_register_wrong_phone), Steps.text(bind, "usercenter_bind_ilegal"));
        Steps.type(bind, "usercenter_bind_account", "13800138000");
        Host.click(bind, "usercenter_bind_verity_get");
        Steps.type(bind, "usercenter_bind_verity", Steps.code("13800138000", 3));
        Host.click(bind, "usercenter_bind_rightnow");
        Steps.until(bind::isFinishing);
        giveBack(centre, bind);
        assertEquals("13800138000", Steps.text(centre, "usercenter_main_bindphone"));
        // the phone now logs in too
        assertEquals(0, ClientSDK.JAC_USER_Login("13800138000", "secret1", 1, "RetroPRO", 1, "", 0, false));
    }

    @Test
    public void changePasswordThenLogInAgain() {
        Host.click(centre(), "usercenter_resetpwd");
        JVResetPwdActivity reset = Steps.next(JVResetPwdActivity.class);
        Steps.type(reset, "usercenter_resetpwd_old", "secret1");
        Steps.type(reset, "usercenter_resetpwd_new", "newpass1");
        Steps.type(reset, "usercenter_resetpwd_again", "newpass2");
        Host.click(reset, "usercenter_resetpwd_commit");
        // A new password that differs from its repeat is refused on the screen with the mismatch
        // tip.
        assertEquals(reset.getString(R.string.usercenter_reset_pwd_notmatch), Steps.text(reset, "usercenter_resetpwd_tip"));
        Steps.type(reset, "usercenter_resetpwd_old", "wrong12");
        Steps.type(reset, "usercenter_resetpwd_again", "newpass1");
        Host.click(reset, "usercenter_resetpwd_commit");
        // With matching new passwords but a wrong old one, the server's password error shows as a
        // toast and the screen stays open.
        Steps.untilToast(ClientSDK.JAC_GetErrInfo(ClientSDK.ERR_PASSWORD, 0));
        assertFalse(reset.isFinishing());

        // Only the old field is corrected; the new and repeated fields still hold the same new
        // password, so this commit succeeds and leads to the login screen.
        Steps.type(reset, "usercenter_resetpwd_old", "secret1");
        Host.click(reset, "usercenter_resetpwd_commit");
        Steps.untilToast(reset.getString(R.string.usercenter_reset_success));
        Steps.nextIntent(JVLoginActivity.class);
        assertEquals(0, ClientSDK.JAC_USER_Login("ann@example.com", "newpass1", 1, "RetroPRO", 1, "", 0, false));
    }

    /**
     * Path of the avatar file for the test account; both avatar tests wait for it to appear.
     */
    private static File head() {
        return new File(AppConsts.USERCENTER_IMAGE_HEAD + "ann@example.com.png");
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndKept() {
        JVUserCenterActivity centre = centre();
        Host.click(centre, "usercenter_main_headimg");
        assertEquals(View.VISIBLE, Host.view(centre, "usercenter_headimg_pop").getVisibility());
        Host.click(centre, "usercenter_pop_camera");
        Intent capture = Steps.nextIntent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera result carries a 320x240 bitmap in the "data" extra, which the centre passes
        // on to the crop screen.
        shadowOf(centre).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        Host.idle(0);

        JVCropActivity crop = Steps.next(JVCropActivity.class);
        Host.click(crop, "crop_sure");
        giveBack(centre, crop);
        Steps.until(() -> head().exists());
        Bitmap saved = BitmapFactory.decodeFile(head().getPath());
        // Cropping keeps an avatar whose shorter side is 160 pixels.
        assertEquals(160, Math.min(saved.getWidth(), saved.getHeight()));
    }

    /** The phone's pictures as the media store lists them: one picture in the Camera folder. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A row comes back when there is no selection or the first argument is "11". So the
            // listing of all pictures and the query for bucket "11" both find the one picture, and
            // any other bucket gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (selection == null || "11".equals(args[0])) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is filled: _ID with 7, BUCKET_ID with "11", any other
                    // column with "Camera".
                    row[i] = MediaStore.Images.Media._ID.equals(projection[i]) ? (Object) 7L
                            : MediaStore.Images.Media.BUCKET_ID.equals(projection[i]) ? "11" : "Camera";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    @Test
    public void avatarFromAnAlbumPictureIsCroppedAndKept() {
        // The "media" authority now lists picture 7, and the resolver serves a 600x400 png for
        // that same id's uri.
        Robolectric.setupContentProvider(Pictures.class, "media");
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(Host.app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));

        JVUserCenterActivity centre = centre();
        Host.click(centre, "usercenter_main_headimg");
        Host.click(centre, "usercenter_pop_capture");
        PhotoWallActivity wall = Steps.next(PhotoWallActivity.class);
        // right_btn on the photo wall opens the album list.
        Host.click(wall, "right_btn");
        PhotoAlbumActivity albums = Steps.next(PhotoAlbumActivity.class);
        ListView list = (ListView) Host.view(albums, "photo_album_list");
        // The list is filled after loading, so the test waits for its two rows; choosing row 1
        // sends the album back to the wall, which then shows Camera.
        Steps.until(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        giveBack(wall, albums);
        assertTrue(Host.texts(wall).contains("Camera"));

        GridView grid = (GridView) Host.view(wall, "photo_wall_grid");
        Steps.until(() -> grid.getAdapter().getCount() == 1);
        // Item 0 carries id 7, the provider's picture id.
        grid.performItemClick(null, 0, 7);
        JVCropActivity crop = Steps.next(JVCropActivity.class);
        assertEquals(crop.getString(R.string.comfirm_photo), Steps.text(crop, "crop_sure"));
        Host.click(crop, "crop_sure");
        // the crop screen opens a fresh user centre, which keeps the picture
        assertNotNull(Steps.next(JVUserCenterActivity.class));
        Steps.until(() -> head().exists());
    }
}
