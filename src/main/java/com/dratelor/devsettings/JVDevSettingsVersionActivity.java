/*
 * Shows a connected device's product type and firmware version, checks a server for newer
 * firmware, and drives the device through download, write and reboot. Version data comes from the
 * "streamData" extra, and the update check sends softVersion, type and product through JacJni.
 * After the user accepts an offer, each step waits for the device's reply, which arrives in
 * onHandler as a JSON object and goes to runUpdate. There, extend_type picks the step, and each
 * step sends the next command. The downloadSuccess, writeSuccess and fullWritePro fields carry
 * state between replies.
 */
package com.dratelor.devsettings;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.dratelor.acct.ExtsDevInfo;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two-row settings screen: row 0 shows ProductType and row 1 shows softVersion. The bottom button
 * starts the update check.
 */
public class JVDevSettingsVersionActivity extends DevSettingsBaseActivity
		implements AdapterView.OnItemClickListener {
	private String mName;

	private int connectIndex;
	private String devFullNo;
	private int type;
	private int product;
	private String softVersion;
	private int cloudVersion;
	private String streamData;

	private ListView listView;

	private String[] mTitles;
	private int[] itemType;
	private String[] mTags;
	private ArrayList<DevConfig> optionsList;
	private DevSettingsAdapter mAdapter;
	private Button posBtn;
	private TopBarLayout topBarLayout;
	private ArrayList<Device> deviceList;
	private Device connectDevice;

	private boolean downloadSuccess = false;
	private boolean writeSuccess = false;
	private int fullWritePro = 0;

	CustomDialog downloadDialog = null;
	CustomDialog writeDialog = null;
	private CustomDialog restartDialog = null;

	private String newVersionStr = "";
	private boolean canUpdate;

	SeekBar seekBar = null;
	TextView progressTV = null;
	private String deviceVersion;

	/**
	 * 初始化设置项
	 */
	@Override
	protected void initSettings() {
		// All values come from the launching Intent. connectIndex is also stored in the inherited
		// mIndex, and every device command in this class is addressed by it.
		mName = getIntent().getStringExtra("name");
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		devFullNo = getIntent().getStringExtra("devFullNo");
		type = getIntent().getIntExtra("type", 0);
		product = getIntent().getIntExtra("product", 0);
		softVersion = getIntent().getStringExtra("softVersion");
		cloudVersion = getIntent().getIntExtra("cloudVersion", 0);
		streamData = getIntent().getStringExtra("streamData");

		deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
		connectDevice = DeviceUtil.getDeviceByFullNo(devFullNo);

		mTitles = getResources().getStringArray(
				R.array.array_devversion_setting);
		// itemType is indexed by the loop below, and row 1 is read directly elsewhere, so
		// R.array.array_devversion_setting must have exactly two entries.
		itemType = new int[] { 0, 0 };
		mTags = new String[] { "version_model", "version_edition" };
		optionsList = new ArrayList<DevConfig>();
		for (int i = 0; i < mTitles.length; i++) {
			DevConfig info = new DevConfig();
			info.setTitlePara(mTitles[i]);
			info.setItemType(itemType[i]);
			info.setEnable(true);
			optionsList.add(info);
		}

		mAdapter = new DevSettingsAdapter(this, optionsList);

		// This loading dialog is closed by refreshVersion once the rows are filled.
		createDialog("", true);
		refreshVersion();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_devsettings_main);
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);
		listView = (ListView) findViewById(R.id.devsettings_main_listview);
		posBtn = (Button) findViewById(R.id.deset_btn_pos);
		posBtn.setText(getString(R.string.devset_version_check));
		posBtn.setOnClickListener(this);
		posBtn.setVisibility(View.VISIBLE);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		Log.e(getLocalClassName(), "onHandler: "
				+ "what = " + what
				+ " arg1 = " + arg1
				+ " arg2 = " + arg2
				+ " obj = " + obj);

		// Only what 165 with arg2 81 is handled here; every message still goes on to
		// super.onHandler at the end.
		switch (what) {
		case 165:
			switch (arg2) {
			case 81: {
				try {
					JSONObject obj1 = null;
					// A null obj throws here, and the catch below only logs it.
					obj1 = JSONObject.parseObject(obj.toString());

					if (obj1 == null || obj1.isEmpty()) {
						ToastUtil.show(
								JVDevSettingsVersionActivity.this,
								getString(R.string.devset_dev_return_error));
						
						dismissDialog();
						break;
					}

					// Replies with flag 3 are ignored, and every other flag is an update-step
					// reply for runUpdate.
					switch (obj1.getInteger("flag")) {
					case 3: {

					}
						break;
					default: {

						runUpdate(obj1);
					}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			}
			break;
		}

		super.onHandler(what, arg1, arg2, obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.deset_btn_pos: {
			// 检查升级
			requestCheckUpdate();
		}
			break;
		}

	}

	private void requestVersion() {
		if (TextUtils.isEmpty(softVersion)) {
			optionsList.get(1).setRightPara("");
			canUpdate = false;
		} else {
			optionsList.get(1).setRightPara(softVersion);
			canUpdate = true;
		}

		Jni.sendTextData(connectIndex, (byte) 81, 8, 3);
	}

	/**
	 * Row 1 shows softVersion, and canUpdate is true only when it is non-empty; the update check
	 * depends on it.
	 */
	private void refreshVersion() {
		if (TextUtils.isEmpty(softVersion)) {
			optionsList.get(1).setRightPara("");
			canUpdate = false;
		} else {
			optionsList.get(1).setRightPara(softVersion);
			canUpdate = true;
		}

		try {
			// Reads the "Version" and "ProductType" entries parsed from streamData. If "Version"
			// is absent, HashMap.get returns null and trim throws, so the screen finishes.
			HashMap<String, String> infosMap = PlayUtil
					.genMsgMap(streamData);
			deviceVersion = infosMap.get("Version").trim();
			String proType = infosMap.get("ProductType");
			optionsList.get(0).setRightPara(proType);
			mAdapter.notifyDataSetChanged();

			dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}
	
	/**
	 * 检测设备更新
	 */
	private void requestCheckUpdate() {
		// Does nothing when canUpdate is false, so an empty softVersion never reaches the server.
		if (canUpdate) {
			createDialog("", true);

			ExtsDevInfo extDevInfo = new ExtsDevInfo();
			extDevInfo.deviceVersion = softVersion;
			extDevInfo.deviceType = type;
			extDevInfo.deviceSubType = product;
			Log.e(getLocalClassName(), "version = " + extDevInfo.deviceVersion
					+ " type = " + extDevInfo.deviceType + " subtype = "
					+ extDevInfo.deviceSubType);
			JacJni.getInstance().getDevUpdateInfo(extDevInfo,
					new ResponseListener() {
						@Override
						public void onSuccess(String result, boolean isCache) {
							dismissDialog();
							Log.e(getLocalClassName(), "onSuccess: result = " + result);
							
							JSONObject json = JSONObject.parseObject(result);
							
							String version = "";
							// A missing or empty "version" in the reply shows the version-null
							// toast instead of offering an update.
							if (json.containsKey("version")) {
								version = json.getString("version");
							}

							if (TextUtils.isEmpty(version)) {
								ToastUtil.show(JVDevSettingsVersionActivity.this,
										getString(R.string.devset_version_null));
							} else {
								// Versions are compared part by part between the dots, numerically
								// where both parts are numbers, so "1.10" sorts after "1.9".
								if (compareVersion(version, softVersion) <= 0) {
									ToastUtil.show(JVDevSettingsVersionActivity.this,
											getString(R.string.devset_version_latest));
								} else {
									showUpdate(json);
								}
							}
						}

						@Override
						public void onError(int errorCode, String errorStr) {
							dismissDialog();
							ToastUtil.show(JVDevSettingsVersionActivity.this, errorStr);
							
							Log.e(getLocalClassName(), "onSuccess: "
									+ "code = " + errorCode
									+ " msg = " + errorStr);
						}
					});
		}
	}
	
	/**
	 * 检测更新
	 * 
	 * @param info
	 */
	private void showUpdate(JSONObject info) {
		// The dialog message is built from the reply's version and description.
		String description = info.getString("description");
		info.getInteger("fileSize").intValue();
		info.getString("releaseNote");
		info.getString("url");

		String version = info.getString("version");

		// 弹出对话框，提示升级
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.about_base_update))
				.setMessage(String.format(getString(R.string.devset_update),
						version, description))
				.setPositiveButton(getString(R.string.update),
						new DialogInterface.OnClickListener() {
							// Accepting sends the cancel-update command first. The device's reply
							// with extend_type 2 then makes runUpdate send the real update command
							// and open the download dialog.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 取消升级
								PlayUtil.sendCancelUpdateCmd(connectIndex);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Parts missing on one side count as "0", so "2.0" equals "2". A part that is not a plain
	 * number falls back to string order: "1.2b" against "1.10" compares "2b" with "10", and '2' >
	 * '1' gives a positive result.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(p).compareTo(Long.valueOf(q));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * The steps run in this order: 2 starts the download; 4 reports download progress; 3 starts
	 * the write; 5 gives the write total; 6 reports write progress; 7 or 8 ends the update. Each
	 * reply triggers the next command.
	 */
	private void runUpdate(JSONObject dataObj) {

		String TAG = getLocalClassName();
		String allStr = dataObj.toJSONString();
		MyLog.e("升级" + allStr);
		int extend_type = dataObj.getInteger("extend_type");
		switch (extend_type) {
		// downloadSuccess is reset so that progress reports from a new download are acted on.
		case 2: {
			// 取消升级回调,发送升级
			MyLog.e(TAG, "1.取消升级回调，发送升级命令");
			downloadSuccess = false;
			PlayUtil.sendUpdateCmd(connectIndex);
			downloadDialog(0);
		}

			break;
		// Sent after case 4 has acknowledged a complete download.
		case 3: {
			// 下载完成,发送写命令
			MyLog.e(TAG, "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");
			PlayUtil.sendWriteCmd(connectIndex);
		}

			break;
		// Download progress is in percent in extend_arg2. Example: 40 shows 40% and queries again
		// after one second. 100 sets downloadSuccess so that later 100 reports do not resend the
		// upload-ok command.
		case 4: {
			// 下载进度
			int pro = dataObj.getInteger("extend_arg2");
			MyLog.e(TAG, "2.下载进度=" + pro + "%");
			if (!downloadSuccess) {
				if (100 > pro) {
					downloadSuccess = false;
					// Paces the progress polling to about one query per second without
					// blocking the thread that delivers onHandler.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							PlayUtil.getDownloadProcess(connectIndex);
						}
					}, 1000L);
					downloadDialog(pro);
				} else if (100 <= pro) {
					downloadSuccess = true;
					MyLog.e(TAG, "3.下载完成，发送upload_ok命令");
					PlayUtil.sendUploadOKCmd(connectIndex);
				}
			}
		}

			break;
		// extend_arg2 is the total number of write units and becomes the write dialog's maximum.
		// Progress then starts being queried.
		case 5: {
			MyLog.e(TAG, "5.获取烧写进度命令");
			fullWritePro = dataObj.getInteger("extend_arg2");

			downloadDialog.dismiss();
			writeDialog(0);
			writeSuccess = false;
			PlayUtil.getWriteProcess(connectIndex);
		}

			break;
		// Write progress in extend_arg1 is compared to fullWritePro. Example: with a total of 120,
		// a report of 30 shows "30/120" and polls again after one second. Once the report reaches
		// 120, the dialog shows full, closes, and the restart prompt appears.
		case 6: {
			int pro = dataObj.getInteger("extend_arg1");
			MyLog.e(TAG, "6.烧写进度=" + pro + "%");
			// 烧写进度
			if (!writeSuccess) {
				if (pro < fullWritePro) {
					writeSuccess = false;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							PlayUtil.getWriteProcess(connectIndex);
						}
					}, 1000L);
					writeDialog(pro);
				} else {
					writeDialog(fullWritePro);

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					MyLog.e(TAG, "7.烧写完成");

					writeDialog.dismiss();
					writeSuccess = true;

					restartDialog();
				}
			}
		}

			break;
		// Ends the write without a progress check. The writeSuccess guard stops a second restart
		// prompt when case 6 has already finished.
		case 7: {
			int pro = dataObj.getInteger("extend_arg1");
			MyLog.e(TAG, "8.烧写进度=" + pro + "%");
			// 烧写进度
			if (!writeSuccess) {
				writeSuccess = true;
				writeDialog(fullWritePro);

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MyLog.e(TAG, "9.烧写完成");

				writeDialog.dismiss();
				writeSuccess = true;

				restartDialog();

			}
		}

			break;
		// extend_arg1 is a result code. Both progress dialogs are closed and set to null, so a
		// later update builds them again.
		case 8: {
			int pro = dataObj.getInteger("extend_arg1");
			MyLog.e(TAG, "10烧写出错，错误值=" + pro);

			if (downloadDialog != null && downloadDialog.isShowing()) {
				downloadDialog.dismiss();
				downloadDialog = null;
			}
			if (writeDialog != null && writeDialog.isShowing()) {
				writeDialog.dismiss();
				writeDialog = null;
			}

			// Code 1 shows a toast only for cat devices, and 2 s later the screen finishes with
			// result 4613. Codes 2 and 3 show error toasts, with 2 also showing the code. Any
			// other value only closes the dialogs.
			if (1 == pro) { // 成功
				if (connectDevice.isCatDevice()) {
					ToastUtil.show(this, R.string.cat_update_success);

					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							setResult(4613);
							finish();
						}
					}, 2000L);
				}
			} else if (2 == pro) {

				ToastUtil.show(
						this,
						getResources().getString(
								R.string.dev_update_write_error2)
								+ pro);
			} else if (3 == pro) {
				ToastUtil.show(this, R.string.dev_update_write_error3);
			}
		}

			break;
		}
	}

	// 正在下载
	public void downloadDialog(int num) {
		// Built when not showing and reused while shown. seekBar and progressTV are shared with
		// writeDialog, and whichever dialog was built last owns them.
		dismissDialog();
		// The maximum is fixed at 100 because download progress arrives as a percentage.
		if (downloadDialog == null || !downloadDialog.isShowing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout content = (RelativeLayout) inflater.inflate(
					R.layout.dialog_progress, null);
			TextView tip = (TextView) content.findViewById(R.id.tip_textview);

			tip.setVisibility(View.GONE);
			seekBar = (SeekBar) content.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(false);
			progressTV = (TextView) content
					.findViewById(R.id.progress_textview);
			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(content);
			downloadDialog = builder.create();
		}

		downloadDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(num);
		progressTV.setText(num + "%");
		downloadDialog.show();
	}

	// 正在写入设备
	public void writeDialog(int num) {
		// Unlike downloadDialog, this does not call dismissDialog first. The maximum is
		// fullWritePro, so fullWritePro from case 5 must be set before this is called.
		if (writeDialog == null || !writeDialog.isShowing()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout content = (RelativeLayout) inflater.inflate(
					R.layout.dialog_progress, null);
			TextView tip = (TextView) content.findViewById(R.id.tip_textview);
			tip.setVisibility(View.VISIBLE);
			seekBar = (SeekBar) content.findViewById(R.id.seekbar);
			seekBar.setEnabled(false);
			progressTV = (TextView) content
					.findViewById(R.id.progress_textview);
			builder.setTitle(R.string.dev_update_writing);
			builder.setContentView(content);
			writeDialog = builder.create();
		}

		writeDialog.setCancelable(false);
		seekBar.setMax(fullWritePro);
		seekBar.setProgress(num);
		progressTV.setText(num + "/" + fullWritePro);
		writeDialog.show();
	}

	// 升级成功，提示重启设备
	public void restartDialog() {
		// Built once and shown again on later completions. Restart asks the device on connectIndex
		// to reboot.
		if (restartDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.dev_update_success);
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(
					getResources().getString(R.string.restart),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlayUtil.reBootDevice(connectIndex);
							dialog.dismiss();
						}
					});
			restartDialog = builder.create();
		}
		restartDialog.show();
	}

}
