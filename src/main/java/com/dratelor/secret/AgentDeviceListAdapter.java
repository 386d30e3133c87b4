/*
 * Shows a checkable list of device ids in a RecyclerView and keeps each row's check state on the
 * Device object itself, so the state survives view recycling. setDeviceList and doCheckAll set
 * every item's flag and then refresh the whole list. Which top and bottom dividers a row shows
 * depends on whether it is the first or the last row.
 */
package com.dratelor.secret;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.bean.Device;
import com.retropro.temp.R;

import java.util.List;

public class AgentDeviceListAdapter extends RecyclerView.Adapter<AgentDeviceListAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, so checks made here are read back by the activity from the
     * same Device objects.
     */
    private List<Device> mList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agent_device_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Device item = mList.get(position);

        // The first row gets the top divider, the last row gets the long bottom divider and every
        // other row the short one. For three items, row 0 shows top and short, row 1 shows short,
        // and row 2 shows long.
        if(position == 0){
            holder.divider_top.setVisibility(View.VISIBLE);
        }else{
            holder.divider_top.setVisibility(View.GONE);
        }

        if(position == getLastPosition()){
            holder.divider_bottom_long.setVisibility(View.VISIBLE);
            holder.divider_bottom_short.setVisibility(View.GONE);
        }else{
            holder.divider_bottom_long.setVisibility(View.GONE);
            holder.divider_bottom_short.setVisibility(View.VISIBLE);
        }
        holder.name.setText(item.getGuid());
        // The listener is replaced before setChecked so that, on a recycled holder, the resulting
        // change writes to the current item rather than the one bound before.
        holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });
        holder.selected.setChecked(item.isChecked());
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setDeviceList(List<Device> list){
        mList = list;
        // Every newly set list starts with all items unchecked.
        doCheckAll(false);
    }

    private int getLastPosition(){
        return mList == null ? 0 : mList.size() - 1;
    }

    public void doCheckAll(boolean isChecked){
        int count = getItemCount();
        if(isChecked){
            for(int i = 0 ; i < count; i++){
                mList.get(i).setChecked(true);
            }
        }else{
            for(int i = 0 ; i < count; i++){
                mList.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_name)TextView name;
        @Bind(R.id.divider_top)View divider_top;
        @Bind(R.id.divider_bottom_short)View divider_bottom_short;
        @Bind(R.id.divider_bottom_long)View divider_bottom_long;
        @Bind(R.id.ck_selected)CheckBox selected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
