package com.dratelor.play;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.dratelor.bean.Channel;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.PlayUtil;
import com.retropro.temp.R;
import java.util.ArrayList;
import java.util.TimerTask;

public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener, ViewPager.OnPageChangeListener {
	private static int CURRENT_SCREEN_COUNT = 1;

	private ArrayList<Channel> channelList;
	private ArrayList<Channel> disconnectChannelList;

	private PlayWindowManager manager;
	private int lastClickIndex;

	private int playFlag;
	private boolean isDoubleClickCheck;
	private boolean isQuit;
	boolean backFunc;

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

	private class DoubleClickChecker extends TimerTask {
		@Override
		public void run() {
			// Cancelling makes this a one-shot task that closes the double-click window.
			cancel();
			isDoubleClickCheck = false;
		}
	}
}
