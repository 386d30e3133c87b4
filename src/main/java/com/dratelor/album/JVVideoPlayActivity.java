/*
 * Plays the local video files of a folder in a horizontally swiped pager, with collect, delete,
 * seek and portrait/landscape switching controls. initSettings reads the folder, starting index
 * and collection flag from the launching Intent and lists the files, and initUi builds the views
 * and a BrowseAdapter whose pages each hold a SurfaceView, a thumbnail and a start overlay.
 * Several page fields (mSurfaceView, mRlclickPlay, mVideoPath and others) are shared by all pages,
 * and onClick, play() and changeOrientation act on whichever page showPage or instantiateItem last
 * pointed them at. One MediaPlayer serves every page: play() resets it onto the selected file, a
 * background thread pushes its position to the seek bar, and SurfaceViewLis saves and restores the
 * position as surfaces come and go.
 */
package com.dratelor.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.utils.BitmapCache;
import com.dratelor.utils.DateTimeUtil;
import com.dratelor.utils.FileUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * Registered as the click listener for the portrait buttons, the landscape buttons and every pager
 * page, so onClick dispatches on view id for all of them.
 */
public class JVVideoPlayActivity extends BaseActivity {

    private TopBarLayout topBarLayout;//标题栏

    /**
     * Root background, switched between white (0xffffffff) and black (0xff000000) as the bottom
     * row shows or hides and when entering or leaving landscape.
     */
    private LinearLayout ll_play_video_layout;

    private LazyViewPager mViewPager;//水平滑动控件

    /**
     * playVideo_layout takes the portrait or landscape size from changeOrientation,
     * remote_hor_layout is shown only in landscape, rl_bottom_operate is the portrait button row,
     * and playbackbar_ver_new stays hidden until playback is started.
     */
    private RelativeLayout remote_hor_layout, playbackbar_ver_new, playVideo_layout, rl_bottom_operate;

    private BrowseAdapter mAdapter;

    private ImageView notfull_himg_front;//横屏下按钮

    private SeekBar progressBarVer;//进度条

    /**
     * Duration in whole seconds (milliseconds / 1000), set when the player is prepared; e.g. 95400
     * ms gives 95.
     */
    private int totalDuration;//视频总时长

    private TextView tv_left_time, tv_right_time, text_bg;//视频的左右时间信息和白色区域

    private ImageView collection_img, delete_img, play_stop_img, left_img_fullScreen,
            collection_img_fullScreen, play_stop_img_fullScreen, delete_img_fullScreen;//竖屏和横屏的四个按钮

    public Configuration playConfiguration;//软件配置

    /**
     * Files of the folder, or only the one matching FileUrl when opened from the collection; stays
     * null if no folder path was passed. Pager positions index into it.
     */
    private File[] fileArray;//视频列表

    /**
     * File of the page last pointed at by showPage or last built by the adapter; the collect and
     * delete actions act on it.
     */
    private File mVideoPath;//当前播放视频路径

    private SurfaceView mSurfaceView;//用于播放视频控件

    /**
     * Views of a single pager page, overwritten each time a page is built and repointed by
     * showPage.
     */
    private ImageView mClickPlay, mVideoCache;

    private RelativeLayout mRlclickPlay;

    private CustomDialog.Builder builder;

    /**
     * Position of the current page in fileArray, and the file that play() loads.
     */
    private int fileIndex;//当前播放视频在列表中的索引

    private SurfaceHolder holder;

    /***********************videoConfiguration start************************/
    public static final float viewPortion = 0.8f;// 竖屏缩放比例
    /***********************videoConfiguration end************************/

    /***********************MediaPlayer start******************/
    //1.视频播放
    private MediaPlayer mediaPlayer;
    //2.播放视频进行进度条处理
    private boolean isCollectionJump;
    private int collection_page;
    private String currentFolderPath;
    private String folderName;
    private Thread playThread;
    private int current;
    private String fileUrl;
    private final int WHAT_UPDATE_UI = 1;
    private int currentProgress = 0; // 拖动结束时进度条的位置
    /**
     * Playback position in milliseconds, used as the seek target when the player is prepared or a
     * surface is created; zeroed on page change, page build and completion, and saved to
     * preferences when a surface is destroyed.
     */
    private int currentPosition = 0; // 新建一个类变量currentPosition暂存播放位置
    /**
     * Set by play() and cleared on page change, completion or a failed start; volatile, so a write
     * is seen by any thread that reads it.
     */
    private volatile boolean isPlaying = false;
    private int seekProgress;

    @Override
    protected void initSettings() {
        // Reads the launch extras; FileIndex defaults to 0 and isCollectionJump to false.
        Intent intent = getIntent();
        currentFolderPath = intent.getStringExtra("FolderPath");
        fileIndex = intent.getIntExtra("FileIndex", 0);
        folderName = intent.getStringExtra("FolderName");
        collection_page = intent.getIntExtra("COLLECTION_PAGE", 0);
        isCollectionJump = intent.getBooleanExtra("isCollectionJump", false);
        // Only a non-empty path is listed; an empty or missing one leaves fileArray null.
        if (null != currentFolderPath && !"".equalsIgnoreCase(currentFolderPath)) {
            File folder = new File(currentFolderPath);
            // From the collection only one file is wanted: the filter keeps the entry whose
            // absolute path equals FileUrl, so the array has at most one element and the index is
            // forced to 0.
            if (isCollectionJump) {
                fileIndex = 0;
                final String collectionImageUrl = intent.getStringExtra("FileUrl");
                FileFilter filefilter = new FileFilter() {
                    // accept是FileFilter接口中的方法，必须重写
                    @Override
                    public boolean accept(File file) {
                        return file.getAbsolutePath().equals(collectionImageUrl);
                    }
                };
                fileArray = folder.listFiles(filefilter);
            } else {
                fileArray = folder.listFiles();
            }
        }
    }

    @Override
    protected void initUi() {
        // The portrait video area is full width and 0.8 of that tall; e.g. a 1080 px wide screen
        // gives 1080 x 864. The landscape params swap the screen dimensions so the video fills the
        // rotated screen.
        reParamsVer = new RelativeLayout.LayoutParams(mScreenWidth,
                (int) (mScreenWidth * viewPortion));
        //----------------------------宽高对调----------------------------------------------
        reParamsHor = new RelativeLayout.LayoutParams(mScreenHeight,
                mScreenWidth);

        playConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        // Clears any saved playback position so a new session starts at 0, even though onResume
        // reads this key back.
        MySharedPreference.putInt("currentposition", 0);
        setContentView(R.layout.play_video_layout);
        //标题的默认设置
        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, getStr(R.string.topbar_title_video), this);
        }
        topBarLayout.setTitle(folderName);

        ll_play_video_layout = (LinearLayout) findViewById(R.id.ll_play_video_layout);
        rl_bottom_operate = (RelativeLayout) findViewById(R.id.rl_bottom_operate);
        //竖屏按钮设置监听
        collection_img = (ImageView) findViewById(R.id.collection_img);
        play_stop_img = (ImageView) findViewById(R.id.play_stop_img);
        delete_img = (ImageView) findViewById(R.id.delete_img);
        mediaPlayer = new MediaPlayer();//实例化播放器
        collection_img.setOnClickListener(this);
        play_stop_img.setOnClickListener(this);
        delete_img.setOnClickListener(this);

        //设置布局
        playVideo_layout = (RelativeLayout) findViewById(R.id.playVideo_layout);
        mViewPager = (LazyViewPager) findViewById(R.id.play_video_viewpager);
        // The adapter gets the listed files, and setCurrentItem then opens the pager on the
        // requested index.
        mAdapter = new BrowseAdapter(fileArray);//以视频列表作为adapter的入参
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(fileIndex);
        mViewPager.setOnTouchListener(null);
        mViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            // On every swipe the previous video is paused, its position forgotten and the playback
            // controls hidden; then showPage repoints the shared page fields, and the collect
            // icons show whether the new file's path is stored as true in preferences.
            @Override
            public void onPageSelected(int position) {
                currentPosition = 0;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                isPlaying = false;
                play_stop_img.setVisibility(View.GONE);
                playbackbar_ver_new.setVisibility(View.GONE);
                remote_hor_layout.setVisibility(View.GONE);
                fileIndex = position;
                showPage(position);
                if (MySharedPreference.getBoolean(fileArray[fileIndex].getAbsolutePath(), false)) {
                    collection_img.setImageResource(R.drawable.tool_icon_collect1_sel);
                    collection_img_fullScreen.setImageResource(R.drawable.fullscreen_collection_blue);
                } else {
                    collection_img.setImageResource(R.drawable.tool_icon_collect1_nor);
                    collection_img_fullScreen.setImageResource(R.drawable.fullscreen_collection_white);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // In landscape the listener consumes every touch, so the pager cannot be swiped while full
        // screen; in portrait it returns the activity's own onTouchEvent result, and a false
        // result lets the pager handle the swipe.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) { //横屏的时候
                    return true;
                } else {
                    //竖屏的时候
                    return JVVideoPlayActivity.super.onTouchEvent(event);
                }
            }
        });
        playVideo_layout.setOnClickListener(this);
        // The video area starts at the portrait size.
        playVideo_layout.setLayoutParams(reParamsVer);
        //横屏布局操作
        remote_hor_layout = (RelativeLayout) findViewById(R.id.remote_hor_layout);
        remote_hor_layout.setVisibility(View.GONE);
        //新的横屏基本操作
        playbackbar_ver_new = (RelativeLayout) findViewById(R.id.playbackbar_ver_new);
        progressBarVer = (SeekBar) findViewById(R.id.playback_seekback_ver_new);
        progressBarVer.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        tv_left_time = (TextView) findViewById(R.id.text_left_time);
        tv_right_time = (TextView) findViewById(R.id.text_right_time);
        text_bg = (TextView) findViewById(R.id.text_bg);
        notfull_himg_front = (ImageView) findViewById(R.id.notfull_himg_front);
        notfull_himg_front.setOnClickListener(this);
        left_img_fullScreen = (ImageView) findViewById(R.id.left_img_fullScreen);
        collection_img_fullScreen = (ImageView) findViewById(R.id.collection_img_fullScreen);
        play_stop_img_fullScreen = (ImageView) findViewById(R.id.play_stop_img_fullScreen);
        delete_img_fullScreen = (ImageView) findViewById(R.id.delete_img_fullScreen);
        left_img_fullScreen.setOnClickListener(this);
        collection_img_fullScreen.setOnClickListener(this);
        play_stop_img_fullScreen.setOnClickListener(this);
        delete_img_fullScreen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Paired case labels make the portrait and landscape copies of each button behave the
        // same.
        switch (view.getId()) {
            //放大缩小的按钮
            case R.id.left_img_fullScreen:
                notfull_himg_front.setImageResource(R.drawable.selector_switch_large);
                changeOrientation();
                break;
            //收藏操作
            case R.id.collection_img_fullScreen:
            case R.id.collection_img:
                // Collection state is a preference boolean keyed by the file's absolute path:
                // removing the key un-collects, writing true collects, and both button sets are
                // updated to match.
                if (MySharedPreference.getBoolean(mVideoPath.getAbsolutePath(), false)) {
                    MySharedPreference.remove(mVideoPath.getAbsolutePath());
                    showTextToast(getStr(R.string.collection_no));
                    collection_img.setImageResource(R.drawable.tool_icon_collect1_nor);
                    collection_img_fullScreen.setImageResource(R.drawable.fullscreen_collection_white);
                } else {
                    MySharedPreference.putBoolean(mVideoPath.getAbsolutePath(), true);
                    showTextToast(getStr(R.string.collection_yes));
                    collection_img.setImageResource(R.drawable.tool_icon_collect1_sel);
                    collection_img_fullScreen.setImageResource(R.drawable.fullscreen_collection_blue);
                }
                break;
            //删除操作
            case R.id.delete_img_fullScreen:
            case R.id.delete_img:
                // Deletion goes through a confirmation dialog first.
                showDialog();
                break;
            case R.id.play_stop_img_fullScreen:
            case R.id.play_stop_img:
                // Toggles the shared player; collect and delete are hidden while playing and shown
                // while paused, and both play buttons change icon together.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    delete_img.setVisibility(View.GONE);
                    collection_img.setVisibility(View.GONE);
                    delete_img_fullScreen.setVisibility(View.GONE);
                    collection_img_fullScreen.setVisibility(View.GONE);
                    play_stop_img.setImageResource(R.drawable.fullscreen_pause_blue);
                    play_stop_img_fullScreen.setImageResource(R.drawable.fullscreen_pause_white);
                } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    delete_img.setVisibility(View.VISIBLE);
                    collection_img.setVisibility(View.VISIBLE);
                    delete_img_fullScreen.setVisibility(View.VISIBLE);
                    collection_img_fullScreen.setVisibility(View.VISIBLE);
                    play_stop_img.setImageResource(R.drawable.fullscreen_play_blue);
                    play_stop_img_fullScreen.setImageResource(R.drawable.fullscreen_play_white);
                }
                break;
            case R.id.notfull_himg_front:
                //从横屏到竖屏
                if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
                    notfull_himg_front.setImageResource(R.drawable.selector_switch_large);
                } else {
                    //从竖屏到横屏
                    notfull_himg_front.setImageResource(R.drawable.selector_switch_small);
                }
                changeOrientation();
                break;
            case R.id.video_vp_playSurface:
            case R.id.video_vp_rl_clickPlay:
            case R.id.video_vp_iv_video_cache:
                // Tapping the video in landscape shows or hides the seek bar area and the
                // landscape bar together. In portrait the bottom row toggles with a white or black
                // background, and the seek bar area shows only once the start overlay has been
                // hidden by starting playback.
                if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {//当前横屏
                    if (playbackbar_ver_new.getVisibility() == View.VISIBLE) {
                        playbackbar_ver_new.setVisibility(View.GONE);
                        remote_hor_layout.setVisibility(View.GONE);
                    } else {
                        playbackbar_ver_new.setVisibility(View.VISIBLE);
                        remote_hor_layout.setVisibility(View.VISIBLE);
                    }
                } else if (Configuration.ORIENTATION_PORTRAIT == playConfiguration.orientation) {//当前竖屏
                    if (rl_bottom_operate.getVisibility() == View.GONE) {
                        ll_play_video_layout.setBackgroundColor(0xffffffff);
                        rl_bottom_operate.setVisibility(View.VISIBLE);
                    } else {
                        ll_play_video_layout.setBackgroundColor(0xff000000);
                        rl_bottom_operate.setVisibility(View.GONE);
                    }
                    if (mRlclickPlay.getVisibility() == View.VISIBLE) {
                        playbackbar_ver_new.setVisibility(View.GONE);
                    } else {
                        playbackbar_ver_new.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Hides the start overlay and shows the playing state before play() runs. A failure in
            // play() restores the start overlay and the stopped-state buttons.
            case R.id.video_vp_iv_clickPlay:
                mRlclickPlay.setVisibility(View.GONE);
                play_stop_img.setImageResource(R.drawable.fullscreen_pause_blue);
                play_stop_img.setVisibility(View.VISIBLE);
                collection_img.setVisibility(View.GONE);
                delete_img.setVisibility(View.GONE);
                playbackbar_ver_new.setVisibility(View.VISIBLE);
                delete_img_fullScreen.setVisibility(View.GONE);
                collection_img_fullScreen.setVisibility(View.GONE);
                play_stop_img_fullScreen.setImageResource(R.drawable.fullscreen_pause_white);
                rl_bottom_operate.setVisibility(View.VISIBLE);
                // Any exception from setDataSource, prepare or start lands in the catch below.
                try {
                    play();
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlaying = false;
                    mRlclickPlay.setVisibility(View.VISIBLE);
                    play_stop_img.setImageResource(R.drawable.fullscreen_play_blue);
                    play_stop_img.setVisibility(View.GONE);
                    play_stop_img_fullScreen.setImageResource(R.drawable.fullscreen_play_white);
                    collection_img.setVisibility(View.VISIBLE);
                    delete_img.setVisibility(View.VISIBLE);
                    delete_img_fullScreen.setVisibility(View.VISIBLE);
                    collection_img_fullScreen.setVisibility(View.VISIBLE);
                    playbackbar_ver_new.setVisibility(View.GONE);
                }
                break;
            case R.id.left_btn:
                finish();
                break;
        }

    }

    public void play() throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        // The flag is set before any step that can throw, so onClick's catch has to clear it again
        // on failure.
        isPlaying = true;
        // reset returns the single player to idle so it can take a new data source, whichever page
        // was played before.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Loads fileArray[fileIndex], the page selected in the pager.
        mediaPlayer.setDataSource(fileArray[fileIndex].getAbsolutePath());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once prepared, playback resumes from currentPosition and the seek bar max
                // becomes the duration in milliseconds, so bar progress and player positions share
                // one unit.
                mediaPlayer.seekTo(currentPosition);
                progressBarVer.setMax(mediaPlayer.getDuration());
                totalDuration = mediaPlayer.getDuration() / 1000;
                tv_right_time.setText(DateTimeUtil.secToTime(totalDuration, false));
                progressBarVer.setVisibility(View.VISIBLE);
                // Any earlier progress thread is interrupted so that only one keeps posting
                // updates.
                if (playThread != null) {
                    playThread.interrupt();
                }
                playThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Posts a UI-thread update of the bar and the left time label about
                            // every 10 ms. Exceptions inside the posted runnable are swallowed so
                            // a player in the wrong state does not stop the loop, while an
                            // interrupt during sleep throws and ends it.
                            while (true) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            int current = mediaPlayer.getCurrentPosition();
                                            progressBarVer.setProgress(current);
                                            tv_left_time.setText(DateTimeUtil.secToTime(current / 1000, false));
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                                sleep(10);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                playThread.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end of the video the controls return to the stopped state and the
                // position is zeroed, so the next start begins at 0.
                play_stop_img.setImageResource(R.drawable.fullscreen_play_blue);
                delete_img.setVisibility(View.VISIBLE);
                collection_img.setVisibility(View.VISIBLE);
                delete_img_fullScreen.setVisibility(View.VISIBLE);
                collection_img_fullScreen.setVisibility(View.VISIBLE);
                play_stop_img_fullScreen.setImageResource(R.drawable.fullscreen_play_white);
                tv_left_time.setText("00:00");
                currentPosition = 0;
                isPlaying = false;
            }
        });

        // The picture goes to the SurfaceView currently held in mSurfaceView, which is the surface
        // that showPage or instantiateItem last stored.
        mediaPlayer.setDisplay(mSurfaceView.getHolder());
        // prepare is the blocking form, and start follows once it returns.
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    //显示对话框
    private void showDialog() {
        // The builder is created once and reused; each call sets the message and buttons again
        // before creating a new dialog.
        if (builder == null) {
            builder = new CustomDialog.Builder(this);
        }
        builder.setMessage(getString(R.string.delete_tips))
                .setPositiveButton(getString(R.string.delete_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteVideoFile();
                                dialog.dismiss();
                            }
                        })

                .setNegativeButton(getString(R.string.delete_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

    protected void deleteVideoFile() {//删除视频文件
        // On success the activity closes and a success toast is shown; if FileUtil.delete throws,
        // a failure toast is shown and the activity stays open.
        try {
            FileUtil.delete(mVideoPath);
            finish();
            showTextToast(getStr(R.string.del_image_sucess));
        } catch (Exception e) {
            e.printStackTrace();
            showTextToast(getStr(R.string.del_image_fail));
        }
    }

    @Override
    protected int getTitleLayout() {
        return super.getTitleLayout();
    }

    @Override
    protected boolean isConfigStatusBarTint() {
        return false;
    }

    @Override
    public void onHandler(int what, int data1, int data2, Object obj) {
        switch (what) {
            // When fewer than 2 seconds remain, judged from the last stored current, the bar and
            // label reset and isPlaying clears; otherwise current is refreshed from the player.
            // E.g. with totalDuration 95, a stored current of 93500 gives 95 - 93 = 2, so it
            // refreshes, while 94000 gives 1 and resets.
            case WHAT_UPDATE_UI:
                try {
                    if (totalDuration - (current / 1000) < 2) {
                        progressBarVer.setProgress(0);
                        tv_left_time.setText("00:00");
                        isPlaying = false;
                    } else {
                        current = mediaPlayer.getCurrentPosition();
                        progressBarVer.setProgress((int) (current * 1.1));
                        tv_left_time.setText(DateTimeUtil.secToTime(current / 1000, false));
                    }
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int data1, int data2, Object obj) {

    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses playback and restores the stopped-state buttons, so they match
        // the player when the user returns.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            delete_img.setVisibility(View.VISIBLE);
            collection_img.setVisibility(View.VISIBLE);
            delete_img_fullScreen.setVisibility(View.VISIBLE);
            collection_img_fullScreen.setVisibility(View.VISIBLE);
            play_stop_img.setImageResource(R.drawable.fullscreen_play_blue);
            play_stop_img_fullScreen.setImageResource(R.drawable.fullscreen_play_white);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback, interrupts the progress thread so it stops posting updates, then
        // releases the player's resources.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (playThread != null) {
            playThread.interrupt();
        }
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * 共享字段指向当前页(标签为 position 的页)的控件和文件
     */
    private void showPage(int position) {
        // Pages are found by the position tag set in instantiateItem; if that page has not been
        // built yet, the shared fields are left unchanged.
        View page = mViewPager.findViewWithTag(position);
        if (page == null) {
            return;
        }
        mSurfaceView = (SurfaceView) page.findViewById(R.id.video_vp_playSurface);
        mClickPlay = (ImageView) page.findViewById(R.id.video_vp_iv_clickPlay);
        mVideoCache = (ImageView) page.findViewById(R.id.video_vp_iv_video_cache);
        mRlclickPlay = (RelativeLayout) page.findViewById(R.id.video_vp_rl_clickPlay);
        mVideoPath = fileArray[position];
        if (MySharedPreference.getBoolean(mVideoPath.getAbsolutePath(), false)) {
            collection_img.setImageResource(R.drawable.tool_icon_collect1_sel);
            collection_img_fullScreen.setImageResource(R.drawable.fullscreen_collection_blue);
        } else {
            collection_img.setImageResource(R.drawable.tool_icon_collect1_nor);
            collection_img_fullScreen.setImageResource(R.drawable.fullscreen_collection_white);
        }
    }

    String getStr(int id) {
        return this.getResources().getString(id);
    }


    //全屏设置，隐藏状态栏、上下虚拟键等
    private void changeOrientation() {
        // Going from landscape to portrait: the video area returns to portrait size, the title bar
        // and status bar come back, the background turns white, the landscape bar hides, and then
        // portrait is requested.
        if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {//当前横屏
            playVideo_layout.setLayoutParams(reParamsVer);
            mSurfaceView.setLayoutParams(reParamsVer);

            topBarLayout.setVisibility(View.VISIBLE);
            fullScreen(false);

            ll_play_video_layout.setBackgroundColor(0xffffffff);
            remote_hor_layout.setVisibility(View.GONE);

            text_bg.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Going from portrait to landscape: the video area takes the swapped screen size, the
            // title and bottom bars hide, the screen goes full screen with a black background, and
            // the landscape bar shows.
            playVideo_layout.setLayoutParams(reParamsHor);
            mSurfaceView.setLayoutParams(reParamsHor);

            topBarLayout.setVisibility(View.GONE);
            rl_bottom_operate.setVisibility(View.GONE);
            fullScreen(true);
            ll_play_video_layout.setBackgroundColor(0xff000000);
            remote_hor_layout.setVisibility(View.VISIBLE);

            text_bg.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // Clears the shared bitmap cache that supplies the page thumbnails.
        BitmapCache.getInstance().clearCache();
    }

    @Override
    protected void onResume() {
        // Restores the position saved by surfaceDestroyed, which surfaceCreated and onPrepared
        // then seek to; initUi resets the stored value to 0 for a new session.
        super.onResume();
        //恢复播放位置
        currentPosition = MySharedPreference.getInt("currentposition", 0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 监听进度条变化
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Records every change, whether it comes from the user or from the progress thread.
            seekProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the player seeks to the bar's value, which is in milliseconds because its
            // max is the duration; e.g. a drop at 30000 seeks to the 30 s mark.
            currentProgress = seekProgress;
            int progress = seekBar.getProgress();
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(progress);
            }
        }
    };

    /**
     * Creates one page per file; each page is its own inflated view, tagged with its position so
     * that showPage can find it.
     */
    class BrowseAdapter extends PagerAdapter {
        private File[] filesArray;

        private LayoutInflater inflater;

        public BrowseAdapter(File[] fileArray) {
            filesArray = fileArray;
            inflater = getLayoutInflater();
        }

        public void setData(File[] filesArray) {
            this.filesArray = filesArray;
        }

        @Override
        public int getCount() {
            // Length of the array given to the constructor or to setData.
            return filesArray.length;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Building a page reuses the activity's shared view fields, so building neighbouring
            // pages overwrites them.
            final View inflate = inflater.inflate(R.layout.play_video_viewpager, container, false);
            inflate.setTag(position);
            mSurfaceView = (SurfaceView) inflate.findViewById(R.id.video_vp_playSurface);
            mClickPlay = (ImageView) inflate.findViewById(R.id.video_vp_iv_clickPlay);
            mVideoCache = (ImageView) inflate.findViewById(R.id.video_vp_iv_video_cache);
            mRlclickPlay = (RelativeLayout) inflate.findViewById(R.id.video_vp_rl_clickPlay);
            // These shared fields take the views of the page being built; showPage points them back
            // at the current page, which onClick, play() and changeOrientation act on.
            mVideoPath = fileArray[position];
            if (MySharedPreference.getBoolean(mVideoPath.getAbsolutePath(), false)) {
                collection_img.setImageResource(R.drawable.tool_icon_collect1_sel);
                collection_img_fullScreen.setImageResource(R.drawable.fullscreen_collection_blue);
            } else {
                collection_img.setImageResource(R.drawable.tool_icon_collect1_nor);
                collection_img_fullScreen.setImageResource(R.drawable.fullscreen_collection_white);
            }
            try {
                // Each page build hides the seek bar area, so a new page starts without playback
                // controls.
                playbackbar_ver_new.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Pages start at the portrait size.
            mSurfaceView.setLayoutParams(reParamsVer);
            //------------------------------------------------------------
            holder = mSurfaceView.getHolder();//SurfaceHolder是SurfaceView的辅助接口
            //给SurfaceView添加一个回调
            holder.addCallback(new SurfaceViewLis());
            // The thumbnail is fetched from BitmapCache for the page's file with the "video" tag.
            Bitmap bmp = BitmapCache.getInstance().getBitmap(fileArray[position].getAbsolutePath(), "video", "");
            mVideoCache.setImageBitmap(bmp);
            // Building any page, including a neighbour built during a swipe, resets the resume
            // position to 0.
            currentPosition = 0;
            mSurfaceView.setOnClickListener(JVVideoPlayActivity.this);
            mRlclickPlay.setOnClickListener(JVVideoPlayActivity.this);
            mClickPlay.setOnClickListener(JVVideoPlayActivity.this);
            mVideoCache.setOnClickListener(JVVideoPlayActivity.this);
            container.addView(inflate);
            // When a neighbour is built, the shared fields are pointed back at the current page;
            // if the current page is not built yet, showPage leaves them on the page just built.
            if (position != fileIndex) {
                showPage(fileIndex);
            }
            return inflate;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    private class SurfaceViewLis implements SurfaceHolder.Callback {
        //SurfaceView大小发生改变时会被调用
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        //SurfaceView首次创建时会被调用
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A new surface becomes the player's display, and the player seeks to the remembered
            // position, e.g. after returning from the background.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
                mediaPlayer.seekTo(currentPosition);
            }
        }

        //SurfaceView被销毁时会被调用
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                // Saves the position in milliseconds both in the field and in preferences, where
                // onResume reads it back, then stops the player if it is playing.
                currentPosition = mediaPlayer.getCurrentPosition();
                MySharedPreference.putInt("currentposition", currentPosition);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        }
    }

}
