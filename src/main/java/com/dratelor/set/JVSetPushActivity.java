/*
 * Settings screen for alarm push notifications, with a main switch whose state lives on the server
 * and two local switches for sound and vibration, plus a ringtone picker. initSettings loads the
 * stored sound and vibrate flags and asks JacJni for the main switch state; when the reply
 * arrives, isPushable redraws all three switches. Clicking the main row sends the opposite value
 * to the server, and mMainOn flips only after success. The sound and vibrate rows flip and persist
 * at once, but only while the main switch is on. isAlive, cleared in freeMe, stops late network
 * callbacks from touching the UI.
 */
package com.dratelor.set;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.base.BaseActivity;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.ToastUtil;
import com.dratelor.music.AudioUtils;
import com.dratelor.music.Song;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.view.MusicSelectDialog;
import com.dratelor.view.TopBarLayout;
import com.retropro.temp.R;

import java.util.ArrayList;

public class JVSetPushActivity extends BaseActivity {

	/**
	 * Alpha values for the sound and vibrate switch images: full opacity while the main switch is
	 * on, and 0.6 while it is off and those rows ignore clicks.
	 */
	private static final float CAN_CLICK = 1.0f;
	private static final float CAN_NOT_CLICK = 0.6f;

	/**
	 * 告警开关：关
	 */
	private static final int ALARM_SWITCH_OFF = 0;

	/**
	 * 告警开关：开
	 */
	private static final int ALARM_SWITCH_ON = 1;

	private TopBarLayout topBarLayout;

	private RelativeLayout mMain;
	private RelativeLayout mSound;
	private RelativeLayout mVibrate;

	private RelativeLayout set_push_voice;
	private TextView set_push_voice_name;

	private ImageView ivMain;
	private ImageView ivSound;
	private ImageView ivVibrate;

	private TextView tvSound;
	private TextView tvVibrate;

	private Drawable mChecked;
	private Drawable mUnChecked;

	/**
	 * Mirrors the server-side alarm switch; it changes only inside JacJni success callbacks, never
	 * directly on click.
	 */
	private boolean mMainOn;
	/**
	 * Local sound and vibrate choices, read from MySharedPreference with default true and written
	 * back on each toggle.
	 */
	private boolean mSoundOn;
	private boolean mVibrateOn;

	/**
	 * Every JacJni callback checks this before touching views or the dialog, so replies that
	 * arrive after freeMe are dropped.
	 */
	private boolean isAlive = false;
    /**
     * Filled on every onResume and handed to MusicSelectDialog when the ringtone row is clicked.
     */
    private ArrayList<Song> songs;

    /*
	 * 初始化各项配置，预处理工作
	 * 
	 * @see com.dratelor.base.BaseActivity#initSettings()
	 */
	@Override
	protected void initSettings() {
		isAlive = true;
		// 选中背景
		mChecked = getResources().getDrawable(R.drawable.btn_slide_on);
		// 未选中背景
		mUnChecked = getResources().getDrawable(R.drawable.btn_slide_off);

		// The progress dialog stays up until one of the callbacks below dismisses it, and only if
		// the screen is still alive.
		createDialog("", true);
		JacJni.getInstance().getAlarmSwitch(new ResponseListener() {
			@Override
			public void onSuccess(String result, boolean isCache) {
				Log.e(getLocalClassName(), "onSuccess: result = " + result);
				if (isAlive) {
					// Only the exact string "1" turns the main switch on; any other reply, such as
					// "0", leaves it off. A null result would throw here.
					mMainOn = result.equals("1");
					isPushable(mMainOn);
					dismissDialog();
				}
			}

			@Override
			public void onError(int code, String msg) {
				Log.e(getLocalClassName(), "onError: 检测失败");
				if (isAlive) {
					// On failure isPushable is not called, so mMainOn keeps its default false and
					// the switch images keep whatever the layout shows.
					ToastUtil
							.show(JVSetPushActivity.this, getString(R.string.load_failed));
					dismissDialog();
				}
			}
		});

		// isPushable reads these values when the server reply arrives, so they decide how the
		// sub-switches are drawn.
		mSoundOn = MySharedPreference.getBoolean(
				"alarm_set_sound", true);
		mVibrateOn = MySharedPreference.getBoolean(
				"alarm_set_vibrate", true);
	}

	/*
	 * 初始化界面
	 * 
	 * @see com.dratelor.base.BaseActivity#initUi()
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.activity_set_push);
		// 开关
		mMain = (RelativeLayout) findViewById(R.id.set_push_msg);
		mSound = (RelativeLayout) findViewById(R.id.set_push_sound);
		mVibrate = (RelativeLayout) findViewById(R.id.set_push_vibrate);

		set_push_voice = (RelativeLayout)findViewById(R.id.set_push_voice);//选择铃声
		set_push_voice_name = (TextView)findViewById(R.id.set_push_voice_name);


		// 开关背景，可以看作开关使用
		ivMain = (ImageView) findViewById(R.id.set_push_main_flag);
		ivSound = (ImageView) findViewById(R.id.set_push_sound_flag);
		ivVibrate = (ImageView) findViewById(R.id.set_push_vibrate_flag);

		tvSound = (TextView) findViewById(R.id.set_push_sound_switcher);
		tvVibrate = (TextView) findViewById(R.id.set_push_vibrate_switcher);

		// Every clickable row, and the top bar via the listener passed below, routes to this
		// activity's onClick.
		mMain.setOnClickListener(this);
		mSound.setOnClickListener(this);
		mVibrate.setOnClickListener(this);

		set_push_voice.setOnClickListener(this);//选择铃声

		topBarLayout = getTopBarView();

		if (null != topBarLayout) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.usercenter_set_push_title, this);
		}
	}

	/**
	 * 根据主推送的开启状态，初始化声音、震动开关
	 * 
	 * @param main
	 */
	private void isPushable(boolean main) {
		// Turning main off draws both sub-switches off and dims them, but leaves mSoundOn and
		// mVibrateOn untouched. Example: sound on, vibrate off, main switched off then on again:
		// sound shows on and vibrate shows off, as before.
		if (main) {
			ivMain.setImageResource(R.drawable.btn_slide_on);

			tvSound.setTextColor(getResources().getColor(R.color.text));
			ivSound.setAlpha(CAN_CLICK);

			tvVibrate.setTextColor(getResources().getColor(R.color.text));
			ivVibrate.setAlpha(CAN_CLICK);

			// 根据存储的参数来设置开关
			if (mSoundOn) {
				ivSound.setImageResource(R.drawable.btn_slide_on);
			} else {
				ivSound.setImageResource(R.drawable.btn_slide_off);
			}

			if (mVibrateOn) {
				ivVibrate.setImageResource(R.drawable.btn_slide_on);
			} else {
				ivVibrate.setImageResource(R.drawable.btn_slide_off);
			}
		} else {
			ivMain.setImageResource(R.drawable.btn_slide_off);

			tvSound.setTextColor(getResources().getColor(R.color.hint));
			ivSound.setAlpha(CAN_NOT_CLICK);
			tvVibrate.setTextColor(getResources().getColor(R.color.hint));

			ivVibrate.setAlpha(CAN_NOT_CLICK);
			ivSound.setImageResource(R.drawable.btn_slide_off);

			ivVibrate.setImageResource(R.drawable.btn_slide_off);
		}

	}

	@Override
	protected void saveSettings() {
	}

	/*
	 * 回收资源
	 * 
	 * @see com.dratelor.base.BaseActivity#freeMe()
	 */
	@Override
	protected void freeMe() {
		isAlive = false;
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The ringtone row builds a new MusicSelectDialog on every click,
		// passing set_push_voice_name and the song list from the last onResume.
		switch (v.getId()) {
		case R.id.set_push_msg:
			onMsgClick();
			break;
		case R.id.set_push_sound:
			onSoundClick();
			break;
		case R.id.set_push_vibrate:
			onVibrateClick();
			break;
			case R.id.set_push_voice:
                MusicSelectDialog musicDialog = new MusicSelectDialog(this, set_push_voice_name, songs);
				musicDialog.pop();
				break;
		case R.id.left_btn:
			onBackClick();
			break;
		default:
			break;
		}
	}

	private void onBackClick() {
		finish();
	}

    @Override
    protected void onResume() {
        // Rescans the device songs each time the screen is shown. The code expects a non-null
        // list, since isEmpty is called on it directly.
        songs = AudioUtils.getAllSongs(this);
        // With no songs, the saved song name and url are cleared and the default label is shown.
        // Otherwise the saved name is shown, falling back to the default label when that name is
        // empty.
        if (songs.isEmpty()) {
            MySharedPreference.putString("songname", "");
            MySharedPreference.putString("songurl", "");
            set_push_voice_name.setText(getString(R.string.default_select));
        } else {
            String songTitle = MySharedPreference.getString("songname");
            if (TextUtils.isEmpty(songTitle)) {
                set_push_voice_name.setText(getString(R.string.default_select));
            } else {
                set_push_voice_name.setText(songTitle);
            }
        }
        super.onResume();
    }

    /**
	 * 主推送开关点击事件
	 */
	private void onMsgClick() {
		// 告知服务器修改配置
		createDialog(getString(R.string.login_find_commiting), false);
		//点击切换是关闭接口
		if (mMainOn) {
			// Sends the inverse of mMainOn. Local state, the switch images and the AlarmSwitch
			// preference change only once the server confirms, so a failed request leaves
			// everything as it was and only toasts the returned message.
			JacJni.getInstance().setAlarmSwitch(ALARM_SWITCH_OFF,
					new ResponseListener() {
						@Override
						public void onSuccess(String result, boolean isCache) {
							if (isAlive) {
								mMainOn = false;
								isPushable(mMainOn);
								MySharedPreference.putBoolean("AlarmSwitch",mMainOn);
								dismissDialog();
							}
						}

						@Override
						public void onError(int code, String msg) {
							if (isAlive) {
								ToastUtil
										.show(JVSetPushActivity.this, msg);
								dismissDialog();
							}
						}
					});
		} else {
			//点击切换是开启接口
			JacJni.getInstance().setAlarmSwitch(ALARM_SWITCH_ON,
					new ResponseListener() {
						@Override
						public void onSuccess(String result, boolean isCache) {
							if (isAlive) {
								mMainOn = true;
								isPushable(mMainOn);
								MySharedPreference.putBoolean("AlarmSwitch",mMainOn);
								dismissDialog();
							}
						}

						@Override
						public void onError(int code, String msg) {
							if (isAlive) {
								ToastUtil
										.show(JVSetPushActivity.this, msg);
								dismissDialog();
							}
						}
					});
		}
	}

	/**
	 * 消息声音开关点击事件
	 */
	private void onSoundClick() {
		// Ignored while the main switch is off, matching the dimmed look set by isPushable.
		// Otherwise it flips mSoundOn, redraws the image and persists the value under
		// alarm_set_sound.
		if (mMainOn) {
			if (mSoundOn) {
				mSoundOn = false;
				ivSound.setImageResource(R.drawable.btn_slide_off);
			} else {
				mSoundOn = true;
				ivSound.setImageResource(R.drawable.btn_slide_on);
			}
			MySharedPreference
					.putBoolean("alarm_set_sound",
							mSoundOn);
		}
	}

	/**
	 * 消息震动开关点击事件
	 */
	private void onVibrateClick() {
		// Same rule as the sound switch: it toggles and persists alarm_set_vibrate only while
		// mMainOn is true.
		if (mMainOn) {
			if (mVibrateOn) {
				mVibrateOn = false;
				ivVibrate.setImageResource(R.drawable.btn_slide_off);
			} else {
				mVibrateOn = true;
				ivVibrate.setImageResource(R.drawable.btn_slide_on);
			}
			MySharedPreference.putBoolean(
					"alarm_set_vibrate", mVibrateOn);
		}
	}

}
