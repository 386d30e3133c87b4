/*
 * Shows a pull-to-refresh list of the user's answers fetched from a server, and appends later
 * pages when an EventBus event with tag 22 arrives. A delayed automatic refresh or a user pull
 * calls initData, which signs and posts a request for page 0 and replaces the list. loadMore
 * requests the adapter's current page and appends it. beans mirrors the adapter's rows so that a
 * clicked position maps to an answerId passed to AnswerActivity. newInstance hands out one static
 * instance, which onDestroyView clears.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.UserAnswerBean;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.EncryptionUtils;
import com.dratelor.utils.OkhttpUtil;
import com.retropro.temp.R;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class ProblemFragment extends BaseFragment {
    private RecyclerView problem_recyclerView;
    private ProblemFragmentAdapter mAdapter;
    private View mRootView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Rows in adapter order. The click handler reads beans.get(position) directly, so every change
     * to the adapter's rows is mirrored here.
     */
    private ArrayList<UserAnswerBean.AnswerListBean> beans = new ArrayList<>();
    /**
     * Set on first inflation and reset to null in onDestroyView. newInstance returns it while it
     * is non-null.
     */
    public static ProblemFragment instance;
    private BaseActivity mContext;

    public static ProblemFragment newInstance() {
        if (instance == null)
            instance = new ProblemFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, EventBus registration and mContext are done once per fragment object, and
        // later calls return the same root. Views and the adapter are wired up in
        // onActivityCreated instead.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_problem, container, false);
            EventBus.getDefault().register(this);
            instance = this;
            mContext = (BaseActivity) getActivity();
        }


        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. initView finds the RecyclerView and the refresh frame, and
        // initAdapter needs the RecyclerView. initPullRefreshConfig needs mPtrFrame and schedules
        // the first load, whose callback uses mAdapter.
        initView();
        initAdapter();
        initPullRefreshConfig();
    }

    /**
     * Left empty, as is onHandler below; these BaseFragment callbacks are not used here.
     */
    @Override
    public void onNotify(int id, int protocol, int param, Object object) {

    }

    @Override
    public void onHandler(int id, int flag, int nResult, Object object) {

    }


    private void initAdapter() {
        // A new, empty adapter is created on every onActivityCreated and stays empty until the
        // refresh scheduled next fills it. No click listener is attached until data arrives.
        mAdapter = new ProblemFragmentAdapter(mContext);
        problem_recyclerView.setAdapter(mAdapter);
        problem_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initView() {
        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.listview_frame);
        problem_recyclerView = (RecyclerView) mRootView.findViewById(R.id.problem_recyclerView);

    }

    private void initPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The JSONException and IOException declared by initData, the latter from
                // getBytes("UTF-8"), are printed and not rethrown.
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
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Posted 100 ms later rather than called directly, so the first load starts without a user
        // pull.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }


    /**
     * 列表的点击事件
     */
    private void initListener() {

        // Opens AnswerActivity with the clicked row's answerId. position indexes beans; for
        // example, with 10 rows from page 0 and 10 appended, position 12 is the third row of the
        // appended page.
        mAdapter.setItemClickListener(new ProblemFragmentAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

                Intent intent = new Intent(mContext, AnswerActivity.class);
                intent.putExtra("answerId", beans.get(postion).getAnswerId());
                intent.putExtra("jumpFromPage", "ProblemFragment");
                startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     */
    private void initData() throws JSONException, IOException {

        // Builds a signed request for page 0. On status 0 it replaces beans and the adapter's rows
        // and resets the adapter page to 0.
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionid = MySharedPreference.getString("user_sessionid");
        String messageid = "getAnswerListForUser";
        String url = "http://app.vendor.example/fep/message/getAnswerListForUser";
        org.json.JSONObject jsonObjectquestionId = new org.json.JSONObject();
        // Only token (the current time in milliseconds), messageId and the int pageNum 0 are
        // serialized into the encrypted payload.
        jsonObjectquestionId.put("token", String.valueOf(System.currentTimeMillis()));
        jsonObjectquestionId.put("messageId", messageid);
        jsonObjectquestionId.put("pageNum", 0);
        // The payload is AES-encrypted with key2 after Base64-decoding it. An HMAC-SHA1 is then
        // computed over the ciphertext bytes with the decoded key1. Both results are
        // Base64-encoded without line wrapping.
        byte[] questionId = EncryptionUtils.aesEncrypt(jsonObjectquestionId.toString().getBytes("UTF-8"), android.util.Base64.decode(key2, Base64.NO_WRAP));
        String message = android.util.Base64.encodeToString(questionId, Base64.NO_WRAP);
        String mac = android.util.Base64.encodeToString(EncryptionUtils.hmacSha1(questionId, android.util.Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);
        //post 的内容
        jsonObjectquestionId.put("message", message);
        jsonObjectquestionId.put("mac", mac);
        // sessionId is added after encryption, so it travels only in the plaintext body, next to
        // message and mac.
        jsonObjectquestionId.put("sessionId", sessionid);

        OkhttpUtil.getInstance().postJson(url, jsonObjectquestionId, new OkhttpUtil.Func2() {

            @Override

            public void onResponse(final org.json.JSONObject jsonObject) {

                // Logs the raw response at error level before parsing.
                Log.e("123456789", "=======================" + jsonObject.toString());

                Gson gson = new Gson();
                UserAnswerBean userAnswerBean = gson.fromJson(jsonObject.toString(), UserAnswerBean.class);
                // A null parse result is skipped. Status 0 fills the list, -200 asks the activity
                // for a login dialog, -1 shows the server's status message, and any other code
                // does nothing.
                if (userAnswerBean != null)
                    switch (userAnswerBean.getStatusCode()) {
                        case 0:
                            ArrayList<UserAnswerBean.AnswerListBean> beanList = (ArrayList<UserAnswerBean.AnswerListBean>) userAnswerBean.getAnswerList();
                            // A null or empty page still clears beans and gives the adapter a new
                            // empty list. A refresh that returns nothing therefore empties the
                            // screen while keeping beans and the adapter in step.
                            if (beanList == null || beanList.size() <= 0) {
                                beans.clear();
                                mAdapter.setCurrentPage(0);
                                mAdapter.setAnswerList(new ArrayList<UserAnswerBean.AnswerListBean>());
                                return;
                            }

                            beans.clear();
                            beans.addAll(beanList);
                            mAdapter.setCurrentPage(0);
                            mAdapter.setAnswerList(beanList);
                            // The click listener is first installed here, once rows exist; each
                            // later successful refresh sets it again.
                            initListener();
                            break;
                        case -200:
                            mContext.createLoginDialog();
                            break;
                        case -1:
                            showDebugMsg(userAnswerBean.getStatusMessage());
                            break;

                    }
            }
        });
        // Ends the refresh indicator as soon as postJson returns, independent of the response
        // callback.
        mPtrFrame.refreshComplete();
    }

    /**
     * Runs on the main thread for each JVNoticeEvent. Only tag 22 is handled: it triggers
     * loadMore, and any exception is printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent event) {

        int action = event.getEventTag();

        switch (action) {
            case 22:
                try {
                    loadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    /**
     * 上拉加载
     */
    private void loadMore() throws IOException, JSONException {
        // Requests the adapter's current page. On status 0 with a non-empty list, it appends the
        // page to both beans and the adapter. An empty page changes nothing.
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionid = MySharedPreference.getString("user_sessionid");
        String messageid = "getAnswerListForUser";
        String url = "http://app.vendor.example/fep/message/getAnswerListForUser";
        org.json.JSONObject jsonObjectquestionId = new org.json.JSONObject();
        jsonObjectquestionId.put("token", String.valueOf(System.currentTimeMillis()));
        jsonObjectquestionId.put("messageId", messageid);
        // sessionId is put before encryption here, so it is inside the encrypted message as well
        // as in the posted body.
        jsonObjectquestionId.put("sessionId", sessionid);
        // The page number comes from the adapter as a string, e.g. "3" when getPage returns 3.
        jsonObjectquestionId.put("pageNum", String.valueOf(mAdapter.getPage()));
        byte[] questionId = EncryptionUtils.aesEncrypt(jsonObjectquestionId.toString().getBytes("UTF-8"), android.util.Base64.decode(key2, Base64.NO_WRAP));
        String message = android.util.Base64.encodeToString(questionId, Base64.NO_WRAP);
        String mac = android.util.Base64.encodeToString(EncryptionUtils.hmacSha1(questionId, android.util.Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);
        //post 的内容
        jsonObjectquestionId.put("message", message);
        jsonObjectquestionId.put("mac", mac);

        OkhttpUtil.getInstance().postJson(url, jsonObjectquestionId, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(final org.json.JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    UserAnswerBean userAnswerBean = gson.fromJson(jsonObject.toString(), UserAnswerBean.class);
                    if (userAnswerBean != null)
                        switch (userAnswerBean.getStatusCode()) {
                            case 0:
                                ArrayList<UserAnswerBean.AnswerListBean> beanList = (ArrayList<UserAnswerBean.AnswerListBean>) userAnswerBean.getAnswerList();
                                if (beanList == null || beanList.size() <= 0) {
                                    return;
                                }
                                // The adapter receives answerList, a separate list object from
                                // beanList, while beans gets the same elements appended.
                                ArrayList<UserAnswerBean.AnswerListBean> answerList = new ArrayList<UserAnswerBean.AnswerListBean>();
                                answerList.addAll(beanList);
                                beans.addAll(beanList);
                                mAdapter.add(answerList);
                                // Sets the click listener again, with the same handler, after each
                                // appended page.
                                initListener();
                                break;
                            case -200:
                                mContext.createLoginDialog();
                                break;
                            case -1:
                                showDebugMsg(userAnswerBean.getStatusMessage());
                                break;

                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the one-time register in onCreateView. After detach, tag 22 events stop
        // reaching handleEventBus.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its old container so that the next onCreateView can return
        // it and have it added again.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        instance = null;
    }
}
