/*
 * Supplies rows of multi-screen layout choices, each with an image and a name taken from two
 * parallel arrays given through setData. One position is marked selected through setSelectedIndex,
 * which decides both which row is drawn as selected and which pane count getSelectedScreen
 * returns. setData must be called before the list asks for its count.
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

public class MutiScreenAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext = null;
    private String[] multiScreenNameArray;
    private int[] multiScreenImgIdArray;
    private int selectedIndex = 0;

    public MutiScreenAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The two arrays are read by the same position, so the image array must be at least as long as
     * the name array; the list is not refreshed here.
     */
    public void setData(String[] nameArray, int[] imgIdArray) {
        multiScreenNameArray = nameArray;
        multiScreenImgIdArray = imgIdArray;
    }

    /**
     * Does not refresh the list; rows keep their old look until they are drawn again.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Maps the selected position to a pane count: 0 gives 4, 1 gives 9, 2 gives 16, and any other
     * value gives 1.
     */
    public int getSelectedScreen() {
        int screen = 1;
        switch (selectedIndex) {
            case 0:
                screen = 4;
                break;
            case 1:
                screen = 9;
                break;
            case 2:
                screen = 16;
                break;
            default:
                break;
        }
        return screen;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setData has not been called or was given a null name
        // array.
        return multiScreenNameArray.length;
    }

    @Override
    public Object getItem(int position) {
        return multiScreenNameArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows store their views in a holder tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_multi_screen, null);
            viewHolder = new ViewHolder();

            viewHolder.funcImg = (ImageView) convertView
                    .findViewById(R.id.func_img);
            viewHolder.funcName = (TextView) convertView
                    .findViewById(R.id.func_name);

            viewHolder.bg_line = convertView
                    .findViewById(R.id.bg_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no names, or a position past the end, the row keeps whatever a recycled view last
        // showed.
        if (multiScreenNameArray == null
                || multiScreenNameArray.length == 0
                || position >= multiScreenNameArray.length) {
        } else {
            viewHolder.funcImg
                    .setImageResource(multiScreenImgIdArray[position]);

            viewHolder.funcName.setText(multiScreenNameArray[position]);
            if (position == selectedIndex) {
                viewHolder.funcImg.setSelected(true);
                viewHolder.funcName.setSelected(true);
            } else {
                viewHolder.funcImg.setSelected(false);
                viewHolder.funcName.setSelected(false);
            }
        }
        // The row at position 2 hides its divider line, whatever the array length; every other row
        // shows it.
        if(position == 2){
            viewHolder.bg_line.setVisibility(View.GONE);
        } else {
            viewHolder.bg_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView funcImg;
        TextView funcName;
        View bg_line;
    }
}
