/*
 * Shows a pull-to-refresh list of answered-question notices fetched from a server, and appends
 * later pages when an EventBus event arrives. A user pull, or the automatic refresh posted shortly
 * after the activity is created, calls initData. initData signs and posts a request for page 0 and
 * replaces the list. Event tag 9 calls loadMore, which requests the adapter's current page and
 * appends it. questionList mirrors the adapter's rows so that a clicked position maps to the
 * item's refId, which is passed to AnswerActivity. newInstance hands out one static instance,
 * which is cleared when the view is destroyed.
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
import com.dratelor.bean.NoticeQAListBean;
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

//我提问的通知
public class NoticeQAFragment extends BaseFragment {

    /**
     * Rows currently shown, in the adapter's order. The click handler indexes this list by adapter
     * position, so it is refilled on refresh and appended to on load-more.
     */
    private ArrayList<NoticeQAListBean.AnsweredListBean> questionList = new ArrayList<>();


    private NoticeQAAdapter mAdapter;

    private View mRootView;

    private RecyclerView recyclerView;

    private LinearLayout ll_noContent;

    private BaseActivity mContext;

    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Shared handle returned by newInstance. It is set when the view is first inflated and reset
     * to null in onDestroyView, so the next newInstance call builds a new fragment.
     */
    public static NoticeQAFragment instance;

    /**
     * Returns the cached instance if there is one, otherwise creates and caches a new one. Calls
     * made while the view is alive return the same object.
     */
    public static NoticeQAFragment newInstance() {
        if (instance == null)
            instance = new NoticeQAFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = (BaseActivity) getActivity();
        // The root view is inflated only once per fragment object and reused on later onCreateView
        // calls. EventBus registration sits inside this branch, so it runs once per inflation
        // rather than on every view creation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_notice_qa, container, false);
            EventBus.getDefault().register(this);
            instance = this;
        }
        // These lookups run on every call, even when the root is reused, because initView builds a
        // new adapter each time.
        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.listview_frame_fabulous);
        initView();
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onCreateView. After detach, load-more events no longer
        // reach handleEventBus.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root is still attached to its old container after the view is destroyed.
        // Removing it here lets the next onCreateView return the same view and have it added to a
        // new container.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        instance = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mPtrFrame and mAdapter already exist. The refresh handler
        // must be set before the delayed autoRefresh fires.
        initPullRefreshConfig();
        initListener();
    }

    private void initView() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.fabulous_recyclerView);
        ll_noContent = (LinearLayout) mRootView.findViewById(R.id.nofilelayout);
        mAdapter = new NoticeQAAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initListener() {
        //列表的点击事件
        mAdapter.setItemClickListener(new NoticeQAAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes questionList, which must hold the same rows in the same order
                // as the adapter. For example, after a first page of 10 rows and one load-more of
                // 10, position 15 opens the sixth item of the second page.
                if (questionList != null && questionList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AnswerActivity.class);
                    intent.putExtra("answerId", questionList.get(position).getRefId());
                    intent.putExtra("jumpFromPage", "NoticeFabulousFragment");
                    startActivity(intent);
                }
            }
        });
    }

    private void initPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // initData declares JSONException from building the request and IOException from
                // getBytes("UTF-8"). Both are printed here and not rethrown.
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
        // Posted 100 ms later instead of being called directly, so the first load starts here
        // without waiting for a user pull.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * 获取已回答的通知列表
     */
    private void initData() throws JSONException, IOException {
        // Builds a signed request for page 0. On status 0 with a non-empty list, it replaces
        // questionList and the adapter's rows and resets the adapter page to 0.
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionid = MySharedPreference.getString("user_sessionid");

        String messageid = "getAnsweredNotificationList";
        // Only token, messageId and pageNum go into the encrypted payload. token is the current
        // time in milliseconds, and pageNum is the int 0 here, whereas loadMore sends the page as
        // a string.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        jsonObject.put("token", String.valueOf(System.currentTimeMillis()));
        jsonObject.put("messageId", messageid);
        jsonObject.put("pageNum", 0);
        // The JSON is serialized before message and mac are added, so the ciphertext covers only
        // the three fields above. key2 is Base64-decoded into the AES key and key1 into the
        // HMAC-SHA1 key. The MAC is computed over the ciphertext bytes, not the plaintext.
        byte[] messageData = EncryptionUtils.aesEncrypt(jsonObject.toString().getBytes("UTF-8"), Base64.decode(key2, Base64.NO_WRAP));
        String message = android.util.Base64.encodeToString(messageData, Base64.NO_WRAP);
        String mac = android.util.Base64.encodeToString(EncryptionUtils.hmacSha1(messageData, Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);
        //post 的内容
        jsonObject.put("message", message);
        // The posted body holds the plaintext fields plus message, mac and sessionId. sessionId is
        // added after encryption, so here it is not inside message.
        jsonObject.put("mac", mac);
        jsonObject.put("sessionId", sessionid);
        String url = "http://app.vendor.example/fep/message/getAnsweredNotificationList";
        OkhttpUtil.getInstance().postJson(url, jsonObject, new OkhttpUtil.Func2() {

            @Override
            public void onResponse(org.json.JSONObject jsonObject) {
                Gson gson = new Gson();
                NoticeQAListBean fabulousListBean = gson.fromJson(jsonObject.toString(), NoticeQAListBean.class);
                // A null parse result is skipped. Status 0 fills the list, -200 asks the activity
                // for a login dialog, -1 shows a fixed failure message, and any other code does
                // nothing.
                if (fabulousListBean != null)
                    switch (fabulousListBean.getStatusCode()) {
                        case 0:
                            ArrayList<NoticeQAListBean.AnsweredListBean> fabulousList = (ArrayList<NoticeQAListBean.AnsweredListBean>) fabulousListBean.getAnsweredList();
                            // For a null or empty page, the adapter is reset to page 0 and given
                            // the returned list as is. The method then returns before questionList
                            // is changed.
                            if (fabulousList == null || fabulousList.size() == 0) {
                                mAdapter.setCurrentPage(0);
                                mAdapter.setAnswerList(fabulousList);
                                return;
                            }
                            questionList.clear();
                            questionList.addAll(fabulousList);
                            mAdapter.setCurrentPage(0);
                            mAdapter.setAnswerList(fabulousList);
                            // Sets the click listener again, replacing the one installed in
                            // onActivityCreated with an identical handler.
                            initListener();
                            break;
                        case -200:
                            mContext.createLoginDialog();
                            break;
                        case -1:
                            showDebugMsg("获取数据失败。");
                            break;

                    }
            }
        });
        // Ends the refresh indicator as soon as postJson returns, independent of the response
        // callback.
        mPtrFrame.refreshComplete();

    }

    /**
     * Runs on the main thread for each posted JVNoticeEvent. Only tag 9 is handled: it triggers
     * loadMore, and any exception is printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent event) {

        int action = event.getEventTag();

        switch (action) {
            case 9:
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
        // page to both questionList and the adapter, keeping the two in step for the click
        // handler. An empty page changes nothing.
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionid = MySharedPreference.getString("user_sessionid");

        String messageid = "getAnsweredNotificationList";
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        jsonObject.put("token", String.valueOf(System.currentTimeMillis()));
        jsonObject.put("messageId", messageid);
        // sessionId is put before encryption here, so unlike in initData it is inside the
        // encrypted message as well as in the posted body.
        jsonObject.put("sessionId", sessionid);
        // pageNum comes from the adapter as a string, e.g. "2" when getPage returns 2, so the
        // adapter decides which page is requested next.
        jsonObject.put("pageNum", String.valueOf(mAdapter.getPage()));
        byte[] messageData = EncryptionUtils.aesEncrypt(jsonObject.toString().getBytes("UTF-8"), Base64.decode(key2, Base64.NO_WRAP));
        String message = android.util.Base64.encodeToString(messageData, Base64.NO_WRAP);
        String mac = android.util.Base64.encodeToString(EncryptionUtils.hmacSha1(messageData, Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);
        //post 的内容
        jsonObject.put("message", message);
        jsonObject.put("mac", mac);
        String url = "http://app.vendor.example/fep/message/getAnsweredNotificationList";
        OkhttpUtil.getInstance().postJson(url, jsonObject, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(org.json.JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    NoticeQAListBean waitAnswerBean = gson.fromJson(jsonObject.toString(), NoticeQAListBean.class);
                    if (waitAnswerBean != null)
                        switch (waitAnswerBean.getStatusCode()) {
                            case 0:

                                ArrayList<NoticeQAListBean.AnsweredListBean> list = (ArrayList<NoticeQAListBean.AnsweredListBean>) waitAnswerBean.getAnsweredList();
                                if (list == null || list.size() == 0) {
                                    return;
                                }
                                questionList.addAll(list);
                                mAdapter.add(list);
                                break;
                            case -200:
                                mContext.createLoginDialog();
                                break;
                            case -1:
                                // Unlike the -1 branch in initData, this shows the server's own
                                // status message.
                                showDebugMsg(waitAnswerBean.getStatusMessage());
                                break;

                        }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Left empty; this fragment does not act on these BaseFragment callbacks.
     */
    @Override
    public void onNotify(int id, int protocol, int param, Object object) {

    }

    @Override
    public void onHandler(int id, int flag, int nResult, Object object) {

    }


}
