/*
 * Shows a device's channels as rows followed by an add-channel footer, taking them from a MyList
 * whose positions map to keys. In normal mode rows show a read-only name; in delete mode they show
 * an editable name and a check box, and the footer is dropped, as it also is for single-channel
 * devices. User actions leave as ChannelEvent posts on the default EventBus, and check state is
 * written onto the caller's Channel objects.
 */
package com.dratelor.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.bean.Channel;
import com.dratelor.bean.ChannelEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyList;
import com.retropro.temp.R;

import org.greenrobot.eventbus.EventBus;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOT = 2;

    /**
     * Sparse list: a row position is turned into a key with keyAt, and the channel is then read
     * with get(key).
     */
    private MyList<Channel> mDataList;
    private String mGuid;

    private boolean isDeleteMode;

    /**
     * The guid is only passed to DeviceUtil.isOnlyOneChannel to decide whether the footer row
     * exists.
     */
    public ChannelListAdapter(String guid) {
        mGuid = guid;
    }

    /**
     * channels must not be null, because doCheckAll reads its size right away; every channel
     * starts unchecked and the list is redrawn.
     */
    public void setDataList(MyList<Channel> channels) {
        mDataList = channels;
        doCheckAll(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case TYPE_FOOT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_footer, parent, false);
                viewHolder = new ViewHolderWidthFooter(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                ViewHolder viewHolder = (ViewHolder) holder;
                doItem(viewHolder, position);
                break;
            case TYPE_FOOT:
                ViewHolderWidthFooter viewHolderWidthFooter = (ViewHolderWidthFooter) holder;
                viewHolderWidthFooter.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelEvent channelEvent = new ChannelEvent();
                        // 0: add channel
                        channelEvent.setEventTag(0);
                        EventBus.getDefault().post(channelEvent);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: four channels give five rows in normal mode, the last being the footer, but
        // four in delete mode or for a single-channel device; an empty list gives one row holding
        // just the footer, and a null list gives none.
        int c = 0;
        if (DeviceUtil.isOnlyOneChannel(mGuid) || isDeleteMode) {
            c = mDataList != null ? mDataList.size() : 0;
        } else {
            c = mDataList != null ? (mDataList.size() == 0 ? 1 : mDataList.size() + 1) : 0;
        }


        return c;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same rules as getItemCount, so with four channels in normal mode position 4 is
        // TYPE_FOOT and positions 0 to 3 are TYPE_ITEM.
        int foot = getItemCount() - 1;
        int type = DeviceUtil.isOnlyOneChannel(mGuid) || isDeleteMode || position != foot ? TYPE_ITEM : TYPE_FOOT;
        return type;
    }

    static class ViewHolderWidthFooter extends RecyclerView.ViewHolder {

        @Bind(R.id.btn_footer)
        Button add;

        public ViewHolderWidthFooter(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.divider_top)
        View divider_top;

        @Bind(R.id.tv_name_new)
        TextView name_new;

        @Bind(R.id.et_name)
        EditText name;

        @Bind(R.id.divider_bottom_short)
        View divider_bottom_short;

        @Bind(R.id.divider_bottom_long)
        View divider_bottom_long;

        @Bind(R.id.llyt_func)
        LinearLayout function;

        @Bind(R.id.ck_selected)
        CheckBox selected;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    private void doItem(final ViewHolder viewHolder, int position) {
        final int key = mDataList.keyAt(position);
        final Channel item = mDataList.get(key);

        // Only the first row draws a top divider, and only the last channel row draws the long
        // bottom divider; in normal mode that is the row just above the footer, since
        // getLastPosition counts channels only.
        if (position == 0) {
            viewHolder.divider_top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider_top.setVisibility(View.GONE);
        }
        if (position == getLastPosition()) {
            viewHolder.divider_bottom_long.setVisibility(View.VISIBLE);
            viewHolder.divider_bottom_short.setVisibility(View.GONE);
        } else {
            viewHolder.divider_bottom_long.setVisibility(View.GONE);
            viewHolder.divider_bottom_short.setVisibility(View.VISIBLE);
        }
        viewHolder.name.setText(item.getChannelName());
        viewHolder.name_new.setText(item.getChannelName());
        if (isDeleteMode) {
            viewHolder.selected.setVisibility(View.VISIBLE);
            viewHolder.name_new.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.VISIBLE);

            // Losing focus sends the trimmed text and channel number with an edit state telling
            // the receiver whether the name was empty, unchanged or new; nothing is renamed here.
            viewHolder.name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        ChannelEvent channelEvent = new ChannelEvent();
                        // 2: rename channel
                        channelEvent.setEventTag(2);
                        String nickName = viewHolder.name.getText().toString().trim();
                        if ("".equals(nickName) || null == nickName) {
                            // 1: empty name
                            channelEvent.setEditState(1);
                        } else {
                            if (nickName.equals(item.getChannelName())) {
                                //两个nickName的内容完全相等
                                channelEvent.setEditState(2);
                            } else {
                                channelEvent.setEditState(3);
                            }
                        }

                        channelEvent.setChName(nickName);
                        channelEvent.setChNo(item.getChannel());
                        EventBus.getDefault().post(channelEvent);
                    }
                }
            });

            // The listener is attached before setChecked so that restoring the box fires this
            // item's listener, not one left by the channel this recycled holder showed before,
            // which would otherwise get this row's check state.
            viewHolder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox, boolean b) {
                    item.setChecked(b);
                }
            });
            viewHolder.selected.setChecked(item.isChecked());
        } else {
            viewHolder.selected.setVisibility(View.GONE);
            viewHolder.name_new.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.GONE);
        }
    }

    /**
     * Index of the last channel row; an empty list gives -1, so no row gets the long bottom
     * divider.
     */
    private int getLastPosition() {
        return mDataList == null ? 0 : mDataList.size() - 1;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    /**
     * Also changes the row count, since the footer is dropped in delete mode, hence the full
     * redraw.
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        this.notifyDataSetChanged();
    }

    /**
     * Sets every channel's checked flag to b and redraws; requires a non-null list.
     */
    public void doCheckAll(boolean b) {
        int size = mDataList.size();
        if (b) {
            for (int i = 0; i < size; ++i) {
                final int key = mDataList.keyAt(i);
                mDataList.get(key).setChecked(true);
            }
        } else {
            for (int i = 0; i < size; ++i) {
                final int key = mDataList.keyAt(i);
                mDataList.get(key).setChecked(false);
            }
        }

        this.notifyDataSetChanged();
    }
}
