/*
 * Shows a web page inside a fragment with a pull-to-refresh frame, a top bar and an error panel.
 * The first onCreateView inflates and caches the root view, picks the start URL from stored
 * preferences and loads it a moment later. The web client callbacks drive the UI: onPageStarted
 * shows a progress dialog, onReceivedError marks the load as failed, and onPageFinished hides the
 * dialog, swaps between the page and the error panel, and ends any refresh. The top bar's buttons
 * change between menu and back/close depending on whether the web view has history.
 */
package com.dratelor.main;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.request.web.WebApi;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import com.youzan.sdk.web.plugin.YouzanBrowser;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

public class JVNewsFragment extends BaseFragment {
    private final String TAG = JVNewsFragment.class.getSimpleName();
    @Bind(R.id.topbar)
    TopBarLayout mTopBarView;
    @Bind(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.webview)
    YouzanBrowser mWebView;
    @Bind(R.id.error)
    LinearLayout mErrorLayout;
    private View mRootView;
    private String mUrl;
    /**
     * Set true in onResume and false in onPause.
     */
    private boolean isPageShow;
    /**
     * Reset in onPageStarted and set by onReceivedError, so onPageFinished can tell whether the
     * current load failed.
     */
    private boolean isLoadFailed;
    /**
     * Set when the close button reloads the start URL; onPageFinished then clears the history once
     * and resets it.
     */
    private boolean isClickClose;
    private View.OnClickListener mTopbarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_btn:
                    // Back walks through web history first. Only when there is none left does the
                    // button open the main activity's left menu, which casts the host to
                    // JVMainActivity.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        ((JVMainActivity) getActivity()).toggleLeftMenu();
                    }
                    break;
                case R.id.right_btn:
                    isClickClose = true;
                    // Reloads the start URL instead of going back, and relies on isClickClose to
                    // wipe the history once that page finishes.
                    mWebView.loadUrl(mUrl);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only once and reused on later calls, so binding, top bar setup and
        // the first load each run once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_news, container, false);
            ButterKnife.bind(this, mRootView);

            mTopBarView.setTopBar(R.drawable.selector_center_icon, -1, R.string.news, mTopbarListener);
            // A missing or empty stored value falls back to the built-in URL.
            String url = MySharedPreference.getString("tab_dynamic");
            if (TextUtils.isEmpty(url)) {
                mUrl = WebApi.TAB_DYNAMIC_URL;
            } else {
                mUrl = url;
            }

            initWebviewSetting();
            doPullRefreshConfig();
            // The first load is posted to the base class handler with a 100 ms delay instead of
            // running inline.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(mUrl);
                }
            }, 100);
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageShow = true;
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageShow = false;
        mWebView.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The clients are detached before destroy, so no callback runs against a destroyed view;
        // unbind then nulls the bound fields.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootview需要保存. 如果已经被加载过, 要先从其父控件里移除
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    private void doPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mErrorLayout.setVisibility(View.GONE);
                mWebView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content cannot be pulled down any further.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Top bar for the start page: a menu icon on the left and no right button.
     */
    private void switchToOriginal() {
        mTopBarView.setLeftButtonRes(R.drawable.selector_center_icon);
        mTopBarView.setRightButtonRes(-1);
    }

    /**
     * Top bar once history exists: a back icon on the left and a close icon on the right.
     */
    private void switchToWeb() {
        mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
        mTopBarView.setRightButtonRes(R.drawable.selector_close_icon);
    }

    private void initWebviewSetting() {
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
    }

    private final WebChromeClient mWebChromeClient = new YouzanChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    private final WebViewClient mWebViewClient = new YouzanWebClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isLoadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = true;
            // The Youzan client gets the first say, and if it takes the URL nothing else is done.
            boolean isCallUrl = super.shouldOverrideUrlLoading(view, url);
            if (isCallUrl) {
                ret = true;
            } else {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // http and https links stay inside the web view because this returns false.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    ret = false;
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // Other schemes open an external activity when one can handle them. If none
                    // resolves, false hands the URL back to the web view.
                    ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
                    if (componentName != null) {
                        startActivity(intent);
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
            return ret;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // The dialog is skipped while a pull-to-refresh is running, so a pull does not also
            // get the dialog.
            if (mPtrFrame != null && !mPtrFrame.isRefreshing()) {
                ((BaseActivity) getActivity()).createDialog("", true);
            }
            isLoadFailed = false;
            // The top bar is chosen from the history both when a page starts and when it finishes.
            if (mWebView.canGoBack()) {
                switchToWeb();
            } else {
                switchToOriginal();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Returns early once the fragment has lost its activity or its views are already
            // unbound.
            if (getActivity() == null || mWebView == null) {
                return;
            }
            ((BaseActivity) getActivity()).dismissDialog();

            // History is cleared only after the start URL has finished loading. That leaves this
            // page as the only entry, so canGoBack below is false and the top bar returns to its
            // start look.
            if (isClickClose) {
                mWebView.clearHistory();
                isClickClose = false;
            }

            if (mWebView.canGoBack()) {
                switchToWeb();
            } else {
                switchToOriginal();
            }

            // A failed load hides the web view and shows the error panel over a transparent frame;
            // a good load does the reverse and uses the window colour.
            if (isLoadFailed) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mPtrFrame.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                mErrorLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mPtrFrame.setBackgroundColor(getResources().getColor(R.color.window));
            }
            // Ends a pull-to-refresh if one is running.
            mPtrFrame.refreshComplete();
        }
    };
}
