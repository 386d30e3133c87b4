/*
 * Shows a CustomDialog that lists songs through SongAdapter; pop() must run first, since it
 * creates the mAdapter that select() notifies. Clicking a row marks only that song as selected,
 * stores its index in mSelected and passes its URL to AudioUtils.songplay. The confirm button
 * writes the chosen title and URL to MySharedPreference and shows the title in the given TextView.
 * Every dismissal, whether confirmed or cancelled, calls songplay with an empty string and
 * re-marks the songs from the saved URL.
 */
package com.dratelor.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.commons.MySharedPreference;
import com.dratelor.music.AudioUtils;
import com.dratelor.music.Song;
import com.dratelor.music.SongAdapter;
import com.retropro.temp.R;

import java.util.ArrayList;

/**
 * 报警铃声选择框：点一首试听，确定后保存到 songname/songurl 并显示在 nameView 上；取消则恢复原选择。
 */
public class MusicSelectDialog {

	private Context mContext;
	private TextView mNameView;
	private ArrayList<Song> mSongs;
	private SongAdapter mAdapter;
	// 当前勾选的位置，-1 为未选
	private int mSelected = -1;

	public MusicSelectDialog(Context context, TextView nameView, ArrayList<Song> songs) {
		mContext = context;
		mNameView = nameView;
		// A null list becomes an empty one, so pop() shows an empty list and confirming saves
		// nothing.
		mSongs = songs != null ? songs : new ArrayList<Song>();
	}

	public void pop() {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_devset_listview, null);
		ListView listView = (ListView) contentView.findViewById(R.id.item_height_140);
		mAdapter = new SongAdapter(mContext, mSongs);
		listView.setAdapter(mAdapter);
		mSelected = -1;
		// mSelected starts at the last song already marked selected. If none is marked it stays
		// -1, and confirming without a click leaves the stored values unchanged.
		for (int i = 0; i < mSongs.size(); i++) {
			if (mSongs.get(i).isSelected()) {
				mSelected = i;
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
				// 试听
				AudioUtils.songplay(mSongs.get(position).getUrl());
			}
		});

		CustomDialog dialog = new CustomDialog.Builder(mContext)
				.setTitle(R.string.set_push_ring_title)
				.setContentView(contentView)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mSelected >= 0) {
							Song song = mSongs.get(mSelected);
							MySharedPreference.putString("songname", song.getTitle());
							MySharedPreference.putString("songurl", song.getUrl());
							mNameView.setText(song.getTitle());
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 停止试听，勾选状态按已保存的铃声恢复
				AudioUtils.songplay("");
				String savedUrl = MySharedPreference.getString("songurl");
				for (Song song : mSongs) {
					// Only a song whose URL equals the saved, non-empty URL stays selected. This
					// undoes clicks made in a cancelled dialog, and after a confirm it keeps the
					// song just saved.
					song.setSelected(!TextUtils.isEmpty(savedUrl) && savedUrl.equals(song.getUrl()));
				}
			}
		});
		dialog.show();
	}

	private void select(int position) {
		for (int i = 0; i < mSongs.size(); i++) {
			mSongs.get(i).setSelected(i == position);
		}
		mSelected = position;
		mAdapter.notifyDataSetChanged();
	}
}
