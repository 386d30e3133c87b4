/*
 * Feeds a RecyclerView whose first row is an ad banner and second a row of three shortcut buttons,
 * followed by one row per question, or by one empty-state row when there are none. A position maps
 * to a list index by subtracting mHeaderCount. Paging is driven from binding: when a row near the
 * end is bound and the last page was full, loadMoreData advances currentPage and posts an EventBus
 * event, and the owner answers with add, which clears isLoading and appends. setJokeList replaces
 * the list and setAdList the ads; playAd, resumeAd and pauseAd drive the banner controller made in
 * doHeader.
 */
package com.dratelor.dynamic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.banner.SliderBanner;
import com.dratelor.banner.SliderBannerController;
import com.dratelor.bean.AdBean;
import com.dratelor.bean.InterlocutionBean;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.request.JacJni;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.view.CircleImageView;
import com.dratelor.view.GifView;
import com.dratelor.view.MyDialog;
import com.retropro.temp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JVQFragmentAdapter extends RecyclerView.Adapter {

    private FragmentActivity mContext;
    private MyItemClickListener mItemClickListener;
    /**
     * 头布局的个数
     */
    private int mHeaderCount = 2;

    /**
     * 尾布局的个数
     */
    private int mBottomCount = 1;
    //第0种布局：目录
    public static final int TYPE_TITLE = 0;
    //第1种布局：内容
    public static final int TYPE_CONTENT_ITEM = 1;
    //头布局
    public static final int TYPE_HEADER = 2;
    //尾布局
    public static final int TYPE_FOOTER = 3;
    //当前加载的页是首页
    private int currentPage = 1;
    //是否正在加载
    private boolean isLoading;
    //是否还有数据需要加载
    private boolean moreDataToLoad;
    private final Object mLock = new Object();
    private SliderBannerController mSliderBannerController;
    /**
     * DEFAULT_PAGE_SIZE is the distance from the end that triggers paging in shouldLoadMoreData;
     * LOAD_ALARM_SIZE is the page size that counts as full.
     */
    public final int DEFAULT_PAGE_SIZE = 5;
    public final int LOAD_ALARM_SIZE = 10;
    private List<AdBean.AdListBean> mAdList;
    private ArrayList<InterlocutionBean.QuestionListBean> mInterlocutionList = new ArrayList<>();
    public JVQFragmentAdapter(Context mContext) {
        this.mContext = (FragmentActivity) mContext;
    }

    /**
     * 返回全部数据的条数 = 头布局 + 列表项
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // An empty list gives 3 rows (banner, title, footer); otherwise 2 plus the items, e.g. 10
        // questions give 12 rows with questions at positions 2 to 11.
        return getContentItemCount() == 0 ? mHeaderCount + mBottomCount : mHeaderCount + getContentItemCount();
    }

    /**
     * 获取列表条数
     *
     * @return
     */
    public int getContentItemCount() {
        return mInterlocutionList == null ? 0 : mInterlocutionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int item_size = getContentItemCount();
        if (position == 0) {//第一个是头布局
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_TITLE;
        } else if (position == 2 && (item_size == 0)) {
            return TYPE_FOOTER;
        } else {//其他都是列表
            return TYPE_CONTENT_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_CONTENT_ITEM:
                // Inflated without a parent, unlike the header, which uses parent with
                // attachToRoot false.
                View itemView = View.inflate(mContext, R.layout.recyclerview_entry, null);
                viewHolder = new ContentViewHolder(itemView,mItemClickListener);
                break;
            case TYPE_TITLE:
                itemView = View.inflate(mContext, R.layout.recyclerview_head, null);
                viewHolder = new TitleViewHolder(itemView);
                break;
            case TYPE_HEADER:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_qa_header, parent, false);
                viewHolder = new ViewHolderWidthHeader(itemView);
                break;
            case TYPE_FOOTER:
                itemView = View.inflate(mContext, R.layout.item_no_content, null);
                viewHolder = new ViewHolderWidthFooter(itemView);
                break;
            default:
                Toast.makeText(mContext, "竟然还有第3种holder", Toast.LENGTH_SHORT).show();
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked on every bind, banner and title rows included; the flags keep it to one request
        // until add answers.
        if (shouldLoadMoreData(mInterlocutionList, position)) {
            loadMoreData();
        }
        //头布局：默认banner展示，请求成功，显示请求值
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_CONTENT_ITEM://此时holder是itemView
                ContentViewHolder divisionHolder = (ContentViewHolder) holder;
                //头布局和目录占了前两个位置，所以position - mHeaderCount
                divisionHolder.setData(mInterlocutionList.get(position - mHeaderCount));
                break;
            case TYPE_TITLE:
                TitleViewHolder holder1= (TitleViewHolder) holder;
                break;
            case TYPE_HEADER:
                doHeader(holder, position);
                break;
            case TYPE_FOOTER:
                doFooter(holder, position);
                break;
        }
    }
    /**
     * 自定义RecyclerView的Item的点击事件
     *
     * @param myItemClickListener
     */
    public void setItemClickListener(MyItemClickListener myItemClickListener) {
        this.mItemClickListener = myItemClickListener;
    }

    /**
     * 自定义RecyclerView的Item的点击事件
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * 检查是否需要加载更多数据
     *
     * @param image_list
     * @param position   当position超过集合长度减5时，就开始加载
     * @return
     */
    private boolean shouldLoadMoreData(List<InterlocutionBean.QuestionListBean> image_list, int position) {
        // Compares the raw adapter position, not the list index: with 10 items any position above
        // 5 triggers, so position 6, the fifth question, starts the next page.
        boolean scrollRangeReached = image_list != null && position > image_list.size() - DEFAULT_PAGE_SIZE;
        return scrollRangeReached && (!isLoading) && moreDataToLoad;
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        //修改加载标记
        isLoading = true;
        // isLoading is set first so binds during the request do not post again; the page is
        // advanced before the event so getPage already returns the page to fetch.
        currentPage++;
        JVNoticeEvent jvNoticeEvent = new JVNoticeEvent(21);
        EventBus.getDefault().post(jvNoticeEvent);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }


    public void add(ArrayList<InterlocutionBean.QuestionListBean> data) {
        // Clears isLoading under the lock; moreDataToLoad becomes true only for exactly
        // LOAD_ALARM_SIZE items, so 10 keep paging while 9 or null end it.
        synchronized (mLock) {
            //修改加载标记
            isLoading = false;
            //返回满页时认为还有数据可以加载
            moreDataToLoad = (data == null ? false : data.size() == LOAD_ALARM_SIZE);

            //再把新数据加入list
            if (data != null) {
                // Appends into the list object given to setJokeList, so an owner holding that list
                // sees the new items too.
                mInterlocutionList.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 设置列表数据
     */
    public void setJokeList(ArrayList<InterlocutionBean.QuestionListBean> data) {

        // Keeps the caller's list object rather than a copy, so later add calls write into it; the
        // full-page rule is the same as in add.
        mInterlocutionList = data;
        isLoading = false;
        moreDataToLoad = mInterlocutionList != null&&mInterlocutionList.size()==LOAD_ALARM_SIZE;
        notifyDataSetChanged();

    }

    public int getPage() {
        return currentPage;
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View itemView;
        private MyItemClickListener mListener;
        FrameLayout frame_entry;
        ImageView imageView;
        ImageView imageView_2;
        ImageView imageView_3;
        ImageView imageView_1;
        TextView recycler_entry_title;
        TextView tv_userName;
        LinearLayout LL_imageViews;
        TextView entery_interlocution;
        CircleImageView cv;

        public ContentViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            // setData looks up the child views from this view on every bind instead of caching
            // them here.
            this.itemView = itemView;
            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Subtracts the banner and title rows, so the listener receives an index into the
                // question list.
                mListener.onItemClick(v, getPosition() - mHeaderCount);
            }
        }

        public void setData(InterlocutionBean.QuestionListBean data) {
            entery_interlocution = (TextView) itemView.findViewById(R.id.entery_interlocution);
            recycler_entry_title = (TextView) itemView.findViewById(R.id.recycler_entry_title);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            cv = (CircleImageView) itemView.findViewById(R.id.ci_user_photo);
            LL_imageViews = (LinearLayout) itemView.findViewById(R.id.LL_imageViews);
            //初始化图片区域
            frame_entry = (FrameLayout) itemView.findViewById(R.id.frame_entry);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            //多图时使用三个图片布局：
            imageView_1 = (ImageView) itemView.findViewById(R.id.imageView_1);
            imageView_2 = (ImageView) itemView.findViewById(R.id.imageView_2);
            imageView_3 = (ImageView) itemView.findViewById(R.id.imageView_3);
            //回答数
            entery_interlocution.setText(data.getAnswerAmt() + " 回答");
            recycler_entry_title.setText(data.getTitle());

            //根据图片地址判断图片多少张
            String imgUrl = data.getImgUrl();
            // A null imgUrl hides the whole image area.
            if (data.getImgUrl() == null) {//没有上传图片
                frame_entry.setVisibility(View.GONE);
            } else if (getCount(imgUrl, "http://") < 3) {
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

    class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TitleViewHolder(View itemView) {
            super(itemView);
            // Field names differ from the ids they hold, e.g. head_me_answer holds rl_head_qa_ask,
            // but onClick switches on the view id, so only the ids matter.
            head_me_topic = (RelativeLayout) itemView.findViewById(R.id.rl_head_qa_topic);
            head_me_answer = (RelativeLayout) itemView.findViewById(R.id.rl_head_qa_ask);
            head_me_ask = (RelativeLayout) itemView.findViewById(R.id.rl_head_qa_answer);
            head_me_topic.setOnClickListener(this);
            head_me_answer.setOnClickListener(this);
            head_me_ask.setOnClickListener(this);

        }

        RelativeLayout head_me_topic;
        RelativeLayout head_me_answer;
        RelativeLayout head_me_ask;

        @Override
        public void onClick(View v) {
            // Navigation needs a logged-in session with the isFromGuest flag unset; otherwise a
            // dialog asks to log in and its button only dismisses it.
            if (!MySharedPreference.getBoolean("isFromGuest") && JacJni.getInstance().isLogin()) {
                switch (v.getId()) {

                    case R.id.rl_head_qa_topic:
                        //****************我的话题*****************//
                        Intent answerIntent = new Intent(mContext, MeReplyActivity.class);
                        mContext.startActivity(answerIntent);
                        break;
                    case R.id.rl_head_qa_ask:
                        //*****************我的问答****************//
                        Intent questionsIntent = new Intent(mContext, QuestionsActivity.class);
                        mContext.startActivity(questionsIntent);
                        break;
                    case R.id.rl_head_qa_answer:
                        //*****************提问*******************//
                        Intent interlocutionIntent = new Intent(mContext, InterlocutionActivity.class);
                        mContext.startActivity(interlocutionIntent);
                        break;
                    default:
                        break;

                }
            }else{
                final MyDialog myDialog = new MyDialog(mContext);
                myDialog.setContent("请先登录账号哦！");
                myDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.show();
            }
        }
    }

    class ViewHolderWidthHeader extends RecyclerView.ViewHolder {

        public ViewHolderWidthHeader(View itemView) {
            super(itemView);
            // Fills sliderBanner and adLoading through the generated ViewBinder.
            ButterKnife.bind(this, itemView);
        }

        @Bind(R.id.slider_banner)
        SliderBanner sliderBanner;
        @Bind(R.id.gv_ad)
        GifView adLoading;
    }

    class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
        public ViewHolderWidthFooter(View itemView) {
            super(itemView);
            // The footer declares no @Bind fields and doFooter does nothing with it, so the row
            // shows its layout as inflated.
            ButterKnife.bind(this, itemView);
        }
    }

    private void doFooter(RecyclerView.ViewHolder holder, int position) {
        ViewHolderWidthFooter footer = (ViewHolderWidthFooter) holder;
    }

    /**
     * 当绑定ViewHolder的时候，让mAd轮播显示banner
     *
     * @param holder
     * @param position
     */
    private void doHeader(RecyclerView.ViewHolder holder, int position) {
        ViewHolderWidthHeader headerHolder = (ViewHolderWidthHeader) holder;
        // A new controller is made on each header bind and replaces the one that resumeAd and
        // pauseAd act on.
        mSliderBannerController = new SliderBannerController(headerHolder.sliderBanner, 1);
        // The loading animation hides once any ad list was set, even the one-item error list the
        // fragment builds on failure.
        if (mAdList != null) {
            headerHolder.adLoading.setVisibility(View.GONE);
        }
        // banner_bg is shown when there are no ads; otherwise ic_default_ad sits behind the
        // slides.
        if (mAdList == null || mAdList.size() == 0) {
            headerHolder.sliderBanner.setBackgroundResource(R.drawable.banner_bg);
        } else {
            headerHolder.sliderBanner.setBackgroundResource(R.drawable.ic_default_ad);
        }
        // Does nothing for a null or empty ad list.
        playAd();
    }

    /**
     * 统计minString在maxString中出现的次数
     *
     * @param maxString
     * @param minString
     * @return
     */
    public static int getCount(String maxString, String minString) {
        int count = 0;
        int start = -1;
        start = maxString.indexOf(minString);
        int minStringLenth = minString.length();
        while (start != -1) {
            count++;
            maxString = maxString.substring(start + minStringLenth);
            start = maxString.indexOf(minString);
        }
        return count;
    }

    /**
     * 设置数据
     */
    public void setAdList(List<AdBean.AdListBean> mAdList) {
        // Does not notify; the change shows when the caller refreshes rows or at the next header
        // bind.
        this.mAdList = mAdList;
    }

    public void playAd() {
        if (mAdList == null || mAdList.size() == 0) {
            return;
        }
        mSliderBannerController.play(mAdList);
    }

    public void resumeAd() {
        // resumeAd and pauseAd do nothing until doHeader has made a controller.
        if (mSliderBannerController != null) {
            mSliderBannerController.resume();
        }
    }

    public void pauseAd() {
        if (mSliderBannerController != null) {
            mSliderBannerController.pause();
        }
    }
}
