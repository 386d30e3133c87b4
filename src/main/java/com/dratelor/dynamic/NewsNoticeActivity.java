/*
 * Shows three notice lists as fragments in a ViewPager under a row of three tab labels. Tapping a
 * label pages to its fragment. While the pager scrolls, the indicator view under the labels slides
 * sideways in step with it. Once layout has run, the indicator's width is set to a third of the
 * label row, so each page step moves it by exactly one label. initUi runs the setup in order: find
 * the views, build the pager and its fragments, then attach the listeners.
 */
package com.dratelor.dynamic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.retropro.temp.R;

import java.util.ArrayList;

/**
 * 消息动态界面
 */
public class NewsNoticeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageButton news_notice_fallback;
    private ViewPager news_notice_viewPager;
    private LinearLayout news_notice_ll;
    private TextView news_notice_fabulous;
    private TextView news_notice_comment;
    private TextView news_notice_interlocution;
    private View news_notice_mark;
    private NewsNoticeActivityAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_news_notice);
        // initView has to run first because initData and initListener use the fields it fills.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    private void initView() {
        news_notice_fallback = (ImageButton) findViewById(R.id.news_notice_fallback);
        news_notice_ll = (LinearLayout) findViewById(R.id.news_notice_ll);
        news_notice_fabulous = (TextView) findViewById(R.id.news_notice_Fabulous);
        news_notice_comment = (TextView) findViewById(R.id.news_notice_comment);
        news_notice_interlocution = (TextView) findViewById(R.id.news_notice_interlocution);
        news_notice_mark = findViewById(R.id.news_notice_mark);
        news_notice_viewPager = (ViewPager) findViewById(R.id.news_notice_viewPager);

    }

    private void initData() {
        adapter = new NewsNoticeActivityAdapter(getSupportFragmentManager());
        news_notice_viewPager.setAdapter(adapter);

        // The insertion order fixes the page indices that onClick uses: NoticeFabulousFragment 0,
        // NoticeCommentFragment 1, NoticeQAFragment 2.
        fragments.add(NoticeFabulousFragment.newInstance());
        fragments.add(NoticeCommentFragment.newInstance());
        fragments.add(NoticeQAFragment.newInstance());
        // The adapter copies the fragment references into its own list and tells the pager the
        // count changed.
        adapter.updateFragments(fragments);
        news_notice_viewPager.setAdapter(adapter);
        // 布局完成后把指示条宽度设为标签栏宽度的三分之一
        ViewTreeObserver vto = news_notice_ll.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = news_notice_ll.getWidth();
                // Removing the listener on the first call sets the width once, not on every later
                // layout pass.
                news_notice_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Integer third of the row width, so a 1080-pixel row gives a 360-pixel indicator
                // that sits under one label.
                news_notice_mark.getLayoutParams().width = width/3;
                news_notice_mark.requestLayout();
            }
        });
    }

    private void initListener() {
        news_notice_viewPager.addOnPageChangeListener(this);
        news_notice_fallback.setOnClickListener(this);
        news_notice_fabulous.setOnClickListener(this);
        news_notice_comment.setOnClickListener(this);
        news_notice_interlocution.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_notice_fallback:
                finish();
                break;
            case R.id.news_notice_Fabulous:
                news_notice_viewPager.setCurrentItem(0);
                break;
            case R.id.news_notice_comment:
                news_notice_viewPager.setCurrentItem(1);
                break;
            case R.id.news_notice_interlocution:
                news_notice_viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset is (position + positionOffset) times the indicator width. Halfway from page 1
        // to page 2 with a 360-pixel indicator, that is 1.5 × 360 = 540 pixels.
        float x = positionOffset * news_notice_mark.getWidth() + position * news_notice_mark.getWidth();
        ViewCompat.setTranslationX(news_notice_mark, (float) x);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pager adapter that serves fragments from its own list, which updateFragments replaces.
     */
    private class NewsNoticeActivityAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();

        public NewsNoticeActivityAdapter(FragmentManager fm) {
            super(fm);
        }

        public void updateFragments(ArrayList<Fragment> fragments) {
            // Clearing first replaces the list rather than appending to it. notifyDataSetChanged
            // then makes the pager read the new count.
            this.fragments.clear();
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance itself. An index outside the list makes ArrayList.get
            // throw IndexOutOfBoundsException.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
