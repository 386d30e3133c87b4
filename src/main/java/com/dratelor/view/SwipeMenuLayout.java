/*
 * Lays the visible children side by side: the first fills the inner width, and the rest sit to its
 * right. The rest are revealed by scrolling the whole layout horizontally between 0 and
 * mMenuWidth, the sum of their widths. onInterceptTouchEvent takes the gesture from the children
 * once a horizontal move passes the touch slop. onTouchEvent then follows the finger, and on
 * release settles open or closed through the Scroller, which computeScroll advances frame by
 * frame.
 */
package com.dratelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row with a swipe menu: the first child is the content and fills the width, the other children
 * (the menu, e.g. a delete button) sit to its right and show when the row is swiped left.
 */
public class SwipeMenuLayout extends ViewGroup {

	private static final int SCROLL_DURATION = 250;

	private boolean isSwipeEnable = true;
	private int mMenuWidth;
	private final int mTouchSlop;
	private final Scroller mScroller;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean isDragging;

	public SwipeMenuLayout(Context context) {
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
	}

	/**
	 * Disabling also closes an open menu.
	 */
	public void setSwipeEnable(boolean swipeEnable) {
		isSwipeEnable = swipeEnable;
		if (!swipeEnable) {
			// Stops any running settle animation first; otherwise computeScroll would keep
			// scrolling after the reset to 0.
			mScroller.forceFinished(true);
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int height = 0;
		mMenuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			// The child at index 0 is the content, and its measured height becomes the exact
			// height given to every menu child.
			if (i == 0) {
				child.measure(MeasureSpec.makeMeasureSpec(width - paddingH, MeasureSpec.EXACTLY),
						getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height));
				height = child.getMeasuredHeight();
			} else {
				// 菜单与内容等高
				child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				// Menu children are measured against an unspecified width, so each takes its own
				// layout width or its content width. The sum of those widths is how far the row
				// can scroll.
				mMenuWidth += child.getMeasuredWidth();
			}
		}
		setMeasuredDimension(width, resolveSize(height + paddingV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			// Menu children start at the content's right edge, outside the visible area until the
			// row is scrolled.
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isSwipeEnable) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			isDragging = false;
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Only a move that is past the slop and more horizontal than vertical is taken, so
			// vertical scrolling of a parent list still works.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				isDragging = true;
				mLastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 菜单打开时点内容区先收起菜单
			if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
				// The content is on screen only for x < width - scrollX. With a 360 px row and a
				// 120 px menu open, a release at x < 240 closes the menu and is consumed instead
				// of reaching the content.
				smoothScrollTo(0);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSwipeEnable) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// This is needed when no child took the DOWN event: this method then sees the whole
			// gesture without intercept ever having set isDragging.
			if (!isDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				isDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (isDragging) {
				// The scroll follows the finger in the opposite direction, clamped to
				// 0..mMenuWidth. Moving 30 px left from scroll 50 gives 80.
				int x = (int) (getScrollX() + mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap on the visible content of an open row closes it. Otherwise the menu settles by
			// position: with a 120 px menu, releasing at scroll 61 opens it fully and at 60 closes
			// it.
			if (!isDragging && getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
				smoothScrollTo(0);
			} else {
				// 过半打开，否则收起
				smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
			}
			isDragging = false;
			break;
		default:
			break;
		}
		// Returning true, even for a DOWN that no child consumed, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	private void smoothScrollTo(int x) {
		// startScroll only records the motion. invalidate causes a draw, and each draw calls
		// computeScroll, which steps the scroll and invalidates again until the Scroller finishes.
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			invalidate();
		}
	}
}
