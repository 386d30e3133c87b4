package com.dratelor.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dratelor.bean.Channel;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.retropro.temp.R;
import java.util.ArrayList;

/**
 * Play screen that routes toolbar clicks to stream, light, sound, record, talk and split-screen
 * actions for the channel at lastClickIndex. Every action that calls
 * channelList.get(lastClickIndex) needs lastClickIndex to be a valid position in channelList.
 */
public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener,
        ViewPager.OnPageChangeListener {

    private int lastClickIndex;// 最后一次点击的Channel Index
    private RelativeLayout rl_changeStream, rl_changeStream_checkvideo;
    private TextView tv_stream_tv_checkvideo;
    private RelativeLayout rl_changeScreen, rl_bottomCheckvideo;
    private GridView multiScreenGridView, multiScreenGridView2;
    private ChangeStreamAdapter changeStreamAdapter;
    private RelativeLayout lightVerImg;
    private ImageView lightVImg_checkVideo;
    private TextView changeStreamHImg;
    private ImageView lightHImg, recordHImg;
    private ImageView soundHImg, soundHImg_hor, soundVImg_checkVideo;
    private ImageView callHImg;
    private Button callMoveBtn;
    private PlayFuncAdapter playFuncAdapter;
    private MutiScreenAdapter mutiScreenAdapter;
    private PlayFuncAdapterSW playFuncAdapterSW;
    private PopupWindow lightPopupWindow;
    private PopupWindow streamPopupWindow;
    protected ListView lightLV;
    protected ListView streamLV;
    protected StreamAdapter lightAdapter;
    protected StreamAdapter streamAdapter;

    private ArrayList<Channel> currentPageChannelList;
    private ArrayList<Channel> channelList;
    private ArrayList<Channel> disconnectChannelList;

    /**
     * Static, so every instance of this activity shares the screen count. A value of 1 means
     * single-window mode.
     */
    private static int CURRENT_SCREEN_COUNT = 1;
    private boolean isSupportLight;
    private boolean isCallNewPic;  //是否可以检测录像截图
    private int playFlag;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stream_tv:
            case R.id.changestream_himg:
            case R.id.rl_stream:
            case R.id.rl_stream_checkvideo:
                // Only device types 4, 5 and 1 get the stream list, and only after allowFunction()
                // passes.
                if (allowFunction()) {
                    int type = channelList.get(lastClickIndex).getParent()
                            .getDeviceType();
                    if (type == 4
                            || type == 5
                            || type == 1) {
                        // A negative selection in changeStreamAdapter means there is no current
                        // stream to mark. The user is told to update the device instead of seeing
                        // the list.
                        if (changeStreamAdapter.getSelectedIndex() < 0) {
                            ToastUtil.show(JVPlayActivity.this,
                                    getString(R.string.update_device_to_support_this_func));
                            return;
                        }

                        // The split-screen grids are hidden so they never overlap the stream
                        // popup.
                        if ((multiScreenGridView.getVisibility() == GridView.VISIBLE)
                                || (multiScreenGridView2.getVisibility() == GridView.VISIBLE)) {
                            multiScreenGridView.setVisibility(GridView.GONE);
                            multiScreenGridView2.setVisibility(GridView.GONE);
                        }

                        popStreamWindow();
                    } else {
                        ToastUtil.show(JVPlayActivity.this,
                                getString(R.string.device_not_support_this_func));
                    }
                }
                break;
            case R.id.light_himg:
            case R.id.light_img_ver_checkVideo:
            case R.id.rl_light_ver:
                // Here the stream popup and grids close before allowFunction() runs. They close
                // even when the light list is then refused.
                if (streamPopupWindow != null) {
                    streamPopupWindow.dismiss();
                }
                if ((multiScreenGridView.getVisibility() == GridView.VISIBLE)
                        || (multiScreenGridView2.getVisibility() == GridView.VISIBLE)) {
                    multiScreenGridView.setVisibility(GridView.GONE);
                    multiScreenGridView2.setVisibility(GridView.GONE);
                }
                if (allowFunction()) {
                    changeOneScreen();
                    popLightWindow();
                }
                break;
            case R.id.doublecall_ver_btn:
                if (allowFunction()) {
                    changeOneScreen();
                    doubleCall();
                }
                break;
            case R.id.left_himg:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Removing message 144 first keeps only one pending copy. Each tap restarts the
                // 8-second delay instead of stacking messages.
                handler.removeMessages(144);
                handler.sendEmptyMessageDelayed(144,
                        8000L);
                break;
            case R.id.full_img:
            case R.id.full_img_checkVideo:
                // 全屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                handler.removeMessages(144);
                handler.sendEmptyMessageDelayed(144,
                        8000L);
                break;
            case R.id.notfull_himg:
                // 取消全屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handler.removeMessages(144);
                handler.sendEmptyMessageDelayed(144,
                        8000L);
                break;
            case R.id.sound_himg:
            case R.id.sound_img_hor:
            case R.id.sound_img_hor_checkVideo:
                if (allowFunction()) {
                    changeOneScreen();
                    Channel channel = channelList.get(lastClickIndex);
                    // Local sound can't be toggled while a voice call is running.
                    if (channel.isVoiceCalling()) {
                        ToastUtil.show(JVPlayActivity.this,
                                R.string.sound_forbidden);
                        return;
                    }
                    // sound() returns the new state. All three sound icons and the adapter are set
                    // from it so the toolbars agree.
                    boolean isOpen = sound(lastClickIndex);
                    if (isOpen) {
                        soundHImg
                                .setImageResource(R.drawable.selector_hor_mute_open);
                        soundHImg_hor
                                .setImageResource(R.drawable.selector_hor_mute_open);
                        soundVImg_checkVideo
                                .setImageResource(R.drawable.selector_hor_mute_open);

                        playFuncAdapter.setSoundOpen(true);
                        playFuncAdapter.notifyDataSetChanged();
                    } else {
                        soundHImg
                                .setImageResource(R.drawable.selector_hor_mute_nor);
                        soundHImg_hor
                                .setImageResource(R.drawable.selector_hor_mute_nor);
                        soundVImg_checkVideo
                                .setImageResource(R.drawable.selector_hor_mute_nor);

                        playFuncAdapter.setSoundOpen(false);
                        playFuncAdapter.notifyDataSetChanged();
                    }
                }

                break;
            case R.id.capture_himg:
                if (allowFunction()) {
                    changeOneScreen();
                    capture(lastClickIndex);
                }
                break;
            case R.id.record_himg:
                if (allowFunction()) {
                    changeOneScreen();
                    // record() returns whether recording is now on. Both function adapters are
                    // updated so either layout shows the same state.
                    boolean isRecord = record(lastClickIndex, true);
                    if (isRecord) {
                        recordHImg
                                .setImageResource(R.drawable.ic_recording_new);
                        playFuncAdapter.setRecordOpen(true);
                        playFuncAdapter.notifyDataSetChanged();

                        playFuncAdapterSW.setRecordOpen(true);
                        playFuncAdapterSW.notifyDataSetChanged();
                    } else {
                        recordHImg
                                .setImageResource(R.drawable.selector_hor_record);

                        playFuncAdapter.setRecordOpen(false);
                        playFuncAdapter.notifyDataSetChanged();

                        playFuncAdapterSW.setRecordOpen(false);
                        playFuncAdapterSW.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.call_himg:
                if (allowFunction()) {
                    // The talk button's visibility doubles as the call-open flag. If it is
                    // visible, a call is open and this tap closes it.
                    if (callMoveBtn.getVisibility() == View.VISIBLE) {
                        callMoveBtn.setVisibility(GridView.GONE);
                        callHImg.setImageResource(R.drawable.selector_hor_intercom);
                        closeCall();
                    } else {
                        callMoveBtn.setVisibility(View.VISIBLE);
                        callHImg.setImageResource(R.drawable.ic_call_new);
                        Channel channel = channelList.get(lastClickIndex);
                        // The label is chosen from the channel's flag before callMethod() runs,
                        // and callMethod() then sets single voice.
                        if (channel.isSingleVoice()) {
                            callMoveBtn.setText(R.string.press_to_talk);
                        } else {
                            callMoveBtn.setText(R.string.press_to_open);
                        }
                        callMethod();
                    }
                }
                break;
            case R.id.remote_himg:
                if (allowFunction()) {
                    changeOneScreen();
                    remotePlay();
                }
                break;
            case R.id.multiple_screen_img:  // 分屏
            case R.id.rl_multiple_screen_ver:
            case R.id.right_himg:
                if (streamPopupWindow != null) {
                    streamPopupWindow.dismiss();
                }
                if (lightPopupWindow != null) {
                    lightPopupWindow.dismiss();
                }
                // Tapping again while either grid shows only hides both.
                if ((multiScreenGridView.getVisibility() == GridView.VISIBLE)
                        || (multiScreenGridView2.getVisibility() == GridView.VISIBLE)) {
                    multiScreenGridView.setVisibility(GridView.GONE);
                    multiScreenGridView2.setVisibility(GridView.GONE);
                } else {
                    // The first grid is moved only in portrait with the light entry shown. It goes
                    // to x = mScreenWidth / 32 and y = anchor top - grid height - 1.8 × anchor
                    // height. For example, an anchor top of 1600, a 300-high grid and a 100-high
                    // anchor give y = 1600 - 300 - 180 = 1120. A 1080-wide screen gives x = 33 by
                    // integer division. The grid height used is its last laid-out height.
                    if (lightVerImg.getVisibility() == View.VISIBLE && (getResources()
                            .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                        int[] location = new int[2];
                        rl_changeScreen.getLocationOnScreen(location);
                        multiScreenGridView.setX(mScreenWidth / 32);
                        multiScreenGridView
                                .setY(location[1]
                                        - multiScreenGridView.getHeight()
                                        - rl_changeScreen.getHeight() * 18 / 10);
                    }
                    multiScreenGridView.setVisibility(GridView.VISIBLE);
                    multiScreenGridView2.setVisibility(GridView.VISIBLE);
                }
                multiScreenGridView.setNumColumns(1);
                multiScreenGridView2.setNumColumns(1);
                mutiScreenAdapter.notifyDataSetChanged();
                break;
            case R.id.ptz_himg:  // 云台
                if (allowFunction()) {
                    changeOneScreen();
                }
                break;
            case R.id.btn_next_for_checkview:
                // The next step is allowed only once isCallNewPic is set. Otherwise the user is
                // asked to wait.
                if (isCallNewPic){
                    // The two exits differ only in backFunc, which must be set before backMethod()
                    // runs.
                    backFunc = false;
                    backMethod();
                } else{
                    ToastUtil.show(JVPlayActivity.this, R.string.waiting);
                }
                break;
            case R.id.left_btn:
                backFunc = true;
                backMethod();
                break;
            default:
                break;
        }
    }

    /**
     * Collapses to one window only when more than one is showing, so repeated calls don't re-run
     * changeWindow(1).
     */
    private void changeOneScreen() {
        if (1 != CURRENT_SCREEN_COUNT) {
            changeWindow(1);
        }
    }

    /**
     * Builds the light popup at a quarter of the screen in each direction. Picking an entry sends
     * a light level for the channel at lastClickIndex.
     */
    protected void initLightPopuptWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_light,
                null);
        // Alpha runs 0 to 255, so 100 leaves the background about 39% opaque.
        view.getBackground().setAlpha(100);
        lightLV = (ListView) view.findViewById(R.id.light_listview);

        lightAdapter = new StreamAdapter(JVPlayActivity.this);
        lightAdapter.setData(
                getResources().getStringArray(R.array.array_light), null);
        lightLV.setAdapter(lightAdapter);
        lightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {
                lightAdapter.setSelectedIndex(index);
                // List positions start at 0 but the light value sent starts at 1. The first entry
                // sends 1.
                PlayUtil.changeLight(lastClickIndex, index + 1);
                lightPopupWindow.dismiss();
            }
        });
        lightPopupWindow = new PopupWindow(view, mScreenWidth / 4,
                mScreenHeight / 4, true);
        lightPopupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup's own handling, so nothing is
        // consumed here.
        lightPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable lets this focusable popup dismiss on outside taps and Back on
        // older platform versions.
        lightPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));
    }

    protected void initStreamPopuptWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_stream,
                null);
        view.getBackground().setAlpha(100);
        streamLV = (ListView) view.findViewById(R.id.stream_listview);
        streamAdapter = new StreamAdapter(JVPlayActivity.this);
        streamAdapter.setData(getResources().getStringArray(R.array.array_stream), null);
        streamLV.setAdapter(streamAdapter);
        streamLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                streamAdapter.setSelectedIndex(index);
                // Stream values are 1-based, so the first list entry sends 1.
                changeStream(index + 1);
                streamPopupWindow.dismiss();
            }
        });

        streamPopupWindow = new PopupWindow(view, mScreenWidth / 4, mScreenHeight / 4, true);
        streamPopupWindow.setTouchable(true);
        streamPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        streamPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));
    }

    /**
     * Variant for device types 5 and 1. It uses the same list but is only a sixth of the screen
     * high. Picking an entry doesn't move the adapter's selection.
     */
    protected void initStreamPopuptWindow_NVR_DVR() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_stream,
                null);
        view.getBackground().setAlpha(100);
        streamLV = (ListView) view.findViewById(R.id.stream_listview);

        streamAdapter = new StreamAdapter(JVPlayActivity.this);
        streamAdapter.setData(getResources().getStringArray(R.array.array_stream), null);
        streamLV.setAdapter(streamAdapter);
        streamLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                changeStream(index + 1);
                streamPopupWindow.dismiss();
            }
        });
        streamPopupWindow = new PopupWindow(view, mScreenWidth / 4, mScreenHeight / 6, true);
        streamPopupWindow.setTouchable(true);
        streamPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        streamPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));
    }

    /**
     * 弹出设备码流popupwindow
     */
    public void popStreamWindow() {
        if (allowFunction()) {
            if (streamPopupWindow != null) {
                if (streamPopupWindow.isShowing()) {
                    streamPopupWindow.dismiss();
                } else {
                    // For device types 5 and 1, the popup and adapter are rebuilt on every open.
                    // This replaces any window built by initStreamPopuptWindow(), while other
                    // types reuse the existing one.
                    if (5 == channelList.get(lastClickIndex).getParent()
                            .getDeviceType()
                            || 1 == channelList.get(lastClickIndex).getParent()
                            .getDeviceType()) {
                        initStreamPopuptWindow_NVR_DVR();
                        streamAdapter.setFlag_NVR_DVR(true);
                        streamAdapter.notifyDataSetChanged();
                    }
                    // Each placement subtracts the popup height from the anchor's top, so the
                    // popup's bottom edge sits on the anchor. PopupWindow.getHeight() is the
                    // height given to the constructor. On a 1920-high screen the standard list is
                    // 480 high, so an anchor at y = 1500 puts the popup top at 1020.
                    int[] location = new int[2];
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (playFlag == 3) {
                            rl_changeStream_checkvideo.getLocationOnScreen(location);
                            streamPopupWindow.showAtLocation(rl_changeStream_checkvideo,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 12,
                                    location[1] - streamPopupWindow.getHeight());
                        } else {
                            rl_changeStream.getLocationOnScreen(location);
                            // The horizontal nudge depends on whether the light entry is shown
                            // beside the anchor. With it shown, the popup moves left by width/40;
                            // without it, right by width/256. On a 1080-wide screen that is 27 or
                            // 4 pixels.
                            if (isSupportLight) {
                                streamPopupWindow.showAtLocation(rl_changeStream,
                                        Gravity.NO_GRAVITY,
                                        location[0] - mScreenWidth / 40,
                                        location[1] - streamPopupWindow.getHeight());
                            } else {
                                streamPopupWindow.showAtLocation(rl_changeStream,
                                        Gravity.NO_GRAVITY,
                                        location[0] + mScreenWidth / 256,
                                        location[1] - streamPopupWindow.getHeight());
                            }
                        }
                    } else {
                        // In landscape the popup anchors on changeStreamHImg, moves left by
                        // width/20 and is lifted a further width/30.
                        changeStreamHImg.getLocationOnScreen(location);
                        streamPopupWindow.showAtLocation(changeStreamHImg,
                                Gravity.NO_GRAVITY,
                                location[0] - mScreenWidth / 20,
                                location[1] - streamPopupWindow.getHeight() - mScreenWidth / 30);
                    }
                }
            } else {
                if (5 == channelList.get(lastClickIndex).getParent()
                        .getDeviceType()
                        || 1 == channelList.get(lastClickIndex).getParent()
                        .getDeviceType()) {
                    initStreamPopuptWindow_NVR_DVR();
                    streamAdapter.setFlag_NVR_DVR(true);
                    streamAdapter.notifyDataSetChanged();
                } else {
                    initStreamPopuptWindow();
                }
                int[] location = new int[2];
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // On first creation in check-video mode the popup anchors on
                    // tv_stream_tv_checkvideo. A reopened window anchors on
                    // rl_changeStream_checkvideo instead.
                    if (playFlag == 3) {
                        tv_stream_tv_checkvideo.getLocationOnScreen(location);
                        if (isSupportLight) {
                            streamPopupWindow.showAtLocation(tv_stream_tv_checkvideo,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 40,
                                    location[1] - streamPopupWindow.getHeight());
                        } else {
                            streamPopupWindow.showAtLocation(tv_stream_tv_checkvideo,
                                    Gravity.NO_GRAVITY,
                                    location[0] + mScreenWidth / 256,
                                    location[1] - streamPopupWindow.getHeight());
                        }
                    } else {
                        rl_changeStream.getLocationOnScreen(location);
                        if (isSupportLight) {
                            streamPopupWindow.showAtLocation(rl_changeStream,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 40,
                                    location[1] - streamPopupWindow.getHeight());
                        } else {
                            streamPopupWindow.showAtLocation(rl_changeStream,
                                    Gravity.NO_GRAVITY,
                                    location[0] + mScreenWidth / 256,
                                    location[1] - streamPopupWindow.getHeight());
                        }
                    }
                } else {
                    changeStreamHImg.getLocationOnScreen(location);
                    streamPopupWindow.showAtLocation(changeStreamHImg,
                            Gravity.NO_GRAVITY,
                            location[0] - mScreenWidth / 20,
                            location[1] - streamPopupWindow.getHeight() - mScreenWidth / 30);
                }
            }
        }
    }

    private View view_gap;

    /**
     * 判断是否显示灯光圈
     */
    private void showLightMode(boolean isOwn) {
        if (isOwn) {
            lightHImg.setVisibility(View.VISIBLE);
            lightVImg_checkVideo.setVisibility(View.VISIBLE);
            lightVerImg.setVisibility(View.VISIBLE);
            view_gap.setVisibility(View.VISIBLE);
        } else {
            lightHImg.setVisibility(View.GONE);
            lightVImg_checkVideo.setVisibility(View.GONE);
            lightVerImg.setVisibility(View.GONE);
            view_gap.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出灯光popupwindow
     */
    public void popLightWindow() {
        // Same toggle as popStreamWindow: an open popup is dismissed and a closed one is shown.
        // The window is built only on first use.
        if (allowFunction()) {
            if (lightPopupWindow != null) {
                if (lightPopupWindow.isShowing()) {
                    lightPopupWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (playFlag == 3) {
                            lightVImg_checkVideo.getLocationOnScreen(location);
                            // In check-video mode the popup is lifted an extra 3/10 of the bottom
                            // bar's height, e.g. 48 pixels for a 160-pixel bar.
                            lightPopupWindow.showAtLocation(lightVImg_checkVideo,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 10,
                                    location[1] - lightPopupWindow.getHeight() - rl_bottomCheckvideo.getHeight() * 3 / 10);
                        } else {
                            lightVerImg.getLocationOnScreen(location);
                            lightPopupWindow.showAtLocation(lightVerImg,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 40,
                                    location[1] - lightPopupWindow.getHeight());
                        }
                    } else {
                        lightHImg.getLocationOnScreen(location);
                        lightPopupWindow.showAtLocation(lightHImg,
                                Gravity.NO_GRAVITY,
                                location[0] - mScreenWidth / 11,
                                location[1] - lightPopupWindow.getHeight() - mScreenWidth / 30);
                    }
                }
            } else {
                initLightPopuptWindow();
                int[] location = new int[2];
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (playFlag == 3) {
                        lightVImg_checkVideo.getLocationOnScreen(location);
                        lightPopupWindow.showAtLocation(lightVImg_checkVideo,
                                Gravity.NO_GRAVITY,
                                location[0] - mScreenWidth / 10,
                                location[1] - lightPopupWindow.getHeight() - rl_bottomCheckvideo.getHeight() * 3 / 10);
                    } else {
                        lightVerImg.getLocationOnScreen(location);
                        lightPopupWindow.showAtLocation(lightVerImg,
                                Gravity.NO_GRAVITY,
                                location[0] - mScreenWidth / 40,
                                location[1] - lightPopupWindow.getHeight());
                    }
                } else {
                    lightHImg.getLocationOnScreen(location);
                    lightPopupWindow.showAtLocation(lightHImg,
                            Gravity.NO_GRAVITY,
                            location[0] - mScreenWidth / 15,
                            location[1] - lightPopupWindow.getHeight() - mScreenWidth / 30);
                }
            }
        }
    }

    /**
     * 所选功能是否允许
     *
     * @return 是否允许
     */
    private boolean allowFunction() {
        // Functions need the channel's isIFRAMEOK flag. Otherwise the user is told to wait for the
        // connection and false is returned. An out-of-range lastClickIndex throws
        // IndexOutOfBoundsException.
        boolean allowable = false;
        Channel channel = channelList.get(lastClickIndex);
        if (channel.isIFRAMEOK()) {
            allowable = true;
        } else {
            ToastUtil.show(JVPlayActivity.this, R.string.wait_connect);
            allowable = false;
        }
        return allowable;
    }

    /**
     * 所选功能是否允许
     *
     * @param changToOneScreen 是否切换为单屏
     * @return 是否允许
     */
    public boolean allowThisFuc(boolean changToOneScreen) {
        // This runs only when more than one window shows and the caller asks for one screen.
        // Channels on the page more than one index away from lastClickIndex are queued in
        // disconnectChannelList. The direct neighbours are paused and the selected channel keeps
        // running. With lastClickIndex 5 on a page of 2 to 9, 4 and 6 are paused and 2, 3, 7, 8
        // and 9 are queued. The list is neither cleared nor checked for duplicates here.
        if ((1 != CURRENT_SCREEN_COUNT)
                && changToOneScreen) {
            int count = currentPageChannelList.size();
            Channel channel = null;
            for (int i = 0; i < count; i++) {
                channel = currentPageChannelList.get(i);
                if (((lastClickIndex - 1) > channel
                        .getIndex() || (lastClickIndex + 1) < channel
                        .getIndex())) {
                    disconnectChannelList.add(channel);
                } else {
                    if (lastClickIndex != channel.getIndex()) {
                        pauseChannel_backup(channel);
                    }
                }
            }
            changeWindow(1);
        }
        // Unlike allowFunction(), this test needs only isConnected().
        boolean allowable = false;
        Channel channel = channelList.get(lastClickIndex);
        if (channel.isConnected()) {
            allowable = true;
        } else {
            ToastUtil.show(JVPlayActivity.this, R.string.wait_connect);
            allowable = false;
        }
        return allowable;
    }

    /**
     * 开始语音对讲
     */
    public void callMethod() {
        Channel channel = channelList.get(lastClickIndex);
        if (channel.isSupportVoice()) {
            // Local sound is closed before the call starts.
            closeSound();
            createDialog(R.string.waiting, false);
            // The flag is set just above, so singleCall() is the branch taken here.
            channelList.get(lastClickIndex).setSingleVoice(true);
            if (channelList.get(lastClickIndex).isSingleVoice()) {
                singleCall();
            } else {
                doubleCall();
            }
            // Message 98 is posted 15 seconds later. Nothing here removes an earlier copy.
            handler.sendMessageDelayed(handler.obtainMessage(98), 15 * 1000);
        } else {
            ToastUtil.show(JVPlayActivity.this,
                    R.string.device_not_support_this_func);
        }
    }

    /**
     * Single-voice talk starts the call with false and also starts audio monitoring on the same
     * channel.
     */
    public void singleCall() {
        channelList.get(lastClickIndex).setSingleVoice(true);

        PlayUtil.startVoiceCall(lastClickIndex, false);
        PlayUtil.startAudioMonitor(lastClickIndex);
    }

    /**
     * Two-way talk starts the call with true and doesn't start audio monitoring.
     */
    public void doubleCall() {
        // 开启对讲
        channelList.get(lastClickIndex).setSingleVoice(false);
        PlayUtil.startVoiceCall(lastClickIndex, true);
    }

    boolean backFunc;

}
