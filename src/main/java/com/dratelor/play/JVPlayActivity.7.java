package com.dratelor.play;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.bean.Channel;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener,
		ViewPager.OnPageChangeListener {
	/**
	 * These are ARGB ints: -16776961 is 0xFF0000FF, -1 is 0xFFFFFFFF, and -16777216 is 0xFF000000.
	 */
	private static int COLOR_SELECTED = -16776961;
	private static int COLOR_DEFAULT = -1;
	private static int COLOR_BLACK = -16777216;
	/**
	 * Static, so the window count is shared by every instance of this activity and outlives a
	 * recreated one.
	 */
	private static int CURRENT_SCREEN_COUNT = 1;
	/**
	 * 视频空间
	 */
	private MyViewPager playViewPager;
	private RelativeLayout playVerRL, playHorRL;

	private PlayWindowManager manager;
	
	/**
	 * Slot 0 is for a single screen and slots 1 to 3 are for 4, 9 and 16 windows; see
	 * changeLinkState.
	 */
	public int[] testSizeFailedArray = { 18, 14, 12, 10 };
	public int[] testSizeConnectingArray = { 16, 12, 10, 8 };

	/**
	 * TitleBar
	 */
	private TopBarLayout mTopBarView;
	private ImageView fullScreenIV;
	/**
	 * 功能分割线
	 */
	private GridView playFuncGridView, multiScreenGridView,
			multiScreenGridView2;
	private RelativeLayout overlapRL;

	private Button callMoveBtn;
	
	/**
	 * 横屏下返回按钮
	 */
	private ImageView rightHImg;

	private TextView titleH;
	/**
	 * 横屏下录像按钮
	 */
	private ImageView recordHImg;
	/**
	 * 横屏下截屏按钮
	 */
	private ImageView captureHImg;
	/**
	 * 横屏下Help图片
	 */
	protected RelativeLayout horPlayHelp;
	private ViewPager horViewPager;
	private MyPagerAdp horadp;// 自定义的适配器
	private List<View> horpics; // 滑动的图片集合
	private int flag;

	/**
	 * 上次点击位置
	 */
	private int lastClickIndex;
	private ArrayList<Channel> channelList, disconnectChannelList;
	private ArrayList<Channel> currentPageChannelList;
	private int currentPageIndex;
	/**
	 * 是否锁屏
	 */
	private boolean isBlockUi;
	/**
	 * PTZ变量
	 */
	private TextView ptzSpeedTV;

	/**
	 * 横屏底部seek bar
	 */
	private SeekBar ptzSeekBar;
	
	private MutiScreenAdapter mutiScreenAdapter;
	private boolean isChanging;

	private MyPagerAdapter myPagerAdapter;

	private int playFlag;

	private ArrayList<View> overLayArrayList;

	private boolean isSwitchWindow;
	private boolean isFullScreen;

	private ArrayList<ConnectObject> connectObjectArrayList;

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

	protected Runnable mUpdateMicStatusTimer;
	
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
	
	boolean finishing;
	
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

}
