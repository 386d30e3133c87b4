/*
 * Plain adapter for a grid of play functions, built from parallel name and icon arrays. Every row
 * takes its icon and its text from the same position in both arrays, with no state-based
 * overrides. setData must come before the adapter is used, because getCount reads the name array
 * directly.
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

public class PlayFuncAdapterCheckVideo extends BaseAdapter {

	private LayoutInflater inflater;

	private Context mContext = null;

	private int selectedIndex = 0;

	private String[] playFuncNameArray;

	private int[] playFuncImgIdArray;

	public PlayFuncAdapterCheckVideo(Context con) {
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

	/**
	 * The count is the length of the name array, which is null until setData has been called.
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
		// The holder is stored in the view tag, so recycled rows skip the findViewById lookups.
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
			// Positions past the end of the array leave the recycled row unchanged.
			if (pos < playFuncNameArray.length) {
				viewHolder.funcImg.setImageResource(playFuncImgIdArray[pos]);
				viewHolder.funcName.setText(playFuncNameArray[pos]);
			}
		}

		return view;
	}

	class ViewHolder {
		private ImageView funcImg;
		private TextView funcName;
	}
}
