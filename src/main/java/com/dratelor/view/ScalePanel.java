/*
 * Draws a horizontal time ruler centred on mCalendar, with hourWidth pixels per hour. It shows
 * recorded spans from timeData as blocks in the lower half, a tick every ten minutes with a label
 * on each hour, and a red centre line. Dragging moves mCalendar opposite to the finger, clamped to
 * its current day. Each step is reported through onValueChanging and onValueChange, and the
 * release through onValueChangeEnd. While touching is set, setCalendar is ignored so outside
 * updates cannot pull the ruler away from the finger.
 */
package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratelor.bean.TVideoFile;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 时间刻度尺：中线为当前时间，录像时间段画成色块，左右拖动选择当天的时间。
 */
public class ScalePanel extends View {
	// 每小时的宽度(dp)
	private static final int HOUR_WIDTH_DP = 120;
	private static final long HOUR_MILLIS = 3600 * 1000L;

	private Calendar mCalendar = Calendar.getInstance();
	private List<TVideoFile> timeData;
	private OnValueChangeListener listener;

	/**
	 * Pixels per hour. At density 2.0 this is 120 * 2 = 240 px, so one minute is 4 px.
	 */
	private float hourWidth;
	private float lastX;
	private boolean touching;
	private Paint linePaint, textPaint, blockPaint, centerPaint;

	/**
	 * 拖动回调
	 */
	public interface OnValueChangeListener {
		// value: 中线所在的时刻，以小时计(如 10.5 为 10:30)
		void onValueChange(float value);

		// 拖动中，timeStr 为 HH:mm:ss
		void onValueChanging(Calendar mCalendar, String timeStr);

		// 松手
		void onValueChangeEnd(Calendar mCalendar);
	}

	public ScalePanel(Context context) {
		super(context);
		init();
	}

	public ScalePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScalePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		hourWidth = HOUR_WIDTH_DP * density;
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(11 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		blockPaint = new Paint();
		blockPaint.setColor(0xff7ec8f0);
		centerPaint = new Paint();
		centerPaint.setColor(Color.RED);
		centerPaint.setStrokeWidth(2 * density);
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	public void setTimeData(List<TVideoFile> timeData) {
		this.timeData = timeData;
		invalidate();
	}

	/**
	 * 设置中线时间；拖动中不改
	 */
	public void setCalendar(Calendar calendar) {
		if (touching || calendar == null) {
			return;
		}
		// A clone is kept, so later changes to the caller's Calendar do not move the ruler, and
		// drags here do not change the caller's object.
		mCalendar = (Calendar) calendar.clone();
		invalidate();
	}

	private float toX(long millis) {
		// Maps a time to x with mCalendar at the centre. In a 480 px view at 240 px per hour, a
		// time 30 minutes after mCalendar lands at 240 + 120 = 360.
		return getWidth() / 2f + (millis - mCalendar.getTimeInMillis()) * hourWidth / HOUR_MILLIS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		long now = mCalendar.getTimeInMillis();
		// Milliseconds covered by half the view width. In a 480 px view at 240 px per hour this is
		// one hour, so ticks run from one hour before the centre to one hour after it.
		long halfSpan = (long) (width / 2f / hourWidth * HOUR_MILLIS);

		// 录像时间段
		if (timeData != null) {
			for (TVideoFile file : timeData) {
				if (file.startTime == null || file.endTime == null) {
					continue;
				}
				float left = toX(file.startTime.getTimeInMillis());
				float right = toX(file.endTime.getTimeInMillis());
				// Only spans that overlap 0..width are drawn; spans lying wholly off screen are
				// skipped.
				if (right >= 0 && left <= width) {
					canvas.drawRect(left, height / 2f, right, height, blockPaint);
				}
			}
		}

		// 刻度：每10分钟一格，整点标时间
		Calendar tick = (Calendar) mCalendar.clone();
		tick.setTimeInMillis(now - halfSpan);
		// Rounds the first tick down to a ten-minute mark, so every tick falls on one. For
		// example, 09:37:25 becomes 09:30:00.
		tick.set(Calendar.MINUTE, tick.get(Calendar.MINUTE) / 10 * 10);
		tick.set(Calendar.SECOND, 0);
		tick.set(Calendar.MILLISECOND, 0);
		while (tick.getTimeInMillis() <= now + halfSpan) {
			float x = toX(tick.getTimeInMillis());
			if (tick.get(Calendar.MINUTE) == 0) {
				canvas.drawLine(x, height / 2f, x, height, linePaint);
				canvas.drawText(String.format(Locale.US, "%02d:00", tick.get(Calendar.HOUR_OF_DAY)),
						x, height / 2f - textPaint.descent() - 2, textPaint);
			} else {
				canvas.drawLine(x, height * 3 / 4f, x, height, linePaint);
			}
			tick.add(Calendar.MINUTE, 10);
		}
		canvas.drawLine(width / 2f, 0, width / 2f, height, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			lastX = event.getX();
			// Keeps a scrolling parent from taking the gesture away once the drag has begun.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			lastX = event.getX();
			// The centre moves against the finger. Dragging 60 px to the right at 240 px per hour
			// gives -60 * 3600000 / 240 = -900000 ms, which moves the centre 15 minutes earlier.
			moveBy((long) (-dx * HOUR_MILLIS / hourWidth));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (listener != null) {
				// Because a clone is passed, the listener cannot change mCalendar through the
				// value it receives.
				listener.onValueChangeEnd((Calendar) mCalendar.clone());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 移动中线，限制在当天 00:00:00 - 23:59:59
	 */
	private void moveBy(long millis) {
		Calendar dayStart = (Calendar) mCalendar.clone();
		dayStart.set(Calendar.HOUR_OF_DAY, 0);
		dayStart.set(Calendar.MINUTE, 0);
		dayStart.set(Calendar.SECOND, 0);
		dayStart.set(Calendar.MILLISECOND, 0);
		long start = dayStart.getTimeInMillis();
		long time = mCalendar.getTimeInMillis() + millis;
		// The upper bound is dayStart plus 24 hours less 1000 ms, so a drag past the end of the
		// day stops at the last whole second.
		time = Math.max(start, Math.min(time, start + 24 * HOUR_MILLIS - 1000));
		mCalendar.setTimeInMillis(time);
		invalidate();
		if (listener != null) {
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			int minute = mCalendar.get(Calendar.MINUTE);
			int second = mCalendar.get(Calendar.SECOND);
			listener.onValueChanging((Calendar) mCalendar.clone(),
					String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second));
			// Hours as a fraction: 10:30:36 gives 10 + 30/60 + 36/3600 = 10.51.
			listener.onValueChange(hour + minute / 60f + second / 3600f);
		}
	}
}
