/*
 * Adapter for a grid of play functions, built from parallel name and icon arrays. It binds each
 * row from the arrays, then replaces the icon at position 1 according to the recording state.
 * Callers set that state with setRecordOpen and then refresh. setData must be called first,
 * because getCount reads the name array directly.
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

public class PlayFuncAdapterSW extends BaseAdapter {

	private LayoutInflater inflater;

	private Context mContext = null;

	private int selectedIndex = 0;

	private String[] playFuncNameArray;

	private int[] playFuncImgIdArray;

	private boolean recordOpen = false;

	public PlayFuncAdapterSW(Context con) {
		mContext = con;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Both arrays are indexed by the same position, so the icon array must be at least as long as
	 * the name array.
	 */
	public void setData(String[] strArray, int[] imgIdArray) {
		this.playFuncNameArray = strArray;
		this.playFuncImgIdArray = imgIdArray;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public void setRecordOpen(boolean recordOpen) {
		this.recordOpen = recordOpen;
	}

	/**
	 * The count is the length of the name array, which stays null until setData is called.
	 */
	public int getCount() {
		return this.playFuncNameArray.length;
	}

	public Object getItem(int position) {
		return this.playFuncNameArray[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_playfunction, null);
			viewHolder = new ViewHolder();

			viewHolder.funcImg = (ImageView) view.findViewById(R.id.func_img);
			viewHolder.funcName = (TextView) view.findViewById(R.id.func_name);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		if (null != playFuncNameArray && playFuncNameArray.length != 0) {
			if (pos < playFuncNameArray.length) {
				viewHolder.funcImg.setImageResource(playFuncImgIdArray[pos]);
				viewHolder.funcName.setText(playFuncNameArray[pos]);
			}
		}

		// This runs after the array icon, so the recording state decides the icon at position 1;
		// other positions keep their array icons.
		if (1 == pos) {
			if (recordOpen) {
				viewHolder.funcImg
						.setImageResource(R.drawable.ic_recording_new);
			} else {
				viewHolder.funcImg
						.setImageResource(R.drawable.selector_grid_record_bg);
			}
		}

		return view;
	}

	class ViewHolder {
		private ImageView funcImg;
		private TextView funcName;
	}
}
