/*
 * Shows the user's saved items in a RecyclerView. Each item's type picks one of two row layouts,
 * and a single placeholder row appears when the list is null or empty. Paging works as in
 * MeReplyActivityAdapter: binding a row near the end bumps currentPage and posts a JVNoticeEvent
 * with code 10 on the default EventBus. The next page then arrives through add(). setData()
 * supplies the first page and resets the paging flags, while add() appends. Both row holders read
 * the same bean, and a comma-separated URL string drives their image area.
 */
package com.dratelor.dynamic;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dratelor.base.BaseActivity;
import com.dratelor.bean.MyCollectionBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.DateTimeUtil;
import com.retropro.temp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的收藏适配器
 */
public class MyCollectionAdapter extends RecyclerView.Adapter {
    private final BaseActivity mContext;
    private ArrayList<MyCollectionBean.FavListBean> mSecurityList;
    private MyItemClickListener mItemClickListener;

    /**
     * A page of exactly this many items keeps paging on; a shorter page ends it.
     */
    public final int LOAD_ALARM_SIZE = 10;
    /**
     * Set when a request is posted and cleared by setData or add, so repeated binds near the tail
     * post only one event.
     */
    private boolean isLoading;
    private boolean moreDataToLoad;
    private final Object mLock = new Object();
    private int currentPage = 1;

    public static final int ORDINARY_TYPE = 0;
    public static final int HOTSPOT_TYPE = 1;
    public static final int FOOTER_TYPE = 2;


    /**
     * Distance from the end of the list at which the next page is requested.
     */
    public final int DEFAULT_PAGE_SIZE = 5;
    public MyCollectionAdapter(BaseActivity context) {
        this.mContext = context;
    }


    public void setData(ArrayList<MyCollectionBean.FavListBean> dataList) {
        mSecurityList = dataList;
        // Clearing the flag here lets a fresh first page start paging again, even if an earlier
        // request never got its add().
        isLoading = false;
        // Only an exactly full first list switches paging on. A shorter one switches it off.
        moreDataToLoad = mSecurityList != null && mSecurityList.size() == LOAD_ALARM_SIZE;
        notifyDataSetChanged();
    }

    public int getPage() {
        return currentPage;
    }

    private void loadMoreData() {
        isLoading = true;
        // Incremented before posting, so a listener that reads getPage() gets the page to fetch.
        // From the default of 1, the first request is for page 2.
        currentPage++;
        JVNoticeEvent event = new JVNoticeEvent(10);
        EventBus.getDefault().post(event);
    }

    /**
     * Holders copy the listener in their constructors, so set it before rows are created; rows
     * built earlier keep the old value.
     */
    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    public void add(ArrayList<MyCollectionBean.FavListBean> dataList) {
        synchronized (mLock) {
            isLoading = false;
            moreDataToLoad = (dataList != null && dataList.size() == LOAD_ALARM_SIZE);
            // Appends to the current list, so setData must already have supplied a non-null list.
            mSecurityList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private boolean shouldLoadMoreData(List<MyCollectionBean.FavListBean> data, int position) {

        // The null check covers the placeholder row, so binding it never pages. With an empty
        // list, 0 > 0 - 5 is true, but moreDataToLoad is false because 0 is not 10, so no event is
        // posted. With 10 items, positions 6 to 9 qualify.
        boolean scrollRangeReached = data != null && position > data.size() - DEFAULT_PAGE_SIZE;
        boolean shouldLoadMoreData = scrollRangeReached && !isLoading && moreDataToLoad;
        return shouldLoadMoreData;
    }

    @Override
    public int getItemViewType(int position) {
        // Item types other than 1 and 2 keep this default and use the answer layout.
        int viewType = HOTSPOT_TYPE;
        // 0表示普通布局；1表示热点布局; 2表示footer布局
        if (mSecurityList == null || mSecurityList.size() == 0) {
            viewType = FOOTER_TYPE;
            return viewType;
        }
        MyCollectionBean.FavListBean infoListBean = mSecurityList.get(position);
        int type = infoListBean.getType();
        switch (type) {
            case 1:
                viewType = ORDINARY_TYPE;
                break;
            case 2:
                viewType = HOTSPOT_TYPE;
                break;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // 没有数据时显示一个空内容条目
        return mSecurityList != null && mSecurityList.size() != 0 ? mSecurityList.size() : 1;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        // Each view type maps to one layout and one holder class. onBindViewHolder casts the
        // holder by the same type, so both switches have to stay in step.
        switch (viewType) {
            case ORDINARY_TYPE:
                itemView = View.inflate(mContext, R.layout.recyclerview_other, null);
                viewHolder = new OrdinaryViewHolder(itemView, mItemClickListener);
                break;
            case HOTSPOT_TYPE:
                itemView = View.inflate(mContext, R.layout.item_collection_answer, null);
                viewHolder = new AnswerViewHolder(itemView, mItemClickListener);
                break;
            case FOOTER_TYPE:
                itemView = View.inflate(mContext, R.layout.item_no_content, null);
                viewHolder = new ViewHolderWidthFooter(itemView);
                break;
            default:
                Toast.makeText(mContext, "竟然还有第3种holder", Toast.LENGTH_SHORT).show();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Checked before the row is bound, so the request starts while rows are still left to
        // scroll.
        if (shouldLoadMoreData(mSecurityList, position)) {
            loadMoreData();
        }

        // Computed by the same rules as in onCreateViewHolder, so each cast below matches the
        // holder built for this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ORDINARY_TYPE:
                OrdinaryViewHolder ordinaryHolder = (OrdinaryViewHolder) holder;
                ordinaryHolder.setData(mSecurityList.get(position));
                break;
            case HOTSPOT_TYPE:
                AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
                answerViewHolder.setData(mSecurityList.get(position));
                break;
            case FOOTER_TYPE:
                // The placeholder row has no item data to bind.
                doFooter(holder, position);
                break;
        }
    }

    private void doFooter(RecyclerView.ViewHolder holder, int position) {
        ViewHolderWidthFooter footer = (ViewHolderWidthFooter) holder;
    }

    class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
        public ViewHolderWidthFooter(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for type 2 items. It shows the like count, the answer text, the source, the age and
     * up to three images.
     */
    private class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener mListener;
        private View itemView;

        public AnswerViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            this.itemView = itemView;
            this.mListener = myItemClickListener;
            itemView.setOnClickListener(this);
        }

        TextView other_type_text;
        TextView other_See_text;
        TextView other_time_text;
        TextView recycler_entry_title;
        TextView getRecycler_entry_title_answer;
        LinearLayout LL_imageViews;
        FrameLayout frame_entry;
        ImageView imageView;
        ImageView imageView_1;
        ImageView imageView_2;
        ImageView imageView_3;

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position is read when the click happens, so it follows the row's current
                // place in the list.
                mListener.onItemClick(v, getPosition());
            }
        }


        /**
         * Child views are looked up on every bind. Every visibility the row depends on is also set
         * again here, because a recycled view keeps the state left by its previous item.
         */
        public void setData(MyCollectionBean.FavListBean data) {
            other_type_text = (TextView) itemView.findViewById(R.id.other_type_text);
            other_See_text = (TextView) itemView.findViewById(R.id.other_See_text);
            other_time_text = (TextView) itemView.findViewById(R.id.other_time_text);
            recycler_entry_title = (TextView) itemView.findViewById(R.id.recycler_entry_title);
            getRecycler_entry_title_answer = (TextView) itemView.findViewById(R.id.recycler_entry_answer_detail);
            LL_imageViews = (LinearLayout) itemView.findViewById(R.id.LL_imageViews);
            frame_entry = (FrameLayout) itemView.findViewById(R.id.frame_entry);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView_1 = (ImageView) itemView.findViewById(R.id.imageView_1);
            imageView_2 = (ImageView) itemView.findViewById(R.id.imageView_2);
            imageView_3 = (ImageView) itemView.findViewById(R.id.imageView_3);


            other_See_text.setText(data.getLikeAmt() + " 赞同");
            getRecycler_entry_title_answer.setText(data.getAnswerDesc());
            recycler_entry_title.setText(data.getTitle());
            // A null or empty source falls back to the label "问答".
            if (data.getSource() != null && !data.getSource().equals("")) {
                other_type_text.setText(data.getSource());//来源
            } else {
                other_type_text.setText("问答");//来源
            }

            other_time_text.setText(DateTimeUtil.computePastTime(data.getCreateTime()));
            String imgUrl = data.getImgUrl();
            // Without an image URL the whole frame is hidden. Its children stay as they were and
            // are reset by the branches below when a later item has images.
            if (TextUtils.isEmpty(data.getImgUrl())) {
                frame_entry.setVisibility(View.GONE);
            } else {
                // split drops trailing empty strings, so "a,b," counts 2 parts. Fewer than 3 parts
                // shows only the first URL in the single large view, so "a,b" shows "a" and hides
                // the thumbnail row.
                int commaNumber = imgUrl.split(",").length;
                if (commaNumber < 3) {
                    frame_entry.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(imgUrl.split(",")[0]).into(imageView);
                    LL_imageViews.setVisibility(View.GONE);
                } else {
                    // Three or more parts fill the three thumbnails in order. Any URLs past the
                    // third, as in "a,b,c,d", are not shown.
                    String[] strs = imgUrl.split(",");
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


    /**
     * Holder for type 1 items. It works like AnswerViewHolder but shows a view count instead of
     * likes, has no answer text, and falls back to "未知来源" for an empty source.
     */
    private class OrdinaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener mListener;
        private View itemView;

        public OrdinaryViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            this.itemView = itemView;
            this.mListener = myItemClickListener;
            itemView.setOnClickListener(this);
        }

        TextView other_type_text;
        TextView other_See_text;
        TextView other_time_text;
        TextView recycler_entry_title;
        LinearLayout LL_imageViews;
        FrameLayout frame_entry;
        ImageView imageView;
        ImageView imageView_1;
        ImageView imageView_2;
        ImageView imageView_3;

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }


        /**
         * Views are looked up on every bind and visibilities reset, as in
         * AnswerViewHolder.setData.
         */
        public void setData(MyCollectionBean.FavListBean data) {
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

            other_See_text.setText(data.getPageviews() + " 查看");
            recycler_entry_title.setText(data.getTitle());
            if (data.getSource() != null && !data.getSource().equals("")) {
                other_type_text.setText(data.getSource());//来源
            } else {
                other_type_text.setText("未知来源");//来源
            }

            other_time_text.setText(DateTimeUtil.computePastTime(data.getCreateTime()));
            String imgUrl = data.getImgUrl();
            if (TextUtils.isEmpty(data.getImgUrl())) {
                frame_entry.setVisibility(View.GONE);
            } else {
                // Same split rule as the answer row: under three parts shows the first image
                // large, otherwise the first three as thumbnails.
                int commaNumber = imgUrl.split(",").length;
                if (commaNumber < 3) {
                    frame_entry.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(imgUrl.split(",")[0]).into(imageView);
                    LL_imageViews.setVisibility(View.GONE);
                } else {
                    String[] strs = imgUrl.split(",");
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

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }


}
