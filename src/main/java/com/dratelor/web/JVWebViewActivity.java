/*
 * Shows a web page in a YouzanBrowser with a top bar, an error panel and pull-to-refresh.
 * initSettings reads the intent extras (url, title mode, POST flag, help flag) that initUi then
 * uses to set the title, show the help footer and load the page, so it must run first. The
 * WebViewClient records load failure in isLoadFailed, which decides whether the error panel or the
 * page is shown and whether pull-to-refresh may start. Page titles are pushed on mTitleStack so
 * that back navigation inside the page can restore the previous title.
 */
package com.dratelor.web;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.about.JVSpitActivity;
import com.dratelor.about.SWServiceCenterActivity;
import com.dratelor.base.BaseActivity;
import com.dratelor.commons.MyLog;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import com.youzan.sdk.web.plugin.YouzanBrowser;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.util.Stack;

public class JVWebViewActivity extends BaseActivity {
    private static final int PROGRESS_MAX = 100;
    private static final String TAG = "JVWebViewActivity";

    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.webview)
    YouzanBrowser mWebView;
    @Bind(R.id.error)
    LinearLayout mErrorLayout;
    // 帮助页面的两个底部控件
    @Bind(R.id.ll_bottom_layer)
    LinearLayout ll_bottom_layer;
    @Bind(R.id.rl_help_custom)
    RelativeLayout rl_help_custom;// 联系客服
    @Bind(R.id.rl_help_feedback)
    RelativeLayout rl_help_feedback;// 意见反馈
    /**
     * Set by onReceivedError and cleared when each page load starts. It is read in onPageFinished
     * and checkCanDoRefresh.
     */
    private boolean isLoadFailed;
    private String mUrl = "";
    private String mPicUrl = "";
    private String mPicData = "";

    private int mLoadType = 0;

    /**
     * Title mode: -1 gives a blank title, -2 uses the page's own titles, and any other value is a
     * string resource id.
     */
    private int mTitleResId;
    private TopBarLayout mTopBarView;

    private Bitmap mQRBitmap;

    /**
     * Titles received in page-title mode, newest on top, used to restore the title when going
     * back.
     */
    private Stack<String> mTitleStack;

    private boolean isHelpPage = false; // 是否为帮助页面，即多设置一些底部控件

    /**
     * Forwards the lifecycle to the WebView so it pauses and resumes with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void initSettings() {
        mTitleStack = new Stack<>();

        mUrl = getIntent().getStringExtra("url");
        MyLog.v(TAG, "url:" + mUrl);

        // The default -2 selects page-title mode when the caller passes no title.
        mTitleResId = getIntent().getIntExtra("titleResId", -2);

        isPost = getIntent().getBooleanExtra("isPost", false);

        // 获取加载类型
        mLoadType = getIntent().getIntExtra("loadType", 0);

        isHelpPage = getIntent().getBooleanExtra("isHelpPage", false);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
                R.string.dialog_loading, this);

        // For -2 nothing is set here, so the top bar keeps the loading text until onReceivedTitle
        // supplies the page title.
        if (-1 == mTitleResId) {
            mTopBarView.setTitle("");

        } else if (-2 != mTitleResId) {
            mTopBarView.setTitle(getResources().getString(mTitleResId));
        }

        // 判断是否为帮助页面，即多设置一些底部控件
        if (isHelpPage) {
            // Only help pages show the footer and register its two click targets. Elsewhere the
            // footer is removed from the layout and its clicks are never wired.
            ll_bottom_layer.setVisibility(View.VISIBLE);
            rl_help_custom.setOnClickListener(this);
            rl_help_feedback.setOnClickListener(this);
        } else {
            ll_bottom_layer.setVisibility(View.GONE);
        }

        // The clients are installed before the first load below, so its title, error and page
        // callbacks reach this activity.
        initWebviewSetting();

        if (isPost) {
            // postData is built just before the POST, and postUrl sends it as the request body to
            // mUrl.
            initPostParams();
            mWebView.postUrl(mUrl, postData);
        } else {
            mWebView.loadUrl(mUrl);
        }

        doPullRefreshConfig();
    }

    private void doPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Hides the error panel before reloading. onPageFinished shows it again if the
                // reload also fails.
                mErrorLayout.setVisibility(View.GONE);
                mWebView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // 仅在加载失败或正在刷新时允许下拉刷新
                return isLoadFailed || mPtrFrame.isRefreshing();
            }
        });
    }

    private void initWebviewSetting() {
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setOnLongClickListener(mWebViewLongClickListener);
    }

    private final View.OnLongClickListener mWebViewLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            // Returns false, leaving the long press to the WebView, when there is no hit result,
            // nothing was touched, an edit field was touched, or the hit has no extra such as a
            // URL, number or address.
            boolean handled = false;
            WebView webview = (WebView) view;
            WebView.HitTestResult result = webview.getHitTestResult();
            if (null == result)
                return handled;
            int type = result.getType();
            MyLog.d(TAG, "type=" + type);
            if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                MyLog.e(TAG,
                        "We should not show context menu when nothing is touched");
            else if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                // 不做任何操作
            } else {
                String saveImgUrl = result.getExtra();
                if (null != saveImgUrl) {
                    switch (type) {
                        case WebView.HitTestResult.EMAIL_TYPE:
                            // 电子邮件类型
                            MyLog.d(TAG, "电子邮件类型");
                            break;
                        case WebView.HitTestResult.GEO_TYPE:
                            // 地图类型
                            MyLog.d(TAG, "地图类型");
                            break;
                        case WebView.HitTestResult.PHONE_TYPE:
                            // 电话类型
                            MyLog.d(TAG, "电话类型");
                            break;
                        case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                            // 超链接
                            MyLog.d(TAG, "超链接");
                            break;
                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                            // 带有链接的图片类型
                            MyLog.d(TAG, "带有链接的图片类型");

                            break;
                        case WebView.HitTestResult.IMAGE_TYPE:
                            // 单纯的图片类型
                            MyLog.d(TAG, "单纯的图片类型");

                            break;
                        default:
                            MyLog.d(TAG, "We should not get here.");
                            break;
                    }
                    // Any hit type with a non-null extra reaches this line and consumes the long
                    // press.
                    handled = true;
                }
            }
            return handled;
        }
    };

    private final WebChromeClient mWebChromeClient = new YouzanChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // 使用网页自身的标题
            if (-2 == mTitleResId) {
                // Only in page-title mode. Each received title is shown and pushed, so a page
                // whose title arrives twice is pushed twice.
                mTopBarView.setTitle(title);

                mTitleStack.push(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    public void backWebview() {
        try {
            if (mWebView.canGoBack()) {// 当网页中有上一步返回栈时，执行上一步返回逻辑

                // The bottom entry is never popped, so the stack keeps at least one title.
                // Example: with [Home, Detail], back pops Detail and shows Home; with [Home]
                // alone, Home is shown again and stays.
                if (null != mTitleStack && 0 != mTitleStack.size()) {
                    if (mTitleStack.size() > 1) {
                        mTitleStack.pop();
                    }

                    String lastTitle = mTitleStack.peek();
                    mTopBarView.setTitle(lastTitle);
                }
                mWebView.goBack();

            } else {// 否则执行结束该webview
                // The WebView has no history left, so back leaves the activity.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key walks the page history first, just like the top bar's left button.
        backWebview();
    }

    private final WebViewClient mWebViewClient = new YouzanWebClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            MyLog.e(TAG, "onReceivedError " + errorCode + " " + failingUrl
                    + " " + description);
            // Only flags the failure; the panels are swapped later in onPageFinished.
            isLoadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.d(TAG, "shouldOverrideUrlLoading:" + url);

            // The Youzan client gets the first chance, and if it consumes the URL nothing below
            // runs.
            boolean intercept = super.shouldOverrideUrlLoading(view, url);
            if (intercept) {
                return true;
            }

            boolean handled = true;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Web schemes stay in this WebView by returning false. Other schemes, such as tel:123,
            // go to an external ACTION_VIEW activity and return true. If no activity resolves,
            // returning false lets the WebView try the URL itself.
            if ("http".equalsIgnoreCase(scheme)
                    || "https".equalsIgnoreCase(scheme)) {
                handled = false;
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);

                ComponentName componentName = intent
                        .resolveActivity(JVWebViewActivity.this.getPackageManager());
                if (null == componentName) {
                    handled = false;
                } else {
                    startActivity(intent);
                }
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A loading dialog is shown only when the refresh frame exists and no pull refresh is
            // running, so a refresh does not also raise a dialog.
            if (null != mPtrFrame && !mPtrFrame.isRefreshing()) {
                createDialog("", true);
            }
            // Cleared at each start so that a failure from an earlier load does not mark this one.
            isLoadFailed = false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs for failed loads as well, so the dialog is dismissed and the refresh
            // completed here either way, and the error panel replaces the page when isLoadFailed
            // is set.
            dismissDialog();

            if (isLoadFailed) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            } else {
                mWebView.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
            mPtrFrame.refreshComplete();
        }

    };

    private byte[] postData;
    private boolean isPost;

    private void initPostParams() {
        String params = "";
        // Encodes an empty parameter string, so the POST body holds zero bytes.
        postData = params.getBytes();
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onHandler(int actionID, int errorID, int arg1, Object arg2) {
    }

    @Override
    public void onClick(View paramView) {
        // left_btn goes back through the page history, while right_btn closes the activity
        // outright. The two help entries only fire when initUi registered them for a help page.
        switch (paramView.getId()) {
            case R.id.left_btn:
                backWebview();
                break;
            case R.id.right_btn:
                finish();
                break;

            // 帮助页面底部控件单机事件
            case R.id.rl_help_custom:// 在线客服
                startActivity(new Intent(this, SWServiceCenterActivity.class));
                break;
            case R.id.rl_help_feedback:// 意见反馈
                startActivity(new Intent(this, JVSpitActivity.class));
                break;

            default:
                break;
        }

    }

    @Override
    public void onNotify(int windowId, int viewId, int what, Object arg) {
    }

}
