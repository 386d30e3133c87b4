/*
 * Runs the account tab: it shows the avatar and nickname, opens settings, help, share and about
 * screens, and handles logout or login. onCreateView inflates and binds the layout once and caches
 * the root. onActivityCreated shows a loading dialog and wires the listeners and share grid, and
 * onResume fills in the user state and then dismisses that dialog. The guest flag "isFromGuest" in
 * MySharedPreference decides the text shown in onResume and the branch taken for avatar and logout
 * taps. The cached root is kept across view destruction and dropped only on detach, when the bound
 * fields are nulled.
 */
package com.dratelor.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.about.JVAboutActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.Url;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.set.JVSetActivity;
import com.dratelor.usercenter.JVUserCenterActivity;
import com.dratelor.view.CircleImageView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.MarqueeTextView;
import com.dratelor.web.JVWebViewActivity;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.List;

public class JVAccountFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * These fields are filled when onCreateView first binds the layout and are set to null by
     * ButterKnife.unbind in onDetach.
     */
    @Bind(R.id.user_center_head_img)
    CircleImageView userCenterHeadImg;
    @Bind(R.id.usercenter_nickname_show)
    MarqueeTextView mNickName;

    @Bind(R.id.account_software_settings)
    LinearLayout accountSoftwareSettings;
    @Bind(R.id.account_neophyty_operation)
    LinearLayout accountNeophytyOperation;
    @Bind(R.id.iv_line_one)
    ImageView iv_line_one;
    @Bind(R.id.account_friend_recommendation)
    LinearLayout accountFriendRecommendation;
    @Bind(R.id.iv_line_two)
    ImageView iv_line_two;
    @Bind(R.id.account_about_us)
    LinearLayout accountAboutUs;
    @Bind(R.id.do_logout)
    LinearLayout do_Logout;
    @Bind(R.id.iv_do_logout)
    TextView iv_do_Logout;

    private final String TAG = "JVAccountFragment";

    /**
     * Set in onCreateView by casting the host, so this fragment can only be hosted by
     * JVMainActivity; otherwise the cast throws.
     */
    private JVMainActivity mActivity;

    /**
     * Built on the first logout request and reused after that.
     */
    private CustomDialog mExitDialog;
    /**
     * Cached root view; it stays non-null while the fragment is attached, so later onCreateView
     * calls return it instead of inflating again.
     */
    private View mRootView;

    GridView moreGridView;
    GridView shareGridView;
    RelativeLayout shareLayout;

    CommonGridAdapter mAdapter = null;
    CommonGridAdapter mShareAdapter = null;

    List<CommonGridAdapter.CommonGridItem> itemList = new ArrayList<CommonGridAdapter.CommonGridItem>();
    /**
     * Filled by initShareList and handed to mShareAdapter through setData.
     */
    List<CommonGridAdapter.CommonGridItem> shareList = new ArrayList<CommonGridAdapter.CommonGridItem>();

    // Taps on the avatar in guest mode; more than ten resets the asset copy flag
    private int clickCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call after attach inflates and binds. Later calls return the cached root,
        // which onDestroyView has already removed from its old parent so it can be attached to a
        // new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_account, container, false);
            mActivity = (JVMainActivity) getActivity();
            ButterKnife.bind(this, mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows a dialog with an empty message; onResume, which follows in the lifecycle,
        // dismisses it.
        mActivity.createDialog("", false);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guests see the not-logged-in text and a login label on the logout row. Other users get
        // their avatar loaded from disk and their nickname requested.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            mNickName.setText(getString(R.string.not_logged_in));
            iv_do_Logout.setText(getString(R.string.account_do_login));
        } else {
            initHeadImage();
            checkNickName();
        }
        mActivity.dismissDialog();
    }

    /**
     * Runs once per onActivityCreated. Every click on a row goes to this fragment's onClick, but
     * the share overlay uses its own listener.
     */
    private void init() {
        userCenterHeadImg.setOnClickListener(this);
        accountSoftwareSettings.setOnClickListener(this);
        accountNeophytyOperation.setOnClickListener(this);
        accountFriendRecommendation.setOnClickListener(this);
        accountAboutUs.setOnClickListener(this);
        do_Logout.setOnClickListener(this);

        initShareList();

        mShareAdapter = new CommonGridAdapter(mActivity);
        mShareAdapter.setData(shareList);
        // The share views are looked up in the activity's layout, not in this fragment's root, so
        // that layout must contain share_layout and share_gridview.
        shareLayout = (RelativeLayout) mActivity.findViewById(R.id.share_layout);
        shareGridView = (GridView) mActivity.findViewById(R.id.share_gridview);
        shareGridView.setAdapter(mShareAdapter);
        shareGridView.setHorizontalSpacing(2);
        shareGridView.setVerticalSpacing(2);
        shareGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A tap on the overlay hides it again.
        shareLayout.setOnClickListener(mOnClickListener);

        int language = ConfigUtil.getLanguage();
        if (2 != language) {
        }
        // The help and recommendation rows and their divider lines are hidden whatever language
        // ConfigUtil reports.
        accountNeophytyOperation.setVisibility(View.GONE);
        accountFriendRecommendation.setVisibility(View.GONE);

        iv_line_one.setVisibility(View.GONE);
        iv_line_two.setVisibility(View.GONE);


    }


    /**
     * The file path is USERCENTER_IMAGE_HEAD + user_name + ".png"; for user_name "abc" it ends in
     * "abc.png". The default avatar is shown when the name is empty or when decodeFile returns
     * null for a missing or unreadable file.
     */
    private void initHeadImage() {
        String guid = MySharedPreference.getString("user_name");
        if (TextUtils.isEmpty(guid)) {
            userCenterHeadImg.setImageDrawable(getResources().getDrawable(R.drawable.content_icon_myavatar_nor));
        } else {
            Bitmap head = BitmapFactory.decodeFile(AppConsts.USERCENTER_IMAGE_HEAD + guid + ".png");
            if (head != null) {
                userCenterHeadImg.setImageBitmap(head);
            } else {
                userCenterHeadImg.setImageDrawable(getResources().getDrawable(R.drawable.content_icon_myavatar_nor));
            }
        }
    }

    /**
     * Requests property 4 "getNickName" from JacJni and reads the "nickname" key of the JSON
     * reply. For {"nickname":"Tom"} it shows "Tom" and caches it under "nickname". A reply without
     * that key shows empty text, and an error shows the stored "UserName" value. Each callback
     * checks mNickName for null because the reply can arrive after unbind has cleared it.
     */
    private void checkNickName() {
        JacJni.getInstance().getProperty(4, "getNickName", new ResponseListener() {
            @Override
            public void onSuccess(String result, boolean isCache) {
                Log.e("JVAccountFragment", "get nick name = " + result);
                Object nickNameValue = JSONObject.parseObject(result).get("nickname");
                String resultString = nickNameValue == null ? null : nickNameValue.toString();
                if (resultString != null) {
                    if (mNickName != null) mNickName.setText(resultString);
                    MySharedPreference.putString("nickname", resultString);
                } else {
                    if (mNickName != null) mNickName.setText("");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mNickName != null) mNickName.setText(MySharedPreference.getString("UserName"));
            }
        });

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * Dispatches taps on the rows and the avatar that init registered.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.user_center_head_img:
                // A guest's avatar tap shows a toast and counts up. The eleventh consecutive guest
                // tap (count above 10) resets the counter and sets "has_copy_assets" to false. A
                // tap by a logged-in user resets the count and opens the user center.
                if (MySharedPreference.getBoolean("isFromGuest", false)) {
                    mActivity.showTextToast(getString(R.string.guest_user_toast));

                    clickCount++;
                    if (clickCount > 10) {
                        clickCount = 0;
                        MySharedPreference.putBoolean("has_copy_assets", false);
                    }

                } else {
                    clickCount = 0;
                    Intent mIntent = new Intent();
                    mIntent.setClass(mActivity, JVUserCenterActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.account_software_settings:
                // On API 23 and higher, settings opens only if WRITE_EXTERNAL_STORAGE is granted;
                // otherwise the activity shows its permission tip. Below API 23 it opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        JVMainActivity.showDialogTipUserRequestPermission();
                    } else {
                        startActivity(new Intent(mActivity, JVSetActivity.class));
                    }
                } else {
                    startActivity(new Intent(mActivity, JVSetActivity.class));
                }
                break;
            case R.id.account_neophyty_operation:
                Intent neophytyOperation = new Intent();
                neophytyOperation.setClass(mActivity, JVWebViewActivity.class);
                // JVWebViewActivity receives the help URL, a title resource id and a help-page
                // flag as extras.
                neophytyOperation.putExtra("url", Url.HELP_CENTER_PATH);
                neophytyOperation.putExtra("titleResId", R.string.help_center);
                neophytyOperation.putExtra("isHelpPage", true);
                startActivity(neophytyOperation);
                break;
            case R.id.account_friend_recommendation:
               // Shows the share overlay, which mOnClickListener hides again.
               shareLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.account_about_us:
                startActivity(new Intent(mActivity, JVAboutActivity.class));
                break;
            case R.id.do_logout:
                // Guests go straight to invokeLogout, which this row's login label leads to.
                // Logged-in users must first confirm in the exit dialog. Exceptions from
                // invokeLogout are printed and otherwise ignored.
                if (MySharedPreference.getBoolean("isFromGuest")) {
                    try {
                        mActivity.invokeLogout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showExitDialog();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Attached only to shareLayout, so its one case hides the overlay; any other id does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            if (v != null)
                switch (v.getId()) {
                    case R.id.share_layout:
                        shareLayout.setVisibility(View.GONE);
                        break;
                }
        }
    };

    /**
     * Clearing first keeps a repeated init from adding duplicates; each of the four entries
     * carries an icon, a localized label and a tag string.
     */
    void initShareList() {
        shareList.clear();
        shareList.add(new CommonGridAdapter.CommonGridItem(
                R.drawable.share_item_weixin,
                getStr(R.string.share_wechat), "WECHAT"));
        shareList.add(new CommonGridAdapter.CommonGridItem(
                R.drawable.share_item_weixin_circle,
                getStr(R.string.share_wechat_circle), "CIRCLE"));
        shareList.add(new CommonGridAdapter.CommonGridItem(
                R.drawable.share_item_qq,
                getStr(R.string.share_qq), "QQ"));
        shareList.add(new CommonGridAdapter.CommonGridItem(
                R.drawable.share_item_qqzone,
                getStr(R.string.share_qqzone), "QQZONE"));


    }

    /**
     * Resolves strings through the activity, so it works only after onCreateView has set
     * mActivity.
     */
    String getStr(int id) {
        return mActivity.getResources().getString(id);
    }

    /**
     * The dialog is built once. Tapping outside or the cancel button dismisses it, and confirming
     * dismisses it and then logs out. The isShowing check stops repeated taps from showing it
     * twice.
     */
    private void showExitDialog() {
        if (mExitDialog == null) {
            mExitDialog = new CustomDialog.Builder(getActivity())
                    .setMessage(R.string.user_logout_tips)
                    .setNegativeButton(R.string.user_logout_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(R.string.user_logout_yes,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    try {
                                        mActivity.invokeLogout();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();
            mExitDialog.setCanceledOnTouchOutside(true);
            mExitDialog.setCancelable(true);
        }
        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinding nulls every bound field. It runs on detach rather than in onDestroyView
        // because the cached root is reused while attached; dropping the root makes the next
        // attach inflate and bind again.
        ButterKnife.unbind(this);
        mRootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root from its container so the next onCreateView can return it
        // without it already having a parent; the cast expects that parent to be a ViewGroup.
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }
}
