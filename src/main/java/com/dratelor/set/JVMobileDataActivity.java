/*
 * Shows four stored mobile-data traffic counters (this time, today, this month, total) as
 * formatted sizes and lets the user reset them. The clean button reveals a bottom confirmation
 * panel. Confirm zeroes the counters in shared preferences, blanks the stored newest date,
 * redisplays the values and hides the panel. Cancel, or a tap on the panel itself, only hides it.
 * The top bar's left button and the system back key both finish the activity.
 */
package com.dratelor.set;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

public class JVMobileDataActivity extends BaseActivity {

	private final static String TAG = JVMobileDataActivity.class.getSimpleName();
	/* 标题栏 */
	private TopBarLayout topBarLayout;		/** 标题栏 */

	/* Ui */
	private TextView tv_data_thisTime, tv_data_today, tv_data_thisMonth, tv_data_total;
	private Button mDoCleanBtn;
	private RelativeLayout mBottomLayout;
	private TextView mConfirmBtn, mCancelBtn;

	@Override
	protected void initSettings() {
		// A progress dialog is created here and dismissed at the end of initUi, once the counters
		// have been shown.
		createDialog("", false);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_mobile_data);

		tv_data_thisTime = (TextView) findViewById(R.id.set_this_time);
		tv_data_today = (TextView) findViewById(R.id.set_today);
		tv_data_thisMonth = (TextView) findViewById(R.id.set_this_month);
		tv_data_total = (TextView) findViewById(R.id.set_total);
		mDoCleanBtn = (Button) findViewById(R.id.btn_do_clean);
		mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout_data);
		mConfirmBtn = (TextView) findViewById(R.id.operate_confirm);
		mCancelBtn = (TextView) findViewById(R.id.operate_cancel);
		
		// getTopBarView may return null, so the bar is configured only when present. This activity
		// is passed as the listener, and onClick handles R.id.left_btn.
		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon,
					-1,R.string.usercenter_mobile_data_traffic_statistics, this);
		}

		mDoCleanBtn.setOnClickListener(this);
		// Listening on the panel itself lets a tap outside the confirm and cancel buttons close
		// it.
		mBottomLayout.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		initData();
		dismissDialog();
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
		dismissDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_do_clean:
			mBottomLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.bottom_layout_data:
			mBottomLayout.setVisibility(View.GONE);
			break;
		case R.id.operate_confirm:
			operateConfirmOnClick();
			break;
		case R.id.operate_cancel:
			mBottomLayout.setVisibility(View.GONE);
			break;
		case R.id.left_btn:
			leftBackOnClick();
			break;
		}
	}

	/**
	 * Each counter is read with a default of 0, so a counter never written shows the formatted
	 * size of zero bytes.
	 */
	private void initData() {
		tv_data_thisTime.setText(CommonUtil.formatFileSize(MySharedPreference
				.getLong("flow_this_time", 0)));
		tv_data_today.setText(CommonUtil.formatFileSize(MySharedPreference
				.getLong("flow_today", 0)));
		tv_data_thisMonth.setText(CommonUtil
				.formatFileSize(MySharedPreference.getLong(
						"flow_this_month", 0)));
		tv_data_total.setText(CommonUtil.formatFileSize(MySharedPreference
				.getLong("flow_total", 0)));
	}

	/**
	 * All counters are written back to 0 before initData runs. initData reads from the
	 * preferences, so this order makes the screen show the reset at once.
	 */
	private void operateConfirmOnClick() {
		MySharedPreference.putString("flow_newest_date", "");
		MySharedPreference.putLong("flow_this_time", 0);
		MySharedPreference.putLong("flow_today", 0);
		MySharedPreference.putLong("flow_this_month", 0);
		MySharedPreference.putLong("flow_total", 0);

		initData();
		showTextToast(getString(R.string.clear_success));
		mBottomLayout.setVisibility(View.GONE);
	}

	private void leftBackOnClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		leftBackOnClick();
	}
}
