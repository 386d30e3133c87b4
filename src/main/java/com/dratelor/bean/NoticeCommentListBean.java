/*
 * Read-only wrapper for the comment-notice reply: a status pair and one nested entry per notice,
 * filled only by deserialization.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * Comment notices (getCommentedNotificationList); type 11 is an article, 21 an answer.
 */
public class NoticeCommentListBean {
	private int statusCode;
	private String statusMessage;
	/**
	 * Null when the reply lacks the key.
	 */
	private List<CommentedListBean> commentedList;

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public List<CommentedListBean> getCommentedList() {
		return commentedList;
	}

	/**
	 * Same field layout as the like-notice entry in FabulousListBean but with comment-user names;
	 * the two are separate types and cannot be mixed.
	 */
	public static class CommentedListBean {
		private int type;
		private int refId;
		private int rsrvId;
		private String commentUserNickName;
		private String commentUserHeadPortrait;
		private String createTime;
		private String content;
		private String title;
		/**
		 * An int flag, not a boolean; this class does not interpret its values.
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

		public String getCommentUserNickName() {
			return commentUserNickName;
		}

		public String getCommentUserHeadPortrait() {
			return commentUserHeadPortrait;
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
