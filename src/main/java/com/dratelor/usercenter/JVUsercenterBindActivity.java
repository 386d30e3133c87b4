/*
 * Binds a phone number or email address to the user's account through a verification code.
 * initSettings reads the "type" extra, and initUi then picks labels, usage and route values and
 * input watchers to suit it. Tapping the get-code label sends a code request with this activity as
 * listener, and onSuccess starts the resend countdown. Tapping the bind button calls bindPhone or
 * bindEmail, which on success store the account and return it to the caller. The countdown is kept
 * in a static field so that a new instance can resume it.
 */
package com.dratelor.usercenter;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

/** 
 * 绑定流程
 **/
public class JVUsercenterBindActivity extends BaseActivity implements ResponseListener
{
	/**
	 * The 60 seconds is both passed to the code-send request and used for the resend countdown: 60
	 * * 1000 = 60000 ms in total, ticking every 1000 ms.
	 */
	private static final int VERITY_TIME = 60;// 验证码重试时间（秒）
	/**
	 * BIND_PHONE and BIND_EMAIL are the values of bindType, which choose the labels, the format
	 * check and which bind call runs.
	 */
	private static final int BIND_PHONE = 0;
	private static final int BIND_EMAIL = 1;

	/**
	 * Static so a running countdown outlives this activity instance; initUi re-attaches to it
	 * while it is still running, and the timeout handler sets it back to null.
	 */
	static CountDown cd;  //时间延迟  计算
	/** Normal views */
	private TopBarLayout topBarLayout;

	private int bindType;
	private EditText mAccount;
	private ImageButton mClear;
	private EditText mVerity;
	private TextView mVerityGet;
	private Button mBindNow;
	private TextView mIlegal;

	/**
	 * Cleared on every countdown tick and set again on timeout; while false, taps on the get-code
	 * label do nothing at all.
	 */
	private boolean canVeritySend = true;
	/**
	 * Set by the account watcher from the phone or email format check; it gates both sending a
	 * code and binding.
	 */
	private boolean mAccountOk;
	private boolean mVerityOk;

	private String sInputAccount;
	private String sBindType;
	private String mAccountIlegal;
	/**
	 * mUsage and mRoute are passed unchanged to sendVeriyCode: phone uses 3 and 2, email uses 4
	 * and 1; any other type leaves both at 0.
	 */
	private int mUsage;
	private int mRoute;

	@Override
	protected void initSettings()
	{
		Intent intentType = getIntent();
		// A missing extra defaults to 0, which is BIND_PHONE.
		bindType = intentType.getIntExtra("type", 0);
	}

	@Override
	protected void initUi()
	{
		setContentView(R.layout.activity_usercenter_bind);

		mAccount = (EditText) findViewById(R.id.usercenter_bind_account);
		mVerity = (EditText) findViewById(R.id.usercenter_bind_verity);
		mBindNow = (Button) findViewById(R.id.usercenter_bind_rightnow);
		mVerityGet = (TextView) findViewById(R.id.usercenter_bind_verity_get);
		mIlegal = (TextView) findViewById(R.id.usercenter_bind_ilegal);
		mClear = (ImageButton) findViewById(R.id.usercenter_bind_eye);

		switch (bindType)
		{
			case BIND_PHONE:
				mAccount.setMaxEms(11);
				sBindType = getString(R.string.usercenter_main_bindphone);
				sInputAccount = getString(R.string.usercenter_bindphone_number);
				mAccountIlegal = getString(R.string.login_register_wrong_phone);
				mUsage = 3;
				mRoute = 2;
				break;
			case BIND_EMAIL:
				sBindType = getString(R.string.usercenter_main_bindemail);
				sInputAccount = getString(R.string.usercenter_bindemail_address);
				mAccountIlegal = getString(R.string.login_register_wrong_email);
				mUsage = 4;
				mRoute = 1;
				break;
			default:
				break;
		}
		listenEditText();
		mVerity.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s)
			{
				mIlegal.setText("");
				mIlegal.setVisibility(View.INVISIBLE);
				// Any edit clears the warning, and an emptied code field marks the code as not
				// entered.
				mVerityOk = !TextUtils.isEmpty(mVerity.getText().toString());
			}
		});
		mBindNow.setOnClickListener(this);
		mVerityGet.setOnClickListener(this);
		mAccount.setHint(sInputAccount);

		// topbar
		topBarLayout = getTopBarView();
		if (null != topBarLayout)
		{
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, sBindType, this);
		}

		// After recreation a countdown that is still running is resumed so the label keeps
		// counting; a stopped one is dropped so the next successful send starts fresh.
		if (cd != null)
		{
			if (cd.isRunning)
			{
				startCD();
			}
			else
			{
				cd = null;
			}
		}
	}

	/** listen the EditText and set the state of the clear button and the verification code button */
	private void listenEditText()
	{
		mAccount.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The clear button is visible only while the account field has text.
				if (mAccount.getText().length() > 0)
				{
					mClear.setVisibility(View.VISIBLE);
				}
				else
				{
					mClear.setVisibility(View.INVISIBLE);
				}

				// For an unknown bindType canCommit stays false, so no account is ever accepted.
				boolean canCommit = false;
				switch (bindType)
				{
					case BIND_PHONE:
						canCommit = CommonUtil.isMobileFormatLegal(mAccount.getText().toString());
						break;
					case BIND_EMAIL:
						canCommit = CommonUtil.isEmailFormatLegal(mAccount.getText().toString());
						break;
					default:
						break;
				}

				// The icon and colour only signal readiness; onClick still checks canVeritySend
				// and mAccountOk before sending.
				if (canCommit)
				{
					mAccountOk = true;
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.ic_verity_send_able), null,
							null, null);
					mVerityGet.setTextColor(getResources().getColor(R.color.progress_end));
				}
				else
				{
					mVerityGet
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.ic_verity_send_disable), null, null, null);
					mVerityGet.setTextColor(getResources().getColor(R.color.tab_text));
					mAccountOk = false;
				}
			}
		});
		mClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mAccount.setText("");
			}
		});
	}

	@Override
	protected void saveSettings()
	{

	}

	@Override
	protected void freeMe()
	{
		// Detaching the listeners stops the static countdown from updating this instance's views;
		// the countdown keeps running and initUi picks it up again.
		if (cd != null)
		{
			cd.setOnTimeContinueListener(null);
			cd.setOnTimeOutListener(null);
		}
	}

	@Override
	public void onNotify(int mId, int mParam1, int mParam2, Object mParam3)
	{
	}

	@Override
	public void onHandler(int mId, int mParam1, int mParam2, Object mParam3)
	{
	}

	/** 显示错误信息 */
	private void showWarn(String warn)
	{
		// A null or empty message hides and clears the warning line.
		if (TextUtils.isEmpty(warn))
		{
			mIlegal.setText("");
			mIlegal.setVisibility(View.INVISIBLE);
		}
		else
		{
			mIlegal.setText(warn);
			mIlegal.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.usercenter_bind_verity_get:
				// While the countdown runs, the tap is ignored without any message.
				if (canVeritySend)
				{
					if (!mAccountOk)
					{
						showWarn(mAccountIlegal);
						break;
					}
					createDialog(getString(R.string.login_find_verity_send), false);
					// This activity is the listener, so the send result arrives in onSuccess or
					// onError below.
					JacJni.getInstance().sendVeriyCode(
							null,
							mAccount.getText().toString(), mUsage, mRoute, VERITY_TIME, this);
				}
				break;
			case R.id.usercenter_bind_rightnow:
				// The old warning is cleared before checking again; the account is checked before
				// the code, so only the first failing check is shown.
				mIlegal.setVisibility(View.INVISIBLE);
				mIlegal.setText("");
				if (!mAccountOk)
				{
					showWarn(mAccountIlegal);
					break;
				}
				if (!mVerityOk)
				{
					showWarn(getString(R.string.login_register_register_verity));
					break;
				}
				// The dialog is dismissed by the bind callbacks, on success and on error alike.
				createDialog(getString(R.string.usercenter_reset_commit), false);
				switch (bindType)
				{
					case BIND_PHONE:
						bindPhone();
						break;
					case BIND_EMAIL:
						bindEmail();
						break;
					default:
						break;
				}
				break;
			case R.id.left_btn:
				finish();
				break;
			default:
				break;
		}
	}

	/** 绑定手机 */
	private void bindPhone()
	{
		JacJni.getInstance().bindPhone(mAccount.getText().toString(),
				mVerity.getText().toString(), new ResponseListener()
				{
					@Override
					public void onSuccess(String result, boolean isCache)
					{
						ToastUtil.show(JVUsercenterBindActivity.this,
								getString(R.string.usercenter_bind_success));
						// The bound phone is saved under "bind_phone", and the caller receives the
						// type and account with RESULT_OK.
						MySharedPreference.putString("bind_phone", mAccount.getText().toString());
						dismissDialog();
						Intent data = new Intent();
						data.putExtra("type", bindType);
						data.putExtra("account", mAccount.getText().toString());
						setResult(RESULT_OK, data);
						finish();
					}

					@Override
					public void onError(int result, String tipsStr)
					{
						// Clearing both fields fires the watchers, which hide the clear button and
						// mark both the account and the code as not ok.
						ToastUtil.show(JVUsercenterBindActivity.this, tipsStr);
						dismissDialog();
						mVerity.setText("");
						mAccount.setText("");
					}
				});
	}

	/** 绑定邮箱 */
	private void bindEmail()
	{
		JacJni.getInstance().bindMail(mAccount.getText().toString(), mVerity.getText().toString(), new ResponseListener()
		{
			@Override
			public void onSuccess(String result, boolean isCache)
			{
				ToastUtil.show(JVUsercenterBindActivity.this,
						getString(R.string.usercenter_bind_success));
				MySharedPreference.putString("bind_email", mAccount.getText().toString());
				dismissDialog();
				Intent data = new Intent();
				data.putExtra("type", bindType);
				data.putExtra("account", mAccount.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onError(int result, String tipsStr)
			{
				// Unlike the phone path, the entered account and code are kept on failure.
				ToastUtil.show(JVUsercenterBindActivity.this, tipsStr);
				dismissDialog();
			}
		});
	}

	/**
	 * Handles only the result of sending a code; bind results go to the listeners created in
	 * bindPhone and bindEmail.
	 */
	@Override
	public void onSuccess(String result, boolean isCache)
	{
		dismissDialog();
		switch (bindType)
		{
			case BIND_PHONE:
				ToastUtil.show(this,
						String.format(getString(R.string.login_find_verity_sent), getString(R.string.phone)));
				break;
			case BIND_EMAIL:
				ToastUtil.show(this,
						String.format(getString(R.string.login_find_verity_sent), getString(R.string.mail)));
				break;
			default:
				break;
		}
		// The countdown starts only after a successful send; focus then moves to the code field
		// for entry.
		startCD();
		showWarn(null);
		mVerity.requestFocus();
	}

	@Override
	public void onError(int result, String tipsStr)
	{
		dismissDialog();
		// No countdown on failure, so the user can request a code again at once.
		showWarn(null);
		ToastUtil.show(this,
				getString(R.string.login_find_verity_sent_fail));
	}

	/** 验证码重发倒计时 */
	private void startCD()
	{
		Log.e("test", "startCD: " + cd);
		// A new countdown is created only when none exists; a resumed one keeps its remaining time
		// while new listeners bind it to this instance's views.
		if (cd == null)
		{
			cd = new CountDown(VERITY_TIME * 1000, 1000, "bind");
			cd.start();
		}

		cd.setOnTimeContinueListener(new CountDown.onTimeContinueListener()
		{
			@Override
			public void onTime(int msg)
			{
				canVeritySend = false;
				// Context.getDrawable exists only from API 21, so older versions go through
				// Resources.getDrawable.
				if (Build.VERSION.SDK_INT < 21)
				{
					mVerityGet
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.ic_verity_send_disable), null, null, null);
				}
				else
				{
					mVerityGet
							.setCompoundDrawablesWithIntrinsicBounds(
									getDrawable(R.drawable.ic_verity_send_disable), null, null, null);
				}
				// The label becomes the get-again text followed by the tick value in parentheses,
				// for example a tick of 42 appends "(42)".
				mVerityGet.setText(getString(R.string.usercenter_bind_verity_get_again) + "(" + msg
						+ ")");
				mVerityGet.setTextColor(getResources().getColor(R.color.tab_text));
			}
		});

		cd.setOnTimeOutListener(new CountDown.OnTimeoutListener()
		{
			public void onTimeout()
			{
				canVeritySend = true;
				if (Build.VERSION.SDK_INT < 21)
				{
					mVerityGet
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(R.drawable.ic_verity_send_able),
									null, null, null);
				}
				else
				{
					mVerityGet
							.setCompoundDrawablesWithIntrinsicBounds(
									getDrawable(R.drawable.ic_verity_send_able), null, null,
									null);
				}
				mVerityGet.setText(getString(R.string.usercenter_bind_verity_get));
				mVerityGet.setTextColor(getResources().getColor(R.color.progress_end));
				// Clearing cd lets the next successful send create a new countdown in startCD.
				cd = null;
			}
		});
	}
}
