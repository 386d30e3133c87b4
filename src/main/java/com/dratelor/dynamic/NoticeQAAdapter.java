/*
 * Adapter for answered-question notifications that pages itself as the user scrolls. When a row
 * near the end is bound, it increments currentPage and posts a JVNoticeEvent with tag 9 on
 * EventBus. It then holds isLoading until the owner passes results to add or setAnswerList. A page
 * of exactly 10 items lets paging continue, and any other size stops it. With no items it shows
 * one placeholder row, and row taps go to the MyItemClickListener the owner sets.
 */
package com.dratelor.dynamic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.bean.NoticeQAListBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.DateTimeUtil;
import com.dratelor.view.CircleImageView;
import com.retropro.temp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NoticeQAAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    /**
     * View types: a real row, or the single placeholder shown when the list is null or empty.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_NO_CONTENT = 1;
    private ArrayList<NoticeQAListBean.AnsweredListBean> mAnswerList;
    /**
     * Distance from the end at which paging starts: binding a position greater than size − 5 may
     * trigger loadMoreData.
     */
    public final int DEFAULT_PAGE_SIZE = 5;
    /**
     * Size of a full page. A result of exactly 10 items sets moreDataToLoad, and any other size
     * clears it.
     */
    private static final int LOAD_ALARM_SIZE = 10;
    /**
     * Starts at 1 and is incremented before each load event. Owners read it with getPage and can
     * reset it with setCurrentPage.
     */
    private int currentPage = 1;

    private MyItemClickListener mItemClickListener;

    /**
     * moreDataToLoad starts false, so no load event fires until a full page has arrived. isLoading
     * blocks a second event while one is pending.
     */
    private boolean moreDataToLoad;
    private boolean isLoading;

    /**
     * Only add takes this lock; the other methods change the same fields without it.
     */
    private final Object mLock = new Object();

    public NoticeQAAdapter(Context context) {
        super();
        mContext = context;
        mAnswerList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        switch (viewType) {
            case TYPE_CONTENT:
                // Inflated with a null parent, so the RecyclerView does not supply layout
                // parameters to the row's root.
                itemView = View.inflate(mContext, R.layout.item_notice_qa, null);
                viewHolder = new TitleViewHolder(itemView, mItemClickListener);
                break;
            case TYPE_NO_CONTENT:
                itemView = View.inflate(mContext, R.layout.item_no_content, null);
                viewHolder = new ViewHolderWidthFooter(itemView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Example: with 10 items, binding positions 6 to 9 (position > 10 − 5) triggers one load.
        // isLoading then stays true until add() or setAnswerList() runs.
        if (shouldLoadMoreData(mAnswerList, position)) {
            loadMoreData();
        }

        // The placeholder path never indexes mAnswerList, which is null or empty whenever that
        // type is chosen.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_CONTENT:
                TitleViewHolder divisionHolder = (TitleViewHolder) holder;
                divisionHolder.setData(mAnswerList.get(position));
                break;

            case TYPE_NO_CONTENT:
                doFooter(holder, position);

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the list, not the position. Every row is content when the list has
        // items; otherwise the single row 0 is the placeholder.
        return mAnswerList != null && mAnswerList.size() > 0 ? TYPE_CONTENT : TYPE_NO_CONTENT;
    }

    public int getPage() {
        return currentPage;
    }

    @Override
    public int getItemCount() {

        // Reports one row for a null or empty list so the placeholder appears. For example, 0
        // items give 1 row and 7 items give 7 rows.
        return mAnswerList != null && mAnswerList.size() > 0 ? mAnswerList.size() : 1;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        MyItemClickListener mListener;
        View itemView;
        TextView tv_likeUserName, tv_createTime, tv_content, tv_title, tv_likeUserHeadPortrait, tv_likeUserNickName;
        CircleImageView circleImageView;
        ImageView iv_new;

        public TitleViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);

            this.itemView = itemView;
            // The listener is captured when the holder is created, so a listener set later reaches
            // only holders created after that.
            mListener = myItemClickListener;
            itemView.setOnClickListener(this);

            tv_likeUserName = (TextView) itemView.findViewById(R.id.details_userName);
            tv_createTime = (TextView) itemView.findViewById(R.id.details_time);
            tv_content = (TextView) itemView.findViewById(R.id.details_comment_content);
            tv_title = (TextView) itemView.findViewById(R.id.title);
            iv_new = (ImageView) itemView.findViewById(R.id.iv_new);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.details_userName_photo);


        }

        void setData(NoticeQAListBean.AnsweredListBean itemData) {
            tv_likeUserName.setText(itemData.getAnswerUserNickName());
            tv_createTime.setText(DateTimeUtil.computePastTime(itemData.getCreateTime()));
            tv_content.setText(itemData.getContent());
            tv_title.setText(itemData.getTitle());
            Picasso.with(mContext).load(itemData.getAnswerUserHeadPortrait()).into(circleImageView);
            // An isRead value of 1 hides the new-item badge, and any other value shows it.
            if (itemData.getIsRead() == 1) {
                iv_new.setVisibility(View.GONE);
            } else {
                iv_new.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onClick(View v) {

            if (mListener != null) {
                // Passes the holder's current position to the listener. A holder created before
                // any listener was set ignores taps.
                mListener.onItemClick(v, getPosition());
            }

        }
    }

    /**
     * Marks a load as pending and advances the page before posting, so currentPage already holds
     * the page to fetch when subscribers handle the tag-9 event.
     */
    private void loadMoreData() {
        isLoading = true;
        currentPage++;

        JVNoticeEvent instance = new JVNoticeEvent(9);
        EventBus.getDefault().post(instance);
    }

    /**
     * 是否应该加载更多
     *
     * @param data     数据
     * @param position 下标
     * @return 是否应该加载更多
     */
    private boolean shouldLoadMoreData(ArrayList<NoticeQAListBean.AnsweredListBean> data, int position) {
        // All three must hold: the row is within the last five, no load is pending, and the last
        // page was full. For example, with 20 items, position 12 fails because 12 > 15 is false,
        // while position 16 passes.
        boolean result = true;

        boolean isQAReached = data != null && position > (data.size() - DEFAULT_PAGE_SIZE);

        result = result && isQAReached;
        result = result && !isLoading;
        result = result && moreDataToLoad;

        return result;
    }

    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        mItemClickListener = myItemClickListener;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void add(ArrayList<NoticeQAListBean.AnsweredListBean> newData) {

        // Clears isLoading and decides from this page alone whether paging goes on. For example,
        // 10 new items keep it on and 4 stop it.
        synchronized (mLock) {
            isLoading = false;
            moreDataToLoad = newData != null && newData.size() == LOAD_ALARM_SIZE;
            mAnswerList.addAll(newData);
            notifyDataSetChanged();
        }
    }

    /**
     * The caller's list is used as is, not copied. A full page of 10 sets moreDataToLoad; a
     * shorter list clears it. isLoading is cleared, so paging that a failed request left waiting
     * starts again.
     */
    public void setAnswerList(ArrayList<NoticeQAListBean.AnsweredListBean> list) {
        mAnswerList = list;

        isLoading = false;
        moreDataToLoad = mAnswerList != null && list.size() == LOAD_ALARM_SIZE;

        notifyDataSetChanged();
    }

    /**
     * The placeholder has nothing to fill, so binding only casts the holder.
     */
    private void doFooter(RecyclerView.ViewHolder holder, int position) {
        ViewHolderWidthFooter footerHolder = (ViewHolderWidthFooter) holder;
    }

    class ViewHolderWidthFooter extends RecyclerView.ViewHolder {

        public ViewHolderWidthFooter(View itemView) {
            super(itemView);
            // Binds any ButterKnife-annotated fields of this holder to the inflated placeholder
            // view.
            ButterKnife.bind(this, itemView);
        }
    }

}
