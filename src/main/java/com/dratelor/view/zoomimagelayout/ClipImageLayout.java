/*
 * Crops a square from a picture the user pans and pinch-zooms. onLayout places the frame in the
 * middle of the view and, for a new image or size, initMatrix fits the image to it. Touch drags
 * and the scale detector then change mMatrix, and every change passes through applyMatrix, which
 * pushes the image back over the frame before showing it. mMinScale, set by initMatrix, is the
 * zoom floor for the pinch, and clip() reads the pixels inside the frame as drawn at view size.
 */
package com.dratelor.view.zoomimagelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Crop view: an image that is moved and pinch-zoomed under a fixed square frame; clip() returns
 * the part inside the frame. The image always covers the frame.
 */
public class ClipImageLayout extends FrameLayout {

	/**
	 * Pinch zoom stops at this multiple of mMinScale, so the image can grow to four times the size
	 * that just covers the frame.
	 */
	private static final float MAX_SCALE_TIMES = 4f;

	private final ImageView mImageView;
	/**
	 * Only postScale with equal x and y factors and postTranslate are applied to this matrix, so
	 * it holds no rotation or skew and MSCALE_X alone gives the zoom.
	 */
	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mClipRect = new RectF();
	private final int mHorizontalPadding;
	private final Paint mShadePaint;
	private final Paint mBorderPaint;
	private final ScaleGestureDetector mScaleDetector;

	private float mMinScale = 1f;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;
	private boolean needInitMatrix;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Minimum gap, 20dp in pixels, between the frame and the left and right edges of the view.
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());

		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mShadePaint = new Paint();
		mShadePaint.setColor(Color.argb(0xaa, 0, 0, 0));
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2);

		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the new zoom to the range from mMinScale to four times mMinScale. For
				// example, with mMinScale 0.75, scale 2.8 and factor 1.5, the product 4.2 is cut
				// to 3.0, and the matrix is scaled by 3.0 / 2.8 about the pinch focus.
				float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_TIMES, scale * factor));
				mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setZoomBitmap(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
		// The flag makes the next onLayout rebuild the matrix once the view has a size, since
		// initMatrix needs the frame rectangle.
		needInitMatrix = true;
		requestLayout();
		invalidate();
	}

	public void setZoomBitmap(Uri uri) {
		mImageView.setImageURI(uri);
		needInitMatrix = true;
		requestLayout();
		invalidate();
	}

	/**
	 * The image part inside the square frame, at view size.
	 */
	public Bitmap clip() {
		// The image view is redrawn offscreen at full view size and then cut, so the result has
		// the frame's pixel size on screen, not the bitmap's own resolution.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mImageView.draw(canvas);
		return Bitmap.createBitmap(bitmap, (int) mClipRect.left, (int) mClipRect.top,
				(int) mClipRect.width(), (int) mClipRect.height());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right - left;
		int h = bottom - top;
		// The frame side is the width less both paddings or the full height, whichever is less.
		// With w 720, h 1000 and 40px padding, side is 640 and the frame is (40, 180, 680, 820).
		float side = Math.min(w - 2 * mHorizontalPadding, h);
		mClipRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		// The frame is recomputed on every layout, but the matrix is reset only for a new size or
		// image, so a plain relayout keeps the user's pan and zoom.
		if ((changed || needInitMatrix) && w > 0 && h > 0) {
			initMatrix();
		}
	}

	/**
	 * Scales the image to just cover the frame, centred on it.
	 */
	private void initMatrix() {
		Drawable d = mImageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Cleared only once a drawable with a size is present, so an image that is not yet loaded
		// gets fitted on a later layout.
		needInitMatrix = false;
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The larger of the two ratios makes the image cover the frame in both directions. A
		// 1200×800 image in a 600px frame gets max(0.5, 0.75) = 0.75 and becomes 900×600; it is
		// then moved so its centre sits on the frame's centre, overhanging by 150px on the left
		// and right.
		mMinScale = Math.max(mClipRect.width() / dw, mClipRect.height() / dh);
		mMatrix.reset();
		mMatrix.postScale(mMinScale, mMinScale);
		mMatrix.postTranslate(mClipRect.centerX() - dw * mMinScale / 2, mClipRect.centerY() - dh * mMinScale / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * Keeps the frame covered, then shows the matrix.
	 */
	private void applyMatrix() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable bounds into view coordinates so their edges can be compared with the
		// frame's.
		mMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// Any gap between an image edge and a frame edge is closed by a shift. Only one side per
		// axis can show a gap, because the zoom never drops below the covering scale.
		if (rect.left > mClipRect.left) {
			dx = mClipRect.left - rect.left;
		} else if (rect.right < mClipRect.right) {
			dx = mClipRect.right - rect.right;
		}
		if (rect.top > mClipRect.top) {
			dy = mClipRect.top - rect.top;
		} else if (rect.bottom < mClipRect.bottom) {
			dy = mClipRect.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when there is no image lets the touch go to the parent.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		// The detector sees every event, and the pan below also runs during a pinch, so a
		// two-finger gesture both zooms and follows the midpoint of the fingers.
		mScaleDetector.onTouchEvent(event);

		// 多指时取各指中点
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// When a finger is added or lifted the midpoint jumps; taking that point as the new start
		// keeps the image from leaping.
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = pointerCount;
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			applyMatrix();
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zero forces the first event of the next gesture to reset the start point.
			mLastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 框外阴影与白色边框
		canvas.drawRect(0, 0, getWidth(), mClipRect.top, mShadePaint);
		canvas.drawRect(0, mClipRect.bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, mClipRect.top, mClipRect.left, mClipRect.bottom, mShadePaint);
		canvas.drawRect(mClipRect.right, mClipRect.top, getWidth(), mClipRect.bottom, mShadePaint);
		canvas.drawRect(mClipRect, mBorderPaint);
	}
}
