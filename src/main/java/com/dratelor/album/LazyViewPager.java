/*
 * Defers page creation for a ViewPager. An inner adapter gives ViewPager an empty FrameLayout for
 * each position, and the real adapter only instantiates content into that placeholder when the
 * page becomes current, is selected, or starts scrolling into view. mHolders and mItems, both
 * keyed by position, are shared by the scroll listener, loadItem and the inner adapter. A position
 * is loaded once, and only while it has a placeholder. The real adapter must be installed through
 * setAdapter so that the wrapper is built around it.
 */
package com.dratelor.album;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 懒加载的ViewPager：相邻页先只占位，页面被选中或开始滑入屏幕时才让适配器创建内容。
 */
public class LazyViewPager extends ViewPager {

    /**
     * 页面切换监听
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * Real adapter passed to setAdapter; while it is null, loadItem does nothing.
     */
    private PagerAdapter mLazyAdapter;
    // 占位页
    private SparseArray<FrameLayout> mHolders = new SparseArray<FrameLayout>();
    // 已创建的页面内容
    private SparseArray<Object> mItems = new SparseArray<Object>();

    public LazyViewPager(Context context) {
        super(context);
        init();
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 滑动时，正在进入屏幕的页面
                loadItem(position);
                // A positive offset means page position + 1 is partly on screen; e.g. position 2
                // with offset 0.3 loads pages 2 and 3, whichever way the swipe goes.
                if (positionOffset > 0) {
                    loadItem(position + 1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                loadItem(position);
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Detaching first lets ViewPager destroy the old wrapper's pages while mLazyAdapter and
        // mItems still refer to the old adapter.
        super.setAdapter(null);
        mLazyAdapter = adapter;
        mHolders.clear();
        mItems.clear();
        // The wrapper is built after mLazyAdapter is assigned, because its constructor registers
        // an observer on that adapter.
        super.setAdapter(adapter == null ? null : new LazyAdapter());
    }

    private void loadItem(int position) {
        FrameLayout holder = mHolders.get(position);
        // Returns early when there is no real adapter, when ViewPager has not created this
        // position's placeholder yet, or when the page is already loaded, so repeated scroll
        // callbacks cost little.
        if (mLazyAdapter == null || holder == null || mItems.get(position) != null) {
            return;
        }
        // The placeholder is passed as the container, so the real adapter's view ends up inside
        // it.
        mLazyAdapter.startUpdate(holder);
        mItems.put(position, mLazyAdapter.instantiateItem(holder, position));
        mLazyAdapter.finishUpdate(holder);
    }

    /**
     * 包装真正的适配器，每页先给一个空的 FrameLayout
     */
    private class LazyAdapter extends PagerAdapter {

        LazyAdapter() {
            // Forwards the real adapter's change notices to this wrapper so that ViewPager
            // re-reads the count.
            mLazyAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return mLazyAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout holder = new FrameLayout(container.getContext());
            holder.setId(View.generateViewId());
            container.addView(holder);
            mHolders.put(position, holder);
            // The page already on screen gets no scroll or select callback, e.g. page 0 right
            // after setAdapter, so it is loaded here.
            if (position == getCurrentItem()) {
                loadItem(position);
            }
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FrameLayout holder = (FrameLayout) object;
            Object item = mItems.get(position);
            // Only loaded pages are passed to the real adapter; unloaded placeholders are just
            // removed.
            if (item != null) {
                mLazyAdapter.destroyItem(holder, position, item);
                mItems.remove(position);
            }
            mHolders.remove(position);
            container.removeView(holder);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item object is the placeholder view itself.
            return view == object;
        }
    }
}
