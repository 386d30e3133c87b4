/*
 * Drives a RecyclerView that shows one article header at position 0, followed by one row per
 * comment. The hosting activity passes the header fields through setHaedData and the first comment
 * page through setDataList. Binding a row near the end of the list raises currentPage and posts a
 * load-more event on the default EventBus; the next page comes back through add, which clears the
 * loading flag. A page of exactly LOAD_ALARM_SIZE comments means more may follow. A like click
 * posts an event with the comment id, and updateFavIcon then changes the stored comment and
 * returns its adapter position, offset by one for the header.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelor.bean.InformationCommentBean;
import com.dratelor.bean.InformationHead;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.DateTimeUtil;
import com.dratelor.view.CircleImageView;
import com.retropro.temp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class InformationDetailsActivityAdapter extends RecyclerView.Adapter {
    /**
     * Only add takes this lock; the other methods read and write isLoading, moreDataToLoad and
     * dataList without it.
     */
    private final Object mLock = new Object();

    /**
     * Set by loadMoreData and cleared by add, so no second load-more event is posted while a page
     * is pending.
     */
    private boolean isLoading;
    /**
     * True only when the last page received held exactly LOAD_ALARM_SIZE items; a shorter page
     * ends paging.
     */
    private boolean moreDataToLoad;

    private List<InformationHead.RecInfoListBean> recInfoList;
    private String title;
    private String source;
    private String createTime;
    private String commentAmt;
    private String content;
    /**
     * Starts at 1 and loadMoreData raises it before posting, so the first load-more asks for page
     * 2.
     */
    private int currentPage = 1;

    /**
     * Holds comments only; adapter position p shows dataList.get(p - 1) because the header takes
     * position 0.
     */
    private List<InformationCommentBean.CommentListBean> dataList = new ArrayList<>();

    /**
     * Page size that counts as full: 10 comments received means another page may exist.
     */
    public final int LOAD_ALARM_SIZE = 10;
    /**
     * Distance from the end of the list at which binding a row starts the next load.
     */
    public final int DEFAULT_PAGE_SIZE = 5;

    private static final int INTERLOCUTION_HEAD_TYPE = 0;
    private static final int INTERLOCUTION_CONTENT_TYPE = 1;

    private InformationDetailsActivity mContext;

    public InformationDetailsActivityAdapter(InformationDetailsActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the header fields and redraws the whole list, header and comment rows together.
     */
    public void setHaedData(List<InformationHead.RecInfoListBean> recInfoList,String title, String source, String createTime, String commentAmt, String content) {
        this.recInfoList = recInfoList;
        this.title = title;
        this.source = source;
        this.createTime = createTime;
        this.commentAmt = commentAmt;
        this.content = content;
        // Paging turns on here only if a full page of 10 comments was already set before the
        // header arrived; it is never switched off here.
        if (dataList != null && dataList.size() == LOAD_ALARM_SIZE) {
            this.moreDataToLoad = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a comment row.
        return position == 0 ? INTERLOCUTION_HEAD_TYPE : INTERLOCUTION_CONTENT_TYPE;
    }

    @Override
    public int getItemCount() {
        // The header row is always counted, so 0 comments gives 1 item and 3 comments give 4.
        return (dataList == null || dataList.size() == 0) ? 1 : (dataList.size() + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        View view;
        switch (viewType) {
            case INTERLOCUTION_HEAD_TYPE:
                view = View.inflate(mContext, R.layout.information_details_head, null);
                mViewHolder = new HeadViewHolder(view);
                break;
            case INTERLOCUTION_CONTENT_TYPE:
                view = View.inflate(mContext, R.layout.information_details_comment, null);
                mViewHolder = new CommentViewHolder(view);
                break;
            // getItemViewType only returns the two types above, so this adapter never reaches this
            // branch, which returns null.
            default:
                Toast.makeText(mContext, "竟然还有第3种holder", Toast.LENGTH_SHORT).show();
                break;
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The check runs on every bind, header included, before the row is filled, so scrolling
        // near the end starts the next page early.
        if (shouldLoadMoreData(dataList, position)) {
            loadMoreData();
        }
        switch (getItemViewType(position)) {
            case INTERLOCUTION_HEAD_TYPE:
                InformationDetailsActivityAdapter.HeadViewHolder headViewHolder = (InformationDetailsActivityAdapter.HeadViewHolder) holder;

                try {
                    headViewHolder.setData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case INTERLOCUTION_CONTENT_TYPE:
                InformationDetailsActivityAdapter.CommentViewHolder commentViewHolder = (InformationDetailsActivityAdapter.CommentViewHolder) holder;
                // With an empty list getItemCount is 1, so a comment row is not bound; the guard
                // covers a list that shrank between count and bind.
                if (dataList != null && dataList.size() != 0) {
                    // Minus one skips the header: position 1 shows the first comment.
                    commentViewHolder.setData(dataList.get(position - 1));
                }
                break;
        }
    }

    /**
     * Replaces the list reference rather than copying it, so later add calls append into the
     * caller's list. A full page of 10 turns paging on; anything shorter turns it off.
     */
    public void setDataList(List<InformationCommentBean.CommentListBean> dataList) {
        this.dataList = dataList;
        this.moreDataToLoad = dataList.size() == LOAD_ALARM_SIZE;
        notifyDataSetChanged();
    }

    /**
     * The page number the load-more subscriber should request; loadMoreData has already raised it
     * when the event is posted.
     */
    public int getPage() {
        return currentPage;
    }

    /**
     * Appends the next page and resets the loading flag under mLock. A null page is treated as a
     * short page: nothing is added and paging stops. Example: 7 items are appended and
     * moreDataToLoad becomes false.
     */
    public void add(ArrayList<InformationCommentBean.CommentListBean> data) {
        synchronized (mLock) {
            isLoading = false;
            moreDataToLoad = data != null && data.size() == LOAD_ALARM_SIZE;
            if (data != null) dataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 发送加载更多的请求
     */
    private void loadMoreData() {
        // The flag is set before posting so a bind during the request cannot post again.
        isLoading = true;
        currentPage++;
        // Carries only the event code; the page number is read back through getPage.
        JVNoticeEvent event = new JVNoticeEvent(3);
        EventBus.getDefault().post(event);
    }

    /**
     * Lets the activity reset or restore the page counter, for example to 1 when the list is
     * reloaded.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * 判断是否需要加载数据了
     */
    private boolean shouldLoadMoreData(List<InformationCommentBean.CommentListBean> data, int position) {
        // With 10 comments, positions 6 to 10 are past 10 - 5, so binding any of them qualifies.
        // With 3 comments the limit is -2, so every position qualifies.
        boolean rangeCorrect = position > data.size() - DEFAULT_PAGE_SIZE;
        // Written as a negated OR, this is true only when the position is in range, no load is
        // pending and more data is expected.
        return !(!rangeCorrect || isLoading || !moreDataToLoad);
    }

    /**
     * Fills the article header and up to two related-article rows, and opens a related article
     * when one of those rows is clicked.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View itemView;
        private TextView information_details_title_1;
        private TextView information_details_title_2;
        private TextView information_details_title_3;
        private TextView details_head_type_1;
        private TextView details_head_type_2;
        private TextView details_head_type_3;
        private TextView details_head_tiem_1;
        private TextView details_head_tiem_2;
        private TextView details_head_tiem_3;
        private TextView see_total_1;
        private TextView see_total_2;
        private TextView relevant;
        private TextView information_comment_total;
        private RelativeLayout relativeLayout_1;
        private RelativeLayout relativeLayout_2;
        private WebView details_content_webView;
        /**
         * Kept as fields so onClick can read the ids of the entries shown when the header was last
         * bound.
         */
        InformationHead.RecInfoListBean recInfoListBean_1;
        InformationHead.RecInfoListBean recInfoListBean_2;

        public HeadViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        /**
         * Looks the views up again on every bind instead of caching them in the constructor.
         */
        void setData() throws JSONException {
            information_details_title_1 = (TextView) itemView.findViewById(R.id.information_details_Title_1);
            information_details_title_2 = (TextView) itemView.findViewById(R.id.information_details_Title_2);
            information_details_title_3 = (TextView) itemView.findViewById(R.id.information_details_Title_3);
            details_head_type_1 = (TextView) itemView.findViewById(R.id.details_head_type_1);
            details_head_type_2 = (TextView) itemView.findViewById(R.id.details_head_type_2);
            details_head_type_3 = (TextView) itemView.findViewById(R.id.details_head_type_3);
            details_head_tiem_1 = (TextView) itemView.findViewById(R.id.details_head_tiem_1);
            details_head_tiem_2 = (TextView) itemView.findViewById(R.id.details_head_tiem_2);
            details_head_tiem_3 = (TextView) itemView.findViewById(R.id.details_head_tiem_3);
            see_total_1 = (TextView) itemView.findViewById(R.id.see_total_1);
            see_total_2 = (TextView) itemView.findViewById(R.id.see_total_2);
            information_comment_total = (TextView) itemView.findViewById(R.id.information_comment_total);
            relativeLayout_1 = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_1);
            relativeLayout_2 = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_2);
            relevant = (TextView) itemView.findViewById(R.id.Relevant);     //相关资讯
            details_content_webView = (WebView) itemView.findViewById(R.id.details_content_webView);
            LinearLayout view_gone_1 = (LinearLayout) itemView.findViewById(R.id.view_gone_1);
            View view_gone_2 = itemView.findViewById(R.id.view_gone_2);
            View view_gone_3 = itemView.findViewById(R.id.view_gone_3);
            LinearLayout view_gone_4 = (LinearLayout) itemView.findViewById(R.id.view_gone_4);
            View view_gone_5 = itemView.findViewById(R.id.view_gone_5);
            information_details_title_1.setText(title);
            details_head_tiem_1.setText(DateTimeUtil.computePastTime(createTime));
            // A null or empty source shows a fixed placeholder label instead of a blank.
            if (source == null || "".equals(source)) {
                details_head_type_1.setText("未知来源");
            } else {
                details_head_type_1.setText(source);
            }
            // The HTML body is loaded only when there is content; otherwise the web view keeps its
            // previous state.
            if (!TextUtils.isEmpty(content)) {
                details_content_webView.getSettings().setBlockNetworkImage(false);
                details_content_webView.getSettings().setJavaScriptEnabled(true);   //设置支持JavaScript脚本
                details_content_webView.getSettings().setUseWideViewPort(true);     //将图片调整到适合webView的大小
                details_content_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
                details_content_webView.getSettings().setDefaultFontSize(18);       //设置默认字号
                details_content_webView.setBackgroundColor(Color.parseColor("#F2F3F5"));
                details_content_webView.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
            }
            // The related-articles block is shown only for a non-empty list and is not hidden here
            // when the list is empty.
            if (recInfoList != null && recInfoList.size() != 0) {
                relevant.setVisibility(View.VISIBLE);
                view_gone_1.setVisibility(View.VISIBLE);
                view_gone_2.setVisibility(View.VISIBLE);
                view_gone_4.setVisibility(View.VISIBLE);
                if (recInfoList.size() == 1) {
                    relativeLayout_1.setVisibility(View.VISIBLE);
                    recInfoListBean_1 = recInfoList.get(0);
                    information_details_title_2.setText(recInfoListBean_1.getRecTitle());
                    String recSource = recInfoListBean_1.getRecSource();
                    if (recSource == null || "".equals(recSource)) {
                        details_head_type_2.setText("未知来源");
                    } else {
                        details_head_type_2.setText(recSource);
                    }
                    details_head_tiem_2.setText(DateTimeUtil.computePastTime(recInfoListBean_1.getRecCreateTime()));
                    see_total_1.setText(recInfoListBean_1.getRecPageviews() + "查看");
                } else {
                    view_gone_3.setVisibility(View.VISIBLE);
                    recInfoListBean_1 = recInfoList.get(0);
                    recInfoListBean_2 = recInfoList.get(1);

                    relativeLayout_1.setVisibility(View.VISIBLE);
                    relativeLayout_2.setVisibility(View.VISIBLE);
                    recInfoListBean_1 = recInfoList.get(0);
                    information_details_title_2.setText(recInfoListBean_1.getRecTitle());
                    String recSource_1 = recInfoListBean_1.getRecSource();
                    if (recSource_1 == null || "".equals(recSource_1)) {
                        details_head_type_2.setText("未知来源");
                    } else {
                        details_head_type_2.setText(recSource_1);
                    }
                    details_head_tiem_2.setText(DateTimeUtil.computePastTime(recInfoListBean_1.getRecCreateTime()));
                    see_total_1.setText(recInfoListBean_1.getRecPageviews() + "查看");

                    recInfoListBean_2 = recInfoList.get(1);
                    information_details_title_3.setText(recInfoListBean_2.getRecTitle());
                    String recSource_2 = recInfoListBean_2.getRecSource();
                    if (recSource_2 == null || "".equals(recSource_2)) {
                        details_head_type_3.setText("未知来源");
                    } else {
                        details_head_type_3.setText(recSource_2);
                    }
                    details_head_tiem_3.setText(DateTimeUtil.computePastTime(recInfoListBean_2.getRecCreateTime()));
                    see_total_2.setText(recInfoListBean_2.getRecPageviews() + "查看");
                }
            }
            // The comment total is hidden when the count is null or the string "0"; a value such
            // as "00" would still show.
            if (commentAmt != null && !"0".equals(commentAmt)) {
                information_comment_total.setVisibility(View.VISIBLE);
                information_comment_total.setText("评论(" + commentAmt + ")");
                view_gone_5.setVisibility(View.VISIBLE);
            } else {
                information_comment_total.setVisibility(View.GONE);
            }

            // Both rows share this holder as listener; onClick tells them apart by view id.
            relativeLayout_1.setOnClickListener(this);
            relativeLayout_2.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Opens the chosen related article as a new detail screen with its recId and finishes
            // the current one, so the screens replace each other instead of stacking.
            if (v.getId() == R.id.RelativeLayout_1) {
                int recId = recInfoListBean_1.getRecId();
                Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                intent.putExtra("Information", "Information");
                intent.putExtra("recId", recId);
                mContext.startActivity(intent);
                mContext.finish();
            } else if (v.getId() == R.id.RelativeLayout_2) {
                int recId = recInfoListBean_2.getRecId();
                Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                intent.putExtra("Information", "Information");
                intent.putExtra("recId", recId);
                mContext.startActivity(intent);
                mContext.finish();
            }
        }
    }

    /**
     * Fills one comment row and reports like clicks through the EventBus rather than changing the
     * row itself.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CircleImageView circleImageView;
        private TextView information_username;
        private TextView information_item_content;
        private TextView information_tiem;
        private TextView likeCnt;
        private ImageButton ib_like;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        void setData(final InformationCommentBean.CommentListBean bean) {
            circleImageView = (CircleImageView) itemView.findViewById(R.id.information_userName_photo);
            information_username = (TextView) itemView.findViewById(R.id.information_username);
            information_item_content = (TextView) itemView.findViewById(R.id.information_item_content);
            information_tiem = (TextView) itemView.findViewById(R.id.information_tiem);
            ib_like = (ImageButton) itemView.findViewById(R.id.information_item_fabulous);
            likeCnt = (TextView) itemView.findViewById(R.id.tv_information_item_fabulous);

            // A null or empty avatar URL uses the default avatar drawable; otherwise Picasso loads
            // the URL into the circular view.
            if (bean.getHeadPortrait() == null || "".equals(bean.getHeadPortrait())) {
                circleImageView.setImageResource(R.drawable.content_icon_myavatar_nor);
            } else {
                Picasso.with(mContext)
                        .load(bean.getHeadPortrait())
                        .into(circleImageView);
            }
            // Appending an empty string turns the numeric count into text, which avoids setText
            // reading an int as a resource id.
            likeCnt.setText(bean.getLikeAmt() + "");

            // Only the value 1 counts as liked; any other value shows the unliked icon.
            if (bean.getIsLike() == 1) {
                ib_like.setImageResource(R.drawable.spot_fabulous_sel);
            } else {
                ib_like.setImageResource(R.drawable.spot_fabulous_nor);
            }
            information_username.setText(bean.getNickName());
            information_item_content.setText(bean.getContent());
            information_tiem.setText(DateTimeUtil.computePastTime(bean.getCreateTime()));

            // The bean is captured final so the click reports the comment bound at that time; the
            // icon and count change only after updateFavIcon and a refresh.
            ib_like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Posts an event with code 11 and the comment id; this click does not touch
                    // the stored bean.
                    JVNoticeEvent event = new JVNoticeEvent(11);
                    event.setId(bean.getId());
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * 点赞或取消点赞
     */
    public int updateFavIcon(int id, int fav) {
        // Searches linearly by id and changes only the first match. It does not notify the
        // adapter, so the caller must refresh the returned position.
        if (dataList != null) {
            int iSize = dataList.size();
            for (int index = 0; index < iSize; index++) {
                InformationCommentBean.CommentListBean item = dataList.get(index);
                if (id == item.getId()) {
                    item.setIsLike(fav);
                    // The like count is raised by one when fav is 1 and lowered by one otherwise.
                    item.setLikeAmt(item.getLikeAmt() + (fav == 1 ? 1 : -1));
                    // Plus one converts the list index to an adapter position: the comment at
                    // index 2 sits at position 3.
                    return index + 1;
                }
            }
            // -1 covers both an unknown id and a null list, so callers must check it before
            // refreshing a row.
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * 返回评论在列表中的位置，未找到时返回-1
     */
    public int getCommentPosition(int commentId) {
        // Uses the same linear search and header offset as updateFavIcon, but only reads the list.
        if (dataList != null) {
            int iSize = dataList.size();
            for (int index = 0; index < iSize; index++) {
                InformationCommentBean.CommentListBean item = dataList.get(index);
                if (commentId == item.getId()) {
                    // Index 0 maps to adapter position 1, since the header holds position 0.
                    return index + 1;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }
}
