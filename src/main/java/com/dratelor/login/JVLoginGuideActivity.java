/*
 * Runs the full-screen entry screen that offers login, registration and guest access. onCreate
 * binds the views, subscribes to EventBus, and then chooses between a looping background video and
 * a static background with the other logo. Any playback error falls back to that same static
 * layout. Clicks open the login, register or guest screen, and the guest path shows a confirmation
 * dialog first when old guest data exists. A ComponentEvent with tag 0 that names this class
 * closes the screen, and two back presses within two seconds exit the app, after which onDestroy
 * kills the process.
 */
package com.dratelor.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.base.MainApplication;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.OldDataConvertUtil;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.AppUpdateAdapter;
import com.dratelor.view.CustomDialog;
import com.retropro.temp.R;
import com.youzan.sdk.YouzanSDK;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class JVLoginGuideActivity extends FragmentActivity {

    /**
     * Set only by the confirmed double back press, so that onDestroy kills the process instead of
     * merely finishing.
     */
    private boolean isKillProcess;

    @Bind(R.id.content)
    View mContent;

    @Bind(R.id.iv_logo)
    ImageView mLogo;

    @Bind(R.id.iv_logo_zh)
    ImageView mLogoZh;

    @Bind(R.id.videoView)
    VideoView mVideoView;

    private CustomDialog mGuestDialog;
    /**
     * Copied from AppConsts.CURRENT_LAN once in onCreate; later changes to that value do not
     * affect the video choice.
     */
    private int mCurrentLan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why these window calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The translucent status bar flag is applied only on API 19 and above; older devices keep
        // just the full-screen flag.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_login_guide);
        // The bound fields stay null until this call, and it must follow setContentView so the
        // generated binder can find the views.
        ButterKnife.bind(this);

        // Paired with the unregister in onDestroy; without this registration handleEventBus never
        // receives events.
        EventBus.getDefault().register(this);

        mCurrentLan = AppConsts.CURRENT_LAN;

        // Ads count as on when the preference has never been written.
        boolean isAdOpen = MySharedPreference.getBoolean("JV_AD_OPEN", true);

        // The video is used only when ads are on, the language code is 1 and the region config
        // returns 0; every other case takes the static branch.
        if(isAdOpen && mCurrentLan == 1 && ConfigUtil.getSinaRegion() == 0) {
            mLogoZh.setVisibility(View.VISIBLE);

            // Returning true marks the error as handled so VideoView shows no error dialog, and
            // the layout switches to the same static look as the else branch.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mVideoView.setVisibility(View.GONE);
                    mContent.setBackgroundResource(R.drawable.ic_login_guide);
                    mLogoZh.setVisibility(View.GONE);
                    mLogo.setVisibility(View.VISIBLE);
                    return true;
                }
            });

            // A copy already in the app's private file storage is reused; only when it is absent
            // is FileUtil.copyVideoFile called, and its result is passed on as is.
            File videoFile = getFileStreamPath("login_guide_video.mp4");
            if(!videoFile.exists()) {
                videoFile = FileUtil.copyVideoFile();
            }
            playVideo(videoFile);
        }else {
            mLogo.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            mContent.setBackgroundResource(R.drawable.ic_login_guide);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics() );
        return res;
    }

    @OnClick({R.id.btn_login, R.id.btn_register, R.id.btn_guest})
    public void doClick(View view) {
        // Every launch uses REORDER_TO_FRONT, so a running instance of the target activity is
        // brought forward instead of a new one being stacked.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        switch (view.getId()) {
            case R.id.btn_login:
                intent.setClass(this, JVLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                intent.setClass(this, JVRegisterActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_guest:
                // When old guest data exists, the dialog is shown instead, and its agree button
                // opens the guest screen in DATA_MOVE mode; otherwise the guest screen opens
                // directly in DEVICE_CONN mode.
                if(OldDataConvertUtil.isExistGuestData()) {
                    showGuestDialog();
                }else{
                    intent.setClass(this, JVGuestActivity.class);
                    intent.putExtra("mode", JVGuestActivity.DEVICE_CONN);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stretches the video view to match its parent, then starts looping playback once the player
     * is prepared; errors go to the listener set in onCreate.
     */
    private void playVideo(File videoFile) {
        mVideoView.setVideoPath(videoFile.getPath());
        mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent event) {
        // Delivered on the main thread. Only tag 0 is handled: if the event's name contains this
        // class's simple name, for example a name that includes JVLoginGuideActivity, the screen
        // finishes, and other tags are ignored.
        switch (event.getEventTag()) {
            case 0:
                if (event.getName().contains(JVLoginGuideActivity.class.getSimpleName())) {
                    finish();
                }
                break;

            default:

                break;
        }
    }


    private void showGuestDialog() {
        // The dialog is built on the first call and reused after that; later calls only show it
        // again when it is not already visible.
        if(mGuestDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);

            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(getResources().getString(R.string.guest_dialog_title));

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new AppUpdateAdapter(getResources().getStringArray(R.array.array_guest_notice)));

            mGuestDialog = new CustomDialog.Builder(this)
                    .setContentView(view)

                    .setPositiveButton(R.string.agree,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    Intent intent = new Intent();
                                    intent.setClass(JVLoginGuideActivity.this, JVGuestActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    intent.putExtra("mode", JVGuestActivity.DATA_MOVE);
                                    startActivity(intent);
                                }
                            })

                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();

            // The back key and taps outside cannot dismiss it, so the user has to choose agree or
            // cancel.
            mGuestDialog.setCancelable(false);
            mGuestDialog.setCanceledOnTouchOutside(false);
        }
        if(!mGuestDialog.isShowing()) {
            mGuestDialog.show();
        }
    }


    /**
     * Time of the last back press that showed the exit toast; the initial 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 shows the toast and records the time; a press at t=11500 is
        // within 2000 ms and exits, while a press at t=12500 would show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.show(getApplicationContext(), R.string.exit);
            exitTime = System.currentTimeMillis();
        } else {
            isKillProcess = true;
            // Before exiting, logs out of the third-party SDK, calls deleteAllIp with the current
            // device list, and runs the application's exit routine.
            YouzanSDK.userLogout(this);
            PlayUtil.deleteAllIp(DeviceUtil.getDeviceList());
            MainApplication.getInstance().doAppExit();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Stops playback and releases the player; this runs whether or not a video was started.
        mVideoView.stopPlayback();

        EventBus.getDefault().unregister(this);

        // Runs only after the confirmed double back press; the process is killed after EventBus
        // unregistration, so nothing in it outlives the exit.
        if (isKillProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
