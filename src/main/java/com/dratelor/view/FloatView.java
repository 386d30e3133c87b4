/*
 * A touch-down records the finger's offset inside the view. Each move then repositions the overlay
 * window so the same point stays under the finger. show and dismiss add or remove the view only
 * when that changes its state.
 */
package com.dratelor.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Small image of w x h px floating over other windows (WindowManager overlay); a drag moves it.
 */
public class FloatView extends ImageView {

	/**
	 * Both the window manager and the layout params are reused by show, dismiss and every drag
	 * update.
	 */
	private final WindowManager mWindowManager;
	private final WindowManager.LayoutParams mParams;
	/**
	 * Offset of the touch-down point inside the view, subtracted from the raw screen position on
	 * each move.
	 */
	private float mTouchX;
	private float mTouchY;

	public FloatView(Context context, int w, int h) {
		super(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		setImageResource(context.getApplicationInfo().icon);
		setScaleType(ScaleType.FIT_CENTER);

		mParams = new WindowManager.LayoutParams();
		// Overlay type from Android O on, the older phone type before; both need the permission to
		// draw over other apps.
		mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		mParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input keeps going to the windows behind it.
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Top-left gravity makes x and y offsets from the top-left corner of the screen.
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.width = w;
		mParams.height = h;
	}

	/**
	 * Adds the view to the window manager unless it is already shown.
	 */
	public void show() {
		// Checks both the window token and the parent so the view is not added a second time.
		if (getWindowToken() == null && getParent() == null) {
			mWindowManager.addView(this, mParams);
		}
	}

	public void dismiss() {
		if (getParent() != null) {
			mWindowManager.removeView(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, grabbed at (20, 30) and dragged to raw (300, 500), the window moves to
			// (280, 470).
			mParams.x = (int) (event.getRawX() - mTouchX);
			mParams.y = (int) (event.getRawY() - mTouchY);
			mWindowManager.updateViewLayout(this, mParams);
			break;
		default:
			break;
		}
		// Consuming every event keeps the move events coming for the whole drag.
		return true;
	}
}
