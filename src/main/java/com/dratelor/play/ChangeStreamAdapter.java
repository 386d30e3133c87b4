/*
 * Lists the stream choices from the array_stream string resource, one row per entry with an icon
 * and a label. One row index can be marked as selected, and getView sets the selected state on
 * both the icon and the label of that row. Rows are recycled through a ViewHolder stored in each
 * view's tag.
 */
package com.dratelor.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.retropro.temp.R;

/**
 * 更改码流适配器
 * */
public class ChangeStreamAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView funcImg;

		TextView funcName;
	}

	private Context mContext = null;

	/**
	 * -1 means no row is selected, since positions start at 0.
	 */
	private int selectedIndex = -1;

	private LayoutInflater inflater;
	
	private String[] streamArray;

	public ChangeStreamAdapter(Context context) {
		this.mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once here, so getCount and getItem use this fixed array for the adapter's lifetime.
		streamArray = context.getResources().getStringArray(R.array.array_stream);
	}

	/**
	 * Only stores the index; visible rows change only after the list redraws, for example through
	 * notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return streamArray.length;
	}

	@Override
	public Object getItem(int position) {
		return this.streamArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_change_stream, null);
			viewHolder = new ViewHolder();
			viewHolder.funcImg = (ImageView) convertView
					.findViewById(R.id.func_img);
			viewHolder.funcName = (TextView) convertView
					.findViewById(R.id.func_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Guards the array access; a row failing it keeps whatever text and state its recycled
		// view had.
		if (streamArray != null && streamArray.length != 0 && position < streamArray.length) {
			viewHolder.funcName.setText(streamArray[position]);
			// Both branches set the state explicitly so a recycled row that was selected is
			// cleared for other positions.
			if (position == selectedIndex) {
				viewHolder.funcImg.setSelected(true);
				viewHolder.funcName.setSelected(true);
			} else {
				viewHolder.funcImg.setSelected(false);
				viewHolder.funcName.setSelected(false);
			}
		}
		return convertView;
	}
}
