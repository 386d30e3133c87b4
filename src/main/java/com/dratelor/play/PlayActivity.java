/*
 * Base screen for live play that takes snapshots, toggles audio monitoring and records video
 * locally for one connection, and handles a device's reply to a password-change check. initUi
 * creates the MediaPlayer used for the snapshot sound and builds the portrait and landscape layout
 * params; freeMe releases that player. record is a toggle: it shares recording, recordStartTime
 * and recordingFileName between its start call and its stop call. While recording,
 * startRecordCount posts one WHAT_PLAY_UPDATE_RECORDING message per second, and updateRecordCount
 * turns such a seconds count into the blinking dot and the time text. recordingLayout,
 * recordingTimeTV and recordingPointImg are not assigned in this class, so they must be set before
 * record or stopRecordCount runs.
 */
package com.dratelor.play;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.BaseActivity;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends BaseActivity {
    /**
     * Message code posted by the recording timer; arg1 carries the number of seconds counted so
     * far.
     */
    public static final int WHAT_PLAY_UPDATE_RECORDING = 2;

    /**
     * 录像最小持续时间
     */
    public static final float recordMinTime = 3000;

    /**
     * 录像时长
     */
    private int recordedTime = 0;

    /**
     * 视频(图片)窗口宽高与窗体的比例
     */
    public final static float viewPortion = 0.75f;
    /**
     * 是否正在录像
     */
    public boolean recording = false;
    /**
     * 录像所用定时器
     */
    private Timer recordingTimer = null;
    /**
     * 录像所用定时任务
     */
    private TimerTask recordingTask = null;

    // 得到手机配置信息
    public Configuration playConfiguration;
    // 横布局的RelativeLayoutParams
    public RelativeLayout.LayoutParams reParamsHor;
    // 竖布局的RelativeLayoutParams
    public RelativeLayout.LayoutParams reParamsVer;

    /**
     * 录像开始时间
     */
    private long recordStartTime = 0;
    /**
     * 录像文件名称
     */
    private String recordingFileName = "";
    /**
     * 抓拍时播放提示音
     */
    public MediaPlayer mediaPlayer;
    /**
     * 录像显示区域
     */
    public LinearLayout recordingLayout;
    /**
     * 录像时长显示
     */
    public TextView recordingTimeTV;
    /**
     * 录像中显示的小点
     */
    public ImageView recordingPointImg;
    public static boolean AUDIO_SINGLE = false;
    public static boolean VOICECALL_LONG_CLICK = false;
    public static boolean VOICECALLING = false;
    public static boolean GATHER_AUDIO_DATA = true;

    /**
     * 初始化参数
     */
    @Override
    protected void initSettings() {
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initUi() {
        // The screen is kept on only when the "ScreenSwith" preference is true; an unset
        // preference counts as true.
        if (MySharedPreference.getBoolean("ScreenSwith", true)) {// 屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // A single player serves the whole activity: capture reuses it for every snapshot, and
        // freeMe releases it.
        mediaPlayer = new MediaPlayer();

        // Portrait window: full screen width, with the height scaled by viewPortion.
        reParamsVer = new RelativeLayout.LayoutParams(mScreenWidth,
                (int) (mScreenWidth * viewPortion));
        // Landscape window swaps the measures: the screen height becomes the width and the screen
        // width becomes the height, so the video fills the rotated display.
        reParamsHor = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);

        playConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
    }

    /**
     * 保存设置
     */
    @Override
    protected void saveSettings() {
    }

    /**
     * 释放资源
     */
    @Override
    protected void freeMe() {
        // An exception during release is only printed, so teardown continues.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 信令回调
     *
     * @param fromId
     *            消息标志
     * @param paramOne
     *            参数1
     * @param paramTwo
     *            参数2
     * @param extraInfo
     *            附加信息
     */
    @Override
    public void onNotify(int fromId, int paramOne, int paramTwo, Object extraInfo) {
    }

    /**
     * handler回调
     *
     * @param what
     *            是handler中的msg.what
     * @param arg1
     *            是handler中的msg.arg1
     * @param arg2
     *            是handler中的msg.arg2
     * @param obj
     *            是handler中的msg.obj
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * 控件的点击回调
     *
     * @param clickView
     *            控件View
     */
    @Override
    public void onClick(View clickView) {

    }

    /**
     * 抓拍
     *
     * @param connectId
     *            通道ID
     */
    public void capture(int connectId) {
        // Nothing happens when hasSDCard returns false; no toast is shown from here.
        if (hasSDCard(5, true)) {
            String path = PlayUtil.capture(connectId);
            // An empty path from PlayUtil.capture means the snapshot failed. On success the toast
            // shows the capture folder, not the file name.
            if (!"".equalsIgnoreCase(path)) {
                PlayUtil.prepareAndPlay(PlayActivity.this, mediaPlayer, true);// 抓拍时的提示声音

                ToastUtil.show(PlayActivity.this, getResources().getString(R.string.capture_path)
                        + AppConsts.CAPTURE_PATH);
            } else {
                ToastUtil.show(PlayActivity.this, getResources().getString(R.string.capture_error));
            }
        }
    }

    /**
     * 音频
     *
     * @param actIndex
     *            通道号
     * @return 是否正在播放音频
     */
    public boolean sound(int actIndex) {
        // The method returns the new state. If audio is already playing on this index, it is
        // stopped and the result is false; otherwise it is started and the result is true.
        boolean playAudio = false;
        if (PlayUtil.isPlayAudio(actIndex)) {// 正在播放音频,退出播放
            PlayUtil.stopAudioMonitor(actIndex);
        } else {
            PlayUtil.startAudioMonitor(actIndex);
            playAudio = true;
        }
        return playAudio;
    }

    /**
     * 录像
     *
     * @param connectId
     *            通道ID
     * @param showTips
     *            是否提示
     * @return 是否正在录像
     */
    public boolean record(int connectId, boolean showTips) {
        // When the storage check fails, the state stays as it is and the current recording flag is
        // returned unchanged.
        if (hasSDCard(5, true)) {
            if (recording) {
                // Elapsed time in milliseconds. For example, a start at 10000 and a stop at 12500
                // give 2500, which is below recordMinTime, so the file is deleted.
                int recordTime = (int) (System.currentTimeMillis() - recordStartTime);
                MyLog.e("recordTime", "recordTime=" + recordTime);
                if (recordTime < recordMinTime) {
                    if (showTips) {
                        ToastUtil.show(PlayActivity.this, R.string.record_short_failed);
                    }
                    // 如果是小于(录像最少时间)直接删除
                    if (!"".equalsIgnoreCase(recordingFileName)) {
                        // The file is deleted only if startRecord returned a non-empty name.
                        FileUtil.deleteFile(new File(recordingFileName));
                    }
                } else {
                    if (showTips) {
                        ToastUtil.show(PlayActivity.this, getResources().getString(R.string.video_path)
                                + AppConsts.VIDEO_PATH);
                    }
                }
                // The recording is stopped whatever its length. The panel is then hidden and the
                // counter reset before the flag is cleared.
                PlayUtil.stopRecord(connectId);

                recordingLayout.setVisibility(View.GONE);
                stopRecordCount();
                recording = false;
            } else {
                // The start time is taken before startRecord, so the minimum-length check measures
                // from this moment. The returned file name is kept in case a short recording has
                // to be deleted on stop.
                recordStartTime = System.currentTimeMillis();
                recordingLayout.setVisibility(View.VISIBLE);
                recordingFileName = PlayUtil.startRecord(connectId);
                startRecordCount();
                recording = true;
            }
        }
        // This is the state after the toggle: true right after starting, false after stopping.
        return recording;
    }

    /**
     * 开始录像计时，每秒发送一次更新消息
     */
    public void startRecordCount() {
        // Any earlier timer is cancelled first, so two tasks never increment recordedTime at the
        // same time.
        stopRecordCount();
        recordingTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the UI is changed only through the handler message.
                // The first run is immediate, so the first message carries 1.
                recordedTime++;
                handler.sendMessage(handler.obtainMessage(WHAT_PLAY_UPDATE_RECORDING,
                        recordedTime, 0, null));
            }
        };
        recordingTimer = new Timer();
        // No initial delay, then one tick every 1000 ms.
        recordingTimer.schedule(recordingTask, 0, 1000);
    }

    /**
     * 停止录像计时并重置显示
     */
    public void stopRecordCount() {
        // This writes to recordingTimeTV, so it must run on the UI thread after that view is set.
        // startRecordCount also relies on it to reset the count to zero.
        recordedTime = 0;
        recordingTimeTV.setText("00:00:00");
        if (null != recordingTimer) {
            recordingTimer.cancel();
            recordingTimer = null;
        }
        if (null != recordingTask) {
            recordingTask.cancel();
            recordingTask = null;
        }
    }

    /**
     * 更新录像时长
     *
     * @param playTime
     *            录像时长
     */
    public void updateRecordCount(int playTime) {
        // Odd seconds show the dot and even seconds hide it, so it blinks: at 1 it is shown, at 2
        // it is hidden.
        if (playTime % 2 == 1) {
            recordingPointImg.setVisibility(View.VISIBLE);
        } else {
            recordingPointImg.setVisibility(View.INVISIBLE);
        }
        String recordTime = CommonUtil.getTimeBySeconds(playTime);
        recordingTimeTV.setText(recordTime);
    }

    /**
     * 检测设备是否同意密码修改
     *
     * @param jsonObject
     *            json对象
     * @param connectIndex
     *            通道号
     */
    protected void checkPower(JSONObject jsonObject, int connectIndex) {

        // extend_type picks the outcome: 6 means the change succeeded, 3 means extend_msg lists
        // accounts whose permission bits must be checked, and any other value shows the
        // no-permission toast.
        int extendType = jsonObject.getInteger("extend_type");
        // 当设备返回码为6的时候，才是真正修改密码成功。
        if (extendType == 6) {
            ToastUtil.show(PlayActivity.this,
                    getString(R.string.devset_system_resetpwd_success));

            // saveEdit 要设备列表中的位置，由窗口所属的设备求得
            super.saveEdit(DeviceUtil.getIndexByDevFullNo(PlayWindowManager.getIntance(
                    (PlayWindowManager.OnUiListener) this).getChannel(connectIndex).getParent().getFullNo()));
            dismissDialog();
        } else {
            if (extendType == 3) {
                String extendMsg = jsonObject.getString("extend_msg");
                if (!TextUtils.isEmpty(extendMsg)) {
                    // The message is split into maps with ID, POWER and DESCRIPT keys, and every
                    // entry whose ID is "admin" is checked.
                    ArrayList<HashMap<String, String>> hashMaps = PlayUtil.genExtendArray(extendMsg);
                    int hasPower = 0;
                    for (int i = 0; i < hashMaps.size(); i++) {
                        // 判断ID字段是不是admin
                        if (hashMaps.get(i).get("ID").equals("admin")) {
                            // 计算当前登陆账户的权限
                            hasPower = Integer.parseInt(hashMaps.get(i).get("POWER")) & 4;
                            if (4 == hasPower) {
                                setDevUserPwd(PlayActivity.this,
                                        connectIndex,
                                        hashMaps.get(i).get("DESCRIPT"));

                                dismissDialog();
                                // Returning here skips the no-permission toast below.
                                return;
                            }
                        }
                    }
                    // Reached only when no admin entry has bit 4 set.
                    ToastUtil.show(PlayActivity.this,
                            getString(R.string.devset_system_resetpwd_nopower));
                    dismissDialog();
                } else {
                    ToastUtil.show(PlayActivity.this,
                            getString(R.string.devset_system_resetpwd_nopower));
                    dismissDialog();
                }
            } else {
                ToastUtil.show(PlayActivity.this,
                        getString(R.string.devset_system_resetpwd_nopower));
                dismissDialog();
            }

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.dratelor.base.BaseActivity#isConfigStatusBarTint()
     */
    @Override
    protected boolean isConfigStatusBarTint() {
        // Status-bar tinting is turned off for play screens.
        return false;
    }
}
