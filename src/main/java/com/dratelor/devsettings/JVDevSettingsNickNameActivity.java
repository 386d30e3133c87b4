/*
 * Asks the user for a nickname and returns it to the calling activity, together with the guid and
 * type received in the intent. The finish button trims the text and rejects it if it is empty or
 * fails RegularUtil's check; otherwise the activity ends with result code 4611. Going back, from
 * the top bar or the system back key, ends the activity with code 4616 and no data.
 */
package com.dratelor.devsettings;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

public class JVDevSettingsNickNameActivity extends DevSettingsBaseActivity {

    private EditText nickNameET;
    private Button finishBtn;
    private int guid = 0;
    private int type = 0;
    private TopBarLayout mTopBarView;
    /**
     * Handles both the finish button and the top bar's back button; the activity's own onClick is
     * left empty.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.finish:
                    // Leading and trailing spaces are removed before the checks, so input made
                    // only of spaces counts as empty.
                    String nickNameStr = nickNameET.getText().toString().trim();
                    if (nickNameStr.equals("")) {
                        ToastUtil.show(JVDevSettingsNickNameActivity.this,
                                R.string.third_alarm_dev_nickname_not_null);
                    } else if (!RegularUtil.checkThirdDevNickName(nickNameStr)) {
                        ToastUtil.show(JVDevSettingsNickNameActivity.this,
                                R.string.third_alarm_dev_nickname_illegal);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("nickName", nickNameStr);
                        intent.putExtra("guid", guid);
                        intent.putExtra("type", type);
                        setResult(4611, intent);
                        finish();
                    }
                    break;
                case R.id.left_btn:
                    backMethod();
                    break;

            }
        }
    };

    @Override
    protected void initSettings() {
        // Both default to 0 and are passed back unchanged in the result.
        guid = getIntent().getIntExtra("guid", 0);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_set_nickname_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.add_third_alarm_dev,
                mOnClickListener);
        nickNameET = (EditText) findViewById(R.id.nickname_edittext);
        finishBtn = (Button) findViewById(R.id.finish);
        finishBtn.setOnClickListener(mOnClickListener);


    }

    public void backMethod() {
        // A result of 4616 with no data lets the caller tell a cancel apart from a saved nickname
        // (4611).
        setResult(4616);
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Notifications are posted to handler, but onHandler here does nothing with them.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

}
