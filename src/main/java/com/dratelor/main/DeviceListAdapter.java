/*
 * Feeds a RecyclerView of devices. Position 0 is a header holding an ad banner, followed by one
 * row per device in either the large or the small layout; when there are no devices, a single
 * footer that offers adding a device takes their place. onCreateViewHolder and onBindViewHolder
 * dispatch on getItemViewType and subtract mHeaderCount, so the do* bind methods index mDevList
 * directly. Row taps, edits and deletions are not handled here; they are posted as DeviceEvent
 * objects on the default EventBus, carrying the data index and guid. The hosting screen supplies
 * data through setDeviceList, setAdList and setDeviceListError, drives delete mode and select-all
 * through setDeleteMode and doCheckAll, and controls the banner with playAd, resumeAd and pauseAd.
 */
package com.dratelor.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dratelor.adddevice.JVAddDeviceActivity;
import com.dratelor.alarm.JVDevAlarmListActivity;
import com.dratelor.banner.SliderBanner;
import com.dratelor.banner.SliderBannerController;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.MainApplication;
import com.dratelor.bean.AdBean;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.consts.AppConsts;
import com.dratelor.view.GifView;
import com.dratelor.view.SwipeMenuLayout;
import com.retropro.temp.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the values getItemViewType returns. For device rows, DeviceUtil.getLayoutStyle has
     * to yield 0 or 1, because onCreateViewHolder builds holders only for these four values.
     */
    private static final int TYPE_ITEM_LARGE = 0;
    private static final int TYPE_ITEM_SMALL = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER = 3;

    private Map<String, String> mDeviceSenceMap;

    /**
     * Positions below mHeaderCount are header rows, and a device row's data index is its position
     * minus this count, so adapter position 3 is mDevList index 2.
     */
    private int mHeaderCount = 1;//头部View个数
    /**
     * The footer is counted only while the device list is empty; once devices are present,
     * getItemCount leaves it out.
     */
    private int mBottomCount = 1;//底部View个数
    private List<Device> mDevList;

    /**
     * Set by setDeviceListError and cleared by doFooter once a list is present; it only decides
     * whether the footer's loading GIF is hidden.
     */
    private boolean isDeviceListError;//设备列表是否返回错误

    /**
     * Banner entries. Null means nothing has been delivered yet, which leaves the header's loading
     * GIF untouched, while an empty list counts as delivered but with nothing to play.
     */
    private List<AdBean.AdListBean> mAdList;

    /**
     * Replaced by a new controller on every header bind and null until the header is first bound;
     * resumeAd and pauseAd check for null, and playAd needs it set whenever ads are present.
     */
    private SliderBannerController mSliderBannerController;

    /**
     * Copied from the DeviceScene preference on each getItemCount call and read by setDevImage
     * while rows are bound.
     */
    private boolean isOpenSense;

    /**
     * The constructor's context must be a BaseActivity, or the cast throws ClassCastException; the
     * header holder reads display metrics from it.
     */
    private BaseActivity baseActivity;

    private boolean isDeleteMode;               // 是否是多选删除模式
    private boolean isChecked;                  // 设备列表是否全选
    private boolean isCheckAll = true;          // 列表全选
    /**
     * Taken from the application context when the adapter is created and used for the colors and
     * strings in the bind methods.
     */
    private Resources mResources = MainApplication.getAppContext().getResources();

    public DeviceListAdapter(Context context) {
        baseActivity = (BaseActivity) context;
        mDeviceSenceMap = new HashMap<>();
    }

    /**
     * Keeps the caller's list itself and sorts it in place, so the caller sees the new order;
     * guest sessions keep the order given. Nothing is refreshed here, so the caller must notify
     * the RecyclerView afterwards.
     */
    public void setDeviceList(List<Device> devList) {
        mDevList = devList;
        if (mDevList != null && !MySharedPreference.getBoolean("isFromGuest", false)) {
            Collections.sort(mDevList, new Comparator<Device>() {

                // 若bindTime距离现在越来越近，则排在mDevList前面
                @Override
                public int compare(Device device1, Device device2) {
                    // The sign is inverted so a device that compareStringMethod ranks higher by
                    // bindTime sorts first: a result of 3 returns -1 and a result of -2 returns 1.
                    int index = DeviceUtil.compareStringMethod(device1,device2,device1.devConfig.bindTime, device2.devConfig.bindTime);
                    if (index > 0) {
                        return -1;
                    } else if (index == 0) {
                        return 0;
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Inflates the layout for the view type without attaching it to parent, because RecyclerView
     * adds it itself; each holder constructor then binds its fields with ButterKnife.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM_LARGE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_large, parent, false);
                holder = new ViewHolderWithLarge(view);
                break;
            case TYPE_ITEM_SMALL:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_small, parent, false);
                holder = new ViewHolderWithSmall(view2);
                break;
            case TYPE_HEADER:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_header, parent, false);
                holder = new ViewHolderWidthHeader(header);
                break;
            case TYPE_FOOTER:
                View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_footer, parent, false);
                holder = new ViewHolderWidthFooter(footer);
                break;
        }
        return holder;
    }

    /**
     * Device rows pass position minus mHeaderCount, so every listener and posted event carries the
     * mDevList index rather than the adapter position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM_LARGE:
                doLarge(holder, position - mHeaderCount);
                break;
            case TYPE_ITEM_SMALL:
                doSmall(holder, position - mHeaderCount);
                break;
            case TYPE_HEADER:
                doHeader(holder, position);
                break;
            case TYPE_FOOTER:
                doFooter(holder, position);
                break;
        }
    }

    /**
     * Besides counting rows, this refreshes isOpenSense from preferences and calls
     * DeviceUtil.setBigDataMode, which runs before rows are bound because RecyclerView asks for
     * the count first.
     */
    @Override
    public int getItemCount() {
        // 感知是否显示
        isOpenSense = MySharedPreference.getBoolean("DeviceScene", false);

        DeviceUtil.setBigDataMode();
        // An empty or null list gives 1 + 1 = 2 rows, the header and the footer; five devices give
        // 1 + 5 = 6 rows with no footer.
        return getContentItemCount() == 0 ? mHeaderCount + mBottomCount:mHeaderCount + getContentItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. Position 1 is the footer only when there is no data; otherwise
        // it falls through to a device row, as do all later positions.
        int dataItemCount = getContentItemCount();

        if (mHeaderCount != 0 && position < mHeaderCount)//头部View
        {
            return TYPE_HEADER;
        } else if (mBottomCount != 0 && position == mHeaderCount && dataItemCount == 0)//底部View
        {
            return TYPE_FOOTER;
        } else {
            // 布局样式即为大图或小图的item类型
            return DeviceUtil.getLayoutStyle();
        }
    }

    /**
     * A null list counts as zero rows, which makes getItemCount and getItemViewType show the
     * footer.
     */
    public int getContentItemCount() {
        return mDevList == null ? 0 : mDevList.size();
    }


    /**
     * Binds one device row in the large layout from the mDevList entry at position. Every property
     * toggled here is set in both branches of each check, because the holder may have been showing
     * another device.
     */
    private void doLarge(RecyclerView.ViewHolder holder, final int position) {
        final Device item = mDevList.get(position);

        final ViewHolderWithLarge viewHolder = (ViewHolderWithLarge) holder;
        // Falls back to the guid when the nickname is null or empty.
        String name = "";
        if (!TextUtils.isEmpty(item.getNickname())) {
            name = item.getNickname();
        } else {
            name = item.guid;
        }
        viewHolder.name.setText(name);

        // Only the value 1 counts as online for each channel. Any pair not matched by the first
        // three branches, for example net 0 and lan 0 or an unexpected 2, shows as offline with
        // the label disabled.
        if (item.getOnlineStateNet() == 1 && item.getOnlineStateLan() == 1) {
            viewHolder.state.setText(R.string.str_device_online_net_lan);
            viewHolder.state.setEnabled(true);
        } else if (item.getOnlineStateNet() == 0 && item.getOnlineStateLan() == 1) {
            viewHolder.state.setText(R.string.str_device_online_lan);
            viewHolder.state.setEnabled(true);
        } else if (item.getOnlineStateNet() == 1 && item.getOnlineStateLan() == 0) {
            viewHolder.state.setText(R.string.str_device_online_net);
            viewHolder.state.setEnabled(true);
        } else {
            viewHolder.state.setText(R.string.offline);
            viewHolder.state.setEnabled(false);
        }

        // In delete mode, swiping and the card, edit and alarm controls are disabled and the
        // checkbox is shown. Outside it, they are restored and the bottom part is repainted white,
        // undoing any checked tint a recycled holder carries.
        if (isDeleteMode) {
            viewHolder.rootView.setSwipeEnable(false);
            viewHolder.card.setClickable(false);
            viewHolder.card.setEnabled(false);
            viewHolder.edit.setClickable(false);
            viewHolder.edit.setEnabled(false);
            viewHolder.alarm.setClickable(false);
            viewHolder.alarm.setEnabled(false);
            viewHolder.delSwitch.setVisibility(View.VISIBLE);
            final ViewHolderWithLarge finalViewHolder = viewHolder;
            // The listener is replaced before the setChecked call below, because setChecked fires
            // whichever listener is attached. With the old one still in place, a recycled holder
            // would write the check state onto the previously bound Device.
            finalViewHolder.delSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    item.setCheckBoxChecked(b);
                    if (b) {
                        finalViewHolder.rr_bottom_part.setBackgroundColor(mResources.getColor(R.color.bg_layout));
                    } else {
                        finalViewHolder.rr_bottom_part.setBackgroundColor(mResources.getColor(R.color.transparent));
                    }
                }
            });
            // Restores the stored check state; when it differs from the checkbox's current state,
            // the new listener also repaints the bottom part.
            finalViewHolder.delSwitch.setChecked(item.isCheckBoxChecked());
        } else {
            viewHolder.rr_bottom_part.setBackgroundColor(mResources.getColor(R.color.white));
            viewHolder.rootView.setSwipeEnable(true);
            viewHolder.card.setClickable(true);
            viewHolder.card.setEnabled(true);
            viewHolder.edit.setClickable(true);
            viewHolder.edit.setEnabled(true);
            viewHolder.alarm.setClickable(true);
            viewHolder.alarm.setEnabled(true);
            viewHolder.delSwitch.setVisibility(View.GONE);
        }

        // Shows a scene image only when isOpenSense is on; see setDevImage.
        setDevImage(viewHolder.snapshot, item.getGuid());

        // The shade covers the snapshot only when neither channel reports 1.
        if (item.getOnlineStateNet() == 1 || item.getOnlineStateLan() == 1) {
            viewHolder.snapshot_shade.setVisibility(View.GONE);
        } else {
            viewHolder.snapshot_shade.setVisibility(View.VISIBLE);
        }

        if (item.isHasNewMsg()) {
            viewHolder.redIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redIcon.setVisibility(View.GONE);
        }

        // Listeners capture this bind's position and item and are replaced on every bind, so a
        // recycled holder never acts on an earlier device.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPlay(position, item.getGuid(), item.devConfig.pwd);
            }
        });
        // Returning true consumes the long press, so the card's click listener does not also fire.
        viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                doLongDelete(position, item);
                return true;
            }
        });
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEdit(position, item.getGuid());
            }
        });
        viewHolder.alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest sessions get a toast instead of the alarm list.
                if (MySharedPreference.getBoolean("isFromGuest", false)) {
                    Toast.makeText(v.getContext(), R.string.guest_user_toast, Toast.LENGTH_SHORT).show();
                } else {
                    ((ImageView) v).setImageResource(R.drawable.selector_function_large_alarm_icon);
                    // Clears the device's new-message flag. The red badge stays visible until the
                    // row is bound again, since only doLarge sets its visibility.
                    item.setHasNewMsg(false);

                    Intent it = new Intent(v.getContext(), JVDevAlarmListActivity.class);
                    // SINGLE_TOP reuses an alarm list that is already on top of the task instead
                    // of stacking another one.
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    it.putExtra("guid", item.getGuid());
                    it.putExtra("nickname", item.getNickname());
                    v.getContext().startActivity(it);
                }
            }
        });
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete(position, item);
            }
        });

        // Runs last so that, for guests, it overrides the state label and shade visibility set
        // above.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            viewHolder.state.setVisibility(View.GONE);
            viewHolder.snapshot_shade.setVisibility(View.GONE);
        }
    }


    /**
     * Follows the same flow as doLarge for the small layout. The name goes to both the info block
     * and name_local, the state label is bracketed and colored instead of enabled or disabled, and
     * the checked tint goes on the card rather than a bottom part.
     */
    private void doSmall(RecyclerView.ViewHolder holder, final int position) {
        final Device item = mDevList.get(position);
        final ViewHolderWithSmall viewHolder = (ViewHolderWithSmall) holder;

        String name = "";
        if (!TextUtils.isEmpty(item.getNickname())) {
            name = item.getNickname();
        } else {
            name = item.guid;
        }
        viewHolder.name.setText(name);
        viewHolder.name_local.setText(name);

        // For example, net 1 with lan 0 shows the net-only string in brackets, colored main2, and
        // keeps the snapshot enabled. Any pair without a matching branch gets the offline text in
        // tab_text and disables the snapshot.
        if (item.getOnlineStateNet() == 1 && item.getOnlineStateLan() == 1) {
            String online = mResources.getString(R.string.str_device_online_net_lan);
            viewHolder.state.setText("[" + online + "]");
            viewHolder.state.setTextColor(mResources.getColor(R.color.main2));
            viewHolder.snapshot.setEnabled(true);
        } else if (item.getOnlineStateNet() == 0 && item.getOnlineStateLan() == 1) {
            String online = mResources.getString(R.string.str_device_online_lan);
            viewHolder.state.setText("[" + online + "]");
            viewHolder.state.setTextColor(mResources.getColor(R.color.main2));
            viewHolder.snapshot.setEnabled(true);
        } else if (item.getOnlineStateNet() == 1 && item.getOnlineStateLan() == 0) {
            String online = mResources.getString(R.string.str_device_online_net);
            viewHolder.state.setText("[" + online + "]");
            viewHolder.state.setTextColor(mResources.getColor(R.color.main2));
            viewHolder.snapshot.setEnabled(true);
        } else {
            String online = mResources.getString(R.string.offline);
            viewHolder.state.setText("[" + online + "]");
            viewHolder.state.setTextColor(mResources.getColor(R.color.tab_text));
            viewHolder.snapshot.setEnabled(false);
        }

        // In delete mode the same controls as in doLarge are disabled and the checkbox is shown.
        if (isDeleteMode) {
            viewHolder.rootView.setSwipeEnable(false);
            viewHolder.card.setClickable(false);
            viewHolder.card.setEnabled(false);
            viewHolder.edit.setClickable(false);
            viewHolder.edit.setEnabled(false);
            viewHolder.alarm.setClickable(false);
            viewHolder.alarm.setEnabled(false);
            viewHolder.delSwitch.setVisibility(View.VISIBLE);
            final ViewHolderWithSmall finalViewHolder = viewHolder;
            // As in doLarge, the listener is swapped before setChecked so the previous one cannot
            // write to another Device.
            finalViewHolder.delSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    item.setCheckBoxChecked(b);
                    if (b) {
                        finalViewHolder.card.setBackgroundColor(mResources.getColor(R.color.bg_layout));
                    } else {
                        finalViewHolder.card.setBackgroundColor(mResources.getColor(R.color.transparent));
                    }
                }
            });
            finalViewHolder.delSwitch.setChecked(item.isCheckBoxChecked());
        } else {
            // Repaints the card white, replacing any checked tint left over from delete mode.
            viewHolder.card.setBackgroundColor(mResources.getColor(R.color.white));
            viewHolder.rootView.setSwipeEnable(true);
            viewHolder.card.setClickable(true);
            viewHolder.card.setEnabled(true);
            viewHolder.edit.setClickable(true);
            viewHolder.edit.setEnabled(true);
            viewHolder.alarm.setClickable(true);
            viewHolder.alarm.setEnabled(true);
            viewHolder.delSwitch.setVisibility(View.GONE);
        }

        setDevImage(viewHolder.snapshot, item.getGuid());

        if (item.isHasNewMsg()) {
            viewHolder.redIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.redIcon.setVisibility(View.GONE);
        }

        // Before posting the play event, the card's background is switched to a selector drawable,
        // replacing the white color set during binding.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.card.setBackgroundResource(R.drawable.selector_me_overall_entry);
                doPlay(position, item.getGuid(), item.devConfig.pwd);

            }
        });
        viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                doLongDelete(position, item);
                return true;
            }
        });
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEdit(position, item.getGuid());
            }
        });
        viewHolder.alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MySharedPreference.getBoolean("isFromGuest", false)) {
                    Toast.makeText(v.getContext(), R.string.guest_user_toast, Toast.LENGTH_SHORT).show();
                } else {
                    ((ImageView) v).setImageResource(R.drawable.selector_function_small_alarm_icon);
                    // As in doLarge, the badge is only hidden the next time the row is bound.
                    item.setHasNewMsg(false);

                    Intent it = new Intent(v.getContext(), JVDevAlarmListActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    it.putExtra("guid", item.getGuid());
                    it.putExtra("nickname", item.getNickname());
                    v.getContext().startActivity(it);
                }
            }
        });
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete(position, item);
            }
        });

        // For guests, the info block is hidden and name_local is shown, and the snapshot is
        // enabled even when the device reports offline.
        if (MySharedPreference.getBoolean("isFromGuest", false)) {
            viewHolder.ll_deviceInfo.setVisibility(View.GONE);
            viewHolder.name_local.setVisibility(View.VISIBLE);
            viewHolder.snapshot.setEnabled(true);
        }
    }

    /**
     * The footer is bound only while getContentItemCount is 0, and its card opens
     * JVAddDeviceActivity.
     */
    private void doFooter(RecyclerView.ViewHolder holder, final int position) {
        ViewHolderWidthFooter footerHolder = (ViewHolderWidthFooter) holder;
        footerHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), JVAddDeviceActivity.class);
                v.getContext().startActivity(intent);
            }
        });
        // An error hides only the loading GIF; the error layout and the card are left as they
        // were.
        if (isDeviceListError) {
            footerHolder.devLoading.setVisibility(View.GONE);
        }
        // A non-null list here must be empty, since the footer is not shown otherwise. It clears
        // the error flag, hides the loading and error views, and shows the add card.
        if (mDevList != null) {
            isDeviceListError = false;
            footerHolder.devLoading.setVisibility(View.GONE);
            footerHolder.errorLayout.setVisibility(View.GONE);
            footerHolder.card.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every bind creates a fresh SliderBannerController for the banner view and then starts
     * playback, so resumeAd and pauseAd act on the controller from the most recent bind.
     */
    private void doHeader(RecyclerView.ViewHolder holder, int position) {
        ViewHolderWidthHeader headerHolder = (ViewHolderWidthHeader) holder;

        mSliderBannerController = new SliderBannerController(headerHolder.sliderBanner, 0);
        // Hides the loading GIF once any ad list has been delivered, even an empty one.
        if (mAdList != null) {
            headerHolder.adLoading.setVisibility(View.GONE);
        }
        // banner_bg is used when there is nothing to play, and ad_nothing sits behind a non-empty
        // ad list.
        if (mAdList == null || mAdList.size() == 0) {
            headerHolder.sliderBanner.setBackgroundResource(R.drawable.banner_bg);
        } else {
            headerHolder.sliderBanner.setBackgroundResource(R.drawable.ad_nothing);
        }
        // Returns early when there are no ads, leaving only the background set above.
        playAd();
    }

    /**
     * The constructor fills these fields through ButterKnife.bind, which uses the matching
     * ViewBinder; every id must exist in item_device_large.
     */
    static class ViewHolderWithLarge extends RecyclerView.ViewHolder {
        /**** view的声明 ****/
        @Bind(R.id.root_view)
        SwipeMenuLayout rootView;

        @Bind(R.id.rr_bottom_part)
        RelativeLayout rr_bottom_part;

        @Bind(R.id.card)
        View card;

        @Bind(R.id.tv_name)
        TextView name;

        @Bind(R.id.iv_snapshot)
        SimpleDraweeView snapshot;

        @Bind(R.id.iv_snapshot_shade)
        ImageView snapshot_shade;

        @Bind(R.id.tv_state)
        TextView state;

        @Bind(R.id.iv_edit)
        ImageView edit;

        @Bind(R.id.iv_alarm)
        ImageView alarm;

        @Bind(R.id.icon_alarm)
        SimpleDraweeView redIcon;

        @Bind(R.id.tv_del)
        TextView del;

        @Bind(R.id.ck_del_switch)
        CheckBox delSwitch;

        public ViewHolderWithLarge(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Like the large holder, but ll_deviceInfo and name_local replace rr_bottom_part and
     * snapshot_shade; the ids must exist in item_device_small.
     */
    static class ViewHolderWithSmall extends RecyclerView.ViewHolder {
        /**** view的声明 ****/
        @Bind(R.id.root_view)
        SwipeMenuLayout rootView;

        @Bind(R.id.card)
        View card;

        @Bind(R.id.tv_name)
        TextView name;

        @Bind(R.id.iv_snapshot)
        SimpleDraweeView snapshot;

        @Bind(R.id.tv_state)
        TextView state;

        @Bind(R.id.ll_device_info)
        LinearLayout ll_deviceInfo;

        @Bind(R.id.tv_name_local)
        TextView name_local;

        @Bind(R.id.iv_edit)
        ImageView edit;

        @Bind(R.id.iv_alarm)
        ImageView alarm;

        @Bind(R.id.icon_alarm)
        SimpleDraweeView redIcon;

        @Bind(R.id.tv_del)
        TextView del;

        @Bind(R.id.ck_del_switch)
        CheckBox delSwitch;

        public ViewHolderWithSmall(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Not static, because the constructor reads display metrics from the adapter's baseActivity.
     */
    class ViewHolderWidthHeader extends RecyclerView.ViewHolder {
        @Bind(R.id.slider_banner)
        SliderBanner sliderBanner;

        @Bind(R.id.gv_ad)
        GifView adLoading;

        public ViewHolderWidthHeader(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Sizes the header to the full screen width, with height set to 7/18 of the width: a
            // 1080 px width gives 1080 * 7 / 18 = 420 px, and integer division drops any
            // remainder.
            DisplayMetrics dm2 = new DisplayMetrics();
            baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm2);
            WindowManager.LayoutParams itemviewlayoutparams = new WindowManager.LayoutParams();
            itemviewlayoutparams.width = dm2.widthPixels;
            itemviewlayoutparams.height = dm2.widthPixels * 7 / 18;
            itemView.setLayoutParams(itemviewlayoutparams);
        }
    }

    /**
     * Holds the add card, the error layout and the loading GIF whose visibility doFooter switches.
     */
    static class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
        @Bind(R.id.card)
        LinearLayout card;
        @Bind(R.id.error)
        LinearLayout errorLayout;
        @Bind(R.id.gv_device)
        GifView devLoading;

        public ViewHolderWidthFooter(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Looks in the device's scene directory, built as SCENE_PATH + guid + separator, and takes the
     * path FileUtil.getRandomImagePath returns. When that path is non-empty, Fresco decodes the
     * file resized to 340 by 128 with auto-rotation and tap-to-retry, and the URI is stored in
     * mDeviceSenceMap.
     */
    private void setDevImage(SimpleDraweeView snapshot, String guid) {
        if (isOpenSense) {
            String devImgPath = AppConsts.SCENE_PATH + guid + File.separator;
            String newRandomImgPath = FileUtil.getRandomImagePath(devImgPath);
            if (!TextUtils.isEmpty(newRandomImgPath)) {
                StringBuilder imgPath = new StringBuilder();
                imgPath.append("file://").append(newRandomImgPath);
                String md5ImgUrl = imgPath.toString();

                int width = 340;
                int height = 128;
                ImageRequest imageRequest =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(md5ImgUrl))
                                .setResizeOptions(new ResizeOptions(width, height)).setAutoRotateEnabled(true).build();

                // Handing over the old controller lets Fresco reuse it when the view is recycled.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setTapToRetryEnabled(true)
                        .setOldController(snapshot.getController())
                        .build();
                snapshot.setController(controller);

                // Entries are only added or overwritten, never removed, so a guid whose directory
                // later yields no image keeps its last URI here.
                mDeviceSenceMap.put(guid, md5ImgUrl);
            } else {
                snapshot.setImageURI("");
            }
        } else {
            snapshot.setImageURI("");
        }
    }

    /**
     * Posts event tag 4 with the mDevList index, the guid and devConfig.pwd; subscribers to
     * DeviceEvent decide what follows.
     */
    private void doPlay(int position, String didStr, String devicePwd) {
        DeviceEvent event = new DeviceEvent();
        event.setEventTag(4);
        event.setDeviceIndex(position);
        event.setDeviceNo(didStr);
        event.setDevicePwd(devicePwd);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts tag 3 with only the index and the guid.
     */
    private void doEdit(int position, String didStr) {
        DeviceEvent event = new DeviceEvent();
        event.setEventTag(3);
        event.setDeviceIndex(position);
        event.setDeviceNo(didStr);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts tag 1 from the row's delete view, with the index, guid and nickname.
     */
    private void doDelete(int position, Device dev) {
        DeviceEvent event = new DeviceEvent();
        event.setEventTag(1);
        event.setDeviceIndex(position);
        event.setDeviceNo(dev.guid);
        event.setDeviceNickName(dev.getNickname());
        EventBus.getDefault().post(event);
    }

    /**
     * Posts tag 8 from a long press on the card, carrying the same fields as doDelete.
     */
    private void doLongDelete(int position, Device dev) {
        DeviceEvent event = new DeviceEvent();
        event.setEventTag(8);
        event.setDeviceIndex(position);
        event.setDeviceNo(dev.guid);
        event.setDeviceNickName(dev.getNickname());
        EventBus.getDefault().post(event);
    }

    /**
     * Scans the list for the first device with this guid, sets its flag and returns i + 1, its
     * adapter position behind the single header; a match at index 2 returns 3. It returns -1 when
     * the list is null or has no match. Nothing is refreshed here, so the caller must notify that
     * position.
     */
    public int updateMsgIcon(String deviceGuid, boolean hasUnreadMsg) {
        if (mDevList != null) {
            for (int i = 0, len = mDevList.size(); i < len; i++) {
                Device tmp = mDevList.get(i);
                if (TextUtils.equals(deviceGuid, tmp.getGuid())) {
                    tmp.setHasNewMsg(hasUnreadMsg);
                    return i + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Returns an empty string for a guid that has no stored URI.
     */
    public String getCacheKeyByGuid(String guid) {
        String md5ImgUrl = "";
        if (mDeviceSenceMap.containsKey(guid)) {
            md5ImgUrl = mDeviceSenceMap.get(guid);
        }
        return md5ImgUrl;
    }

    /**
     * Takes effect on the next footer bind; this method triggers no refresh.
     */
    public void setDeviceListError() {
        isDeviceListError = true;
    }

    /**
     * Only stores the list; the header uses it and starts playback the next time it is bound.
     */
    public void setAdList(List<AdBean.AdListBean> adList) {
        mAdList = adList;
    }

    /**
     * 播放广告轮播
     */
    public void playAd() {
        //广告数据为空则不播放
        if (mAdList == null || mAdList.size() == 0) {
            return;
        }

        // Needs a header bind to have created mSliderBannerController first.
        mSliderBannerController.play(mAdList);
    }

    /**
     * 恢复广告轮播
     */
    public void resumeAd() {
        // Does nothing until a header bind has created the controller.
        if (mSliderBannerController != null) {
            mSliderBannerController.resume();
        }
    }

    /**
     * 停止广告轮播
     */
    public void pauseAd() {
        // Does nothing until a header bind has created the controller.
        if (mSliderBannerController != null) {
            mSliderBannerController.pause();
        }
    }

    /**
     * doCheckAll keeps this equal to isCheckAll.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean check) {
        isChecked = check;
    }

    public boolean getDeleteMode() {
        return isDeleteMode;
    }

    /**
     * Leaving delete mode clears the check flag on every device, which requires mDevList to be
     * set. The rebind that shows the change happens only when isNotify is true.
     */
    public void setDeleteMode(boolean deleteMode, boolean isNotify) {
        isDeleteMode = deleteMode;
        if (!isDeleteMode) {
            for (Device tmp : mDevList) {
                tmp.setCheckBoxChecked(false);
            }
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public boolean isCheckAll() {
        return isCheckAll;
    }

    /**
     * Sets isCheckAll and isChecked to the same value, marks every device accordingly, and rebinds
     * all rows. mDevList must be non-null because it is iterated without a check.
     */
    public void doCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;

        setChecked(isCheckAll);
        for (int i = 0, len = mDevList.size(); i < len; i++) {
            Device tmp = mDevList.get(i);
            if (isCheckAll) {
                tmp.setCheckBoxChecked(true);
            } else {
                tmp.setCheckBoxChecked(false);
            }
        }
        // The rebind runs each row's setChecked, so the checkboxes and tints match the new flags.
        notifyDataSetChanged();
    }
}
