/*
 * Shows two swipeable tabs under a top bar with a back button. initUi inflates the layout, sets up
 * the top bar with this activity as its click handler, and gives the ViewPager a fixed two-page
 * fragment adapter before linking it to the tab strip. onClick handles only the top bar's left
 * button, which closes the screen.
 */
package com.dratelor.dynamic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratelor.base.BaseActivity;
import com.dratelor.view.PagerSlidingTabStrip;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

/**
 * 我的问答: two tabs, the user's answers (ProblemFragment) and the followed questions
 * (FollowFragment).
 */
public class InterlocutionActivity extends BaseActivity {
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mTabStrip;

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_interlocution);
        TopBarLayout topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            // Passing this activity as the handler makes top bar taps arrive in onClick below.
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.interlocution_title, this);
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager.setAdapter(new InterlocutionPagerAdapter(getSupportFragmentManager()));
        mTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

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
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    private class InterlocutionPagerAdapter extends FragmentPagerAdapter {

        public InterlocutionPagerAdapter(FragmentManager fm) {
            // FragmentPagerAdapter keeps the fragments it creates in the manager and calls getItem
            // only when a page's fragment does not exist yet.
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the answers tab. Any other position gives the followed-questions tab.
            if (position == 0) {
                return ProblemFragment.newInstance();
            }
            return FollowFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Must stay in step with getItem and getPageTitle, which both treat position 0 as the
            // first tab and every other position as the second.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.interlocution_tab_answer : R.string.interlocution_tab_follow);
        }
    }
}
