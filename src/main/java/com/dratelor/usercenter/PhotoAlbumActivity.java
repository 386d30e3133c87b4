/*
 * Lets the user pick a photo album. On a background thread it queries MediaStore for every
 * external image, newest first, groups them by bucket, and posts the list to the handler;
 * onHandler then fills the adapter. The first entry always covers all images and has a null bucket
 * id; the rest follow in the order their bucket first appears. Tapping an entry returns its bucket
 * id and name as the activity result and closes the screen.
 */
package com.dratelor.usercenter;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.ImageLoadProxy;
import com.dratelor.view.TopBarLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表(按图片所在文件夹分组, 第一行为全部图片)。选中后把bucketId(全部图片为null)和
 * bucketName返回给PhotoWallActivity
 */
public class PhotoAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * What code of the message that carries the finished album list from the loader thread to
     * onHandler.
     */
    private static final int MSG_ALBUMS_LOADED = 1;

    private ListView mListView;
    private AlbumAdapter mAdapter;
    private DisplayImageOptions mOptions;

    @Override
    protected void initSettings() {
        // resetViewBeforeLoading clears a recycled row's old cover while the new one loads.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .resetViewBeforeLoading(true).build();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_photo_album);
        mListView = (ListView) findViewById(R.id.photo_album_list);
        mAdapter = new AlbumAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        TopBarLayout topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.photo_album_title, this);
        }

        loadAlbums();
    }

    private void loadAlbums() {
        final String allName = getString(R.string.photo_wall_all);
        BackgroundHandler.execute(new Runnable() {
            @Override
            public void run() {
                Album all = new Album(null, allName);
                // LinkedHashMap keeps buckets in first-seen order, and rows arrive newest first,
                // so each album's place follows its newest image. For example, images in A, B, A
                // give All(3), A(2), B(1).
                LinkedHashMap<String, Album> buckets = new LinkedHashMap<String, Album>();
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor still delivers a list, holding only the empty All album.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        String bucketId = cursor.getString(1);
                        all.add(id);
                        Album album = buckets.get(bucketId);
                        if (album == null) {
                            // The album name comes from the first row seen for the bucket.
                            album = new Album(bucketId, cursor.getString(2));
                            buckets.put(bucketId, album);
                        }
                        album.add(id);
                    }
                    cursor.close();
                }
                List<Album> albums = new ArrayList<Album>();
                albums.add(all);
                albums.addAll(buckets.values());
                // The list is built entirely on the worker and only handed to the adapter in
                // onHandler, so the worker never changes the adapter.
                handler.sendMessage(handler.obtainMessage(MSG_ALBUMS_LOADED, albums));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album album = mAdapter.getItem(position);
        Intent data = new Intent();
        // bucketId is null for the All entry.
        data.putExtra("bucketId", album.bucketId);
        data.putExtra("bucketName", album.name);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case MSG_ALBUMS_LOADED:
                // The cast holds because loadAlbums is the only sender of MSG_ALBUMS_LOADED, and
                // it always sends a List<Album>.
                mAdapter.setList((List<Album>) obj);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    private static class Album {
        final String bucketId;
        final String name;
        /**
         * Stays -1 until the first image is added. Buckets are created with an image, so only the
         * All album can keep -1 and a count of 0.
         */
        long coverId = -1;
        int count;

        Album(String bucketId, String name) {
            this.bucketId = bucketId;
            this.name = name;
        }

        // 按时间倒序加入, 第一张做封面
        void add(long id) {
            if (count == 0) {
                coverId = id;
            }
            count++;
        }
    }

    private class AlbumAdapter extends BaseAdapter {

        private List<Album> mList = new ArrayList<Album>();

        void setList(List<Album> list) {
            // onHandler calls notifyDataSetChanged right after replacing the list.
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Album getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, which is the value onItemClick receives.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.item_photo_album, viewGroup, false);
            }
            ImageView cover = (ImageView) view.findViewById(R.id.photo_album_cover);
            TextView name = (TextView) view.findViewById(R.id.photo_album_name);
            TextView count = (TextView) view.findViewById(R.id.photo_album_count);

            Album album = getItem(i);
            name.setText(album.name);
            // The count is inserted into the photo_album_count format string.
            count.setText(view.getResources().getString(R.string.photo_album_count, album.count));
            if (album.coverId >= 0) {
                // The cover is loaded from the image's content URI, built from its MediaStore id.
                ImageLoadProxy.getImageLoader().displayImage(ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.coverId).toString(),
                        cover, mOptions);
            } else {
                // With no cover image, any pending load for this recycled view is cancelled and
                // the old bitmap cleared, so the row doesn't show another album's cover.
                ImageLoadProxy.getImageLoader().cancelDisplayTask(cover);
                cover.setImageDrawable(null);
            }
            return view;
        }
    }
}
