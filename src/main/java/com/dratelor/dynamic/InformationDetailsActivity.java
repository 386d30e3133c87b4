/*
 * Shows one article with its comment list, and lets a logged-in, non-guest user comment on it,
 * like it, favourite it and like single comments. Setup reads the article id from the intent,
 * binds the views, registers with EventBus and starts a pull-to-refresh whose callback runs
 * initData, which posts one request for the article head and one for the first comment page.
 * Clicks and EventBus events send write actions through Operate, which encrypts and signs the
 * body; its async replies either update the like and favourite state in place or post handler
 * messages that onHandler turns into a reload, a scroll or a one-row refresh. The like and
 * favourite flags and the two counters are written by both the load path and the write path.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.InformationCommentBean;
import com.dratelor.bean.InformationHead;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.main.CommonGridAdapter;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.request.JacJni;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.EncryptionUtils;
import com.dratelor.utils.OkhttpUtil;
import com.dratelor.view.CommentDialog;
import com.dratelor.view.MyDialog;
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

public class InformationDetailsActivity extends BaseActivity {
    /**
     * Mirrors the server's isLike flag from the last detail load; a successful like reply only
     * ever sets it to true.
     */
    private boolean isFabulous = false;
    /**
     * Mirrors the server's isFav flag; unlike isFabulous, each successful favourite reply flips
     * it, so it must match the server before the user taps.
     */
    private boolean isCollection = false;

    private LinearLayout ll_review;
    private FrameLayout fl_comment;
    private LinearLayout ll_collection;
    private LinearLayout ll_fabulous;

    private TextView tv_commentCnt;
    private TextView tv_fabulousCnt;
    private ImageButton ib_comment;
    private ImageButton ib_collection;
    private ImageButton ib_fabulous;

    /**
     * Article id sent as "id" or "infoId" in every request; it stays 0 if the chosen intent extra
     * is absent.
     */
    private int id;
    private RecyclerView information_recyclerView;
    /**
     * Extra id sent only with the first comment-page request in initData, not with loadMore.
     */
    private int rsrvId;
    private InformationDetailsActivityAdapter mAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private TopBarLayout topBarLayout;
    private String mShareLink;
    private String mShareSrc;
    private String mShareTitle;
    private CommentDialog commentDialog;

    private int mCommentCnt = 0, mFabulousCnt = 0;
    /**
     * Set after a comment is posted so that the next comment-list reply also scrolls to the
     * bottom; that reply clears it.
     */
    private boolean isScroll2End = false;
    /**
     * Id of the comment whose like was last requested; message 21 reads it when the reply arrives,
     * so a second tap before then makes both replies refresh the second comment.
     */
    private int mCommentId = 0;

    /**
     * Operate request kinds; any other value makes Operate return without sending anything.
     */
    private final static int TYPE_SHOUCANG = 0;
    private final static int TYPE_ZAN = 1;
    private final static int TYPE_PINGLUN = 2;
    private final static int TYPE_PINGLUN_ZAN = 3;

    private GridView shareGridView;
    private RelativeLayout shareLayout;
    private CommonGridAdapter mShareAdapter = null;
    private List<CommonGridAdapter.CommonGridItem> shareList = new ArrayList<>();

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        // The article id is taken from "recId" when the "Information" extra holds the text
        // "Information", and from "id" otherwise, so one screen serves two callers.
        if ("Information".equals(intent.getStringExtra("Information"))) {
            this.id = intent.getIntExtra("recId", 0);
        } else {
            this.id = intent.getIntExtra("id", 0);
        }
        this.rsrvId = intent.getIntExtra("rsrvId", 0);
        this.mAdapter = new InformationDetailsActivityAdapter(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.layout_information_details);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.listview_frame);
        information_recyclerView = (RecyclerView) findViewById(R.id.information_recyclerView);

        topBarLayout = getTopBarView();
        // Paired with the unregister in freeMe; handleEventBus receives events only while the
        // activity is registered.
        EventBus.getDefault().register(this);

        if (null != topBarLayout) {
            // Tapping the left button finishes the activity and tapping the right one shows the
            // share panel, as handled in onClick.
            topBarLayout.setTopBar(R.drawable.selector_back_icon, R.drawable.interlocution_share, "资讯详情", this);
        }

        fl_comment = (FrameLayout) findViewById(R.id.fl_comment);
        ll_review = (LinearLayout) findViewById(R.id.ll_review);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        ll_fabulous = (LinearLayout) findViewById(R.id.ll_fabulous);

        tv_commentCnt = (TextView) findViewById(R.id.tv_commentCnt);
        tv_fabulousCnt = (TextView) findViewById(R.id.tv_fabulousCnt);

        ib_comment = (ImageButton) findViewById(R.id.ib_comment);
        ib_collection = (ImageButton) findViewById(R.id.ib_collection);
        ib_fabulous = (ImageButton) findViewById(R.id.ib_fabulous);

        fl_comment.setOnClickListener(this);
        ib_comment.setOnClickListener(this);
        ib_collection.setOnClickListener(this);
        ib_fabulous.setOnClickListener(this);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        // The share panel is a full overlay, so a tap anywhere on it hides it again.
        shareLayout.setOnClickListener(this);

        //刷新上拉下拉
        initPullRefreshConfig();
    }

    /**
     * Resolves a string resource id to its text.
     */
    private String getStr(int id) {
        return getResources().getString(id);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // Must match the register call in initUi, or EventBus keeps a reference to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                shareLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.share_layout:
                shareLayout.setVisibility(View.GONE);
                break;
            case R.id.fl_comment:
                // Guest sessions cannot write; each write action checks this flag before calling
                // Operate.
                if (!MySharedPreference.getBoolean("isFromGuest")) {
                    if (commentDialog == null) {
                        commentDialog = new CommentDialog(this);
                    }
                    // The dialog is created once but its listener is set again on every open,
                    // which replaces the previous one.
                    commentDialog.setOnCommitListener(new CommentDialog.OnCommitListener() {
                        @Override
                        public void onCommit(EditText et, View v) {
                            try {
                                // Operate only queues the request, so the catch covers failures
                                // while building or encrypting the body, such as missing keys;
                                // success is reported later through handler message 10.
                                Operate(TYPE_PINGLUN, commentDialog.getEditContent());
                                commentDialog.setEditContent("");
                                commentDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                showTextToast("评论失败，请稍后再试");
                            }
                        }
                    });
                    commentDialog.show();
                } else {
                    showTextToast("请登录后再发表高见");
                }
                break;
            case R.id.ib_comment:
                // Asks the list to scroll to the position equal to the item count, which moves it
                // toward the comments at the end.
                information_recyclerView.smoothScrollToPosition(mAdapter.getItemCount());
                break;
            case R.id.ib_collection:
                if (!MySharedPreference.getBoolean("isFromGuest")) {
                    try {
                        Operate(TYPE_SHOUCANG, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showTextToast("请登录后再收藏");
                }
                break;
            case R.id.ib_fabulous:
                if (!MySharedPreference.getBoolean("isFromGuest")) {
                    try {
                        Operate(TYPE_ZAN, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showTextToast("请登录后再点赞~");
                }
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Comment posted: reload the article and the comments with a progress dialog, and ask
            // for a scroll to the end once the comment list arrives.
            case 10:
                showTextToast("评论成功！");
                createDialog("", true);
                isScroll2End = true;
                try {
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Sent 300 ms after a post-comment reload so that the new rows are bound before the
            // list scrolls.
            case 11:
                int cnt = mAdapter.getItemCount();
                Log.d("InformationDetails", "开始滑动最底" + cnt);
                information_recyclerView.smoothScrollToPosition(cnt);
                break;
            case 21:
                // updateFavIcon returns the row position of the comment, or -1 when it is not in
                // the list; only a found row is redrawn.
                int position = mAdapter.updateFavIcon(mCommentId, 1);
                if (position != -1) {
                    mAdapter.notifyItemChanged(position);
                }
                break;
            // Ends any loading state; initData sends this when comments arrive and also 5 seconds
            // after the requests as a fallback.
            case 98:
                dismissDialog();
                mPtrFrame.refreshComplete();
                break;
        }
    }

    /**
     * 初始化刷新
     */
    private void initPullRefreshConfig() {
        // Lets the pull header remember its last refresh time per activity instance.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() { // 刷新
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                try {
                    // Every reload, including the first one, runs through here, so initData is
                    // called once per pull and once more after each posted comment.
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The 100 ms delay lets the layout finish before the first automatic refresh, which loads
        // all data.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Posts two requests that run independently, one for the article head and one for the first
     * comment page, then schedules message 98 five seconds later so the refresh spinner stops even
     * if no comment reply comes.
     */
    private void initData() throws JSONException, IOException {
        JSONObject json = new JSONObject();
        //详情
        String url_1 = "http://api.vendor.example/fep/message/getInfoDetail";
        String sessionId = MySharedPreference.getString("user_sessionid");
        // Guests send an empty session id, so the server returns the public view without per-user
        // like and favourite flags.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            sessionId = "";
        }
        json.put("messageId", "getInfoDetail");
        json.put("sessionId", sessionId);
        json.put("pageNum", 0);
        json.put("id", id);

        OkhttpUtil.getInstance().postJson(url_1, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Gson gson = new Gson();
                InformationHead informationHead = gson.fromJson(jsonObject.toString(), InformationHead.class);
                if (null != informationHead) {
                    switch (informationHead.getStatusCode()) {
                        // Status 0 fills the header, both counters and the share fields, sets the
                        // like and favourite icons from isLike and isFav (1 means set), then
                        // attaches the adapter starting at page 0.
                        case 0:
                            String infoContent = informationHead.getContent();
                            List<InformationHead.RecInfoListBean> recList = informationHead.getRecInfoList();
                            String title = jsonObject.getString("title");
                            String source = jsonObject.getString("source");
                            String createTime = jsonObject.getString("createTime");
                            mCommentCnt = jsonObject.getInt("commentAmt");
                            mFabulousCnt = jsonObject.getInt("likeAmt");
                            mShareLink = jsonObject.getString("shareUrl");
                            mShareSrc = jsonObject.getString("source");
                            mShareTitle = jsonObject.getString("title");
                            tv_commentCnt.setText("" + mCommentCnt);
                            tv_fabulousCnt.setText("" + mFabulousCnt);

                            // For example, isFav 1 selects collection_sel and sets isCollection,
                            // so a later tap sends an unfavourite request that the reply handler
                            // treats as a toggle to off.
                            if (jsonObject.getInt("isFav") == 1) {
                                isCollection = true;
                                ib_collection.setImageResource(R.drawable.collection_sel);
                            } else {
                                isCollection = false;
                                ib_collection.setImageResource(R.drawable.collection_nor);
                            }

                            if (jsonObject.getInt("isLike") == 1) {
                                isFabulous = true;
                                ib_fabulous.setImageResource(R.drawable.spot_fabulous_sel);
                            } else {
                                isFabulous = false;
                                ib_fabulous.setImageResource(R.drawable.spot_fabulous_nor);
                            }

                            mAdapter.setHaedData(recList, title, source, createTime, mCommentCnt + "", infoContent);
                            mAdapter.setCurrentPage(0);
                            information_recyclerView.setAdapter(mAdapter);
                            information_recyclerView.setLayoutManager(new LinearLayoutManager(InformationDetailsActivity.this));
                            break;
                        // Status -200 opens the login dialog and -1 shows the server's
                        // statusMessage; the same three-way status rule is used by every reply
                        // handler here.
                        case -200:
                            createLoginDialog();
                            break;
                        case -1:
                            showTextToast(jsonObject.getString("statusMessage"));
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        //评论
        String url_2 = "http://api.vendor.example/fep/message/getCommentListForInfo";
        // Reuses the json object of the detail request: messageId, pageNum and id are overwritten
        // and rsrvId is added, while sessionId carries over.
        json.put("messageId", "getCommentListForInfo");
        json.put("pageNum", 0);
        json.put("id", id);
        json.put("rsrvId", rsrvId);
        OkhttpUtil.getInstance().postJson(url_2, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Gson gson = new Gson();
                InformationCommentBean informationCommentBean = gson.fromJson(jsonObject.toString(), InformationCommentBean.class);
                if (null != informationCommentBean) {
                    switch (informationCommentBean.getStatusCode()) {
                        case 0:
                            List<InformationCommentBean.CommentListBean> list = informationCommentBean.getCommentList();
                            // An empty or null list keeps the rows already in the adapter instead
                            // of clearing them.
                            if (null != list && list.size() != 0) {
                                mAdapter.setDataList(list);
                            }
                            // Removing the pending message first means the 5-second fallback does
                            // not fire again after this reply.
                            handler.removeMessages(98);
                            handler.sendEmptyMessage(98);
                            if (isScroll2End) {
                                isScroll2End = false;
                                handler.sendEmptyMessageDelayed(11, 300);
                            }
                            break;
                        case -200:
                            createLoginDialog();
                            break;
                        case -1:
                            showTextToast(jsonObject.getString("statusMessage"));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        handler.sendEmptyMessageDelayed(98, 5 * 1000);
    }


    /**
     * EventBus calls this on the main thread, so it can touch views and show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(JVNoticeEvent je) {
        int tag = je.getEventTag();
        switch (tag) {
            // Like toggle on a comment: blocked for guests, shows a login prompt when the native
            // session reports no login, otherwise stores the comment id and sends the request.
            case 11://点赞与取消点赞
                if (!MySharedPreference.getBoolean("isFromGuest", false)) {
                    if (JacJni.getInstance().isLogin()) {
                        try {
                            mCommentId = je.getId();
                            Operate(TYPE_PINGLUN_ZAN, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        MyDialog myDialog = new MyDialog(this);
                        myDialog.setContent("请先登录账号哦！");
                        myDialog.setOnPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                myDialog.dismiss();
                            }
                        });
                        myDialog.show();
                    }
                } else {
                    showTextToast("请登录后再操作");
                }
                break;
            // Next page of comments, requested by the list when it reaches its end.
            case 3://加载更多
                try {
                    loadMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Fetches the comment page the adapter reports through getPage and appends its rows; a missing
     * list adds an empty one, and there is no status check on this reply.
     */
    private void loadMore() throws IOException, JSONException {
        JSONObject json = new JSONObject();
        String url = "http://api.vendor.example/fep/message/getCommentListForInfo";
        json.put("messageId", "getCommentListForInfo");
        // The page number is sent as a string here, while initData sends the int 0.
        json.put("pageNum", String.valueOf(mAdapter.getPage()));
        json.put("id", id);
        OkhttpUtil.getInstance().postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Log.e("123456789", jsonObject.toString());
                Gson gson = new Gson();
                InformationCommentBean informationCommentBean = gson.fromJson(jsonObject.toString(), InformationCommentBean.class);
                List<InformationCommentBean.CommentListBean> list = informationCommentBean.getCommentList();
                ArrayList<InformationCommentBean.CommentListBean> sublist = new ArrayList<>();
                if (null != list) {
                    sublist.addAll(list);
                }
                mAdapter.add(sublist);
            }
        });
    }

    /**
     * Builds a request that keeps the plain fields in the body and adds an AES-encrypted copy of
     * them with an HMAC-SHA1 tag, posts it, and applies the reply. Synchronized, so the building
     * of two requests from this instance does not interleave; the replies still arrive on their
     * own schedule.
     */
    private synchronized void Operate(int type, String content) throws JSONException, IOException {
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionId = MySharedPreference.getString("user_sessionid");
        String url = "";

        JSONObject json = new JSONObject();
        // The current time in milliseconds is sent as the token, so each request carries a
        // different value.
        json.put("token", String.valueOf(System.currentTimeMillis()));
        json.put("sessionId", sessionId);
        if (type == TYPE_SHOUCANG) {
            //收藏
            json.put("messageId", "saveFavForInfomation");
            json.put("infoId", id);
            url = "http://api.vendor.example/fep/message/saveFavForInfomation";
        } else if (type == TYPE_ZAN) {
            //点赞
            json.put("messageId", "saveLikeForInfomation");
            json.put("infoId", id);
            url = "http://api.vendor.example/fep/message/saveLikeForInfomation";
        } else if (type == TYPE_PINGLUN) {
            //评论
            json.put("messageId", "submitInfoComment");
            json.put("infoId", id);
            json.put("content", content);
            url = "http://api.vendor.example/fep/message/submitInfoComment";
        } else if (type == TYPE_PINGLUN_ZAN) {
            //评论点赞与取消
            json.put("messageId", "saveLikeForInfoComment");
            json.put("infoId", id);
            json.put("infoCmtId", mCommentId);
            url = "http://api.vendor.example/fep/message/saveLikeForInfoComment";
        } else {
            return;
        }

        // key2 and key1 are stored Base64-encoded and are decoded first; key2 is the AES key and
        // key1 the HMAC key.
        byte[] key2Deb64 = android.util.Base64.decode(key2, android.util.Base64.NO_WRAP);
        // Encrypts the JSON text as it stands at this point, so message and mac are not part of
        // the encrypted copy.
        byte[] aes = com.dratelor.utils.EncryptionUtils.aesEncrypt(json.toString().getBytes("UTF-8"), key2Deb64);

        String message = android.util.Base64.encodeToString(aes, android.util.Base64.NO_WRAP);

        // The HMAC is taken over the raw ciphertext bytes, not over the Base64 text that goes in
        // the message field.
        byte[] hmac = com.dratelor.utils.EncryptionUtils.hmacSha1(aes, android.util.Base64.decode(key1, android.util.Base64.NO_WRAP));
        String mac = android.util.Base64.encodeToString(hmac, android.util.Base64.NO_WRAP);

        // Both fields are added to the same object, so the body holds the plain fields, the
        // encrypted message and its tag.
        json.put("message", message);
        json.put("mac", mac);

        OkhttpUtil.getInstance().postJson(url, json, new OkhttpUtil.Func2() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                int statuCount = jsonObject.getInt("statusCode");
                String messageId = jsonObject.getString("messageId");
                // The reply's messageId, not the type argument, decides which state to update, so
                // each reply handler acts only on the messageId it carries.
                switch (statuCount) {
                    case 0:
                        // Article like: the icon is set to liked and the counter rises by one on
                        // every successful reply, even if the article was already liked.
                        if ("saveLikeForInfomation".equals(messageId)) {//资讯点赞
                            if (!isFabulous) {
                                isFabulous = true;
                                ib_fabulous.setImageResource(R.drawable.spot_fabulous_sel);
                            }
                            mFabulousCnt++;
                            tv_fabulousCnt.setText(mFabulousCnt + "");

                        } else if ("saveFavForInfomation".equals(messageId)) {//收藏与取消
                            // Favourite is treated as a toggle, so the local flag flips on each
                            // successful reply.
                            if (isCollection) {
                                isCollection = false;
                                ib_collection.setImageResource(R.drawable.collection_nor);
                            } else {
                                isCollection = true;
                                ib_collection.setImageResource(R.drawable.collection_sel);
                            }
                        } else if ("submitInfoComment".equals(messageId)) {//评论
                            // Removing first collapses repeated successes into one reload.
                            handler.removeMessages(10);
                            handler.sendEmptyMessage(10);
                        } else if ("saveLikeForInfoComment".equals(messageId)) {//评论点赞与取消点赞
                            // The row refresh reads mCommentId when message 21 runs, not when this
                            // reply was sent.
                            handler.removeMessages(21);
                            handler.sendEmptyMessage(21);
                        }
                        break;
                    case -200:
                        createLoginDialog();
                        break;
                    case -1:
                        showTextToast(jsonObject.getString("statusMessage"));
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
