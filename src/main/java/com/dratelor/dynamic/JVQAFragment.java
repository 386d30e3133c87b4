/*
 * Shows a pull-to-refresh list of questions under an ad banner header, loading its data by posting
 * JSON requests and parsing the replies with Gson. A pull, or the refresh started automatically
 * shortly after setup, runs initData, which replaces the adapter's list and resets its page. When
 * the adapter binds a row near the end, it posts an EventBus event that handleEventBus turns into
 * loadMore, which appends the next page. Banner ads come from getBannerAdList, reached through
 * onHandler. One instance is kept in a static field while its view exists.
 */
package com.dratelor.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.AdBean;
import com.dratelor.bean.InterlocutionBean;
import com.dratelor.main.JVMainActivity;
import com.dratelor.refresh.PtrClassicFrameLayout;
import com.dratelor.refresh.PtrDefaultHandler;
import com.dratelor.refresh.PtrFrameLayout;
import com.dratelor.refresh.PtrHandler;
import com.dratelor.request.web.JVNoticeEvent;
import com.dratelor.utils.OkhttpUtil;
import com.retropro.temp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class JVQAFragment extends BaseFragment {
	private View mRootView;
	private ProgressBar mProgress;
	private RecyclerView mDynamic_recyclerView;
	private List<AdBean.AdListBean> mAdList;
	private PtrClassicFrameLayout mPtrFrame;
	private BaseActivity mContext;
	private JVQFragmentAdapter mJVQFragmentAdapter;
	/**
	 * After setJokeList this is the same list object the adapter holds, so items the adapter
	 * appends in add are visible here and click positions index into it.
	 */
	private ArrayList<InterlocutionBean.QuestionListBean> mInterlocutionList = new ArrayList<>();
	public static JVQAFragment instance;
	/**
	 * Hands back the stored instance if there is one; onCreateView sets it and onDestroyView
	 * clears it, so a new fragment is built only after the old view was destroyed.
	 */
	public static JVQAFragment newInstance() {
		if(instance == null){
			instance = new JVQAFragment();
		}
		return instance;
	}
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = (BaseActivity) getActivity();
		// The inflated root is kept across view recreation, so inflation, EventBus registration
		// and the instance assignment happen once per fragment object, while the view lookups
		// below rerun each time.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_dynamic_qa, container, false);
			mActivity = (JVMainActivity) getActivity();
			EventBus.getDefault().register(this);
			instance = this;
		}
		mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.listview_frame);
		mProgress = (ProgressBar) mRootView.findViewById(R.id.progress_1);
		// The adapter also survives view recreation, keeping its list, page and ads.
		if (mJVQFragmentAdapter == null) {
			mJVQFragmentAdapter = new JVQFragmentAdapter(mContext);
		}
		mDynamic_recyclerView = (RecyclerView) mRootView.findViewById(R.id.dynamic_recyclerView);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first list load comes from the refresh this schedules, so it must run before any
		// data is expected.
		initPullRefreshConfig();
		// The ad request is not made here; it is deferred through the base class handler as a
		// message.
		mHandler.sendEmptyMessage(com.dratelor.consts.AppConsts.MSG_LOAD_QA_AD);

	}
	/**
	 * recyclerView的监听
	 */
	private void initListener() {
		// Replaces any earlier listener; ContentViewHolder copies the listener when it is
		// constructed, so holders built before this call keep the one they had.
		mJVQFragmentAdapter.setItemClickListener(new JVQFragmentAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(mContext, InterlocutionDetailsActivity.class);
				// position is already a list index, because the holder subtracts the banner and
				// title rows before calling back.
				intent.putExtra("id", mInterlocutionList.get(position).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * 请求
	 */
	private void initData() throws JSONException, IOException {
		// Requests the first page; pageNum goes as the number 0, while loadMore sends the page as
		// a string.
		JSONObject json = new JSONObject();
		String url = "http://api.example/fep/message/getQuestionList";
		json.put("messageId", "getQuestionList");
		json.put("pageNum", 0);
		OkhttpUtil.getInstance().postJson(url, json, new OkhttpUtil.Func2() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Gson gson = new Gson();
						InterlocutionBean interlocutionBean = gson.fromJson(jsonObject.toString(), InterlocutionBean.class);
						if (interlocutionBean != null) {
							switch (interlocutionBean.getStatusCode()) {
								case 0:
									// Status 0 replaces the whole list with this reply and resets
									// the adapter's page to 0, so the next loadMore asks for page
									// 1.
									mInterlocutionList = (ArrayList<InterlocutionBean.QuestionListBean>) interlocutionBean.getQuestionList();
									mJVQFragmentAdapter.setCurrentPage(0);
									mJVQFragmentAdapter.setJokeList(mInterlocutionList);
									// Adapter and layout manager are set again on every successful
									// refresh.
									mDynamic_recyclerView.setAdapter(mJVQFragmentAdapter);
									mDynamic_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
									// The click listener is installed only when the reply holds at
									// least one question.
									if(mInterlocutionList!=null&&mInterlocutionList.size()>0){
										initListener();
									}
									break;
								// -200 opens the login dialog and -1 shows the server message;
								// other codes, like a null parse result, change nothing.
								case -200:
									mContext.createLoginDialog();
									break;
								case -1:
									showDebugMsg(interlocutionBean.getStatusMessage());
									break;
								default:
									break;
							}
						}
					}
				}
		);
		// Ends the pull-to-refresh state once postJson returns, without depending on the reply.
		mPtrFrame.refreshComplete();
	}
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			// Only what 1003 is handled; any exception from the ad request is printed and dropped.
			case 1003:
				try {
					getBannerAdList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the one registration made when the root view is first inflated.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the kept root from its old parent lets the next onCreateView return it again.
		if (mRootView != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		// Clearing the static field makes newInstance build a fresh fragment next time.
		instance = null;
	}

	private void initPullRefreshConfig() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				try {
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull may start only when the content can be pulled down, as decided by the
				// default check.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		// Starts a refresh 100 ms after setup, so the list loads without the user pulling.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(JVNoticeEvent jvNoticeEvent) {
		// ThreadMode.MAIN delivers on the main thread; tag 21 is posted by the adapter's
		// loadMoreData, and other tags are ignored.
		int eventTag = jvNoticeEvent.getEventTag();
		switch (eventTag) {
			case 21://上拉加载更多
				try {
					loadMore();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
	/**
	 * 上拉加载更多
	 */
	private void loadMore() throws IOException, JSONException {
		JSONObject json = new JSONObject();
		String url = "http://api.example/fep/message/getQuestionList";
		json.put("messageId", "getQuestionList");
		// The adapter advances its page before posting the event, so after a refresh at page 0
		// this first asks for page 1.
		json.put("pageNum", String.valueOf(mJVQFragmentAdapter.getPage()));
		OkhttpUtil.getInstance().postJson(url, json, new OkhttpUtil.Func2() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Gson gson = new Gson();
						InterlocutionBean interlocutionBean = gson.fromJson(jsonObject.toString(), InterlocutionBean.class);
						if (interlocutionBean != null) {
							switch (interlocutionBean.getStatusCode()) {
								case 0:
									ArrayList<InterlocutionBean.QuestionListBean> questionListBeen = (ArrayList<InterlocutionBean.QuestionListBean>) interlocutionBean.getQuestionList();
									// Only a non-empty page reaches add, which keeps paging on
									// only for exactly ten items, e.g. 10 continue and 7 stop it.
									if(questionListBeen!=null&&questionListBeen.size()>0){
										ArrayList<InterlocutionBean.QuestionListBean> moreList = new ArrayList<>();
										moreList.addAll(questionListBeen);
										mJVQFragmentAdapter.add(moreList);
										initListener();
									}
									break;
								case -200:
									mContext.createLoginDialog();
									break;
								case -1:
									showDebugMsg(interlocutionBean.getStatusMessage());
									break;
								default:
									break;
							}
						}
					}
				}
		);
	}
	private void showProgressBar(){
		mProgress.setVisibility(View.VISIBLE);
	}
	private void hideProgressBar(){
		mProgress.setVisibility(View.GONE);
	}
	/**
	 * 获取banner广告数据
	 */
	private void getBannerAdList() throws JSONException, IOException {

		JSONObject json = new JSONObject();
		json.put("messageId", "getAdList");
		json.put("placeId", 1);
		OkhttpUtil.getInstance().postJson("http://api.example/fep/message/getAdList", json, new OkhttpUtil.Func2() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Gson gson = new Gson();
						AdBean adBean = gson.fromJson(jsonObject.toString(), AdBean.class);
						// On success the adapter's ads are replaced and all rows rebound, so
						// doHeader starts the banner.
						if (adBean != null && adBean.getStatusCode() == 0) {
							mAdList = adBean.getAdList();
							mJVQFragmentAdapter.setAdList(mAdList);
							mJVQFragmentAdapter.notifyDataSetChanged();
						} else {
							// On failure, if no ads were loaded yet, the adapter gets a one-item
							// list flagged as error; the fragment's own mAdList stays empty, so
							// each later failure builds it again, and with no notify here it shows
							// at the next header bind.
							if ((mAdList == null || mAdList.size() == 0)) {
								List<AdBean.AdListBean> list = new ArrayList<>();
								AdBean.AdListBean adListBean = new AdBean.AdListBean();
								adListBean.setError(true);
								list.add(adListBean);
								mJVQFragmentAdapter.setAdList(list);
							}
						}
					}
				}
		);
	}
}
