/*
 * Adapter that lists remote recordings, showing each entry's date and a label chosen from its kind
 * letter. Row text is coloured by the entry's selected and downloading flags, and a downloading
 * row shows its progress panel. The download and cancel icons change the entry's download flag and
 * then call onNotify on the hosting activity with code 4099 or 4098 and the row position, so the
 * Context must be a BaseActivity. A new download cannot start while the static
 * JVRemotePlayBackActivity.downloading flag is true.
 */
package com.dratelor.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.retropro.temp.R;

import java.util.ArrayList;

public class RemoteVideoAdapter extends BaseAdapter {

	/**
	 * Starts empty so the list shows no rows before setData. setData stores the caller's list
	 * itself, so later changes to that list appear on the next refresh.
	 */
	private ArrayList<RemoteVideo> videoList = new ArrayList<RemoteVideo>();

	private LayoutInflater inflater;

	private Context mContext = null;

	public RemoteVideoAdapter(Context con) {
		mContext = con;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<RemoteVideo> list) {
		this.videoList = list;
	}

	/**
	 * A null or empty list gives 0 rows.
	 */
	public int getCount() {
		int count = 0;
		if (null != videoList && videoList.size() != 0) {
			count = videoList.size();
		}
		return count;
	}

	public Object getItem(int pos) {
		// An empty list or an out-of-range position returns a new blank RemoteVideo instead of
		// throwing.
		RemoteVideo rv = new RemoteVideo();
		if (null != videoList && videoList.size() != 0) {
			if (pos < videoList.size()) {
				rv = this.videoList.get(pos);
			}
		}
		return rv;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_remotevideo, null);
			viewHolder = new ViewHolder();
			viewHolder.videoDate = (TextView) view
					.findViewById(R.id.videodate_textview);
			viewHolder.videoKind = (TextView) view
					.findViewById(R.id.videokind_textview);
			viewHolder.videoDownload = (ImageView) view
					.findViewById(R.id.videodown_img);
			viewHolder.download_layout = (RelativeLayout) view
					.findViewById(R.id.download_layout);
			viewHolder.process_tv = (TextView) view
					.findViewById(R.id.progress_tv);
			viewHolder.seekBar = (SeekBar) view.findViewById(R.id.seekbar);
			viewHolder.iv_cancel = (ImageView) view
					.findViewById(R.id.iv_cancel);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		if (null != videoList && videoList.size() != 0) {
			if (position < videoList.size()) {
				viewHolder.videoDate.setText(videoList.get(position).remoteDate);
				// Kind letters are compared case-insensitively: "A" shows alarm, "M" motion and
				// "T" timed; any other value, including an empty one, shows normal.
				if ("A".equalsIgnoreCase(videoList.get(position).remoteKind)) {
					viewHolder.videoKind.setText(mContext.getResources()
							.getString(R.string.video_alarm));
				} else if ("M"
						.equalsIgnoreCase(videoList.get(position).remoteKind)) {
					viewHolder.videoKind.setText(mContext.getResources()
							.getString(R.string.video_motion));
				} else if ("T"
						.equalsIgnoreCase(videoList.get(position).remoteKind)) {
					viewHolder.videoKind.setText(mContext.getResources()
							.getString(R.string.video_time));
				} else {
					viewHolder.videoKind.setText(mContext.getResources()
							.getString(R.string.video_normal));
				}
				// Selection sets the colour first; the download branch below can override it with
				// the highlight colour.
				if (videoList.get(position).isSelected()) {
					viewHolder.videoDate.setTextColor(mContext.getResources()
							.getColor(R.color.main1));
					viewHolder.videoKind.setTextColor(mContext.getResources()
							.getColor(R.color.main1));
				} else {
					viewHolder.videoDate.setTextColor(mContext.getResources()
							.getColor(R.color.find_tab_text));
					viewHolder.videoKind.setTextColor(mContext.getResources()
							.getColor(R.color.find_tab_text));
				}
				// A downloading row shows its progress on the seek bar and always uses the
				// highlight colour, even if it is not selected.
				if (videoList.get(position).isDownload()) {
					viewHolder.seekBar.setProgress(videoList.get(position)
							.getProgress());
					viewHolder.download_layout.setVisibility(View.VISIBLE);
					viewHolder.videoDate.setTextColor(mContext.getResources()
							.getColor(R.color.main1));
					viewHolder.videoKind.setTextColor(mContext.getResources()
							.getColor(R.color.main1));
				} else {
					viewHolder.download_layout.setVisibility(View.GONE);
					// A recycled view may still carry highlight colours from another row, so a row
					// that is neither downloading nor selected gets the plain colour back.
					if (!videoList.get(position).isSelected()) {
						viewHolder.videoDate.setTextColor(mContext.getResources()
								.getColor(R.color.find_tab_text));
						viewHolder.videoKind.setTextColor(mContext.getResources()
								.getColor(R.color.find_tab_text));
					}
				}
				// Listeners are attached on every bind because views are recycled, and each one
				// captures the final position of the row that was bound last.
				viewHolder.videoDownload
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A tap does nothing while this entry is downloading or while any
								// download is already running.
								if (!videoList.get(position).isDownload()
										&& !JVRemotePlayBackActivity.downloading) {
									// The flag is set before the activity is notified, so the
									// activity already sees this entry as downloading.
									videoList.get(position).setDownload(true);
									// 4099: 开始下载
									((BaseActivity) mContext).onNotify(
											4099,
											position, 0, null);
								}
							}
						});

				viewHolder.iv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel clears the flag without checking it, then notifies the activity
						// with the row position.
						videoList.get(position).setDownload(false);
						// 4098: 取消下载
						((BaseActivity) mContext).onNotify(
								4098, position,
								0, null);
					}
				});

			}
		}

		return view;
	}

	class ViewHolder {
		private TextView videoDate;
		private TextView videoKind;
		private ImageView videoDownload;
		private RelativeLayout download_layout;
		private SeekBar seekBar;
		private TextView process_tv;
		private ImageView iv_cancel;
	}
}
