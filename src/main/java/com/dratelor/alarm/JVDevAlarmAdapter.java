package com.dratelor.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dratelor.bean.AlarmMsgBean;
import com.dratelor.consts.AppConsts;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 告警列表适配器
 */
public class JVDevAlarmAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private JVDevAlarmListActivity mActivity;

	private Resources mResources;

	private List<AlarmMsgBean> mAlarmList;

	private boolean isDeleteMode;

	private boolean isCheckAll = true;
	private boolean isChecked;
	
	private String mNickName;
	
	private int maxLen=100;

	public JVDevAlarmAdapter(Context context, String nickName) {
		// The context must be a JVDevAlarmListActivity; it is used to start the detail screen for
		// a result.
		this.mActivity = (JVDevAlarmListActivity) context;

		this.mResources = mActivity.getResources();
		
		this.mNickName = nickName;

		this.mAlarmList = new ArrayList<AlarmMsgBean>();
	}

	@Override
	public int getCount() {
		return mAlarmList.size();
	}

	@Override
	public AlarmMsgBean getItem(int position) {
		return mAlarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they shift whenever an alarm is inserted at the top.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_alarm, null);

			viewHolder = new ViewHolder();
			viewHolder.mContent = (RelativeLayout) convertView
					.findViewById(R.id.content);
			viewHolder.mAlarmImage = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_alarm_img);
			viewHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.mTitle_type = (TextView) convertView.findViewById(R.id.tv_title_type);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.mUnReadIcon = (ImageView) convertView
					.findViewById(R.id.iv_unread);
			viewHolder.mVideo = (TextView) convertView.findViewById(R.id.iv_video);
			viewHolder.mDelSwitch = (CheckBox) convertView
					.findViewById(R.id.ck_del_switch);
			viewHolder.mFlyt_left = (FrameLayout) convertView
					.findViewById(R.id.flyt_left);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AlarmMsgBean itemData = getItem(position);

		final File imageFile = findAlarmImageFile(itemData.getDevGuid(),
				itemData.getPicName());
		// The dark video background is used only when a local image exists to sit behind it.
		if (null != imageFile && imageFile.exists()) {
			String url = TextUtils.concat("file://", imageFile.getPath())
					.toString();
			viewHolder.mAlarmImage.setImageURI(url);
			viewHolder.mVideo.setBackgroundResource(R.drawable.bg_alarm_video_dark);
		} else {
			viewHolder.mAlarmImage.setImageURI("");
			viewHolder.mVideo.setBackgroundResource(R.drawable.bg_alarm_video); 
		}
		if (!TextUtils.isEmpty(itemData.getVideoName())) {
			viewHolder.mVideo.setVisibility(View.GONE);
		} else {
			viewHolder.mVideo.setVisibility(View.GONE);
		}
		viewHolder.mTitle.setText(""+mNickName);
		viewHolder.mTitle_type.setText(appendAlarmType(itemData.getType()));
		
		viewHolder.mTime.setText(itemData.getTime());
		// A read state of 0 means unread; any other value hides the unread icon.
		if (itemData.getIsRead() == 0) {
			viewHolder.mUnReadIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mUnReadIcon.setVisibility(View.GONE);
		}

		if (isDeleteMode) {
			viewHolder.mContent.setClickable(false);
			viewHolder.mContent.setEnabled(false);
			viewHolder.mFlyt_left.setVisibility(View.VISIBLE);

			// The listener is attached before setChecked so restoring the box state also repaints
			// this row's background, and a recycled view's old listener never writes this row's
			// state into a previous row's bean.
			viewHolder.mDelSwitch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							itemData.setChecked(isChecked);

							if (isChecked) {
								viewHolder.mContent.setBackgroundColor(mResources
										.getColor(R.color.bg_layout)); 
							} else {
								viewHolder.mContent.setBackgroundColor(mResources
										.getColor(R.color.transparent)); 
							}
						}
					});

			viewHolder.mDelSwitch.setChecked(itemData.isChecked());
		} else {
			viewHolder.mContent.setClickable(true);
			viewHolder.mContent.setEnabled(true);
			viewHolder.mContent.setBackgroundColor(mResources.getColor(R.color.white));
			viewHolder.mFlyt_left.setVisibility(View.GONE);
		}

		viewHolder.mContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						JVDevAlarmDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				Bundle bundle = new Bundle();
				// msg
				bundle.putString("msgID", itemData.getGuid());
				bundle.putInt("msgType", itemData.getType());

				// dev
				bundle.putString("cloudNo", itemData.getDevGuid());

				// time
				bundle.putString("alarmTime", itemData.getTimeStr());
				// whether unread
				bundle.putBoolean("isUnRead", itemData.getIsRead() == 0);

				bundle.putString("imagePath", itemData.getPicName());
				// Empty when no local image file could be derived from the picture name.
				bundle.putString("imageSavePath", imageFile != null ? imageFile
						.getPath() : "");
				bundle.putString("videoPath", itemData.getVideoName());

				intent.putExtras(bundle);

				// The result comes back to the list activity's onActivityResult with request code
				// 1.
				mActivity
						.startActivityForResult(
								intent,
								1);
			}
		});

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows sharing a header ID are grouped under one date header, so the list must keep equal
		// IDs next to each other.
		return getItem(position).getHeaderID();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_alarm_header, parent,
					false);

			holder = new HeaderViewHolder();
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		final AlarmMsgBean itemData = getItem(position);

		holder.mDate.setText(itemData.getDate());

		return convertView;
	}

	public boolean isDeleteMode() {
		return isDeleteMode;
	}
	public void setDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
		notifyDataSetChanged();
	}

	public boolean isCheckAll() {
		return isCheckAll;
	}
	/**
	 * Also sets the adapter-level checked flag, which add() reads for alarms that arrive later.
	 */
	public void doCheckAll(boolean isCheckAll) {
		this.isCheckAll = isCheckAll;

		this.setChecked(isCheckAll);

		int size = mAlarmList.size();
		for (int i = 0; i < size; i++) {
			final AlarmMsgBean alarmMsg = mAlarmList.get(i);

			if (isCheckAll) {
				alarmMsg.setChecked(true);
			} else {
				alarmMsg.setChecked(false);
			}
		}

		notifyDataSetChanged();
	}

	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Inserts the newest alarm at the top; the list is capped at maxLen.
	 */
	public void add(AlarmMsgBean newData) {
		// While the adapter-level flag is false, new alarms arrive unchecked; when it is true, the
		// bean keeps whatever checked state it already had.
		if (!isChecked()) {
			newData.setChecked(isChecked());
		}

		int oldLen = mAlarmList.size();
		mAlarmList.add(0, newData);
		if(oldLen == maxLen){
			mAlarmList.remove(maxLen);
		}

		notifyDataSetChanged();
	}

	public List<AlarmMsgBean> getAlarmList() {
		return mAlarmList;
	}
	/**
	 * Stores the given list itself; add, delete and check operations change that same list.
	 */
	public void setAlarmList(List<AlarmMsgBean> list) {
		mAlarmList = list;
		notifyDataSetChanged();
	}

	/**
	 * Only the first message with a matching guid is updated, and the list is refreshed only when
	 * a match is found.
	 */
	public void updateMsgState(String aguid, int state) {
		int size = mAlarmList.size();

		for (int i = 0; i < size; i++) {
			AlarmMsgBean msgBean = mAlarmList.get(i);

			if (TextUtils.equals(msgBean.getGuid(), aguid)) {
				msgBean.setIsRead(state);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Without delete-all, only unchecked entries are kept. The list is refilled in place, so
	 * references obtained from getAlarmList stay current.
	 */
	public void resetAlarmListAfterDel(boolean isDeleteAll) {
		if (isDeleteAll) {
			mAlarmList.clear();
		} else {
			List<AlarmMsgBean> newAlarmList = new ArrayList<AlarmMsgBean>();
			
			int size = mAlarmList.size();
			for (int i = 0; i < size; i++) {
				final AlarmMsgBean msgBean = mAlarmList.get(i);
				if (!msgBean.isChecked()) {
					newAlarmList.add(msgBean);
				}
			}

			mAlarmList.clear();
			mAlarmList.addAll(newAlarmList);
		}

		notifyDataSetChanged();
	}

	private String appendAlarmTitle(int type, String thirdName) {
		String strAlarmTypeName;

		if (type == 7) {
			strAlarmTypeName = mResources.getString(R.string.alarm_type_move)
					+ mResources.getString(R.string.alarm_suffix);
		} else if (type == 11) {	
						
			strAlarmTypeName = mResources.getString(R.string.alarm_type_third);
		} else if (type == 4) {
			
			strAlarmTypeName = mResources
					.getString(R.string.alarm_type_external);
		} else {
			strAlarmTypeName = mResources
					.getString(R.string.alarm_type_unknown);
		}

		String deName = mNickName;
		if(type == 11)
			deName += ("-" + thirdName); 
		
		String alarmTitle = mResources.getString(
				R.string.alarm_title, deName, strAlarmTypeName);

		return alarmTitle;
	}

	private String appendAlarmType(int type) {
		String strAlarmTypeName;

		if (type == 7) {
			strAlarmTypeName = mResources.getString(R.string.alarm_type_move)
					+ mResources.getString(R.string.alarm_suffix);
		} else if (type == 11) {
			strAlarmTypeName = mResources.getString(R.string.alarm_type_third);
		} else if (type == 4) {
			strAlarmTypeName = mResources
					.getString(R.string.alarm_type_external);
		} else {
			strAlarmTypeName = mResources
					.getString(R.string.alarm_type_unknown);
		}

		String alarmTitle = mResources.getString(
				R.string.alarm_ocurl)
				+ strAlarmTypeName;

		return alarmTitle;
	}

	/**
	 * Expects a path whose last two segments are a date folder and a file name. For "x/d1/p.jpg"
	 * this yields ALARM_IMG_PATH + cloudNo + "_d1/" + "p.jpg". Returns null for a null or empty
	 * path.
	 */
	private File findAlarmImageFile(String cloudNo, String path) {
		
		File imageFile = null;
		if (TextUtils.isEmpty(path)) {
			return imageFile;
		}

		try {
			String[] imageInfo = path.split("/");
			int len = imageInfo.length;
			String imageName = imageInfo[len - 1];
			String imageDate = imageInfo[len - 2];

			String imageDir = AppConsts.ALARM_IMG_PATH + cloudNo + "_"
					+ imageDate + File.separator;
			imageFile = new File(imageDir, imageName);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return imageFile;
	}
	
	

	class ViewHolder {
		public RelativeLayout mContent;
		SimpleDraweeView mAlarmImage;
		TextView mTitle;
		TextView mTitle_type;
		TextView mTime;
		ImageView mUnReadIcon;
		TextView mVideo;
		CheckBox mDelSwitch;
		FrameLayout mFlyt_left;
	}

	class HeaderViewHolder {
		TextView mDate;
	}

}
