/*
 * Shows a pull-to-refresh list of comment notifications fetched from a server, and opens a detail
 * screen when a row is tapped. A pull, or the automatic refresh scheduled once the activity is
 * created, calls initData. initData encrypts and signs a request for page 0 and, on success,
 * replaces the rows. An EventBus event with tag 8 calls loadMore, which requests the adapter's
 * current page and appends the rows it gets back. questionList mirrors the adapter's rows so that
 * a click position maps back to its bean.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.NoticeCommentListBean;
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

public class NoticeCommentFragment extends BaseFragment {

    private View mRootView;
    private BaseActivity mContext;
    /**
     * Shared cached fragment: set by newInstance and by onCreateView, and cleared in
     * onDestroyView.
     */
    public static NoticeCommentFragment instance;

    /**
     * Builds a fragment only when the cached field is null, so calls made after onDestroyView get
     * a fresh instance.
     */
    public static NoticeCommentFragment newInstance() {
        if (instance == null) {
            instance = new NoticeCommentFragment();
        }
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = (BaseActivity) getActivity();
        // The root view is inflated once and reused. Later calls return it without registering
        // with EventBus again or rebuilding the adapter.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_notice_comment, container, false);
            EventBus.getDefault().register(this);
            // A fragment that the system recreates without going through newInstance also becomes
            // the cached instance here.
            instance = this;
            mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.listview_frame_fabulous);
            initView();
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView, because both calls use mPtrFrame and mAdapter, which
        // initView and onCreateView assign.
        initPullRefreshConfig();
        initListener();
    }

    private void initView() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.fabulous_recyclerView);
        ll_noContent = (LinearLayout) mRootView.findViewById(R.id.nofilelayout);
        mAdapter = new NoticeCommentAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initListener() {
        mAdapter.setItemClickListener(new NoticeCommentAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // An empty list makes a tap do nothing. Otherwise the bean at the clicked position
                // picks the target screen.
                if (questionList != null && questionList.size() > 0) {
                    Intent intent = new Intent();
                    // Types other than 11 and 21 match no case, so the Intent is built but never
                    // started.
                    switch (questionList.get(position).getType()) {
                        case 11://咨询
                            intent.setClass(mContext, InformationDetailsActivity.class);
                            intent.putExtra("id", questionList.get(position).getRefId());
                            intent.putExtra("rsrvId", questionList.get(position).getRsrvId());
                            startActivity(intent);
                            break;
                        case 21://回答
                            intent.setClass(mContext, AnswerActivity.class);
                            intent.putExtra("answerId", questionList.get(position).getRefId());
                            intent.putExtra("jumpFromPage", "NoticeFabulousFragment");
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    private void initPullRefreshConfig() {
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
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Schedules autoRefresh 100 ms later, after the handler above is installed, so the first
        // load happens without a manual pull.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Both keys are read as Base64 without line wrapping. key2 is the AES key and key1 is the HMAC
     * key.
     */
    private void initData() throws JSONException, IOException {
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionId = MySharedPreference.getString("user_sessionid");
        JSONObject json = new JSONObject();
        json.put("token", String.valueOf(System.currentTimeMillis()));
        json.put("messageId", "getCommentedNotificationList");
        json.put("pageNum", 0);

        // Only token, messageId and pageNum are serialized here. message, mac and sessionId are
        // added to the same object afterwards, so they sit outside the encrypted bytes and the
        // MAC.
        byte[] buf = json.toString().getBytes("UTF-8");
        byte[] aesbuf = EncryptionUtils.aesEncrypt(buf, Base64.decode(key2, Base64.NO_WRAP));
        String message = Base64.encodeToString(aesbuf, Base64.NO_WRAP);
        // The HMAC-SHA1 is computed over the raw ciphertext bytes, not over their Base64 text.
        String mac = Base64.encodeToString(EncryptionUtils.hmacSha1(aesbuf, Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);
        json.put("message", message);
        json.put("mac", mac);
        json.put("sessionId", sessionId);
        OkhttpUtil.getInstance().postJson("http://api.example/fep/message/getCommentedNotificationList", json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                NoticeCommentListBean fabulousListBean = gson.fromJson(jsonObject.toString(), NoticeCommentListBean.class);
                if (fabulousListBean != null) {
                    // Status 0 carries data, -1 shows the server's message, and -200 asks the
                    // hosting activity for a login dialog. Any other code is ignored.
                    switch (fabulousListBean.getStatusCode()) {
                        case 0:
                            ArrayList<NoticeCommentListBean.CommentedListBean> list = (ArrayList<NoticeCommentListBean.CommentedListBean>) fabulousListBean.getCommentedList();
                            // A null or empty list leaves the previous rows and questionList
                            // unchanged.
                            if (list != null && list.size() != 0) {
                                // keep click positions in step with the replaced adapter list
                                questionList.clear();
                                questionList.addAll(list);
                                // Resets the adapter's page to 0, since this request always asks
                                // for page 0.
                                mAdapter.setCurrentPage(0);
                                mAdapter.setAnswerList(list);
                            }
                            // The click listener is set again after each status-0 response,
                            // whether or not rows arrived.
                            initListener();
                            break;
                        case -1:
                            showDebugMsg(fabulousListBean.getStatusMessage());
                            break;
                        case -200:
                            mContext.createLoginDialog();
                            break;
                        default:
                            break;
                    }

                }

            }
        });
        mPtrFrame.refreshComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration done on first inflation in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached view from its old parent lets the next onCreateView return it into a
        // new container.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        instance = null;
    }

    //接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent event) {
        // Only tag 8 triggers paging. Exceptions are printed and do not reach EventBus.
        int tag = event.getEventTag();
        switch (tag) {
            case 8:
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

    private void loadMore() throws IOException, JSONException {
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionId = MySharedPreference.getString("user_sessionid");
        JSONObject json = new JSONObject();
        json.put("token", String.valueOf(System.currentTimeMillis()));
        json.put("messageId", "getCommentedNotificationList");
        // Unlike initData, sessionId is put before serialization, so here it is part of the
        // encrypted payload and the MAC.
        json.put("sessionId", sessionId);
        // The page number comes from the adapter and is sent as a string. For example, page 2
        // becomes "2", whereas initData sends the integer 0.
        json.put("pageNum", String.valueOf(mAdapter.getPage()));
        byte[] buf = json.toString().getBytes("UTF-8");
        byte[] aesbuf = EncryptionUtils.aesEncrypt(buf, Base64.decode(key2, Base64.NO_WRAP));
        String message = Base64.encodeToString(aesbuf, Base64.NO_WRAP);
        String mac = Base64.encodeToString(EncryptionUtils.hmacSha1(aesbuf, Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);
        json.put("message", message);
        json.put("mac", mac);
        OkhttpUtil.getInstance().postJson("http://api.example/fep/message/getCommentedNotificationList", json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Wraps parsing and the adapter update so that a malformed response is only
                // printed.
                try {
                    Gson gson = new Gson();
                    NoticeCommentListBean waitAnswerBean = gson.fromJson(jsonObject.toString(), NoticeCommentListBean.class);
                    if (waitAnswerBean != null) {
                        switch (waitAnswerBean.getStatusCode()) {
                            case 0:
                                ArrayList<NoticeCommentListBean.CommentedListBean> list = (ArrayList<NoticeCommentListBean.CommentedListBean>) waitAnswerBean.getCommentedList();
                                if (list != null && list.size() != 0) {
                                    // Appends to both lists in the same order so that click
                                    // positions keep matching rows. An empty page changes neither
                                    // list.
                                    questionList.addAll(list);
                                    mAdapter.add(list);
                                }
                                break;
                            case -1:
                                showDebugMsg(waitAnswerBean.getStatusMessage());
                                break;
                            case -200:
                                mContext.createLoginDialog();
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both callbacks are left empty; this fragment does not act on these messages.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    private NoticeCommentAdapter mAdapter;
    private LinearLayout ll_noContent;
    private PtrClassicFrameLayout mPtrFrame;
    private RecyclerView recyclerView;
    /**
     * Parallel copy of the adapter's rows, read by the click listener to find the tapped bean's
     * type and ids.
     */
    private ArrayList<NoticeCommentListBean.CommentedListBean> questionList = new ArrayList<>();
}
