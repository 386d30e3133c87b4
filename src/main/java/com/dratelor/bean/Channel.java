/*
 * Extends the account library's channel type, exposing chnNo and chnName as channel and
 * channelName, and adds per-channel playback state. Every state getter is marked
 * @JSONField(serialize = false), so fastjson, which serializes through getters, writes the
 * unannotated channel and channelName properties plus whatever the base class exposes.
 * connectChange, videoWidth and videoHeight have setters only and no getter here. Setters store
 * values as given, with no checks or side effects.
 */
package com.dratelor.bean;

import android.view.Surface;
import android.view.SurfaceView;

import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.acct.UDevDevChannel;

/**
 * 设备的一个通道。通道号与名称沿用账号库的 chnNo/chnName，其余为播放时的窗口状态，不写入JSON。
 */
public class Channel extends UDevDevChannel {

	// 播放窗口下标
	private int index;
	// 所属设备，不参与序列化（避免循环引用）
	private Device parent;
	// 删除时的勾选状态
	private boolean checked;

	/**
	 * Connection flags, each stored on its own; the full constructor sets the first two.
	 */
	private boolean connected;
	private boolean connecting;
	private boolean paused;
	private boolean auto;
	private boolean connectChange;

	/**
	 * Drawing target for this channel's video.
	 */
	private Surface surface;
	private SurfaceView surfaceView;
	/**
	 * Last viewport left, bottom, width and height, stored as the caller gives them.
	 */
	private int lastPortLeft;
	private int lastPortBottom;
	private int lastPortWidth;
	private int lastPortHeight;

	/**
	 * Set-only here; no getter exposes them, so they are not serialized either.
	 */
	private int videoWidth;
	private int videoHeight;

	private boolean IFRAMEOK;
	private boolean OFrameOK;
	private boolean sendCMD;
	private boolean singleVoice;
	private boolean supportVoice;
	private boolean voiceCalling;
	private boolean newIpcFlag;
	private boolean mobileQuality;

	// -1 未知
	private int homeIPCFlag = -1;
	/**
	 * Like homeIPCFlag, this starts at -1 until set, unlike the other int fields, which start at
	 * 0.
	 */
	private int mobileCH = -1;
	private int streamIndex;
	private String streamData;
	private String shortStreamData;

	/**
	 * Leaves every field at its default, including -1 for homeIPCFlag and mobileCH, and no parent.
	 */
	public Channel() {
	}

	/**
	 * Sets the owning device, window index, channel number, name and the two connection flags; all
	 * other state keeps its default.
	 */
	public Channel(Device parent, int index, int channel, boolean connected,
			boolean connecting, String channelName) {
		this.parent = parent;
		this.index = index;
		this.chnNo = channel;
		this.connected = connected;
		this.connecting = connecting;
		this.chnName = channelName;
	}

	/**
	 * The channel number is stored in the base class's chnNo field.
	 */
	public int getChannel() {
		return chnNo;
	}

	public void setChannel(int channel) {
		this.chnNo = channel;
	}

	/**
	 * The name is stored in the base class's chnName field.
	 */
	public String getChannelName() {
		return chnName;
	}

	public void setChannelName(String channelName) {
		this.chnName = channelName;
	}

	/**
	 * Keeps the window index out of JSON output.
	 */
	@JSONField(serialize = false)
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@JSONField(serialize = false)
	public Device getParent() {
		return parent;
	}

	public void setParent(Device parent) {
		this.parent = parent;
	}

	/**
	 * The deletion checkbox state is UI-only and is never written to JSON.
	 */
	@JSONField(serialize = false)
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@JSONField(serialize = false)
	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	@JSONField(serialize = false)
	public boolean isConnecting() {
		return connecting;
	}

	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	@JSONField(serialize = false)
	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	@JSONField(serialize = false)
	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	/**
	 * No getter pairs with this setter, so the value is not serialized.
	 */
	public void setConnectChange(boolean connectChange) {
		this.connectChange = connectChange;
	}

	@JSONField(serialize = false)
	public Surface getSurface() {
		return surface;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	@JSONField(serialize = false)
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	@JSONField(serialize = false)
	public int getLastPortLeft() {
		return lastPortLeft;
	}

	public void setLastPortLeft(int lastPortLeft) {
		this.lastPortLeft = lastPortLeft;
	}

	@JSONField(serialize = false)
	public int getLastPortBottom() {
		return lastPortBottom;
	}

	public void setLastPortBottom(int lastPortBottom) {
		this.lastPortBottom = lastPortBottom;
	}

	@JSONField(serialize = false)
	public int getLastPortWidth() {
		return lastPortWidth;
	}

	public void setLastPortWidth(int lastPortWidth) {
		this.lastPortWidth = lastPortWidth;
	}

	@JSONField(serialize = false)
	public int getLastPortHeight() {
		return lastPortHeight;
	}

	public void setLastPortHeight(int lastPortHeight) {
		this.lastPortHeight = lastPortHeight;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	@JSONField(serialize = false)
	public boolean isIFRAMEOK() {
		return IFRAMEOK;
	}

	/**
	 * The field and parameter names differ only in case, so the assignment needs no this.
	 */
	public void setIFRAMEOK(boolean iFRAMEOK) {
		IFRAMEOK = iFRAMEOK;
	}

	@JSONField(serialize = false)
	public boolean isOFrameOK() {
		return OFrameOK;
	}

	public void setOFrameOK(boolean oFrameOK) {
		OFrameOK = oFrameOK;
	}

	@JSONField(serialize = false)
	public boolean isSendCMD() {
		return sendCMD;
	}

	public void setSendCMD(boolean sendCMD) {
		this.sendCMD = sendCMD;
	}

	@JSONField(serialize = false)
	public boolean isSingleVoice() {
		return singleVoice;
	}

	public void setSingleVoice(boolean singleVoice) {
		this.singleVoice = singleVoice;
	}

	@JSONField(serialize = false)
	public boolean isSupportVoice() {
		return supportVoice;
	}

	public void setSupportVoice(boolean supportVoice) {
		this.supportVoice = supportVoice;
	}

	@JSONField(serialize = false)
	public boolean isVoiceCalling() {
		return voiceCalling;
	}

	public void setVoiceCalling(boolean voiceCalling) {
		this.voiceCalling = voiceCalling;
	}

	@JSONField(serialize = false)
	public boolean isNewIpcFlag() {
		return newIpcFlag;
	}

	public void setNewIpcFlag(boolean newIpcFlag) {
		this.newIpcFlag = newIpcFlag;
	}

	@JSONField(serialize = false)
	public boolean isMobileQuality() {
		return mobileQuality;
	}

	public void setMobileQuality(boolean mobileQuality) {
		this.mobileQuality = mobileQuality;
	}

	/**
	 * Stays -1 until a value is set.
	 */
	@JSONField(serialize = false)
	public int getHomeIPCFlag() {
		return homeIPCFlag;
	}

	public void setHomeIPCFlag(int homeIPCFlag) {
		this.homeIPCFlag = homeIPCFlag;
	}

	@JSONField(serialize = false)
	public int getMobileCH() {
		return mobileCH;
	}

	public void setMobileCH(int mobileCH) {
		this.mobileCH = mobileCH;
	}

	@JSONField(serialize = false)
	public int getStreamIndex() {
		return streamIndex;
	}

	public void setStreamIndex(int streamIndex) {
		this.streamIndex = streamIndex;
	}

	@JSONField(serialize = false)
	public String getStreamData() {
		return streamData;
	}

	public void setStreamData(String streamData) {
		this.streamData = streamData;
	}

	@JSONField(serialize = false)
	public String getShortStreamData() {
		return shortStreamData;
	}

	public void setShortStreamData(String shortStreamData) {
		this.shortStreamData = shortStreamData;
	}
}
