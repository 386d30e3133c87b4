/*
 * Draws a radar-style search indicator: a centered background, a sector image and a center button
 * image, all loaded when any constructor runs. While searching, onDraw rotates the sector 1.5
 * degrees further on each frame and requests another draw, so the spin continues until searching
 * is turned off. setSearching swaps the center image between a search and a retry picture and
 * resets the angle. When not searching, a press inside the center image's bounds restarts the
 * search and calls the listener's onRetry.
 */
package com.dratelor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.retropro.temp.R;

public class SearchDevicesView extends RelativeLayout {
	public final static String TAG = "SearchDevicesView";
	private Context mContext;
	private Bitmap mRetryBitmap;
	private Bitmap mSearchBitmap;
	private Bitmap mSector;
	private Bitmap mSearchBg;
	private Bitmap mBitmap;
	/**
	 * Rotation angle in degrees for the sector; it grows by 1.5 on each searching frame and is
	 * reset to 0 by setSearching.
	 */
	private float offsetArgs = 0f;
	private boolean isSearching;
	private OnSearchListener mListener;
	public SearchDevicesView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SearchDevicesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		if (mSearchBg == null) {
			mSearchBg = Bitmap.createBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.ic_search_bg));
		}
		if (mSearchBitmap == null) {
			mSearchBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.ic_search_middle));
		}
		if (mSector == null) {
			mSector = Bitmap.createBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.ic_search_sector));
		}
		if (mRetryBitmap == null) {
			mRetryBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.ic_wave_retry_normal));
		}
		// The view starts in the searching state, so the retry image and tap handling only take
		// effect after setSearching(false).
		setSearching(true);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawBitmap(mSearchBg,
				getWidth() / 2 - mSearchBg.getWidth() / 2,
				getHeight() / 2 - mSearchBg.getHeight() / 2, null);

		if (isSearching) {
			Rect rMoon = new Rect(getWidth() / 2 - mSector.getWidth() / 2,
					getHeight() / 2 - mSector.getHeight() / 2, getWidth() / 2
							+ mSector.getWidth() / 2, getHeight() / 2
							+ mSector.getHeight() / 2);

			// Rotating the canvas about the view center keeps the sector spinning in place; the
			// rotation also applies to the center image drawn after it, which shares the same
			// center.
			canvas.rotate(offsetArgs, getWidth() / 2, getHeight() / 2);
			canvas.drawBitmap(mSector, null, rMoon, null);
			offsetArgs += 1.5f;
		} else {
			canvas.drawBitmap(mSector,
					getWidth() / 2 - mSector.getWidth() / 2,
					getHeight() / 2 - mSector.getHeight() / 2, null);
		}

		canvas.drawBitmap(mBitmap,
				getWidth() / 2 - mBitmap.getWidth() / 2,
				getHeight() / 2 - mBitmap.getHeight() / 2, null);
		if (isSearching) {
			// Invalidating from inside onDraw schedules the next frame, which keeps the animation
			// running while searching.
			invalidate();
		}
	}

	public void setListener(OnSearchListener listener) {
		this.mListener = listener;
	}
	
	public boolean isSearching() {
		return isSearching;
	}

	public void setSearching(boolean isSearching) {
		this.isSearching = isSearching;
		if (this.isSearching) {
			mBitmap = mSearchBitmap;
		} else {
			mBitmap = mRetryBitmap;
		}
		offsetArgs = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for down, move and up keeps this view receiving the whole gesture, even
		// when a press is ignored.
		boolean ret = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(!this.isSearching()) {
					handleActionDownEvenet(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				break;
			default:
				ret = super.onTouchEvent(event);
		}
		return ret;
	}
	private void handleActionDownEvenet(MotionEvent event) {
		// The hit area is the center image's rectangle; for example, a 200x200 view with a 60x60
		// image gives 70 to 130 on both axes.
		RectF rect = new RectF(getWidth() / 2 - mBitmap.getWidth() / 2,
				getHeight() / 2 - mBitmap.getHeight() / 2, getWidth() / 2
				+ mBitmap.getWidth() / 2, getHeight() / 2
				+ mBitmap.getHeight() / 2);

		if (rect.contains(event.getX(), event.getY())) {
			Log.d(TAG, "click search device button");
			setSearching(true);
			if(mListener != null) {
				mListener.onRetry();
			}
		}
	}
	
	/**
	 * Callback fired when a press on the retry image restarts the search.
	 */
	public interface OnSearchListener {
		void onRetry();
	}

}
