/*
 * Shows a pull-to-refresh list of hot news items and loads it in pages from a JSON endpoint.
 * onActivityCreated sets up the refresh handler and starts an automatic refresh 100 ms later. Each
 * refresh runs initData, which requests page 0, parses the reply with Gson and hands the list to
 * JVHotFragmentAdapter. The adapter asks for later pages itself: it posts a JVNoticeEvent with tag
 * 20, handleEventBus receives it on the main thread, and loadMore appends the next page through
 * the adapter's add. The adapter owns the page counter, and the fragment reads it back with
 * getPage for each request.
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
import com.dratelor.bean.HotBean;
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
 * 热门
 */
public class JVHotFragment extends BaseFragment {
    /**
     * newInstance reuses this. It is set again on the first inflation and cleared in
     * onDestroyView, so after a view is destroyed the next newInstance call creates a new
     * fragment.
     */
    public static JVHotFragment instance;
    private View mRootView;
    private JVHotFragmentAdapter mAdapter;
    private RecyclerView hot_recyclerView;
    private PtrClassicFrameLayout mPtrFrame;
    private OkhttpUtil mOkhttpUtil;
    private FragmentActivity mContext;

    public static JVHotFragment newInstance() {
        if (instance == null) {
            instance = new JVHotFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The root view is kept across view recreation. Only the first call inflates it; the
        // EventBus registration is renewed whenever onDetach removed it. Later calls return the
        // same mRootView.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_dynamic_hot, container, false);
            mActivity = (JVMainActivity) this.getActivity();
            instance = this;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.listview_frame);
        // The adapter is built on the first call only and kept with the root view, so the list
        // keeps its rows and page.
        if (mAdapter == null) {
            mAdapter = new JVHotFragmentAdapter(mContext);
        }
        initView();
        return mRootView;
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The isRegistered check in onCreateView registers again the next time a view is created.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept root view still has the old container as its parent. It is removed here so a
        // later onCreateView can return it for a new container, since a view can have only one
        // parent.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        instance = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mOkhttpUtil = OkhttpUtil.getInstance();
        initAdapter();
        initPullRefreshConfig();

    }

    /**
     * This is the same list object the adapter stores in setData, and add appends later pages to
     * that object. Clicks on rows from later pages therefore still resolve here.
     */
    private ArrayList<HotBean.HotNewsListBean> questionList;

    private void initView() {

        hot_recyclerView = (RecyclerView) mRootView.findViewById(R.id.hot_recyclerView);
    }

    /**
     * Elements of type 2 open InterlocutionDetailsActivity and any other type opens
     * InformationDetailsActivity, each with the element's id under the extra "id". Each holder
     * copies the listener when it is built, so only holders created after this call receive it.
     */
    private void initListener() {
        mAdapter.setItemClickListener(new JVHotFragmentAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 位置0是固定头部,数据从位置1开始
                if (questionList.get(position - 1).getType() == 2) {
                    Intent intent = new Intent(mContext, InterlocutionDetailsActivity.class);
                    intent.putExtra("id", questionList.get(position - 1).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    intent.putExtra("id", questionList.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initAdapter() {


    }

    /**
     * 初始化下拉刷新样式及回调函数
     */
    private void initPullRefreshConfig() {
        // 设置上次更新时间所用到的View
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        // 设置下拉刷新的监听
        mPtrFrame.setPtrHandler(new PtrHandler() {
            // This runs for every pull and for the automatic refresh below. JSON and IO errors
            // from building or sending the request are only printed.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                try {
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });

        // 自动刷新
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posting defers the first load until the frame's message queue runs it at least
                // 100 ms later, after this setup has finished.
                mPtrFrame.autoRefresh();
            }
        }, 100);

    }

    /**
     * Builds the first-page request. pageNum is sent as the number 0 here, while loadMore sends
     * the page as a string.
     */
    private void initData() throws JSONException, IOException {
        JSONObject json = new JSONObject();
        mOkhttpUtil = OkhttpUtil.getInstance();
        String url = "http://app.example/fep/message/getHotNewsList";
        json.put("messageId", "getHotNewsList");
        json.put("pageNum", 0);

        mOkhttpUtil.postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                HotBean hotBean = gson.fromJson(jsonObject.toString(), HotBean.class);
                // Replaces questionList with the fresh first page and resets the adapter to page
                // 0. The next load-more therefore increments the page to 1 before requesting it.
                questionList = (ArrayList<HotBean.HotNewsListBean>) hotBean.getHotNewsList();
                mAdapter.setData(questionList);
                mAdapter.setCurrentPage(0);
                hot_recyclerView.setAdapter(mAdapter);
                hot_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                // The click listener is installed only when the first page has rows. An empty or
                // missing list leaves any earlier listener in place.
                if (questionList != null && questionList.size() > 0) {
                    initListener();
                }

            }


        });


        // This is called right after postJson returns, outside the response callback, so the
        // refresh indicator does not wait for onResponse.
        mPtrFrame.refreshComplete();//刷新停止方法,目前始终调用
    }

    /**
     * Only tag 20, the adapter's load-more signal, does anything. Any exception from loadMore is
     * printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent event) {


        int eventTag = event.getEventTag();
        switch (eventTag) {
            case 20:
                try {
                    loadMore();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    private void loadMore() throws IOException, JSONException {
        JSONObject json = new JSONObject();
        String url = "http://app.example/fep/message/getHotNewsList";
        json.put("messageId", "getHotNewsList");
        // getPage already holds the incremented page, because the adapter advances currentPage
        // before it posts the event. After a refresh, requests go out as "1", "2" and so on.
        json.put("pageNum", String.valueOf(mAdapter.getPage()));
        mOkhttpUtil.postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                HotBean hotBean = gson.fromJson(jsonObject.toString(), HotBean.class);
                @SuppressWarnings("unchecked")
                ArrayList<HotBean.HotNewsListBean> list = (ArrayList<HotBean.HotNewsListBean>) hotBean.getHotNewsList();
                ArrayList<HotBean.HotNewsListBean> questionLists = new ArrayList<HotBean.HotNewsListBean>();
                // The page is copied into a new list so that a null reply becomes an empty batch.
                // add then clears the loading flag, and because the batch is not 10 rows long, it
                // stops further load-more calls.
                if (list != null) {
                    questionLists.addAll(list);
                }
                mAdapter.add(questionLists);


            }
        });

    }

}
