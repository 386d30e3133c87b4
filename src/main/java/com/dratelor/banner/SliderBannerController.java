/*
 * Drives an endless image carousel for a SliderBanner from a list of ad entries, and opens an ad's
 * link in a web view when its page is clicked. play hands the list to InnerAdapter, whose getCount
 * reports Integer.MAX_VALUE pages and maps each page back to a list entry by modulo, so paging
 * never reaches an end. getView loads each picture from the memory cache, then the disk cache,
 * then the network, keyed by entry index, language and a "qa" prefix for non-zero banner types.
 * After a network load it records the entry's picUpdate flag and writes the whole list as JSON to
 * shared preferences under mAdListKey. A separate private flow fetches user data, registers it
 * through YouzanSDK and then opens a page.
 */
package com.dratelor.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.AdBean;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.request.cache.ImageCacheManager;
import com.dratelor.request.web.RequestError;
import com.dratelor.request.web.VolleyUtil;
import com.dratelor.web.JVWebViewActivity;
import com.retropro.temp.R;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

import java.util.List;

/**
 * 描述：banner控制器
 */

public class SliderBannerController {

    private final String TAG = "SliderBannerController";

    private final String YOUZAN_HOST = "koudaitong.com";

    private SliderBanner mSliderBanner;

    private DotView mDotView;//圆点指示器

    private InnerAdapter mBannerAdapter = new InnerAdapter();//banner Adapter

    /**
     * Cache directory for banner bitmaps, chosen in the constructor: the QA one when bannerType is
     * 1, the normal one otherwise.
     */
    private volatile String path;//存储广告图缓存到磁盘的文件名

    /**
     * 0 is the normal banner; getView adds the "qa" prefix to cache keys and request tags for any
     * other value, while the constructor switches path and preference key only for 1.
     */
    private volatile int mBannerType= 0;//广告图类型

    /**
     * Shared-preference key under which getView stores the ad list as JSON, e.g. "AD_LIST_2" for
     * language 2, or "qaAD_LIST_2" when bannerType is 1.
     */
    private String mAdListKey;//广告图配置缓存key

    /**
     * Read once at construction, so cache keys and mAdListKey keep the language that was in force
     * then.
     */
    private int mLanguage;//语言

    public SliderBannerController(SliderBanner sliderBanner, int bannerType) {
        mLanguage = ConfigUtil.getLanguage();

        mBannerType = bannerType;
        //区别正式/QA 图片存储路径
        if (mBannerType == 1) {
            mAdListKey = "qa" + TextUtils.concat("AD_LIST", "_", String.valueOf(mLanguage)).toString();
            path = AppConsts.AD_PATH_QA;
        } else {
            mAdListKey = TextUtils.concat("AD_LIST", "_", String.valueOf(mLanguage)).toString();
            path = AppConsts.AD_PATH;
        }
        // The indicator must be a DotView inside the banner layout; getView hides it when an entry
        // reports an error.
        mDotView = (DotView) sliderBanner.findViewById(R.id.slider_banner_indicator);
        mSliderBanner = sliderBanner;
        mSliderBanner.setAdapter(mBannerAdapter);
    }

    /**
     * Replaces the adapter's list and refreshes the pages; dots and auto-play start only for two
     * or more ads, so a single ad stays still. The list must not be null, since its size is read
     * here.
     */
    public void play(List<AdBean.AdListBean> list){
        mBannerAdapter.setData(list);
        mBannerAdapter.notifyDataSetChanged();
        if(list.size() > 1){
            mSliderBanner.setDotNum(list.size());
            mSliderBanner.beginPlay();
        }
    }

    /**
     * Also called from getView when an error entry is shown, which stops auto-play.
     */
    public void pause(){
        if (mSliderBanner.isPlaying())
            mSliderBanner.pause();
    }

    public void resume(){
        mSliderBanner.resume();
    }

    /**
     * Keeps the list reference it is given rather than a copy, and builds every page view fresh.
     */
    private class InnerAdapter extends BannerAdapter {

        private List<AdBean.AdListBean> mDataList;

        public void setData(List<AdBean.AdListBean> data){
            mDataList = data;
        }

        /**
         * Returns null before setData; otherwise the entry for the wrapped position, so position
         * must not be negative.
         */
        public AdBean.AdListBean getItem(int position) {
            return mDataList == null ? null : mDataList.get(getPositionForIndicator(position));
        }

        @Override
        public int getPositionForIndicator(int position) {
            // Maps the virtual page number to a list index, e.g. with 3 ads position 7 gives 7 % 3
            // = 1; an empty or missing list yields 0.
            return mDataList == null || mDataList.size() == 0 ? 0 : position % mDataList.size();
        }


        @Override
        public View getView(LayoutInflater layoutInflater, int position) {
            // A new view is inflated on each call and nothing is recycled. item must be non-null
            // below, which holds because getCount reports 0 pages for a missing or empty list.
            View convertView = layoutInflater.inflate(R.layout.item_slider_banner, null);
            final AdBean.AdListBean item = getItem(position);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_banner);
            ((ImageView) imageView).setAdjustViewBounds(false);
            ((ImageView) imageView).setScaleType(ImageView.ScaleType.CENTER_CROP);

            final ImageView logo = (ImageView) convertView.findViewById(R.id.iv_logo);

            // An error entry hides the dots, shows the fallback logo and stops auto-play; its page
            // gets no click listener.
            if (item.isError()) {
                mDotView.setVisibility(View.GONE);
                logo.setVisibility(View.VISIBLE);
                pause();
            } else {
                final int adNo = getPositionForIndicator(position);
                final String picUrl = item.getFilePath();
                final ImageView icon = imageView;
                final AdBean.AdListBean bean = item;
                final boolean isPicUpdate = item.isPicUpdate();
                //保存Banner到内存和磁盘的KEY Prefix
                final String markStr = mBannerType == 0 ? "" : "qa";
                // The cache key uses the list index, so all wrapped pages showing the same ad
                // share one bitmap: bannerType 1, index 2, language 0 gives "qa20".
                final String key = markStr + TextUtils.concat(String.valueOf(adNo), String.valueOf(mLanguage)).toString();
                // The request tag uses the raw page number instead, so each page's download can be
                // cancelled on its own without touching another page that shows the same ad.
                final String tag = markStr + TextUtils.concat(String.valueOf(position), String.valueOf(mLanguage)).toString();
                // picUpdate true means this ad's picture was saved before, so the caches are tried
                // first; false forces a fresh download.
                if (isPicUpdate) {
                    //图片已下载过，先取内存/磁盘缓存，都没有再从网络获取
                    Bitmap memoryCacheBitmap = ImageCacheManager.getInstance().getBitmapFromMemoryCache(key);
                    if (memoryCacheBitmap != null) {//内存取出缓存
                        MyLog.v(TAG, "load bitmap from memory cache.");
                        logo.setVisibility(View.GONE);
                        icon.setImageBitmap(memoryCacheBitmap);
                    } else {
                        // The disk lookup uses the directory chosen in the constructor together
                        // with the same key.
                        Bitmap diskCacheBitmp = ImageCacheManager.getInstance().getBitmapFromDiskCache(path,key);
                        if (diskCacheBitmp != null) {//磁盘取出缓存
                            MyLog.v(TAG, "load bitmap from diskcache cache.");
                            logo.setVisibility(View.GONE);
                            icon.setImageBitmap(diskCacheBitmp);
                        } else {//网络下载
                            //取消同一key的旧请求
                            VolleyUtil.cancel(tag);
                            // On success the bitmap is shown, the logo hidden and the bitmap
                            // stored in both caches; a failure is only logged and leaves the logo
                            // in place.
                            VolleyUtil.loadImage(tag, picUrl, 0, 0,
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            MyLog.v(TAG, "load bitmap from net.");
                                            logo.setVisibility(View.GONE);
                                            icon.setImageBitmap(bitmap);
                                            ImageCacheManager.getInstance().addBitmapToMemoryCache(key, bitmap);
                                            ImageCacheManager.getInstance().addBitmapToDiskCache(path,key, bitmap);
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            RequestError requestError = (RequestError) error;
                                            MyLog.v(TAG, requestError.getErrorCode() + "," + requestError.getErrorMessage());
                                        }
                                    });
                        }
                    }
                } else {
                    // Without a saved picture the network is always used, even if a bitmap is
                    // already cached under the same key.
                    VolleyUtil.cancel(tag);
                    VolleyUtil.loadImage(tag, picUrl, 0, 0,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    MyLog.v(TAG, "load bitmap from net.");
                                    logo.setVisibility(View.GONE);
                                    icon.setImageBitmap(bitmap);
                                    ImageCacheManager.getInstance().addBitmapToMemoryCache(key, bitmap);
                                    ImageCacheManager.getInstance().addBitmapToDiskCache(path,key, bitmap);
                                    // Marking the entry and persisting the whole list lets later
                                    // getView calls, and later reads of mAdListKey, go to the
                                    // caches first.
                                    bean.setPicUpdate(true);
                                    MySharedPreference.putString(mAdListKey, JSON.toJSONString(mDataList));
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    RequestError requestError = (RequestError) error;
                                    MyLog.v(TAG, requestError.getErrorCode() + "," + requestError.getErrorMessage());
                                    // A failure clears the flag and persists that too, so the next
                                    // view of this ad downloads again.
                                    bean.setPicUpdate(false);
                                    MySharedPreference.putString(mAdListKey, JSON.toJSONString(mDataList));
                                }
                            });
                }

                TextView view = (TextView) convertView.findViewById(R.id.tv_title);
                // The entry is stored as the view tag because mClickItemListener reads it back
                // from there.
                convertView.setTag(item);
                convertView.setOnClickListener(mClickItemListener);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the carousel effectively endless;
            // getPositionForIndicator folds each page onto a real entry.
            return mDataList == null || mDataList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
    }

    private View.OnClickListener mClickItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only non-error pages carry this listener, so the tag is the entry set in getView.
            AdBean.AdListBean item = (AdBean.AdListBean) v.getTag();
            MyLog.v(TAG, "linkUrl:" + item.getLinkUrl());
            // An empty link does nothing; without a network a toast is shown and no page opens.
            if (!TextUtils.isEmpty(item.getLinkUrl())) {
                if (!NetWorkUtil.IsNetWorkEnable()) {
                    ToastUtil.show(v.getContext(), R.string.error_code_1001);
                    return;
                }
                MyLog.v(TAG, "common url.");
                Intent intent = new Intent(v.getContext(), JVWebViewActivity.class);
                // REORDER_TO_FRONT brings an existing web view activity forward instead of
                // stacking a new one; the link is appended to a fixed base URL and loadType 2 is
                // passed along.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", "http://app.vendor.example/fep/" + item.getLinkUrl());
                intent.putExtra("loadType", 2);
                v.getContext().startActivity(intent);

            }
        }
    };

    /**
     * Fetches user data through JacJni and, on success, passes it to registerYouzanUserForWeb.
     * context must be a BaseActivity, since its loading dialog is shown on start and closed on
     * success or error; an error is only logged.
     */
    private void getUserAllInfo(final Context context, final String linkUrl) {
        MyLog.v(TAG, "get user data start.");
        JacJni.getInstance().getProperty(14, "getUserInfo4Youzan",
                new ResponseExtendListener() {
                    @Override
                    public void onStart() {
                        ((BaseActivity) context).createDialog("", false);
                    }

                    @Override
                    public String processOriginData(String data, boolean isCache) {
                        return data;
                    }

                    @Override
                    public void onSuccess(String result, boolean isCache) {
                        MyLog.v(TAG, "get user data success.");
                        ((BaseActivity) context).dismissDialog();
                        registerYouzanUserForWeb(result, context, linkUrl);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ((BaseActivity) context).dismissDialog();
                        MyLog.e(TAG, "get user data failed, code:" + code + ", msg:" + msg);

                    }
                });
    }

    private void registerYouzanUserForWeb(
            String userData, final Context context, final String linkUrl){
        JSONObject item = JSON.parseObject(userData);
        final String oldUserName = item.getString("old_user");
        String userName = item.getString("user");
        String nickName = item.getString("nickname");
        String phone = item.getString("phone");

        // The stored user name prefers old_user and falls back to user when old_user is empty or
        // missing; the SDK user id always comes from user.
        final String um = TextUtils.isEmpty(oldUserName) ? userName : oldUserName;
        MySharedPreference.putString("USERINFO", um);

        YouzanUser youzanUser = new YouzanUser();
        youzanUser.setUserId(userName);
        youzanUser.setNickName(nickName);
        youzanUser.setTelephone(phone);
        // The SDK user name is read from preferences under "UserName", not from the fetched data.
        youzanUser.setUserName(MySharedPreference.getString("UserName"));
        //注册有赞账号、进入店铺页
        MyLog.v(TAG, "youzan register/login start.");
        // Registration runs asynchronously; linkUrl is opened only on success, and on failure the
        // SDK's message is shown as a toast.
        YouzanSDK.asyncRegisterUser(youzanUser, new OnRegister() {
            @Override
            public void onFailed(QueryError error) {
                MyLog.e(TAG, "youzan failed. error:" + error.getMsg());
                ToastUtil.show(context, error.getMsg());
            }

            @Override
            public void onSuccess() {
                MyLog.v(TAG, "youzan success, start open page.");
                Intent intent = new Intent(context, JVWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", linkUrl);
                context.startActivity(intent);
            }
        });
    }

}
