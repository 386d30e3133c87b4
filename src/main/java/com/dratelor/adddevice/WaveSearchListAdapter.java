/*
 * Lists devices found by a search, one row per device with its guid and a marker for devices not
 * yet added, followed by one footer row with an add-all button. A row's add control calls
 * addDevice for that device with dialogs and toasts; the footer starts AddAllDeviceTask, which
 * calls addDevice quietly for each device not yet added and refreshes once at the end. addDevice
 * either adds locally through DeviceUtil when the isFromGuest preference is set, or sends a JacJni
 * request whose success callback does the same bookkeeping. Both paths mark the list entry as
 * existing, count the add and post a DeviceEvent.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyList;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.retropro.temp.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WaveSearchListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final String TAG = "WaveSearchListAdapter";
	private List<Device> mDeviceList;
	private BaseActivity mActivity;

	static class ViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.rl_item_wave_search_result)
		RelativeLayout item_wave_search_result_bg;
		@Bind(R.id.tv_guid)
		TextView guid;
		@Bind(R.id.flyt_add)
		FrameLayout add;
		@Bind(R.id.iv_new_device)
		ImageView iv_new_device;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	static class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
		@Bind(R.id.btn_addAll)
		Button btn_addAll;

		public ViewHolderWidthFooter(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * The footer always takes the last position and every earlier position is a device row.
	 */
	private static final int TYPE_CONTENT = 0;
	private static final int TYPE_FOOTER = 1;
	/**
	 * Reset by the task's background thread and incremented in addDevice, which that task also
	 * calls off the main thread; volatile makes writes from either thread visible to the other.
	 */
	private volatile int addCount = 0;
	/**
	 * Set when the footer starts a task and cleared in onPostExecute, so repeated taps while a
	 * task runs do not start a second one.
	 */
	private boolean isClick = false;
	/** Footer是否显示 */
	private boolean footerVisible = false;

	public WaveSearchListAdapter(Context context) {
		mActivity = (BaseActivity) context;
	}

	public void setDeviceList(List<Device> list) {
		mDeviceList = list;
		notifyDataSetChanged();
	}

	public void setFooterVisible(boolean visible) {
		// No notify call here, so the new value shows only when the footer is next bound, for
		// example after setDeviceList.
		footerVisible = visible;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Stays null for any other type, such as the -1 from getItemViewType; that value only
		// occurs when the count is 0, when no holder is requested.
		RecyclerView.ViewHolder holder = null;
		View view;
		switch (viewType) {
		case TYPE_CONTENT:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_wave_search_result, parent, false);
			holder = new ViewHolder(view);
			break;
		case TYPE_FOOTER:
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_add_all_device, parent, false);
			holder = new ViewHolderWidthFooter(view);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		switch (viewType) {
		case TYPE_CONTENT:
			doContent(holder, position);
			break;
		case TYPE_FOOTER:
			doFooter(holder, position);
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Example: 3 devices give a count of 4, so positions 0 to 2 are device rows and position 3
		// is the footer.
		int size = getItemCount();
		if (size == 0) {
			return -1;
		}

		return position == size - 1 ? TYPE_FOOTER : TYPE_CONTENT;
	}

	private void doContent(RecyclerView.ViewHolder holder, final int position) {
		// Safe to index by position because the footer position, one past the last device, never
		// reaches this method.
		final Device device = mDeviceList.get(position);
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.guid.setText(device.getGuid());
		if (!device.isHasExist()) {
			viewHolder.iv_new_device.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_new_device.setVisibility(View.GONE);
		}
		// The listener keeps the position and device from this bind, and addDevice later marks the
		// entry at that position as existing.
		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DeviceUtil.isAddDeviceEnable()) {
					ToastUtil.show(v.getContext(), R.string.add_dev_most_count);
				} else {
					if (!device.isHasExist()) {
						addDevice(position, device, true);
					} else {
						ToastUtil.show(v.getContext(), R.string.str_device_exsit);
					}  
				}
			}
		});
	}

	/**
	 * 添加所有设备
	 */
	private void doFooter(RecyclerView.ViewHolder holder, int position) {
		ViewHolderWidthFooter footerHolder = (ViewHolderWidthFooter) holder;
		footerHolder.btn_addAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DeviceUtil.isAddDeviceEnable()) {
					ToastUtil.show(v.getContext(), R.string.add_dev_most_count);
				} else {
					// Only the first tap starts a task; later taps do nothing until onPostExecute
					// clears the flag.
					if (!isClick) {
						isClick = true;
						AddAllDeviceTask addAllDeviceTask = new AddAllDeviceTask();
						addAllDeviceTask.execute();
					}
				}
			}
		});
		// The listener is attached even when the button is hidden, so it works as soon as the
		// footer becomes visible.
		if (footerVisible) {
			footerHolder.btn_addAll.setVisibility(View.VISIBLE);
		} else {
			footerHolder.btn_addAll.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// Adds one slot for the footer only when there are devices: null or empty gives 0, and 3
		// devices give 4.
		return (mDeviceList == null || mDeviceList.size() == 0) ? 0
				: mDeviceList.size() + 1;
	}
	

	/**
	 * 添加设备
	 */
	private void addDevice(final int position, final Device device, final boolean isShow) {
		// isShow is true for a single-row add, which shows a dialog, toasts and refreshes the
		// list, and false for the bulk task, which does its own dialog and refresh.
		if (MySharedPreference.getBoolean("isFromGuest", false)) {
			if (isShow) {
				mActivity.createDialog(R.string.dialog_add, false);
			}
			MyList<Channel> channelList = new MyList<Channel>();
			// Builds one Channel per channel of the device, with index i, number i + 1 and id
			// guid_number; a device with guid X and 2 channels gets X_1 and X_2, and a count of 0
			// or less gives an empty list.
			for (int i = 0; i < device.getChannel(); i++) {
				Channel channelObj = new Channel(device, i, i + 1, false,
						false, device.getGuid() + "_" + (i + 1));
				channelList.add(channelObj);
			}
			device.setChannelList(channelList);

			boolean isAddSuccess = DeviceUtil.addDevice_visitor(TAG, device);
			if (isAddSuccess) {
				if (isShow) {
					mActivity.dismissDialog();
					ToastUtil.show(mActivity, R.string.add_dev_success);
				}
				addCount++;
				DeviceEvent event = new DeviceEvent(0);
				event.setDeviceNo(device.getGuid());
				EventBus.getDefault().post(event);
				// Relies on the list keeping the same order between the tap and this point, since
				// it marks the entry at the stored position.
				mDeviceList.get(position).setHasExist(true);
				if (isShow) {
					notifyDataSetChanged();
				}
			} else {
				if (isShow) {
					mActivity.dismissDialog();
					ToastUtil.show(mActivity, R.string.add_dev_error);
				}
			}

		} else {
			// Sends the device's guid, credentials, channel count and nickname; processOriginData
			// saves the device locally through DeviceUtil and returns the raw data unchanged.
			JacJni.getInstance().addDevice(device.getGuid(), device.getUser(),
					device.getPwd(), device.getChannel(), device.getNickname(),
					new ResponseExtendListener() {
						@Override
						public void onStart() {
							if (isShow) {
								mActivity.createDialog(R.string.dialog_add, false);
							}
						}

						@Override
						public String processOriginData(String rawJson,
								boolean isCache) {
							DeviceUtil.addDevice(TAG, device);
							return rawJson;
						}

						@Override
						public void onSuccess(String result, boolean isCache) {
							if (isShow) {
								mActivity.dismissDialog();
								ToastUtil.show(mActivity, R.string.add_dev_success);
							}
							addCount++;
							DeviceEvent event = new DeviceEvent(0);
							event.setDeviceNo(device.getGuid());
							EventBus.getDefault().post(event);
							mDeviceList.get(position).setHasExist(true);
							if (isShow) {
								notifyDataSetChanged();
							}
						}

						@Override
						public void onError(int errno, String errmsg) {
							// In bulk mode a failure is silent, and the entry stays unmarked so it
							// remains eligible for the next add-all.
							if (isShow) {
								mActivity.dismissDialog();
								ToastUtil.show(mActivity, errmsg);
							}
						}
					});
		}

	}

	/**
	 * 异步添加所有设备
	 */
	private class AddAllDeviceTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Never changed, so the task always returns 0 whatever was added.
			int result = 0;
			addCount = 0;
			for (int i = 0; i <= mDeviceList.size() - 1; i++) {
				if (!mDeviceList.get(i).isHasExist()) {
					// Checked before each device, so once the device limit is reached the
					// remaining devices are skipped rather than added.
					if (DeviceUtil.isAddDeviceEnable()) {
						// Passes false so addDevice makes no dialog, toast or adapter calls, which
						// belong on the main thread and not in doInBackground.
						addDevice(i, mDeviceList.get(i), false);
					}
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			mActivity.createDialog(R.string.dialog_add, false);
		}

		@Override
		protected void onPostExecute(Integer result) {
			mActivity.dismissDialog();
			// Clearing the flag here lets the footer button start a new task, and the refresh
			// redraws the new-device markers set during the loop.
			isClick = false;
			notifyDataSetChanged();
		}
	}

}
