/*
 * The constructor takes the right compound drawable as the clear icon, or else the platform clear
 * icon, and sizes it to 1.5 times the text size. Focus and text changes show or hide that icon,
 * and a touch release inside its area empties the field. Each text change also tells the listener
 * whether the field holds any text.
 */
package com.dratelor.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right while it has focus and text; a tap on the icon empties
 * it. The listener learns on each change whether there is text.
 */
public class ClearEditText extends EditText {

	/**
	 * Kept even while hidden, because the right compound drawable is set to null whenever the icon
	 * is off.
	 */
	private Drawable mClearDrawable;
	private NextWorkListener mListener;

	public interface NextWorkListener {
		/**
		 * @param isCanClick true when the field holds text
		 */
		void doNext(boolean isCanClick);
	}

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable, for example one set in the layout XML.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// For example a 40 px text size gives a 60 x 60 icon; fixed bounds are required because
		// setCompoundDrawables uses them as they are.
		int size = (int) (getTextSize() * 1.5f);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
	}

	public void setListener(NextWorkListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only acts while the icon is showing, that is, while the field has focus and text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标上
			if (event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight()) {
				// Clearing runs onTextChanged, which hides the icon and reports false to the
				// listener; the event still goes on to EditText.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Losing focus always hides the icon, and gaining focus shows it only if there is text.
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 构造中 TextView 已会回调，此时图标尚未取得
		if (mClearDrawable == null) {
			return;
		}
		// Setting text from code without focus updates the listener but keeps the icon hidden.
		setClearIconVisible(isFocused() && text.length() > 0);
		if (mListener != null) {
			mListener.doNext(text.length() > 0);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept as they are; only the right slot changes.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
