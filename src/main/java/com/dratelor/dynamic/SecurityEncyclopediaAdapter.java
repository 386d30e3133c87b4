/*
 * Feeds a RecyclerView with a growing list of info items, choosing a large "hot" row layout when
 * an item's isHot is 1 and a small row layout otherwise. Paging is driven from binding: when a row
 * near the end of the list is bound, and the last batch was a full page, the adapter bumps
 * currentPage and posts an event on the default EventBus. The next batch comes back through add,
 * which appends it to the same list and clears the loading flag. Row clicks go to one listener,
 * which is handed to each holder when it is created.
 */
package com.dratelor.dynamic;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelor.bean.SecurityBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.retropro.temp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SecurityEncyclopediaAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A batch of exactly this many items means another page may exist; any smaller batch ends
     * paging.
     */
    public final int LOAD_ALARM_SIZE = 10;
    /**
     * 当前页
     */
    private int currentPage = 1;
    /**
     * 普通的小视图
     */
    public static final int ORDINARY_TYPE = 0;

    /**
     * 热点大图
     */
    public static final int HOTSPOT_TYPE = 1;

    /**
     * Guards add so that appending a batch and resetting the paging flags happen together.
     */
    private final Object mLock = new Object();

    /**
     * Read only when a holder is created, so setting a new listener later does not reach holders
     * that already exist.
     */
    private MyItemClickListener mItemClickListener;

    /**
     * 数据源
     */
    private ArrayList<SecurityBean.InfoListBean> mSecurityList;

    /**
     * isLoading blocks a second request while one is pending; moreDataToLoad records whether the
     * last batch was a full page.
     */
    private boolean isLoading, moreDataToLoad;

    /**
     * Used to inflate row layouts and as the Picasso context for images.
     */
    private final FragmentActivity mContext;

    /**
     * The list is kept by reference, and add appends to it, so the caller's list grows with each
     * page. An initial list of 10 items turns paging on; a list of 9, or null, leaves it off, and
     * getItemCount reports 0 for null.
     */
    public SecurityEncyclopediaAdapter(FragmentActivity context,
                                       ArrayList<SecurityBean.InfoListBean> mSecurityList) {
        super();

        this.mContext = context;
        this.mSecurityList = mSecurityList;

        // 是否加载更多的数据
        if (null != mSecurityList && mSecurityList.size() == LOAD_ALARM_SIZE) {
            moreDataToLoad = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Already reflects the increment made by loadMoreData before the event is posted.
     */
    public int getPage() {
        return currentPage;
    }

    // 加载更多的数据
    private void loadMoreData() {
        // Set before posting so that later binds near the end do not fire a second request; only
        // add clears it.
        isLoading = true;
        // Incremented before the event goes out, so a reader of getPage sees the page being
        // requested.
        currentPage++;

        // 加载数据

        JVNoticeEvent moreEvent = new JVNoticeEvent(3);
        // Nothing here waits for a reply; the loop continues only when the next batch is passed to
        // add.
        EventBus.getDefault().post(moreEvent);
    }

    // 定义一个点击时间的接口
    public interface MyItemClickListener {
        /**
         * Receives the clicked row view and the holder's adapter position.
         */
        void onItemClick(View view, int postion);
    }

    // 定义方法给注册方法
    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 追加数据
     *
     * @param list
     */
    public void add(ArrayList<SecurityBean.InfoListBean> list) {
        synchronized (mLock) {
            isLoading = false;
            // Cleared first, then set again only for a full batch: a batch of 10 keeps paging on,
            // while a batch of 4 or an empty one stops it for good.
            moreDataToLoad = false;

            // 是否加载更多的数据
            if (null != list && list.size() == LOAD_ALARM_SIZE) {
                moreDataToLoad = true;
            }

            // Appends to the list passed to the constructor, then redraws every row.
            mSecurityList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the counter that loadMoreData increments, so the next request asks for this value
     * plus one.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
    }

    /**
     * Fires once the bound position is past size minus DEFAULT_PAGE_SIZE: with 10 items, binding
     * position 6 or later triggers, provided no load is pending and the last batch was full.
     */
    private boolean shouldLoadMoreData(List<SecurityBean.InfoListBean> infoList, int visiblePosOfLastItem) {
        boolean isScrollUpReachBottom = visiblePosOfLastItem > (infoList
                .size() - DEFAULT_PAGE_SIZE);

        return isScrollUpReachBottom && !isLoading && moreDataToLoad;
    }

    /**
     * Used only as the look-ahead margin in shouldLoadMoreData, not as a request size.
     */
    public final int DEFAULT_PAGE_SIZE = 5;

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Chosen per item from its data: isHot of 1 gives HOTSPOT_TYPE, and any other value, such
        // as 0 or 2, gives ORDINARY_TYPE.
        SecurityBean.InfoListBean infoListBean = mSecurityList.get(position);
        int isHot = infoListBean.getIsHot();

        if (isHot != 1) {
            return ORDINARY_TYPE;
        } else {
            return HOTSPOT_TYPE;
        }
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        if (null == mSecurityList || mSecurityList.size() == 0) {
            return 0;
        } else {
            return mSecurityList.size();
        }
    }

    /* (non-Javadoc)
     * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Each type inflates its own layout, and the listener current at this moment is captured
        // by the new holder.
        RecyclerView.ViewHolder holder = null;

        View view;
        switch (viewType) {
            case ORDINARY_TYPE:
                view = View.inflate(mContext, R.layout.recyclerview_other, null);
                holder = new OrdinaryViewHolder(view, mItemClickListener);
                break;
            case HOTSPOT_TYPE:
                view = View.inflate(mContext, R.layout.recyclerview_hotspot, null);
                holder = new HotspotViewHolder(view, mItemClickListener);
                break;
            default:
                Toast.makeText(mContext, "竟然还有第3种holder", Toast.LENGTH_SHORT)
                        .show();
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Checked on every bind, so scrolling toward the end is what starts the next page load.
        if (shouldLoadMoreData(mSecurityList, position)) {
            loadMoreData();
        }
        // Recomputed from the same item that chose the holder type, so each cast matches the
        // holder built in onCreateViewHolder.
        int type = getItemViewType(position);
        switch (type) {
            case ORDINARY_TYPE: {
                OrdinaryViewHolder holder = (OrdinaryViewHolder) viewHolder;
                holder.setData(mSecurityList.get(position));
                break;
            }
            case HOTSPOT_TYPE: {
                HotspotViewHolder holder = (HotspotViewHolder) viewHolder;
                holder.setData(mSecurityList.get(position));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 一般的item
     */
    private class OrdinaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Caches the row view and the listener captured at creation.
         */
        private MyItemClickListener mListener;
        private View itemView;

        TextView other_type_text, other_See_text, other_time_text,
                recycler_entry_title;
        LinearLayout LL_imageViews;
        FrameLayout frame_entry;
        ImageView imageView, imageView_1, imageView_2, imageView_3;


        public OrdinaryViewHolder(View itemView, MyItemClickListener mItemClickListener) {
            super(itemView);

            this.itemView = itemView;

            this.mListener = mItemClickListener;
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's current position, which after appends may differ from the
                // position it was first bound at.
                mListener.onItemClick(v, getPosition());
            }

        }


        /**
         * Looks up every child view again on each bind, then fills text and images from the item.
         */
        public void setData(SecurityBean.InfoListBean infoListBean) {

            other_type_text = (TextView) itemView.findViewById(R.id.other_type_text);
            other_See_text = (TextView) itemView.findViewById(R.id.other_See_text);
            other_time_text = (TextView) itemView.findViewById(R.id.other_time_text);
            recycler_entry_title = (TextView) itemView.findViewById(R.id.recycler_entry_title);
            LL_imageViews = (LinearLayout) itemView.findViewById(R.id.LL_imageViews);
            frame_entry = (FrameLayout) itemView.findViewById(R.id.frame_entry);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView_1 = (ImageView) itemView.findViewById(R.id.imageView_1);
            imageView_2 = (ImageView) itemView.findViewById(R.id.imageView_2);
            imageView_3 = (ImageView) itemView.findViewById(R.id.imageView_3);


            // Pageviews is shown as a number followed by a fixed suffix.
            other_See_text.setText(infoListBean.getPageviews() + " 查看");
            recycler_entry_title.setText(infoListBean.getTitle());
            // A null or empty source is replaced by a fixed placeholder label.
            if (null != infoListBean.getSource() && !infoListBean.getSource().equals("")) {
                other_type_text.setText(infoListBean.getSource());
            } else {
                other_type_text.setText("未知来源");
            }
            other_time_text.setText(infoListBean.getCreateTime());

            String imgUrl = infoListBean.getImgUrl();
            // The comma-separated URL count picks the layout: "a" or "a,b" shows only "a" in the
            // single image, while "a,b,c,d" fills the three small images with a, b and c. By
            // String.split rules, trailing empty parts are dropped, so "a," counts as one URL.
            if (TextUtils.isEmpty(infoListBean.getImgUrl())) {//没有图片
                frame_entry.setVisibility(View.GONE);
            } else if (imgUrl.split(",").length < 3) {//只有一张图片
                // The frame is made visible again because a recycled row may have hidden it for an
                // item without images.
                frame_entry.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(imgUrl.split(",")[0])
                        .into(imageView);

                LL_imageViews.setVisibility(View.GONE);
            } else {//有多张图片
                // Only the first three URLs are used, and the single large image is hidden.
                String[] strs = imgUrl.split(",");
                imageView.setVisibility(View.GONE);
                LL_imageViews.setVisibility(View.VISIBLE);
                frame_entry.setVisibility(View.VISIBLE);

                Picasso.with(mContext).load(strs[0])
                        .into(imageView_1);
                Picasso.with(mContext).load(strs[1])
                        .into(imageView_2);
                Picasso.with(mContext).load(strs[2])
                        .into(imageView_3);
            }
        }
    }


    /**
     * Same binding and click handling as OrdinaryViewHolder, applied to the hot-item layout.
     */
    public class HotspotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener mListener;
        private View itemView;

        TextView other_type_text, other_See_text, other_time_text,
                recycler_entry_title;
        LinearLayout LL_imageViews;
        FrameLayout frame_entry;
        ImageView imageView, imageView_1, imageView_2, imageView_3;

        public HotspotViewHolder(View itemView, MyItemClickListener mItemClickListener) {
            super(itemView);

            this.mListener = mItemClickListener;
            this.itemView = itemView;
            itemView.setOnClickListener(this);
        }


        /**
         * Shows the same fields with the same source fallback and the same one-image versus
         * three-image choice.
         */
        public void setData(SecurityBean.InfoListBean infoListBean) {
            other_type_text = (TextView) itemView.findViewById(R.id.other_type_text);
            other_See_text = (TextView) itemView.findViewById(R.id.other_See_text);
            other_time_text = (TextView) itemView.findViewById(R.id.other_time_text);
            recycler_entry_title = (TextView) itemView.findViewById(R.id.recycler_entry_title);
            LL_imageViews = (LinearLayout) itemView.findViewById(R.id.LL_imageViews);
            frame_entry = (FrameLayout) itemView.findViewById(R.id.frame_entry);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView_1 = (ImageView) itemView.findViewById(R.id.imageView_1);
            imageView_2 = (ImageView) itemView.findViewById(R.id.imageView_2);
            imageView_3 = (ImageView) itemView.findViewById(R.id.imageView_3);


            other_See_text.setText(infoListBean.getPageviews() + " 查看");
            recycler_entry_title.setText(infoListBean.getTitle());
            if (null != infoListBean.getSource() && !infoListBean.getSource().equals("")) {
                other_type_text.setText(infoListBean.getSource());
            } else {
                other_type_text.setText("未知来源");
            }
            other_time_text.setText(infoListBean.getCreateTime());

            // An empty URL hides the frame, fewer than three comma-separated parts show the first
            // URL, and three or more fill the three small images.
            String imgUrl = infoListBean.getImgUrl();
            if (TextUtils.isEmpty(infoListBean.getImgUrl())) {//没有图片
                frame_entry.setVisibility(View.GONE);
            } else if (imgUrl.split(",").length < 3) {//只有一张图片
                frame_entry.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(imgUrl.split(",")[0])
                        .into(imageView);

                LL_imageViews.setVisibility(View.GONE);
            } else {//有多张图片
                String[] strs = imgUrl.split(",");
                imageView.setVisibility(View.GONE);
                LL_imageViews.setVisibility(View.VISIBLE);
                frame_entry.setVisibility(View.VISIBLE);

                Picasso.with(mContext).load(strs[0])
                        .into(imageView_1);
                Picasso.with(mContext).load(strs[1])
                        .into(imageView_2);
                Picasso.with(mContext).load(strs[2])
                        .into(imageView_3);
            }
        }

        /**
         * Passes the row view and current position to the listener captured at creation, if one
         * was given.
         */
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }

        }
    }

}
