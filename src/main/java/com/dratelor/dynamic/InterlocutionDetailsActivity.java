/*
 * Shows one question and its answers, loaded page by page from a server, and lets a logged-in user
 * follow the question. After the UI is built, the pull-to-refresh frame refreshes itself 100 ms
 * later. That refresh posts a page 0 request, and its response fills the adapter. When the adapter
 * binds rows near the end, it advances its page and posts event 3 on EventBus, and handleEventBus
 * turns that into loadMore for the next page. Following sends a request that carries an encrypted,
 * signed copy of its fields; on statusCode 0 it toggles the follow label and count.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.InterlocutionDetailsBean;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.request.JacJni;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.EncryptionUtils;
import com.dratelor.utils.OkhttpUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.MyDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InterlocutionDetailsActivity extends BaseActivity {
    private InterlocutionDetailsAdapter mDetailsAdapter;
    private RecyclerView details_recyclerView;
    /**
     * Used here only for the isLogin check that gates the follow request.
     */
    private JacJni mJni;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Created in initData, and loadMore and initClickFollow reuse it, so they rely on initData
     * having run first.
     */
    private OkhttpUtil mOkhttpUtil;
    // id，statusCode
    private int id,statusCode;
    private String mTitle;
    private TextView is_clickFollow, write_answer;
    private boolean isFollow;//是否要关注
    /**
     * Holds the first page, and the adapter keeps this same list object, so pages appended by
     * add() also end up in it.
     */
    private ArrayList<InterlocutionDetailsBean.AnswerListBean> answerList1;
    /**
     * Follow count from the last page 0 response; setFollow shows either this value or this value
     * plus one.
     */
    private int attentionAmt;
    private TopBarLayout topBarLayout;
    private CustomDialog.Builder mExitDialog;

    @Override
    public void onNotify(int mSrcId, int mEventType, int mEventParam, Object mEventObj) {

    }

    @Override
    public void onHandler(int mSrcId, int mEventType, int mEventParam, Object mEventObj) {

    }

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_details);
        mJni = JacJni.getInstance();
        details_recyclerView = (RecyclerView) findViewById(R.id.details_recyclerView);
        is_clickFollow = (TextView) findViewById(R.id.clickFollow);
        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            // The activity is passed to the top bar, and onClick closes the screen when
            // R.id.left_btn is clicked.
            topBarLayout.setTopBar(R.drawable.selector_back_icon,R.drawable.interlocution_share, R.string.interlocution_problem, this);
        }
        write_answer = (TextView) findViewById(R.id.write_Answer);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.listview_frame);
        mDetailsAdapter = new InterlocutionDetailsAdapter(this);
        details_recyclerView.setAdapter(mDetailsAdapter);
        details_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Paired with the unregister in freeMe; while registered, handleEventBus receives the
        // adapter's load-more events.
        EventBus.getDefault().register(this);
        // Pull-to-refresh is set up after the adapter exists because its refresh callback fills
        // that adapter.
        initPullRefreshConfig();
        initListener();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        mDetailsAdapter.setItemClickListener(new InterlocutionDetailsAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter row 0 is the header, so row n maps to answer n-1. Rows from later pages
                // resolve too, because answerList1 is the list the adapter appends to.
                InterlocutionDetailsBean.AnswerListBean answerListBean = answerList1.get(position - 1);
                int answerId = answerListBean.getAnswerId();

                Intent intent = new Intent(InterlocutionDetailsActivity.this, AnswerActivity.class);
                intent.putExtra("answerId", answerId);
                intent.putExtra("jumpFromPage", "InterlocutionDetailsActivity");
                startActivity(intent);
            }
        });
        // The activity handles this click in onClick.
        write_answer.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 我要回答
            case R.id.write_Answer:
                Intent intent = new Intent(InterlocutionDetailsActivity.this, AddDescribeActivity.class);
                intent.putExtra("InterlocutionDetailsActivity","InterlocutionDetailsActivity");
                // id is read from the launch intent in initData, so before the first refresh it is
                // still 0.
                intent.putExtra("id",id);
                intent.putExtra("title",mTitle);
                startActivity(intent);
                break;

            case R.id.left_btn:
                finish();
                break;
        }
    }

    private void initPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                try {
                    // Each pull, and the automatic refresh below, reloads page 0 and replaces the
                    // adapter's whole list.
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content cannot scroll further up, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Starts the first load without a user pull, 100 ms after setup.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initData() throws JSONException, IOException {
        Intent intent = getIntent();
        // If the extra is missing, the id is 0.
        id = intent.getIntExtra("id", 0);
        JSONObject json = new JSONObject();
        mOkhttpUtil = OkhttpUtil.getInstance();
        String url = "https://app.questions.example/fep/message/getQuestionDetail";
        json.put("messageId", "getQuestionDetail");
        json.put("pageNum", 0);
        json.put("id", id);
        mOkhttpUtil.postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                // Gson fills the bean from the whole response object.
                InterlocutionDetailsBean interlocutionDetailsBean = gson.fromJson(jsonObject.toString(),
                        InterlocutionDetailsBean.class);
                // 答案列表
                answerList1 = (ArrayList<InterlocutionDetailsBean.AnswerListBean>) interlocutionDetailsBean.getAnswerList();
                // 标题
                mTitle = interlocutionDetailsBean.getTitle();
                // 人气
                attentionAmt = interlocutionDetailsBean.getAttentionAmt();
                // 回答个数
                int answerAmt = interlocutionDetailsBean.getAnswerAmt();
                // 描述
                String description = interlocutionDetailsBean.getDescription();

                // Resetting to 0 before setDetailsList means the adapter's next increment asks for
                // page 1, so requests go 0, 1, 2 as the user scrolls.
                mDetailsAdapter.setCurrentPage(0);
                mDetailsAdapter.setDetailsList(answerList1, mTitle, attentionAmt, answerAmt, description);
            }
        });
        mPtrFrame.refreshComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent event) {
        int eventTag = event.getEventTag();
        switch (eventTag) {
            // 加载更多
            case 3:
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
     * Fetches the page number the adapter already advanced to. On a null or empty answer list it
     * returns before add(), so the adapter's isLoading stays true and no further page is
     * requested until the list is loaded again.
     */
    private void loadMore() throws IOException, JSONException {
        JSONObject json = new JSONObject();
        String url = "https://app.questions.example/fep/message/getQuestionDetail";
        json.put("messageId", "getQuestionDetail");
        // pageNum is sent as a string here, while initData sends it as an int.
        json.put("pageNum", String.valueOf(mDetailsAdapter.getPage()));
        json.put("id", id);
        mOkhttpUtil.postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                InterlocutionDetailsBean interlocutionDetailsBean = gson.fromJson(jsonObject.toString(),
                        InterlocutionDetailsBean.class);
                ArrayList<InterlocutionDetailsBean.AnswerListBean> InterlocutionList = (ArrayList<InterlocutionDetailsBean.AnswerListBean>) interlocutionDetailsBean.getAnswerList();
                if (InterlocutionList == null || InterlocutionList.size() == 0) {
                    return;
                }
                ArrayList<InterlocutionDetailsBean.AnswerListBean> moreList = new ArrayList<InterlocutionDetailsBean.AnswerListBean>();
                moreList.addAll(InterlocutionList);
                // add() clears isLoading, and it allows another fetch only when this batch has
                // exactly 10 answers.
                mDetailsAdapter.add(moreList);
            }
        });
    }

    /**
     * 点击关注事件
     */

    public void clickFollow(View view) {
        // The request is sent only for a logged-in user; otherwise a dialog asks the user to log
        // in, and its button just dismisses it.
        if (mJni.isLogin()) {
            initClickFollow();
        } else {
            final MyDialog myDialog = new MyDialog(this);
            myDialog.setContent("请先登录账号哦！");
            myDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();

                }
            });
            myDialog.show();

        }
    }

    // 点击关注

    private void initClickFollow() {
        // key1 signs and key2 encrypts; both are stored as Base64 and decoded with NO_WRAP below.
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionId = MySharedPreference.getString("user_sessionid");

        JSONObject json = new JSONObject();
        String url = "https://app.questions.example/fep/message/saveFavForQuestion";
        try {
            byte[] enc;
            json.put("messageId", "saveFavForQuestion");
            json.put("sessionId", sessionId);
            // The token field is the current time in milliseconds, as a string.
            json.put("token", String.valueOf(System.currentTimeMillis()));
            json.put("questionId", id);
            // The JSON is serialized before message and mac are added. The encrypted copy
            // therefore holds only messageId, sessionId, token and questionId, and the posted body
            // carries those fields both in plain form and encrypted.
            enc = EncryptionUtils.aesEncrypt(json.toString().getBytes("UTF-8"), Base64.decode(key2, Base64.NO_WRAP));
            String encMessage = Base64.encodeToString(enc, Base64.NO_WRAP);
            // The HMAC-SHA1 is computed over the ciphertext bytes, not over the plain JSON.
            String encMac = Base64.encodeToString(EncryptionUtils.hmacSha1(enc, Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);
            json.put("message", encMessage);
            json.put("mac", encMac);
            mOkhttpUtil.postJson(url, json, new OkhttpUtil.Func2() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    String s = jsonObject.toString();
                    Log.e("123456789", "服务器：" + s);
                    try {
                        // setFollow runs only when the server saved the follow (statusCode 0).
                        statusCode = jsonObject.getInt("statusCode");
                        if (statusCode == 0) {
                            setFollow();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while building, encrypting or signing the request, or inside postJson,
            // is printed here and the follow state is left unchanged.
            e.printStackTrace();
        }
    }

    // 设置是否关注
    private void setFollow() {
        // The lookup searches the activity's view tree, which holds the adapter's header only
        // while that row is attached; when it is not found, only the button text changes.
        TextView details_head_follow = (TextView) findViewById(R.id.details_head_follow);
        // The toast shows on every saved follow, in either direction.
        Toast.makeText(this, "是否要关注", Toast.LENGTH_SHORT).show();
        // isFollow starts false and flips on every saved follow. With attentionAmt 7, the first
        // one shows "已关注" / "8 关注" and the second shows "+ 关注" / "7 关注".
        if (isFollow == false) {
            is_clickFollow.setText("已关注");
            if (details_head_follow != null) {
                details_head_follow.setText(attentionAmt + 1 + " 关注");
            }
            isFollow = true;

        } else {
            is_clickFollow.setText("+ 关注");
            if (details_head_follow != null) {
                details_head_follow.setText(attentionAmt + " 关注");
            }
            isFollow = false;
        }

    }

}
