/*
 * Wraps Volley into per-request helpers for four kinds of call: GET requests whose JSON envelope
 * is checked for an error before its data is unwrapped, signed POST requests to ShowApi, raw GET
 * strings, and bitmap downloads. Each do* method stores its tag and error listener in fields and
 * builds the request with a retry policy from mTimeout, mRetries and mBackoffMult. It then adds
 * the request to VolleyUtil's shared queue and starts a separate watchdog of mRequestTimeout
 * milliseconds. Every callback ends that watchdog before reporting; if the watchdog finishes first
 * instead, doTimeout cancels by tag and reports a timeout error.
 */
package com.dratelor.request.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.SimpleTask;
import com.retropro.temp.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SimpleRequest {

    private final String TAG = "VolleyUtil";

    private Context mContext;

    /**
     * Tag of the latest request started on this instance. It is used in log lines and by doTimeout
     * to cancel through VolleyUtil.cancel.
     */
    private String mVolleyTag;
    /**
     * Error listener of the latest request, where doTimeout reports the timeout. It is null until
     * a do* method runs, and in that case doTimeout only cancels.
     */
    private Response.ErrorListener mErrorListener;

    /**
     * Prefix for string resource names: an errorCode of 601 from the server is looked up as
     * R.string.web_error_601.
     */
    private final String ERROR_CODE_PREFIX = "web_error_";

    // 请求超时时间
    private int mRequestTimeout = 30000;
    // 超时时间
    private int mTimeout = 2500;
    // get：2500;image:1800000;
    // 重试次数
    private int mRetries = 0;
    // retry=0.get:0; images:0;
    // 比较的乘数
    private float mBackoffMult = 1.0f;

    /**
     * Watchdog posted by beginTimeout. Its doInBackground does nothing, so its only effect is
     * through onFinish, where a false result triggers doTimeout. endTimeout cancels it when a
     * response or error arrives.
     */
    private SimpleTask mTimeoutTask = new SimpleTask() {

        @Override
        public void doInBackground() {

        }

        @Override
        public void onFinish(boolean result) {
            if (!result) {
                doTimeout();
            }
        }
    };

    /**
     * The context is used to resolve resource strings, both the server error texts and the timeout
     * text, and is passed to VolleyErrorHelper.
     */
    public SimpleRequest(Context context) {
        mContext = context;
    }

    /**
     * 设置超时时间
     * 
     * @param time
     *            ms
     */
    public void setTimeout(int time) {
        // Per-attempt socket timeout passed to DefaultRetryPolicy. A value of zero or less also
        // keeps beginTimeout from posting the watchdog.
        mTimeout = time;
    }

    /**
     * 设置请求超时时间
     *
     * @param time
     *            ms
     */
    public void setRequestTimeout(int time) {
        // Length of the watchdog posted by beginTimeout, separate from the per-attempt timeout. It
        // must be set before the do* call, because beginTimeout reads it at the moment it posts.
        this.mRequestTimeout = time;
    }

    /**
     * 公用（http）
     * 
     * @param tag
     * @param url
     * @param params
     * @param succListener
     * @param errorListener
     */
    public <T> void doRequest(final String tag, String url,
                              HashMap<String, String> params,
                              final Response.Listener<T> succListener,
                              final Response.ErrorListener errorListener) {
        MyLog.v(TAG, "#--common request--#");
        mVolleyTag = tag;
        mErrorListener = errorListener;
        url = getUrl(url, params);
        MyLog.v(TAG, "[" + tag + "] request url:" + url);

        // Transport failures such as timeouts, no connection or HTTP errors become a RequestError
        // with code 0, isVolleyError true, and a user-facing message from VolleyErrorHelper.
        Response.ErrorListener strErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.e(TAG, "----[" + mVolleyTag + "] Volley Error Start----");
                MyLog.v(TAG, "NetworkTime:" + error.getNetworkTimeMs());
                MyLog.v(TAG, "Message:" + error.getMessage());
                MyLog.v(TAG, "Cause:" + error.getCause());
                MyLog.e(TAG, "----[" + mVolleyTag + "] Volley Error End----");

                endTimeout();
                String errorMessage = VolleyErrorHelper.getMessage(error,
                        mContext);
                errorListener.onErrorResponse(new RequestError(errorMessage,
                        true));
            }
        };

        Response.Listener<String> strListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                MyLog.v(TAG, "[" + mVolleyTag + "] web response:" + response);
                endTimeout();

                // A body that parses but has a root.result other than "true" goes to the error
                // listener instead of the success listener. A body that is not the expected JSON
                // goes there too.
                RequestError error = getError(response);
                if (null == error) {
                    // A valid response whose root has no data yields null here, and the success
                    // listener then receives null.
                    T dataJson = getDataJson(response);
                    succListener.onResponse(dataJson);
                } else {
                    errorListener.onErrorResponse(error);
                }
            }
        };

        // The tag set below is what doTimeout and VolleyUtil.cancel use to find this request, and
        // the retry policy is configured before queueing.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                strListener, strErrorListener);
        request.setTag(tag);
        setRetryPolicy(request);
        VolleyUtil.getRequestQueue().add(request);
        // The watchdog starts only after queueing, so its delay counts from here rather than from
        // network dispatch.
        beginTimeout();
    }

    /**
     * Unlike doRequest, params are not put into the URL. They go into the POST body built by
     * getParams, together with the app id.
     */
    public <T> void doShowApiRequest(final String tag, String url,
                                     final HashMap<String, String> params,
                                     final Response.Listener<T> succListener,
                                     final Response.ErrorListener errorListener) {
        MyLog.v(TAG, "#--showapi request--#");
        mVolleyTag = tag;
        mErrorListener = errorListener;
        MyLog.v(TAG, "[" + tag + "] request url:" + url);

        Response.ErrorListener strErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.e(TAG, "----[" + mVolleyTag + "] Volley Error Start----");
                MyLog.v(TAG, "NetworkTime:" + error.getNetworkTimeMs());
                MyLog.v(TAG, "Message:" + error.getMessage());
                MyLog.v(TAG, "Cause:" + error.getCause());
                MyLog.e(TAG, "----[" + mVolleyTag + "] Volley Error End----");

                endTimeout();
                String errorMessage = VolleyErrorHelper.getMessage(error,
                        mContext);
                errorListener.onErrorResponse(new RequestError(errorMessage,
                        true));
            }
        };

        Response.Listener<String> strListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                MyLog.v(TAG, "[" + mVolleyTag + "] web response:" + response);
                endTimeout();

                // The ShowApi envelope is judged by showapi_res_code, and fastjson's getIntValue
                // reads a missing code as 0, which counts as success.
                RequestError error = getError("showapi", response);
                if (null == error) {
                    T dataJson = getDataJson("showapi", response);
                    // When the data is null (showapi_res_body is absent or the parse failed),
                    // neither listener runs. The watchdog was already ended above, so no timeout
                    // is reported either.
                    if (dataJson != null) {
                        succListener.onResponse(dataJson);
                    }
                } else {
                    errorListener.onErrorResponse(error);
                }
            }
        };

        StringRequest request = new StringRequest(Request.Method.POST, url,
                strListener, strErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams while building the POST body. The superclass params may
                // be null, so an empty map is created instead.
                Map<String, String> newParams = null;
                try {
                    newParams = super.getParams();
                } catch (Exception e) {
                    MyLog.e(TAG, e);
                }
                if (null == newParams) {
                    newParams = new HashMap<String, String>();
                }

                Map<String, String> textMap = new HashMap<String, String>();

                // ShowApi id
                newParams.put("showapi_appid", "YOUR_SHOWAPI_APPID");
                // 加密 showapi_appid
                textMap.put("showapi_appid", "YOUR_SHOWAPI_APPID");

                // Caller params are copied into both maps after the app id, so a caller key named
                // showapi_appid replaces it in both.
                if (null != params && params.size() > 0) {

                    newParams.putAll(params);
                    textMap.putAll(params);
                }

                // Both maps hold the same entries when passed to ShowApiUtils.addSign. If that
                // call throws, the body is still sent with whatever newParams holds.
                try {
                    ShowApiUtils.addSign(textMap, newParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return newParams;
            }
        };
        request.setTag(tag);
        setRetryPolicy(request);
        VolleyUtil.getRequestQueue().add(request);
        beginTimeout();
    }

    /**
     * 公用（图片）
     * 
     * @param tag
     * @param url
     * @param maxWidth
     * @param maxHeight
     * @param succListener
     * @param errorListener
     */
    public void doImageRequest(String tag, String url, int maxWidth,
                               int maxHeight, final Response.Listener succListener,
                               final Response.ErrorListener errorListener) {
        // Image requests skip envelope parsing: the decoded Bitmap goes straight to succListener.
        // VolleyUtil.loadImage raises both timeouts before calling this method.
        MyLog.v(TAG, "#--image request--#");
        mVolleyTag = tag;
        mErrorListener = errorListener;

        MyLog.v(TAG, "[" + tag + "] request url:" + url);
        Response.ErrorListener strErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.e(TAG, "----[" + mVolleyTag + "] Volley Error Start----");
                MyLog.v(TAG, "NetworkTime:" + error.getNetworkTimeMs());
                MyLog.v(TAG, "Message:" + error.getMessage());
                MyLog.v(TAG, "Cause:" + error.getCause());
                MyLog.e(TAG, "----[" + mVolleyTag + "] Volley Error End----");

                endTimeout();
                String errorMessage = VolleyErrorHelper.getMessage(error,
                        mContext);
                errorListener.onErrorResponse(new RequestError(errorMessage,
                        true));
            }
        };

        Response.Listener<Bitmap> strListener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                endTimeout();

                // A null bitmap becomes error 1002 with isVolleyError false, so listeners can tell
                // it apart from transport failures.
                if (bitmap != null) {
                    succListener.onResponse(bitmap);
                } else {
                    errorListener.onErrorResponse(new RequestError(RequestError.ERROR_CODE_REQUEST_PIC_ISNULL, "Bitmap is null", false));
                }
            }
        };

        // maxWidth and maxHeight bound the decoded size, and Volley's ImageRequest treats 0 as no
        // limit on that side. ARGB_8888 uses four bytes per pixel.
        ImageRequest request = new ImageRequest(url, strListener, maxWidth,
                maxHeight, Bitmap.Config.ARGB_8888, strErrorListener);
        request.setTag(tag);
        setRetryPolicy(request);
        VolleyUtil.getRequestQueue().add(request);
        beginTimeout();
    }

    /**
     * 公用（http）
     *
     * @param tag
     * @param url
     * @param params
     * @param succListener
     * @param errorListener
     */
    public <T> void doNativeRequest(final String tag, String url,
                                    HashMap<String, String> params,
                                    final Response.Listener<T> succListener,
                                    final Response.ErrorListener errorListener) {
        // Uses the same GET and query string as doRequest, but passes the raw body on unparsed
        // with no envelope check. Any body Volley delivers therefore counts as success.
        MyLog.v(TAG, "#--native request--#");
        mVolleyTag = tag;
        mErrorListener = errorListener;
        url = getUrl(url, params);
        MyLog.v(TAG, "[" + tag + "] request url:" + url);

        Response.ErrorListener strErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.e(TAG, "----[" + mVolleyTag + "] Volley Error Start----");
                MyLog.v(TAG, "NetworkTime:" + error.getNetworkTimeMs());
                MyLog.v(TAG, "Message:" + error.getMessage());
                MyLog.v(TAG, "Cause:" + error.getCause());
                MyLog.e(TAG, "----[" + mVolleyTag + "] Volley Error End----");

                endTimeout();
                String errorMessage = VolleyErrorHelper.getMessage(error,
                        mContext);
                errorListener.onErrorResponse(new RequestError(errorMessage,
                        true));
            }
        };

        Response.Listener<String> strListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                MyLog.v(TAG, "[" + mVolleyTag + "] web response:" + response);
                endTimeout();

                // The unchecked cast means T must be String. A listener declared for another type
                // fails with a ClassCastException where it uses the value.
                succListener.onResponse((T) response);
            }
        };

        StringRequest request = new StringRequest(Request.Method.GET, url,
                strListener, strErrorListener);
        request.setTag(tag);
        setRetryPolicy(request);
        VolleyUtil.getRequestQueue().add(request);
        beginTimeout();
    }

    /**
     * With the default fields this is DefaultRetryPolicy(2500, 0, 1.0f): one attempt with a 2,500
     * ms socket timeout and no retries. With loadImage's settings each attempt gets 1,800,000 ms.
     */
    private void setRetryPolicy(Request request) {

        if (request != null) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(mTimeout,
                    mRetries, mBackoffMult);
            request.setRetryPolicy(retryPolicy);
        }
    }

    private RequestError getError(String response) {
        return getError(null, response);
    }

    /**
     * Returns null when the envelope reports success. For the default format,
     * {"root":{"result":"false","errorCode":"601"}} yields RequestError(601, text of
     * R.string.web_error_601). A missing root, a non-numeric code or a missing resource string all
     * throw inside the try, so each becomes code 1000.
     */
    private RequestError getError(String tag, String response) {
        RequestError e = null;
        if (TextUtils.equals(tag, "showapi")) {
            try {
                JSONObject root = JSON.parseObject(response);
                // A non-zero showapi_res_code gives an error whose code stays 0. Its message is
                // the server's showapi_res_error text, not a resource string.
                int code = root.getIntValue("showapi_res_code");
                if (code != 0) {
                    String errmsg = root.getString("showapi_res_error");
                    e = new RequestError(errmsg, false);
                }
            } catch (Exception ex) {
                e = new RequestError(RequestError.ERROR_CODE_RESPONSE_FORMAT,
                        "json format illegal", false);
            }

        } else {
            try {
                JSONObject root = JSON.parseObject(response).getJSONObject(
                        "root");
                String result = root.getString("result");
                if (!"true".equals(result)) {
                    String errCode = root.getString("errorCode");
                    String strErrName = ERROR_CODE_PREFIX + errCode;
                    String errmsg = getString(strErrName);
                    e = new RequestError(Integer.parseInt(errCode), errmsg,
                            false);
                }
            } catch (Exception ex) {
                e = new RequestError(RequestError.ERROR_CODE_RESPONSE_FORMAT,
                        "json format illegal", false);
            }
        }
        return e;
    }

    private static <T> T getDataJson(String response) {
        return getDataJson(null, response);
    }

    /**
     * Any parse failure is swallowed and returns null, which callers cannot tell apart from a
     * response with no data. The cast to T is unchecked, so the value is whatever fastjson stored:
     * a JSONObject, a JSONArray or a plain value.
     */
    private static <T> T getDataJson(String tag, String response) {
        T dataJson = null;
        if (TextUtils.equals(tag, "showapi")) {
            try {
                dataJson = (T) JSON.parseObject(response).get("showapi_res_body");
            } catch (Exception e) {

            }
        } else {
            try {
                dataJson = (T) JSON.parseObject(response).getJSONObject("root")
                        .get("data");
            } catch (Exception e) {

            }
        }
        return dataJson;
    }

    /**
     * Builds "?k=v&k=v" from params in HashMap iteration order, encoding only the values; keys are
     * appended as given. For example, {q="a b"} adds "?q=a+b". A null or empty map leaves the URL
     * unchanged.
     */
    private String getUrl(String url, HashMap<String, String> params) {
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            StringBuffer sb = null;
            while (it.hasNext()) {
                String key = it.next();
                String value = params.get(key);
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key).append("=").append(encodeParam(value));
            }
            if (sb != null) {
                url += sb.toString();
            }
        }
        return url;
    }

    /**
     * A null value returns null, which StringBuffer.append writes as the text "null". Java always
     * supports UTF-8, so the catch only satisfies the checked exception.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private int getStringID(String strName) {
        return getResId(strName, R.string.class);
    }

    private String getString(String strName) {
        int strId = getStringID(strName);
        String strValue = mContext.getResources().getString(strId);
        return strValue;
    }

    /**
     * Reads a static int field of the generated R.string class by reflection; getInt ignores its
     * argument for static fields. A missing name prints the stack trace and returns -1, which
     * Resources.getString then rejects with an exception.
     */
    private int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 开始计时
     */
    private void beginTimeout() {
        // Posting is gated on the per-attempt timeout, but the delay is mRequestTimeout, so with
        // the defaults a 30,000 ms watchdog is posted.
        if (mTimeout > 0) {
            SimpleTask.postDelay(mTimeoutTask, mRequestTimeout);
        }
    }

    /**
     * 主动结束计时
     */
    public void endTimeout() {
        // Public so that callers can stop the watchdog themselves. Each response and error
        // callback above also calls it.
        mTimeoutTask.cancel();
    }

    /**
     * Cancels every queued request carrying mVolleyTag, not only this instance's request, then
     * reports code 1001 with the custom_error_timeout string. Volley does not deliver a later
     * response for a cancelled request.
     */
    private void doTimeout() {
        MyLog.e(TAG, mVolleyTag + ", request timeout!");
        VolleyUtil.cancel(mVolleyTag);
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(new RequestError(
                    RequestError.ERROR_CODE_REQUEST_TIMEOUT,
                    getString("custom_error_timeout"), false));
        }
    }

}
