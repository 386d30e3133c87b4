package com.dratelor.dynamic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.bean.NoticeCommentListBean.CommentedListBean;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.DateTimeUtil;
import com.dratelor.view.CircleImageView;
import com.retropro.temp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NoticeCommentAdapter extends RecyclerView.Adapter {
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_NO_CONTENT = 1;
    private static final int LOAD_ALARM_SIZE = 10;
    private final Context mContext;
    private final Object mLock;
    public final int DEFAULT_PAGE_SIZE = 5;// 预加载
    private boolean moreDataToLoad, isLoading;// 加载更多
    private int currentPage = 1;// 基本从1开始
    private ArrayList<CommentedListBean> mAnswerList;
    private MyItemClickListener mItemClickListener;

    public NoticeCommentAdapter(Context context) {
        mLock = new Object();
        this.mContext = context;
        mAnswerList = new ArrayList<CommentedListBean>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_CONTENT:
                itemView = View.inflate(mContext, R.layout.item_notice_comment, null);
                viewHolder = new TitleViewHolder(itemView, mItemClickListener);
                break;
            case TYPE_NO_CONTENT:
                itemView = View.inflate(mContext, R.layout.item_no_content, null);
                viewHolder = new ViewHolderWidthFooter(itemView);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (shouldLoadMoreData(mAnswerList, position)) {
            loadMoreData();
        }

        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_CONTENT:
                TitleViewHolder divisionHolder = (TitleViewHolder) holder;
                divisionHolder.setData(mAnswerList.get(position));
                break;
            case TYPE_NO_CONTENT:
                doFooter(holder, position);
                break;
            default:
                break;

        }
    }

    private void doFooter(RecyclerView.ViewHolder holder, int position) {
        final ViewHolderWidthFooter footer = (ViewHolderWidthFooter) holder;
    }


    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        TextView tv_likeUserName;
        CircleImageView circleImageView;
        TextView tv_createTime;
        TextView tv_content;
        TextView tv_title,tv_likeUserHeadPortrait,tv_likeUserNickName;
        ImageView iv_new;
        MyItemClickListener mListener;

        public TitleViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            this.itemView = itemView;
            this.mListener = myItemClickListener;
            itemView.setOnClickListener(this);
            tv_likeUserName = (TextView) itemView.findViewById(R.id.details_userName);
            tv_createTime = (TextView) itemView.findViewById(R.id.details_time);
            tv_content = (TextView) itemView.findViewById(R.id.details_comment_content);
            tv_title = (TextView) itemView.findViewById(R.id.title);
            iv_new = (ImageView) itemView.findViewById(R.id.iv_new);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.details_userName_photo);

        }

        void setData(CommentedListBean bean) {
            tv_likeUserName.setText(bean.getCommentUserNickName());
            tv_createTime.setText(DateTimeUtil.computePastTime(bean.getCreateTime()));
            tv_content.setText(bean.getContent());
            tv_title.setText(bean.getTitle());
            Picasso.with(mContext).load(bean.getCommentUserHeadPortrait()).into(circleImageView);
            //未读为iv_new  显示
            if (bean.getIsRead() == 1) {
                iv_new.setVisibility(View.GONE);
            } else {
                iv_new.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (mAnswerList != null && mAnswerList.size() > 0){
            return TYPE_CONTENT;
        }else {
            return TYPE_NO_CONTENT;
        }
    }

    public int getPage() {
        return currentPage;
    }

    @Override
    public int getItemCount() {
        return (mAnswerList != null && mAnswerList.size() != 0) ? mAnswerList.size() : 1;
    }

    private void loadMoreData(){
        isLoading = true;
        currentPage += 1;
        JVNoticeEvent event = new JVNoticeEvent(8);
        EventBus.getDefault().post(event);
    }

    private boolean shouldLoadMoreData(
            ArrayList<CommentedListBean> data, int position) {
        boolean shouldLoadData = position > (data.size() - DEFAULT_PAGE_SIZE) ? true
                : false;
        return shouldLoadData && !isLoading && moreDataToLoad;
    }
    //    声明接口
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    public void setCurrentPage(int page){
        currentPage = page;
    }

    public void add(ArrayList<CommentedListBean> newData) {
        synchronized (mLock) {
            isLoading = false;
            moreDataToLoad = (newData != null && newData.size() == LOAD_ALARM_SIZE);
            mAnswerList.addAll(newData);
            notifyDataSetChanged();
        }
    }

    public void setAnswerList(ArrayList<CommentedListBean> list) {
        mAnswerList = list;
        isLoading = false;
        moreDataToLoad = mAnswerList != null && mAnswerList.size() == LOAD_ALARM_SIZE;
        notifyDataSetChanged();
    }
    class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
        public ViewHolderWidthFooter(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
