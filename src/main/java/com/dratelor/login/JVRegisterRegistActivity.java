/*
 * Runs the second registration step: it reads the account from the launching intent, asks for a
 * verification code as soon as the screen opens, and registers with the typed password and code.
 * JVRegisterActivity.mRoute decides which doRegister slot gets the account, the first for route 1
 * or the second for route 2. A static CountDown locks the code button while it ticks; initUi
 * reattaches to a running one and freeMe detaches the listeners. On success the user is saved
 * locally, and control moves to the login page or, when a "from" extra was given, to the guest
 * data move page.
 */
package com.dratelor.login;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.User;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.usercenter.CountDown;
import com.dratelor.utils.StatusBarCompat;
import com.dratelor.view.TopBarLayout;
import com.dratelor.web.JVWebViewActivity;
import com.retropro.temp.R;

/**
 * 注册第二步
 */
public class JVRegisterRegistActivity extends BaseActivity implements View.OnClickListener {

	private TextView mAccount, mWarn, mDeal;
	private EditText mPwd1, mVerity;
	private Button mGetVerity, mRegister;
	private String mAccountStr, mFrom;
	private ImageButton mClearPwd;
	private CheckBox mEye1;
	private TopBarLayout topBarLayout;

	/**
	 * VERITY_TIME (60) is sent with the code request and also sizes the countdown, which gets 60 *
	 * 1000 = 60000 and a step of 1000.
	 */
	private static final int VERITY_TIME = 60;
	private static final int PWD_LENGH_MIN = 6;
	private static final int PWD_LENGH_MAX = 20;
	private static final float DEFAULT_ALPHA = 0.5f;
	/**
	 * False while the countdown ticks and true again at timeout; it gates only the code button's
	 * click, not the request made from initUi.
	 */
	private boolean canVeritySend = true;

	/**
	 * Static, so a running countdown outlives this activity and can be picked up by the next
	 * instance; it is set to null on timeout, or in initUi when it is found stopped.
	 */
	static CountDown cd;

	@Override
	public void onClick(View sou) {
		switch (sou.getId()) {
		case R.id.left_btn:
			finish();
			break;
		// 清除密码
		case R.id.clear_pwd:
			mPwd1.setText("");
			break;
		// 发送验证码按钮
		case R.id.register_register_btn_getverity:
			if (canVeritySend)
				clickGetVertifiCode();
			break;
		// 注册
		case R.id.register_register_btn_register:
			// The password is trimmed here and again in registerSuccess, so outer spaces are never
			// sent or stored; the watchers count untrimmed length, so six spaces enable the button
			// but still fail this check and show a warning.
			String pwd1 = mPwd1.getText().toString().trim();
			String verity = mVerity.getText().toString();
			if (pwd1.length() < PWD_LENGH_MIN) {
				// 密码至少6个字符
				showWarn(getString(R.string.login_find_find_pwd));
			} else if (TextUtils.isEmpty(verity)) {
				// 验证码不能为空
				showWarn(getString(R.string.login_register_register_verity));
			} else if (JVRegisterActivity.mRoute == 1) {
				// Route 1 puts the account in the first doRegister slot and route 2 in the second;
				// with any other route value the register button does nothing.
				createDialog(getString(R.string.login_find_commiting), true);
				JacJni.getInstance().doRegister(mAccountStr, null,
						pwd1,
						mVerity.getText().toString(), null, new ResponseListener() {
					@Override
					public void onSuccess(String message, boolean hasCache) {
						dismissDialog();
						// 注册成功
						registerSuccess();
					}

					@Override
					public void onError(int err, String msg) {
						// The dialog is dismissed in both callbacks, so the progress dialog
						// created above closes on success and on error.
						dismissDialog();
						ToastUtil.show(JVRegisterRegistActivity.this, msg);
					}
				});
			} else if (JVRegisterActivity.mRoute == 2) {
				createDialog(getString(R.string.login_find_commiting), true);
				JacJni.getInstance().doRegister(null, mAccountStr,
						pwd1,
						mVerity.getText().toString(), null, new ResponseListener() {
							@Override
							public void onSuccess(String result, boolean isCache) {
								dismissDialog();
								registerSuccess();
							}

							@Override
							public void onError(int err, String msg) {
								dismissDialog();
								Log.e("Regist", "code = " + err + " msg = " + msg);
								ToastUtil.show(JVRegisterRegistActivity.this, msg);
							}
						});
			}
			break;
		// 用户协议
		case R.id.register_register_btn_deal:
			Intent resignWeb = new Intent();
			resignWeb.setClass(JVRegisterRegistActivity.this, JVWebViewActivity.class);
			// Language 2 and 3 each pick their own asset page; 1 and any other value fall through
			// to the base page.
			int lan = ConfigUtil.getLanguage();
			switch (lan) {
			case 1:
			default:
				resignWeb.putExtra("url",
						"file:///android_asset/register/UserResign.html");
				break;
			case 2:
				resignWeb.putExtra("url",
						"file:///android_asset/register/UserResign_en.html");
				break;
			case 3:
				resignWeb.putExtra("url",
						"file:///android_asset/register/UserResign_tw.html");
				break;
			}
			resignWeb.putExtra("titleResId", R.string.login_register_register_deal);
			startActivity(resignWeb);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void clickGetVertifiCode() {
		// 获取验证码
		createDialog(getString(R.string.login_find_verity_send),
				true);

		// The countdown starts only in onSuccess, so a failed request leaves the button usable and
		// canVeritySend unchanged.
		JacJni.getInstance().sendVeriyCode(mAccountStr, null,
				JVRegisterActivity.mUsage, JVRegisterActivity.mRoute, VERITY_TIME, new ResponseListener() {
					@Override
					public void onSuccess(String result, boolean isCache) {
						dismissDialog();
						// 修改界面
						if (JVRegisterActivity.mRoute == 1) {
							// Route 1 labels the account as mail; every other route labels it as
							// phone.
							mAccount.setText(getString(R.string.login_register_register_info)
										+ getString(R.string.login_register_register_type_mail)
										+ mAccountStr);
						} else {
							mAccount.setText(getString(R.string.login_register_register_info)
										+ getString(R.string.login_register_register_type_phone)
										+ mAccountStr);
						}
						// 开始计时
						startCD();
						// Toast
						if (JVRegisterActivity.mRoute == 2) {
							ToastUtil.show(JVRegisterRegistActivity.this,
									String.format(getString(R.string.login_find_verity_sent),
											getString(R.string.phone)));
						} else {
							ToastUtil.show(JVRegisterRegistActivity.this,
									String.format(getString(R.string.login_find_verity_sent),
											getString(R.string.mail)));
						}
					}

					@Override
					public void onError(int err, String msg) {
						dismissDialog();
						// On failure the account line shows the failure text in place of the
						// account.
						mAccount.setText(getString(R.string.login_find_verity_sent_fail));
						ToastUtil.show(JVRegisterRegistActivity.this,
								getString(R.string.login_find_verity_sent_fail));
					}
				});

	}

	/**
	 * 注册成功，保存用户并跳转
	 */
	private void registerSuccess() {
		// 置空nickname
		MySharedPreference.putString("nickname", "");
		// 添加到本地
		User user = new User();
		// The password is saved with lastLogin set to 1; an account matching neither the mobile
		// nor the email format gets no type, phone or email set.
		user.setUserName(mAccountStr);
		user.setUserPwd(mPwd1.getText().toString().trim());
		user.setLastLogin(1);
		if (CommonUtil.isMobileFormatLegal(mAccountStr)) {
			user.setUserType(2);
			user.setUserPhone(mAccountStr);
		} else if (CommonUtil.isEmailFormatLegal(mAccountStr)) {
			user.setUserType(1);  
			user.setUserEmail(mAccountStr);
		}
		UserUtil.addUser(user);
		// 跳转到登录页或游客数据迁移页
		Intent intentLogin = new Intent();
		// A null or empty "from" extra leads to the login page; any other value leads to the guest
		// data move page.
		if (TextUtils.isEmpty(mFrom)) {
			intentLogin.setClass(JVRegisterRegistActivity.this, JVLoginActivity.class);
		} else {
			intentLogin.setClass(JVRegisterRegistActivity.this, JVGuestDataMoveActivity.class);
		}
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target that is lower in the
		// task and drops the activities above it, rather than stacking a new copy.
		intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The account and trimmed password go to the next page as "user" and "pwd".
		intentLogin.putExtra("user", mAccountStr);
		intentLogin.putExtra("pwd", mPwd1.getText().toString().trim());
		startActivity(intentLogin);
		finish();

		ToastUtil.show(JVRegisterRegistActivity.this, getString(R.string.login_register_register_success));
	}

	@Override
	public void onNotify(int windowId, int protocol, int what, Object notifyObj) {

	}

	@Override
	public void onHandler(int id, int w, int h, Object obj) {

	}

	@Override
	protected void initSettings() {
		// An absent "from" extra stays null, and registerSuccess treats null the same as empty.
		mAccountStr = getIntent().getStringExtra("account");
		mFrom = getIntent().getStringExtra("from");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_register_regist);
		// 账号
		mAccount = (TextView) findViewById(R.id.register_register_account);
		// 密码
		mPwd1 = (EditText) findViewById(R.id.register_register_pwd_1);
		// 验证码
		mVerity = (EditText) findViewById(R.id.register_register_verity);
		// 警告
		mWarn = (TextView) findViewById(R.id.register_warn);
		// 清除密码
		mClearPwd = (ImageButton) findViewById(R.id.clear_pwd);
		// 密码框小眼睛
		mEye1 = (CheckBox) findViewById(R.id.register_register_pwd_1_eye);
		// 监听EditText
		listenEditText();
		// 获取验证码
		mGetVerity = (Button) findViewById(R.id.register_register_btn_getverity);
		// 用户协议
		mDeal = (TextView) findViewById(R.id.register_register_btn_deal);
		// 注册按钮
		mRegister = (Button) findViewById(R.id.register_register_btn_register);

		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.login_find_verity_title), this);
		}

		// set listener
		mGetVerity.setOnClickListener(this);
		mDeal.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mClearPwd.setOnClickListener(this);
		StatusBarCompat.compat(this, getResources().getColor(R.color.main1), R.color.main1);
		// A countdown left by an earlier instance is reattached if it is still running, so the
		// button shows the remaining time; a stopped one is dropped. The code request below is
		// still made in both cases.
		if (cd != null) {
			if (cd.isRunning) {
				startCD();
			} else {
				cd = null;
			}
		}
		// 立即获取验证码
		clickGetVertifiCode();
	}

	/**
	 * @param text
	 *            显示错误信息
	 */
	private void showWarn(String text) {
		// Null or empty text hides the warning with INVISIBLE, which keeps its layout space so the
		// fields do not shift.
		if (TextUtils.isEmpty(text)) {
			mWarn.setText("");
			mWarn.setVisibility(View.INVISIBLE);
		} else {
			mWarn.setText(text);
			mWarn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 监听输入框变化
	 */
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
				// Any edit clears the warning; register is enabled only when the code is non-empty
				// and the password has at least 6 characters, written here as length >
				// PWD_LENGH_MIN - 1 = 5.
				showWarn(null);
				// 验证码不为空且密码至少6个字符
				if (mVerity.getText().length() > 0) {
					if (mPwd1.getText().length() > PWD_LENGH_MIN - 1) {
						mRegister.setEnabled(true);
					} else {
						mRegister.setEnabled(false);
					}
				} else {
					mRegister.setEnabled(false);
				}

			}
		});
		mPwd1.addTextChangedListener(new TextWatcher() {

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
				// This applies the same enable rule from the password side, and the clear button
				// shows only while the password has text.
				showWarn(null);
				if (mPwd1.getText().length() > 0) {
					mClearPwd.setVisibility(View.VISIBLE);
					// 密码至少6个字符
					if (mVerity.getText().length() > 0
							&& mPwd1.getText().length() > PWD_LENGH_MIN - 1) {
						mRegister.setEnabled(true);
					} else {
						mRegister.setEnabled(false);
					}
				} else {
					mRegister.setEnabled(false);
					mClearPwd.setVisibility(View.INVISIBLE);
				}
			}
		});

		mEye1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows plain text and unchecked masks it again; the caret is then moved
				// back to the end of the text.
				if (isChecked) {
					mPwd1.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mPwd1.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				mPwd1.setSelection(mPwd1.getText().length());
			}
		});
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		// This detaches both listeners while the static countdown keeps running; the next instance
		// rebinds them in startCD.
		if (cd != null) {
			cd.setOnTimeContinueListener(null);
			cd.setOnTimeOutListener(null);
		}
	}
	
	/**
	 * A countdown is created and started only when none exists; both listeners are then rebound to
	 * this instance, so a resumed countdown drives this activity's button.
	 */
	private void startCD() {
		Log.e("test", "startCD: " + cd);
		if (cd == null) {
			cd = new CountDown(VERITY_TIME * 1000, 1000, "bind");
			cd.start();
		}
		cd.setOnTimeContinueListener(new CountDown.onTimeContinueListener() {
			@Override
			public void onTime(int time) {
				// Each tick blocks sending and shows the remaining count, for example the label
				// plus "(42)"; the activity's getDrawable(int) is used from Lollipop on, and
				// getResources() before that.
				canVeritySend = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mGetVerity.setCompoundDrawablesWithIntrinsicBounds(
							getDrawable(R.drawable.ic_verity_send_disable),
							null, null, null);
				} else {
					mGetVerity.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.ic_verity_send_disable),
							null, null, null);
				}
				mGetVerity.setText(getString(R.string.usercenter_bind_verity_get_again) + "(" + time + ")");
				mGetVerity.setTextColor(getResources().getColor(R.color.tab_text));
			}
		});
		cd.setOnTimeOutListener(new CountDown.OnTimeoutListener() {

			@Override
			public void onTimeout() {
				// Timeout re-enables sending, restores the button, and nulls the shared countdown
				// so the next send builds a new one.
				canVeritySend = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mGetVerity.setCompoundDrawablesWithIntrinsicBounds(
							getDrawable(R.drawable.ic_verity_send_able),
							null, null, null);
				} else {
					mGetVerity.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.ic_verity_send_able),
							null, null, null);
				}
				mGetVerity.setText(getString(R.string.usercenter_bind_verity_get));
				mGetVerity.setTextColor(getResources().getColor(R.color.progress_end));
				cd = null;
			}
		});
	}
}
