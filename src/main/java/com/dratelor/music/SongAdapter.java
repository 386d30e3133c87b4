/*
 * Adapts a list of Song objects to list rows, one per song, showing a formatted title and type.
 * Rows are recycled through a view holder kept in the view tag, and the text color marks whether
 * the song is selected.
 */
package com.dratelor.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.retropro.temp.R;

import java.util.ArrayList;

public class SongAdapter extends BaseAdapter {
    
    private Context mContext = null;
    /**
     * Stored by reference, so getCount and getItem always read the list's current contents; a null
     * list makes getCount throw.
     */
    private ArrayList<Song> mSongList= null;
    
    public SongAdapter(Context context,ArrayList<Song> songList) {
        this.mContext = context;
        this.mSongList = songList;
    }
    
    @Override
    public int getCount() {
        return mSongList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mSongList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return position;
    }
    
    class SongViewHolder {
        TextView ringName;
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder = null;
        // A new row is inflated only when none is recycled; its TextView is cached in the tag so
        // reused rows skip findViewById.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                R.layout.song_list_item, null);
            holder = new SongViewHolder();
            holder.ringName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }
        Song song = (Song) getItem(position);
        // Fills the ring_all_name format string with the song's title and type.
        String songTitle = mContext.getResources().getString(R.string.ring_all_name, song.getTitle(), song.getType());
        holder.ringName.setText(songTitle);
        // Both branches set a color because a recycled row keeps whatever color its previous song
        // gave it.
        if(song.isSelected()){
            holder.ringName.setTextColor(mContext.getResources().getColor(R.color.main2));
        }else{
            holder.ringName.setTextColor(mContext.getResources().getColor(R.color.text));
        }
        return convertView;
    }
}
