/*
 * Plays a GIF given as android:src as a looping animation. The constructor reads the src resource
 * id from the attributes and decodes it with Movie; when that gives a Movie, the view switches to
 * a software layer. Without a Movie, onMeasure and onDraw fall back to ImageView. Otherwise
 * onMeasure sizes the view to the movie plus padding, and onDraw picks the frame from elapsed
 * uptime, draws it scaled and centred, and asks for the next frame while visible.
 */
package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loading image: when android:src is a GIF, it plays in a loop while shown; any other image is
 * drawn as it is.
 */
public class GifView extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A missing src attribute or null attrs gives 0, so nothing is decoded and the view acts
		// as a plain ImageView.
		int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
		if (resId != 0) {
			InputStream is = getResources().openRawResource(resId);
			try {
				mMovie = Movie.decodeStream(is);
			} finally {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
		if (mMovie != null) {
			// Movie 不支持硬件加速
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mMovie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		// mMovieStart stays 0 until the first draw, so playback time counts from the first time
		// the view is drawn.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// A duration of 0 would make the modulo below divide by zero, so 1000 ms is used instead.
		// With a duration of 800 and 2500 ms elapsed, the frame time is 2500 % 800 = 100.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		mMovie.setTime((int) ((now - mMovieStart) % duration));

		// 等比缩放居中
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The smaller ratio makes the whole frame fit. A 100x50 movie in 300x300 content gets
		// scale min(3, 6) = 3, and is shifted by 0 horizontally and (300 - 150) / 2 = 75
		// vertically.
		float scale = Math.min((float) w / mMovie.width(), (float) h / mMovie.height());
		canvas.save();
		canvas.translate(getPaddingLeft() + (w - mMovie.width() * scale) / 2,
				getPaddingTop() + (h - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();

		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
