/*
 * Feeds a grid where each cell shows an image resource and a text taken from a CommonGridItem.
 * setData swaps in the caller's list without notifying, and getView reuses recycled cells through
 * a holder kept in the view's tag.
 */
package com.dratelor.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.retropro.temp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView的Adapter
 */
public class CommonGridAdapter extends BaseAdapter {
    List<CommonGridItem> itemList = new ArrayList<CommonGridItem>();
    Context mContext;

    public CommonGridAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list must not be null, since getCount calls size on it directly.
     */
    public void setData(List<CommonGridItem> iList) {
        itemList = iList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < itemList.size() ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridHolder gridHolder;

        // 复用convertView
        if (view == null) {
            view = inflater.inflate(R.layout.common_grid_item, null);
            gridHolder = new GridHolder();
            gridHolder.gridContent = (TextView) view
                    .findViewById(R.id.grid_content);
            gridHolder.gridImg = (ImageView) view.findViewById(R.id.grid_img);
            view.setTag(gridHolder);
        } else {
            gridHolder = (GridHolder) view.getTag();
        }
        // The item is read before any bounds test, so position has to lie inside the list.
        CommonGridItem gItem = itemList.get(position);

        if (position >= 0 || position < itemList.size()) {
            gridHolder.gridContent.setText(gItem.gridContent);
            gridHolder.gridImg.setImageResource(gItem.gridImgId);
        }
        return view;
    }

    class GridHolder {
        TextView gridContent;
        ImageView gridImg;
    }

    /**
     * One cell's data: gridImgId goes to setImageResource and gridContent to setText; all three
     * fields are public and set once by the constructor.
     */
    public static class CommonGridItem {
        public int gridImgId;
        public String gridContent = "";
        public String gridTag = "";

        public CommonGridItem(int imgId, String content, String tag) {
            gridImgId = imgId;
            gridContent = content;
            gridTag = tag;
        }
    }

}
