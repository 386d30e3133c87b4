/*
 * Draws a vertical picker from a StrericWheelAdapter, with currentItem in the middle and
 * scrollingOffset as the pixel shift of all rows. Finger moves, flings and the settling animation
 * all feed pixel deltas into doScroll. doScroll turns each full item height into a change of
 * currentItem and tells the listeners. When a drag or fling ends, justify starts a short scroll to
 * the nearest whole item. isJustifying lets computeScroll tell that animation apart from a fling,
 * so the wheel settles only once.
 */
package com.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a vertical list of the adapter's strings scrolled by touch, the current item in
 * the middle between two lines, an optional label beside it.
 */
public class WheelView extends View {

	/**
	 * Number of rows shown in the measured height; onDraw paints one more row above and below for
	 * rows that are half scrolled in.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 400;

	private StrericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private final int itemHeight;
	private final Paint itemPaint;
	private final Paint valuePaint;
	private final Paint linePaint;

	// 当前项相对中心的偏移（像素），正值为内容下移
	private int scrollingOffset = 0;
	private int lastTouchY;
	private int lastScrollY;
	private boolean isJustifying = false;
	private Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		// Twice the 18sp text size. At density 2 the text is 36px and each row 72px, the unit that
		// doScroll and justify count in.
		itemHeight = (int) (textSize * 2);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The scroller starts from 0, so lastScrollY is reset for computeScroll to take
				// deltas from there. Clearing isJustifying makes the end of the fling trigger
				// justify.
				lastScrollY = 0;
				isJustifying = false;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// 新数据项数变少时当前项落到最后一项
		if (currentItem >= getItemsCount()) {
			// This clamp does not notify the listeners; an empty adapter leaves the index at 0.
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps in both directions: with 10 items, -3 becomes 7 and 12 becomes 2.
			index = ((index % count) + count) % count;
		}
		scrollingOffset = 0;
		// Listeners hear only of a real change, but the offset is cleared either way, so the row
		// snaps to the middle.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * Interpolator of the settling scroll to the nearest item.
	 */
	public void setInterpolator(Interpolator interpolator) {
		// Stops any running fling or settle. From now on the new scroller drives both flings and
		// settling.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Called from doScroll during drags and animations, once per change of currentItem, with
		// the old and new index even when several items are passed at once.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				width = Math.max(width, (int) valuePaint.measureText(item));
			}
		}
		if (label != null) {
			// The label width and gap are added on both sides, so the value stays centred while
			// the label sits to its right.
			width += 2 * ((int) itemPaint.measureText(label) + itemHeight / 4);
		}
		width += getPaddingLeft() + getPaddingRight() + itemHeight / 2;
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		// Shifts the baseline so the text is vertically centred on y instead of sitting on it.
		float textOffset = -(valuePaint.ascent() + valuePaint.descent()) / 2;

		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (count == 0) {
			return;
		}

		// With five visible rows half is 3, so seven rows from -3 to +3 are drawn; the outer two
		// show only when scrollingOffset moves them into view.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i is drawn at centerY + i × itemHeight + scrollingOffset. With rows of 72 and an
			// offset of 30, the row above the current one lands 42px above the centre.
			float y = centerY + i * itemHeight + scrollingOffset + textOffset;
			canvas.drawText(text, centerX, y, i == 0 ? valuePaint : itemPaint);
		}

		if (label != null) {
			String value = getCurrentItemValue();
			float x = centerX + (value == null ? 0 : valuePaint.measureText(value) / 2) + itemHeight / 4;
			// itemPaint is shared with the rows, so its centre alignment is restored right after
			// the label is drawn.
			itemPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, x, centerY + textOffset, itemPaint);
			itemPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		// A fling is consumed here, so its ACTION_UP skips the switch; computeScroll settles the
		// wheel when the fling ends.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = (int) event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			doScroll(y - lastTouchY);
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// While a scroll is still running, its end in computeScroll calls justify instead.
			if (scroller.isFinished()) {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// getCurrY is a position measured from the start of the animation, so doScroll gets
			// only the step since the last frame.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// The end of a fling starts justify, while the end of the settle itself only
				// clears the flag, so the two do not loop.
				boolean wasJustifying = isJustifying;
				isJustifying = false;
				if (!wasJustifying) {
					justify();
				}
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Moves the items by delta pixels; each whole item height passed changes the current item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || delta == 0) {
			return;
		}
		scrollingOffset += delta;
		// Division truncates toward zero, so only whole item heights change the item. With rows of
		// 72, an offset of 30 plus a delta of 50 gives 80, which is one step: the previous item
		// becomes current and 8px remain.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
			scrollingOffset -= steps * itemHeight;
		} else if (pos < 0 || pos >= count) {
			// 非循环时停在两端
			pos = pos < 0 ? 0 : count - 1;
			// At either end of a non-cyclic wheel the offset is dropped and any fling stopped, so
			// the wheel cannot be pulled past the first or last item.
			scrollingOffset = 0;
			scroller.forceFinished(true);
		} else {
			scrollingOffset -= steps * itemHeight;
		}
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/**
	 * Settles on the item nearest the middle.
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		int dy = -scrollingOffset;
		// An offset of more than half a row moves on to the neighbouring item, unless the wheel is
		// non-cyclic and already at that end. With rows of 72, an offset of 50 scrolls 22 more and
		// doScroll then makes the previous item current, while an offset of 20 scrolls back by 20.
		if (scrollingOffset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			dy = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && (isCyclic || currentItem < getItemsCount() - 1)) {
			dy = -itemHeight - scrollingOffset;
		}
		lastScrollY = 0;
		isJustifying = true;
		// startScroll moves exactly dy in whole pixels, so the offset ends at 0 or at a full row,
		// which doScroll turns into an item change.
		scroller.startScroll(0, 0, 0, dy, SCROLL_DURATION);
		invalidate();
	}
}
