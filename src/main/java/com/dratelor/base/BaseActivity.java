/*
 * Base class for the app's activities: it wraps each subclass's layout under a shared root view
 * with an optional title bar and calls the subclass hooks in a fixed order (initSettings then
 * initUi in onCreate, saveSettings in onPause, freeMe in onDestroy). On create it registers with
 * ActivityManager and registers itself with MainApplication as the current notifier, and it does
 * that registration again on each resume. On top of that it provides a loading dialog and a
 * login-expired dialog, push-alarm handling with sound, vibration and do-not-disturb rules, logout
 * flows that end on JVLoginActivity, device user and password dialogs, and an EasyPermissions
 * wrapper. Messages posted to MyHandler reach handlerNotify.onHandler through a weak reference to
 * the activity.
 */
package com.dratelor.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.crashlytics.android.Crashlytics;
import com.dratelor.Jni;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.bean.MsgEvent;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ComponentUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MsgSoundUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.login.JVLoginActivity;
import com.dratelor.music.AudioUtils;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.utils.StatusBarUtil.StatusBarUtil;
import com.dratelor.view.AlarmDialog;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import com.tencent.stat.StatService;
import com.youzan.sdk.YouzanSDK;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 项目中所有Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity implements IHandlerNotify, IHandlerLikeNotify, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * 请求码
     */
    private static final int RC_PERM = 54321;
    /**
     * Filled from the default display in onCreate and left public so subclasses can read the
     * screen metrics.
     */
    public DisplayMetrics disMetrics;
    public Configuration configuration;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, and the
     * dialog helpers below post their work here. Because of that, callers on other threads can use
     * them.
     */
    protected MyHandler handler = new MyHandler(this);
    // 顶部title栏
    private View mTopBarView;
    private LayoutInflater mLayoutInflater;
    /**
     * Points at this activity. It is the notifier given to MainApplication, and MyHandler forwards
     * every message to its onHandler.
     */
    private IHandlerNotify handlerNotify = this;
    /**
     * Root view that both setContentView overloads install as the window content.
     * mContentLayoutView inside it receives the title bar first and the subclass layout after it.
     */
    private View mBaseLayoutView;
    private LinearLayout mContentLayoutView;
    /**
     * Both default animations are loaded in onCreate. In this class only mAnimOut is played, by
     * startOutAnim.
     */
    public Animation mAnimIn;
    public Animation mAnimOut;
    public int mScreenWidth;
    public int mScreenHeight;
    public RelativeLayout.LayoutParams reParamsVer, reParamsHor;
    protected Toast toast;
    /**
     * Shared map taken from MainApplication.getStatusHashMapString. statusHashMap below comes from
     * a different getter, getStatusHashMap.
     */
    public HashMap<String, String> mStatusHashMap;
    private Vibrator mVibrator;
    private MsgSoundUtil mSoundUtil;
    private AlarmDialog mAlarmDialog;

    /**
     * Holds the listener from the latest checkPermissions call. Both the immediate-grant path and
     * the RC_PERM callback invoke it.
     */
    private PermissionListener mListener;
    /**
     * Built lazily on the first createLoginDialog call and reused afterwards.
     */
    private CustomDialog mLoginDialog;
    public HashMap<String, String> statusHashMap;
    /**
     * Read again from the "LITTLE" preference on every onResume. It decides whether showDebugMsg
     * shows anything.
     */
    private boolean isDebug;
    /**
     * Last user name and password entered in either device dialog. saveEdit and the two getters
     * read them.
     */
    private String mUser, mPwd;
    /**
     * These three float-link values are only stored and returned by the plain getters and setters
     * below.
     */
    private String floatLinkTitle;
    private String floatLinkUrl;
    private String floatImgUrl;

    /**
     * Shared by createDialog, dismissDialog and onDestroy. createLoadingDialog overwrites it on
     * every call, so it always refers to the newest loading dialog.
     */
    protected Dialog mProDialog;

    public String getFloatLinkTitle() {
        return floatLinkTitle;
    }

    public void setFloatLinkTitle(String floatLinkTitle) {
        this.floatLinkTitle = floatLinkTitle;
    }

    public String getFloatLinkUrl() {
        return floatLinkUrl;
    }

    public void setFloatLinkUrl(String floatLinkUrl) {
        this.floatLinkUrl = floatLinkUrl;
    }

    public String getFloatImgUrl() {
        return floatImgUrl;
    }

    public void setFloatImgUrl(String floatImgUrl) {
        this.floatImgUrl = floatImgUrl;
    }

    /**
     * 保存数据到本地
     */
    protected abstract void saveSettings();

    /**
     * 绑定view
     */
    protected abstract void initUi();

    /**
     * 加载数据
     */
    protected abstract void initSettings();

    /**
     * 清理资源
     */
    protected abstract void freeMe();

    /**
     * 设置进入动画
     */
    public void setInAnim(Animation anim) {
        mAnimIn = anim;
    }

    /**
     * 设置退出动画
     */
    public void setOutAnim(Animation anim) {
        mAnimOut = anim;
    }

    /**
     * 开始退出动画
     */
    public void startOutAnim() {
        // mAnimOut may be null after setOutAnim(null). mBaseLayoutView exists only after onCreate
        // has run initSuperView.
        if (mAnimOut != null) {
            mBaseLayoutView.startAnimation(mAnimOut);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (2 != ConfigUtil
                .getLanguage()) {
        }
    }

    @Override
    protected void onResume() {
        ((MainApplication) this.getApplication())
                .setCurrentNotifyer(handlerNotify);
        // The notifier is registered again on each resume because another activity may have
        // registered its own notifier in the meantime.
        super.onResume();

        isDebug = MySharedPreference.getBoolean("LITTLE");

        // Paired with StatService.onPause so page time is counted only while this activity is in
        // the foreground.
        StatService.onResume(this); // 页面统计
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, so subclasses persist their state every time the activity
        // leaves the foreground, not only when it is destroyed.
        this.saveSettings();
        super.onPause();

        StatService.onPause(this); // 页面统计

        if (2 != ConfigUtil
                .getLanguage()) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is initialized through Fabric on every activity creation.
        Fabric.with(this, new Crashlytics()); // 初始化Fabric Crashlytics

        // Must run before any content is set. initSuperView and the subclass's initUi, which set
        // content, come later in this method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cast requires the application context to be a MainApplication.
        statusHashMap = ((MainApplication) this.getApplicationContext())
                .getStatusHashMap();

        disMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(disMetrics);
        // Paired with pop in onDestroy. handlePushMsg checks this stack through currentActivity,
        // and the logout paths use popAllActivityExceptThis.
        ActivityManager.getInstance().push(this);

        ((MainApplication) this.getApplication())
                .setCurrentNotifyer(handlerNotify);

        // Read through the getResources override below, which forces the default font scale first.
        configuration = this.getResources().getConfiguration();
        mStatusHashMap = ((MainApplication) this.getApplicationContext())
                .getStatusHashMapString();

        // Must be set before initSuperView, which inflates with it.
        mLayoutInflater = LayoutInflater.from(this);
        // 加载默认打开动画
        mAnimIn = AnimationUtils.loadAnimation(this, R.anim.activity_close_in_anim);
        // 加载默认退出动画
        mAnimOut = AnimationUtils.loadAnimation(this, R.anim.activity_close_out_anim);

        // Used for alarm vibration and cancelled in onDestroy.
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Plays the built-in alarm sound when no custom song URL is configured, and is released in
        // onDestroy.
        mSoundUtil = new MsgSoundUtil(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size in pixels, kept for subclasses.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // Must come before initUi, because the subclass's setContentView adds its view into
        // mContentLayoutView, which is null until this call.
        initSuperView();

        // Subclass data is loaded before its views are bound.
        this.initSettings();
        this.initUi();

        // Applied after initUi so the content view already exists. Subclasses opt out by
        // overriding isConfigStatusBarTint.
        if (isConfigStatusBarTint()) {
            this.setStatusBar();
        }
    }

    /**
     * Wrapping the base context with Calligraphy makes every view inflated by this activity go
     * through Calligraphy's font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // 使用Calligraphy包装上下文
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public Resources getResources() {
        //防止修改字体
        Resources res = super.getResources();
        // setToDefaults gives a configuration with font scale 1. Applying it on every getResources
        // call keeps the system font-size setting from enlarging text, including inside dialogs
        // built from this activity.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Releases sound, vibration and dialogs before freeMe, and pops from the ActivityManager
     * before super. The progress dialog is dismissed directly here, not posted.
     */
    @Override
    protected void onDestroy() {
        mVibrator.cancel();
        // 释放声音播放资源
        mSoundUtil.release();
        // 系统闹铃在离开Activity的时候释放掉音频资源
        AudioUtils.songplay("");
        // 释放掉可能存在的进度对话框
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
        }
        // 释放掉可能存在的警告对话框
        destroyAlertDialog();

        // 取消toast
        ToastUtil.cancel();

        // Subclass cleanup runs after the shared sound, vibration, dialog and toast resources are
        // released, while the activity is still on the ActivityManager stack.
        freeMe();

        // Matches the push in onCreate so the stack no longer holds this destroyed activity.
        ActivityManager.getInstance().pop(this);
        super.onDestroy();
    }

    /**
     * Inflated with a null parent. The title bar is added first, so any content added later by
     * setContentView sits below it.
     */
    private void initSuperView() {
        mBaseLayoutView = mLayoutInflater.inflate(
                R.layout.activity_fragment_base_view, null);
        mContentLayoutView = (LinearLayout) mBaseLayoutView
                .findViewById(R.id.root_view);

        // A getTitleLayout of -1 skips the title bar, and getTopBarView then returns null.
        if (getTitleLayout() != -1) {
            mTopBarView = mLayoutInflater.inflate(getTitleLayout(), null);
            mContentLayoutView.addView(mTopBarView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 获取titlebar的布局视图
     */
    protected int getTitleLayout() {
        // Default title bar. Subclasses override this, or return -1 to have no bar.
        return R.layout.common_titlebar;
    }

    protected View getBaseLayout() {
        return mBaseLayoutView;
    }

    /**
     * Inflating with a null parent drops the XML root's own layout params, so they are replaced
     * with MATCH_PARENT on both axes. Each call appends another child to root_view instead of
     * replacing the earlier one.
     */
    @Override
    public void setContentView(int layoutResID) {

        View view = mLayoutInflater.inflate(layoutResID, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mContentLayoutView.addView(view);
        super.setContentView(mBaseLayoutView);

    }

    /**
     * Same wrapping as the resource-id overload. The view must not already have a parent, because
     * addView would reject it.
     */
    @Override
    public void setContentView(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mContentLayoutView.addView(view);
        super.setContentView(mBaseLayoutView);

    }

    protected TopBarLayout getTopBarView() {
        // Returns null when there is no title bar or when the title layout's root is not a
        // TopBarLayout.
        return mTopBarView instanceof TopBarLayout ? (TopBarLayout) mTopBarView : null;
    }

    /**
     * 是否配置状态栏颜色
     */
    protected boolean isConfigStatusBarTint() {
        return true;
    }

    protected int getStatusBarColorResId() {
        return R.color.main1;
    }

    /**
     * Reuses one Toast built on the application context, so repeated calls replace the text
     * instead of queueing several toasts.
     */
    public void showTextToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(this.getApplication(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * 创建进度对话框
     */
    public synchronized void createDialog(final int id, final boolean cancel) {
        // The synchronized modifier only guards the post itself; the dialog work runs later on the
        // handler's thread. Example: two calls in a row run in order, and the second call's dialog
        // replaces the first.
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Checked inside the runnable because the activity may have started finishing
                    // between the post and the run.
                    if (BaseActivity.this.isFinishing()) {
                        return;
                    }
                    if (mProDialog == null) {
                        mProDialog = createLoadingDialog(BaseActivity.this,
                                getString(id));
                    }

                    // After the null check above, mProDialog is never null here. Any showing
                    // dialog is dismissed and a fresh one is built with the new text, so each call
                    // replaces what is on screen.
                    if (mProDialog != null && !BaseActivity.this.isFinishing()) {
                        if (mProDialog.isShowing()) {
                            mProDialog.dismiss();
                        }
                        mProDialog = createLoadingDialog(BaseActivity.this,
                                getString(id));
                        mProDialog.setCancelable(cancel);
                        mProDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 创建进度对话框
     */
    public synchronized void createDialog(String msg, final boolean cancel) {
        // A null or empty message falls back to the default loading string.
        if (TextUtils.isEmpty(msg)) {
            msg = getResources().getString(R.string.dialog_loading);
        }
        // This check runs on the calling thread before the post. While a dialog is visible, the
        // call does nothing, which is unlike the resource-id overload.
        if (mProDialog != null && mProDialog.isShowing()) {
            // 不用重新打开
            return;
        }
        final String dlgmsg = msg;
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (BaseActivity.this.isFinishing()) {
                        return;
                    }
                    if (mProDialog == null) {
                        mProDialog = createLoadingDialog(BaseActivity.this,
                                dlgmsg);
                    }

                    if (mProDialog != null && !BaseActivity.this.isFinishing()) {
                        // A new dialog is built and stored even when one already existed, so
                        // mProDialog always holds the dialog that is about to be shown.
                        mProDialog = createLoadingDialog(BaseActivity.this,
                                dlgmsg);
                        mProDialog.setCancelable(cancel);
                        if (BaseActivity.this != null
                                && !BaseActivity.this.isFinishing()) {
                            mProDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 打开一个进度对话框
     */
    public Dialog createLoadingDialog(Context context, String msg) {

        // 首先得到整个View
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading,
                null);
        // 获取整个布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // Only the dialog_view child of the inflated tree becomes the dialog content, and
        // tipTextView inside it carries the message.
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

        // 提示文字
        tipTextView.setText(msg);

        // Besides returning the dialog, this assigns it to the shared mProDialog. It starts
        // non-cancelable, and the createDialog methods adjust that afterwards.
        mProDialog = new Dialog(context, R.style.my_loading_dialog);
        mProDialog.setCancelable(false);
        // 设置整个dialog的布局样式
        mProDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return mProDialog;
    }

    /**
     * 取消进度对话框
     */
    public synchronized void dismissDialog() {
        // Posted to the same handler as createDialog. A dismiss issued after a create from the
        // same thread therefore runs after that dialog has been shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProDialog != null && mProDialog.isShowing()) {
                        mProDialog.dismiss();
                        // Clearing the field only when the dialog was showing means the next
                        // createDialog builds a new one. A dialog that is not showing keeps its
                        // reference.
                        mProDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开一个未登录对话框
     */
    public void createLoginDialog() {
        if (mLoginDialog == null) {
            // The only button clears the cached device list and then logs out. With cancel and
            // outside-touch disabled below, the user cannot dismiss it any other way.
            mLoginDialog = new CustomDialog.Builder(this)
                    .setMessage(R.string.not_logged_in_message)
                    .setPositiveButton(R.string.login,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                    DeviceUtil.clearDeviceList();
                                    doLogout();
                                }
                            }).create();
            mLoginDialog.setCanceledOnTouchOutside(false);
            mLoginDialog.setCancelable(false);
        }

        // Repeated calls while the dialog is visible do not show it twice.
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }

    /**
     * 创建警告对话框
     *
     * @param msg 报警消息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void createAlertDialog(String msg) {
        // 避免在Activity结束或销毁后弹出
        if (!isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !isDestroyed())) {
            // Reached only when the activity is not finishing and, on API 17 or later, not
            // destroyed. The SDK check short-circuits before isDestroyed, which does not exist
            // below API 17.
            mAlarmDialog = new AlarmDialog(this);
            mAlarmDialog.pop(msg);
        }
    }

    /**
     * 销毁报警对话框
     */
    private void destroyAlertDialog() {
        // Dismisses only if showing, but always drops the reference so the next alarm builds a
        // fresh dialog.
        if (mAlarmDialog != null) {
            if (mAlarmDialog.isShowing()) {
                mAlarmDialog.dismiss();
            }
            mAlarmDialog = null;
        }
    }

    /**
     * Both paths end in handleCommonAlarm. The foreground step is taken only when the app is in
     * the background and ActivityManager has no current activity.
     */
    public void handlePushMsg(String msg) {
        // App不在前台且没有Activity时先带到前台
        if (!ComponentUtil.isAppOnForeground()
                && ActivityManager.getInstance().currentActivity() == null) {
            toForeGround(msg);
        } else {
            handleCommonAlarm(msg);
        }
    }

    private void toForeGround(String msg) {

        // Targets this activity's own class. Starting from the application context requires
        // FLAG_ACTIVITY_NEW_TASK, and REORDER_TO_FRONT brings an existing instance forward instead
        // of creating a new one.
        Intent intent = new Intent(this, this.getClass());
        // 将已有实例带到前台
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        getApplicationContext().startActivity(intent);

        // The alarm is handled right away, without waiting for the activity to reach the front.
        handleCommonAlarm(msg);

        if (ComponentUtil.isAppOnForeground()) {
        }
    }

    private void handleCommonAlarm(String msg) {
        // 弹窗闹铃一块处理
        String fullName = this.getClass().getName();
        String activityName = this.getClass().getSimpleName();
        // An activity is filtered out when its full class name contains an entry or its simple
        // name equals one. Example: an entry "Setting" would match both com.x.SettingActivity and
        // a class named exactly Setting.
        String[] noAlarmActivity = this.getResources().getStringArray(
                R.array.array_no_alarm_filter);
        boolean isNotShowDialog = false;
        boolean isOpenDND = MySharedPreference.getBoolean("dnd_mode", false);
        for (int i = 0, len = noAlarmActivity.length; i < len; i++) {
            if (fullName.contains(noAlarmActivity[i])
                    || activityName.equals(noAlarmActivity[i])) {
                isNotShowDialog = true;
                break;
            }
        }
        // Do-not-disturb always suppresses the dialog. It also suppresses the sound and vibration
        // in the branch below, so only the message and the event go out.
        if (isOpenDND)
            isNotShowDialog = true;
        if (isNotShowDialog) {
            // 不弹窗，非免打扰时播放铃声
            if (!isOpenDND)
                handleAlarmTipsByConfig(1, 0);
            // Message 32769 carries the raw push text as obj and goes to the front of the queue,
            // ahead of pending dialog runnables. MyHandler delivers it as onHandler(32769, 0, 0,
            // msg).
            Message message = handler.obtainMessage(
                    32769, msg);
            handler.sendMessageAtFrontOfQueue(message);

            // The event carries the "dguid" field of the push JSON plus the whole text, for
            // EventBus subscribers.
            MsgEvent event = new MsgEvent(0);
            event.setGuid(getGuid(msg));
            event.setContent(msg);
            EventBus.getDefault().post(event);

            Log.e("isNotShowDialog", "YES");

        } else {
            // On a locked screen the window is allowed over the keyguard and turns the screen on,
            // so the alarm dialog is visible. This method does not clear these flags.
            if (CommonUtil.isScreenLocked()) {
                Window win = getWindow();
                win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                // 点亮屏幕并保持常亮
                win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // 已显示则更新内容，否则新建
            if (mAlarmDialog != null && mAlarmDialog.isShowing()) {
                // An alarm arriving while the dialog is visible updates its text instead of
                // stacking a second dialog.
                mAlarmDialog.updateMsg(msg);
            } else {
                createAlertDialog(msg);
            }
        }
    }

    // 根据配置来处理弹框之外声音播放和震动
    private void handleAlarmTipsByConfig(int id, int type) {
        // Both preferences default to true. A non-empty "songurl" takes priority over the built-in
        // sound played by mSoundUtil.
        if (MySharedPreference.getBoolean("alarm_set_sound", true)) {

            String songUrl = MySharedPreference.getString("songurl");

            if (TextUtils.isEmpty(songUrl)) {
                mSoundUtil.play(id, type);
            } else {
                AudioUtils.songplay(songUrl);
            }
        }
        if (MySharedPreference.getBoolean("alarm_set_vibrate", true)) {
            // The pattern waits 500 ms, vibrates 2000 ms, pauses 500 ms and vibrates 2000 ms. The
            // repeat index of -1 plays it once, about 5 seconds in total.
            mVibrator.vibrate(new long[]{500, 2000, 500, 2000}, -1);
        }
        // 声音和震动都关闭时仍然震动提示
        if (!MySharedPreference.getBoolean("alarm_set_sound", true) && !MySharedPreference.getBoolean("alarm_set_vibrate", true)) {
            // Together with the check above, the phone vibrates unless sound is on and vibration
            // is off. Example: sound off and vibrate off still vibrates once; sound on and vibrate
            // off only plays the sound.
            mVibrator.vibrate(new long[]{500, 2000, 500, 2000}, -1);
        }
    }

    private String getGuid(String msg) {
        // msg must be JSON object text, because the parse result is dereferenced directly. A
        // missing "dguid" key yields a null guid.
        String guid = JSON.parseObject(msg).getString("dguid");
        return guid;
    }

    /**
     * 退出登录
     */
    protected void doLogout() {
        // Guest accounts log out locally with no server call. Other accounts use the server when a
        // network is available and fall back to a local quick logout otherwise.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            // 有赞退出登录
            YouzanSDK.userLogout(this);

            JacJni.getInstance().doQuickLogout();

            // The other tracked activities are popped, the login screen is started, and then this
            // activity finishes itself.
            ActivityManager.getInstance().popAllActivityExceptThis();
            MySharedPreference.putString("LOCAL_DEVICE_LIST_N", "");

            Intent intent = new Intent();
            intent.setClass(BaseActivity.this, JVLoginActivity.class);
            startActivity(intent);

            finish();
        } else {
            if (!NetWorkUtil.IsNetWorkEnable()) {
                doQuickLogout();
                return;
            }
            // Every callback outcome ends on the login screen. Success goes through
            // doNormalLogout, and an error goes through doQuickLogout, which also calls
            // JacJni.doQuickLogout.
            JacJni.getInstance().doLogout(
                    new ResponseExtendListener() {

                        @Override
                        public void onStart() {
                            MyLog.v("JacJni", "doLogout.");
                            // The non-cancelable dialog blocks input during the request and is
                            // dismissed in both onSuccess and onError before navigating.
                            createDialog(R.string.dialog_logouting, false);
                        }

                        @Override
                        public String processOriginData(String data,
                                                        boolean isCache) {
                            // The raw response is passed through unchanged.
                            return data;
                        }

                        @Override
                        public void onSuccess(String result, boolean isCache) {
                            MyLog.v("JacJni", "doLogout success.");
                            dismissDialog();
                            doNormalLogout();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            MyLog.v("JacJni", "doLogout failed. code:"
                                    + code);
                            dismissDialog();
                            // A failed server logout still logs the user out locally, so the user
                            // cannot stay stuck on a logged-in screen.
                            doQuickLogout();
                        }
                    });
        }
    }

    /**
     * 正常退出后回到登录页
     */
    private void doNormalLogout() {
        // 有赞退出登录
        YouzanSDK.userLogout(this);
        ActivityManager.getInstance().popAllActivityExceptThis();
        // 防止切换用户，清除老的本地配置
        MySharedPreference.putString("LOCAL_DEVICE_LIST_N", "");

        jumpToLogin();
    }

    /**
     * The login activity is started before finish, so the task always has a screen to show.
     */
    private void jumpToLogin() {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, JVLoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Differs from doNormalLogout only by the JacJni.doQuickLogout call.
     */
    private void doQuickLogout() {
        MyLog.v("JacJni", "doQuickLogout.");
        // 有赞退出登录
        YouzanSDK.userLogout(this);
        JacJni.getInstance().doQuickLogout();

        ActivityManager.getInstance().popAllActivityExceptThis();
        // 防止切换用户，清除老的本地配置
        MySharedPreference.putString("LOCAL_DEVICE_LIST_N", "");

        jumpToLogin();
    }

    /**
     * 全屏
     */
    public void fullScreen(boolean enable) {
        // Enabling sets FLAG_FULLSCREEN through the window attributes and adds
        // FLAG_LAYOUT_NO_LIMITS. Disabling clears both, so toggling restores the earlier window
        // state.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 是否有sd卡并且满足指定大小
     *
     * @param needSize     需要的空间大小
     * @param alertMessage true提示用户，false不用提示
     */
    public boolean hasSDCard(int needSize, boolean alertMessage) {
        boolean canSave = true;
        // When storage is not mounted, the free-size check is skipped. Example: mounted storage
        // with needSize 100 and getSDFreeSize returning 50 yields false, plus the "not enough"
        // toast when alertMessage is true.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            if (alertMessage) {
                /* 提示SDCard不存在或无法使用 */
                ToastUtil.show(this, R.string.sdcard_out_memery);
            }
            canSave = false;
        } else if (FileUtil.getSDFreeSize() < needSize) {
            if (alertMessage) {
                /* 提示SDCard空间不足 */
                ToastUtil.show(this, R.string.sdcard_notenough);
            }
            canSave = false;
        }

        return canSave;
    }

    // 设置设备用户名、密码对话框
    public void setDevUserPwd(final Context context, final int connectIndex,
                              String description) {

        // The user name is fixed to the default string and cannot be edited. Only the password is
        // entered, and it is sent to the device on connectIndex.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_devset_system_resetpwd, null);
        final EditText etUser = (EditText) view
                .findViewById(R.id.devset_system_resetpwd_user);
        final EditText etPwd = (EditText) view
                .findViewById(R.id.devset_system_resetpwd_pwd);
        CheckBox cbEye = (CheckBox) view.findViewById(R.id.devset_resetpwd_eye);
        etUser.setText(getString(R.string.devset_user_default));
        etUser.setFocusable(false);
        etUser.setClickable(false);
        etPwd.requestFocus();
        // Checked shows the password as plain text and unchecked masks it. The cursor is then
        // moved to the end, because changing the input type can move the selection.
        cbEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPwd.setSelection(etPwd.getText().length());
            }
        });

        builder.setContentView(view)
                .setMessage(null)
                .setPositiveButton(getString(R.string.save),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mUser = etUser.getText().toString();
                                mPwd = etPwd.getText().toString();

                                // The name is validated before the password and only the first
                                // failing check shows a toast. Only the valid branch sends the
                                // request and dismisses the dialog.
                                if (!RegularUtil.checkDeviceUsername(mUser)) {
                                    ToastUtil.show(context,
                                            getString(R.string.device_user_format_error));
                                } else if (!RegularUtil.checkAddDevPwd(mPwd)) {
                                    ToastUtil.show(context,
                                            getString(R.string.device_pass_format_error));
                                } else {
                                    requestResetPwd(connectIndex, mPwd,
                                            description);
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Unlike setDevUserPwd, both fields are prefilled and the user name is editable. A valid save
     * goes to saveEdit instead of the device connection.
     */
    public void setDevUserPwd1(final Context context, final int deviceIndex, String devUserStr, String devPwdStr) {

        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_devset_system_resetpwd, null);
        final EditText etUser = (EditText) view.findViewById(R.id.devset_system_resetpwd_user);
        final EditText etPwd = (EditText) view.findViewById(R.id.devset_system_resetpwd_pwd);
        CheckBox cbEye = (CheckBox) view.findViewById(R.id.devset_resetpwd_eye);
        etUser.setText(devUserStr);
        etPwd.setText(devPwdStr);
        etUser.setFocusable(true);
        etUser.setClickable(true);
        etPwd.requestFocus();
        cbEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                etPwd.setSelection(etPwd.getText().length());
            }
        });

        builder.setTitle(getString(R.string.usercenter_main_resetpwd))
                .setContentView(view)
                .setMessage(null)
                .setPositiveButton(getString(R.string.save),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mUser = etUser.getText().toString();
                                mPwd = etPwd.getText().toString();

                                if (!RegularUtil.checkDeviceUsername(mUser)) {
                                    ToastUtil.show(context,
                                            getString(R.string.device_user_format_error));
                                } else if (!RegularUtil.checkAddDevPwd(mPwd)) {
                                    ToastUtil.show(context,
                                            getString(R.string.device_pass_format_error));
                                } else {
                                    // saveEdit reads mUser and mPwd, which were set just above
                                    // from the two fields.
                                    saveEdit(deviceIndex);
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void requestResetPwd(int connectIndex, String pwd,
                                 String descript) {
        // The user name sent is always the literal "admin", whatever the dialog showed.
        String userName = "admin";
        String userPwd = pwd;
        String desUTF8;
        if (descript == null) {
            desUTF8 = "";
        } else {
            desUTF8 = descript;
        }
        int power = 0x00000004;
        // A new byte array is zero-filled, so shorter values are zero-padded. Each value must fit
        // its slot (name and password 20 bytes each, description 32), because arraycopy checks
        // only the 72-byte total and not slot boundaries.
        byte[] paramByte = new byte[72];
        byte[] userNameByte = userName.getBytes();
        // getBytes() uses the platform default charset, which is UTF-8 on Android, while the
        // description is encoded as GBK.
        byte[] userPwdByte = userPwd.getBytes();
        byte[] desByte = new byte[0];
        try {
            // If GBK were unsupported, desByte would stay empty and the description slot would
            // remain zeros.
            desByte = desUTF8.getBytes("GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // 0-19字节为用户名
        System.arraycopy(userNameByte, 0, paramByte, 0, userNameByte.length);
        // 20-39字节为密码
        System.arraycopy(userPwdByte, 0, paramByte, 20, userPwdByte.length);
        // 40-71字节为描述信息
        System.arraycopy(desByte, 0, paramByte, 40, desByte.length);

        // The fixed numeric arguments and the power value go through unchanged, together with the
        // 72-byte buffer and its length.
        Jni.sendSuperBytes(connectIndex, (byte) 81,
                true,
                4, 6, power,
                0, 0, paramByte, paramByte.length);
    }

    /**
     * Returns the values most recently entered in either device dialog. They are null until a save
     * has been pressed.
     */
    public String get_mUser() {
        return mUser;
    }

    public String get_mPwd() {
        return mPwd;
    }

    public void saveEdit(int position) {
        // 串号
        ArrayList<Device> deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
        String devFullNo = "";

        // A null list or an out-of-range position makes the whole method do nothing.
        if (deviceList != null
                && deviceList.size() > position) {
            Device device = deviceList.get(position);
            devFullNo = device.getFullNo();

            device.setUser(mUser);
            device.setPwd(mPwd);

            // The config is filled from the device after its user and password were replaced, so
            // it carries the new credentials with the existing nickname, address and modes.
            UDevDevConfig config = new UDevDevConfig();
            // 设备别名
            config.nickname = device.getNickname();
            config.user = mUser;
            config.pwd = mPwd;
            config.ip = device.getIp();
            config.port = device.getPort();
            config.linkMode = device.getLinkMode();
            config.tcpMode = device.getTcpMode();

            // createDialog and dismissDialog are both posted, so the dialog shows and hides in
            // order after this synchronous local save.
            createDialog(R.string.dialog_saveing, false);

            // 更新本地设备列表
            deviceList.get(position).setNickname(
                    config.nickname);
            deviceList.get(position).setUser(config.user);
            deviceList.get(position).setPwd(config.pwd);
            deviceList.get(position).setIp(config.ip);
            deviceList.get(position).setPort(config.port);
            deviceList.get(position).setLinkMode(config.linkMode);
            deviceList.get(position).setTcpMode(config.tcpMode);

            // The edited list is saved locally before any server call, so it keeps the new values
            // even if editDevice fails.
            DeviceUtil.setDeviceListJson(JSON.toJSONString(deviceList));

            dismissDialog();

            // Guest accounts skip the server, and the device-changed event with tag 5 and the
            // notify with code 4363 go out at once.
            if (MySharedPreference.getBoolean("isFromGuest", false)) {
                DeviceEvent event = new DeviceEvent();
                event.setEventTag(5);
                EventBus.getDefault().post(event);
                onNotify(4363, 0, 0,
                        null);
            } else {
                JacJni.getInstance().editDevice(devFullNo,
                        config,
                        new ResponseExtendListener() {

                            @Override
                            public String processOriginData(String data,
                                                            boolean isCache) {
                                return null;
                            }

                            @Override
                            public void onSuccess(String result, boolean isCache) {
                                DeviceEvent event = new DeviceEvent();
                                event.setEventTag(5);
                                EventBus.getDefault().post(event);
                                onNotify(4363, 0, 0,
                                        null);
                            }

                            @Override
                            public void onError(int code, String msg) {

                            }

                            @Override
                            public void onStart() {
                            }
                        });
            }

        }
    }

    protected void showDebugMsg(String msg) {
        // isDebug reflects the "LITTLE" preference as of the last onResume.
        if (isDebug) {
            ToastUtil.show(this, msg);
        }
    }

    protected void showDebugMsg(int strId) {
        if (isDebug) {
            ToastUtil.show(this, strId);
        }
    }

    protected void checkPermissions(PermissionListener listener, int rationale, String... perms) {
        // The listener is stored before the check, so the later RC_PERM callback can reach it.
        // When all perms are already held, onGrant runs synchronously and nothing is requested.
        mListener = listener;
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (mListener != null)
                mListener.onGrant();
        } else {
            // The rationale is a string resource id, and the request uses RC_PERM so the annotated
            // method below is invoked once all of them are granted.
            EasyPermissions.requestPermissions(this, getString(rationale), RC_PERM, perms);
        }
    }

    public MyHandler getHandler() {
        return handler;
    }

    /**
     * EasyPermissions finds this method by its annotation and calls it only when every permission
     * requested with RC_PERM has been granted.
     */
    @AfterPermissionGranted(RC_PERM)
    private void onPermissionsAllGranted() {
        if (mListener != null) {
            mListener.onGrant();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without forwarding the result, EasyPermissions would never call onPermissionsGranted,
        // onPermissionsDenied or the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        MyLog.d("permission", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        MyLog.d("permission", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Leads the user to the system settings only for permissions denied with "never ask
        // again". Other denials just log.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.rationale_ask_again),
                R.string.setting, R.string.cancel, null, perms);
    }

    protected void setStatusBar() {
        // The third argument is the status bar alpha.
        StatusBarUtil.setColor(this, getResources().getColor(getStatusBarColorResId()), 0);
    }

    /**
     * Callback passed to checkPermissions. It runs when the permissions are held or have just been
     * granted.
     */
    protected interface PermissionListener {
        void onGrant();
    }

    /**
     * A static class holding the activity weakly, so queued messages do not keep a destroyed
     * activity alive. Messages arriving after the activity has been collected are dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<BaseActivity> mWeakReference;

        public MyHandler(BaseActivity activity) {
            mWeakReference = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity mActivity = mWeakReference.get();
            if (mActivity != null) {
                // Example: message 32769 from handleCommonAlarm arrives as onHandler(32769, 0, 0,
                // pushText) on the activity's handlerNotify.
                mActivity.handlerNotify.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }
}
