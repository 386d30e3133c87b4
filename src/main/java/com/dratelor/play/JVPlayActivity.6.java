package com.dratelor.play;
import android.support.v4.view.ViewPager;
import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.MyLog;
import com.dratelor.commons.MySharedPreference;
import com.dratelor.commons.PlayUtil;
import com.dratelor.consts.AppConsts;
import com.retropro.temp.R;

import java.io.File;
import java.util.ArrayList;

public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener,
		ViewPager.OnPageChangeListener {
	private int deviceIndex, channelOfChannel;

	private ArrayList<Channel> channelList, currentPageChannelList;
	private ArrayList<Channel> connectChannelList;
	private ArrayList<Device> deviceList;
	private PlayWindowManager manager;
	private int currentPageIndex, lastClickIndex;

	private static int CURRENT_SCREEN_COUNT = 1;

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
}
