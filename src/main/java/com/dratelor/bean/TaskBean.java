/*
 * Holds one task read through fastjson. The JSONField names on the setters map the keys taskId,
 * taskTitle, taskDesc, status, score and times onto the m-prefixed fields, and the getters expose
 * them under Task names.
 */
package com.dratelor.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TaskBean {
	private int mTaskId;
	private String mTaskTitle;
	private String mTaskDesc;
	private int mTaskStatus;
	/**
	 * mTimes, mTaskStatus and mTaskScore stay 0 when their keys are missing from the JSON, since
	 * only setters called during parsing change them.
	 */
	private int mTimes;
	private int mTaskScore;

	public int getTaskId() {
		return mTaskId;
	}

	@JSONField(name = "taskId")
	public void setTaskId(int taskId) {
		mTaskId = taskId;
	}

	public String getTaskTitle() {
		return mTaskTitle;
	}

	@JSONField(name = "taskTitle")
	public void setTaskTitle(String taskTitle) {
		mTaskTitle = taskTitle;
	}

	public String getTaskDesc() {
		return mTaskDesc;
	}

	@JSONField(name = "taskDesc")
	public void setTaskDesc(String taskDesc) {
		mTaskDesc = taskDesc;
	}

	public int getTaskStatus() {
		return mTaskStatus;
	}

	@JSONField(name = "status")
	public void setTaskStatus(int taskStatus) {
		mTaskStatus = taskStatus;
	}

	public int getTaskScore() {
		return mTaskScore;
	}

	@JSONField(name = "score")
	public void setTaskScore(int taskScore) {
		mTaskScore = taskScore;
	}

	public int getTimes() {
		return mTimes;
	}

	@JSONField(name = "times")
	public void setTimes(int times) {
		this.mTimes = times;
	}
}
