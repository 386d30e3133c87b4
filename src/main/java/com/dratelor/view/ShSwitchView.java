/*
 * Draws a switch from two values: isOn, the logical state, and knobFraction, the knob position
 * from 0 to 1 that drives both the knob's x and the track colour. setOn sets isOn at once and
 * moves knobFraction either instantly or with a 200 ms ValueAnimator, cancelling any animation
 * already running. A click goes through performClick, which toggles with animation and then
 * reports the new state to the listener.
 */
package com.dratelor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * On/off switch: a rounded track with a round knob. A tap toggles it and tells the listener;
 * setOn changes it without telling. Without a listener it takes no taps (they reach its parent).
 */
public class ShSwitchView extends View {

	private static final int ANIM_DURATION = 200;
	private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);

	private boolean isOn = false;
	// 滑块位置 0（关）~ 1（开）
	private float knobFraction = 0f;
	private ValueAnimator mAnimator;
	private OnSwitchStateChangeListener mListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean isOn);
	}

	public ShSwitchView(Context context) {
		this(context, null);
	}

	public ShSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean on) {
		setOn(on, false);
	}

	public void setOn(boolean on, boolean animated) {
		isOn = on;
		// Cancelling first keeps an earlier animation from overwriting knobFraction after the new
		// target is set. The new animation starts from wherever the knob stopped.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		float target = on ? 1f : 0f;
		if (animated) {
			mAnimator = ValueAnimator.ofFloat(knobFraction, target);
			mAnimator.setDuration(ANIM_DURATION);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					knobFraction = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.start();
		} else {
			knobFraction = target;
			invalidate();
		}
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		mListener = listener;
		// Passing null also turns clickability off, so taps no longer reach performClick.
		setClickable(listener != null);
	}

	@Override
	public boolean performClick() {
		// super.performClick() runs any OnClickListener and the accessibility event first.
		// Returning true reports the click as handled either way.
		super.performClick();
		setOn(!isOn, true);
		if (mListener != null) {
			mListener.onSwitchStateChange(isOn);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 52 x 32 dp plus padding; resolveSize lets an exact or smaller parent
		// spec override it.
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float height = bottom - top;
		if (right <= left || height <= 0) {
			return;
		}

		// 轨道
		mRect.set(left, top, right, bottom);
		// The colour follows knobFraction, so it changes halfway through the animation rather than
		// when isOn changes.
		mPaint.setColor(knobFraction > 0.5f ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mRect, height / 2, height / 2, mPaint);

		// 滑块
		float margin = height / 16;
		float radius = height / 2 - margin;
		float startX = left + margin + radius;
		float endX = right - margin - radius;
		float cx = startX + (endX - startX) * knobFraction;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + height / 2, radius, mPaint);
	}
}
