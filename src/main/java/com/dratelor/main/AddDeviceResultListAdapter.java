/*
 * Lists the outcome of adding each device, one row per result, showing its guid next to a success
 * or failure button. A result of 0 marks success and locks the row; any other value unlocks the
 * guid so a tap posts a retry event on the default EventBus, carrying the row position and guid.
 * The caller owns the list: setDeviceList stores it as given, and updateResult writes a new result
 * into that same list and redraws every row.
 */
package com.dratelor.main;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.bean.DeviceEvent;
import com.retropro.temp.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddDeviceResultListAdapter extends RecyclerView.Adapter<AddDeviceResultListAdapter.ViewHolder> {

    private List<UDevAddDevResult> mResultList;

    /**
     * Right-hand compound drawable of the guid view, captured by each new ViewHolder; being
     * static, it holds the one from the most recently created holder across all adapters, and
     * setRetryIconVisible uses it to put the icon back after hiding it.
     */
    private static Drawable mRetryDrawable;

    /**
     * Stores the reference without notifying the view; the caller has to trigger the redraw.
     */
    public void setDeviceList(List<UDevAddDevResult> devList) {
        mResultList = devList;
    }

    @Override
    public AddDeviceResultListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_result, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AddDeviceResultListAdapter.ViewHolder holder, final int position) {
        final UDevAddDevResult devResult = mResultList.get(position);
        holder.guid.setText(devResult.guid);


        int resutFlag = devResult.result;
        if (resutFlag == 0) {
            holder.result.setEnabled(false);
            holder.result.setText(R.string.add_dev_lan_success);
            holder.result.setBackgroundResource(R.drawable.ic_dialog_lan_result_success);
            holder.guid.setClickable(false);
            holder.guid.setEnabled(false);
            setRetryIconVisible(holder.guid, false);
        } else {
            holder.result.setEnabled(true);
            holder.result.setText(R.string.add_dev_lan_failed);
            holder.result.setBackgroundResource(R.drawable.ic_dialog_lan_result_failed);
            holder.guid.setClickable(true);
            holder.guid.setEnabled(true);
            setRetryIconVisible(holder.guid, true);
        }

        // Setting a listener marks the view clickable again, so for successful rows it is the
        // disabled state set above that keeps taps from reaching it; position and devResult are
        // the values captured at this bind.
        holder.guid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceEvent deviceEvent = new DeviceEvent();
                // 6: retry adding this device
                deviceEvent.setEventTag(6);
                deviceEvent.setDeviceIndex(position);
                deviceEvent.setDeviceNo(devResult.guid);
                EventBus.getDefault().post(deviceEvent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResultList == null ? 0 : mResultList.size();
    }

    /**
     * Replaces only the right-hand drawable and keeps the left, top and bottom ones the view
     * already has; b false removes the retry icon.
     */
    private void setRetryIconVisible(TextView tv, boolean b) {
        Drawable right = b ? mRetryDrawable : null;
        tv.setCompoundDrawables(tv.getCompoundDrawables()[0],
                tv.getCompoundDrawables()[1],
                right,
                tv.getCompoundDrawables()[3]);
    }

    /**
     * pos must be a valid index into a non-null list; the new value goes into the caller's list
     * object, and the full redraw rebinds every row, so updateResult(2, 0) turns the third row
     * into a locked success row.
     */
    public void updateResult(int pos, int result) {
        UDevAddDevResult devResult = mResultList.get(pos);
        devResult.result = result;

        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_guid)
        TextView guid;

        @Bind(R.id.btn_result)
        Button result;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            mRetryDrawable = guid.getCompoundDrawables()[2];
        }
    }
}
