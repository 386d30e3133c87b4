/*
 * Runs the account login screen. It fills the user field from the last saved account or from
 * credentials passed in an intent, checks the typed credentials and logs in through JacJni. It
 * then fetches session keys over HTTP and user details through JacJni.getProperty, saves them and
 * opens JVMainActivity. A popup of saved accounts is driven by UserEvent messages from EventBus,
 * and a ComponentEvent can restart the app from the welcome screen. initUi relies on initSettings
 * having filled mUserList and mLastUserName, and the static context field lets the static
 * permission dialog reach the live instance.
 */
package com.dratelor.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dratelor.acct.ClientSDK;
import com.dratelor.base.ActivityManager;
import com.dratelor.base.BaseAppUpdateActivity;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.User;
import com.dratelor.bean.UserEvent;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.SoftKeyboardStateHelper;
import com.dratelor.commons.ToastUtil;
import com.dratelor.commons.TokenUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.consts.Consts;
import com.dratelor.main.AppUpdateAdapter;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.request.ResponseListener;
import com.dratelor.request.cache.CacheManager;
import com.dratelor.service.FileProcessService;
import com.dratelor.utils.OkhttpUtil;
import com.dratelor.view.CircleImageView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.CustomPromptDialog;
import com.dratelor.welcome.JVWelcomeActivity;
import com.retropro.temp.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class JVLoginActivity extends BaseAppUpdateActivity {
    private static final int MSG_CHECK_FILE = 100;
    /**
     * Set in initUi and cleared in freeMe, but only while it still points to this instance. The
     * static permission dialog reads it, so it is null before initUi runs and after its owner is
     * freed.
     */
    public static JVLoginActivity context;
    @Bind(R.id.et_user)
    EditText mEtUser;
    @Bind(R.id.et_pwd)
    EditText mEtPwd;
    @Bind(R.id.iv_dropdown)
    ImageView mDropDown;
    @Bind(R.id.tv_warn)
    TextView mWarn;
    @Bind(R.id.iv_top)
    ImageView iv_top;
    @Bind(R.id.iv_bottom)
    ImageView iv_botttom;
    @Bind(R.id.operate_layer)
    LinearLayout operate_layer;
    @Bind(R.id.tv_register)
    TextView tv_register;
    @Bind(R.id.user_center_head_img)
    CircleImageView userCenterHeadImg;
    private JacJni mJni;
    private PopupWindow mPopupWindow;
    private UserAdapter mUserAdapter;
    /**
     * Saved accounts shown in the dropdown. When an entry is removed, this is replaced by the list
     * that UserUtil.deleteUser returns.
     */
    private List<User> mUserList;
    private String mLastUserName;
    /**
     * userName and pwd hold the trimmed values that doLogin captures. The login callbacks and
     * getUserInfo read them later, so they reflect the last attempt and not the current field
     * text.
     */
    private String userName;
    private String pwd;
    private OkhttpUtil mOkhttpUtil;
    private final String TAG = "JVLoginActivity";
    /**
     * Built once by showGuestDialog and reused on later calls.
     */
    private CustomDialog mGuestDialog;
    private boolean isFirstOpen = false;
    /**
     * Holds the latest go-to-settings dialog so that onActivityResult can close it once permission
     * is granted.
     */
    private AlertDialog dialog;
    @Override
    protected void initSettings() {
        mOkhttpUtil = OkhttpUtil.getInstance();
        // Pairs with the unregister in freeMe. Without this, neither handleEventBus method
        // receives messages.
        EventBus.getDefault().register(this);
        mJni = JacJni.getInstance();
        // Read once here. The dropdown and the avatar prefill in initUi use this snapshot until an
        // account is deleted.
        mUserList = UserUtil.getUserList();

        User lastUser = UserUtil.getLastUser();
        // With no last user this is null, and initUi then skips the name prefill.
        mLastUserName = lastUser != null ? lastUser.getUserName() : null;

        checkAppUpdate(false);
        // Reset to false, so only the local-login row, which sets it to true, marks the session as
        // local.
        mStatusHashMap.put("LOCAL_LOGIN", "false");//本地登录标志

    }

    /**
     * Hides the top and bottom images while the soft keyboard is open and shows them again when it
     * closes. It also refreshes the avatar on every edit of the user name.
     */
    private void initEditTextClickEvent() {
        // 监听系统软键盘显示隐藏
        SoftKeyboardStateHelper sksHelper = new SoftKeyboardStateHelper(
                findViewById(R.id.et_user));
        sksHelper
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        iv_top.setVisibility(View.GONE);
                        iv_botttom.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        iv_top.setVisibility(View.VISIBLE);
                        iv_botttom.setVisibility(View.VISIBLE);
                    }
                });

        mEtUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change to the text, so setHeadImage looks up the avatar file on
                // every keystroke.
                setHeadImage(s.toString());
            }
        });
    }

    @Override
    protected void initUi() {
        super.initUi();
        setContentView(R.layout.activity_login_01);
        // Fills the @Bind fields and attaches the click listeners. Every view access below depends
        // on this running first.
        ButterKnife.bind(this);
        // Set before the permission check at the end of this method, because
        // showDialogTipUserRequestPermission builds its dialog from this static field.
        context = this;
        // The popup is built only when saved accounts exist; otherwise the arrow is hidden. Hiding
        // the arrow is what keeps showPopupWindow from running with a null popup or adapter.
        if (mUserList != null && mUserList.size() > 0) {
            mPopupWindow = buildPopupWindow();
            if (!TextUtils.isEmpty(mLastUserName)) {
                mEtUser.setText(mLastUserName);
                setHeadImage(mLastUserName);
            }
        } else {
            mDropDown.setVisibility(View.GONE);
        }

        // Runs after the last-user prefill, so credentials handed over in the intent override it.
        fillAccount(getIntent());
        tv_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) operate_layer
                .getLayoutParams();
        // Places the form at 17/40 of the screen height. Multiplying before dividing keeps integer
        // precision: for a height of 1920, 1920 * 17 = 32640, and 32640 / 40 = 816 px.
        ll.topMargin = mScreenHeight * 17 / 40;
        operate_layer.setLayoutParams(ll);

        checkDatFile();

        // Runs only when the launching intent flags a first open and the platform has runtime
        // permissions. The check looks at the first entry of permissions alone.
        if (getIntent().getBooleanExtra("isFirstOpen",false) && Build.VERSION.SDK_INT >= 23) {
            //第二步：检验是否已经获取到危险权限
            int i = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                //第三步：如果没有获取到危险权限，提示用户申请权限
                showDialogTipUserRequestPermission();

            }
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fillAccount(intent);
    }

    // 注册成功后带回的账号和密码
    private void fillAccount(Intent intent) {
        // Only the user extra is tested. A missing pwd extra gives null, which the EditText shows
        // as empty.
        if (intent.hasExtra("user")) {
            mEtUser.setText(intent.getStringExtra("user"));
            mEtPwd.setText(intent.getStringExtra("pwd"));
        }
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // On one device brand, matched case-insensitively, back just closes this screen.
                // Elsewhere it clears the password, rebuilds the account popup and restores the
                // last user name. It then brings the guide screen forward, reusing an existing
                // instance through REORDER_TO_FRONT.
                if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                    this.finish();
                } else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(this, JVLoginGuideActivity.class);

                    mEtPwd.setText("");
                    if (mUserList != null && mUserList.size() > 0) {
                        mPopupWindow = buildPopupWindow();
                        if (!TextUtils.isEmpty(mLastUserName)) {
                            mEtUser.setText(mLastUserName);
                        }
                    } else {
                        mDropDown.setVisibility(View.GONE);
                    }
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_dropdown, R.id.btn_login, R.id.tv_find_pwd,
            R.id.ll_local_login, R.id.tv_register})
    public void doClick(View v) {
        // Reached through the listeners that the view binder installs, with one action per id.
        switch (v.getId()) {
            case R.id.iv_dropdown:
                showPopupWindow();
                break;
            case R.id.btn_login:
                // A button press always asks for a forced login. The same call is repeated from
                // the confirm button of the tips dialog.
                doLogin(true);
                break;
            case R.id.tv_find_pwd:
                // 找回密码
                Intent it = new Intent(this, JVFindPWDActivity.class);
                startActivity(it);
                break;
            case R.id.ll_local_login:
                StatService.trackCustomEvent(this, "locallogin", getResources().getString(R.string.census_login));
                // Local login marks the session as local and as having no fetched devices. It then
                // opens the main screen in guest mode and closes login.
                mStatusHashMap.put(Consts.HAG_GOT_DEVICE, "false");
                mStatusHashMap.put("LOCAL_LOGIN", "true");
                Intent intentMain = new Intent(this, JVMainActivity.class);
                intentMain.putExtra("isFromGuest", true);
                startActivity(intentMain);
                finish();
                break;
            case R.id.tv_register:
                Intent intent = new Intent();
                // REORDER_TO_FRONT brings an existing register screen forward instead of stacking
                // a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setClass(this, JVRegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showGuestDialog() {
        // The dialog is built on first use and later calls only show it again if hidden. Back
        // presses and outside touches cannot close it, so the user must choose; agree opens
        // JVGuestActivity in its DATA_MOVE mode.
        if (null == mGuestDialog) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(getResources().getString(R.string.guest_dialog_title));
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new AppUpdateAdapter(getResources().getStringArray(R.array.array_guest_notice)));

            mGuestDialog = new CustomDialog.Builder(this)
                    .setContentView(view)
                    .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(JVLoginActivity.this, JVGuestActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("mode", JVGuestActivity.DATA_MOVE);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            mGuestDialog.setCancelable(false);
            mGuestDialog.setCanceledOnTouchOutside(false);
        }

        if (!mGuestDialog.isShowing()) {
            mGuestDialog.show();
        }
    }

    private PopupWindow buildPopupWindow() {
        // A popup that is showing is returned unchanged. Otherwise a fresh popup is inflated with
        // a new adapter over the current mUserList, replacing the old popup and adapter.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.listview_widget, null);

            mPopupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            ListView listView = (ListView) contentView
                    .findViewById(R.id.listview);
            mUserAdapter = new UserAdapter(mUserList);
            listView.setAdapter(mUserAdapter);

            mPopupWindow.setFocusable(true);
            // A background drawable is set together with outside-touchable so that taps outside
            // the popup close it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
            mPopupWindow.setOutsideTouchable(true);
            // Every dismissal, including an outside tap, goes through dismissPopupWindow so the
            // arrow rotates back.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    JVLoginActivity.this.dismissPopupWindow();
                }
            });
        }

        return mPopupWindow;
    }

    private void doLogin(boolean isForce) {
        hiddenWarn();
        // Both values are trimmed, but the untrimmed password is checked for emptiness first so
        // that an empty field and an all-space field get different warnings. For example, '' gives
        // not-empty and '   ' gives illegal. ' abc ' trims to 'abc', whose length of 3 fails the
        // six-character minimum.
        userName = mEtUser.getText().toString().trim();
        String originPwd = mEtPwd.getText().toString();
        pwd = originPwd.trim();

        if (TextUtils.isEmpty(userName)) {
            showWarn(R.string.login_error_name_not_empty);
            return;
        }

        if (TextUtils.isEmpty(originPwd)) {
            showWarn(R.string.login_error_pwd_not_empty);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            showWarn(R.string.login_error_pwd_illegal);
            return;
        }
        if (pwd.length() < 6) {
            showWarn(R.string.login_find_find_pwd);
            return;
        }

        final String token = TokenUtil.getToken();
        // processOriginData returns the data untouched, so onSuccess receives the raw result. The
        // progress dialog shown in onStart is closed in onError or in the callbacks of
        // getUserInfo4Cache.
        mJni.doLogin(userName, pwd, token, isForce, new ResponseExtendListener() {

            @Override
            public void onStart() {
                createDialog(R.string.dialog_logining, false);
            }

            @Override
            public String processOriginData(String data, boolean isCache) {
                return data;
            }

            // Saves the name under user_name, then starts two requests that do not wait for each
            // other. getUserInfo stores the session keys, while getUserInfo4Cache finishes the
            // login and opens the main screen.
            @Override
            public void onSuccess(String result, boolean isCache) {
                MySharedPreference.putString("user_name", userName);
                getUserInfo();
                getUserInfo4Cache(userName, pwd);
            }

            @Override
            public void onError(int code, String msg) {
                MyLog.v(TAG, "code:" + code + ", msg:" + msg);
                dismissDialog();
                // Code -14 opens a prompt whose confirm button retries doLogin(true). Every other
                // error is shown as a toast.
                if (code == -14) {// 这是老贝登录接口的返回值
                    createTipsDialog();
                } else {
                    ToastUtil.show(JVLoginActivity.this, msg);
                }
            }
        });
    }


    private void getUserInfo() {
        // Posts the ticket from ClientSDK with the trimmed credentials. The callback reads
        // sessionId, key1 and key2 before storing any of them, and org.json getString throws on an
        // absent key. A reply missing any of the three therefore stores none of them.
        String ticket = ClientSDK.JAC_USER_GetToken();
        JSONObject jsonObj = new JSONObject();
        String url = "http://app.login-service.example/fep/message/login";
        try {
            jsonObj.put("ticket", ticket);
            jsonObj.put("password", pwd);
            jsonObj.put("loginName", userName);
            mOkhttpUtil.postJson(url, jsonObj, new OkhttpUtil.Func2() {

                @Override
                public void onResponse(JSONObject response) throws JSONException {
                    String mSessionId = response.getString("sessionId");
                    String mkey1 = response.getString("key1");
                    String mkey2 = response.getString("key2");
                    MySharedPreference.putString("user_sessionid", mSessionId);
                    MySharedPreference.putString("user_key1", mkey1);
                    MySharedPreference.putString("user_key2", mkey2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUserInfo4Cache(final String userName, final String pwd) {
        // Gets the user details through JacJni, then saves the account and the ids and opens the
        // main screen. On failure it shows the error and logs out again.
        JacJni.getInstance().getProperty(14, "getUserInfo4Cache",
                new ResponseListener() {
                    @Override
                    public void onSuccess(String result, boolean isCache) {
                        MyLog.v(TAG, "get user data success.");
                        com.alibaba.fastjson.JSONObject retJson = JSON.parseObject(result);
                        String old_user_id = retJson.getString("old_user");
                        String user_id = retJson.getString("user");
                        String nickName = retJson.getString("nickname");
                        retJson.getString("phone");

                        MySharedPreference.putString("nickname", nickName);
                        // The stored id prefers old_user. For example, {old_user:'', user:'42'}
                        // stores '42', while {old_user:'7', user:'42'} stores '7'.
                        String userId = TextUtils.isEmpty(old_user_id) ? user_id : old_user_id;
                        MySharedPreference.putString("USERINFO", userId);

                        User user = new User();
                        user.setUserName(userName);
                        user.setUserPwd(pwd);
                        // Marks the account as last logged in. A mobile-format name gets type 2
                        // and the phone field, an email-format name gets type 1 and the email
                        // field, and any other name leaves the type unset.
                        user.setLastLogin(1);
                        if (CommonUtil.isMobileFormatLegal(userName)) {
                            user.setUserType(2);
                            user.setUserPhone(userName);
                        } else if (CommonUtil.isEmailFormatLegal(userName)) {
                            user.setUserType(1);
                            user.setUserEmail(userName);
                        }
                        UserUtil.addUser(user);
                        String lastLoginUser = MySharedPreference
                                .getString("UserName");
                        // UserName is rewritten only when it differs from the name just used.
                        if (!TextUtils.equals(userName, lastLoginUser)) {
                            MySharedPreference.putString("UserName", userName);
                        }
                        // 切换帐号, 清除图片缓存
                        String lastLoginUserId = MySharedPreference
                                .getString("LAST_LOGIN_USER_ID");
                        // Compares the user field, not the id stored under USERINFO, so the caches
                        // are switched only when user changes. Logging in again as the same user
                        // keeps them.
                        if (!TextUtils.equals(user_id, lastLoginUserId)) {
                            // clear memory cache
                            MySharedPreference.putString("LAST_LOGIN_USER_ID", user_id);
                            CacheManager.getInstance().deleteMemoryCache();
                            // clear disk cache
                            CacheManager.getInstance().toggleAccountDiskCache();
                        }
                        // Posts ComponentEvent tag 0 named after the guide screen. This activity's
                        // own ComponentEvent handler reacts only to tag 1, so it ignores this
                        // post.
                        ComponentEvent event = new ComponentEvent(0);
                        event.setName("JVLoginGuideActivity");
                        EventBus.getDefault().post(event);
                        // The progress dialog is closed before leaving, and finish keeps login off
                        // the back stack.
                        dismissDialog();
                        Intent intent = new Intent(JVLoginActivity.this, JVMainActivity.class);
                        intent.putExtra("isFromGuest", false);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int errMsgId, String errMsg) {
                        dismissDialog();
                        MyLog.e(TAG, "get user data failed, code:" + errMsgId
                                + ", msg:" + errMsg);
                        ToastUtil.show(JVLoginActivity.this, errMsg);
                        // The login that JacJni already accepted is logged out again after a
                        // failed fetch.
                        JacJni.getInstance().doQuickLogout();
                    }
                });
    }

    private void hiddenWarn() {
        // Only clears the text. The warning view keeps whatever visibility showWarn gave it.
        mWarn.setText("");
    }

    private void showWarn(int resId) {
        mWarn.setText(resId);
        mWarn.setVisibility(View.VISIBLE);
    }

    private void showWarn(String msg) {
        mWarn.setText(msg);
        mWarn.setVisibility(View.VISIBLE);
    }

    private void createTipsDialog() {
        // A new prompt is built on each call. Its confirm button repeats the forced login with
        // whatever the fields hold at that moment.
        CustomPromptDialog dialog = new CustomPromptDialog.Builder(
                JVLoginActivity.this)
                .setMessage(R.string.login_tips_old_account)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                doLogin(true);
                            }
                        }).create();
        dialog.show();
    }


    private void showPopupWindow() {
        // Works as a toggle: a popup that is showing gets dismissed. Otherwise the arrow turns 180
        // degrees and stays turned through fillAfter, the adapter is told which name is typed, and
        // the list drops below the user field.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                dismissPopupWindow();
            }
            return;
        }

        Animation rotateIn = AnimationUtils.loadAnimation(this,
                R.anim.rotate_180);
        rotateIn.setFillAfter(true);
        mDropDown.startAnimation(rotateIn);
        mUserAdapter.setCurrentName(mEtUser.getText().toString().trim());
        mUserAdapter.notifyDataSetChanged();
        mPopupWindow.showAsDropDown(mEtUser);
    }

    /**
     * 隐藏popupwindow
     */
    private void dismissPopupWindow() {
        // Plays the reverse rotation and then dismisses. The popup's dismiss listener calls back
        // here, so an outside tap also runs the animation.
        Animation rotateOut = AnimationUtils.loadAnimation(this,
                R.anim.rotate_ccw_180);
        mDropDown.startAnimation(rotateOut);
        mPopupWindow.dismiss();
    }

    /**
     * Delivered on the main thread because it touches views. Tag 0 puts the chosen account in the
     * field and clears the password, and tag 1 only closes the popup. Tag 2 deletes the account at
     * the given index and, once the list is empty, hides the dropdown and clears the name. Other
     * tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(UserEvent ue) {
        switch (ue.getEventTag()) {
            case 0:
                mEtUser.setText(ue.getUserName());
                mEtPwd.setText("");
                dismissPopupWindow();
                break;
            case 1:
                dismissPopupWindow();
                break;
            case 2:
                mUserList = UserUtil.deleteUser(ue.getUserIndex());
                mUserAdapter.setUserList(mUserList);
                mUserAdapter.notifyDataSetChanged();
                if (mUserList != null && mUserList.size() == 0) {
                    dismissPopupWindow();
                    mDropDown.setVisibility(View.GONE);
                    mEtUser.setText("");
                }
                break;
        }
    }

    /**
     * Tag 1 clears every other activity from ActivityManager, restarts JVWelcomeActivity and
     * closes this screen. Other tags do nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent ce) {
        switch (ce.getEventTag()) {
            case 1:
                ActivityManager.getInstance().popAllActivityExceptThis();
                Log.i(TAG, "restart JVWelcomeActivity (JVLoginActivity)");
                Intent intent = new Intent();
                intent.setClass(this, JVWelcomeActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void checkDatFile() {
        // Runs only with storage write access. Removing any pending message first means repeated
        // calls leave a single MSG_CHECK_FILE, which is delivered 100 ms later to onHandler and
        // starts FileProcessService.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            handler.removeMessages(MSG_CHECK_FILE);
            handler.sendEmptyMessageDelayed(MSG_CHECK_FILE, 100);
        }
    }

    private void setHeadImage(String headImageName) {
        // On Android M and later without storage write access, this returns early and leaves the
        // current image in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkAndRequestPermission()) {
                return;
            }
        }
        if (TextUtils.isEmpty(headImageName)) {
            userCenterHeadImg.setImageDrawable(getResources()
                    .getDrawable(R.drawable.content_icon_myavatar_nor));
        } else {
            // Reads USERCENTER_IMAGE_HEAD + name + '.png', so the name 'alice' reads the file
            // ending in alice.png. An empty name, a missing file, or a file BitmapFactory cannot
            // decode shows the default avatar.
            Bitmap bitmap = BitmapFactory.decodeFile(AppConsts.USERCENTER_IMAGE_HEAD
                    + headImageName + ".png");
            if (bitmap != null) {
                userCenterHeadImg.setImageBitmap(bitmap);
            } else {
                userCenterHeadImg.setImageDrawable(getResources()
                        .getDrawable(R.drawable.content_icon_myavatar_nor));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkAndRequestPermission() {
        // Collects each missing permission and returns true only when the list stays empty. It
        // does not request anything.
        List<String> lackedPermission = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Check for permissions
        if (lackedPermission.size() == 0) {
            return true;
        }

        return false;
    }


    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
        // Cleared only if it still points here, so freeing an older instance does not wipe the
        // reference a newer one has set.
        if (context == this) {
            context = null;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case MSG_CHECK_FILE:
                // The service start is the only action taken for any message.
                startService(new Intent(this, FileProcessService.class));
            default:
                break;
        }
    }

    /***************************************
     * 适配6.0系统，请求危险权限
     ***************************************/
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };

    public static void showDialogTipUserRequestPermission() {

        // Static, so it works through the context field, which initUi sets just before calling it.
        // Back cannot close the dialog: turn-on starts the system permission request, and cancel
        // leaves permissions unchanged.
        new AlertDialog.Builder(context)
                .setTitle(R.string.storage_jurisdiction_title)
                .setMessage(R.string.storage_details_describe)
                .setPositiveButton(R.string.turn_on_now,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                context
                                        .startRequestPermission();
                            }
                        })
                .setNegativeButton(R.string.prompt_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).setCancelable(false).show();
    }


    // 开始提交请求权限
    private void startRequestPermission() {
        // 321 is the request code that onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    // 用户权限 申请 的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions parameter shadows the field, so permissions[i] is the name the system
        // reports for grantResults[i]. The loop stops at the first denied permission for which no
        // rationale may be shown, as after a don't-ask-again refusal, and shows one settings
        // dialog. Denials that can still be asked again show nothing.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断用户是否 点击了不再提醒。(检测该权限是否还可以申请)
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                    if (!b) {
                        // 提示用户去应用设置界面手动开启权限
                        showDialogTipUserGoToAppSettting();
                        break;
                    }

                }
            }

        }
    }

    // 引导用户 到 设置中心 去开启 应用的 存储 访问权限
    private void showDialogTipUserGoToAppSettting() {

        // Kept in dialog so that onActivityResult can dismiss it. Each call replaces the reference
        // with a new dialog.
        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.storage_jurisdiction_title)
                .setMessage(R.string.set_permissions_prompt)
                .setPositiveButton(R.string.turn_on_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton(R.string.prompt_cancel, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        // Opens this app's details page in system settings, addressed by a package URI. 123 is the
        // request code that onActivityResult waits for.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from settings, only the first entry of permissions, storage write access, is
        // checked again. If it is still denied the settings dialog appears again; if granted, any
        // open dialog closes and a toast confirms it.
        if (requestCode == 123) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检验是否已经获取到危险权限
                int i = ContextCompat.checkSelfPermission(this, permissions[0]);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    //表示用户未授权，再次引导用户去设置界面
                    showDialogTipUserGoToAppSettting();

                }else{

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(this, R.string.permission_to_succeed, Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

}
