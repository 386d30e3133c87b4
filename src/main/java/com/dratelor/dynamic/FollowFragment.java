/*
 * Shows the questions the user follows in a pull-to-refresh list backed by FollowFragmentAdapter.
 * After the activity is created, it wires the views and adapter and starts an automatic refresh
 * 100 ms later. Each refresh calls initData, which builds an encrypted, MAC-signed request for
 * page 0 and, on a success status, appends the questions and hands them to the adapter. Later
 * pages are fetched by loadMore when an EventBus event with tag 23 arrives on the main thread. The
 * root view is inflated once and reused, and a static field holds the current fragment.
 */
package com.dratelor.dynamic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.QuestionFollowBean;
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
import org.json.JSONObject;

public class FollowFragment extends BaseFragment {
    private RecyclerView problem_recyclerView ;
    private BaseActivity mContext;
    private FollowFragmentAdapter mAdapter;
    /**
     * Every question received, from the first page and from later ones, is appended here.
     */
    private ArrayList<QuestionFollowBean.QuestionListBean> beans = new ArrayList<>();
    private View mRootView;
    /**
     * Shared fragment reference returned by newInstance and also set by onCreateView.
     */
    public static FollowFragment instance;
    private PtrClassicFrameLayout mPtrFrame;
    public static FollowFragment newInstance(){
        if (instance==null){
            instance=new FollowFragment();
        }
        return instance;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view and the EventBus registration are created only on the first call; later
        // calls return the cached view, which onDestroyView has detached from its old parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_follow, container, false);
            EventBus.getDefault().register(this);
            instance=this;
            mContext= (BaseActivity) getActivity();
        }
        return mRootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before the adapter is attached and before the refresh handler uses
        // mPtrFrame.
        initView();
        initAdapter();
        initPullRefreshConfig();
    }

    /**
     * Left empty; this fragment reacts to nothing through these hooks.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }
    private void initAdapter() {
        mAdapter = new FollowFragmentAdapter(mContext);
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

                try {
                    // Failures while building the request are printed and otherwise ignored.
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list content can be pulled down, as judged by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Starts one refresh 100 ms after setup without the user pulling.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Called after each non-empty page; a click only shows a toast with the row position.
     */
    private void initListener() {
        mAdapter.setItemClickListener(new FollowFragmentAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Toast.makeText(mContext,"条目" + position + "被点击了",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The plain JSON (a token from the current time, messageId and pageNum 0) is AES-encrypted
     * with the Base64-decoded user_key2 and sent Base64-encoded as message. An HMAC-SHA1 of the
     * encrypted bytes, keyed by user_key1, goes in mac. Both are added to the same object, so the
     * server receives the plain fields alongside their encrypted form.
     */
    private void initData() throws JSONException, IOException {
        final String user_key1 = MySharedPreference.getString("user_key1");
        final String user_key2 = MySharedPreference.getString("user_key2");
        final String user_sessionid = MySharedPreference.getString("user_sessionid");
        JSONObject jsonParent = new JSONObject();
        String url = "http://api.service.example/fep/message/getQuestionListForUserAttention";
        jsonParent.put("token", String.valueOf(System.currentTimeMillis()));
        jsonParent.put("messageId", "getQuestionListForUserAttention");
        jsonParent.put("pageNum", 0);
        //aes+base64加密
        byte[] encodePassword = EncryptionUtils.aesEncrypt(jsonParent.toString().getBytes("UTF-8"), Base64.decode(user_key2, Base64.NO_WRAP));
        // NO_WRAP keeps the Base64 text on one line, without newline characters.
        String message = Base64.encodeToString(encodePassword, Base64.NO_WRAP);
        //mac加密
        String macPassword = Base64.encodeToString(EncryptionUtils.hmacSha1(encodePassword, Base64.decode(user_key1, Base64.NO_WRAP)), Base64.NO_WRAP);
        jsonParent.put("message", message);
        jsonParent.put("mac", macPassword);
        // sessionId is added after encryption here, so unlike loadMore it is not part of the
        // encrypted payload.
        jsonParent.put("sessionId", user_sessionid);
        OkhttpUtil.getInstance().postJson(url, jsonParent, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("123456789","======================="+jsonObject.toString());
                Gson gson = new Gson();
                QuestionFollowBean questionFollowBean = gson.fromJson(jsonObject.toString(), QuestionFollowBean.class);
                if (questionFollowBean != null) {
                    // Status codes: -200 opens the login dialog, -1 shows the server's message and
                    // 0 carries the list; any other code is ignored.
                    switch (questionFollowBean.getStatusCode()) {
                        case -200:
                            mContext.createLoginDialog();
                            break;
                        case -1:
                            showDebugMsg(questionFollowBean.getStatusMessage());
                            break;
                        case 0:
                            ArrayList<QuestionFollowBean.QuestionListBean> answerList = (ArrayList<QuestionFollowBean.QuestionListBean>) questionFollowBean.getQuestionList();
                            // An empty or missing list leaves beans and the adapter unchanged.
                            if (answerList != null && answerList.size() > 0) {
                                beans.addAll(answerList);
                                // A first page resets the adapter's page counter to 0 before the
                                // list is handed over.
                                mAdapter.setCurrentPage(0);
                                mAdapter.setAnswerList(answerList);
                                initListener();
                            }
                            break;
                    }
                }
            }
        });
        mPtrFrame.refreshComplete();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent jvNoticeEvent) {
        // Only tag 23 is handled and other tags are ignored; exceptions from loadMore are caught
        // and printed here.
        int eventTag = jvNoticeEvent.getEventTag();
        switch (eventTag) {
            case 23:
                try {
                    loadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    //加载更多
    private void loadMore() throws IOException, JSONException {
        // Builds the same request as initData, except that pageNum is the adapter's current page
        // sent as a string. sessionId is also set before encryption, so it is included in the
        // encrypted message.
        final String user_key1 = MySharedPreference.getString("user_key1");
        final String user_key2 = MySharedPreference.getString("user_key2");
        final String user_sessionid = MySharedPreference.getString("user_sessionid");
        JSONObject jsonParent = new JSONObject();
        String url = "http://api.service.example/fep/message/getQuestionListForUserAttention";
        jsonParent.put("token", String.valueOf(System.currentTimeMillis()));
        jsonParent.put("messageId", "getQuestionListForUserAttention");
        jsonParent.put("sessionId", user_sessionid);
        jsonParent.put("pageNum", String.valueOf(mAdapter.getPage()));
        //aes+base64加密
        byte[] encodePassword = EncryptionUtils.aesEncrypt(jsonParent.toString().getBytes("UTF-8"), Base64.decode(user_key2, Base64.NO_WRAP));
        String message = Base64.encodeToString(encodePassword, Base64.NO_WRAP);
        //mac加密
        String macPassword = Base64.encodeToString(EncryptionUtils.hmacSha1(encodePassword, Base64.decode(user_key1, Base64.NO_WRAP)), Base64.NO_WRAP);
        jsonParent.put("message", message);
        jsonParent.put("mac", macPassword);
        OkhttpUtil.getInstance().postJson(url, jsonParent, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                QuestionFollowBean questionFollowBean = null;
                // Parsing and handling are wrapped so that any exception in the callback is only
                // printed.
                try {
                    questionFollowBean = gson.fromJson(jsonObject.toString(), QuestionFollowBean.class);
                    if (questionFollowBean != null) {
                        switch (questionFollowBean.getStatusCode()) {
                            case -200:
                                mContext.createLoginDialog();
                                break;
                            case -1:
                                showDebugMsg(questionFollowBean.getStatusMessage());
                                break;
                            case 0:
                                ArrayList<QuestionFollowBean.QuestionListBean> answerList = (ArrayList<QuestionFollowBean.QuestionListBean>) questionFollowBean.getQuestionList();
                                if (answerList != null && answerList.size() > 0) {
                                    // The adapter receives a fresh copy rather than the parsed
                                    // list object.
                                    ArrayList<QuestionFollowBean.QuestionListBean> mArrayList = new ArrayList<QuestionFollowBean.QuestionListBean>();
                                    mArrayList.addAll(answerList);
                                    beans.addAll(answerList);
                                    mAdapter.add(mArrayList);
                                    initListener();

                                }
                                break;
                        }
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
        // Pairs with the registration in onCreateView; without it, the bus would keep a reference
        // to the detached fragment and keep calling it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root is removed from its parent so that the next onCreateView can return it
        // into a new container; a view that still has a parent cannot be added again.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Cleared so that newInstance builds a new fragment once this view is gone.
        instance = null;
    }

}
