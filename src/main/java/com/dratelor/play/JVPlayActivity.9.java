package com.dratelor.play;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.devsettings.JVDevSettingsMainActivity;
import com.dratelor.devsettings.JVDevSettingsSystemPwdActivity;
import com.dratelor.utils.BitmapCache;
import com.dratelor.utils.MobileUtil;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * This is the playback screen for device channels. lastClickIndex selects the channel in
 * channelList that all stream, audio, record and settings actions apply to.
 */
public class JVPlayActivity extends PlayActivity implements
        PlayWindowManager.OnUiListener, ViewPager.OnPageChangeListener {
    private RelativeLayout playVerRL, playHorRL;
    private TextView changeStreamHImg;
    private TextView streamChangingTV, tv_changeStream, tv_stream_tv_checkvideo;
    protected RelativeLayout horPlayHelp;
    private GridView multiScreenGridView, multiScreenGridView2;
    protected StreamAdapter streamAdapter;
    private PopupWindow streamPopupWindow, lightPopupWindow;
    private ImageView soundHImg, recordHImg;

    private ArrayList<Channel> channelList;
    private PlayFuncAdapter playFuncAdapter;
    private PlayFuncAdapterSW playFuncAdapterSW;
    private String devJsonString;
    private int deviceIndex;
    private int lastClickIndex;
    private int flag;
    private int playFlag;
    /**
     * This is static, so the screen count is shared by every instance of this activity.
     */
    private static int CURRENT_SCREEN_COUNT = 1;
    private ArrayList<Channel> currentPageChannelList;
    private ArrayList<Channel> connectChannelList;
    private ArrayList<Channel> disconnectChannelList;
    private int changingIndex;
    private boolean changingStream;//是否正在切换码流


    public void changeStream(int changeIndex) {
        int lastClickIndex = this.lastClickIndex;
        // changeIndex is 1-based. For device types 1 and 5 it is lowered by one before being sent.
        // For example, changeIndex 3 on type 1 sends 2 and shows array_stream_nvr_dvr[1], while
        // changeIndex 2 on other types sends 2 and shows array_stream[1]. Picking the current
        // index does nothing and leaves changingStream unchanged.
        int currentQuality = channelList.get(lastClickIndex).getStreamIndex();
        if (changeIndex == currentQuality) {
            // 相同，不用切换
        } else {
            changingIndex = changeIndex;
            boolean isFixedStream = false;
            isFixedStream = channelList.get(lastClickIndex).isMobileQuality();
            // The target and busy flag are set before the request goes out, so they are already in
            // place when the switch result comes back.
            changingStream = true;
            boolean isOld = channelList.get(lastClickIndex).getParent()
                    .isOldDevice();
            if ((channelList.get(lastClickIndex).getParent().getDeviceType() == 1)
                    || (channelList.get(lastClickIndex).getParent()
                    .getDeviceType() == 5)) {// nvr和dvr的码流序号减一
                changeStreamTextColor(true, changeIndex - 1, true, false);
                PlayUtil.changeStream(lastClickIndex, changeIndex - 1,
                        isFixedStream, isOld);
            } else {
                changeStreamTextColor(true, changeIndex, false, false);
                PlayUtil.changeStream(lastClickIndex, changeIndex,
                        isFixedStream, isOld);
            }
        }
    }

    /**
     * mobileQuality is 1-based here and indexes the name array at mobileQuality - 1, so 0 throws.
     * Both play layouts are hidden while the prompt is shown.
     */
    public void changeStreamTextColor(boolean isStartChange, int mobileQuality,
                                      boolean isNvrOrDvr, boolean isFromCallBack) {//显示码流切换提示，码流名称着色
        playHorRL.setVisibility(View.GONE);
        playVerRL.setVisibility(View.GONE);
        String origin;
        String flow = "";
        if (isNvrOrDvr) {
            flow = (getResources().getStringArray(R.array.array_stream_nvr_dvr))[mobileQuality - 1];

        } else {
            flow = (getResources().getStringArray(R.array.array_stream))[mobileQuality - 1];
        }
        if (isStartChange) {
            origin = getResources().getString(R.string.changestream_start1)
                    + flow
                    + getResources().getString(R.string.changestream_start2);
        } else {
            origin = getResources().getString(R.string.changestream_end1)
                    + flow
                    + getResources().getString(R.string.changestream_end2);
        }
        // The color span covers the first occurrence of the stream name in the assembled message.
        int start = origin.indexOf(flow);
        int end = start + flow.length();
        SpannableStringBuilder style = new SpannableStringBuilder(origin);
        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.main1)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        streamChangingTV.setText(style);
        streamChangingTV.setVisibility(View.VISIBLE);

    }

    /**
     * Playback opens only for a connected channel. Recording, listening and talk are stopped
     * first.
     */
    public void remotePlay() {
        int lastClickIndex = this.lastClickIndex;
        Channel currentChannel = channelList.get(lastClickIndex);
        if (currentChannel != null && currentChannel.isConnected()) {
            stopAllFunc();
            Intent i = new Intent();
            i.setClass(JVPlayActivity.this, JVRemotePlayBackActivity.class);
            i.putExtra("connectIndex", currentChannel.getIndex());
            i.putExtra("ChannelOfChannel", currentChannel.getChannel());
            i.putExtra("DeviceType", currentChannel.getParent().getDeviceType());
            i.putExtra("isJFH", currentChannel.getParent().isJFH());
            startActivityForResult(i, 1001);
        }
    }

    private void closeCall() {
        int lastClickIndex = this.lastClickIndex;
        // Both are stopped unconditionally, whether or not a call is active.
        PlayUtil.stopVoiceCall(lastClickIndex);
        PlayUtil.stopAudioMonitor(lastClickIndex);
    }

    private void closeSound() {
        int lastClickIndex = this.lastClickIndex;
        // The UI is only touched if audio was actually playing.
        if (PlayUtil.isPlayAudio(lastClickIndex)) {
            PlayUtil.stopAudioMonitor(lastClickIndex);
            soundHImg.setImageResource(R.drawable.selector_hor_mute_open);
            playFuncAdapter.setSoundOpen(false);
            playFuncAdapter.notifyDataSetChanged();
        }

    }

    private void closeRecord() {
        if (recording) {
            int lastClickIndex = this.lastClickIndex;
            // The second argument is true here to stop the running recording. Both function
            // adapters are reset so that the portrait and landscape menus agree.
            record(lastClickIndex, true);
            recordHImg.setImageResource(R.drawable.selector_hor_record);
            playFuncAdapter.setRecordOpen(false);
            playFuncAdapter.notifyDataSetChanged();
            playFuncAdapterSW.setRecordOpen(false);
            playFuncAdapterSW.notifyDataSetChanged();
        }

    }

    /**
     * 关闭正在进行的录像、监听和对讲
     */
    public void stopAllFunc() {
        closeRecord();
        closeSound();
        closeCall();
        if (playFlag == 3) {
            showFuncLayout(false, 4);//设置显示或隐藏布局
        } else {
            showFuncLayout(true, 0);//设置显示或隐藏布局
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1001:
                        // Request 1001 is shared by remote playback and both settings screens. Any
                        // OK result marks the selected channel fully disconnected and calls
                        // backMethod().
                        channelList.get(lastClickIndex).setConnected(false);
                        channelList.get(lastClickIndex).setConnecting(false);
                        channelList.get(lastClickIndex).setIFRAMEOK(false);
                        channelList.get(lastClickIndex).setOFrameOK(false);
                        backMethod();
                        MyLog.e("JVPlayActivity", "errorCode = " + data.getIntExtra("errorCode", 0));
                        // super is called here and then the method returns, so it runs only once
                        // for this case.
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void runDevSet() {
        // Settings open only when allowFunction() passes, the channel counts as home use and
        // stream data has arrived. Each failure shows its own toast, apart from allowFunction.
        if (allowFunction()) {
            if (!checkHomeUse()) {
                ToastUtil.show(this, R.string.device_not_support_this_func);
            } else {
                int lastClickIndex = this.lastClickIndex;
                String streamData = channelList.get(lastClickIndex)
                        .getStreamData();

                MyLog.e("JVPlayActivity", "onItemClick: streamData = " + streamData);

                if (TextUtils.isEmpty(streamData)) {
                    ToastUtil.show(JVPlayActivity.this,
                            getString(R.string.devset_main_refused));
                } else {
                    stopAllFunc();
                    // The device index is looked up from the full number at click time. It does
                    // not come from the deviceIndex field.
                    int deviceIndex1 = DeviceUtil
                            .getIndexByDevFullNo(channelList.get(lastClickIndex)
                                    .getParent().getFullNo());
                    Intent i = new Intent();
                    i.setClass(JVPlayActivity.this,
                            JVDevSettingsMainActivity.class);
                    i.putExtra("connectIndex", channelList.get(lastClickIndex)
                            .getIndex());
                    i.putExtra("deviceIndex", deviceIndex1);
                    i.putExtra("streamData", streamData);
                    i.putExtra("devFullNo", channelList.get(lastClickIndex).getParent().getFullNo());
                    i.putExtra("type", channelList.get(lastClickIndex).getParent().getType());
                    i.putExtra("device_type", channelList.get(lastClickIndex).getParent().getDeviceType());
                    i.putExtra("product", channelList.get(lastClickIndex).getParent().getProduct());
                    i.putExtra("softVersion", channelList.get(lastClickIndex).getParent().getSoftVer());
                    i.putExtra("cloudVersion", channelList.get(lastClickIndex).getParent().getCloudVer());
                    i.putExtra("isHomeUse", checkHomeUse());
                    i.putExtra("isMixed", checkMixed());
                    i.putExtra("PlayFlag", playFlag);
                    i.putExtra("PLAY_AP", devJsonString);
                    MyLog.e("JVPlayActivity",
                            "type = "
                                    + channelList.get(lastClickIndex).getParent().getType()
                                    + " product = "
                                    + channelList.get(lastClickIndex).getParent().getProduct());
                    startActivityForResult(i, 1001);
                }


            }

        }

    }

    /**
     * Unlike runDevSet, this opens without checking home use or stream data. streamData is only
     * logged, and the deviceIndex field is passed as is.
     */
    private void runDevSetPwd() {
        int lastClickIndex = this.lastClickIndex;
        //点击设置密码
        String streamData = channelList.get(lastClickIndex)
                .getStreamData();

        MyLog.e("JVPlayActivity", "onItemClick: streamData = " + streamData);

        stopAllFunc();
        Intent i = new Intent();
        i.setClass(JVPlayActivity.this,
                JVDevSettingsSystemPwdActivity.class);
        i.putExtra("connectIndex", channelList.get(lastClickIndex).getIndex());
        i.putExtra("deviceIndex", deviceIndex);
        startActivityForResult(i, 1001);
    }

    /**
     * Mobile-quality channels always count as home use. Otherwise getHomeIPCFlag() decides when it
     * is 0 or more (true only for 1), and only then does getMobileCH() decide (true only for 2).
     * For example, flag -1 with mobileCH 2 gives true.
     */
    private boolean checkHomeUse() {
        int lastClickIndex = this.lastClickIndex;
        if (!channelList.get(lastClickIndex).isMobileQuality()) {
            int homeUse = channelList.get(lastClickIndex)
                    .getHomeIPCFlag();
            if (homeUse >= 0) {
                return homeUse == 1;
            } else {// 没有标识时按 mobileCH 判断
                int mChannel = channelList.get(lastClickIndex)
                        .getMobileCH();
                if (mChannel < 0) {
                    return false;
                } else {
                    return mChannel == 2;
                }
            }
        } else {
            return true;
        }

    }

    /**
     * @Description:切换码流后更新显示的码流名称
     */
    private void updateTextByStreamInfo(int mobileQuality) {
        switch (mobileQuality) {
            case 0: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream)[0]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream)[0]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream)[0]);
                streamAdapter.setSelectedIndex(mobileQuality);//记录选中码流
                streamAdapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream)[1]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream)[1]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream)[1]);
                streamAdapter.setSelectedIndex(mobileQuality);//记录选中码流
                streamAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream)[2]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream)[2]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream)[2]);
                streamAdapter.setSelectedIndex(mobileQuality);//记录选中码流
                streamAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only 0 and 1 are handled. Unlike the non-NVR version, the adapter selection is not updated.
     */
    private void updateTextByStreamInfo_nvrOrDvr(int mobileQuality) {
        switch (mobileQuality) {
            case 0: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[0]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[0]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[0]);
                break;
            }
            case 1: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[1]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[1]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[1]);
                break;
            }
        }
    }

    /**
     * This is the same value as isMobileQuality() of the selected channel.
     */
    private boolean checkMixed() {
        int lastClickIndex = this.lastClickIndex;
        return channelList.get(lastClickIndex).isMobileQuality();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching page 1 of the landscape help (flag 1) stores "playhelp2" and hides the help.
        if (flag == 1 && position == 1) {
            MySharedPreference.putBoolean("playhelp2", true);
            horPlayHelp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private boolean connect(Channel element, boolean isPlayDirectly) {
        boolean requestOK = false;
        String fullPath = "";

        // A snapshot path is built only when playFlag is not 3, an SD card is present, the channel
        // is non-null and the DeviceScene preference (default true) is on. Otherwise fullPath
        // stays empty.
        if (3 != playFlag) {
            if (hasSDCard(5, false)) {
                if (null != element) {

                    if (MySharedPreference.getBoolean("DeviceScene", true)) {

                        String sceneDirString = "";

                        /********************************存储位置为场景地址********************************/
                        if (1 == playFlag) {
                            // For playFlag 1, devices with getIsDevice() == 2 are filed under
                            // their domain and all others under their full number. playFlag 2 adds
                            // a "demo_" prefix.
                            if (2 == element
                                    .getParent().getIsDevice()) {
                                sceneDirString = AppConsts.SCENE_PATH
                                        + element.getParent().getDoMain()
                                        + File.separator;
                            } else {
                                sceneDirString = AppConsts.SCENE_PATH
                                        + element.getParent().getFullNo()
                                        + File.separator;
                            }
                        } else if (2 == playFlag) {
                            sceneDirString = AppConsts.SCENE_PATH + "demo_"
                                    + element.getParent().getFullNo()
                                    + File.separator;
                        }
                        MyLog.v("capture", "savePath=" + sceneDirString);

                        File file = new File(sceneDirString);

                        MobileUtil.createDirectory(file);

                        String fileName = element.getChannel() + ".jpg";
                        String imageFile = sceneDirString + fileName;

                        fullPath = imageFile;

                    }

                    MyLog.v("capture", "fullPath=" + fullPath);
                }
            }
        }

        // 按设备号读取本地保存的老设备标识
        element.getParent().setOldDevice(
                MySharedPreference.getBoolean(element.getParent().getFullNo(),
                        false));

        if (element != null && !element.isConnected()
                && !element.isConnecting()) {
            Device dev = element.getParent();

            // On a 3G network with link mode 0, the stored IP and port are cleared before
            // connecting, so they are not used for this connection.
            if (ConfigUtil.is3G(JVPlayActivity.this, false)
                    && dev.getLinkMode() == 0) {
                dev.setIp("");
                dev.setPort(0);
            }

            // The old-device flag loaded from preferences is overridden when the channel has the
            // new-IPC flag, and always when playFlag is 3.
            if (dev.isOldDevice() && element.isNewIpcFlag()) {
                dev.setOldDevice(false);
            }

            if (3 == playFlag) {
                dev.setOldDevice(false);
            }

            int connectIndex = -1;

            // When playing directly, the channel stays paused if it has no surface yet. A
            // background connect never gets a surface and is always paused.
            if (isPlayDirectly) {
                connectIndex = PlayUtil.connectDevice(element, dev,
                        element.getSurface(), fullPath);
                if (connectIndex == element.getIndex()) {
                    element.setPaused(element.getSurface() == null);
                }
            } else {
                connectIndex = PlayUtil.connectDevice(element, dev, null,
                        fullPath);
                if (connectIndex == element.getIndex()) {
                    element.setPaused(true);
                }
            }

            // -1 means the index was already connected. The channel is marked connected and
            // paused, the UI is told with code 5, and then the native link is dropped. requestOK
            // stays false.
            if (-1 == connectIndex) {
                MyLog.e("NEO_XXX", "BAD_HAS_CONNECTED");
                element.setConnected(true);
                element.setPaused(true);
                element.setConnecting(false);
                /*********************
                 * 已连接了，通知页面改变
                 *****************/
                handler.sendMessage(handler.obtainMessage(
                        66,
                        element.getIndex(), 5));

                boolean disConSucc = Jni.disconnect(element.getIndex());
                Log.d("JVPlayActivity", "==================Jni.disconnect:"+disConSucc+" channel.getIndex():"+element.getIndex());
            } else if (-2 == connectIndex) {
                handler.sendMessage(handler.obtainMessage(
                        66, element.getIndex(),
                        6));

            } else {
                // Only this branch returns true. Channels that were already connected or
                // connecting also return false.
                requestOK = true;
                element.setConnecting(true);
                handler.sendMessage(handler.obtainMessage(
                        66, element.getIndex(),
                        1));
            }
        }

        // The cached scene bitmap at the domain or full-number path is dropped once a connect
        // request goes out.
        if (requestOK) {
            String filePath;
            if (2 == element.getParent()
                    .getIsDevice()) {
                filePath = AppConsts.SCENE_PATH
                        + element.getParent().getDoMain() + File.separator
                        + element.getChannel() + ".jpg";
            } else {
                filePath = AppConsts.SCENE_PATH
                        + element.getParent().getFullNo() + File.separator
                        + element.getChannel() + ".jpg";
            }
            BitmapCache.getInstance().removeCacheBitmap(filePath);// 先清掉场景缓存
        }

        return requestOK;
    }

    private void hidePopWindow() {
        // The stream popup is dismissed only when it is showing. Both multi-screen grids are
        // hidden together if either is visible.
        if (streamPopupWindow != null && streamPopupWindow.isShowing()) {
            streamPopupWindow.dismiss();
        }
        if (lightPopupWindow != null) {
            lightPopupWindow.dismiss();
        }
        if (multiScreenGridView.getVisibility() == View.VISIBLE || multiScreenGridView2.getVisibility() == View.VISIBLE) {
            multiScreenGridView.setVisibility(View.GONE);
            multiScreenGridView2.setVisibility(View.GONE);
        }
    }

    /**
     * 切换连接线程
     */
    private class Connecter extends Thread {

        @Override
        public void run() {
            MyLog.w("NEO_XXX", "Connecter E" + channelList.toString());
            try {
                int disconnectCount = disconnectChannelList.size();
                Channel channelElement;
                for (int i = 0; i < disconnectCount; ++i) {
                    MyLog.v("NEO_XXX", "disconnect " + i + "/" + disconnectCount);

                    channelElement = disconnectChannelList.get(i);

                    int ci = channelElement.getIndex();
                    boolean needConnect = false;
                    // A channel queued for disconnect is skipped if a channel with the same index
                    // is on the current page. That channel is handled by the connect loop below
                    // instead.
                    for (Channel element1 : currentPageChannelList) {
                        if (ci == element1.getIndex()) {
                            needConnect = true;
                            break;
                        }
                    }
                    if (needConnect) {
                        MyLog.e("NEO_XXX", "disconnect not for current: "
                                + channelElement);
                        continue;
                    }
                    if (channelElement.isConnected()
                            || channelElement.isConnecting()) {
                        if (Jni.disconnect(channelElement.getIndex())) {
                            // This blocks the thread, polling every 100 ms, until both the
                            // connected and connecting flags have gone false after the disconnect
                            // request.
                            while (channelElement.isConnected()
                                    || channelElement.isConnecting()) {
                                Connecter.sleep(100);
                            }
                            MyLog.i("NEO_XXX", "disconnected: "
                                    + channelElement);
                        } else {
                            MyLog.e("NEO_XXX", "disconnect failed: "
                                    + channelElement);
                        }
                    } else {
                        MyLog.e("NEO_XXX", "disconnect already done: "
                                + channelElement);
                    }
                }
                // The disconnect list is emptied and 68 is sent before any connect starts, so
                // disconnects always finish first.
                disconnectChannelList.clear();
                handler.sendEmptyMessage(68);

                int connectCount = currentPageChannelList.size()
                        + connectChannelList.size();
                boolean isFirstOpen = false;
                for (int i = 0; i < connectCount; ++i) {
                    MyLog.v("NEO_XXX", "connect " + i + "/" + connectCount);

                    // Only the first CURRENT_SCREEN_COUNT slots come from currentPageChannelList,
                    // and the rest come from connectChannelList shifted down by that count. With 4
                    // screens and 2 extra channels, i runs 0..5: slots 0..3 are page channels and
                    // slots 4..5 are connectChannelList[0..1]. The page list must hold exactly
                    // CURRENT_SCREEN_COUNT entries, or the two lists are read at the wrong
                    // positions.
                    isFirstOpen = (i < CURRENT_SCREEN_COUNT) ? true : false;

                    if (i < CURRENT_SCREEN_COUNT) {
                        channelElement = currentPageChannelList.get(i);
                    } else {
                        channelElement = connectChannelList
                                .get(i - CURRENT_SCREEN_COUNT);
                    }
                    if (channelElement.isConnected()
                            || channelElement.isConnecting()) {
                        // A channel still connecting is not connected again. Code 1 is re-sent
                        // only so the UI shows it as connecting.
                        if (channelElement.isConnecting()) {
                            MyLog.i("NEO_XXX", "connect in connecting: "
                                    + channelElement);
                            handler.sendMessage(handler.obtainMessage(
                                    66,
                                    channelElement.getIndex(),
                                    1));
                        } else if (channelElement.isPaused()) {
                            MyLog.i("NEO_XXX", "connect is pause: "
                                    + channelElement);
                            boolean ret = resumeChannel(channelElement);
                            if (!ret) {
                                MyLog.e("NEO_XXX", "connect resume failed: "
                                        + channelElement);
                            } else {
                                Connecter.sleep(100);
                            }
                        } else {
                            // A channel that is connected but not paused is first marked paused so
                            // that resumeChannel takes it through the normal resume path. The UI
                            // is then told with code 3.
                            MyLog.i("NEO_XXX",
                                    "connect not pause: " + channelElement);
                            channelElement.setPaused(true);
                            boolean ret = resumeChannel(channelElement);
                            if (!ret) {
                                MyLog.e("NEO_XXX",
                                        "connect not pause force resume failed: "
                                                + channelElement);
                            } else {
                                handler.sendMessage(handler.obtainMessage(
                                        66,
                                        channelElement.getIndex(),
                                        3));
                                Connecter.sleep(100);
                                MyLog.i("NEO_XXX",
                                        "connect not pause force resume: "
                                                + channelElement);
                            }
                        }
                    } else {
                        // Only current-page channels (isFirstOpen) connect with their surface.
                        // Extra channels connect without one and end up paused.
                        boolean ret = connect(channelElement, isFirstOpen);
                        if (!ret) {
                            MyLog.e("NEO_XXX", "connect failed: "
                                    + channelElement);
                        } else {
                            MyLog.i("NEO_XXX", "connecting: " + channelElement);
                            // Each new connect is followed by a 300 ms pause, and each resume by
                            // 100 ms, so requests reach the library one at a time.
                            Connecter.sleep(300);
                        }
                    }
                }
                connectChannelList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 65 is sent even when the loop ended through the catch. In that case
            // connectChannelList is left uncleared.
            handler.sendEmptyMessage(65);
            MyLog.w("NEO_XXX", "Connecter X" + channelList.toString());
        }
    }

    @Override
    protected boolean isConfigStatusBarTint() {
        return false;
    }
}
