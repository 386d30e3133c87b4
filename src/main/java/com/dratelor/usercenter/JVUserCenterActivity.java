/*
 * Shows the user's profile screen: avatar, nickname, and the bound phone and email, each filled
 * from asynchronous JacJni property requests. initUi wires every row and popup item to onClick,
 * loads the avatar from local storage, then starts the lookups: nickname, then phone, then mail,
 * with the loading dialog closed only by the mail callback. A new avatar comes from the crop
 * screen, reached from the camera, a gallery Uri or onNewIntent, or from the starting intent when
 * onResume finds a preference flag set. Each path ends in saveHeadImage, which may first fetch and
 * cache a user ID before writing the file. The nickname and bind screens report back through
 * onActivityResult, which refreshes the matching text.
 */
package com.dratelor.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.ActivityManager;
import com.dratelor.base.BaseActivity;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.view.CircleImageView;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JVUserCenterActivity extends BaseActivity {

    public static final String TAG = "JVUserCenterActivity";

    TopBarLayout topBarLayout;
    private CircleImageView mHeadImg;
    private TextView mBindedPhone, mBindedEmail, mNickName, mShowName;
    private RelativeLayout mHead;
    private LinearLayout mNickNameSet, mBindPhone, mBindEmail, mResetPwd;

    /**
     * Full-screen overlay for choosing the avatar source. showChoosePop shows it, and the
     * background, cancel, camera and album items each hide it again.
     */
    private FrameLayout mPopLayout;
    private TextView mPopCamera, mPopCapture, mPopCancel, mPopBig;
    private PopupWindow mUserCenterPop;

    /**
     * True when the server reports an account bound, and also set true when the lookup fails.
     * While a flag is true, tapping its row opens nothing, and only initUi starts the lookups that
     * reset it.
     */
    private boolean mPhoneIsBind, mEmailIsBind;

    private ImageView mPhoneRight, mMailRight;

    /**
     * 页面相关
     */
    public static final int CAPTURE_IMAGE_RESULT_CODE = 100;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, which acts
     * only on results with RESULT_OK.
     */
    public static final int CROP_IMAGE_RESULT_CODE = 101;
    public static final int USERCENTER_CHANGE_NICKNAME = 102;
    public static final int USERCENTER_BIND_SUCCESS = 103;

    /**
     * Values for the "type" extra sent to JVUsercenterBindActivity. onActivityResult reads the
     * same extra back, falling back to 0 (phone) when it is missing.
     */
    public static final int BIND_PHONE = 0;
    public static final int BIND_EMAIL = 1;

    /**
     * 相册返回
     */
    public static final int SCAN_IMAGE_LOCAL_ALL = 200, SCAN_IMAGE_LOCAL_ALL_NEW = 201;
    /**
     * Target length in pixels for the shorter side of a bitmap in scaleImage.
     */
    public static final float BITMAP_OUT_WIDTH = 160;
    public static final float BITMAP_OUT_HEIGHT = 160;

    private static final int GET_PROPERTY_OK = 0;
    private static final int GET_PROPERTY_FAIL = 1;

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_usercenter);
        topBarLayout = getTopBarView();

        this.mHeadImg = (CircleImageView) this.findViewById(R.id.usercenter_main_headimg);
        this.mBindedPhone = (TextView) this.findViewById(R.id.usercenter_main_bindphone);
        this.mBindedEmail = (TextView) this.findViewById(R.id.usercenter_main_bindemail);
        this.mNickName = (TextView) this.findViewById(R.id.usercenter_nickname_show);
        this.mShowName = (TextView) this.findViewById(R.id.usercenter_main_nickname);

        this.mHead = (RelativeLayout) this.findViewById(R.id.usercenter_head);

        this.mNickNameSet = (LinearLayout) this.findViewById(R.id.usercenter_nickname);
        this.mBindPhone = (LinearLayout) this.findViewById(R.id.usercenter_bindphone);
        this.mBindEmail = (LinearLayout) this.findViewById(R.id.usercenter_bindemail);
        this.mResetPwd = (LinearLayout) this.findViewById(R.id.usercenter_resetpwd);

        this.mPopLayout = (FrameLayout) this.findViewById(R.id.usercenter_headimg_pop);
        this.mPopCamera = (TextView) this.findViewById(R.id.usercenter_pop_camera);
        this.mPopCapture = (TextView) this.findViewById(R.id.usercenter_pop_capture);
        this.mPopCancel = (TextView) this.findViewById(R.id.usercenter_pop_cancel);
        this.mPopBig = (TextView) this.findViewById(R.id.usercenter_pop_background);

        this.mPhoneRight = (ImageView) this.findViewById(R.id.usercenter_phone_right);
        this.mMailRight = (ImageView) this.findViewById(R.id.usercenter_mail_right);

        this.mPopCamera.setOnClickListener(this);
        this.mPopCapture.setOnClickListener(this);
        this.mPopCancel.setOnClickListener(this);
        this.mPopBig.setOnClickListener(this);
        this.mHeadImg.setOnClickListener(this);
        this.mNickNameSet.setOnClickListener(this);
        this.mBindPhone.setOnClickListener(this);
        this.mBindEmail.setOnClickListener(this);
        this.mResetPwd.setOnClickListener(this);

        // The null check lets the screen build without a top bar. When present, its left button
        // reaches onClick as R.id.left_btn.
        if (null != topBarLayout) {

            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.usercenter_main_title, this);
        }

        // Runs before any network lookup, so a stored avatar shows at once.
        initHeadImage();

        // Also starts the nickname lookup and opens the loading dialog; see checkPhoneProperty.
        checkPhoneProperty();
    }

    @Override
    public void onClick(View paramView) {

        switch (paramView.getId()) {
            case R.id.left_btn:
                // Removes this screen from the ActivityManager stack before finishing. The back
                // key does the same in onKeyDown.
                ActivityManager.getInstance().pop(JVUserCenterActivity.class);
                this.finish();
                break;
            case R.id.usercenter_main_headimg:
                showChoosePop();
                break;
            case R.id.usercenter_nickname: {
                /**
                 * 设置昵称
                 */
                Intent intent_nickname = new Intent();
                intent_nickname.setClass(this, JVUserCenterNickNameActivity.class);
                startActivityForResult(intent_nickname, USERCENTER_CHANGE_NICKNAME);
                break;
            }
            case R.id.usercenter_bindphone: {
                /**
                 * 绑定手机
                 */
                if (!mPhoneIsBind) {
                    Intent intent_phone = new Intent();
                    intent_phone.putExtra("type", BIND_PHONE);
                    intent_phone.setClass(this, JVUsercenterBindActivity.class);
                    startActivityForResult(intent_phone, USERCENTER_BIND_SUCCESS);
                }
                break;
            }
            case R.id.usercenter_bindemail: {
                /**
                 * 绑定邮箱
                 */
                if (!mEmailIsBind) {
                    Intent intent_mail = new Intent();
                    intent_mail.putExtra("type", BIND_EMAIL);
                    intent_mail.setClass(this, JVUsercenterBindActivity.class);
                    startActivityForResult(intent_mail, USERCENTER_BIND_SUCCESS);
                }

                break;
            }
            case R.id.usercenter_resetpwd: {
                /**
                 * 修改密码
                 */
                Intent intent_reset = new Intent();
                intent_reset.setClass(this, JVResetPwdActivity.class);
                this.startActivity(intent_reset);
                break;
            }
            case R.id.usercenter_pop_background:
            case R.id.usercenter_pop_cancel: {
                mPopLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.usercenter_pop_camera: {
                /**
                 * 选择相机
                 */
                mPopLayout.setVisibility(View.GONE);
                // With no output extra, the system camera returns a thumbnail in the "data" extra,
                // which onActivityResult passes to the crop screen.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(intent, CAPTURE_IMAGE_RESULT_CODE);
                break;
            }
            case R.id.usercenter_pop_capture: {
                /**
                 * 选择相册
                 */
                mPopLayout.setVisibility(View.GONE);

                // No request code is passed here. This screen takes album picks through
                // onNewIntent and the locatePhoto flag in onResume.
                Intent intent = new Intent();
                intent.setClass(this, PhotoWallActivity.class);
                this.startActivity(intent);

                break;
            }
        }
    }

    private void showChoosePop() {
        mPopLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置头像
     */
    private void initHeadImage() {

        // The avatar file is named after the stored user_name. With no name, or a file that does
        // not decode, the default avatar drawable is shown.
        String name = MySharedPreference.getString("user_name");

        if (TextUtils.isEmpty(name)) {
            mHeadImg.setImageDrawable(getResources().getDrawable(R.drawable.content_icon_myavatar_nor));
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(AppConsts.USERCENTER_IMAGE_HEAD + name + ".png");

            if (bitmap != null) {

                mHeadImg.setImageBitmap(bitmap);
            } else {

                mHeadImg.setImageDrawable(getResources().getDrawable(R.drawable.content_icon_myavatar_nor));
            }
        }

    }

    /**
     * Makes sure the avatar folder exists, then writes bm through saveHead. When no user ID is
     * cached under USERINFO, it first fetches one behind a saving dialog and caches it, so later
     * saves skip the request.
     */
    private void saveHeadImage(final Bitmap bm) {
        File mh = new File(AppConsts.USERCENTER_IMAGE_HEAD);

        if (!mh.exists()) {
            // File.mkdir creates only the last folder level. If a parent is missing, this fails
            // and the save stops with a toast.
            if (mh.mkdir()) {

                Log.e(TAG, "saveHeadImage: mkdir success");
            } else {

                Log.e(TAG, "saveHeadImage: mkdir fail");
                ToastUtil.show(this, getString(R.string.usercenter_head_save_fail));
                return;
            }
        }

        // 获取UserID
        String userId = MySharedPreference.getString("USERINFO");
        if (TextUtils.isEmpty(userId)) {
            createDialog(getString(R.string.dialog_saveing), false);
            JacJni.getInstance().getProperty(8, "getUserID", new ResponseListener() {

                @Override
                public void onSuccess(String obj, boolean formCache) {
                    Log.e(TAG, "onSuccess: getUserID  = " + obj);
                    JSONObject jsonObj = JSON.parseObject(obj);
                    // Prefers old_user when it is non-empty. For example,
                    // {"old_user":"a1","user":"b2"} caches a1, and {"user":"b2"} caches b2.
                    String user = "";
                    String old_user = jsonObj.getString("old_user");
                    String new_user = jsonObj.getString("user");

                    if (TextUtils.isEmpty(old_user)) {
                        user = new_user;
                    } else {
                        user = old_user;
                    }
                    MySharedPreference.putString("USERINFO", user);
                    saveHead(bm, user);
                    // The dialog is dismissed after saveHead returns, and also in onError, so it
                    // never stays open after the request ends.
                    dismissDialog();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    Log.e(TAG, "onError: getUserID error = " + errMsg);
                    ToastUtil.show(JVUserCenterActivity.this, errMsg);
                    dismissDialog();
                }

            });
        } else {

            saveHead(bm, userId);
        }

    }

    /**
     * Writes bm as a PNG to the avatar folder, named after user_name, or head_pic when no name is
     * stored. I/O failures are only logged, so callers get no signal.
     */
    private void saveHead(Bitmap bm, String name) {
        String userName = MySharedPreference.getString("user_name");
        if (TextUtils.isEmpty(userName)) {
            userName = "head_pic";
        }
        File file = new File(AppConsts.USERCENTER_IMAGE_HEAD + userName + ".png");

        Log.e(TAG, "saveHeadImage:  file = " + file);

        try {
            // An existing file is deleted and recreated by FileOutputStream. A missing one is
            // created empty first, then opened.
            if (file.exists()) {
                file.delete();

                Log.e(TAG, "saveHeadImage:  exists");
            } else {
                file.createNewFile();

                Log.e(TAG, "saveHeadImage:  not exists");
            }

            FileOutputStream fos = new FileOutputStream(file);

            try {
                // PNG is lossless, so the quality value 100 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws. That
                // IOException still reaches the outer catch.
                fos.close();
            }
        } catch (IOException e) {

            Log.e(TAG, "saveHeadImage:  file io error");
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Cancelled results, such as a cancelled crop, leave the screen
        // unchanged and skip the super call.
        switch (resultCode) {

            case RESULT_OK: {

                switch (requestCode) {
                    case CAPTURE_IMAGE_RESULT_CODE: {

                        // Camera result: the thumbnail bitmap goes to the crop screen for
                        // trimming.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if (bitmap != null) {

                            cropPhoto(bitmap);
                        }
                        break;
                    }
                    case SCAN_IMAGE_LOCAL_ALL: {

                        // Gallery result: the chosen Uri goes to the crop screen.
                        Uri uri = data.getData();
                        if (uri != null) {

                            cropPhoto(uri);
                        }

                        break;
                    }

                    case CROP_IMAGE_RESULT_CODE: {
                        Log.e(TAG, "CROP_IMAGE_RESULT_CODE");
                        try {

                            // The crop screen returns its image in the "bitmap" extra. It is shown
                            // at once and then saved to disk.
                            Bitmap bm = data.getParcelableExtra("bitmap");

                            Log.e(TAG, "pic = " + bm);

                            if (bm != null) {
                                mHeadImg.setImageBitmap(bm);
                                saveHeadImage(bm);
                            }

                        } catch (Exception e) {
                            // Any failure, such as a null data intent, is only printed, so the
                            // avatar stays as it was.
                            e.printStackTrace();
                        }
                        break;
                    }
                    case USERCENTER_CHANGE_NICKNAME: {
                        // Re-reads the nickname from the server rather than taking it from the
                        // result intent.
                        checkNickName();
                        break;
                    }
                    case USERCENTER_BIND_SUCCESS: {
                        // Type 0, also used when the extra is missing, sets the phone text, and
                        // type 1 sets the email text, each to the "account" extra from the bind
                        // screen.
                        int type = data.getIntExtra("type", 0);
                        switch (type) {
                            case 0:  //phone

                                mBindedPhone.setText(data.getStringExtra("account"));
                                break;
                            case 1:  //email

                                mBindedEmail.setText(data.getStringExtra("account"));
                                break;
                        }
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before use so the image is saved only once. The bitmap comes from
        // the intent that started this activity, not from a result.
        if (MySharedPreference.getBoolean("locatePhoto", false)) {

            MySharedPreference.putBoolean("locatePhoto", false);
            saveCropImage(getIntent());
        }

        // Each time this screen returns to the foreground, the album screens are removed from the
        // ActivityManager stack.
        ActivityManager.getInstance().pop(PhotoAlbumActivity.class);
        ActivityManager.getInstance().pop(PhotoWallActivity.class);
    }

    /**
     * Repeats the CROP_IMAGE_RESULT_CODE branch of onActivityResult for any intent with a "bitmap"
     * extra. Used by onResume.
     */
    public void saveCropImage(Intent data) {
        Log.e(TAG, "CROP_IMAGE_RESULT_CODE");
        try {

            Bitmap bm = data.getParcelableExtra("bitmap");

            Log.e(TAG, "pic = " + bm);

            if (bm != null) {
                mHeadImg.setImageBitmap(bm);
                saveHeadImage(bm);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放图片
     */
    protected Bitmap scaleImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float sx = 0, sy = 0;
        // Scales both axes by one factor so the shorter side becomes 160. A 320x240 bitmap gives
        // 160/240 ≈ 0.667 and about 213x160. A 200x400 bitmap gives 0.8 and 160x320. A square uses
        // its width.
        if (width > height) {
            sx = (float) BITMAP_OUT_HEIGHT / height;
            sy = sx;
        } else {
            sy = (float) BITMAP_OUT_WIDTH / width;
            sx = sy;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);

        // The whole source area is kept, and the true flag filters the scaled pixels.
        Bitmap cropedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return cropedBitmap;
    }

    /**
     * 剪切封装
     */
    private void cropPhoto(Bitmap bitmap) {
        // The crop screen receives either a "bitmap" or a "uri" extra and answers with
        // CROP_IMAGE_RESULT_CODE.
        Intent intent = new Intent();
        intent.putExtra("bitmap", bitmap);
        intent.setClass(this, JVCropActivity.class);
        startActivityForResult(intent, CROP_IMAGE_RESULT_CODE);
    }

    private void cropPhoto(Uri uri) {
        Intent intent = new Intent();
        intent.setClass(this, JVCropActivity.class);
        intent.putExtra("uri", uri);
        startActivityForResult(intent, CROP_IMAGE_RESULT_CODE);

    }

    @Override
    protected void initSettings() {

        ScreenUtils.initScreen(this);
    }

    private void checkNickName() {
        // On success, the server nickname is shown and cached under "nickname", or an empty string
        // when the key is absent. On error, the "UserName" preference is shown instead.
        JacJni.getInstance().getProperty(4, "getNickName", new ResponseListener() {

            @Override
            public void onSuccess(String obj, boolean formCache) {
                Log.e(TAG, "get nick name = " + obj);

                String name = JSONObject.parseObject(obj).getString("nickname");
                if (name == null) {
                    name = "";
                }

                mShowName.setText(name);

                MySharedPreference.putString("nickname", name);
            }

            @Override
            public void onError(int errCode, String errMsg) {

                mShowName.setText(MySharedPreference.getString("UserName"));
            }
        });
    }

    /**
     * 检查手机绑定属性
     */
    private void checkPhoneProperty() {
        // The nickname request runs alongside the phone request. The mail request starts from
        // either phone callback, and the dialog opened here is dismissed in checkMailProperty.
        checkNickName();
        createDialog(getString(R.string.usercenter_bind_check_load), true);
        mBindedPhone.setText(getString(R.string.usercenter_bind_check_load));
        JacJni.getInstance().getProperty(2, "getPhoneProperty", new ResponseListener() {

            @Override
            public void onSuccess(String obj, boolean formCache) {
                Log.e(TAG, "onSuccess: + result = " + obj);

                String pnone = JSONObject.parseObject(obj).getString("phone");

                if (TextUtils.isEmpty(pnone)) {
                    mBindedPhone.setText(getString(R.string.usercenter_main_unbind_phone));
                    // Unbound: full opacity and a visible arrow mark the row as tappable. Bound:
                    // the number is shown with the arrow hidden.
                    mBindedPhone.setAlpha(1f);
                    mPhoneRight.setVisibility(View.VISIBLE);
                    mPhoneIsBind = false;
                } else {
                    mBindedPhone.setText(pnone);
                    mBindedPhone.setTextColor(getResources().getColor(R.color.tab_text));
                    mPhoneRight.setVisibility(View.INVISIBLE);
                    mPhoneIsBind = true;
                }
                checkMailProperty();

            }

            @Override
            public void onError(int errCode, String errMsg) {
                mPhoneIsBind = true;  // 网络异常  点击没有反应
                mBindedPhone.setText(getString(R.string.usercenter_bind_check_fail));
                // The mail check still runs after a phone failure so the loading dialog gets
                // dismissed.
                checkMailProperty();
                ToastUtil.show(JVUserCenterActivity.this, errMsg);
                Log.e(TAG, "onError: Code = " + errCode + " msg = " + errMsg);
            }
        });
    }

    /**
     * 检查邮箱属性
     */
    private void checkMailProperty() {
        mBindedEmail.setText(getString(R.string.usercenter_bind_check_load));
        JacJni.getInstance().getProperty(1, "getMailProperty", new ResponseListener() {

            @Override
            public void onSuccess(String obj, boolean formCache) {
                // Dismissed in both callbacks, closing the dialog opened in checkPhoneProperty.
                dismissDialog();
                Log.e(TAG, "onSuccess: + result = " + obj);

                String mail = JSONObject.parseObject(obj).getString("mail");

                if (TextUtils.isEmpty(mail)) {
                    mBindedEmail.setText(getString(R.string.usercenter_main_unbind_mail));
                    mBindedEmail.setAlpha(1f);
                    mMailRight.setVisibility(View.VISIBLE);
                    mEmailIsBind = false;
                } else {
                    mBindedEmail.setText(mail);
                    mBindedEmail.setTextColor(getResources().getColor(R.color.tab_text));
                    mMailRight.setVisibility(View.INVISIBLE);
                    mEmailIsBind = true;
                }

            }

            @Override
            public void onError(int errCode, String errMsg) {
                dismissDialog();
                // Set true, as for the phone, so the email row ignores taps after a failed lookup.
                mEmailIsBind = true;
                mBindedEmail.setText(getString(R.string.usercenter_bind_check_fail));
                ToastUtil.show(JVUserCenterActivity.this, errMsg);
                Log.e(TAG, "onError: Code = " + errCode + " msg = " + errMsg);
            }
        });
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onNotify(int Command, int param1, int param2, Object param3) {

    }

    @Override
    public void onHandler(int Command, int param1, int param2, Object param3) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A code of 100 with a data Uri sends that image to the crop screen. Other codes, or a
        // missing Uri, do nothing.
        switch (intent.getIntExtra("code", -1)) {
            case 100: {
                intent.getStringArrayListExtra("paths");
                Uri uri = intent.getData();
                if (uri != null) {
                    cropPhoto(uri);
                }
                break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and removes this screen from ActivityManager, as the top-bar back
        // button does. Other keys get the default handling.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ActivityManager.getInstance().pop(JVUserCenterActivity.class);
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }
}
