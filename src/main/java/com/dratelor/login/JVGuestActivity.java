/*
 * A guest menu that shows one of two layouts, chosen by the "mode" extra: data move, or device
 * connection by default. Each row click logs an analytics event under "lan" with a "classify"
 * value, then opens the next screen. In data-move mode the rows open JVGuestDataMoveActivity or
 * JVRegisterActivity; otherwise both open JVGuestDeviceConnDetailActivity with NUMBER_CONN or
 * IP_CONN. The screen registers with EventBus in initSettings, unregisters in freeMe, and closes
 * on a tag-0 ComponentEvent naming this class.
 */
package com.dratelor.login;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.mta.MTAManager;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVGuestActivity extends BaseActivity {
	private final String TAG = JVGuestActivity.class.getSimpleName();
	/**
	 * Values of the "mode" extra; anything other than DATA_MOVE, including a missing extra,
	 * selects the device-connection layout.
	 */
	public static int DATA_MOVE = 1;
	public static int DEVICE_CONN = 2;

	private boolean isDataMove;

	private TopBarLayout mTopBarView;

	@Override
	protected void initSettings() {
		int mode = getIntent().getIntExtra("mode", DEVICE_CONN);
		isDataMove = (mode == DATA_MOVE);
		// Paired with the unregister in freeMe, so handleEventBus only receives events while the
		// screen lives.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initUi() {
		if (isDataMove) {
			setContentView(R.layout.activity_guest);
		} else {
			setContentView(R.layout.activity_guest_conn);
		}

		// Binding must follow setContentView, since the binder looks up both rows in the chosen
		// layout.
		ButterKnife.bind(this);
		mTopBarView = getTopBarView();
		if (isDataMove) {
			mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.guest_data_import, this);
			Properties prop = new Properties();
			prop.put("classify", "访客数据导入");
			MTAManager.trackCustomKVEvent(this, "lan", prop);
		} else {
			mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.guest_device_conn, this);
			Properties prop = new Properties();
			prop.put("classify", "局域网连接");
			MTAManager.trackCustomKVEvent(this, "lan", prop);
		}
	}

	@OnClick({ R.id.rlyt_mode_1, R.id.rlyt_mode_2 })
	public void doClick(View source) {
		Intent intent = new Intent();
		// REORDER_TO_FRONT brings an existing instance of the target screen forward instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		switch (source.getId()) {
		case R.id.rlyt_mode_1:
			if (isDataMove) {
				Properties prop = new Properties();
				prop.put("classify", "已有账号");
				MTAManager.trackCustomKVEvent(this, "lan", prop);

				intent.setClass(this, JVGuestDataMoveActivity.class);
			} else {
				Properties prop = new Properties();
				prop.put("classify", "云视通号码连接");
				MTAManager.trackCustomKVEvent(this, "lan", prop);

				intent.putExtra("mode",
						JVGuestDeviceConnDetailActivity.NUMBER_CONN);
				intent.setClass(this, JVGuestDeviceConnDetailActivity.class);
			}
			break;
		case R.id.rlyt_mode_2:
			if (isDataMove) {
				Properties prop = new Properties();
				prop.put("classify", "未有账号");
				MTAManager.trackCustomKVEvent(this, "lan", prop);

				// Passes this class's simple name, so the register screen can tell where it was
				// opened from.
				intent.putExtra("from", TAG);
				intent.setClass(this, JVRegisterActivity.class);
			} else {
				Properties prop = new Properties();
				prop.put("classify", "IP/域名连接");
				MTAManager.trackCustomKVEvent(this, "lan", prop);

				intent.putExtra("mode", JVGuestDeviceConnDetailActivity.IP_CONN);
				intent.setClass(this, JVGuestDeviceConnDetailActivity.class);
			}
			break;
		default:
			break;
		}

		startActivity(intent);
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		EventBus.getDefault().unregister(this);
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
		case R.id.left_btn:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(ComponentEvent event) {
		// Tag 0 closes screens whose simple name appears in the event name; matching uses
		// contains, so a name listing several screens works too.
		switch (event.getEventTag()) {
		// 关掉
		case 0:
			if (event.getName().contains(JVGuestActivity.class.getSimpleName())) {
				finish();
			}
			break;
		default:
			break;
		}
	}
}
