/*
 * Lets the user change the password using three fields: the old password, the new one and the new
 * one again. Each field has a checkbox that shows or hides its text. The commit button checks the
 * input locally, then shows a dialog and sends the change through JacJni with this activity as the
 * ResponseListener. On success it shows a toast and, about a second later on a background thread,
 * logs out and closes the screen. On error it shows the message it received.
 */
package com.dratelor.usercenter;

import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

/**
 * 密码重置
 * 
 */
public class JVResetPwdActivity extends BaseActivity implements
		ResponseListener {
	private static final String TAG = "ResetPwd";
	private EditText mInputOld;
	private EditText mInputNew;
	private EditText mInputNewAgain;
	private CheckBox mEye1;
	private CheckBox mEye2;
	private CheckBox mEye3;
	private boolean isEyeOn1;
	private boolean isEyeOn2;
	private boolean isEyeOn3;
	private Button mCommit;
	private TextView mWarn;
	private boolean mInputOldOk;
	private boolean mInputNewOk;
	private boolean mInputNewAgainOk;
	private TopBarLayout topBarLayout;

	/**
	 * Both the old and the new password must be at least this many characters; the repeated entry
	 * is only compared for equality.
	 */
	private final static int MIN_INPUT_LENGTH = 6;

	@Override
	protected void initSettings() {
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_usercenter_resetpwd);
		mInputOld = (EditText) findViewById(R.id.usercenter_resetpwd_old);
		mInputNew = (EditText) findViewById(R.id.usercenter_resetpwd_new);
		mInputNewAgain = (EditText) findViewById(R.id.usercenter_resetpwd_again);
		mEye1 = (CheckBox) findViewById(R.id.usercenter_resetpwd_btn_1);
		mEye2 = (CheckBox) findViewById(R.id.usercenter_resetpwd_btn_2);
		mEye3 = (CheckBox) findViewById(R.id.usercenter_resetpwd_btn_3);
		editTextSetListener();
		mCommit = (Button) findViewById(R.id.usercenter_resetpwd_commit);
		mWarn = (TextView) findViewById(R.id.usercenter_resetpwd_tip);
		mCommit.setOnClickListener(this);
		topBarLayout = getTopBarView();
		// getTopBarView may return null, in which case no top bar is set up and only the commit
		// button gets a click listener.
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.usercenter_main_resetpwd, this);
		}
	}

	private void editTextSetListener() {
		mInputOld.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Any edit in one of the three fields hides a warning left over from the last commit
			// attempt.
			@Override
			public void afterTextChanged(Editable s) {
				showWarn(null);
			}
		});
		mInputNew.addTextChangedListener(new TextWatcher() {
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
				showWarn(null);
			}
		});
		mInputNewAgain.addTextChangedListener(new TextWatcher() {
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
				showWarn(null);
			}
		});

		mEye1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the field shows its text plainly; when unchecked, the password
				// variation is restored.
				if (isChecked) {
					mInputOld
							.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mInputOld
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor back at the end of the text after the input type changes.
				mInputOld.setSelection(mInputOld.getText().length());
			}
		});
		mEye2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mInputNew
							.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mInputNew
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				mInputNew.setSelection(mInputNew.getText().length());
			}
		});
		mEye3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mInputNewAgain
							.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mInputNewAgain
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				mInputNewAgain.setSelection(mInputNewAgain.getText().length());
			}
		});
	}

	/**
	 * A null or empty warning clears the text and hides the view, which still keeps its space in
	 * the layout; any other text is shown.
	 */
	private void showWarn(String warn) {
		if (TextUtils.isEmpty(warn)) {
			mWarn.setText("");
			mWarn.setVisibility(View.INVISIBLE);
		} else {
			mWarn.setText(warn);
			mWarn.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
	}

	@Override
	public void onNotify(int sender, int command, int param, Object object) {
	}

	@Override
	public void onHandler(int command, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercenter_resetpwd_commit:
			// Clears any earlier warning before checking, so an attempt that passes all checks
			// leaves nothing shown.
			mWarn.setVisibility(View.INVISIBLE);
			mWarn.setText("");
			String oldPwd = mInputOld.getText().toString();
			String newPwd = mInputNew.getText().toString();
			String newPwdAgain = mInputNewAgain.getText().toString();

			// 长度检测
			if (oldPwd.length() < MIN_INPUT_LENGTH) {
				showWarn(getString(R.string.usercenter_reset_pwd_ilegal));
				mInputOld.requestFocus();
				break;
			}
			if (newPwd.length() < MIN_INPUT_LENGTH) {
				showWarn(getString(R.string.usercenter_reset_new_ilegal));
				mInputNew.requestFocus();
				break;
			}
			// 配对检测
			if (!newPwd.equals(newPwdAgain)) {
				showWarn(getString(R.string.usercenter_reset_pwd_notmatch));
				mInputNewAgain.requestFocus();
				break;
			}

			// The dialog stays until onSuccess or onError dismisses it.
			createDialog(getString(R.string.usercenter_reset_commit), false);
			// The old and new passwords are passed as typed, without trimming.
			JacJni.getInstance().modifyPwd(mInputOld.getText().toString(),
					mInputNew.getText().toString(), this);

			break;
		// A click with id left_btn closes the screen without sending anything.
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String result, boolean isCache) {
		dismissDialog();
		ToastUtil.show(this, getString(R.string.usercenter_reset_success));
		// The wait runs off the main thread so the toast can show first; doLogout and finish are
		// then called from this background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1000);
				doLogout();
				finish();
			}
		}).start();
	}

	@Override
	public void onError(int errott, String error) {
		// The error text from the response is shown as it is, and the fields keep their input for
		// another try.
		dismissDialog();
		ToastUtil.show(this, error);
	}
}
