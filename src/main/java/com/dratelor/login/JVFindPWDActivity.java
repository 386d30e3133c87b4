/*
 * A password-recovery entry screen: the user types an account, the next button unlocks after more
 * than four characters, and a click trims the text and asks JacJni.checkUserExist, with this
 * activity as the listener. On a "true" reply, onSuccess stores the account in mAccountStr and
 * picks mRoute 1 for text containing "@", else 2. It then starts JVFindPWDMainActivity with
 * account, usage and route as intent extras. These statics are set here and cleared in freeMe, and
 * getInstance returns the live screen or null.
 */
package com.dratelor.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.utils.StatusBarCompat;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

/**
 * 找回密码手机邮箱输入界面J
 */
public class JVFindPWDActivity extends BaseActivity implements
		ResponseListener {

	/**
	 * Set to 2 in initSettings and reset to 0 in freeMe. Passed to JVFindPWDMainActivity with the
	 * intent, with mRoute, for its verification code request.
	 */
	public static int mUsage = 0;
	/** 找回密码方式 1-邮箱，2-手机 **/
	public static int mRoute = 0;
	private EditText mAccount;

	private TextView mIlegalInfo;

	private Button mNext;

	/** 帐号 **/
	public static String mAccountStr;

	private ImageButton mBack;

	private TextView mTitle;
	private ImageButton mClear;

	/**
	 * Set in initSettings and cleared in freeMe, so getInstance returns null before creation and
	 * after the screen is freed.
	 */
	private static JVFindPWDActivity instance;
	private TopBarLayout topBarLayout;

	public static JVFindPWDActivity getInstance() {
		return instance;
	}

	@Override
	protected void freeMe() {
		// Clears the shared statics. JVFindPWDMainActivity has its own copies from the intent.
		mUsage = 0;
		mRoute = 0;
		mAccountStr = null;
		instance = null;
	}

	@Override
	protected void initSettings() {
		instance = JVFindPWDActivity.this;
		mUsage = 2;
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_findpwd_entrance);

		topBarLayout = getTopBarView();
		if (topBarLayout != null)
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.login_find_find_title, this);
		mAccount = (EditText) findViewById(R.id.find_input_account);
		mIlegalInfo = (TextView) findViewById(R.id.find_account_wrong);
		mNext = (Button) findViewById(R.id.find_next_btn);
		mClear = (ImageButton) findViewById(R.id.login_find_clear);
		mNext.setOnClickListener(this);
		StatusBarCompat.compat(this, getResources().getColor(R.color.main1),
				R.color.main1);
		// Must run after the views are looked up, since the watcher and the clear listener use
		// mAccount, mClear and mNext.
		listernEditText();
	}

	private void showIlegalInfo(boolean isShow) {
		if (isShow) {
			mIlegalInfo.setVisibility(View.VISIBLE);
		} else {
			mIlegalInfo.setVisibility(View.INVISIBLE);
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
				// Counts raw characters, spaces included: "ab" shows the clear button but keeps
				// next disabled, "abcde" (5) enables it, and empty text hides the clear button and
				// disables next.
				if (mAccount.getText().length() > 0) {
					mClear.setVisibility(View.VISIBLE);
					showIlegalInfo(false);
					if (mAccount.getText().length() > 4) {
						mNext.setEnabled(true);
					} else {
						mNext.setEnabled(false);
					}
				} else {
					mClear.setVisibility(View.INVISIBLE);
					mNext.setEnabled(false);
				}
			}
		});
		mClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this button and disables
				// next again.
				mAccount.setText("");
			}
		});
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	public void onNotify(int fromId, int winId, int viewId, Object obj) {
	}

	@Override
	public void onHandler(int winId, int viewId, int handlerId, Object obj) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button comes from the top bar, which was given this activity as its click
		// listener.
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.find_next_btn:
			showIlegalInfo(false);
			// Trimmed here, so input made only of spaces can enable the button yet still land in
			// the else branch and show the notice.
			String mAccountEdit = mAccount.getText().toString().trim();
			if (mAccountEdit.length() > 0) {
				// The dialog stays up until onSuccess or onError dismisses it.
				createDialog(getString(R.string.login_register_check), false);
				JacJni.getInstance().checkUserExist(mAccountEdit, this);
			} else {
				showIlegalInfo(true);
			}
			break;
		}
	}

	@Override
	public void onSuccess(String jsonResult, boolean isCache) {
		// Only the literal reply "true" counts as an existing account; any other reply shows the
		// not-found toast.
		if (jsonResult.equals("true")) {
			mAccountStr = mAccount.getText().toString().trim();
			if (mAccountStr.contains("@")) {
				mRoute = 1;
			} else {
				mRoute = 2;
			}
			Intent intent = new Intent();
			// JVFindPWDMainActivity.initSettings reads these back under the same three keys.
			intent.putExtra("account", mAccountStr);
			intent.putExtra("usage", mUsage);
			intent.putExtra("route", mRoute);
			intent.setClass(this, JVFindPWDMainActivity.class);
			startActivity(intent);
		} else {
			ToastUtil.show(this,
					getString(R.string.login_find_account_not_exist));
		}

		// Runs after both branches, so the check dialog closes whether or not the account exists.
		dismissDialog();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		// The server message is shown as it comes, then the dialog closes.
		ToastUtil.show(this, errMsg);
		dismissDialog();
	}

}
