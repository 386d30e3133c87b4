/*
 * Plays short prompts from the app's assets through a single MediaPlayer and changes or restores
 * the music stream volume, all through one shared instance. init must run first; before init or
 * after release, playback returns at once and every volume call does nothing. Each playback stops
 * and releases the previous player, so only one prompt sounds at a time.
 */
package com.dratelor.commons;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放assets中的语音提示，并调节媒体音量（init时记下原音量，resetVolume恢复）
 */
public class AudioUtil {

    private static final String TAG = "AudioUtil";

    private static AudioUtil sInstance;

    private Context mContext;
    private AudioManager mAudioManager;
    private MediaPlayer mPlayer;
    // init时的媒体音量
    private int mOriginalVolume = -1;

    private AudioUtil() {
    }

    public static synchronized AudioUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AudioUtil();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept so the long-lived instance does not hold an Activity.
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            // Calling init again overwrites this with the current level, which may already have
            // been raised.
            mOriginalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * 媒体音量调到最大（发声波时）
     */
    public void changeToMaxVolume() {
        if (mAudioManager != null) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        }
    }

    /**
     * 媒体音量调低到能听清提示的程度（最大音量的三分之一）
     */
    public void changeToMinVolume() {
        if (mAudioManager != null) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // A third of the maximum, never below 1: a maximum of 15 gives 5, and a maximum of 2
            // gives 0, which is raised to 1.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(1, max / 3), 0);
        }
    }

    /**
     * 恢复init时的媒体音量
     */
    public void resetVolume() {
        if (mAudioManager != null && mOriginalVolume >= 0) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, 0);
        }
    }

    /**
     * 播放assets下的声音文件，先停止正在播放的
     * 
     * @param fileName assets中的路径
     */
    public void playSoundOfAsset(String fileName) {
        stop();
        if (mContext == null) {
            return;
        }
        try {
            AssetFileDescriptor afd = mContext.getAssets().openFd(fileName);
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // Closing right after setDataSource is allowed, as the player keeps its own
                // reference to the data.
                afd.close();
            }
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            MyLog.e(TAG, "play " + fileName + " failed: " + e.getMessage());
            // A missing asset or a prepare failure is logged and the half-built player released,
            // leaving mPlayer null.
            stop();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // 未开始播放
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void release() {
        stop();
        mAudioManager = null;
        mContext = null;
        mOriginalVolume = -1;
    }
}
