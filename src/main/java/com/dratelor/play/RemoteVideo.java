/*
 * Holds one remote recording entry: its channel, date text, start time fields, interval, disk and
 * kind letter. It also holds per-row UI state (selected, downloading and progress) that
 * RemoteVideoAdapter reads when binding a row. The time fields are public and also have accessors,
 * so both routes change the same values.
 */
package com.dratelor.play;

public class RemoteVideo {
	public String remoteChannel = "";
	public String remoteDate = "";
	/**
	 * Flag exposed through isLenth14 and setLenth14; it is not read in this class.
	 */
	public boolean isLenth14 = false;
	public int remoteHour = 0;
	public int remoteMinute = 0;
	public int remoteSecond = 0;
	public int intervalTime = 0;
	public String remoteDisk = "";
	/**
	 * RemoteVideoAdapter matches this letter case-insensitively: "A", "M" and "T" get their own
	 * labels, and anything else is shown as normal.
	 */
	public String remoteKind = "";
	public int remoteIndex = 0;

	/**
	 * When true, the adapter shows the progress panel and highlights the row.
	 */
	private boolean isDownload = false;// 下载
	/**
	 * Passed directly to the row's SeekBar, so it must be in that bar's range.
	 */
	private int progress = 0;// 进度
	private boolean isSelected = false;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getRemoteDate() {
		return remoteDate;
	}

	public void setRemoteDate(String remoteDate) {
		this.remoteDate = remoteDate;
	}

	public int getRemoteHour() {
		return remoteHour;
	}

	public boolean isLenth14() {
		return isLenth14;
	}

	public void setLenth14(boolean lenth14) {
		isLenth14 = lenth14;
	}

	public void setRemoteHour(int remoteHour) {
		this.remoteHour = remoteHour;
	}

	public int getRemoteMinute() {
		return remoteMinute;
	}

	public void setRemoteMinute(int remoteMinute) {
		this.remoteMinute = remoteMinute;
	}

	public int getRemoteSecond() {
		return remoteSecond;
	}

	public void setRemoteSecond(int remoteSecond) {
		this.remoteSecond = remoteSecond;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}
}
