/*
 * Shows one album page: files from the date folders under rootPath, in a grid, newest first.
 * loadFiles rereads the disk on every resume and after deletions, keeping only selections whose
 * files still exist. Edit, select-all and delete commands arrive as AlbumEvents on the main thread
 * and are filtered by pageIndex. The fragment replies with selected-count, select-state and
 * delete-done events for the same page. Outside edit mode, tapping a video opens
 * JVVideoPlayActivity, and tapping an image does nothing.
 */
package com.dratelor.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.bean.AlbumEvent;
import com.dratelor.utils.BitmapCache;
import com.retropro.temp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 相册的一页：目录下按日期分的文件夹里的图片或视频，可编辑(选择、删除)。
 * 与 JVPhotoFragment 之间用 AlbumEvent 通信。
 */
public class JVAlbumFileFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Matches AlbumEvents to this page; it must equal the position the pager assigns.
     */
    private int pageIndex;
    // 根目录，下面是每天一个文件夹
    private String rootPath;
    private boolean isVideo;

    private GridView gridView;
    private TextView emptyText;
    private FileAdapter adapter;
    /**
     * The single source for adapter positions, select-all and click lookups.
     */
    private List<File> fileList = new ArrayList<File>();
    /**
     * File equality compares paths, so selections survive a reload as long as the path is
     * unchanged.
     */
    private HashSet<File> selectedSet = new HashSet<File>();
    private boolean editMode = false;

    /**
     * Arguments go in a Bundle so they survive fragment recreation.
     */
    public static JVAlbumFileFragment newInstance(int pageIndex, String rootPath, boolean isVideo) {
        JVAlbumFileFragment fragment = new JVAlbumFileFragment();
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        args.putString("rootPath", rootPath);
        args.putBoolean("isVideo", isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments().getInt("pageIndex");
        rootPath = getArguments().getString("rootPath");
        isVideo = getArguments().getBoolean("isVideo");
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; refresh checks for a null adapter for that reason.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_files, container, false);
        gridView = (GridView) rootView.findViewById(R.id.album_gridview);
        emptyText = (TextView) rootView.findViewById(R.id.album_empty);
        emptyText.setText(isVideo ? R.string.album_no_video : R.string.album_no_image);
        adapter = new FileAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyText);
        gridView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 截图、录像或视频页删除后重新读取
        loadFiles();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 切到别的页时退出编辑
        if (!isVisibleToUser && editMode) {
            setEditMode(false);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadFiles() {
        fileList.clear();
        // A missing rootPath yields null and an empty list. Only files one folder level down are
        // collected; plain files directly in rootPath return null from listFiles and are skipped.
        File[] folders = new File(rootPath).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            fileList.add(file);
                        }
                    }
                }
            }
        }
        // 新的在前：日期文件夹名 + 时间文件名
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                String k1 = f1.getParentFile().getName() + "/" + f1.getName();
                String k2 = f2.getParentFile().getName() + "/" + f2.getName();
                return k2.compareTo(k1);
            }
        });
        // Drops selections whose files are gone.
        selectedSet.retainAll(fileList);
        refresh();
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        // Entering or leaving edit mode always clears the selection.
        selectedSet.clear();
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AlbumEvent event) {
        // Both pages receive every event, so events meant for the other page are ignored here.
        if (event.getPage() != pageIndex) {
            return;
        }
        switch (event.getEventTag()) {
            case AlbumEvent.TAG_EDIT:
                setEditMode(event.isEdit());
                // Reports a count of 0, since setEditMode has just cleared the selection.
                postSelectedCount();
                break;
            case AlbumEvent.TAG_SELECT_ALL:
                if (editMode) {
                    selectedSet.clear();
                    // Select-all true selects every listed file; false leaves the selection empty.
                    if (event.isSelectAll()) {
                        selectedSet.addAll(fileList);
                    }
                    refresh();
                    postSelectedCount();
                }
                break;
            case AlbumEvent.TAG_DELETE:
                deleteSelected();
                break;
            default:
                break;
        }
    }

    private void postSelectedCount() {
        AlbumEvent countEvent = new AlbumEvent(AlbumEvent.TAG_SELECTED_COUNT);
        countEvent.setPage(pageIndex);
        countEvent.setSelectedCount(selectedSet.size());
        EventBus.getDefault().post(countEvent);
    }

    private void deleteSelected() {
        for (File file : selectedSet) {
            // The cached thumbnail for the path is evicted along with the file.
            file.delete();
            BitmapCache.getInstance().removeCacheBitmap(file.getAbsolutePath());
            File folder = file.getParentFile();
            String[] rest = folder.list();
            // 当天已空的文件夹一起删
            if (rest != null && rest.length == 0) {
                folder.delete();
            }
        }
        // After deleting, edit mode is turned off, the list is reloaded and delete-done is posted.
        setEditMode(false);
        loadFiles();
        AlbumEvent doneEvent = new AlbumEvent(AlbumEvent.TAG_DELETE_DONE);
        doneEvent.setPage(pageIndex);
        EventBus.getDefault().post(doneEvent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = fileList.get(position);
        if (editMode) {
            // remove returns false when the file was not selected, so this toggles the file's
            // selection.
            if (!selectedSet.remove(file)) {
                selectedSet.add(file);
            }
            refresh();
            postSelectedCount();
            AlbumEvent stateEvent = new AlbumEvent(AlbumEvent.TAG_SELECT_STATE);
            stateEvent.setPage(pageIndex);
            // 没有全选时按钮显示"全选"
            stateEvent.setSelectAll(selectedSet.size() != fileList.size());
            EventBus.getDefault().post(stateEvent);
        } else if (isVideo) {
            // FileIndex 是文件在其文件夹 listFiles() 中的位置，与播放页一致
            File folder = file.getParentFile();
            File[] folderFiles = folder.listFiles();
            // indexOf returns -1 if the file is no longer in its folder's listing; that is clamped
            // to 0 below.
            int fileIndex = folderFiles == null ? 0 : Arrays.asList(folderFiles).indexOf(file);
            Intent intent = new Intent(getActivity(), JVVideoPlayActivity.class);
            intent.putExtra("FolderPath", folder.getAbsolutePath());
            intent.putExtra("FileIndex", Math.max(fileIndex, 0));
            intent.putExtra("FolderName", folder.getName());
            startActivity(intent);
        }
    }

    /**
     * Reads fileList, editMode and selectedSet directly, so every change to them is followed by
     * refresh.
     */
    private class FileAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        FileAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_album_file, parent, false);
            }
            File file = fileList.get(position);
            ImageView thumbImg = (ImageView) convertView.findViewById(R.id.album_thumb_img);
            ImageView playImg = (ImageView) convertView.findViewById(R.id.album_play_img);
            ImageView checkImg = (ImageView) convertView.findViewById(R.id.album_check_img);
            TextView timeText = (TextView) convertView.findViewById(R.id.album_time_text);

            // Thumbnails come from the cache keyed by absolute path.
            thumbImg.setImageBitmap(BitmapCache.getInstance().getBitmap(file.getAbsolutePath(),
                    isVideo ? "video" : "image", ""));
            playImg.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            String name = file.getName();
            // Requiring dot > 0 keeps a name that begins with a dot whole. For example,
            // "123456.jpg" in folder "day" shows as "day 123456".
            int dot = name.lastIndexOf('.');
            timeText.setText(file.getParentFile().getName() + " "
                    + (dot > 0 ? name.substring(0, dot) : name));
            checkImg.setVisibility(editMode ? View.VISIBLE : View.GONE);
            checkImg.setImageResource(selectedSet.contains(file)
                    ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
            return convertView;
        }
    }
}
