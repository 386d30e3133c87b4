/*
 * Plays back recordings stored on a remote device channel through PlayUtil and Jni, with a file
 * list, a calendar for picking the day and a scrolling time scale. In normal mode, initSettings
 * reads the device details from the intent. initUi then binds the views and calls
 * searchRemoteData. Native notifications reach onNotify, which reposts them to handler; onHandler
 * switches on those codes and on the codes this class posts itself (41, 43, 136, 137, 138, 139,
 * 141). The list arrives as 163, playback starts from 41, and frame messages under 167 drive the
 * seek bars and the scale panel. In alarm mode the single play string from the intent is played
 * once the surface exists. acBuffStr, indexOfList, the progress counters and connected are written
 * from both handler code and worker threads, and tryLock keeps file switches from overlapping.
 */
package com.dratelor.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.bean.TVideoFile;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.utils.DateTimeUtil;
import com.dratelor.view.GifView;
import com.dratelor.view.ScalePanel;
import com.dratelor.view.TopBarLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JVRemotePlayBackActivity extends PlayActivity implements
		ScalePanel.OnValueChangeListener {

	private static final String TAG = "JVRemotePlayBackActivity";

	private TopBarLayout mTopBarView;
	private RemoteVideoAdapter remoteVideoAdapter;
	private MaterialCalendarView calendarView;
	private ListView remoteLV;
	private GifView loadingGifView_listview;
	private RelativeLayout rl_calendarView;
	private RelativeLayout playLayout;
	private SurfaceView playSurface;
	private RelativeLayout rl_first_layout;
	private RelativeLayout rl_second_layout;
	private RelativeLayout rl_help_layout;
	private RelativeLayout playHelpImg;
	private TextView tv_time;
	private TextView titleHTV;
	private GifView loadingGifView;
	private TextView linkStateTV;
	private SeekBar progressBarVer;
	private SeekBar progressBarHor;

	private RelativeLayout playHorRL;
	private ImageView soundImg;
	private ImageView captureImg;
	private ImageView playImg;
	private ImageView recordImg;
	private ImageView fullImg;
	private ImageView backHImg;
	private ImageView playHImg;
	private ImageView soundHImg;
	private ImageView captureHImg;
	private ImageView recordHImg;
	private ImageView notFullHImg;

	private TextView noDataTV;
	private TextView tv_know;
	private SurfaceHolder holder;
	private ScalePanel scalePanel;
	/**
	 * Time blocks drawn on the scale panel. initScalePanel fills them with hour blocks around the
	 * current hour; setBackgroundColor later refills them from the file list on a worker thread
	 * and hands them over through message 139.
	 */
	List<TVideoFile> data = new ArrayList<>();
	private ArrayList<RemoteVideo> videoList;
	/**
	 * month is 1-based here; every Calendar.set and CalendarDay.from call subtracts 1.
	 */
	private int year, month, day;
	private Calendar rightNow = Calendar.getInstance();
	private String currentTitle;
	private Thread playThread;
	private Calendar mCalendar = Calendar.getInstance();
	private int hour = 0;
	private int minute = 0;
	private int seconds = 0;
	/**
	 * Set in message 137 when a file matching the dragged time has a play string.
	 */
	boolean isVideoExist = false;
	private int deviceType;
	private boolean isJFH;
	private int channelOfChannel;
	/**
	 * Play string passed to PlayUtil.playRemoteFile. In alarm mode it comes from the intent;
	 * otherwise getAcBuffStr or the list click handler builds it with PlayUtil.getPlayFileString.
	 */
	private String acBuffStr;
	/**
	 * Position in videoList of the file being played; message 172 advances it by one to play the
	 * following file.
	 */
	private int indexOfList;
	private int indexOfChannel;
	private boolean isAlarm;
	private boolean connected = false;// 远程连接是否成功
	/**
	 * Last value reported by either seek bar, applied as a seek when the user releases the bar.
	 */
	private int seekProgress;
	/**
	 * Frame counter for the current file, incremented once per frame message and reset to zero
	 * whenever a new file starts.
	 */
	private int currentProgress = 0;// 当前进度
	/**
	 * Total frame count of the current file. Zero means the JSON from 167/8 has not been parsed
	 * yet, so playMethod and message 41 clear it before each new file.
	 */
	private int totalProgress;
	private int totalSeconds;
	/**
	 * Frames per second from the same JSON; starts at 1.
	 */
	private int fps = 1;
	/**
	 * Start of the current file as seconds into the day, to which elapsed playback seconds are
	 * added for the scale panel time.
	 */
	private int secondsOfDay = 0;
	private boolean isRecoding = false;
	private boolean isPaused = false;// 播放是否暂停
	private boolean isSoundOpen = false;// 声音是否打开
	private int goSeconds;
	/**
	 * Guard taken by tryLock and released by plain assignment once a file switch ends, so a second
	 * switch cannot start in the meantime.
	 */
	private volatile boolean isLock = false;// 拖滚数据是否加锁
	private int download_index = 0;
	private int hasDownLoadSize = 0;
	private int downLoadFileSize = 0;
	private String downFileFullName = "";
	private boolean isInitSurface = false;
	private boolean isPlaying = false;
	/**
	 * True while the user drags the scale panel; frame updates then leave the panel alone so it
	 * does not jump under the finger.
	 */
	private volatile boolean isScrolling = false;
	private volatile boolean isExcuted = false;
	/**
	 * Static, so the flag is shared by every instance of this screen.
	 */
	public static boolean downloading = false;
	/**
	 * Signed start-time difference left by getVideoIndex: zero on an exact match or a first-entry
	 * result, otherwise the value used to choose between neighbouring files.
	 */
	int progressOfVideo = 0;

	@Override
	protected void initSettings() {
		// Calendar months are 0-based, so month is stored 1-based here; mCalendar below subtracts
		// 1 again.
		year = rightNow.get(Calendar.YEAR);
		month = rightNow.get(Calendar.MONTH) + 1;
		day = rightNow.get(Calendar.DAY_OF_MONTH);
		Intent intent = this.getIntent();
		if (null != intent) {
			isAlarm = intent.getBooleanExtra("isAlarm", false);
			indexOfChannel = intent.getIntExtra("connectIndex", 0);
			// Normal mode needs the device type, channel and JFH flag to build play strings
			// itself. Alarm mode only receives a ready play string.
			if (isAlarm == false) {
				deviceType = intent.getIntExtra("DeviceType", 0);
				channelOfChannel = intent.getIntExtra("ChannelOfChannel", 0);
				isJFH = intent.getBooleanExtra("isJFH", false);
				indexOfList = 0;
			} else {
				acBuffStr = intent.getStringExtra("acBuffStr");
			}
			mCalendar.set(year, month - 1, day, hour, minute, seconds);
		} else {
			// Without an intent there is no channel to play, so the screen closes immediately.
			this.finish();
		}
	}

	@Override
	protected void initUi() {
		super.initUi();
		setContentView(R.layout.activity_playback);
		mTopBarView = (TopBarLayout) this.findViewById(R.id.topbar);
		remoteVideoAdapter = new RemoteVideoAdapter(JVRemotePlayBackActivity.this);
		rl_first_layout = (RelativeLayout) this.findViewById(R.id.first_layout);
		rl_second_layout = (RelativeLayout) this.findViewById(R.id.second_layout);
		rl_help_layout = (RelativeLayout) this.findViewById(R.id.help_layout);
		playHelpImg = (RelativeLayout) this.findViewById(R.id.rl_play_help);
		tv_know = (TextView) this.findViewById(R.id.tv_get);
		remoteLV = (ListView) this.findViewById(R.id.videolist);
		loadingGifView_listview = (GifView) this.findViewById(R.id.loading_gifview_);
		noDataTV = (TextView) this.findViewById(R.id.nodata_textview);
		remoteLV.setOnItemClickListener(onItemClickListener);
		rl_calendarView = (RelativeLayout) this.findViewById(R.id.rl_calendarView);
		calendarView = (MaterialCalendarView) this.findViewById(R.id.calendarView);
		tv_time = (TextView) this.findViewById(R.id.tv_time);

		playLayout = (RelativeLayout) this.findViewById(R.id.play_layout);
		playSurface = (SurfaceView) this.findViewById(R.id.playsurface);
		playSurface.setOnClickListener(this);
		// reParamsVer and reParamsHor come from PlayActivity; changeOrientation swaps between
		// them.
		playLayout.setLayoutParams(reParamsVer);
		playSurface.setLayoutParams(reParamsVer);
		playHelpImg.setLayoutParams(reParamsVer);
		playHelpImg.setOnClickListener(this);
		loadingGifView = (GifView) this.findViewById(R.id.loading_gifview);
		linkStateTV = (TextView) this.findViewById(R.id.linkstate);
		linkStateTV.setVisibility(View.VISIBLE);
		loadingGifView.setVisibility(View.VISIBLE);
		linkStateTV.setText(R.string.connecting4);
		progressBarVer = (SeekBar) this.findViewById(R.id.playback_seekback_ver);
		progressBarHor = (SeekBar) this.findViewById(R.id.playback_seekback_hor);
		progressBarVer.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		progressBarHor.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		soundImg = (ImageView) this.findViewById(R.id.sound_img);
		captureImg = (ImageView) this.findViewById(R.id.capture_img);
		playImg = (ImageView) this.findViewById(R.id.play_img);
		recordImg = (ImageView) this.findViewById(R.id.record_img);
		fullImg = (ImageView) this.findViewById(R.id.full_img);
		soundImg.setOnClickListener(this);
		captureImg.setOnClickListener(this);
		playImg.setOnClickListener(this);
		recordImg.setOnClickListener(this);
		fullImg.setOnClickListener(this);
		tv_know.setOnClickListener(this);

		recordingLayout = (LinearLayout) this
				.findViewById(R.id.recording_layout);
		recordingPointImg = (ImageView) this.findViewById(R.id.recording_img);
		recordingTimeTV = (TextView) this
				.findViewById(R.id.recording_textview);
		titleHTV = (TextView) this.findViewById(R.id.title_htextview);
		MyLog.e(TAG,"start_remote_play,initUi_5");
		titleHTV.setText(isAlarm ? R.string.video_alarm : R.string.remote_play);
		playHorRL = (RelativeLayout) this.findViewById(R.id.remote_hor_layout);
		backHImg = (ImageView) this.findViewById(R.id.left_himg);
		playHImg = (ImageView) this.findViewById(R.id.play_himg);
		soundHImg = (ImageView) this.findViewById(R.id.sound_himg);
		captureHImg = (ImageView) this.findViewById(R.id.capture_himg);
		recordHImg = (ImageView) this.findViewById(R.id.record_himg);
		notFullHImg = (ImageView) this.findViewById(R.id.notfull_himg);
		backHImg.setOnClickListener(this);
		playHImg.setOnClickListener(this);
		soundHImg.setOnClickListener(this);
		captureHImg.setOnClickListener(this);
		recordHImg.setOnClickListener(this);
		notFullHImg.setOnClickListener(this);
		MyLog.e(TAG,"start_remote_play,initUi_6");
		playImg.setImageResource(R.drawable.selector_remote_play_pause);
		playHImg.setImageResource(R.drawable.tool_icon_play2_nor);
		scalePanel = (ScalePanel) this.findViewById(R.id.ScalePanel);
		scalePanel.setValueChangeListener(this);

		// The surface callback must be registered before the surface is created, or alarm playback
		// would never start.
		initSufaceView();
		createDialog(R.string.waiting, false);
		if (isAlarm) {
			mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.video_alarm, this);
			scalePanel.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
		} else {
			mTopBarView.setTopBar(R.drawable.selector_back_icon,
					R.drawable.nav_icon_more_nor, R.string.remote_play, this);
			currentTitle = "< " + year + "-" + month + "-" + day + " >";
			mTopBarView.setTitle(currentTitle);
			tv_time.setText("00:00:00");
			initScalePanel(mCalendar);
			initCalendarView();
			// Waits 2000 ms before querying the device; the list comes back later as message 163.
			searchRemoteData(2000);
		}
		// The help overlay stays until the user dismisses it, which stores hideHelpUi; alarm mode
		// never shows it.
		if (!MySharedPreference.getBoolean("hideHelpUi", false) && !isAlarm) {
			rl_help_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Only alarm mode acts in these callbacks. It attaches the surface, enables remote play,
	 * starts acBuffStr and seeks to 0, and pauses the surface when it goes away. If enabling fails
	 * or no play string exists, backMethod(false) closes the screen. In normal mode, playback
	 * starts from message 41 instead.
	 */
	private void initSufaceView() {
		holder = playSurface.getHolder();// 获得句柄
		holder.addCallback(new SurfaceHolder.Callback() {// 添加回调

					public void surfaceDestroyed(SurfaceHolder holder) {
						if (isAlarm) {
							PlayUtil.pauseSurface(indexOfChannel);
						}
					}

					public void surfaceCreated(SurfaceHolder holder) {
						if (isAlarm) {
							PlayUtil.resumeSurface(indexOfChannel,
									holder.getSurface());
							boolean enable = PlayUtil.enableRemotePlay(
									indexOfChannel, true);
							if (enable && null != acBuffStr) {// 实现远程播放
								PlayUtil.playRemoteFile(indexOfChannel,
										acBuffStr);
								MyLog.e(TAG,"start_remote_play,playRemoteFile_acBuffStr="+acBuffStr);
								PlayUtil.seekTo(indexOfChannel, 0);
							} else {
								connected = false;
								backMethod(false);
							}
						}
					}

					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height) {
					}
				});
	}
	/**
	 * Re-attaches the surface and starts acBuffStr from frame 0 on this channel. It is called from
	 * worker threads after the previous file has been stopped. Clearing totalProgress makes the
	 * next 167/8 message re-read the total frames and fps. With isInit false it does nothing.
	 */
	private void playMethod(boolean isInit){
		if (isInit) {
			PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());
			boolean enable = PlayUtil.enableRemotePlay(indexOfChannel, true);
			if (enable && null != acBuffStr) {// 实现远程播放
				totalProgress = 0;
				PlayUtil.playRemoteFile(indexOfChannel, acBuffStr);
				MyLog.e(TAG,"start_remote_play,playRemoteFile_acBuffStr="+acBuffStr);
				PlayUtil.seekTo(indexOfChannel, 0);
			}else{
				connected = false;
			}
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			/* 本地录像 */
			case 2: {
				updateRecordCount(arg1);
				break;
			}

			case 44:
			case 46: {
				this.finish();
				break;
			}
			// Posted when a drag on the scale panel ends. It finds the file whose start is closest
			// to the shown time, stops the current file, plays the new one and recomputes
			// secondsOfDay on a worker thread. The lock is released back on the UI thread.
			case 137:{
				createDialog(R.string.waiting, false);
				if (!isHasVideo()) {
					dismissDialog();
					ToastUtil.show(this, R.string.video_nodata_failed);
					linkStateTV.setVisibility(View.VISIBLE);
					linkStateTV.setText(getString(R.string.video_nodata_failed));
					break;
				}
				// Another file switch is running, so this request is dropped rather than queued.
				if (!tryLock()) {
					dismissDialog();
					return;
				}
				resetUI();
				// The time text is read here, on the handler side, so the worker uses exactly what
				// was shown when the drag ended.
				final String timeStr = tv_time.getText().toString().trim();
				new Thread(){
					public void run() {
						try {
							isVideoExist = false;
							connected = false;
							currentProgress = seekProgress = 0;
							int tempIndex = getVideoIndex(DeviceUtil.getVideoList(), timeStr);
							String AcBuffStr = getAcBuffStr(tempIndex);
							if (null != AcBuffStr) {
								isVideoExist = true;
								PlayUtil.stopRemoteFile(indexOfChannel);
								indexOfList = tempIndex;
								acBuffStr = AcBuffStr;
								playMethod(true);
								// secondsOfDay must match the newly chosen file, or the scale
								// panel would add elapsed seconds to the previous file's start.
								secondsOfDay = DateTimeUtil.timeToSec(DeviceUtil.getVideoList().get(indexOfList).getRemoteDate());
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissDialog();
									isLock = false;
								}
							});
						} catch (Exception e) {
							dismissDialog();
							isLock = false;
							e.printStackTrace();
						}
						super.run();
					}
				}.start();
				break;
			}
			// Arrives 500 ms after the last onValueChange, ending the scrolling state if no
			// further changes came in.
			case 141: {
				isScrolling = false;
				break;
			}
			// Playback controls in onClick refuse to act until this sets connected.
			case 169: {
				connected = true;
				linkStateTV.setVisibility(View.GONE);
				loadingGifView.setVisibility(View.GONE);
				break;
			}

			/* 获取录像列表， **/
			case 163: {
				byte[] pBuffer = (byte[]) obj;
				videoList = PlayUtil.getRemoteList(pBuffer, deviceType, channelOfChannel);
				DeviceUtil.setVideoList(videoList);
				if (null != videoList && videoList.size() != 0) {
					handler.sendMessage(handler.obtainMessage(41));
				} else {
					handler.sendMessage(handler.obtainMessage(43));
				}
				break;
			}
			// Only notices for this screen's channel count. For arg2 values 2, 4, 6 and 7, any
			// download is cancelled and the surface is paused in normal mode. arg2 is then
			// returned to the caller as errorCode, and the screen closes. Other arg2 values are
			// ignored.
			case 161: {
				if (arg1 == indexOfChannel) {

					switch (arg2) {
						case 2:
						case 4:
						case 6:
						case 7: {
							connected = false;
							if (downloading) {
								downloading = false;
								PlayUtil.cancelRemoteDownload(indexOfChannel);
							}
							MyLog.e(TAG,"start_remote_play,force to exit...");

							if (!isAlarm) {
								PlayUtil.pauseSurface(indexOfChannel);
							}

							Intent retIntent = new Intent();
							retIntent.putExtra("errorCode", arg2);
							this.setResult(RESULT_OK, retIntent);
							this.finish();
						}
					}
				}
				break;
			}
			/* 下载进度与结果 */
			case 166:{
				if (arg1 == indexOfChannel) {
					switch (arg2) {
						case 33: {
							if (downloading) {
								if(obj != null){
									String downRes = obj.toString();
									if (null != downRes && !"".equalsIgnoreCase(downRes)) {
										try {
											JSONObject resObj = new JSONObject(downRes);
											int size = resObj.getInt("size");
											int length = resObj.getInt("length");
											// length is the total file size in bytes, converted to
											// whole MB for the storage check; for example
											// 52,428,800 bytes becomes 50.
											boolean hasSd = hasSDCard(length / 1024 / 1024, true);
											if (!hasSd) {
												dismissDialog();
												ToastUtil.show(this, R.string.sdcard_notenough);
												downloading = false;
												PlayUtil.cancelRemoteDownload(indexOfChannel);
												// Leaves the inner switch without publishing
												// progress, since the download has just been
												// cancelled.
												break;
											} else {
												// size is the byte count of this chunk, so it
												// accumulates; length is the full file size and
												// simply replaces the old value.
												hasDownLoadSize += size;
												downLoadFileSize = length;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								dismissDialog();
								publishProgress(download_index, hasDownLoadSize, downLoadFileSize);
							}
							break;
						}
						case 34: {
							if (downloading) {
								ToastUtil.show(this, R.string.video_download_success);
								downloading = false;
							}
							break;
						}
						case 35: {
							dismissDialog();
							if (downloading) {
								ToastUtil.show(this, R.string.video_download_failed);
								downloading = false;
								// Clears the item's download flag and pushes the list back into
								// DeviceUtil and the adapter, so the row stops showing a download.
								videoList.get(download_index).setDownload(false);
								DeviceUtil.setVideoList(videoList);
								remoteVideoAdapter.setData(videoList);
								remoteVideoAdapter.notifyDataSetChanged();
							}
							break;
						}
						default:
							break;
						}
					}
				break;
			}
			/* 当前播放的时间与总时长 */
			case 167: {
				// arg2 8 carries the file's total frames and fps as JSON. Values 1, 2 and 3 are
				// frame notices. 50, 57 and 119 end playback, as their comments say.
				switch (arg2) {
					case 8: {
						linkStateTV.setText(getString(R.string.o_ok));
						linkStateTV.setVisibility(View.VISIBLE);
						loadingGifView.setVisibility(View.VISIBLE);
						/*
						 * 拖动进度条时会再次回调回来,totalProgress==0代表刚执行初始化时
						 */
						if (totalProgress == 0) {
							// 解析JSON获取总进度以及帧率
							try {
								dismissDialog();
								JSONObject jobj = new JSONObject(obj.toString());
								if (jobj != null) {
									currentProgress = 0;
									totalProgress = jobj.optInt("total");
									fps = jobj.optInt("fps");
									// For example, total 1500 at 25 fps gives totalSeconds 60.
									totalSeconds = totalProgress / fps;
									progressBarVer.setMax(totalProgress);
									progressBarHor.setMax(totalProgress);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					}
					case 1:
					case 2:
					case 3: {
						isPlaying = true;
						currentProgress++;
						if (!isAlarm) {
							if (totalProgress != 0) {
								// Multiplying before dividing keeps integer precision. At frame
								// 750 of 1500 over 60 s this gives 750*60/1500 = 30, whereas
								// 750/1500*60 would give 0. The panel then shows secondsOfDay +
								// 30.
								goSeconds = (currentProgress * totalSeconds / totalProgress);
								if(!isScrolling){
									setScalePanelTime(secondsOfDay + goSeconds);
								}
							}
						}
						// Both bars follow the frame count. Their listener also records these
						// values in seekProgress, since it does not check whether the user made
						// the change.
						progressBarVer.setProgress(currentProgress);
						progressBarHor.setProgress(currentProgress);
						break;
					}
					case 50: {//播放结束
						connected = false;
						MyLog.e(TAG, "PlayEnd_PLAY_OVER");
						stopRecord();
						dismissDialog();
						ToastUtil.show(this, R.string.play_over);
						// Only alarm mode leaves the screen when playback ends or fails; normal
						// mode stays so another file or time can be chosen. A timeout never closes
						// the screen.
						if (isAlarm) {
							backMethod(false);
						}
						break;
					}
					case 57: {// 播放失败
						connected = false;
						MyLog.e(TAG, "PlayEnd_PLAY_ERROR");
						stopRecord();
						dismissDialog();
						ToastUtil.show(this, R.string.play_failed);
						if (isAlarm) {
							backMethod(false);
						}
						break;
					}
					case 119: {// 播放超时
						connected = false;
						MyLog.e(TAG, "PlayEnd_PLAY_TIMEOUT");
						stopRecord();
						dismissDialog();
						ToastUtil.show(this, R.string.play_timeout);
						break;
					}
					}
				break;
			}
			// Moves on to the next file in the list. Alarm mode has only one file, so it closes
			// instead.
			case 172: {
				connected = false;
				MyLog.e(TAG, "PlayEnd_PLAY_OVER2");
				stopRecord();
				if(isAlarm){
					this.finish();
					break;
				}else{
					resetUI();
				}
				if (!tryLock()) {
					dismissDialog();
					return;
				}
				createDialog("", true);
				new Thread(){
					public void run() {
						try {
							// getAcBuffStr returns null past the end of the list, which is how the
							// last file ends playback with the play_over message.
							String AcBuffStr = getAcBuffStr(indexOfList + 1);
							if (null != AcBuffStr) {
								currentProgress = seekProgress = 0;
								isVideoExist = true;
								PlayUtil.stopRemoteFile(indexOfChannel);
								indexOfList = indexOfList + 1;
								acBuffStr = AcBuffStr;
								playMethod(true);
								secondsOfDay = DateTimeUtil.timeToSec(DeviceUtil.getVideoList().get(indexOfList).getRemoteDate());
								dismissDialog();
								isLock = false;
							}else{
								dismissDialog();
								isLock = false;
								ToastUtil.show(JVRemotePlayBackActivity.this, R.string.play_over);
							}
						} catch (Exception e) {
							dismissDialog();
							isLock = false;
							e.printStackTrace();
						}
					}
				}.start();
				break;
			}
			// arg1 is the list index to download. Live playback is stopped first, and the storage
			// check asks for 0 MB here because the size arrives only with the first progress
			// message. The file is written under DOWNLOAD_VIDEO_PATH, in a folder for the current
			// date, and named after the current time.
			case 4099:{
				createDialog(R.string.waiting, true);
				PlayUtil.stopRemoteFile(indexOfChannel);
				boolean hasSd = hasSDCard(0, true);
				if (!hasSd) {
					dismissDialog();
					break;
				} else {
					hasDownLoadSize = 0;
					downLoadFileSize = 0;
					download_index = arg1;
					RemoteVideo videoBean = DeviceUtil.getVideoList().get(arg1);
					DeviceUtil.setVideoListSelectedItem(DeviceUtil.getVideoList(), arg1);
					remoteVideoAdapter.setData(DeviceUtil.getVideoList());
					remoteVideoAdapter.notifyDataSetChanged();
					byte[] dataByte = PlayUtil.getPlayFileString(false, videoBean, isJFH, deviceType, year, month, day, arg1).getBytes();

					String downLoadPath = AppConsts.DOWNLOAD_VIDEO_PATH + ConfigUtil.getCurrentDate() + File.separator;
					// The name is the local time when the download started, for example
					// 14-05-09.mp4.
					String fileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
					downFileFullName = downLoadPath + fileName;
					FileUtil.createDirectory(downLoadPath);
					PlayUtil.startRemoteDownload(indexOfChannel, dataByte, downFileFullName);
					downloading = true;
				}
				break;
			}
			// Cancels the download for list item arg1, clears the byte counters and restarts
			// playback of acBuffStr on a worker thread.
			case 4098:{
				DeviceUtil.setVideoListSelectedItem(DeviceUtil.getVideoList(), arg1);
				remoteVideoAdapter.setData(DeviceUtil.getVideoList());
				remoteVideoAdapter.notifyDataSetChanged();
				downloading = false;
				PlayUtil.cancelRemoteDownload(indexOfChannel);
				hasDownLoadSize = 0;
				downLoadFileSize = 0;
				new Thread(){
					public void run() {
						super.run();
						playMethod(true);
					}
				}.start();
				break;
			}
		case 42: {
			remoteVideoAdapter.setData(videoList);
			remoteVideoAdapter.notifyDataSetChanged();
			showTextToast(getString(R.string.video_load_failed));
			dismissDialog();
			break;
		}
		// No recordings for the chosen day. If a file was still playing, it is stopped and the
		// surface is re-attached, so that later playback starts from a clean state.
		case 43: {
			remoteVideoAdapter.setData(videoList);
			remoteVideoAdapter.notifyDataSetChanged();
			noDataTV.setVisibility(View.VISIBLE);
			dismissDialog();
			ToastUtil.show(this,R.string.video_nodata_failed);
			linkStateTV.setVisibility(View.VISIBLE);
			linkStateTV.setText(getString(R.string.video_nodata_failed));
			loadingGifView.setVisibility(View.GONE);
			loadingGifView_listview.setVisibility(View.GONE);

			// 没有获取到视屏说明或视屏播放完毕时需要重置标志位
			if(isPlaying){
				isPlaying = false;
				PlayUtil.stopRemoteFile(indexOfChannel);
				PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());
			}
			connected = false;
			break;
		}
		// The list is ready. Item 0 is selected, the adapter is attached and the time blocks are
		// rebuilt. Only when the playback pane is showing does the first file start on playThread.
		// On the first run nothing is playing yet, so nothing is stopped; later runs, for example
		// after a new calendar day, stop the previous file first.
		case 41: {
			DeviceUtil.setVideoListSelectedItem(DeviceUtil.getVideoList(), 0);
			remoteVideoAdapter.setData(DeviceUtil.getVideoList());
			remoteLV.setAdapter(remoteVideoAdapter);
			remoteVideoAdapter.notifyDataSetChanged();
			noDataTV.setVisibility(View.GONE);
			setBackgroundColor(videoList);
			if (rl_first_layout.getVisibility() == View.VISIBLE) {
				final String str = getAcBuffStr(0);
				if (null != str) {
					playThread = new Thread() {
						@Override
						public void run() {
							super.run();
							acBuffStr = str;
							indexOfList = 0;
							if (!isInitSurface) {
								isInitSurface = true;
							} else {
								connected = false;
								PlayUtil.stopRemoteFile(indexOfChannel);
							}
							currentProgress = 0;
							secondsOfDay = DateTimeUtil.timeToSec(DeviceUtil.getVideoList().get(indexOfList).getRemoteDate());
							try {
								// Order matters: surface, then enable remote play, then play, then
								// seek to 0. The 200 ms sleeps separate these native calls.
								PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());
								Thread.sleep(200);
								boolean enable = PlayUtil.enableRemotePlay(indexOfChannel, true);
								if (enable) {// 实现远程播放
									totalProgress = 0;
									PlayUtil.playRemoteFile(indexOfChannel, acBuffStr);
									MyLog.e(TAG, "start_remote_play,playRemoteFile_acBuffStr=" + acBuffStr);
									Thread.sleep(200);
									PlayUtil.seekTo(indexOfChannel, 0);
								} else {
									connected = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any failure while starting closes the screen; finish is posted
								// to the UI thread because this runs on playThread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										MyLog.e(TAG, "播放异常了！！！！！！！！！！！！！！！！！");
										finish();
									}
								});
							}
						}
					};
					playThread.start();
				} else {
					dismissDialog();
					ToastUtil.show(this, R.string.video_nodata_failed);
					linkStateTV.setVisibility(View.VISIBLE);
					linkStateTV.setText(getString(R.string.video_nodata_failed));
				}
			}
			loadingGifView.setVisibility(View.GONE);
			loadingGifView_listview.setVisibility(View.GONE);
			break;
		}
		// Posted by setBackgroundColor once its worker has rebuilt data.
		case 139:{
			scalePanel.setTimeData(data);
			break;
		}
		// A calendar date was picked. getSelectedDatesString also updates year, month and day, so
		// the device is searched again only when the title actually changes.
		case 136:{
			rl_calendarView.setVisibility(View.GONE);
			if (!currentTitle.equals("< " + getSelectedDatesString() + " >")) {
				currentTitle = "< " + getSelectedDatesString() + " >";
				mTopBarView.setTitle(currentTitle);
				searchRemoteData(100);
			}
			break;
		}
		// Posted by the list click handler after it has set indexOfList and acBuffStr. It returns
		// to the playback pane, marks the chosen row and restarts playback with the new file on a
		// worker thread.
		case 138:{
			rl_second_layout.setVisibility(View.GONE);
			rl_first_layout.setVisibility(View.VISIBLE);
			loadingGifView.setVisibility(View.VISIBLE);
			connected = false;
			mTopBarView.setRightButtonRes(R.drawable.nav_icon_more_nor);
			DeviceUtil.setVideoListSelectedItem(DeviceUtil.getVideoList(),indexOfList);
			remoteVideoAdapter.setData(DeviceUtil.getVideoList());
			remoteVideoAdapter.notifyDataSetChanged();
			createDialog(R.string.waiting, false);
			linkStateTV.setText(getString(R.string.connecting4));
			linkStateTV.setVisibility(View.VISIBLE);
			loadingGifView.setVisibility(View.VISIBLE);
			resetUI();
			new Thread(){
				public void run() {
					try {
						PlayUtil.stopRemoteFile(indexOfChannel);
						playMethod(true);
						currentProgress = 0;
						secondsOfDay = DateTimeUtil.timeToSec(DeviceUtil.getVideoList().get(indexOfList).getRemoteDate());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Native callbacks may arrive on any thread; reposting them with the same what, arg1, arg2
		// and obj brings them into onHandler.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * Taps on the list are ignored while a download runs or while the calendar is showing. An
	 * empty or null play string leaves the current selection unchanged.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			if (downloading) {
				ToastUtil.show(JVRemotePlayBackActivity.this, R.string.remote_operate_unable);
				return;
			}
			if(rl_calendarView.getVisibility() != View.VISIBLE){
				RemoteVideo videoBean = videoList.get(arg2);
				final String acBuffStr_ = PlayUtil.getPlayFileString(false,
						videoBean, isJFH, deviceType, year, month, day, arg2);
				if (null != acBuffStr_ && !"".equalsIgnoreCase(acBuffStr_)) {
					indexOfList = arg2;
					acBuffStr = acBuffStr_;
					handler.sendMessage(handler.obtainMessage(138));
				}
			}
		}
	};

	/**
	 * @category 初始化日历控件
	 */
	private void initCalendarView() {
		// CalendarDay months are 0-based like Calendar, hence month - 1. Selectable days run from
		// the fixed minimum in code up to today.
		calendarView.setSelectedDate(CalendarDay.from(year, month - 1, day).getDate());
		calendarView.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).setMinimumDate(CalendarDay.from(2010, 0, 1))
				.setMaximumDate(CalendarDay.from(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH))).commit();
		calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
				handler.sendMessage(handler.obtainMessage(136));
			}
		});
		calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
			@Override
			public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
			}
		});
	}

	/**
	 * @category 获取映射点 年 月 日
	 * @return
	 */
	private String getSelectedDatesString() {
		// Besides building the label, this writes the picked day into year, month and day, which
		// later list searches and play strings use. With no selection it returns an empty string
		// and leaves those fields as they were. Values are not zero-padded, so month 3 appears as
		// 3.
		CalendarDay date = calendarView.getSelectedDate();
		String s = "";
		if (date == null) {
		} else {
			year = date.getCalendar().get(Calendar.YEAR);
			month = date.getCalendar().get(Calendar.MONTH) + 1;
			day = date.getCalendar().get(Calendar.DAY_OF_MONTH);
			s = year + "-" + month + "-" + day;
		}
		return s;
	}

	/**
	 * Waits sleepCount ms on a new thread, then asks the device for that day's list; the answer
	 * comes back as message 163. An interrupted sleep still goes on to the query.
	 */
	public void searchRemoteData(final int sleepCount) {
		loadingGifView.setVisibility(View.VISIBLE);
		loadingGifView_listview.setVisibility(View.VISIBLE);
		Thread searchThread = new Thread(){
			public void run() {
				super.run();
				try{
					Thread.sleep(sleepCount);
				}catch (InterruptedException e) {
				    e.printStackTrace();
				}
				PlayUtil.checkRemoteData(indexOfChannel, year, month, day);
			};
		};
		searchThread.start();
	}

	@Override
	public void onBackPressed() {
		// backMethod handles back itself and finishes the screen only when appropriate.
		backMethod(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playsurface: {
			// The landscape control overlay is toggled by tapping the video; in portrait a tap
			// does nothing.
			if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
				if(playHorRL.getVisibility() == View.VISIBLE){
					playHorRL.setVisibility(View.GONE);
				}else{
					playHorRL.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		case R.id.sound_img:
		case R.id.sound_himg: {
			if (!connected) {
				ToastUtil.show(JVRemotePlayBackActivity.this, R.string.wait_connect);
				break;
			}
			if (this.isPaused) {
				ToastUtil.show(JVRemotePlayBackActivity.this, R.string.wait_restart);
				break;
			}
			// The icon follows whatever sound() returns for this channel.
			if (this.sound(this.indexOfChannel)) {
				soundImg.setImageResource(R.drawable.selector_remote_play_soundon);
				soundHImg.setImageResource(R.drawable.selector_hor_mute_open);
			} else {
				soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
				soundHImg.setImageResource(R.drawable.selector_hor_mute_nor);
			}
			break;
		}
		case R.id.capture_img:
		case R.id.capture_himg: {
			if (!connected) {
				ToastUtil.show(JVRemotePlayBackActivity.this, R.string.wait_connect);
				break;
			}
			if (this.isPaused) {
				ToastUtil.show(JVRemotePlayBackActivity.this, R.string.wait_restart);
				break;
			}
			this.capture(this.indexOfChannel);
			break;
		}
		case R.id.play_img:
		case R.id.play_himg: {
			if (!connected) {
				ToastUtil.show(JVRemotePlayBackActivity.this, R.string.wait_connect);
				break;
			}
			if (this.isPaused) {
				this.isPaused = false;
				PlayUtil.goonPlay(this.indexOfChannel, holder.getSurface());
				playImg.setImageResource(R.drawable.selector_remote_play_pause);
				playHImg.setImageResource(R.drawable.tool_icon_play2_nor);
				if (this.isSoundOpen) {
					this.sound(this.indexOfChannel);
				}
			} else {
				// Pausing remembers whether audio was on so that resuming can switch it back on.
				// It also ends any recording by calling record again while isRecoding is true, the
				// same way stopRecord does.
				this.isSoundOpen = PlayUtil.isPlayAudio(this.indexOfChannel);
				this.isPaused = true;
				playImg.setImageResource(R.drawable.selector_remote_play);
				playHImg.setImageResource(R.drawable.fullscreen_play_white);
				if (this.isRecoding) {
					this.isRecoding = record(this.indexOfChannel, true);
					recordHImg.setImageResource(R.drawable.content_icon_recordingvideo2_sel);
					recordImg.setImageResource(R.drawable.selector_remote_play_record);
				}
				PlayUtil.pausePlay(this.indexOfChannel);
			}
			break;
		}
		case R.id.record_img:
		case R.id.record_himg: {
			if (!connected) {
				ToastUtil.show(JVRemotePlayBackActivity.this, R.string.wait_connect);
				break;
			}
			if (this.isPaused) {
				ToastUtil.show(JVRemotePlayBackActivity.this, R.string.wait_restart);
				break;
			}
			// The icon follows the value record() returns, so a failed start leaves the idle icon.
			this.isRecoding = this.record(this.indexOfChannel, true);
			if (this.isRecoding) {
				recordHImg.setImageResource(R.drawable.content_icon_recordingvideo2_sel);
				recordImg.setImageResource(R.drawable.selector_remote_play_record_stop);
			} else {
				recordHImg.setImageResource(R.drawable.selector_hor_record);
				recordImg.setImageResource(R.drawable.selector_remote_play_record);
			}
			break;
		}
		case R.id.full_img:
		case R.id.notfull_himg: {
			if (isPaused) {
				ToastUtil.show(JVRemotePlayBackActivity.this, R.string.wait_restart);
				break;
			}
			this.changeOrientation();
			break;
		}
		case R.id.tv_get:{
			MySharedPreference.putBoolean("hideHelpUi",true);
			rl_help_layout.setVisibility(View.GONE);
			break;
		}
		case R.id.left_himg: {
			this.changeOrientation();
			break;
		}
		// Toggles the calendar, but only when the list is not loading, the help overlay is hidden
		// and no download runs.
		case R.id.content_lyt:{
			isScrolling = false;
			if(loadingGifView_listview.getVisibility() != View.VISIBLE && rl_help_layout.getVisibility() != View.VISIBLE){
				if (downloading) {
					ToastUtil.show(JVRemotePlayBackActivity.this, R.string.remote_operate_unable);
					break;
				}
				if(rl_calendarView.getVisibility() == View.GONE){
					rl_calendarView.setVisibility(View.VISIBLE);
				} else{
					rl_calendarView.setVisibility(View.GONE);
				}
			}
			break;
		}
		// Opens the list pane in place of the player and hides the more button; it is ignored
		// while the help overlay is showing.
		case R.id.right_btn:{
			if(rl_help_layout.getVisibility() == View.GONE){
				rl_first_layout.setVisibility(View.GONE);
				rl_second_layout.setVisibility(View.VISIBLE);
				mTopBarView.setRightButtonRes(-1);
			}
			break;
		}
		case R.id.left_btn:{
			// From the list pane, the left button returns to the player unless a download is
			// running; from the player it behaves like Back.
			if(rl_second_layout.getVisibility() == View.VISIBLE){
				if (downloading) {
					ToastUtil.show(JVRemotePlayBackActivity.this, R.string.remote_operate_unable);
					break;
				}
				loadingGifView_listview.setVisibility(View.GONE);
				rl_first_layout.setVisibility(View.VISIBLE);
				rl_second_layout.setVisibility(View.GONE);
				mTopBarView.setRightButtonRes(R.drawable.nav_icon_more_nor);
			}else{
				backMethod(true);
			}
			break;
		}
		}
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected boolean isConfigStatusBarTint() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * @param needChangeOrientation
	 * @category 远程回放返回处理逻辑
	 */
	private void backMethod(boolean needChangeOrientation) {
		// Each call steps back one level. An open list pane returns to the player. Landscape
		// rotates back to portrait when needChangeOrientation is true. Otherwise the surface is
		// paused (normal mode only) and the screen closes. Alarm failures pass false, so they
		// close the screen even in landscape.
		MyLog.e(TAG,"start_remote_play,backMethod_start");
		if(rl_second_layout.getVisibility() == View.VISIBLE){
			backMethod_listview();
		} else if (needChangeOrientation
				&& Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
			changeOrientation();
		} else {
			createDialog(R.string.tips, false);
			if (!isAlarm) {
				PlayUtil.pauseSurface(indexOfChannel);
			}
			connected = false;
			dismissDialog();
			this.finish();
		}
	}

	@Override
	protected void freeMe() {
		// Audio and recording are stopped before playback is disabled on the channel.
		stopAllFunc();
		Jni.enablePlayback(this.indexOfChannel, false);
		super.freeMe();
	}

	/**
	 * @category 停止一切
	 */
	private void stopAllFunc() {
		// Stops audio monitoring and recording if active. It then sends command byte 54 with an
		// empty payload and waits 200 ms. Only in alarm mode is the channel then disconnected.
		if (PlayUtil.isPlayAudio(indexOfChannel)) {// 停止播放
			if (PlayUtil.isPlayAudio(indexOfChannel)) {
				PlayUtil.stopAudioMonitor(indexOfChannel);// 停止音频监听
			}
		}
		if (PlayUtil.checkRecord(indexOfChannel)) { // 停止录像
			if (PlayUtil.checkRecord(indexOfChannel)) {
				stopRecord();
			}
		}
		 Jni.sendBytes(indexOfChannel, (byte) 54,
		 new byte[0], 0);
		 try {
			Thread.sleep(200);
		 } catch (InterruptedException e) {
			e.printStackTrace();
		 }
		if (isAlarm) {
			Jni.disconnect(indexOfChannel);
		}
	}

	/**
	 * @category 停止录像
	 */
	public void stopRecord() {
		// Recording is ended by calling record again while isRecoding is true. Its return value
		// becomes the new state.
		if (isRecoding) {
			isRecoding = record(indexOfChannel, true);
			recordHImg.setImageResource(R.drawable.content_icon_recordingvideo2_sel);
			recordImg.setImageResource(R.drawable.selector_remote_play_record);
		}
	}

	/**
	 * @category 转屏方法
	 */
	private void changeOrientation() {
		// Chooses the target from playConfiguration. Portrait restores the vertical layout, the
		// top bar and the vertical seek bar, and hides the landscape overlay; landscape does the
		// reverse and goes full screen.
		if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
			MyLog.v(TAG, "change => portrait");
			playLayout.setLayoutParams(reParamsVer);
			playSurface.setLayoutParams(reParamsVer);
			mTopBarView.setVisibility(View.VISIBLE);
			fullScreen(false);
			playHorRL.setVisibility(View.GONE);
			progressBarVer.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			MyLog.v(TAG, "change => landscape");
			playLayout.setLayoutParams(reParamsHor);
			playSurface.setLayoutParams(reParamsHor);
			mTopBarView.setVisibility(View.GONE);
			progressBarVer.setVisibility(View.GONE);
			fullScreen(true);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * @category 拖动进度条
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// 停止拖动后的回调方法
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			// The frame counter jumps to the released position so later frame messages keep
			// counting from there.
			currentProgress = seekProgress;
			PlayUtil.seekTo(indexOfChannel, seekProgress);
		}

		// 开始拖动后的回调方法
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {

		}

		/**
		 * arg1 当前进度 arg2 是否由自己手动拖动
		 */
		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			seekProgress = arg1;
		}
	};

	/**
	 * @category 设置显示时间
	 * @param t
	 */
	private void setScalePanelTime(int t) {
		// For example, t = 30630 gives hour 8, minute 30 and second 30. The same values go into
		// mCalendar, which positions the scale panel.
		hour = t / 3600;
		minute = t % 3600 / 60;
		seconds = t % 60;
		String time = DateTimeUtil.secToTime(t, true);
		mCalendar.set(year, month - 1, day, hour, minute, seconds);
		tv_time.setText("" + time);
		scalePanel.setCalendar(mCalendar);
	}

	/**
	 * @category 1.设置背景条 2.设置背景条 滚动到起始位置 3.刷新时间
	 */
	private void initScalePanel(Calendar mCalendar) {
		// The loop runs i from -5 to 5, adding eleven blocks centred on the current hour.
		for (int i = -5; Math.abs(i) <= 5; i++) {
			addTimeBloack(i);
		}
		scalePanel.setTimeData(data);
		scalePanel.setCalendar(mCalendar);
	}

	/**
	 * Adds a block from minute 0 to minute 50 of the hour offset from now.
	 */
	private void addTimeBloack(int hourOffset) {
		// A lenient Calendar rolls hours beyond 0–23 into the neighbouring day. For example, at
		// 22:xx an offset of +5 sets hour 27, which becomes 03 the next day.
		TVideoFile file = new TVideoFile();
		Calendar startTime = Calendar.getInstance();
		startTime.set(Calendar.HOUR_OF_DAY,
				startTime.get(Calendar.HOUR_OF_DAY) + hourOffset);
		startTime.set(Calendar.MINUTE, 0);
		file.startTime = startTime;

		Calendar endTime = Calendar.getInstance();
		endTime.set(Calendar.HOUR_OF_DAY,
				endTime.get(Calendar.HOUR_OF_DAY) + hourOffset);
		endTime.set(Calendar.MINUTE, 50);
		file.endTime = endTime;

		data.add(file);
	}

	/**
	 * Also reloads videoList from DeviceUtil, so later lookups use the list stored there.
	 */
	private boolean isHasVideo() {
		videoList = DeviceUtil.getVideoList();
		if (null == videoList || videoList.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onValueChange(float value) {
		// Debounce: each change cancels the pending 141 and schedules a new one 500 ms later, so
		// isScrolling clears only after changes stop.
		handler.removeMessages(141);
		handler.sendEmptyMessageDelayed(141, 500);
	}

	@Override
	public void onValueChanging(Calendar mCalendar, String timeStr) {
		isScrolling = true;
		tv_time.setText("" + timeStr);
	}

	@Override
	public void onValueChangeEnd(Calendar mCalendar) {
		// The time switch itself is done by message 137 in onHandler.
		handler.sendMessage(handler.obtainMessage(137));
		isScrolling = false;
	}

	/**
	 * @param index
	 * @return
	 * @category 获取播放文件名
	 */
	private String getAcBuffStr(int index) {
		// Returns null when there is no list or index is past its end; message 172 relies on this
		// to detect the last file.
		String playFileString = null;
		if (null != videoList && index < videoList.size()) {
			RemoteVideo videoBean = videoList.get(index);
			playFileString = PlayUtil.getPlayFileString(false, videoBean, isJFH, deviceType, year, month, day, index);
		}
		return playFileString;
	}

	/**
	 * @param p_videoList
	 * @param timeStr
	 * @return
	 * @category 通过时间点获取 索引位置
	 */
	private int getVideoIndex(ArrayList<RemoteVideo> p_videoList, String timeStr) {
		// Times in HH:mm:ss form are compared as integers with the colons removed, so 09:20:00
		// becomes 92000. Take starts 08:00:00, 09:00:00 and 10:00:00. At 09:20:00 the closest is
		// index 1 with difference -2000, and 1 is returned. At 09:55:00 the closest is index 2
		// with +4500, and the positive difference steps back to index 1, the file that started
		// before. A non-numeric time throws NumberFormatException, which the 137 worker catches.
		int _index = 0;
		if (p_videoList == null || p_videoList.size() == 1 || timeStr == null) {
			progressOfVideo = 0;
			return _index;
		}
		int time_int = Integer.parseInt(timeStr.replace(":", ""));
		int temp_abs = Integer.parseInt(p_videoList.get(0).getRemoteDate().replace(":", "")) - time_int;
		if (temp_abs == 0) {
			progressOfVideo = 0;
			return _index;
		}
		for (int i = 1; i < p_videoList.size(); i++) {
			int abs = Integer.parseInt(p_videoList.get(i).getRemoteDate().replace(":", "")) - time_int;
			if (abs == 0) {
				progressOfVideo = 0;
				return i;
			}
			if (Math.abs(abs) < Math.abs(temp_abs)) {
				temp_abs = abs;
				_index = i;
			}
		}
		progressOfVideo = temp_abs;
		if (_index == 0) {
			progressOfVideo = 0;
			return _index;
		} else {
			if (progressOfVideo > 0) {
				_index -= 1;
			}
			return _index;
		}
	}

	private boolean tryLock() {
		// Synchronizing on the activity makes the check and the set one step, so only one of two
		// racing callers gets true.
		synchronized (JVRemotePlayBackActivity.this) {
			if (isLock) {
				return false;
			} else {
				isLock = true;
				return true;
			}
		}
	}

	private void backMethod_listview() {
		// Leaving the list pane cancels any running download and clears its counters and the
		// item's download flag before the player is shown again.
		if (downloading) {
			downloading = false;
			PlayUtil.cancelRemoteDownload(indexOfChannel);
			videoList.get(download_index).setDownload(false);
			hasDownLoadSize = 0;
			downLoadFileSize = 0;
		}
		rl_first_layout.setVisibility(View.VISIBLE);
		rl_second_layout.setVisibility(View.GONE);
		mTopBarView.setRightButtonRes(R.drawable.nav_icon_more_nor);
	}

	public void publishProgress(int positionInAdapter, int progress, int max) {
		// Byte counts are truncated to whole MB. For example, 5,500,000 bytes shows as 5 MB. The
		// download counts as finished once all bytes have arrived.
		int i = progress / (1024 * 1024);
		int i1 = max / (1024 * 1024);
		videoList.get(positionInAdapter).setProgress(i);
		// Rows off screen are not touched. Their progress is already stored in the list item, so
		// the adapter can show it when the row is bound again.
		if (positionInAdapter < remoteLV.getFirstVisiblePosition()
				|| positionInAdapter > remoteLV.getLastVisiblePosition()) {
			return;
		}
		// Child views are numbered from the first visible row; for example, with rows from 3 on
		// screen, adapter position 5 is child 2.
		int positionInListView = positionInAdapter - remoteLV.getFirstVisiblePosition();
		SeekBar item = (SeekBar) remoteLV.getChildAt(positionInListView).findViewById(R.id.seekbar);
		RelativeLayout download_page = (RelativeLayout) remoteLV.getChildAt(positionInListView).findViewById(R.id.download_layout);
		TextView tv_progress = (TextView) remoteLV.getChildAt(positionInListView).findViewById(R.id.progress_tv);
		item.setMax(i1);
		item.setProgress(i);
		if (progress == max) {
			tv_progress.setText(this.getString(R.string.load_finish) + "("
					+ i + "MB/" + i1 + "MB)");
			videoList.get(positionInAdapter).setDownload(false);
			download_page.setVisibility(View.GONE);
		} else {
			tv_progress.setText(this.getString(R.string.loading) + "("
					+ i + "MB/" + i1 + "MB)");
		}
	}

	/**
	 * Only the control icons return to their idle look; no playback, sound or recording state is
	 * changed.
	 */
	private void resetUI() {
		soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
		soundHImg.setImageResource(R.drawable.selector_hor_mute_nor);
		recordHImg.setImageResource(R.drawable.selector_hor_record);
		recordImg.setImageResource(R.drawable.selector_remote_play_record);
		playImg.setImageResource(R.drawable.selector_remote_play_pause);
		playHImg.setImageResource(R.drawable.tool_icon_play2_nor);
	}

	/**
	 * data is cleared on the calling thread and refilled on a worker, then posted to the panel
	 * through message 139 after 100 ms, replacing any pending post. Blocks are built only when the
	 * first file has isLenth14 set; otherwise the panel receives an empty list.
	 */
	private void setBackgroundColor(final ArrayList<RemoteVideo> videoList) {
		if (data == null) {
			data = new ArrayList<>();
		}
		data.clear();
		final Thread updateBgThread = new Thread() {
			@Override
			public void run() {
				super.run();
				if (videoList != null && videoList.size() > 0) {
					if (videoList.get(0).isLenth14) {
						for (int i = 0; i < videoList.size(); i++) {
							TVideoFile tvf = new TVideoFile();
							Calendar calendar_start = Calendar.getInstance();
							Calendar calendar_end = Calendar.getInstance();
							int h = videoList.get(i).getRemoteHour();
							int m = videoList.get(i).getRemoteMinute();
							int s = videoList.get(i).getRemoteSecond();
							calendar_start.set(year, month - 1, day, h, m, s);
							// 结束时间 = 开始时间 + 时长，格式 HH:mm:ss
							int timeToSec = DateTimeUtil.timeToSec(videoList.get(i).getRemoteDate());
							// End time is the start plus getIntervalTime seconds. It is parsed
							// back from fixed character positions 0–2, 3–5 and 6–8 of the HH:mm:ss
							// text.
							String endtime = DateTimeUtil.secToTime(timeToSec + videoList.get(i).getIntervalTime(),true);
							calendar_end.set(year, month - 1, day,Integer.parseInt(endtime.substring(0, 2)),Integer.parseInt(endtime.substring(3,5)),Integer.parseInt(endtime.substring(6,8)));

							tvf.startTime = calendar_start;
							tvf.endTime = calendar_end;
							data.add(tvf);
						}
					}
				}
				handler.removeMessages(139);
				handler.sendEmptyMessageDelayed(139, 100);
			}
		};
		updateBgThread.start();
	}
}
