/*
 * Shows the device list, loads and refreshes it, and handles deleting, layout switching,
 * do-not-disturb toggling and ad loading. Device data lives in the static mDeviceList, reloaded
 * from DeviceUtil after JacJni callbacks, and most redraws go through doRefreshRecyclerView. Other
 * screens post events on EventBus; the handlers set mJumpItemPosition and mJumpPlayGuid so
 * onResume can refresh one row and evict a cached thumbnail. A background task starts a LAN search
 * and a status fetch; search results reach onHandler through onNotify, which merges found IPs into
 * the list and saves it. Guest accounts use the stored list and delete only locally.
 */
package com.dratelor.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.gson.Gson;
import com.dratelor.acct.ExtsDevOnlineInfo;
import com.dratelor.adddevice.JVAddDeviceActivity;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.AdBean;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.bean.DeviceListLayout;
import com.dratelor.bean.LayoutEvent;
import com.dratelor.bean.MsgEvent;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MyList;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.floatwindow.FloatWindowManager;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.commons.OldDataConvertUtil;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.play.JVPlayActivity;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandlerExtend;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.utils.OkhttpUtil;
import com.dratelor.view.DeviceListRecyclerView;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/** 我的设备 */
public class JVMyDeviceFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "JVMyDeviceFragment";

	/**
	 * Static handle on the host activity; onCreateView uses it to find the delete bars, which are
	 * in the activity's layout rather than in this fragment's view.
	 */
	public static JVMainActivity mmActivity;
	/** ui **/
	@Bind(R.id.ptr_frame)
	PtrClassicFrameLayout mPtrFrame;
	@Bind(R.id.recycler_view)
	DeviceListRecyclerView mRecyclerView;
	@Bind(R.id.topbar)
	TopBarLayout mTopBarView;
	/**
	 * The first bar is shown when delete mode starts; the second is the confirmation bar shown
	 * before a delete runs.
	 */
	private RelativeLayout rl_bottom_layout_delete,
			rl_bottom_layout_delete_cancel;// item删除确认
	private TextView operate_delete; // 编辑删除
	private TextView deleteConfirm, deleteCancel;

	/** 变量 */
	// 广告列表本地缓存key
	private String mAdListKey;
	// 首页滚动Banner数据
	private List<AdBean.AdListBean> mAdList;
	private boolean isNeedSetPwd = false;
	/**
	 * Maps device id to LAN IP during a 3minute search. onHandler fills it for each found device,
	 * then writes it into the list and clears it when the search reports its end.
	 */
	private HashMap<String, String> mipMaps = new HashMap<String, String>();
	// 播放页面中返回进入前是刷新设备列表的操作
	public static int mJumpItemPosition = -1;
	/**
	 * Guid whose cached snapshot onResume evicts from Fresco before resetting this to an empty
	 * string.
	 */
	public static String mJumpPlayGuid;
	// 是否尚未成功加载过设备列表
	private boolean isErrorFresh = true;
	// 设备列表布局样式图标
	private int[] mLayoutIconResIds = { R.drawable.selector_layout_large_icon,
			R.drawable.selector_layout_small_icon };
	// 语言类型
	private int mLanguage;
	/** 局部对象 */
	private JVMainActivity mActivity;
	private JacJni mJni;
	/**
	 * Static and public; the indexes carried by events and the deviceIndex extras sent to other
	 * screens are positions in this list.
	 */
	public static List<Device> mDeviceList;
	private DeviceListAdapter mDeviceListAdapter;
	private LinearLayoutManager mLayoutManager;
	private List<Device> mBroadcastDeviceList;
	private Map<String, Device> mBroadcastAddDeviceMap;
	private PopupWindow mPopupWindow;
	private DeviceListLayoutAdapter mLayoutAdapter;
	/**
	 * Set by DeviceEvent tag 1 and used when the confirm button deletes a single device outside
	 * delete mode.
	 */
	private String selectedDeviceGuid;
	private int selectedDeviceIndex;
	// 是否是下拉刷新执行
	private boolean isPullRefreshBegin;
	// 页面是否显示中
	private boolean isPageShow;
	// 广播网络设备事件标记
	private String mBroadcastCause;
	// 设备列表是否使用服务器列表
	private boolean useServerDeviceList;
	private boolean isLoadDeviceError;
	// 全选
	private boolean isSelectAll = true;
	// 局域网搜索结果回调
	private static final int IP_SEARCH_RESULT = 168;
	/**
	 * Handler message codes; the two ad codes make onHandler start the ad-fetch threads.
	 */
	private static final int ACTION_BANNER_AD = 1001;
	private static final int ACTION_GIF_AD = 1002;
	// 下拉刷新超时
	private static final int PULL_REFRESH_TIMEOUT = 2001;
	/**
	 * Kept across view recreation, so inflating, binding and EventBus registration happen only
	 * once; onDestroyView detaches it from its parent so it can be returned again.
	 */
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Everything inside runs only on the first call; later calls return the same view with its
		// state intact.
		if (null == mRootView) {
			mRootView = inflater.inflate(R.layout.fragment_mydevice, container,
					false);

			ButterKnife.bind(this, mRootView);

			/** EventBus **/
			EventBus.getDefault().register(this);

			mActivity = (JVMainActivity) getActivity();
			// Layout style 0 shows the large-list nav icon and any other value the small one; the
			// left button toggles this same preference.
			int layoutStyleId = DeviceUtil.getLayoutStyle();
			mTopBarView.setTopBar(
					(0 == layoutStyleId) ? R.drawable.selector_nav_large_dev_list_icon
							: R.drawable.selector_nav_small_dev_list_icon,
					R.drawable.selector_add_icon,
					R.string.mydevice, mTopbarListener);
			mTopBarView.showPulldownIcon(View.GONE);
			mTopBarView.showModeSetIcon(View.VISIBLE);
			// The mode icon reflects the saved dnd_mode flag, which the mode button flips.
			mTopBarView.setmModeSetRes(MySharedPreference.getBoolean(
					"dnd_mode", false) ? R.drawable.selector_nav_mode_close_icon
					: R.drawable.selector_nav_mode_open_icon);
			mPtrFrame.disableWhenHorizontalMove(true);

			mLanguage = ConfigUtil.getLanguage();
			// The ad cache key depends on the language; for example, language 1 gives AD_LIST_1.
			mAdListKey = "AD_LIST" + "_" + mLanguage;

			mJni = JacJni.getInstance();
			mBroadcastDeviceList = new ArrayList<Device>();
			mBroadcastAddDeviceMap = new HashMap<String, Device>();

			mRecyclerView.setHasFixedSize(false);
			mLayoutManager = new LinearLayoutManager(getContext());
			mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(mLayoutManager);
			mDeviceListAdapter = new DeviceListAdapter(
					(BaseActivity) getActivity());
			mRecyclerView.setAdapter(mDeviceListAdapter);

			mmActivity = ((JVMainActivity) getActivity());
			// These views belong to the activity, so they are found through it and not through
			// mRootView.
			rl_bottom_layout_delete = (RelativeLayout) mmActivity
					.findViewById(R.id.home_bottom_layout_delete);
			operate_delete = (TextView) mmActivity
					.findViewById(R.id.home_operate_delete);
			rl_bottom_layout_delete_cancel = (RelativeLayout) mmActivity
					.findViewById(R.id.home_bottom_layout_delete_cancel);
			deleteConfirm = (TextView) mmActivity
					.findViewById(R.id.home_operate_head);// 删除 确认
			deleteCancel = (TextView) mmActivity
					.findViewById(R.id.home_operate_foot);// 删除 取消

			operate_delete.setOnClickListener(this);
			deleteConfirm.setOnClickListener(this);
			deleteCancel.setOnClickListener(this);
			rl_bottom_layout_delete.setOnClickListener(this);
			rl_bottom_layout_delete_cancel.setOnClickListener(this);

			// 一次性执行老数据转换工具类
			OldDataConvertUtil.start();

			// The popup, pull handler and hint animations are built here, before any click or
			// event can use mLayoutAdapter, mPopupWindow or the animations.
			buildPopupWindow();
			doPullRefreshConfig();
			initAnimation();

			// With JV_DEVICE_CACHE_ALWAYS set, the first load uses cache type 1, otherwise type 2;
			// refreshDeviceList treats type 2 differently from all others.
			boolean msearchoracache = MySharedPreference.getBoolean(
					"JV_DEVICE_CACHE_ALWAYS", false);

			if (1 == ConfigUtil.getLanguage() && ConfigUtil.getSinaRegion() == 0) {

			}
			// 判断是否游客
			if (!MySharedPreference.getBoolean("isFromGuest", false)) {
				if (msearchoracache)
					loadDeviceList(true, 1);
				else {
					loadDeviceList(true, 2);
				}
			} else {
				loadLocalDeviceList();
			}
		}
		return mRootView;
	}

	/**
	 * 通知motherActivity无缝设备列表时间开关
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 判断是否游客
		if (!MySharedPreference.getBoolean("isFromGuest", false)) {
			// The activity timer is started only for non-guest accounts and is stopped in
			// onDetach.
			mActivity.startTimer();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		isPageShow = true;

		// Ads are fetched again on every resume.
		dealWithBannerAd();

		// After returning from playback or a message view, the device's cached snapshot is dropped
		// so the adapter loads it again from its cache key.
		if (!TextUtils.isEmpty(mJumpPlayGuid)) {
			String cacheKey = mDeviceListAdapter
					.getCacheKeyByGuid(mJumpPlayGuid);
			if (!TextUtils.isEmpty(cacheKey)) {
				ImagePipeline imagePipeline = Fresco.getImagePipeline();
				Uri uri = Uri.parse(cacheKey);
				imagePipeline.evictFromCache(uri);
			}
			mJumpPlayGuid = "";
		}
		// Redraw only the row the user came back from, then clear the marker.
		if (mJumpItemPosition != -1) {
			doRefreshRecyclerView(mJumpItemPosition, -1);
			mJumpItemPosition = -1;
		}
		// 判断是否是游客子账号
		if (!MySharedPreference.getBoolean("isFromGuest", false)) {
			doRefreshRecyclerView(-1, R.string.dialog_refresh_list);
		} else {
			loadLocalDeviceList();
			doRefreshRecyclerView(-1, R.string.dialog_refresh_list);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPageShow = false;
		// Stops the adapter's ad before the device list JSON is stored.
		mDeviceListAdapter.pauseAd();
		DeviceUtil.updateDeviceListJson(); // 此时保存正确的设备状态
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unbinding and unregistering here pair with the bind and register done once in
		// onCreateView.
		ButterKnife.unbind(this);
		/** EventBus **/
		EventBus.getDefault().unregister(this);
		mActivity.stopTimer();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mRootView is handed back on the next onCreateView, so it must leave its old parent
		// first; adding a view that still has a parent fails.
		if (null != mRootView) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
	}

	/** doPullRefreshConfig */
	private void doPullRefreshConfig() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandlerExtend() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// isPullRefreshBegin marks a refresh started by pulling; useServerDeviceList stays
				// false until a server response arrives.
				isPullRefreshBegin = true;
				useServerDeviceList = false;

				// A 15-second timeout (15 * 1000 ms) forces the header closed if nothing completes
				// the refresh. It is replaced on each pull and removed when scrolling finishes.
				mHandler.removeMessages(PULL_REFRESH_TIMEOUT);
				mHandler.sendEmptyMessageDelayed(
						PULL_REFRESH_TIMEOUT, 15 * 1000);

				// 判断如果是游客
				if (MySharedPreference.getBoolean("isFromGuest", false)) {
					doRefreshRecyclerView(-1, R.string.dialog_refresh_list);
					if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
						mPtrFrame.refreshComplete();
					}
				} else
					loadDeviceList(false, -1);
			}

			@Override
			public void onPtrScrollFinish() {
				mHandler.removeMessages(PULL_REFRESH_TIMEOUT);
				if (isPullRefreshBegin) {
					isPullRefreshBegin = false;
					if (!isLoadDeviceError) {
					}
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
	}

	/** 加载本地文件 */
	private void loadLocalDeviceList() {
		// Reads the stored list. null switches the adapter to its error state, while a non-null
		// list is shown by the caller's next doRefreshRecyclerView.
		mDeviceList = DeviceUtil.getDeviceList();

		if (mDeviceList == null) {
			mDeviceListAdapter.setDeviceListError();
			doRefreshRecyclerView(-1, -1);
		}

	}

	/**
	 * useCache and cacheType are passed to JacJni; cacheType also decides in refreshDeviceList
	 * whether the periodic refresh starts, and pull refreshes pass -1.
	 */
	private void loadDeviceList(boolean useCache, final int cacheType) {
		mJni.getDeviceList(useCache, cacheType, new ResponseExtendListener() {
			@Override
			public void onStart() {
			}

			@Override
			public String processOriginData(String response, boolean isCache) {
				// 合并设备列表
				String responseModify = DeviceUtil.mergeDeviceList(isCache,
						response);
				mDeviceList = DeviceUtil.getDeviceList();
				return responseModify;
			}

			@Override
			public void onSuccess(String response, boolean isCache) {
				isLoadDeviceError = false;
				isErrorFresh = false;
				// A cached result leaves useServerDeviceList false, which keeps
				// refreshDeviceList(2) from starting the periodic refresh.
				useServerDeviceList = !isCache;

				if (mPtrFrame != null) {
					// Without a running pull, the load's own cache type is applied first. The
					// following refreshDeviceList(-1) always passes the cacheType != 2 test, so
					// each success starts doThing3Minute at least once. Example: a cached first
					// load with type 2 skips in the first call and runs in the second.
					if (!mPtrFrame.isRefreshing()) {
						refreshDeviceList(cacheType);
					}
				}

				refreshDeviceList(-1);

				// 下拉刷新Header消失时间
				if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public void onError(int errType, String errMsg) {
				// The toast appears only while the page is visible; the error is logged either
				// way.
				if (isPageShow) {
					ToastUtil.show(getActivity(), errMsg);
				}

				MyLog.e(TAG, "deviceList error:" + "[" + errType + "]"
						+ errMsg);
				isLoadDeviceError = true;

				// The list is marked as failed only if nothing was loaded before; an existing list
				// stays on screen.
				if (mDeviceList == null) {
					mDeviceListAdapter.setDeviceListError();
					doRefreshRecyclerView(-1, -1);
				}

				if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
				if (isErrorFresh) {
				}
			}
		});
	}

	/** 刷新设备列表 */
	private void refreshDeviceList(int cacheType) {
		// Type 2 starts the periodic refresh only once the server list has arrived and the list
		// exists; any other type, including -1, always starts it.
		doRefreshRecyclerView(-1, R.string.dialog_refresh_list);

		// 首次进入loadCache时，还需要继续loadServerList;
		if (cacheType != 2
				|| (useServerDeviceList && mDeviceList != null)) {
			doThing3Minute();
		}
	}

	/** 获取设备状态 */
	private void getDevState(String[] guids) {
		// A null or empty input is logged and returns without a request.
		if (guids == null || guids.length == 0) {
			MyLog.e(TAG, "guids is null or 0, get deviceState return.");
			return;
		}

		MyLog.v(TAG, "get deviceState start.");
		mJni.getDeviceState(guids, new ResponseExtendListener() {
			@Override
			public void onStart() {
			}

			@Override
			public String processOriginData(String response, boolean isCache) {
				MyLog.v("state", "#=============Start===============#");
				MyLog.v("state", response);
				MyLog.v("state", "#============= End ===============#\r\n");
				// Each entry whose guid matches a stored device updates that device: isOnline 1
				// means online, and the raw value is kept as the network state. Unknown guids are
				// skipped.
				List<ExtsDevOnlineInfo> deviceOnlineList = JSON.parseArray(
						response, ExtsDevOnlineInfo.class);
				Device device;
				int size = deviceOnlineList.size();
				for (int i = 0; i < size; i++) {
					String guid = deviceOnlineList.get(i).guid;
					device = DeviceUtil.getDeviceByFullNo(guid);
					if (null != device) {
						device.onlineInfo = deviceOnlineList.get(i);
						device.setOnline(device.onlineInfo.isOnline == 1);
						device.setOnlineStateNet(device.onlineInfo.isOnline);
					}
				}
				// Returned unchanged, because the devices were updated in place.
				return response;
			}

			@Override
			public void onSuccess(String response, boolean isCache) {
				// 设备相关Json有处理，需要更新UI
				showDebugMsg("在线状态获取成功");
				doRefreshRecyclerView(-1, R.string.dialog_refresh_state);
			}

			@Override
			public void onError(int errType, String errMsg) {
				MyLog.v("JVMyDeviceFragment", "deviceState error:" + "["
						+ errType + "]" + errMsg);
				if (isPageShow) {
					ToastUtil.show(getActivity(), errMsg);
				}
			}
		});
	}

	/** 获取通道列表 */
	public void getDeviceChannelList(final String guid, final int index) {
		// Fetches the channels of one device and stores them on the matching Device, then opens
		// playback for the device index. A progress dialog covers the request and is dismissed on
		// both success and error.
		mJni.getChannelList(guid, new ResponseExtendListener() {
			@Override
			public void onStart() {
				((BaseActivity) getActivity()).createDialog(
						R.string.dialog_search_channel, false);
			}

			@Override
			public String processOriginData(String response, boolean isCache) {
				Device device = DeviceUtil.getDeviceByFullNo(guid);
				DeviceUtil.setChannelList(device, response);
				return response;
			}

			@Override
			public void onSuccess(String response, boolean isCache) {
				((BaseActivity) getActivity()).dismissDialog();
				Intent i = new Intent();
				i.putExtra("deviceIndex", index);
				// isNeedSetPwd holds the value set by the latest play event.
				i.putExtra("isNeedSetPwd", isNeedSetPwd);
				i.setClass(getActivity(), JVPlayActivity.class);
				getActivity().startActivity(i);
			}

			@Override
			public void onError(int errType, String errMsg) {
				((BaseActivity) getActivity()).dismissDialog();
				ToastUtil.show(getActivity(), errMsg);
			}
		});
	}

	/** 刷新mRecyclerView */
	private void doRefreshRecyclerView(int position, int message) {
		// Always hands the current list to the adapter first. position -1 means a full redraw
		// posted after 100 ms; any other value redraws only that adapter position, at once. With
		// BIG_DEVICE_DATA set and a message other than -1, the delayed redraw also dismisses the
		// progress dialog. Example: (5, -1) notifies position 5 right away, while (-1,
		// R.string.dialog_refresh_list) posts a full notify.
		mDeviceListAdapter.setDeviceList(mDeviceList);

		if (position == -1) {
			// 普通情况下只是notify，设备数据太大时画面切换卡顿就处理为延时发送
			boolean BIG_DEVICE_DATA = MySharedPreference.getBoolean(
					"BIG_DEVICE_DATA", false);

			if (BIG_DEVICE_DATA && message != -1) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mDeviceListAdapter.notifyDataSetChanged();
						((BaseActivity) getActivity()).dismissDialog();
					};
				}, 100);
			} else {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mDeviceListAdapter.notifyDataSetChanged();
					};
				}, 100);
			}
		} else {
			mDeviceListAdapter.notifyItemChanged(position);
		}
	}

	/** 设备全选或全否选 */
	private void setDeviceListCheckedAll(boolean checkAll) {
		// Needs a loaded list. Sets every device's checkbox and redraws directly, without the
		// delay.
		for (Device device : mDeviceList) {
			device.setCheckBoxChecked(checkAll);
		}
		mDeviceListAdapter.notifyDataSetChanged();
	}

	/** 删除设备 */
	private void deleteDevice(final String guid, final int index) {
		// Server delete of one device. On success the list index is removed and its row is
		// notified at index + 1, because adapter positions run one ahead of list indexes and
		// position 0 is the one redrawn after banner ads load.
		mJni.delDevice(guid, new ResponseExtendListener() {
			@Override
			public void onStart() {
				((BaseActivity) getActivity()).createDialog(
						R.string.dialog_deleting, false);
			}

			@Override
			public String processOriginData(String response, boolean isCache) {
				return response;
			}

			@Override
			public void onSuccess(String response, boolean isCache) {
				((BaseActivity) getActivity()).dismissDialog();
				ToastUtil.show(getActivity(), R.string.common_delete_success);
				mDeviceList.remove(index);
				mDeviceListAdapter.notifyItemRemoved(index + 1);

				// 删除本地图片缓存
				String path = TextUtils
						.concat(AppConsts.SCENE_PATH, guid, File.separator)
						.toString();
				File file = new File(path);
				if (file.exists() && file.isDirectory()) {
					FileUtil.deleteFile(file);
				}
				// A full redraw follows the single-row removal so the adapter takes the changed
				// list.
				doRefreshRecyclerView(-1, R.string.dialog_refresh_list);
			}

			@Override
			public void onError(int errType, String errMsg) {
				((BaseActivity) getActivity()).dismissDialog();
				ToastUtil.show(getActivity(), errMsg);
			}
		});
	}

	/** 游客账号删除单个设备 */
	private void deleteDevice_visitor(String guid, final int index) {
		((BaseActivity) getActivity()).createDialog(R.string.dialog_deleting,
				false);
		((BaseActivity) getActivity()).dismissDialog();
		// Guest variant with the same local effects as deleteDevice and no server request; the
		// dialog is opened and closed at once.
		ToastUtil.show(getActivity(), R.string.common_delete_success);
		mDeviceList.remove(index);
		mDeviceListAdapter.notifyItemRemoved(index + 1);

		// 删除本地图片缓存
		String path = TextUtils.concat(AppConsts.SCENE_PATH, guid,
				File.separator).toString();
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			FileUtil.deleteFile(file);
		}
		doRefreshRecyclerView(-1, R.string.dialog_refresh_list);
	}

	/** 批量删除设备 */
	private void deleteDevices(String[] deviceNo) {
		// Server batch delete; the deviceNo array comes from getGuids.
		mJni.delDevices(deviceNo, new ResponseExtendListener() {
			@Override
			public void onStart() {
				((BaseActivity) getActivity()).createDialog(
						R.string.dialog_deleting, false);
			}

			@Override
			public String processOriginData(String response, boolean isCache) {
				return response;
			}

			@Override
			public void onSuccess(String response, boolean isCache) {
				((BaseActivity) getActivity()).dismissDialog();
				ToastUtil.show(getActivity(), R.string.common_delete_success);

				// Rebuilds the list from the unchecked devices and deletes the snapshot folder of
				// each checked one. clear and addAll change the existing list object in place, so
				// the static field and the adapter keep the same reference. Example: with A and C
				// checked in [A, B, C], the result is [B].
				List<Device> temp = new ArrayList<Device>();
				for (Device device : mDeviceList) {
					if (device.isCheckBoxChecked()) {
						// 删除本地图片缓存
						String path = TextUtils
								.concat(AppConsts.SCENE_PATH,
										device.getGuid(), File.separator)
								.toString();
						File file = new File(path);
						if (file.exists() && file.isDirectory()) {
							FileUtil.deleteFile(file);
						}
					} else {
						temp.add(device);
					}
				}
				mDeviceList.clear();
				mDeviceList.addAll(temp);
				// Leaves delete mode without an adapter notify; the notify on the next line covers
				// it.
				deleteDevicesSuccess(false);
				mDeviceListAdapter.notifyDataSetChanged();
				doRefreshRecyclerView(-1, R.string.dialog_refresh_list);
			}

			@Override
			public void onError(int errType, String errMsg) {
				((BaseActivity) getActivity()).dismissDialog();
				ToastUtil.show(getActivity(), errMsg);
			}
		});
	}

	/** 游客账号批量删除设备 */
	private void deleteDevices_visitor(String[] deviceNo) {
		((BaseActivity) getActivity()).createDialog(R.string.dialog_deleting,
				false);
		((BaseActivity) getActivity()).dismissDialog();
		ToastUtil.show(getActivity(), R.string.common_delete_success);

		// Guest batch delete: the same list rebuild and folder cleanup as deleteDevices, without a
		// request.
		List<Device> temp = new ArrayList<Device>();
		for (Device device : mDeviceList) {
			if (device.isCheckBoxChecked()) {
				// 删除本地图片缓存
				String path = TextUtils
						.concat(AppConsts.SCENE_PATH, device.getGuid(),
								File.separator).toString();
				File file = new File(path);
				if (file.exists() && file.isDirectory()) {
					FileUtil.deleteFile(file);
				}
			} else {
				temp.add(device);
			}
		}
		mDeviceList.clear();
		mDeviceList.addAll(temp);
		deleteDevicesSuccess(false);
		mDeviceListAdapter.notifyDataSetChanged();
		doRefreshRecyclerView(-1, R.string.dialog_refresh_list);
	}

	/** 删除设备成功后更新 */
	private void deleteDevicesSuccess(boolean isNotify) {
		// Restores normal mode. Hides both bars, resets the confirm text, puts the add and layout
		// icons back on the top bar and shows the mode icon; isNotify is passed to the adapter's
		// setDeleteMode.
		rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
		rl_bottom_layout_delete.setVisibility(View.GONE);

		deleteConfirm.setText(String.format(mActivity
				.getString(R.string.delete)));

		mTopBarView.setRightButtonRes(R.drawable.selector_add_icon);
		mTopBarView
				.setLeftButtonRes((0 == DeviceUtil.getLayoutStyle()) ? R.drawable.selector_nav_large_dev_list_icon
						: R.drawable.selector_nav_small_dev_list_icon);
		mTopBarView.showModeSetIcon(View.VISIBLE);
		mDeviceListAdapter.setDeleteMode(false, isNotify);
	}

	/** 查询局域网设备 */
	private void searchLanDev() {
		// Manual LAN search, allowed only on Wi-Fi. It sets mBroadcastCause to addLan, but
		// onHandler collects IPs only while the cause is 3minute, so this search's results are not
		// merged there.
		if (!NetWorkUtil.isWifiAvailable()) {
			ToastUtil.show(getActivity(), R.string.notwifi_forbid_func);
			return;
		}

		((BaseActivity) getActivity()).createDialog(R.string.dialog_searching,
				true);
		mBroadcastDeviceList.clear();
		mBroadcastAddDeviceMap.clear();
		mBroadcastCause = "addLan";
		PlayUtil.searchAllLanDev();
	}

	/** 广告列表 返回 广告数据 */
	private String handleAdData(String dataResponse, boolean isCache) {
		// Returns the ad JSON to use, with an isPicUpdate flag on each matched server entry.
		String responseModify = MySharedPreference.getString(mAdListKey);

		// 判断如果本地没有JSON数据，则进行全部高版本还是低版本处理
		if (!TextUtils.isEmpty(responseModify) && !isCache) {
			MyLog.v(TAG, "ad version is same, use local data.");
		} else {
			JSONArray responseArray = JSON.parseArray(dataResponse);
			JSONArray localArray = JSON.parseArray(responseModify);

			/** 处理广告图片是否更新 */
			int serverSize = responseArray.size();
			int localSize = 0;
			// 判断本地缓存JSON是否为空
			if (localArray != null) {
				localSize = localArray.size();
			}
			// If the server list is at least as long, each server entry gets the flag. The same
			// adNo with the same latestPicVer keeps the stored flag, and a new adNo or a changed
			// version sets true. Example: server adNo 5 at version 3 against stored adNo 5 at
			// version 2 gives true.
			if (serverSize >= localSize) {
				// 遍历服务器返回的响应
				for (int i = 0; i < serverSize; i++) {
					// 当前循环的服务器最新广告数据
					JSONObject serverJson = responseArray.getJSONObject(i);
					JSONObject localAdJson = null;

					for (int j = 0; j < localSize; j++) {
						// 遍历本地缓存的数据
						JSONObject localTempJson = localArray.getJSONObject(j);

						// 如果找到相同的“广告编号”，则给localAdJson赋值
						if (serverJson.getIntValue("adNo") == localTempJson
								.getIntValue("adNo")) {
							localAdJson = localTempJson;
							break;
						}
					}

					// 本地存在相同广告编号，且远程服务器的版本与本地版本一致
					if (localAdJson != null
							&& (serverJson.getIntValue("latestPicVer") == localAdJson
									.getIntValue("latestPicVer"))) {
						// “update状态”为false，则将该状态置为false，不更新
						if (!localAdJson.getBooleanValue("isPicUpdate")) {
							serverJson.put("isPicUpdate", false);
						} else {
							// “update状态”为true，则将该状态置为true，需要更新
							serverJson.put("isPicUpdate", true);
						}
					} else {
						// “update状态”置为true，需要更新
						serverJson.put("isPicUpdate", true);
					}
				}
			} else {
				// 遍历本地缓存的数据
				for (int i = 0; i < localSize; i++) {
					// 当前循环的本地缓存广告数据
					JSONObject localAdJson = localArray.getJSONObject(i);
					// 比对的服务器最新广告数据
					JSONObject serverAdJson = null;

					// For a shorter server list, the stored entries are walked instead. A stored
					// adNo missing from the server has its adNo.jpg under AD_PATH deleted, and
					// matched entries get the same flag rule. Server entries without a stored
					// match get no flag in this branch.
					for (int j = 0; j < serverSize; j++) {
						// 遍历服务器返回的响应
						JSONObject serverTempJson = responseArray
								.getJSONObject(j);

						// 如果找到相同的“广告编号”，则给serverAdJson赋值
						if (localAdJson.getIntValue("adNo") == serverTempJson
								.getIntValue("adNo")) {
							serverAdJson = serverTempJson;
							break;
						}
					}

					// 如果没找到新的广告编号，则删除本地旧的广告图片
					if (serverAdJson == null) {
						// 删除SDCard中的老版本广告图片文件
						File oldADJsonFile = new File(AppConsts.AD_PATH,
								TextUtils
										.concat(localAdJson
												.getString("adNo"), ".jpg")
										.toString());
						FileUtil.deleteFile(oldADJsonFile);
						continue;
					}

					// 远程服务器的版本与本地版本一致
					if (serverAdJson.getIntValue("latestPicVer") == localAdJson
							.getIntValue("latestPicVer")) {
						// “update状态”为false，则将该状态置为false，不更新
						if (!localAdJson.getBooleanValue("isPicUpdate")) {
							serverAdJson.put("isPicUpdate", false);
						} else {
							// “update状态”为true，则将该状态置为true，需要更新
							serverAdJson.put("isPicUpdate", true);
						}

					} else {
						// 远程服务器的版本与本地版本不一致"update状态"置为true，需要更新
						serverAdJson.put("isPicUpdate", true);
					}
				}
			}
			// The flagged server array is returned; nothing is saved here.
			responseModify = responseArray.toJSONString();
		}

		return responseModify;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(final DeviceEvent event) {
		// Dispatches on the event tag; tags not listed are ignored.
		switch (event.getEventTag()) {
		case 1:// 1 显示删除按钮条
			// Single-device delete: remembers which device was chosen and shows the confirm bar,
			// whose confirm button then deletes it.
			rl_bottom_layout_delete_cancel.setVisibility(View.VISIBLE);
			selectedDeviceGuid = event.getDeviceNo();
			selectedDeviceIndex = event.getDeviceIndex();
			break;
		case 0:// 0 刷新设备列表并获取设备状态
			// Loads the list if it is still missing and redraws. For non-guests, it also fetches
			// the status of the named device; a tag-0 event that names no device only redraws.
			if (mDeviceList == null) {
				mDeviceList = DeviceUtil.getDeviceList();
			}
			doRefreshRecyclerView(-1, R.string.dialog_refresh_list);
			if (!MySharedPreference.getBoolean("isFromGuest", false)
					&& event.getDeviceNo() != null) {
				String[] guids = { event.getDeviceNo() };
				getDevState(guids);
			}
			break;
		case 3:// 3 单个设备详情
			// The adapter position is index + 1, so onResume redraws this row after editing.
			mJumpItemPosition = event.getDeviceIndex() + 1;// index updated!
			Intent deviceEdit = new Intent();
			deviceEdit.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			deviceEdit.putExtra("DeviceIndex", event.getDeviceIndex());
			deviceEdit.setClass(getActivity(), JVEditDeviceActivity.class);
			deviceEdit.putExtra("guid", event.getDeviceNo());
			getActivity().startActivity(deviceEdit);
			break;
		case 4:// 4 单个设备播放
			int deviceIndex = event.getDeviceIndex();
			mJumpPlayGuid = event.getDeviceNo();
			isNeedSetPwd = false;
			// A guid starting with X with no password makes the play screen ask for one.
			if (mJumpPlayGuid != null && mJumpPlayGuid.startsWith("X")
					&& (event.getDevicePwd() == null
					|| TextUtils.isEmpty(event.getDevicePwd()))) {
				isNeedSetPwd = true;
			}
			mJumpItemPosition = deviceIndex + 1; // index updated!
			// deviceIndex must be a valid position in mDeviceList.
			Device device = mDeviceList.get(deviceIndex);
			MyList<Channel> channelList = device.getChannelList();

			// With no channels yet, they are fetched first and playback opens afterwards. One
			// channel opens playback directly; more than one opens the channel picker.
			if (channelList == null || channelList.size() == 0) {
				getDeviceChannelList(event.getDeviceNo(), deviceIndex);
			} else {
				Intent i = new Intent();
				i.putExtra("deviceIndex", deviceIndex);
				i.putExtra("isNeedSetPwd", isNeedSetPwd);
				if (channelList.size() == 1) {
					i.setClass(getActivity(), JVPlayActivity.class);
				} else {
					i.setClass(getActivity(), JVChannelSelectActivity.class);
				}
				getActivity().startActivity(i);
			}
			break;
		case 5:// 5 局部对象修改后刷新列表
			// Re-reads the stored list after another screen changed device objects.
			mDeviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
			doRefreshRecyclerView(-1, R.string.dialog_refresh_list);
			break;
		case 2:// 2 局域网搜索设备
			searchLanDev();
			break;
		case 7:// 7 无缝定时广播
			MyLog.v(TAG, "3 min...");
			// Skipped with a log when the list is empty, the fragment has no activity or view, or
			// a pull refresh is running.
			if (mDeviceList != null && mDeviceList.size() != 0) {
				if (getActivity() == null) {
					MyLog.e(TAG, "getActivity() is null.");
					return;
				}

				if (mPtrFrame == null) {
					MyLog.e(TAG, "mPtrFrame is null.");
					return;
				}
				if (mPtrFrame.isRefreshing()) {
					MyLog.e(TAG,
							"is pull refreshing, not execute 3 min refresh.");
					return;
				}

				doThing3Minute();
			} else {
				MyLog.e(TAG, "list is null or size = 0.");
			}
			break;
		case 8://8 Item长按进入删除状态
			// Enters delete mode; isSelectAll set to true makes the next left-button tap check all
			// devices.
			mDeviceListAdapter.setDeleteMode(true, true);
			isSelectAll = true;
			mTopBarView.setLeftTextRes(R.string.check_all);
			mTopBarView.setRightTextRes(R.string.album_finish);

			rl_bottom_layout_delete.setVisibility(View.VISIBLE);
			mTopBarView.showModeSetIcon(View.GONE);
			break;
		case 9://9 立即执行无缝刷新
			// Runs the periodic refresh at once, with none of the checks of tag 7.
			doThing3Minute();
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(final LayoutEvent event) {
		// Tag 0 saves the chosen layout id as the list style, closes the popup and redraws; tag 1
		// only closes the popup.
		switch (event.getEventTag()) {
		case 0://0 设备列表布局选择
			closePopupWindow();
			mLayoutAdapter.notifyDataSetChanged();
			MySharedPreference.putInt("DEVICE_LIST_LAYOUT_STYLE",
					event.getLayoutId());
			doRefreshRecyclerView(-1, R.string.dialog_layout_change);
			break;
		case 1://1 取消列表布局
			closePopupWindow();
			break;

		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(final MsgEvent event) {
		String guid = "";
		int itemIndex = -1;
		switch (event.getEventTag()) {
		case 0: // 收到报警推送消息后，刷新UI上的设备列表消息状态，不用刷新整个列表
		case 1:
			// Tags 0 and 1 set the message icon on the device's row and redraw only that row; a
			// result of -1 skips the redraw.
			itemIndex = mDeviceListAdapter.updateMsgIcon(
					event.getGuid(), true);
			if (itemIndex != -1) {
				doRefreshRecyclerView(itemIndex, -1);
			}
			break;
		case 2://清除消息图标
			// Tag 2 clears the icon but leaves the redraw for later: the returned position and the
			// guid are stored, so onResume redraws the row and evicts its snapshot.
			guid = event.getGuid();
			mJumpItemPosition = mDeviceListAdapter.updateMsgIcon(
					guid, false);
			mJumpPlayGuid = guid;
			break;

		default:
			break;
		}
	}

	/** 构建设备列表排版样式弹窗 */
	private PopupWindow buildPopupWindow() {
		// Builds the layout-choice popup only when none exists or it is hidden. Item i gets layout
		// id i and icon mLayoutIconResIds[i], so the string array may have at most two entries.
		// Tapping the empty area closes the popup.
		if (null == mPopupWindow || !mPopupWindow.isShowing()) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.popupwindow_layout, null);
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			View emptyView = view.findViewById(R.id.empty);

			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePopupWindow();
				}
			});

			ListView listView = (ListView) view.findViewById(R.id.listview);
			String[] array = getResources().getStringArray(R.array.array_layout);
			List<DeviceListLayout> temp = new ArrayList<DeviceListLayout>();
			for (int i = 0, len = array.length; i < len; i++) {
				DeviceListLayout layout = new DeviceListLayout();
				layout.setLayoutId(i);
				layout.setName(array[i]);
				layout.setIconResId(mLayoutIconResIds[i]);
				temp.add(layout);
			}
			mLayoutAdapter = new DeviceListLayoutAdapter(temp);
			listView.setAdapter(mLayoutAdapter);

			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
					getResources()));
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopupWindow.dismiss();
				}
			});
		}
		return mPopupWindow;
	}

	/** 打开设备列表排版样式弹窗 */
	private void showPopupWindow() {
		// A second tap closes the open popup; otherwise the list is refreshed and the popup drops
		// below the top bar.
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			closePopupWindow();
		} else {
			mLayoutAdapter.notifyDataSetChanged();
			mPopupWindow.showAsDropDown(mTopBarView);
		}
	}

	/** 关闭设备列表排版样式弹窗 */
	private void closePopupWindow() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/** 3分钟无缝处理 */
	private void doThing3Minute() {
		MyLog.v(TAG, "3 min refresh start...");
		showDebugMsg("开始3分钟广播");
		// The work runs through BackgroundHandler, off the calling thread; status results reach
		// the UI through the getDevState callbacks.
		BackgroundHandler.execute(m3MinuteRunnable);
	}

	private Runnable m3MinuteRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// For non-guests: refresh PlayUtil's device helpers, and on Wi-Fi clear stored LAN
				// IPs and start a search tagged 3minute so onHandler merges its results. Then
				// request online status for every device guid.
				if (!MySharedPreference.getBoolean("isFromGuest", false)) {
					PlayUtil
							.setHelperToDeviceList(DeviceUtil.getDeviceList());
					if (NetWorkUtil.isWifiAvailable()) {
						mBroadcastCause = "3minute";
						// 先删除局域网IP
						DeviceUtil.deleteDevIp(mDeviceList);
						PlayUtil.searchAllLanDev();
					}
					if (mDeviceList == null) {
						mDeviceList = DeviceUtil.getDeviceList();
					}
					if (mDeviceList != null && mDeviceList.size() > 0) {
						int size = mDeviceList.size();
						// Example: three devices give a three-element guid array in list order.
						String[] guids = new String[size];
						for (int i = 0; i < size; i++) {
							guids[i] = mDeviceList.get(i).guid;
						}
						getDevState(guids);
					}
				}
				else{
					// Guests only run the LAN search, checked with isWifiOpen instead of
					// isWifiAvailable, and no status is fetched.
					if (NetWorkUtil.isWifiOpen()) {
						mBroadcastCause = "3minute";
						// 先删除局域网IP
						DeviceUtil.deleteDevIp(mDeviceList);
						PlayUtil.searchAllLanDev();
					}
				}
			} catch (Exception e) {
				// Any exception is printed and logged, not rethrown.
				e.printStackTrace();
				CommonUtil.printError(TAG, e);
			}
		}
	};

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Repackages the callback as a message on mHandler, so onHandler processes it through the
		// handler and not on the calling thread.
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case IP_SEARCH_RESULT:
			// Each search result is a JSON object; timeout 0 carries one found device, and any
			// other value marks the end of the search.
			JSONObject jsonObj = JSON.parseObject(obj.toString());
			int timeoutTag = jsonObj.getIntValue("timeout");

			if (TextUtils.equals(mBroadcastCause, "3minute")) {
				MyLog.v("LanTest", "Line:" + obj.toString());
				if (timeoutTag == 0) {
					String gid = jsonObj.getString("gid").toUpperCase();
					int iNo = jsonObj.getIntValue("no");
					// Example: gid a with no 123 gives id A123 mapped to its ip. Number 0, an id
					// that fails checkYSTNum or gid C is skipped.
					String id = gid + iNo;
					String ip = jsonObj.getString("ip");
					if (iNo != 0 && RegularUtil.checkYSTNum(id)
							&& !gid.equals("C")) {
						mipMaps.put(id, ip);
					}
				} else {
					// 搜索结束，将收集到的IP写入设备列表
					if (mipMaps.size() > 0) {
						PlayUtil.setIpToList(mDeviceList, mipMaps);
						// Tag 0 makes the list redraw; it names no device, so no status is
						// fetched. The merged list is then saved as JSON.
						DeviceEvent deviceEvent = new DeviceEvent(0);
						EventBus.getDefault().post(deviceEvent);
						DeviceUtil.setDeviceListJson(JSON
								.toJSONString(mDeviceList));
						mipMaps.clear();
					}
				}
			}
			break;

		case PULL_REFRESH_TIMEOUT:
			// The pull header is closed only if it is still refreshing when the 15-second timeout
			// fires.
			if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
			break;
		case ACTION_BANNER_AD:
			// The ad requests run on new threads because they do network work.
			new RefreshBannerThread().start();
			break;
		case ACTION_GIF_AD:
			new RefreshGifThread().start();
			break;
		default:
			break;
		}
	}

	/** 设备模式 Anim */
	private TranslateAnimation animationUp = null, animationDown = null;

	private void initAnimation() {
		// Two one-second slides of the hint text. animationDown moves it from one own height above
		// into place and holds it there; after a further second, animationUp slides it back up and
		// hides it.
		animationUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animationUp.setDuration(1 * 1 * 1000);
		animationUp.setRepeatCount(0);
		animationUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE keeps the hint's space in the top bar.
				mTopBarView.getInfoHintTextView().setVisibility(View.INVISIBLE);
			}
		});

		animationDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animationDown.setDuration(1 * 1 * 1000);
		animationDown.setRepeatCount(0);
		animationDown.setFillAfter(true);
		animationDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mTopBarView.getInfoHintTextView().setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The 1000 ms pause leaves the hint readable before it slides away.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mTopBarView.getInfoHintTextView().startAnimation(
								animationUp);
					}
				}, 1 * 1000);
			}
		});
	}

	private void updateInfoHint(boolean isOpenDNDMode) {
		// Sets the hint text for the new mode and starts the slide-in; the chain set up in
		// initAnimation hides it again.
		if (isOpenDNDMode) {
			mTopBarView.getInfoHintTextView().setText(R.string.dnd_mode_open);
		} else {
			mTopBarView.getInfoHintTextView().setText(R.string.dnd_mode_close);
		}
		mTopBarView.getInfoHintTextView().startAnimation(animationDown);
	}

	/**
	 * 获得选择ADAPTER中设备guids
	 * 
	 * @return guids【】
	 */
	public String[] getGuids() {
		// Collects the guids of checked devices in list order; with none checked, the result is an
		// empty array.
		List<String> guidsList = new ArrayList<String>();
		for (Device device : mDeviceList) {
			if (device.isCheckBoxChecked()) {
				guidsList.add(device.getGuid());
			}
		}
		String[] guids = new String[guidsList.size()];
		for (int i = 0; i < guidsList.size(); i++) {
			guids[i] = guidsList.get(i);
		}

		return guids;
	}

	private View.OnClickListener mTopbarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_btn:
				// In delete mode the right button leaves that mode; otherwise it opens the
				// add-device screen.
				if (mDeviceListAdapter.getDeleteMode()) {
					deleteDevicesSuccess(true);
					break;
				}
				Intent addDevice = new Intent();
				addDevice.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				addDevice.setClass(v.getContext(), JVAddDeviceActivity.class);
				startActivity(addDevice);
				break;
			case R.id.left_btn:
				if (mDeviceListAdapter.getDeleteMode()) {
					// isSelectAll alternates. true checks every device and switches the label to
					// select none; false unchecks every device and switches the label back.
					if (isSelectAll) {
						setDeviceListCheckedAll(isSelectAll);
						mTopBarView.setLeftTextRes(R.string.album_select_none);
						isSelectAll = false;
					} else {
						setDeviceListCheckedAll(isSelectAll);
						mTopBarView.setLeftTextRes(R.string.album_select_all);
						isSelectAll = true;
					}
				} else {
					// Style 0 flips to 1 and back, saved in DEVICE_LIST_LAYOUT_STYLE, with the
					// icon matching the new style.
					if (0 == DeviceUtil.getLayoutStyle()) {
						MySharedPreference.putInt(
								"DEVICE_LIST_LAYOUT_STYLE", 1);
						mTopBarView
								.setLeftButtonRes(R.drawable.selector_nav_small_dev_list_icon);
					} else {
						MySharedPreference.putInt(
								"DEVICE_LIST_LAYOUT_STYLE", 0);
						mTopBarView
								.setLeftButtonRes(R.drawable.selector_nav_large_dev_list_icon);
					}
					doRefreshRecyclerView(-1, R.string.dialog_layout_change);
				}
				break;
			case R.id.iv_mode_set:
				// The mode icon stays hidden in delete mode. Otherwise the dnd_mode flag flips,
				// the icon shows the new state and the hint animates in.
				if (mDeviceListAdapter.getDeleteMode()) {
					mTopBarView.showModeSetIcon(View.GONE);
				} else {
					mTopBarView.showModeSetIcon(View.VISIBLE);
					boolean isOpenDNDMode = !MySharedPreference.getBoolean(
							"dnd_mode", false);
					MySharedPreference.putBoolean("dnd_mode", isOpenDNDMode);
					mTopBarView
							.setmModeSetRes(isOpenDNDMode ? R.drawable.selector_nav_mode_close_icon
									: R.drawable.selector_nav_mode_open_icon);
					updateInfoHint(isOpenDNDMode);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_operate_delete:
			// Fills the confirm text with the number of checked devices and shows the confirm bar.
			deleteConfirm.setText(String.format(
					mActivity.getString(R.string.delete_dev_desc),
					getGuids().length));
			rl_bottom_layout_delete_cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.home_bottom_layout_delete_cancel:
		case R.id.home_operate_foot:
			// Cancel resets the confirm text and hides the bar without deleting anything.
			deleteConfirm.setText(String.format(mActivity
					.getString(R.string.delete)));
			rl_bottom_layout_delete_cancel.setVisibility(View.GONE);

			break;
		case R.id.home_operate_head:
			rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
			// In delete mode every checked device is removed; otherwise only the device stored by
			// DeviceEvent tag 1. Guests get the local-only variants.
			if (mDeviceListAdapter.getDeleteMode()) {
				if (!MySharedPreference.getBoolean("isFromGuest", false)) {
					deleteDevices(getGuids());
				} else {
					deleteDevices_visitor(getGuids());
				}
			} else {
				if (!MySharedPreference.getBoolean("isFromGuest", false)) {
					deleteDevice(selectedDeviceGuid, selectedDeviceIndex);
				} else {
					deleteDevice_visitor(selectedDeviceGuid,
							selectedDeviceIndex);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 获取设备列表顶部Banner广告（广告位2） */
	private void getBannerAdList() throws JSONException, IOException {
		// Requests ad slot 2. On status 0 the adapter gets the returned list; otherwise a single
		// error entry is shown if no ads are held yet. Position 0 is redrawn in every case.
		org.json.JSONObject requestJson = new org.json.JSONObject();
		requestJson.put("messageId", "getAdList");
		requestJson.put("placeId", 2);
		OkhttpUtil okhttpUtil = OkhttpUtil.getInstance();
		okhttpUtil.postJson("http://app.vendor.example/fep/message/getAdList", requestJson,
				new OkhttpUtil.Func2() {
					@Override
					public void onResponse(org.json.JSONObject jsonObject) {
						Gson gson = new Gson();
						AdBean adBean = gson.fromJson(jsonObject.toString(),
								AdBean.class);
						if (adBean != null && adBean.getStatusCode() == 0) {
							mAdList = adBean.getAdList();
							mDeviceListAdapter.setAdList(mAdList);
						} else if (mAdList == null || mAdList.size() == 0) {// 展示错误广告图片
							List<AdBean.AdListBean> errorList = new ArrayList<AdBean.AdListBean>();
							AdBean.AdListBean adListBean = new AdBean.AdListBean();
							adListBean.setError(true);
							errorList.add(adListBean);
							mDeviceListAdapter.setAdList(errorList);
						}
						doRefreshRecyclerView(0, -1);
					}
				});
	}

	/** 获取设备列表悬浮广告（广告位3） */
	private void getFloatAdList() throws JSONException, IOException {
		// Requests ad slot 3 and acts only when exactly one ad comes back. Its image, link and
		// title are saved, and the floating window opens unless hideFloatAD is set or the fragment
		// has no activity.
		org.json.JSONObject requestJson = new org.json.JSONObject();
		requestJson.put("messageId", "getAdList");
		requestJson.put("placeId", 3);
		OkhttpUtil okhttpUtil = OkhttpUtil.getInstance();
		okhttpUtil.postJson("http://app.vendor.example/fep/message/getAdList", requestJson,
				new OkhttpUtil.Func2() {
					@Override
					public void onResponse(org.json.JSONObject jsonObject) {
						Gson gson = new Gson();
						AdBean adBean = gson.fromJson(jsonObject.toString(),
								AdBean.class);
						if (adBean != null && adBean.getStatusCode() == 0) {
							List<AdBean.AdListBean> floatAdList = adBean.getAdList();
							if (floatAdList != null && floatAdList.size() == 1) {
								MySharedPreference.putString("adImgUrl", floatAdList.get(0).getFilePath());
								MySharedPreference.putString("adLinkUrl", "http://app.vendor.example/fep/" + floatAdList.get(0).getLinkUrl());
								MySharedPreference.putString("adTitle", floatAdList.get(0).getName());
								// 悬浮广告，长按隐藏后不再显示
								if (!MySharedPreference.getBoolean("hideFloatAD") && null != getActivity()) {
									FloatWindowManager.createFloatWindowManager(getActivity(),
											MySharedPreference.getString("adImgUrl"), MySharedPreference.getString("adLinkUrl"));
								}
							}
						}
					}
				});
	}

	private void dealWithBannerAd() {
		// Language 2 gets no ads; any other language queues both fetches on the handler.
		if (2 != ConfigUtil.getLanguage()) {
			mHandler.sendEmptyMessage(ACTION_BANNER_AD);
			mHandler.sendEmptyMessage(ACTION_GIF_AD);
		}
	}

	class RefreshBannerThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Any exception from the request is dropped, and the thread only logs its end.
				getBannerAdList();
			} catch (Exception e) {
			}
			MyLog.v(TAG, "RefreshImageThread--X");
		}

	}

	class RefreshGifThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Same pattern as the banner thread, for the floating ad.
				getFloatAdList();
			} catch (Exception e) {
			}
			MyLog.v(TAG, "RefreshGifThread--X");
		}
	}
}
