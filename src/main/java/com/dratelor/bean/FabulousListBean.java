/*
 * Read-only reply wrapper: statusCode and statusMessage report the request, and likedList holds
 * one nested entry per like notice, each filled only by deserialization.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Like notices (getLikedNotificationList); type 11 is an article, 12 an answer.
 */
public class FabulousListBean {
	private int statusCode;
	private String statusMessage;
	/**
	 * Null, not empty, when the reply lacks the key.
	 */
	private List<likedListBean> likedList;

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public List<likedListBean> getLikedList() {
		return likedList;
	}

	public static class likedListBean {
		private int type;
		private int refId;
		private int rsrvId;
		private String likeUserNickName;
		private String likeUserHeadPortrait;
		private String createTime;
		private String content;
		private String title;
		/**
		 * Sent as an int flag rather than a boolean; its values are not interpreted in this class.
		 */
		private int isRead;

		public int getType() {
			return type;
		}

		public int getRefId() {
			return refId;
		}

		public int getRsrvId() {
			return rsrvId;
		}

		public String getLikeUserNickName() {
			return likeUserNickName;
		}

		public String getLikeUserHeadPortrait() {
			return likeUserHeadPortrait;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getContent() {
			return content;
		}

		public String getTitle() {
			return title;
		}

		public int getIsRead() {
			return isRead;
		}
	}
}
