/*
 * Binds a list of ThirdAlarmDev entries to rows that show the nickname, the owning-center text and
 * an alarm checkbox. setDataList must be called before the list asks for rows, since the list
 * reference starts as null. Row views are recycled through an ItemViewHolder kept as the view's
 * tag. Row taps, long presses and taps on the move label are not handled here. They go, with the
 * row position, to the hosting context, which must be a BaseActivity.
 */
package com.dratelor.devsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.retropro.temp.R;

import java.util.ArrayList;

public class ThirdDevAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ThirdAlarmDev> thirdDevList;
	private LayoutInflater inflater;

	/**
	 * The context is kept for the click callbacks, which cast it to BaseActivity.
	 */
	public ThirdDevAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Throws if setDataList has not been called yet.
		return thirdDevList.size();
	}

	@Override
	public Object getItem(int position) {
		return thirdDevList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	public void setDataList(ArrayList<ThirdAlarmDev> devList) {
		// Stores the given list itself, so later changes to it appear on the next bind.
		this.thirdDevList = devList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ThirdAlarmDev devItem = thirdDevList.get(position);
			ItemViewHolder viewHolder = null;
			// A new row is inflated and its child views are looked up once; a recycled row reuses
			// the holder from its tag.
			if (convertView == null) {
				 convertView = inflater.inflate(R.layout.item_devset_third,
				 null);

				viewHolder = new ItemViewHolder();
				viewHolder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_layout);
				viewHolder.devNickName = (TextView) convertView
						.findViewById(R.id.third_dev_nick);
				viewHolder.devTypeImg = (ImageView) convertView
						.findViewById(R.id.dev_type_icon);
				viewHolder.devYst = (TextView) convertView
						.findViewById(R.id.third_dev_yst);
				viewHolder.devMove = (TextView) convertView
						.findViewById(R.id.third_dev_move);
				viewHolder.safeCheckBox = (CheckBox) convertView
						.findViewById(R.id.alarm_checkbox);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}
			// An empty nickname falls back to a default label.
			if ("".equalsIgnoreCase(devItem.getDevNickName())) {
				viewHolder.devNickName.setText(R.string.third_alarm_dev);
			} else {
				viewHolder.devNickName.setText(devItem.getDevNickName());
			}
			viewHolder.devYst.setText(devItem.getDevBelongYst());
			// 是否勾选报警
			if (thirdDevList.get(position).getDevSafeguardState() == 0) {
				viewHolder.safeCheckBox.setChecked(false);
			} else {
				viewHolder.safeCheckBox.setChecked(true);
			}

			// 长按编辑
			viewHolder.itemLayout
					.setOnLongClickListener(new View.OnLongClickListener() {
						// Each bind attaches new listeners, so a recycled row reports its current
						// position, not the one it was built for.
						@Override
						public boolean onLongClick(View v) {
							((BaseActivity) mContext).onNotify(
									4614, position,
									0, null);
							// Returning true consumes the long press, so the tap handler
							// does not run on release.
							return true;
						}
					});

			//勾选是否 报警
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) mContext).onNotify(
							4609, position, 0, null);
				}
			});

			// 流转内部报警
			viewHolder.devMove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) mContext).onNotify(
							4626, position, 0, null);
				}
			});
			// 类型为 3 的设备不能流转
			if (3 == devItem.getDevType()) {
				viewHolder.devMove.setVisibility(View.GONE);
			} else {
				viewHolder.devMove.setVisibility(View.VISIBLE);
			}
			// The checkbox only shows state; because it is not clickable, taps go to the row
			// layout, whose click listener forwards them.
			viewHolder.safeCheckBox.setClickable(false);
		} catch (Exception e) {
			// Any binding error is printed, and the row is returned as it is.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	class ItemViewHolder {
		private RelativeLayout itemLayout;
		private TextView devNickName, devYst, devMove;
		private ImageView devTypeImg;
		private CheckBox safeCheckBox;
	}
}
