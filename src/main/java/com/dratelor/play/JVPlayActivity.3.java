package com.dratelor.play;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.view.GifView;
import com.dratelor.view.GridViewWithHeaderAndFooter;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import java.util.ArrayList;

// 播放界面-多通道播放界面
public class JVPlayActivity extends PlayActivity implements
        PlayWindowManager.OnUiListener, ViewPager.OnPageChangeListener {

    // 顶部标题栏
    private TopBarLayout mTopBarView;

    // 切换流弹出框
    private LinearLayout streamChangeLL;
    private TextView streamChangingTV;

    // 补光
    private RelativeLayout lightVerImg;
    private GifView gifView_speak;

    // 显示底部功能列表的view
    private GridView playFuncGridView;
    private String[] playFuncNameArray;
    private PlayFuncAdapter playFuncAdapter;
    /**
     * Icons are paired by position with playFuncNameArray (R.array.play_function_array), so their
     * order must follow that string array's entries.
     */
    private int[] playFuncImgIdArray = {R.drawable.ic_sound_close,
            R.drawable.ic_capture_new, R.drawable.ic_record_new,
            R.drawable.ic_stream, R.drawable.ic_call_new, R.drawable.ic_yt_new,
            R.drawable.ic_remote_play_new, R.drawable.ic_dev_set_new};

    // 播放界面的功能列表
    private String[] playFuncNameArraySW;
    private PlayFuncAdapterSW playFuncAdapterSW;
    /**
     * Six icons, paired by position with R.array.play_function_array_sw.
     */
    private int[] playFuncImgIdArraySW = {
            R.drawable.selector_grid_capture_bg,
            R.drawable.selector_grid_record_bg,
            R.drawable.selector_grid_call_bg,
            R.drawable.selector_grid_yt_bg,
            R.drawable.selector_grid_remote_play_bg,
            R.drawable.selector_grid_set_bg};

    // 查看视频模式的功能列表
    private GridViewWithHeaderAndFooter playFuncGridViewCheckVideo;
    private String[] playFuncNameArrayCheckVideo;
    private PlayFuncAdapterCheckVideo playFuncAdapterCheckVideo;
    /**
     * Four icons, paired by position with R.array.play_function_check_video_array.
     */
    private int[] playFuncImgIdArrayCheckVideo = {
            R.drawable.selector_grid_call_bg,
            R.drawable.selector_grid_yt_bg,
            R.drawable.selector_grid_remote_play_bg,
            R.drawable.selector_grid_set_bg};
    private View footerview;
    private Button btn_next_for_checkview;

    // 全屏按钮
    private ImageView fullScreenIV;

    // 功能遮盖布局
    private RelativeLayout overlapRL;
    // 云台功能布局
    private LinearLayout ptzLL;
    // 单向通话功能布局
    private LinearLayout singCallLL;
    // 双向通话功能布局
    private LinearLayout doubleCallLL;
    // 查看视频功能布局
    private LinearLayout checkVideoLL;

    // 云台
    private SeekBar ptzSeekBar;
    private TextView ptzSpeedStrTV;
    private TextView ptzSpeedTV;
    private ImageView upImg, downImg, leftImg, rightImg;
    private ImageView autoImg, bbdImg, bbxImg, bjdImg, bjxImg;
    private ImageView closePtzImg;

    // 单向通话
    private TextView singleCallVerTV;
    private ImageView closeSingleCallImg;
    private Button singleCallBtn;
    private View view_gap;

    // 双向通话
    private TextView doubleCallVerTV;
    private ImageView closeDoubleCallImg;
    private Button doubleCallBtn;

    // 选择多屏数弹出框 gridView
    private GridView multiScreenGridView;
    private GridView multiScreenGridView2;

    private String[] multiScreenNameArray;
    private ImageView multiple_screen_img;

    private MutiScreenAdapter mutiScreenAdapter;

    // 横屏顶部版
    private RelativeLayout playHorRL;
    private ImageView soundHImg, captureHImg, recordHImg, callHImg,
            remotePlayHImg, ptzHImg, notFullScreenHImg,
            leftHImg, rightHImg, lightHImg;
    private TextView changeStreamHImg;
    private ImageView soundHImg_hor;
    private Button callMoveBtn;

    private TextView titleH;

    private GridView changeStreamGV;
    private ImageView closeChangeStreamImg;
    private ChangeStreamAdapter changeStreamAdapter;
    private MyPagerAdapter myPagerAdapter;

    // 竖屏布局
    private RelativeLayout playVerRL;
    // 连接中 状态显示TV
    private TextView linkStateTV;
    // 播放视频布局
    private MyViewPager playViewPager;

    // 横屏功能菜单
    protected RelativeLayout horPlayHelp;
    private ViewPager horViewPager;

    // 切换流弹出框
    private TextView tv_changeStream; // 主码流
    private RelativeLayout rl_changeStream; // 点击切换主码流

    private TextView tv_onlineCnt;  // 在线数
    private TextView tv_kbps;       // 码率

    private RelativeLayout rl_changeScreen; // 多屏


    // 补充模块
    private TextView tv_guid_name_checkVideo;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_bottomCheckvideo;
    private ImageView soundVImg_checkVideo;
    private ImageView mFullScreen_img_checkVideo;
    private ImageView lightVImg_checkVideo;

    private TextView tv_stream_tv_checkvideo;
    private RelativeLayout rl_changeStream_checkvideo;

    private String devJsonString;
    private ArrayList<Channel> connectChannelList;
    private ArrayList<Channel> disconnectChannelList;
    private ArrayList<Device> deviceList;
    private ArrayList<Channel> currentPageChannelList;

    private int lastClickIndex = 0;
    private int channelOfChannel;
    private int deviceIndex;
    // 当前播放的窗口数
    private static int CURRENT_SCREEN_COUNT = 1;

    private boolean isQuit;
    private boolean isBlockUi;
    private boolean isNeedSetPwd;

    private int playFlag;
    private PlayWindowManager manager;

    private int currentPageIndex = 0;

    // 双击是否已经点击过
    private boolean isDoubleClickCheck = false;
    // 滚动条是否点击过
    private boolean isScrollClickCheck = false;
    private boolean isDoubleClickCheck_ = false;

    @Override
    protected void initSettings() {
        playFuncNameArray = getResources().getStringArray(
                R.array.play_function_array);
        playFuncNameArraySW = getResources().getStringArray(
                R.array.play_function_array_sw);
        playFuncNameArrayCheckVideo = getResources().getStringArray(
                R.array.play_function_check_video_array);
        multiScreenNameArray = getResources().getStringArray(
                R.array.play_multiscreen_array);

        // Click, page and quit state are reset every time settings are read, so the screen always
        // opens on page 0 with no click recorded.
        isBlockUi = false;
        isQuit = false;
        currentPageIndex = 0;
        lastClickIndex = 0;
        isDoubleClickCheck = false;
        isScrollClickCheck = false;
        isDoubleClickCheck_ = false;

        connectChannelList = new ArrayList<Channel>();
        disconnectChannelList = new ArrayList<Channel>();

        manager = PlayWindowManager.getIntance(this);

        // Any caller that omits PlayFlag gets the normal multi-channel mode, 1.
        playFlag = getIntent().getIntExtra("PlayFlag", 1);
        isNeedSetPwd = getIntent().getBooleanExtra("isNeedSetPwd", false);

        // Mode 3 is the check-video entry. It reads its own extras ("DeviceIndex",
        // "ChannelofChannel", "PLAY_AP"), whose casing differs from the "deviceIndex" key in the
        // other branch, and builds the device list from the passed JSON instead of DeviceUtil.
        if (3 == playFlag) {
            deviceIndex = getIntent().getIntExtra("DeviceIndex", 0);
            channelOfChannel = getIntent().getIntExtra("ChannelofChannel", 0);
            devJsonString = getIntent().getStringExtra("PLAY_AP");
            deviceList = Device.fromJsonArray(devJsonString);

            setChannels_();

        } else {
            deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
            CURRENT_SCREEN_COUNT = getIntent().getIntExtra("Screen", 1);
            deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
            // finish() only asks for the activity to close, so initUi may still run; the size
            // checks before each get(deviceIndex) there keep an empty list from being indexed.
            if (deviceList.size() == 0) {
                finish();
            } else {
                setChannels();

                // The old-device flag is read from shared preferences keyed by each device's full
                // number, and defaults to false for devices never stored.
                for (Device dev : deviceList) {
                    dev.setOldDevice(MySharedPreference.getBoolean(dev.getFullNo(), false));
                }
                // 多页进入时，计算出最后要点击的通道下标
                if (getIntent().getBooleanExtra("mutiPage", false)) {
                    // lastClickIndex was zeroed above, so this sets it to ClickIndex, and only
                    // when the caller passes mutiPage=true; otherwise the first window stays
                    // selected.
                    lastClickIndex += getIntent().getIntExtra("ClickIndex",
                            0);
                }
            }
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        // super.initUi() runs before the layout is set, so it must not look up views from
        // activity_play.
        setContentView(R.layout.activity_play);

        mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
                R.string.video_play, this);

        initStreamPopuptWindow();
        initLightPopuptWindow();

        // 播放界面 底部功能菜单
        playFuncAdapter = new PlayFuncAdapter(this);
        playFuncAdapter.setData(playFuncNameArray, playFuncImgIdArray);

        playFuncAdapterSW = new PlayFuncAdapterSW(this);
        playFuncAdapterSW.setData(playFuncNameArraySW, playFuncImgIdArraySW);

        playFuncAdapterCheckVideo = new PlayFuncAdapterCheckVideo(this);
        playFuncAdapterCheckVideo.setData(playFuncNameArrayCheckVideo, playFuncImgIdArrayCheckVideo);

        playFuncGridView = (GridView) findViewById(R.id.playfunc_gridview);
        // The grid shows the SW adapter; playFuncAdapter is filled but not attached here.
        playFuncGridView.setAdapter(playFuncAdapterSW);
        playFuncGridView.setOnItemClickListener(mOnItemClickListenerSW);

        playFuncGridViewCheckVideo = (GridViewWithHeaderAndFooter) findViewById(R.id.check_video_gridview);
        // Inflated with no parent, so the footer's root layout parameters from XML are not
        // applied.
        footerview = LayoutInflater.from(this).inflate(R.layout.footerview_for_gridview, null);
        btn_next_for_checkview = (Button) footerview.findViewById(R.id.btn_next_for_checkview);
        btn_next_for_checkview.setOnClickListener(this);
        // The footer is added before the adapter is set.
        playFuncGridViewCheckVideo.addFooterView(footerview);
        playFuncGridViewCheckVideo.setAdapter(playFuncAdapterCheckVideo);
        // With the check-video items at positions 0 to length-1, position length is the first slot
        // after them, where the footer holding the next button sits.
        playFuncGridViewCheckVideo.smoothScrollToPosition(playFuncNameArrayCheckVideo.length);
        playFuncGridViewCheckVideo.setOnItemClickListener(mOnItemClickListenerCheckVideo);

        fullScreenIV = (ImageView) findViewById(R.id.full_img);
        fullScreenIV.setOnClickListener(this);

        lightVerImg = (RelativeLayout) findViewById(R.id.rl_light_ver);
        view_gap = findViewById(R.id.view_gap);

        lightVerImg.setOnClickListener(this);

        // 遮盖式RL
        overlapRL = (RelativeLayout) findViewById(R.id.playfunc_layout);

        ptzLL = (LinearLayout) findViewById(R.id.yt_layout);
        singCallLL = (LinearLayout) findViewById(R.id.singlecall_layout);
        doubleCallLL = (LinearLayout) findViewById(R.id.doublecall_layout);
        streamChangeLL = (LinearLayout) findViewById(R.id.stream_layout);
        checkVideoLL = (LinearLayout) findViewById(R.id.check_video_layout);

        // The overlays are appended in this order: ptz, single call, double call, stream, check
        // video. Code that picks an overlay by index, such as the 4 passed to showFuncLayout
        // below, depends on this order.
        overLayArrayList.add(ptzLL);
        overLayArrayList.add(singCallLL);
        overLayArrayList.add(doubleCallLL);
        overLayArrayList.add(streamChangeLL);
        overLayArrayList.add(checkVideoLL);



        // 播放界面竖屏长播放RL 连接状态text
        playViewPager = (MyViewPager) findViewById(R.id.play_viewpager);
        playViewPager.setContext(this);
        myPagerAdapter = new MyPagerAdapter();

        playVerRL = (RelativeLayout) findViewById(R.id.play_ver_layout); // 竖屏布局
        linkStateTV = (TextView) findViewById(R.id.linkstate_textview);  // 连接状态显示
        streamChangingTV = (TextView) findViewById(R.id.changingstream_textview);

        // The play pager starts with the portrait layout params.
        playViewPager.setLayoutParams(reParamsVer);
        // 播放界面横屏长播放RL
        playHorRL = (RelativeLayout) findViewById(R.id.play_hor_layout); // 播放界面横屏长播放RL
        soundHImg = (ImageView) findViewById(R.id.sound_himg); // 声音开关
        captureHImg = (ImageView) findViewById(R.id.capture_himg); // 截图
        recordHImg = (ImageView) findViewById(R.id.record_himg);
        callHImg = (ImageView) findViewById(R.id.call_himg);
        callMoveBtn = (Button) findViewById(R.id.call_movebtn);
        // The floating call button starts hidden, but its touch and long-press handlers are
        // attached so it works once shown.
        callMoveBtn.setVisibility(View.GONE); //隐藏
        callMoveBtn.setOnTouchListener(moveOnTouchListener);
        callMoveBtn.setOnLongClickListener(callOnLongClickListener);

        horPlayHelp = (RelativeLayout) findViewById(R.id.horplayhelp);
        horViewPager = (ViewPager) findViewById(R.id.horplayhelp_viewpager);
        horViewPager.setOnPageChangeListener(this);

        soundHImg_hor = (ImageView) findViewById(R.id.sound_img_hor);
        multiple_screen_img = (ImageView) findViewById(R.id.multiple_screen_img);
        tv_changeStream = (TextView) findViewById(R.id.stream_tv);
        rl_changeStream = (RelativeLayout) findViewById(R.id.rl_stream);
        rl_changeScreen = (RelativeLayout) findViewById(R.id.rl_multiple_screen_ver);
        tv_onlineCnt = (TextView) findViewById(R.id.online_count);
        tv_kbps = (TextView) findViewById(R.id.kbps);

        soundHImg_hor.setOnClickListener(this);
        multiple_screen_img.setOnClickListener(this);
        tv_changeStream.setOnClickListener(this);
        rl_changeScreen.setOnClickListener(this);
        rl_changeStream.setOnClickListener(this);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_bottomCheckvideo = (RelativeLayout) findViewById(R.id.rl_bottom_checkVideo);
        soundVImg_checkVideo = (ImageView) findViewById(R.id.sound_img_hor_checkVideo);
        mFullScreen_img_checkVideo = (ImageView) findViewById(R.id.full_img_checkVideo);
        tv_guid_name_checkVideo = (TextView) findViewById(R.id.guid_name_checkVideo);

        lightVImg_checkVideo = (ImageView) findViewById(R.id.light_img_ver_checkVideo);

        rl_changeStream_checkvideo = (RelativeLayout) findViewById(R.id.rl_stream_checkvideo);
        tv_stream_tv_checkvideo = (TextView) findViewById(R.id.stream_tv_checkvideo);

        lightVImg_checkVideo.setOnClickListener(this);
        soundVImg_checkVideo.setOnClickListener(this);
        mFullScreen_img_checkVideo.setOnClickListener(this);
        rl_changeStream_checkvideo.setOnClickListener(this);

        mutiScreenAdapter = new MutiScreenAdapter(this);
        mutiScreenAdapter.setData(multiScreenNameArray, multiScreenImgIdArray);

        multiScreenGridView = (GridView) findViewById(R.id.multiscreen_gridview);
        multiScreenGridView2 = (GridView) findViewById(R.id.multiscreen_gridview2);

        // Alpha 100 of 255 leaves the popup grid backgrounds about 39% opaque.
        multiScreenGridView.getBackground().setAlpha(100);
        multiScreenGridView2.getBackground().setAlpha(100);

        // Both screen-count grids share one adapter and one listener, so a given position means
        // the same screen count in either grid.
        multiScreenGridView.setAdapter(mutiScreenAdapter);
        multiScreenGridView.setOnItemClickListener(mOnItemClickListener);
        multiScreenGridView2.setAdapter(mutiScreenAdapter);
        multiScreenGridView2.setOnItemClickListener(mOnItemClickListener);

        remotePlayHImg = (ImageView) findViewById(R.id.remote_himg);
        ptzHImg = (ImageView) findViewById(R.id.ptz_himg);
        changeStreamHImg = (TextView) findViewById(R.id.changestream_himg);
        notFullScreenHImg = (ImageView) findViewById(R.id.notfull_himg);
        leftHImg = (ImageView) findViewById(R.id.left_himg);
        rightHImg = (ImageView) findViewById(R.id.right_himg);
        lightHImg = (ImageView) findViewById(R.id.light_himg);
        titleH = (TextView) findViewById(R.id.title_htextview);
        titleH.setText(R.string.video_play);

        soundHImg.setOnClickListener(this);
        captureHImg.setOnClickListener(this);
        recordHImg.setOnClickListener(this);
        callHImg.setOnClickListener(this);
        remotePlayHImg.setOnClickListener(this);
        ptzHImg.setOnClickListener(this);
        changeStreamHImg.setOnClickListener(this);
        notFullScreenHImg.setOnClickListener(this);
        leftHImg.setOnClickListener(this);
        rightHImg.setOnClickListener(this);
        lightHImg.setOnClickListener(this);

        // 切换大小流
        changeStreamGV = (GridView) findViewById(R.id.changestream_gridview);
        changeStreamAdapter = new ChangeStreamAdapter(this);
        changeStreamGV.setAdapter(changeStreamAdapter);
        // This grid reports clicks to the same listener as playFuncGridView.
        changeStreamGV.setOnItemClickListener(mOnItemClickListenerSW);
        closeChangeStreamImg = (ImageView) findViewById(R.id.changestream_close_img);
        closeChangeStreamImg.setOnClickListener(imageOnClickListener);

        // 录像布局
        recordingLayout = (LinearLayout) findViewById(R.id.recording_layout);
        // 录像点
        recordingPointImg = (ImageView) findViewById(R.id.recording_img);
        // 录像时间
        recordingTimeTV = (TextView) findViewById(R.id.recording_textview);

        // 双向通话
        doubleCallVerTV = (TextView) findViewById(R.id.doublecall_ver_tv);
        closeDoubleCallImg = (ImageView) findViewById(R.id.doublecall_close_img);
        doubleCallBtn = (Button) findViewById(R.id.doublecall_ver_btn);

        closeDoubleCallImg.setOnClickListener(imageOnClickListener);
        doubleCallBtn.setOnClickListener(this);

        // 单向通话
        singleCallBtn = (Button) findViewById(R.id.singlecall_ver_btn);
        // The single-call button talks through touch and long press rather than a plain click.
        singleCallBtn.setOnTouchListener(this.callOnTouchListener);
        singleCallBtn.setOnLongClickListener(this.callOnLongClickListener);

        singleCallVerTV = (TextView) findViewById(R.id.singlecall_ver_tv);
        closeSingleCallImg = (ImageView) findViewById(R.id.singlecall_close_img);

        closeSingleCallImg.setOnClickListener(imageOnClickListener);

        gifView_speak = (GifView) findViewById(R.id.speak_gif);

        // 云台
        upImg = (ImageView) findViewById(R.id.up_img);
        downImg = (ImageView) findViewById(R.id.down_img);
        leftImg = (ImageView) findViewById(R.id.left_img);
        rightImg = (ImageView) findViewById(R.id.right_img);
        closePtzImg = (ImageView) findViewById(R.id.ptz_close_img);
        autoImg = (ImageView) findViewById(R.id.auto_img);
        bbdImg = (ImageView) findViewById(R.id.bbd_img);
        bbxImg = (ImageView) findViewById(R.id.bbx_img);
        bjdImg = (ImageView) findViewById(R.id.bjd_img);
        bjxImg = (ImageView) findViewById(R.id.bjx_img);

        ptzSpeedStrTV = (TextView) findViewById(R.id.ptz_speed_tv);
        ptzSeekBar = (SeekBar) findViewById(R.id.ptz_seekbar);
        ptzSpeedTV = (TextView) findViewById(R.id.ptz_speed);

        ptzSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // PTZ speed runs from 0 to 255 on the seek bar.
        ptzSeekBar.setMax(255);

        upImg.setOnClickListener(imageOnClickListener);
        downImg.setOnClickListener(imageOnClickListener);
        leftImg.setOnClickListener(imageOnClickListener);
        rightImg.setOnClickListener(imageOnClickListener);
        closePtzImg.setOnClickListener(imageOnClickListener);
        autoImg.setOnClickListener(imageOnClickListener);
        bbdImg.setOnClickListener(imageOnClickListener);
        bbxImg.setOnClickListener(imageOnClickListener);
        bjdImg.setOnClickListener(imageOnClickListener);
        bjxImg.setOnClickListener(imageOnClickListener);

        // Each control gets its own PTZLongClickListener next to its click listener. The touch
        // listener runs first, and if it consumes the event the click listener on the same view
        // does not fire.
        upImg.setOnTouchListener(new PTZLongClickListener());
        downImg.setOnTouchListener(new PTZLongClickListener());
        leftImg.setOnTouchListener(new PTZLongClickListener());
        rightImg.setOnTouchListener(new PTZLongClickListener());
        autoImg.setOnTouchListener(new PTZLongClickListener());
        bbdImg.setOnTouchListener(new PTZLongClickListener());
        bbxImg.setOnTouchListener(new PTZLongClickListener());
        bjdImg.setOnTouchListener(new PTZLongClickListener());
        bjxImg.setOnTouchListener(new PTZLongClickListener());

        isCallNewPic = false;

        // In check-video mode the normal bottom bar is swapped for the check-video bar, and the
        // device's full number also labels that bar.
        if (playFlag == 3) {
            // 查看式进来，底部功能菜单
            ll_bottom.setVisibility(View.GONE);
            rl_bottomCheckvideo.setVisibility(View.VISIBLE);
            showFuncLayout(false, 4);
            if (deviceList != null && deviceList.size() > 0) {
                // deviceIndex comes straight from the intent and is used as a list index, so the
                // caller must pass a value below deviceList.size().
                mTopBarView.setTitle(deviceList.get(deviceIndex).getFullNo() + "");
                tv_guid_name_checkVideo.setText(deviceList.get(deviceIndex).getFullNo() + "");
                titleH.setText(deviceList.get(deviceIndex).getFullNo() + "");
            } else {
                mTopBarView.setTitle(R.string.video_check);
                tv_guid_name_checkVideo.setText("");
            }
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            rl_bottomCheckvideo.setVisibility(View.GONE);
            if (deviceList != null && deviceList.size() > 0) {
                mTopBarView.setTitle(deviceList.get(deviceIndex).getFullNo() + "");
                titleH.setText(deviceList.get(deviceIndex).getFullNo() + "");
            }
        }

        // Both double-click flags are cleared before the window count is applied.
        isDoubleClickCheck = false;
        isDoubleClickCheck_ = false;
        // Uses the screen count from the intent, or the static value left by an earlier instance
        // in mode 3.
        changeWindow(CURRENT_SCREEN_COUNT); //设置屏幕个数

        setSelectedItem();

        // The device info shown follows the window from the last click, or window 0 when none was
        // passed.
        setDevNumTVInfo(lastClickIndex);
        // 设置当前页面的列表

        currentPageChannelList = manager.getValidChannelList(currentPageIndex);
        for (int i = 0; i < currentPageChannelList.size(); i++) {
            currentPageChannelList.get(i).setConnected(false);
            currentPageChannelList.get(i).setPaused(false);
        }
        /**
         * 拖动画面
         */
        playViewPager.setLongClickable(true);
        // Portrait pages are handled by playOnPageChangeListener, while the landscape help pager
        // reports to this activity.
        playViewPager.setOnPageChangeListener(playOnPageChangeListener);
    }
}
