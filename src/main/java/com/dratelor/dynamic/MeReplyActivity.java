/*
 * Shows a pull-to-refresh, pageable list of questions from the hotspot question service and opens
 * a question's details on tap. The adapter, layout manager and click listener are set once in
 * initUi. initData then fetches page 0 and replaces the rows, and a JVNoticeEvent with tag 24
 * makes loadMore fetch the adapter's current page and append it. beans mirrors the rows handed to
 * the adapter so that a clicked position can be turned into a question id.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.WaitAnswerBean;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.OkhttpUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回复
 */

public class MeReplyActivity extends BaseActivity {

    private TopBarLayout topBarLayout;
    private PtrClassicFrameLayout mPtrFrame;
    private OkhttpUtil mOkhttpUtil;
    private MeReplyActivityAdapter mAnswerAdapter;
    private RecyclerView answer_recyclerView;
    /**
     * Kept in step with the adapter: cleared and refilled on a page-0 reply and extended on each
     * later page; the click listener indexes it by position.
     */
    private ArrayList<WaitAnswerBean.QuestionListBean> beans;


    @Override
    protected void initSettings() {
        // Created here because both reply handlers and the click listener use it without a null
        // check.
        beans = new ArrayList<>();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_me_reply);
        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            // The title comes from the hot_topic string resource.
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.hot_topic, this);
        }

        mPtrFrame = findViewById(R.id.listview_frame);
        mAnswerAdapter = new MeReplyActivityAdapter(this);
        answer_recyclerView = findViewById(R.id.answer_recyclerView);
        // Adapter and layout manager are attached once here; later replies only change the
        // adapter's contents.
        answer_recyclerView.setAdapter(mAnswerAdapter);
        answer_recyclerView.setLayoutManager(new LinearLayoutManager(MeReplyActivity.this));
        // Ends with the unregister in freeMe.
        EventBus.getDefault().register(this);
        initListener();
        initPullRefreshConfig();
    }

    private void initListener() {
        mAnswerAdapter.setItemClickListener(new MeReplyActivityAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MeReplyActivity.this, InterlocutionDetailsActivity.class);
                // Position maps into beans, which holds the same rows in the same order as the
                // adapter.
                intent.putExtra("id", beans.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化并设置下拉刷新控件。
     */
    private void initPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(MeReplyActivity.this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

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
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        // First automatic refresh after 100 ms; autoRefresh leads to onRefreshBegin and so to
        // initData.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * 设置列表内容
     *
     * @throws JSONException
     * @throws IOException
     */
    private void initData() throws JSONException, IOException {
        JSONObject json = new JSONObject();
        // mOkhttpUtil is only assigned here and loadMore reuses it, so paging relies on initData
        // having run at least once.
        mOkhttpUtil = OkhttpUtil.getInstance();
        String url = "http://app.service.example/fep/message/getHotspotQuestionList";
        json.put("messageId", "getHotspotQuestionList");
        json.put("pageNum", 0);
        mOkhttpUtil.postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                WaitAnswerBean waitAnswerBean = gson.fromJson(jsonObject.toString(), WaitAnswerBean.class);
                ArrayList<WaitAnswerBean.QuestionListBean> answerList = (ArrayList<WaitAnswerBean.QuestionListBean>) waitAnswerBean.getQuestionList();
                // A reply without a question list leaves both beans and the adapter unchanged.
                if (answerList == null) {
                    return;
                }
                // Clearing beans before refilling keeps it aligned with the list given to
                // setAnswerList, and the adapter's page is reset to 0 alongside.
                beans.clear();
                beans.addAll(answerList);
                mAnswerAdapter.setCurrentPage(0);
                mAnswerAdapter.setAnswerList(answerList);
            }
        });
        mPtrFrame.refreshComplete();
    }

    /**
     * Main-thread delivery; tag 24 loads the next page, other tags are ignored, and any exception
     * from loadMore is printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent noticeEvent) {
        int eventTag = noticeEvent.getEventTag();
        switch (eventTag) {
            case 24:  //上拉加载
                try {
                    loadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载更多
     *
     * @throws IOException
     * @throws JSONException
     */
    private void loadMore() throws IOException, JSONException {
        JSONObject json = new JSONObject();
        String url = "http://app.service.example/fep/message/getHotspotQuestionList";
        json.put("messageId", "getHotspotQuestionList");
        // The page number is whatever the adapter reports, sent as a string, while initData sends
        // 0 as a number.
        json.put("pageNum", String.valueOf(mAnswerAdapter.getPage()));
        mOkhttpUtil.postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                WaitAnswerBean waitAnswerBean = gson.fromJson(jsonObject.toString(), WaitAnswerBean.class);
                ArrayList<WaitAnswerBean.QuestionListBean> questionList = (ArrayList<WaitAnswerBean.QuestionListBean>) waitAnswerBean.getQuestionList();
                if (questionList == null) {
                    return;
                }
                // Appended to beans first and then to the adapter in the same order, so click
                // positions keep matching.
                beans.addAll(questionList);
                mAnswerAdapter.add(questionList);
            }
        });
    }


    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // Ends the EventBus registration made in initUi.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar's back button closes the screen.
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }
}
