/*
 * Read-only wrapper for the answer-notice reply: a status pair plus one nested entry per notice.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Answer notices (getAnsweredNotificationList); refId is the answer id.
 */
public class NoticeQAListBean {
	private int statusCode;
	private String statusMessage;
	/**
	 * Null when the reply lacks the key.
	 */
	private List<AnsweredListBean> answeredList;

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public List<AnsweredListBean> getAnsweredList() {
		return answeredList;
	}

	/**
	 * Unlike the like and comment notice entries, this one has no type or rsrvId; refId alone
	 * identifies the target.
	 */
	public static class AnsweredListBean {
		private int refId;
		private String answerUserNickName;
		private String answerUserHeadPortrait;
		private String createTime;
		private String content;
		private String title;
		/**
		 * An int flag from the server, not a boolean.
		 */
		private int isRead;

		public int getRefId() {
			return refId;
		}

		public String getAnswerUserNickName() {
			return answerUserNickName;
		}

		public String getAnswerUserHeadPortrait() {
			return answerUserHeadPortrait;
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
