/*
 * Feeds a RecyclerView with followed questions and loads them page by page as the user scrolls.
 * onBindViewHolder checks each bound row against the end of the list. When a fetch is due,
 * loadMoreData advances currentPage, sets isLoading and posts an EventBus event. add() appends the
 * next batch, clears isLoading and uses the batch size to decide whether another page may exist.
 * setAnswerList replaces the whole list and resets the same flags. Row clicks go to
 * MyItemClickListener with the row's adapter position.
 */
package com.dratelor.dynamic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelor.bean.QuestionFollowBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.retropro.temp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Questions the user follows. Nearing the end posts event 23 for the next page, which arrives
 * through add(); an empty list shows the no-content row.
 */
public class FollowFragmentAdapter extends RecyclerView.Adapter {
    /**
     * A batch of exactly this many items counts as a full page, so another page may follow. A
     * shorter batch turns paging off.
     */
    private static final int LOAD_ALARM_SIZE = 10;
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_NO_CONTENT = 1;
    /**
     * Prefetch distance: a fetch starts once a bound row is within this many rows of the end of
     * the list.
     */
    public final int DEFAULT_PAGE_SIZE = 5;

    private int currentPage = 1;
    private boolean moreDataToLoad;
    /**
     * Set while a page request is out, so binding more rows does not post duplicate requests.
     * Cleared by setAnswerList and add.
     */
    private boolean isLoading;
    private final Object mLock = new Object();
    private ArrayList<QuestionFollowBean.QuestionListBean> mAnswerList;
    private Context mContext;
    private MyItemClickListener mItemClickListener;

    public FollowFragmentAdapter(Context context) {
        this.mContext = context;
        mAnswerList = new ArrayList<QuestionFollowBean.QuestionListBean>();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPage() {
        return currentPage;
    }

    public void setItemClickListener(MyItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setAnswerList(ArrayList<QuestionFollowBean.QuestionListBean> list) {
        this.mAnswerList = list;
        this.isLoading = false;
        // A null or short list turns paging off. For example, 10 items set moreDataToLoad and 7
        // items do not.
        this.moreDataToLoad = this.mAnswerList != null && this.mAnswerList.size() == LOAD_ALARM_SIZE;
        notifyDataSetChanged();
    }

    public void add(ArrayList<QuestionFollowBean.QuestionListBean> list) {
        synchronized (mLock) {
            isLoading = false;
            // Same full-page test as setAnswerList, but applied only to the new batch, not to the
            // whole list.
            moreDataToLoad = list != null && list.size() == LOAD_ALARM_SIZE;
            mAnswerList.addAll(list);
            notifyDataSetChanged();
        }
    }

    private void loadMoreData() {
        isLoading = true;
        // The page is advanced before the event is posted, so a handler reading getPage sees the
        // page to request.
        currentPage++;
        EventBus.getDefault().post(new JVNoticeEvent(23));
    }

    private boolean shouldLoadMoreData(int position) {
        // With 10 rows, 10 - 5 = 5, so binding row 6 or later starts a fetch, as long as none is
        // running and the last batch was full.
        return position > mAnswerList.size() - DEFAULT_PAGE_SIZE && !isLoading && moreDataToLoad;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row, the no-content placeholder.
        return mAnswerList != null && mAnswerList.size() > 0 ? mAnswerList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mAnswerList != null && mAnswerList.size() > 0) {
            return TYPE_CONTENT;
        }
        return TYPE_NO_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTENT) {
            return new TitleViewHolder(View.inflate(mContext, R.layout.recyclerview_answer, null));
        }
        return new ViewHolderWidthFooter(View.inflate(mContext, R.layout.item_no_content, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row has no data to bind and never starts a fetch.
        if (getItemViewType(position) != TYPE_CONTENT) {
            return;
        }
        if (shouldLoadMoreData(position)) {
            loadMoreData();
        }
        ((TitleViewHolder) holder).setData(mAnswerList.get(position));
    }

    class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
        public ViewHolderWidthFooter(View itemView) {
            super(itemView);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView recycler_answer_title;
        private TextView recycler_answer_number;
        private TextView tv_dateTime;

        public TitleViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            recycler_answer_title = (TextView) itemView.findViewById(R.id.recycler_answer_title);
            recycler_answer_number = (TextView) itemView.findViewById(R.id.recycler_answer_number);
            tv_dateTime = (TextView) itemView.findViewById(R.id.tv_data_time);
        }

        void setData(QuestionFollowBean.QuestionListBean bean) {
            recycler_answer_title.setText(bean.getTitle());
            recycler_answer_number.setText(bean.getAnswerAmt() + " 回答");
            tv_dateTime.setText(bean.getCreateTime());
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }
}
