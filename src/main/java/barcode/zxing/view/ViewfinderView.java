/*
 * Draws a scanning overlay above a camera preview. Each onDraw reads the framing rectangle from
 * CameraManager, shades everything outside it, outlines it, marks four corners set outward from
 * it, and paints a gradient bar that slides down inside it. The constructor loads pixel sizes and
 * colors and builds the bar bitmap once. onDraw then schedules its own next redraw, so the
 * animation runs for as long as a frame rectangle is available. Decoder code can feed candidate
 * points through addPossibleResultPoint, and onDraw moves the current set into
 * lastPossibleResultPoints.
 */
package barcode.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import barcode.zxing.camera.CameraManager;

import com.google.zxing.ResultPoint;
import com.retropro.temp.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scanner
 * animation.
 * 
 */
public final class ViewfinderView extends View {
	
	private static final String TAG = "log";
	
	/**
	 * Delay in milliseconds before the next scheduled redraw; at SPEEN_DISTANCE of 6 px per
	 * redraw, the bar moves at most about 600 px per second.
	 */
	private static final long ANIMATION_DELAY = 10L;// 扫描框刷新间隔（毫秒）
	
	private static float density;// 像素密度
	private static final int OPAQUE = 0xFF;// 不透明度为255

	private int CORNER_WIDTH;
	
	private final static int MIDDLE_LINE_PADDING = 5;
	/**
	 * The 100 here is replaced by the height_50 dimension in the constructor before any bitmap is
	 * built.
	 */
	private int MIDDLE_LINE_HEIGHT = 100;	// 进度条线的高度
	private int MIDDLE_LINE_WIDTH;	// 进度条线的宽度
	
	private final static int SPEEN_DISTANCE = 6;	//中间那条线每次刷新移动的距离
	private static final int TEXT_SIZE = 16;	// 文字尺寸
	private static final int TEXT_PADDING_TOP = 30;	// 文字距边框间距
	
	/**
	 * Current vertical location of the laser beam.
	 */
	private int slideTop;
	private int slideBottom;
	
	/**
	 * Set on the first draw that has a frame, so slideTop is placed at frame.top once rather than
	 * on every redraw.
	 */
	boolean isFirst;
	private boolean isEnd;// 进度条是否到底
	private Paint paint;
	/**
	 * Outward offset in px of the corner marks from the frame edges.
	 */
	private final int distance;
	private final int mainColor;
	private final int shadeColor;
	// 结果点颜色
	private final int resultPointColor;
	// 描述点集
	private Collection<ResultPoint> possibleResultPoints;
	// 上一个描述点集
	private Collection<ResultPoint> lastPossibleResultPoints;
	
	/**
	 * Length in px of each arm of a corner mark; CORNER_WIDTH is the arm's thickness.
	 */
	private int ScreenRate;	//四个边角对应的长度
	
	private Bitmap progressBar;// 扫描进度条图像
	private Bitmap progressBarReverse;// 旋转180度后的进度条图像

	private Bitmap mProgress;
	
	/**
	 * This constructor is used when the class is built from an XML resource.
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The dimension lookups must come before initProgressBar, which sizes the bitmap from
		// MIDDLE_LINE_WIDTH and MIDDLE_LINE_HEIGHT; Bitmap.createBitmap rejects a zero width or
		// height.
		CORNER_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.qr_corner_width);
		MIDDLE_LINE_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.qr_size);
		MIDDLE_LINE_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.height_50);
		ScreenRate = context.getResources().getDimensionPixelSize(R.dimen.qr_border_length);
		distance = context.getResources().getDimensionPixelSize(R.dimen.qr_border_distance);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();
		Resources resources = getResources();
		mainColor = resources.getColor(R.color.main2);
		shadeColor = resources.getColor(R.color.half_transparent);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);
		//初始化扫描进度条图像
		initProgressBar();
	}
	
	// 初始化进度条图像
		private void initProgressBar() {
			// The bitmap is exactly MIDDLE_LINE_WIDTH by MIDDLE_LINE_HEIGHT, and the gradient
			// spans the same height from top to bottom, so the MIRROR tile mode never repeats
			// inside the drawn rect.
			progressBar = Bitmap.createBitmap(MIDDLE_LINE_WIDTH, MIDDLE_LINE_HEIGHT, Bitmap.Config.ARGB_8888);
			Paint p = new Paint();
			int startColor = getResources().getColor(R.color.progress_start);
			int endColor = getResources().getColor(R.color.progress_end);
			//绘制渐变矩形
			LinearGradient rg = new LinearGradient(0, 0, 0, MIDDLE_LINE_HEIGHT, startColor, endColor, Shader.TileMode.MIRROR);
			p.setShader(rg);
			//设置抗锯齿
			p.setAntiAlias(true);
			Canvas canvas = new Canvas(progressBar);
			RectF rect = new RectF(0, 0, MIDDLE_LINE_WIDTH, MIDDLE_LINE_HEIGHT);
			canvas.drawRect(rect, p);
			Matrix matrix = new Matrix();
			// Rotating 180 degrees gives a copy whose gradient runs from the end color to the
			// start color.
			matrix.postRotate(180);
			int width = progressBar.getWidth();
			int height = progressBar.getHeight();
			progressBarReverse = Bitmap.createBitmap(progressBar, 0, 0, width,
					height, matrix, true);
			// mProgress is the bitmap onDraw paints, and it points at the unrotated bar.
			mProgress = progressBar;
		}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// Without a framing rectangle nothing is drawn and no redraw is scheduled, so the
		// animation resumes only after another invalidate, such as drawViewfinder.
		if(frame == null){
			return;
		}
		if(!isFirst){
			isFirst = true;
			slideTop = frame.top;
			slideBottom = frame.bottom;
		}
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		
		canvas.drawRect(frame, paint);
		
		// paint is shared, so its color, width and style are reset for each section; stroke width
		// 0 with FILL_AND_STROKE gives a plain fill.
		paint.setColor(shadeColor);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// 扫面框上下左右的阴影
		canvas.drawRect(0, 0, width, frame.top, paint);// 上
		// The left, right and bottom pieces use frame.right + 1 and frame.bottom + 1, so the
		// frame's own right column and bottom row are not shaded.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);// 左
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);// 右
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);// 下
		
		paint.setColor(mainColor);
		//设置扩大区域大小
		int outLeft = frame.left - distance;
		int outUp = frame.top - distance;
		int outRight = frame.right + distance;
		int outDown = frame.bottom + distance;
	
		//描画线条
		//左上 ，水平线
		canvas.drawRect(outLeft, outUp, outLeft + ScreenRate, outUp + CORNER_WIDTH, paint);
		//左上，垂直方向
		canvas.drawRect(outLeft, outUp, outLeft + CORNER_WIDTH, outUp + ScreenRate, paint);
		//右上，水平方向
		canvas.drawRect(outRight - ScreenRate, outUp, outRight, outUp + CORNER_WIDTH, paint);
		//右上，垂直方向
		canvas.drawRect(outRight - CORNER_WIDTH, outUp, outRight, outUp + ScreenRate, paint);
		
		
		//左下水平方向
		canvas.drawRect(outLeft, outDown - CORNER_WIDTH, outLeft + ScreenRate, outDown, paint);
		//左下，垂直方向
		canvas.drawRect(outLeft, outDown - ScreenRate, outLeft + CORNER_WIDTH, outDown, paint);
		
		//右下，水平方向
		canvas.drawRect(outRight - ScreenRate, outDown - CORNER_WIDTH, outRight, outDown, paint);
		//右下，垂直方向
		canvas.drawRect(outRight - CORNER_WIDTH, outDown - ScreenRate, outRight, outDown, paint);
	
		// 扫描线条的绘制
		if (!isEnd) {
			// The bar moves down 6 px per draw until its top reaches frame.bottom -
			// MIDDLE_LINE_HEIGHT. There it is clamped so its bottom meets the frame's bottom, and
			// the next draw jumps it back to frame.top. Example: with top 200, bottom 600 and
			// height 100, the bar reaches the clamp at 500 after 50 draws.
			slideTop += SPEEN_DISTANCE;
			if (slideTop >= frame.bottom - MIDDLE_LINE_HEIGHT) {
				slideTop = frame.bottom - MIDDLE_LINE_HEIGHT;
				isEnd = true;
			}
		} else {
			slideTop = frame.top;
			isEnd = false;
		}
		// Skips the bar when the bitmap is missing or recycled, because drawing a recycled bitmap
		// throws.
		if(mProgress!=null && !mProgress.isRecycled()){
			canvas.drawBitmap(mProgress, frame.left, slideTop, null);
		}
		// The filled set becomes lastPossibleResultPoints and a fresh set starts collecting; when
		// no point was added, the earlier last set is kept.
		if (!possibleResultPoints.isEmpty()) {
			lastPossibleResultPoints = possibleResultPoints;
			possibleResultPoints = new HashSet<ResultPoint>(5);
		}
		// 只刷新扫描框的内容，其他地方不刷新
		postInvalidateDelayed(ANIMATION_DELAY,
				frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		// Invalidates the whole view, which also repaints the shade and corners beyond the frame,
		// while the redraw scheduled in onDraw names only the frame's area.
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		// Points go into a HashSet, so a point equal to one already collected since the last draw
		// is not added again.
		possibleResultPoints.add(point);
	}

}
