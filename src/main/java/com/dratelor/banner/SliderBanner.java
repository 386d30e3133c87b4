/*
 * Builds a banner from a full-size ViewPager and a DotView pinned to the bottom centre, keeping
 * the selected dot in step with the page through the adapter's getPositionForIndicator. Auto-play
 * is a single Runnable on a main-looper Handler that turns the page and re-posts itself every
 * PLAY_INTERVAL while mPlaying is true. Pause, touches and window attach or detach only remove or
 * re-post that Runnable. Callers set the adapter, then call setDotNum, then beginPlay, because
 * beginPlay reads the dot count to pick its start page.
 */
package com.dratelor.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.retropro.temp.R;

/**
 * 轮播 banner：自己建一个 ViewPager 和底部的圆点指示器(id slider_banner_indicator)，
 * beginPlay 后每 PLAY_INTERVAL 毫秒翻一页，手指按住时暂停。
 */
public class SliderBanner extends RelativeLayout {

    private static final int PLAY_INTERVAL = 3000;
    /**
     * Upper bound, counted in rounds of the dot count, on the start page that beginPlay picks.
     */
    private static final int START_ROUNDS = 1000;

    private ViewPager mViewPager;
    private DotView mIndicator;
    private BannerAdapter mBannerAdapter;
    private boolean mPlaying;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops re-posting when playback is off or there is at most one page.
            if (mPlaying && mBannerAdapter != null && mBannerAdapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // Wraps past the last page; e.g. with 5 pages, page 4 goes on to 0.
                if (next >= mBannerAdapter.getCount()) {
                    next = 0;
                }
                mViewPager.setCurrentItem(next, true);
                mHandler.postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public SliderBanner(Context context) {
        this(context, null);
    }

    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Added first, so the indicator added later draws on top of the pager.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new DotView(context);
        mIndicator.setId(R.id.slider_banner_indicator);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(mIndicator, lp);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mBannerAdapter != null) {
                    mIndicator.setSelected(mBannerAdapter.getPositionForIndicator(position));
                }
            }
        });
    }

    public void setAdapter(BannerAdapter adapter) {
        // The dots are not resized here; setDotNum must follow.
        mBannerAdapter = adapter;
        mViewPager.setAdapter(adapter);
    }

    public void setDotNum(int num) {
        mIndicator.setNum(num);
        mIndicator.setSelected(mBannerAdapter == null ? 0
                : mBannerAdapter.getPositionForIndicator(mViewPager.getCurrentItem()));
    }

    /**
     * 从头开始轮播：循环的 adapter 从靠后的一页(指示器序号 0)开始，两个方向都能滑；
     * 起始页不超过 START_ROUNDS 轮，免得滚动距离(页码 x 宽度)溢出
     */
    public void beginPlay() {
        if (mBannerAdapter == null) {
            return;
        }
        int num = mIndicator.getTotal();
        int count = mBannerAdapter.getCount();
        // Only an adapter with more pages than dots is moved; otherwise play starts from the
        // current page.
        if (num > 0 && count > num) {
            // Rounded down to a multiple of the dot count; e.g. 3 dots and 100 pages give min(50,
            // 3000) = 50, then 50 - 2 = 48.
            int start = Math.min(count / 2, num * START_ROUNDS);
            mViewPager.setCurrentItem(start - start % num, false);
        }
        mIndicator.setSelected(mBannerAdapter.getPositionForIndicator(mViewPager.getCurrentItem()));
        mPlaying = true;
        // Removing first keeps repeated calls from queuing several runnables.
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void pause() {
        mPlaying = false;
        mHandler.removeCallbacks(mPlayRunnable);
    }

    public void resume() {
        // Unlike beginPlay, resume needs more than one page and more than one dot.
        if (mBannerAdapter == null || mBannerAdapter.getCount() <= 1 || mIndicator.getTotal() <= 1) {
            return;
        }
        mPlaying = true;
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时不自动翻页
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mPlaying stays true, so a release or cancel restarts a full interval.
                mHandler.removeCallbacks(mPlayRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPlaying) {
                    mHandler.removeCallbacks(mPlayRunnable);
                    mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the countdown that onDetachedFromWindow removed.
        if (mPlaying) {
            mHandler.removeCallbacks(mPlayRunnable);
            mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending page turns are removed while off the window; mPlaying is kept so that
        // reattaching resumes play.
        mHandler.removeCallbacks(mPlayRunnable);
        super.onDetachedFromWindow();
    }
}
