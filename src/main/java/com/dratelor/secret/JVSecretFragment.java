/*
 * Hidden settings screen built from a preferences XML resource: onCreate looks up each entry by
 * its key, fills in summaries, ties five checkboxes to stored flags and makes this fragment the
 * click listener for the info, agent and cache entries. Clicks come back through
 * onPreferenceClick, which routes by key to a dialog of device or library data, to the agent
 * activity, or to a placeholder toast. The agent summary is refreshed on every resume. Both dialog
 * helpers ignore back presses and outside touches, so a dialog closes only through its buttons.
 */
package com.dratelor.secret;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.acct.ClientSDK;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.LocalDisplay;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.push.JPushClientSDK;
import com.dratelor.view.CustomDialog;
import com.retropro.temp.R;

public class JVSecretFragment extends PreferenceFragment implements
		Preference.OnPreferenceClickListener {

	/**
	 * Every key constant must match a key in the preferences XML; findPreference returns null for
	 * an unknown key, and onCreate would then throw when it uses that entry.
	 */
	public static final String MODE_AGENT = "mode_agents";

	public static final String ENABLE_DEVICE_INFO = "enable_device_info";
	public static final String ENABLE_DEBUG = "enable_debug";
	public static final String ENABLE_AD = "enable_ad";
	public static final String ENABLE_LOG = "enable_log";

	public static final String CLEAR_CACHE_MEMORY = "clear_cache_memory";
	public static final String CLEAR_CACHE_DISK = "clear_cache_disk";

	/**
	 * 常驻缓存
	 */
	public static final String ENABLE_CACHE_ALWAYS = "enable_cache_always";

	public static final String INFO_LIB = "info_lib";
	public static final String INFO_MOBILE = "info_mobile";

	public static final String APP_VERSION = "app_version";
	public static final String APP_CODE = "app_code";

	private Preference pInfoMobile;
	private Preference pInfoLib;

	private CheckBoxPreference pEnableAd;
	private CheckBoxPreference pEnableDeivceInfo;
	private CheckBoxPreference pEnableDebug;
	private CheckBoxPreference pEnableLog;
	private CheckBoxPreference pEnableCacheAlways;

	private Preference pClearMemoryCache;
	private Preference pClearDiskCache;

	private Preference pAppVersion;
	private Preference pAppCode;

	private Preference pAgent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		pInfoMobile = findPreference(INFO_MOBILE);
		pInfoLib = findPreference(INFO_LIB);

		pAgent = findPreference(MODE_AGENT);

		// These casts require the XML entries for these keys to be checkbox preferences; any other
		// type throws ClassCastException here.
		pEnableDebug = (CheckBoxPreference) findPreference(ENABLE_DEBUG);
		pEnableAd = (CheckBoxPreference) findPreference(ENABLE_AD);
		pEnableLog = (CheckBoxPreference) findPreference(ENABLE_LOG);
		pEnableDeivceInfo = (CheckBoxPreference) findPreference(ENABLE_DEVICE_INFO);
		pEnableCacheAlways = (CheckBoxPreference) findPreference(ENABLE_CACHE_ALWAYS);

		pClearMemoryCache = findPreference(CLEAR_CACHE_MEMORY);
		pClearDiskCache = findPreference(CLEAR_CACHE_DISK);
		pAppVersion = findPreference(APP_VERSION);
		pAppCode = findPreference(APP_CODE);

		// Plain string equality, so the same versions written with a different field order or
		// spacing still count as wrong.
		boolean isRight = ConfigUtil.CLOUD_VERSION
				.equals(ConfigUtil.USING_CLOUD_VERSION);
		if (isRight) {
			pInfoLib.setSummary("云视通库正确");
		} else {
			pInfoLib.setSummary("云视通库错误");
		}

		// Only these three entries and the two cache entries below send clicks to
		// onPreferenceClick; the version and code entries get no click handler.
		pInfoMobile.setOnPreferenceClickListener(this);
		pInfoLib.setOnPreferenceClickListener(this);
		pAgent.setOnPreferenceClickListener(this);

		// 打开/关闭广告
		boolean isOpen = MySharedPreference.getBoolean("JV_AD_OPEN", true);
		// The checked state is reloaded from the JV_AD_OPEN flag, which defaults to true when
		// never stored, and each change is written back, so reopening the screen shows the last
		// choice.
		pEnableAd.setChecked(isOpen);
		pEnableAd
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Checkbox preferences pass their new state as a Boolean; returning true
						// lets the checkbox accept the change.
						boolean flag = (Boolean) newValue;
						MySharedPreference.putBoolean("JV_AD_OPEN", flag);
						return true;
					}
				});

		// 打开/关闭调试模式
		boolean isDebug = MySharedPreference.getBoolean("LITTLE", false);
		// Debug mode is stored under the LITTLE key and starts unchecked when nothing has been
		// saved.
		pEnableDebug.setChecked(isDebug);
		pEnableDebug
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						boolean flag = (Boolean) newValue;
						MySharedPreference.putBoolean("LITTLE", flag);
						return true;
					}
				});

		// 打开/关闭日志
		pEnableLog.setChecked(MyLog.getEnableLogcat());
		// Only the logcat flag sets the initial state, but any change switches logcat and file
		// logging together, so both match after a toggle.
		pEnableLog
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						boolean flag = (Boolean) newValue;
						MyLog.enableLogcat(flag);
						MyLog.enableFile(flag);
						return true;
					}
				});

		// 打开/关闭显示设备信息
		boolean isDeviceInfoOpen = MySharedPreference.getBoolean(
				"JV_DEVICE_INFO", false);
		// Stored under JV_DEVICE_INFO, unchecked by default.
		pEnableDeivceInfo.setChecked(isDeviceInfoOpen);
		pEnableDeivceInfo
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						boolean flag = (Boolean) newValue;
						MySharedPreference.putBoolean("JV_DEVICE_INFO", flag);
						return true;
					}
				});

		// 打开/关闭常驻缓存
		boolean isCacheAlways = MySharedPreference.getBoolean(
				"JV_DEVICE_CACHE_ALWAYS", false);
		// Stored under JV_DEVICE_CACHE_ALWAYS, unchecked by default.
		pEnableCacheAlways.setChecked(isCacheAlways);
		pEnableCacheAlways
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						boolean flag = (Boolean) newValue;
						MySharedPreference.putBoolean(
								"JV_DEVICE_CACHE_ALWAYS", flag);
						return true;
					}
				});

		// The memory summary is a fixed label; clicks on both cache entries fall through to the
		// toast branch of onPreferenceClick.
		pClearMemoryCache.setSummary("缓存大小：");
		pClearMemoryCache.setOnPreferenceClickListener(this);
		pClearDiskCache.setOnPreferenceClickListener(this);

		// The version summary is the localized prefix followed by the version name, and the code
		// summary shows the numeric app version after "Code:".
		pAppVersion
				.setSummary(getString(R.string.about_base_version)
						+ CommonUtil.getVersionName());
		pAppCode.setSummary("Code:" + CommonUtil.getAppVersion());
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The two info entries open a dialog, the agent entry starts JVAgentActivity, and any
		// other registered entry, here the cache entries, only shows a toast. Returning true marks
		// the click as handled.
		String key = preference.getKey();
		/**
		 * 设备信息
		 */
		if (key.equals(INFO_MOBILE)) {
			doMobileMsg();
		}
		/**
		 * sdk版本信息
		 */
		else if (key.equals(INFO_LIB)) {
			doLibMsg();
		} else if (key.equals(MODE_AGENT)) {
			Intent intent = new Intent(getActivity(), JVAgentActivity.class);
			// SINGLE_TOP reuses the agent activity if it is already on top instead of stacking a
			// second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getActivity().startActivity(intent);
		} else {
			ToastUtil.show(getActivity(), "功能陆续开放中.");
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputed on every resume so the count is current after returning from the agent
		// screen; an empty list shows 0.
		pAgent.setSummary("设备数量:" + DeviceUtil.getDeviceList().size());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示设备信息
	 */
	private void doMobileMsg() {
		// Values are read at call time, so each click reflects the current SIM and network state;
		// passing true gives the normal text color.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[1]:屏幕密度:" + LocalDisplay.SCREEN_DENSITY + "\n");
		sBuffer.append("[2]:宽度:" + LocalDisplay.SCREEN_WIDTH_PIXELS + "\n");
		sBuffer.append("[3]:高度:" + LocalDisplay.SCREEN_HEIGHT_PIXELS + "\n");

		sBuffer.append("[4]:SIM卡是否存在:" + NetWorkUtil.checkSimState() + "\n");
		sBuffer.append("[5]:运营商:" + NetWorkUtil.getProvider() + "\n");
		sBuffer.append("[6]:移动网络是否开启:" + NetWorkUtil.isMobileNetOpen() + "\n");
		sBuffer.append("[7]:网络是否可用:" + NetWorkUtil.IsNetWorkEnable() + "\n");

		sBuffer.append("[8]:系统版本:" + android.os.Build.VERSION.RELEASE + "\n");
		sBuffer.append("[9]:SDK:" + android.os.Build.VERSION.SDK_INT + "\n");
		sBuffer.append("[10]:品牌:" + android.os.Build.BRAND + ", "
				+ android.os.Build.MODEL + "\n");

		showDialogWithMsg(sBuffer.toString(), true);
	}

	/**
	 * 持有库版本信息
	 */
	private void doLibMsg() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("[1]:APP记录的云视通库版本↓\n");
		// Both version strings must parse as JSON objects. A field missing from one is appended as
		// null: a recorded string with jni and net but no nplayer yields the line "nplayer= null".
		JSONObject object = JSON.parseObject(ConfigUtil.CLOUD_VERSION);
		sBuffer.append("jni= " + object.getString("jni") + "\n");
		sBuffer.append("net= " + object.getString("net") + "\n");
		sBuffer.append("nplayer= " + object.getString("nplayer")
				+ "\n");

		sBuffer.append("[2]:实际使用的云视通库版本↓\n");
		JSONObject object2 = JSON.parseObject(ConfigUtil.USING_CLOUD_VERSION);
		sBuffer.append("jni= " + object2.getString("jni") + "\n");
		sBuffer.append("net= " + object2.getString("net") + "\n");
		sBuffer.append("nplayer= " + object2.getString("nplayer")
				+ "\n");

		sBuffer.append("[3]:国家= " + ConfigUtil.currentCountry + "\n");
		sBuffer.append("[4]:账号库= " + ClientSDK.JAC_GetVersion() + "\n");
		sBuffer.append("[5]:推送库= " + JPushClientSDK.JPUSH_GetVersion() + "\n");

		// 记录的版本与实际使用的版本是否一致
		boolean isRight = ConfigUtil.CLOUD_VERSION
				.equals(ConfigUtil.USING_CLOUD_VERSION);

		// A mismatch turns the whole dialog text red, matching the summary set in onCreate.
		showDialogWithMsg(sBuffer.toString(), isRight);

	}

	/**
	 * 显示信息框
	 * 
	 */
	private void showDialogWithMsg(String msg, boolean isRight) {
		// Inflated without a parent. The text color then signals the result: normal when isRight,
		// red otherwise.
		final View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_secret_info, null);

		TextView message = (TextView) view.findViewById(R.id.tv_message);
		message.setText(msg);

		if (isRight) {
			message.setTextColor(getResources().getColor(R.color.text));
		} else {
			message.setTextColor(getResources().getColor(R.color.red));
		}

		CustomDialog dialog = new CustomDialog.Builder(getActivity())
				.setContentView(view)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// Back presses and outside touches are ignored, so only the cancel button closes the
		// dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 显示确定框
	 * 
	 */
	private void showDialogWithMsg(String msg, int operation) {
		// Both buttons only dismiss this confirmation dialog, which also ignores back presses and
		// outside touches.
		CustomDialog dialog = new CustomDialog.Builder(getActivity())
				.setMessage(msg)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
