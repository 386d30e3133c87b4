/*
 * Adapter for the stream-choice list, built from a string array set through setData. The row at
 * selectedIndex is shown in the highlight colour and the others in white, and the divider is
 * hidden under the last row. When flag_NVR_DVR is set, the text and divider of row 0 are hidden,
 * but that row still counts in getCount.
 */
package com.dratelor.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.retropro.temp.R;

public class StreamAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context mContext = null;

	private int selectedIndex = 0;

	private String[] streamArray;

	private int[] streamImgIdArray;

	/**
	 * When true, the first row's text and divider are hidden.
	 */
	private boolean flag_NVR_DVR = false;

	public boolean isFlag_NVR_DVR() {
		return flag_NVR_DVR;
	}

	public void setFlag_NVR_DVR(boolean flag_NVR_DVR) {
		this.flag_NVR_DVR = flag_NVR_DVR;
	}

	public StreamAdapter(Context con) {
		mContext = con;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(String[] strArray, int[] imgIdArray) {
		this.streamArray = strArray;
		this.streamImgIdArray = imgIdArray;
	}

	/**
	 * The count is the length of the stream array, which is null until setData is called.
	 */
	public int getCount() {
		return this.streamArray.length;
	}

	public Object getItem(int position) {
		return this.streamArray[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_stream, null);
			viewHolder = new ViewHolder();

			viewHolder.bg_line = view.findViewById(R.id.bg_line);
			viewHolder.streamTV = (TextView) view
					.findViewById(R.id.stream_textview);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// With selectedIndex 1, row 1 is drawn in main1 and every other row in white.
		if (selectedIndex == pos) {
			viewHolder.streamTV.setTextColor(mContext.getResources().getColor(
					R.color.main1));

		} else {
			viewHolder.streamTV.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}
		// The last row has no divider: with 3 streams, the line is hidden at position 2.
		if (pos == getCount() - 1) {
			viewHolder.bg_line.setVisibility(View.GONE);
		} else {
			viewHolder.bg_line.setVisibility(View.VISIBLE);
		}

		viewHolder.streamTV.setText(streamArray[pos]);
		// Visibility is reset on every bind, because a recycled view may have been hidden earlier
		// as row 0.
		viewHolder.streamTV.setVisibility(View.VISIBLE);

		if (flag_NVR_DVR) {
			// Only the children are hidden. Positions are not shifted, so selectedIndex still
			// refers to the original array index.
			if (pos == 0) {
				viewHolder.streamTV.setVisibility(View.GONE);
				viewHolder.bg_line.setVisibility(View.GONE);
			}
		}

		return view;
	}

	class ViewHolder {
		private TextView streamTV;
		private View bg_line;
	}
}
