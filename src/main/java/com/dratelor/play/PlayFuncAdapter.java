/*
 * Adapter for a grid of play functions, built from parallel name and icon arrays set through
 * setData. setData must be called before the adapter is attached, because getCount reads the name
 * array directly. After the normal icon is bound, the icon at position 0 is replaced according to
 * the sound state and the icon at position 2 according to the recording state. Callers change
 * these states with setSoundOpen and setRecordOpen and then refresh the view.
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

public class PlayFuncAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context mContext = null;

	private int selectedIndex = 0;

	private String[] playFuncNameArray;

	private int[] playFuncImgIdArray;

	/**
	 * 是否在播放音频
	 */
	private boolean soundOpen = false;

	/**
	 * 是否正在录像
	 */
	private boolean recordOpen = false;

	public PlayFuncAdapter(Context con) {
		mContext = con;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Both arrays are read by the same position, so the icon array must be at least as long as the
	 * name array.
	 */
	public void setData(String[] strArray, int[] imgIdArray) {
		playFuncNameArray = strArray;
		playFuncImgIdArray = imgIdArray;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setSoundOpen(boolean soundOpen) {
		this.soundOpen = soundOpen;
	}

	public void setRecordOpen(boolean recordOpen) {
		this.recordOpen = recordOpen;
	}

	/**
	 * The item count is the length of the name array, which stays null until setData is called.
	 */
	public int getCount() {
		return this.playFuncNameArray.length;
	}

	public Object getItem(int position) {
		return playFuncNameArray[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates its layout once and keeps its holder in the view tag; a recycled row
		// reads the holder back from the tag.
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
			// Positions past the end of the name array keep whatever content the recycled view
			// already had.
			if (pos < playFuncNameArray.length) {
				viewHolder.funcImg.setImageResource(playFuncImgIdArray[pos]);
				viewHolder.funcName.setText(playFuncNameArray[pos]);
			}
		}

		// This runs after the array icon, so at positions 0 and 2 the state icon always wins over
		// the array entry.
		if (0 == pos) {
			if (soundOpen) {
				viewHolder.funcImg
						.setImageResource(R.drawable.content_icon_voiceopen_sel);
			} else {
				viewHolder.funcImg
						.setImageResource(R.drawable.content_button_mute_sel);
			}
		} else if (2 == pos) {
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
