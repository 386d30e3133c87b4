package com.dratelor.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dratelor.commons.ConfigUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous JSON requests of the community pages. Each answer is parsed into a JSONObject and
 * handed to the callback on the main thread; a failed request, a non-2xx status or a body that is
 * no JSON object is only logged and gets no callback.
 */
public class OkhttpUtil {
	private static final String TAG = "OkhttpUtil";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final MediaType STREAM = MediaType.parse("application/octet-stream");
	private static OkhttpUtil instance;

	private final OkHttpClient mClient;
	private final Handler mHandler;

	public interface Func2 {
		void onResponse(JSONObject jsonObject) throws JSONException;
	}

	private OkhttpUtil() {
		mClient = new OkHttpClient();
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized OkhttpUtil getInstance() {
		if (instance == null) {
			instance = new OkhttpUtil();
		}
		return instance;
	}

	/**
	 * POST of json as the body. The object is written out now, so the caller may change it after.
	 */
	public void postJson(String url, JSONObject json, Func2 callBack) {
		RequestBody body = RequestBody.create(JSON, json.toString());
		enqueue(new Request.Builder().url(ConfigUtil.redirectUrl(url)).post(body).build(), callBack);
	}

	/**
	 * Multipart upload of one file plus its "type" (1 question, 2 answer).
	 */
	public void sendComplexForm(String url, File file, int type, Func2 callBack) {
		RequestBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(STREAM, file))
				.addFormDataPart("type", String.valueOf(type))
				.build();
		enqueue(new Request.Builder().url(ConfigUtil.redirectUrl(url)).post(body).build(), callBack);
	}

	private void enqueue(final Request request, final Func2 callBack) {
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(TAG, "request failed: " + request.url(), e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body;
				try {
					if (!response.isSuccessful()) {
						Log.e(TAG, "http " + response.code() + ": " + request.url());
						return;
					}
					body = response.body().string();
				} finally {
					response.close();
				}
				final JSONObject result;
				try {
					result = new JSONObject(body);
				} catch (JSONException e) {
					Log.e(TAG, "no json from " + request.url() + ": " + body, e);
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							callBack.onResponse(result);
						} catch (JSONException e) {
							Log.e(TAG, "callback of " + request.url(), e);
						} catch (RuntimeException e) {
							Log.e(TAG, "callback of " + request.url(), e);
						}
					}
				});
			}
		});
	}
}
