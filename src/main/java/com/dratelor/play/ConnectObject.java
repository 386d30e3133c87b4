/*
 * Mutable holder for one connection's state: whether it is connected, connecting or disconnecting,
 * whether audio is working or playing, whether it is playback or flipped, plus a window index. It
 * has only getters and setters with no checks between flags, so nothing stops, say, connecting and
 * connected both being true; callers keep them consistent. All flags start false.
 */
package com.dratelor.play;

/**
 * 连接类
 * */
public class ConnectObject {
	private boolean isJFH = false;
	private boolean isAudioWorking = false;// 是否开启音频
	private boolean isConnected = false; // 是否已经连上
	private boolean isConnecting = false; // 是否正在连
	private boolean isDisconnecting = false;// 是否正在断开
	private boolean isPlayAudio = false;// 是否播放音频
	private boolean isPlayBack = false;// 是否回放
	private boolean isTurn = false;// 是否翻转
	/**
	 * -1 until setWindow assigns a window; setWindow accepts any value without range checks.
	 */
	private int window = -1;

	public boolean isAudioWorking() {
		return isAudioWorking;
	}

	public void setAudioWorking(boolean isAudioWorking) {
		this.isAudioWorking = isAudioWorking;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public boolean isConnecting() {
		return isConnecting;
	}

	public void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}

	public boolean isDisconnecting() {
		return isDisconnecting;
	}

	public void setDisconnecting(boolean isDisconnecting) {
		this.isDisconnecting = isDisconnecting;
	}

	/**
	 * Read and written as-is; nothing in this class ties it to the other flags.
	 */
	public boolean isJFH() {
		return isJFH;
	}

	public void setJFH(boolean isJFH) {
		this.isJFH = isJFH;
	}

	public boolean isPlayAudio() {
		return isPlayAudio;
	}

	public void setPlayAudio(boolean isPlayAudio) {
		this.isPlayAudio = isPlayAudio;
	}

	public boolean isPlayBack() {
		return isPlayBack;
	}

	public void setPlayBack(boolean isPlayBack) {
		this.isPlayBack = isPlayBack;
	}

	public boolean isTurn() {
		return isTurn;
	}

	public void setTurn(boolean isTurn) {
		this.isTurn = isTurn;
	}

	public int getWindow() {
		return window;
	}

	public void setWindow(int window) {
		this.window = window;
	}

}
