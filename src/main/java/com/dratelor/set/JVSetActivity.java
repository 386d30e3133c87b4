/*
 * Settings screen that loads stored preferences (scene switch, vertical-to-horizontal slide,
 * screen switch, MTU choice, single or multi device mode), shows them as check drawables and
 * labels, and stores each change at once. Toggles flip a field, swap the drawable and persist the
 * value; the scene toggle also posts a DeviceEvent on EventBus. Device mode and MTU share one
 * dialog layout. MTU changes run on a worker thread that reconfigures the native layer and reports
 * back through the base-class handler with message code 4627. Cache clearing also runs on a
 * thread, reports CLEAN_SUC or CLEAN_FAIL, and then the shown cache size is recomputed.
 */
package com.dratelor.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.Core;
import org.kymjs.kjframe.utils.FileUtils;

public class JVSetActivity extends BaseActivity {

	private final static String TAG = JVSetActivity.class.getSimpleName();

	/**
	 * These are the arg1 values carried by message 4627. They tell onHandler whether Jni.SetMTU
	 * returned 0.
	 */
	private static final int SET_MTU_SUCCESS = 10, SET_MTU_FAIL = 11;

	/**
	 * DEFAULT_DEV_MODE serves as the default for the stored MTU index, so an unset "MtuRadioBtn"
	 * selects index 1, which is 1400.
	 */
	private static final int DEFAULT_DEV_MODE = 1;
	private static final int DEFAULT_WATCH_TYPE = 0;
	private static final boolean DEFAULT_PLAYVER2HOR = false;
	private static final boolean DEFAULT_SCENESWITCH = false;

	/**
	 * These are the values of mMultyDevMode: true is multi-device, false is single.
	 */
	private static final boolean DEV_MODE_MULTY = true, DEV_MODE_SINGLE = false;

	/* 标题栏 */
	private TopBarLayout topBarLayout; /** 标题栏 */
	private TextView mMtuInfo, mWatchInfo, mtuValue;
	private TextView mCacheSize;
	private TextView mSceneCheck, mSlideCheck, mScreenCheck;
	private LinearLayout mPush, mWatch, mSlide, mScene, mScreen, mMtu, mMobileData, mClearCache;

	private Drawable mChecked, mUnchecked;
	private RelativeLayout mBottomLayout;
	private TextView mClearBtn;
	private TextView mCancelBtn;
	private CustomDialog mtuSet;
	private boolean isSceneOn, isSlideOn, isScreenOn;
	private JVMainActivity jvMainActivity;

	/**
	 * mMtuValue is the committed index. mMtuValueTemp holds the index picked in the dialog until
	 * the worker reports SET_MTU_SUCCESS.
	 */
	private int mMtuValue; // 0:700 1:1400
	private int mMtuValueTemp; // 0:700 1:1400
	private boolean mMultyDevMode, mMultyDevModeTemp;

	@Override
	protected void initSettings() {
		createDialog("", false);

		mChecked = getResources().getDrawable(R.drawable.btn_slide_on);
		mUnchecked = getResources().getDrawable(R.drawable.btn_slide_off);
		
		isSceneOn = MySharedPreference.getBoolean("DeviceScene",
				DEFAULT_SCENESWITCH);
		isSlideOn = MySharedPreference.getBoolean("PlayVer2Hor",
				DEFAULT_PLAYVER2HOR);
		// The screen switch defaults to on, while the scene and slide switches default to off.
		isScreenOn = MySharedPreference.getBoolean("ScreenSwith", true);
		mMtuValue = MySharedPreference.getInt("MtuRadioBtn", DEFAULT_DEV_MODE);
		mMultyDevMode = MySharedPreference.getBoolean("PlayDeviceMode",
				DEV_MODE_SINGLE);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_set);

		mPush = (LinearLayout) findViewById(R.id.set_push);
		mWatch = (LinearLayout) findViewById(R.id.set_watch);
		mSlide = (LinearLayout) findViewById(R.id.set_slide);
		mScene = (LinearLayout) findViewById(R.id.set_scene);
		mScreen = (LinearLayout) findViewById(R.id.set_screen);
		mMtu = (LinearLayout) findViewById(R.id.set_mtu);
		mMobileData = (LinearLayout) findViewById(R.id.mobile_data_ui);
		mClearCache = (LinearLayout) findViewById(R.id.clear_cache);
		mSceneCheck = (TextView) findViewById(R.id.set_scene_check);
		mSlideCheck = (TextView) findViewById(R.id.set_slide_check);
		mScreenCheck = (TextView) findViewById(R.id.set_screen_check);
		mMtuInfo = (TextView) findViewById(R.id.set_mtu_info);
		mWatchInfo = (TextView) findViewById(R.id.set_watch_info_detail);
		mtuValue = (TextView) findViewById(R.id.set_mtu_value);
		mCacheSize = (TextView) findViewById(R.id.set_cache_size);
		mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout_cache);
		mClearBtn = (TextView) findViewById(R.id.operate_head);
		mCancelBtn = (TextView) findViewById(R.id.operate_foot);

		topBarLayout = getTopBarView();
		if (topBarLayout != null) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.usercenter_set_title, this);
		}
		mPush.setOnClickListener(this);
		mWatch.setOnClickListener(this);
		mSlide.setOnClickListener(this);
		mScene.setOnClickListener(this);
		mScreen.setOnClickListener(this);
		mMtu.setOnClickListener(this);
		mMobileData.setOnClickListener(this);
		mClearCache.setOnClickListener(this);
		mBottomLayout.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		mMtuInfo.setText(getString(R.string.usercenter_set_mtu));
		// The labels and check drawables mirror the values loaded in initSettings, so initSettings
		// must run before this point.
		if (mMultyDevMode) {
			mWatchInfo
					.setText(getString(R.string.usercenter_set_devmode_multi));
		} else {
			mWatchInfo
					.setText(getString(R.string.usercenter_set_devmode_single));
		}
		if (mMtuValue == 1) {
			mtuValue.setText(getString(R.string.usercenter_set_mtu_value_2));
		} else {
			mtuValue.setText(getString(R.string.usercenter_set_mtu_value_1));
		}

		if (isSceneOn) {
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		} else {
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		}

		if (isSlideOn) {
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		} else {
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		}

		if (isScreenOn) {
			mScreenCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		} else {
			mScreenCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		}

		// The size is computed synchronously on the UI thread before the progress dialog closes.
		caculateCacheSize();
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
		switch (what) {
		// After a successful clear, the size is recomputed from disk and the confirmation panel is
		// hidden.
		case CLEAN_SUC:
			showTextToast(getStr(R.string.clear_success));
			caculateCacheSize();
			mBottomLayout.setVisibility(View.GONE);
			break;

		case CLEAN_FAIL:
			showTextToast(getStr(R.string.clear_fail));
			break;
		// Only SET_MTU_SUCCESS commits the temporary index to the field and to preferences. On
		// SET_MTU_FAIL, or an arg1 matching neither case, the previous value and label remain.
		case 4627:
			switch (arg1) {
			case SET_MTU_SUCCESS:
				mMtuValue = mMtuValueTemp;
				MySharedPreference.putInt("MtuRadioBtn", mMtuValue);
				if (mMtuValue == 1) {
					mtuValue.setText(getString(R.string.usercenter_set_mtu_value_2));
				} else {
					mtuValue.setText(getString(R.string.usercenter_set_mtu_value_1));
				}
				break;
			case SET_MTU_FAIL:
				break;
			default:
				break;
			}
			break;
		}
		// Every message, recognised or not, closes the progress dialog and any open selection
		// dialog. The MTU dialog therefore stays open until the worker reports.
		dismissDialog();
		if (mtuSet != null && mtuSet.isShowing()) {
			mtuSet.dismiss();
		}
		if (mtuSetDialog != null && mtuSetDialog.isShowing()) {
			mtuSetDialog.dismiss();
		}
	}

	private String getStr(int id) {
		return getResources().getString(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operate_head:
			clearCacheOnclick();
			break;
		case R.id.operate_foot:
			mBottomLayout.setVisibility(View.GONE);
			break;

		case R.id.set_push:
			pushOnClick();
			break;
		case R.id.set_mtu:
			mtuOnClick();
			break;
		case R.id.set_watch:
			devModeOnClick();
			break;
		case R.id.set_scene:
			sceneOnClick();
			break;
		case R.id.set_slide:
			slideOnClick();
			break;
		case R.id.set_screen:
			screenOnClick();
			break;
		case R.id.mobile_data_ui:
			mMobileDataOnClick();
			break;
		case R.id.clear_cache:
			mBottomLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.bottom_layout_cache:
			mBottomLayout.setVisibility(View.GONE);
			break;
		// The panel is hidden here, and again in leftBackOnClick, which onBackPressed also
		// reaches.
		case R.id.left_btn:
			mBottomLayout.setVisibility(View.GONE);
			leftBackOnClick();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		leftBackOnClick();
	}

	// 返回
	private void leftBackOnClick() {
		mBottomLayout.setVisibility(View.GONE);
		finish();
	}

	// 消息推送
	private void pushOnClick() {

		// Users flagged with "isFromGuest" get a toast instead of the push settings screen.
		boolean isFromGuest = MySharedPreference.getBoolean("isFromGuest",
				false);
		if(isFromGuest){
			showTextToast(getString(R.string.guest_user_toast));
		}else {
			Intent intent = new Intent();
			intent.setClass(this, JVSetPushActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * This field is shared by the device-mode and MTU dialogs. Each opening replaces the
	 * reference, and onHandler dismisses whichever dialog is current.
	 */
	private Dialog mtuSetDialog;

	/**
	 * Device mode applies immediately, with no worker thread: the first row selects single, the
	 * second selects multi. The check icon visibility shows the current mode, and each choice is
	 * stored under "PlayDeviceMode" before the dialog closes.
	 */
	private void devModeOnClick() {

		Log.e(TAG, "devModeOnClick:  dev mode");
		mtuSetDialog = new AlertDialog.Builder(this).create();
		View devSet = LayoutInflater.from(this).inflate(
				R.layout.dialog_set_mtu_new, null);

		TextView title = (TextView) devSet.findViewById(R.id.dialog_title);
		LinearLayout selector1 = (LinearLayout) devSet
				.findViewById(R.id.set_mtu_1);
		LinearLayout selector2 = (LinearLayout) devSet
				.findViewById(R.id.set_mtu_2);
		TextView single = (TextView) devSet.findViewById(R.id.chose_one);
		TextView multi = (TextView) devSet.findViewById(R.id.chose_two);

		ImageView singleDev_iv = (ImageView) devSet.findViewById(R.id.set_mtu_check_1);
		ImageView multiDev_iv = (ImageView) devSet.findViewById(R.id.set_mtu_check_2);
		
		title.setText(getString(R.string.usercenter_set_dev));
		single.setText(getString(R.string.usercenter_set_devmode_single));
		multi.setText(getString(R.string.usercenter_set_devmode_multi));
		
		if (mMultyDevMode) {
			singleDev_iv.setVisibility(View.GONE);
			multiDev_iv.setVisibility(View.VISIBLE);
		} else {
			singleDev_iv.setVisibility(View.VISIBLE);
			multiDev_iv.setVisibility(View.GONE);
		}

		selector1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMultyDevMode = DEV_MODE_SINGLE;
				mWatchInfo.setText(getString(R.string.usercenter_set_devmode_single));
				MySharedPreference.putBoolean("PlayDeviceMode",mMultyDevMode);
				mtuSetDialog.dismiss();
			}
		});

		selector2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMultyDevMode = DEV_MODE_MULTY;
				mWatchInfo.setText(getString(R.string.usercenter_set_devmode_multi));
				MySharedPreference.putBoolean("PlayDeviceMode",mMultyDevMode);
				mtuSetDialog.dismiss();
			}
		});

		// The inflated view is installed on the dialog window after show(), replacing the alert's
		// own content.
		mtuSetDialog.show();
		mtuSetDialog.getWindow().setContentView(devSet);

	}

	// 横竖屏滑动设置
	private void slideOnClick() {
		// Flips the slide flag, swaps its drawable and persists the flag under "PlayVer2Hor".
		if (isSlideOn) {
			isSlideOn = false;
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		} else {
			isSlideOn = true;
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		}
		MySharedPreference.putBoolean("PlayVer2Hor", isSlideOn);
	}

	// 场景开关
	private void sceneOnClick() {
		if (isSceneOn) {
			isSceneOn = false;
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		} else {
			isSceneOn = true;
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		}

		MySharedPreference.putBoolean("DeviceScene", isSceneOn);

		// A DeviceEvent with tag 5 is posted so EventBus subscribers can react to the scene
		// change.
		DeviceEvent event = new DeviceEvent();
		event.setEventTag(5);
		EventBus.getDefault().post(event);
	}

	private void screenOnClick() {
		if (isScreenOn) {
			isScreenOn = false;
			mScreenCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		} else {
			isScreenOn = true;
			mScreenCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		}

		MySharedPreference.putBoolean("ScreenSwith", isScreenOn);
	}

	/**
	 * mMtuValueTemp is seeded from the committed index. Picking the option already checked just
	 * closes the dialog. Picking the other one shows progress and starts the worker. Example: with
	 * mMtuValue 1, tapping the first row sets the temp value to 0 and starts a runnable with 700.
	 */
	private void mtuOnClick() {
		mtuSetDialog = new AlertDialog.Builder(this).create();
		View devSet = LayoutInflater.from(this).inflate(
				R.layout.dialog_set_mtu_new, null);
		TextView title = (TextView) devSet.findViewById(R.id.dialog_title);
		LinearLayout selector1 = (LinearLayout) devSet
				.findViewById(R.id.set_mtu_1);
		LinearLayout selector2 = (LinearLayout) devSet
				.findViewById(R.id.set_mtu_2);
		ImageView value700 = (ImageView) devSet
				.findViewById(R.id.set_mtu_check_1);
		ImageView value1400 = (ImageView) devSet
				.findViewById(R.id.set_mtu_check_2);
		title.setText(R.string.usercenter_set_mtu_title);

		if (mMtuValue == 1) {
			value700.setVisibility(View.GONE);
			value1400.setVisibility(View.VISIBLE);
			mMtuValueTemp = 1;
		} else {
			value700.setVisibility(View.VISIBLE);
			value1400.setVisibility(View.GONE);
			mMtuValueTemp = 0;
		}

		selector1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check guards the dismiss call. The else branch leaves the dialog open
				// for onHandler to close.
				if (mMtuValueTemp == 0 && mtuSetDialog != null) {
					mtuSetDialog.dismiss();
				} else {
					mMtuValueTemp = 0;
					createDialog("", false);
					new Thread(new ToSetMTURunnable(mMtuValueTemp)).start();
				}
			}
		});

		selector2.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMtuValueTemp == 1 && mtuSetDialog != null) {
					mtuSetDialog.dismiss();
				} else {
					mMtuValueTemp = 1;
					createDialog("", false);
					new Thread(new ToSetMTURunnable(mMtuValueTemp)).start();
				}
			}
		});

		mtuSetDialog.show();
		mtuSetDialog.getWindow().setContentView(devSet);
	}

	/**
	 * Converts the dialog index to an MTU size: 0 gives 700, and any other value gives 1400.
	 */
	class ToSetMTURunnable implements Runnable {
		private int mtuValue = 0;

		ToSetMTURunnable(int value) {
			mtuValue = (value == 0 ? 700 : 1400);
		}

		@Override
		public void run() {
			List<Device> deviceList = DeviceUtil.getDeviceList();

			// With no devices, no native call is made and success is reported, so the choice is
			// still stored. A bare 4627 message with arg1 0 goes first; it matches neither case,
			// but it still closes the dialogs.
			if (deviceList.size() <= 0) {
				MyLog.v(TAG, "device list is empty.");
				handler.sendMessage(handler.obtainMessage(4627));
				
				Message msg = Message.obtain();
				msg.what = 4627;
				msg.arg1 = SET_MTU_SUCCESS;
				handler.sendMessage(msg);
			} else {
				// With devices, the helper is stopped, the MTU is set, the helper is re-enabled
				// with (true, 3, 10) and applied to the device list, whatever SetMTU returned.
				// Only a nonzero setRes is then reported as failure.
				Jni.StopHelp();
				Log.e(TAG, "run: mtuvalue = " + mtuValue);
				int setRes = Jni.SetMTU(mtuValue);
				MyLog.v(TAG, "setMtu result:" + setRes);
				boolean enableHelper = Jni.enableLinkHelper(true, 3, 10);
				MyLog.v(TAG, "openHelper result:" + enableHelper);
				PlayUtil.setHelperToDeviceList(deviceList);
				if (setRes != 0) {
					ToastUtil.show(JVSetActivity.this, R.string.usercenter_mtu_failed);
					Message msg = Message.obtain();
					msg.what = 4627;
					msg.arg1 = SET_MTU_FAIL;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 4627;
					msg.arg1 = SET_MTU_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		}
	}

	// 流量统计
	private void mMobileDataOnClick() {
		Intent intent = new Intent();
		intent.setClass(this, JVMobileDataActivity.class);
		startActivity(intent);
	}

	// 清理缓存
	private void clearCacheOnclick() {
		clearAppCache();
	}

	/**
	 * Sums the sizes of the files dir and the internal cache dir. On API 8 and up it also adds the
	 * external cache dir and the KJLibrary/cache folder under the SD card path. The label stays
	 * "0KB" when the total is 0.
	 */
	private void caculateCacheSize() {
		long fileSize = 0;
		String cacheSize = "0KB";
		File filesDir = JVSetActivity.this.getFilesDir();
		File cacheDir = JVSetActivity.this.getCacheDir();
		fileSize += CacheFileUtil.getDirSize(filesDir);
		fileSize += CacheFileUtil.getDirSize(cacheDir);
		// 2.2版本才有的获取缓存的方法
		if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = JVSetActivity.this.getExternalCacheDir();
			fileSize += CacheFileUtil.getDirSize(externalCacheDir);
			fileSize += CacheFileUtil.getDirSize(new File(
					FileUtils.getSDCardPath() + File.separator
							+ "KJLibrary/cache"));
		}
		if (fileSize > 0) {
			cacheSize = CacheFileUtil.formatFileSize(fileSize);
		}
		mCacheSize.setText(cacheSize);
	}

	/**
	 * Android系统版本号
	 */
	public static boolean isMethodsCompat(int VersionCode) {
		// Example: on SDK 21 with VersionCode FROYO (8), 21 >= 8 returns true.
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}

	/**
	 * Deletes the files in the files dir, the internal cache and, on API 8 and up, the external
	 * cache. It then removes app-config properties whose keys start with "temp" and empties the
	 * KJBitmap cache. It runs on the worker thread started by clearAppCache.
	 */
	public void myclearaAppCache() {
		// 清除数据缓存
		DataCleanManager.deleteFilesByDirectory(getFilesDir());
		DataCleanManager.cleanInternalCache(this);
		if (isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = getExternalCacheDir();
			DataCleanManager.deleteFilesByDirectory(externalCacheDir);
		}
		// 移除以 temp 开头的配置项
		Properties props = getProperties();
		for (Object key : props.keySet()) {
			String _key = key.toString();
			if (_key.startsWith("temp")) {
				removeProperty(_key);
			}
		}
		Core.getKJBitmap().cleanCache();
	}

	/**
	 * These are the what codes sent by clearAppCache and matched in onHandler.
	 */
	private final int CLEAN_SUC = 1001, CLEAN_FAIL = 1002;

	public Properties getProperties() {
		return AppConfig.getAppConfig(this).get();
	}

	public void removeProperty(String... key) {
		AppConfig.getAppConfig(this).remove(key);
	}

	/**
	 * A new thread does the work. Any exception from myclearaAppCache becomes CLEAN_FAIL, and one
	 * message is always sent, so onHandler closes the dialogs either way.
	 */
	public void clearAppCache() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					myclearaAppCache();
					msg.what = CLEAN_SUC;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = CLEAN_FAIL;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	class clearCacheAsyncTask extends AsyncTask<String, Integer, Integer> {

		public clearCacheAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled(Integer integer) {
			super.onCancelled(integer);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(String... params) {
			return null;
		}
	}
}
