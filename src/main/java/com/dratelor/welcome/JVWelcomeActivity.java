/*
 * Launch screen: it shows a splash image and starts a one-time copy of bundled video on a
 * background thread. After two seconds it opens the main screen for a logged-in user, or otherwise
 * the login guide, adding the login page on a first start or after an update. The first-open and
 * version markers it then saves decide what happens on the next start. The activity finishes
 * itself, so back does not return to it.
 */
package com.dratelor.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.login.JVLoginGuideActivity;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.retropro.temp.R;

import java.io.File;

/**
 * 启动页：显示开机图片，然后已登录进入主页面，未登录进入登录引导页(首次打开时再打开登录页)
 */
public class JVWelcomeActivity extends FragmentActivity {

    private static final int SPLASH_TIME = 2000;

    /**
     * Runs on the main thread; onDestroy removes the pending jump from it.
     */
    private Handler mHandler = new Handler();

    private Runnable mJumpRunnable = new Runnable() {
        @Override
        public void run() {
            jump();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

        showSplash((ImageView) findViewById(R.id.iv_welcome));
        copyAssets();

        // If the user leaves before the delay ends, onDestroy drops this post, so no screen opens
        // after the splash is gone.
        mHandler.postDelayed(mJumpRunnable, SPLASH_TIME);
    }

    /**
     * The splash downloaded by JVMainActivity.checkSplash (Chinese, domestic only) replaces the
     * default image when it exists.
     */
    private void showSplash(ImageView imageView) {
        if (ConfigUtil.getLanguage() == 1 && ConfigUtil.getSinaRegion() == 0) {
            File splash = new File(AppConsts.WELCOME_IMG_PATH + "welcome_zh"
                    + AppConsts.IMAGE_JPG_KIND);
            // A missing or undecodable file leaves the layout's default image and scale type in
            // place.
            Bitmap bitmap = splash.exists() ? BitmapFactory.decodeFile(splash.getPath()) : null;
            if (bitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 首次启动(或has_copy_assets被清除后)拷贝assets中的引导视频
     */
    private void copyAssets() {
        if (!MySharedPreference.getBoolean("has_copy_assets", false)) {
            BackgroundHandler.execute(new Runnable() {
                @Override
                public void run() {
                    FileUtil.copyVideoFile();
                    // The flag is written only after the copy returns on the background thread, so
                    // a start that ends before then copies again next time.
                    MySharedPreference.putBoolean("has_copy_assets", true);
                }
            });
        }
    }

    private void jump() {
        if (JacJni.getInstance().isLogin()) {
            Intent intent = new Intent(this, JVMainActivity.class);
            intent.putExtra("isFromGuest", false);
            startActivity(intent);
        } else {
            // The guide stays below the login page; a successful login closes it.
            startActivity(new Intent(this, JVLoginGuideActivity.class));
            // First start, or first start after an update.
            int versionCode = CommonUtil.getAppVersion();
            // The login page shows when the app was never opened or the stored version is lower.
            // For example, stored 5 and current 6 shows it, while stored 6 and current 6 does not.
            if (MySharedPreference.getBoolean("FIRST_OPEN_APP", true)
                    || MySharedPreference.getInt("LAST_VERSION_CODE", 0) < versionCode) {
                Intent intent = new Intent(this, JVLoginActivity.class);
                intent.putExtra("isFirstOpen", true);
                startActivity(intent);
            }
        }
        // Saved on both branches, so a start while logged in also counts as the first open and as
        // the version seen.
        MySharedPreference.putBoolean("FIRST_OPEN_APP", false);
        MySharedPreference.putInt("LAST_VERSION_CODE", CommonUtil.getAppVersion());
        finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mJumpRunnable);
        super.onDestroy();
    }
}
