package com.dratelor.play;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.commons.ToastUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.view.CustomDialog;
import com.retropro.temp.R;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: JVPlayActivity
 * @Description: 视频播放类
 * 
 */

public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener,
		ViewPager.OnPageChangeListener {

	private static int WIDTH = -1;
	private static int HEIGHT = -1;

	private PlayWindowManager manager;
	/** 当前页显示的通道信息列表 */
	private ArrayList<Channel> currentPageChannelList;
	/** 通道信息列表 */
	private ArrayList<Channel> channelList;
	/** 当前画面数量 */
	private static int CURRENT_SCREEN_COUNT = 1;
	/** 上次点击的通道号 */
	private int lastClickIndex;
	/** 当前显示窗口在分页索引下标 */
	private int currentPageIndex;
	private ArrayList<Device> deviceList;
	/** 是否正在长按说话 */
	private boolean longClicking;

	private boolean isDoubleClickCheck_;
	
	
	private Button callMoveBtn;
	
	private int playFlag;
	
	private TextView streamChangingTV;

	private ChangeStreamAdapter changeStreamAdapter;
	private TextView doubleCallVerTV;
	private boolean isBlockUi;
	private boolean isQuit;
	private boolean isScrollClickCheck;
	protected StreamAdapter lightAdapter;
	private TextView linkStateTV;
	private MyViewPager playViewPager;
	private TextView singleCallVerTV;
	protected StreamAdapter streamAdapter;
	private TextView tv_kbps;
	private TextView tv_onlineCnt;
	private int deviceIndex;
	private boolean isNeedSetPwd;
	private boolean isFirstPicture;
	private boolean changingStream;
	private boolean isSupportLight;
	private boolean isSupportInit;
	private boolean isCallNewPic;
	private long lastClickTime;
	private int changingIndex;
	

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
						if (2 == channelList.get(lastClickIndex).getParent()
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

}
