/*
 * Lets the user type a question title, shows matching existing questions while they type, and
 * moves on to a description screen. Each text change shows or hides the suggestion list and
 * updates the top bar's right button. It also sends the text to a server autocomplete request and
 * filters the adapter's current entries locally; the server reply later replaces the adapter's
 * data. The right button proceeds only after text has been entered, and it passes that text to
 * AddDescribeActivity. The request is encrypted and signed with keys and a session id read from
 * MySharedPreference.
 */
package com.dratelor.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.SearchListBean;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.utils.EncryptionUtils;
import com.dratelor.utils.OkhttpUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.List;

import org.json.JSONObject;

public class QuestionsActivity extends BaseActivity {
    private QuestionsActivityAdapter mAdapter;
    private TopBarLayout topBarLayout;
    private EditText questions_editText;
    private ListView questions_lsitView;
    private boolean isJump;
    private String mTitle;

    @Override
    protected void initSettings() {
        // The text watcher added in initUi uses this adapter on every keystroke, so it has to
        // exist before any text changes.
        mAdapter = new QuestionsActivityAdapter(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_questions);
        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, "我要提问", this);
        }
        topBarLayout.setRightTextRes(R.string.dynamic_next_step, -1);
        questions_editText = findViewById(R.id.questions_editText);
        questions_lsitView = findViewById(R.id.questions_lsitView);
        //调起软键盘
        showSoftInputFromWindow(this, questions_editText);

        initData();
    }

    /**
     * 获取搜索数据
     */
    private void initData() {

        questions_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Emptying the field hides the suggestions and clears isJump, so the next-step
                // button does nothing until text returns; the second argument to setRightTextRes
                // switches between -1 and 1 along with it.
                if (charSequence.toString().equals("")) {
                    isJump = false;
                    questions_lsitView.setVisibility(View.GONE);//隐藏列表
                    topBarLayout.setRightTextRes(R.string.dynamic_next_step, -1);
                } else {
                    isJump = true;
                    questions_lsitView.setVisibility(View.VISIBLE);//有输入内容时显示列表
                    topBarLayout.setRightTextRes(R.string.dynamic_next_step, 1);
                    // Kept so the next-step button passes on the latest text.
                    mTitle = charSequence.toString();
                    //获取列表数据
                    LoadNetworkData(mTitle);
                    // Narrows whatever the adapter already holds right away, while the server
                    // request for the new text is still running.
                    mAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // Proceeds only when the field held text at its last change.
                if (isJump) {
                    Intent intent = new Intent(QuestionsActivity.this, AddDescribeActivity.class);
                    intent.putExtra("QuestionsActivity", "QuestionsActivity");
                    intent.putExtra("mTitle", mTitle);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so returning from the
                    // description screen skips it.
                    finish();
                }
                break;
        }
    }

    /**
     * Focus is enabled and requested on the field before the soft input mode is set to always
     * visible, so the keyboard opens for that field.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        //设置编辑框可获取焦点
        editText.setFocusableInTouchMode(true);
        //请求焦点
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onNotify(int what, int arg0, int arg1, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg0, int arg1, Object obj) {

    }

    /**
     * Each keystroke starts a new request, and every reply that arrives replaces the suggestion
     * list.
     */
    private void LoadNetworkData(String avalue) {
        String key1 = MySharedPreference.getString("user_key1");
        String key2 = MySharedPreference.getString("user_key2");
        String sessionid = MySharedPreference.getString("user_sessionid");
        String url = "http://api.example/fep/message/getAutoCompleteListForQuestion";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageId", "getAutoCompleteListForQuestion");
            jsonObject.put("sessionId", sessionid);
            // The current time in milliseconds serves as the token.
            jsonObject.put("token", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("keyword", avalue);
            // The JSON built so far is encrypted with key2 after Base64 decoding, and the mac is
            // computed by EncryptionUtils.hmacSha1 over the encrypted bytes with key1, so it
            // covers the ciphertext, not the plain text.
            byte[] encrData = EncryptionUtils.aesEncrypt(jsonObject.toString().getBytes("UTF-8"), Base64.decode(key2, Base64.NO_WRAP));
            String message = Base64.encodeToString(encrData, Base64.NO_WRAP);
            String mac = Base64.encodeToString(EncryptionUtils.hmacSha1(encrData, Base64.decode(key1, Base64.NO_WRAP)), Base64.NO_WRAP);
            // message and mac go into the same object, so the posted body carries the plain fields
            // alongside them.
            jsonObject.put("message", message);
            jsonObject.put("mac", mac);
            OkhttpUtil.getInstance().postJson(url, jsonObject, new OkhttpUtil.Func2() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    String json = jsonObject.toString();
                    Log.e("123456789", "服务器：" + json);
                    Gson gson = new Gson();
                    SearchListBean searchListBean = gson.fromJson(jsonObject.toString(), SearchListBean.class);
                    List<SearchListBean.QuestionListBean> userBeanArrayList = searchListBean.getQuestionList();
                    // Each reply attaches the adapter to the list again, gives it the new
                    // questions, and refreshes it.
                    questions_lsitView.setAdapter(mAdapter);
                    mAdapter.setData(userBeanArrayList);
                    mAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // A failure while building, encrypting or posting is only printed, and the list keeps
            // its previous contents.
            e.printStackTrace();
        }
    }

}
