/*
 * Lets a guest connect to one device without adding it to the device list, either by device number
 * or by IP address or domain plus port, as chosen by the "mode" extra read in initSettings. Past
 * connections are loaded from shared preferences into mList, shown in a dropdown popup and written
 * back in saveSettings. Popup rows report back through LanConnEvent messages on EventBus. Pressing
 * connect validates the form and then finds the channel count from a saved entry, the number's
 * group, a LAN broadcast search answered in onHandler, or a manual dialog. jump then records the
 * entry and opens JVPlayActivity.
 */
package com.dratelor.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.LanConnBean;
import com.dratelor.bean.LanConnEvent;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.LocalDisplay;
import com.dratelor.commons.MyList;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.SimpleTask;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.mta.MTAManager;
import com.dratelor.play.JVPlayActivity;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 访客模式下设备连接的详细页面
 */
public class JVGuestDeviceConnDetailActivity extends BaseActivity {

	// 以下为多页面公用变量
	public static int NUMBER_CONN = 1;// 云视通连接
	public static int IP_CONN = 2;// IP域名连接

	private final String TAG = "JVGuestDeviceConnDetailActivity";

	private TopBarLayout mTopBarView;

	@Bind(R.id.iv_dropdown)
	ImageView mDropDown;

	@Bind(R.id.et_number)
	EditText mEtNumber;

	@Bind(R.id.et_port)
	EditText mEtPort;

	@Bind(R.id.et_user)
	EditText mEtUser;

	@Bind(R.id.et_pwd)
	EditText mEtPwd;

	@Bind(R.id.tv_warn)
	TextView mWarn;

	private PopupWindow mPopupWindow;// 选择设备号下拉框
	private LanConnAdapter mLanAdapter;// 存放上次的连接过的适配器

	/**
	 * Snapshot of the form, taken by the check methods and read later by jump. In IP mode
	 * mFormNumber holds the IP or domain text. mFormPort is only set in IP mode, so it stays 0 for
	 * number connections.
	 */
	private String mFormNumber;
	private String mFormUser;
	private String mFormPwd;
	private int mFormPort;

	/**
	 * History for the current mode. jump moves the used entry to the end, so the last element is
	 * the most recent one and is what initDatas prefills.
	 */
	private List<LanConnBean> mList;
	/**
	 * Fixed for the activity's life; it picks both the history key and the validation path.
	 */
	private boolean isIpConn;
	/**
	 * Set only by checkIpForm, so it stays false in number mode.
	 */
	private boolean isDomain;
	/**
	 * -1 means the channel count is not known yet and must be found before jump.
	 */
	private int mChannelCount = -1;

	/**
	 * Result of resolving a domain in the background; it is also matched against LAN search
	 * results.
	 */
	private String mIpByDomain;

	private CustomDialog mChannelDialog;

	@Override
	protected void initSettings() {
		EventBus.getDefault().register(this);

		// Any value other than IP_CONN, including a missing extra, gives number mode.
		int mode = getIntent().getIntExtra("mode", NUMBER_CONN);
		isIpConn = mode == IP_CONN;
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_guest_device_conn_detail);
		ButterKnife.bind(this);
		mTopBarView = getTopBarView();
		if (isIpConn) {
			mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.guest_ip_conn, this);
			mEtNumber.setHint(R.string.guest_hint_ip);
			mEtPort.setVisibility(View.VISIBLE);
		} else {
			mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.guest_number_conn, this);
		}

		initDatas();
	}

	@OnClick({R.id.iv_dropdown, R.id.btn_conn})
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.iv_dropdown:
				showPopupWindow();
				break;

			case R.id.btn_conn:
				// Hides the previous warning before validating, so only the newest problem is
				// shown.
				hiddenWarn();
				if (isIpConn) {
					checkIpForm();
				} else {
					checkNumberForm();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;

		}
	}

	/**
	 * 获得上一次输入的设备号、端口号、用户名和密码
	 */
	private void initDatas() {
		if (isIpConn) {
			mList = JSON.parseArray(MySharedPreference.getString("LAN_CONN_IP"), LanConnBean.class);
		} else {
			mList = JSON.parseArray(MySharedPreference.getString("LAN_CONN_NUMBER"), LanConnBean.class);
		}

		// An empty list replaces a null parse result, so later code can add and remove without
		// null checks.
		if (mList == null) {
			mList = new ArrayList<>();
		}

		if (mList.size() > 0) {
			buildPopupWindow();
			int length = mList.size();
			// Prefills the form from the most recent entry. The watcher is added only after these
			// setText calls, so the restored channel count is not reset to -1.
			LanConnBean item = mList.get(length - 1);

			mEtNumber.setText(item.getNumber());
			mEtPort.setText(String.valueOf(item.getPort()));
			mEtUser.setText(item.getUser());
			mEtPwd.setText(item.getPwd());
			mChannelCount = item.getCount();
		} else {
			mDropDown.setVisibility(View.GONE);
		}

		mEtNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the number makes a saved channel count stale, so it is dropped;
				// clearing the number also clears the fields that belong to it.
				mChannelCount = -1;
				if (s.length() <= 0) {
					mEtPort.setText("");
					mEtUser.setText("");
					mEtPwd.setText("");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 构造连接历史信息PopupWindow
	 */
	private void buildPopupWindow() {
		// The popup is built when history exists, and this condition avoids replacing a popup that
		// is on screen.
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.listview_widget, null);
			int width = getResources().getDimensionPixelSize(R.dimen.width_300);
			mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

			ListView listView = (ListView) contentView.findViewById(R.id.listview);
			listView.setBackgroundResource(R.drawable.bg_lan_conn_dropdown);
			mLanAdapter = new LanConnAdapter(mList);
			listView.setAdapter(mLanAdapter);

			mPopupWindow.setFocusable(true);
			// A background drawable together with outside-touchable lets a touch outside the popup
			// dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
			mPopupWindow.setOutsideTouchable(true);

			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Runs on any dismissal, so the arrow rotates back even when the popup closes
					// from an outside touch.
					dismissPopupWindow();
				}
			});
		}
	}

	/**
	 * 显示PopupWindow，已显示时则关闭
	 */
	private void showPopupWindow() {
		// Works as a toggle: a closed popup has the arrow turned 180 degrees and held there by
		// fillAfter, while an open one is closed instead.
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			Animation downRotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_180);
			downRotateAnim.setFillAfter(true);
			mDropDown.startAnimation(downRotateAnim);
		} else {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				dismissPopupWindow();
				return;
			}
		}

		// Relies on buildPopupWindow having run, which initDatas does whenever history exists;
		// otherwise the dropdown icon is hidden.
		mLanAdapter.setCurrentName(mEtNumber.getText().toString().trim());
		mLanAdapter.notifyDataSetChanged();
		// dp2px(15f) / -1 is the negated value, so the popup is shifted 15dp to the left of the
		// number field.
		mPopupWindow.showAsDropDown(mEtNumber, LocalDisplay.dp2px(15f) / -1, 0);
	}

	/**
	 * 关闭PopupWindow
	 */
	private void dismissPopupWindow() {
		Animation upRotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_ccw_180);
		mDropDown.startAnimation(upRotateAnim);
		mPopupWindow.dismiss();
	}

	private void checkNumberForm() {
		MyLog.v(TAG, "check number form.");
		// Device numbers are upper-cased so they match history entries and the upper-cased numbers
		// from search results.
		mFormNumber = mEtNumber.getText().toString().trim().toUpperCase();
		mFormUser = mEtUser.getText().toString().trim();
		mFormPwd = mEtPwd.getText().toString().trim();

		if (TextUtils.isEmpty(mFormNumber)) {
			showWarn(R.string.guest_hint_number);
		} else if (!RegularUtil.checkYSTNum(mFormNumber)) {
			// A badly formed number is reported by toast, unlike the other checks, which use the
			// inline warning.
			ToastUtil.show(this, R.string.add_dev_yst_id_error);
		} else if (TextUtils.isEmpty(mFormUser)) {
			showWarn(R.string.guest_hint_user);
		} else if (!RegularUtil.checkDeviceUsername(mFormUser)) {
			showWarn(R.string.device_user_format_error);
		} else if (!RegularUtil.checkAddDevPwd(mFormPwd)) {
			showWarn(R.string.device_pass_format_error);
		} else if (mChannelCount != -1) {
			MyLog.v(TAG, "number exists, use save's channel count:" + mChannelCount);
			jump();
		} else {
			getChannel();
		}
	}

	private void checkIpForm() {
		MyLog.v(TAG, "check ip form.");

		// Kept as typed, without upper-casing, because it is an address and not a device number.
		mFormNumber = mEtNumber.getText().toString().trim();
		final String port = mEtPort.getText().toString().trim();
		mFormUser = mEtUser.getText().toString().trim();
		mFormPwd = mEtPwd.getText().toString().trim();

		if (TextUtils.isEmpty(mFormNumber)) {
			showWarn(R.string.guest_hint_ip);
		} else if (TextUtils.isEmpty(port)) {
			showWarn(R.string.guest_hint_port);
		} else if (TextUtils.isEmpty(mFormUser)) {
			showWarn(R.string.guest_hint_user);
		} else {
			// Text that is not a domain must be a literal IP. A domain forces the channel count to
			// be looked up again, so getChannel resolves the name anew.
			if (!CommonUtil.checkDomain(mFormNumber)) {
				isDomain = false;
				mIpByDomain = null;
				if (!CommonUtil.isIP(mFormNumber)) {
					showWarn(R.string.guest_tip_ip_illegal);
					return;
				}
			} else {
				isDomain = true;
				mChannelCount = -1;
			}

			if (!RegularUtil.checkPortNum(port)) {
				showWarn(R.string.guest_tip_port_illegal);
			} else if (!RegularUtil.checkDeviceUsername(mFormUser)) {
				showWarn(R.string.device_user_format_error);
			} else if (!RegularUtil.checkAddDevPwd(mFormPwd)) {
				showWarn(R.string.device_pass_format_error);
			} else {
				// Parsed only after checkPortNum has accepted the text.
				mFormPort = Integer.parseInt(port);

				if (mChannelCount != -1) {
					MyLog.v(TAG, "number exists, use save's channel count:" + mChannelCount);
					jump();
				} else {
					getChannel();
				}
			}
		}
	}

	private void hiddenWarn() {
		mWarn.setVisibility(View.GONE);
	}

	private void showWarn(int hintStr) {
		mWarn.setText(hintStr);
		mWarn.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取通道数：H开头的云视通号为1个通道<br/>
	 * 有wifi时通过局域网广播搜索获取<br/>
	 * 否则弹框手动输入(1~64路)<br/>
	 */
	private void getChannel() {
		MyLog.v(TAG, "get channel start.");
		// Numbers in group "H" are given one channel without asking the network; this shortcut
		// does not apply in IP mode.
		if (!isIpConn && TextUtils.equals(CommonUtil.getGroup(mFormNumber), "H")) {
			mChannelCount = 1;
			MyLog.v(TAG, "get channel method:H");
			MyLog.v(TAG, "get channel end. count:" + 1);
			jump();
		} else if (NetWorkUtil.isWifiAvailable()) {
			MyLog.v(TAG, "get channel method:broadcast");
			// Shows a waiting dialog, which is dismissed in onHandler when the broadcast search
			// reports its end, or in onFinish when domain resolution fails.
			createDialog("", false);

			if (isDomain) {
				BackgroundHandler.execute(new SimpleTask() {
					@Override
					public void doInBackground() {
						// The domain is resolved off the UI thread, and onFinish checks the result
						// before any search starts.
						mIpByDomain = CommonUtil.getIpAddress(mFormNumber);
						MyLog.v(TAG, "parse domain is:" + mIpByDomain);
					}

					@Override
					public void onFinish(boolean isStop) {
						if (TextUtils.isEmpty(mIpByDomain) || !CommonUtil.isIP(mIpByDomain)) {
							dismissDialog();
							showWarn(R.string.guest_tip_ip_illegal);
						} else {
							PlayUtil.searchAllLanDev();
						}
					}
				});
			} else {
				// Search results come back through onNotify as message 168 and are handled in
				// onHandler.
				PlayUtil.searchAllLanDev();
			}
		} else if (isDomain) {
			MyLog.v(TAG, "get channel method:dialog");
			BackgroundHandler.execute(new SimpleTask() {
				@Override
				public void doInBackground() {
					mIpByDomain = CommonUtil.getIpAddress(mFormNumber);
					MyLog.v(TAG, "parse domain is:" + mIpByDomain);
				}

				@Override
				public void onFinish(boolean isStop) {
					if (TextUtils.isEmpty(mIpByDomain) || !CommonUtil.isIP(mIpByDomain)) {
						showWarn(R.string.guest_tip_ip_illegal);
					} else {
						showChannelDialog();
					}
				}
			});
		} else {
			MyLog.v(TAG, "get channel method:dialog");
			showChannelDialog();
		}
	}

	/**
	 * 保存连接信息，并跳转到播放界面
	 */
	private void jump() {
		MyLog.v(TAG, "jump");
		// 更新mList
		if (mList != null) {
			// Removes any entry with the same number and appends the new one, so numbers are not
			// duplicated and the list runs from oldest to newest use. Example: [A, B, C] becomes
			// [B, C, A] after connecting to A. Numbers are compared exactly.
			int length = mList.size();
			int index = -1;
			for (int i = 0; i < length; i++) {
				if (mList.get(i).getNumber().equals(mFormNumber)) {
					index = i;
					break;
				}
			}

			if (index != -1) {
				mList.remove(index);
			}

			LanConnBean item = new LanConnBean();
			item.setNumber(mFormNumber);
			item.setPort(mFormPort);
			item.setUser(mFormUser);
			item.setPwd(mFormPwd);
			// The count saved here is taken before the fallback to 4 below.
			item.setCount(mChannelCount);
			item.setTime(System.currentTimeMillis());

			mList.add(item);
		}

		Properties prop = new Properties();
		// Reports an analytics event whose classify value tells domain, IP or device-number
		// connections apart.
		if (isIpConn) {
			if (isDomain) {
				prop.put("classify", "使用域名连接");
			} else {
				prop.put("classify", "使用IP连接");
			}
		} else {
			prop.put("classify", "使用云视通号码连接");
		}
		MTAManager.trackCustomKVEvent(this, "lan", prop);

		// Falls back to 4 channels if the count is still unknown.
		mChannelCount = mChannelCount == -1 ? 4 : mChannelCount;
		// 播放界面以查看方式(PLAY_AP)打开表单里的设备, 不加入设备列表
		// For a domain, the player gets the resolved IP rather than the typed name.
		String address = isDomain ? mIpByDomain : mFormNumber;
		Device device = new Device();
		device.setGuid(address);
		device.setUser(mFormUser);
		device.setPwd(mFormPwd);
		if (isIpConn) {
			device.setIp(address);
			device.setPort(mFormPort);
			device.setLinkMode(1);
		}
		device.setChannel(mChannelCount);
		// One Channel per count: index from 0, number from 1, and the name address_number. For
		// example, address A123 with 2 channels gives indices 0 and 1, numbers 1 and 2, and names
		// "A123_1" and "A123_2".
		MyList<Channel> channelList = new MyList<Channel>();
		for (int i = 0; i < mChannelCount; i++) {
			channelList.add(new Channel(device, i, i + 1, false, false, address + "_" + (i + 1)));
		}
		device.setChannelList(channelList);
		Intent playIntent = new Intent();
		playIntent.putExtra("PlayFlag", AppConsts.PLAY_AP);
		// The device is passed as a one-element JSON array, which is why DeviceIndex is 0.
		playIntent.putExtra("PLAY_AP", JSON.toJSONString(new Device[] { device }));
		playIntent.putExtra("DeviceIndex", 0);
		playIntent.putExtra("ChannelofChannel", 1);
		playIntent.setClass(this, JVPlayActivity.class);
		startActivity(playIntent);
	}

	/**
	 * 处理连接历史列表的选择、关闭和删除事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(LanConnEvent event) {
		switch (event.getEventTag()) {
			case 0:// 保存下来的连接点击
				// setText on the number field fires the watcher, which resets mChannelCount to -1,
				// so the count is assigned after the text.
				LanConnBean item = mList.get(event.getIndex());
				mEtNumber.setText(item.getNumber());
				mEtPort.setText(String.valueOf(item.getPort()));
				mEtUser.setText(item.getUser());
				mEtPwd.setText(item.getPwd());
				mChannelCount = item.getCount();
				dismissPopupWindow();
				break;

			case 1:
				dismissPopupWindow();
				break;

			case 2:// 点击保存地址的删除按钮
				LanConnBean delItem = mList.get(event.getIndex());
				// Upper-cased for the comparison. If the deleted entry matches the current field,
				// the form is cleared too.
				String currentNumber = mEtNumber.getText().toString().trim().toUpperCase();
				if (TextUtils.equals(currentNumber, delItem.getNumber())) {
					mEtNumber.setText("");
					mEtPort.setText("");
					mEtUser.setText("");
					mEtPwd.setText("");
					mChannelCount = -1;
				}
				mList.remove(event.getIndex());
				mLanAdapter.setList(mList);
				mLanAdapter.notifyDataSetChanged();

				// When the last entry is removed, the popup closes and the dropdown icon is
				// hidden, so showPopupWindow is not reached with nothing to list.
				if (mList != null && mList.size() == 0) {
					dismissPopupWindow();
					mDropDown.setVisibility(View.GONE);
				}
				break;
		}
	}

	private void showChannelDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_channel_count, null);
		final EditText channelCount = (EditText) view.findViewById(R.id.et_channel);
		final TextView warn = (TextView) view.findViewById(R.id.tv_warn);
		mChannelDialog = new CustomDialog.Builder(this).setTitle(R.string.add_dev_input_channel).setContentView(view).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Accepts one or two digits, with no leading zero, from 1 to 64. "8" and "64"
				// pass; "07" and "064" are rejected as illegal, "100" and "65" as over 64, and "0"
				// as under 1.
				String count = channelCount.getText().toString().trim();
				if (TextUtils.isEmpty(count)) {
					warn.setText(R.string.add_dev_channel_not_empty);
					warn.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isDigitsOnly(count)) {
					warn.setText(R.string.add_dev_channel_digit_only);
					warn.setVisibility(View.VISIBLE);
				} else if (count.length() > 2) {
					if (count.startsWith("0")) {
						warn.setText(R.string.add_dev_channel_illegal);
						warn.setVisibility(View.VISIBLE);
					} else {
						warn.setText(R.string.add_dev_channel_count_greater_than_64);
						warn.setVisibility(View.VISIBLE);
					}
				} else if (count.length() == 2 && count.startsWith("0")) {
					warn.setText(R.string.add_dev_channel_illegal);
					warn.setVisibility(View.VISIBLE);
				} else if (Integer.parseInt(count) < 1) {
					warn.setText(R.string.add_dev_channel_count_less_than_1);
					warn.setVisibility(View.VISIBLE);
				} else if (Integer.parseInt(count) > 64) {
					warn.setText(R.string.add_dev_channel_count_greater_than_64);
					warn.setVisibility(View.VISIBLE);
				} else {
					// dismiss is called only for a valid count, which then continues to jump.
					dialog.dismiss();
					mChannelCount = Integer.parseInt(count);
					MyLog.v(TAG, "get channel end. count:" + mChannelCount);
					jump();
				}
			}
		}).create();
		mChannelDialog.setCanceledOnTouchOutside(true);
		mChannelDialog.setCancelable(true);
		if (!mChannelDialog.isShowing()) {
			mChannelDialog.show();
		}
	}

	@Override
	protected void saveSettings() {
		// Written to the same key that initDatas reads for this mode, so the IP and number
		// histories stay separate.
		if (isIpConn) {
			MySharedPreference.putString("LAN_CONN_IP", JSON.toJSONString(mList));
		} else {
			MySharedPreference.putString("LAN_CONN_NUMBER", JSON.toJSONString(mList));
		}
	}

	@Override
	protected void freeMe() {
		// Pairs with the register call in initSettings.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onNotify(int mId, int serviceId, int what, Object arg) {
		// Forwards each notification as a message on handler; the work is done in onHandler.
		handler.sendMessage(handler.obtainMessage(mId, serviceId, what, arg));
	}

	@Override
	public void onHandler(int mId, int serviceId, int what, Object arg) {
		switch (mId) {
			case 168://局域网搜索结果，获得通道数
				// With timeout 0 the payload describes one found device; any other value marks the
				// end of the search.
				JSONObject object = JSON.parseObject(arg.toString());
				int timeout = object.getIntValue("timeout");
				if (timeout == 0) {
					// The number is gid upper-cased plus the numeric part. For example, gid "a"
					// with no 123 gives "A123", which matches the upper-cased form number.
					String number = object.getString("gid").toUpperCase() + object.getIntValue("no");
					String ip = object.getString("ip");
					MyLog.v(TAG, "number:" + number);
					MyLog.v(TAG, "ip:" + ip);

					// && binds tighter than ||. In number mode the device number must match; in IP
					// mode the device IP must match the typed IP or the resolved domain IP. A
					// later match overwrites an earlier count.
					if (!isIpConn && number.equalsIgnoreCase(mFormNumber) || (isIpConn && (ip.equalsIgnoreCase(mFormNumber) || ip.equalsIgnoreCase(mIpByDomain)))) {
						MyLog.v(TAG, "get channel count success.");
						mChannelCount = object.getIntValue("count");
					}
				} else {
					dismissDialog();

					// A count found during the search leads to jump; otherwise the user is asked
					// to enter one.
					if (mChannelCount != -1) {
						MyLog.v(TAG, "get channel end. count:" + mChannelCount);
						jump();//获取到通道数，则跳转
					} else {
						MyLog.e(TAG, "get channel by broadcast failed, use dialog.");
						showChannelDialog();//广播未能获取到通道数，弹框进行手动选择
					}
				}
				break;
		}
	}

}
