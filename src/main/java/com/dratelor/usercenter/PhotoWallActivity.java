/*
 * Shows the device's images as a grid of square thumbnails, newest modified first, either all
 * images or only one album bucket. Once the read permission is granted, loadPhotos queries the
 * MediaStore image IDs on a background thread and sends them as MSG_PHOTOS_LOADED through the
 * inherited handler. onHandler then puts that list into the adapter and shows the empty text when
 * it has no entries. The right top-bar button opens PhotoAlbumActivity for a result, and its
 * bucketId and bucketName retitle the page and reload the grid. The adapter holds only image IDs
 * and rebuilds each content URI when it draws a cell or when a tap hands the image to
 * JVCropActivity.
 */
package com.dratelor.usercenter;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.ImageLoadProxy;
import com.dratelor.view.TopBarLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选头像: 手机里的图片墙(全部图片或PhotoAlbumActivity选中的相册)。点一张图交给JVCropActivity
 * (uri, selectPhoto), 裁剪后由它重新打开个人中心, 个人中心再关掉本页和相册页
 */
public class PhotoWallActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code of the album picker, matched in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 1;
    /**
     * Message code whose obj is the List<Long> of image IDs built in loadPhotos.
     */
    private static final int MSG_PHOTOS_LOADED = 1;
    /**
     * Column count and gap in dp are used only to work out the square cell size in initUi.
     */
    private static final int COLUMNS = 3;
    private static final int SPACING_DP = 2;

    private TopBarLayout topBarLayout;
    private GridView mGridView;
    private TextView mEmpty;
    private PhotoAdapter mAdapter;

    /**
     * 当前相册, null为全部图片
     */
    private String mBucketId;
    /**
     * Caches decoded thumbnails in memory and clears a recycled cell before loading, so it never
     * briefly shows the image of an earlier position.
     */
    private DisplayImageOptions mOptions;

    @Override
    protected void initSettings() {
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .resetViewBeforeLoading(true).build();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_photo_wall);
        mGridView = (GridView) findViewById(R.id.photo_wall_grid);
        mEmpty = (TextView) findViewById(R.id.photo_wall_empty);

        // Needs ScreenUtils.initScreen to have run first; for example a 1080 px wide screen at
        // density 3 gives a 6 px gap and (1080 - 2 * 6) / 3 = 356 px cells.
        int cellSize = (ScreenUtils.getScreenW() - (COLUMNS - 1) * ScreenUtils.dp2px(SPACING_DP)) / COLUMNS;
        mAdapter = new PhotoAdapter(cellSize);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, R.string.photo_album_title,
                    R.string.photo_wall_all, this);
        }

        // 13以上读图片用READ_MEDIA_IMAGES
        String perm = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Photos are loaded only from onGrant, so nothing is queried before the permission is
        // granted.
        checkPermissions(new PermissionListener() {
            @Override
            public void onGrant() {
                loadPhotos();
            }
        }, R.string.photo_wall_permission, perm);
    }

    private void loadPhotos() {
        // The album is copied into a final local so the background query uses the bucket chosen
        // when the load started.
        final String bucketId = mBucketId;
        BackgroundHandler.execute(new Runnable() {
            @Override
            public void run() {
                List<Long> ids = new ArrayList<Long>();
                String selection = null;
                String[] args = null;
                // A null bucket leaves selection and arguments null, which queries every external
                // image.
                if (bucketId != null) {
                    selection = MediaStore.Images.Media.BUCKET_ID + "=?";
                    args = new String[]{bucketId};
                }
                // Only the _ID column is read; sorting by DATE_MODIFIED descending puts the most
                // recently changed images first.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID}, selection, args,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor still leads to posting an empty list, so the empty text is shown
                // instead of the grid.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getLong(0));
                    }
                    cursor.close();
                }
                handler.sendMessage(handler.obtainMessage(MSG_PHOTOS_LOADED, ids));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons come from the top bar set up in initUi with this activity as its listener.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn: {
                Intent intent = new Intent(this, PhotoAlbumActivity.class);
                startActivityForResult(intent, REQUEST_ALBUM);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no data leaves the current album and grid unchanged.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            // A missing extra gives null, which reloads all images.
            mBucketId = data.getStringExtra("bucketId");
            if (topBarLayout != null) {
                topBarLayout.setTitle(data.getStringExtra("bucketName"));
            }
            loadPhotos();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current ID list, so the URI names the image in the
        // tapped cell.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mAdapter.getItem(position));
        Intent intent = new Intent(this, JVCropActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("selectPhoto", true);
        startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case MSG_PHOTOS_LOADED:
                // The posted list itself becomes the adapter's data, replacing the previous list
                // rather than adding to it.
                mAdapter.setList((List<Long>) obj);
                mAdapter.notifyDataSetChanged();
                // The empty text is shown when the query found no images and hidden otherwise.
                mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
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

    /**
     * Adapter over MediaStore image IDs; each cell is an ImageView of the fixed square size.
     */
    private class PhotoAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount is 0 until the first load arrives.
         */
        private List<Long> mList = new ArrayList<Long>();
        private final int mCellSize;

        PhotoAdapter(int cellSize) {
            mCellSize = cellSize;
        }

        void setList(List<Long> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Long getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the MediaStore ID itself, so AdapterView ids match the images.
            return mList.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled view keeps the size and scale type from its creation, so only new views
            // need them set.
            ImageView imageView = (ImageView) view;
            if (imageView == null) {
                imageView = new ImageView(viewGroup.getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    getItem(i));
            // Each cell loads through the shared image loader by its content URI string with the
            // options from initSettings.
            ImageLoadProxy.getImageLoader().displayImage(uri.toString(), imageView, mOptions);
            return imageView;
        }
    }
}
