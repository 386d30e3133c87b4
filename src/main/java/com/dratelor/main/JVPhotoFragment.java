/*
 * Hosts the album tabs together with the edit, select-all and delete controls that act on the
 * current tab. The first onCreateView inflates and caches the root view, registers with the
 * default EventBus and wires the top bar plus the delete bars found in the host activity's layout.
 * onActivityCreated then attaches a pager adapter of child fragments. Button taps post AlbumEvent
 * objects tagged with the current page index. handleEventBus receives AlbumEvent replies on the
 * main thread to update the selected count and the select-all label. Changing page resets the menu
 * and the count.
 */
package com.dratelor.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.album.JVAlbumFragmentPagerAdapter;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.AlbumEvent;
import com.dratelor.view.PagerSlidingTabStrip;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片Fragment
 */
public class JVPhotoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Points to the most recently created instance. It is set in onCreateView and cleared in
     * onDestroy.
     */
    public static JVPhotoFragment instance = null;
    /**
     * Index of the selected tab. Every posted event carries it, so the receivers can tell which
     * page the event is for.
     */
    public int fragmentIndex = 0;
    private FrameLayout left_btn, right_btn;
    private TextView operate_delete, deleteConfirm, deleteCancel;
    private PagerSlidingTabStrip mTabStrip;
    private View mRootView;
    private TopBarLayout mTopBarView;
    /**
     * Host activity, cast once; the delete bars and the toast come from it.
     */
    private JVMainActivity mmActivity;
    // 删除按钮
    private RelativeLayout rl_bottom_layout_delete, rl_bottom_layout_delete_cancel;
    private ViewPager mViewPager;
    private JVAlbumFragmentPagerAdapter mPagerAdapter;
    // 选中的数量
    private int deleteCount = 0;
    // 是否赛点击了全选
    private boolean leftBtnClicked = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once; later calls return the cached root, so registration and UI setup run
        // once per instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_album, container, false);
            // Registered here and unregistered in onDetach.
            EventBus.getDefault().register(this);
            mmActivity = (JVMainActivity) this.getActivity();
            instance = this;
            fragmentIndex = 0;
            initUI();
        }
        return mRootView;
    }

    protected void initUI() {
        mTopBarView = (TopBarLayout) mRootView.findViewById(R.id.topbar);
        mTopBarView.setTopBar(-1, R.drawable.selector_edit_bg,
                R.string.album_home, null);


        right_btn = (FrameLayout) mRootView.findViewById(R.id.right_btn);
        left_btn = (FrameLayout) mRootView.findViewById(R.id.left_btn);
        right_btn.setOnClickListener(this);
        left_btn.setOnClickListener(this);
        // The delete bars and their text buttons are looked up in the host activity's layout, not
        // in this fragment's root, so the activity's views must already exist when this runs.
        rl_bottom_layout_delete = (RelativeLayout) mmActivity.findViewById(R.id.bottom_layout_delete);
        operate_delete = (TextView) mmActivity.findViewById(R.id.operate_delete);
        rl_bottom_layout_delete_cancel = (RelativeLayout) mmActivity.findViewById(R.id.bottom_layout_delete_cancel);
        deleteConfirm = (TextView) mmActivity.findViewById(R.id.operate_head);
        deleteCancel = (TextView) mmActivity.findViewById(R.id.operate_foot);

        operate_delete.setOnClickListener(this);
        deleteConfirm.setOnClickListener(this);
        deleteCancel.setOnClickListener(this);
        rl_bottom_layout_delete.setOnClickListener(this);
        rl_bottom_layout_delete_cancel.setOnClickListener(this);

        mViewPager = (ViewPager) mRootView.findViewById(R.id.pager);
        mTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs);
        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 当页面切换的时候删除菜单和编辑恢复初始化
                fragmentIndex = position;
                // Leaves edit mode on a page change: initMenu restores the top bar and hides both
                // delete bars. The count is then zeroed, because no selection has been recorded
                // for the new page.
                initMenu();
                deleteCount = 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The count is zeroed in onPageSelected, only when the page actually changes.
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in initUI. It uses the child fragment manager so the pages belong
        // to this fragment, and it needs the pager and tab strip that initUI found.
        mPagerAdapter = new JVAlbumFragmentPagerAdapter(getChildFragmentManager(), getResources());
        mViewPager.setAdapter(mPagerAdapter);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.notifyDataSetChanged();
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points to this instance, so a newer instance set by its
        // own onCreateView is kept.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootview需要保存. 如果已经被加载过, 要先从其父控件里移除
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * Returns to the non-edit look: edit icon on the right, no left button, the default delete
     * text, and both bottom bars hidden.
     */
    private void initMenu() {
        mTopBarView.setRightButtonRes(R.drawable.selector_edit_bg);
        mTopBarView.setLeftButtonRes(-1);
        operate_delete.setText(R.string.album_delete);
        rl_bottom_layout_delete.setVisibility(View.GONE);
        rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_layout_delete:
            case R.id.operate_delete://删除
                // With nothing selected, a toast is shown and the confirm bar stays hidden;
                // otherwise the confirm bar is shown.
                if (deleteCount == 0) {
                    mmActivity.showTextToast(getStr(R.string.album_noticedelect));
                    return;
                } else {
                    rl_bottom_layout_delete_cancel.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bottom_layout_delete_cancel:
            case R.id.operate_foot:
                ///取消
                rl_bottom_layout_delete.setVisibility(View.VISIBLE);
                // Cancel shows the delete bar again and hides the confirm bar.
                rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
                break;
            case R.id.operate_head:
                //删除
                mmActivity.showTextToast(getStr(R.string.del_image_sucess));
                // Only posts the delete request for the current page; the menu and the count are
                // left as they are here.
                sendEventToDeleteFile();
                break;
            case R.id.right_btn:
                //编辑
                AlbumEvent ae;
                ae = new AlbumEvent(4);
                // Edit mode is read from the delete bar. If it is hidden, edit mode begins: both
                // top buttons are relabelled, the select-all toggle is reset and the bar is shown.
                // Otherwise initMenu leaves edit mode. The event's edit flag tells the page which
                // way it went.
                if (rl_bottom_layout_delete.getVisibility() == View.GONE) {
                    mTopBarView.setRightTextRes(R.string.album_finish);
                    mTopBarView.setLeftTextRes(R.string.album_select_all);
                    leftBtnClicked = false;
                    rl_bottom_layout_delete.setVisibility(View.VISIBLE);
                    ae.setEdit(true);
                } else {
                    ae.setEdit(false);
                    initMenu();
                }
                ae.setPage(fragmentIndex);
                EventBus.getDefault().post(ae);
                break;
            case R.id.left_btn:
                // 全选 / 全不选
                AlbumEvent ae1;
                ae1 = new AlbumEvent(0);
                // leftBtnClicked flips on each tap. For example, right after entering edit mode it
                // is false, so a tap relabels the button to deselect and posts selectAll true; the
                // next tap posts false.
                if (leftBtnClicked) {
                    leftBtnClicked = false;
                    mTopBarView.setLeftTextRes(R.string.album_select_all);
                    ae1.setSelectAll(false);
                } else {
                    mTopBarView.setLeftTextRes(R.string.album_select_none);
                    leftBtnClicked = true;
                    ae1.setSelectAll(true);
                }
                ae1.setPage(fragmentIndex);
                EventBus.getDefault().post(ae1);
                break;
            default:
                break;
        }
    }

    /**
     * Resolves a string resource through the fragment's resources, so the fragment must be
     * attached.
     */
    private String getStr(int resId) {
        return this.getResources().getString(resId);
    }

    private void sendEventToDeleteFile() {
        // Tag 3 plus the current page index is all the delete request carries.
        AlbumEvent ae = new AlbumEvent(3);
        ae.setPage(fragmentIndex);
        EventBus.getDefault().post(ae);

    }

    /**
     * Runs on the main thread, so the view updates here need no extra posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AlbumEvent event) {
        switch (event.getEventTag()) {
            case 2:
                // Stores the reported count, which the delete button checks. The confirm text is
                // rebuilt as prefix, count, suffix; for example, a count of 3 puts 3 between the
                // two strings.
                deleteCount = event.getSelectedCount();
                deleteConfirm.setText(getStr(R.string.album_click_delete) + deleteCount
                        + getStr(R.string.album_files));
                break;
            case 5:
                // Mirrors the page's state into the toggle. When the incoming event says
                // select-all, the label goes back to the select-all text, so the next left tap
                // posts selectAll true. Otherwise the label offers deselecting.
                if (event.isSelectAll()) {
                    leftBtnClicked = false;
                    mTopBarView.setLeftTextRes(R.string.album_select_all);
                } else {
                    leftBtnClicked = true;
                    mTopBarView.setLeftTextRes(R.string.album_select_none);
                }
                break;
            case 6:
                // Leaves edit mode and shows a count of zero in the confirm text.
                initMenu();
                deleteCount = 0;
                deleteConfirm.setText(getStr(R.string.album_click_delete) + deleteCount
                        + getStr(R.string.album_files));
            default:
                break;
        }
    }
}
