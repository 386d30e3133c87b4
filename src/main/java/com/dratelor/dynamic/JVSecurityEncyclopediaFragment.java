/*
 * Shows a pull-to-refresh list of encyclopedia entries fetched from the info-list service and
 * opens an entry's detail screen on tap. The first refresh starts automatically once the activity
 * is created. initData posts a page-0 request, parses the reply with Gson into SecurityBean, and
 * builds a new adapter over it. Later pages arrive through EventBus: a JVNoticeEvent with tag 3
 * makes loadMore request the page the adapter reports and append the result. A public static
 * instance holds the live fragment between onCreateView and onDestroyView.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.SecurityBean;
import com.dratelor.main.JVMainActivity;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.OkhttpUtil;
import com.retropro.temp.R;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安防百科
 */

public class JVSecurityEncyclopediaFragment extends BaseFragment {

    /**
     * Inflated once and kept across onCreateView calls, so a recreated view hierarchy reuses the
     * same root and widgets.
     */
    private View mRootView = null;
    private FragmentActivity mContext;

    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Set by newInstance and onCreateView and cleared in onDestroyView; newInstance hands back
     * this object while it is non-null.
     */
    public static JVSecurityEncyclopediaFragment instance;
    private OkhttpUtil mOkhttpUtil;
    private SecurityEncyclopediaAdapter mAdapter;

    private RecyclerView security_recyclerView;
    /**
     * Rows from the latest non-empty page-0 refresh; item clicks look up entry ids in it by
     * adapter position.
     */
    private ArrayList<SecurityBean.InfoListBean> securityList;

    /**
     * After onDestroyView clears instance, the next call creates a fresh fragment with no root
     * view.
     */
    public static JVSecurityEncyclopediaFragment newInstance() {
        if (instance == null) {
            instance = new JVSecurityEncyclopediaFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls return the retained root. The cast
        // requires the host to be JVMainActivity, otherwise it throws ClassCastException.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_dynamic_security_encyclopedia, container, false);
            mActivity = (JVMainActivity) getActivity();
            instance = this;
        }
        // mPtrFrame must be bound here because onActivityCreated, which runs after this,
        // configures it.
        mPtrFrame = mRootView.findViewById(R.id.listview_frame);
        initView();
        return mRootView;
    }

    private void initView() {
        security_recyclerView = mRootView.findViewById(R.id.security_recyclerView);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    // tag 3 is shared with the detail screens, so only the screen in front takes it
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause so each resume registers once; EventBus rejects
        // registering an object that is already registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained root is detached from its old parent so the next onCreateView can return
        // it, since a view can only have one parent.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        instance = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext and mOkhttpUtil are set before the refresh is configured because the first
        // automatic refresh uses both.
        mContext = getActivity();
        mOkhttpUtil = OkhttpUtil.getInstance();
        initPullRefreshConfig();
    }

    /**
     * 初始化并设置下拉刷新控件。
     */
    private void initPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(JVSecurityEncyclopediaFragment.this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                try {
                    // JSON or I/O failures from building and sending the request are printed and
                    // not rethrown.
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Delegates the pull decision to PtrDefaultHandler's check on the content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });

        // Defers the first automatic refresh by 100 ms through the view's message queue;
        // autoRefresh leads to onRefreshBegin and thus to initData.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Always asks for page 0 and replaces the list; page numbers for later pages come from the
     * adapter in loadMore.
     */
    private void initData() throws JSONException, IOException {
        JSONObject json = new JSONObject();
        mOkhttpUtil = OkhttpUtil.getInstance();
        String url = "http://app.service.example/fep/message/getInfoList";
        json.put("messageId", "getInfoList");
        // Page 0 is sent as a JSON number, giving a body such as
        // {"messageId":"getInfoList","pageNum":0}, while loadMore sends its page as a string.
        json.put("pageNum", 0);
        mOkhttpUtil.postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                SecurityBean securityBean = gson.fromJson(jsonObject.toString(), SecurityBean.class);
                securityList = (ArrayList<SecurityBean.InfoListBean>) securityBean.getInfoList();
                // A non-empty reply gets a new adapter with its page reset to 0 and a fresh click
                // listener; an empty reply leaves the RecyclerView's current adapter in place.
                if (securityList.size() > 0) {
                    mAdapter = new SecurityEncyclopediaAdapter(mContext, securityList);
                    mAdapter.setCurrentPage(0);
                    security_recyclerView.setAdapter(mAdapter);
                    security_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    initListener();
                }
            }
        });
        mPtrFrame.refreshComplete();
    }

    private void initListener() {
        mAdapter.setItemClickListener(new SecurityEncyclopediaAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entry id is read from securityList at the clicked position and passed to the
                // detail screen as the extra "id".
                Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                intent.putExtra("id", securityList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * MAIN delivery runs this handler on the Android main thread whatever thread posted the event;
     * only tag 3 is acted on and other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent noticeEvent) {
        int eventTag = noticeEvent.getEventTag();
        switch (eventTag) {
            case 3:
                try {
                    // Before the first non-empty page has loaded, mAdapter is still null; the
                    // resulting NullPointerException is caught and printed below.
                    loadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void loadMore() throws IOException, JSONException {
        JSONObject json = new JSONObject();
        String url = "http://app.service.example/fep/message/getInfoList";
        json.put("messageId", "getInfoList");
        // The adapter's page counter picks the page; a reported page of 2 is sent as the string
        // "2".
        json.put("pageNum", String.valueOf(mAdapter.getPage()));
        mOkhttpUtil.postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                SecurityBean securityBean = gson.fromJson(jsonObject.toString(), SecurityBean.class);
                ArrayList<SecurityBean.InfoListBean> hotNewsList = (ArrayList<SecurityBean.InfoListBean>) securityBean.getInfoList();
                ArrayList<SecurityBean.InfoListBean> infoList = new ArrayList<SecurityBean.InfoListBean>();
                infoList.addAll(hotNewsList);
                mAdapter.add(infoList);
            }
        });
    }
}
