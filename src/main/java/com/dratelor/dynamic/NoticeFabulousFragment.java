/*
 * Shows a paged list of like notifications in a pull-to-refresh RecyclerView and opens a detail
 * screen when a row is tapped. onCreateView inflates the layout once and registers with EventBus.
 * onActivityCreated then wires the refresh handler and the click listener and schedules an
 * automatic refresh. Each refresh runs initData, which AES-encrypts a JSON request with the stored
 * key2, signs the ciphertext with HMAC-SHA1 under key1, posts it, and on status 0 replaces the
 * items. An EventBus event with tag 7 runs loadMore, which requests the adapter's current page and
 * appends the reply to both likedListBeen and the adapter.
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
import com.dratelor.bean.FabulousListBean;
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

public class NoticeFabulousFragment extends BaseFragment {
    /**
     * Static handle to the live fragment. newInstance returns it, onCreateView sets it to this,
     * and onDestroyView clears it, so the next newInstance call builds a new fragment.
     */
    public static NoticeFabulousFragment instance;
    /**
     * Kept across onCreateView calls. While it is non-null, later calls return the same view and
     * skip inflation, EventBus registration and initView.
     */
    private View mRootView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Items behind the visible rows. The click listener looks them up by adapter position, so this
     * list must be cleared and filled in step with the adapter's list.
     */
    private ArrayList<FabulousListBean.likedListBean> likedListBeen = new ArrayList<>();
    private RecyclerView recyclerView;
    private NoticeFabulousAdapter mAdapter;

    private BaseActivity mContext;
    private LinearLayout ll_noContent;

    public static NoticeFabulousFragment newInstance() {

        if (instance == null) {
            instance = new NoticeFabulousFragment();
        }

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // mContext is reassigned on every onCreateView, so the adapter and the login
        // dialog use the activity that last created this view.
        mContext = (BaseActivity) getActivity();

        // EventBus registration happens only on the first inflation, and onDetach undoes it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_notice_fabulous, container, false);
            EventBus.getDefault().register(this);
            instance = this;
            mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.listview_frame_fabulous);
            initView();
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the activity is created, after onCreateView has set mPtrFrame and
        // mAdapter, which both calls need to be non-null.
        initPullRefreshConfig();
        initListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, handleEventBus no longer receives tag-7 events.
        EventBus.getDefault().unregister(this);
    }

    public void onDestroyView() {
        super.onDestroyView();


        // Detaches the kept root view from its old container so a later onCreateView can return it
        // and have it added to a new parent, since a View can have only one parent.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }

        instance = null;
    }

    private void initView() {
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.fabulous_recyclerView);
        ll_noContent = (LinearLayout) mRootView.findViewById(R.id.nofilelayout);
        mAdapter = new NoticeFabulousAdapter(mContext);

        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void initListener() {

        mAdapter.setItemClickListener(new NoticeFabulousAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Taps are ignored while no items are stored, for example after a refresh that
                // returned an empty page.
                if (likedListBeen != null && likedListBeen.size() > 0) {
                    Intent intent = new Intent();

                    // Type 11 opens InformationDetailsActivity with refId and rsrvId. Type 12
                    // opens AnswerActivity with refId as answerId and this fragment's name as the
                    // source page. Any other type does nothing.
                    switch (likedListBeen.get(position).getType()) {
                        case 11:

                            intent.setClass(mContext, InformationDetailsActivity.class);
                            intent.putExtra("id", likedListBeen.get(position).getRefId());
                            intent.putExtra("rsrvId", likedListBeen.get(position).getRsrvId());
                            NoticeFabulousFragment.this.startActivity(intent);

                            break;

                        case 12:
                            intent.setClass(mContext, AnswerActivity.class);
                            intent.putExtra("answerId", likedListBeen.get(position).getRefId());
                            intent.putExtra("jumpFromPage", "NoticeFabulousFragment");
                            NoticeFabulousFragment.this.startActivity(intent);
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
                    // If initData throws, the failure is only logged and initData's own closing
                    // refreshComplete call never runs.
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Allows a refresh only when the content cannot scroll further up, using the
                // library's default pull-down check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });

        // Posts the first automatic refresh to the frame's message queue with a 100 ms delay, so
        // it runs after the current setup has finished.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    private void initData() throws JSONException, IOException {
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionId = MySharedPreference.getString("user_sessionid");

        // The plain request asks for page 0 of the liked-notification list, and its token is the
        // current time in milliseconds.
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("token", String.valueOf(System.currentTimeMillis()));
        paramsObject.put("messageId", "getLikedNotificationList");
        paramsObject.put("pageNum", 0);

        // Encrypts the UTF-8 JSON with AES under the Base64-decoded key2, then signs the
        // ciphertext, not the plaintext, with HMAC-SHA1 under the decoded key1.
        byte[] message = EncryptionUtils.aesEncrypt(paramsObject.toString().getBytes("UTF-8"), Base64.decode(key2, Base64.NO_WRAP));
        String messageStr = Base64.encodeToString(message, Base64.NO_WRAP); // base64
        String mac = Base64.encodeToString(EncryptionUtils.hmacSha1(message, Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);

        // message, mac and sessionId are added to the same object after encryption. The posted
        // body therefore carries the plain fields together with the encrypted copy and its MAC,
        // and sessionId sits outside the encrypted part.
        paramsObject.put("message", messageStr);
        paramsObject.put("mac", mac);
        paramsObject.put("sessionId", sessionId);


        OkhttpUtil.getInstance().postJson("https://app.server.example/fep/message/getLikedNotificationList", paramsObject, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                FabulousListBean fabulousListBean = gson.fromJson(jsonObject.toString(), FabulousListBean.class);
                if (fabulousListBean != null) {

                    // -200 asks the user to log in again, 0 carries data, and -1 shows the
                    // server's status message. Other codes are ignored.
                    switch (fabulousListBean.getStatusCode()) {

                        case -200:
                            mContext.createLoginDialog();
                            break;
                        case 0:
                            ArrayList<FabulousListBean.likedListBean> fabulousList = (ArrayList<FabulousListBean.likedListBean>) fabulousListBean.getLikedList();
                            // a refresh starts the list over, keep it in step with the adapter
                            likedListBeen.clear();
                            // A null or empty page shows the placeholder and keeps the refresh
                            // frame visible.
                            if (fabulousList == null || fabulousList.size() == 0) {
                                ll_noContent.setVisibility(View.VISIBLE);
                                mPtrFrame.setVisibility(View.VISIBLE);

                                // Both branches set the adapter's page back to 0, which matches
                                // the pageNum 0 this request sent. loadMore later reads the page
                                // back through getPage.
                                mAdapter.setCurrentPage(0);
                                mAdapter.setAnswerList(fabulousList);
                            } else {
                                likedListBeen.addAll(fabulousList);
                                ll_noContent.setVisibility(View.GONE);

                                mAdapter.setCurrentPage(0);
                                mAdapter.setAnswerList(fabulousList);
                                initListener();
                            }
                            break;

                        case -1:
                            showDebugMsg(fabulousListBean.getStatusMessage());
                            break;
                    }
                }
            }
        });

        // Called as soon as postJson returns, not inside onResponse, so closing the refresh header
        // does not depend on the callback running.
        mPtrFrame.refreshComplete();
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so loadMore starts there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent event) {
        int eventTag = event.getEventTag();
        switch (eventTag) {
            // Only tag 7 starts paging; any other tag is ignored here.
            case 7://加载更多

                try {
                    loadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }


    /**
     * Fetches the page reported by the adapter and appends it. Unlike initData, it adds sessionId
     * before encryption, so sessionId is also inside the encrypted message, and it sends pageNum
     * as a string.
     */
    private void loadMore() throws IOException, JSONException {


        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionId = MySharedPreference.getString("user_sessionid");

        JSONObject paramsObject = new JSONObject();


        paramsObject.put("token", String.valueOf(System.currentTimeMillis()));
        paramsObject.put("messageId", "getLikedNotificationList");
        paramsObject.put("sessionId", sessionId);
        paramsObject.put("pageNum", String.valueOf(mAdapter.getPage()));

        byte[] message = EncryptionUtils.aesEncrypt(paramsObject.toString().getBytes("UTF-8"), Base64.decode(key2, Base64.NO_WRAP));
        String messageStr = Base64.encodeToString(message, Base64.NO_WRAP); // base64
        String mac = Base64.encodeToString(EncryptionUtils.hmacSha1(message, Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);

        paramsObject.put("message", messageStr);
        paramsObject.put("mac", mac);

        OkhttpUtil.getInstance().postJson("https://app.server.example/fep/message/getLikedNotificationList", paramsObject, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Any failure while parsing or handling the reply is caught and logged, and the
                // current items stay as they were.
                try {
                    Gson gson = new Gson();

                    FabulousListBean waitAnswerBean = gson.fromJson(jsonObject.toString(), FabulousListBean.class);

                    if (waitAnswerBean != null) {

                        switch (waitAnswerBean.getStatusCode()) {
                            case -200:
                                mContext.createLoginDialog();
                                break;
                            case 0:

                                ArrayList<FabulousListBean.likedListBean> moreList = (ArrayList<FabulousListBean.likedListBean>) waitAnswerBean.getLikedList();

                                // A null or empty page appends nothing, so likedListBeen and the
                                // adapter keep the same length.
                                if (moreList != null && moreList.size() != 0) {
                                    likedListBeen.addAll(moreList);

                                    mAdapter.add(moreList);
                                }

                                break;

                            case -1:
                                // -1 shows a fixed local text here rather than the server's
                                // statusMessage.
                                showDebugMsg("获取数据失败。");
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
