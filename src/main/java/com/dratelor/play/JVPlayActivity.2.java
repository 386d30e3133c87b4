package com.dratelor.play;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.bean.Channel;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.view.GifView;
import com.retropro.temp.R;
import java.util.ArrayList;

public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener,
		ViewPager.OnPageChangeListener {
	private int deviceIndex = 0;
	private boolean isNeedSetPwd = false;
	private boolean isFirstPicture = true;
	private int lastClickIndex = -1;

	private int currentPageIndex = 0;
	/**
	 * Because this field is static, the screen count is shared by every instance and outlives a
	 * recreated activity.
	 */
	private static int CURRENT_SCREEN_COUNT = 1;

	private boolean longClicking = false;
	private PlayFuncAdapter playFuncAdapter;
	private PlayFuncAdapterSW playFuncAdapterSW;

	private MutiScreenAdapter mutiScreenAdapter;
	private ChangeStreamAdapter changeStreamAdapter;

	private ArrayList<Channel> channelList, currentPageChannelList;
	private PlayWindowManager manager;

	/*********************************** 云台 ***************************************/
	private SeekBar ptzSeekBar;
	/**
	 * These indices select the panel that showFuncLayout shows.
	 */
	private final int ptzIndex = 0;
	/*********************************** 单呼 ***************************************/

	private final int singleCallIndex = 1;
	private final int doubleCallIndex = 2;
	private final int streamChangeIndex = 3;
	private final int checkVideoIndex = 4;
	private TextView singleCallVerTV;
	private ImageView soundHImg;
	private ImageView recordHImg;

	private GifView gifView_speak;

	private ArrayList<Channel> disconnectChannelList;

	protected Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};
	private int currentYTSpeed = 0;
	private TextView ptzSpeedTV;
	private TextView ptzSpeedStrTV;
	private Button callMoveBtn;

	private boolean isBlockUi;
	private MyViewPager playViewPager;

	private boolean changingStream = false;

	private ArrayList<View> overLayArrayList = new ArrayList<View>();

	private boolean isSupportLight = false;

	// 判断这台设备是否可以初始化
	private boolean isSupportInit = false;

	private int flag = 0;
	private boolean isCallNewPic = false;
	private int playFlag = -1;
	private boolean isSwitchWindow = false;
	private boolean isFullScreen = false;
	private boolean isChanging = false;
	private int changingIndex = 0;
	boolean backFunc = false;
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

	private long lastClickTime = 0;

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

	protected boolean moving = false;
	protected long downTime = 0;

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

}
