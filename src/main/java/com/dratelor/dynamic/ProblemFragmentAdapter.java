/*
 * Feeds a RecyclerView with answer entries page by page, and asks for the next page when binding
 * nears the end of the list. The host supplies a fresh list through setAnswerList and each further
 * page through add. Either call clears the loading flag and uses the page's size to decide whether
 * another page may exist. When onBindViewHolder reaches one of the last rows, loadMoreData
 * increments currentPage and posts a JVNoticeEvent on the default EventBus. An empty or null list
 * shows a single placeholder row instead of content.
 */
package com.dratelor.dynamic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.bean.UserAnswerBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.retropro.temp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ProblemFragmentAdapter extends RecyclerView.Adapter {
    /**
     * Lets the host reset paging, for example back to 1 before reloading; loadMoreData counts up
     * from whatever value is set here.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * A page counts as full only when it holds exactly this many items; a full page means another
     * may follow, and a shorter one ends paging.
     */
    private static final int LOAD_ALARM_SIZE = 10;

    private int currentPage = 1;
    private boolean moreDataToLoad;
    /**
     * Set when a page request is posted and cleared when data arrives, so rebinding rows near the
     * end does not post the request again.
     */
    private boolean isLoading;
    public final int DEFAULT_PAGE_SIZE = 5;
    private final Object mLock = new Object();
    private ArrayList<UserAnswerBean.AnswerListBean> mAnswerList;
    private Context mContext;
    private ProblemFragmentAdapter.MyItemClickListener mItemClickListener;

    public ProblemFragmentAdapter(Context context) {
        this.mContext = context;
        mAnswerList = new ArrayList<UserAnswerBean.AnswerListBean>();
    }

    /**
     * Reports one row when there is no data so the placeholder can be shown; getItemViewType
     * applies the same test.
     */
    public int getItemCount() {
        return mAnswerList != null && mAnswerList.size() > 0 ? mAnswerList.size() : 1;
    }

    //加载更多数据
    private void loadMoreData() {
        isLoading = true;
        // Incremented before posting, so whoever handles the event reads the page to fetch from
        // getPage.
        currentPage++;
        JVNoticeEvent noticeEvent = new JVNoticeEvent(22);
        EventBus.getDefault().post(noticeEvent);
    }


    /**
     * 设置列表数据
     */
    public void setAnswerList(ArrayList<UserAnswerBean.AnswerListBean> list) {
        this.mAnswerList = list;
        this.isLoading = false;
        // Example: a first load of 10 items enables paging, while 7 items disables it.
        this.moreDataToLoad = this.mAnswerList != null
                && this.mAnswerList.size() == LOAD_ALARM_SIZE;
        notifyDataSetChanged();
    }

    public void add(ArrayList<UserAnswerBean.AnswerListBean> list) {
        synchronized (mLock) {
            isLoading = false;
            // Only the newest page decides whether more remain, not the accumulated total.
            moreDataToLoad = list != null && list.size() == LOAD_ALARM_SIZE;
            mAnswerList.addAll(list);
            notifyDataSetChanged();
        }
    }

    //是否滑动至接近底部，且当前未在加载并且还有更多数据
    private boolean shouldLoadMoreData(ArrayList<UserAnswerBean.AnswerListBean> mAnswerList, int position) {
        // True for the last four positions: with 10 items, positions 6 to 9 qualify because they
        // exceed 5.
        boolean shouldLoad = position > (mAnswerList.size()
                - 5);
        if (shouldLoad && !isLoading && moreDataToLoad) {
            return true;
        }
        return false;
    }

    public void setItemClickListener(ProblemFragmentAdapter.MyItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * The click listener is handed to each content holder when it is created, so
     * setItemClickListener must run before rows are created for them to report clicks.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder returnViewHolder = null;
        View v = null;
        switch (viewType) {
            case TYPE_CONTENT:
                v = View.inflate(mContext, R.layout.recyclerview_problem, null);
                returnViewHolder = new TitleViewHolder(v, mItemClickListener);
                break;
            case TYPE_NO_CONTENT:
                v = View.inflate(mContext, R.layout.item_no_content, null);
                returnViewHolder = new ViewHolderWidthFooter(v);
                break;
        }
        return returnViewHolder;
    }

    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_NO_CONTENT = 1;

    @Override
    public int getItemViewType(int position) {
        if (mAnswerList != null && mAnswerList.size() > 0) {
            return TYPE_CONTENT;
        }
        return TYPE_NO_CONTENT;
    }


    class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
        public ViewHolderWidthFooter(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public int getPage() {
        return currentPage;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked before binding, so the next page is requested while the last rows come on
        // screen.
        if (shouldLoadMoreData(mAnswerList, position)) {
            loadMoreData();
        }
        TitleViewHolder divisionHolder;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_CONTENT:
                divisionHolder = (TitleViewHolder) holder;
                divisionHolder.setData(mAnswerList.get(position));
                break;
            case TYPE_NO_CONTENT:
                doFooter(holder, position);
                break;
        }
    }

    private void doFooter(RecyclerView.ViewHolder holder, int position) {
        ViewHolderWidthFooter footerViewHolder = (ViewHolderWidthFooter) holder;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        ProblemFragmentAdapter.MyItemClickListener mListener;
        private TextView problem_entry_title;
        private TextView problem_describe;
        private TextView problem_entry_See;
        private TextView problem_entry_time;

        public TitleViewHolder(View itemView, MyItemClickListener mListener) {
            super(itemView);
            this.itemView = itemView;
            this.mListener = mListener;
            itemView.setOnClickListener(this);
        }

        /**
         * Looks the views up on every bind instead of caching them in the constructor, then fills
         * the title, description, view count with its suffix, and creation time.
         */
        void setData(UserAnswerBean.AnswerListBean bean) {
            problem_entry_title = itemView.findViewById(R.id.problem_entry_title);
            problem_describe = itemView.findViewById(R.id.problem_describe);
            problem_entry_See = itemView.findViewById(R.id.problem_entry_See);
            problem_entry_time = itemView.findViewById(R.id.problem_entry_time);
            //绑定数据
            problem_entry_title.setText(bean.getQuestionTitle());
            problem_describe.setText(bean.getAnswerDesc());

            problem_entry_See.setText(bean.getAnswerPageviews() + "查看");
            problem_entry_time.setText(bean.getAnswerCreateTime());
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the clicked row's adapter position so the listener can index the same
                // list.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);

    }
}
