/*
 * Builds the About screen: it shows the version and wires each entry to an action through the
 * shared onClick switch, with this activity as the single click listener. Some entries open
 * JVWebViewActivity with a "url" extra (terms by language, home page), one runs the update check,
 * and one offers a confirmed phone call when CALL_PHONE is already granted. Clicks on content_lyt
 * lead to JVSecretActivity: straight away if the JV_DOOR_OPEN preference is true, otherwise
 * through a click counter and a password dialog.
 */
package com.dratelor.about;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.base.BaseAppUpdateActivity;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.secret.JVSecretActivity;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.web.JVWebViewActivity;
import com.retropro.temp.R;
import com.tencent.stat.StatConfig;

/**
 * 关于界面
 */
public class JVAboutActivity extends BaseAppUpdateActivity {
    public static final String TAG = "about";
    /**
     * Holds the last password dialog so doSecret can tell whether one is already on screen and not
     * stack a second.
     */
    private Dialog mDialog;
    private TextView mVersion,//当前版本
                    mDeal,//服务条款
                    mUpdate, //新版本验证
                    mHomePage, //首页
                    mSpit,//吐槽
                    mFeedBack,//意见反馈
                    mService, //联系客服
                    mShare,//分享给朋友
                    mPopSure;

    public static final String SERVER_PHONE_NUMBER = "4001234567";
    /**
     * Counts content_lyt clicks while the door preference is false; it is never reset in this
     * class, so once it passes the threshold every later click reopens the prompt.
     */
    private int mClickCount;
    private ImageView iv_Spit,iv_FeedBack,iv_Service,iconImg;
    TopBarLayout topBarLayout;
    @Override
    protected void initUi() {
        setContentView(R.layout.activity_about);
        topBarLayout = getTopBarView();
        mVersion = (TextView) findViewById(R.id.about_base_version);
        mDeal = (TextView) findViewById(R.id.about_base_deal);
        mHomePage = (TextView) findViewById(R.id.about_base_homepage);
        mService = (TextView) findViewById(R.id.about_base_service);
        iconImg = (ImageView) findViewById(R.id.about_base_homepic);
        mUpdate = (TextView) findViewById(R.id.about_base_update);
        mSpit = (TextView) findViewById(R.id.about_base_spitslop);
        mFeedBack = (TextView) findViewById(R.id.about_feed_back);
        mShare = (TextView) findViewById(R.id.about_base_share);

        iv_Spit = (ImageView) findViewById(R.id.iv_about_base_spitslop);
        iv_FeedBack = (ImageView) findViewById(R.id.iv_about_feed_back);
        iv_Service = (ImageView) findViewById(R.id.iv_about_base_share);

        // The version label is the localized prefix string followed directly by the version name,
        // with no separator added here.
        mVersion.setText(getString(R.string.about_base_version)
                + CommonUtil.getVersionName());

        mUpdate.setOnClickListener(this);
        mSpit.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        mShare.setOnClickListener(this);

        mDeal.setOnClickListener(this);
        mHomePage.setOnClickListener(this);
        mService.setOnClickListener(this);

        iconImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    R.string.about_base_title, this);
        }
        // Feedback, service-centre and rating entries are hidden, icon and text alike; their
        // listeners and onClick branches stay wired, so showing a view again restores its action.
        iv_FeedBack.setVisibility(View.GONE);
        mFeedBack.setVisibility(View.GONE);
        iv_Service.setVisibility(View.GONE);
        mShare.setVisibility(View.GONE);
        iv_Spit.setVisibility(View.GONE);
        mSpit.setVisibility(View.GONE);
    }

    private void showSharePop() {
        final View ly = LayoutInflater.from(this).inflate(
                R.layout.dialog_about_share, null);

        CustomDialog.Builder builder = new CustomDialog.Builder(
                JVAboutActivity.this);
        builder.setContentView(ly)
                .setTitle(getString(R.string.about_base_share2friend))
                .setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, "onClick: v.getID()" + v.getId());
        // One listener serves the whole screen, so each case must match a view id that was given
        // this activity as its click listener, including the top bar's left_btn.
        switch (v.getId()) {
            case R.id.about_base_update:
                // 系统检测更新
                checkAppUpdate(true);
                break;
            case R.id.about_base_spitslop:
                //去豌豆荚评分
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url =
                        Uri.parse("http://www.wandoujia.com/apps/com.retropro.temp");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.about_feed_back:
                //意见反馈
                Intent spit = new Intent(JVAboutActivity.this, JVSpitActivity.class);
                startActivity(spit);
                break;
            case R.id.about_base_share:
                //服务网点
                startActivity(new Intent(JVAboutActivity.this, SWServiceCenterActivity.class));
                break;
            case R.id.about_base_deal:
                // 服务条款
                Intent resignWeb = new Intent();
                resignWeb.setClass(JVAboutActivity.this, JVWebViewActivity.class);

                // Picks the terms page by language code: 2 gives the English asset, 3 the
                // traditional-Chinese one, and 1 or any other value falls to the simplified page;
                // the title resource is added for every case.
                int lan = ConfigUtil.getLanguage();
                switch (lan) {
                    case 2:// 英文
                        String urlEn = "file:///android_asset/register/UserResign_en.html";
                        resignWeb.putExtra("url", urlEn);
                        break;
                    case 3:// 繁体
                        String urlTw = "file:///android_asset/register/UserResign_tw.html";
                        resignWeb.putExtra("url", urlTw);
                        break;
                    case 1: // 简体
                    default:
                        String urlCh = "file:///android_asset/register/UserResign.html";
                        resignWeb.putExtra("url", urlCh);
                        break;
                }
                resignWeb.putExtra("titleResId", R.string.about_base_serverdeal);
                startActivity(resignWeb);
                break;

            case R.id.about_base_homepage:
                // 首页
                Intent webIntent = new Intent();
                webIntent.setClass(JVAboutActivity.this, JVWebViewActivity.class);
                webIntent.putExtra("url", "http://www.vendor.example/");
                startActivity(webIntent);
                break;
            // Permission is only checked here, never requested; without CALL_PHONE the user gets a
            // toast and no dialog.
            case R.id.about_base_service:
                // 联系客服

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                } else {
                    ToastUtil.show(this, getString(R.string.about_base_service_denied));
                }
                break;
            // Hidden entry: if the JV_DOOR_OPEN preference is true the secret screen opens at
            // once, otherwise clicks are counted until the password prompt appears.
            case R.id.content_lyt:


                boolean isDoorOpen = MySharedPreference.getBoolean("JV_DOOR_OPEN", false);
                if (isDoorOpen) {
                    jump();
                } else {
                    // The check runs before the increment, so clicks one to three only count (0,
                    // 1, 2) and the fourth click, with mClickCount at 3, is the first to open the
                    // prompt.
                    if (mClickCount >= 3) {
                        doSecret();
                    }
                    mClickCount++;
                }


                break;

            case R.id.left_btn:
                finish();
                break;
        }
    }

    /**
     * Shows the number in a confirm dialog; the call starts only from the positive button, and
     * cancel just dismisses.
     */
    private void makeCall() {
        CustomDialog.Builder builder = new CustomDialog.Builder(JVAboutActivity.this);
        builder.setTitle(getString(R.string.about_base_call)).setMessage(SERVER_PHONE_NUMBER)
                .setPositiveButton(getString(R.string.sure), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Permission is checked again because ACTION_CALL needs CALL_PHONE at the
                        // moment of the call; if it was revoked since the first check, nothing is
                        // dialled but the dialog still closes.
                        if (ActivityCompat.checkSelfPermission(JVAboutActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SERVER_PHONE_NUMBER)));
                        }

                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Builds and shows the password prompt only when no earlier prompt is showing, so repeated
     * clicks do not pile up dialogs.
     */
    private void doSecret() {
        if (mDialog == null || !mDialog.isShowing()) {
            View ly = LayoutInflater.from(JVAboutActivity.this).inflate(
                    R.layout.dialog_secret_check, null);
            final EditText password = (EditText) ly.findViewById(R.id.password);
            CustomDialog.Builder builder = new CustomDialog.Builder(JVAboutActivity.this);
            builder.setTitle("小维剧组");
            builder.setContentView(ly);
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            String pwd = password.getText().toString().trim();
                            // The expected password is resolved in order: the stored "jv_secret"
                            // preference, then the "jv_secret" custom property from StatConfig,
                            // then the app version turned into a string, each used only if the one
                            // before is empty.
                            String linePwd = MySharedPreference.getString(
                                    "jv_secret");
                            if (TextUtils.isEmpty(linePwd)) {
                                linePwd = StatConfig.getCustomProperty(
                                        "jv_secret");
                            }
                            if (TextUtils.isEmpty(linePwd)) {
                                String tag = String.valueOf(CommonUtil.getAppVersion());
                                linePwd = tag;
                            }
                            // Only an exact match of the trimmed input opens the secret screen; a
                            // wrong entry does nothing visible.
                            if (!TextUtils.isEmpty(linePwd) && linePwd.equals(pwd)) {
                                jump();
                            }
                        }
                    });
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            mDialog = builder.create();
            // Not cancelable, so back or an outside touch cannot close it; the cancel button is
            // the way out.
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    /**
     * Opens JVSecretActivity; shared by the door-open path and a correct password.
     */
    private void jump(){
        Intent intent = new Intent();
        intent.setClass(this, JVSecretActivity.class);
        // REORDER_TO_FRONT brings an existing JVSecretActivity instance forward instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
