/*
 * Shows an array of text lines, one row each, with an icon beside the text; only the text is set
 * per row. Each holder moves its icon down by half the gap between the text's line height and a
 * margin dimension. A null array gives an empty list.
 */
package com.dratelor.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.retropro.temp.R;

public class AppUpdateAdapter extends RecyclerView.Adapter<AppUpdateAdapter.ViewHolder> {

    private String[] mContents;

    public AppUpdateAdapter(String[] contents) {
        super();
        mContents = contents;
    }

    @Override
    public AppUpdateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_update, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AppUpdateAdapter.ViewHolder holder, final int position) {
        String content = mContents[position];
        holder.content.setText(content);
    }

    @Override
    public int getItemCount() {
        return mContents == null ? 0 : mContents.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_icon)
        ImageView icon;

        @Bind(R.id.tv_content)
        TextView content;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Example: a 40 px line height and a dimension of 28 px give 12, so the icon gets a 6
            // px top margin; the float result is truncated before halving, and a dimension larger
            // than the line height gives a negative margin.
            int contentHeight = (int) (content.getLineHeight() - v.getResources().getDimension(R.dimen.margin_14));
            layoutParams.setMargins(0, contentHeight / 2, 0, 0);
            icon.setLayoutParams(layoutParams);
        }
    }
}
