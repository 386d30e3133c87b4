/*
 * Backs a RecyclerView that shows one answer with its comments. Row 0 is a header built from the
 * question title and the answerer's portrait, name and time, plus the total comment count. Each
 * later row binds the comment at position-1 and shows up to two of its replies. setData supplies
 * the first page and the header fields, and add appends later pages. While binding,
 * onBindViewHolder asks shouldLoadMoreData whether the user is near the end; if so, loadMoreData
 * marks a load in flight, bumps currentPage and posts an EventBus event, and setData or add clears
 * that mark when the next page is delivered.
 */
package com.dratelor.dynamic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratelor.bean.CommentListBean;
import com.dratelor.bean.CommentReplyDescBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.view.CircleImageView;
import com.retropro.temp.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class AnswerActivityAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ANSWER_HEAD = 1;
    private static final int TYPE_ANSWER_CONTENT = 2;
    /**
     * True from the moment loadMoreData posts its event until setData or add delivers data; while
     * true, shouldLoadMoreData returns false so the same page is not requested twice.
     */
    private boolean isLoading;
    /**
     * Held only by add; setData and the binding path do not take it.
     */
    private Object mLock = new Object();

    private ArrayList<CommentListBean> commentListBean;//评论内容
    private String questionTitle;//查看评论标题
    private String answerTime;  //回答时间
    private String answerUserNickName;//回答人名字
    private String totalCount; //  总评论数

    public String answerPortrait;//回答人的头像
    /**
     * True only when the last delivered page held exactly LOAD_ALARM_SIZE items; a shorter page
     * stops further paging.
     */
    private boolean moreDataToLoad;
    /**
     * Page counter starting at 1 that loadMoreData increments before each event; setCurrentPage
     * lets the owner reset it.
     */
    private int currentPage=1;

    /**
     * A page of exactly this many items keeps paging on.
     */
    public final int LOAD_ALARM_SIZE = 10;
    /**
     * How close to the end a bound row must be to trigger the next load: with 10 comments, binding
     * any position above 10 - 5 = 5 does.
     */
    public final int DEFAULT_PAGE_SIZE = 5;
    private MyItemClickListener mItemClickListener;
    private AnswerActivity mContext;//上下文

    public AnswerActivityAdapter(AnswerActivity contex) {
        mContext=contex;
        commentListBean=new ArrayList<CommentListBean>();

    }
//全部评论列表
    public void setData(ArrayList<CommentListBean> commentListBean, String totalCount, String questionTitle, String answerTime, String answerUserHeadPortrait, String answerUserNickName) {
        // The adapter keeps the caller's list object itself, not a copy, so later add calls grow
        // that same list.
        this.commentListBean = commentListBean;
        this.totalCount=totalCount;
        this.questionTitle = questionTitle;
        this.answerTime = answerTime;
        answerPortrait = answerUserHeadPortrait;
        this.answerUserNickName = answerUserNickName;
        isLoading = false;
        // Example: 10 comments arrive, so another page is assumed to exist; 7 arrive, so this is
        // treated as the last page.
        moreDataToLoad = commentListBean != null && commentListBean.size() == LOAD_ALARM_SIZE;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ANSWER_HEAD : TYPE_ANSWER_CONTENT;
    }

    @Override
    public int getItemCount() {
        // The header row is counted even with no comments, so the answer itself still shows.
        if ((commentListBean==null||commentListBean.size()==0 )){
            return 1;
        }
        return commentListBean.size()+1;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case TYPE_ANSWER_HEAD:
                itemView = View.inflate(mContext, R.layout.answer_head, null);
                viewHolder = new AnswerHeadViewHolder(itemView);
                break;
            case TYPE_ANSWER_CONTENT:
                itemView = View.inflate(mContext, R.layout.answer_item, null);
                viewHolder = new AnswerContentViewHolder(itemView, mItemClickListener);
                break;
            // getItemViewType yields only the two types above, so the adapter's own rows never
            // reach this branch.
            default:
                Toast.makeText(mContext, "竟然还有第3种holder", Toast.LENGTH_SHORT).show();
                break;
        }
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked on every bind, before the row is filled, so scrolling toward the end requests
        // the next page early.
        if (shouldLoadMoreData(commentListBean, position)) {
            loadMoreData();
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ANSWER_HEAD:
                AnswerHeadViewHolder HeadViewHolder = (AnswerHeadViewHolder) holder;
                HeadViewHolder.setData();
                break;
            case TYPE_ANSWER_CONTENT:
                AnswerContentViewHolder answerholder = (AnswerContentViewHolder) holder;
                try {
                    // Positions are shifted by the header: position 1 shows comment 0.
                    answerholder.setData(commentListBean.get(position-1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    private class AnswerHeadViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView details_userName_photo;
        private TextView answer_head_username, answer_head_tiem, answer_head_comment;
        private TextView activity_answer_title;
        private View itemView;

        public AnswerHeadViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        /**
         * Looks up the header views on each bind and fills them from the fields last given to
         * setData.
         */
        public void setData() {
            activity_answer_title = (TextView) itemView.findViewById(R.id.activity_answer_title);
            details_userName_photo = (CircleImageView) itemView.findViewById(R.id.details_userName_photo);
            answer_head_username = (TextView) itemView.findViewById(R.id.answer_head_username);
            answer_head_tiem = (TextView) itemView.findViewById(R.id.answer_head_tiem);
            answer_head_comment = (TextView) itemView.findViewById(R.id.answer_head_comment);
            activity_answer_title.setText(questionTitle);
            // A null or empty portrait URL falls back to the bundled default image instead of
            // going through Picasso.
            if (answerPortrait != null&&!"".equals(answerPortrait)) {
                Picasso.with(mContext).load(answerPortrait).into(details_userName_photo);
            }else{
                details_userName_photo.setImageResource(R.drawable.user_ame_photo);
            }
            answer_head_username.setText(answerUserNickName);
            answer_head_tiem.setText(answerTime);
            // Example: totalCount "12" is shown as 评论(12).
            answer_head_comment.setText("评论(" + totalCount + ")");
        }
    }

    /**
     * typeView2对应的ViewHolder对象
     */
    private class AnswerContentViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        private CircleImageView details_userName_photo_1;
        private TextView answer_head_username_1, answer_head_username_2, answer_head_username_3;
        private TextView answer_item_content_1, answer_item_content_2, answer_item_content_3;
        private TextView answer_tiem_1, answer_tiem_2, answer_tiem_3;
        private LinearLayout answer_ll_1, answer_ll_2;
        private TextView answer_reply_total;
        private View answer_item_imageView;
        private View itemView;
        private CommentReplyDescBean descBean_1;
        private CommentReplyDescBean descBean_2;

        /**
         * Null when no listener was set before this holder was created; onClick then does nothing.
         */
        private final MyItemClickListener mListener;

        public AnswerContentViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            this.itemView = itemView;
            mListener = myItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position passed counts the header row, so the first comment arrives as 1.
                mListener.onItemClick(v, getPosition());
            }
        }

        /**
         * Fills one comment row: the commenter's avatar, name, text and time, then up to two
         * replies parsed from the comment's reply JSON, with the reply blocks shown or hidden by
         * the reply count.
         */
        public void setData(CommentListBean  data) throws JSONException {
            details_userName_photo_1 = (CircleImageView) itemView.findViewById(R.id.details_userName_photo_1);
            answer_head_username_1 = (TextView) itemView.findViewById(R.id.answer_head_username_1);
            answer_head_username_2 = (TextView) itemView.findViewById(R.id.answer_head_username_2);
            answer_head_username_3 = (TextView) itemView.findViewById(R.id.answer_head_username_3);
            answer_item_content_1 = (TextView) itemView.findViewById(R.id.answer_item_content_1);
            answer_item_content_2 = (TextView) itemView.findViewById(R.id.answer_item_content_2);
            answer_item_content_3 = (TextView) itemView.findViewById(R.id.answer_item_content_3);
            answer_tiem_1 = (TextView) itemView.findViewById(R.id.answer_tiem_1);
            answer_tiem_2 = (TextView) itemView.findViewById(R.id.answer_tiem_2);
            answer_tiem_3 = (TextView) itemView.findViewById(R.id.answer_tiem_3);
            answer_ll_1 = (LinearLayout) itemView.findViewById(R.id.answer_LL_1);
            answer_ll_2 = (LinearLayout) itemView.findViewById(R.id.answer_LL_2);
            answer_reply_total = (TextView) itemView.findViewById(R.id.answer_reply_total);
            answer_item_imageView= itemView.findViewById(R.id.answer_item_imageView);
            Picasso.with(mContext).load(data.getCommentUserHeadPortrait()).into(details_userName_photo_1);
            answer_head_username_1.setText(data.getCommentUserNickName());
            answer_item_content_1.setText(data.getCommentContent());
            answer_tiem_1.setText(data.getCommentTime());
            // The reply descriptions arrive as a JSON array string that Gson turns into
            // CommentReplyDescBean objects; only the first one or two are kept.
            if (data.getCommentReplyAmt()>=1){
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List element type available
                // at runtime, which Gson needs to build CommentReplyDescBean items.
                Type type = new TypeToken<List<CommentReplyDescBean>>() {
                }.getType();
                List<CommentReplyDescBean> list = gson.fromJson(data.getCommentReplyDesc(), type);
                descBean_1 = list.get(0);
                if (data.getCommentReplyAmt()>=2){
                    descBean_2 = list.get(1);
                }
            }

            // Holders are recycled, so the reply blocks' visibility is set again on each bind.
            if (data.getCommentReplyAmt()==0){
                answer_ll_1.setVisibility(View.GONE);
                answer_ll_2.setVisibility(View.GONE);
                answer_item_imageView.setVisibility(View.GONE);
            }else if (data.getCommentReplyAmt()==1){
                answer_head_username_2.setText(descBean_1.getReplyUserNickName());
                answer_item_content_2.setText(descBean_1.getContent());
                answer_tiem_2.setText(descBean_1.getCreateTime());
                answer_ll_1.setVisibility(View.VISIBLE);
                // a recycled holder may still show a second reply
                answer_ll_2.setVisibility(View.GONE);

            }else if (data.getCommentReplyAmt()>=2){
                answer_ll_1.setVisibility(View.VISIBLE);
                answer_ll_2.setVisibility(View.VISIBLE);
                answer_item_imageView.setVisibility(View.VISIBLE);

                answer_head_username_2.setText(descBean_1.getReplyUserNickName());
                answer_item_content_2.setText(descBean_1.getContent());
                answer_tiem_2.setText(descBean_1.getCreateTime());

                answer_head_username_3.setText(descBean_2.getReplyUserNickName());
                answer_item_content_3.setText(descBean_2.getContent());
                answer_tiem_3.setText(descBean_2.getCreateTime());
                // Example: 5 replies shows 查看5条回复 while only the first two are displayed.
                answer_reply_total.setText("查看"+data.getCommentReplyAmt()+"条回复");
            }
        }
    }
    public int getPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    //加载更多数据
    public void add(ArrayList<CommentListBean> newData) {
        // Appends the next page to the list given to setData and ends the in-flight load; as in
        // setData, only a full page of 10 keeps paging on.
        synchronized (mLock) {
            isLoading = false;
            moreDataToLoad =  newData != null && newData.size() == LOAD_ALARM_SIZE;
            commentListBean.addAll(newData);
            notifyDataSetChanged();
        }
    }
    //判断是否需要再次加载更多
    private boolean shouldLoadMoreData(List<CommentListBean> data, int position) {
        // True when the bound position lies within DEFAULT_PAGE_SIZE of the end, e.g. size 10
        // gives positions 6 to 10; with fewer than 5 comments every position passes.
        boolean scrollRangeReached = position > data.size() - DEFAULT_PAGE_SIZE;

        // All three must hold: near the end, no load already running, and the last page was full.
        if (scrollRangeReached) {
            // 条件2：当前没有处于正在刷新的状态
            if (!isLoading) {
                // 条件3：已经有数据了，并且也不是完全加载的那种状态
                if (moreDataToLoad) {
                    return true;
                }
            }
        }
        return false;
    }
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    // 对外提供设置监听器的方法
    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        mItemClickListener = myItemClickListener;
    }
    //加载更多
    private void loadMoreData() {
        // Set before posting so the binds that follow do not post again.
        isLoading = true;
        currentPage=currentPage+1;
        // The fetch itself is left to EventBus subscribers of tag 3; isLoading stays true until
        // data comes back through add or setData.
        JVNoticeEvent jvNoticeEvent = new JVNoticeEvent(3);
        EventBus.getDefault().post(jvNoticeEvent);
    }
}
