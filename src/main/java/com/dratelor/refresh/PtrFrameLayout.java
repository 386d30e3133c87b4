package com.dratelor.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh frame of ultra-ptr, taking the project's PtrHandler. A PtrHandlerExtend also
 * learns when the header has scrolled back.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

	private PtrHandler mHandler;

	public PtrFrameLayout(Context context) {
		super(context);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPtrHandler(PtrHandler handler) {
		mHandler = handler;
		setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
				return mHandler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
			}

			@Override
			public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
				mHandler.onRefreshBegin(PtrFrameLayout.this);
			}
		});
	}

	/**
	 * ultra-ptr's scroll step posts itself again until its Scroller is done: one step a frame, so
	 * the clock moves on between steps.
	 */
	@Override
	public boolean post(Runnable action) {
		postOnAnimation(action);
		return true;
	}

	@Override
	protected void onPtrScrollFinish() {
		super.onPtrScrollFinish();
		// 头部收回（不在刷新中）时通知
		if (!isRefreshing() && mHandler instanceof PtrHandlerExtend) {
			((PtrHandlerExtend) mHandler).onPtrScrollFinish();
		}
	}
}
