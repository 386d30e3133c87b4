/*
 * Lists the device-list layout styles in a popup, each row showing an icon and a name. On each
 * bind the row's layout id is compared with DeviceUtil.getLayoutStyle() to mark the active style
 * as selected. The click listener is built from that same comparison and posts a LayoutEvent:
 * no-change for the active style, or change with the layout id for any other style.
 */
package com.dratelor.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.bean.DeviceListLayout;
import com.dratelor.bean.LayoutEvent;
import com.dratelor.commons.DeviceUtil;
import com.retropro.temp.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 设备列表排版样式弹窗的Adapter，当前样式显示为选中；点击发出LayoutEvent
 */
public class DeviceListLayoutAdapter extends BaseAdapter {

    private List<DeviceListLayout> mList;

    public DeviceListLayoutAdapter(List<DeviceListLayout> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DeviceListLayout getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_device_list_layout, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DeviceListLayout item = getItem(position);
        // Read at bind time and captured by the listener, so rows must be bound again after the
        // style changes, or a click posts the event type for the old style.
        final boolean isCurrent = item.getLayoutId() == DeviceUtil.getLayoutStyle();
        holder.icon.setImageResource(item.getIconResId());
        holder.name.setText(item.getName());
        // Selected state is set on the row and on both children, so any state-based backgrounds or
        // colours can show the current choice.
        view.setSelected(isCurrent);
        holder.icon.setSelected(isCurrent);
        holder.name.setSelected(isCurrent);

        // Replaced on every bind because it captures this row's item and isCurrent.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选当前样式时只关闭弹窗
                LayoutEvent event;
                if (isCurrent) {
                    event = new LayoutEvent(LayoutEvent.LAYOUT_EVENT_NO_CHANGE);
                } else {
                    event = new LayoutEvent(LayoutEvent.LAYOUT_EVENT_CHANGE);
                    event.setLayoutId(item.getLayoutId());
                }
                EventBus.getDefault().post(event);
            }
        });
        return view;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
