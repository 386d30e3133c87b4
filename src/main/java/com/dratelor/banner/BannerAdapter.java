/*
 * Base adapter for banner pages. instantiateItem asks the subclass's getView for a page's view,
 * adds it to the pager, and returns the view itself as the page key, which isViewFromObject and
 * destroyItem rely on.
 */
package com.dratelor.banner;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * banner 的 PagerAdapter：子类用 getView 给出每页的 View；getCount 可以很大(循环滚动)，
 * getPositionForIndicator 把页码换成指示器上的序号。
 */
public abstract class BannerAdapter extends PagerAdapter {

    /**
     * Called on every instantiation; the returned view is added to the container, so it must not
     * already have a parent.
     */
    public abstract View getView(LayoutInflater layoutInflater, int position);

    /**
     * 页码对应的指示器序号，默认相同
     */
    public int getPositionForIndicator(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(LayoutInflater.from(container.getContext()), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据变化后重建所有页
        return POSITION_NONE;
    }
}
