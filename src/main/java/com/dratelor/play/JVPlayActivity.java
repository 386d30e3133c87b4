package com.dratelor.play;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.view.GifView;
import com.dratelor.view.GridViewWithHeaderAndFooter;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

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
	 * These five finals have no initializer, so every constructor must assign each of them exactly
	 * once or the class does not compile.
	 */
	private final int ptzIndex;
	private final int singleCallIndex;
	private final int doubleCallIndex;
	private final int streamChangeIndex;
	private final int checkVideoIndex;

	// 判断是否移动过
	protected boolean moving;
	protected long downTime;

	// 宽度和高度
	private static int WIDTH = -1, HEIGHT = -1;
	// 当前屏幕状态：1分屏，4分屏，9分屏和16分屏
	private static int CURRENT_SCREEN_COUNT = SCREEN_COUNT_1;

	private int deviceIndex;
	// 是否需要再次输入密码
	private boolean isNeedSetPwd;
	private int flag;

	private boolean isFirstPicture;

	private GifView gifView_speak;

	private ArrayList<View> overLayArrayList;

	private TextView linkStateTV;

	private ArrayList<Device> deviceList;
	private ArrayList<Channel> channelList, currentPageChannelList,
			connectChannelList, disconnectChannelList;
	private List<View> horpics;
	private int lastClickIndex;
	private String devJsonString;
	private int currentPageIndex;
	private boolean longClicking;
	private boolean changingStream;

	private int currentYTSpeed;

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
	private boolean isSupportLight;
	private boolean isSupportInit;

	private boolean isSwitchWindow;

	private int channelOfChannel;

	private long lastClickTime;

	// 是否全屏
	private boolean isFullScreen;

	private boolean isQuit;
	private boolean isBlockUi;
	private boolean isDoubleClickCheck;
	private boolean isDoubleClickCheck_;
	private boolean isScrollClickCheck;

	private static final int DELAY_DOUBLE_CHECKER = 500;

	private boolean isCallNewPic;
	private int playFlag;

	private boolean isChanging;//是否正在滑动
	private int changingIndex;

	ViewPager.OnPageChangeListener playOnPageChangeListener;
	private View view_gap;

	boolean backFunc;
	protected Runnable mUpdateMicStatusTimer;
	private ArrayList<ConnectObject> connectObjectArrayList;
	boolean finishing;
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
	View.OnLongClickListener callOnLongClickListener;
	View.OnTouchListener callOnTouchListener;
	View.OnTouchListener moveOnTouchListener;
	View.OnClickListener imageOnClickListener;
	AdapterView.OnItemClickListener mOnItemClickListener;
	AdapterView.OnItemClickListener mOnItemClickListenerSW;
	AdapterView.OnItemClickListener mOnItemClickListenerCheckVideo;

}
