package com.dratelor.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dratelor.Jni;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.devsettings.JVDevSettingsMainActivity;
import com.dratelor.devsettings.JVDevSettingsSystemPwdActivity;
import com.dratelor.utils.BitmapCache;
import com.dratelor.utils.MobileUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.GifView;
import com.dratelor.view.GridViewWithHeaderAndFooter;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play screen that shows channels 1, 4, 9 or 16 at a time. It takes UI callbacks from
 * PlayWindowManager and page-change callbacks from a ViewPager.
 */
public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener,
		ViewPager.OnPageChangeListener {
	private static final String TAG = "JVPlayActivity";
	// 四分屏
	public static final int SCREEN_COUNT_4 = 4;
	// 九分屏
	public static final int SCREEN_COUNT_9 = 9;
	// 十六分屏
	public static final int SCREEN_COUNT_16 = 16;
	// 一分屏
	public static final int SCREEN_COUNT_1 = 1;
	/**
	 * Upper limit of the PTZ bar; the default IPC speed of 120 lies below it.
	 */
	private static final int ptzProBarMax = 255;
	// 普通ipc默认速度
	private static final int ipcDefaultSpeed = 120;
	private static final int DELAY_CHECK_SURFACE = 500;
	/**
	 * The connection minimum period of 300 is three times the 100 used for resuming video and for
	 * disconnecting.
	 */
	private static final int CONNECTION_MIN_PEROID = 300;
	private static final int RESUME_VIDEO_MIN_PEROID = 100;
	private static final int DISCONNECTION_MIN_PEROID = 100;

	private MyViewPager playViewPager;
	// 横屏声道图片数组
	private int[] horSoundTrackImgArray = { R.drawable.img_soundtrack_hor_0,
			R.drawable.img_soundtrack_hor_1, R.drawable.img_soundtrack_hor_2,
			R.drawable.img_soundtrack_hor_3, R.drawable.img_soundtrack_hor_4,
			R.drawable.img_soundtrack_hor_5, R.drawable.img_soundtrack_hor_6 };

	private ImageView upImg, leftImg, rightImg, downImg;
	private ImageView captureHImg, soundHImg, recordHImg, rightHImg,
			leftHImg, callHImg, remotePlayHImg, notFullScreenHImg, lightHImg,
			ptzHImg;
	private TextView changeStreamHImg;
	private ImageView closePtzImg, closeSingleCallImg, closeDoubleCallImg;
	private TextView ptzSpeedTV, ptzSpeedStrTV;
	private ImageView bbdImg, bbxImg, autoImg, bjdImg, bjxImg;
	private LinearLayout ptzLL, singCallLL, doubleCallLL, streamChangeLL;
	private TextView singleCallVerTV, doubleCallVerTV, streamChangingTV;
	private Button callMoveBtn;
	protected ListView streamLV, lightLV;
	protected StreamAdapter streamAdapter, lightAdapter;
	protected RelativeLayout horPlayHelp;
	private Button singleCallBtn, doubleCallBtn, btn_next_for_checkview;
	private SeekBar ptzSeekBar;
	private GridView playFuncGridView, changeStreamGV, multiScreenGridView,
			multiScreenGridView2;
	private GridViewWithHeaderAndFooter playFuncGridViewCheckVideo;
	private RelativeLayout rl_changeScreen;
	private PlayFuncAdapter playFuncAdapter;
	private MutiScreenAdapter mutiScreenAdapter;
	private ChangeStreamAdapter changeStreamAdapter;
	private PlayFuncAdapterSW playFuncAdapterSW;
	private PlayFuncAdapterCheckVideo playFuncAdapterCheckVideo;
	private RelativeLayout rl_changeStream, rl_sound;
	private ImageView soundHImg_hor;
	private TopBarLayout mTopBarView;
	// 多分屏模式按钮
	private ImageView multiple_screen_img;
	/**
	 * Index 0, 1 and 2 hold the 4-, 9- and 16-screen selectors, and there is no entry for the
	 * single screen. A screen count therefore cannot be used as an index directly, since 4 is
	 * already out of bounds.
	 */
	private int[] multiScreenImgIdArray = { R.drawable.selector_screen4,
			R.drawable.selector_screen9, R.drawable.selector_screen16 };
	// 播放功能图片
	private int[] playFuncImgIdArray = { R.drawable.ic_sound_close,
			R.drawable.ic_capture_new, R.drawable.ic_record_new,
			R.drawable.ic_stream, R.drawable.ic_call_new, R.drawable.ic_yt_new,
			R.drawable.ic_remote_play_new, R.drawable.ic_dev_set_new, };
	// 多分屏播放功能图片
	private int[] playFuncImgIdArraySW = {
			R.drawable.selector_grid_capture_bg,
			R.drawable.selector_grid_record_bg,
			R.drawable.selector_grid_call_bg, R.drawable.selector_grid_yt_bg,
			R.drawable.selector_grid_remote_play_bg,
			R.drawable.selector_grid_set_bg };

	/**
	 * The same four drawables, in the same order, as the last four of playFuncImgIdArraySW; only
	 * the capture and record entries are left out.
	 */
	private int[] playFuncImgIdArrayCheckVideo = {
			R.drawable.selector_grid_call_bg, R.drawable.selector_grid_yt_bg,
			R.drawable.selector_grid_remote_play_bg,
			R.drawable.selector_grid_set_bg };

	/**
	 * Public and mutable, so other classes can change the entries. At each index the failed size
	 * is 2 more than the connecting size: 18 vs 16, 14 vs 12, 12 vs 10, 10 vs 8.
	 */
	public int[] testSizeFailedArray = { 18, 14, 12, 10 };
	public int[] testSizeConnectingArray = { 16, 12, 10, 8 };

	// 功能名称
	private String[] multiScreenNameArray;
	private String[] playFuncNameArray;
	private String[] playFuncNameArraySW;
	private String[] playFuncNameArrayCheckVideo;

	private TextView titleH, tv_onlineCnt, tv_stream_tv_checkvideo,
			tv_guid_name_checkVideo;
	private LinearLayout checkVideoLL, ll_bottom;
	private ImageView fullScreenIV;
	private TextView tv_changeStream, tv_kbps;
	private RelativeLayout lightVerImg;
	private ImageView closeChangeStreamImg,
			lightVImg_checkVideo, mFullScreen_img_checkVideo,
			soundVImg_checkVideo;
	// 灯光和码流的弹窗
	private PopupWindow lightPopupWindow, streamPopupWindow;
	// 水平和垂直播放区域的RELATIVELAYOUT
	private RelativeLayout playHorRL, playVerRL, overlapRL,
			rl_changeStream_checkvideo, rl_bottomCheckvideo;

	/**
	 * Static and not final, so reassigning it changes the color for every instance of this
	 * activity in the process, not only the current one.
	 */
	private static int COLOR_SELECTED = Color.BLUE;
	private static int COLOR_DEFAULT = Color.WHITE;
	private static int COLOR_BLACK = Color.BLACK;
	/**
	 * These indices select the panel that showFuncLayout shows.
	 */
	private final int ptzIndex = 0;
	/*********************************** 单呼 ***************************************/

	private final int singleCallIndex = 1;
	private final int doubleCallIndex = 2;
	private final int streamChangeIndex = 3;
	private final int checkVideoIndex = 4;
	// 判断是否移动过
	protected boolean moving = false;
	protected long downTime = 0;

	// 宽度和高度
	private static int WIDTH = -1, HEIGHT = -1;
	// 当前屏幕状态：1分屏，4分屏，9分屏和16分屏
	private static int CURRENT_SCREEN_COUNT = SCREEN_COUNT_1;
	private int deviceIndex = 0;
	// 是否需要再次输入密码
	private boolean isNeedSetPwd = false;

	private int flag = 0;
	private boolean isFirstPicture = true;

	private GifView gifView_speak;

	private ArrayList<View> overLayArrayList = new ArrayList<View>();

	private TextView linkStateTV;

	private ArrayList<Device> deviceList;
	private ArrayList<Channel> channelList, currentPageChannelList,
			connectChannelList, disconnectChannelList;
	private List<View> horpics;
	private int lastClickIndex = -1;
	private String devJsonString;

	private int currentPageIndex = 0;

	private boolean longClicking = false;

	private boolean changingStream = false;
	private int currentYTSpeed = 0;

	/**
	 * Tasks scheduled on a java.util.Timer run on the timer's own background thread, so any view
	 * they change must be updated through the UI thread. Cancel the timer once it is no longer
	 * needed, or its thread keeps running.
	 */
	private Timer doubleClickTimer;

	private MyPagerAdapter myPagerAdapter;
	private MyPagerAdp horadp;
	private ViewPager horViewPager;
	private View footerview;
	private PlayWindowManager manager;
	private static final int WHAT_DUMMY = 1;
	// 是否支持灯光
	private boolean isSupportLight = false;

	// 判断这台设备是否可以初始化
	private boolean isSupportInit = false;
	private boolean isSwitchWindow = false;

	private int channelOfChannel;

	private long lastClickTime = 0;
	// 是否全屏
	private boolean isFullScreen = false;

	private boolean isQuit;
	private boolean isBlockUi;

    // 双击是否已经点击过
    private boolean isDoubleClickCheck = false;
    private boolean isDoubleClickCheck_ = false;
    // 滚动条是否点击过
    private boolean isScrollClickCheck = false;

	private static final int DELAY_DOUBLE_CHECKER = 500;
	private boolean isCallNewPic = false;
	private int playFlag = -1;
	private boolean isChanging = false;
	private int changingIndex = 0;

	ViewPager.OnPageChangeListener playOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pageIndex) {
			try {
				stopAllFunc();

				currentPageChannelList = manager.getValidChannelList(pageIndex);
				int currentPageChannelCount = currentPageChannelList.size();
				// The selection defaults to the first channel on the new page and is kept only if
				// lastClickIndex is on that page. An empty page throws here, and the outer catch
				// skips the rest of the page change.
				int selectedIndex = currentPageChannelList.get(0).getIndex();
				for (int i = 0; i < currentPageChannelCount; i++) {
					if (lastClickIndex == currentPageChannelList.get(i).getIndex()) {
						selectedIndex = lastClickIndex;
						break;
					}
				}
				changeBorder(selectedIndex);

				isSupportInit = false;
				setDevNumTVInfo(lastClickIndex);
				Jni.sendTextData(lastClickIndex, (byte) 81, 8, 3);

				if (!isBlockUi) {
					if (CURRENT_SCREEN_COUNT == 1) {
						try {
							// In single-screen mode each page holds one channel, so the page index
							// is also a channel index. The neighbours on either side are paused.
							// At the first or last page, get() throws and the empty catch ignores
							// it.
							pauseChannel_(channelList.get(pageIndex - 1));
						} catch (Exception e) {
						}
						try {
							pauseChannel_(channelList.get(pageIndex + 1));
						} catch (Exception e) {
						}
						setDevNumTVInfo(pageIndex);
					} else {
						// The old page's channels are queued for disconnect here, so
						// currentPageIndex must still hold the previous page. It is only updated
						// at the end of this method.
						disconnectChannelList.addAll(manager
								.getValidChannelList(currentPageIndex));
					}

					// Sliding stays disabled until message 64 is handled 500 ms later. Removing
					// any pending 64 first means a fast series of swipes acts only on the last
					// page. The message carries the page as arg1 and the selected channel as arg2.
					isBlockUi = true;
					playViewPager.setDisableSliding(isBlockUi);
					handler.removeMessages(64);
					handler.sendMessageDelayed(
							handler.obtainMessage(64, pageIndex,
									lastClickIndex), 500);
					handler.sendEmptyMessage(67);
				}

				currentPageIndex = pageIndex;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private View view_gap;
	boolean backFunc = false;

	protected Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};
	private ArrayList<ConnectObject> connectObjectArrayList = null;
	boolean finishing = false;

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// 当进度条停止修改的时候触发
		public void onStopTrackingTouch(SeekBar seekBar) {
			try {
				Channel yt_Channel = channelList.get(lastClickIndex);

				setPTZSpeed(currentYTSpeed);
				// The saved value is the parent's getPtzSpeed(), not currentYTSpeed. It is keyed
				// by the device's full number plus "_yt_speed" and saved only when
				// getHomeIPCFlag() is 0. While lastClickIndex is still -1, get() throws and
				// nothing is sent.
				if (yt_Channel.getHomeIPCFlag() == 0) {
					MySharedPreference.putInt(
							yt_Channel.getParent().getFullNo() + "_yt_speed", yt_Channel
									.getParent().getPtzSpeed());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 当进度条开始修改的时候触发
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// 当进度条修改时就会触发当progress的值发生改变的事件
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			try {
				// Speeds below 3 are raised to 3, so a drag to 0 sends 3. The value is only held
				// here and is sent when the drag stops.
				if (progress <= 3)
					progress = 3;
				currentYTSpeed = progress;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnLongClickListener callOnLongClickListener = new View.OnLongClickListener() {

		@SuppressLint("SetTextI18n")
		public boolean onLongClick(View v) {

			// Talking starts only for single-voice channels or when playFlag is 3. The speaking
			// animation is shown in every case.
			if (channelList.get(lastClickIndex).isSingleVoice() || playFlag == 3) {
				longClicking = true;
				PlayUtil.stopAudioMonitor(lastClickIndex);
				singleCallVerTV.setText(R.string.lose_to_stop);
				callMoveBtn.setText(R.string.lose_to_stop);
				PlayUtil.startRecordSendAudio(lastClickIndex);
			}

			gifView_speak.setVisibility(View.VISIBLE);

			return true;
		}
	};

	@SuppressLint({ "ClickableViewAccessibility", "SetTextI18n" })
	View.OnTouchListener callOnTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the event unconsumed, so the long click can still fire and
			// start talking.
			if ((event.getAction() == MotionEvent.ACTION_UP)
					|| (event.getAction() == MotionEvent.ACTION_HOVER_MOVE)) {

				longClicking = false;
				gifView_speak.setVisibility(View.GONE);

				PlayUtil.startAudioMonitor(lastClickIndex);
				singleCallVerTV.setText(R.string.press_to_talk);
				callMoveBtn.setText(R.string.press_to_talk);
				handler.removeCallbacks(mUpdateMicStatusTimer);
				Drawable moveTop;
				moveTop = getResources().getDrawable(R.drawable.content_icon_intercom1_nor);
				callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null, moveTop, null, null);
				PlayUtil.stopRecordSendAudio(lastClickIndex);
			}
			return false;
		}
	};

	View.OnTouchListener moveOnTouchListener = new View.OnTouchListener() {
		int lastX, lastY;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int ea = event.getAction();
			switch (ea) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				// 获取触摸事件触摸位置的原始X坐标
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				// A move of more than 5 px on either axis counts as a drag. The release is then
				// not treated as a tap.
				if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
					moving = true;
				}

				int left = callMoveBtn.getLeft() + dx;
				int top = callMoveBtn.getTop() + dy;
				int right = callMoveBtn.getRight() + dx;
				int bottom = callMoveBtn.getBottom() + dy;
				// 设置不能出界
				if (left < 0) {
					left = 0;
					right = left + callMoveBtn.getWidth();
				}

				if (right > mScreenHeight) {
					right = mScreenHeight;
					left = right - callMoveBtn.getWidth();
				}

				if (top < 0) {
					top = 0;
					bottom = top + callMoveBtn.getHeight();
				}

				if (bottom > mScreenWidth) {
					bottom = mScreenWidth;
					top = bottom - callMoveBtn.getHeight();
				}

				callMoveBtn.layout(left, top, right, bottom);

				// 按钮重新绘制 保存位置参数
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callMoveBtn
						.getLayoutParams();
				// Storing the position as right and bottom margins keeps the button where it was
				// dragged. A position set only through layout() is replaced on the next layout
				// pass.
				layoutParams.setMargins(0, 0, mScreenHeight - right, mScreenWidth - bottom);
				callMoveBtn.setLayoutParams(layoutParams);

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// A release within 1000 ms without dragging is a tap, which toggles the two-way
				// call. A longer press ends push-to-talk with the same steps as
				// callOnTouchListener.
				if ((int) (System.currentTimeMillis() - downTime) < 1000) {
					if (!moving) {
						if (allowFunction()
								&& !channelList.get(lastClickIndex).isSingleVoice()) {
							if (channelList.get(lastClickIndex).isVoiceCalling()) {
								callMoveBtn.setText(R.string.press_to_open);
								doubleCall();
							} else {
								callMoveBtn.setText(R.string.lose_to_close);
								callMethod();
							}
						}
					}
				} else {
					longClicking = false;

					PlayUtil.startAudioMonitor(lastClickIndex);
					singleCallVerTV.setText(R.string.press_to_talk);
					callMoveBtn.setText(R.string.press_to_talk);
					handler.removeCallbacks(mUpdateMicStatusTimer);
					Drawable moveTop;
					moveTop = getResources().getDrawable(R.drawable.content_icon_intercom1_nor);
					callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null, moveTop, null, null);
					PlayUtil.stopRecordSendAudio(lastClickIndex);
				}
				// The drag flag is cleared on every release, so each gesture starts as a possible
				// tap.
				moving = false;
				break;
			default:
			}
			return false;
		}
	};
	View.OnClickListener imageOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ptz_close_img:
			case R.id.singlecall_close_img:
			case R.id.doublecall_close_img:
			case R.id.changestream_close_img:
				// Every close button stops PTZ movement and any call before the function panel is
				// restored. When playFlag is 3, the check-video panel is shown instead of the PTZ
				// one.
				cleanAllPTZDirection(lastClickIndex);
				closeCall();
				gifView_speak.setVisibility(View.GONE);
				if (playFlag == 3) {
					showFuncLayout(false, checkVideoIndex);
				} else {
					showFuncLayout(true, ptzIndex);
				}
				break;
			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			switch (arg0.getId()) {
			case R.id.multiscreen_gridview:
			case R.id.multiscreen_gridview2:
				isSwitchWindow = true;
				mutiScreenAdapter.setSelectedIndex(position);
				mutiScreenAdapter.notifyDataSetChanged();

				// The grid position maps to a square screen count: 0 gives 4, 1 gives 9 and 2
				// gives 16. Only this listener queues every channel for disconnect before
				// switching.
				int count = (int) Math.pow(position + 2, 2);

				if (CURRENT_SCREEN_COUNT != count) {
					disconnectChannelList.addAll(channelList);
					changeWindow(count);
				}
				break;
			case R.id.playfunc_gridview:
				if (!allowFunction()) {
					return;
				}

				// Functions work only in single-screen mode. Otherwise the view switches to one
				// screen and the user has to tap again.
				if (1 != CURRENT_SCREEN_COUNT) {
					changeOneScreen();
					ToastUtil.show(JVPlayActivity.this, R.string.wait_change_one_screen);
					return;
				}

				switch (position) {
				case 0:// 音频
					if (sound(lastClickIndex)) {
						soundHImg.setImageResource(R.drawable.selector_hor_mute_open);
						playFuncAdapter.setSoundOpen(true);
						playFuncAdapter.notifyDataSetChanged();
					} else {
						soundHImg.setImageResource(R.drawable.selector_hor_mute_nor);
						playFuncAdapter.setSoundOpen(false);
						playFuncAdapter.notifyDataSetChanged();
					}
					break;
				case 1:// 抓拍
					capture(lastClickIndex);
					playFuncAdapter.notifyDataSetChanged();
					break;
				case 2:// 录像
					if (record(lastClickIndex, true)) {
						recordHImg.setImageResource(R.drawable.ic_recording_new);
						playFuncAdapter.setRecordOpen(true);
						playFuncAdapter.notifyDataSetChanged();
					} else {
						recordHImg.setImageResource(R.drawable.selector_hor_record);
						playFuncAdapter.setRecordOpen(false);
						playFuncAdapter.notifyDataSetChanged();
					}
					break;
				case 3:// 流速
					if (!allowFunction()) {
						return;
					}

					// Stream change is offered only for device types 4 and 5. A negative selected
					// index means no current stream is known, so the user is asked to update the
					// device.
					if (!((channelList.get(lastClickIndex).getParent().getDeviceType() == 4
							|| channelList.get(lastClickIndex).getParent().getDeviceType() == 5))) {
						ToastUtil.show(
								JVPlayActivity.this,
								getString(R.string.device_not_support_this_func));
						return;
					}

					if (changeStreamAdapter.getSelectedIndex() < 0) {
						ToastUtil.show(
								JVPlayActivity.this,
								getString(R.string.update_device_to_support_this_func));
						return;
					}

					showFuncLayout(false, streamChangeIndex);
					break;
				case 4:// 单呼
					callMethod();
					break;
				case 5:// 云镜
					// The speed controls appear only for device type 4. The label becomes
					// INVISIBLE rather than GONE, so it keeps its space.
					if (channelList.get(lastClickIndex).getParent().getDeviceType() == 4) {
						ptzSpeedStrTV.setVisibility(View.VISIBLE);
						ptzSeekBar.setVisibility(View.VISIBLE);
						ptzSpeedTV.setVisibility(View.VISIBLE);
					} else {
						ptzSpeedStrTV.setVisibility(View.INVISIBLE);
						ptzSeekBar.setVisibility(View.GONE);
						ptzSpeedTV.setVisibility(View.GONE);
					}
					showFuncLayout(false, ptzIndex);
					break;
				case 6:// 回放
					remotePlay();
					break;
				case 7:// 设置
					runDevSet();
					break;
				}
				break;
			case R.id.changestream_gridview: // 流畅、标清、高清
				// Grid positions 0 to 2 are sent as stream values 1 to 3.
				changeStream(position + 1);
				break;
			}
		}
	};

	/**
	 * In this variant there are no audio or stream entries, so the positions shift. Switching
	 * screens here does not queue channels for disconnect.
	 */
	AdapterView.OnItemClickListener mOnItemClickListenerSW = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			switch (arg0.getId()) {
			case R.id.multiscreen_gridview:
			case R.id.multiscreen_gridview2:
				mutiScreenAdapter.setSelectedIndex(position);
				mutiScreenAdapter.notifyDataSetChanged();

				int count = (int) Math.pow(position + 2, 2);
				if (CURRENT_SCREEN_COUNT != count) {
					changeWindow(count);
				}
				break;
			case R.id.playfunc_gridview:
				if (!allowFunction()) {
					return;
				}

				if (1 != CURRENT_SCREEN_COUNT) {
					changeOneScreen();
					ToastUtil.show(JVPlayActivity.this, R.string.wait_change_one_screen);
					return;
				}

				switch (position) {
				// 抓拍
				case 0:
					capture(lastClickIndex);
					playFuncAdapterSW.notifyDataSetChanged();
					break;
				// 录像
				case 1:
					if (record(lastClickIndex, true)) {
						recordHImg.setImageResource(R.drawable.ic_recording_new);
						playFuncAdapterSW.setRecordOpen(true);
						playFuncAdapterSW.notifyDataSetChanged();
					} else {
						recordHImg.setImageResource(R.drawable.selector_hor_record);
						playFuncAdapterSW.setRecordOpen(false);
						playFuncAdapterSW.notifyDataSetChanged();
					}
					break;
				// 呼叫
				case 2:
					callMethod();
					break;
				// 云镜
				case 3:
					if (channelList.get(lastClickIndex).getParent().getDeviceType() == 4) {
						ptzSpeedStrTV.setVisibility(View.VISIBLE);
						ptzSeekBar.setVisibility(View.VISIBLE);
						ptzSpeedTV.setVisibility(View.VISIBLE);
					} else {
						ptzSpeedStrTV.setVisibility(View.INVISIBLE);
						ptzSeekBar.setVisibility(View.GONE);
						ptzSpeedTV.setVisibility(View.GONE);
					}
					showFuncLayout(false, ptzIndex);
					break;
				// 回放
				case 4:
					remotePlay();
					break;
				// 设置
				case 5:
					runDevSet();
					break;
				}
				break;
			case R.id.changestream_gridview: // 流畅、标清、高清
				changeStream(position + 1);
				break;
			}
		}
	};

	/**
	 * In the check-video grid, position 0 is the call, followed by PTZ, playback and settings.
	 */
	AdapterView.OnItemClickListener mOnItemClickListenerCheckVideo = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("deprecation")
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			switch (arg0.getId()) {
			case R.id.multiscreen_gridview:
			case R.id.multiscreen_gridview2:
				mutiScreenAdapter.setSelectedIndex(position);
				mutiScreenAdapter.notifyDataSetChanged();

				int count = (int) Math.pow(position + 2, 2);
				if (CURRENT_SCREEN_COUNT != count) {
					changeWindow(count);
				}
				break;
			case R.id.check_video_gridview:
				if (!allowFunction()) {
					return;
				}

				if (1 != CURRENT_SCREEN_COUNT) {
					changeOneScreen();
					ToastUtil.show(JVPlayActivity.this, R.string.wait_change_one_screen);
					return;
				}
				switch (position) {
				case 0:
					callMethod();
					break;
				case 1:// 云镜
					if (channelList.get(lastClickIndex).getParent().getDeviceType() == 4) {
						ptzSpeedStrTV.setVisibility(View.VISIBLE);
						ptzSeekBar.setVisibility(View.VISIBLE);
						ptzSpeedTV.setVisibility(View.VISIBLE);
					} else {
						ptzSpeedStrTV.setVisibility(View.INVISIBLE);
						ptzSeekBar.setVisibility(View.GONE);
						ptzSpeedTV.setVisibility(View.GONE);
					}
					showFuncLayout(false, ptzIndex);
					break;
				case 2:// 回放
					remotePlay();
					break;
				case 3:// 设置
					runDevSet();
					break;
				}
				break;
			case R.id.changestream_gridview: // 流畅、标清、高清
				changeStream(position + 1);
				break;
			}
		}
	};

    @Override
    protected void initSettings() {
        playFuncNameArray = getResources().getStringArray(
                R.array.play_function_array);
        playFuncNameArraySW = getResources().getStringArray(
                R.array.play_function_array_sw);
        playFuncNameArrayCheckVideo = getResources().getStringArray(
                R.array.play_function_check_video_array);
        multiScreenNameArray = getResources().getStringArray(
                R.array.play_multiscreen_array);

        // Click, page and quit state are reset every time settings are read, so the screen always
        // opens on page 0 with no click recorded.
        isBlockUi = false;
        isQuit = false;
        currentPageIndex = 0;
        lastClickIndex = 0;
        isDoubleClickCheck = false;
        isScrollClickCheck = false;
        isDoubleClickCheck_ = false;

        connectChannelList = new ArrayList<Channel>();
        disconnectChannelList = new ArrayList<Channel>();

        manager = PlayWindowManager.getIntance(this);

        // Any caller that omits PlayFlag gets the normal multi-channel mode, 1.
        playFlag = getIntent().getIntExtra("PlayFlag", 1);
        isNeedSetPwd = getIntent().getBooleanExtra("isNeedSetPwd", false);

        // Mode 3 is the check-video entry. It reads its own extras ("DeviceIndex",
        // "ChannelofChannel", "PLAY_AP"), whose casing differs from the "deviceIndex" key in the
        // other branch, and builds the device list from the passed JSON instead of DeviceUtil.
        if (3 == playFlag) {
            deviceIndex = getIntent().getIntExtra("DeviceIndex", 0);
            channelOfChannel = getIntent().getIntExtra("ChannelofChannel", 0);
            devJsonString = getIntent().getStringExtra("PLAY_AP");
            deviceList = Device.fromJsonArray(devJsonString);

            setChannels_();

        } else {
            deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
            CURRENT_SCREEN_COUNT = getIntent().getIntExtra("Screen", 1);
            deviceList = (ArrayList<Device>) DeviceUtil.getDeviceList();
            // finish() only asks for the activity to close, so initUi may still run; the size
            // checks before each get(deviceIndex) there keep an empty list from being indexed.
            if (deviceList.size() == 0) {
                finish();
            } else {
                setChannels();

                // The old-device flag is read from shared preferences keyed by each device's full
                // number, and defaults to false for devices never stored.
                for (Device dev : deviceList) {
                    dev.setOldDevice(MySharedPreference.getBoolean(dev.getFullNo(), false));
                }
                // 多页进入时，计算出最后要点击的通道下标
                if (getIntent().getBooleanExtra("mutiPage", false)) {
                    // lastClickIndex was zeroed above, so this sets it to ClickIndex, and only
                    // when the caller passes mutiPage=true; otherwise the first window stays
                    // selected.
                    lastClickIndex += getIntent().getIntExtra("ClickIndex",
                            0);
                }
            }
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        // super.initUi() runs before the layout is set, so it must not look up views from
        // activity_play.
        setContentView(R.layout.activity_play);

        mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
                R.string.video_play, this);

        initStreamPopuptWindow();
        initLightPopuptWindow();

        // 播放界面 底部功能菜单
        playFuncAdapter = new PlayFuncAdapter(this);
        playFuncAdapter.setData(playFuncNameArray, playFuncImgIdArray);

        playFuncAdapterSW = new PlayFuncAdapterSW(this);
        playFuncAdapterSW.setData(playFuncNameArraySW, playFuncImgIdArraySW);

        playFuncAdapterCheckVideo = new PlayFuncAdapterCheckVideo(this);
        playFuncAdapterCheckVideo.setData(playFuncNameArrayCheckVideo, playFuncImgIdArrayCheckVideo);

        playFuncGridView = (GridView) findViewById(R.id.playfunc_gridview);
        // The grid shows the SW adapter; playFuncAdapter is filled but not attached here.
        playFuncGridView.setAdapter(playFuncAdapterSW);
        playFuncGridView.setOnItemClickListener(mOnItemClickListenerSW);

        playFuncGridViewCheckVideo = (GridViewWithHeaderAndFooter) findViewById(R.id.check_video_gridview);
        // Inflated with no parent, so the footer's root layout parameters from XML are not
        // applied.
        footerview = LayoutInflater.from(this).inflate(R.layout.footerview_for_gridview, null);
        btn_next_for_checkview = (Button) footerview.findViewById(R.id.btn_next_for_checkview);
        btn_next_for_checkview.setOnClickListener(this);
        // The footer is added before the adapter is set.
        playFuncGridViewCheckVideo.addFooterView(footerview);
        playFuncGridViewCheckVideo.setAdapter(playFuncAdapterCheckVideo);
        // With the check-video items at positions 0 to length-1, position length is the first slot
        // after them, where the footer holding the next button sits.
        playFuncGridViewCheckVideo.smoothScrollToPosition(playFuncNameArrayCheckVideo.length);
        playFuncGridViewCheckVideo.setOnItemClickListener(mOnItemClickListenerCheckVideo);

        fullScreenIV = (ImageView) findViewById(R.id.full_img);
        fullScreenIV.setOnClickListener(this);

        lightVerImg = (RelativeLayout) findViewById(R.id.rl_light_ver);
        view_gap = findViewById(R.id.view_gap);

        lightVerImg.setOnClickListener(this);

        // 遮盖式RL
        overlapRL = (RelativeLayout) findViewById(R.id.playfunc_layout);

        ptzLL = (LinearLayout) findViewById(R.id.yt_layout);
        singCallLL = (LinearLayout) findViewById(R.id.singlecall_layout);
        doubleCallLL = (LinearLayout) findViewById(R.id.doublecall_layout);
        streamChangeLL = (LinearLayout) findViewById(R.id.stream_layout);
        checkVideoLL = (LinearLayout) findViewById(R.id.check_video_layout);

        // The overlays are appended in this order: ptz, single call, double call, stream, check
        // video. Code that picks an overlay by index, such as the 4 passed to showFuncLayout
        // below, depends on this order.
        overLayArrayList.add(ptzLL);
        overLayArrayList.add(singCallLL);
        overLayArrayList.add(doubleCallLL);
        overLayArrayList.add(streamChangeLL);
        overLayArrayList.add(checkVideoLL);



        // 播放界面竖屏长播放RL 连接状态text
        playViewPager = (MyViewPager) findViewById(R.id.play_viewpager);
        playViewPager.setContext(this);
        myPagerAdapter = new MyPagerAdapter();

        playVerRL = (RelativeLayout) findViewById(R.id.play_ver_layout); // 竖屏布局
        linkStateTV = (TextView) findViewById(R.id.linkstate_textview);  // 连接状态显示
        streamChangingTV = (TextView) findViewById(R.id.changingstream_textview);

        // The play pager starts with the portrait layout params.
        playViewPager.setLayoutParams(reParamsVer);
        // 播放界面横屏长播放RL
        playHorRL = (RelativeLayout) findViewById(R.id.play_hor_layout); // 播放界面横屏长播放RL
        soundHImg = (ImageView) findViewById(R.id.sound_himg); // 声音开关
        captureHImg = (ImageView) findViewById(R.id.capture_himg); // 截图
        recordHImg = (ImageView) findViewById(R.id.record_himg);
        callHImg = (ImageView) findViewById(R.id.call_himg);
        callMoveBtn = (Button) findViewById(R.id.call_movebtn);
        // The floating call button starts hidden, but its touch and long-press handlers are
        // attached so it works once shown.
        callMoveBtn.setVisibility(View.GONE); //隐藏
        callMoveBtn.setOnTouchListener(moveOnTouchListener);
        callMoveBtn.setOnLongClickListener(callOnLongClickListener);

        horPlayHelp = (RelativeLayout) findViewById(R.id.horplayhelp);
        horViewPager = (ViewPager) findViewById(R.id.horplayhelp_viewpager);
        horViewPager.setOnPageChangeListener(this);

        soundHImg_hor = (ImageView) findViewById(R.id.sound_img_hor);
        multiple_screen_img = (ImageView) findViewById(R.id.multiple_screen_img);
        tv_changeStream = (TextView) findViewById(R.id.stream_tv);
        rl_changeStream = (RelativeLayout) findViewById(R.id.rl_stream);
        rl_changeScreen = (RelativeLayout) findViewById(R.id.rl_multiple_screen_ver);
        tv_onlineCnt = (TextView) findViewById(R.id.online_count);
        tv_kbps = (TextView) findViewById(R.id.kbps);

        soundHImg_hor.setOnClickListener(this);
        multiple_screen_img.setOnClickListener(this);
        tv_changeStream.setOnClickListener(this);
        rl_changeScreen.setOnClickListener(this);
        rl_changeStream.setOnClickListener(this);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_bottomCheckvideo = (RelativeLayout) findViewById(R.id.rl_bottom_checkVideo);
        soundVImg_checkVideo = (ImageView) findViewById(R.id.sound_img_hor_checkVideo);
        mFullScreen_img_checkVideo = (ImageView) findViewById(R.id.full_img_checkVideo);
        tv_guid_name_checkVideo = (TextView) findViewById(R.id.guid_name_checkVideo);

        lightVImg_checkVideo = (ImageView) findViewById(R.id.light_img_ver_checkVideo);

        rl_changeStream_checkvideo = (RelativeLayout) findViewById(R.id.rl_stream_checkvideo);
        tv_stream_tv_checkvideo = (TextView) findViewById(R.id.stream_tv_checkvideo);

        lightVImg_checkVideo.setOnClickListener(this);
        soundVImg_checkVideo.setOnClickListener(this);
        mFullScreen_img_checkVideo.setOnClickListener(this);
        rl_changeStream_checkvideo.setOnClickListener(this);

        mutiScreenAdapter = new MutiScreenAdapter(this);
        mutiScreenAdapter.setData(multiScreenNameArray, multiScreenImgIdArray);

        multiScreenGridView = (GridView) findViewById(R.id.multiscreen_gridview);
        multiScreenGridView2 = (GridView) findViewById(R.id.multiscreen_gridview2);

        // Alpha 100 of 255 leaves the popup grid backgrounds about 39% opaque.
        multiScreenGridView.getBackground().setAlpha(100);
        multiScreenGridView2.getBackground().setAlpha(100);

        // Both screen-count grids share one adapter and one listener, so a given position means
        // the same screen count in either grid.
        multiScreenGridView.setAdapter(mutiScreenAdapter);
        multiScreenGridView.setOnItemClickListener(mOnItemClickListener);
        multiScreenGridView2.setAdapter(mutiScreenAdapter);
        multiScreenGridView2.setOnItemClickListener(mOnItemClickListener);

        remotePlayHImg = (ImageView) findViewById(R.id.remote_himg);
        ptzHImg = (ImageView) findViewById(R.id.ptz_himg);
        changeStreamHImg = (TextView) findViewById(R.id.changestream_himg);
        notFullScreenHImg = (ImageView) findViewById(R.id.notfull_himg);
        leftHImg = (ImageView) findViewById(R.id.left_himg);
        rightHImg = (ImageView) findViewById(R.id.right_himg);
        lightHImg = (ImageView) findViewById(R.id.light_himg);
        titleH = (TextView) findViewById(R.id.title_htextview);
        titleH.setText(R.string.video_play);

        soundHImg.setOnClickListener(this);
        captureHImg.setOnClickListener(this);
        recordHImg.setOnClickListener(this);
        callHImg.setOnClickListener(this);
        remotePlayHImg.setOnClickListener(this);
        ptzHImg.setOnClickListener(this);
        changeStreamHImg.setOnClickListener(this);
        notFullScreenHImg.setOnClickListener(this);
        leftHImg.setOnClickListener(this);
        rightHImg.setOnClickListener(this);
        lightHImg.setOnClickListener(this);

        // 切换大小流
        changeStreamGV = (GridView) findViewById(R.id.changestream_gridview);
        changeStreamAdapter = new ChangeStreamAdapter(this);
        changeStreamGV.setAdapter(changeStreamAdapter);
        // This grid reports clicks to the same listener as playFuncGridView.
        changeStreamGV.setOnItemClickListener(mOnItemClickListenerSW);
        closeChangeStreamImg = (ImageView) findViewById(R.id.changestream_close_img);
        closeChangeStreamImg.setOnClickListener(imageOnClickListener);

        // 录像布局
        recordingLayout = (LinearLayout) findViewById(R.id.recording_layout);
        // 录像点
        recordingPointImg = (ImageView) findViewById(R.id.recording_img);
        // 录像时间
        recordingTimeTV = (TextView) findViewById(R.id.recording_textview);

        // 双向通话
        doubleCallVerTV = (TextView) findViewById(R.id.doublecall_ver_tv);
        closeDoubleCallImg = (ImageView) findViewById(R.id.doublecall_close_img);
        doubleCallBtn = (Button) findViewById(R.id.doublecall_ver_btn);

        closeDoubleCallImg.setOnClickListener(imageOnClickListener);
        doubleCallBtn.setOnClickListener(this);

        // 单向通话
        singleCallBtn = (Button) findViewById(R.id.singlecall_ver_btn);
        // The single-call button talks through touch and long press rather than a plain click.
        singleCallBtn.setOnTouchListener(this.callOnTouchListener);
        singleCallBtn.setOnLongClickListener(this.callOnLongClickListener);

        singleCallVerTV = (TextView) findViewById(R.id.singlecall_ver_tv);
        closeSingleCallImg = (ImageView) findViewById(R.id.singlecall_close_img);

        closeSingleCallImg.setOnClickListener(imageOnClickListener);

        gifView_speak = (GifView) findViewById(R.id.speak_gif);

        // 云台
        upImg = (ImageView) findViewById(R.id.up_img);
        downImg = (ImageView) findViewById(R.id.down_img);
        leftImg = (ImageView) findViewById(R.id.left_img);
        rightImg = (ImageView) findViewById(R.id.right_img);
        closePtzImg = (ImageView) findViewById(R.id.ptz_close_img);
        autoImg = (ImageView) findViewById(R.id.auto_img);
        bbdImg = (ImageView) findViewById(R.id.bbd_img);
        bbxImg = (ImageView) findViewById(R.id.bbx_img);
        bjdImg = (ImageView) findViewById(R.id.bjd_img);
        bjxImg = (ImageView) findViewById(R.id.bjx_img);

        ptzSpeedStrTV = (TextView) findViewById(R.id.ptz_speed_tv);
        ptzSeekBar = (SeekBar) findViewById(R.id.ptz_seekbar);
        ptzSpeedTV = (TextView) findViewById(R.id.ptz_speed);

        ptzSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // PTZ speed runs from 0 to 255 on the seek bar.
        ptzSeekBar.setMax(255);

        upImg.setOnClickListener(imageOnClickListener);
        downImg.setOnClickListener(imageOnClickListener);
        leftImg.setOnClickListener(imageOnClickListener);
        rightImg.setOnClickListener(imageOnClickListener);
        closePtzImg.setOnClickListener(imageOnClickListener);
        autoImg.setOnClickListener(imageOnClickListener);
        bbdImg.setOnClickListener(imageOnClickListener);
        bbxImg.setOnClickListener(imageOnClickListener);
        bjdImg.setOnClickListener(imageOnClickListener);
        bjxImg.setOnClickListener(imageOnClickListener);

        // Each control gets its own PTZLongClickListener next to its click listener. The touch
        // listener runs first, and if it consumes the event the click listener on the same view
        // does not fire.
        upImg.setOnTouchListener(new PTZLongClickListener());
        downImg.setOnTouchListener(new PTZLongClickListener());
        leftImg.setOnTouchListener(new PTZLongClickListener());
        rightImg.setOnTouchListener(new PTZLongClickListener());
        autoImg.setOnTouchListener(new PTZLongClickListener());
        bbdImg.setOnTouchListener(new PTZLongClickListener());
        bbxImg.setOnTouchListener(new PTZLongClickListener());
        bjdImg.setOnTouchListener(new PTZLongClickListener());
        bjxImg.setOnTouchListener(new PTZLongClickListener());

        isCallNewPic = false;

        // In check-video mode the normal bottom bar is swapped for the check-video bar, and the
        // device's full number also labels that bar.
        if (playFlag == 3) {
            // 查看式进来，底部功能菜单
            ll_bottom.setVisibility(View.GONE);
            rl_bottomCheckvideo.setVisibility(View.VISIBLE);
            showFuncLayout(false, 4);
            if (deviceList != null && deviceList.size() > 0) {
                // deviceIndex comes straight from the intent and is used as a list index, so the
                // caller must pass a value below deviceList.size().
                mTopBarView.setTitle(deviceList.get(deviceIndex).getFullNo() + "");
                tv_guid_name_checkVideo.setText(deviceList.get(deviceIndex).getFullNo() + "");
                titleH.setText(deviceList.get(deviceIndex).getFullNo() + "");
            } else {
                mTopBarView.setTitle(R.string.video_check);
                tv_guid_name_checkVideo.setText("");
            }
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            rl_bottomCheckvideo.setVisibility(View.GONE);
            if (deviceList != null && deviceList.size() > 0) {
                mTopBarView.setTitle(deviceList.get(deviceIndex).getFullNo() + "");
                titleH.setText(deviceList.get(deviceIndex).getFullNo() + "");
            }
        }

        // Both double-click flags are cleared before the window count is applied.
        isDoubleClickCheck = false;
        isDoubleClickCheck_ = false;
        // Uses the screen count from the intent, or the static value left by an earlier instance
        // in mode 3.
        changeWindow(CURRENT_SCREEN_COUNT); //设置屏幕个数

        setSelectedItem();

        // The device info shown follows the window from the last click, or window 0 when none was
        // passed.
        setDevNumTVInfo(lastClickIndex);
        // 设置当前页面的列表

        currentPageChannelList = manager.getValidChannelList(currentPageIndex);
        for (int i = 0; i < currentPageChannelList.size(); i++) {
            currentPageChannelList.get(i).setConnected(false);
            currentPageChannelList.get(i).setPaused(false);
        }
        /**
         * 拖动画面
         */
        playViewPager.setLongClickable(true);
        // Portrait pages are handled by playOnPageChangeListener, while the landscape help pager
        // reports to this activity.
        playViewPager.setOnPageChangeListener(playOnPageChangeListener);
    }

    private void setSelectedItem() {
        int selectItem = -1;
        // Counts 4, 9 and 16 map to adapter items 0 to 2; any other count, including 1, gives -1.
        switch (CURRENT_SCREEN_COUNT) {
            case 4:
                selectItem = 0;
                break;
            case 9:
                selectItem = 1;
                break;
            case 16:
                selectItem = 2;
                break;
        }
        mutiScreenAdapter.setSelectedIndex(selectItem);
        mutiScreenAdapter
                .notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        backFunc = true;
        backMethod();
    }

    @Override
    protected void freeMe() {
        // isQuit is set before destroying the manager so that onNotify stops posting callbacks to
        // the handler.
        isQuit = true;
        manager.destroy();
        if (doubleClickTimer != null) {
            doubleClickTimer.cancel();
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeOrientation();
    }

    @Override
    protected void onPause() {
        stopAllFunc();
        callMoveBtn.setVisibility(View.GONE);
        manager.pauseAll();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The earlier pending message 64 is removed first, so only one delayed message is pending
        // after repeated resumes.
        isBlockUi = true;
        handler.removeMessages(64);
        handler.sendMessageDelayed(handler.obtainMessage(
                64, currentPageIndex,
                lastClickIndex), 300);

        handler.sendEmptyMessage(67);
        manager.resumeAll();
        super.onResume();
    }

    @Override
    public void onClick(Channel channel, boolean clickFlag, int viewId) {
        playImageClickEvent(channel, clickFlag);
    }

    /**
     * 单击播放图像，双击切换为单屏
     *
     * @param channel 被点击的通道
     * @param clickFlag 是否由图像视图触发
     */
    private void playImageClickEvent(Channel channel, boolean clickFlag) {
        mutiScreenAdapter.getSelectedScreen();
        MyLog.i("CS_PLAY", ">>> click: " + channel.getIndex() + ", isBlocked: " + isBlockUi);
        // Clicks do not connect or resume anything while isBlockUi is set.
        if (!isBlockUi && clickFlag) {
            if (!channel.isConnected() && !channel.isConnecting()) {
                if (!connect(channel, true)) {
                    MyLog.e("CS_PLAY", "connect failed: " + channel);
                }
            } else {
                if (channel.isConnecting()) {
                    handler.sendMessage(handler.obtainMessage(
                            66, channel.getIndex(), 1));
                } else if (!channel.isPaused()) {
                    handler.sendMessage(handler.obtainMessage(
                            66, channel.getIndex(), 3));
                } else if (!resumeChannel(channel)) {
                    showTextToast("resume failed:isConnecting=" +
                            channel.isConnecting() + ";isConnected=" + channel.isConnected()
                            + ";isPaused=" + channel.isPaused() + ";" + channel.toString());
                    channel.setConnected(false);
                    MyLog.e("CS_PLAY", "resume failed: " + channel);
                }
            }
        }

        // A second click on the same window while the 500ms timer is pending counts as a double
        // click. The clicked channel keeps playing, its index neighbours are paused, and all other
        // channels on the page are queued for disconnect before switching to one screen.
        if (!isBlockUi && isDoubleClickCheck
                && lastClickIndex == channel.getIndex()) {
            // 双击切换回单屏
            if (CURRENT_SCREEN_COUNT != 1) {
                Channel tempChannel;
                int chIndex;
                int channelCount = currentPageChannelList.size();
                for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
                    tempChannel = currentPageChannelList.get(channelIndex);
                    if ((lastClickIndex - 1 <= tempChannel.getIndex())
                            && (lastClickIndex + 1 >= tempChannel.getIndex())) {
                        chIndex = tempChannel.getIndex();
                        // 点击中心的chanel保持播放，暂停相邻监控
                        if (lastClickIndex != chIndex) {
                            pauseChannel_(tempChannel);
                        }
                    } else {
                        // 断开其它监控
                        disconnectChannelList.add(tempChannel);
                    }
                }
                changeWindow(1);
            }
        } else {
            hidePopWindow();
            if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
                if (playHorRL.getVisibility() == View.VISIBLE) {
                    playHorRL.setVisibility(View.GONE);
                } else {
                    playHorRL.setVisibility(View.VISIBLE);
                }
            } else {
                if (playVerRL.getVisibility() == View.VISIBLE) {
                    playVerRL.setVisibility(View.GONE);
                } else {
                    playVerRL.setVisibility(View.VISIBLE);
                }
            }
            changeBorder(channel.getIndex());
            setDevNumTVInfo(lastClickIndex);

            if (!isBlockUi) {
                // 开启双击检测
                isDoubleClickCheck = true;
                // Only one timer may be pending, so the previous one is cancelled before a new one
                // starts.
                if (doubleClickTimer != null) {
                    doubleClickTimer.cancel();
                }
                doubleClickTimer = new Timer();
                doubleClickTimer.schedule(new DoubleClickChecker(),
                        500L);
            }
        }
    }

    /**
     * The name lookup runs off the calling thread. The result comes back as message 88, with arg1
     * 1 for a direct connect and 0 otherwise.
     */
    private void resolveIp(final Channel channel, final boolean isDirectly) {
        Thread resolveThread = new Thread() {
            @Override
            public void run() {
                super.run();
                channel.getParent().setIp(ConfigUtil.getIpAddress(channel.getParent().getDoMain()));
                int directFlag = isDirectly ? 1 : 0;
                handler.sendMessage(handler.obtainMessage(88, directFlag, 0, channel));
            }
        };
        resolveThread.start();
    }

    @Override
    public void onLongClick(Channel mChannelBean) {
    }

    /**
     * This resets the viewport to fill the view from the origin and stores it, so later gestures
     * start from fit size.
     */
    private void tensileView(Channel channel, View view) {
        channel.setLastPortLeft(0);
        channel.setLastPortBottom(0);
        channel.setLastPortWidth(view.getWidth());
        channel.setLastPortHeight(view.getHeight());
        Jni.setViewPort(channel.getIndex(), 0, 0, view.getWidth(), view.getHeight());
    }

    /**
     * 手势：1-4 滑动平移，5-6 缩放
     */
    private void gestureOnView(View v, Channel channel, int gesture,
                               int distance, Point vector, Point middle) {
        int vdWidth = v.getWidth();
        int vdHeight = v.getHeight();
        int oldLeft = channel.getLastPortLeft();
        int oldBottom = channel.getLastPortBottom();
        int oldWidth = channel.getLastPortWidth();
        int oldHeight = channel.getLastPortHeight();
        boolean viewFlag = false;

        switch (gesture) {
            case 1:
            case 2:
            case 3:
            case 4:
                // 滑动
                viewFlag = true;
                oldLeft += vector.x;
                oldBottom += vector.y;
                break;
            case 5:
            case 6:
                // 缩放
                if (oldWidth > vdWidth || distance > 0) {
                    float fX = ((float) vector.x / vdWidth);
                    float fY = ((float) vector.y / vdHeight);

                    // Zooming in takes the larger of the two ratios and zooming out takes the
                    // smaller, so f is at least 1 when growing and at most 1 when shrinking.
                    float f = fY;
                    if (distance > 0) {
                        if (fX > fY) {
                            f = fX;
                        }
                    } else {
                        if (fX < fY) {
                            f = fX;
                        }
                    }
                    // The touched point stays fixed while zooming: with view width 1000, vector.x
                    // 100, oldLeft 0, width 1000 and middle.x 500, f is 1.1, so xVi 500 gives
                    // newLeft -50 and newWidth 1100. The y axis is flipped because the viewport is
                    // measured from the bottom.
                    int xVi = middle.x - oldLeft;
                    int yVi = vdHeight - middle.y - oldBottom;

                    f += 1;
                    int newLeft = middle.x - (int) (xVi * f);
                    int newBottom = vdHeight - middle.y - (int) (yVi * f);
                    int newWidth = (int) (oldWidth * f);
                    int newHeight = (int) (oldHeight * f);

                    // If either side would end up no larger than the view, the viewport snaps back
                    // to exactly fill it.
                    if (newWidth <= vdWidth || newHeight < vdHeight) {
                        oldLeft = 0;
                        oldBottom = 0;
                        oldWidth = vdWidth;
                        oldHeight = vdHeight;
                    } else {
                        // 限制最大尺寸为4000
                        if (newWidth > 4000 || newHeight > 4000) {
                            // The cap is applied to the last stored size, not the overshooting
                            // one: from 2000x1000, f becomes 2 and the result is 4000x2000. f is
                            // then relative to the old size, which is what xVi and yVi need.
                            newWidth = channel.getLastPortWidth();
                            newHeight = channel.getLastPortHeight();
                            if (newWidth > newHeight) {
                                f = 4000f / newWidth;
                                newWidth = 4000;
                                newHeight = (int) (newHeight * f);
                            } else {
                                f = 4000f / newHeight;
                                newWidth = (int) (newWidth * f);
                                newHeight = 4000;
                            }
                            newLeft = middle.x - (int) (xVi * f);
                            newBottom = vdHeight - middle.y
                                    - (int) (yVi * f);
                        }
                        oldWidth = newWidth;
                        oldHeight = newHeight;
                        oldLeft = newLeft;
                        oldBottom = newBottom;
                    }
                    viewFlag = true;
                }
                break;
            default:
                break;
        }
        // keep the image covering the view so no black area shows on the right or bottom
        if (viewFlag) {
            // After this, left lies between vdWidth - oldWidth and 0, and bottom lies in the
            // matching range.
            if (oldLeft + oldWidth < vdWidth) {
                oldLeft = vdWidth - oldWidth;
            } else if (oldLeft > 0) {
                oldLeft = 0;
            }

            if (oldBottom + oldHeight < vdHeight) {
                oldBottom = vdHeight - oldHeight;
            } else if (oldBottom > 0) {
                oldBottom = 0;
            }

            channel.setLastPortLeft(oldLeft);
            channel.setLastPortBottom(oldBottom);
            channel.setLastPortWidth(oldWidth);
            channel.setLastPortHeight(oldHeight);
            Jni.setViewPort(channel.getIndex(), oldLeft,
                    oldBottom, oldWidth, oldHeight);
        }
    }

    /**
     * This sends a press and then a release 200ms later, and it blocks the calling thread for that
     * time. If the sleep is interrupted, the release is still sent.
     */
    public void sendCmd(int cmd, int speed) {
        PlayUtil.sendCtrlCMDLongPush(lastClickIndex, cmd, true, speed);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        PlayUtil.sendCtrlCMDLongPush(lastClickIndex, cmd, false, speed);
    }

    @Override
    public void onNotify(int what, int extra1, int extra2, Object extra3) {
        // Notifications that arrive after freeMe are dropped.
        if (!isQuit) {
            handler.sendMessage(handler.obtainMessage(what, extra1, extra2,
                    extra3));
        }
    }

    @Override
    public void onGesture(int index, int gesture, int distance, Point vector, Point middle) {
        Channel channel = channelList.get(lastClickIndex);
        if (channel == null || !channel.isConnected() || channel.isConnecting()) {
            return;
        }

        View v;
        boolean originSize = false;
        // When the stored port width equals the surface width, the image is at fit size, so a
        // swipe has nothing to pan.
        if (channel.getLastPortWidth() == channel.getSurfaceView().getWidth()) {
            originSize = true;
        }
        switch (gesture) {
            case 1:
            case 2:
            case 3:
            case 4:
                // 滑动：原始尺寸横屏时转为云台控制，否则平移画面
                if (!MySharedPreference.getBoolean("PlayVer2Hor", false)) {
                    isScrollClickCheck = true;
                    if (originSize) {
                        if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
                            sendPtzCmdByDirection(gesture);
                        }
                    } else {
                        v = manager.getView(index);
                        gestureOnView(v, channelList.get(index), gesture,
                                distance, vector, middle);
                    }
                }
                // Resetting here means a swipe or pinch followed by a tap is never taken as a
                // double tap.
                lastClickTime = 0;
                break;
            case 5:
            case 6:
                // 缩放
                if (!MySharedPreference.getBoolean("PlayVer2Hor", false)) {
                    isScrollClickCheck = true;
                    v = manager.getView(index);
                    gestureOnView(v, channelList.get(index), gesture,
                            distance, vector, middle);
                }
                lastClickTime = 0;
                break;

            case 7:
                // 点击，350ms内再次点击视为双击
                if (CURRENT_SCREEN_COUNT != 1) {
                    return;
                }
                // The first tap posts message 89 to run after 350ms. A second tap inside that
                // window only marks isDoubleClickCheck_ and resets the timer state.
                if (0 == lastClickTime) {
                    isDoubleClickCheck_ = false;
                    lastClickTime = System.currentTimeMillis();
                    handler.sendMessageDelayed(handler.obtainMessage(
                            89, middle.x,
                            middle.y, channel), 350);
                } else {
                    if ((int) (System.currentTimeMillis() - lastClickTime) < 350) {

                        isDoubleClickCheck_ = true;
                    }
                    lastClickTime = 0;
                }
                break;
        }
    }

    /**
     * 双击定时器
     */
    private class DoubleClickChecker extends TimerTask {
        @Override
        public void run() {
            cancel();
            isDoubleClickCheck = false;
        }
    }
	

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// After message 69 sets isQuit, every later message is dropped, so callbacks that arrive
		// after finish() never touch views.
		if (isQuit) {
			return;
		}
		switch (what) {
		// 录像计数
		case 2: {
			updateRecordCount(arg1);
			break;
		}
			// 消除警告框
		case 98: {
			dismissDialog();

			break;
		}
		// 判断当前页视频已经创建之后就开始连接
		case 64: {
			int size;

			boolean surfaceFlag = false;
			boolean woekFlag = false;
			size = currentPageChannelList.size();
			for (int i = 0; i < size; i++) {
				woekFlag = true;
				if (currentPageChannelList.get(i).getSurface() == null) {
					surfaceFlag = true;
					break;
				}
			}
			if (woekFlag && !surfaceFlag) {
				new Connecter().start();
			} else {
				// Re-posts the same message every 500 ms until every channel on the current page
				// has a surface. An empty page also keeps retrying, because woekFlag stays false.
				handler.sendMessageDelayed(
						handler.obtainMessage(64,
								arg1, arg2), 500);
			}
			break;
		}
		// 连接状态提示
		case 66: {
			switch (arg2) {
			case 1:
				changeLinkState(arg1, R.string.connecting1, 1);
				break;
			case 2:
				changeLinkState(arg1, R.string.i_ok, 2);
				break;
			case 3:
				changeLinkState(arg1, R.string.error2, 3);
				break;
			case 4:
				changeLinkState(arg1, R.string.resuming4, 4);
				break;
			case 5:
				changeLinkState(arg1, R.string.connfailed_timeout, 3);
				break;
			case 6:
				changeLinkState(arg1, R.string.overflow, 3);
				break;
			default:
				break;
			}
			break;
		}
		// 退出播放
		case 69: {
			dismissDialog();
			isQuit = true;
			finish();
			break;
		}
		case 161: {
			int index = arg1;
			// 根据index获取通道对象
			Channel channel = null;
			// Indexes past the end of channelList are logged and the message is dropped.
			if(index < channelList.size()){
				channel = channelList.get(index);
			}
			if(channel == null){
				MyLog.e("CS_LOGICAL", "connect changed bad size = " + index);
				break;
			}
			channel.setVoiceCalling(false);
			// Every connection change, whatever arg2 is, clears voice calling and re-enables page
			// sliding.
			playViewPager.setDisableSliding(false);
			switch (arg2) {
			case 1:
				// 连接ok
				channel.setLastPortLeft(0);
				channel.setLastPortBottom(0);
				channel.setLastPortWidth(manager.getView(index).getWidth());
				channel.setLastPortHeight(manager.getView(index).getHeight());

				channel.setConnected(true);
				channel.setConnectChange(true);
				// A paused channel is resumed only while it is on the displayed page.
				if (currentPageChannelList.contains(channel)) {
					MyLog.i("NEO_XXX", "recheck, need resume("
							+ channel.isPaused() + "): " + channel);
					if (channel.isPaused()) {
						resumeChannel(channel);
					}
				}
				break;
			case 2:
				// 连接掉线
				changeLinkState(index, R.string.error2, 3);
				channel.setPaused(false);
				channel.setConnected(false);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				break;
			case 3:
				// 连接掉线
				PlayUtil.disConnectWindow(index);
				changeLinkState(index, R.string.error3, 3);
				channel.setConnected(true);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				break;
			case 4:
				// 连接错误
				try {
					String errorMsg = new JSONObject(obj.toString())
							.getString("msg");
					int errorID = AppConsts.linkFailedMap.get(errorMsg);
					// Negative ids from linkFailedMap fall back to the timeout text.
					if (errorID < 0) {
						errorID = R.string.connfailed_timeout;
					} else if (errorID == R.string.connect_failed_error20) {
						// The wrong-password dialog appears only in single-screen mode and only
						// for the window last clicked, so failures on other windows just update
						// their link text.
						if (1 == CURRENT_SCREEN_COUNT) {
							if (lastClickIndex == index) {
								// This local shadows the deviceIndex field used by message 4363.
								// The dialog reads user and password from deviceList when the
								// button is pressed, not when the dialog is built.
								final int deviceIndex = DeviceUtil.getIndexByDevFullNo(channel
											.getParent().getFullNo());
								new CustomDialog.Builder(JVPlayActivity.this)
										.setTitle(R.string.tips)
										.setMessage(getString(R.string.user_or_pwd_wrong))
										.setPositiveButton(getString(R.string.sure),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														String user = deviceList.get(deviceIndex).getUser();
														String pwd = deviceList.get(deviceIndex).getPwd();
														isNeedSetPwd = false;
														setDevUserPwd1(JVPlayActivity.this, deviceIndex, user, pwd);
														dialog.dismiss();
													}
												}).setNegativeButton(getString(R.string.cancel),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														dialog.dismiss();
													}
												}).create().show();
							}
						}
					}
					changeLinkState(index, errorID, 3);

				} catch (JSONException e1) {
					e1.printStackTrace();
					changeLinkState(index, R.string.error4, 3);
				}
				channel.setConnected(false);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				break;
			case 5:
				changeLinkState(index, R.string.error5, 3);
				channel.setConnected(false);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				break;
			case 6:
				changeLinkState(index, R.string.error6, 3);
				channel.setConnected(false);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				break;
			case 7:
				changeLinkState(index, R.string.error7, 3);
				channel.setConnected(false);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				break;

			case 8:
				changeLinkState(index, R.string.error8, 3);
				channel.setConnected(true);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				break;
			case 9:
				changeLinkState(index, R.string.error9, 3);
				channel.setConnected(false);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				break;
			case -3:// 真正断开
				MyLog.e("JVPlayActivity",
						"AboutPlay_55-connectChange_RealDisconnected,index="
								+ index);
				channel.setPaused(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				channel.setConnected(false);
				channel.setConnecting(false);

				break;
			default:
				break;
			}

			break;
		}

		// O帧回调
		case 162: {
			Channel channel = channelList.get(arg1);
			MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-oOK-index=" + arg1 +",surface="+channel.getSurface()+",isPaused="+channel.isPaused());

			
			// 当前页显示的通道才恢复视频
			ArrayList<Channel> currentChannelList = manager
					.getValidChannelList(currentPageIndex);
			int curSize = currentChannelList.size();
			for (int i = 0; i < curSize; i++) {
				// Video is resumed only for channels in the current page's valid list. If
				// resumeVideo fails, the channel stays marked paused.
				if (currentChannelList.get(i).getIndex() == arg1) {
					boolean result = PlayUtil.resumeVideo(channel.getIndex(), channel.getSurface());
					channel.setPaused(!result);
					break;
				}
			}
			changeLinkState(arg1, R.string.o_ok, 1);
			channel.setOFrameOK(true);
			channel.setConnected(true);
			channel.setConnecting(false);

			// 多画面时只要I帧，否则要全帧
			if (CURRENT_SCREEN_COUNT > 4) {
				if (!channel.isSendCMD()) {
					PlayUtil.sendOnlyI(arg1);
					channel.setSendCMD(true);
				}
			} else {
				if (channel.isSendCMD()) {
					PlayUtil.sendFull(arg1);
					channel.setSendCMD(false);
				}
			}

			JSONObject obj2;
			int type;
			try {
				obj2 = new JSONObject(obj.toString());
				String countStr = obj2.optString("YSTConnCount");
				// YSTConnCount is read only when longer than 13 characters; the count is the text
				// between the first '=' and the first ';', so "connections=12;" gives "12", which
				// replaces "X" in the online-count string. When YSTConnCount is present, the
				// device fields below are not updated from this message.
				if (countStr != null && countStr.length() > 13) {
					String count = countStr.substring(countStr.indexOf("=") + 1,
							countStr.indexOf(";"));
					
					String tips = getResources().getString(R.string.str_online_count)
									.replace("X",
											String.valueOf(count));
					
					tv_onlineCnt.setText(""+tips);
					
				} else if (obj2 != null) {
					// 设备类型
					type = obj2.optInt("device_type");
					channel.getParent().setDeviceType(type);
					channel.getParent().setJFH(obj2.optBoolean("is_jfh"));
					// 视频宽高
					channel.setVideoWidth(obj2.optInt("width"));
					channel.setVideoHeight(obj2.optInt("height"));
					// getInt throws when audio_bit is absent, which skips the rest of this block
					// through the catch. Voice is turned off only for 8-bit audio on device type
					// 1.
					int audio_bit = obj2.getInt("audio_bit");
					if (8 == audio_bit && 1 == type) {
						channel.setSupportVoice(false);
					} else {
						channel.setSupportVoice(true);
					}

					if (type == 4 || type == 5) {
						MyLog.e("JVPlayActivity", "AboutTextChat_request Text Chat,index="
								+ arg1);
						// 文本聊天信息请求
						PlayUtil.requestTextChat(arg1);
					}
					if (type == 4) {
						// 是否为单向对讲
						if (2 == channel.getParent()
								.getType()) {
							channel.setSingleVoice(true);

						} else {
							channel.setSingleVoice(false);
						}

						int cachePtzSpeed = MySharedPreference
								.getInt(channel.getParent().getFullNo()
										+ "_yt_speed");
						MyLog.e("JVPlayActivity", "OFrame_cachePtzSpeed=" + cachePtzSpeed);
						// A cached speed of 0 counts as "not cached" and falls back to 120.
						if (cachePtzSpeed != 0) {
							setPTZSpeed(cachePtzSpeed);
						} else {
							setPTZSpeed(120);
						}

					} else {

						channel.setSingleVoice(false);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Recording stops on a new O frame and restarts 2 s later on a Handler bound to this
			// thread's looper.
			if (recording) {
				// 正在录像，切换视频暂停录像
				record(lastClickIndex, false);

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ToastUtil.show(JVPlayActivity.this,
								R.string.video_change);
						record(lastClickIndex, true);
					}
				}, 2000);
			}
			break;
		}

		case 165: {
			switch (arg2) {
			case 82:
				// 文本聊天信息（控制：同意）
				MyLog.e("JVPlayActivity", "AboutTextChat_agree Text Chat,index=" + arg1);
				PlayUtil.requesStreamData(arg1);
				MyLog.e("JVPlayActivity", "AboutTextChat_request Stream Data,index=" + arg1);
				break;
			case 83:
				MyLog.e("JVPlayActivity", "AboutTextChat_not agree Text Chat,index=" + arg1);
				break;
			case 81:
				// 文本聊天信息（数据交换）
				try {
					MyLog.e("JVPlayActivity", "AboutTextChat_get Text Data,index=" + arg1);
					MyLog.e("JVPlayActivity", "AboutTextData=" + obj.toString());
					com.alibaba.fastjson.JSONObject textData = com.alibaba.fastjson.JSONObject.parseObject(obj.toString());

					// getInteger returns an Integer; a missing flag fails on unboxing and lands in
					// the catch below.
					int flag = textData.getInteger("flag");
					HashMap<String, String> map;
					switch (flag) {
					case 20:
						if (textData == null) {
							ToastUtil.show(this,
									getString(R.string.devset_dev_return_error));
							dismissDialog();
							break;
						}
						// 判断是否有修改设备密码的权限
						checkPower(textData, lastClickIndex);

						break;
					case 0:
						map = PlayUtil.genMsgMap(textData.getString("msg"));
						if (map.containsKey("motorspeed")) {
							int motorSpeed = Integer.parseInt(map
									.get("motorspeed"));
							MyLog.e("JVPlayActivity", "streamFlags_motorspeed="
									+ motorSpeed);
							setPTZSpeed(motorSpeed);

						} else {

							setPTZSpeed(120);
							MyLog.e("JVPlayActivity",
									"streamFlags_motorspeed not contain"
											+ "; to get local.");
						}
						break;
					case 3:
						StringBuffer shortStreamData = new StringBuffer();
						String streamData = textData.getString("msg");
						map = PlayUtil.genMsgMap(streamData);
						
						int mobileQuality = -1;
						if (map.containsKey("MobileQuality")) {
							mobileQuality = Integer.parseInt(map
									.get("MobileQuality"));
							MyLog.e("JVPlayActivity", "streamFlags_mobileQuality=" + mobileQuality);

							// 新型ipc码流
							channelList.get(arg1).getParent().setOldDevice(false);
							channelList.get(arg1).setNewIpcFlag(true);
						} else {
							// 不是新型ipc码流
							channelList.get(arg1).setNewIpcFlag(false);

							int mainStreamLevel = 0;
							if (map.containsKey("MainStreamQos")) {
								mainStreamLevel = Integer.parseInt(map.get("MainStreamQos"));
								mobileQuality = mainStreamLevel;
								MyLog.e("JVPlayActivity", "streamFlags_mobileQuality not contain"+ " ,has MainStreamQos="
										+ mainStreamLevel);
							} else {
								MyLog.e("JVPlayActivity","streamFlags_mobileQuality not contain" + " , MainStreamQos not contain");
							}
						}
						
						// 有当前通道的bMinorRes值时以它为准
						String bMinorResN = "bMinorRes" + (channelList.get(arg1).getChannel()-1);
						if(map.get(bMinorResN) != null && !"".equalsIgnoreCase(map.get(bMinorResN))){
							mobileQuality = Integer.parseInt(map.get(bMinorResN));
						}

						shortStreamData.append("mobileQuality="
								+ mobileQuality + ";");

						int mobileCH = -1;
						if (map.containsKey("MobileCH")) {
							mobileCH = Integer.parseInt(map.get("MobileCH"));
							MyLog.e("JVPlayActivity", "streamFlags_mobileCH=" + mobileCH);
							channelList.get(arg1).setMobileCH(mobileCH);
							// Only MobileCH 2 marks the channel as single-way talk. The per-device
							// preference is always written, and it is false when the key is
							// missing or holds another value.
							if (mobileCH == 2) {
								channelList.get(arg1).setSingleVoice(true);
								MySharedPreference.putBoolean(channelList.get(arg1)
										.getParent().getFullNo(), true);

							} else {
								MySharedPreference.putBoolean(channelList.get(arg1)
										.getParent().getFullNo(), false);
							}
						} else {
							channelList.get(arg1).setMobileCH(mobileCH);
							MyLog.e("JVPlayActivity", "streamFlags_mobileCH not contain");
							MySharedPreference.putBoolean(channelList.get(arg1)
									.getParent().getFullNo(), false);
						}

						shortStreamData.append("mobileCH="
								+ mobileCH + ";");

						int homeIPCFlag = -1;
						if (map.containsKey("HomeIPCFlag")) {
							homeIPCFlag = Integer.parseInt(map
									.get("HomeIPCFlag"));
							MyLog.e("JVPlayActivity", "streamFlags_homeIPCFlag=" + homeIPCFlag);

							channelList.get(arg1).setHomeIPCFlag(homeIPCFlag);

						} else {
							MyLog.e("JVPlayActivity", "streamFlags_homeIPCFlag not contain");
						}

						shortStreamData.append("homeIPCFlag="
								+ homeIPCFlag + ";");

						// 云台转速
						int movespeed = -1;
						if (map.containsKey("moveSpeed")) {
							movespeed = Integer.parseInt(map
									.get("moveSpeed"));
							MyLog.e("JVPlayActivity", "streamFlags_movespeed=" + movespeed);
							// moveSpeed is applied only when HomeIPCFlag is 1. If moveSpeed is
							// missing, motorspeed is requested, and the reply arrives later as
							// flag 0.
							if (1 == homeIPCFlag) {
								setPTZSpeed(movespeed);
							} else {
								MyLog.e("JVPlayActivity", "streamFlags_"
										+ "has moveSpeed but not has homeIPCFlag, do nothing.");
							}
						} else {
							MyLog.e("JVPlayActivity",
									"streamFlags_movespeed not contain"
											+ "; to get motorspeed.");

							// 获取文本指令（motorspeed）
							PlayUtil.getMotorSpeed(arg1);
						}

						shortStreamData.append("movespeed="
								+ movespeed + ";");
						
						
						if (map.containsKey("SmtLightMode")) {
							int smtLightMode = Integer.parseInt(map.get("SmtLightMode"));
							// SmtLightMode 0 means no light support. A value n of 1 or more
							// selects adapter entry n-1. showLightMode(true) runs only the first
							// time support is seen.
							if(smtLightMode == 0){
								lightAdapter.setSelectedIndex(0);
								isSupportLight = false;
								showLightMode(false);
							}else{
								lightAdapter.setSelectedIndex(smtLightMode-1);
								isSupportLight = true;
								if(!isSupportInit){
									isSupportInit = true;
									showLightMode(true);
								}
							}
						}else{
							isSupportLight = false;
							showLightMode(false);
						}

						// This is a substring test on the raw stream text, not a key lookup in the
						// parsed map.
						if (streamData.contains("MobileQuality")) {
							channelList.get(arg1).setMobileQuality(true);
						} else {
							if (channelList.get(lastClickIndex).getParent()
									.getDeviceType() == 1
									|| channelList.get(lastClickIndex).getParent()
											.getDeviceType() == 5) {
								channelList.get(arg1).setMobileQuality(true);
							} else {
								// 老设备
								channelList.get(arg1).setMobileQuality(false);
							}
						}

						MyLog.e("JVPlayActivity", "AboutTextChat_get Stream Data,index=" + arg1 + ";streamData:"
								+ shortStreamData.toString());

						// 保存码流数据
						channelList.get(arg1).setShortStreamData(
								shortStreamData.toString());

						channelList.get(arg1).setStreamData(streamData);
						channelList.get(arg1).setStreamIndex(mobileQuality);
						// Adapters count from 0 and mobileQuality from 1, so quality 2 selects
						// adapter index 1. For device type 1 or 5 this is overwritten below,
						// shifted up by one.
						if (arg1 == lastClickIndex) {
							changeStreamAdapter.setSelectedIndex(mobileQuality -1);
							streamAdapter.setSelectedIndex(mobileQuality - 1);
							changeStreamAdapter.notifyDataSetChanged();
						}
						if (channelList.get(lastClickIndex).getParent()
								.getDeviceType() != 1
								&& channelList.get(lastClickIndex).getParent()
										.getDeviceType() != 5) {
							updateTextByStreamInfo(mobileQuality - 1);
						} else {
							// 码流下标向后推一位
							channelList.get(arg1).setStreamIndex(mobileQuality + 1);
							if (arg1 == lastClickIndex) {
								changeStreamAdapter.setSelectedIndex(mobileQuality);
								streamAdapter.setSelectedIndex(mobileQuality);
								changeStreamAdapter.notifyDataSetChanged();
								streamAdapter.notifyDataSetChanged();
							}

							updateTextByStreamInfo_nvrOrDvr(mobileQuality - 1);
						}
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			break;
		}
			// 对讲消息回调
		case 164: {
			MyLog.e("JVPlayActivity", "CallChat_callback");
			// Talk callbacks always act on the last clicked channel, whatever window the message
			// names.
			Channel channel = channelList.get(lastClickIndex);
			switch (arg2) {
			case 67:
				MyLog.e("JVPlayActivity", "CallChat_stop");
				if (channel.isVoiceCalling()) {
					doubleCallVerTV.setText(R.string.press_to_open);
					channelList.get(lastClickIndex).setVoiceCalling(false);
					
					// 判断对讲类型
					if (channel.isSingleVoice() || playFlag == 3) {
						callMoveBtn.setText(R.string.press_to_talk);
					} else {
						callMoveBtn.setText(R.string.press_to_open);
					}
				} else {

					ToastUtil.show(JVPlayActivity.this,
							R.string.already_speak_state);
					// 判断对讲类型
					if (channel.isSingleVoice()) {
						showFuncLayout(true, 0);
						callMoveBtn.setVisibility(View.GONE);

						MyLog.e("JVPlayActivity", "CallChat_stop_sinleCall_stopAudioMonitor1");
						PlayUtil.stopAudioMonitor(lastClickIndex);
						MyLog.e("JVPlayActivity", "CallChat_stop_sinleCall_stopAudioMonitor2");

					}
				}

				channel.setVoiceCalling(false);
				dismissDialog();
				break;
			case 66:
				MyLog.e("JVPlayActivity", "CallChat_accept");
				if (channel.isSingleVoice() || playFlag == 3) {
					showFuncLayout(false, 1);

					MyLog.e("JVPlayActivity",
							"JVN_RSP_CHATACCEPT-主控同意对讲了！longClicking="
									+ longClicking);
					if (longClicking) {
						ToastUtil.show(JVPlayActivity.this, R.string.speak_now);
					} else {
						singleCallVerTV.setText(R.string.press_to_talk);
						callMoveBtn.setText(R.string.press_to_talk);
					}
				} else {
					showFuncLayout(false, 2);

					doubleCallVerTV
							.setText(R.string.lose_to_close);
					callMoveBtn.setText(R.string.lose_to_close);
				}

				channel.setVoiceCalling(true);
				dismissDialog();

				break;

			default:
				break;
			}
			break;
		}

		// I帧回调
		case 169: {
			MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-iOK-index=" + arg1);
			changeLinkState(arg1, R.string.i_ok, 2);
			if (changingStream) {
				changingStream = false;
				if (channelList.get(lastClickIndex).getParent()
						.getDeviceType() != 1
						&& channelList.get(lastClickIndex).getParent()
								.getDeviceType() != 5) {
					if (channelList.get(lastClickIndex).getParent().isOldDevice()) {
						changeStreamTextColor(false, changingIndex, false, false);
					} else {
						changeStreamTextColor(false,
								changeStreamAdapter.getSelectedIndex() + 1, false, false);
					}
					streamAdapter.notifyDataSetChanged();
				} else {
					int index = changeStreamAdapter.getSelectedIndex();
					// For device types 1 and 5, selected indexes 1 and 2 are swapped when
					// recoloring, so index 1 colors entry 2 and index 2 colors entry 1. Other
					// indexes are left untouched.
					if (index == 1) {
						changeStreamTextColor(false, 2, true, false);
						streamAdapter.setSelectedIndex(2);
						streamAdapter.notifyDataSetChanged();
					} else if (index == 2) {
						changeStreamTextColor(false, 1, true, false);
						streamAdapter.setSelectedIndex(1);
						streamAdapter.notifyDataSetChanged();
					}
				}
				handler.sendMessageDelayed(handler.obtainMessage(4364), 2000);
			}
			Channel channel = channelList.get(arg1);
			channel.setIFRAMEOK(true);
			channel.setConnected(true);
			channel.setConnecting(false);
			channel.setPaused(false);
			isCallNewPic = true;
			// 首次出画面且需要设置密码时提示
			if (isFirstPicture && isNeedSetPwd) {
				createDialog(R.string.devsetting_save_tips, true);
				isFirstPicture = false;
				handler.sendMessageDelayed(handler.obtainMessage(4365), 2000);
			}
			break;
		}

		case 1: {
			for (int i = 0; i < CURRENT_SCREEN_COUNT; i++) {
				SurfaceView mSurfaceView = manager
						.getChannel(i).getSurfaceView();
				// WIDTH and HEIGHT start at -1, so no fixed surface size is applied until both are
				// positive. They are static and shared by every instance.
				if (mSurfaceView != null && WIDTH > 0 && HEIGHT > 0) {
					Log.d("JVPlayActivity", "setFixedSize-" + i + ": " + WIDTH + "x"
							+ HEIGHT);
					mSurfaceView.getHolder()
							.setFixedSize(WIDTH, HEIGHT);
				}
			}
			break;
		}

		case 144: {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			break;
		}

		case 89: {

			// A tap that ends a scroll gesture is consumed here and resets the click timer, so it
			// does not zoom.
			if (isScrollClickCheck) {
				MyLog.e("Click--", "手势云台：time=");
				lastClickTime = 0;
				isScrollClickCheck = false;
				break;
			}
			Channel channel = null;
			int x = arg1;
			int y = arg2;

			channel = (Channel) obj;
			if (channel != null) {
				if (channel.isConnected() && !channel.isConnecting()) {
					int index = channel.getIndex();
					// 大画面
					boolean originSize = false;

					// The window counts as unzoomed when its last viewport width equals the
					// surface width. A double tap then zooms in around the tap point; otherwise it
					// zooms back out.
					if (channel.getLastPortWidth() == channel.getSurfaceView()
							.getWidth()) {
						originSize = true;
					}

					if (isDoubleClickCheck_) {

						// 控制双击后缩放视频

						if (lastClickIndex == index) {
							Point vector = new Point();
							Point middle = new Point();
							middle.set(x, y);
							if (originSize) {

								vector.set(channel.getSurfaceView().getWidth(),
										channel.getSurfaceView().getHeight());

								gestureOnView(manager.getView(lastClickIndex),
										channel, 5, 1, vector, middle);
							} else {
								vector.set(-channel.getSurfaceView().getWidth(),
										-channel.getSurfaceView().getHeight());

								gestureOnView(manager.getView(lastClickIndex),
										channel, 6, -1, vector, middle);
							}

						}

					}
				}
			}

			lastClickTime = 0;

			break;
		}
		
		case 88: {

			boolean isPlayDirectly = false;

			Channel channel = null;
			// 手动播放
			if (1 == arg1) {
				isPlayDirectly = true;
			} else {
				isPlayDirectly = false;
			}
			channel = (Channel) obj;
			if (channel != null) {

				MyLog.v("JVPlayActivity", "解析出来的IP=" + channel.getParent().getIp());
				// 开始连接
				boolean ret = connect(channel, isPlayDirectly);
				if (!ret) {
					MyLog.e("NEO_XXX", "connect failed: " + channel);
				} else {
					MyLog.i("NEO_XXX", "connecting: " + channel);
					try {
						// After a successful connect, this blocks the handling thread for 300 ms,
						// so successive connect messages are spaced at least that far apart.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
		case 65: {
			isBlockUi = false;
			if (null != playViewPager) {
				playViewPager.setDisableSliding(isBlockUi);
			}

			break;
		}
		case 170: {
			// Statistics are shown only in single-screen mode. A missing key in any entry throws,
			// and the remaining entries are skipped.
			if (CURRENT_SCREEN_COUNT == 1) {
				try {
					JSONArray array = new JSONArray(obj.toString());
					double kbps;
					double audio_kbps;
					int window;
					boolean helperIsOn;
					int size = array.length();
					helperIsOn = PlayUtil
							.hasEnableHelper(channelList.get(lastClickIndex)
									.getParent().getFullNo());
					for (int i = 0; i < size; i++) {
						JSONObject object = array.getJSONObject(i);
						// The detailed link text is built only while its view is visible.
						if (linkStateTV.getVisibility() == View.VISIBLE) {
							String linkState = String.format(
									"%.1fk/%.1fk/D:%.1fk/AJ:%.1fk/VJ:%.1fk/N:%.1fk/\nAL:%dk/"
											+ "VL:%dk", object.getDouble("kbps"),
									object.getDouble("audio_kbps"),
									object.getDouble("decoder_fps"),
									object.getDouble("audio_jump_fps"),
									object.getDouble("video_jump_fps"),
									object.getDouble("network_fps"),
									object.getInt("audio_left"),
									object.getInt("video_left"))
									+ "\nCWay:"
									+ (object.getBoolean("is_turn") ? "TURN"
											: "P2P")
									+ "\ntype="
									+ channelList.get(lastClickIndex).getParent()
											.getType() + "\nhelper=" + helperIsOn
									+ "\nuser="
									+ channelList.get(lastClickIndex).getParent()
											.getUser() + "\npwd="
									+ channelList.get(lastClickIndex).getParent()
											.getPwd() + "\nIP="
									+ channelList.get(lastClickIndex).getParent()
											.getIp() + "\nshortStreamData="
									+ channelList.get(lastClickIndex).getShortStreamData()
									+ "\nPort="
									+ channelList.get(lastClickIndex).getParent()
											.getPort();
							linkStateTV.setText(linkState);
						}
						kbps = object.getDouble("kbps");
						audio_kbps = object.getDouble("audio_kbps");
						String netinfo = String.format("(%.1fk/%.1fk)", kbps,
								audio_kbps);

						if (CURRENT_SCREEN_COUNT == 1) {
							window = object.getInt("window");
							// Only the entry for the last clicked window updates the rate label.
							// The second figure is audio_network_fps, not audio_kbps.
							if (window == lastClickIndex) {
								tv_kbps.setText(String.format("%.1fk/%.1fk",
										object.getDouble("kbps"),
										object.getDouble("audio_network_fps")));
							}
						} else {
							tv_kbps.setText("");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		
		case 4363:
			// 赋值新帐号密码
			deviceList.get(deviceIndex).setUser(super.get_mUser());
			deviceList.get(deviceIndex).setPwd(super.get_mPwd());

			changeLinkState(arg1, R.string.connecting1, 1);
			resumeChannel(channelList.get(lastClickIndex));
			break;
			
		case 4364:
			streamChangingTV.setVisibility(View.GONE);
			break;
			
			
		case 4365:
			dismissDialog();
			runDevSetPwd();
			
			break;

		default:
			break;
		}

	}

	@Override
	public void onLifecycle(final int index, int status, Surface surface,
			int width, int height) {
		Channel channel = this.channelList.get(index);
		boolean isFromCurrent = false;
		if (1 == CURRENT_SCREEN_COUNT) {
			int size = currentPageChannelList.size();
			for (int i = 0; i < size; i++) {
				if (index == currentPageChannelList.get(i).getIndex()) {
					isFromCurrent = true;
					break;
				}
			}
		}
		switch (status) {
		case 1:// surface created
			MyLog.w("NEO_XXX", "> surface created: " + index);
			// Only when one screen is shown. An unconnected channel whose surface comes from
			// outside the current page is queued in connectChannelList.
			if (1 == CURRENT_SCREEN_COUNT && !isFromCurrent
					&& !channel.isConnected()) {
				this.connectChannelList.add(channel);
			}
			channel.setSurface(surface);
			channel.getSurfaceView().setBackgroundColor(
					getResources().getColor(R.color.playsurfacebg));
			break;

		case 2:// surface changed
			MyLog.e("JVPlayActivity", "surface changed:index=" + index + ",do nothing");
			tensileView(channel, channel.getSurfaceView());
			Jni.resume(index, surface);
			break;

		case 3:// surface destroyed
			MyLog.e("JVPlayActivity", "surface destroyed:index=" + index
					+ ",surface = null & pause channel");

			// Pause first, then drop the surface. Resume needs both paused and a non-null surface,
			// so it waits until the next surface is created.
			pauseChannel_(channel);
			channel.setSurface(null);
			break;
		}
	}

	/**
	 * Keeps the current page and its neighbours connected. At the left edge that is windows 0 and
	 * 1, at the right edge the last two. With 6 windows and page 3, windows 0, 1 and 5 are
	 * disconnected and 2, 3 and 4 are kept.
	 */
	public void disconnectOtherWindow(int currentPageIndex) {
		// 断开其他窗口
		if (currentPageIndex == 0) {// 最左侧
			for (int i = 2; i < channelList.size(); i++) {
				if (channelList.get(i).isConnected()
						|| channelList.get(i).isConnecting()) {
					PlayUtil.disConnectWindow(i);
					MyLog.e("JVPlayActivity",
							"AboutPlay_00-pageChangeListener-left,disconnect,index="
									+ i);
				}
			}
		} else if (currentPageIndex == channelList.size() - 1) {// 最右侧
			for (int i = 0; i < channelList.size() - 2; i++) {
				if (channelList.get(i).isConnected()
						|| channelList.get(i).isConnecting()) {
					PlayUtil.disConnectWindow(i);
					MyLog.e("JVPlayActivity",
							"AboutPlay_00-pageChangeListener-right,disconnect,index="
									+ i);
				}
			}
		} else {// 在中间
			for (int i = 0; i < channelList.size(); i++) {
				if (channelList.get(i).isConnected()
						|| channelList.get(i).isConnecting()) {// 连接或者正在连接
					if (currentPageIndex != i && currentPageIndex != i + 1
							&& currentPageIndex != i - 1) {// 不是当前页、上一页、下一页
						PlayUtil.disConnectWindow(i);
						MyLog.e("JVPlayActivity",
								"AboutPlay_00-pageChangeListener-center,disconnect,index="
										+ i);
					}
				}
			}
		}
	}

	private boolean connect(Device device, Channel channel,
			boolean isPlayDirectly, boolean isTryOmx, boolean isEnableAudio) {
		MyLog.e("JVPlayActivity",
				"AboutPlay_22-connectChannel-E;index=" + channel.getIndex());
		String devPath = AppConsts.SCENE_PATH + device.getFullNo()
				+ File.separator;
		FileUtil.createDirectory(devPath);
		String scenePath = devPath + channel.getChannel() + ".jpg";
		boolean result = false;
		int connectIntRes = -1;
		if (device != null && channel != null) {
			// On a 3G link with link mode 0, connectDevice receives an empty IP and port 0 instead
			// of the stored address.
			if (ConfigUtil.is3G(this, false)) {
				if (device.getLinkMode() == 0) {
					device.setIp("");
					device.setPort(0);
				}
			}
			channel.setConnecting(true);
			// When not playing directly, it connects without a surface and marks the channel
			// paused. resumeChannel then attaches the surface once both paused and surface are
			// set.
			if (isPlayDirectly) {

				connectIntRes = PlayUtil.connectDevice(channel,
						device, channel.getSurface(), scenePath);
			} else {
				// 暂停连接,等待surface创建完毕connect
				connectIntRes = PlayUtil.connectDevice(channel,
						device, null, scenePath);
				channel.setPaused(true);
				MyLog.e("JVPlayActivity", "AboutPlay_88-SetPaused_Position4,index="
						+ channel.getIndex() + ";paused=true");
			}

			// Success only when connectDevice returns this channel's own index. Any other value,
			// including the initial -1, counts as failure.
			if (connectIntRes == channel.getIndex()) {
				result = true;
			}
			MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-index="
					+ channel.getIndex() + ";start connect ;isPlayDirectly="
					+ isPlayDirectly);
		} else {
			MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-index="
					+ channel.getIndex() + ";device is null or channel is null");
		}
		MyLog.e("JVPlayActivity", "AboutPlay_22-connectChannel-X;index="
				+ channel.getIndex() + ";connectIntRes=" + connectIntRes);
		return result;
	}

	public boolean resumeChannel_(Channel channel) {
		if (channel == null) {
			MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-Error;channel is null;");
			return false;
		}
		boolean result = false;
		MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-E;index=" + channel.getIndex()
				+ ",resume Channel,isOFrame=" + channel.isOFrameOK()
				+ ",isIFrame=" + channel.isIFRAMEOK() + ",isPause="
				+ channel.isPaused() + ",isConnecting=" + channel.isConnecting()
				+ ",isConnected=" + channel.isConnected());

		if (!channel.isConnected()) {
			if (channel.isConnecting()) {
				changeLinkState(channel.getIndex(), R.string.connecting1, 1);
				result = true;
				MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index="
						+ channel.getIndex()
						+ ";is connecting do nothing,surface="
						+ channel.getSurface());
			} else {
				if (connect(channel.getParent(), channel, true, false, false)) {
					// 等待建立连接的通知
					channel.setPaused(false);
					result = true;
					changeLinkState(channel.getIndex(), R.string.connecting2, 1);
					MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index="
							+ channel.getIndex() + ";start connecting,surface="
							+ channel.getSurface());
				} else {
					changeLinkState(channel.getIndex(), R.string.resume_failed1,
							3);
					MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index="
							+ channel.getIndex() + ";connecting failed");
				}
			}
		} else {// 已经连上了
			// A connected channel that is not paused, or has no surface, is left as is and the
			// result stays false.
			if (channel.isPaused() && channel.getSurface() != null) {
				result = PlayUtil.resumeVideo(channel.getIndex(),
						channel.getSurface());
				channel.setPaused(result ? false : true);
				MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index="
						+ channel.getIndex() + ";paused resuming");
				if (!result) {
					changeLinkState(channel.getIndex(), R.string.resuming3, 1);
				} else {
					changeLinkState(channel.getIndex(), R.string.resuming4, 4);
				}
			} else {
				changeLinkState(channel.getIndex(), R.string.resuming5, 1);
				MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel:index="
						+ channel.getIndex() + ";connected & !paused do nothing ");
			}
		}
		MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-X;index=" + channel.getIndex()
				+ ";result=" + result);

		return result;
	}

	public boolean resumeChannel(Channel channel) {
		if (channel == null) {
			MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-Error;channel is null;");
			return false;
		}
		boolean result = false;
		MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-E;index=" + channel.getIndex()
				+ ",resume Channel,isOFrame=" + channel.isOFrameOK()
				+ ",isIFrame=" + channel.isIFRAMEOK() + ",isPause="
				+ channel.isPaused() + ",isConnecting=" + channel.isConnecting()
				+ ",isConnected=" + channel.isConnected());

		if (!channel.isConnected()) {
			if (channel.isConnecting()) {
				// Message 66 carries the window index in arg1 and a link state in arg2, using the
				// same 1, 3 and 4 codes that resumeChannel_ passes to changeLinkState.
				handler.sendMessage(handler.obtainMessage(
						66,
						channel.getIndex(), 1));
				result = true;
				MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index="
						+ channel.getIndex()
						+ ";is connecting do nothing,surface="
						+ channel.getSurface());
			} else {
				// Unlike resumeChannel_, this returns false after a connection is started.
				if (connect(channel.getParent(), channel, true, false, false)) {
					// 等待建立连接的通知
					channel.setPaused(false);
					handler.sendMessage(handler.obtainMessage(
							66,
							channel.getIndex(), 1));
					MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index="
							+ channel.getIndex() + ";start connecting,surface="
							+ channel.getSurface());
				} else {
					handler.sendMessage(handler.obtainMessage(
							66,
							channel.getIndex(), 3));
					MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-index="
							+ channel.getIndex() + ";connecting failed");
				}
			}
		} else {// 已经连上了
			if (channel.isPaused() && channel.getSurface() != null) {
				// Byte 112 with an empty payload is sent before resuming. If it fails, the resume
				// is not attempted and state 3 is posted. If the resume itself fails, nothing is
				// posted and the channel stays paused.
				boolean res = Jni.sendBytes(channel.getIndex(),
						(byte) 112, new byte[0], 8);
				if (res) {
					MyLog.v("JVPlayActivity", "result1=" + res);
					res = Jni.resume(channel.getIndex(), channel.getSurface());
					MyLog.v("JVPlayActivity", "result2=" + result);
					if (res) {
						result = true;
						channel.setPaused(false);
						handler.sendMessage(handler.obtainMessage(
								66,
								channel.getIndex(), 4));
					} else {
						result = false;
					}
				} else {
					result = false;
					handler.sendMessage(handler.obtainMessage(
							66,
							channel.getIndex(), 3));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(
						66,
						channel.getIndex(), 1));
				MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel:index="
						+ channel.getIndex() + ";connected & !paused do nothing ");
			}
		}
		MyLog.e("JVPlayActivity", "AboutPlay_33-resumeChannel-X;index=" + channel.getIndex()
				+ ";result=" + result);

		return result;
	}

	public boolean pauseChannel_backup(Channel channel) {
		if (channel == null) {
			MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-Error;channel is null;");
			return false;
		}
		boolean result = false;
		MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-E;index=" + channel.getIndex());

		if (channel.isConnected()) {
			if (!channel.isPaused()) {
				// The surface is paused first. Only when that succeeds is the channel marked
				// paused and its video paused.
				result = PlayUtil.pauseSurface(channel.getIndex());
				MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-X;index="
						+ channel.getIndex() + ";jni-pause=" + result);

				if (result) {
					channel.setPaused(true);
					boolean pauseRes = PlayUtil.pauseVideo(channel.getIndex());
					MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-X;index="
							+ channel.getIndex() + ";videopause=" + pauseRes);
				}
			}
		}

		MyLog.e("JVPlayActivity", "AboutPlay_44-pauseChannel-X;index=" + channel.getIndex()
				+ ";result=" + result + ",isOFrame=" + channel.isOFrameOK()
				+ ",isIFrame=" + channel.isIFRAMEOK() + ",isPause="
				+ channel.isPaused() + ",isConnecting=" + channel.isConnecting()
				+ ",isConnected=" + channel.isConnected());

		return result;
	}

	public void pauseChannel_(Channel channel) {
		boolean result = false;
		if (channel != null) {
			// Byte 117 goes only to a connected channel that is not the last clicked window.
			// Jni.pause is called in every case.
			if (lastClickIndex != channel.getIndex()) {
				if (channel.isConnected()) {
					Jni.sendBytes(channel.getIndex(), (byte) 117,
							new byte[0], 8);
				}
			}
			result = Jni.pause(channel.getIndex());
			// The paused flag follows the pause result, so a failed pause leaves it false.
			channel.setPaused(result);
		}
		MyLog.e("JNI_PLAY", "pauseIndex="
				+ (channel != null ? channel.getIndex() : -1) + ";result="
				+ result);
	}

	private void setChannels_() {
		channelList = new ArrayList<Channel>();
		int startWindowIndex = 0;
		if (MySharedPreference.getBoolean("PlayDeviceMode")) {
			int size = deviceList.size();
			for (int i = 0; i < size; i++) {
				ArrayList<Channel> cList = deviceList.get(i).getChannelList()
						.toList();
				int csize = cList.size();
				/** 处理startWindowIndex */
				if (i < deviceIndex) {
					startWindowIndex += csize;
				} else if (i == deviceIndex) {
					for (int j = 0; j < csize; j++) {
						if (cList.get(j).getChannel() < channelOfChannel) {
							startWindowIndex += 1;
						}
					}
				}
				channelList.addAll(cList);
			}
		} else {
			// Builds one channel per device, numbered 1 to channelOfChannel. deviceList must hold
			// at least channelOfChannel devices.
			for (int i = 0; i < channelOfChannel; i++) {
				// 保证通道从1到n
				Channel channel = new Channel(deviceList.get(i), i + 1, i + 1,
						false, false, deviceList.get(i).getFullNo() + "_"
								+ (i + 1));
				channelList.add(channel);
			}
		}

		int size = channelList.size();
		for (int i = 0; i < size; i++) {
			channelList.get(i).setIndex(i);
			manager.addChannel(channelList.get(i));
		}
	}

	public void setChannels() {
		// Defaults to single-device mode, where only the chosen device's channels are listed.
		boolean mWatchValue = MySharedPreference.getBoolean(
				"PlayDeviceMode", false);
		currentPageIndex = 0;
		int startWindowIndex = 0;
		// 清空
		channelList = new ArrayList<Channel>();
		if (!mWatchValue) {
			// 监视值为false的时候
			ArrayList<Channel> cList = deviceList.get(deviceIndex)
					.getChannelList().toList();
			int csize = cList.size();
			for (int j = 0; j < csize; j++) {
				if (cList.get(j).getChannel() < channelOfChannel) {
					startWindowIndex += 1;
				}
			}
			channelList.addAll(cList);
			MyLog.v("JVPlayActivity", "setChannels-mWatchValue=" + "单设备" + ";size="
					+ channelList.size());
		} else {
			// startWindowIndex counts all channels of earlier devices plus the channels of the
			// chosen device numbered below channelOfChannel. With devices of 4 and 8 channels,
			// deviceIndex 1 and channelOfChannel 3, it is 4 + 2 = 6, the position of channel 3 of
			// the second device if its channels are numbered upward from 1.
			int size = deviceList.size();
			for (int i = 0; i < size; i++) {
				// 通道列表只在打开设备时获取，还没有时先取
				if (null == deviceList.get(i).getChannelList()) {
					DeviceUtil.setChannelList(deviceList.get(i));
				}
				ArrayList<Channel> cList = deviceList.get(i).getChannelList()
						.toList();
				int csize = cList.size();
				/** 处理startWindowIndex */
				if (i < deviceIndex) {
					startWindowIndex += csize;
				} else if (i == deviceIndex) {
					for (int j = 0; j < csize; j++) {
						if (cList.get(j).getChannel() < channelOfChannel) {
							startWindowIndex += 1;
						}
					}
				}
				channelList.addAll(cList);
			}
			MyLog.v("JVPlayActivity", "setChannels-mWatchValue=" + "多设备" + ";size="
					+ channelList.size());
		}

		// Each channel's index is set to its list position. The disconnect loops pass list
		// positions as window indices and rely on this.
		for (int i = 0; i < channelList.size(); i++) {
			channelList.get(i).setIndex(i);
			manager.addChannel(channelList.get(i));
		}
		// Requires a non-empty list with startWindowIndex inside it, otherwise get throws. Because
		// every index equals its list position, lastClickIndex ends up equal to startWindowIndex.
		this.lastClickIndex = channelList.get(startWindowIndex).getIndex();
		MyLog.v("JVPlayActivity", "setChannels-currentPageIndex=" + currentPageIndex
				+ ";lastClickIndex=" + lastClickIndex);
	}

	public void disconnectAll() {
		// Disconnects on a background thread. This returns before any window is disconnected, and
		// exceptions are only printed.
		Thread disConndectThread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					int size = channelList.size();
					for (int i = 0; i < size; i++) {
						if (channelList.get(i) != null) {
							if (channelList.get(i).isConnected()
									|| channelList.get(i).isConnecting()) {
								PlayUtil.disConnectWindow(i);
								MyLog.e("JVPlayActivity", "AboutPlay-disconnectAll,index="
										+ i);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		disConndectThread.start();
	}

	/**
	 * Disconnects at most one channel per call and then returns false. Callers must call again
	 * until it returns true. A null or empty list counts as all disconnected.
	 */
	public boolean isAllDisconnected() {
		boolean allDis = true;
		if (channelList != null && channelList.size() != 0) {
			try {
				int size = channelList.size();
				for (int i = 0; i < size; i++) {
					if (channelList.get(i).isConnected()
							|| channelList.get(i).isConnecting()) {
						allDis = false;
						MyLog.e("JVPlayActivity", "AboutPlay-isAllDisconnected,index="
								+ channelList.get(i).getIndex()
								+ ",need disconnect,devNum"
								+ channelList.get(i).getParent().getFullNo());
						PlayUtil.disConnectWindow(channelList.get(i).getIndex());
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return allDis;
	}

	/**
	 * Same one-per-call contract as isAllDisconnected, but it calls Jni.disconnect directly.
	 */
	public boolean allDis(ArrayList<Channel> channleList) {
		boolean allDis = true;
		if (channleList != null && channleList.size() != 0) {
			try {
				int size = channleList.size();
				for (int i = 0; i < size; i++) {
					if (channleList.get(i).isConnected()
							|| channleList.get(i).isConnecting()) {
						allDis = false;
						MyLog.e("JVPlayActivity", "Not-DisConnected-index="
								+ channleList.get(i).getIndex());
						Jni.disconnect(channleList.get(i).getIndex());
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return allDis;
	}

	/**
	 * 翻转屏幕的处理程序
	 */
	private void changeOrientation() {
		// The flag is set and cleared within this one synchronous call, so it only blocks calls
		// made again while the method is still running.
		if (isChanging) {
			return;
		}
		isChanging = true;

		playHorRL.setVisibility(View.GONE);
		playVerRL.setVisibility(View.GONE);
		callMoveBtn.setVisibility(View.GONE);
		multiScreenGridView.setVisibility(View.GONE);
		multiScreenGridView2.setVisibility(View.GONE);

		closeCall();

		if (playFlag == 3) {
			showFuncLayout(false, 4);
		} else {
			showFuncLayout(true, 0);
		}

		if (isFullScreen) {
			// 横->竖
			isFullScreen = false;

			MyLog.v("JVPlayActivity", "change => portrait");

			playViewPager.setLayoutParams(reParamsVer);

			mTopBarView.setVisibility(View.VISIBLE);
			fullScreen(false);
			fullScreenIV.setVisibility(View.VISIBLE);
		} else {
			// 竖->横
			isFullScreen = true;
			MyLog.v("JVPlayActivity", "change => landscape");
			mTopBarView.setVisibility(View.GONE);
			fullScreenIV.setVisibility(View.GONE);
			callMoveBtn.setVisibility(View.GONE);

			// 隐藏状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			RelativeLayout.LayoutParams reParamsH = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			playViewPager.setLayoutParams(reParamsH);// 横屏VideoView版面设置
			playHorRL.setLayoutParams(reParamsH);

			// When "PlayVer2Hor" is set, landscape keeps the current grid and sliding. Otherwise
			// it collapses to one screen and locks sliding.
			if (MySharedPreference.getBoolean("PlayVer2Hor", false)) {
				playViewPager.setDisableSliding(false);
			} else {
				if (1 != CURRENT_SCREEN_COUNT) {
					int size = currentPageChannelList.size();
					for (int i = 0; i < size; i++) {
						Channel ch = (Channel) currentPageChannelList.get(i);
						// Only the clicked channel and its direct index neighbours stay attached.
						// For example, with lastClickIndex 5 and indices 4..7 on the page, 4 and 6
						// are paused, 7 is queued in disconnectChannelList, and 5 is left running.
						if ((lastClickIndex - 1) > ch.getIndex()
								|| (lastClickIndex + 1) < ch.getIndex()) {
							disconnectChannelList.add(ch);
							continue;
						}
						if (lastClickIndex != ch.getIndex()) {
							pauseChannel_(ch);
						}
					}
				}

				changeOneScreen();
				
				/**
				 * 判断help是否是第一次加载
				 */
				playViewPager.setDisableSliding(true);
				// The gesture help is shown only while "playhelp2" is false and only when playFlag
				// is 1.
				if ((!MySharedPreference.getBoolean("playhelp2"))
						&& 1 == playFlag) {

					horPlayHelp.setVisibility(View.VISIBLE);
					horViewPager.setCurrentItem(0);
					getHorpic();
					horadp = new MyPagerAdp(horpics);
					horViewPager.setAdapter(horadp);

				}
			}
			if (playFlag == 3) {
				isSwitchWindow = false;
			
				captureHImg.setVisibility(View.GONE);
				recordHImg.setVisibility(View.GONE);
				rightHImg.setVisibility(View.GONE);
			}
		}

		isChanging = false;
	}

	private void getHorpic() {
		flag = 1;
		horpics = new ArrayList<View>();

		View gestureGuide = LayoutInflater.from(this).inflate(
				R.layout.help_gesture_guide, null);
		View gestureGuide_none = LayoutInflater.from(this).inflate(
				R.layout.help_gesture_guide_none, null);

		horpics.add(gestureGuide);
		horpics.add(gestureGuide_none);
	}

	/**
	 * 窗格变换开始
	 */
	public int getIndexByScreen(int screen) {
		int index = 0;
		switch (screen) {
		case 4:
			index = 0;
			break;
		case 9:
			index = 1;
			break;
		case 16:
			index = 2;
			break;
		default:
			break;
		}
		return index;
	}

	private void changeWindow(int screen) {

		stopAllFunc();

		CURRENT_SCREEN_COUNT = screen;

		// The adapter is detached before its page list is replaced, so the pager never lays out
		// pages from the old grid size.
		playViewPager.setAdapter(null);
		MyLog.v("NEO_XXX", "playViewPager is null 2");
		myPagerAdapter.update(manager.genPageList(screen));
		myPagerAdapter.getCount();

		// This is the page that holds the selected window. For example, lastClickIndex 10 with 9
		// windows gives page 1.
		currentPageIndex = lastClickIndex / CURRENT_SCREEN_COUNT;

		currentPageChannelList = manager.getValidChannelList(currentPageIndex);

		playViewPager.setAdapter(myPagerAdapter);
		myPagerAdapter.notifyDataSetChanged();
		playViewPager.setCurrentItem(currentPageIndex, false);

		isBlockUi = true;
		playViewPager.setDisableSliding(isBlockUi);
		changeBorder(lastClickIndex);

		// Any pending message 64 is dropped first, so only the latest grid change is delivered.
		// arg1 carries the page and arg2 carries the selected index.
		handler.removeMessages(64);
		handler.sendMessageDelayed(handler.obtainMessage(
				64, currentPageIndex, lastClickIndex),
				500);
		handler.sendEmptyMessage(67);
		mutiScreenAdapter.setSelectedIndex(-1);
		mutiScreenAdapter.notifyDataSetChanged();

		multiScreenGridView.setVisibility(View.GONE);
		multiScreenGridView2.setVisibility(View.GONE);
	}

	
	private void changeBorder(int lastIndex) {
		try {
			// The old border is cleared before lastClickIndex is overwritten. When called with
			// lastClickIndex itself, only the current border is recoloured.
			if (lastClickIndex != lastIndex) {
				if (lastClickIndex >= 0) {
					((View) manager.getView(lastClickIndex).getParent())
							.setBackgroundColor(COLOR_DEFAULT);
				}
				lastClickIndex = lastIndex;
			}

			if (1 == CURRENT_SCREEN_COUNT) {
				((View) manager.getView(lastClickIndex).getParent())
						.setBackgroundColor(COLOR_BLACK);
			} else {
				((View) manager.getView(lastClickIndex).getParent())
						.setBackgroundColor(COLOR_SELECTED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void setPTZSpeed(int speed) {
		// The speed is stored on the parent of the selected channel, so lastClickIndex must be a
		// valid index into channelList.
		channelList.get(lastClickIndex).getParent().setPtzSpeed(speed);
		ptzSeekBar.setProgress(speed);
		ptzSpeedTV.setText(speed + "");
	}
	
	private void setDevNumTVInfo(int index) {
		// The title is skipped when playFlag is 3 or only one channel exists. Otherwise it reads,
		// for example, "Cam_2".
		if (playFlag != 3 && channelList.size() != 1) {
			String nickname = channelList.get(index).getParent().getNickname();
			int channel = channelList.get(index).getChannel();
			mTopBarView.setTitle(nickname + "_" + channel);
			titleH.setText(nickname + "_" + channel);
		}
	}
	
	// 显示功能面板
	// isFunc->true:显示功能面板
	private void showFuncLayout(boolean isFunc, int status) {
		if (isFunc) {
			playFuncGridView.setVisibility(View.VISIBLE);
			overlapRL.setVisibility(View.GONE);
		} else {
			playFuncGridView.setVisibility(View.GONE);
			overlapRL.setVisibility(View.VISIBLE);

			// Every overlay is hidden first so exactly one is visible. status must be below
			// overLayArrayList.size().
			for (int i = 0; i < overLayArrayList.size(); i++) {
				((View) overLayArrayList.get(i)).setVisibility(View.GONE);
			}
			((View) overLayArrayList.get(status)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 语音播放动画
	 */
	protected void updateMicStatus() {
		// The cast to int applies before the modulo, so the low 32 bits of the clock can be
		// negative and the remainder runs from -6 to 6. Math.abs brings it to 0..6, so
		// horSoundTrackImgArray needs at least 7 entries.
		int rand = (int) System.currentTimeMillis() % 7;
		rand = Math.abs(rand);
		int volume = rand;
		Drawable sounTrackImg;
		sounTrackImg = getResources().getDrawable(horSoundTrackImgArray[volume]);
		callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,
				sounTrackImg, null, null);
		// The frame is rescheduled every 200 ms through mUpdateMicStatusTimer, so the animation
		// keeps going until that runnable is removed from the handler.
		handler.postDelayed(mUpdateMicStatusTimer, 200);
	}
	
	public void showPTZDirection(int index, int dir, boolean show, int resid) {
		try {
			if (manager.getView(index) == null) {
			} else {
				ViewGroup container = (ViewGroup) manager.getView(index)
						.getParent();
				// All five direction overlays are cleared first, so at most one is shown after
				// this call.
				manager.setViewVisibility(container, 4353, View.GONE);
				manager.setViewVisibility(container, 4354, View.GONE);
				manager.setViewVisibility(container, 4355, View.GONE);
				manager.setViewVisibility(container, 4356, View.GONE);
				manager.setViewVisibility(container, 4352, View.GONE);
				int views = -1;
				switch (dir) {
				case 1: {
					views = 4353;
				}
					break;
				case 2: {
					views = 4354;
				}
					break;
				case 3: {
					views = 4355;
				}
					break;
				case 4: {
					views = 4356;
				}
					break;
				case 8: {
					views = 4352;
					manager.setCenterResId(container, resid);
				}
					break;
				default:
					break;
				}
				// When the orientation is 2, the overlay is always hidden, whatever show says.
				if (2 == playConfiguration.orientation) {
					show = false;
				}
				manager.setViewVisibility(container, views, show ? View.VISIBLE
						: View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cleanAllPTZDirection(int index) {
		try {
			if (manager.getView(index) == null) {
			} else {
				ViewGroup container = (ViewGroup) manager.getView(index)
						.getParent();
				manager.setViewVisibility(container, 4353, View.GONE);
				manager.setViewVisibility(container, 4354, View.GONE);
				manager.setViewVisibility(container, 4355, View.GONE);
				manager.setViewVisibility(container, 4356, View.GONE);
				manager.setViewVisibility(container, 4352, View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void changeLinkState(int index, int linkStateStrId, int changeState) {
		try {
			if (manager.getView(index) == null) {
				MyLog.e("JVPlayActivity", "--linkState--manager.getView(index)--isNull---index=" +index);
			} else {
				
				int textSizeConnect = testSizeConnectingArray[0];
				int textSizeNet = testSizeFailedArray[0];
				
				// Sizes shrink by the grid side, not by the window count. For example, with
				// mScreenWidth 1080 and 4 windows the progress width is 1080/10/2 = 54 and the
				// state view width is 1080/2/2 = 270. With 1 window they are 108 and 540.
				int progressWidth = mScreenWidth / 10 / (int) Math.sqrt(CURRENT_SCREEN_COUNT);
				int stateViewWidth = mScreenWidth / 2 / (int) Math.sqrt(CURRENT_SCREEN_COUNT);
				// The retry image is 1080/12 = 90 on a single screen. It is replaced below with
				// 1080/10/2 = 54 for 4 or 9 windows and 1080/10/3 = 36 for 16.
				int retryImgWidth = mScreenWidth / 12;
				MyLog.e("changeLinkState","proWidth="+progressWidth+";retryImgWidth="+retryImgWidth+";stateViewWidth="+stateViewWidth);
				if (1 != CURRENT_SCREEN_COUNT) {
					// The +1 skips slot 0, which is kept for a single screen. So 4, 9 and 16
					// windows use slots 1, 2 and 3, and any other count falls to slot 1.
					textSizeConnect = testSizeConnectingArray[getIndexByScreen(CURRENT_SCREEN_COUNT)+1];
					textSizeNet = testSizeFailedArray[getIndexByScreen(CURRENT_SCREEN_COUNT)+1];
					
					if (CURRENT_SCREEN_COUNT == 16) {
						retryImgWidth = mScreenWidth / 10 / 3;
					} else {
						retryImgWidth = mScreenWidth / 10 / 2;
					}
				}
				ViewGroup container = (ViewGroup) manager.getView(index).getParent();

				// The retry label is refreshed on every call, whatever the new state is.
				manager.setInfo(container, 4361, getResources().getString(R.string.connect_retry), textSizeNet);
				
				switch (changeState) {
				case 1:
					manager.setViewVisibility(container, 4358, progressWidth, View.VISIBLE);
					manager.setViewVisibility(container, 4357, View.VISIBLE);
					manager.setViewVisibility(container, 4352, View.GONE);
					manager.setViewVisibility(container, 8455, stateViewWidth, View.GONE);
					manager.setInfo(container, 4357, getResources().getString(linkStateStrId), textSizeConnect);
					break;
				case 2:
					manager.setViewVisibility(container, 4358, progressWidth, View.GONE);
					manager.setViewVisibility(container, 4357, View.GONE);
					manager.setViewVisibility(container, 8455, stateViewWidth, View.GONE);
					manager.setViewVisibility(container, 4352, View.GONE);
					break;
				case 3:
					manager.setViewVisibility(container, 4358, progressWidth, View.GONE);
					manager.setViewVisibility(container, 4360, retryImgWidth, View.VISIBLE);
					manager.setViewVisibility(container, 4352, View.GONE);
					manager.setViewVisibility(container, 8455, stateViewWidth, View.VISIBLE);
					
					int resid = R.drawable.ic_remote_play_selected;
					manager.setViewVisibility(container, 4361, View.VISIBLE);
					manager.setCenterResId(container, resid);
					// While finishing, the error_3 text replaces the requested message.
					if (finishing) {
						manager.setViewVisibility(container, 8455, View.GONE);
						manager.setInfo(container, 4357, getResources().getString(R.string.error_3), textSizeConnect);
						manager.setViewVisibility(container, 4357, View.VISIBLE);
					} else if (linkStateStrId == R.string.error2) {
						manager.setViewVisibility(container, 8455, View.GONE);
						manager.setInfo(container, 4357, getResources().getString(linkStateStrId), textSizeConnect);
						manager.setViewVisibility(container, 4357, View.GONE);
					} else {
						manager.setViewVisibility(container, 8455, View.VISIBLE);
						manager.setInfo(container, 4357, getResources().getString(linkStateStrId), textSizeConnect);
						manager.setViewVisibility(container, 4357, View.VISIBLE);
					}
					break;
				case 4:
					manager.setViewVisibility(container, 4358, progressWidth, View.VISIBLE);
					manager.setViewVisibility(container, 4357, View.VISIBLE);
					manager.setViewVisibility(container, 4352, View.GONE);
					manager.setViewVisibility(container, 8455, stateViewWidth, View.GONE);
					manager.setInfo(container, 4357, getResources().getString(linkStateStrId), textSizeConnect);
					break;
				case 5:
					manager.setViewVisibility(container, 4358, progressWidth, View.GONE);
					manager.setViewVisibility(container, 4352, View.VISIBLE);
					
					manager.setCenterResId(container, R.drawable.ic_remote_play_hor);
					manager.setViewVisibility(container, 4357, View.GONE);
					break;
				default:
					break;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	

	}
	
	/**
	 * 显示通道连接信息
	 */
	private void getChannelInfo() {
		String allStatus = Jni.GetAllPlayWindowStatus();

		if (connectObjectArrayList == null) {
			connectObjectArrayList = new ArrayList<ConnectObject>();
		}
		// The list is rebuilt on every call. A JSONException, including a missing key, stops
		// parsing, and entries already added are kept.
		connectObjectArrayList.clear();

		if (allStatus != null && !"".equalsIgnoreCase(allStatus)) {
			JSONArray array;
			try {
				array = new JSONArray(allStatus);
				if (array != null && array.length() != 0) {

					for (int index = 0; index < array.length(); index++) {

						ConnectObject channelStatus = new ConnectObject();

						JSONObject jsonObject = array.getJSONObject(index);

						channelStatus.setJFH(jsonObject.getBoolean("JFH"));// JFH:[true|false],
						channelStatus.setAudioWorking(jsonObject
								.getBoolean("audio_working"));// audio_working:[true|false],
						channelStatus.setConnected(jsonObject
								.getBoolean("connected"));// connected:[true|false],
						channelStatus.setConnecting(jsonObject
								.getBoolean("connecting"));// connecting:[true|false],
						channelStatus.setDisconnecting(jsonObject
								.getBoolean("disconnecting"));// disconnecting:[true|false],
						channelStatus.setPlayAudio(jsonObject
								.getBoolean("play_audio"));// play_audio:[true|false],
						channelStatus.setPlayBack(jsonObject
								.getBoolean("playback_mode"));// playback_mode:[true|false],
						channelStatus.setTurn(jsonObject.getBoolean("turn"));// turn:[true|false],
						channelStatus.setWindow(jsonObject.getInt("window"));// window:n

						connectObjectArrayList.add(channelStatus);

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Entries are matched to channelList by position, so channelList must have at least as
		// many entries as the status array.
		for (int index = 0; index < connectObjectArrayList.size(); index++) {
			int netLink = Jni.GetConStatus(index);

			ConnectObject channelStatus = (ConnectObject) connectObjectArrayList
					.get(index);

			MyLog.e("JVPlayActivity",
					"AboutPlay_77_ChannelInfo,index="
							+ channelStatus.getWindow() + ";connected="
							+ channelStatus.isConnected() + ";connecting="
							+ channelStatus.isConnecting() + ";disconnecting="
							+ channelStatus.isDisconnecting() + ";netRes="
							+ netLink + ";paused="
							+ channelList.get(index).isPaused()
							+ ";isOFrame=" + channelList.get(index).isOFrameOK()
							+ ";isIFrame=" + channelList.get(index).isIFRAMEOK());
		}

	}
	
	private void backMethod() {
		finishing = false;
		// In orientation 2, back first returns to portrait and does not leave. Otherwise it stops
		// all functions, arms message 69 for 15 s, and starts the disconnect task.
		if (2 == playConfiguration.orientation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			handler.removeMessages(144);
			handler.sendEmptyMessageDelayed(144, 8000);
		} else {
			
			finishing = true;
			stopAllFunc();
			handler.sendEmptyMessageDelayed(69, 1000 * 15);
			DisconnetTask task = new DisconnetTask();
			task.execute();
		}
	}

	
	public void sendPtzCmdByDirection(int direction) {
		int ptz = 0;
		// Directions 1 to 4 map to commands 4, 2, 3 and 1. Any other direction sends 0.
		switch (direction) {
		case 1:
			ptz = 4;
			break;
		case 2:
			ptz = 2;
			break;
		case 3:
			ptz = 3;
			break;
		case 4:
			ptz = 1;
			break;
		}
		Channel c = channelList.get(lastClickIndex);
		final int cmd = ptz;
		int speed = 0;
		// Only device type 4 sends its stored speed; all others send 0.
		if (c.getParent().getDeviceType() == 4) {
			speed = c.getParent().getPtzSpeed();
		}

		if (c != null && c.isConnected()) {
			final int s = speed;

			// The command is held for 1500 ms and then released on this thread. The overlay
			// directions used are 3, 4, 1 and 2 for directions 1 to 4.
			Thread th = new Thread() {
				public void run() {
					try {
						switch (direction) {
						case 1:
							showPTZDirection(lastClickIndex, 3, true, -1);
							break;
						case 2:
							showPTZDirection(lastClickIndex, 4, true, -1);
							break;
						case 3:
							showPTZDirection(lastClickIndex, 1, true, -1);
							break;
						case 4:
							showPTZDirection(lastClickIndex, 2, true, -1);
							break;
						}
						PlayUtil.sendCtrlCMDLongPush(lastClickIndex, cmd,
								true, s);
						sleep(1500);
						PlayUtil.sendCtrlCMDLongPush(lastClickIndex, cmd,
								false, s);
						
						switch (direction) {
						case 1:
							showPTZDirection(lastClickIndex, 3, false, -1);
							break;
						case 2:
							showPTZDirection(lastClickIndex, 4, false, -1);
							break;
						case 3:
							showPTZDirection(lastClickIndex, 1, false, -1);
							break;
						case 4:
							showPTZDirection(lastClickIndex, 2, false, -1);
							break;
						}
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			};
			th.start();
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stream_tv:
            case R.id.changestream_himg:
            case R.id.rl_stream:
            case R.id.rl_stream_checkvideo:
                // Only device types 4, 5 and 1 get the stream list, and only after allowFunction()
                // passes.
                if (allowFunction()) {
                    int type = channelList.get(lastClickIndex).getParent()
                            .getDeviceType();
                    if (type == 4
                            || type == 5
                            || type == 1) {
                        // A negative selection in changeStreamAdapter means there is no current
                        // stream to mark. The user is told to update the device instead of seeing
                        // the list.
                        if (changeStreamAdapter.getSelectedIndex() < 0) {
                            ToastUtil.show(JVPlayActivity.this,
                                    getString(R.string.update_device_to_support_this_func));
                            return;
                        }

                        // The split-screen grids are hidden so they never overlap the stream
                        // popup.
                        if ((multiScreenGridView.getVisibility() == GridView.VISIBLE)
                                || (multiScreenGridView2.getVisibility() == GridView.VISIBLE)) {
                            multiScreenGridView.setVisibility(GridView.GONE);
                            multiScreenGridView2.setVisibility(GridView.GONE);
                        }

                        popStreamWindow();
                    } else {
                        ToastUtil.show(JVPlayActivity.this,
                                getString(R.string.device_not_support_this_func));
                    }
                }
                break;
            case R.id.light_himg:
            case R.id.light_img_ver_checkVideo:
            case R.id.rl_light_ver:
                // Here the stream popup and grids close before allowFunction() runs. They close
                // even when the light list is then refused.
                if (streamPopupWindow != null) {
                    streamPopupWindow.dismiss();
                }
                if ((multiScreenGridView.getVisibility() == GridView.VISIBLE)
                        || (multiScreenGridView2.getVisibility() == GridView.VISIBLE)) {
                    multiScreenGridView.setVisibility(GridView.GONE);
                    multiScreenGridView2.setVisibility(GridView.GONE);
                }
                if (allowFunction()) {
                    changeOneScreen();
                    popLightWindow();
                }
                break;
            case R.id.doublecall_ver_btn:
                if (allowFunction()) {
                    changeOneScreen();
                    doubleCall();
                }
                break;
            case R.id.left_himg:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Removing message 144 first keeps only one pending copy. Each tap restarts the
                // 8-second delay instead of stacking messages.
                handler.removeMessages(144);
                handler.sendEmptyMessageDelayed(144,
                        8000L);
                break;
            case R.id.full_img:
            case R.id.full_img_checkVideo:
                // 全屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                handler.removeMessages(144);
                handler.sendEmptyMessageDelayed(144,
                        8000L);
                break;
            case R.id.notfull_himg:
                // 取消全屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handler.removeMessages(144);
                handler.sendEmptyMessageDelayed(144,
                        8000L);
                break;
            case R.id.sound_himg:
            case R.id.sound_img_hor:
            case R.id.sound_img_hor_checkVideo:
                if (allowFunction()) {
                    changeOneScreen();
                    Channel channel = channelList.get(lastClickIndex);
                    // Local sound can't be toggled while a voice call is running.
                    if (channel.isVoiceCalling()) {
                        ToastUtil.show(JVPlayActivity.this,
                                R.string.sound_forbidden);
                        return;
                    }
                    // sound() returns the new state. All three sound icons and the adapter are set
                    // from it so the toolbars agree.
                    boolean isOpen = sound(lastClickIndex);
                    if (isOpen) {
                        soundHImg
                                .setImageResource(R.drawable.selector_hor_mute_open);
                        soundHImg_hor
                                .setImageResource(R.drawable.selector_hor_mute_open);
                        soundVImg_checkVideo
                                .setImageResource(R.drawable.selector_hor_mute_open);

                        playFuncAdapter.setSoundOpen(true);
                        playFuncAdapter.notifyDataSetChanged();
                    } else {
                        soundHImg
                                .setImageResource(R.drawable.selector_hor_mute_nor);
                        soundHImg_hor
                                .setImageResource(R.drawable.selector_hor_mute_nor);
                        soundVImg_checkVideo
                                .setImageResource(R.drawable.selector_hor_mute_nor);

                        playFuncAdapter.setSoundOpen(false);
                        playFuncAdapter.notifyDataSetChanged();
                    }
                }

                break;
            case R.id.capture_himg:
                if (allowFunction()) {
                    changeOneScreen();
                    capture(lastClickIndex);
                }
                break;
            case R.id.record_himg:
                if (allowFunction()) {
                    changeOneScreen();
                    // record() returns whether recording is now on. Both function adapters are
                    // updated so either layout shows the same state.
                    boolean isRecord = record(lastClickIndex, true);
                    if (isRecord) {
                        recordHImg
                                .setImageResource(R.drawable.ic_recording_new);
                        playFuncAdapter.setRecordOpen(true);
                        playFuncAdapter.notifyDataSetChanged();

                        playFuncAdapterSW.setRecordOpen(true);
                        playFuncAdapterSW.notifyDataSetChanged();
                    } else {
                        recordHImg
                                .setImageResource(R.drawable.selector_hor_record);

                        playFuncAdapter.setRecordOpen(false);
                        playFuncAdapter.notifyDataSetChanged();

                        playFuncAdapterSW.setRecordOpen(false);
                        playFuncAdapterSW.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.call_himg:
                if (allowFunction()) {
                    // The talk button's visibility doubles as the call-open flag. If it is
                    // visible, a call is open and this tap closes it.
                    if (callMoveBtn.getVisibility() == View.VISIBLE) {
                        callMoveBtn.setVisibility(GridView.GONE);
                        callHImg.setImageResource(R.drawable.selector_hor_intercom);
                        closeCall();
                    } else {
                        callMoveBtn.setVisibility(View.VISIBLE);
                        callHImg.setImageResource(R.drawable.ic_call_new);
                        Channel channel = channelList.get(lastClickIndex);
                        // The label is chosen from the channel's flag before callMethod() runs,
                        // and callMethod() then sets single voice.
                        if (channel.isSingleVoice()) {
                            callMoveBtn.setText(R.string.press_to_talk);
                        } else {
                            callMoveBtn.setText(R.string.press_to_open);
                        }
                        callMethod();
                    }
                }
                break;
            case R.id.remote_himg:
                if (allowFunction()) {
                    changeOneScreen();
                    remotePlay();
                }
                break;
            case R.id.multiple_screen_img:  // 分屏
            case R.id.rl_multiple_screen_ver:
            case R.id.right_himg:
                if (streamPopupWindow != null) {
                    streamPopupWindow.dismiss();
                }
                if (lightPopupWindow != null) {
                    lightPopupWindow.dismiss();
                }
                // Tapping again while either grid shows only hides both.
                if ((multiScreenGridView.getVisibility() == GridView.VISIBLE)
                        || (multiScreenGridView2.getVisibility() == GridView.VISIBLE)) {
                    multiScreenGridView.setVisibility(GridView.GONE);
                    multiScreenGridView2.setVisibility(GridView.GONE);
                } else {
                    // The first grid is moved only in portrait with the light entry shown. It goes
                    // to x = mScreenWidth / 32 and y = anchor top - grid height - 1.8 × anchor
                    // height. For example, an anchor top of 1600, a 300-high grid and a 100-high
                    // anchor give y = 1600 - 300 - 180 = 1120. A 1080-wide screen gives x = 33 by
                    // integer division. The grid height used is its last laid-out height.
                    if (lightVerImg.getVisibility() == View.VISIBLE && (getResources()
                            .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                        int[] location = new int[2];
                        rl_changeScreen.getLocationOnScreen(location);
                        multiScreenGridView.setX(mScreenWidth / 32);
                        multiScreenGridView
                                .setY(location[1]
                                        - multiScreenGridView.getHeight()
                                        - rl_changeScreen.getHeight() * 18 / 10);
                    }
                    multiScreenGridView.setVisibility(GridView.VISIBLE);
                    multiScreenGridView2.setVisibility(GridView.VISIBLE);
                }
                multiScreenGridView.setNumColumns(1);
                multiScreenGridView2.setNumColumns(1);
                mutiScreenAdapter.notifyDataSetChanged();
                break;
            case R.id.ptz_himg:  // 云台
                if (allowFunction()) {
                    changeOneScreen();
                }
                break;
            case R.id.btn_next_for_checkview:
                // The next step is allowed only once isCallNewPic is set. Otherwise the user is
                // asked to wait.
                if (isCallNewPic){
                    // The two exits differ only in backFunc, which must be set before backMethod()
                    // runs.
                    backFunc = false;
                    backMethod();
                } else{
                    ToastUtil.show(JVPlayActivity.this, R.string.waiting);
                }
                break;
            case R.id.left_btn:
                backFunc = true;
                backMethod();
                break;
            default:
                break;
        }
    }

    /**
     * Collapses to one window only when more than one is showing, so repeated calls don't re-run
     * changeWindow(1).
     */
    private void changeOneScreen() {
        if (1 != CURRENT_SCREEN_COUNT) {
            changeWindow(1);
        }
    }

    /**
     * Builds the light popup at a quarter of the screen in each direction. Picking an entry sends
     * a light level for the channel at lastClickIndex.
     */
    protected void initLightPopuptWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_light,
                null);
        // Alpha runs 0 to 255, so 100 leaves the background about 39% opaque.
        view.getBackground().setAlpha(100);
        lightLV = (ListView) view.findViewById(R.id.light_listview);

        lightAdapter = new StreamAdapter(JVPlayActivity.this);
        lightAdapter.setData(
                getResources().getStringArray(R.array.array_light), null);
        lightLV.setAdapter(lightAdapter);
        lightLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {
                lightAdapter.setSelectedIndex(index);
                // List positions start at 0 but the light value sent starts at 1. The first entry
                // sends 1.
                PlayUtil.changeLight(lastClickIndex, index + 1);
                lightPopupWindow.dismiss();
            }
        });
        lightPopupWindow = new PopupWindow(view, mScreenWidth / 4,
                mScreenHeight / 4, true);
        lightPopupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup's own handling, so nothing is
        // consumed here.
        lightPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable lets this focusable popup dismiss on outside taps and Back on
        // older platform versions.
        lightPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));
    }

    protected void initStreamPopuptWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_stream,
                null);
        view.getBackground().setAlpha(100);
        streamLV = (ListView) view.findViewById(R.id.stream_listview);
        streamAdapter = new StreamAdapter(JVPlayActivity.this);
        streamAdapter.setData(getResources().getStringArray(R.array.array_stream), null);
        streamLV.setAdapter(streamAdapter);
        streamLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                streamAdapter.setSelectedIndex(index);
                // Stream values are 1-based, so the first list entry sends 1.
                changeStream(index + 1);
                streamPopupWindow.dismiss();
            }
        });

        streamPopupWindow = new PopupWindow(view, mScreenWidth / 4, mScreenHeight / 4, true);
        streamPopupWindow.setTouchable(true);
        streamPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        streamPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));
    }

    /**
     * Variant for device types 5 and 1. It uses the same list but is only a sixth of the screen
     * high. Picking an entry doesn't move the adapter's selection.
     */
    protected void initStreamPopuptWindow_NVR_DVR() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_stream,
                null);
        view.getBackground().setAlpha(100);
        streamLV = (ListView) view.findViewById(R.id.stream_listview);

        streamAdapter = new StreamAdapter(JVPlayActivity.this);
        streamAdapter.setData(getResources().getStringArray(R.array.array_stream), null);
        streamLV.setAdapter(streamAdapter);
        streamLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                changeStream(index + 1);
                streamPopupWindow.dismiss();
            }
        });
        streamPopupWindow = new PopupWindow(view, mScreenWidth / 4, mScreenHeight / 6, true);
        streamPopupWindow.setTouchable(true);
        streamPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        streamPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));
    }

    /**
     * 弹出设备码流popupwindow
     */
    public void popStreamWindow() {
        if (allowFunction()) {
            if (streamPopupWindow != null) {
                if (streamPopupWindow.isShowing()) {
                    streamPopupWindow.dismiss();
                } else {
                    // For device types 5 and 1, the popup and adapter are rebuilt on every open.
                    // This replaces any window built by initStreamPopuptWindow(), while other
                    // types reuse the existing one.
                    if (5 == channelList.get(lastClickIndex).getParent()
                            .getDeviceType()
                            || 1 == channelList.get(lastClickIndex).getParent()
                            .getDeviceType()) {
                        initStreamPopuptWindow_NVR_DVR();
                        streamAdapter.setFlag_NVR_DVR(true);
                        streamAdapter.notifyDataSetChanged();
                    }
                    // Each placement subtracts the popup height from the anchor's top, so the
                    // popup's bottom edge sits on the anchor. PopupWindow.getHeight() is the
                    // height given to the constructor. On a 1920-high screen the standard list is
                    // 480 high, so an anchor at y = 1500 puts the popup top at 1020.
                    int[] location = new int[2];
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (playFlag == 3) {
                            rl_changeStream_checkvideo.getLocationOnScreen(location);
                            streamPopupWindow.showAtLocation(rl_changeStream_checkvideo,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 12,
                                    location[1] - streamPopupWindow.getHeight());
                        } else {
                            rl_changeStream.getLocationOnScreen(location);
                            // The horizontal nudge depends on whether the light entry is shown
                            // beside the anchor. With it shown, the popup moves left by width/40;
                            // without it, right by width/256. On a 1080-wide screen that is 27 or
                            // 4 pixels.
                            if (isSupportLight) {
                                streamPopupWindow.showAtLocation(rl_changeStream,
                                        Gravity.NO_GRAVITY,
                                        location[0] - mScreenWidth / 40,
                                        location[1] - streamPopupWindow.getHeight());
                            } else {
                                streamPopupWindow.showAtLocation(rl_changeStream,
                                        Gravity.NO_GRAVITY,
                                        location[0] + mScreenWidth / 256,
                                        location[1] - streamPopupWindow.getHeight());
                            }
                        }
                    } else {
                        // In landscape the popup anchors on changeStreamHImg, moves left by
                        // width/20 and is lifted a further width/30.
                        changeStreamHImg.getLocationOnScreen(location);
                        streamPopupWindow.showAtLocation(changeStreamHImg,
                                Gravity.NO_GRAVITY,
                                location[0] - mScreenWidth / 20,
                                location[1] - streamPopupWindow.getHeight() - mScreenWidth / 30);
                    }
                }
            } else {
                if (5 == channelList.get(lastClickIndex).getParent()
                        .getDeviceType()
                        || 1 == channelList.get(lastClickIndex).getParent()
                        .getDeviceType()) {
                    initStreamPopuptWindow_NVR_DVR();
                    streamAdapter.setFlag_NVR_DVR(true);
                    streamAdapter.notifyDataSetChanged();
                } else {
                    initStreamPopuptWindow();
                }
                int[] location = new int[2];
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // On first creation in check-video mode the popup anchors on
                    // tv_stream_tv_checkvideo. A reopened window anchors on
                    // rl_changeStream_checkvideo instead.
                    if (playFlag == 3) {
                        tv_stream_tv_checkvideo.getLocationOnScreen(location);
                        if (isSupportLight) {
                            streamPopupWindow.showAtLocation(tv_stream_tv_checkvideo,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 40,
                                    location[1] - streamPopupWindow.getHeight());
                        } else {
                            streamPopupWindow.showAtLocation(tv_stream_tv_checkvideo,
                                    Gravity.NO_GRAVITY,
                                    location[0] + mScreenWidth / 256,
                                    location[1] - streamPopupWindow.getHeight());
                        }
                    } else {
                        rl_changeStream.getLocationOnScreen(location);
                        if (isSupportLight) {
                            streamPopupWindow.showAtLocation(rl_changeStream,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 40,
                                    location[1] - streamPopupWindow.getHeight());
                        } else {
                            streamPopupWindow.showAtLocation(rl_changeStream,
                                    Gravity.NO_GRAVITY,
                                    location[0] + mScreenWidth / 256,
                                    location[1] - streamPopupWindow.getHeight());
                        }
                    }
                } else {
                    changeStreamHImg.getLocationOnScreen(location);
                    streamPopupWindow.showAtLocation(changeStreamHImg,
                            Gravity.NO_GRAVITY,
                            location[0] - mScreenWidth / 20,
                            location[1] - streamPopupWindow.getHeight() - mScreenWidth / 30);
                }
            }
        }
    }

    /**
     * 判断是否显示灯光圈
     */
    private void showLightMode(boolean isOwn) {
        if (isOwn) {
            lightHImg.setVisibility(View.VISIBLE);
            lightVImg_checkVideo.setVisibility(View.VISIBLE);
            lightVerImg.setVisibility(View.VISIBLE);
            view_gap.setVisibility(View.VISIBLE);
        } else {
            lightHImg.setVisibility(View.GONE);
            lightVImg_checkVideo.setVisibility(View.GONE);
            lightVerImg.setVisibility(View.GONE);
            view_gap.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出灯光popupwindow
     */
    public void popLightWindow() {
        // Same toggle as popStreamWindow: an open popup is dismissed and a closed one is shown.
        // The window is built only on first use.
        if (allowFunction()) {
            if (lightPopupWindow != null) {
                if (lightPopupWindow.isShowing()) {
                    lightPopupWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (playFlag == 3) {
                            lightVImg_checkVideo.getLocationOnScreen(location);
                            // In check-video mode the popup is lifted an extra 3/10 of the bottom
                            // bar's height, e.g. 48 pixels for a 160-pixel bar.
                            lightPopupWindow.showAtLocation(lightVImg_checkVideo,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 10,
                                    location[1] - lightPopupWindow.getHeight() - rl_bottomCheckvideo.getHeight() * 3 / 10);
                        } else {
                            lightVerImg.getLocationOnScreen(location);
                            lightPopupWindow.showAtLocation(lightVerImg,
                                    Gravity.NO_GRAVITY,
                                    location[0] - mScreenWidth / 40,
                                    location[1] - lightPopupWindow.getHeight());
                        }
                    } else {
                        lightHImg.getLocationOnScreen(location);
                        lightPopupWindow.showAtLocation(lightHImg,
                                Gravity.NO_GRAVITY,
                                location[0] - mScreenWidth / 11,
                                location[1] - lightPopupWindow.getHeight() - mScreenWidth / 30);
                    }
                }
            } else {
                initLightPopuptWindow();
                int[] location = new int[2];
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (playFlag == 3) {
                        lightVImg_checkVideo.getLocationOnScreen(location);
                        lightPopupWindow.showAtLocation(lightVImg_checkVideo,
                                Gravity.NO_GRAVITY,
                                location[0] - mScreenWidth / 10,
                                location[1] - lightPopupWindow.getHeight() - rl_bottomCheckvideo.getHeight() * 3 / 10);
                    } else {
                        lightVerImg.getLocationOnScreen(location);
                        lightPopupWindow.showAtLocation(lightVerImg,
                                Gravity.NO_GRAVITY,
                                location[0] - mScreenWidth / 40,
                                location[1] - lightPopupWindow.getHeight());
                    }
                } else {
                    lightHImg.getLocationOnScreen(location);
                    lightPopupWindow.showAtLocation(lightHImg,
                            Gravity.NO_GRAVITY,
                            location[0] - mScreenWidth / 15,
                            location[1] - lightPopupWindow.getHeight() - mScreenWidth / 30);
                }
            }
        }
    }

    /**
     * 所选功能是否允许
     *
     * @return 是否允许
     */
    private boolean allowFunction() {
        // Functions need the channel's isIFRAMEOK flag. Otherwise the user is told to wait for the
        // connection and false is returned. An out-of-range lastClickIndex throws
        // IndexOutOfBoundsException.
        boolean allowable = false;
        Channel channel = channelList.get(lastClickIndex);
        if (channel.isIFRAMEOK()) {
            allowable = true;
        } else {
            ToastUtil.show(JVPlayActivity.this, R.string.wait_connect);
            allowable = false;
        }
        return allowable;
    }

    /**
     * 所选功能是否允许
     *
     * @param changToOneScreen 是否切换为单屏
     * @return 是否允许
     */
    public boolean allowThisFuc(boolean changToOneScreen) {
        // This runs only when more than one window shows and the caller asks for one screen.
        // Channels on the page more than one index away from lastClickIndex are queued in
        // disconnectChannelList. The direct neighbours are paused and the selected channel keeps
        // running. With lastClickIndex 5 on a page of 2 to 9, 4 and 6 are paused and 2, 3, 7, 8
        // and 9 are queued. The list is neither cleared nor checked for duplicates here.
        if ((1 != CURRENT_SCREEN_COUNT)
                && changToOneScreen) {
            int count = currentPageChannelList.size();
            Channel channel = null;
            for (int i = 0; i < count; i++) {
                channel = currentPageChannelList.get(i);
                if (((lastClickIndex - 1) > channel
                        .getIndex() || (lastClickIndex + 1) < channel
                        .getIndex())) {
                    disconnectChannelList.add(channel);
                } else {
                    if (lastClickIndex != channel.getIndex()) {
                        pauseChannel_backup(channel);
                    }
                }
            }
            changeWindow(1);
        }
        // Unlike allowFunction(), this test needs only isConnected().
        boolean allowable = false;
        Channel channel = channelList.get(lastClickIndex);
        if (channel.isConnected()) {
            allowable = true;
        } else {
            ToastUtil.show(JVPlayActivity.this, R.string.wait_connect);
            allowable = false;
        }
        return allowable;
    }

    /**
     * 开始语音对讲
     */
    public void callMethod() {
        Channel channel = channelList.get(lastClickIndex);
        if (channel.isSupportVoice()) {
            // Local sound is closed before the call starts.
            closeSound();
            createDialog(R.string.waiting, false);
            // The flag is set just above, so singleCall() is the branch taken here.
            channelList.get(lastClickIndex).setSingleVoice(true);
            if (channelList.get(lastClickIndex).isSingleVoice()) {
                singleCall();
            } else {
                doubleCall();
            }
            // Message 98 is posted 15 seconds later. Nothing here removes an earlier copy.
            handler.sendMessageDelayed(handler.obtainMessage(98), 15 * 1000);
        } else {
            ToastUtil.show(JVPlayActivity.this,
                    R.string.device_not_support_this_func);
        }
    }

    /**
     * Single-voice talk starts the call with false and also starts audio monitoring on the same
     * channel.
     */
    public void singleCall() {
        channelList.get(lastClickIndex).setSingleVoice(true);

        PlayUtil.startVoiceCall(lastClickIndex, false);
        PlayUtil.startAudioMonitor(lastClickIndex);
    }

    /**
     * Two-way talk starts the call with true and doesn't start audio monitoring.
     */
    public void doubleCall() {
        // 开启对讲
        channelList.get(lastClickIndex).setSingleVoice(false);
        PlayUtil.startVoiceCall(lastClickIndex, true);
    }


    public void changeStream(int changeIndex) {
        int lastClickIndex = this.lastClickIndex;
        // changeIndex is 1-based. For device types 1 and 5 it is lowered by one before being sent.
        // For example, changeIndex 3 on type 1 sends 2 and shows array_stream_nvr_dvr[1], while
        // changeIndex 2 on other types sends 2 and shows array_stream[1]. Picking the current
        // index does nothing and leaves changingStream unchanged.
        int currentQuality = channelList.get(lastClickIndex).getStreamIndex();
        if (changeIndex == currentQuality) {
            // 相同，不用切换
        } else {
            changingIndex = changeIndex;
            boolean isFixedStream = false;
            isFixedStream = channelList.get(lastClickIndex).isMobileQuality();
            // The target and busy flag are set before the request goes out, so they are already in
            // place when the switch result comes back.
            changingStream = true;
            boolean isOld = channelList.get(lastClickIndex).getParent()
                    .isOldDevice();
            if ((channelList.get(lastClickIndex).getParent().getDeviceType() == 1)
                    || (channelList.get(lastClickIndex).getParent()
                    .getDeviceType() == 5)) {// nvr和dvr的码流序号减一
                changeStreamTextColor(true, changeIndex - 1, true, false);
                PlayUtil.changeStream(lastClickIndex, changeIndex - 1,
                        isFixedStream, isOld);
            } else {
                changeStreamTextColor(true, changeIndex, false, false);
                PlayUtil.changeStream(lastClickIndex, changeIndex,
                        isFixedStream, isOld);
            }
        }
    }

    /**
     * mobileQuality is 1-based here and indexes the name array at mobileQuality - 1, so 0 throws.
     * Both play layouts are hidden while the prompt is shown.
     */
    public void changeStreamTextColor(boolean isStartChange, int mobileQuality,
                                      boolean isNvrOrDvr, boolean isFromCallBack) {//显示码流切换提示，码流名称着色
        playHorRL.setVisibility(View.GONE);
        playVerRL.setVisibility(View.GONE);
        String origin;
        String flow = "";
        if (isNvrOrDvr) {
            flow = (getResources().getStringArray(R.array.array_stream_nvr_dvr))[mobileQuality - 1];

        } else {
            flow = (getResources().getStringArray(R.array.array_stream))[mobileQuality - 1];
        }
        if (isStartChange) {
            origin = getResources().getString(R.string.changestream_start1)
                    + flow
                    + getResources().getString(R.string.changestream_start2);
        } else {
            origin = getResources().getString(R.string.changestream_end1)
                    + flow
                    + getResources().getString(R.string.changestream_end2);
        }
        // The color span covers the first occurrence of the stream name in the assembled message.
        int start = origin.indexOf(flow);
        int end = start + flow.length();
        SpannableStringBuilder style = new SpannableStringBuilder(origin);
        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.main1)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        streamChangingTV.setText(style);
        streamChangingTV.setVisibility(View.VISIBLE);

    }

    /**
     * Playback opens only for a connected channel. Recording, listening and talk are stopped
     * first.
     */
    public void remotePlay() {
        int lastClickIndex = this.lastClickIndex;
        Channel currentChannel = channelList.get(lastClickIndex);
        if (currentChannel != null && currentChannel.isConnected()) {
            stopAllFunc();
            Intent i = new Intent();
            i.setClass(JVPlayActivity.this, JVRemotePlayBackActivity.class);
            i.putExtra("connectIndex", currentChannel.getIndex());
            i.putExtra("ChannelOfChannel", currentChannel.getChannel());
            i.putExtra("DeviceType", currentChannel.getParent().getDeviceType());
            i.putExtra("isJFH", currentChannel.getParent().isJFH());
            startActivityForResult(i, 1001);
        }
    }

    private void closeCall() {
        int lastClickIndex = this.lastClickIndex;
        // Both are stopped unconditionally, whether or not a call is active.
        PlayUtil.stopVoiceCall(lastClickIndex);
        PlayUtil.stopAudioMonitor(lastClickIndex);
    }

    private void closeSound() {
        int lastClickIndex = this.lastClickIndex;
        // The UI is only touched if audio was actually playing.
        if (PlayUtil.isPlayAudio(lastClickIndex)) {
            PlayUtil.stopAudioMonitor(lastClickIndex);
            soundHImg.setImageResource(R.drawable.selector_hor_mute_nor);
            playFuncAdapter.setSoundOpen(false);
            playFuncAdapter.notifyDataSetChanged();
        }

    }

    private void closeRecord() {
        if (recording) {
            int lastClickIndex = this.lastClickIndex;
            // The second argument is true here to stop the running recording. Both function
            // adapters are reset so that the portrait and landscape menus agree.
            record(lastClickIndex, true);
            recordHImg.setImageResource(R.drawable.selector_hor_record);
            playFuncAdapter.setRecordOpen(false);
            playFuncAdapter.notifyDataSetChanged();
            playFuncAdapterSW.setRecordOpen(false);
            playFuncAdapterSW.notifyDataSetChanged();
        }

    }

    /**
     * 关闭正在进行的录像、监听和对讲
     */
    public void stopAllFunc() {
        closeRecord();
        closeSound();
        closeCall();
        if (playFlag == 3) {
            showFuncLayout(false, 4);//设置显示或隐藏布局
        } else {
            showFuncLayout(true, 0);//设置显示或隐藏布局
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1001:
                        // Request 1001 is shared by remote playback and both settings screens. Any
                        // OK result marks the selected channel fully disconnected and calls
                        // backMethod().
                        channelList.get(lastClickIndex).setConnected(false);
                        channelList.get(lastClickIndex).setConnecting(false);
                        channelList.get(lastClickIndex).setIFRAMEOK(false);
                        channelList.get(lastClickIndex).setOFrameOK(false);
                        backMethod();
                        MyLog.e("JVPlayActivity", "errorCode = " + data.getIntExtra("errorCode", 0));
                        // super is called here and then the method returns, so it runs only once
                        // for this case.
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void runDevSet() {
        // Settings open only when allowFunction() passes, the channel counts as home use and
        // stream data has arrived. Each failure shows its own toast, apart from allowFunction.
        if (allowFunction()) {
            if (!checkHomeUse()) {
                ToastUtil.show(this, R.string.device_not_support_this_func);
            } else {
                int lastClickIndex = this.lastClickIndex;
                String streamData = channelList.get(lastClickIndex)
                        .getStreamData();

                MyLog.e("JVPlayActivity", "onItemClick: streamData = " + streamData);

                if (TextUtils.isEmpty(streamData)) {
                    ToastUtil.show(JVPlayActivity.this,
                            getString(R.string.devset_main_refused));
                } else {
                    stopAllFunc();
                    // The device index is looked up from the full number at click time. It does
                    // not come from the deviceIndex field.
                    int deviceIndex1 = DeviceUtil
                            .getIndexByDevFullNo(channelList.get(lastClickIndex)
                                    .getParent().getFullNo());
                    Intent i = new Intent();
                    i.setClass(JVPlayActivity.this,
                            JVDevSettingsMainActivity.class);
                    i.putExtra("connectIndex", channelList.get(lastClickIndex)
                            .getIndex());
                    i.putExtra("deviceIndex", deviceIndex1);
                    i.putExtra("streamData", streamData);
                    i.putExtra("devFullNo", channelList.get(lastClickIndex).getParent().getFullNo());
                    i.putExtra("type", channelList.get(lastClickIndex).getParent().getType());
                    i.putExtra("device_type", channelList.get(lastClickIndex).getParent().getDeviceType());
                    i.putExtra("product", channelList.get(lastClickIndex).getParent().getProduct());
                    i.putExtra("softVersion", channelList.get(lastClickIndex).getParent().getSoftVer());
                    i.putExtra("cloudVersion", channelList.get(lastClickIndex).getParent().getCloudVer());
                    i.putExtra("isHomeUse", checkHomeUse());
                    i.putExtra("isMixed", checkMixed());
                    i.putExtra("PlayFlag", playFlag);
                    i.putExtra("PLAY_AP", devJsonString);
                    MyLog.e("JVPlayActivity",
                            "type = "
                                    + channelList.get(lastClickIndex).getParent().getType()
                                    + " product = "
                                    + channelList.get(lastClickIndex).getParent().getProduct());
                    startActivityForResult(i, 1001);
                }


            }

        }

    }

    /**
     * Unlike runDevSet, this opens without checking home use or stream data. streamData is only
     * logged, and the deviceIndex field is passed as is.
     */
    private void runDevSetPwd() {
        int lastClickIndex = this.lastClickIndex;
        //点击设置密码
        String streamData = channelList.get(lastClickIndex)
                .getStreamData();

        MyLog.e("JVPlayActivity", "onItemClick: streamData = " + streamData);

        stopAllFunc();
        Intent i = new Intent();
        i.setClass(JVPlayActivity.this,
                JVDevSettingsSystemPwdActivity.class);
        i.putExtra("connectIndex", channelList.get(lastClickIndex).getIndex());
        i.putExtra("deviceIndex", deviceIndex);
        startActivityForResult(i, 1001);
    }

    /**
     * Mobile-quality channels always count as home use. Otherwise getHomeIPCFlag() decides when it
     * is 0 or more (true only for 1), and only then does getMobileCH() decide (true only for 2).
     * For example, flag -1 with mobileCH 2 gives true.
     */
    private boolean checkHomeUse() {
        int lastClickIndex = this.lastClickIndex;
        if (!channelList.get(lastClickIndex).isMobileQuality()) {
            int homeUse = channelList.get(lastClickIndex)
                    .getHomeIPCFlag();
            if (homeUse >= 0) {
                return homeUse == 1;
            } else {// 没有标识时按 mobileCH 判断
                int mChannel = channelList.get(lastClickIndex)
                        .getMobileCH();
                if (mChannel < 0) {
                    return false;
                } else {
                    return mChannel == 2;
                }
            }
        } else {
            return true;
        }

    }

    /**
     * @Description:切换码流后更新显示的码流名称
     */
    private void updateTextByStreamInfo(int mobileQuality) {
        switch (mobileQuality) {
            case 0: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream)[0]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream)[0]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream)[0]);
                streamAdapter.setSelectedIndex(mobileQuality);//记录选中码流
                streamAdapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream)[1]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream)[1]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream)[1]);
                streamAdapter.setSelectedIndex(mobileQuality);//记录选中码流
                streamAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream)[2]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream)[2]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream)[2]);
                streamAdapter.setSelectedIndex(mobileQuality);//记录选中码流
                streamAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only 0 and 1 are handled. Unlike the non-NVR version, the adapter selection is not updated.
     */
    private void updateTextByStreamInfo_nvrOrDvr(int mobileQuality) {
        switch (mobileQuality) {
            case 0: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[0]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[0]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[0]);
                break;
            }
            case 1: {
                tv_changeStream.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[1]);
                tv_stream_tv_checkvideo.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[1]);
                changeStreamHImg.setText(getResources().getStringArray(
                        R.array.array_stream_nvr_dvr)[1]);
                break;
            }
        }
    }

    /**
     * This is the same value as isMobileQuality() of the selected channel.
     */
    private boolean checkMixed() {
        int lastClickIndex = this.lastClickIndex;
        return channelList.get(lastClickIndex).isMobileQuality();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching page 1 of the landscape help (flag 1) stores "playhelp2" and hides the help.
        if (flag == 1 && position == 1) {
            MySharedPreference.putBoolean("playhelp2", true);
            horPlayHelp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private boolean connect(Channel element, boolean isPlayDirectly) {
        boolean requestOK = false;
        String fullPath = "";

        // A snapshot path is built only when playFlag is not 3, an SD card is present, the channel
        // is non-null and the DeviceScene preference (default true) is on. Otherwise fullPath
        // stays empty.
        if (3 != playFlag) {
            if (hasSDCard(5, false)) {
                if (null != element) {

                    if (MySharedPreference.getBoolean("DeviceScene", true)) {

                        String sceneDirString = "";

                        /********************************存储位置为场景地址********************************/
                        if (1 == playFlag) {
                            // For playFlag 1, devices with getIsDevice() == 2 are filed under
                            // their domain and all others under their full number. playFlag 2 adds
                            // a "demo_" prefix.
                            if (2 == element
                                    .getParent().getIsDevice()) {
                                sceneDirString = AppConsts.SCENE_PATH
                                        + element.getParent().getDoMain()
                                        + File.separator;
                            } else {
                                sceneDirString = AppConsts.SCENE_PATH
                                        + element.getParent().getFullNo()
                                        + File.separator;
                            }
                        } else if (2 == playFlag) {
                            sceneDirString = AppConsts.SCENE_PATH + "demo_"
                                    + element.getParent().getFullNo()
                                    + File.separator;
                        }
                        MyLog.v("capture", "savePath=" + sceneDirString);

                        File file = new File(sceneDirString);

                        MobileUtil.createDirectory(file);

                        String fileName = element.getChannel() + ".jpg";
                        String imageFile = sceneDirString + fileName;

                        fullPath = imageFile;

                    }

                    MyLog.v("capture", "fullPath=" + fullPath);
                }
            }
        }

        // 按设备号读取本地保存的老设备标识
        element.getParent().setOldDevice(
                MySharedPreference.getBoolean(element.getParent().getFullNo(),
                        false));

        if (element != null && !element.isConnected()
                && !element.isConnecting()) {
            Device dev = element.getParent();

            // On a 3G network with link mode 0, the stored IP and port are cleared before
            // connecting, so they are not used for this connection.
            if (ConfigUtil.is3G(JVPlayActivity.this, false)
                    && dev.getLinkMode() == 0) {
                dev.setIp("");
                dev.setPort(0);
            }

            // The old-device flag loaded from preferences is overridden when the channel has the
            // new-IPC flag, and always when playFlag is 3.
            if (dev.isOldDevice() && element.isNewIpcFlag()) {
                dev.setOldDevice(false);
            }

            if (3 == playFlag) {
                dev.setOldDevice(false);
            }

            int connectIndex = -1;

            // When playing directly, the channel stays paused if it has no surface yet. A
            // background connect never gets a surface and is always paused.
            if (isPlayDirectly) {
                connectIndex = PlayUtil.connectDevice(element, dev,
                        element.getSurface(), fullPath);
                if (connectIndex == element.getIndex()) {
                    element.setPaused(element.getSurface() == null);
                }
            } else {
                connectIndex = PlayUtil.connectDevice(element, dev, null,
                        fullPath);
                if (connectIndex == element.getIndex()) {
                    element.setPaused(true);
                }
            }

            // -1 means the index was already connected. The channel is marked connected and
            // paused, the UI is told with code 5, and then the native link is dropped. requestOK
            // stays false.
            if (-1 == connectIndex) {
                MyLog.e("NEO_XXX", "BAD_HAS_CONNECTED");
                element.setConnected(true);
                element.setPaused(true);
                element.setConnecting(false);
                /*********************
                 * 已连接了，通知页面改变
                 *****************/
                handler.sendMessage(handler.obtainMessage(
                        66,
                        element.getIndex(), 5));

                boolean disConSucc = Jni.disconnect(element.getIndex());
                Log.d("JVPlayActivity", "==================Jni.disconnect:"+disConSucc+" channel.getIndex():"+element.getIndex());
            } else if (-2 == connectIndex) {
                handler.sendMessage(handler.obtainMessage(
                        66, element.getIndex(),
                        6));

            } else {
                // Only this branch returns true. Channels that were already connected or
                // connecting also return false.
                requestOK = true;
                element.setConnecting(true);
                handler.sendMessage(handler.obtainMessage(
                        66, element.getIndex(),
                        1));
            }
        }

        // The cached scene bitmap at the domain or full-number path is dropped once a connect
        // request goes out.
        if (requestOK) {
            String filePath;
            if (2 == element.getParent()
                    .getIsDevice()) {
                filePath = AppConsts.SCENE_PATH
                        + element.getParent().getDoMain() + File.separator
                        + element.getChannel() + ".jpg";
            } else {
                filePath = AppConsts.SCENE_PATH
                        + element.getParent().getFullNo() + File.separator
                        + element.getChannel() + ".jpg";
            }
            BitmapCache.getInstance().removeCacheBitmap(filePath);// 先清掉场景缓存
        }

        return requestOK;
    }

    private void hidePopWindow() {
        // The stream popup is dismissed only when it is showing. Both multi-screen grids are
        // hidden together if either is visible.
        if (streamPopupWindow != null && streamPopupWindow.isShowing()) {
            streamPopupWindow.dismiss();
        }
        if (lightPopupWindow != null) {
            lightPopupWindow.dismiss();
        }
        if (multiScreenGridView.getVisibility() == View.VISIBLE || multiScreenGridView2.getVisibility() == View.VISIBLE) {
            multiScreenGridView.setVisibility(View.GONE);
            multiScreenGridView2.setVisibility(View.GONE);
        }
    }

    /**
     * 切换连接线程
     */
    private class Connecter extends Thread {

        private final ArrayList<Channel> pendingDisconnects;

        Connecter() {
            // Taken on the handler thread, which is the only thread that adds to the list.
            pendingDisconnects = new ArrayList<Channel>(disconnectChannelList);
            disconnectChannelList.clear();
        }

        @Override
        public void run() {
            MyLog.w("NEO_XXX", "Connecter E" + channelList.toString());
            try {
                int disconnectCount = pendingDisconnects.size();
                Channel channelElement;
                for (int i = 0; i < disconnectCount; ++i) {
                    MyLog.v("NEO_XXX", "disconnect " + i + "/" + disconnectCount);

                    channelElement = pendingDisconnects.get(i);

                    int ci = channelElement.getIndex();
                    boolean needConnect = false;
                    // A channel queued for disconnect is skipped if a channel with the same index
                    // is on the current page. That channel is handled by the connect loop below
                    // instead.
                    for (Channel element1 : currentPageChannelList) {
                        if (ci == element1.getIndex()) {
                            needConnect = true;
                            break;
                        }
                    }
                    if (needConnect) {
                        MyLog.e("NEO_XXX", "disconnect not for current: "
                                + channelElement);
                        continue;
                    }
                    if (channelElement.isConnected()
                            || channelElement.isConnecting()) {
                        if (Jni.disconnect(channelElement.getIndex())) {
                            // This blocks the thread, polling every 100 ms, until both the
                            // connected and connecting flags have gone false after the disconnect
                            // request.
                            while (channelElement.isConnected()
                                    || channelElement.isConnecting()) {
                                Connecter.sleep(100);
                            }
                            MyLog.i("NEO_XXX", "disconnected: "
                                    + channelElement);
                        } else {
                            MyLog.e("NEO_XXX", "disconnect failed: "
                                    + channelElement);
                        }
                    } else {
                        MyLog.e("NEO_XXX", "disconnect already done: "
                                + channelElement);
                    }
                }
                // The disconnect list is emptied and 68 is sent before any connect starts, so
                // disconnects always finish first.
                pendingDisconnects.clear();
                handler.sendEmptyMessage(68);

                int connectCount = currentPageChannelList.size()
                        + connectChannelList.size();
                boolean isFirstOpen = false;
                for (int i = 0; i < connectCount; ++i) {
                    MyLog.v("NEO_XXX", "connect " + i + "/" + connectCount);

                    // Only the first CURRENT_SCREEN_COUNT slots come from currentPageChannelList,
                    // and the rest come from connectChannelList shifted down by that count. With 4
                    // screens and 2 extra channels, i runs 0..5: slots 0..3 are page channels and
                    // slots 4..5 are connectChannelList[0..1]. The page list must hold exactly
                    // CURRENT_SCREEN_COUNT entries, or the two lists are read at the wrong
                    // positions.
                    isFirstOpen = (i < CURRENT_SCREEN_COUNT) ? true : false;

                    if (i < CURRENT_SCREEN_COUNT) {
                        channelElement = currentPageChannelList.get(i);
                    } else {
                        channelElement = connectChannelList
                                .get(i - CURRENT_SCREEN_COUNT);
                    }
                    if (channelElement.isConnected()
                            || channelElement.isConnecting()) {
                        // A channel still connecting is not connected again. Code 1 is re-sent
                        // only so the UI shows it as connecting.
                        if (channelElement.isConnecting()) {
                            MyLog.i("NEO_XXX", "connect in connecting: "
                                    + channelElement);
                            handler.sendMessage(handler.obtainMessage(
                                    66,
                                    channelElement.getIndex(),
                                    1));
                        } else if (channelElement.isPaused()) {
                            MyLog.i("NEO_XXX", "connect is pause: "
                                    + channelElement);
                            boolean ret = resumeChannel(channelElement);
                            if (!ret) {
                                MyLog.e("NEO_XXX", "connect resume failed: "
                                        + channelElement);
                            } else {
                                Connecter.sleep(100);
                            }
                        } else {
                            // A channel that is connected but not paused is first marked paused so
                            // that resumeChannel takes it through the normal resume path. The UI
                            // is then told with code 3.
                            MyLog.i("NEO_XXX",
                                    "connect not pause: " + channelElement);
                            channelElement.setPaused(true);
                            boolean ret = resumeChannel(channelElement);
                            if (!ret) {
                                MyLog.e("NEO_XXX",
                                        "connect not pause force resume failed: "
                                                + channelElement);
                            } else {
                                handler.sendMessage(handler.obtainMessage(
                                        66,
                                        channelElement.getIndex(),
                                        3));
                                Connecter.sleep(100);
                                MyLog.i("NEO_XXX",
                                        "connect not pause force resume: "
                                                + channelElement);
                            }
                        }
                    } else {
                        // Only current-page channels (isFirstOpen) connect with their surface.
                        // Extra channels connect without one and end up paused.
                        boolean ret = connect(channelElement, isFirstOpen);
                        if (!ret) {
                            MyLog.e("NEO_XXX", "connect failed: "
                                    + channelElement);
                        } else {
                            MyLog.i("NEO_XXX", "connecting: " + channelElement);
                            // Each new connect is followed by a 300 ms pause, and each resume by
                            // 100 ms, so requests reach the library one at a time.
                            Connecter.sleep(300);
                        }
                    }
                }
                connectChannelList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 65 is sent even when the loop ended through the catch. In that case
            // connectChannelList is left uncleared.
            handler.sendEmptyMessage(65);
            MyLog.w("NEO_XXX", "Connecter X" + channelList.toString());
        }
    }

    @Override
    protected boolean isConfigStatusBarTint() {
        return false;
    }

	private class PTZLongClickListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent me) {
			boolean handled = false;
			int action = me.getAction();
			int Dir = 0;
			int Cmd = 0;
			int Res = 0;
			int speed = 0;
			// lastClickIndex must be a valid index into channelList. The lookup sits outside the
			// try, so a bad index is not caught here.
			Channel ch = channelList.get(lastClickIndex);
			if (ch != null && ch.isConnected()) {

				boolean auto = false;

				// PTZ speed is only taken from devices of type 4
				if (ch.getParent().getDeviceType() == 4) {
					speed = ch.getParent().getPtzSpeed();
				}

				switch (v.getId()) {
				case R.id.up_img:
					Cmd = 1;
					Dir = 2;
					break;
				case R.id.right_img:
					Cmd = 4;
					Dir = 3;
					break;
				case R.id.left_img:
					Cmd = 3;
					Dir = 1;
					break;
				case R.id.down_img:
					Cmd = 2;
					Dir = 4;
					break;
				case R.id.auto_img:
					auto = true;
					Dir = 8;
					// Auto toggles on press only. A second press sends command 25 and clears the
					// flag. A first press sends command 5 as both an auto and a long-push command.
					if (action == MotionEvent.ACTION_DOWN) {
						if (ch.isAuto()) {
							Cmd = 25;
							ch.setAuto(false);
							PlayUtil.sendCtrlCMDLongPush(lastClickIndex, Cmd, true,
									speed);
						} else {
							Cmd = 5;
							ch.setAuto(true);
							PlayUtil.sendCtrlCMDAuto(lastClickIndex, Cmd, false,
									speed);
							PlayUtil.sendCtrlCMDLongPush(lastClickIndex, Cmd, true,
									speed);
						}
					}
					Res = R.drawable.ic_ptz_show_auto;
					break;

				case R.id.bjd_img:
					Dir = 8;
					Cmd = 8;
					Res = R.drawable.ic_ptz_show_bjd;
					break;
				case R.id.bjx_img:
					Dir = 8;
					Cmd = 9;
					Res = R.drawable.ic_ptz_show_bjx;
					break;
				case R.id.bbd_img:
					Dir = 8;
					Cmd = 10;
					Res = R.drawable.ic_ptz_show_bbd;
					break;
				case R.id.bbx_img:
					Dir = 8;
					Cmd = 11;
					Res = R.drawable.ic_ptz_show_bbx;
					break;
				}

				try {
					if (action == MotionEvent.ACTION_DOWN) {
						// Directions 1 to 4 pass -1 as the resource, and only 8 passes the
						// drawable chosen above. A Dir of 0 from an unlisted view shows nothing.
						switch (Dir) {
						case 1:
							showPTZDirection(lastClickIndex, 1, true, -1);
							break;
						case 2:
							showPTZDirection(lastClickIndex, 2, true, -1);
							break;
						case 3:
							showPTZDirection(lastClickIndex, 3, true, -1);
							break;
						case 4:
							showPTZDirection(lastClickIndex, 4, true, -1);
							break;
						case 8:
							showPTZDirection(lastClickIndex, 8, true, Res);
							break;
						}
						// The auto button's commands are sent only by the press branch above.
						// Returning here keeps the generic long-push from sending them again, and
						// no stop command is sent on release.
						if (auto) {
							return handled;
						}
						MyLog.e("PTZ_YT", "cmd1="+Cmd);
						PlayUtil.sendCtrlCMDLongPush(lastClickIndex, Cmd, true, speed);
					}
					if (action == MotionEvent.ACTION_UP) {
						switch (Dir) {
						case 1:
							showPTZDirection(lastClickIndex, 1, false, -1);
							break;
						case 2:
							showPTZDirection(lastClickIndex, 2, false, -1);
							break;
						case 3:
							showPTZDirection(lastClickIndex, 3, false, -1);
							break;
						case 4:
							showPTZDirection(lastClickIndex, 4, false, -1);
							break;
						case 8:
							showPTZDirection(lastClickIndex, 8, false, Res);
							break;
						}
						if (auto) {
							return handled;
						}
						PlayUtil.sendCtrlCMDLongPush(lastClickIndex, Cmd, false, speed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This is always false, so the view's own touch handling still runs after this
			// listener.
			return handled;
		}
	}

	/** 播放视图Adapter **/
	private class MyPagerAdapter extends PagerAdapter {

		private ArrayList<View> list;

		public void update(ArrayList<View> list) {
			// A null list is ignored and the previous pages are kept.
			if (list != null)
				this.list = list;
		}

		@Override
		public int getCount() {
			int ret = 0;
			if (list != null) {
				ret = list.size();
			}
			return ret;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (list != null && list.size() > position) {
				container.removeView(list.get(position));
				// In single screen mode the channel of a destroyed page is queued for disconnection
				if(1 == CURRENT_SCREEN_COUNT){
					// Pages destroyed in multi-screen mode are not queued.
					disconnectChannelList.add(manager.getChannel(position));
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// This stays null for a position past the end of the list.
			Object ret = null;
			if (list != null && list.size() > position) {
				container.addView(list.get(position));
				ret = list.get(position);
			}
			return ret;
		}
	}

	//去多线程退出
	class DisconnetTask extends
			AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			int sendRes = 0;

			try
			{
				try {
					Thread.sleep(1000); //睡眠1秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				PlayUtil.disConnectAll(channelList);

				try {
					Thread.sleep(500); //睡眠500毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// This waits up to 15 polls of 200 ms, about 3 s, after the 1.5 s of fixed sleeps.
				// It then finishes even if some channels are still connected.
				int counts = 0;
				while(!allDis(channelList)){
					if(++counts > 15){
						break;
					}
					try {
						Thread.sleep(200); //睡眠200毫秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
			// This is always 0, so onPostExecute always takes the finish path.
			return sendRes;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			dismissDialog();
			if (result == 0) {
				if (3 == playFlag){
					Intent aintent = new Intent();
					if ( backFunc )
						aintent.putExtra("AP_Back", true);
					else
						aintent.putExtra("AP_Back", false);
					// Result code 70 and the AP_Back extra are only set when playFlag is 3.
					setResult(70, aintent);
					dismissDialog();
					finish();
				}else{
					dismissDialog();
					finish();
				}
				handler.removeMessages(69);
				isQuit = true;
			}
		}

		@Override
		protected void onPreExecute() {
			createDialog(R.string.str_quick_setting_exsit, true);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}

	/**
	 * 去多线程退出
	 */
	public class DisConnectAllThread extends Thread {
		@Override
		public void run(){
			try {
				disconnectAll();
				int count = 0;

				// The check comes before each sleep, so an already disconnected set finishes at
				// once.
				while(!isAllDisconnected()){
					if(++count > 75){	//15s超时
						break;
					}
					Thread.sleep(200);
				}
				//当连接断开或超时后，再执行后面的代码
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						if (3 == playFlag){
							Intent aintent = new Intent();
							if ( backFunc ){
								aintent.putExtra("AP_Back", true);
							}
							else{
								aintent.putExtra("AP_Back", false);
							}
							setResult(70, aintent);
							dismissDialog();
							finish();
						}else{
							dismissDialog();
							finish();
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
