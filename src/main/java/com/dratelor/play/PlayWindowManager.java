/*
 * Builds and drives the grid of video play windows. The single shared instance comes from
 * getIntance, which stores the listener and also uses it as the Context. Channels are added with
 * addChannel. genPageList then lays them out page by page and creates a Window for each one, kept
 * in windowArray under the channel's index. Each Window reports surface creation, size change and
 * destruction through onLifecycle, and falls back to its own SurfaceTexture-backed surface when
 * the holder has none shortly after attach. It also turns touches into clicks, long presses,
 * swipes and pinches. pauseAll silences touch and click reports and the fallback handover,
 * resumeAll retries the handover, and destroy tears everything down.
 */
package com.dratelor.play;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.bean.Channel;
import com.dratelor.commons.MyLog;

import java.util.ArrayList;

/**
 * Play windows of JVPlayActivity: pages of 1, 4, 9 or 16 cells, one SurfaceView per channel with
 * its overlays. Touches and surface changes go to the OnUiListener.
 */
public class PlayWindowManager {
	private static final String TAG = "PlayWindowManager";

	// 中心图片
	public static final int ID_CENTER = 4352;
	// 云台方向箭头：左、上、右、下 (方向1-4)
	public static final int ID_ARROW_LEFT = 4353;
	public static final int ID_ARROW_UP = 4354;
	public static final int ID_ARROW_RIGHT = 4355;
	public static final int ID_ARROW_DOWN = 4356;
	// 连接状态文字
	public static final int ID_STATE_TEXT = 4357;
	/**
	 * Every overlay id here is set on a view inside each Window, so the setters below can find
	 * that view in a cell with findViewById.
	 */
	public static final int ID_PROGRESS = 4358;
	// 重试图片和文字，在状态布局内
	public static final int ID_RETRY_IMAGE = 4360;
	public static final int ID_RETRY_TEXT = 4361;
	/**
	 * Id of the clickable layout that holds the retry image and text. Clicking it reports
	 * clickFlag true with this id.
	 */
	public static final int ID_STATE_VIEW = 8455;

	/**
	 * Shared instance. destroy sets it to null, so the next getIntance starts empty.
	 */
	private static PlayWindowManager instance;

	private OnUiListener listener;
	private Context context;
	/**
	 * All added channels in order. A channel's position here, not its own index, decides its page
	 * and cell.
	 */
	private ArrayList<Channel> channelList = new ArrayList<Channel>();
	// 当前分页中的窗口，按通道index
	private SparseArray<Window> windowArray = new SparseArray<Window>();
	/**
	 * Cells per page from the last genPageList call. getValidChannelList pages with this value.
	 */
	private int screenCount = 1;
	/**
	 * Checked by touch, click, long press and the fallback surface handover. The SurfaceHolder
	 * callbacks still report while paused.
	 */
	private boolean paused;

	/**
	 * UI事件回调
	 */
	public interface OnUiListener {
		// clickFlag: true = 点击了状态图片(重试/播放)，false = 点击了画面
		void onClick(Channel channel, boolean clickFlag, int viewId);

		void onLongClick(Channel channel);

		// gesture: 1左 2上 3右 4下 滑动, 5放大 6缩小, 7单击
		void onGesture(int index, int gesture, int distance, Point vector, Point middle);

		// status: 1 created, 2 changed, 3 destroyed
		void onLifecycle(int index, int status, Surface surface, int width, int height);
	}

	private PlayWindowManager() {
	}

	public static PlayWindowManager getIntance(OnUiListener listener) {
		if (instance == null) {
			instance = new PlayWindowManager();
		}
		// Each call replaces the listener and context on the shared instance, so the latest caller
		// receives all events. The cast throws ClassCastException if the listener is not a
		// Context.
		instance.listener = listener;
		instance.context = (Context) listener;
		return instance;
	}

	public void addChannel(Channel channel) {
		channelList.add(channel);
	}

	public Channel getChannel(int index) {
		// An out-of-range index gives null instead of throwing.
		if (index >= 0 && index < channelList.size()) {
			return channelList.get(index);
		}
		return null;
	}

	/**
	 * 生成分页，每页 sqrt(screenCount) x sqrt(screenCount) 个窗口
	 */
	public ArrayList<View> genPageList(int screenCount) {
		this.screenCount = screenCount;
		// Windows from earlier pages are dropped from the map, so getView and resumeAll see only
		// windows of the newest page list.
		windowArray.clear();
		// Rows and columns per page use the integer square root, so 4 gives a 2 x 2 grid and 9
		// gives 3 x 3.
		int side = (int) Math.sqrt(screenCount);
		int size = channelList.size();
		// Ceiling division: with 5 channels and 4 cells per page, (5 + 3) / 4 = 2 pages.
		int pageCount = (size + screenCount - 1) / screenCount;
		ArrayList<View> pageList = new ArrayList<View>();
		for (int page = 0; page < pageCount; page++) {
			LinearLayout pageLayout = new LinearLayout(context);
			pageLayout.setOrientation(LinearLayout.VERTICAL);
			pageLayout.setBackgroundColor(Color.BLACK);
			for (int row = 0; row < side; row++) {
				LinearLayout rowLayout = new LinearLayout(context);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int col = 0; col < side; col++) {
					// Flat channel position for this cell. On page 1 of a 2 x 2 grid the cells map
					// to 4, 5, 6 and 7, and with 5 channels only 4 is a real channel.
					int position = page * screenCount + row * side + col;
					View cell;
					if (position < size) {
						Window window = new Window(channelList.get(position));
						// Keyed by the channel's own index, which getView, onLifecycle and
						// onGesture use, not by grid position.
						windowArray.put(window.channel.getIndex(), window);
						cell = window.cell;
					} else {
						// 空白格
						cell = new View(context);
						cell.setBackgroundColor(Color.BLACK);
					}
					// Zero width with weight 1 splits each row into equal columns. Rows are split
					// the same way vertically below.
					rowLayout.addView(cell, new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.MATCH_PARENT, 1));
				}
				pageLayout.addView(rowLayout, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			}
			pageList.add(pageLayout);
		}
		MyLog.v(TAG, "genPageList: screen=" + screenCount + ", pages=" + pageCount);
		return pageList;
	}

	/**
	 * 某页的通道(不含空白格)
	 */
	public ArrayList<Channel> getValidChannelList(int page) {
		ArrayList<Channel> list = new ArrayList<Channel>();
		int start = page * screenCount;
		// Clamped to the channel count. For example, page 1 with 4 cells and 5 channels yields
		// only channel 4, and a page past the end yields an empty list.
		int end = Math.min(start + screenCount, channelList.size());
		for (int i = start; i < end; i++) {
			list.add(channelList.get(i));
		}
		return list;
	}

	/**
	 * 通道的 SurfaceView，它的父布局是窗口(边框颜色和遮盖层)
	 */
	public View getView(int index) {
		Window window = windowArray.get(index);
		// Null for channels that have no window in the current page list.
		return window == null ? null : window.surfaceView;
	}

	/**
	 * 暂停期间不再上报触摸和 surface
	 */
	public void pauseAll() {
		paused = true;
	}

	public void resumeAll() {
		paused = false;
		for (int i = 0; i < windowArray.size(); i++) {
			// Retries the fallback handover for windows that got no surface while paused.
			windowArray.valueAt(i).handOverSurface();
		}
	}

	public void destroy() {
		for (int i = 0; i < windowArray.size(); i++) {
			// release only removes callbacks and frees fallback surfaces. It does not report a
			// destroyed status to the listener.
			windowArray.valueAt(i).release();
		}
		windowArray.clear();
		channelList.clear();
		listener = null;
		context = null;
		instance = null;
	}

	public void setViewVisibility(ViewGroup container, int id, int visibility) {
		// Ids that are not found are ignored.
		View view = container.findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 设置大小(像素)和显示状态；图片和进度条为正方形
	 */
	public void setViewVisibility(ViewGroup container, int id, int width, int visibility) {
		View view = container.findViewById(id);
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = width;
			// Images and the spinner are kept square by setting height to the width. Other views
			// change only their width.
			if (view instanceof ImageView || view instanceof ProgressBar) {
				params.height = width;
			}
			view.setLayoutParams(params);
			view.setVisibility(visibility);
		}
	}

	public void setCenterResId(ViewGroup container, int resId) {
		View view = container.findViewById(ID_CENTER);
		// A resource id of 0 or less is ignored and the current image stays.
		if (view instanceof ImageView && resId > 0) {
			((ImageView) view).setImageResource(resId);
		}
	}

	public void setInfo(ViewGroup container, int id, String text, int textSize) {
		View view = container.findViewById(id);
		// Only TextViews are updated, and textSize is applied in scaled pixels (sp).
		if (view instanceof TextView) {
			((TextView) view).setText(text);
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}

	/**
	 * 一个播放窗口：边框布局 + SurfaceView + 遮盖层
	 */
	private class Window implements SurfaceHolder.Callback, View.OnTouchListener,
			View.OnClickListener, View.OnAttachStateChangeListener {
		private final Channel channel;
		private final RelativeLayout cell;
		private final SurfaceView surfaceView;
		/**
		 * True from the time a surface, system or own, is reported created until it is reported
		 * destroyed. This stops handOverSurface from reporting twice.
		 */
		private boolean created;
		// 没有系统 surface 时(如在 JVM 上)自建的 surface
		private SurfaceTexture ownTexture;
		/**
		 * The fallback surface and its texture are created and released together.
		 */
		private Surface ownSurface;

		private float downX, downY;
		/**
		 * Per-gesture flags, reset on each ACTION_DOWN. Once pinching is set, single-finger
		 * handling stays off until the next down.
		 */
		private boolean moved, pinching, longPressed;
		/**
		 * Finger spans and distance at the last pinch report. They are the baseline for the next
		 * change.
		 */
		private float lastSpanX, lastSpanY, lastDistance;
		private final int touchSlop;

		/**
		 * Posted 300 ms after the cell attaches, which gives the holder time to supply its own
		 * surface first.
		 */
		private final Runnable handOver = new Runnable() {
			@Override
			public void run() {
				handOverSurface();
			}
		};

		/**
		 * Posted on touch down. It fires only if no slop-exceeding move, second finger, up or
		 * cancel removed it first, and it sets longPressed so the up is not also taken as a tap.
		 */
		private final Runnable longPress = new Runnable() {
			@Override
			public void run() {
				longPressed = true;
				if (listener != null && !paused) {
					listener.onLongClick(channel);
				}
			}
		};

		Window(Channel channel) {
			this.channel = channel;
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			// 1 dp of padding over a white background draws a white frame around the surface.
			int border = dp(1);

			cell = new RelativeLayout(context);
			cell.setPadding(border, border, border, border);
			cell.setBackgroundColor(Color.WHITE);

			surfaceView = new SurfaceView(context);
			cell.addView(surfaceView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			channel.setSurfaceView(surfaceView);

			ImageView center = new ImageView(context);
			center.setId(ID_CENTER);
			center.setOnClickListener(this);
			// Overlays are added after the SurfaceView, so they come later in the cell's child
			// order. Each one starts GONE.
			addOverlay(center, dp(48), dp(48), RelativeLayout.CENTER_IN_PARENT, -1);

			addArrow(ID_ARROW_LEFT, 270, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
			addArrow(ID_ARROW_UP, 0, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
			addArrow(ID_ARROW_RIGHT, 90, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
			addArrow(ID_ARROW_DOWN, 180, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);

			ProgressBar progress = new ProgressBar(context);
			progress.setId(ID_PROGRESS);
			addOverlay(progress, dp(36), dp(36), RelativeLayout.CENTER_IN_PARENT, -1);

			TextView stateText = new TextView(context);
			stateText.setId(ID_STATE_TEXT);
			stateText.setTextColor(Color.WHITE);
			stateText.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textParams.bottomMargin = dp(8);
			// Added directly instead of through addOverlay because it needs a bottom margin. It
			// starts hidden like the overlays.
			stateText.setVisibility(View.GONE);
			cell.addView(stateText, textParams);

			LinearLayout stateView = new LinearLayout(context);
			stateView.setId(ID_STATE_VIEW);
			stateView.setOrientation(LinearLayout.VERTICAL);
			stateView.setGravity(Gravity.CENTER);
			// Clicks on this layout and on the center image report clickFlag true with the clicked
			// view's id.
			stateView.setOnClickListener(this);
			ImageView retryImage = new ImageView(context);
			retryImage.setId(ID_RETRY_IMAGE);
			retryImage.setImageResource(android.R.drawable.ic_menu_rotate);
			stateView.addView(retryImage, new LinearLayout.LayoutParams(dp(36), dp(36)));
			TextView retryText = new TextView(context);
			retryText.setId(ID_RETRY_TEXT);
			retryText.setTextColor(Color.WHITE);
			retryText.setGravity(Gravity.CENTER);
			stateView.addView(retryText, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			addOverlay(stateView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT, -1);

			// Registered only after every overlay exists.
			surfaceView.getHolder().addCallback(this);
			surfaceView.setOnTouchListener(this);
			cell.addOnAttachStateChangeListener(this);
		}

		private void addArrow(int id, float rotation, int rule1, int rule2) {
			ImageView arrow = new ImageView(context);
			arrow.setId(id);
			arrow.setImageResource(android.R.drawable.arrow_up_float);
			// Turns the up-arrow drawable: 270 points it left, 90 right and 180 down.
			arrow.setRotation(rotation);
			addOverlay(arrow, dp(32), dp(32), rule1, rule2);
		}

		private void addOverlay(View view, int width, int height, int rule1, int rule2) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(rule1);
			// -1 means there is no second rule. RelativeLayout rule verbs are non-negative.
			if (rule2 >= 0) {
				params.addRule(rule2);
			}
			view.setVisibility(View.GONE);
			cell.addView(view, params);
		}

		private int dp(int value) {
			// Rounds to the nearest pixel: at density 2.75, dp(1) = (int) (2.75 + 0.5) = 3.
			return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
		}

		/**
		 * 没有系统 surface 回调时(宿主里没有合成器，holder 不给 surface)，自建一个交给界面
		 */
		void handOverSurface() {
			// Skips when a surface was already reported, while paused, when there is no listener,
			// or when the cell is not attached.
			if (created || paused || listener == null || !cell.isAttachedToWindow()) {
				return;
			}
			if (surfaceView.getHolder().getSurface() != null) {
				// 系统会回调 surfaceCreated
				return;
			}
			ownTexture = new SurfaceTexture(0);
			// This own surface is reported as status 1 in the same way as a system surface.
			ownSurface = new Surface(ownTexture);
			created = true;
			listener.onLifecycle(channel.getIndex(), 1, ownSurface,
					surfaceView.getWidth(), surfaceView.getHeight());
		}

		void release() {
			// Pending handover and long-press runnables are removed so they cannot fire after
			// teardown.
			cell.removeCallbacks(handOver);
			surfaceView.removeCallbacks(longPress);
			surfaceView.getHolder().removeCallback(this);
			releaseOwnSurface();
		}

		private void releaseOwnSurface() {
			if (ownSurface != null) {
				ownSurface.release();
				ownTexture.release();
				ownSurface = null;
				ownTexture = null;
			}
		}

		@Override
		public void onViewAttachedToWindow(View v) {
			// Every attach schedules another handover attempt.
			cell.postDelayed(handOver, 300);
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			// A pending handover is dropped, and only a fallback surface is reported destroyed and
			// freed here. System surfaces are reported by surfaceDestroyed.
			cell.removeCallbacks(handOver);
			if (ownSurface != null) {
				created = false;
				if (listener != null) {
					listener.onLifecycle(channel.getIndex(), 3, null, 0, 0);
				}
				releaseOwnSurface();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Set so that a later handover does not add an own surface on top of this one.
			created = true;
			if (listener != null) {
				listener.onLifecycle(channel.getIndex(), 1, holder.getSurface(),
						surfaceView.getWidth(), surfaceView.getHeight());
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (listener != null) {
				// Status 2 carries the new size in pixels.
				listener.onLifecycle(channel.getIndex(), 2, holder.getSurface(), width, height);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Cleared so a later resume or attach may hand over a fallback surface if the holder
			// has none.
			created = false;
			if (listener != null) {
				listener.onLifecycle(channel.getIndex(), 3, null, 0, 0);
			}
		}

		@Override
		public void onClick(View v) {
			if (listener != null && !paused) {
				listener.onClick(channel, true, v.getId());
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false while paused or without a listener leaves the touch unhandled.
			if (listener == null || paused) {
				return false;
			}
			int index = channel.getIndex();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				moved = false;
				pinching = false;
				longPressed = false;
				// The long press uses the system timeout. Each cancel path below removes it.
				v.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				v.removeCallbacks(longPress);
				// Only the second finger starts a pinch. A third finger leaves the baseline
				// unchanged.
				if (event.getPointerCount() == 2) {
					pinching = true;
					lastSpanX = Math.abs(event.getX(0) - event.getX(1));
					lastSpanY = Math.abs(event.getY(0) - event.getY(1));
					lastDistance = (float) Math.hypot(lastSpanX, lastSpanY);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (pinching && event.getPointerCount() >= 2) {
					float spanX = Math.abs(event.getX(0) - event.getX(1));
					float spanY = Math.abs(event.getY(0) - event.getY(1));
					float distance = (float) Math.hypot(spanX, spanY);
					int change = (int) (distance - lastDistance);
					// Changes smaller than the touch slop are held back and measured against the
					// unchanged baseline. With slop 24, a distance going from 300 to 330 reports
					// gesture 5 with distance 30, and 330 becomes the new baseline.
					if (Math.abs(change) >= touchSlop) {
						// vector: 两指间距的变化，middle: 两指中点
						Point vector = new Point((int) (spanX - lastSpanX), (int) (spanY - lastSpanY));
						Point middle = new Point((int) ((event.getX(0) + event.getX(1)) / 2),
								(int) ((event.getY(0) + event.getY(1)) / 2));
						listener.onGesture(index, change > 0 ? 5 : 6, change, vector, middle);
						lastSpanX = spanX;
						lastSpanY = spanY;
						lastDistance = distance;
					}
				} else if (!pinching && !moved
						&& Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					// A single finger moving past the slop from the down point counts as a swipe
					// and cancels the long press.
					moved = true;
					v.removeCallbacks(longPress);
				}
				break;
			case MotionEvent.ACTION_UP:
				v.removeCallbacks(longPress);
				// A pinch or a fired long press ends without reporting a swipe or tap.
				if (pinching || longPressed) {
					break;
				}
				if (moved) {
					float dx = event.getX() - downX;
					float dy = event.getY() - downY;
					int gesture;
					// The dominant axis decides the direction: dx -120 and dy 40 give gesture 1
					// (left) with distance about 126.
					if (Math.abs(dx) > Math.abs(dy)) {
						gesture = dx < 0 ? 1 : 3;
					} else {
						gesture = dy < 0 ? 2 : 4;
					}
					// 视口的 y 从底部算起
					listener.onGesture(index, gesture, (int) Math.hypot(dx, dy),
							new Point((int) dx, (int) -dy), new Point((int) downX, (int) downY));
				} else {
					// A tap reports gesture 7 at the up point, then a frame click with clickFlag
					// false.
					listener.onGesture(index, 7, 0, new Point(),
							new Point((int) event.getX(), (int) event.getY()));
					// 手势回调里可能已经销毁
					if (listener != null) {
						listener.onClick(channel, false, v.getId());
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				v.removeCallbacks(longPress);
				break;
			default:
				break;
			}
			// Consuming every event keeps this gesture's later MOVE and UP events coming to this
			// listener.
			return true;
		}
	}
}
