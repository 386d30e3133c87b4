package com.dratelor.play;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dratelor.Jni;
import com.dratelor.bean.Channel;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class JVPlayActivity extends PlayActivity implements
        PlayWindowManager.OnUiListener,
        ViewPager.OnPageChangeListener{
    /**
     * This field is static, so it is shared by every instance of the activity.
     */
    private static int CURRENT_SCREEN_COUNT = 1;
    private RelativeLayout playVerRL, playHorRL;
    private PlayWindowManager manager;
    private ArrayList<Channel> channelList;
    private MutiScreenAdapter mutiScreenAdapter;
    private ArrayList<Channel> currentPageChannelList;
    private ArrayList<Channel> disconnectChannelList;
    private int currentPageIndex;
    private int lastClickIndex;
    private long lastClickTime;
    private boolean isDoubleClickCheck, isBlockUi,
            isDoubleClickCheck_, isScrollClickCheck, isQuit;
    private Timer doubleClickTimer;
    private Button callMoveBtn;

    private void setSelectedItem() {
        int selectItem = -1;
        // Counts 4, 9 and 16 map to adapter items 0 to 2; any other count, including 1, gives -1.
        switch (CURRENT_SCREEN_COUNT) {
            case 4:
                selectItem = 0;
                break;
            case 9:
                selectItem = 1;
                break;
            case 16:
                selectItem = 2;
                break;
        }
        mutiScreenAdapter.setSelectedIndex(selectItem);
        mutiScreenAdapter
                .notifyDataSetChanged();
    }


    boolean backFunc = false;

    @Override
    public void onBackPressed() {
        backFunc = true;
        backMethod();
    }

    @Override
    protected void freeMe() {
        // isQuit is set before destroying the manager so that onNotify stops posting callbacks to
        // the handler.
        isQuit = true;
        manager.destroy();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeOrientation();
    }

    @Override
    protected void onPause() {
        stopAllFunc();
        callMoveBtn.setVisibility(View.GONE);
        manager.pauseAll();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The earlier pending message 64 is removed first, so only one delayed message is pending
        // after repeated resumes.
        isBlockUi = true;
        handler.removeMessages(64);
        handler.sendMessageDelayed(handler.obtainMessage(
                64, currentPageIndex,
                lastClickIndex), 300);

        handler.sendEmptyMessage(67);
        manager.resumeAll();
        super.onResume();
    }

    @Override
    public void onClick(Channel channel, boolean clickFlag, int viewId) {
        playImageClickEvent(channel, clickFlag);
    }

    /**
     * 单击播放图像，双击切换为单屏
     *
     * @param channel 被点击的通道
     * @param clickFlag 是否由图像视图触发
     */
    private void playImageClickEvent(Channel channel, boolean clickFlag) {
        mutiScreenAdapter.getSelectedScreen();
        MyLog.i("CS_PLAY", ">>> click: " + channel.getIndex() + ", isBlocked: " + isBlockUi);
        // Clicks do not connect or resume anything while isBlockUi is set.
        if (!isBlockUi && clickFlag) {
            if (!channel.isConnected() && !channel.isConnecting()) {
                if (!connect(channel, true)) {
                    MyLog.e("CS_PLAY", "connect failed: " + channel);
                }
            } else {
                if (channel.isConnecting()) {
                    handler.sendMessage(handler.obtainMessage(
                            66, channel.getIndex(), 1));
                } else if (!channel.isPaused()) {
                    handler.sendMessage(handler.obtainMessage(
                            66, channel.getIndex(), 3));
                } else if (!resumeChannel(channel)) {
                    showTextToast("resume failed:isConnecting=" +
                            channel.isConnecting() + ";isConnected=" + channel.isConnected()
                            + ";isPaused=" + channel.isPaused() + ";" + channel.toString());
                    channel.setConnected(false);
                    MyLog.e("CS_PLAY", "resume failed: " + channel);
                }
            }
        }

        // A second click on the same window while the 500ms timer is pending counts as a double
        // click. The clicked channel keeps playing, its index neighbours are paused, and all other
        // channels on the page are queued for disconnect before switching to one screen.
        if (!isBlockUi && isDoubleClickCheck
                && lastClickIndex == channel.getIndex()) {
            // 双击切换回单屏
            if (CURRENT_SCREEN_COUNT != 1) {
                Channel tempChannel;
                int chIndex;
                int channelCount = currentPageChannelList.size();
                for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
                    tempChannel = currentPageChannelList.get(channelIndex);
                    if ((lastClickIndex - 1 <= tempChannel.getIndex())
                            && (lastClickIndex + 1 >= tempChannel.getIndex())) {
                        chIndex = tempChannel.getIndex();
                        // 点击中心的chanel保持播放，暂停相邻监控
                        if (lastClickIndex != chIndex) {
                            pauseChannel_(tempChannel);
                        }
                    } else {
                        // 断开其它监控
                        disconnectChannelList.add(tempChannel);
                    }
                }
                changeWindow(1);
            }
        } else {
            hidePopWindow();
            if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
                if (playHorRL.getVisibility() == View.VISIBLE) {
                    playHorRL.setVisibility(View.GONE);
                } else {
                    playHorRL.setVisibility(View.VISIBLE);
                }
            } else {
                if (playVerRL.getVisibility() == View.VISIBLE) {
                    playVerRL.setVisibility(View.GONE);
                } else {
                    playVerRL.setVisibility(View.VISIBLE);
                }
            }
            changeBorder(channel.getIndex());
            setDevNumTVInfo(lastClickIndex);

            if (!isBlockUi) {
                // 开启双击检测
                isDoubleClickCheck = true;
                // Only one timer may be pending, so the previous one is cancelled before a new one
                // starts.
                if (doubleClickTimer != null) {
                    doubleClickTimer.cancel();
                }
                doubleClickTimer = new Timer();
                doubleClickTimer.schedule(new DoubleClickChecker(),
                        500L);
            }
        }
    }

    /**
     * The name lookup runs off the calling thread. The result comes back as message 88, with arg1
     * 1 for a direct connect and 0 otherwise.
     */
    private void resolveIp(final Channel channel, final boolean isDirectly) {
        Thread resolveThread = new Thread() {
            @Override
            public void run() {
                super.run();
                channel.getParent().setIp(ConfigUtil.getIpAddress(channel.getParent().getDoMain()));
                int directFlag = isDirectly ? 1 : 0;
                handler.sendMessage(handler.obtainMessage(88, directFlag, 0, channel));
            }
        };
        resolveThread.start();
    }

    @Override
    public void onLongClick(Channel mChannelBean) {
    }

    /**
     * This resets the viewport to fill the view from the origin and stores it, so later gestures
     * start from fit size.
     */
    private void tensileView(Channel channel, View view) {
        channel.setLastPortLeft(0);
        channel.setLastPortBottom(0);
        channel.setLastPortWidth(view.getWidth());
        channel.setLastPortHeight(view.getHeight());
        Jni.setViewPort(channel.getIndex(), 0, 0, view.getWidth(), view.getHeight());
    }

    /**
     * 手势：1-4 滑动平移，5-6 缩放
     */
    private void gestureOnView(View v, Channel channel, int gesture,
                               int distance, Point vector, Point middle) {
        int vdWidth = v.getWidth();
        int vdHeight = v.getHeight();
        int oldLeft = channel.getLastPortLeft();
        int oldBottom = channel.getLastPortBottom();
        int oldWidth = channel.getLastPortWidth();
        int oldHeight = channel.getLastPortHeight();
        boolean viewFlag = false;

        switch (gesture) {
            case 1:
            case 2:
            case 3:
            case 4:
                // 滑动
                viewFlag = true;
                oldLeft += vector.x;
                oldBottom += vector.y;
                break;
            case 5:
            case 6:
                // 缩放
                if (oldWidth > vdWidth || distance > 0) {
                    float fX = ((float) vector.x / vdWidth);
                    float fY = ((float) vector.y / vdHeight);

                    // Zooming in takes the larger of the two ratios and zooming out takes the
                    // smaller, so f is at least 1 when growing and at most 1 when shrinking.
                    float f = fY;
                    if (distance > 0) {
                        if (fX > fY) {
                            f = fX;
                        }
                    } else {
                        if (fX < fY) {
                            f = fX;
                        }
                    }
                    // The touched point stays fixed while zooming: with view width 1000, vector.x
                    // 100, oldLeft 0, width 1000 and middle.x 500, f is 1.1, so xVi 500 gives
                    // newLeft -50 and newWidth 1100. The y axis is flipped because the viewport is
                    // measured from the bottom.
                    int xVi = middle.x - oldLeft;
                    int yVi = vdHeight - middle.y - oldBottom;

                    f += 1;
                    int newLeft = middle.x - (int) (xVi * f);
                    int newBottom = vdHeight - middle.y - (int) (yVi * f);
                    int newWidth = (int) (oldWidth * f);
                    int newHeight = (int) (oldHeight * f);

                    // If either side would end up no larger than the view, the viewport snaps back
                    // to exactly fill it.
                    if (newWidth <= vdWidth || newHeight < vdHeight) {
                        oldLeft = 0;
                        oldBottom = 0;
                        oldWidth = vdWidth;
                        oldHeight = vdHeight;
                    } else {
                        // 限制最大尺寸为4000
                        if (newWidth > 4000 || newHeight > 4000) {
                            // The cap is applied to the last stored size, not the overshooting
                            // one: from 2000x1000, f becomes 2 and the result is 4000x2000. f is
                            // then relative to the old size, which is what xVi and yVi need.
                            newWidth = channel.getLastPortWidth();
                            newHeight = channel.getLastPortHeight();
                            if (newWidth > newHeight) {
                                f = 4000f / newWidth;
                                newWidth = 4000;
                                newHeight = (int) (newHeight * f);
                            } else {
                                f = 4000f / newHeight;
                                newWidth = (int) (newWidth * f);
                                newHeight = 4000;
                            }
                            newLeft = middle.x - (int) (xVi * f);
                            newBottom = vdHeight - middle.y
                                    - (int) (yVi * f);
                        }
                        oldWidth = newWidth;
                        oldHeight = newHeight;
                        oldLeft = newLeft;
                        oldBottom = newBottom;
                    }
                    viewFlag = true;
                }
                break;
            default:
                break;
        }
        // keep the image covering the view so no black area shows on the right or bottom
        if (viewFlag) {
            // After this, left lies between vdWidth - oldWidth and 0, and bottom lies in the
            // matching range.
            if (oldLeft + oldWidth < vdWidth) {
                oldLeft = vdWidth - oldWidth;
            } else if (oldLeft > 0) {
                oldLeft = 0;
            }

            if (oldBottom + oldHeight < vdHeight) {
                oldBottom = vdHeight - oldHeight;
            } else if (oldBottom > 0) {
                oldBottom = 0;
            }

            channel.setLastPortLeft(oldLeft);
            channel.setLastPortBottom(oldBottom);
            channel.setLastPortWidth(oldWidth);
            channel.setLastPortHeight(oldHeight);
            Jni.setViewPort(channel.getIndex(), oldLeft,
                    oldBottom, oldWidth, oldHeight);
        }
    }

    /**
     * This sends a press and then a release 200ms later, and it blocks the calling thread for that
     * time. If the sleep is interrupted, the release is still sent.
     */
    public void sendCmd(int cmd, int speed) {
        PlayUtil.sendCtrlCMDLongPush(lastClickIndex, cmd, true, speed);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        PlayUtil.sendCtrlCMDLongPush(lastClickIndex, cmd, false, speed);
    }

    @Override
    public void onNotify(int what, int extra1, int extra2, Object extra3) {
        // Notifications that arrive after freeMe are dropped.
        if (!isQuit) {
            handler.sendMessage(handler.obtainMessage(what, extra1, extra2,
                    extra3));
        }
    }

    @Override
    public void onGesture(int index, int gesture, int distance, Point vector, Point middle) {
        Channel channel = channelList.get(lastClickIndex);
        if (channel == null || !channel.isConnected() || channel.isConnecting()) {
            return;
        }

        View v;
        boolean originSize = false;
        // When the stored port width equals the surface width, the image is at fit size, so a
        // swipe has nothing to pan.
        if (channel.getLastPortWidth() == channel.getSurfaceView().getWidth()) {
            originSize = true;
        }
        switch (gesture) {
            case 1:
            case 2:
            case 3:
            case 4:
                // 滑动：原始尺寸横屏时转为云台控制，否则平移画面
                if (!MySharedPreference.getBoolean("PlayVer2Hor", false)) {
                    isScrollClickCheck = true;
                    if (originSize) {
                        if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
                            sendPtzCmdByDirection(gesture);
                        }
                    } else {
                        v = manager.getView(index);
                        gestureOnView(v, channelList.get(index), gesture,
                                distance, vector, middle);
                    }
                }
                // Resetting here means a swipe or pinch followed by a tap is never taken as a
                // double tap.
                lastClickTime = 0;
                break;
            case 5:
            case 6:
                // 缩放
                if (!MySharedPreference.getBoolean("PlayVer2Hor", false)) {
                    isScrollClickCheck = true;
                    v = manager.getView(index);
                    gestureOnView(v, channelList.get(index), gesture,
                            distance, vector, middle);
                }
                lastClickTime = 0;
                break;

            case 7:
                // 点击，350ms内再次点击视为双击
                if (CURRENT_SCREEN_COUNT != 1) {
                    return;
                }
                // The first tap posts message 89 to run after 350ms. A second tap inside that
                // window only marks isDoubleClickCheck_ and resets the timer state.
                if (0 == lastClickTime) {
                    isDoubleClickCheck_ = false;
                    lastClickTime = System.currentTimeMillis();
                    handler.sendMessageDelayed(handler.obtainMessage(
                            89, middle.x,
                            middle.y, channel), 350);
                } else {
                    if ((int) (System.currentTimeMillis() - lastClickTime) < 350) {

                        isDoubleClickCheck_ = true;
                    }
                    lastClickTime = 0;
                }
                break;
        }
    }

    /**
     * 双击定时器
     */
    private class DoubleClickChecker extends TimerTask {
        @Override
        public void run() {
            cancel();
            isDoubleClickCheck = false;
        }
    }
}
