package com.youzan.sdk.web.plugin;

import android.webkit.WebChromeClient;

// Stand-in for the shop web SDK's chrome client: the plain WebChromeClient.
public class YouzanChromeClient extends WebChromeClient {
}
