/*
 * Application entry point that publishes itself as a static instance before onCreate runs.
 * onCreate then records the language, creates the app's folders, and sets up Volley, image
 * loading, Fresco, Calligraphy fonts, the MTA manager, crash reporting, the account and push SDKs
 * and the mobile data service. Device SDK callbacks arrive in onJniNotify and go to the single
 * notifier currently set, which screens replace as they resume. doAppExit finishes all activities,
 * then undoes the SDK and service setup.
 */
package com.dratelor.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dratelor.bean.ComponentEvent;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.ImageLoadProxy;
import com.dratelor.commons.LocalDisplay;
import com.dratelor.consts.AppConsts;
import com.dratelor.crash.reporter.SimpleReporter;
import com.dratelor.mta.MTAManager;
import com.dratelor.request.JPushJni;
import com.dratelor.request.JacJni;
import com.dratelor.request.web.VolleyUtil;
import com.dratelor.set.MobileDataService;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * 应用入口：全局上下文、当前回调接收者、状态表和各SDK的初始化
 */
public class MainApplication extends Application {

    /**
     * Null until attachBaseContext runs.
     */
    private static MainApplication sInstance;

    /**
     * Read from the SDK's callback threads and the refresh timer, so it is volatile.
     */
    private volatile IHandlerLikeNotify mCurrentNotifyer;

    /**
     * Both maps are returned by reference, so every caller reads and changes the same contents.
     */
    private final HashMap<String, String> mStatusHashMap = new HashMap<String, String>();

    private final HashMap<String, String> mStatusHashMapString = new HashMap<String, String>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate: AppConsts, TokenUtil and ResourcesHelper read it when they load.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored so that onConfigurationChanged can tell a language change from other
        // configuration changes.
        AppConsts.CURRENT_LAN = ConfigUtil.getLanguage();
        LocalDisplay.init(this);
        createAppFolders();

        VolleyUtil.initQueue(this);
        ImageLoadProxy.initImageLoader(this);
        Fresco.initialize(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
        MTAManager.initMta(this);
        // Replaces the default handler for uncaught exceptions on every thread.
        Thread.setDefaultUncaughtExceptionHandler(new SimpleReporter(this));

        // 账号SDK和推送SDK
        JacJni.getInstance().initSdk();
        JPushJni.getInstance().initSdk();
        // 流量统计
        startService(new Intent(this, MobileDataService.class));
    }

    /**
     * A system language change reopens the app from the welcome page in the new language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int lan = ConfigUtil.getLanguage();
        // Only a changed language posts the event; rotation and other configuration changes pass
        // through.
        if (lan != AppConsts.CURRENT_LAN) {
            AppConsts.CURRENT_LAN = lan;
            EventBus.getDefault().post(new ComponentEvent(1));
        }
    }

    private void createAppFolders() {
        String[] paths = {AppConsts.LOG_PATH, AppConsts.LOG_ACCOUNT_PATH,
                AppConsts.LOG_CLOUD_PATH, AppConsts.LOG_PUSH_PATH,
                AppConsts.LOG_PUSH_TEMP_PATH, AppConsts.CAPTURE_PATH,
                AppConsts.VIDEO_PATH, AppConsts.DOWNLOAD_VIDEO_PATH,
                AppConsts.USERCENTER_IMAGE_HEAD, AppConsts.AD_PATH,
                AppConsts.AD_PATH_QA, AppConsts.WELCOME_IMG_PATH,
                AppConsts.SCENE_PATH, AppConsts.DOWNLOAD,
                AppConsts.ALARM_IMG_PATH, AppConsts.ALARM_VIDEO_PATH,
                AppConsts.MTA_NATIVE_PATH, AppConsts.JNI_CACHE_PATH};
        // mkdirs also creates missing parent folders; folders that already exist are left as they
        // are.
        for (String path : paths) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    public static MainApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    /**
     * Entry of the device SDK's callbacks. It runs on the SDK's thread; the notifier posts the
     * call to its own handler.
     */
    public static void onJniNotify(int what, int arg1, int arg2, Object obj) {
        // Reads the volatile field once, so the null check and the call use the same notifier;
        // callbacks that arrive before the instance exists are dropped.
        IHandlerLikeNotify notifyer = sInstance == null ? null : sInstance.getCurrentNotifyer();
        if (notifyer != null) {
            notifyer.onNotify(what, arg1, arg2, obj);
        }
    }

    public void setCurrentNotifyer(IHandlerLikeNotify notifyer) {
        // Holds one receiver at a time: the last caller wins, and null drops SDK callbacks.
        mCurrentNotifyer = notifyer;
    }

    public IHandlerLikeNotify getCurrentNotifyer() {
        return mCurrentNotifyer;
    }

    public HashMap<String, String> getStatusHashMap() {
        return mStatusHashMap;
    }

    public HashMap<String, String> getStatusHashMapString() {
        return mStatusHashMapString;
    }

    /**
     * 退出应用：结束所有页面，释放账号和推送SDK
     */
    public void doAppExit() {
        // Activities are finished first, then the notifier is cleared, so callbacks that arrive
        // while the SDKs are released are dropped.
        ActivityManager.getInstance().popAllActivity();
        mCurrentNotifyer = null;
        JacJni.getInstance().releaseSdk();
        JPushJni.getInstance().releaseSdk();
        stopService(new Intent(this, MobileDataService.class));
    }
}
