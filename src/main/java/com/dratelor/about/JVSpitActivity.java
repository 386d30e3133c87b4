/*
 * Collects a feedback message and optional contact, and sends them with device and app details
 * through JacJni.sendFeedBackMsg. A text watcher keeps a typed/remaining counter in step with the
 * message field, and the top bar's right button starts the send. A progress dialog is shown while
 * the request runs and closed in both the success and the error callback; success also clears the
 * form.
 */
package com.dratelor.about;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.utils.MobileUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JVSpitActivity extends BaseActivity {
    /**
     * Reference length for the counter only; nothing in this class stops input beyond it.
     */
    public static final int INFO_INPUT_MAX = 140;
    private EditText mInfo;
    private EditText mContact; // 联系方式
    private TextView mCount; // 输入字数统计
    private TopBarLayout topBarLayout;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_about_spit);
        mInfo = (EditText) findViewById(R.id.about_spit_info);
        mContact = (EditText) findViewById(R.id.about_spit_contact);
        mCount = (TextView) findViewById(R.id.about_spit_count);
        // Registered before any text is set, so the counter updates from the first keystroke and
        // also when the fields are cleared after a send.
        setListener();

        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    R.string.about_base_spitslot, this);
            // Labels the top bar's right button as send; its click reaches onClick as right_btn,
            // and left_btn finishes.
            topBarLayout.setRightTextRes(R.string.about_base_send);
        }
    }

    private void setListener() {
        mInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field's full length, not the changed span, so pastes and deletions are
                // counted the same way.
                int inputed = mInfo.getText().length();
                // Shows typed/remaining: with 20 characters entered it reads "20/120", and after a
                // successful send clears the field it reads "0/140".
                mCount.setText(inputed + "/" + (INFO_INPUT_MAX - inputed));
            }
        });
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:

                sendSpit();
                break;
        }
    }

    /**
     * Gathers user info, timestamp, message, contact, app name and version, OS, model, network
     * type and stored location, then sends them only if the message is non-empty.
     */
    private void sendSpit() {
        // 当前用户信息
        String user = MySharedPreference.getString("USERINFO");
        // 当前时间
        Date mDate = new Date(Calendar.getInstance().getTimeInMillis());
        // The timestamp uses the device's default locale and time zone, for example "2000-01-31
        // 13:05:09" in this pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(mDate);
        // 留言内容
        String msg = mInfo.getText().toString();
        // 联系方式
        String contact = mContact.getText().toString();
        // 应用名
        String app = getString(R.string.app_name);
        // 应用版本
        String appVer = CommonUtil.getAppVersionName();
        // 操作系统类型
        String osType = "android";
        // 操作系统版本
        String osVer = MobileUtil.getSystemVersion();
        // 手机型号
        String phoneModel = MobileUtil.getSystemModel();
        // 网络状态
        String netType = MobileUtil.getNetWork(this);
        // 地理位置
        String location = MySharedPreference.getString("SINA_COUNTRY");

        // An empty message sends nothing and shows no prompt; an empty contact is still sent as an
        // empty string.
        if (!TextUtils.isEmpty(msg)) {
            Log.e("JVSpitActivity", "msg = " + msg + " time = " + time +
                    " contact = " + contact + " user = " + user);
            // The progress dialog is passed false, and it is closed by dismissDialog in both
            // callbacks, so every reply ends the wait.
            createDialog(getString(R.string.login_find_commiting), false);

            JacJni.getInstance().sendFeedBackMsg(app, appVer,
                    msg, time, contact, user, osType, osVer, phoneModel, netType,
                    location, new ResponseListener() {
                        @Override
                        public void onSuccess(String result, boolean isCache) {
                            ToastUtil.show(JVSpitActivity.this,
                                    getString(R.string.about_base_share_success));
                            Log.e("JVSpitActivity", "onSuccess: result = " + result);
                            // Clearing the message also fires the text watcher, which resets the
                            // counter.
                            mInfo.setText("");
                            mContact.setText("");
                            dismissDialog();
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            // On failure the message from the error callback is shown as is, and
                            // the typed text is kept so the user can retry.
                            ToastUtil.show(JVSpitActivity.this, msg);
                            dismissDialog();
                        }
                    });
        }
    }

}
