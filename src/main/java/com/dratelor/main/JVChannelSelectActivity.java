/*
 * Lists the channels of one device from the shared device list in a grid and opens playback,
 * either for the tapped channel or for all channels at once. The device is picked by the
 * deviceIndex intent extra. initChannelData loads the list, works out the multi-screen size and
 * numbers the channels before initUi fills the adapter, and the screen finishes if nothing loads.
 * Both launch paths record the device GUID, so onResume can evict that device's preview image from
 * the Fresco cache when the user comes back.
 */
package com.dratelor.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.play.JVPlayActivity;
import com.dratelor.view.MyGridView;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;

public class JVChannelSelectActivity extends BaseActivity {

	private TopBarLayout mTopBarView;

	private MyGridView channel_gridView;
	private ArrayList<Channel> channelList;
	private int channelCount;

	private ChannelAdapter mChannelAdapter;
	private Device mDevice;
	private int deviceIndex = 0;// 设备列表所在索引
	/**
	 * Grid size sent as the Screen extra for play-all. It stays 1 when the device has no channels.
	 */
	int screen = 1;
	private ArrayList<Device> deviceList;
	private String mJumpPlayGuid;

	@Override
	protected void initSettings() {
		deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_channel_select);

		mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
		mTopBarView.setTopBar(R.drawable.selector_back_icon, R.string.link_all,
				R.string.video_play, this);
		channel_gridView = (MyGridView) findViewById(R.id.channel_gridView);
		mChannelAdapter = new ChannelAdapter(this);

		// initChannelData must run before anything reads mDevice or channelList. On false the
		// screen is finishing and those fields may be unset, so only the else branch uses them.
		boolean loadSuccess = initChannelData();
		if (!loadSuccess) {
			finish();
		} else {
			// 数据源处理
			mChannelAdapter.setData(channelList, mDevice.getGuid());

			channel_gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intentPlay = new Intent();
							intentPlay.setClass(JVChannelSelectActivity.this,
									JVPlayActivity.class);
							// Single-channel launch: the grid position becomes ClickIndex, and the
							// password-setup flag this screen received is passed on unchanged.
							intentPlay.putExtra("PlayFlag", 1);
							intentPlay.putExtra("deviceIndex", deviceIndex);
							intentPlay.putExtra("mutiPage", true);
							intentPlay.putExtra("ClickIndex", arg2);
							intentPlay.putExtra("isNeedSetPwd", getIntent().getBooleanExtra("isNeedSetPwd", false));
							mJumpPlayGuid = mDevice.getGuid();
							JVChannelSelectActivity.this
									.startActivity(intentPlay);
						}
					});

			channel_gridView.setAdapter(mChannelAdapter);

			mTopBarView.setTitle(mDevice.getFullNo() + "");
			mTopBarView.setRightText(getString(R.string.link_all));

		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// mJumpPlayGuid is set by initChannelData and again whenever playback is opened, and
		// cleared below, so the preview eviction runs once on return from playback.
		if (!TextUtils.isEmpty(mJumpPlayGuid)) {

			// The adapter's cache key for this GUID is parsed as a URI and evicted from Fresco's
			// caches, so the next display fetches the image again instead of reusing the cached
			// one.
			String cacheKey = mChannelAdapter.getCacheKeyByGuid(mJumpPlayGuid);
			if (!TextUtils.isEmpty(cacheKey)) {
				ImagePipeline imagePipeline = Fresco.getImagePipeline();
				Uri uri = Uri.parse(cacheKey);
				imagePipeline.evictFromCache(uri);
			}
			
			mJumpPlayGuid = "";
		}
	}

	@Override
	protected void saveSettings() {

	}

	private boolean initChannelData() {
		deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
		boolean isSuccess = false;
		if (null == deviceList || deviceList.size() == 0) {
			// An empty or null list is fetched once more before the screen gives up and closes.
			deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
			if (null == deviceList || deviceList.size() == 0) {
				finish();
				return false;
			}
		}

		// deviceIndex must be a valid position in the list. The channel count picks the smallest
		// square grid that fits: 1 gives 1, 3 gives 4, 6 gives 9, and anything above 9 gives 16.
		int p_size = deviceList.get(deviceIndex).getChannelList().size();
		if (p_size > 0 && p_size <= 1) {
			screen = 1;
		} else if (p_size > 1 && p_size <= 4) {
			screen = 4;
		} else if (p_size > 4 && p_size <= 9) {
			screen = 9;
		} else if (p_size > 9) {
			screen = 16;
		}

		mDevice = deviceList.get(deviceIndex);// 获取设备列表中的设备信息
		mJumpPlayGuid = mDevice.getGuid();
		channelList = mDevice.getChannelList().toList();// 获取多通道列表

		if (null == channelList || channelList.size() == 0) {
			isSuccess = false;
		} else {
			int size = channelList.size();
			// 初始化排序
			for (int i = 0; i < size; i++) {
				channelList.get(i).setIndex(i);
			}
			isSuccess = true;
		}
		return isSuccess;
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			Intent intent = new Intent();
			intent.setClass(JVChannelSelectActivity.this, JVPlayActivity.class);
			intent.putExtra("PlayFlag", 1);
			intent.putExtra("deviceIndex", deviceIndex);
			// Play-all launch carries the grid size from initChannelData instead of a clicked
			// position.
			intent.putExtra("Screen", screen);
			mJumpPlayGuid = mDevice.getGuid();
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
