/*
 * Moves devices that a guest stored locally into a logged-in account. The move button validates
 * the form and logs in when no session exists, then caches the user's details. getDeviceList
 * fetches the account's devices while doGuestDataMove, inside a BackgroundHandler task, parses the
 * local device JSON and blocks in requireInitialization until that fetch reports back through the
 * shared static flag. Devices the account lacks go to addGuestDevices, and each added guid has its
 * channels added one callback at a time. A channel failure deletes every device added in this run,
 * while full success clears the guest data and opens the main screen.
 */
package com.dratelor.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.acct.UDevAddDev;
import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.acct.UDevDevChannel;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.bean.User;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.OldDataConvertUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.commons.TokenUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.request.cache.CacheManager;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 * 游客用户数据迁移
 */
public class JVGuestDataMoveActivity extends BaseActivity {
	private final String TAG = "JVGuestDataMoveActivity";
	/**
	 * Credentials from the starting intent extras "user" and "pwd"; they prefill the form and may
	 * be null.
	 */
	private String mUserFromReg;
	private String mPwdFromReg;
	@Bind(R.id.et_username)
	EditText mUserName;
	@Bind(R.id.et_password)
	EditText mPassword;
	@Bind(R.id.tv_warn)
	TextView mWarn;
	/**
	 * Its login state decides whether the move button logs in first or starts the move at once.
	 */
	private JacJni mJni;
	/** 顶部bar */
	private TopBarLayout mTopBarView;
	
	/**
	 * Null until a fetch succeeds; a null parse result is stored as an empty list instead.
	 */
	private List<Device> mDeviceList;
	/**
	 * Set by a successful fetch so that a later click while logged in skips fetching again.
	 */
	private boolean isLoadDeviceListSuccess;
	
	/**
	 * Static so the background wait and the fetch callbacks share one flag under the class
	 * monitor; getDeviceList clears it and both fetch callbacks set it and notify.
	 */
	private static boolean sInitializedData = false;
	/**
	 * Channels parsed from the local JSON, keyed by guid and read later by addChannels.
	 */
	private Map<String, UDevDevChannel[]> mDevChannelMap;

	/**
	 * Guids the server reported with result 0; addChannels pops one per call, so channels are
	 * added in reverse push order.
	 */
	private Stack<String> mHasAddDeviceStack;
	/**
	 * Copy of every added guid that stays whole while the stack drains, so delDevices can remove
	 * all of them.
	 */
	private String[] mHasAddDeviceArray;

	@Override
	protected void initSettings() {
		mUserFromReg = getIntent().getStringExtra("user");
		mPwdFromReg = getIntent().getStringExtra("pwd");
		
		mJni = JacJni.getInstance();
		mDevChannelMap = new HashMap<String, UDevDevChannel[]>();
		mHasAddDeviceStack = new Stack<String>();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_guest_data_move);
		
		// Must follow setContentView so the views exist before the fields are filled below.
		ButterKnife.bind(this);
		
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
				R.string.guest_login, this);

		mUserName.setText(mUserFromReg);
		mPassword.setText(mPwdFromReg);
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

	}

	@Override
	public void onBackPressed() {
		doBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			doBack();
			break;

		default:
			break;
		}
	}

	private void doBack() {
		// Ends any session opened here before returning; REORDER_TO_FRONT brings a running guest
		// screen forward rather than starting another one.
		if(mJni.isLogin()){
			mJni.doQuickLogout();
		}
		
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(JVGuestDataMoveActivity.this, JVGuestActivity.class);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.btn_move)
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.btn_move:
			// Drops guids left from an earlier attempt so this run pops only its own results.
			mHasAddDeviceStack.clear();
			
			// Logged out, validation and login lead on to the move; logged in, the list is fetched
			// only if no fetch has succeeded, and otherwise the flag is still true from that
			// fetch, so the wait in doGuestDataMove returns at once.
			if (!mJni.isLogin()) {
				doCheckForm();
			} else {
				createDialog(R.string.guest_data_moving, false);
				
				if (!isLoadDeviceListSuccess) {
					getDeviceList();
				}

				doGuestDataMove();
			}
			break;
		}
	}

	/**
	 * 阻塞直到设备列表请求结束
	 */
	private static void requireInitialization() {
		// Waits on the class monitor until a fetch callback sets the flag; the loop re-checks
		// after every wakeup and an interrupt is swallowed, so waiting goes on.
		synchronized (JVGuestDataMoveActivity.class) {
			while (!sInitializedData) {
				try {
					JVGuestDataMoveActivity.class.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private void doCheckForm() {
		hiddenWarn();

		final String userName = mUserName.getText().toString().trim();
		final String originPwd = mPassword.getText().toString();
		String pwd = originPwd.trim();

		if (TextUtils.isEmpty(userName)) {
			showWarn(R.string.login_error_name_not_empty);
			return;
		}
		// The raw password is checked before trimming so two cases differ: "" shows not-empty, "
		// " trims to "" and shows illegal, and " abc " trims to "abc", length 3 < 6, which shows
		// the find-password hint.
		if (TextUtils.isEmpty(originPwd)) {
			showWarn(R.string.login_error_pwd_not_empty);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			showWarn(R.string.login_error_pwd_illegal);
			return;
		} else if (pwd.length() < 6) {
			showWarn(R.string.login_find_find_pwd);
			return;
		}

		// The trimmed password is used for the login and is the one saved with the user.
		doLogin(userName, pwd);
	}

	/***** 隐藏提示语 *****/
	private void hiddenWarn() {
		mWarn.setVisibility(View.GONE);
	}

	private void showWarn(int resId) {
		mWarn.setText(resId);
		mWarn.setVisibility(View.VISIBLE);
	}
	
	private void doLogin(final String userName, final String pwd){
		MyLog.v(TAG, "login start.");
		createDialog(R.string.guest_data_moving, false);
		
		String token = TokenUtil.getToken();
		// Success continues in getUserInfo4Cache; an error only closes the dialog and shows the
		// message.
		mJni.doLogin(userName, pwd, token, true, new ResponseListener() {
			
			@Override
			public void onSuccess(String data, boolean isCache) {
				MyLog.v(TAG, "login success.");
				getUserInfo4Cache(userName, pwd);
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				MyLog.e(TAG, "login failed, code:" + errorCode + ", msg:" + errorMsg);
				dismissDialog();
				ToastUtil.show(JVGuestDataMoveActivity.this, errorMsg);
			}
		});
	}

	private void getUserInfo4Cache(final String userName, final String pwd){
		MyLog.v(TAG, "getUserInfo4Cache start.");
		
		// Success saves the user and starts the move; an error logs the session out again, so the
		// next click goes through login.
		JacJni.getInstance().getProperty(14, "getUserInfo4Cache", new ResponseListener() {
			
			@Override
			public void onSuccess(String data, boolean isCache) {
				MyLog.v(TAG, "get user data success.");
				
				JSONObject obj = JSON.parseObject(data);
				final String oldUserId = obj.getString("old_user");
				final String newUserId = obj.getString("user");
				final String nickName = obj.getString("nickname");
				obj.getString("phone");
				
				// 缓存用户昵称
				MySharedPreference.putString("nickname", nickName);
				
				String userId4Score;
				// Prefers old_user when it is present: old_user "42" with user "77" stores "42",
				// and an empty old_user stores "77".
				if(TextUtils.isEmpty(oldUserId)){
					userId4Score = newUserId;
				}else{
					userId4Score = oldUserId;
				}
				MySharedPreference.putString("USERINFO", userId4Score);
				
				/*
				 * 保存登录用户信息
				 */
				User user = new User();
				user.setUserName(userName);
				user.setUserPwd(pwd);
				user.setLastLogin(1);
				
				// Phone format is tested before email; a name matching neither is saved without a
				// type, phone or email being set.
				if(CommonUtil.isMobileFormatLegal(userName)){
					user.setUserType(2);
					user.setUserPhone(userName);
				}else if(CommonUtil.isEmailFormatLegal(userName)){
					user.setUserType(1);
					user.setUserEmail(userName);
				}
				
				UserUtil.addUser(user);
				
				String lastLoginUser = MySharedPreference.getString("UserName");
				if(!TextUtils.equals(userName, lastLoginUser)){
					MySharedPreference.putString("UserName", userName);
				}
				
				String lastLoginUserId = MySharedPreference.getString("LAST_LOGIN_USER_ID");
				// A change of account id stores the new id, empties the memory cache and toggles
				// the account disk cache.
				if(!TextUtils.equals(newUserId, lastLoginUserId)){
					MySharedPreference.putString("LAST_LOGIN_USER_ID", newUserId);
					
					CacheManager.getInstance().deleteMemoryCache();
					
					CacheManager.getInstance().toggleAccountDiskCache();
				}
				
				// Fetches only when no list is held yet; doGuestDataMove blocks until the fetch
				// ends either way.
				if(mDeviceList == null){
					getDeviceList();
				}

				doGuestDataMove();
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				dismissDialog();
				MyLog.e(TAG, "get user data failed, code:" + errorCode + ", msg:" + errorMsg);
				ToastUtil.show(JVGuestDataMoveActivity.this, errorMsg);
				
				JacJni.getInstance().doQuickLogout();
			}
		});
	}

	private void getDeviceList() {
		MyLog.v(TAG, "get account's device list start.");
		
		// Cleared before the request so a waiting doGuestDataMove cannot pass on a flag left true
		// by an earlier fetch.
		sInitializedData = false;
		mJni.getDeviceList(false, -1, new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isCache) {
				MyLog.v(TAG, "get account's device list success.");
				
				isLoadDeviceListSuccess = true;
				// Turning a null result into an empty list lets doGuestDataMove go on to the
				// comparison and add every local device.
				mDeviceList = JSON.parseArray(data, Device.class);
				if (mDeviceList == null) {
					mDeviceList = new ArrayList<>();
				}
				
				synchronized (JVGuestDataMoveActivity.class) {
					sInitializedData = true;
					JVGuestDataMoveActivity.class.notifyAll();
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				MyLog.e(TAG, "get account's device list failed, code:" + errorCode + ", msg:" + errorMsg);
				
				isLoadDeviceListSuccess = false;
				
				dismissDialog();
				ToastUtil.show(JVGuestDataMoveActivity.this,
						errorMsg);
				
				// The error path also sets the flag and notifies so the background wait ends;
				// mDeviceList keeps its old value, which may be null.
				synchronized (JVGuestDataMoveActivity.class) {
					sInitializedData = true;
					JVGuestDataMoveActivity.class.notifyAll();
				}
			}
		});
	}

	/**
	 * 游客用户数据迁移
	 */
	private void doGuestDataMove() {
		// Runs as a BackgroundHandler task because requireInitialization below blocks until the
		// device list fetch finishes.
		BackgroundHandler.execute(new Runnable() {
			
			@Override
			public void run() {
				MyLog.v(TAG, "###guest data move start###");

				String jsonStr = MySharedPreference.getString("LOCAL_DEVICE_LIST");
				MyLog.v(TAG, "guest json content:" + jsonStr);

				List<UDevAddDev> dataList = new ArrayList<UDevAddDev>();
				JSONArray dataArray = JSON.parseArray(jsonStr);
				// A null parse of LOCAL_DEVICE_LIST counts as zero devices and ends in the
				// empty-data message.
				int length = dataArray == null ? 0 : dataArray.size();
				for(int i = 0; i < length; i++){
					JSONObject jsonObject = dataArray.getJSONObject(i);
					final String guid = jsonObject.getString("fullNo");
					// Entries without fullNo or without channels are skipped, so dataList and the
					// map hold only devices with at least one channel.
					if(TextUtils.isEmpty(guid)){
						continue;
					}
					
					JSONArray channelArray = JSON.parseArray(jsonObject.getString("channelList"));
					if(channelArray == null || channelArray.size() == 0){
						MyLog.e(TAG, guid + " channel is null or 0.");
						continue;
					}
					
					UDevAddDev dev = new UDevAddDev();
					dev.szGuid = guid;
					dev.szUser = jsonObject.getString("user");
					dev.szPwd = jsonObject.getString("pwd");
					dev.szDnick = jsonObject.getString("nickname");
					// Sent with a channel count of 0; the channels go separately through
					// addChannels once the device has been added.
					dev.nChSum = 0;
					dataList.add(dev);
					
					int channelCount = channelArray.size();
					UDevDevChannel[] channels = new UDevDevChannel[channelCount];
					for(int j = 0; j < channelCount; j++){
						JSONObject channelObj = channelArray.getJSONObject(j);
						
						UDevDevChannel channel = new UDevDevChannel();
						channel.chnNo = channelObj.getIntValue("channel");
						channel.chnName = channelObj.getString("channelName");
						channels[j] = channel;
					}
					
					// A repeated fullNo adds a second UDevAddDev but overwrites the map entry,
					// leaving the last entry's channels.
					mDevChannelMap.put(guid, channels);
				}
				
				final int devLength = dataList.size();
				if (devLength == 0) {
					MyLog.e(TAG, "all devices illegal.");
					handleException(R.string.guest_error_data_isempty);
				} else {
					// If the fetch failed, mDeviceList may still be null; the run then only logs,
					// the dialog having been closed by the fetch's error callback.
					requireInitialization();
					
					if (mDeviceList != null) {
						MyLog.v(TAG, "check device whether already exists start.");
						
						List<UDevAddDev> lastDataList = new ArrayList<UDevAddDev>();
						int deviceListCount = mDeviceList.size();
						// Keeps local devices whose guid is not in the account list, using a
						// linear scan for each one: local A and B against account B leaves A.
						for (int i = 0; i < devLength; i++) {
							UDevAddDev localDevice = dataList.get(i);
							if (deviceListCount > 0) {
								boolean isExist = false;
								for (int j = 0; j < deviceListCount; j++) {
									Device device = mDeviceList.get(j);
									if (device.getGuid().equals(localDevice.szGuid)) {
										MyLog.e(TAG, device.getGuid() + " already exists.");
										isExist = true;
										break;
									}
								}

								if (!isExist) {
									lastDataList.add(localDevice);
								}
							} else {
								lastDataList.add(localDevice);
							}
						}

						MyLog.v(TAG, "check device whether already exists end.");
						
						int lastCount = lastDataList.size();
						UDevAddDev[] devices = new UDevAddDev[lastCount];
						for (int i = 0; i < lastCount; i++) {
							devices[i] = lastDataList.get(i);
						}

						// With nothing left to add, the move counts as complete and goes straight
						// to jump.
						if (lastCount > 0) {
							MyLog.v(TAG, "add devices start. count:" + devices.length);
							addDevices(devices);
						} else {
							MyLog.v(TAG, "guest all devices has exists.");
							MyLog.v(TAG, "###guest data move end (ok)###");
							dismissDialog();
							jump();
						}
					} else {
						MyLog.v(TAG, "###guest data move end (3)###");
					}
				}
			}
		});
	}

	/**
	 * 添加设备
	 * 
	 * @param devices
	 */
	private void addDevices(UDevAddDev[] devices) {
		mJni.addGuestDevices(devices, new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isCache) {
				MyLog.v(TAG, "add devices finish.");
				
				// Each result carries a guid and a result code, and doCheckResult treats 0 as
				// added.
				List<UDevAddDevResult> addResultList = JSON.parseArray(data, UDevAddDevResult.class);
				doCheckResult(addResultList);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				dismissDialog();
				
				MyLog.e(TAG, "add devices error:["
						+ errorCode + "]" + errorMsg);
				ToastUtil.show(JVGuestDataMoveActivity.this, errorMsg);
			}
		});
	}

	private void doCheckResult(List<UDevAddDevResult> resultList) {
		int count = resultList.size();
		
		MyLog.v(TAG, "↓add device result start↓");
		for(int i = 0; i < count; i++){
			UDevAddDevResult result = resultList.get(i);
			MyLog.v(TAG, "guid:" + result.guid + ", result:" + result.result);
			
			if(result.result == 0){
				mHasAddDeviceStack.push(result.guid);
			}
		}
		MyLog.v(TAG, "↑add device result end↑");
		
		int hasAddDeviceCount = mHasAddDeviceStack.size();
		// When no device was added, the run ends with a message and there is nothing to roll back.
		if (hasAddDeviceCount == 0) {
			// 没有添加成功
			MyLog.e(TAG, "no device add success.");
			handleException(R.string.guest_error_add_devices_failed);
		} else {
			// Filled in the stack's iteration order, bottom to top, before any pop, so the array
			// holds every added guid for rollback.
			mHasAddDeviceArray = new String[hasAddDeviceCount];
			int i = 0;
			for(String guid : mHasAddDeviceStack){
				mHasAddDeviceArray[i] = guid;
				i++;
			}
			
			addChannels();
		}
	}

	private void addChannels() {
		// Handles one guid per call; handleResult calls back in here from the success callback
		// until the stack is empty, so channel requests run one after another.
		final String guid = mHasAddDeviceStack.pop();
		UDevDevChannel[] channels = mDevChannelMap.get(guid);
		
		mJni.addChannels(guid, channels, new ResponseListener() {
			
			@Override
			public void onSuccess(String data, boolean isCache) {
				MyLog.v(TAG, guid + " add channels success.");
				handleResult();
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				MyLog.e(TAG, guid + " add channels error:[" + errorCode
						+ "]" + errorMsg);
				ToastUtil.show(JVGuestDataMoveActivity.this, errorMsg);
				
				// Rolls back every device added in this run, including those whose channels
				// already went in; the guids still on the stack are left there.
				delDevices();
			}
		});
	}
	
	private void delDevices(){
		// Either outcome only closes the dialog, leaving the user on this screen to retry.
		mJni.delDevices(mHasAddDeviceArray, new ResponseListener() {
			
			@Override
			public void onSuccess(String data, boolean isCache) {
				MyLog.v(TAG, "del has add devices success.");
				MyLog.v(TAG, "###guest data move end (1)###");
				dismissDialog();
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				MyLog.e(TAG, "del has add devices error:[" + errorCode
						+ "]" + errorMsg);
				MyLog.v(TAG, "###guest data move end (2)###");
				dismissDialog();
			}
		});
	}

	private void handleResult() {
		int count = mHasAddDeviceStack.size();
		if (count > 0) {
			addChannels();
		} else {
			MyLog.v(TAG, "###guest data move end (ok)###");
			dismissDialog();
			jump();
		}
	}
	
	/**
	 * Ends a failed run for the empty-data and no-device-added cases, which the log marks with
	 * (0).
	 */
	private void handleException(int msgId){
		MyLog.v(TAG, "###guest data move end (0)###");
		dismissDialog();
		ToastUtil.show(this, msgId);
	}
	
	private void jump(){
		ToastUtil.show(this, R.string.guest_data_move_success);
		
		// Guest data is removed only after a complete move, so a failed run can be retried from
		// the same local list.
		OldDataConvertUtil.removeGuestData();
		
		ComponentEvent event = new ComponentEvent(0);
		event.setName("JVLoginGuideActivity#JVGuestActivity");
		EventBus.getDefault().post(event);
		
		// Calling finish after startActivity removes this screen, so going back from the main
		// screen does not return here.
		Intent intent = new Intent();
		intent.setClass(JVGuestDataMoveActivity.this, JVMainActivity.class);
		intent.putExtra("isFromGuest", false);
		startActivity(intent);
		finish();
	}
}
