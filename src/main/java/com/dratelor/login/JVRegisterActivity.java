/*
 * Collects the account for the first registration step. The user types an email or phone number,
 * and Next stays disabled until the text is longer than four characters and the policy box is
 * ticked. On Next, the account is validated locally, which also sets mRoute, and is then sent to
 * JacJni.checkUserExist. A result of "true" shows an already-exists toast, and any other result
 * opens JVRegisterRegistActivity with the account and the from extra. The static instance, mUsage
 * and mRoute are set during setup and cleared in freeMe.
 */
package com.dratelor.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.utils.StatusBarCompat;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

/**
 * 注册—账号
 */
public class JVRegisterActivity extends BaseActivity {

	private EditText mAccount;
	private Button mNext;
	private ImageButton mClear;
	private TextView mAccountIlegal;

	private View mBack2Login;
	private TopBarLayout topBarLayout;
	private ImageButton mLogin_agree;
	/**
	 * Whether the policy is accepted; it starts true, is toggled by changeState, and gates Next
	 * together with the account length.
	 */
	private boolean agreeFlag = true;
	private TextView mShowPolicyDetail;
	private WebView mWebView;
	/**
	 * Value of the from extra; when it is non-empty the link back to login is hidden, and it is
	 * passed on to the next registration step.
	 */
	private String mFrom;


	public String mWrongPhone;
	public String mWrongEmail;

	public String mAccountIsExist;

	//注册模块
	public static int mUsage;
	//注册途径 1：邮箱 2：手机号
	public static int mRoute;

	/**
	 * Set in initSettings and cleared in freeMe, so getInstance returns null outside that span.
	 */
	private static JVRegisterActivity instance;

	public static JVRegisterActivity getInstance() {
		return instance;
	}

	@Override
	protected void freeMe() {
		mUsage = 0;
		mRoute = 0;
		mAccount = null;
		instance = null;
	}

	@Override
	protected void initSettings() {
		instance = JVRegisterActivity.this;
		mWrongPhone = getString(R.string.login_register_wrong_phone);
		mWrongEmail = getString(R.string.login_register_wrong_email);
		mAccountIsExist = getString(R.string.login_register_wrong_exist);
		// Marks registration as the current usage; freeMe resets it to 0.
		mUsage = 1;
		mFrom = getIntent().getStringExtra("from");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_login_register);
		mAccount = (EditText) findViewById(R.id.register_input_account);
		mNext = (Button) findViewById(R.id.register_next_btn);
		mClear = (ImageButton) findViewById(R.id.login_regist_clear);
		mLogin_agree = (ImageButton) findViewById(R.id.btn_login_agree);
		mShowPolicyDetail = (TextView) findViewById(R.id.register_login_policy_btn);
		mAccountIlegal = (TextView) findViewById(R.id.register_account_wrong);
		mBack2Login = findViewById(R.id.ll_back2login);
		mWebView = (WebView) findViewById(R.id.mywebview);

		if (!TextUtils.isEmpty(mFrom)) {
			mBack2Login.setVisibility(View.GONE);
		}

		mNext.setOnClickListener(this);
		mShowPolicyDetail.setOnClickListener(this);
		mLogin_agree.setOnClickListener(this);

		listernEditText();

		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					getString(R.string.login_register_title), this);
		}

		StatusBarCompat.compat(this,
				getResources().getColor(R.color.main1), R.color.main1);

		// Language code 1 loads UserResign.html, 3 loads the _tw page, and any other value loads
		// the _en page; the page stays hidden until the policy link is tapped.
		if (1 == ConfigUtil.getLanguage()) {
			mWebView.loadUrl("file:///android_asset/register/UserResign.html");
		} else if (3 == ConfigUtil.getLanguage()) {
			mWebView.loadUrl("file:///android_asset/register/UserResign_tw.html");
		} else {
			mWebView.loadUrl("file:///android_asset/register/UserResign_en.html");
		}

	}

	private void listernEditText() {
		mAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit clears the error text. Example: with the box ticked, five characters
				// enable Next but four do not; an empty field also hides the clear button.
				if (mAccount.getText().length() > 0) {
					mClear.setVisibility(View.VISIBLE);
					showIlegal(null);
					if (mAccount.getText().length() > 4 && agreeFlag) {
						mNext.setEnabled(true);
					} else {
						mNext.setEnabled(false);
					}
				} else {
					mNext.setEnabled(false);
					mClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		mClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAccount.setText("");
			}
		});

	}

	/**
	 * Returns true only for a valid email (any text containing @) or a valid phone number, setting
	 * mRoute to 1 or 2; otherwise it shows the matching message and leaves mRoute unchanged.
	 */
	private boolean checkAccountLegal(String account) {
		boolean result = false;
		showIlegal(null);
		if (TextUtils.isEmpty(account)) {
			showIlegal(getString(R.string.login_register_account_hint));
		} else if (account.contains("@")) {
			if (CommonUtil.isEmailFormatLegal(account)) {
				mRoute = 1;
				result = true;
			} else {
				showIlegal(getInstance().mWrongEmail);
			}
		} else {
			// The phone check reads the field again rather than the account argument; when called
			// from onNextClick, both are the trimmed field text.
			if (CommonUtil.isMobileFormatLegal(mAccount.getText().toString()
					.trim())) {
				showIlegal(null);
				mRoute = 2;
				result = true;
			} else {
				showIlegal(getInstance().mWrongPhone);
			}
		}
		return result;
	}

	/**
	 * Null or empty text hides the label with INVISIBLE, so the layout keeps its space.
	 */
	public void showIlegal(String content) {
		if (TextUtils.isEmpty(content)) {
			mAccountIlegal.setText("");
			mAccountIlegal.setVisibility(View.INVISIBLE);
		} else {
			mAccountIlegal.setText(content);
			mAccountIlegal.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void saveSettings() {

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
			case R.id.register_next_btn:
				onNextClick();
				break;
			case R.id.btn_login_agree:
				changeState();
				break;

			case R.id.register_login_policy_btn:
				mWebView.setVisibility(View.VISIBLE);
				break;

			// The top bar's back button closes the policy page first when it is showing, and
			// finishes the screen only when it is not.
			case R.id.left_btn:
				if (mWebView.getVisibility() == View.VISIBLE) {
					mWebView.setVisibility(View.GONE);
				} else {
					finish();
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Toggling sets Next directly: unticking always disables it, and ticking enables it without
	 * rechecking the account length.
	 */
	private void changeState() {
		if (agreeFlag) {
			agreeFlag = false;
			mLogin_agree
					.setBackgroundResource(R.drawable.morefragment_normal_icon);
			mNext.setEnabled(false);
		} else {
			agreeFlag = true;
			mLogin_agree
					.setBackgroundResource(R.drawable.morefragment_selector_icon);
			mNext.setEnabled(true);
		}
	}

	private void onNextClick() {
		final String account = mAccount.getText().toString().trim();
		if (checkAccountLegal(account)) {
			// The progress dialog is dismissed in both callbacks, so each path has to keep its
			// dismissDialog call.
			createDialog(getString(R.string.login_find_account_check), false);
			JacJni.getInstance().checkUserExist(account,
					new ResponseListener() {

						@Override
						public void onSuccess(String result, boolean isCache) {
							// Only the exact string "true" counts as an existing account; any
							// other successful result moves on and reads the account from the
							// field again.
							if (result.equals("true")) {
								ToastUtil.show(JVRegisterActivity.this,
										getString(R.string.login_register_wrong_exist));
							} else {
								Intent intent = new Intent();
								intent.putExtra("from", mFrom);
								intent.putExtra("account", mAccount.getText()
										.toString().trim());
								intent.setClass(JVRegisterActivity.this,
										JVRegisterRegistActivity.class);
								startActivity(intent);
							}

							dismissDialog();
						}

						@Override
						public void onError(int errorCode, String msg) {
							// The server message is shown both under the field and as a toast.
							showIlegal(msg);
							ToastUtil.show(JVRegisterActivity.this, msg);
							dismissDialog();
						}
					});
		}
	}

}
