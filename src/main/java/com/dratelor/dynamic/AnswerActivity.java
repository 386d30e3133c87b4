/*
 * Shows one answer and its comment list for an answerId taken from the launching intent. The
 * screen only accepts launches from four named pages and finishes otherwise. Pull-to-refresh,
 * fired automatically 100 ms after setup, requests page 0 and replaces the adapter's data, header
 * fields and page counter. Load-more arrives as an EventBus event with tag 3 on the main thread.
 * It requests the adapter's current page and appends the comments. Registration happens in initUi
 * and is undone in freeMe, so those two must stay paired.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.CommentListBean;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答详情界面，展示回答及其评论列表，支持下拉刷新和加载更多
 */
public class AnswerActivity extends BaseActivity {

    private TopBarLayout topBarLayout;
    private RecyclerView answer_item_recyclerView;
    /**
     * Holds the comments from the most recent refresh only; load-more pages go straight to the
     * adapter and are not added here.
     */
    private ArrayList<CommentListBean> commentListBean;
    private AnswerActivityAdapter mAdapter;
    private OkhttpUtil mOkhttpUtil;
    /**
     * Set once in initSettings; 0 when the accepted launch carried no "answerId" extra.
     */
    private int answerId;
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    protected void initSettings() {
        // A missing or unrecognised "jumpFromPage" finishes the screen, and answerId then keeps
        // its default of 0.
        Intent intent = getIntent();
        String whichPage = intent.getStringExtra("jumpFromPage");
        if (!TextUtils.isEmpty(whichPage)) {
            if ("ProblemFragment".equals(whichPage) || "InterlocutionDetailsActivity".equals(whichPage)
                    || "MeCollectionActivity".equals(whichPage) || "NoticeFabulousFragment".equals(whichPage)) {
                answerId = intent.getIntExtra("answerId", 0);
            } else {
                finish();
            }
        } else {
            finish();
        }
        mOkhttpUtil = OkhttpUtil.getInstance();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_answer);
        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, R.drawable.interlocution_share, "回答", this);
        }
        answer_item_recyclerView = (RecyclerView) findViewById(R.id.answer_item_recyclerView);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.listview_frame);
        mAdapter = new AnswerActivityAdapter(this);
        answer_item_recyclerView.setAdapter(mAdapter);
        answer_item_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        EventBus.getDefault().register(this);
        initPullRefreshConfig();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
    }


    //点击处理事件
    private void initListener() {
        //问答点击监听事件
        mAdapter.setItemClickListener(new AnswerActivityAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Toast.makeText(AnswerActivity.this, "条目" + position + "被点击了", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn://返回上一界面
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

    //添加下拉刷新顶部组件
    private void initPullRefreshConfig() {
        // Ties the header's last-update time to this activity instance.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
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
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Delegates to PtrDefaultHandler's check of whether the content can be pulled
                // down, which decides when a pull starts a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Starts the first load without a user gesture: after 100 ms, autoRefresh runs the
        // handler's onRefreshBegin, which calls initData.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Fetches page 0 of the answer detail. The response fills the adapter with comments, total
     * count, question title, answer time and the answerer's avatar and nickname.
     */
    private void initData() throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject();
        final String url = "http://app.service.example/fep/message/getAnswerDetail";
        jsonObject.put("messageId", "getAnswerDetail");
        // Sent as the number 0, while loadMore sends its page as a string.
        jsonObject.put("pageNum", 0);
        jsonObject.put("answerId", answerId);
        mOkhttpUtil.postJson(url, jsonObject, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Gson gson = new Gson();
                String commentList = jsonObject.getString("commentList");
                String totalCount = jsonObject.getString("totalCount");
                String questionTitle = jsonObject.getString("questionTitle");
                String answerTime = jsonObject.getString("answerTime");
                String answerUserHeadPortrait = jsonObject.getString("answerUserHeadPortrait");
                String answerUserNickName = jsonObject.getString("answerUserNickName");
                commentListBean = gson.fromJson(commentList, new TypeToken<List<CommentListBean>>() {
                }.getType());
                // Resetting the adapter's page to 0 keeps the next loadMore, which reads getPage,
                // counting from the fresh first page.
                mAdapter.setCurrentPage(0);//设置page为0
                mAdapter.setData(commentListBean, totalCount, questionTitle, answerTime, answerUserHeadPortrait, answerUserNickName);
                // Runs after every refresh response, so the item click handler is installed again
                // on each refresh.
                initListener();//设置条目点击监听
            }
        });
        // Ends the pull header's refreshing state once the request has been handed to postJson.
        mPtrFrame.refreshComplete();
    }

    //加载更多时，EventBus要使用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent event) {
        int eventTag = event.getEventTag();
        switch (eventTag) {
            case 3://加载更多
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

    //加载更多时
    private void loadMore() throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject();
        final String url = "http://app.service.example/fep/message/getAnswerDetail";
        jsonObject.put("messageId", "getAnswerDetail");
        // The page number comes from the adapter, which setCurrentPage reset to 0 on the last
        // refresh.
        jsonObject.put("pageNum", String.valueOf(mAdapter.getPage()));
        jsonObject.put("answerId", answerId);
        mOkhttpUtil.postJson(url, jsonObject, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Gson gson = new Gson();
                String commentList = jsonObject.getString("commentList");
                ArrayList<CommentListBean> mCommentList = gson.fromJson(commentList, new TypeToken<List<CommentListBean>>() {
                }.getType());
                // Copies the parsed comments into a fresh list before handing them to
                // mAdapter.add, which appends them after the current items.
                ArrayList<CommentListBean> data = new ArrayList<>();
                data.addAll(mCommentList);
                mAdapter.add(data);
            }
        });
    }

}
