/*
 * Runs one editor screen in two modes, writing a question's description or an answer, picked by
 * comparing two intent extras with fixed strings. initUi, onClick, onActivityResult and
 * getEditData all repeat that same comparison, so they always agree on which rich-text editor is
 * live. The album button picks a gallery image, uploads it, and inserts the returned URL into the
 * live editor. The release button flattens the editor into text with img tags and builds a JSON
 * request. It AES-encrypts that JSON and HMAC-SHA1 signs the ciphertext, then posts it. The
 * reply's statusCode chooses between finishing, showing a message, or opening the login dialog.
 */
package com.dratelor.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.utils.EncryptionUtils;
import com.dratelor.utils.FileUtils;
import com.dratelor.utils.OkhttpUtil;
import com.dratelor.view.RichTextEditor;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDescribeActivity extends BaseActivity {
    private TopBarLayout topBarLayout;
    private RichTextEditor add_describe_richText, add_answer_richText;
    private ImageButton add_describe_album, add_describe_keyboard;
    /**
     * Matched in onActivityResult so that only the gallery pick started from onClick is handled
     * there.
     */
    private final int REQUEST_CODE_PICK_IMAGE = 200;
    private Context context;
    private FileUtils mFileUtils;
    private String mQuestionsActivity;
    private String mInterlocutionDetailsActivity;
    private RelativeLayout relativeLayout;
    private boolean isQuestion = false;//true：为发布问题，false：为回答问题


    /**
     * ADJUST_RESIZE shrinks the window instead of panning it, so the bottom album/keyboard bar
     * stays above the keyboard; STATE_HIDDEN keeps the keyboard down until showSoftInputFromWindow
     * asks for it.
     */
    @Override
    protected void initSettings() {
        //防止虚拟软键盘把布局顶上去
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initUi() {
        topBarLayout = getTopBarView();
        Intent intent = getIntent();
        // Each extra carries its own key name as its value; either one present and equal to that
        // name selects a mode, and if neither matches, no editor is made visible.
        mQuestionsActivity = intent.getStringExtra("QuestionsActivity");
        mInterlocutionDetailsActivity = intent.getStringExtra("InterlocutionDetailsActivity");
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        if (topBarLayout != null) {
            // The layout and both editors are only set up inside the top-bar check; the editor
            // fields stay null when getTopBarView returns null.
            setContentView(R.layout.activity_add_descrbe);
            add_describe_richText = (RichTextEditor) findViewById(R.id.add_describe_richText);
            add_answer_richText = (RichTextEditor) findViewById(R.id.add_answer_richText);
            // The question extra is tested first, so if both extras are set the screen runs in
            // question mode.
            if ("QuestionsActivity".equals(mQuestionsActivity)) {
                //根据传过来的值，顶部的文字有点变化
                topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, "添加描述", this);
                isQuestion = true;
                add_describe_richText.setVisibility(View.VISIBLE);
                //键盘弹起
                showSoftInputFromWindow(this, add_describe_richText);
            } else if ("InterlocutionDetailsActivity".equals(mInterlocutionDetailsActivity)) {
                topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, "添加回答", this);
                add_answer_richText.setVisibility(View.VISIBLE);
                showSoftInputFromWindow(this, add_answer_richText);
            }
        }
        // Labels the right-hand button; its clicks arrive in onClick as R.id.right_btn and trigger
        // the submit path.
        topBarLayout.setRightTextRes(R.string.dynamic_release_step, -1);
        add_describe_album = (ImageButton) findViewById(R.id.add_describe_album);
        add_describe_keyboard = (ImageButton) findViewById(R.id.add_describe_keyboard);
        add_describe_album.setOnClickListener(this);
        add_describe_keyboard.setOnClickListener(this);
        context = this;

        mFileUtils = new FileUtils(context);
    }

    /**
     * 让编辑器获取焦点并弹出软键盘
     *
     * @param activity
     */
    public static void showSoftInputFromWindow(Activity activity, RichTextEditor editText) {
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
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
            case R.id.add_describe_album:
                Toast.makeText(this, "获取相册相片", Toast.LENGTH_SHORT).show();
                // The picked image comes back through onActivityResult with
                // REQUEST_CODE_PICK_IMAGE.
                Intent localIntent = new Intent(Intent.ACTION_PICK);
                localIntent.setType("image/*");
                startActivityForResult(localIntent, REQUEST_CODE_PICK_IMAGE);
                break;
            case R.id.add_describe_keyboard:
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard: it shows it when hidden and hides it when
                // shown; HIDE_NOT_ALWAYS lets a keyboard that was forced open stay open.
                inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // getEditData returns "" when the editor holds no text and no image entries, so
                // this blocks posting empty content.
                if (TextUtils.isEmpty(getEditData())) {
                    Toast.makeText(AddDescribeActivity.this, "请添加文字或图片内容再发布", Toast.LENGTH_SHORT).show();
                } else {
                    if ("QuestionsActivity".equals(mQuestionsActivity)) {
                        submitDescribeData();
                    } else if ("InterlocutionDetailsActivity".equals(mInterlocutionDetailsActivity)) {
                        Toast.makeText(this, "添加回答", Toast.LENGTH_SHORT).show();
                        submitAnswerData();
                    }
                }
                break;
            default:
                break;
        }
    }

    //提交回答
    private void submitAnswerData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        int id = intent.getIntExtra("id", 0);
        String description = getEditData();
        String user_key1 = MySharedPreference.getString("user_key1");
        String user_key2 = MySharedPreference.getString("user_key2");
        String InterlocutionSessionId = MySharedPreference.getString("user_sessionid");
        final String url = "http://app.service.example/fep/message/submitAnswer";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageId", "submitAnswer");
            jsonObject.put("sessionId", InterlocutionSessionId);
            // The token is the current time in milliseconds as a string, so two submissions made a
            // millisecond apart carry different tokens.
            jsonObject.put("token", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("description", description);
            jsonObject.put("questionTitle", title);
            jsonObject.put("questionId", id);
            //AES加密
            byte[] encryBytesData = EncryptionUtils.aesEncrypt(jsonObject.toString().getBytes("UTF-8"), Base64.decode(user_key2, Base64.NO_WRAP));
            String encryptionMessage = Base64.encodeToString(encryBytesData, Base64.NO_WRAP);
            //HMAC-SHA1加密
            byte[] encryptionMacBytesData = EncryptionUtils.hmacSha1(encryBytesData, Base64.decode(user_key1, Base64.NO_WRAP));
            String encryptionMac = Base64.encodeToString(encryptionMacBytesData, Base64.NO_WRAP);
            jsonObject.put("message", encryptionMessage);
            jsonObject.put("mac", encryptionMac);
            OkhttpUtil.getInstance().postJson(url, jsonObject, new OkhttpUtil.Func2() {

                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    // Status 0 shows success and closes the screen, -1 shows the server's
                    // statusMessage, -200 opens the login dialog; any other code, e.g. 5, shows
                    // the busy toast and keeps the screen open.
                    int statusCode = jsonObject.getInt("statusCode");
                    switch (statusCode) {
                        case 0:
                            Toast.makeText(AddDescribeActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        case -1:
                            showDebugMsg(jsonObject.getString("statusMessage"));//异常提示
                            break;
                        case -200:
                            createLoginDialog();//登录异常
                            break;
                        default:
                            Toast.makeText(AddDescribeActivity.this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT).show();//异常提示
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Reached when anything throws while building, encoding, encrypting or handing off the
            // request; the user then sees the failure toast and the screen stays open.
            e.printStackTrace();
            Toast.makeText(AddDescribeActivity.this, "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
        }
    }

    //提交描述
    private void submitDescribeData() {
        Intent intent = getIntent();
        String mTitle = intent.getStringExtra("mTitle");
        String description = getEditData();
        String user_key1 = MySharedPreference.getString("user_key1");
        String user_key2 = MySharedPreference.getString("user_key2");
        String mInterlocutionSessionId = MySharedPreference.getString("user_sessionid");
        JSONObject jsonObject = new JSONObject();
        final String url = "http://app.service.example/fep/message/submitQuestion";
        try {
            jsonObject.put("messageId", "submitQuestion");
            jsonObject.put("sessionId", mInterlocutionSessionId);
            jsonObject.put("token", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("description", description);
            jsonObject.put("title", mTitle);
            //AES加密
            byte[] encryBytesData = EncryptionUtils.aesEncrypt(jsonObject.toString().getBytes("UTF-8"), Base64.decode(user_key2, Base64.NO_WRAP));
            String encryptionMessage = Base64.encodeToString(encryBytesData, Base64.NO_WRAP);
            //HMAC-SHA1加密
            byte[] encryptionMacBytesData = EncryptionUtils.hmacSha1(encryBytesData, Base64.decode(user_key1, Base64.NO_WRAP));
            String encryptionMac = Base64.encodeToString(encryptionMacBytesData, Base64.NO_WRAP);
            jsonObject.put("message", encryptionMessage);
            jsonObject.put("mac", encryptionMac);
            OkhttpUtil.getInstance().postJson(url, jsonObject, new OkhttpUtil.Func2() {

                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    int statusCode = jsonObject.getInt("statusCode");
                    switch (statusCode) {
                        case 0:
                            Toast.makeText(AddDescribeActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        case -1:
                            showDebugMsg(jsonObject.getString("statusMessage"));//异常提示
                            break;
                        case -200:
                            createLoginDialog();//登录异常
                            break;
                        default:
                            Toast.makeText(AddDescribeActivity.this, "系统繁忙，请稍候重试", Toast.LENGTH_SHORT).show();//异常提示
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AddDescribeActivity.this, "发布失败，请稍候重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            Uri uri = data.getData();
            // When the chosen URI has no readable file path, the toast is shown and nothing is
            // uploaded.
            String imagePath = getFilePathByFileUri(this, uri);
            if (imagePath == null) {
                Toast.makeText(this, "无法获取图片", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("QuestionsActivity".equals(mQuestionsActivity)) {
                // Uploads the file with form value 1. The filePath in the reply is inserted into
                // the description editor, and an empty path inserts nothing.
                OkhttpUtil.getInstance().sendComplexForm("http://app.service.example/fep/common/upload/form", new File(imagePath), 1, new OkhttpUtil.Func2() {

                    @Override
                    public void onResponse(JSONObject jsonObject) throws JSONException {
                        String mImagePath = jsonObject.getString("filePath");
                        if (mImagePath != null && mImagePath.length() != 0) {
                            add_describe_richText.insertImageByURL(mImagePath);
                        }
                    }
                });
            } else if ("InterlocutionDetailsActivity".equals(mInterlocutionDetailsActivity)) {
                // Answer mode uploads to a different endpoint and passes form value 2. The
                // returned path goes into the answer editor.
                OkhttpUtil.getInstance().sendComplexForm("http://203.0.113.53:9080/service/fep/common/upload/form", new File(imagePath), 2, new OkhttpUtil.Func2() {

                    @Override
                    public void onResponse(JSONObject jsonObject) throws JSONException {
                        String mImagePath = jsonObject.getString("filePath");
                        if (mImagePath != null && mImagePath.length() != 0) {
                            add_answer_richText.insertImageByURL(mImagePath);
                        }
                    }
                });
            }
        }
    }


    /**
     * 根据图片的Uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 如果Uri对应的图片存在, 那么返回该图片的绝对路径, 否则返回null
     */
    private String getFilePathByFileUri(Context context, Uri uri) {
        String filePath = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return filePath;
    }

    //获取富文本编辑器内容
    private String getEditData() {
        //从编辑器获取数据
        List<RichTextEditor.EditData> editList = null;
        if ("QuestionsActivity".equals(mQuestionsActivity)) {
            editList = add_describe_richText.buildEditData();
        } else if ("InterlocutionDetailsActivity".equals(mInterlocutionDetailsActivity)) {
            editList = add_answer_richText.buildEditData();
        }
        StringBuffer content = new StringBuffer();
        for (RichTextEditor.EditData itemData : editList) {
            // Text is checked first, so an entry carrying both text and an image path contributes
            // only its text; entries with neither add nothing.
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                content.append("<img src=\"").append(itemData.imagePath).append("\"/>");
            }
        }
        return content.toString();
    }

}
