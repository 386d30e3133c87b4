/*
 * Runs the app's main screen: initUi builds a FragmentTabHost with one tab per fragment class, and
 * picks the _en arrays when ConfigUtil.getLanguage() returns 2. initSettings stores the instance
 * in a static field, registers with EventBus and asks for permissions. It also starts the token
 * check, the sina location lookup, the splash-ad version check and the server-parameter fetch;
 * each hands its result to a callback that writes MySharedPreference. startTimer and stopTimer
 * drive a repeating 180-second task that posts a DeviceEvent while the device fragment is the
 * current notifier. A double back press exits the app, and freeMe then releases timers, requests,
 * push and the EventBus registration, killing the process only after that exit.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dratelor.acct.ExtsGetWebLinkResult;
import com.dratelor.base.ActivityManager;
import com.dratelor.base.BaseAppUpdateActivity;
import com.dratelor.base.IHandlerLikeNotify;
import com.dratelor.base.MainApplication;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.BackgroundHandler;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.commons.TokenUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.dynamic.JVHotFragment;
import com.dratelor.dynamic.JVQAFragment;
import com.dratelor.dynamic.JVSecurityEncyclopediaFragment;
import com.dratelor.dynamic.MoreActivity;
import com.dratelor.music.AudioUtils;
import com.dratelor.request.JPushJni;
import com.dratelor.request.JacJni;
import com.dratelor.request.RequestHandler;
import com.dratelor.request.ResponseListener;
import com.dratelor.request.cache.ImageCacheManager;
import com.dratelor.request.web.RequestError;
import com.dratelor.request.web.VolleyUtil;
import com.dratelor.request.web.WebApi;
import com.dratelor.welcome.JVWelcomeActivity;
import com.retropro.temp.R;
import com.youzan.sdk.YouzanSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面，包含三个子界面：我的设备、图片、账号界面<br>
 * 页面切换使用TabHost<br>
 */
public class JVMainActivity extends BaseAppUpdateActivity {

	private final String TAG = "JVMainActivity";

	/**上下文*/
	private static JVMainActivity context;
	/**选项卡*/
	private FragmentTabHost fragmentTabHost;
	/**标签页界面类*/
	private Class fragmentArray[] = { JVMyDeviceFragment.class, JVPhotoFragment.class, JVAccountFragment.class,
			JVHotFragment.class, JVQAFragment.class, JVSecurityEncyclopediaFragment.class, JVNewsFragment.class};
	/**
	 * Tab classes used when ConfigUtil.getLanguage() returns 2; index i here, in tabStrArray and
	 * in the matching icon array together describe tab i, so all of them must stay in the same
	 * order.
	 */
	private Class fragmentArray_en[] = { JVMyDeviceFragment.class, JVPhotoFragment.class, JVAccountFragment.class,
			JVHotFragment.class, JVQAFragment.class, JVSecurityEncyclopediaFragment.class, JVNewsFragment.class};
	/**标签页界面图标*/
	private int mImageViewArray[] = { R.drawable.selector_tab_mydevice,
	                           R.drawable.selector_tab_picture,
	                          R.drawable.selector_tab_mine, R.drawable.selector_tab_hot, R.drawable.selector_tab_qa, R.drawable.selector_tab_wiki, R.drawable.selector_tab_news};
	/**
	 * Icons for language 2; getTabItemView indexes this with the same i as the chosen fragment
	 * array, so it needs at least as many entries.
	 */
	private int mImageViewArray_en[] = { R.drawable.selector_tab_mydevice,
			R.drawable.selector_tab_picture,
			R.drawable.selector_tab_mine, R.drawable.selector_tab_hot, R.drawable.selector_tab_qa, R.drawable.selector_tab_wiki, R.drawable.selector_tab_news};
	/**标签页选项文字*/
	private String[] tabStrArray;
	/**
	 * Set in initUi before the tab loop, because getTabItemView inflates every indicator through
	 * it.
	 */
	private LayoutInflater layoutInflater;
	/**是否从guest(游客)模式进入的app*/
	private boolean isFromGuest;
	/**刷新设备定时器*/
	private Timer mRefreshTimer = null;
	/**刷新设备定时任务*/
	private TimerTask mTimerTask = null;
	/**定义长链接对象*/
	private JacJni mJni;

	/**用于退出时计时*/
	private long exitTime = 0;
	/**是否杀进程*/
	private boolean isKillProcess;
	
	/**
	 * All of these are requested together by startRequestPermission, but only the first entry,
	 * RECORD_AUDIO, is checked in initSettings and onActivityResult to decide whether a prompt
	 * appears.
	 */
	private String[] permissions = {
			"android.permission.RECORD_AUDIO",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.CAMERA"};
	List<String> mPermissionList = new ArrayList<>();
	/**
	 * Holds the go-to-settings dialog so onActivityResult can dismiss it once the permission is
	 * granted.
	 */
	private AlertDialog dialog;
	
	/**
	 * Request code matched in onRequestPermissionsResult; GOOD_TO_SETTING below is matched in
	 * onActivityResult for the return from system settings.
	 */
	private static final int PERMISSION_REQUEST = 321;
	private static final int GOOD_TO_SETTING = 123;

	/**
	 * 获取标签页对象
	 * @return 标签页对象
	 */
	public FragmentTabHost getFragmentTabHost() {
		return fragmentTabHost;
	}

	@Override
	protected void initSettings() {
		// Assigned first because the static showDialogTipUserRequestPermission, reached a few
		// lines below, builds its dialog from this field and calls back into it.
		context = this;
		// 注册成为订阅者
		EventBus.getDefault().register(this);
		
		// Runtime permission checks exist only from API 23 (M); on older systems permissions are
		// granted at install, so no prompt is shown.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// Despite the variable name, this checks permissions[0], RECORD_AUDIO; when it is not
			// granted, the explanation dialog leads to a request for all seven entries.
			int hasCameraPermission = ContextCompat.checkSelfPermission(this,
					permissions[0]);
			if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
				showDialogTipUserRequestPermission();
			}
		}
		
		// Obtained before the calls below, because updateToken's background task, checkSplash and
		// getParamsByServer all go through mJni.
		mJni = JacJni.getInstance();


		// Defaults to false when the launching intent carries no extra; the value is also written
		// to MySharedPreference under the same key.
		isFromGuest = getIntent().getBooleanExtra("isFromGuest", false);
		MySharedPreference.putBoolean("isFromGuest", isFromGuest);
		// 检查app更新
		checkAppUpdate(false);
		// Each of these four calls returns at once and handles its outcome in a callback or
		// background task, so none of their results exist when initSettings returns.
		updateToken();
		getSinaCountry();
		checkSplash();
		getParamsByServer();
	}

	@Override
	public void setInAnim(Animation inAnim) {

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_main);

		layoutInflater = LayoutInflater.from(this);

		// Labels serve both as tab tags and indicator text, so the string array needs at least as
		// many entries as the fragment array, and two equal labels would give two tabs the same
		// tag.
		tabStrArray = getResources().getStringArray(R.array.array_tab_func);

		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; R.id.realtabcontent is the container the selected
		// tab's fragment is placed in.
		fragmentTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		fragmentTabHost.getTabWidget().setDividerDrawable(null);

        // With both arrays holding seven classes, this yields seven tabs whichever language is
        // set.
        int length = ConfigUtil.getLanguage() == 2 ? fragmentArray_en.length : fragmentArray.length;
        for(int i = 0; i < length; i++){
        	TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(tabStrArray[i])
    				.setIndicator(getTabItemView(i));
        	if(ConfigUtil.getLanguage() == 2){
        		fragmentTabHost.addTab(tabSpec, fragmentArray_en[i], null);
        	}else {
        		fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
        	}
        	
        }

		// Tab 0, JVMyDeviceFragment, is selected first; the change listener below does nothing, so
		// switching tabs triggers no extra work here.
		fragmentTabHost.setCurrentTab(0);
		fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});
	}

	@Override
	protected void onResume() {
		AudioUtils.songplay("");
		super.onResume();
	}

	/**
	 * 获取标签页组件
	 * @param i 标签页索引
	 * @return 标签页视图
	 */
	private View getTabItemView(int i) {
		// Inflated with a null parent, so the root layout parameters of item_tab_view are not
		// applied against the tab widget.
		View view = layoutInflater.inflate(R.layout.item_tab_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		if(ConfigUtil.getLanguage() == 2){
			imageView.setImageResource(mImageViewArray_en[i]);
		}else {
			imageView.setImageResource(mImageViewArray[i]);
		}

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(tabStrArray[i]);

		return view;
	}

	/**
	 * 打开菜单界面(更多)
	 */
	public void toggleLeftMenu() {
		startActivity(new Intent(this, MoreActivity.class));
	}

	/**
	 * 判断是否是游客登录
	 * @return 是否从游客模式进入
	 */
	public boolean isFromGuest() {
		return isFromGuest;
	}

	/**
	 * 调用注销方法
	 */
	public void invokeLogout() {
		// Public entry to doLogout, the same action the logout_button click performs in onClick.
		doLogout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_button:
			// 注销
			doLogout();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getTitleLayout() {
		return -1;
	}
	
	/**
	 * description:检测token
	 */
	private void updateToken() {

		// With a stored token, push goes online at once; with an empty one, the wait runs inside
		// BackgroundHandler and, on success, the token goes to both push and the long-link JacJni.
		String token = TokenUtil.getToken();

		if (TextUtils.isEmpty(token)) {
			BackgroundHandler.execute(new Runnable() {

				@Override
				public void run() {
					String gotToken = TokenUtil.waitReadToken();
					if (!TextUtils.isEmpty(gotToken)) {
						// 发送消息通知极光推送初始化
						JPushJni.getInstance().doOnline(gotToken);
						// 刷新token给长链接
						mJni.updateToken(gotToken);
					} else {
						// On failure nothing is retried; the push and long-link stay without a
						// token until updateToken runs again.
						MyLog.e(TAG, "wait read token, result:failed");
					}
				}
			});
		} else {
			// 发送消息通知极光推送初始化
			JPushJni.getInstance().doOnline(token);
		}
	}
	
	private void getSinaCountry() {
	    // The request is tagged "sina" so freeMe can cancel it if the activity closes before the
	    // reply.
	    VolleyUtil.getNative("sina", WebApi.SINA_URL, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                MyLog.v(TAG, "sina result:" + result);
                // isRight becomes true only when a response parses, has ret == 1 and gives a
                // location string different from the cache; e.g. a cached "A-B-C" with the same
                // server value is left alone and only logged.
                boolean isRight = false;
                String cacheCountry = MySharedPreference.getString("SINA_COUNTRY");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject sinaJson = JSON.parseObject(result);
                        int ret = sinaJson.getIntValue("ret");
                        if(ret == 1) {
                            // The stored value joins country, province and city with "-" between
                            // them.
                            String serverCountry = TextUtils.concat(sinaJson.getString("country"), "-",
                                    sinaJson.getString("province"), "-", sinaJson.getString("city")).toString();
                            if(!TextUtils.equals(cacheCountry, serverCountry)){
                                isRight = true;
                                MySharedPreference.putString("SINA_COUNTRY", serverCountry);
                            }else{
                                MyLog.v(TAG, "sina server data = cache data,use sina cache country:");
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                if(!isRight){
                    MyLog.v(TAG, "use sina cache country:" + cacheCountry);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestError requestError = (RequestError) error;
                MyLog.e(TAG, "sina error:" + requestError.getErrorCode() + "," + requestError.getErrorMessage());
            }
        });
	}
	
	/**
	 * 检测是否需要更新开机广告
	 */
	private void checkSplash() {
		// Defaults to 0 when no splash has been saved, so any server version other than 0 triggers
		// a download.
		int localVersion = MySharedPreference.getInt("SPLASH_VERSION", 0);
		mJni.getSplashAd(localVersion, new ResponseListener() {
			@Override
			public void onSuccess(String result, boolean isCache) {
				MyLog.v(TAG, "splash result:" + result);
				JSONObject object = JSON.parseObject(result);
				int serverVersion = object.getIntValue("latestVersion");
				String imageUrl = object.getString("url");
				String fileName="";
				// fileName is only set for language 1 with sina region 0; in every other case it
				// stays empty, and downloadSplash returns at its empty-name check.
				if(ConfigUtil.getLanguage() == 1 && ConfigUtil.getSinaRegion() == 0){
					fileName="welcome_zh";
				}
				// Equal versions re-download only if the image file is missing: local 3 and server
				// 3 with the file present does nothing, while local 3 and server 4 downloads.
				if (localVersion == serverVersion) {
					MyLog.v(TAG, "splash version is same.");
					String imgPath = TextUtils.concat(AppConsts.WELCOME_IMG_PATH,
							fileName, ".jpg").toString();
					File file = new File(imgPath);
					if(!file.exists()) {
						MyLog.e(TAG, "splash image is empty, start update.");
						// 下载图片
						downloadSplash(fileName, imageUrl, serverVersion);
					}
				} else {
					MyLog.e(TAG, "splash version is not same, start update.");
					// 下载图片
					downloadSplash(fileName, imageUrl, serverVersion);
				}
			}

			@Override
			public void onError(int code, String msg) {
				MyLog.e(TAG, "splash error:" + code + ", " + msg);
			}
		});
	}
	
	/**
	 * description:下载开机广告
	 * @param fileName 文件名称
	 * @param url 请求链接
	 * @param version 请求版本
	 */
	private void downloadSplash(final String fileName, String url,
			final int version) {
		// Guards both the empty file name from checkSplash and a missing url in the server reply.
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url)) {
			MyLog.e(TAG, "splash file's name or url is empty.");
			return;
		}
		// Cancelling the earlier "splash" request first leaves at most one download running under
		// that tag.
		VolleyUtil.cancel("splash");
		VolleyUtil.loadImage("splash", url, 0, 0,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						if (bitmap != null) {
							MyLog.v(TAG, "splash image update success.");
							// The image is written to disk before SPLASH_VERSION is updated, so a
							// failed or null download keeps the old version and the next launch
							// tries again.
							ImageCacheManager.getInstance().addBitmapToDiskCache(AppConsts.WELCOME_IMG_PATH, fileName, bitmap);
							MySharedPreference.putInt("SPLASH_VERSION", version);
						} else {
							MyLog.e(TAG,
									"splash image update failed,bitmap is null.");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RequestError requestError = (RequestError) error;
						MyLog.e(TAG, "splash image update failed."
								+ requestError.getErrorCode() + ","
								+ requestError.getErrorMessage());
					}
				});
	}
	
	/**
	 * 获取从服务器获取当前app内相关参数
	 */
	private void getParamsByServer() {
		// 获取帮助网址
		mJni.getServerParams("", new ResponseListener() {
			@Override
			public void onSuccess(String result, boolean isCache) {
				// isCache is only logged; cached and fresh parameters are handled the same way.
				MyLog.v(TAG, "server params(" + isCache + "):" + result);
				List<ExtsGetWebLinkResult> array = JSON.parseArray(result,
						ExtsGetWebLinkResult.class);
				// A null or empty list leaves the stored links unchanged.
				if (array != null && array.size() != 0) {
					for (ExtsGetWebLinkResult webLink : array) {
						String linkName = webLink.linkName;
						String linkUrl = webLink.linkUrl;
						// Entries missing a name or url are skipped, so they never overwrite a
						// stored link with an empty value.
						if (TextUtils.isEmpty(linkName)
								|| TextUtils.isEmpty(linkUrl)) {
							continue;
						}
						// Only "tab_dynamic" and "help" are stored; other names are ignored, and a
						// repeated name overwrites the value written by an earlier entry.
						if(linkName.equals("tab_dynamic")) {
							MySharedPreference.putString(
									"tab_dynamic", linkUrl);
							continue;
						}
						if (linkName.equals("help")) {
							MySharedPreference
									.putString("help_url", linkUrl);
						}
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				MyLog.e(TAG, "getParamsByServer error:" + code + ", " + msg);
			}
		});
	}
	
	/**
	 * 开启定时刷新数据
	 */
	public void startTimer() {
		// The null check keeps repeated startTimer calls from scheduling a second timer; the first
		// run comes 180 s after scheduling and then every 180 s.
		if (mRefreshTimer == null) {
			mRefreshTimer = new Timer();
			if (mTimerTask == null) {
				mTimerTask = new MyTimerTask();
			}
			mRefreshTimer.scheduleAtFixedRate(mTimerTask, 180 * 1000L,
					180 * 1000L);
		}
	}

	/**
	 * 关闭定时刷新数据
	 */
	public void stopTimer() {
		// Both fields are nulled because a cancelled Timer or TimerTask cannot be scheduled again,
		// so startTimer must build fresh ones.
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
			mRefreshTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	/**
	 * Static, so it holds no reference to the activity; it runs on the Timer thread and posts
	 * DeviceEvent(7) only while JVMyDeviceFragment is the current notifier.
	 */
	static class MyTimerTask extends java.util.TimerTask {

		@Override
		public void run() {

			IHandlerLikeNotify currentNofity = MainApplication.getInstance()
					.getCurrentNotifyer();
			if (currentNofity == null) {
				return;
			}

			if (currentNofity instanceof JVMyDeviceFragment) {
				DeviceEvent handleEvent = new DeviceEvent(7);
				EventBus.getDefault().post(handleEvent);
			}

		}
	}
	
	@Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last recorded one shows a toast and restarts the
        // window; e.g. presses at 0 ms and 1500 ms exit, while 0 ms and 2500 ms show the toast
        // twice.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.show(this, R.string.exit);
            exitTime = System.currentTimeMillis();
        } else {
            ImageCacheManager.getInstance().deleteMemoryCache();
            // Set before doAppExit so that freeMe, when it runs, ends the process instead of only
            // releasing resources.
            isKillProcess = true;
            
        	MySharedPreference.putBoolean("hideFloatAD",false);
			TokenUtil.doInterrupt();
			// 有赞登出
            YouzanSDK.userLogout(this);
            PlayUtil.deleteAllIp(DeviceUtil.getDeviceList());
            MainApplication.getInstance().doAppExit();
        }
    }

	@Override
	protected void freeMe() {
		// Releases what initSettings and startTimer set up; the EventBus unregister pairs with the
		// register in initSettings.
		MySharedPreference.putString("nickname","");
		stopTimer();
		VolleyUtil.cancel("sina");
		VolleyUtil.cancel("splash");
		// 断开极光推送
		JPushJni.getInstance().doOffline(5000);
		// 取消所有请求
		RequestHandler.cancelAllRequest();
		// 取消订阅
		EventBus.getDefault().unregister(this);
		
		// Only true after the double back press exit, so an ordinary finish, such as the welcome
		// restart, keeps the process alive.
		if(isKillProcess) {
			// 终结当前进程
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * 订阅eventBus消息
	 * @param event ComponentEvent对象
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(ComponentEvent event) {
		// Only tag 1 is handled: other activities are popped, the welcome screen is started and
		// this activity finishes.
		switch (event.getEventTag()) {
		case 1:
			// 重启欢迎页面
			ActivityManager.getInstance().popAllActivityExceptThis();
			Log.i(TAG, "restart JVWelcomeActivity (JVMainActivity)");
			Intent intent = new Intent();
			intent.setClass(JVMainActivity.this,
					JVWelcomeActivity.class);
			startActivity(intent);
			finish();
			break;

			default:
				break;
		}
	}
	
	/**
	 * description:显示请求权限提示框
	 */
	public static void showDialogTipUserRequestPermission() {
		// Static, so it depends on context having been assigned in initSettings; the dialog cannot
		// be dismissed by back, and cancel simply closes it without requesting.
		new AlertDialog.Builder(context)
				.setTitle(R.string.storage_jurisdiction_title)
				.setMessage(R.string.storage_details_describe)
				.setPositiveButton(R.string.turn_on_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								context.startRequestPermission();
							}
						})
				.setNegativeButton(R.string.prompt_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCancelable(false).show();

	}
	
	/**
	 * description:请求权限
	 */
	private void startRequestPermission() {
	    // Asks for all seven entries in one request; the outcome arrives in
	    // onRequestPermissionsResult with PERMISSION_REQUEST.
	    ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For a denied permission whose rationale check returns false, the settings dialog is
		// shown once and the loop stops; a denial with rationale true shows nothing.
		if (requestCode == PERMISSION_REQUEST && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					// 判断当用户触发“不再提醒”时，再次执行权限请求方法会被拦截
					boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
					if (!showRequestPermission){
						// 用户勾选了“不再提醒”，可在此执行前往系统设置设置应用使用权限的操作
						showDialogTipUserGoToAppSettting();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * description:应用设置弹框
	 */
	private void showDialogTipUserGoToAppSettting() {
		// Kept in the dialog field so onActivityResult can dismiss it after the permission is
		// granted.
		dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.storage_jurisdiction_title)
				.setMessage(R.string.set_permissions_prompt)
				.setPositiveButton(R.string.turn_on_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								goToAppSetting();
							}
						})
				.setNegativeButton(R.string.prompt_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setCancelable(false).show();

	}
	
	/**
	 * description:跳转应用系统设置
	 */
	private void goToAppSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI opens this app's own details page; the return is delivered to
		// onActivityResult with GOOD_TO_SETTING.
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, GOOD_TO_SETTING);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rechecks only permissions[0]; while it stays denied the settings dialog reappears after
		// each return, and once granted the stored dialog is dismissed and a success toast shown.
		if (requestCode == GOOD_TO_SETTING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
					permissions[0]);
			if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
				// 仍未获得权限
				showDialogTipUserGoToAppSettting();
			} else {
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(this, R.string.permission_to_succeed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
