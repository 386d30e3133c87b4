/*
 * The second recovery step: it reads account, usage and route from the intent, sends a
 * verification code on request through JacJni.sendVeriyCode, then submits code and new password
 * through findPwd. After a successful reset it waits one second and returns to JVLoginActivity.
 * The static CountDown cd outlives each instance, so the 60-second resend lockout carries over
 * when the screen is reopened. startCD rebinds the countdown's listeners to the current instance,
 * and freeMe detaches them. canVeritySend, flipped by those listeners, gates the send button.
 */
package com.dratelor.login;

import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.usercenter.CountDown;
import com.dratelor.utils.StatusBarCompat;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

/**
 * 找回密码主要操作界面J
 *
 */
public class JVFindPWDMainActivity extends BaseActivity {

	private EditText mVerity, mPwd;
	private ImageButton mClearPwd;
	private CheckBox mShowEye;
	private Button mGetVerity, mSure;

	private String mAccountStr;
	/** Usage and route of the code request, as JVFindPWDActivity passes them. */
	private int mUsage, mRoute;

	/**
	 * Shared by all instances and null when no countdown exists. The timeout listener sets it to
	 * null, and so does initUi when it finds a stopped one.
	 */
	static CountDown cd;

	private TextView mWarn;
	private TextView mTips;

	/**
	 * Becomes false on each countdown tick and true again on timeout, so the send button ignores
	 * clicks while the lockout runs.
	 */
	private boolean canVeritySend = true;
	private static final float DEFAULT_ALPHA = 0.3f;
	/**
	 * In seconds; startCD turns it into 60000 ms with 1000 ms steps.
	 */
	private static final int VERITY_TIME = 60; // s
	/**
	 * Minimum length of the trimmed password, checked on submit.
	 */
	private static final int PWD_LENGTH = 6;

	private boolean showPwd = false;
	private TopBarLayout topBarLayout;

	/**
	 * Clearing both fields fires their watchers, which disable the confirm button.
	 */
	public void resetDada() {
		mPwd.setText("");
		mVerity.setText("");
	}

	@Override
	protected void initSettings() {
		// Missing extras give a null account and 0 for usage and route.
		mAccountStr = getIntent().getStringExtra("account");
		mUsage = getIntent().getIntExtra("usage", 0);
		mRoute = getIntent().getIntExtra("route", 0);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_find_main);
		mTips = (TextView) findViewById(R.id.login_find_find_pwd_tips);
		mPwd = (EditText) findViewById(R.id.register_find_pwd);
		mVerity = (EditText) findViewById(R.id.register_find_verity);
		mWarn = (TextView) findViewById(R.id.register_find_illegal);
		mGetVerity = (Button) findViewById(R.id.register_find_btn_getverity);
		mSure = (Button) findViewById(R.id.register_find_btn_register);
		mClearPwd = (ImageButton) findViewById(R.id.clear_pwd);
		mShowEye = (CheckBox) findViewById(R.id.register_find_eye);
		topBarLayout = getTopBarView();
		if (topBarLayout != null)
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.login_find_title_new), this);
		mGetVerity.setOnClickListener(this);
		mClearPwd.setOnClickListener(this);
		mSure.setOnClickListener(this);
		StatusBarCompat.compat(this, getResources().getColor(R.color.main1),
				R.color.main1);
		listenEditText();
		// If an earlier instance's countdown still runs, reattach to it so the button keeps
		// showing the remaining time; a stopped one is dropped.
		if (cd != null) {
			if (cd.isRunning) {
				startCD();
			} else {
				cd = null;
			}
		}
	}

	private void listenEditText() {
		mVerity.addTextChangedListener(new TextWatcher() {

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
				// Any edit hides the warning line.
				showWarn(null);
				// Confirm needs a non-empty code and more than five raw password characters.
				// Because submit checks the trimmed password, "  abcd  " (8 raw, 4 trimmed)
				// enables the button but then gets the password warning.
				if (mVerity.getText().length() > 0) {
					if (mPwd.getText().length() > 5) {
						mSure.setEnabled(true);
					} else {
						mSure.setEnabled(false);
					}
				} else {
					mSure.setEnabled(false);
				}
			}
		});

		mPwd.addTextChangedListener(new TextWatcher() {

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
				// Mirrors the code-field rule from the password side and also shows or hides the
				// clear button.
				if (mPwd.getText().length() > 0) {
					mClearPwd.setVisibility(View.VISIBLE);
					if (mVerity.getText().length() > 0
							&& mPwd.getText().length() > 5) {
						mSure.setEnabled(true);
					} else {
						mSure.setEnabled(false);
					}
				} else {
					mClearPwd.setVisibility(View.INVISIBLE);
					mSure.setEnabled(false);
				}
			}
		});
		mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, replacing any sent-code tip with the
				// password hint.
				mTips.setText(getString(R.string.login_find_find_pwd_info));
			}
		});

		mShowEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Checked shows plain text; unchecked restores the password variation that
					// hides characters.
					mPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor back at the end of the text after the input type changes.
				mPwd.setSelection(mPwd.getText().length());
			}
		});
	}

	/**
	 * Creates and starts a countdown only when none exists, but always rebinds both listeners, so
	 * ticks update whichever instance called it last.
	 */
	private void startCD() {
		if (cd == null) {
			// Runs for 60 × 1000 ms with one tick per 1000 ms; "bind" is passed as it stands.
			cd = new CountDown(VERITY_TIME * 1000, 1000, "bind");
			cd.start();
		}
		cd.setOnTimeContinueListener(new CountDown.onTimeContinueListener() {

			@Override
			public void onTime(int time) {
				// Each tick disables sending and appends the remaining seconds, e.g. 42 gives the
				// resend text followed by "(42)".
				canVeritySend = false;
				mGetVerity.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(
								R.drawable.ic_verity_send_disable),
						null, null, null);
				mGetVerity.setText(getString(R.string.usercenter_bind_verity_get_again)
						+ "(" + time + ")");
				mGetVerity.setTextColor(getResources().getColor(
						R.color.tab_text));
			}
		});
		cd.setOnTimeOutListener(new CountDown.OnTimeoutListener() {
			@Override
			public void onTimeout() {
				canVeritySend = true;
				mGetVerity.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(
								R.drawable.ic_verity_send_able),
						null, null, null);
				mGetVerity.setText(getString(R.string.usercenter_bind_verity_get));
				mGetVerity.setTextColor(getResources().getColor(
						R.color.progress_end));
				// Dropping the static lets the next successful send create a fresh countdown.
				cd = null;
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
	protected void freeMe() {
		// The countdown itself keeps running after its listeners are removed, so a reopened screen
		// can reattach in initUi.
		resetDada();
		if (cd != null) {
			cd.setOnTimeContinueListener(null);
			cd.setOnTimeOutListener(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void showWarn(String warn) {
		// Null or empty text clears and hides the warning; anything else shows it.
		if (!TextUtils.isEmpty(warn)) {
			mWarn.setText(warn);
			mWarn.setVisibility(View.VISIBLE);
		} else {
			mWarn.setText("");
			mWarn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_find_btn_getverity:
			// 过滤掉waiting状态
			if (canVeritySend) {
				clickGetvertifyCode();
			}
			break;
		case R.id.clear_pwd:
			mPwd.setText("");
			break;
		case R.id.register_find_btn_register:
			// The code is sent untrimmed, while the password is trimmed before the checks and the
			// request.
			String verityCode = mVerity.getText().toString();
			String password = mPwd.getText().toString().trim();
			if (TextUtils.isEmpty(verityCode)) {
				showWarn(getString(R.string.login_find_find_verity));
				break;
			}
			// E.g. "abc12" (5 characters) is rejected with the password warning.
			if (TextUtils.isEmpty(password) || (password.length() < PWD_LENGTH)) {
				showWarn(getString(R.string.login_find_find_pwd));
				break;
			}

			// Both callbacks below dismiss this dialog.
			createDialog("", true);
			JacJni.getInstance().findPwd(mAccountStr, password, verityCode,
					new ResponseListener() {
						@Override
						public void onSuccess(String jsonResult, boolean isCache) {
							dismissDialog();
							ToastUtil.show(JVFindPWDMainActivity.this,
									getString(R.string.login_find_success));
							// Waits one second on a new thread, then closes this screen and opens
							// the login screen. CLEAR_TOP with SINGLE_TOP brings an existing login
							// activity forward and removes the screens above it.
							new Thread(new Runnable() {
								@Override
								public void run() {
									SystemClock.sleep(1000);
									finish();
									Intent intent = new Intent();
									intent.setClass(JVFindPWDMainActivity.this,
											JVLoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
							}).start();
						}

						@Override
						public void onError(int errCode, String errMsg) {
							dismissDialog();
							ToastUtil.show(JVFindPWDMainActivity.this, errMsg);
						}
					});

			break;
		case R.id.left_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a sending dialog that both callbacks dismiss.
	 */
	private void clickGetvertifyCode() {
		createDialog(
				getString(R.string.login_find_verity_send),
				true);
		// Usage and route come with the intent from JVFindPWDActivity. Route 1 gets the mail
		// wording below, anything else the phone wording.
		JacJni.getInstance().sendVeriyCode(mAccountStr, null,
				mUsage, mRoute, 60,
				new ResponseListener() {
					@Override
					public void onSuccess(String jsonResult, boolean isCache) {
						dismissDialog();
						// The tip is the register info text, then the mail or phone wording, then
						// the account.
						if (mRoute == 1) {
							mTips.setText(getString(R.string.login_register_register_info)
									+ getString(R.string.login_register_register_type_mail)
									+ mAccountStr);
						} else {
							mTips.setText(getString(R.string.login_register_register_info)
									+ getString(R.string.login_register_register_type_phone)
									+ mAccountStr);
						}
						if (mRoute == 1) {
							ToastUtil.show(
									JVFindPWDMainActivity.this,
									String.format(
											(getString(R.string.login_find_verity_sent)),
											getString(R.string.mail)));
						} else {
							ToastUtil.show(
									JVFindPWDMainActivity.this,
									String.format(
											(getString(R.string.login_find_verity_sent)),
											getString(R.string.phone)));
						}

						// The countdown starts only after a successful send, so a failed send
						// leaves the button usable.
						mVerity.requestFocus();
						startCD();
					}

					@Override
					public void onError(int errCode, String errMsg) {
						dismissDialog();
						// No countdown starts on failure, so the user can press send again at
						// once.
						mTips.setText(getString(R.string.login_find_verity_sent_fail));
						ToastUtil.show(JVFindPWDMainActivity.this, errMsg);
					}
				});
	}

}
