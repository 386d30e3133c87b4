/*
 * Lets the user edit their nickname and send it to the server. Two text watchers listen to the
 * input: the activity itself hides the empty-name tip once text appears, and an inner one shows
 * the clear button only while the field has text. A name that trims to empty shows the tip and is
 * not sent. Otherwise the trimmed name goes to JacJni.setProperty behind a progress dialog, and
 * success caches it, returns RESULT_OK and closes the screen.
 */
package com.dratelor.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

/**
 * 一体化中心   修改昵称
 */
public class JVUserCenterNickNameActivity extends BaseActivity implements TextWatcher {

    private EditText mInputNick;
    private TextView mTip;
    private Button mCommit;
    private ImageButton mClear;

    private TopBarLayout topBarLayout;

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_usercenter_nickname);

        /**
         * INIT
         */

        this.mInputNick = (EditText) findViewById(R.id.usercenter_nickname_input);
        this.mTip = (TextView) findViewById(R.id.usercenter_nickname_tip);
        this.mCommit = (Button) findViewById(R.id.usercenter_nickname_sure);
        this.mClear = (ImageButton) findViewById(R.id.usercenter_nickname_clear);

        this.mCommit.setOnClickListener(this);
        // The activity's own afterTextChanged hides the tip. listernEditText adds a second watcher
        // that drives the clear button.
        this.mInputNick.addTextChangedListener(this);
        topBarLayout = getTopBarView();

        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.usercenter_main_nickname, this);
        }
        listernEditText();
    }

    /**
     * Until the first edit, the clear button keeps whatever visibility the layout gives it.
     */
    private void listernEditText() {
        mInputNick.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (JVUserCenterNickNameActivity.this.mInputNick.getText().length() > 0) {
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the clear button again.
                mInputNick.setText("");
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
    public void onNotify(int Command, int param1, int param2, Object param3) {
    }

    @Override
    public void onHandler(int Command, int param1, int param2, Object param3) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 返回
             */
            case R.id.left_btn:
                // Finishing without setResult gives the caller RESULT_CANCELED, so the user center
                // does not reload the nickname.
                finish();
                break;
            /**
             * 修改昵称
             */
            case R.id.usercenter_nickname_sure:

                // The check uses the trimmed length, as the value sent is trimmed. The preference
                // stored on success keeps the trimmed text.
                if (mInputNick.getText().toString().trim().length() == 0) {
                    mTip.setVisibility(View.VISIBLE);
                    mTip.setText(getString(R.string.usercenter_nickname_fail));
                } else {

                    createDialog(getString(R.string.usercenter_reset_commit), false);

                    JacJni.getInstance().setProperty(mInputNick.getText().toString().trim(), new ResponseListener() {

                        @Override
                        public void onSuccess(String obj, boolean formCache) {
                            dismissDialog();
                            ToastUtil.show(JVUserCenterNickNameActivity.this, getString(R.string.web_error_000));

                            // The field is read again when the response arrives, so the cached
                            // value is whatever it holds at that moment.
                            MySharedPreference.putString("nickname", mInputNick.getText().toString().trim());
                            // RESULT_OK makes the user-center screen fetch the nickname from the
                            // server again.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            dismissDialog();
                            // On failure the screen stays open with the text kept, so the user can
                            // retry.
                            ToastUtil.show(JVUserCenterNickNameActivity.this,
                                    getString(R.string.usercenter_nickname_change_fali));
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only hides the tip. Emptying the field does not show it again until the next empty
        // submit.
        if (mInputNick.getText().length() > 0) {
            mTip.setText("");
            mTip.setVisibility(View.INVISIBLE);
        }
    }

}
