/*
 * List adapter that renders DevConfig rows for a developer-settings screen and turns switch
 * toggles into EventBus events. Whenever a list is supplied, the adapter keeps the caller's list
 * as it is and builds a separate copy with hidden rows removed; that copy drives the count, the
 * items and the views. getView recycles row views through a ViewHolder, shows the right-hand
 * widget the row's item type asks for, and dims rows that are not enabled. A switch change finds
 * the row's index in the full list and, with the flag given at construction, picks which
 * DevSettingEvent code to post.
 */
package com.dratelor.devsettings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.bean.DevSettingEvent;
import com.dratelor.view.ShSwitchView;
import com.retropro.temp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DevSettingsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Visible rows only; positions given to getCount, getItem and getView index into this list.
	 */
	private ArrayList<DevConfig> devList;
	// 含隐藏行的原列表，开关事件按行在其中的位置发送
	private ArrayList<DevConfig> allList;
	private LayoutInflater inflater;
	/**
	 * When true, every row's bottom divider is hidden, not just the last one.
	 */
	private boolean hideDividerLine = false;
	/**
	 * Shared scratch holder, reassigned at the start of every getView call.
	 */
	ViewHolder viewHolder;
	/**
	 * Selects the event mapping in the switch listener: 0 and 1 have mappings, and any other value
	 * posts nothing.
	 */
	private int mFlag = 0;

	private class ViewHolder {
		ImageView leftImg;
		TextView leftTitle;
		TextView rightValue;
		ImageView rightImg;
		TextView rightText;
		ImageView rightSelect;
		ImageView bottomDivider;
		ShSwitchView devsetSwitch;
	}

	/**
	 * Leaves devList null, so notifyDataSetChanged(ArrayList) must be called before the list view
	 * asks for a count.
	 */
	public DevSettingsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public DevSettingsAdapter(Context context, ArrayList<DevConfig> devList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A new list is filled so that removing hidden rows below does not touch the caller's
		// list, which allList keeps by reference.
		this.devList = new ArrayList<DevConfig>();
		this.allList = devList;
		this.devList.addAll(devList);

		for (int i = 0; i < this.devList.size(); i++) {
			// Stepping i back after a removal rechecks the slot the next row shifted into; for
			// [hidden, hidden, shown] both hidden rows are removed and one row is left.
			if (this.devList.get(i).isHide() == true) {
				this.devList.remove(i);
				i--;
			}
		}
	}

	/**
	 * @param flag
	 *            用来标识开关打开的动作发给哪个界面
	 */
	public DevSettingsAdapter(Context context, ArrayList<DevConfig> devList,
			int flag) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.devList = new ArrayList<DevConfig>();
		this.mFlag = flag;
		this.allList = devList;
		this.devList.addAll(devList);

		for (int i = 0; i < this.devList.size(); i++) {
			if (this.devList.get(i).isHide() == true) {
				this.devList.remove(i);
				i--;
			}
		}

	}

	/**
	 * Rebuilds the visible list from the new source the same way the constructors do, then tells
	 * the list view to redraw.
	 */
	public void notifyDataSetChanged(ArrayList<DevConfig> devList) {
		this.devList = new ArrayList<DevConfig>();
		this.allList = devList;
		this.devList.addAll(devList);
		for (int i = 0; i < this.devList.size(); i++) {
			if (this.devList.get(i).isHide() == true) {
				this.devList.remove(i);
				i--;
			}
		}
		super.notifyDataSetChanged();
	}

	public ArrayList<DevConfig> getDevList() {
		return devList;
	}

	public void showBottomLine(boolean hideFlag) {
		hideDividerLine = hideFlag;
	}

	@Override
	public int getCount() {
		return devList.size();
	}

	@Override
	public DevConfig getItem(int position) {
		return devList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row inflates the layout and caches its child views in the view's tag; a recycled
		// row reads them back.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_devsettings_base, null);
			viewHolder.leftImg = (ImageView) convertView
					.findViewById(R.id.devset_img);
			viewHolder.leftTitle = (TextView) convertView
					.findViewById(R.id.devsetname_textview);
			viewHolder.rightValue = (TextView) convertView
					.findViewById(R.id.devsetvalue_textview);
			viewHolder.rightImg = (ImageView) convertView
					.findViewById(R.id.devsetright_img);
			viewHolder.rightSelect = (ImageView) convertView
					.findViewById(R.id.right_selcect);
			viewHolder.rightText = (TextView) convertView
					.findViewById(R.id.devsetright_text);
			viewHolder.bottomDivider = (ImageView) convertView
					.findViewById(R.id.devset_divider_bottom);
			viewHolder.devsetSwitch = (ShSwitchView) convertView
					.findViewById(R.id.switch_devset);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Compared against the visible list, so the last shown row loses its divider even if
		// hidden rows follow it in the full list.
		if (position == (devList.size() - 1) || hideDividerLine == true) {// 最后一条分割线不显示
			viewHolder.bottomDivider.setVisibility(View.GONE);
		} else {
			viewHolder.bottomDivider.setVisibility(View.VISIBLE);
		}

		if (devList.get(position).getLeftImgResID() <= 0) {
			viewHolder.leftImg.setVisibility(View.GONE);
		} else {
			viewHolder.leftImg.setVisibility(View.VISIBLE);
			viewHolder.leftImg.setImageResource(devList.get(position)
					.getLeftImgResID());
		}

		viewHolder.leftTitle.setText(devList.get(position).getTitlePara());// 设置左边的文字
		viewHolder.rightValue.setText(devList.get(position).getRightValue());// 设置右边的值

		// A recycled view may carry the other state, so both branches set every colour, the alphas
		// and the switch's enabled flag.
		if (devList.get(position).isEnable()) {
			viewHolder.leftTitle.setTextColor(context.getResources().getColor(
					R.color.text));
			viewHolder.rightText.setTextColor(context.getResources().getColor(
					R.color.tab_text));
			viewHolder.rightValue.setTextColor(context.getResources().getColor(
					R.color.tab_text));

			viewHolder.rightImg.setAlpha(1f);
			viewHolder.devsetSwitch.setAlpha(1.0f);
			viewHolder.devsetSwitch.setEnabled(true);

		} else {
			viewHolder.leftTitle.setTextColor(context.getResources().getColor(
					R.color.hint));
			viewHolder.rightText.setTextColor(context.getResources().getColor(
					R.color.dash));
			viewHolder.rightValue.setTextColor(context.getResources().getColor(
					R.color.dash));

			viewHolder.rightImg.setAlpha(0.5f);
			viewHolder.devsetSwitch.setAlpha(0.5f);
			viewHolder.devsetSwitch.setEnabled(false);
		}

		// Each case sets the visibility of the right-hand views itself because a recycled view
		// keeps whatever the previous row set; an unknown type falls to default and leaves those
		// views as they were.
		switch (devList.get(position).getItemType()) {
		case DevConfig.ITEM_TYPE_TEXT:// 文字
			viewHolder.devsetSwitch.setVisibility(View.GONE);
			viewHolder.rightImg.setVisibility(View.GONE);
			viewHolder.rightSelect.setVisibility(View.GONE);
			viewHolder.rightText.setVisibility(View.VISIBLE);
			viewHolder.rightText
					.setText(devList.get(position).getRightPara());
			break;

		case DevConfig.ITEM_TYPE_SWITCH:// 开关
			viewHolder.devsetSwitch.setVisibility(View.VISIBLE);
			viewHolder.rightImg.setVisibility(View.GONE);
			viewHolder.rightSelect.setVisibility(View.GONE);
			viewHolder.rightText.setVisibility(View.GONE);
			if (devList.get(position).getRightCheck() != null) {

			}

			if (2 == position) {
				Log.e("isSwitchOn",
						devList.get(position).isSwitchOn() + "");
			}

			viewHolder.devsetSwitch.setOn(devList.get(position).isSwitchOn(),
					false);
			break;

		// The check mark shows only when selectOn is true.
		case DevConfig.ITEM_TYPE_CHECK:// 选择
			viewHolder.devsetSwitch.setVisibility(View.GONE);
			viewHolder.rightImg.setVisibility(View.GONE);

			if (devList.get(position).isSelectOn()) {
				viewHolder.rightSelect.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightSelect.setVisibility(View.GONE);
			}
			viewHolder.rightText.setVisibility(View.GONE);
			viewHolder.rightImg.setVisibility(View.GONE);
			break;

		case DevConfig.ITEM_TYPE_MORE:// 更多
			viewHolder.devsetSwitch.setVisibility(View.GONE);
			viewHolder.rightImg.setVisibility(View.VISIBLE);
			viewHolder.rightSelect.setVisibility(View.GONE);
			viewHolder.rightText.setVisibility(View.GONE);
			viewHolder.rightImg.setImageResource(devList.get(position)
					.getRightImg());
			break;

		default:
			break;
		}

		// The listener is replaced on every bind, so a recycled switch reports for the row now at
		// this position, which is captured as final.
		viewHolder.devsetSwitch
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

					// indexOf compares with equals, which DevConfig does not override, so only the
					// same object matches; a row that is not found gives -1 and posts nothing.
					@Override
					public void onSwitchStateChange(boolean isOn) {

						// 根据界面标识和位置发送开关变化事件
						if (mFlag == 0) {

							// Rows are counted with hidden ones: row 1 posts 0, 2 posts 1, 4 posts
							// 2, 5 posts 5; others post nothing.
							switch (allList.indexOf(devList.get(position))) {
							case 1:
								EventBus.getDefault().post(
										new DevSettingEvent(0));
								break;
							case 2:
								EventBus.getDefault().post(
										new DevSettingEvent(1));
								break;
							case 4:
								EventBus.getDefault().post(
										new DevSettingEvent(2));
								break;
							case 5:
								EventBus.getDefault().post(
										new DevSettingEvent(5));
								break;
							default:
								break;
							}

						} else if (1 == mFlag) {
							// With flag 1, row 0 posts 3 and row 1 posts 4.
							switch (allList.indexOf(devList.get(position))) {
							case 0:
								EventBus.getDefault().post(
										new DevSettingEvent(3));
								break;

							case 1:
								EventBus.getDefault().post(
										new DevSettingEvent(4));
								break;
							default:
								break;
							}
						}

					}
				});

		return convertView;
	}
}
