/*
 * Lists the signed-in user's favourites with pull-to-refresh and paging, opening each entry on the
 * screen that fits its type. Both requests share one recipe. A JSON body with a timestamp token,
 * the session id, the message id and a page number is AES-encrypted with user_key2 and signed with
 * HMAC-SHA1 under user_key1, and both results are added Base64-encoded to the same body. initData
 * fetches page 0 and replaces the adapter's data, dispatching on the reply's status code.
 * loadMore, driven by a JVNoticeEvent with tag 10, fetches the adapter's current page and appends
 * it; EventBus registration spans initUi to freeMe.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.MyCollectionBean;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.EncryptionUtils;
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

public class MeCollectionActivity extends BaseActivity {

    private TopBarLayout topBarLayout;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Created once in initUi and reused; refreshes swap its data through setData instead of
     * building a new adapter.
     */
    private MyCollectionAdapter mAdapter;
    private RecyclerView security_recyclerView;
    /**
     * Holds the rows from the last successful page-0 reply; the click listener maps positions into
     * it.
     */
    private ArrayList<MyCollectionBean.FavListBean> infoList;

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_me_collection);
        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, "我的收藏", this);
        }
        // Registered here and unregistered in freeMe, so tag-10 events reach this screen between
        // those two calls.
        EventBus.getDefault().register(this);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.listview_frame_collection);
        security_recyclerView = findViewById(R.id.collection_recyclerView);
        mAdapter = new MyCollectionAdapter(this);
        initPullRefreshConfig();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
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


    /**
     * 初始化并设置下拉刷新控件。
     */
    private void initPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(MeCollectionActivity.this);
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

        // Defers the first automatic refresh by 100 ms; autoRefresh starts onRefreshBegin, which
        // calls initData.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initData() throws JSONException, IOException {

        // key1 signs and key2 encrypts; both are stored as Base64 text and are decoded to raw
        // bytes with NO_WRAP before use.
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionid = MySharedPreference.getString("user_sessionid");
        JSONObject json = new JSONObject();
        // The current time in milliseconds, as a string, goes into each request as its token, so
        // the encrypted body changes with the moment of sending.
        json.put("token", String.valueOf(System.currentTimeMillis()));
        json.put("sessionId", sessionid);
        json.put("messageId", "getFavListForUser");
        json.put("pageNum", 0);

        // The body is serialized before message and mac are added, so the ciphertext covers only
        // token, sessionId, messageId and pageNum. getBytes with a charset name can throw
        // UnsupportedEncodingException, an IOException, which is one reason this method declares
        // IOException.
        byte[] bytesAES = EncryptionUtils.aesEncrypt(
                json.toString().getBytes("UTF-8"), Base64.decode(key2, Base64.NO_WRAP)); // AES加密
        String message = Base64.encodeToString(bytesAES, Base64.NO_WRAP);
        // The MAC is computed over the raw ciphertext bytes, not over the Base64 string put in
        // message.
        byte[] hmacSHA1 = EncryptionUtils.hmacSha1(bytesAES, Base64.decode(key1, Base64.NO_WRAP)); // HmacSHA1签名
        String mac = Base64.encodeToString(hmacSHA1, Base64.NO_WRAP);
        // The plaintext fields stay in the body next to message and mac, so the request carries
        // both forms.
        json.put("message", message);
        json.put("mac", mac);

        String url = "http://app.service.example/fep/message/getFavListForUser";
        OkhttpUtil.getInstance().postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                MyCollectionBean securityBean = gson.fromJson(jsonObject.toString(), MyCollectionBean.class);
                if (null != securityBean) {
                    // Status -1 shows a debug message, 0 loads the list and -200 opens the login
                    // dialog; any other code is ignored and the list keeps its rows.
                    switch (securityBean.getStatusCode()) {
                        case -1:
                            showDebugMsg("获取数据失败。");
                            break;
                        case 0:
                            infoList = (ArrayList<MyCollectionBean.FavListBean>) securityBean.getFavList();
                            // On success the data is replaced and the adapter's page reset to 0
                            // before redrawing; adapter and layout manager are reattached on every
                            // success.
                            mAdapter.setData(infoList);
                            mAdapter.setCurrentPage(0);
                            mAdapter.notifyDataSetChanged();
                            security_recyclerView.setAdapter(mAdapter);
                            security_recyclerView.setLayoutManager(new LinearLayoutManager(MeCollectionActivity.this));
                            // The listener is only attached when the list has rows, and it reads
                            // infoList, which this branch has just replaced.
                            if (null != infoList && infoList.size() > 0) {
                                initListener();
                            }
                            break;
                        case -200:
                            createLoginDialog();
                            break;
                    }
                }

            }
        });

        mPtrFrame.refreshComplete();
    }

    private void initListener() {
        mAdapter.setItemClickListener(new MyCollectionAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Type 1 opens the information detail screen with extra "id"; any other type, for
                // example 2, opens AnswerActivity with "answerId" and a jumpFromPage value naming
                // this screen.
                if (infoList.get(position).getType() == 1) {
                    intent.setClass(MeCollectionActivity.this, InformationDetailsActivity.class);
                    intent.putExtra("id", infoList.get(position).getId());
                } else {
                    intent.setClass(MeCollectionActivity.this, AnswerActivity.class);
                    intent.putExtra("answerId", infoList.get(position).getId());
                    intent.putExtra("jumpFromPage", "MeCollectionActivity");
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Delivered on the main thread; only tag 10 triggers loadMore, and any exception it throws is
     * printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent noticeEvent) {
        int eventTag = noticeEvent.getEventTag();
        switch (eventTag) {
            case 10:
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
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionid = MySharedPreference.getString("user_sessionid");
        JSONObject json = new JSONObject();

        json.put("token", String.valueOf(System.currentTimeMillis()));
        json.put("messageId", "getFavListForUser");
        json.put("sessionId", sessionid);
        // The adapter supplies the page, sent as a string here while initData sends 0 as a number;
        // the rest of the request is encrypted and signed exactly as in initData.
        json.put("pageNum", String.valueOf(mAdapter.getPage()));

        byte[] bytesAES = EncryptionUtils.aesEncrypt(
                json.toString().getBytes("UTF-8"), Base64.decode(key2, Base64.NO_WRAP)); // AES加密
        String message = Base64.encodeToString(bytesAES, Base64.NO_WRAP);
        byte[] hmacSHA1 = EncryptionUtils.hmacSha1(bytesAES, Base64.decode(key1, Base64.NO_WRAP)); // HmacSHA1签名
        String mac = Base64.encodeToString(hmacSHA1, Base64.NO_WRAP);
        json.put("message", message);
        json.put("mac", mac);
        String url = "http://app.service.example/fep/message/getFavListForUser";
        OkhttpUtil.getInstance().postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                MyCollectionBean myCollectionBean = gson.fromJson(jsonObject.toString(), MyCollectionBean.class);
                ArrayList<MyCollectionBean.FavListBean> favListBean = (ArrayList<MyCollectionBean.FavListBean>) myCollectionBean.getFavList();
                ArrayList<MyCollectionBean.FavListBean> list = new ArrayList<MyCollectionBean.FavListBean>();
                // No status code is checked here; a null or empty list appends nothing, otherwise
                // the rows are copied into a new list and appended to the adapter.
                if (null != favListBean && favListBean.size() != 0) {
                    list.addAll(favListBean);
                    mAdapter.add(list);
                }
            }
        });
    }
}
