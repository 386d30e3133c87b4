/*
 * Plays the system default notification sound or ringtone through one MediaPlayer per instance.
 * Each play releases the previous player first, so an instance sounds at most one tone at a time.
 * A looping play continues until release is called.
 */
package com.dratelor.commons;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 报警提示音，使用系统的默认提示音
 */
public class MsgSoundUtil {

    public static final int SOUND_ALARM = 1;

    private Context mContext;
    private MediaPlayer mPlayer;

    public MsgSoundUtil(Context context) {
        // Keeps the application context so the instance does not hold the caller's activity.
        mContext = context.getApplicationContext();
    }

    /**
     * @param id   1 报警提示音(系统通知音)，其他为系统铃声
     * @param loop 0 播放一次，非0循环播放
     */
    public void play(int id, int loop) {
        release();
        Uri uri = RingtoneManager.getDefaultUri(id == SOUND_ALARM
                ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE);
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mContext, uri);
            mPlayer.setLooping(loop != 0);
            // prepare is synchronous, so play blocks the calling thread until the source is ready.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            MyLog.e("MsgSoundUtil", "play sound failed: " + e.getMessage());
            release();
        }
    }

    public void release() {
        if (mPlayer != null) {
            try {
                // stop throws when the player never reached a playable state, for example after a
                // failed prepare; release still follows.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
