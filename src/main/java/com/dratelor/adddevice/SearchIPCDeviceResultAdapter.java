/*
 * Shows scanned Wi-Fi networks as rows labelled by SSID, with a mode flag fixed at construction
 * choosing whether each row shows the add icon or the next icon. setDeviceList swaps in a new list
 * and redraws every row, onBindViewHolder reads the network at the row's position, and
 * getItemCount treats a null list as empty.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.ToastUtil;
import com.retropro.temp.R;

import java.util.ArrayList;

/**
 * 搜索IPC列表的适配器
 */
public class SearchIPCDeviceResultAdapter extends
		RecyclerView.Adapter<SearchIPCDeviceResultAdapter.ViewHolder> {
	private final String TAG = "SearchIPCDeviceResultAdapter";
	/**
	 * Starts empty so the count is 0 before setDeviceList is called; setDeviceList stores the
	 * caller's list itself, and a null list also counts as 0.
	 */
	private ArrayList<ScanResult> mScanWifiList = new ArrayList<>();
	private BaseActivity mActivity;
	private int mFlag = 0;
	static class ViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.tv_device_number)
		TextView guid;
		@Bind(R.id.iv_add_device_icon)
		ImageView add;
		@Bind(R.id.iv_nextpage_icon)
		ImageView next;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
	/**
	 * 适配器构造函数
	 * @param context 上下文
	 * @param flag 设置是否显示添加按钮类型
	 */
	public SearchIPCDeviceResultAdapter(Context context,int flag) {
		// The context must be a BaseActivity; any other kind throws ClassCastException here.
		this.mActivity = (BaseActivity) context;
		mFlag = flag;
	}

	public void setDeviceList(ArrayList<ScanResult> list) {
		this.mScanWifiList = list;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_wireless_searchdevice_result, parent, false);
		SearchIPCDeviceResultAdapter.ViewHolder viewHolder = new SearchIPCDeviceResultAdapter.ViewHolder(
				view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ScanResult scanResult = mScanWifiList.get(position);
			holder.guid.setText(scanResult.SSID);
			// Flag 0 shows next and hides add, and 1 does the opposite; any other value sets
			// neither, so a recycled row keeps the visibility it had before.
			if(mFlag == 0){
				holder.add.setVisibility(View.GONE);
				holder.next.setVisibility(View.VISIBLE);
			}else if(1 == mFlag){
				holder.add.setVisibility(View.VISIBLE);
				holder.next.setVisibility(View.GONE);
			}
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		holder.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.show(mActivity,"打开视频检测界面");
			}
		});
	}

	@Override
	public int getItemCount() {
		return mScanWifiList == null ? 0 : mScanWifiList.size();
	}
}
