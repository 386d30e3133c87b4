/*
 * Supplies the album pager with two pages. Position 0 shows the capture folder as images and any
 * other position shows the video folder as videos. Each position is passed on as the fragment's
 * pageIndex, so AlbumEvents with page 0 or 1 reach the matching fragment. The page count and tab
 * titles come from the two-entry titles array.
 */
package com.dratelor.album;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dratelor.consts.AppConsts;
import com.retropro.temp.R;

/**
 * 相册的两页：图片(截图目录)和视频(录像目录)
 */
public class JVAlbumFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public JVAlbumFragmentPagerAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        titles = new String[]{resources.getString(R.string.album_tab_image),
                resources.getString(R.string.album_tab_video)};
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return JVAlbumFileFragment.newInstance(position, AppConsts.CAPTURE_PATH, false);
        }
        // Every position other than 0 maps to the video page.
        return JVAlbumFileFragment.newInstance(position, AppConsts.VIDEO_PATH, true);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
