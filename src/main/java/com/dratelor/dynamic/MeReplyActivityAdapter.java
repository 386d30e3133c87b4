/*
 * Shows a list of question entries and pages more in as the user scrolls. Binding a row near the
 * end bumps currentPage and posts a JVNoticeEvent with code 24 on the default EventBus. The code
 * that answers the event can read getPage() and pass the new rows to add(). setAnswerList()
 * supplies the first page and resets the paging flags, so it has to come before any add().
 * isLoading and moreDataToLoad are shared by binding and by both list setters, and together they
 * keep at most one request outstanding.
 */
package com.dratelor.dynamic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratelor.bean.WaitAnswerBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.retropro.temp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MeReplyActivityAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private ArrayList<WaitAnswerBean.QuestionListBean> mAnswerList;
    private MyItemClickListener mItemClickListener;
    /**
     * Distance from the end of the list at which the next page is requested; see
     * shouldLoadMoreData.
     */
    public final int DEFAULT_PAGE_SIZE = 5;

    public MeReplyActivityAdapter(Context mContext) {
        this.mContext = mContext;
        mAnswerList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.recyclerview_answer, null);
        RecyclerView.ViewHolder viewHolder = new TitleViewHolder(itemView, mItemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Paging is checked before the row is bound, so the request goes out while the user still
        // has rows left to scroll through.
        if (shouldLoadMoreData(mAnswerList, position)) {
            loadMoreData();
        }
        TitleViewHolder divisionHolder = (TitleViewHolder) holder;
        divisionHolder.setData(mAnswerList.get(position));
    }

    private int currentPage = 1;

    public int getPage() {
        return currentPage;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder is never reached with a null
        // list.
        return mAnswerList != null && mAnswerList.size() != 0 ? mAnswerList.size() : 0;

    }

    private boolean isLoading;

    private void loadMoreData() {
        // isLoading stays true until add() or a new list arrives, so binding several tail rows
        // posts only one event.
        isLoading = true;
        // The counter moves ahead before the event is posted, so a listener that reads getPage()
        // gets the page to fetch. Starting from 1, the first request asks for page 2.
        currentPage++;
        JVNoticeEvent event = new JVNoticeEvent(24);
        EventBus.getDefault().post(event);
    }

    private boolean shouldLoadMoreData(ArrayList<WaitAnswerBean.QuestionListBean> data, int position) {
        // True for the last DEFAULT_PAGE_SIZE - 1 rows. With 10 items the bound is 10 - 5 = 5, so
        // positions 6 through 9 qualify.
        boolean scrollRangeReached = position > data.size() - DEFAULT_PAGE_SIZE;
        boolean shouldLoadMoreData = scrollRangeReached && !isLoading && moreDataToLoad;
        return shouldLoadMoreData;
    }

    /**
     * Each holder copies the listener in its constructor, so set it before rows are created; rows
     * built earlier keep the old value.
     */
    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    /**
     * setAnswerList does not touch currentPage, so this is the only way to move the counter back.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        TextView recycler_answer_title;
        TextView recycler_answer_number;
        TextView tv_user;
        TextView tv_dateTime;
        MyItemClickListener mListener;

        public TitleViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            this.itemView = itemView;
            this.mListener = myItemClickListener;
            itemView.setOnClickListener(this);
            recycler_answer_title = (TextView) itemView.findViewById(R.id.recycler_answer_title);
            recycler_answer_number = (TextView) itemView.findViewById(R.id.recycler_answer_number);
            tv_user = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_dateTime = (TextView) itemView.findViewById(R.id.tv_data_time);
        }

        void setData(WaitAnswerBean.QuestionListBean data) {
            recycler_answer_title.setText(data.getTitle());
            // Answer count followed by the suffix "回答".
            recycler_answer_number.setText(data.getAnswerAmt() + " 回答");
            tv_dateTime.setText(data.getCreateTime());
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position is read when the click happens, so it follows the row's current
                // place in the list.
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    private boolean moreDataToLoad;
    private static final int LOAD_ALARM_SIZE = 10;
    private final Object mLock = new Object();

    public void setAnswerList(ArrayList<WaitAnswerBean.QuestionListBean> dataList) {
        mAnswerList = dataList;
        isLoading = false;
        // Only a first list of exactly LOAD_ALARM_SIZE items turns paging on. A shorter list
        // turns it off.
        moreDataToLoad = (mAnswerList != null && mAnswerList.size() == LOAD_ALARM_SIZE);
        notifyDataSetChanged();
    }

    public void add(ArrayList<WaitAnswerBean.QuestionListBean> dataList) {
        synchronized (mLock) {
            isLoading = false;
            // A page shorter than LOAD_ALARM_SIZE is treated as the last one and stops further
            // requests. Exactly 10 items keeps paging on.
            moreDataToLoad = (dataList != null && dataList.size() == LOAD_ALARM_SIZE);
            mAnswerList.addAll(dataList);
            notifyDataSetChanged();
        }
    }


}
