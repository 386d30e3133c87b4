/*
 * Shows LanConnBean entries in a dropdown, each row displaying the entry's number, and reports
 * taps through the default EventBus. Tapping a name posts a LanConnEvent of type 0 with the row
 * index when the number differs from the current name, or type 1 when it matches; the delete icon
 * posts type 2 with the index. The current name also sets the text color, main1 for a match and
 * tab_text otherwise. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.dratelor.login;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.bean.LanConnBean;
import com.dratelor.bean.LanConnEvent;
import com.retropro.temp.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LanConnAdapter extends BaseAdapter {

    private List<LanConnBean> mList;
    private String mCurrentName;

    public LanConnAdapter(List<LanConnBean> userList) {
        mList = userList;
    }

    /**
     * Only the reference is swapped; nothing here calls notifyDataSetChanged, so the list updates
     * only once the caller does.
     */
    public void setList(List<LanConnBean> list) {
        mList = list;
    }

    public void setCurrentName(String currentName) {
        mCurrentName = currentName;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never reached for it through getView.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public LanConnBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // A recycled view already carries its holder from the tag set below, so only new views are
        // inflated and bound.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_dropdown_lan_conn, viewGroup, false);

            holder = new ViewHolder(view);

            view.setTag(holder);
        }

        final LanConnBean item = getItem(i);
        holder.name.setText(item.getNumber());

        if (TextUtils.equals(item.getNumber(), mCurrentName)) {
            holder.name.setTextColor(view.getResources().getColor(R.color.main1));
        } else {
            holder.name.setTextColor(view.getResources().getColor(R.color.tab_text));
        }

        // The listeners are replaced on every bind, so the captured i and item always belong to
        // the row currently shown.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanConnEvent event;
                if (!TextUtils.equals(item.getNumber(), mCurrentName)) {
                    event = new LanConnEvent(0);
                    event.setIndex(i);
                } else {
                    event = new LanConnEvent(1);
                }
                EventBus.getDefault().post(event);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanConnEvent event = new LanConnEvent(2);
                event.setIndex(i);
                EventBus.getDefault().post(event);
            }
        });

        return view;
    }

    static class ViewHolder {

        @Bind(R.id.tv_user)
        TextView name;
        @Bind(R.id.iv_del)
        ImageView delete;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
