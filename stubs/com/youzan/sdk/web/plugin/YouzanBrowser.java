package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// Stand-in for the shop web SDK's browser view: a plain WebView.
public class YouzanBrowser extends WebView {

	public YouzanBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
