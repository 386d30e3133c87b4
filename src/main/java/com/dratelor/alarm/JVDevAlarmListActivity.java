/*
 * Shows the alarm messages of one cloud number, loaded through JacJni into a sticky-header list
 * with pull-to-refresh, a delete mode and live additions from EventBus. The same screen also opens
 * a connection to the device's first channel through PlayUtil. Results come back through onNotify
 * into the handler and onHandler. onHandler sets the connection and picture flags and wakes any
 * thread blocked in getEnableConnect or getEnableLoadPic. A static mInstance field holds the
 * activity from initSettings until freeMe, so other code can reach it.
 */
package com.dratelor.alarm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.AlarmMsgBean;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.MsgEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 报警记录列表
 */
public class JVDevAlarmListActivity extends BaseActivity {
	private final String TAG = "JVDevAlarmList";
	private static JVDevAlarmListActivity mInstance;

	/**
	 * Returns the instance that most recently ran initSettings, or null once freeMe has cleared
	 * it.
	 */
	public static JVDevAlarmListActivity getInstance() {
		return mInstance;
	}

	/** 是否可以初始化 */
	private static boolean sInitialized = false;

	// 阻塞等待连接或文本通道的结果
	private static void requireInitialization() {
		// Blocks the calling thread until notifyWaitThread has set sInitialized. startConnect sets
		// it back to false, so each connection is waited for.
		synchronized (JVDevAlarmListActivity.class) {
			// The flag is re-checked after every wake-up. An interrupt is only printed and the
			// wait resumes, so only notifyWaitThread ends the loop.
			while (!sInitialized) {
				try {
					JVDevAlarmListActivity.class.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Bind(R.id.ptr_frame)
	PtrClassicFrameLayout mPtrFrame; // 刷新组件
	@Bind(R.id.listview)
	StickyListHeadersListView mListView; // 信息列表
	/** 顶部条 */
	private TopBarLayout mTopBarView;
	@Bind(R.id.error)
	LinearLayout mErrorLayout;
	@Bind(R.id.tv_no_data)
	TextView mErrorContent;
	@Bind(R.id.btn_del)
	Button mDelete;

	/**
	 * Found by id in initUi; they form the confirm bar shown after the delete button is tapped.
	 */
	private TextView deleteConfirm, deleteCancel; // 删除的确定和取消按钮
	private RelativeLayout rl_bottom_layout_delete_cancel;

	/**
	 * True after the last toggleCheckAll selected every row; switchDeleteMode resets it to false
	 * together with the adapter's checks.
	 */
	private boolean isCheckAll; // 是否全选标识量

	private JVDevAlarmAdapter mAdapter; // 数据适配器
	private JacJni mJni; // sdk接口对象
	private String mCloudNo, mNickName; // 云账号和昵称

	private String mNoDataStr, mErrorStr;

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * In delete mode, back only returns to normal mode. Otherwise backPressed is set, and while a
	 * connection is open or pending an exiting dialog is shown and window connectIndex is
	 * disconnected before finish.
	 */
	private void backMethod() {
		if (mAdapter.isDeleteMode()) {
			switchEditMode();
		} else {
			backPressed = true;

			if (isConnected || isConnecting) {
				createDialog(R.string.dialog_exiting, true);

				PlayUtil.disConnectWindow(connectIndex);
			}
			finish();
		}
	}

	// 下拉刷新
	private void doPullRefreshConfig() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateAlarmMsgList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull is allowed only when the list sits at its very top. For example, a first
				// visible position of 0 with a first child top of -12 returns false. With no child
				// rows, the decision falls to PtrDefaultHandler.
				View firstChild = mListView.getListChildAt(0);
				int firstVisiblePosition = mListView.getFirstVisiblePosition();
				if (firstChild != null) {
					return firstVisiblePosition == 0
							&& firstChild.getTop() == 0;
				}
				return PtrDefaultHandler
						.checkContentCanBePulledDown(frame, content, header);
			}
		});

		// The refresh starts 100 ms after setup; autoRefresh leads to onRefreshBegin and
		// updateAlarmMsgList, so the list loads on entry without a manual pull.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	public void updateAlarmMsgList() {
		// Requests the alarms of mCloudNo with arguments 0 and -1. A non-empty parsed list
		// replaces the adapter's rows, while null or empty shows the no-data layout. An error
		// shows the error layout only when nothing is loaded yet, so earlier rows stay visible.
		// Both paths call refreshComplete to end the pull state.
		mJni.getAlarmList(mCloudNo, 0, -1, new ResponseExtendListener() {
			@Override
			public void onStart() {
			}

			@Override
			public String processOriginData(String originData,
					boolean isFromCache) {
				MyLog.v(TAG, "data:" + originData);
				return originData;
			}

			@Override
			public void onSuccess(String data, boolean isFromCache) {
				List<AlarmMsgBean> alarmList = JSON.parseArray(data,
						AlarmMsgBean.class);

				if (alarmList != null && alarmList.size() != 0) {
					hideErrorLayout();
					mAdapter.setAlarmList(alarmList);
				} else {
					showNoDataLayout();
				}

				mPtrFrame.refreshComplete();
			}

			@Override
			public void onError(final int errCode, final String msg) {
				ToastUtil.show(JVDevAlarmListActivity.this, msg);
				MyLog.e(TAG, "alarmList error:" +"[" + errCode + "]" + msg);
				if (mAdapter.getAlarmList() == null
						|| mAdapter.getAlarmList().size() == 0) {
					showHasErrorLayout();
				}
				mPtrFrame.refreshComplete();
			}
		});
	}

	// 切换到普通模式
	private void switchEditMode() {
		// Leaves delete mode and restores the back icon. The top bar then shows the edit text when
		// rows exist, or the no-data layout when there are none, and both delete bars are hidden.
		mAdapter.setDeleteMode(false);
		mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
		if (mAdapter.getAlarmList() != null && mAdapter.getAlarmList().size() > 0) {
			hideErrorLayout();
		} else {
			showNoDataLayout();
		}
		mDelete.setVisibility(View.GONE);
		rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
	}

	// 切换到删除模式
	private void switchDeleteMode() {
		// The left top-bar text becomes check-all and the right becomes finish; every check is
		// cleared, so a new delete session starts with nothing selected.
		mAdapter.setDeleteMode(true);
		mDelete.setVisibility(View.VISIBLE);
		mTopBarView.setLeftTextRes(R.string.check_all);
		mTopBarView.setRightTextRes(R.string.operate_finish);

		// 恢复checkall状态
		mAdapter.doCheckAll(false);
		isCheckAll = false;
	}

	private void toggleCheckAll() {
		// The label names what the next tap will do: after every row is selected it reads
		// check_none, and the next tap clears all checks.
		if (isCheckAll) {
			mTopBarView.setLeftTextRes(R.string.check_all);
			mAdapter.doCheckAll(false);
		} else {
			mTopBarView.setLeftTextRes(R.string.check_none);
			mAdapter.doCheckAll(true);
		}

		isCheckAll = !isCheckAll;
	}

	private void showNoDataLayout() {
		mErrorContent.setText(mNoDataStr);
		mErrorLayout.setVisibility(View.VISIBLE);
		mTopBarView.setRightButtonRes(-1);
	}

	private void showHasErrorLayout() {
		mErrorContent.setText(mErrorStr);
		mErrorLayout.setVisibility(View.VISIBLE);
		mTopBarView.setRightButtonRes(-1);
	}

	private void hideErrorLayout() {
		mErrorLayout.setVisibility(View.GONE);
		mTopBarView.setRightTextRes(R.string.edit);
	}

	// 删除
	private void doDelete() {
		// Collects the GUID of each checked row, plus the file name of its picture when one is
		// set. A checked row with an empty picture name adds a GUID but no file.
		List<AlarmMsgBean> mAlarmList = mAdapter.getAlarmList();

		if (mAlarmList != null && mAlarmList.size() >= 1) {
			List<String> list = new ArrayList<String>();
			List<String> fileNameList = new ArrayList<String>();

			int length = mAlarmList.size();
			for (int i = 0; i < length; i++) {
				AlarmMsgBean item = mAlarmList.get(i);
				if (item.isChecked()) {
					String alarmGuid = item.getGuid();
					list.add(alarmGuid);

					String picPath = item.getPicName();
					if(!TextUtils.isEmpty(picPath)){
						fileNameList.add(FileUtil.getFileName(picPath));
					}
				}
			}

			int checkedLen = list.size();
			// With rows present but none checked, only a toast appears and no request is sent.
			if (checkedLen == 0) {
                ToastUtil.show(this, R.string.alarm_del_no_data_selected);
			} else {
				String[] aguids = new String[checkedLen];

				for(int i = 0; i < checkedLen; i++ ){
					aguids[i] = list.get(i);
				}

				int filesLen = fileNameList.size();
				final String[] fileNames = new String[filesLen];
				for(int i = 0; i < filesLen; i++ ){
					fileNames[i] = fileNameList.get(i);
				}

				// If every row is checked the whole list is cleared instead of sent item by item.
				// For example, 5 rows with 5 checked calls deleteAll, while 2 checked calls
				// delAlarms with 2 GUIDs.
				boolean isDeleteAll = checkedLen == length;
				if(isDeleteAll){
					deleteAll();
				}else {
					delAlarms(aguids, fileNames);
				}
			}
		} else {
            ToastUtil.show(this, R.string.alarm_del_no_data);
		}
	}

	private void delAlarms(final String[] aguids, final String[] fileNames){
		// The local picture files under ALARM_IMG_PATH are deleted in processOriginData, before
		// onSuccess runs. On success the adapter's list is reset, and normal mode returns if no
		// rows remain. On error the rows stay and only a toast appears.
		JacJni.getInstance().delAlarm(mCloudNo, aguids,
				new ResponseExtendListener() {
					@Override
					public void onStart() {
						createDialog("",false);
					}

					@Override
					public String processOriginData(String originData,
													boolean isFromCache) {
						FileUtil.deleteFile(new File(AppConsts.ALARM_IMG_PATH), fileNames);
						return originData;
					}

					@Override
					public void onSuccess(final String data,
										  final boolean isFromCache) {
						dismissDialog();

						ToastUtil.show(JVDevAlarmListActivity.this, R.string.common_delete_success);
						mAdapter.resetAlarmListAfterDel(false);

						if(mAdapter.getAlarmList().size() == 0){
							switchEditMode();
						}
					}

					@Override
					public void onError(final int errCode, final String errMsg) {
						ToastUtil.show(JVDevAlarmListActivity.this, errMsg);
						dismissDialog();
					}
				});
	}

	// 全部删除
	public void deleteAll() {
		// processOriginData deletes the whole ALARM_IMG_PATH path rather than selected files. On
		// success the adapter is reset with true and the screen always returns to normal mode.
		JacJni.getInstance().clearAlarmList(mCloudNo,
				new ResponseExtendListener() {
					@Override
					public void onStart() {
						createDialog(R.string.dialog_deleting, false);
					}

					@Override
					public String processOriginData(String originData,
													boolean isFromCache) {
						FileUtil.deleteFile(AppConsts.ALARM_IMG_PATH);
						return originData;
					}

					@Override
					public void onSuccess(final String data,
										  final boolean isFromCache) {
						ToastUtil.show(JVDevAlarmListActivity.this, R.string.common_delete_success);
						dismissDialog();
						mAdapter.resetAlarmListAfterDel(true);
						switchEditMode();
					}

					@Override
					public void onError(final int errCode, final String errMsg) {
						ToastUtil.show(JVDevAlarmListActivity.this, errMsg);
						dismissDialog();
					}
				});
	}

	/**
	 * Runs on the main thread. Tag 0 adds an alarm built from the JSON content, but only when its
	 * dguid equals mCloudNo. Tag 3 sets the state of the message with the event's aguid to 1. Any
	 * other tag is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(MsgEvent event) {
		switch (event.getEventTag()) {
			case 0:
				JSONObject object = JSON.parseObject(event.getContent());
				String cloudNo = object.getString("dguid");
				if (TextUtils.equals(cloudNo, mCloudNo)) {
					// In delete mode only the error layout is hidden, because hideErrorLayout
					// would also swap the right top-bar text from finish back to edit.
					if (mAdapter.isDeleteMode()) {
						mErrorLayout.setVisibility(View.GONE);
					} else {
						hideErrorLayout();
					}
					AlarmMsgBean item = new AlarmMsgBean();
					item.setGuid(object.getString("aguid"));
					item.setDevGuid(object.getString("dguid"));
					item.setDevName(object.getString("dname"));
					item.setSolution(object.getIntValue("asln"));
					item.setChannel(object.getIntValue("dcn"));
					item.setType(object.getIntValue("atype"));
					item.setPicName(object.getString("apic"));
					item.setVideoName(object.getString("avd"));
					item.setTimeStr(object.getString("atss"));
					item.setMsg(object.getString("amsg"));
					mAdapter.add(item);
				}
				break;
			case 3:
				mAdapter.updateMsgState(event.getAguid(), 1);
				break;
		}
	}

	@Override
	protected void initSettings() {
		// Registering here is paired with unregistering in freeMe. The nickname falls back to the
		// cloud number when it is empty.
		mInstance = this;
		EventBus.getDefault().register(this);

		mCloudNo = getIntent().getStringExtra("guid"); // 云账号
		mNickName = getIntent().getStringExtra("nickname"); // 昵称
		mNickName = TextUtils.isEmpty(mNickName) ? mCloudNo : mNickName;

		mNoDataStr = getResources().getString(R.string.load_failed_nodata);
		mErrorStr = getResources().getString(R.string.load_failed_error);

		FileUtil.createDirectory(AppConsts.ALARM_IMG_PATH);

		mJni = JacJni.getInstance(); // sdk接口对象
		mAdapter = new JVDevAlarmAdapter(this, mNickName);

		connectDevice = DeviceUtil.getDeviceByFullNo(mCloudNo);
		// 通道列表只在进入播放前获取，还没有时先取
		if (null != connectDevice && null == connectDevice.getChannelList()) {
			DeviceUtil.setChannelList(connectDevice);
		}
		if (null != connectDevice && null != connectDevice.getChannelList()) {
			connectChannel = (Channel) connectDevice.getChannelList()
					.getWithIndex(0);
			connectIndex = connectChannel.getIndex(); // map的索引号
			channelIndex = connectChannel.getChannel(); // 通道号
		} else {
			finish();
		}
	}

	@Override
	protected void initUi() {
		// The layout must be set before ButterKnife.bind and findViewById search it. The adapter
		// is attached before doPullRefreshConfig so the delayed auto refresh has a target.
		// startConnect uses connectDevice chosen in initSettings.
		setContentView(R.layout.activity_alarmlist);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
				R.string.alarm_msg, this);

		mTopBarView.setRightTextRes(R.string.edit);

		ButterKnife.bind(this);

		mDelete = (Button) findViewById(R.id.btn_del);
		// 删除的底部弹窗
		rl_bottom_layout_delete_cancel = (RelativeLayout) findViewById(R.id.home_bottom_layout_delete_cancel);
		deleteConfirm = (TextView) findViewById(R.id.home_operate_head);
		deleteCancel = (TextView) findViewById(R.id.home_operate_foot);

		// The activity is the click listener for these views and for the top bar passed to
		// setTopBar; onClick dispatches on the view id.
		mDelete.setOnClickListener(this);
		deleteConfirm.setOnClickListener(this);
		deleteCancel.setOnClickListener(this);
		rl_bottom_layout_delete_cancel.setOnClickListener(this);

		mListView.setAdapter(mAdapter);

		doPullRefreshConfig();

		startConnect();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_del:
				// The delete button swaps itself for the confirm bar. Tapping the bar's background
				// or its cancel text swaps them back, and confirm runs doDelete and then swaps
				// back too.
				mDelete.setVisibility(View.GONE);
				rl_bottom_layout_delete_cancel.setVisibility(View.VISIBLE);
				break;
			case R.id.home_bottom_layout_delete_cancel:
			case R.id.home_operate_foot:
				rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
				mDelete.setVisibility(View.VISIBLE);
				break;
			case R.id.home_operate_head:
				doDelete();
				rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
				mDelete.setVisibility(View.VISIBLE);
				break;
			case R.id.right_btn:
				if (mAdapter.isDeleteMode()) {
					switchEditMode();
				} else {
					switchDeleteMode();
				}
				break;
			// Outside delete mode the left button disconnects window connectIndex and closes the
			// screen, without the exiting dialog used by backMethod.
			case R.id.left_btn:
				// 删除模式下左按钮为全选
				if (mAdapter.isDeleteMode()) {
					toggleCheckAll();
					return;
				}
				PlayUtil.disConnectWindow(connectIndex);
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only an OK result for REQUEST_DETAILS_CODE whose extra isDownloadImage is true redraws
		// the list. super is called in every case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DETAILS_CODE:
				if (intent != null) {
					// 是否强制刷新列表
					boolean isDownloadImage = intent.getBooleanExtra(
							"isDownloadImage", false);
					if (isDownloadImage) {
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void freeMe() {
		// Undoes the EventBus registration and the static instance set in initSettings.
		EventBus.getDefault().unregister(this);
		if (null != mInstance) {
			mInstance = null;
		}
	}

	private void notifyWaitThread() {
		// Uses the same class lock as requireInitialization, so setting the flag and notifyAll
		// cannot slip between a waiter's check and its wait.
		synchronized (JVDevAlarmListActivity.class) {
			sInitialized = true;
			JVDevAlarmListActivity.class.notifyAll();
		}
	}

	/**
	 * isConnecting stays true from startConnect until message 161 or resetConnectState;
	 * isConnected holds the outcome. backMethod reads both flags.
	 */
	private boolean isConnecting = false; // 正在连接
	private boolean isConnected = false; // 连接结束标识量

	private boolean isEnableLoadPic;

	private int connectIndex = 0, // 连接索引
			channelIndex = 0; // 通道号
	private Device connectDevice = null;
	private Channel connectChannel = null;

	public void startConnect(){
		MyLog.v(TAG, "start first connect.");
		// Clearing sInitialized first makes the getters below wait for this connection's outcome
		// rather than an earlier one.
		sInitialized = false;
		isConnecting = true;
		PlayUtil.connectDevice(connectIndex, connectDevice);
	}
	/**
	 * Blocks the calling thread until notifyWaitThread runs, then reports isConnected;
	 * getEnableLoadPic waits the same way before returning isEnableLoadPic.
	 */
	public boolean getEnableConnect() {
		requireInitialization();
		return isConnected;
    }

	public boolean getEnableLoadPic() {
		requireInitialization();
		return isEnableLoadPic;
    }
	
	/**
	 * Sets the flags directly but wakes no waiting thread.
	 */
	public void resetConnectState(boolean isEnable) {
		this.isConnecting = false;
		this.isConnected = isEnable;
    }

	public void resetLoadPicState(boolean isEnable) {
		this.isEnableLoadPic = isEnable;
    }

	private boolean backPressed = false;


	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			// Message 161 clears isConnecting. With backPressed set and arg2 equal to -3, it
			// dismisses the dialog and finishes. Otherwise isConnected becomes arg2 == 1. Any
			// other arg2 wakes waiters at once, while 1 leaves them blocked until message 165
			// arrives.
			case 161: {
				isConnecting = false;
	
				if (backPressed && arg2 == -3) {
					dismissDialog();
					finish();
					break;
				}
	
				isConnected = (arg2 == 1);
				if (!isConnected) {
					notifyWaitThread();
				}
				break;
			}
			case 162: {
				// A non-null obj unpauses the channel, logs the parsed JSON and requests a text
				// chat on connectIndex. A parse failure is only printed, and the request is still
				// sent.
				if (null != obj) {
					connectChannel.setPaused(false);
	
					org.json.JSONObject jObj = null;
					try {
						jObj = new org.json.JSONObject(obj.toString());
						MyLog.v(TAG, "o帧 obj:" + jObj.toString());
						jObj.optInt("device_type");
	
						if (null != jObj) {
							jObj.getInt("width");
							jObj.getInt("height");
						}
	
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
					PlayUtil.requestTextChat(connectIndex);
				}
				break;
			}
			case 165: {
				MyLog.i(TAG, "CALL_TEXT_DATA" + ": " + what + ", " + arg1
						+ ", " + arg2 + ", " + obj);
					// arg2 82 enables picture loading and then wakes waiters; 83 wakes them with
					// picture loading left unchanged.
					switch (arg2) {
					case 82: {
						isEnableLoadPic = true;
						notifyWaitThread();
						break;
					}
					case 83: {
						notifyWaitThread();
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Packs what, arg1, arg2 and obj into one Message and sends it through handler.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void saveSettings() {

	}

	/**
	 * Matched in onActivityResult; it is an instance constant, not a static one.
	 */
	public final int REQUEST_DETAILS_CODE = 1;

}
