/*
 * Lists found devices as rows, each with an id label and a checkbox, and keeps a selected counter,
 * a total counter and a check-all box in step. These three header views come from the view passed
 * to the constructor. Item checkboxes write into their Device and trigger a recount. The check-all
 * box writes every Device and then rebinds the rows.
 */
package com.dratelor.main;

import android.content.res.Resources;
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

public class LanSearchListAdapter extends RecyclerView.Adapter<LanSearchListAdapter.ViewHolder> {
    private Resources mResources;
    private List<Device> mDeviceList;
    private TextView mSelected;
    private TextView mTotal;
    private CheckBox mCheckAll;
    /**
     * True only while updateSelectedCount runs, so its own setChecked on the check-all box is not
     * treated as a user choice by doCheckAll.
     */
    private boolean isItemClick;

    public LanSearchListAdapter(View view) {
        mResources = view.getResources();
        mSelected = (TextView) view.findViewById(R.id.tv_selected);
        mTotal = (TextView) view.findViewById(R.id.tv_total);
        mCheckAll = (CheckBox) view.findViewById(R.id.ck_all);
        mCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isItemClick) {
                    doCheckAll(isChecked);
                }
            }
        });
    }

    /**
     * Needs a non-null list, since its size is read; the selected label starts at 0.
     */
    public void setDeviceList(List<Device> devList) {
        mDeviceList = devList;
        mSelected.setText(mResources.getString(R.string.broad_device_selected, 0));
        mTotal.setText(mResources.getString(R.string.broad_device_total, mDeviceList.size()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lan_search, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Device device = mDeviceList.get(position);

        holder.guid.setText(device.getGuid());
        // The listener is replaced before setChecked, so a recycled checkbox writes into this
        // row's device rather than into the device it showed before.
        holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                device.setChecked(isChecked);
                updateSelectedCount();
            }
        });
        holder.selected.setChecked(device.isChecked());
    }

    @Override
    public int getItemCount() {
        // Zero until a list is set, so the adapter can be attached before any data arrives.
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    private void updateSelectedCount() {
        isItemClick = true;
        int selectCount = 0;
        boolean hasDeselectItem = false;
        int count = getItemCount();

        for (int i = 0; i < count; i++) {
            Device device = mDeviceList.get(i);

            if (device.isChecked()) {
                ++selectCount;
            } else {
                hasDeselectItem = true;
            }
        }

        mSelected.setText(mResources.getString(R.string.broad_device_selected, selectCount));

        // Example: with 3 devices and one unchecked, the label shows 2 and check-all is unticked;
        // isItemClick stops that from unchecking the other two.
        if (hasDeselectItem) {
            mCheckAll.setChecked(false);
        } else {
            mCheckAll.setChecked(true);
        }
        isItemClick = false;
    }

    private void doCheckAll(boolean isChecked) {
        int count = getItemCount();

        if (isChecked) {
            for (int i = 0; i < count; i++) {
                mDeviceList.get(i).setChecked(true);
            }
        } else {
            for (int i = 0; i < count; i++) {
                mDeviceList.get(i).setChecked(false);
            }
        }

        // Rebinding does not run the item listeners, so the selected count is refreshed here.
        mSelected.setText(mResources.getString(R.string.broad_device_selected, isChecked ? count : 0));
        // Rebinding lets each visible checkbox pick up its device's new state.
        this.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ck_selected)
        CheckBox selected;
        @Bind(R.id.tv_guid)
        TextView guid;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
