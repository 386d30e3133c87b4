/*
 * Two static audio helpers. getAllSongs reads the title and file path of every audio entry in the
 * media store's external collection into Song objects, marking the one saved under "songurl" as
 * selected. songplay plays one file at a time through a single shared MediaPlayer.
 */
package com.dratelor.music;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;

import java.util.ArrayList;

/**
 * 手机中的音频文件，以及报警铃声的播放
 */
public class AudioUtils {

    private static final String TAG = "AudioUtils";

    private static MediaPlayer sPlayer;

    /**
     * 扫描手机中的音频文件，当前选中的铃声(songurl)标记为已选
     */
    public static ArrayList<Song> getAllSongs(Context context) {
        ArrayList<Song> songs = new ArrayList<Song>();
        String selectedUrl = MySharedPreference.getString("songurl");
        // The projection order fixes the cursor columns: index 0 is the title and index 1 the file
        // path. Rows come back sorted by title.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.TITLE);
        // The query can return null, in which case an empty list is returned.
        if (cursor == null) {
            return songs;
        }
        try {
            while (cursor.moveToNext()) {
                String title = cursor.getString(0);
                String url = cursor.getString(1);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // Takes the text after the last dot, e.g. "/music/ring.mp3" gives "mp3". A path
                // with no dot gives "".
                String type = url.lastIndexOf('.') < 0 ? "" : url.substring(url.lastIndexOf('.') + 1);
                Song song = new Song(title, type, url);
                song.setSelected(url.equals(selectedUrl));
                songs.add(song);
            }
        } finally {
            // Closed in finally so the cursor is freed even if building a Song throws.
            cursor.close();
        }
        return songs;
    }

    /**
     * 播放指定音频文件；传入空字符串时停止播放
     */
    public static synchronized void songplay(String url) {
        // Any earlier player is released first, so at most one sound plays and an empty url simply
        // stops playback.
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            sPlayer = new MediaPlayer();
            sPlayer.setDataSource(url);
            // prepare is synchronous, so this call blocks until the file is ready to play.
            sPlayer.prepare();
            sPlayer.start();
        } catch (Exception e) {
            MyLog.e(TAG, "play " + url + " failed: " + e.getMessage());
            sPlayer.release();
            sPlayer = null;
        }
    }
}
