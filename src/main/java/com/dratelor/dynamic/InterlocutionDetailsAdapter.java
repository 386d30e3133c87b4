/*
 * Lays out the question screen as a RecyclerView with one header row (title, follow and answer
 * counts, HTML description) followed by one row per answer. The activity replaces the data with
 * setDetailsList and appends pages with add. A fetch is requested when a bound row is within five
 * of the end, the last batch had ten answers and no load is pending; currentPage then advances and
 * event 3 is posted for the activity to fetch. Clicks on answer rows go to the listener set
 * through setItemClickListener, with positions counted including the header.
 */
package com.dratelor.dynamic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelor.bean.InterlocutionDetailsBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.view.CircleImageView;
import com.retropro.temp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class InterlocutionDetailsAdapter extends RecyclerView.Adapter {
    /**
     * Static, and overwritten each time a HeadContentViewHolder is constructed, so it holds the
     * most recently created header's follow view.
     */
    public static TextView details_head_follow;
    /**
     * Distance from the end of the list within which binding a row triggers a fetch; see
     * shouldLoadMoreData.
     */
    public final int DEFAULT_PAGE_SIZE = 5;
    /**
     * Static, so all instances share one value; setDetailsList writes it and the header row binds
     * it.
     */
    public static int attentionAmt;
    private Context mContext;
    // 每个类型item的业务数据也不同
    private ArrayList<InterlocutionDetailsBean.AnswerListBean> mDetailsList;
    // 不同的条目类型
    private final int TYPE_DETAILS_HEAD = 0;
    private final int TYPE_DETAILS_COMMENT = 1;
    private String title;
    private String description;
    private int answerAmt;
    private MyItemClickListener mItemClickListener;
    // 每页加载多少数据
    private final int LOAD_ALARM_SIZE = 10;
    // 当前页
    private int currentPage = 1;
    // 是否正在加载数据
    private boolean isLoading;
    // 是否去获取下页数据
    private boolean moreDataToLoad;
    /**
     * Only add() synchronizes on this lock.
     */
    private final Object mLock = new Object();

    public InterlocutionDetailsAdapter(InterlocutionDetailsActivity context) {
        this.mContext = context;
        mDetailsList = new ArrayList<InterlocutionDetailsBean.AnswerListBean>();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_DETAILS_HEAD;
        } else {
            return TYPE_DETAILS_COMMENT;
        }
    }

    @Override
    public int getItemCount() {
        // The header row always exists, so an empty list still gives 1 row and ten answers give
        // 11.
        return mDetailsList.size() != 0 ? mDetailsList.size() + 1 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_DETAILS_HEAD:
                // With a null root, the row's XML layout params are not applied.
                view = View.inflate(mContext, R.layout.item_details_head, null);
                holder = new HeadContentViewHolder(view);
                break;
            case TYPE_DETAILS_COMMENT:
                view = View.inflate(mContext, R.layout.item_details_comment, null);
                // The listener is captured when the row is created, so only rows created after
                // setItemClickListener report clicks.
                holder = new CommentViewHolder(view, mItemClickListener);
                break;
            default:
                // getItemViewType returns only the two types above, so this adapter's own rows
                // never reach this branch or its null holder.
                Toast.makeText(mContext, "竟然还有第3种holder", Toast.LENGTH_SHORT).show();
                break;
        }
        return holder;
    }

    /**
     * 根据不同的类型，加载不同的条目
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The fetch check runs before binding, for the header and answer rows alike.
        if (shouldLoadMoreData(mDetailsList, position)) {
            // 去请求下一页数据
            loadMoreData();
        }
        int itemType = getItemViewType(position);
        switch (itemType) {
            case TYPE_DETAILS_HEAD:
                HeadContentViewHolder titleHolder = (HeadContentViewHolder) holder;
                titleHolder.setData(title, description, answerAmt, attentionAmt);
                break;
            case TYPE_DETAILS_COMMENT:
                CommentViewHolder commentView = (CommentViewHolder) holder;
                // position - 1 skips the header row.
                commentView.setData(mDetailsList.get(position - 1));
                break;
            default:
                break;
        }

    }

    /**
     * isLoading is set before the event is posted so later binds don't request again; add() or a
     * new list clears it. currentPage is advanced first because the activity reads it in loadMore.
     */
    private void loadMoreData() {
        isLoading = true;
        currentPage++;
        JVNoticeEvent event = new JVNoticeEvent(3);
        EventBus.getDefault().post(event);
    }

    public int getPage() {
        return currentPage;
    }

    /**
     * 是否应该加载更多数据
     */
    private boolean shouldLoadMoreData(ArrayList<InterlocutionDetailsBean.AnswerListBean> data, int position) {
        // With 10 answers in rows 1 to 10, positions 6 to 10 satisfy position > 5. With 3 answers
        // every row qualifies, but moreDataToLoad is then false.
        final boolean lastItem = position > data.size() - DEFAULT_PAGE_SIZE;
        return lastItem && !isLoading && moreDataToLoad;
    }

    //设置当前页
    public void setCurrentPage(int page) {
        this.currentPage = page;
    }

    // 设置数据 数据刷新 参数1：集合 除答案、点赞其他直接传参数
    public void setDetailsList(ArrayList<InterlocutionDetailsBean.AnswerListBean> data, String title, int attentionAmt, int answerAmt, String description) {

        // The adapter keeps the caller's list itself rather than a copy, so later add() calls
        // append to that same object.
        this.mDetailsList = data;
        // 标题
        this.title = title;
        // 描述
        this.description = description;
        // 回答个数
        this.answerAmt = answerAmt;
        // 人气
        InterlocutionDetailsAdapter.attentionAmt = attentionAmt;

        // Clears any pending load so that a fresh first page can start prefetching again.
        isLoading = false;
        // A first page of 10 answers enables prefetching, and a shorter one disables it.
        moreDataToLoad = mDetailsList != null && mDetailsList.size() == LOAD_ALARM_SIZE;
        notifyDataSetChanged();
    }

    public void add(ArrayList<InterlocutionDetailsBean.AnswerListBean> data) {
        synchronized (mLock) {
            isLoading = false;
            // Paging continues only while each batch has exactly 10 answers. For example, batches
            // of 10, 10 and 4 stop after the third.
            moreDataToLoad = data != null
                    && data.size() == LOAD_ALARM_SIZE;
            // 把data添加到mDetailsList里面去
            mDetailsList.addAll(data);

            notifyDataSetChanged();
        }
    }

    /**
     * 评论内容的holder
     */
    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView details_userName_photo;
        private TextView details_userName, details_time, details_Fabulous_Number, details_comment_content;
        private ImageView details_Fabulous;
        private MyItemClickListener mListener;

        public CommentViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);
            details_userName_photo = (CircleImageView) itemView.findViewById(R.id.details_userName_photo);
            details_userName = (TextView) itemView.findViewById(R.id.details_userName);
            details_time = (TextView) itemView.findViewById(R.id.details_time);
            details_Fabulous_Number = (TextView) itemView.findViewById(R.id.details_Fabulous_Number);
            details_Fabulous = (ImageView) itemView.findViewById(R.id.details_Fabulous);
            details_comment_content = (TextView) itemView.findViewById(R.id.details_comment_content);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // getPosition counts the header row, so answer rows start at 1, and the activity
                // subtracts 1.
                mListener.onItemClick(view, getPosition());
            }
        }

        public void setData(InterlocutionDetailsBean.AnswerListBean interlocutionList) {

            // 昵称
            details_userName.setText(interlocutionList.getAnswerUserNickName());
            // 回答时间（创建时间）
            details_time.setText(interlocutionList.getAnswerCreateTime());
            // 回答描述
            details_comment_content.setText(interlocutionList.getAnswerDesc());
            // 头像
            if (interlocutionList.getAnswerUserHeadPortrait() != null) {
                // A non-null avatar URL is loaded by Picasso; otherwise the default drawable is
                // set, which replaces a recycled row's old image.
                Picasso.with(mContext).load(interlocutionList.getAnswerUserHeadPortrait()).into(details_userName_photo);
            } else {
                details_userName_photo.setImageResource(R.drawable.content_icon_myavatar_nor);
            }
        }
    }

    /**
     * 头部内容的holder
     */
    class HeadContentViewHolder extends RecyclerView.ViewHolder {
        private TextView details_Title, details_head_answer, mFollowView;
        private WebView details_content_webView;
        private View details_view_1, details_view_2;

        public HeadContentViewHolder(View itemView) {
            super(itemView);
            details_Title = (TextView) itemView.findViewById(R.id.details_Title);
            // The follow view is kept both in this holder and in the adapter's static field.
            mFollowView = details_head_follow = (TextView) itemView.findViewById(R.id.details_head_follow);
            details_head_answer = (TextView) itemView.findViewById(R.id.details_head_answer);
            details_content_webView = (WebView) itemView.findViewById(R.id.details_content_webView);

            details_view_1 = itemView.findViewById(R.id.imageView_1);
            details_view_2 = itemView.findViewById(R.id.imageView_2);

        }

        /**
         * Runs for row 0 on every bind. attentionAmt here is the static count, and the description
         * is rendered as UTF-8 HTML in the WebView with an empty base URL.
         */
        public void setData(String title, String description, int answerAmt, int attentionAmt) {
            // 标题
            details_Title.setText(title);
            // 关注
            mFollowView.setText(attentionAmt + " 关注");
            // 回答个数
            details_head_answer.setText(answerAmt + " 回答");
            // 问题描述: 文字和图片的 HTML
            details_content_webView.loadDataWithBaseURL("", description, "text/html", "utf-8", null);
        }
    }

    // 事件回调接口
    public interface MyItemClickListener {
        /**
         * postion is the adapter position, including the header row.
         */
        public void onItemClick(View view, int postion);
    }

    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        // Rows created before this call keep the listener they were created with.
        this.mItemClickListener = myItemClickListener;

    }
}
