/*
 * Holds the app's single Volley RequestQueue and offers static entry points that check the URL and
 * run each call through a new SimpleRequest. initQueue must run first, because it stores the
 * application context and builds the queue that every other method reads. Until then
 * getRequestQueue returns null. The queue's HurlStack rewrites each URL through
 * ConfigUtil.redirectUrl before connecting.
 */
package com.dratelor.request.web;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.MyLog;

import java.util.HashMap;

public class VolleyUtil {

    private static final String TAG = VolleyUtil.class.getSimpleName();

    /**
     * volatile makes the double-checked creation in initQueue publish a fully built queue to other
     * threads.
     */
    private static volatile RequestQueue mRequestQueue;

    private static Context mContext;

    /**
     * Only the first call's context is used; later calls return the existing queue unchanged.
     */
    public static RequestQueue initQueue(Context context) {
        if (mRequestQueue == null) {
            synchronized (VolleyUtil.class) {
                if (mRequestQueue == null) {
                    mContext = context.getApplicationContext();
                    // Built on the application context, so the queue does not hold an Activity.
                    // Every request URL goes through ConfigUtil.redirectUrl.
                    mRequestQueue = Volley.newRequestQueue(context
                            .getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                        @Override
                        public String rewriteUrl(String url) {
                            return ConfigUtil.redirectUrl(url);
                        }
                    }));
                }
            }
        }
        return mRequestQueue;
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Cancels all requests with this tag across the app, which is how SimpleRequest's timeout
     * stops its request.
     */
    public static void cancel(String tag) {
        mRequestQueue.cancelAll(tag);
    }

    public static <T> void get(String tag, String url,
                               HashMap<String, String> params, Response.Listener<T> succListener,
                               Response.ErrorListener errorListener) {
        // Null or empty URLs are logged and dropped, and neither listener is called. Each entry
        // point below repeats this check.
        if (url == null || url.length() <= 0) {
            MyLog.e(TAG, "url can not be empty");
            return;
        }
        // A new SimpleRequest for each call keeps every request's tag, listener and watchdog
        // separate.
        SimpleRequest request = new SimpleRequest(mContext);
        request.doRequest(tag, url, params, succListener, errorListener);
    }

    /**
     * Sends params in a signed POST body rather than in the query string.
     */
    public static <T> void getShowApi(String tag, String url,
                                      HashMap<String, String> params, Response.Listener<T> succListener,
                                      Response.ErrorListener errorListener) {
        if (url == null || url.length() <= 0) {
            MyLog.e(TAG, "url can not be empty");
            return;
        }
        SimpleRequest request = new SimpleRequest(mContext);
        request.doShowApiRequest(tag, url, params, succListener, errorListener);
    }

    public static void loadImage(String tag, String url, int maxWidth,
                                 int maxHeight, Response.Listener succListener,
                                 Response.ErrorListener errorListener) {
        if (url == null || url.length() <= 0) {
            MyLog.e(TAG, "url can not be empty");
            return;
        }
        SimpleRequest request = new SimpleRequest(mContext);
        // Images get a 30-minute per-attempt socket timeout (30·60·1000 = 1,800,000 ms) and a
        // one-hour watchdog (3,600,000 ms), in place of 2,500 ms and 30,000 ms.
        request.setTimeout(30 * 60 * 1000);
        request.setRequestTimeout(60 * 60 * 1000);
        request.doImageRequest(tag, url, maxWidth, maxHeight, succListener,
                errorListener);
    }

    /**
     * Delivers the raw response body, unlike get, which unwraps root.data.
     */
    public static <T> void getNative(String tag, String url,
                                     HashMap<String, String> params, Response.Listener<T> succListener,
                                     Response.ErrorListener errorListener) {
        if (url == null || url.length() <= 0) {
            MyLog.e(TAG, "url can not be empty");
            return;
        }
        SimpleRequest request = new SimpleRequest(mContext);
        request.doNativeRequest(tag, url, params, succListener, errorListener);
    }

}
