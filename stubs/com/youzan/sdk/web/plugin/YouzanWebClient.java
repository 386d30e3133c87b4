package com.youzan.sdk.web.plugin;

import android.webkit.WebViewClient;

// Stand-in for the shop web SDK's page client: the plain WebViewClient (no shop pages to intercept).
public class YouzanWebClient extends WebViewClient {
}
