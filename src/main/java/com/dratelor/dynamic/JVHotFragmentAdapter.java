/*
 * Adapts a list of hot-news beans to a RecyclerView with a fixed header row at position 0 and one
 * row per element after it, so adapter position p shows element p - 1. Each element picks one of
 * two row layouts by its type, and both row holders load up to three comma-separated image URLs
 * with Picasso. Binding drives paging: when a row near the end is bound and the last batch was
 * full, loadMoreData advances currentPage and posts a JVNoticeEvent with tag 20. The owning
 * fragment fetches that page and returns it through add, which clears the loading flag and uses
 * the batch size to decide whether another page may follow. setData starts a new list after each
 * refresh.
 */
package com.dratelor.dynamic;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dratelor.bean.HotBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.DateTimeUtil;
import com.retropro.temp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 热门Adapter
 */

public class JVHotFragmentAdapter extends RecyclerView.Adapter {

    private FragmentActivity mContext;
    /**
     * These elements back rows 1 to n. When the list is null or empty, getItemCount returns 0, so
     * neither the header nor any row is shown.
     */
    private ArrayList<HotBean.HotNewsListBean> mHotList;
    public static final int TYPE_TITLE = 0;
    public static final int OTHER_TYPE = 1;
    public static final int INTERLOCUTION_TYPE = 2;
    public static final int FOOTER_TYPE = 3;
    public final int DEFAULT_PAGE_SIZE = 5;//距列表末尾该条数内时加载更多
    public final int LOAD_ALARM_SIZE = 10;//满页的条数

    /**
     * loadMoreData sets this, and setData or add clears it, so at most one load-more event is
     * outstanding between responses.
     */
    private boolean isLoading;//当前是否在读取数据

    /**
     * True only when the latest batch had exactly LOAD_ALARM_SIZE (10) elements. A shorter batch,
     * including an empty or null one, ends paging until the next setData.
     */
    private boolean moreDataToLoad;//是否还有更多数据待读取


    /**
     * 拉取数据的页码，以1开始
     */
    private int currentPage = 1;
    /**
     * add holds this lock while it updates the flags and the list; no other method takes it.
     */
    private final Object mLock = new Object();//列表锁

    public JVHotFragmentAdapter(FragmentActivity context) {
        super();
        mContext = context;
    }

    public void setData(ArrayList<HotBean.HotNewsListBean> list) {//初始化data
        mHotList = new ArrayList<>();
        // The caller's list is kept as is and later extended by add; the empty list above is
        // replaced at once. moreDataToLoad follows whether this first page is full.
        mHotList = list;
        isLoading = false;
        moreDataToLoad = mHotList != null && mHotList.size() == LOAD_ALARM_SIZE;//有更多条目可加载
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // With no elements, position 0 is the header and every other position is the footer;
        // getItemCount returns 0 in this case.
        if (mHotList == null || mHotList.size() == 0) {
            if (position == 0) {         // 首页固定typeView
                return TYPE_TITLE;
            } else {
                return FOOTER_TYPE;
            }
        } else {
            if (position == 0) {        // 首页固定typeView
                return TYPE_TITLE;
            }
            HotBean.HotNewsListBean alarm = mHotList.get(position - 1);//位置0是固定头部
            // Only the type value 2 selects the question layout. Every other value, including
            // unknown ones, falls to OTHER_TYPE.
            int itemviewType = alarm.getType();
            if (itemviewType == 2) {
                itemviewType = INTERLOCUTION_TYPE;
            } else {
                itemviewType = OTHER_TYPE;
            }


            return itemviewType;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_TITLE:
                View head = View.inflate(mContext, R.layout.recyclerview_head_hot, null);
                holder = new TitleViewHolder(head);
                break;
            case OTHER_TYPE:
                View other = View.inflate(mContext, R.layout.recyclerview_other, null);
                holder = new OtherViewHolder(other, mItemClickListener);

                break;
            case INTERLOCUTION_TYPE:
                View interlocution = View.inflate(mContext, R.layout.recyclerview_entry, null);
                holder = new InterlocutionViewHolder(interlocution, mItemClickListener);

                break;

            case FOOTER_TYPE:
                View footer = View.inflate(mContext, R.layout.item_no_content, null);
                holder = new ViewHolderWidthFooter(footer);
                break;

            // getItemViewType returns only the four constants handled above.
            default:
                Toast.makeText(mContext, "竟然还有第3种holder", Toast.LENGTH_SHORT).show();
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //滑动到最后5个item时自动加载更多
        if (shouldLoadMoreData(mHotList, position)) {
            // The check runs on every bind, before the row is filled, so scrolling alone drives
            // paging. isLoading then keeps later binds from posting again until add runs.
            loadMoreData();
        }

        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_TITLE:

                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;

                break;
            case OTHER_TYPE:
                OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
                // position - 1 skips the header row, matching the +1 in getItemCount.
                HotBean.HotNewsListBean data1 = mHotList.get(position - 1);
                otherViewHolder.setData(data1);
                break;
            case INTERLOCUTION_TYPE:
                InterlocutionViewHolder interlocutionhodler = (InterlocutionViewHolder) holder;
                HotBean.HotNewsListBean data2 = mHotList.get(position - 1);
                interlocutionhodler.setData(data2);
                break;
            case FOOTER_TYPE:
                doFooter(holder, position);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Example: 10 elements give 11 rows, the header plus positions 1 to 10.
        int count = mHotList == null || mHotList.size() == 0 ? 0 : (mHotList.size() + 1);// +1 加个固定的头
        return count;
    }


    public int getPage() {
        return currentPage;
    }

    /**
     * Increments the page before posting, so the fragment's handler reads the new page through
     * getPage. For example, after setCurrentPage(0) the first call requests page 1.
     */
    private void loadMoreData() {//加载更多数据
        isLoading = true;
        currentPage++;

        //发送加载更多数据的消息
        JVNoticeEvent event = new JVNoticeEvent(20);
        EventBus.getDefault().post(event);
    }

    /**
     * Each holder copies this value when it is created, so holders built before
     * setItemClickListener keep the earlier value.
     */
    private MyItemClickListener mItemClickListener;

    public interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    private class OtherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView other_type_text, other_See_text, other_time_text;//来源,几人查看,时间
        TextView recycler_entry_title;//标题
        ImageView imageView, imageView_1, imageView_2, imageView_3;//展示图片
        LinearLayout LL_imageViews;//线性布局
        FrameLayout frame_entry;
        private MyItemClickListener mListener;
        private View itemView;

        public OtherViewHolder(View itemView, MyItemClickListener mItemClickListener) {
            super(itemView);
            this.itemView = itemView;
            this.mListener = mItemClickListener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // getPosition counts the header, so the listener receives the element index plus
                // one.
                mListener.onItemClick(view, getPosition());
            }

        }

        public void setData(HotBean.HotNewsListBean data) {
            // Views are looked up on every bind, not once in the constructor.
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


            other_See_text.setText(data.getPageviews() + " " + "查看");
            recycler_entry_title.setText(data.getTitle());
            other_type_text.setText(data.getSource());
            String shortTime = DateTimeUtil.computePastTime(data.getCreateTime());
            other_time_text.setText(shortTime);

            String imgUrl1 = data.getImgUrl();
            if (data.getImgUrl() == null) {
                //不展示图片
                frame_entry.setVisibility(View.GONE);
            } else {
                if (getCount(imgUrl1, "http://") < 3) {
                    //不足三张图片,只展示一张图片
                    frame_entry.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(imgUrl1.split(",")[0]).into(imageView);
                    LL_imageViews.setVisibility(View.GONE);

                } else {
                    //多图,同时展示三张图片
                    String[] strs = imgUrl1.split(",");
                    imageView.setVisibility(View.GONE);
                    LL_imageViews.setVisibility(View.VISIBLE);
                    frame_entry.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(strs[0]).into(imageView_1);
                    Picasso.with(mContext).load(strs[1]).into(imageView_2);
                    Picasso.with(mContext).load(strs[2]).into(imageView_3);
                }
            }
        }
    }

    private class InterlocutionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView, imageView_1, imageView_2, imageView_3;//展示图片
        TextView recycler_entry_title; //完整标题
        TextView entery_interlocution;//回答数量
        LinearLayout LL_imageViews;//线性布局
        private MyItemClickListener mListener;
        private View itemView;
        FrameLayout frame_entry;

        public InterlocutionViewHolder(View itemView, MyItemClickListener mItemClickListener) {
            super(itemView);
            this.itemView = itemView;
            this.mListener = mItemClickListener;
            itemView.setOnClickListener(this);
        }

        public void setData(HotBean.HotNewsListBean data) {
            entery_interlocution = (TextView) itemView.findViewById(R.id.entery_interlocution);
            recycler_entry_title = (TextView) itemView.findViewById(R.id.recycler_entry_title);

            LL_imageViews = (LinearLayout) itemView.findViewById(R.id.LL_imageViews);
            frame_entry = (FrameLayout) itemView.findViewById(R.id.frame_entry);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView_1 = (ImageView) itemView.findViewById(R.id.imageView_1);
            imageView_2 = (ImageView) itemView.findViewById(R.id.imageView_2);
            imageView_3 = (ImageView) itemView.findViewById(R.id.imageView_3);

            entery_interlocution.setText(DateTimeUtil.previewCount(data.getAnswerAmt()) + " " + "回答");
            recycler_entry_title.setText(data.getTitle());
            String imgUrl1 = data.getImgUrl();
            if (data.getImgUrl() == null) {
                //不展示图片
                frame_entry.setVisibility(View.GONE);
            } else {
                if (getCount(imgUrl1, "http://") < 3) {
                    //不足三张图片,只展示一张图片
                    frame_entry.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(imgUrl1.split(",")[0]).into(imageView);
                    LL_imageViews.setVisibility(View.GONE);
                } else {
                    //多图,同时展示三张图片
                    String[] strs = imgUrl1.split(",");
                    imageView.setVisibility(View.GONE);
                    LL_imageViews.setVisibility(View.VISIBLE);
                    frame_entry.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(strs[0]).into(imageView_1);
                    Picasso.with(mContext).load(strs[1]).into(imageView_2);
                    Picasso.with(mContext).load(strs[2]).into(imageView_3);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, getPosition());
            }
        }
    }


    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rl_head_hot_welfare, rl_head_hot_sales, rl_head_hot_mall, rl_shave, rl_noval;//头部的五个点击

        public TitleViewHolder(View itemView) {
            super(itemView);
            rl_head_hot_welfare = (RelativeLayout) itemView.findViewById(R.id.rl_head_hot_welfare);
            rl_head_hot_sales = (RelativeLayout) itemView.findViewById(R.id.rl_head_hot_sale);
            rl_head_hot_mall = (RelativeLayout) itemView.findViewById(R.id.rl_head_hot_mall);
            rl_shave = (RelativeLayout) itemView.findViewById(R.id.rl_shave);
            rl_noval = (RelativeLayout) itemView.findViewById(R.id.rl_novel);
            rl_head_hot_welfare.setOnClickListener(this);
            rl_head_hot_sales.setOnClickListener(this);
            rl_head_hot_mall.setOnClickListener(this);
            rl_shave.setOnClickListener(this);
            rl_noval.setOnClickListener(this);

        }

        /**
         * Each of the five header areas only shows a short toast; no navigation happens here.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_head_hot_welfare:
                    Toast.makeText(mContext, "点击福利社", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.rl_head_hot_sale:
                    Toast.makeText(mContext, "点击爆款热卖", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.rl_head_hot_mall:
                    Toast.makeText(mContext, "点击积分商城", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.rl_shave:
                    Toast.makeText(mContext, "点击刮刮", Toast.LENGTH_SHORT).show();
                    break;

                case R.id.rl_novel:
                    Toast.makeText(mContext, "点击看小说", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * 求相同字符串的个数
     *
     * @param maxString 一段字符串
     * @param minString 一段字符串
     * @return int count  相同字符串的次数
     */
    public static int getCount(String maxString, String minString) {
        int count = 0; //存放相同字符串的个数
        int index = 0; //存放相同字符第一次出现的索引值
        int minLength = minString.length();
        while ((index = maxString.indexOf(minString)) != -1) {
            count++;
            maxString = maxString.substring(index + minLength);
        }
        return count;
    }

    class ViewHolderWidthFooter extends RecyclerView.ViewHolder {

        public ViewHolderWidthFooter(View itemView) {

            super(itemView);
            // ButterKnife binds any annotated fields of this holder to the footer view; this
            // holder declares none.
            ButterKnife.bind(this, itemView);// Butterknife绑定
        }

    }

    private void doFooter(RecyclerView.ViewHolder holder, int position) {

        ViewHolderWidthFooter footer = (ViewHolderWidthFooter) holder;
    }

    /**
     * 是否加载更多数据
     *
     * @param data     列表数据
     * @param position data中的位置
     * @return true 加载更多数据 false 不加载更多数据
     */
    private boolean shouldLoadMoreData(List<HotBean.HotNewsListBean> data, int position) {
        // position is an adapter position, so it counts the header, and it is compared with the
        // element count. Example: with 10 elements, positions 6 to 10 exceed 10 - 5, so binding
        // any of the last five rows triggers a load when allowed. The list is non-null here
        // because binding happens only when getItemCount is above 0.
        boolean needLoad = position > data.size() - DEFAULT_PAGE_SIZE;//是否到达加载更多的阀值
        return needLoad && !isLoading && moreDataToLoad;
    }

    public void add(ArrayList<HotBean.HotNewsListBean> data) {
        synchronized (mLock) {                  //添加一组数据
            isLoading = false;
            // Example: a batch of 10 keeps paging on, while 7 or 0 elements switch it off, so no
            // further load-more event is posted.
            moreDataToLoad = data != null && data.size() == LOAD_ALARM_SIZE;
            if (data != null) {
                // Appends into the list object given to setData, which the fragment also holds, so
                // its click lookups see the new rows.
                mHotList.addAll(data);
            }
            notifyDataSetChanged();
        }
    }


    /**
     * The fragment sets 0 after each refresh, so the next loadMoreData requests page 1.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

}
